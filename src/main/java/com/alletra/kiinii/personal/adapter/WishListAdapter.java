/*
 * Shows wishlist Publish items as NewWishListView rows, along with a header row supplied by the
 * header/footer base adapter. getView builds or reuses an item view and binds the item at the
 * position. For the header code, it returns the base adapter's header view.
 */
package com.alletra.kiinii.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.base.adapter.SgkHeaderFooterAdapter;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.personal.view.NewWishListView;

import java.util.List;

public class WishListAdapter extends SgkHeaderFooterAdapter<Publish> {

    private static final String TAG = WishListAdapter.class.getSimpleName();

    public WishListAdapter(Context context, List<Publish> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        NewWishListView wishListView;
        // view type 1 is a regular item, 3 is the header
        if (convertView == null) {
            // For any code other than 1 or 3, convertView is returned as it came in.
            switch (type) {
                case 1:
                    wishListView = new NewWishListView(this.getContext());
                    convertView = wishListView;
                    wishListView.setData(getItemAt(position));
                    break;
                case 3:
                    convertView = this.getHeaderView();
                    break;
            }
        } else {
            switch (type) {
                case 1:
                    // A recycled view that is not an item view, such as the header, is replaced by
                    // a new item view before binding.
                    if (!(convertView instanceof NewWishListView)) {
                        convertView = new NewWishListView(this.getContext());
                    }
                    wishListView = (NewWishListView) convertView;
                    wishListView.setData(getItemAt(position));
                    break;
                case 3:
                    // A recycled item view arriving at the header position is swapped for the
                    // header view. Any other recycled view is returned unchanged.
                    if (convertView instanceof NewWishListView) {
                        convertView = this.getHeaderView();
                    }
                    break;
            }
        }
        return convertView;
    }

}
