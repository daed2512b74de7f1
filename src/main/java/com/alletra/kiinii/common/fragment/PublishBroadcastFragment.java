/*
 * Backs the screen for composing a broadcast post, made of a text field, a five-column grid of up
 * to nine picked photos, and buttons for photos, friend mentions and a topic marker. initViews
 * creates the presenter, finds the views, builds the toolbar and photo grid, wires the clicks and
 * registers a layout listener, and initData then starts the presenter. Each onResume appends
 * "@name " mentions for friends passed in the arguments. The presenter reports back through
 * onStatus for loading and error states and onResult for outcomes. onDestroy releases the
 * presenter and the layout listener.
 */
package com.alletra.kiinii.common.fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.adapter.UploadImageAdapter;
import com.alletra.kiinii.common.callback.ActivityCallback;
import com.alletra.kiinii.common.event.CommentCountEvent;
import com.alletra.kiinii.common.model.Friend;
import com.alletra.kiinii.common.presenter.DetailRequester;
import com.alletra.kiinii.common.util.ErrorMessages;
import com.alletra.kiinii.common.util.EventBusUtil;
import com.alletra.kiinii.common.util.FragmentNavigator;
import com.alletra.kiinii.common.util.KeyboardUtil;
import com.alletra.kiinii.common.util.ListUtils;
import com.alletra.kiinii.common.util.Logger;
import com.alletra.kiinii.common.view.recycleview.GridItemDecoration;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;

import java.util.ArrayList;
import java.util.List;

public class PublishBroadcastFragment extends BaseFragment implements View.OnClickListener, ActivityCallback {

    /**
     * Holds the post text; mentions are appended at its end and the topic button appends "##".
     */
    EditText contentEdit;
    RecyclerView imageRecycler;
    /**
     * One list is shared by UploadImageAdapter and the photo picker, which gets it as the current
     * selection; the ArrayList cast in onClick holds because it is created as an ArrayList here.
     */
    List<String> selectedPhotos = new ArrayList<>();
    SgkRecycleAdapter<String> imageAdapter;
    TextView countText;
    int mode;
    View emptyView;
    DetailRequester presenter;
    /**
     * Kept in a field so onDestroy can unregister the same listener instance.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private ImageView friendButton;
    private ImageView topicButton;
    private ImageView photoButton;
    /**
     * Holds the list most recently read from the arguments; it may be null when the key was
     * absent.
     */
    private List<Friend> friends;

    @Override
    public void initData(Bundle savedInstanceState) {
        // presenter is assigned in initViews, so this needs initViews to have run first.
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
        if (layoutListener != null) {
            // removeOnGlobalLayoutListener exists from API 16 on, while the field itself is
            // cleared on every API level.
            if (Build.VERSION.SDK_INT >= 16) {
                getMainView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
            layoutListener = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, but the friends in the arguments are taken out once read, so
        // they are appended only once.
        fillFriends(getArguments());
    }

    // Appends an "@username " mention for every friend passed in the arguments
    private void fillFriends(Bundle bundle) {
        if (bundle != null) {
            // Unchecked cast; getSerializable gives null when "data" is absent, which the
            // isNotEmpty check below covers.
            friends = (List<Friend>) bundle.getSerializable("data");
            // Taking the key out is what keeps a later onResume from appending the same mentions
            // again.
            bundle.remove("data");
            if (ListUtils.isNotEmpty(friends)) {
                for (int i = 0; i < friends.size(); i++) {
                    Friend friend = friends.get(i);
                    // Each mention goes at the current end and the cursor follows it, so friends
                    // "ann" and "bo" give "...@ann @bo " with the cursor last.
                    contentEdit.getText().insert(contentEdit.getText().length(), "@" + friend.getUsername() + " ");
                    contentEdit.setSelection(contentEdit.getText().length());
                }
            }
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the inflated view to the fragment machinery.
        return inflater.inflate(2130968617, container, false);
    }


    @Override
    public void initViews(View mainView, Bundle savedInstanceState) {
        // The presenter gets the application context and uses this fragment as its
        // ActivityCallback for onStatus and onResult.
        presenter = new DetailRequester(getContext().getApplicationContext(), this);
        photoButton = (ImageView) findView(R.id.photo);
        friendButton = (ImageView) findView(R.id.friend);
        topicButton = (ImageView) findView(R.id.topic);
        contentEdit = (EditText) findView(R.id.edit);
        imageRecycler = (RecyclerView) findView(R.id.recycle);
        emptyView = findView(R.id.empty);
        // navigator serves startFragment for the friend picker and onStatus for the login screen.
        navigator = FragmentNavigator.getInstance(getActivity());
        initToolBar();
        initImageList();
        initClicks();
        // Runs last, once getMainView() has a view to observe.
        addLayoutListener(getMainView());
    }

    public void addLayoutListener(View view) {
        layoutListener = new LayoutListener(this);
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void initImageList() {
        imageAdapter = new UploadImageAdapter(getContext(), imageRecycler, selectedPhotos);
        // This local shadows the emptyView field, so the field keeps the view found by R.id.empty
        // and this one becomes the grid's footer tile.
        RelativeLayout emptyView = new RelativeLayout(getContext());
        // -2 is WRAP_CONTENT for both width and height.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(-2, -2);
        emptyView.setBackgroundResource(2130837651);
        emptyView.setLayoutParams(params);

        int emptySize = getResources().getDimensionPixelSize(2131230831);
        RelativeLayout.LayoutParams emptyParams = new RelativeLayout.LayoutParams(emptySize, emptySize);
        emptyParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        ImageView emptyImage = new ImageView(getContext());
        emptyImage.setImageResource(2130903046);
        emptyImage.setLayoutParams(emptyParams);
        emptyView.addView(emptyImage);

        countText = new TextView(getContext());
        RelativeLayout.LayoutParams countParams = new RelativeLayout.LayoutParams(-2, -2);
        // The bottom margin is half the icon size, so a 40px icon puts the count text 20px above
        // the tile's bottom.
        countParams.setMargins(0, 0, 0, emptySize / 2);
        countParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        countParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        countText.setTextColor(getResources().getColor(2131492913));
        countText.setLayoutParams(countParams);
        countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 6);
        // The format gets 9, the same limit pickPhoto2 enforces and onClick passes.
        countText.setText(String.format(getString(2131099711), 9));
        emptyView.addView(countText);
        // The tile sits after the photos, so it always follows the last selected image.
        imageAdapter.addFooterView(emptyView);
        imageAdapter.setOnItemClickListener(new ImageItemClickListener(this));
        imageAdapter.setOnItemRemoveListener(new ImageItemRemoveListener(this));
        // Five columns; the decoration spacing is half the dimension, e.g. 16px gives 8px.
        imageRecycler.setLayoutManager(new GridLayoutManager(getContext(), 5));
        imageRecycler.addItemDecoration(new GridItemDecoration(5, getResources().getDimensionPixelSize(2131230810) / 2, false));
        imageRecycler.setAdapter(imageAdapter);
        // The grid starts hidden.
        imageRecycler.setVisibility(View.GONE);
    }

    private void initClicks() {
        photoButton.setOnClickListener(this);
        friendButton.setOnClickListener(this);
        topicButton.setOnClickListener(this);
    }

    private void initToolBar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        setToolBar(toolBar);
        toolBar.setLeftImage(2130903176);
        toolBar.setRightText(getString(2131099820));
        toolBar.setTitle(getString(2131099823));
        toolBar.setOnClickEvent(new ToolBarClickListener(this));
    }

    /**
     * Only request code 40, sent by the friend button, opens the friend picker, with result code
     * 2; any other code is ignored.
     */
    public void startFragment(int requestCode, Bundle bundle) {
        switch (requestCode) {

            case 40:
                navigator.startForResult(PickFriendFragment.class, bundle, 2);
                break;
        }
    }

    /**
     * A null selection is only logged; nine or more selected photos give a toast with the count
     * whatever maxSize is; otherwise the gallery opens with request code 100, maxSize and the
     * current selection, and PhotoPickCallback receives the result.
     */
    public void pickPhoto2(int maxSize, ArrayList<String> selection) {
        if (selection == null) {
            Logger.log("PublishBroadcastFragment", "pickPhoto()# List object is null");
        } else if (selection.size() >= 9) {
            showToast(String.format(getString(2131099766), selection.size()));
        } else {
            cn.finalteam.galleryfinal.g.b(100, new cn.finalteam.galleryfinal.f().c(true).b(false).a(maxSize).a(selection).a(),
                    new PhotoPickCallback(this));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Matches on view ids, so each button must have a distinct id.
        if (id == photoButton.getId()) {

            pickPhoto2(9, (ArrayList<String>) selectedPhotos);

        } else if (id == friendButton.getId()) {

            // The keyboard is hidden before leaving for the friend picker.
            KeyboardUtil.hideKeyboard(getContext(), getMainView());
            startFragment(40, null);

        } else if (id == topicButton.getId()) {
            // The text is trimmed before "##" is added and the cursor goes between the two marks,
            // so "hi " becomes "hi##" with the cursor at 3.
            contentEdit.setText(contentEdit.getText().toString().trim() + "##");
            contentEdit.setSelection(contentEdit.length() - 1);
        }
    }

    @Override
    public void onStatus(int status) {
        // The message is looked up before the switch, even for status 2, which does not show it.
        String toast = ErrorMessages.getMessage(getContext(), status, "PublishBroadcastFragment");
        switch (status) {
            case 2:
                // Status 2 is the only one that shows the loading state; every other status hides
                // it.
                showLoading(true);
                break;
            case 38:
                // This branch hides the loading state, then shows the login screen and a toast.
                hideLoading();
                // The cast requires the fragment's context to be its host Activity.
                navigator.startLogin((Activity) getContext());
                showToast(toast);
                break;
            default:
                hideLoading();
                showToast(toast);
        }
    }

    private void hideLoading() {
        showLoading(false);
    }

    @Override
    public void onResult(Bundle data) {
        // getInt gives 0 when "status" is missing, which matches no case and does nothing.
        int status = data.getInt("status");
        switch (status) {
            case 38:
                // Only status 38 posts an event, a CommentCountEvent built with 8.
                EventBusUtil.post(new CommentCountEvent(8));
                break;
        }
    }
}
