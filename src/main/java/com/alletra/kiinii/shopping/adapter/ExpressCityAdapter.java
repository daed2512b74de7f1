/*
 * Lists the cities of a shipping destination as rows built in code, each holding the city name, a
 * check icon at the right and a divider at the top. getViewHolder assembles the row once per
 * holder. onBindViewHolder paints it from the City's forbidden and checked flags and points the
 * row's stored click listener at the current position with type 19, forwarding clicks to the base
 * adapter's onClickView.
 */
package com.alletra.kiinii.shopping.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.model.ExpressToLocation;
import com.alletra.kiinii.common.util.ViewFactory;

import java.util.List;

public class ExpressCityAdapter extends SgkRecycleAdapter<ExpressToLocation.City>{

    public ExpressCityAdapter(Context context, RecyclerView recyclerView, List<ExpressToLocation.City> list) {
        super(context, recyclerView, list);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // Only item rows get a holder; other view types, including a footer, return null.
        CityViewHolder cityViewHolder = null;
        if(viewType == TYPE_ITEM){
            int paddingSize = getContext().getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
            RelativeLayout rl = new RelativeLayout(getContext());
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            rl.setLayoutParams(layoutParams);
            cityViewHolder = new CityViewHolder(rl);

            TextView cityText = ViewFactory.createTextView(getContext(),R.color.common_gray_4a4a,14,true);
            RelativeLayout.LayoutParams textLayoutParam =  new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            textLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            // The text is inset twice the edge padding on the left and once on the other sides.
            // With a padding of 16px, that is 32px on the left and 16px top, right and bottom. The
            // vertical margins set the row height, since the row wraps its content.
            textLayoutParam.setMargins(2 * paddingSize,paddingSize,paddingSize,paddingSize);
            cityText.setLayoutParams(textLayoutParam);
            rl.addView(cityText);

            cityViewHolder.nameText = cityText;

            ImageView checkImage = new ImageView(getContext());
            RelativeLayout.LayoutParams imgLayoutParam =  new RelativeLayout.LayoutParams(
                    getContext().getResources().getDimensionPixelSize(R.dimen.common_small_ic_width_and_height),
                    getContext().getResources().getDimensionPixelSize(R.dimen.common_small_ic_width_and_height)
            );
            imgLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            imgLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            imgLayoutParam.setMargins(0,0,paddingSize,0);
            checkImage.setLayoutParams(imgLayoutParam);
            // The unchecked box is only the initial image; every bind of a non-null city replaces
            // it.
            checkImage.setImageResource(R.mipmap.ic_checkbox_uncheck_goods);
            rl.addView(checkImage);

            cityViewHolder.checkImage = checkImage;

            View line = ViewFactory.createDefaultRelativeLine(getContext());
            RelativeLayout.LayoutParams lineLayoutParam = (RelativeLayout.LayoutParams)line.getLayoutParams();
            // The line's params come from ViewFactory; if it returned none, the line is added
            // without the top alignment and side margins.
            if(lineLayoutParam != null){
                lineLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                lineLayoutParam.setMargins(paddingSize,0,paddingSize,0);
            }

            rl.addView(line);

        }

        return cityViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == TYPE_ITEM){
            ExpressToLocation.City city = getData(position);
            // A null city returns early, leaving the recycled row's previous name, icon and
            // listener data in place.
            if(city == null){
                return;
            }
            CityViewHolder cityViewHolder = (CityViewHolder)holder;

            cityViewHolder.nameText.setText(city.getName());

            // Forbidden takes precedence over checked: a forbidden city gets a gray dot and
            // lighter text whatever its checked flag. Both branches set the text color, so a
            // recycled row never keeps the other state's color.
            if(city.isForbidden()){
                cityViewHolder.checkImage.setImageResource(R.mipmap.ic_gray_solid_circle);
                cityViewHolder.nameText.setTextColor(getContext().getResources().getColor(R.color.common_gray_a9a9));
            }else {

                int imgRes = city.isChecked() ? R.mipmap.ic_checkbox_check_goods
                        : R.mipmap.ic_checkbox_uncheck_goods;

                cityViewHolder.checkImage.setImageResource(imgRes);
                cityViewHolder.nameText.setTextColor(getContext().getResources().getColor(R.color.common_gray_4a4a));
            }


            // The listener is made once per row view and kept in its tag. Position, type and city
            // are reset on every bind, so a click reports the row currently shown.
            SgkItemClickListener listener = (SgkItemClickListener)holder.itemView.getTag();
            if(listener == null){
                listener = new SgkItemClickListener<ExpressToLocation.City>(){
                    @Override
                    public void clickView(View content, int type, int pos, ExpressToLocation.City data) {
                        onClickView(content,type,pos,data);
                    }
                };
                holder.itemView.setTag(listener);
                holder.itemView.setOnClickListener(listener);
            }
            listener.setPos(position);
            listener.setType(19);
            listener.setData(city);

        }
    }

    private static class CityViewHolder extends SgkRecycleAdapter.SgkViewHolder{
        TextView nameText;
        ImageView checkImage;

        public CityViewHolder(View itemView) {
            super(itemView);
        }
    }

}
