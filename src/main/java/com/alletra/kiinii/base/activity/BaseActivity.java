/*
 * Base activity that builds its screen from the layout id returned by initLayout, calls initComp
 * and initData, and is registered with ActivityRouter while alive. Components register in
 * mListeners, and the dispatch methods pass key, touch, toolbar and activity-result events to
 * those implementing the matching interface. A toolbar can be inserted into the root view at an
 * index, then removed or re-added there. It also owns a lazily created loading dialog and the
 * PageManager used by goBack().
 */
package com.alletra.kiinii.base.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.alletra.kiinii.b.callback.ComponentListener;
import com.alletra.kiinii.b.callback.PageInit;
import com.alletra.kiinii.base.view.BaseToolBar;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ToastUtils;
import com.alletra.kiinii.view.callback.EventDispatcher;
import com.alletra.kiinii.view.callback.ItemClickListener;
import com.alletra.kiinii.view.callback.KeyListener;
import com.alletra.kiinii.view.callback.TouchDispatchListener;

import java.util.HashMap;
import java.util.Map;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * Activity基类,管理页面以及界面ToolBar
 *
 */
public abstract class BaseActivity extends SwipeBackActivity implements PageInit, EventDispatcher {

    private static final String TAG = "BaseActivity";

    protected PageManager mPageManager;

    private View mRootView;
    private BaseToolBar viewTopBar;
    private Dialog dialogLoading;

    /**
     * Keyed by the listener's simple class name, so one instance per name is kept; a second
     * instance of the same class, or another class with the same simple name, is ignored by
     * addEventListener. Map order is undefined, so dispatch order between listeners is too.
     */
    private Map<String, ComponentListener> mListeners = new HashMap<>();
    /**
     * Child index of the toolbar in the root view; showToolBar(true) re-adds it at this index.
     */
    private int mToolBarPosition = 0;//默认在顶部

    /**
     * 是否有ToolBar
     */
    public boolean IsShowingToolBar() {
        // The toolbar counts as shown only while it is attached to a parent.
        return viewTopBar != null && viewTopBar.getParent() != null;
    }

    @Override
    public void addEventListener(ComponentListener listener) {
        if (listener != null && !mListeners.containsKey(listener.getClass().getSimpleName())) {
            mListeners.put(listener.getClass().getSimpleName(), listener);
        }
    }

    /**
     * 添加ToolBar 可能回出现 activity root view or root view.getParent is null
     *
     */
    public void addToolBar(@NonNull BaseToolBar toolBar) {
        addToolBar(toolBar, 0);
    }

    /**
     * 需要在setContentView后初始化ToolBar
     */
    public void addToolBar(@NonNull BaseToolBar toolBar, int position) {
        // mRootView exists only when initLayout returned a positive id, so this must follow
        // onCreate's inflation; the root view must also be a ViewGroup for the cast below.
        if (mRootView == null) {
            LogUtils.error(TAG, "addToolBar()# root view is null");
            return;
        }
        mToolBarPosition = position;
        this.viewTopBar = toolBar;
        ((ViewGroup) mRootView).addView(viewTopBar, position);
    }

    /**
     * KeyEvent
     */
    public boolean dispatchKeyEvent(int keyCode, KeyEvent event) {
        // Stops at the first KeyListener that returns true; false means no listener handled the
        // key.
        if (mListeners.size() > 0) {
            for (Map.Entry<String, ComponentListener> entry : mListeners.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                if (entry.getValue() instanceof KeyListener
                        && ((KeyListener) entry.getValue()).onKeyEvent(keyCode, event)) {//如果有一个监听器处理
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * fragment activityResult
     */
    public void dispatchOnActivityResult(int requestCode, int resultCode, Intent data) {
        for (Map.Entry<String, ComponentListener> entry : mListeners.entrySet()) {
            if (entry == null || entry.getValue() == null) {
                continue;
            }
            // Every Fragment listener, framework or support, gets the result; there is no early
            // stop.
            if (entry.getValue() instanceof android.app.Fragment) {
                ((android.app.Fragment) entry.getValue()).onActivityResult(requestCode, resultCode, data);
            } else if (entry.getValue() instanceof android.support.v4.app.Fragment) {
                ((android.support.v4.app.Fragment) entry.getValue()).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * TouchEvent
     */
    public boolean dispatchTEvent(MotionEvent event) {
        if (mListeners.size() > 0) {
            for (Map.Entry<String, ComponentListener> entry : mListeners.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                // Same pattern as key dispatch: the first TouchDispatchListener that returns true
                // ends the loop.
                if (entry.getValue() instanceof TouchDispatchListener
                        && ((TouchDispatchListener) entry.getValue()).dispatchTouchEvent(event)) {//如果有一个监听器处理
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * ToolBar Event
     */
    public void dispatchToolBarEvent(int postion) {
        if (mListeners.size() > 0) {
            for (Map.Entry<String, ComponentListener> entry : mListeners.entrySet()) {
                if (entry == null) {
                    continue;
                }
                if (entry.getValue() instanceof ItemClickListener) {
                    ((ItemClickListener) entry.getValue()).onItemClick(postion);
                }
            }
        }
    }

    public PageManager getPageManager() {
        return mPageManager;
    }

    /**
     * 获取Activity的根View
     */
    public View getRootView() {
        return mRootView;
    }

    /**
     * 获取当前BaseActivity的toolBar
     */
    public BaseToolBar getToolBar() {
        return viewTopBar;
    }

    /**
     * 返回、退出当前界面，如果PageManager无页面，则退出activity;
     * 有内容时，返回前一界面
     */
    protected void goBack() {
        // mPageManager is never assigned in this class, so a subclass must set it for goBack() to
        // do anything.
        if (mPageManager == null) {
            LogUtils.error(TAG, "PageManager is null");
            return;
        } else if (!mPageManager.goBack(null)) {//如果无法退回上一个界面
            mPageManager.reset();
            finish();
        }
    }

    protected void hideToast() {
        ToastUtils.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes before
        // super.onCreate and the inflation below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        ActivityRouter.pushActivity(this);

        int contentLayout = initLayout(savedInstanceState);

        getWindow().setBackgroundDrawable(null);
        // A zero or negative id means no layout: mRootView stays null and initComp is skipped, but
        // initData still runs.
        if (contentLayout > 0) {
            mRootView = LayoutInflater.from(this).inflate(contentLayout, null, false);
            super.setContentView(mRootView);

            initComp(savedInstanceState);
        }
        initData(getIntent());
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity goes away so its window is not left showing.
        if (dialogLoading != null && dialogLoading.isShowing()) {
            dialogLoading.dismiss();
        }
        super.onDestroy();

        if (mPageManager != null) {
            mPageManager.reset();
        }

        ActivityRouter.popActivity(this);
    }

    @Override
    public void removeEventListener(ComponentListener listener) {
        // Removes whatever listener is stored under the same simple class name, which may be a
        // different instance.
        if (listener != null && mListeners.containsKey(listener.getClass().getSimpleName())) {
            mListeners.remove(listener.getClass().getSimpleName());
        }
    }

    /**
     * loading dialog progress
     */
    public void showLoading(boolean show) {
        // Created on first use; show and dismiss only act when the state changes, so repeated
        // calls with the same flag do nothing.
        if (dialogLoading == null) {
            dialogLoading = DialogUtils.createLoadingDialog(this);
        }
        if (show && !dialogLoading.isShowing()) {
            dialogLoading.show();
        } else {
            if (!show && dialogLoading.isShowing()) {
                dialogLoading.dismiss();
            }
        }
    }

    protected void showToast(String msg) {
        ToastUtils.show(getApplicationContext(), StringUtils.nullToEmpty(msg));
    }

    /**
     * 显示、隐藏ToolBar
     */
    public void showToolBar(boolean visiable) {
        if (visiable) {
            // Re-adds only a detached toolbar, at the index saved by addToolBar.
            if (mRootView != null && viewTopBar != null && viewTopBar.getParent() == null) {
                LogUtils.debug(TAG, "showToolBar()#show activity ToolBar");
                ((ViewGroup) mRootView).addView(viewTopBar, mToolBarPosition);
            }
        } else {
            if (mRootView != null && viewTopBar != null && viewTopBar.getParent() != null) {
                LogUtils.debug(TAG, "hideToolBar()#hide activity ToolBar");
                ((ViewGroup) mRootView).removeView(viewTopBar);
            } else {
                // Logged whenever the toolbar cannot be removed, including when it is already
                // detached.
                LogUtils.error(TAG, "hideToolBar() is failed, root View and ToolBar view mustn't be null");
            }
        }
    }

    public void showToolBarWithAnim(boolean visiable) {
        // No-op until a toolbar has been added.
        if (viewTopBar != null) {
            viewTopBar.showAnimated(visiable);
        }
    }
}
