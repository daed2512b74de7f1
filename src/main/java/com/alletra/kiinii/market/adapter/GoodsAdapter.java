/*
 * Shows Product items in a RecyclerView, one subject_holder view each with cover image and title.
 * A tap opens the market screen for the product's creation id. setProducts replaces the list and
 * redraws every row.
 */
package com.alletra.kiinii.market.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alletra.kiinii.R;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.market.model.Product;

import java.util.List;

public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.GoodsViewHolder> {

    /**
     * Stays null until setProducts is called. Until then getItemCount reports 0, so no row is
     * bound.
     */
    List<Product> products;

    class GoodsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_subject_cover)
        SimpleDraweeView mImgSubjectCover;
        @BindView(R.id.subject_title)
        TextView mSubjectTitle;
        private Product product;

        GoodsViewHolder(final View view) {
            super(view);
            ButterKnife.bind(this, view);
            // The listener is set once per holder and reads the product field at click time. After
            // recycling it opens the item bound last; before the first bind it does nothing.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (product != null) {
                        ActivityRouter.openMarketWithData(view.getContext(), String.valueOf(product.getCreation_id()));
                    }
                }
            });
        }

        void bind(Product product) {
            this.product = product;
            mImgSubjectCover.setImageURI(ImageApi.getOriginalPhotoUrl(product.getCover()));
            mSubjectTitle.setText(product.getTitle());
        }
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, int position) {
        holder.bind(products.get(position));
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.subject_holder,
                parent, false));
    }

    public void setProducts(List<Product> products) {
        // The given list is kept as is, not copied, so later changes to it appear after the next
        // notify call.
        this.products = products;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return products != null ? products.size() : 0;
    }
}
