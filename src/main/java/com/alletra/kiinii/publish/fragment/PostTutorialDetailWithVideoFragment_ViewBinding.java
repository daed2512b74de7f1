/*
 * Connects the fragment's annotated view fields to the inflated layout and disconnects them again.
 * The constructor looks up each view by resource id under the given root and assigns it, cast to
 * the field's type, into the fragment. unbind nulls those same fields. The binding holds the
 * fragment until unbind clears that reference first, so a second unbind throws instead of running
 * again.
 */
package com.alletra.kiinii.publish.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.AutoHideSWebView;
import com.alletra.kiinii.base.view.ChildViewPager;
import com.alletra.kiinii.common.view.ObservableScrollView;
import com.alletra.kiinii.player.MiniPlayerFrame;
import com.alletra.kiinii.publish.view.post.PostDetailBottomMenuView;

public class PostTutorialDetailWithVideoFragment_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until unbind; a null value marks the bindings as cleared.
     */
    private PostTutorialDetailWithVideoFragment target;

    /**
     * Needs the root view of the fragment's layout, on the UI thread; each id below must be
     * present in it, and the field name goes into the error text if one is not.
     */
    @UiThread
    public PostTutorialDetailWithVideoFragment_ViewBinding(PostTutorialDetailWithVideoFragment target, View source) {
        this.target = target;

        target.viewBottomMenu = Utils.findRequiredViewAsType(source, R.id.view_post_detail_bottom, "field 'viewBottomMenu'", PostDetailBottomMenuView.class);
        target.mMiniPlayerFrame = Utils.findRequiredViewAsType(source, R.id.mini_player_frame, "field 'mMiniPlayerFrame'", MiniPlayerFrame.class);
        target.mAuthorAvatar = Utils.findRequiredViewAsType(source, R.id.author_avatar, "field 'mAuthorAvatar'", SimpleDraweeView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mAuthorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'mAuthorName'", TextView.class);
        target.mAuthorDate = Utils.findRequiredViewAsType(source, R.id.author_date, "field 'mAuthorDate'", TextView.class);
        target.mAuthorFrame = Utils.findRequiredViewAsType(source, R.id.author_frame, "field 'mAuthorFrame'", RelativeLayout.class);
        target.mSubjectContentDetail = Utils.findRequiredViewAsType(source, R.id.subject_content_detail, "field 'mSubjectContentDetail'", AutoHideSWebView.class);
        target.mVideoStep = Utils.findRequiredViewAsType(source, R.id.video_step, "field 'mVideoStep'", ChildViewPager.class);
        target.mFellow = Utils.findRequiredViewAsType(source, R.id.fellow, "field 'mFellow'", Button.class);
        target.mScrollLayout = Utils.findRequiredViewAsType(source, R.id.scrollableLayout, "field 'mScrollLayout'", ObservableScrollView.class);
        target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", PagerSlidingTabStrip.class);
        // These two fields are plain View, so they are looked up without a type cast.
        target.mDividerView = Utils.findRequiredView(source, R.id.view_des_with_viewpage, "field 'mDividerView'");
        target.mToTopBtn = Utils.findRequiredView(source, R.id.btn_to_top, "field 'mToTopBtn'");
    }

    /**
     * CallSuper means any override of unbind must still call this one.
     */
    @Override
    @CallSuper
    public void unbind() {
        PostTutorialDetailWithVideoFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the fragment holds no view references, so its code must not touch these
        // fields until a new binding is created.
        target.viewBottomMenu = null;
        target.mMiniPlayerFrame = null;
        target.mAuthorAvatar = null;
        target.mTitle = null;
        target.mAuthorName = null;
        target.mAuthorDate = null;
        target.mAuthorFrame = null;
        target.mSubjectContentDetail = null;
        target.mVideoStep = null;
        target.mFellow = null;
        target.mScrollLayout = null;
        target.tabs = null;
        target.mDividerView = null;
        target.mToTopBtn = null;
    }
}
