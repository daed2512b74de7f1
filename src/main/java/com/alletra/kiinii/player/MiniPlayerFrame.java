/*
 * Hosts a small inline video player. Each constructor inflates a layout holding an IjkVideoView,
 * binds it, loads the ijk native libraries and attaches a media controller whose callbacks handle
 * full-screen requests, play permission, and quality and speed changes. setVideo must run before
 * any quality switch, because the quality listener reads the stored video. While the video plays,
 * a handler posts the position in seconds to the event bus once a second, and seek requests arrive
 * from the bus as Section objects. release pauses playback, unregisters from the bus, stops the
 * ticks and frees the player on a separate thread.
 */
package com.alletra.kiinii.player;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.MediaController;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alletra.kiinii.R;
import com.alletra.kiinii.common.model.Section;
import com.alletra.kiinii.common.model.Video;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.personal.dialog.VipDialog;
import com.alletra.kiinii.player.widget.media.AndroidMediaController;
import com.alletra.kiinii.player.widget.media.IjkVideoView;
import com.alletra.kiinii.player.widget.media.PhoneWindowMediaController;

import org.greenrobot.eventbus.Subscribe;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MiniPlayerFrame extends FrameLayout {
    /**
     * Filled by ButterKnife.bind in initPlayer. It is null before that and after the binding is
     * cleared.
     */
    @BindView(R.id.video_view)
    IjkVideoView mVideoView;

    private OnFullScreenListener fullScreenListener;
    /**
     * Set by setActivity and cleared by release. While it is null, full-screen requests are
     * ignored.
     */
    private Activity activity;
    private Video video;
    private AndroidMediaController mediaController;

    public MiniPlayerFrame(@NonNull Context context) {
        super(context);
        initPlayer();
    }

    public MiniPlayerFrame(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPlayer();
    }

    public MiniPlayerFrame(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPlayer();
    }

    private void initPlayer() {
        // Registration lets onEventSeekToStep receive Section events; release unregisters.
        EventBusUtils.register(this);

        LayoutInflater.from(getContext()).inflate(R.layout.mini_video_frame, this);
        // Must follow the inflate, because the binding looks video_view up among the inflated
        // children.
        ButterKnife.bind(this);

        // init player
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        // media controller
        mediaController = new AndroidMediaController(getContext(), false);
        mediaController.setFullScreenListener(new PhoneWindowMediaController.FullScreenListener() {
            @Override
            public void onFullScreenRequested() {
                // The inline player is paused before the full-screen listener is told.
                if (activity == null) return;
                mVideoView.pause();
                if (fullScreenListener != null) {
                    fullScreenListener.onClick();
                }
            }
        });
        mediaController.setPlayListener(new PhoneWindowMediaController.PlayListener() {
        });

        mediaController.setCanPlayCallback(new PhoneWindowMediaController.PlayCallback() {
            @Override
            public boolean canPlay() {
                // The VIP check runs first, so a signed-out user who is also not VIP sees the VIP
                // dialog, not the login screen. Returning false blocks playback.
                if (!SessionManager.isVip()) {
                    new VipDialog(getContext()).show();
                    return false;
                } else if (!SessionManager.isLoggedIn()) {
                    ActivityRouter.openLoginByLoginType(getContext(), true);
                    return false;
                } else {
                    return true;
                }
            }
        });

        mediaController.setOnQualityChangeListener(new PhoneWindowMediaController.QualityChangeListener() {
            @Override
            public void onQualityChanged(PhoneWindowMediaController.Quality quality, int currentPosition) {
                // Loads the source URI for the chosen quality from the stored video, then
                // re-applies the controller's reported position through seekToPosition. An
                // unmatched quality keeps the current source but still seeks.
                switch (quality) {
                    case SD:
                        mVideoView.setVideoURI(Uri.parse(video.getSdMp4Addr()));
                        break;
                    case HD:
                        mVideoView.setVideoURI(Uri.parse(video.getHdMp4Addr()));
                        break;
                    case SHD:
                        mVideoView.setVideoURI(Uri.parse(video.getShdMp4Addr()));
                        break;
                    default:
                        break;
                }
                seekToPosition(currentPosition);
            }
        });

        mediaController.setOnSpeedChangeListener(new PhoneWindowMediaController.SpeedChangeListener() {
            @Override
            public void onSpeedChanged(float speed) {
                mVideoView.setSpeed(speed);
            }
        });

        mVideoView.setMediaController(mediaController);
        // When playback ends, the controller shows the cover again; seekToPosition hides it.
        mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                mediaController.showCover();
            }
        });
    }

    public void setVideo(Video video) {
        this.video = video;

        // HD is the starting source.
        mVideoView.setVideoURI(Uri.parse(video.getHdMp4Addr()));
        if (mediaController != null) {
            mediaController.setCover(video.getCover_addr());
        }
    }

    /**
     * Starts the view and sends the first position tick to the handler.
     */
    private void startPlayback(String address) {
        mVideoView.start();

        handler.sendEmptyMessage(1);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this view, so the
     * ticks run on that thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                MediaController.MediaPlayerControl player = mediaController.getPlayer();
                if (player != null && player.isPlaying()) {
                    // Milliseconds become whole seconds; for example, 65400 ms is posted as 65.
                    playbackPosition.setPosition(player.getCurrentPosition() / 1000);
                    EventBusUtils.post(playbackPosition);
                }
                // Reschedules itself every second whether or not a position was posted, until
                // release removes message 1.
                sendMessageDelayed(obtainMessage(1), 1000);
            }
        }
    };

    /**
     * One instance is updated and posted again on each tick, so subscribers receive the same
     * object every time.
     */
    private PlaybackPosition playbackPosition = new PlaybackPosition();

    public void release(){
        mVideoView.pause();
        // Clearing the activity makes later full-screen requests do nothing.
        activity = null;
        handler.removeMessages(1);
        EventBusUtils.unregister(this);

        // The player is released on a new thread after the pause, so that work stays off the
        // calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mVideoView.release(true);
            }
        }).start();
    }

    public void pausePlayback(){
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        }
    }

    @Subscribe
    public void onEventSeekToStep(Section section) {
        // Section start positions are in seconds and seekTo takes milliseconds, so a startpos of
        // 75 seeks to 75000.
        if (section == null) return;
        seekToPosition((section.getStartpos() * 1000));
        mediaController.hide();
    }

    /**
     * Hides the cover before seeking. If the video is already playing, startPlayback starts the
     * view again and sends another position tick.
     */
    public void seekToPosition(int position){
        if (mediaController != null) {
            mediaController.hideCover();
        }

        mVideoView.seekTo(position);

        if (mVideoView.isPlaying()) {
            startPlayback("");
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setFullScreenListener(OnFullScreenListener fullScreenListener) {
        this.fullScreenListener = fullScreenListener;
    }

    /**
     * Implemented by the owner to react when the controller requests full screen.
     */
    public interface OnFullScreenListener {
        void onClick();
    }

    /**
     * Event carrying the playback position in whole seconds, posted by the handler.
     */
    public static class PlaybackPosition {
        int position;

        public int getPosition() {
            return position;
        }

        public PlaybackPosition setPosition(int position) {
            this.position = position;
            return this;
        }
    }
}
