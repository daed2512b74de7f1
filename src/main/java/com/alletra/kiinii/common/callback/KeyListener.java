/*
 * Event listener given each key code with its Android KeyEvent, answering with a boolean.
 */
package com.alletra.kiinii.common.callback;

import android.view.KeyEvent;

import com.alletra.kiinii.base.callback.EventListener;

/**
 * 按键事件callback
 *
 */
public interface KeyListener extends EventListener {
	boolean onKey(int keyCode, KeyEvent event);
}
