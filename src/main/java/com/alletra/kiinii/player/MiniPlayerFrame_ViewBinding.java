/*
 * Binds MiniPlayerFrame's video view for ButterKnife and clears it again. The constructor finds
 * video_view in the source view as an IjkVideoView, or fails if it is absent, and unbind sets the
 * field back to null.
 */
package com.alletra.kiinii.player;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alletra.kiinii.R;
import com.alletra.kiinii.player.widget.media.IjkVideoView;

public class MiniPlayerFrame_ViewBinding implements Unbinder {
  private MiniPlayerFrame target;

  @UiThread
  public MiniPlayerFrame_ViewBinding(MiniPlayerFrame target, View source) {
    this.target = target;

    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", IjkVideoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MiniPlayerFrame target = this.target;
    // A second unbind throws, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoView = null;
  }
}
