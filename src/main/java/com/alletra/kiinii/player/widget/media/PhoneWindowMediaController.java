/*
 * Shows an on-screen control bar for a MediaController.MediaPlayerControl: a play/pause image, a
 * seek bar on a 0–1000 scale, current and total time labels, a cover image, and popups for
 * choosing quality and playback speed. setAnchorView must be called before the controls are used,
 * because it inflates the layout and initViews looks up every child; showForTimeout then adds that
 * layout to the anchor. A Handler drives visibility and refresh: message 1 hides the bar after a
 * timeout, and message 2 refreshes progress about once per second while playing. Play gating, full
 * screen, quality and speed choices go out through listener interfaces set by the caller.
 */
package com.alletra.kiinii.player.widget.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alletra.kiinii.R;
import com.alletra.kiinii.common.util.DensityUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Formatter;
import java.util.Locale;

public class PhoneWindowMediaController extends FrameLayout {
    /**
     * Shared buffer that formatter writes into; formatTime clears it before each use. Both fields
     * are created in initViews, so they stay null until the layout is inflated.
     */
    StringBuilder formatBuilder;
    Formatter formatter;

    /**
     * Values reported to QualityChangeListener; in initViews SHD is tied to quality_chaoqing, HD
     * to quality_gaoqing and SD to quality_biaoqing.
     */
    public enum Quality {
        HD, SHD, SD
    }

    /**
     * Checked before play/pause, full screen and the quality popup; a false result makes those
     * taps do nothing, and with no callback set the actions go ahead.
     */
    public interface PlayCallback {
        boolean canPlay();
    }

    public interface PlayListener {

    }

    private final Context context;
    /**
     * Message 1 hides the bar; message 2 refreshes progress and reschedules itself. The
     * no-argument Handler is bound to the looper of the thread that builds this view.
     */
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int pos;
            switch (msg.what) {
                // Posted with a delay by showForTimeout and startPlayback; showForTimeout removes
                // the pending one before posting a new one.
                case 1:
                    hide();
                    break;
                case 2:
                    pos = updateProgress();
                    // The loop continues only while no drag is in progress, the bar is shown and
                    // the player is playing; otherwise it stops until showForTimeout or
                    // onStopTrackingTouch posts a new message 2.
                    if (!tracking && showing && player.isPlaying()) {
                        msg = obtainMessage(2);
                        // Aligns the next tick with the next whole second of playback: at position
                        // 12,345 ms, pos % 1000 is 345, so the next update comes in 655 ms, near
                        // 13,000 ms.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    };
    /**
     * Seeks the player while the user drags, and pauses the refresh loop and auto-hide for the
     * length of the drag.
     */
    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(final SeekBar sb, final int progress, final boolean fromuser) {
            // Changes made by updateProgress's setProgress arrive with fromuser false and must not
            // seek, or each refresh would seek the player.
            if (!fromuser)
                return;

            // Maps the 0–1000 scale onto the duration in long arithmetic; for a 600,000 ms track,
            // progress 250 gives 150,000 ms.
            long newposition = (player.getDuration() * (long) progress) / 1000L;
            player.seekTo((int) newposition);
            if (currentTimeText != null)
                currentTimeText.setText(formatTime((int) newposition));
        }

        @Override
        public void onStartTrackingTouch(final SeekBar sb) {
            // An hour-long timeout keeps the bar up while the finger is down; onStopTrackingTouch
            // restores the usual 4 s.
            showForTimeout(60 * 60 * 1000);
            tracking = true;
            // Stops the refresh loop so it cannot move the thumb under the finger; updateProgress
            // also returns early while tracking is set.
            messageHandler.removeMessages(2);
        }

        @Override
        public void onStopTrackingTouch(final SeekBar sb) {
            // Tracking must be cleared before updateProgress, which otherwise returns without
            // refreshing.
            tracking = false;
            updateProgress();
            updatePlayPauseIcon();
            showForTimeout(4000);
            // Restarts the refresh loop that onStartTrackingTouch removed.
            messageHandler.sendEmptyMessage(2);
        }
    };
    /**
     * Set through setMediaPlayer; the seek listener, updatePlayPauseIcon and the refresh loop call
     * it directly, so it has to be set before the bar is shown or played.
     */
    private MediaController.MediaPlayerControl player;
    /**
     * Quality popup, built anew on each tap of the quality container; hide dismisses it and clears
     * the reference.
     */
    private PopupWindow popupWindow;
    private PopupWindow speedPopup;
    private Window window;
    /**
     * controllerView is the inflated media_controller layout that showForTimeout adds to
     * anchorView.
     */
    private View decorView, controllerView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    /**
     * showing is true from showForTimeout (or resetControls) until hide; tracking is true only
     * while the seek bar is being dragged.
     */
    private boolean showing, tracking;
    /**
     * Toggles playback only when no PlayCallback is set or it allows playing.
     */
    private final OnClickListener playPauseListener = new OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (playCallback != null) {
                if (playCallback.canPlay()) {
                    togglePlayback();
                }
            } else {
                togglePlayback();
            }
        }
    };

    /**
     * The ViewGroup that controllerView is added to; while it is null, showForTimeout and hide do
     * nothing.
     */
    private ViewGroup anchorView, qualityContainer, speedContainer;
    private SimpleDraweeView coverView;
    private TextView durationText, currentTimeText, qualityText, speedText;
    private ImageView pauseView;
    private ProgressBar progressBar;
    private View fullScreenButton;
    private ImageButton nextButton, rewindButton, fastForwardButton, previousButton;
    private View.OnClickListener nextListener, previousListener;
    private PlayCallback playCallback;
    private FullScreenListener fullScreenListener;
    private QualityChangeListener qualityListener;
    private SpeedChangeListener speedListener;

    public PhoneWindowMediaController(final Context context) {
        this(context, true);
    }

    /**
     * Only the layout params and the reflective window are prepared here; the controller layout is
     * inflated later by setAnchorView.
     */
    public PhoneWindowMediaController(final Context context, final boolean showCloseButton) {
        super(context);

        this.context = context;
        initLayoutParams();
        initWindow();
    }

    /**
     * Only disables views, never enables them; setEnabled enables first and then calls this so
     * that actions the player cannot do stay off. IncompatibleClassChangeError is caught so a
     * player class lacking these methods at run time leaves the views as they are.
     */
    private void updateEnabledStates() {
        try {
            if (pauseView != null && !player.canPause())
                pauseView.setEnabled(false);
            if (rewindButton != null && !player.canSeekBackward())
                rewindButton.setEnabled(false);
            if (fastForwardButton != null && !player.canSeekForward())
                fastForwardButton.setEnabled(false);
            // The seek bar is turned off only when neither backward nor forward seeking is
            // possible.
            if (progressBar != null && !player.canSeekBackward() && !player.canSeekForward())
                progressBar.setEnabled(false);
        } catch (IncompatibleClassChangeError ex) {
        }
    }

    /**
     * Pausing passes a timeout of 0, which posts no new hide message but leaves any hide already
     * queued in place.
     */
    private void togglePlayback() {
        if (player != null && player.isPlaying()) {
            player.pause();
            showForTimeout(0);
        } else {
            // Starting hides the cover and the central pause image and keeps the bar up for 4 s.
            hideCover();
            if (player != null)
                player.start();
            showForTimeout(4000);
            pauseView.setVisibility(GONE);
        }
        updatePlayPauseIcon();
    }

    /**
     * Hides the children but leaves controllerView attached to the anchor, so showControls can
     * bring them back without re-adding it.
     */
    private void hideControls() {
        progressBar.setVisibility(GONE);
        durationText.setVisibility(GONE);
        currentTimeText.setVisibility(GONE);
        pauseView.setVisibility(GONE);

        qualityContainer.setVisibility(GONE);
        speedContainer.setVisibility(GONE);
        fullScreenButton.setVisibility(GONE);
    }


    /**
     * Looks up and wires the layout's children; the layout must contain enter_full_screen,
     * quality_container and speedContainer, which are used without null checks.
     */
    @SuppressLint("WrongViewCast")
    private void initViews(final View root) {
        coverView = root.findViewById(R.id.video_cover);

        // Swallow clicks on the progress area
        root.findViewById(R.id.progress_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

            }
        });

        pauseView = (ImageView) root.findViewById(R.id.pause);
        if (pauseView != null) {
            // Gives the play/pause image focus so key input lands on it first.
            pauseView.requestFocus();
            pauseView.setOnClickListener(playPauseListener);
        }

        progressBar = (ProgressBar) root.findViewById(R.id.mediacontroller_progress);
        if (progressBar != null) {
            if (progressBar instanceof SeekBar) {
                SeekBar seeker = (SeekBar) progressBar;
                seeker.setOnSeekBarChangeListener(seekBarListener);
            }
            // A max of 1000 makes progress per-mille; updateProgress and onProgressChanged both
            // rely on this scale.
            progressBar.setMax(1000);
        }

        fullScreenButton = root.findViewById(R.id.enter_full_screen);
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (playCallback != null && !playCallback.canPlay()) {
                    return;
                }
                if (fullScreenListener != null)
                    fullScreenListener.onFullScreenRequested();
            }
        });

        qualityText = (TextView) root.findViewById(R.id.quality);
        qualityContainer = (ViewGroup) root.findViewById(R.id.quality_container);
        qualityContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (playCallback != null && !playCallback.canPlay())
                    return;
                // Restarts the 4 s hide timer; because hide dismisses popupWindow, the popup
                // closes with the bar unless another show happens first.
                show();

                View popupView = LayoutInflater.from(getContext()).inflate(R.layout.quality_pop_list, (ViewGroup) root, false);
                // Fixed 56×94 dp size; the same size is used for the speed popup.
                popupWindow = new PopupWindow(popupView, DensityUtil.dp2px(getContext(), 56), DensityUtil.dp2px(getContext(), 94), true);
                popupWindow.setOutsideTouchable(true);
                popupView.measure(0, 0);
                // The x offset is half the gap between container and popup widths, and the
                // negative y offset of popup height plus container height lifts the popup above
                // the container; for a 120 px container and an 84 px popup, x is 18.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    popupWindow.showAsDropDown(qualityContainer, (qualityContainer.getWidth() - DensityUtil.dp2px(getContext(), 56)) / 2, -(popupWindow.getHeight() + qualityContainer.getHeight()), Gravity.CENTER_HORIZONTAL);
                else
                    popupWindow.showAtLocation(qualityContainer, Gravity.CENTER, (int) qualityContainer.getX(), (int) (qualityContainer.getY() - popupWindow.getHeight() - qualityContainer.getHeight()));

                popupView.findViewById(R.id.quality_chaoqing).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the playback position at the moment of selection along with the
                        // chosen quality.
                        if (qualityListener != null) {
                            qualityListener.onQualityChanged(Quality.SHD, player.getCurrentPosition());
                        }
                        // The label is copied from the tapped item, so the item views must be
                        // TextViews and their text decides what qualityText shows.
                        TextView qualityItem = (TextView) v;
                        qualityText.setText(qualityItem.getText());
                        popupWindow.dismiss();
                    }
                });
                popupView.findViewById(R.id.quality_gaoqing).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (qualityListener != null) {
                            qualityListener.onQualityChanged(Quality.HD, player.getCurrentPosition());
                        }
                        TextView qualityItem = (TextView) v;
                        qualityText.setText(qualityItem.getText());
                        popupWindow.dismiss();
                    }
                });
                popupView.findViewById(R.id.quality_biaoqing).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (qualityListener != null) {
                            qualityListener.onQualityChanged(Quality.SD, player.getCurrentPosition());
                        }
                        TextView qualityItem = (TextView) v;
                        qualityText.setText(qualityItem.getText());
                        popupWindow.dismiss();
                    }
                });
            }
        });
        speedText = root.findViewById(R.id.speedTv);
        speedContainer = (ViewGroup) root.findViewById(R.id.speedContainer);
        speedContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Unlike the quality container, this does not consult playCallback before opening.
                show();
                showSpeedPopup();
            }
        });

        durationText = (TextView) root.findViewById(R.id.time);
        currentTimeText = (TextView) root.findViewById(R.id.time_current);

        formatBuilder = new StringBuilder();
        // Times are formatted with the device's default locale.
        formatter = new Formatter(formatBuilder, Locale.getDefault());

        updateButtonListeners();
    }

    /**
     * If reflection in createPhoneWindow failed, window is null and only the focus setup below
     * runs.
     */
    private void initWindow() {
        createPhoneWindow(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (window != null) {
            window.setWindowManager(windowManager, null, null);
            // requestFeature must come before getDecorView on the next line, which creates the
            // decor.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            decorView = window.getDecorView();
            decorView.setBackgroundColor(getResources().getColor(R.color.red));
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        requestFocus();
    }

    /**
     * Describes a top-left, content-height, translucent application panel; NOT_TOUCH_MODAL lets
     * touches outside it go to windows behind, and SPLIT_TOUCH allows touches to be split across
     * windows.
     */
    private void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();

        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.x = 0;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_SPLIT_TOUCH
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.token = null;
        layoutParams.windowAnimations = 0;
    }

    /**
     * Each button is enabled only when it has a listener.
     */
    private void updateButtonListeners() {
        if (previousButton != null) {
            previousButton.setOnClickListener(previousListener);
            previousButton.setEnabled(previousListener != null);
        }
        if (nextButton != null) {
            nextButton.setOnClickListener(nextListener);
            nextButton.setEnabled(nextListener != null);
        }
    }

    /**
     * Returns the position in ms, or 0 with no player or during a drag. With position 90,000 and
     * duration 360,000 the bar gets 250; with duration 0 or less the bar is left as it was, while
     * the labels still update.
     */
    private int updateProgress() {
        if (player == null || tracking)
            return 0;

        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        if (progressBar != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                progressBar.setProgress((int) pos);
            }
        }

        if (durationText != null)
            durationText.setText(formatTime(duration));
        if (currentTimeText != null)
            currentTimeText.setText(formatTime(position));

        return position;
    }


    public interface FullScreenListener {
        void onFullScreenRequested();
    }

    public interface QualityChangeListener {
        void onQualityChanged(Quality quality, int position);
    }

    public interface SpeedChangeListener {
        void onSpeedChanged(float speed);
    }

    /**
     * Reverses hideControls; the views must exist, so this runs only after inflation.
     */
    private void showControls() {
        progressBar.setVisibility(VISIBLE);
        durationText.setVisibility(VISIBLE);
        currentTimeText.setVisibility(VISIBLE);
        pauseView.setVisibility(VISIBLE);

        qualityContainer.setVisibility(VISIBLE);
        speedContainer.setVisibility(VISIBLE);
        fullScreenButton.setVisibility(VISIBLE);
    }

    /**
     * Without a speed listener no popup appears, and the container tap only resets the hide timer.
     * The inflate parent only supplies layout params; the view is not attached to controllerView.
     */
    private void showSpeedPopup() {
        if (speedListener == null) {
            return;
        }
        int width = DensityUtil.dp2px(getContext(), 56);
        int height = DensityUtil.dp2px(getContext(), 94);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.speed_pop_list, (ViewGroup) controllerView, false);
        speedPopup = new PopupWindow(view, width, height, true);
        speedPopup.setOutsideTouchable(true);
        view.measure(0, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            speedPopup.showAsDropDown(speedContainer, (speedContainer.getWidth() - width) / 2, -(speedPopup.getHeight() + speedContainer.getHeight()), Gravity.CENTER_HORIZONTAL);
        else
            speedPopup.showAtLocation(speedContainer, Gravity.CENTER, (int) speedContainer.getX(), (int) (speedContainer.getY() - speedPopup.getHeight() - speedContainer.getHeight()));

        view.findViewById(R.id.quality_2x).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label comes from the format_speed string resource filled with the float
                // rate, using the default locale.
                speedText.setText(String.format(getContext().getString(R.string.format_speed), 2.0f));
                speedListener.onSpeedChanged(2.0f);
                speedPopup.dismiss();
            }
        });
        view.findViewById(R.id.quality_1_5x).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                speedText.setText(String.format(getContext().getString(R.string.format_speed), 1.5f));
                speedListener.onSpeedChanged(1.5f);
                speedPopup.dismiss();
            }
        });
        view.findViewById(R.id.quality_1x).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                speedText.setText(String.format(getContext().getString(R.string.format_speed), 1.0f));
                speedListener.onSpeedChanged(1.0f);
                speedPopup.dismiss();
            }
        });
    }

    /**
     * 3,725,000 ms gives totalSeconds 3725, hours 1, minutes 2, seconds 5, so "1:02:05"; 65,000 ms
     * has no hours and gives "01:05".
     */
    private String formatTime(final int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // The formatter appends to formatBuilder, so it is cleared first or earlier times would
        // stay in front.
        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Does nothing before inflation; shows the pause icon while playing and the play icon
     * otherwise.
     */
    private void updatePlayPauseIcon() {
        if (controllerView == null || pauseView == null) {
            return;
        }
        if (player.isPlaying()) {
            pauseView.setImageResource(R.mipmap.pause);
        } else {
            pauseView.setImageResource(R.mipmap.play);
        }
    }

    /**
     * Loads the platform PhoneWindow class by reflection, whose package name differs from API
     * level M onward. Any failure prints the stack trace and leaves window null.
     */
    private void createPhoneWindow(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        try {
            Class policyClazz;
            if (sdkInt >= Build.VERSION_CODES.M)
                policyClazz = Class.forName("com.android.internal.policy.PhoneWindow");
            else
                policyClazz = Class.forName("com.android.internal.policy.impl.PhoneWindow");
            Constructor<Window> constructor = policyClazz.getDeclaredConstructor(Context.class);
            window = constructor.newInstance(context);
            return;
        } catch (ClassNotFoundException err) {
            err.printStackTrace();
        } catch (NoSuchMethodException err) {
            err.printStackTrace();
        } catch (IllegalAccessException err) {
            err.printStackTrace();
        } catch (InstantiationException err) {
            err.printStackTrace();
        } catch (InvocationTargetException err) {
            err.printStackTrace();
        }
    }

    /**
     * coverView is set in initViews, so this needs the layout inflated first.
     */
    public void hideCover() {
        if (coverView.getVisibility() != GONE)
            coverView.setVisibility(GONE);
    }

    /**
     * The layout is inflated with this view as parent for its layout params but not attached;
     * showForTimeout attaches it to anchorView.
     */
    protected View inflateControllerView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        controllerView = inflater.inflate(R.layout.media_controller, this, false);
        initViews(controllerView);
        return controllerView;
    }

    /**
     * Also keeps the bar up with no practical timeout, since showPermanently posts the hide at
     * Integer.MAX_VALUE ms.
     */
    public void showCover() {
        if (coverView.getVisibility() != VISIBLE)
            coverView.setVisibility(VISIBLE);
        showPermanently();
    }

    /**
     * Schedules a hide in 4 s without showing the bar or starting the refresh loop.
     */
    public void startPlayback() {
        player.start();
        pauseView.setVisibility(GONE);
        messageHandler.sendEmptyMessageDelayed(1, 4000);
    }

    /**
     * Does nothing without an anchor or when already hidden.
     */
    public void hide() {

        if (anchorView == null)
            return;
        // Popups are dismissed and the refresh loop stopped before the children are hidden;
        // controllerView stays in the anchor. If removal throws IllegalArgumentException, showing
        // is still cleared.
        if (showing) {
            try {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                if (speedPopup != null) {
                    speedPopup.dismiss();
                    speedPopup = null;
                }
                messageHandler.removeMessages(2);
                hideControls();
            } catch (IllegalArgumentException ex) {
                Log.w("MediaController", "already removed");
            }
            showing = false;
        }
    }

    public void showPermanently() {
        // A delay of Integer.MAX_VALUE ms is about 24.8 days, so the bar stays until hide or
        // another show replaces message 1.
        showForTimeout(Integer.MAX_VALUE);
    }

    public void showForTimeout(final int timeoutMillis) {
        // The setup runs only when hidden; the parent check keeps controllerView from being added
        // twice, which ViewGroup.addView rejects.
        if (!showing && anchorView != null) {
            updateProgress();
            if (pauseView != null)
                pauseView.requestFocus();
            updateEnabledStates();
            if (controllerView.getParent() == null)
                anchorView.addView(controllerView);
            showControls();
            showing = true;
        }
        // The icon update and a refresh message happen on each call, including when the bar is
        // already shown.
        updatePlayPauseIcon();
        messageHandler.sendEmptyMessage(2);

        // A timeout of 0 leaves any queued hide as it is; any other value replaces it with a new
        // one.
        if (timeoutMillis != 0) {
            messageHandler.removeMessages(1);
            Message message = messageHandler.obtainMessage(1);
            messageHandler.sendMessageDelayed(message, timeoutMillis);
        }
    }

    /**
     * Refreshes the bar once; does nothing with no player or while a drag is in progress.
     */
    public void syncProgress() {
        updateProgress();
    }

    public void setPlayListener(PlayListener playListener) {

    }

    /**
     * 控制状态恢复成刚开始播放的状态
     */
    public void resetControls() {
        // Marks the bar as shown without going through showForTimeout, so controllerView is not
        // attached here and no refresh loop is started.
        showing = true;
        pauseView.setImageResource(R.mipmap.play);
        pauseView.requestFocus();
        progressBar.setVisibility(VISIBLE);
        durationText.setVisibility(VISIBLE);
        currentTimeText.setVisibility(VISIBLE);
        qualityContainer.setVisibility(VISIBLE);
        speedContainer.setVisibility(VISIBLE);
        fullScreenButton.setVisibility(VISIBLE);
        updateProgress();
        // Cancels the pending hide, so the bar stays up until the next show or hide.
        messageHandler.removeMessages(1);

        // If playing, playback is paused and the pause image shown; otherwise the pause image's
        // visibility is flipped.
        if (player != null && player.isPlaying()) {
            player.pause();
            pauseView.setVisibility(VISIBLE);
        } else {
            if (pauseView.getVisibility() == View.VISIBLE) {
                pauseView.setVisibility(View.GONE);
            } else {
                pauseView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Reports this view to accessibility services under the platform MediaController class name.
     */
    @Override
    public CharSequence getAccessibilityClassName() {
        return MediaController.class.getName();
    }

    public MediaController.MediaPlayerControl getPlayer() {
        return player;
    }

    public boolean isShowing() {
        return showing;
    }


    /**
     * initViews runs here only when controllerView has already been inflated.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (controllerView != null) {
            initViews(controllerView);
        }
    }

    /**
     * Returns true for every action, so this view consumes all touches it receives; a finger lift
     * shows the bar for 4 s and a cancel hides it.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                showForTimeout(4000);
                break;
            case MotionEvent.ACTION_CANCEL:
                hide();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Shows the bar but returns false, leaving the trackball event unconsumed.
     */
    @Override
    public boolean onTrackballEvent(final MotionEvent event) {
        showForTimeout(4000);
        return false;
    }

    /**
     * Passing the current anchor again is a no-op; a different one clears this view's children and
     * inflates a new controllerView, replacing every child reference set by initViews.
     */
    public void setAnchorView(final ViewGroup view) {
        if (anchorView != null && anchorView == view)
            return;

        anchorView = view;

        removeAllViews();
        inflateControllerView();
    }

    public void setCanPlayCallback(PlayCallback callback) {
        playCallback = callback;
    }

    /**
     * Needs the layout inflated first; the cover is shown and loaded from the URI string by the
     * drawee view.
     */
    public void setCover(String url) {
        coverView.setVisibility(VISIBLE);
        coverView.setImageURI(url);
    }

    /**
     * Views are set to the requested state first, then updateEnabledStates turns off what the
     * player cannot do; previous and next also need a listener to be enabled.
     */
    @Override
    public void setEnabled(final boolean enabled) {
        if (fastForwardButton != null)
            fastForwardButton.setEnabled(enabled);
        if (rewindButton != null)
            rewindButton.setEnabled(enabled);
        if (previousButton != null)
            previousButton.setEnabled(enabled && previousListener != null);
        if (nextButton != null)
            nextButton.setEnabled(enabled && nextListener != null);
        if (progressBar != null)
            progressBar.setEnabled(enabled);
        updateEnabledStates();
        super.setEnabled(enabled);
    }

    public void setFullScreenListener(FullScreenListener listener) {
        this.fullScreenListener = listener;
    }

    /**
     * The icon refresh does nothing until the layout is inflated.
     */
    public void setMediaPlayer(final MediaController.MediaPlayerControl player) {
        this.player = player;
        updatePlayPauseIcon();
    }

    public void setOnQualityChangeListener(QualityChangeListener listener) {
        this.qualityListener = listener;
    }

    public void setOnSpeedChangeListener(SpeedChangeListener listener) {
        this.speedListener = listener;
    }

    /**
     * Shows the bar with the default 4 s auto-hide.
     */
    public void show() {
        showForTimeout(4000);
    }


}
