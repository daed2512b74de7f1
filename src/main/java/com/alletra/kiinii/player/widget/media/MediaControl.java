package com.alletra.kiinii.player.widget.media;

import android.view.ViewGroup;
import android.widget.MediaController;

/**
 * What IjkVideoView asks of its playback controls.
 */
public interface MediaControl {
    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void setAnchorView(ViewGroup view);

    void setEnabled(boolean enabled);

    void show();

    void hide();

    boolean isShowing();

    void showCover();

    void syncProgress();
}
