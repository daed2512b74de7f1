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
import com.alletra.kiinii.base.callback.KeyDownListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.listener.LifecycleListener;
import com.alletra.kiinii.common.model.RecommendUser;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.ErrorMessages;
import com.alletra.kiinii.common.util.FragmentNavigator;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.personal.adapter.RecommendAdapter;
import com.alletra.kiinii.personal.callback.ActionCallback;
import com.alletra.kiinii.personal.presenter.PublishActionPresenter;

import java.util.List;

/**
 * Lists recommended users to follow. The confirm button and any key press both end this activity
 * and open the home screen.
 */
public class PickedUserFragment extends BaseFragment implements View.OnClickListener, KeyDownListener, LifecycleListener, ActionCallback {
    private ListView recommendList;
    private Button confirmButton;


    PublishActionPresenter userListPresenter;
    private RecommendAdapter recommendAdapter;

    @Override
    public void initData(Bundle bundle) {
        userListPresenter.attach();
        userListPresenter.loadRecommendUsers(SessionManager.getUserToken(), 0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration lasts only while resumed; it is undone in onPause.
        registerListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        userListPresenter.detach();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup view, Bundle bundle) {
        return inflater.inflate(2130968638, view, false);
    }

    @Override
    public void initView(View view, Bundle bundle) {
        userListPresenter = new PublishActionPresenter(getContext().getApplicationContext(), this);

        recommendList = (ListView) findView(R.id.lv_recommend);
        confirmButton = (Button) findView(R.id.btn_recommend_confirm);
        confirmButton.setOnClickListener(this);

        navigator = FragmentNavigator.from((Activity) getContext());

        // The adapter starts empty and is filled when a status 1 result arrives.
        recommendAdapter = new RecommendAdapter(getContext(), null);

        recommendList.setAdapter(recommendAdapter);

        recommendAdapter.setOnActionListener(new RecommendItemListener(this));

        initToolBar();
    }

    private void initToolBar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        toolBar.setLeftImageVisible(View.GONE);
        toolBar.setTitle(getString(2131099852));
        setToolBar(toolBar);
    }

    @Override
    public void onError(int errorCode) {
        String text = ErrorMessages.getMessage(getContext(), errorCode, "PickedUserFragment");
        switch (errorCode) {
            case 2:
                showProgress(true);
                break;
            // These codes only hide the progress indicator, without a toast.
            case 11:
            case 15:
            case 100047:
                showProgress(false);
                break;
            default:
                showProgress(false);
                showToast(text);
                break;
        }
    }

    @Override
    public void onResult(Bundle bundle) {
        int status = bundle.getInt("status");
        switch (status) {
            case 1:
                // Status 1 replaces all adapter data with the received list.
                List userList = (List) bundle.getSerializable("data");
                recommendAdapter.setData(userList);
                break;
            case 9:
                // Statuses 9 and 10 set the "follow" flag of the item at "pos" to true or false
                // and redraw the list. "pos" must index an existing item.
                int position1 = bundle.getInt("pos");
                RecommendUser user1 = (RecommendUser) recommendAdapter.getItemAt(position1);
                user1.get_additional().put("follow", true);
                recommendAdapter.notifyDataSetChanged();
                break;
            case 10:
                int position2 = bundle.getInt("pos");
                RecommendUser user2 = (RecommendUser) recommendAdapter.getItemAt(position2);
                user2.get_additional().put("follow", false);
                recommendAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == confirmButton.getId()) {
            navigator.finish(getActivity());
            ActivityRouter.openSgkMain(getContext(), (Bundle) null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, not just back, ends the activity and opens home. Returning true consumes the
        // event.
        navigator.finish(getActivity());
        ActivityRouter.openSgkMain(getContext(), (Bundle) null);
        return true;
    }
}
