/*
 * Base dialog fragment that builds its content view once through the abstract createView and
 * bindView, then reruns prepare with the fragment arguments on every onCreateView. It keeps the
 * host activity from onAttach as its context, which the loading dialog, the toasts and the
 * finishing check all read. The loading dialog is created lazily on the first showLoading call and
 * is dismissed and dropped in onDestroy.
 */
package com.alletra.kiinii.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.alletra.kiinii.b.callback.ViewProvider;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ToastUtils;

public abstract class BaseDialogFragment<T> extends DialogFragment implements ViewProvider{

    private final static String TAG = BaseDialogFragment.class.getSimpleName();

    protected SgkItemClickListener itemClickListener;

    private Context context;
    /**宿主activity*/
    private Activity activity;
    private View rootView;
    /** 加载框 */
    private Dialog loadingDialog;

    /**
     * Returns the activity captured in onAttach rather than the fragment's own host lookup, so it
     * is null before attach.
     */
    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        this.activity = activity;
    }

    @Override
    public void onDestroy() {
        // Dismissing before super.onDestroy and then nulling the field keeps a showing dialog from
        // outliving the fragment; a later showLoading call would build a new one.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built once and reused on later onCreateView calls. The window feature
        // and prepare run every time, prepare with the current arguments.
        if(null != getDialog()) {
            // The dialog has no title bar. A window feature only takes effect before content
            // is set, so this runs before the view is created or attached.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        if(null == rootView) {
            rootView = createView(inflater, container, savedInstanceState);
            bindView(rootView, savedInstanceState);
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        prepare(getArguments());
        return rootView;
    }

    /**
     * 返回界面
     *
     * @param view
     * @return
     */
    public View findViewById(int view) {
        // Searches only inside the root view, so it throws a NullPointerException if called before
        // onCreateView has built that view.
        return rootView.findViewById(view);
    }

    /**
     * activity正在销毁设置
     * @return
     */
    public boolean isActivityFinishing() {
        boolean result = false;
        if (context instanceof Activity && activity != null) {
            // Activity.isDestroyed exists only from API 17, so older versions check isFinishing
            // alone.
            if (Build.VERSION.SDK_INT < 17) {
                result = activity.isFinishing();
            } else {
                result = activity.isFinishing() || activity.isDestroyed();
            }
        }
        return result;
    }

    public void showLoading(boolean isShow) {
        // The dialog is created before the finishing check, so even a call that returns early
        // leaves an instance for onDestroy to clean up.
        if(null == loadingDialog) {
            loadingDialog = DialogUtils.createLoadingDialog(getContext());
        }

        if(isActivityFinishing()) {
            return;
        }

        if (isShow) {
            // Both show and dismiss are guarded by isShowing, so repeated calls with the same flag
            // do nothing.
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } else {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * 显示Toast
     *
     * @param message
     */
    protected void showToast(String message) {
        if (StringUtils.isNotBlank(message) && getContext() != null) {
            ToastUtils.show(getContext(), message);
        }
    }
}
