/*
 * Builds a list of centered text rows from strings, each row made in code as a vertical
 * LinearLayout holding a text view with equal top and bottom margins and a divider line beneath.
 * Binding sets the text, hides the divider on the last row, and routes row taps through a listener
 * cached in the row's tag to the base adapter's onClickView.
 */
package com.alletra.kiinii.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ViewFactory;

import java.util.List;

public class ListTextDialogAdapter extends SgkRecycleAdapter<String> {

    public ListTextDialogAdapter(Context context, RecyclerView afterView, List<String> data) {
        super(context, afterView, data);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {

        // Only TYPE_ITEM builds a holder; for any other view type holder stays null and null is
        // returned.
        TextViewHolder holder = null;

        switch (viewType) {
            // content item
            case TYPE_ITEM:
                LinearLayout itemLL = new LinearLayout(getContext());
                itemLL.setOrientation(LinearLayout.VERTICAL);
                RecyclerView.LayoutParams itemLP = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                itemLL.setLayoutParams(itemLP);

                TextView textView = ViewFactory.createTextView(getContext(),
                        R.color.common_gray_4a4a, 18,true);
                textView.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams textLP =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                textLP.setMargins(0, getContext().getResources().getDimensionPixelSize(R.dimen.common_more_margin_screen_edge), 0,
                        getContext().getResources().getDimensionPixelSize(R.dimen.common_more_margin_screen_edge));
                textView.setLayoutParams(textLP);
                itemLL.addView(textView);

                View divider = ViewFactory.createDividerLine(getContext(),0,0);
                itemLL.addView(divider);

                holder = new TextViewHolder(itemLL);
                // The text view and divider are kept on the holder so binding reaches them without
                // a view lookup.
                holder.textView = textView;
                holder.divider = divider;
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_ITEM:
                String name = getData(position);
                TextViewHolder textViewHolder = (TextViewHolder) holder;
                textViewHolder.textView.setText(StringUtils.nullToEmpty(name));

                // Visibility is set both ways because rows are recycled: a row that was last and
                // is reused higher up must show its divider again.
                if(isLastPosition(position)){
                    textViewHolder.divider.setVisibility(View.GONE);
                }else {
                    textViewHolder.divider.setVisibility(View.VISIBLE);
                }

                // The listener is created once per row view and stored as its tag; each bind then
                // overwrites type, data and position so a recycled row reports the item it now
                // shows.
                SgkItemClickListener clickListener =
                        (SgkItemClickListener) holder.itemView.getTag();
                if (clickListener == null) {
                    clickListener = new SgkItemClickListener<String>() {
                        @Override
                        public void clickView(View v, int type, int pos, String data) {
                            onClickView(v, type, pos, data);
                        }
                    };
                    holder.itemView.setOnClickListener(clickListener);
                    holder.itemView.setTag(clickListener);
                }
                // 77 is set as the click type on every bind, so each tap from this adapter carries
                // the same type.
                clickListener.setType(77);
                clickListener.setData(name);
                clickListener.setPos(position);
                break;
        }

    }

    private static class TextViewHolder extends SgkViewHolder {

        public View divider;
        public TextView textView;

        public TextViewHolder(View itemView) {
            super(itemView);

        }
    }

}
