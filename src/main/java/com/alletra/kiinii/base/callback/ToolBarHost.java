package com.alletra.kiinii.base.callback;

import com.alletra.kiinii.base.view.BaseToolBar;

/**
 * A screen that owns a toolbar its pages may retitle.
 */
public interface ToolBarHost {

    BaseToolBar getToolBar();
}
