/*
 * Switches one fragment at a time inside a single container and keeps its own back stack of
 * fragment class names. navigateTo gets one cached instance per simple class name through
 * getOrCreateFragment, merges any arguments and then calls addFragmentToStack. That method updates
 * the name stack and replaces the container content. goBack pops that stack and shows the cached
 * fragment named by the new top. reset clears the cache and the stack and drops the
 * FragmentManager, so later navigation no longer changes the stack or the screen.
 */
package com.alletra.kiinii.common.util;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.alletra.kiinii.base.activity.BaseActivity;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class PageManager {

    private int containerId;

    /** 缓存全局的Fragment，便于叠加重用。 */
    private Map<String, Fragment> fragmentCache = new HashMap<>();
    /**
     * Simple class names with the top page first; each name is a key into fragmentCache.
     */
    private LinkedList<String> fragmentStack = new LinkedList<>();
    /**
     * The last fragment passed to replace; getOrCreateFragment compares against it to skip
     * navigating to the page already shown.
     */
    private Fragment currentFragment;

    private FragmentManager fragmentManager;

    public PageManager(FragmentActivity activity, int fragmentContainerId) {
        containerId = fragmentContainerId;
        fragmentManager = activity.getSupportFragmentManager();
    }

    /** Shows the pages as children of a fragment, in a container of its own view. */
    public PageManager(Fragment parent, int fragmentContainerId) {
        containerId = fragmentContainerId;
        fragmentManager = parent.getChildFragmentManager();
    }

    /**
     * @param type 0：替换栈顶；1：移至栈顶；其他：不改变栈
     */
    private void addFragmentToStack(@NonNull Fragment targetFragment, int type) {
        Log.d("PageManager", "addFragmentToStack: " + targetFragment.getClass().getSimpleName());

        // Null only after reset. The stack is then left as it is, and nothing is shown.
        if (fragmentManager == null) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Example: with stack [B, A], pushing C with type 0 gives [C, A], while type 1 gives [C,
        // B, A]. With stack [B, A, C], pushing A with type 1 moves it to the top: [A, B, C].
        switch (type) {
            case 0:
                if (fragmentStack.size() > 0) {
                    fragmentStack.removeFirst();
                }
                fragmentStack.addFirst(targetFragment.getClass().getSimpleName());
                break;
            case 1:
                for (int i = 0; i < fragmentStack.size(); i++) {
                    if (fragmentStack.get(i).equals(targetFragment.getClass().getSimpleName())) {
                        fragmentStack.remove(i);
                        break;
                    }
                }
                fragmentStack.addFirst(targetFragment.getClass().getSimpleName());
                break;
        }

        // A failed commit, such as one made after the state was saved, is only printed, and
        // currentFragment and the stack still change.
        try {
            transaction.replace(containerId, targetFragment)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        currentFragment = targetFragment;
    }

    private Fragment getOrCreateFragment(Class<? extends Fragment> targetClazz) {
        String simpleName = targetClazz.getSimpleName();

        // Returns null when the target class is already shown, and navigateTo then returns without
        // applying its bundle.
        if (currentFragment != null) {
            if (currentFragment.getClass().getSimpleName().equals(simpleName)) {
                Log.d("PageManager", "targetFragmetn is same as CurrentFragmetn: " + simpleName);
                return null;
            }
        }

        Log.i("PageManager", "getFragment(Class<? extends Fragment> targetClazz): " + simpleName);

        Fragment mInstance;
        // The key is the simple name, so two classes with the same simple name in different
        // packages share one cached instance.
        if (fragmentCache.containsKey(simpleName)) {
            mInstance = fragmentCache.get(simpleName);
        } else {
            try {
                // Needs a public no-argument constructor; any failure here is rethrown as a
                // RuntimeException.
                Constructor<? extends Fragment> constructor = targetClazz.getConstructor();
                mInstance = constructor.newInstance();
                fragmentCache.put(simpleName, mInstance);
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException("constructor new mInstance error");
            }
        }

        return mInstance;
    }

    /**
     * @param activity BaseActivity
     * @return PageManager
     */
    public static PageManager fromActivity(BaseActivity activity) {
        if (activity == null) {
            throw new RuntimeException("BaseActivity object is null");
        }
        // Each BaseActivity supplies its own manager, so pages from different activities never
        // share a stack.
        return activity.getPageManager();
    }

    public void reset() {
        if (fragmentStack != null) {
            fragmentStack.clear();
        }
        if (fragmentCache != null) {
            fragmentCache.clear();
        }
        currentFragment = null;
        // After this the instance cannot show pages again, because the FragmentManager is gone.
        fragmentManager = null;
    }

    /**
     * 清空页面状态并关闭Activity
     *
     * @param activity Activity 要关闭的Activity
     */
    public void closeActivity(Activity activity) {
        if (activity != null) {
            reset();
            activity.finish();
        }
    }

    /**
     * 查找缓存的Fragment，不存在时返回null
     *
     * @param targetFragmentName String
     * @return Fragment
     */

    public Fragment findFragment(@NonNull String targetFragmentName) {
        if (StringUtils.isBlank(targetFragmentName)) {
            return null;
        }

        // The name must be a simple class name, the same key that getOrCreateFragment uses.
        if (fragmentCache.containsKey(targetFragmentName)) {
            return fragmentCache.get(targetFragmentName);
        }

        return null;
    }

    /**
     * 后退
     *
     * @return boolean 在已有栈内容的情况下是否可以退出
     */
    public boolean goBack(Bundle bundle) {
        // Needs at least two entries, so the last remaining page is never popped. A stack with
        // zero or one entry returns false without changes.
        if (fragmentStack.size() > 1) {
            fragmentStack.removeFirst();

            String first = fragmentStack.getFirst();
            Fragment targetFragment = fragmentCache.get(first);

            if (targetFragment != null) {
                //这里的设置参数，要叠加上一次的参数，不能覆盖
                if (bundle != null) {
                    // A non-null bundle is merged into the existing arguments, while a null bundle
                    // clears them, so the page shown again starts with no leftover arguments.
                    if (targetFragment.getArguments() != null) {
                        targetFragment.getArguments().putAll(bundle);
                    } else {
                        targetFragment.setArguments(bundle);
                    }
                } else {
                    if (targetFragment.getArguments() != null) {
                        targetFragment.getArguments().clear();
                    }
                }

                try {
                    fragmentManager.beginTransaction()
                            .replace(containerId, targetFragment)
                            .commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                currentFragment = targetFragment;

                LogUtils.debug("PageManager", "========================================================================================");
                for (String aFragmentStack : fragmentStack) {
                    LogUtils.debug("PageManager", "Stack: " + aFragmentStack);
                }

                return true;
            } else {
                Log.e("PageManager", "go back_icon targetFragment is failed, because it is null");
                // By this point the top name has already been removed from the stack.
                return false;
            }
        }
        return false;
    }

    /**
     * 网页跳转是向上层堆栈push，后退的时候返回前一个界面
     *
     * @param targetClazz Class<? extends Fragment>
     * @param bundle      Bundle
     * @param behavior    int 0：替换栈顶；1：移至栈顶；2：设置参数后移至栈顶；3：设置参数后替换栈顶
     */
    public void navigateTo(@NonNull Class<? extends Fragment> targetClazz, Bundle bundle, int behavior) {
        Fragment targetFragment = getOrCreateFragment(targetClazz);

        if (targetFragment == null) {
            return;
        }

        //这里的设置参数，要叠加上一次的参数，不能覆盖
        if (bundle != null) {
            if (targetFragment.getArguments() != null) {
                targetFragment.getArguments().putAll(bundle);
            } else {
                targetFragment.setArguments(bundle);
            }
        }

        // A behavior outside 0 to 3 merges the arguments but leaves the stack and the screen
        // unchanged.
        switch (behavior) {
            case 0:
                addFragmentToStack(targetFragment, 0);
                break;
            case 1:
                addFragmentToStack(targetFragment, 1);
                break;
            case 2:
                if (bundle != null) {
                    // Behaviors 2 and 3 then replace the merged arguments with this bundle alone,
                    // so keys from earlier visits are dropped.
                    targetFragment.setArguments(bundle);
                }
                addFragmentToStack(targetFragment, 1);
                break;
            case 3:
                if (bundle != null) {
                    targetFragment.setArguments(bundle);
                }
                addFragmentToStack(targetFragment, 0);
                break;
        }
    }

}
