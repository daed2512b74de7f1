/*
 * Card view for one Publish item: a cover image, up to three photo thumbnails, the title and a
 * line with item and comment counts. setData first resets every image to a gray placeholder, then
 * starts Glide loads for the images that exist. Each URL is built from the photo key and the
 * current user token. Resetting on every call means any slot the new item does not fill shows the
 * placeholder rather than a previous item's picture.
 */
package com.alletra.kiinii.personal.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.api.ImageApi;

import java.util.List;

public class NewWishListView extends BLinearLayout {

    /**
     * Thumbnail slots filled from photos 1 to 3 of the item.
     */
    private ImageView photoImage1;
    private ImageView photoImage2;
    private ImageView photoImage3;
    private ImageView coverImage;
    private TextView titleView;
    private TextView infoView;

    public NewWishListView(Context context) {
        super(context);
    }

    public NewWishListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewWishListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        inflateLayout(R.layout.view_personal_wish_list);
        coverImage = (ImageView) findView(R.id.img_wishList_cover);
        photoImage1 = (ImageView) findView(R.id.img_wishList_1);
        photoImage2 = (ImageView) findView(R.id.img_wishList_2);
        photoImage3 = (ImageView) findView(R.id.img_wishList_3);
        titleView = (TextView) findView(R.id.tv_wishList_title);
        infoView = (TextView) findView(R.id.tv_wishList_info);
    }

    public void setData(Publish item) {
        // A null item leaves whatever the view showed last.
        if (item == null) {
            return;
        }

        // The reset happens before loading so that slots the new item does not fill stay gray.
        coverImage.setImageResource(R.color.gray_light4);
        photoImage1.setImageResource(R.color.gray_light4);
        photoImage2.setImageResource(R.color.gray_light4);
        photoImage3.setImageResource(R.color.gray_light4);
        // Skipped when the key is null or empty, which leaves the gray placeholder.
        if (!TextUtils.isEmpty(item.getCover_photo())) {
            GlideUtils.loadCenterCrop(getContext(),
                    ImageApi.getPhotoUrlForKey(item.getCover_photo(), SessionManager.getUserToken(getContext())), coverImage);
        }
        // Photo 0 is never shown as a thumbnail; photos 1 to 3 fill the three slots. Two photos
        // fill one slot, four or more fill all three, and one photo leaves them all gray.
        List<String> photoList = item.getPhotos();
        if (CollectionUtils.isNotEmptyList(photoList)) {
            if (photoList.size() == 2) {
                GlideUtils.loadCenterCrop(getContext(),
                        ImageApi.getPhotoUrlForKey(photoList.get(1), SessionManager.getUserToken(getContext())), photoImage1);
            } else if (photoList.size() == 3) {
                GlideUtils.loadCenterCrop(getContext(),
                        ImageApi.getPhotoUrlForKey(photoList.get(1), SessionManager.getUserToken(getContext())), photoImage1);
                GlideUtils.loadCenterCrop(getContext(),
                        ImageApi.getPhotoUrlForKey(photoList.get(2), SessionManager.getUserToken(getContext())), photoImage2);
            } else if (photoList.size() >= 4) {
                GlideUtils.loadCenterCrop(getContext(),
                        ImageApi.getPhotoUrlForKey(photoList.get(1), SessionManager.getUserToken(getContext())), photoImage1);
                GlideUtils.loadCenterCrop(getContext(),
                        ImageApi.getPhotoUrlForKey(photoList.get(2), SessionManager.getUserToken(getContext())), photoImage2);
                GlideUtils.loadCenterCrop(getContext(),
                        ImageApi.getPhotoUrlForKey(photoList.get(3), SessionManager.getUserToken(getContext())), photoImage3);
            }
        }
        // A null title is shown as empty text.
        titleView.setText(StringUtils.nullToEmpty(item.getTitle()));
        // The two counts are formatted from string resources and joined by two spaces into one
        // line.
        String itemCount = String.format(getResources().getString(R.string.personal_wishlist_item_count), item.getItem_count());
        String commentCount = String.format(getResources().getString(R.string.personal_wishlist_comment_count), item.getComments_number());
        infoView.setText(itemCount + "  " + commentCount);
    }
}
