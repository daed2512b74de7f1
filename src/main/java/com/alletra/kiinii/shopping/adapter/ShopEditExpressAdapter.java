/*
 * Edits an express fee template, one row per ShopExpressTemplate.Extra, built fully in code. Each
 * row has a checkbox, a name, and a vertical column holding a nested list of the entry's places, a
 * bottom line and an add button. The add button and bottom line show only while the entry's
 * isChecked is true. The adapter never toggles that flag itself, so a click handler must change
 * the data and rebind. Taps reach the adapter's onClickView through listeners cached in view tags:
 * checkbox and name share one with type 19, the add button has one with type 23, and the nested
 * list has its own.
 */
package com.alletra.kiinii.shopping.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.common.model.ShopExpressTemplate;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.ViewFactory;
import com.alletra.kiinii.common.util.ViewUtils;
import com.alletra.kiinii.shopping.view.EditExpressTemplateView;

import java.util.List;

/** 修改添加运费模板
 */

public class ShopEditExpressAdapter extends SgkRecycleAdapter<ShopExpressTemplate.Extra> {


    public ShopEditExpressAdapter(Context context, RecyclerView recyclerView, List<ShopExpressTemplate.Extra> datas) {
        super(context, recyclerView, datas);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        EditExpressHolder holder = null;
        if (viewType==TYPE_ITEM) {
            // A RelativeLayout root lets the checkbox, name and column be placed relative to each
            // other by id.
            RelativeLayout relativeLayout = new RelativeLayout(getContext());
            relativeLayout.setBackgroundResource(R.color.common_white);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            relativeLayout.setLayoutParams(params);
            holder = new EditExpressHolder(relativeLayout);
            //默认边距
            int defaultPadding = getContext().getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
            // defaultMargin reads the same dimension as defaultPadding; only the name differs.
            int defaultMargin = getContext().getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
            int moreMarginLeft = getContext().getResources().getDimensionPixelSize(R.dimen.common_more_margin_screen_edge);
            //checkbox
            ImageView checkbox = new ImageView(getContext());
            // The checkbox needs a generated id because the name text's RIGHT_OF rule anchors to
            // it.
            int checkboxId = ViewUtils.generateViewId();
            checkbox.setId(checkboxId);
            checkbox.setImageResource(R.mipmap.ic_checkbox_uncheck_goods);
            int checkboxWidth = getContext().getResources().getDimensionPixelSize(R.dimen.common_little_small_ic_width_and_height) + defaultPadding;
            int checkboxHeight = getContext().getResources().getDimensionPixelSize(R.dimen.common_little_small_ic_width_and_height) + 2 * defaultPadding;
            // With icon size s and padding p, the width is s + p + p/2 and the height is s + 2p.
            // The padding below removes p + p/2 across and 2p down, leaving an s-by-s icon inside
            // a larger touch area. For example, s=40 and p=30 give an 85x100 view around a 40x40
            // icon.
            LayoutParams checkParams = new LayoutParams(checkboxWidth + defaultPadding / 2, checkboxHeight);
            checkbox.setPadding(defaultPadding, defaultPadding, defaultPadding / 2, defaultPadding);
            // The checkbox is centred vertically, so it stays level with the name however tall the
            // column grows.
            checkParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            checkbox.setLayoutParams(checkParams);
            relativeLayout.addView(checkbox);
            holder.checkIcon = checkbox;
            //name text
            TextView nameText = ViewFactory.createTextView(getContext(), R.color.common_gray_4a4a, 14, true);
            LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
            // The name sits right of the checkbox and is also vertically centred.
            textParams.addRule(RelativeLayout.RIGHT_OF,checkboxId);
            nameText.setLayoutParams(textParams);
            relativeLayout.addView(nameText);
            holder.nameText = nameText;
            //方法列表
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            LayoutParams verticalParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            verticalParams.addRule(RelativeLayout.RIGHT_OF,nameText.getId());
            // The column gets a wider left margin from the larger screen-edge dimension.
            verticalParams.setMargins(moreMarginLeft,0,0,0);
            linearLayout.setLayoutParams(verticalParams);
            relativeLayout.addView(linearLayout);

            // This nested view shows the entry's places and is filled on bind through
            // setExpressList.
            EditExpressTemplateView.EditExpressMethodListView listView = new EditExpressTemplateView.EditExpressMethodListView(getContext());
            listView.setId(ViewUtils.generateViewId());
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            listView.setLayoutParams(layoutParams);
            linearLayout.addView(listView);
            // The holder keeps the list so bind can reuse it without looking it up.
            holder.methodList = listView;
            //下分割线
            View bottomLine = ViewFactory.createDefaultRelativeLine(getContext());
            bottomLine.setId(ViewUtils.generateViewId());
            // createDefaultRelativeLine gives RelativeLayout.LayoutParams. Null params skip the
            // margins and rules.
            LayoutParams bottomLineParams = (LayoutParams) bottomLine.getLayoutParams();
            if (bottomLineParams!=null){
                bottomLineParams.setMargins(defaultMargin,0,defaultMargin,0);
                bottomLineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
                bottomLineParams.addRule(RelativeLayout.BELOW,listView.getId());
            }
            linearLayout.addView(bottomLine);
            // Kept in the holder so bind can show or hide it with the checked state.
            holder.bottomDivider = bottomLine;
            //新增按钮
            TextView addButton = ViewFactory.createTextView(getContext(), R.color.common_green_a485, 14, true);
            addButton.setBackgroundResource(R.drawable.shape_rect_dark_green_a485_boder);
            addButton.setText(getContext().getString(R.string.common_btn_add_new_express_to));
            LinearLayout.LayoutParams addParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addParams.setMargins(0,defaultMargin,0,defaultMargin);
            addButton.setLayoutParams(addParams);
            // A 6dp padding is converted to pixels for the device density.
            int addPadding = DensityUtil.dp2px(getContext(), 6.0F);
            addButton.setPadding(addPadding,addPadding,addPadding,addPadding);
            linearLayout.addView(addButton);
            // Kept in the holder so bind can show or hide it and attach its own listener.
            holder.addButton = addButton;
            //顶分割线
            View topLine = ViewFactory.createDefaultRelativeLine(getContext());
            topLine.setId(ViewUtils.generateViewId());
            LayoutParams topLineParams = (LayoutParams) topLine.getLayoutParams();
            if (topLineParams!=null){
                topLineParams.setMargins(defaultMargin,0,defaultMargin,0);
                topLineParams.addRule(RelativeLayout.ALIGN_TOP,RelativeLayout.TRUE);
                topLineParams.addRule(RelativeLayout.BELOW,addButton.getId());
            }
            relativeLayout.addView(topLine);
        } else if (viewType==TYPE_FOOTER){
            // The footer holder leaves every view field null. Bind only touches item rows, so the
            // nulls are never read.
            holder = new EditExpressHolder(getFooterView());
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position)==TYPE_ITEM){
            ShopExpressTemplate.Extra data = getData(position);
            if (data!=null){
                // An empty or null name falls back to the default express fee label.
                if (TextUtils.isEmpty(data.getName())){
                    ((EditExpressHolder) holder).nameText.setText(getContext().getString(R.string.common_default_express_fee));
                } else {
                    ((EditExpressHolder) holder).nameText.setText(data.getName());
                }
                ((EditExpressHolder) holder).methodList.setExpressList(data.getPlaces());
                // This listener is stored in the row's tag and set only on the checkbox and the
                // name. The row view itself gets no click listener here.
                SgkItemClickListener itemClickListener = (SgkItemClickListener) holder.itemView.getTag();
                if (itemClickListener==null){
                    itemClickListener = new SgkItemClickListener<ShopExpressTemplate.Extra>() {
                        @Override
                        public void clickView(View v, int type, int posit, ShopExpressTemplate.Extra data) {
                            ShopEditExpressAdapter.this.onClickView(v,type,posit,data);
                        }
                    };
                    holder.itemView.setTag(itemClickListener);
                    ((EditExpressHolder) holder).checkIcon.setOnClickListener(itemClickListener);
                    ((EditExpressHolder) holder).nameText.setOnClickListener(itemClickListener);
                }
                // Type 19 marks taps on the checkbox or name. Type, data and position are reset
                // each bind because a recycled holder may now show another entry.
                itemClickListener.setType(19);
                itemClickListener.setData(data);
                itemClickListener.setPos(position);
                // The add button keeps its own listener in its own tag, separate from the row's
                // listener.
                SgkItemClickListener addClickListener = (SgkItemClickListener) ((EditExpressHolder) holder).addButton.getTag();
                if (addClickListener==null){
                    addClickListener = new SgkItemClickListener<ShopExpressTemplate.Extra>() {
                        @Override
                        public void clickView(View v, int type, int posit, ShopExpressTemplate.Extra data) {
                            ShopEditExpressAdapter.this.onClickView(v,type,posit,data);
                        }
                    };
                    ((EditExpressHolder) holder).addButton.setTag(addClickListener);
                    ((EditExpressHolder) holder).addButton.setOnClickListener(addClickListener);
                }
                // Type 23 tells onClickView that the add button was tapped.
                addClickListener.setType(23);
                addClickListener.setData(data);
                addClickListener.setPos(position);
                // The nested list's listener is handed over through setOnClickEvent. No type is
                // set on it here, only data and position.
                SgkItemClickListener listClickListener = (SgkItemClickListener) ((EditExpressHolder) holder).methodList.getTag();
                if (listClickListener==null){
                    listClickListener = new SgkItemClickListener() {
                        @Override
                        public void clickView(View v, int type, int posit, Object data) {
                            ShopEditExpressAdapter.this.onClickView(v,type,posit,data);
                        }
                    };
                    ((EditExpressHolder) holder).methodList.setTag(listClickListener);
                    ((EditExpressHolder) holder).methodList.setOnClickEvent(listClickListener);
                }
                listClickListener.setData(data);
                listClickListener.setPos(position);

                // Unchecked rows hide the add button and bottom line with GONE, so they take no
                // space and the row shrinks. Checked rows show both again.
                if (data.isChecked()){
                    ((EditExpressHolder) holder).checkIcon.setImageResource(R.mipmap.ic_checkbox_check_goods);
                    ((EditExpressHolder) holder).addButton.setVisibility(View.VISIBLE);
                    ((EditExpressHolder) holder).bottomDivider.setVisibility(View.VISIBLE);
                } else {
                    ((EditExpressHolder) holder).checkIcon.setImageResource(R.mipmap.ic_checkbox_uncheck_goods);
                    ((EditExpressHolder) holder).addButton.setVisibility(View.GONE);
                    ((EditExpressHolder) holder).bottomDivider.setVisibility(View.GONE);
                }
            }
        }
    }

    private static class EditExpressHolder extends SgkViewHolder {
        ImageView checkIcon;
        TextView nameText;
        EditExpressTemplateView.EditExpressMethodListView methodList;
        TextView addButton;
        View bottomDivider;
        public EditExpressHolder(View itemView) {
            super(itemView);
        }

    }
}
