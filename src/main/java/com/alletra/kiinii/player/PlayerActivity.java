/*
 * Full-screen video player screen. `start` packs the video URL, title, type, id and cover image
 * URL into an Intent. `onCreate` reads them back and either closes with a toast when the URL is
 * empty or inflates the layout, binds views and calls `initPlayer`. `initPlayer` wires an
 * `AndroidMediaController` to the `IjkVideoView`, sends its full-screen requests to an orientation
 * toggle and its speed choices to the view, and closes the screen when playback completes. The
 * back and share buttons go through `onClick`, and `onStop` either tears playback down or hands it
 * to background play.
 */
package com.alletra.kiinii.player;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.ShareHelper;
import com.alletra.kiinii.common.util.ToastUtils;
import com.alletra.kiinii.common.view.dialog.ShareDialog;
import com.alletra.kiinii.player.widget.media.AndroidMediaController;
import com.alletra.kiinii.player.widget.media.IjkVideoView;
import com.alletra.kiinii.player.widget.media.PhoneWindowMediaController;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PlayerActivity extends AppCompatActivity {

    /**
     * Filled in by `PlayerActivity_ViewBinding` when `ButterKnife.bind` runs in `onCreate`;
     * `initPlayer` passes it to the controller as its action bar view.
     */
    @BindView(R.id.action_bar)
    FrameLayout mActionBar;
    @BindView(R.id.video_view)
    IjkVideoView mVideoView;
    /**
     * Intent extra keys shared by `start`, which writes them, and `onCreate`, which reads them;
     * both sides must use the same key for each value.
     */
    private static String EXTRA_URL_KEY = "extra";
    private static String EXTRA_TITLE_KEY = "EXTRA_TITLE";
    private static String EXTRA_TYPE_KEY = "EXTRA_TYPE";
    private static String EXTRA_ID_KEY = "EXTRA_ID";
    private static String EXTRA_IMG_KEY = "EXTRA_IMG";

    /**
     * Copied from the launching Intent in `onCreate`; `videoUrl` feeds the player, while `title`,
     * `type`, `videoId` and `imageUrl` are read again only when sharing.
     */
    private String videoUrl;
    private AndroidMediaController mediaController;
    private String title = "";

    private String type;
    private int videoId;
    private String imageUrl;


    /**
     * Needs the bound views and a non-empty `videoUrl`, so `onCreate` calls it only after
     * `ButterKnife.bind` and the URL check. Native libraries are loaded before the controller and
     * player are set up, and the profiling begun here is ended in `onStop`.
     */
    private void initPlayer() {
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        mediaController = new AndroidMediaController(this, false);
        mediaController.setSupportActionBar(mActionBar);
        // Toggles orientation: landscape switches straight to portrait, portrait goes through
        // `enterLandscape`, and any other orientation value does nothing.
        mediaController.setFullScreenListener(new PhoneWindowMediaController.FullScreenListener() {
            @Override
            public void onFullScreenRequested() {

                //点击全屏
                if (PlayerActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    PlayerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (PlayerActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    PlayerActivity.this.enterLandscape();
                }

            }
        });

        mediaController.setOnSpeedChangeListener(new PhoneWindowMediaController.SpeedChangeListener() {
            @Override
            public void onSpeedChanged(float speed) {

                // The speed chosen in the controller is applied to the video view.
                mVideoView.setSpeed(speed);

            }
        });

        mVideoView.setMediaController(mediaController);
        // Reaching the end of the video closes the screen.
        mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                PlayerActivity.this.finish();
            }
        });
        // The URI is set only after the controller and every listener are attached.
        mVideoView.setVideoURI(Uri.parse(videoUrl));
    }


    /**
     * Pauses a playing video around the orientation request and starts it again right after; a
     * video that was already paused stays paused.
     */
    private void enterLandscape() {
        boolean playing = false;
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            playing = true;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        if (playing) {
            mVideoView.start();
        }

    }


    /**
     * `FLAG_ACTIVITY_NEW_TASK` lets a Context that is not an Activity start this screen. `Id`
     * travels as an int extra and is read back with `getInt`.
     */
    public static void start(Context context, String url, String title, String type, int Id, String imageUrl) {
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra(EXTRA_URL_KEY, url);
        intent.putExtra(EXTRA_TITLE_KEY, title);
        intent.putExtra(EXTRA_TYPE_KEY, type);
        intent.putExtra(EXTRA_ID_KEY, Id);
        intent.putExtra(EXTRA_IMG_KEY, imageUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Both buttons arrive here through the binding: back closes the screen, share opens a
     * `ShareDialog` whose item clicks run the share.
     */
    @OnClick({R.id.back, R.id.share})
    void onClick(View view) {
        if (view.getId() == R.id.back) {

            finish();
        } else if (view.getId() == R.id.share) {
            ShareDialog dialog = (ShareDialog) DialogUtils.createShareDialog(this);
            dialog.setClickListener(new SgkItemClickListener() {
                @Override
                public void clickView(View view, int position, int index, Object o) {
                    // map the clicked share item to the share target
                    int target = 1;
                    // Positions not listed keep the default target 1; for example position 29
                    // gives target 8, while position 31 falls through and stays 1.
                    switch (position) {
                        case 30:
                            target = 1;
                            break;
                        case 29:
                            target = 8;
                            break;
                        case 32:
                            target = 3;
                            break;
                        case 35:
                            target = 7;
                            break;
                        case 33:
                            target = 5;
                            break;
                        case 34:
                            target = 6;
                            break;
                        case 36:
                            target = 2;
                            break;
                        default:
                            break;
                    }
                    ShareHelper helper = new ShareHelper(null);
                    // The link is the title formatted into `common_share_template_link`, and
                    // `videoId` is turned into a String, so an id of 42 is passed as "42".
                    String shareLink = String.format(getString(R.string.common_share_template_link), title);
                    helper
                            .share(PlayerActivity.this,
                                    target,
                                    title,
                                    shareLink,
                                    videoId + "",
                                    type,
                                    imageUrl);
                }
            });
            dialog.show();
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoUrl = getIntent().getExtras().getString(EXTRA_URL_KEY);
        title = getIntent().getExtras().getString(EXTRA_TITLE_KEY);
        type = getIntent().getExtras().getString(EXTRA_TYPE_KEY);
        // `getInt` gives 0 when the id extra is absent, so such launches share with id 0.
        videoId = getIntent().getExtras().getInt(EXTRA_ID_KEY);
        imageUrl = getIntent().getExtras().getString(EXTRA_IMG_KEY);
        // An empty or missing URL ends the screen before `setContentView`, so no views are bound
        // and `initPlayer` never runs.
        if (TextUtils.isEmpty(videoUrl)) {
            finish();
            ToastUtils.show(getString(R.string.error_video_cant_play));
            return;
        }
        setContentView(R.layout.activity_player);
        ButterKnife.bind(this);
        initPlayer();

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Without background play the player is stopped and released; otherwise the view is
        // switched into background playing.
        if (!mVideoView.isBackgroundPlayEnabled()) {
            mVideoView.stopPlayback();
            mVideoView.release(true);
            mVideoView.stopBackgroundPlay();
        } else {
            mVideoView.enterBackground();
        }
        // Closes the native profiling opened in `initPlayer`.
        IjkMediaPlayer.native_profileEnd();
    }


}
