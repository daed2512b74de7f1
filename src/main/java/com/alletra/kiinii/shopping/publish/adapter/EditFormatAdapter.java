/*
 * Lists product property specs with one CategoryTagView per row that fills the width and wraps its
 * height, binding each row by handing it the PropertySpec at that position.
 */
package com.alletra.kiinii.shopping.publish.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.model.Product;
import com.alletra.kiinii.common.view.CategoryTagView;

import java.util.List;

public class EditFormatAdapter extends SgkRecycleAdapter<Product.PropertySpec> {

    public EditFormatAdapter(Context mContext, RecyclerView mRecyclerView, List<Product.PropertySpec> mData) {
        super(mContext, mRecyclerView, mData);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // Built for every view type, so the cast in onBindViewHolder holds for each row the base
        // adapter creates through this method.
        CategoryTagView view = new CategoryTagView(mContext);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        return new SgkViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Product.PropertySpec info = getData(position);
        CategoryTagView view = (CategoryTagView) holder.itemView;
        view.setInfo(info);
    }
}
