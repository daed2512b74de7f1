/*
 * Lists price rows as EditGoodsPriceView rows under a header 46 dp high, binding each row with its
 * SpecRow and a flag marking whether it is the only row.
 */
package com.alletra.kiinii.shopping.publish.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.shopping.publish.fragment.PubGoodsEditPriceFragment;
import com.alletra.kiinii.shopping.publish.view.EditGoodsPriceView;

import java.util.List;

public class PubGoodsEditPriceAdapter extends SgkRecycleAdapter<PubGoodsEditPriceFragment.SpecRow> {

    public PubGoodsEditPriceAdapter(Context mContext, RecyclerView mRecyclerView, List<PubGoodsEditPriceFragment.SpecRow> mData){
        super(mContext,mRecyclerView,mData);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh=null;
        // Types other than item and header get a null holder.
        if (viewType== TYPE_ITEM) {
            EditGoodsPriceView view =new EditGoodsPriceView(mContext);
            RecyclerView.LayoutParams params=new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            vh=new SgkRecycleAdapter.SgkViewHolder(view);
        }else if(viewType== TYPE_HEADER){
            View headerView=getHeaderView();
            // The header's own layout params are replaced: full width and a fixed 46 dp height
            // converted to pixels.
            ViewGroup.LayoutParams params =new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getContext(),46.0F));
            headerView.setLayoutParams(params);
            vh=new SgkRecycleAdapter.SgkViewHolder(headerView);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Header rows are not bound here; their content comes from getHeaderView.
        if(viewType==TYPE_ITEM){
            PubGoodsEditPriceFragment.SpecRow info = getData(position);
            EditGoodsPriceView view = (EditGoodsPriceView)holder.itemView;
            // The flag depends on list size, not position: with one entry that row gets true; with
            // three entries all three get false.
            if(getDataList().size()==1){
                view.setIsLastOne(true);
            }else{
                view.setIsLastOne(false);
            }
            view.setInfo(info);
        }
    }
}
