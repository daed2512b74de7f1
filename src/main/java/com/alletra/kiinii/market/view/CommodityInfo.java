/*
 * Shows a product post's title, price, rating text, stars, favourite count and favourite icon
 * inside an inflated layout. setData pulls all of these from the PostDetail's post and calls
 * updateFavourite without changing the count. It also routes taps on the favourite icon to the
 * base class's item-click path. A caller can later call updateFavourite with update true to move
 * the shown count by one without reloading. setPriceVisible and setData share priceVisible, so a
 * hidden price stays hidden when new data arrives.
 */
package com.alletra.kiinii.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hedgehog.ratingbar.RatingBar;
import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.model.Product;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.view.callback.DataView;

/**
 * 商品详情页面名称，价格，评分，收藏等
 *
 */
public class CommodityInfo extends BLinearLayout implements DataView<PostDetail> {

    private TextView nameView;
    private TextView priceView;
    private TextView scoreView;
    private TextView favouriteCountView;
    private RatingBar ratingBar;
    private ImageView favouriteIcon;

    /**
     * Post from the last setData call, kept after setData returns.
     */
    private PostDetail.Post post;
    /**
     * Remembered so that setData can honour an earlier setPriceVisible(false); the price is shown
     * by default.
     */
    private boolean priceVisible = true;


    public CommodityInfo(Context context) {
        super(context);
    }

    public CommodityInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommodityInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        // Every view field below is set only after this inflation, so setData and updateFavourite
        // depend on initAttrs having run.
        inflateLayout(R.layout.view_market_commodity_info);
        nameView = (TextView) findView(R.id.tv_commodity_name);
        priceView = (TextView) findView(R.id.tv_market_commodity_price);
        favouriteCountView = (TextView) findView(R.id.tv_market_commodity_favourite_count);
        ratingBar = (RatingBar) findView(R.id.ratbar_market_commodity_score);
        scoreView = (TextView) findView(R.id.tv_market_commodity_score);
        favouriteIcon = (ImageView) findView(R.id.img_market_commodity_favourite);
    }

    /**
     * 更新收藏状态和收藏数
     *
     * @param favoured true:可收藏状态
     * @param update   true:需要更新收藏数，反之，不更新
     */
    public void updateFavourite(boolean favoured, boolean update) {
        // true shows the ic_post_bottom_favourite icon and, with update, lowers the count by one;
        // false shows the light icon and, with update, raises it by one. The count is read back
        // from the text view, so it must hold plain integer text, as setData writes, or parseInt
        // throws NumberFormatException. Example: text "12", favoured false, update true gives
        // "13".
        if (favoured) {
            favouriteIcon.setImageResource(R.mipmap.ic_post_bottom_favourite);

            if (update) {
                int count = Integer.parseInt(favouriteCountView.getText().toString().trim()) - 1;
                favouriteCountView.setText(String.valueOf(count));
            }
        } else {
            favouriteIcon.setImageResource(R.mipmap.ic_favourite_light);

            if (update) {
                int count = Integer.parseInt(favouriteCountView.getText().toString().trim()) + 1;
                favouriteCountView.setText(String.valueOf(count));
            }
        }
    }

    public void setPriceVisible(boolean visible) {
        priceVisible = visible;
        // INVISIBLE rather than GONE keeps the price's space in the row.
        priceView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    @Override
    public void setSgkOnClickListener(SgkItemClickListener<PostDetail> listener) {
        super.setOnClickEvent(listener);
    }

    @Override
    public void setData(PostDetail data) {
        if (data == null)
            return;

        // The price view is hidden here when the price is blank, and shown again when a price is
        // given, unless setPriceVisible(false) hid it.
        post = data.getPost();
        // post is used without a null check, so a PostDetail with no post throws here.
        nameView.setText(post.getTitle());
        favouriteCountView.setText(String.valueOf(post.getFavorites_number()));

        Product product = post.getProduct();
        // A non-blank price must parse as a float; for example "12.5" is formatted through
        // common_rmb_price as 12.5f.
        if (product != null && StringUtils.isNotBlank(product.getPrice())) {
            priceView.setVisibility(priceVisible ? VISIBLE : INVISIBLE);
            priceView.setText(String.format(getContext().getString(R.string.common_rmb_price),
                    Float.parseFloat(product.getPrice())));
        } else {
            priceView.setVisibility(GONE);
        }
        // A null or non-numeric overall score makes parseFloat throw here, before the stars are
        // set.
        scoreView.setText(String.format(getContext().getString(R.string.market_commodity_score_prompt),
                Float.parseFloat(post.getOverall_rating_score())));
        // The cast truncates, so a score of 4.7 lights 4 stars while the text above shows the full
        // value.
        int score = (int) Float.parseFloat(post.getOverall_rating_score());
        ratingBar.setStar(score);

        // false keeps the count that setData just wrote instead of shifting it by one.
        updateFavourite(post.isCan_favour(), false);

        // Each setData call sets a new listener, replacing the old one; the tap goes to
        // onItemClick with the code 115 and does not change the icon here.
        favouriteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v, 115);
            }
        });
    }
}
