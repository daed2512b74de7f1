/*
 * Shows a titled, horizontally scrolling strip of recommended users, with a "more" link that opens
 * the discovery screen. initAttrs builds the views and creates two controllers that report back to
 * this view: presenter sends follow and unfollow requests and loads replacement recommendations,
 * and dataPresenter merges loaded users into the adapter. When an item is removed and five or
 * fewer remain, loadMore asks for enough users to bring the strip back to ten. setData resumes
 * presenter before filling the adapter, and onDetachedFromWindow pauses it and drops navManager.
 * Results return through onHandleData, onSucceed, onPrompt and onShowToast.
 */
package com.alletra.kiinii.discovery.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.model.RecommendUser;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.view.recycleview.HorizontalItemDecoration;
import com.alletra.kiinii.contract.CommonContract;
import com.alletra.kiinii.discovery.DiscoveryController;
import com.alletra.kiinii.discovery.adapter.RecommendDesignerAdapter;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;
import com.alletra.kiinii.view.callback.NavigationView;

import java.util.List;

public class RecommendDesignerItemView extends BLinearLayout implements OnClickListener, PostDisplayContract, CommonContract {
    private static final String TAG = RecommendDesignerItemView.class.getSimpleName();
    private RecyclerView          recyclerView;

    private RecommendDesignerAdapter adapter;
    private PersonalController       presenter;
    private DiscoveryController      dataPresenter;
    private TextView                 moreView;
    private NavigationView           navManager;
    private boolean loading = false;
    private int page;

    public RecommendDesignerItemView(Context context) {
        super(context);
    }

    /**
     * The loading flag keeps only one recommendation request in flight. It is cleared only when a
     * what-66 result arrives in onHandleData, or when a prompt or toast reports a failed request.
     */
    private void loadMore(int page) {
        if (loading)
            return;

        loading = true;
        this.page = page;
        // Requests only the shortfall from ten, e.g. 4 items left gives a request for 6.
        presenter.loadRecommendUsers(10 - adapter.getDataCount(), 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (navManager != null)
                    navManager.allowToControl(false);
                break;

            case MotionEvent.ACTION_UP:
                if (navManager != null)
                    navManager.allowToControl(true);
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        // Both controllers get the application context and use this view as their callback.
        presenter = new PersonalController(getContext().getApplicationContext(), this);
        dataPresenter = new DiscoveryController(getContext().getApplicationContext(), this);

        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.color.common_transparent);
        int padding = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        // 创建标题
        RelativeLayout titleLayout = new RelativeLayout(getContext());
        LayoutParams titleLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleLayout.setLayoutParams(titleLP);
        titleLayout.setPadding(padding, 0, padding, 0);
        addView(titleLayout);

        TextView titleView = new TextView(getContext());
        titleView.setTextColor(getResources().getColor(R.color.common_black));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setText(getResources().getString(R.string.discovery_designer_divider_tag));
        RelativeLayout.LayoutParams titleLP2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLP2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        titleView.setOnClickListener(this);
        titleLayout.addView(titleView);


        moreView = new TextView(getContext());
        moreView.setTextColor(getResources().getColor(R.color.common_dark_blue_6b95));
        moreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        moreView.setText(getResources().getString(R.string.common_more));
        RelativeLayout.LayoutParams moreViewLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        moreViewLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        moreView.setLayoutParams(moreViewLP);
        moreView.setOnClickListener(this);
        titleLayout.addView(moreView);

        // 创建bodyView
        recyclerView = new RecyclerView(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new HorizontalItemDecoration(getResources().getDimensionPixelSize(R.dimen.common_listview_divider_height)));
        RelativeLayout.LayoutParams bodyLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(bodyLP);
        recyclerView.setPadding(padding, padding, padding, 0);
        addView(recyclerView);

        adapter = new RecommendDesignerAdapter(getContext(), recyclerView, null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemListener(new SgkItemClickListener<RecommendUser>() {
            @Override
            public void clickView(View v, int itemType, final int position, RecommendUser entry) {
                if (entry != null) {// 防空保护
                    // Type 2 is the follow button. A logged-out user is sent to login and no
                    // request is made.
                    if (2 == itemType) {// 关注，进入登录
                        if (!SessionManager.isLoggedIn()) {
                            ActivityRouter.openLoginByLoginType(getContext(), true);
                            return;
                        }
                        // can_follow picks "follow" or "unfollow". The position is passed along so
                        // the reply can point back to the list item.
                        if (entry.isCan_follow()) {
                            presenter.followUser("follow", entry.getId(), SessionManager.getUserToken(getContext()), position);
                        } else {
                            presenter.followUser("unfollow", entry.getId(), SessionManager.getUserToken(getContext()), position);
                        }
                    } else if (22 == itemType) {//删除
                        // Type 22 removes the item. E.g. 6 items drop to 5, which reaches the
                        // threshold and triggers a refill of 5.
                        adapter.removeNotify(position);
                        if (adapter.getDataCount() <= 5) {
                            loadMore(page);
                        }
                    } else if (28 == itemType) {// 推荐头像点击
                        // Type 28 opens the user's personal page by id.
                        ActivityRouter.openPersonalPageWithData(getContext(), String.valueOf(entry.getId()));
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the "more" link is handled here.
        if (v.getId() == moreView.getId()) {
            ActivityRouter.openDiscovery(getContext());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleared so that no later touch event on this detached view calls into the old navigation
        // view.
        navManager = null;
        if (presenter != null) {
            presenter.onPause();
        }
        if (dataPresenter != null) {
            dataPresenter.checkCache();
        }
    }

    @Override
    public void onHandleData(int what, Object data) {
        // A what-66 result carries the new users as a serializable list under "data".
        // dataPresenter adds them to the adapter.
        if (what == 66) {
            Bundle b = (Bundle) data;
            List<RecommendUser> entryList = (List<RecommendUser>) b.getSerializable("data");
            dataPresenter.addRecommendUsers(entryList, adapter);
            // The page is advanced only here; the flag is also cleared when a request fails.
            loading = false;
            page++;
        }
    }

    @Override
    public void onPrompt(int status) {
        // Any prompt is taken as the end of a request, so the flag is cleared before the status
        // message is shown.
        loading = false;
        showToast(RespStatusHandler.getMessage(getContext(), status, TAG));
    }

    @Override
    public void onShowToast(String message) {
        // Clears the flag but shows nothing.
        loading = false;
    }

    @Override
    public void onSucceed(Bundle data) {
        int status = data.getInt("status");
        // Status 9 removes the item at the bundle's "pos" and refills the strip as the delete path
        // does when five or fewer items remain.
        if (9 == status) {
            int pos = data.getInt("pos");
            adapter.removeNotify(pos);
            if (adapter.getDataCount() <= 5)// 重新加载推荐设计师
                loadMore(page);
        }
    }

    public void setData(List<RecommendUser> entryList) {
        // Resumes the presenter that onDetachedFromWindow pauses, then replaces the whole adapter
        // list.
        presenter.onResume();
        dataPresenter.checkCache();
        adapter.refreshNotify(entryList);
    }


    public void setNavManager(NavigationView navManager) {
        this.navManager = navManager;
    }

    public void setPage(int page) {
        // Only takes effect while page is still 0, and stores the given value plus 4, e.g.
        // setPage(1) sets page to 5. Later calls are ignored once page is non-zero.
        if (this.page == 0)
            this.page = page + 4;
    }
}
