/*
 * Builds one wish-list row in code: a vertical stack of a summary RelativeLayout and a thin
 * divider. In the summary the cover image sits at the left and the name sits to its right at the
 * top. The item count sits to the cover's right at the bottom, and the comment count follows the
 * item count on the same bottom line. initAttrs creates and places the views, then the four
 * setters fill the cover and the three texts, formatting the counts into string resources.
 */
package com.alletra.kiinii.personal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ViewFactory;
import com.alletra.kiinii.common.util.ViewUtils;

public class WishListItem extends BLinearLayout {
    private ImageView coverImage;
    private TextView itemNameText;
    private TextView itemCountText;
    private TextView commentCountText;

    public WishListItem(Context context) {
        super(context);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        // 12dp converted to pixels for the screen density. It is used as the summary padding, the
        // gap beside the cover and the divider margins.
        int sidePadding = DensityUtil.dp2px(context, 12f);
        int commentCountPadding = getResources().getDimensionPixelSize(R.dimen.common_more_margin_screen_edge);

        setOrientation(LinearLayout.VERTICAL);

        // summaryLayout
        RelativeLayout summaryLayout = new RelativeLayout(context);
        summaryLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // No bottom padding here; the divider's top margin supplies the space below the row.
        summaryLayout.setPadding(sidePadding, sidePadding, sidePadding, 0);

        addView(summaryLayout);

        // coverImage
        coverImage = new ImageView(context);
        // RIGHT_OF rules refer to views by id, so the cover and the item count get generated ids.
        // The name text gets none because no rule points at it.
        int coverId = ViewUtils.generateViewId();
        coverImage.setId(coverId);

        // Square cover sized by one dimension resource, used for both width and height.
        RelativeLayout.LayoutParams coverImageParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.personal_wishlist_item_cover_size), getResources().getDimensionPixelSize(R.dimen.personal_wishlist_item_cover_size));
        coverImageParams.setMargins(0, 0, 0, 0);
        coverImage.setLayoutParams(coverImageParams);

        summaryLayout.addView(coverImage);

        // itemNameText
        itemNameText = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, false);
        RelativeLayout.LayoutParams itemNameParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        itemNameParams.addRule(RelativeLayout.RIGHT_OF, coverImage.getId());
        itemNameParams.setMargins(sidePadding, 0, 0, 0);

        itemNameText.setLayoutParams(itemNameParams);
        summaryLayout.addView(itemNameText);

        // itemCountText
        itemCountText = ViewFactory.createTextView(context, R.color.common_gray_a9a9, 14, true);
        itemCountText.setId(ViewUtils.generateViewId());
        RelativeLayout.LayoutParams itemCountParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        itemCountParams.addRule(RelativeLayout.RIGHT_OF, coverImage.getId());
        // Aligned to the summary's bottom edge so both counts share the bottom line while the name
        // stays at the top.
        itemCountParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        itemCountParams.setMargins(sidePadding, 0, 0, 0);

        itemCountText.setLayoutParams(itemCountParams);
        summaryLayout.addView(itemCountText);

        // commentCountText
        commentCountText = ViewFactory.createTextView(context, R.color.common_gray_a9a9, 14, false);
        RelativeLayout.LayoutParams commentCountParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Placed after the item count, which is why that view received an id before this rule.
        commentCountParams.addRule(RelativeLayout.RIGHT_OF, itemCountText.getId());
        commentCountParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        commentCountParams.setMargins(commentCountPadding, 0, 0, 0);

        commentCountText.setLayoutParams(commentCountParams);
        summaryLayout.addView(commentCountText);

        // divideLine
        View divideLine = ViewFactory.createBackgroundView(context, R.color.common_black);
        // Black at 10% opacity draws a faint line.
        divideLine.setAlpha(0.10f);
        // Uses the vertical LinearLayout's params, so the line spans the row width minus the side
        // margins.
        LayoutParams divideLineParams = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.common_divide_bold_line_width));
        divideLineParams.setMargins(sidePadding, sidePadding, sidePadding, 0);

        divideLine.setLayoutParams(divideLineParams);
        addView(divideLine);
    }

    public void setCommentCount(int commentCount) {
        // The resource string serves as a format pattern with the count as its one argument;
        // setItemCount works the same way.
        commentCountText.setText(String.format(getResources().getString(R.string.personal_wishlist_comment_count), commentCount));
    }

    public void setCover(String coverAddress) {
        // Passes the address to GlideUtils, which center-crops the image into the fixed-size
        // cover.
        GlideUtils.loadCenterCrop(getContext(), coverAddress, coverImage);
    }

    public void setItemCount(int itemCount) {
        itemCountText.setText(String.format(getResources().getString(R.string.personal_wishlist_item_count), itemCount));
    }

    public void setItemName(String itemName) {
        // A null name shows as empty text.
        itemNameText.setText(StringUtils.nullToEmpty(itemName));
    }
}
