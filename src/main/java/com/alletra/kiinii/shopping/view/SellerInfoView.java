/*
 * Fills a seller header inflated from view_shopping_seller_info. initAttrs first looks up each
 * child view into the fields, and only then attaches this view as click listener to the chat
 * button and the exit row. The public setters then push names, an avatar or shop logo, and three
 * counts into those views. Each count setter formats a string resource and paints the number white
 * with a ForegroundColorSpan. onClick checks the session before it forwards a chat click, and
 * callers show or hide the login area and the new-message dot.
 */
package com.alletra.kiinii.shopping.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BRelativeLayout;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.SessionManager;

/**
 * 卖家信息区
 */

public class SellerInfoView extends BRelativeLayout implements View.OnClickListener {
    /**
     * This header shows the seller's avatar or shop logo, user and shop names, visited, follow and
     * income counts, a chat button with a new-message dot, and an exit row. Clicks on chat and
     * exit are reported through onItemClick.
     */
    private final static String TAG = SellerInfoView.class.getSimpleName();

    // 登录区域
    private RelativeLayout loginLayout;
    // 店铺信息
    private RoundedImageView avatarView;
    private TextView userNameView;
    private TextView shopNameView;
    private TextView visitedCountView;
    private TextView followCountView;

    private TextView incomeCountView;
    private ImageView chatButton;
    private View newMsgFlagView;
    private RelativeLayout exitLayout;

    public SellerInfoView(Context context) {
        super(context);
    }

    public SellerInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SellerInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        // The layout must be inflated first because every findView below looks up a child of it.
        // bindListeners comes last because it dereferences chatButton and exitLayout, which stay
        // null until they are found here.
        inflateLayout(R.layout.view_shopping_seller_info);
        loginLayout = (RelativeLayout) findView(R.id.rl_login);
        avatarView = (RoundedImageView) findView(R.id.img_user_avatar);
        shopNameView = (TextView) findView(R.id.tv_shop_name);
        userNameView = (TextView) findView(R.id.tv_user_name);
        visitedCountView = (TextView) findView(R.id.tv_shop_visited_count);
        followCountView = (TextView) findView(R.id.tv_shop_follow_count);
        incomeCountView = (TextView) findView(R.id.tv_shop_income_count);
        chatButton = (ImageView) findView(R.id.img_personal_chat);
        exitLayout = (RelativeLayout) findView(R.id.rl_personal_exit);
        newMsgFlagView = findView(R.id.view_new_msg_flag);
        bindListeners();
    }

    private void bindListeners() {
        chatButton.setOnClickListener(this);
        exitLayout.setOnClickListener(this);
    }

    /**
     * GONE takes the dot out of layout so it uses no space, unlike the INVISIBLE used by setLogin.
     */
    public void setNewMsgFlagVisible(final boolean visible) {
        newMsgFlagView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setUserName(final String userName) {
        userNameView.setText(StringUtils.nullToEmpty(userName));
    }

    public void setShopName(final String shopName) {
        shopNameView.setText(StringUtils.nullToEmpty(shopName));
    }

    /**
     * loadAvatar and setShopLogo both load into avatarView with centre crop, so either one shows
     * in the same round image. The avatar URL is built by ImageApi from the user name and a
     * version number.
     */
    public void loadAvatar(final String userName, final int version) {
        GlideUtils.loadCenterCrop(getContext(), ImageApi.getAvatarUrl(userName, version), avatarView);
    }

    public void setShopLogo(final String url) {
        GlideUtils.loadCenterCrop(getContext(), ImageApi.getPhotoUrl(url), avatarView);
    }

    /**
     * The span runs from index 0 over as many characters as the number's text has, so it colours
     * the number only where the format string puts it first: 123 colours characters 0 to 2, and -5
     * colours two characters including the sign.
     */
    public void setVisitedCount(final int visitedCount) {
        final String contentFmt = getContext().getString(R.string.buy_shop_visited_count_fmt);
        String content = String.format(contentFmt, visitedCount);
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_white)), 0, String.valueOf(visitedCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        visitedCountView.setText(spannableString);
    }

    /**
     * Works like setVisitedCount: for 45 followers the first two characters of the formatted text
     * are painted white.
     */
    public void setFollowedCount(final int followedCount) {
        final String contentFmt = getContext().getString(R.string.buy_shop_followed_count_fmt);
        String content = String.format(contentFmt, followedCount);
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_white)), 0, String.valueOf(followedCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        followCountView.setText(spannableString);
    }

    public void setIncomeCount(final float incomeCount) {
        final String contentFmt = getContext().getString(R.string.buy_shop_income_count_fmt);
        String content = String.format(contentFmt, incomeCount);
        SpannableString spannableString = new SpannableString(content);
        // The span covers the number where the format puts it: "Income ¥12.5" colours "12.5".
        String number = String.valueOf(incomeCount);
        int numberStart = content.indexOf(number);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_white)), numberStart, numberStart + number.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        incomeCountView.setText(spannableString);
    }

    @Override
    public void onClick(View v) {
        // Dispatch compares the clicked view's id with the ids of the stored children, so the
        // branch taken depends on those ids differing.
        final int id = v.getId();
        if (id == chatButton.getId()) {
            // A chat click with no session opens the login screen and is not forwarded to
            // onItemClick. The exit row is forwarded whether or not there is a session.
            if (!SessionManager.isLoggedIn()) {
                ActivityRouter.openLoginByLoginType(getContext(), true);
            } else {
                // The code 6 goes to onItemClick for chat, and 7 for the exit row.
                onItemClick(v, 6);
            }
        } else if (id == exitLayout.getId()) {
            onItemClick(v, 7);
        }
    }

    /**
     * INVISIBLE hides the login area but keeps its space, so the rest of the header does not shift
     * when the state changes.
     */
    public void setLogin(final boolean isLogin) {
        if (isLogin) {
            loginLayout.setVisibility(VISIBLE);
        } else {
            loginLayout.setVisibility(INVISIBLE);
        }
    }
}
