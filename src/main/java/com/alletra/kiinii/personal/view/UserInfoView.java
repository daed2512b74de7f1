/*
 * Shows a personal-page header with avatar, nickname, introduction, gender, fan and follow counts,
 * and buttons for chat, messaging, editing, following, exiting and logging in. initAttrs inflates
 * the layout, caches the child views, hides the optional controls and points the clickable
 * children at onClick, which turns each click into an onItemClick code and opens the login screen
 * first where a session is required. Callers fill the header with setUserInfo and setData, and
 * choose which controls show through the set…Visible, setLogin and setFollowState methods.
 * expandHeight and shrinkHeight resize the root view's layout params between the height recorded
 * in onMeasure and the exit row's height. While collapsing they swap the avatar for a title
 * nickname.
 */
package com.alletra.kiinii.personal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BRelativeLayout;
import com.alletra.kiinii.common.model.PersStatistics;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.api.ImageApi;

public class UserInfoView extends BRelativeLayout implements View.OnClickListener {

    private static final String TAG = UserInfoView.class.getSimpleName();
    private RoundedImageView avatarImage;
    private TextView nickText;
    private TextView titleNickText;
    private TextView introduceText;
    private TextView fansCountText;
    private TextView followCountText;
    private TextView followTagText;
    private TextView fansTagText;
    private ImageView genderIcon;
    private ImageView chatIcon;
    private ImageView sendMessageIcon;
    private ImageView followIcon;
    private TextView followText;
    private TextView loginOrRegisterText;
    private View newMsgFlagView;

    private RelativeLayout loginLayout;
    private RelativeLayout noLoginLayout;
    private RelativeLayout exitLayout;
    private LinearLayout followUserLayout;
    private LinearLayout editUserInfoLayout;

    /**
     * Largest laid-out height seen in onMeasure. It stays 0 until a layout with a nonzero height
     * has happened, and shrinkHeight treats 0 as not ready.
     */
    private int maxHeight;
    /**
     * Exit row's measured height, captured together with maxHeight; shrinkHeight uses it as the
     * collapsed floor.
     */
    private int exitLayoutHeight;
    /**
     * Set to true by expandHeight and shrinkHeight when a step is clamped to a bound, and to false
     * when a step stays inside the bounds; read through isAtMinHeight.
     */
    private boolean atMinHeight;

    public UserInfoView(Context context) {
        super(context);
    }

    public UserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each view listed here routes to onClick. A view added to this list also needs a matching
     * branch in onClick, or its clicks do nothing.
     */
    private void bindClickListeners() {
        loginOrRegisterText.setOnClickListener(this);
        chatIcon.setOnClickListener(this);
        exitLayout.setOnClickListener(this);
        sendMessageIcon.setOnClickListener(this);
        editUserInfoLayout.setOnClickListener(this);
        followUserLayout.setOnClickListener(this);
        followCountText.setOnClickListener(this);
        followTagText.setOnClickListener(this);
        fansCountText.setOnClickListener(this);
        fansTagText.setOnClickListener(this);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {

        // Must come before the findView calls, which look the ids up in this inflated layout.
        inflateLayout(R.layout.view_personal_user_info);

        loginLayout = (RelativeLayout) findView(R.id.rl_login);
        noLoginLayout = (RelativeLayout) findView(R.id.rl_no_login);
        loginOrRegisterText = (TextView) findView(R.id.tv_login_or_register);
        avatarImage = (RoundedImageView) findView(R.id.img_user_avatar);
        nickText = (TextView) findView(R.id.tv_personal_nick);
        titleNickText = (TextView) findView(R.id.tv_personal_title_nick);
        introduceText = (TextView) findView(R.id.tv_personal_introduce);
        followCountText = (TextView) findView(R.id.tv_personal_follow_count);
        followTagText = (TextView) findView(R.id.tv_personal_follow_tag);
        fansCountText = (TextView) findView(R.id.tv_personal_fans_count);
        fansTagText = (TextView) findView(R.id.tv_personal_fans_tag);
        chatIcon = (ImageView) findView(R.id.img_personal_chat);
        genderIcon = (ImageView) findView(R.id.img_personal_gender);
        sendMessageIcon = (ImageView) findView(R.id.img_personal_send_message);
        editUserInfoLayout = (LinearLayout) findView(R.id.ll_personal_edit_user_info);
        newMsgFlagView = findView(R.id.view_new_msg_flag);
        followIcon = (ImageView) findView(R.id.img_personal_follow);
        followText = (TextView) findView(R.id.tv_personal_follow);
        exitLayout = (RelativeLayout) findView(R.id.rl_personal_exit);
        followUserLayout = (LinearLayout) findView(R.id.ll_personal_follow_user);

        // Optional controls start hidden; the owner reveals them through setExitVisible,
        // setFollowIconVisible, setChatVisible and setSendMessageVisible.
        exitLayout.setVisibility(GONE);
        followUserLayout.setVisibility(GONE);
        newMsgFlagView.setVisibility(GONE);
        sendMessageIcon.setVisibility(GONE);

        // The edit entry is hidden for a signed-out session here, and setEditVisible keeps it
        // hidden because it ignores calls while signed out.
        if(!SessionManager.isLoggedIn()){
            editUserInfoLayout.setVisibility(GONE);
        }

        bindClickListeners();
    }

    public void setNewMsgFlagVisible(boolean visible){
        newMsgFlagView.setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean isNewMsgFlagVisible(){
        return newMsgFlagView.getVisibility() == VISIBLE;
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view by id and sends an onItemClick code: chat 6, send message 13,
        // edit 12, exit 7, follow 2 or 3, fans 107, follow count 108. The login text opens the
        // login screen instead of sending a code.
        if(v.getId() == chatIcon.getId()){
            // Chat, send message and follow need a session. Without one the login screen opens and
            // no code is sent.
            if(!SessionManager.isLoggedIn()){
                ActivityRouter.openLoginByLoginType(getContext(), true);
                return;
            }
            onItemClick(v, 6);
        }else if(v.getId() == sendMessageIcon.getId()){
            if(!SessionManager.isLoggedIn()){
                ActivityRouter.openLoginByLoginType(getContext(), true);
                return;
            }
            onItemClick(v, 13);
        }else if(v.getId() == editUserInfoLayout.getId()){
            onItemClick(v, 12);
        }else if(v.getId() == exitLayout.getId()){
            onItemClick(v, 7);
        }else if(v.getId() == followUserLayout.getId()){
            if(!SessionManager.isLoggedIn()){
                ActivityRouter.openLoginByLoginType(getContext(), true);
                return;
            }

            // The follow state is read back from the label that setFollowState wrote: the
            // add-follow text sends 2, and any other text, including the followed text, sends 3.
            if(followText.getText().toString().trim().equals(getResources().getString(R.string.common_add_follow))){
                onItemClick(v, 2);
            }else {
                onItemClick(v, 3);
            }
        }else if(v.getId() == loginOrRegisterText.getId()){
            ActivityRouter.openLoginByLoginType(getContext(), true);
        }else if(v.getId() == fansCountText.getId() || v.getId() == fansTagText.getId()){
            onItemClick(v, 107);
        }else if(v.getId() == followCountText.getId() || v.getId() == followTagText.getId()){
            onItemClick(v, 108);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getHeight is the size from the last layout, not the one just measured, so the first
        // measure pass sees 0. maxHeight grows only after a layout, and the exit row's measured
        // height is captured at the same moment as each new maximum.
        int height = getHeight();
        if(height > maxHeight){
            exitLayoutHeight = exitLayout.getMeasuredHeight();
            maxHeight = height;
        }
    }

    public boolean isAtMinHeight() {
        return atMinHeight;
    }

    public void expandHeight(int expand){
        // Resizes the root view's layout params, not this view's own. A negative height means
        // MATCH_PARENT or WRAP_CONTENT, so there is no fixed number to grow and the call does
        // nothing.
        ViewGroup.LayoutParams layoutParams = getRootView().getLayoutParams();
        if(layoutParams != null){
            if(layoutParams.height < 0){
                return;
            }

            // Example: with maxHeight 400, height 300 and expand 50, the height becomes 350. With
            // expand 150 the total would be 450, so the height is clamped to 400.
            if(layoutParams.height + expand < maxHeight){
                layoutParams.height += expand;
                atMinHeight = false;

                // Both branches restore the avatar and gender icon that shrinkHeight may have
                // hidden, and hide the title nickname that appears at the collapsed height.
                genderIcon.setVisibility(VISIBLE);
                avatarImage.setVisibility(VISIBLE);
                titleNickText.setVisibility(GONE);
            }else {
                layoutParams.height = maxHeight;
                atMinHeight = true;

                genderIcon.setVisibility(VISIBLE);
                avatarImage.setVisibility(VISIBLE);
                titleNickText.setVisibility(GONE);
            }
            // Needed so the new layout-params height takes effect.
            requestLayout();
        }
    }

    /**
     * A null nick or introduction shows as empty text. The avatar URL is built from the user id
     * and avatar version. Any gender other than exactly "male", null included, gets the female
     * icon.
     */
    public void setUserInfo(String nick, String userId, int avatarVersion, String introduce, String gender){
        nickText.setText(StringUtils.nullToEmpty(nick));
        titleNickText.setText(StringUtils.nullToEmpty(nick));
        introduceText.setText(StringUtils.nullToEmpty(introduce));
        GlideUtils.loadCenterCropBitmap(getContext(), ImageApi.getAvatarUrl(userId, avatarVersion), avatarImage);
        if("male".equals(gender)){
            genderIcon.setImageResource(R.mipmap.ic_personal_male);
        }else {
            genderIcon.setImageResource(R.mipmap.ic_personal_female);
        }
    }

    public void setData(PersStatistics data){
        // A null statistics object leaves the previous counts on screen.
        if(data == null){
            return;
        }
        String fansNum = String.valueOf(data.getFans_number());
        String followNum = String.valueOf(data.getFollowings_number());
        fansCountText.setText(fansNum);
        followCountText.setText(followNum);
    }

    public void setFollowIconVisible(boolean visible){

        if(visible){
            followUserLayout.setVisibility(VISIBLE);
        }else {
            followUserLayout.setVisibility(GONE);
        }
    }

    public void setLogin(boolean isLogin){
        // When signed out, loginLayout becomes INVISIBLE rather than GONE, so it keeps its space
        // in the layout while noLoginLayout shows.
        if(isLogin){
            noLoginLayout.setVisibility(GONE);
            loginLayout.setVisibility(VISIBLE);
            editUserInfoLayout.setVisibility(VISIBLE);
        }else {
            noLoginLayout.setVisibility(VISIBLE);
            loginLayout.setVisibility(INVISIBLE);
            editUserInfoLayout.setVisibility(GONE);
        }
    }

    public void setChatVisible(boolean visible){
        // The new-message flag follows the chat icon, so hiding chat also hides the flag.
        if(visible){
            chatIcon.setVisibility(VISIBLE);
            newMsgFlagView.setVisibility(VISIBLE);
        }else {
            chatIcon.setVisibility(GONE);
            newMsgFlagView.setVisibility(GONE);
        }
    }

    public void setEditVisible(boolean visible){
        if(!SessionManager.isLoggedIn()){
            return;
        }

        if(visible){
            editUserInfoLayout.setVisibility(VISIBLE);
        }else {
            editUserInfoLayout.setVisibility(GONE);
        }
    }

    public void setExitVisible(boolean visible){
        if(visible){
            exitLayout.setVisibility(VISIBLE);
        }else {
            exitLayout.setVisibility(GONE);
        }
    }

    /**
     * Ignored while signed out. The label set here is the text onClick compares to choose code 2
     * or code 3.
     */
    public void setFollowState(boolean followStatus){
        if(!SessionManager.isLoggedIn()){
            return;
        }

        if(followStatus){
            followIcon.setImageResource(R.mipmap.ic_followed_user);
            followText.setText(getResources().getString(R.string.common_followed));
        }else {
            followIcon.setImageResource(R.mipmap.ic_follow_user);
            followText.setText(getResources().getString(R.string.common_add_follow));
        }
    }

    public void setSendMessageVisible(boolean visible){
        if(visible){
            sendMessageIcon.setVisibility(VISIBLE);
        }else {
            sendMessageIcon.setVisibility(GONE);
        }
    }

    public void shrinkHeight(int shrink){

        // maxHeight is 0 until onMeasure has seen a laid-out height, so there is no upper bound to
        // shrink from yet.
        if(maxHeight == 0){
            return;
        }

        ViewGroup.LayoutParams layoutParams = getRootView().getLayoutParams();
        if(layoutParams != null){

            // Already at the collapsed floor, so there is nothing to shrink.
            if(layoutParams.height == exitLayoutHeight){
                return;
            }

            // A MATCH_PARENT or WRAP_CONTENT height becomes a fixed one, maxHeight minus shrink,
            // with no flag or icon change. Later calls then shrink from that number.
            if(layoutParams.height < 0){
                layoutParams.height = maxHeight - shrink;
            }else if(layoutParams.height - shrink > exitLayoutHeight){
                layoutParams.height -= shrink;
                atMinHeight = false;

                // The integer division happens first: for maxHeight 401 the threshold is 200 * 3 =
                // 600, and the new height is compared against that.
                if(maxHeight / 2 * 3 > layoutParams.height){
                    genderIcon.setVisibility(INVISIBLE);
                    avatarImage.setVisibility(INVISIBLE);
                }
            }else {
                layoutParams.height = exitLayoutHeight;
                atMinHeight = true;

                // At the floor the title nickname becomes visible; expandHeight hides it again.
                titleNickText.setVisibility(VISIBLE);
            }

            requestLayout();
        }
    }
}
