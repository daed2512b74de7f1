package com.alletra.kiinii.player.widget.media;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Video view over an IjkMediaPlayer: a SurfaceView to draw on, the player, and the controls
 * laid over it. start and seekTo given before the video is prepared take effect once it is.
 */
public class IjkVideoView extends FrameLayout implements MediaController.MediaPlayerControl {
    private static final String TAG = "IjkVideoView";

    private Uri uri;
    private IjkMediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private MediaControl mediaController;
    private IMediaPlayer.OnCompletionListener completionListener;
    private boolean prepared;
    private boolean startWhenPrepared;
    private int seekWhenPrepared;
    private int bufferPercentage;
    private float speed = 1.0f;

    public IjkVideoView(Context context) {
        super(context);
        initVideoView();
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView();
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView();
    }

    private void initVideoView() {
        SurfaceView surfaceView = new SurfaceView(getContext());
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceHolder = null;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    private void openVideo() {
        if (uri == null) {
            return;
        }
        // A new source replaces the old player, but a pending start is kept.
        release(false);
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                prepared = true;
                mediaPlayer.setSpeed(speed);
                if (mediaController != null) {
                    mediaController.setEnabled(true);
                    // The time and the length read 00:00 until the video knows its duration.
                    mediaController.syncProgress();
                }
                if (seekWhenPrepared != 0) {
                    seekTo(seekWhenPrepared);
                }
                if (startWhenPrepared) {
                    start();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                startWhenPrepared = false;
                if (completionListener != null) {
                    completionListener.onCompletion(mp);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                Log.w(TAG, "error " + what + "," + extra);
                prepared = false;
                startWhenPrepared = false;
                return true;
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                bufferPercentage = percent;
            }
        });
        bufferPercentage = 0;
        try {
            mediaPlayer.setDataSource(getContext(), uri);
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            Log.w(TAG, "Unable to open content: " + uri, e);
            startWhenPrepared = false;
        }
        if (mediaController != null) {
            mediaController.setEnabled(false);
        }
    }

    public void setMediaController(MediaControl controller) {
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        if (mediaController != null) {
            mediaController.setMediaPlayer(this);
            // The controls are laid over the video inside this view.
            mediaController.setAnchorView(this);
            mediaController.setEnabled(prepared);
            // Before the first tap the cover and the play button show, as after the video ends.
            mediaController.showCover();
        }
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (mediaPlayer != null && prepared) {
            mediaPlayer.setSpeed(speed);
        }
    }

    /**
     * Releases the player. With clearTargetState a start asked for before preparation is dropped.
     */
    public void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        if (clearTargetState) {
            startWhenPrepared = false;
        }
    }

    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        startWhenPrepared = false;
    }

    /**
     * Playing on behind another screen needs a player service that this app does not have.
     */
    public boolean isBackgroundPlayEnabled() {
        return false;
    }

    /**
     * Keeps the player going without its controls while the screen is away.
     */
    public void enterBackground() {
        if (mediaController != null) {
            mediaController.hide();
        }
    }

    /**
     * Ends what enterBackground kept playing.
     */
    public void stopBackgroundPlay() {
        release(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mediaController != null) {
            if (mediaController.isShowing()) {
                mediaController.hide();
            } else {
                mediaController.show();
            }
        }
        return true;
    }

    @Override
    public void start() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
        }
        startWhenPrepared = true;
    }

    @Override
    public void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        startWhenPrepared = false;
    }

    @Override
    public int getDuration() {
        return mediaPlayer != null && prepared ? (int) mediaPlayer.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer != null && prepared ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int msec) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return mediaPlayer != null ? bufferPercentage : 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }
}
