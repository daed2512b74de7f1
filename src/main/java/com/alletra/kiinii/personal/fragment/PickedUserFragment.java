/*
 * The fragment shows a list of recommended users loaded through PersonalController, lets the user
 * follow or unfollow each one, and leaves for the main screen on confirm or on a key event.
 * prepare resumes the controller and requests the list, and the results come back through
 * onSucceed. Status 1 fills the adapter, and statuses 9 and 10 set or clear the "follow" flag on
 * the item at the returned position. The controller is created in bindView, so prepare needs
 * bindView to have run first. Key events arrive only while the fragment is registered, from
 * onResume until onPause.
 */
package com.alletra.kiinii.personal.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.view.callback.KeyListener;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.RecommendUser;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.base.activity.BaseActivity;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;
import com.alletra.kiinii.personal.adapter.DesignerAdapter;

import java.util.List;

public class PickedUserFragment extends BaseFragment implements View.OnClickListener, KeyListener, PostDisplayContract {
    private ListView recommendList;
    private PageManager navigator;
    private Button confirmButton;


    /**
     * Created in bindView; the onResume() call in prepare pairs with onPause() in onDestroy.
     */
    PersonalController userListPresenter;
    private DesignerAdapter recommendAdapter;

    @Override
    public void prepare(Bundle bundle) {
        userListPresenter.onResume();
        // Both arguments are 0; the answer arrives through onSucceed.
        userListPresenter.loadRecommendUsers(0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is undone in onPause, so onKeyEvent is called only while the fragment is
        // resumed.
        registerEventListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterEventListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        userListPresenter.onPause();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup view, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_personal_picked_user, view, false);
    }

    @Override
    public void bindView(View view, Bundle bundle) {
        userListPresenter = new PersonalController(getContext().getApplicationContext(), this);

        recommendList = (ListView) findViewById(R.id.lv_recommend);
        confirmButton = (Button) findViewById(R.id.btn_recommend_confirm);
        confirmButton.setOnClickListener(this);

        navigator = PageManager.fromActivity((BaseActivity) getContext());

        // The adapter starts with no data; status 1 fills it through refreshDataListNotify.
        recommendAdapter = new DesignerAdapter(getContext(), null);

        recommendList.setAdapter(recommendAdapter);

        recommendAdapter.setItemClickListener(new RecommendItemListener(this));

        initToolBar();
    }

    private void initToolBar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        // With the left image hidden, the page is left through the confirm button or a key event.
        toolBar.setLeftImageVisible(View.GONE);
        toolBar.setTitle(getString(2131099852));
        addToolBar(toolBar);
    }

    @Override
    public void onPrompt(int errorCode) {
        String text = RespStatusHandler.getMessage(getContext(), errorCode, "PickedUserFragment");
        // Codes 11, 15 and 100047 only end loading, with no toast; any other code except 2 ends
        // loading and shows the looked-up text.
        switch (errorCode) {
            case 2:
                showLoading(true);
                break;
            case 11:
            case 15:
            case 100047:
                showLoading(false);
                break;
            default:
                showLoading(false);
                showToast(text);
                break;
        }
    }

    @Override
    public void onSucceed(Bundle bundle) {
        int status = bundle.getInt("status");
        switch (status) {
            case 1:
                // data must be a List of items the adapter accepts; it is passed through
                // unchecked.
                List userList = (List) bundle.getSerializable("data");
                recommendAdapter.refreshDataListNotify(userList);
                break;
            case 9:
                // pos echoes the position that RecommendItemListener passed to followUser; e.g.
                // following the user at row 3 returns status 9 with pos 3, so item 3 gets
                // follow=true and the list is redrawn.
                int followedPos = bundle.getInt("pos");
                RecommendUser followedUser = recommendAdapter.getItemAt(followedPos);
                followedUser.get_additional().put("follow", true);
                recommendAdapter.notifyDataSetChanged();
                break;
            case 10:
                int unfollowedPos = bundle.getInt("pos");
                RecommendUser unfollowedUser = recommendAdapter.getItemAt(unfollowedPos);
                unfollowedUser.get_additional().put("follow", false);
                recommendAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Confirm closes this activity and opens the main screen.
        if (view.getId() == confirmButton.getId()) {
            navigator.closeActivity(getActivity());
            ActivityRouter.openSgkMain(getContext(), null);
        }
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        // Every key event, whatever its code, leaves in the same way as the confirm button.
        navigator.closeActivity(getActivity());
        ActivityRouter.openSgkMain(getContext(), null);
        return true;
    }

    @Override
    public void onHandleData(int type, Object data) {
    }

    @Override
    public void onShowToast(String content) {
    }

    /**
     * Follow (type 1) or unfollow (type 2) the tapped user; the result comes back as status 9/10
     * with "pos".
     */
    static class RecommendItemListener extends SgkItemClickListener<RecommendUser> {
        private final PickedUserFragment fragment;

        RecommendItemListener(PickedUserFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void clickView(View v, int type, int pos, RecommendUser user) {
            // Any type other than 1 or 2 is ignored; the token is read at tap time, and pos
            // travels with the request so the reply can find the item.
            if (type == 1) {
                fragment.userListPresenter.followUser("follow", user.getId(),
                        SessionManager.getUserToken(fragment.getContext()), pos);
            } else if (type == 2) {
                fragment.userListPresenter.followUser("unfollow", user.getId(),
                        SessionManager.getUserToken(fragment.getContext()), pos);
            }
        }
    }
}
