/*
 * ComponentListener that receives key events along with their key code and returns a boolean to
 * its caller.
 */
package com.alletra.kiinii.view.callback;

import android.view.KeyEvent;

import com.alletra.kiinii.b.callback.ComponentListener;

public interface KeyListener extends ComponentListener {
    boolean onKeyEvent(int keyCode, KeyEvent event);

}
