package com.alletra.kiinii.view.callback;

import com.alletra.kiinii.b.callback.ComponentListener;

/**
 * Extends ComponentListener. Each of the four methods takes a single boolean flag.
 */
public interface NavigationView extends ComponentListener {
    /**
     * 显示顶部导航栏
     */
    void showNavTopBar(boolean show);

    /**
     * 底部按钮导航栏滑动隐藏显示
     */
    void showNavBottomMenuWithAnim(boolean visible);

    /**
     * 允许滑动
     */
    void allowToControl(boolean allow);

    /**
     * 允许与否顶部导航栏隐藏显示带动画
     */
    void showNavTopBarWithAnim(boolean show);
}
