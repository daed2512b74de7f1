/*
 * Base fragment that builds its root view once through createView and bindView, then on every
 * onCreateView reruns prepare with the arguments and registers on the event bus; it unregisters in
 * onDestroyView. Toolbar, loading and navigation calls go to a toolbar attached to the root view
 * with addToolBar, or, when there is none, to the host activity cast to BaseActivity or
 * NavigationView. Back navigation goes through a PageManager and finishes the activity when there
 * is no page to return to. An empty or error overlay can be laid over the root view, and listeners
 * are kept in a map keyed by class name.
 */
package com.alletra.kiinii.base.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alletra.kiinii.b.callback.ComponentListener;
import com.alletra.kiinii.b.callback.ViewProvider;
import com.alletra.kiinii.base.activity.BaseActivity;
import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.view.BaseToolBar;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ToastUtils;
import com.alletra.kiinii.common.view.NothingSorryView;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.view.callback.EventDispatcher;
import com.alletra.kiinii.view.callback.NavigationView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/*
 * 基础Fragment
 *
 */
public abstract class BaseFragment extends Fragment implements ViewProvider {

	private final static String TAG = BaseFragment.class.getSimpleName();

	/**宿主Context*/
	private Context context;
	/**宿主activity*/
	private Activity activity;
	/** Fragment根视图*/
	protected View rootView;
	/** 注册该Fragment事件监听器*/
	protected Map<String, ComponentListener> listeners = new HashMap<>();
	/**
	 * 使能
	 * */
	protected boolean enabled = true;
	/**
	 * 当前fragment是否可见
	 * */
	protected boolean userVisible;

	/**加载进度条*/
	private Dialog dialog;
	/** toolbar**/
	private BaseToolBar toolBar;
	/**
	 * Opaque payload, only read and written through getData and setData.
	 */
	private Object data;
	/**
	 * A subclass has to set this before goBack or goBackWithBundle; while it is null those calls
	 * only log an error.
	 */
	protected PageManager pageManager;

	protected void goBack() {
		goBackWithBundle(null);
	}

	protected SgkItemClickListener itemClickListener;

	protected void goBackWithBundle(Bundle resultBundle) {
		if (pageManager == null) {
			LogUtils.error(TAG, "PageManager is null");
			return;
		}

		// When the manager has nothing to go back to, it is reset and the host is finished;
		// context is the activity stored in onAttach and is cast to Activity.
		if (!pageManager.goBack(resultBundle)) {
			Log.i(TAG, "goBack(): current don't have fragment to back");
			pageManager.reset();
			((Activity)context).finish();
		}
	}

	protected void bindPageManager() {
		if (null != pageManager) {
			pageManager.closeActivity(getActivity());
		}
	}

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

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// On a second onCreateView, for example when the fragment returns from the back stack, the
		// same root view with its bound children is returned, so bindView runs once while prepare
		// runs each time.
		if (null == rootView) {
			rootView = createView(inflater, container, savedInstanceState);
			LogUtils.debug(TAG, "create RootView:" + rootView);
			bindView(rootView, savedInstanceState);
		} else {
			LogUtils.debug(TAG, "reuse RootView:" + rootView);
		}

		prepare(getArguments());
		// Paired with unregister in onDestroyView, so events arrive only while the fragment has a
		// view; the empty dummyEvent gives the class the subscriber method EventBus requires
		// before it will register.
		EventBusUtils.register(this);
		return rootView;
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onDestroyView(){
		super.onDestroyView();
		EventBusUtils.unregister(this);
	}


	/**
	 * 展示Toolbar
	 */
	public void showToolBar() {
		// The toolbar is added back only if it exists and is detached, at index 0 in a
		// LinearLayout root so it sits above the content. In every other case, including a toolbar
		// that is already attached, the request goes to the activity's top bar.
		if (toolBar != null && toolBar.getParent() == null) {
			if (rootView instanceof LinearLayout) {
				((ViewGroup) rootView).addView(toolBar, 0);
			} else {
				((ViewGroup) rootView).addView(toolBar);
			}
		} else {
			if (getContext() instanceof NavigationView) {
				((NavigationView) getContext()).showNavTopBar(true);
			}
		}
	}

	/**
	 * 展示/隐藏Toolbar，并添加动画
	 *
	 * @param isShow: true ：展示
	 * 			     false: 隐藏
	 */
	public void showToolBarWithAnim(boolean isShow) {
		if (toolBar != null) {
			toolBar.showAnimated(isShow);
		} else {
			if (getContext() instanceof NavigationView) {
				((NavigationView) getContext()).showNavTopBarWithAnim(isShow);
			}
		}
	}

	/**
	 * 隐藏Toolbar
	 */
	public void hideToolBar() {
		if (rootView != null && toolBar != null) {
			if (toolBar.getParent() != null) {
				((ViewGroup) rootView).removeView(toolBar);
			}
		} else {
			if (getContext() instanceof NavigationView) {
				((NavigationView) getContext()).showNavTopBar(false);
			}
		}
	}

	public void showNavBottomMenu(boolean isShow){
		if(getContext() instanceof NavigationView){
			((NavigationView)getContext()).showNavBottomMenuWithAnim(isShow);
		}
	}

	public Object getData() {
		return data;
	}

	public BaseFragment setData(Object data) {
		this.data = data;
		return this;
	}


	protected void registerEventListener(ComponentListener listener) {
		// Only a host that implements EventDispatcher receives the listener; otherwise nothing is
		// registered and nothing reports it.
		if (context instanceof EventDispatcher) {
			((EventDispatcher) context).addEventListener(listener);
		}
	}

	protected void unregisterEventListener(ComponentListener listener) {
		if (context instanceof EventDispatcher) {
			((EventDispatcher) context).removeEventListener(listener);
		}
	}

	/**
	 * 添加EventListener到容器
	 *
	 * @param listener
	 */
	protected void addListener(ComponentListener listener) {
		// Keys are the listener's simple class name, so a second listener of the same class is
		// ignored. removeListener drops whichever instance of that class is stored, not only the
		// one passed in.
		if (listeners != null && !listeners.containsKey(listener.getClass().getSimpleName())) {
			listeners.put(listener.getClass().getSimpleName(), listener);
		}
	}

	protected void removeListener(ComponentListener listener) {
		if (listeners != null && listeners.containsKey(listener.getClass().getSimpleName())) {
			listeners.remove(listener.getClass().getSimpleName());
		}
	}

	public BaseActivity getBaseActivity() {
		if (activity != null && activity instanceof BaseActivity) {
			return (BaseActivity) activity;
		}

		return null;
	}

	/**
	 * activity正在销毁设置
	 * @return
	 */
	public boolean isActivityFinishing() {
		boolean result = false;
		if (context instanceof Activity && activity != null) {
			if (Build.VERSION.SDK_INT < 17) {
				result = activity.isFinishing();
			} else {
				result = activity.isFinishing() || activity.isDestroyed();
			}
		}
		return result;
	}

	public void showLoading(boolean isShow) {
		// Hands the request to the host BaseActivity's loading dialog; the cast throws
		// ClassCastException if the host is not a BaseActivity.
		if(isActivityFinishing()) {
			return;
		}

		if (getActivity() != null) {
			((BaseActivity) getActivity()).showLoading(isShow);
		}
	}

	/**
	 * 返回toolbar所在是否可见
	 *
	 * @return
	 */
	public boolean isToolBarShowing() {
		// An attached fragment toolbar counts as showing; otherwise any non-null context is cast
		// to BaseActivity and asked. The final visibility check therefore runs only with a null
		// context, and then only on a detached toolbar.
		if (toolBar != null && toolBar.getParent() != null) {
			return true;
		} else {
			if (context != null) {
				return ((BaseActivity) context).IsShowingToolBar();
			}

		}

		return toolBar != null ? (toolBar.getVisibility() == View.VISIBLE ? true : false) : false;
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

	/**
	 * 返回界面
	 *
	 * @param view
	 * @return
	 */
	public <T extends View> T findViewById(int view) {
		// The cast is unchecked, so a type mismatch appears as ClassCastException at the call
		// site, and a null rootView throws before that.
		return (T) rootView.findViewById(view);
	}

	/**
	 *
	 * @param toolBar
	 */
	public void addToolBar(@NonNull BaseToolBar toolBar) {
		// A toolbar passed before the root view exists is not kept at all; once stored, it is used
		// by showToolBar, hideToolBar and getToolBar instead of the activity's bar.
		if (rootView == null) {
			LogUtils.error(TAG, "addToolBar()# root view is null");
			return;
		}

		this.toolBar = toolBar;

		if (rootView instanceof LinearLayout) {

			((ViewGroup) rootView).addView(toolBar, 0);
		} else {
			((ViewGroup) rootView).addView(toolBar);
		}
	}

	/**
	 * 返回根视图
	 *
	 * @return
	 */
	public View getRootView() {
		return rootView;
	}

	/**
	 * 返回toolbar
	 *
	 * @return toolbar
	 */
	public BaseToolBar getToolBar() {
		if (toolBar != null) {
			return toolBar;
		} else if (context != null) {

			return ((BaseActivity) context).getToolBar();
		}


		return null;
	}

	/**
	 * 设置用户可见状态
	 *
	 * @param isVisibleToUser
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.userVisible = isVisibleToUser;
	}

	/**
	 * 返回用户可见状态
	 *
	 * @return
	 */
	public boolean isUserVisible() {
		return this.userVisible;
	}

	protected boolean isListEmpty(SgkRefreshLayout refreshLayout, SgkBaseAdapter adapter) {
		// Empty when either part is missing, or when the layout can refresh and the adapter has no
		// items; because && binds before ||, two non-null parts with canRefresh false give false
		// even when there are no items.
		return refreshLayout == null || adapter == null || refreshLayout.canRefresh() && adapter.isEmpty();
	}

	protected boolean isListEmpty(SgkRefreshLayout refreshLayout, SgkRecycleAdapter adapter) {
		return refreshLayout == null || adapter == null || refreshLayout.canRefresh() && adapter.isEmpty();
	}

	/**
	 * The empty or error state of the page: a NothingSorryView laid over the root view while shown.
	 */
	private View stateView;

	protected void showEmptyView(boolean isShow) {
		if (!(rootView instanceof ViewGroup) || getContext() == null) {
			return;
		}
		// Keeps at most one overlay: a second show adds nothing, and a hide removes it and clears
		// the field so the next show builds a fresh view. With a non-ViewGroup root or no context,
		// both calls do nothing.
		if (isShow && stateView == null) {
			stateView = new NothingSorryView(getContext());
			((ViewGroup) rootView).addView(stateView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else if (!isShow && stateView != null) {
			((ViewGroup) rootView).removeView(stateView);
			stateView = null;
		}
	}

	protected void showErrorView(boolean isShow) {
		showEmptyView(isShow);
	}

	protected void showLoadingEmpty(boolean isShow) {
		showEmptyView(isShow);
	}

	/**
	 * A failed load with nothing listed, while the page is visible.
	 */
	protected boolean shouldShowErrorView(SgkRefreshLayout refreshLayout, SgkBaseAdapter adapter) {
		// Both arguments must be non-null, because this method, unlike isListEmpty, does not check
		// them.
		return (refreshLayout.isRefreshing() || refreshLayout.isLoading()) && adapter.isEmpty() && isUserVisible();
	}

	protected void finishActivity() {
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	/**
	 * 判断fragment是否符合放使用
	 *
	 * @return 存在并且可见
	 */
	public boolean isActive() {
		return isAdded() && ScreenUtils.isActivityValid(getActivity());
	}

	@Subscribe
	public void dummyEvent(EventMessage eventMessage){

	}

	class EventMessage{

	}
}
