/*
 * An edit text that places image, video and link spans built by HtmlUtils into its text, and can
 * turn the content into an HTML string. Image and video inserts first scale the picture to the
 * screen, then post the actual insert 50 ms later on the view's queue. Link inserts happen at
 * once. Spans go in at the selection start, while extra line breaks are appended at the end of the
 * text.
 */
package com.alletra.kiinii.publish.view.editor;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.alletra.kiinii.R;
import com.alletra.kiinii.common.util.HtmlUtils;
import com.alletra.kiinii.common.util.ImageUtils;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.publish.activity.UploadVideoActivity;

/**
 * 可插入图片及视频的EditText
 */

public class RichEditText extends AppCompatEditText {

    /**
     * touchSlop is the platform's scaled distance, in pixels, that a touch may move before it
     * counts as a drag. touchDownY holds the Y position of the last ACTION_DOWN.
     */
    private int touchSlop;
    private int touchDownY;

    public RichEditText(Context context) {
        super(context);

        initView(context);
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public RichEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    /**
     * Runs from every constructor, so the transparent background, left gravity and slop are set
     * however the view is created.
     */
    private void initView(Context context) {
        setBackgroundResource(R.color.common_transparent);
        setGravity(Gravity.LEFT);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 插入图片
     *
     * @param context context
     * @param path path
     * @param lineBrAfter 插入图片之后是否插入换行
     */
    public void insertImage(Context context, String path, boolean lineBrAfter) {
        // No line break is added before the image.
        insertImageWithLineBreaks(context, path, false, lineBrAfter);
    }

    /**
     * 插入图片
     *
     * @param context context
     * @param path path
     * @param lineBrBefore 插入图片之前是否插入换行
     * @param lineBrAfter 插入图片之后是否插入换行
     */
    public void insertImageWithLineBreaks(final Context context, final String path, final boolean lineBrBefore, final boolean lineBrAfter) {
        final DisplayMetrics metrics = ScreenUtils.getDisplayMetrics(getContext());
        ImageUtils.ImageSize imageSize = ImageUtils.getImageSize(path);
        // Returns without inserting when the image size cannot be read, so no line breaks are
        // appended either.
        if (imageSize == null) {
            return;
        }
        int w = imageSize.width, h = imageSize.height;
        int desW, desH;
        // Images taller than wide get a third of the screen height and keep their aspect ratio;
        // all others, squares included, fill the screen width. On a 1080x1920 screen, a 1000x2000
        // image becomes 320x640 and a 2000x1000 image becomes 1080x540.
        if (h > w) {
            desH = metrics.heightPixels / 3;
            desW = (int) ((desH / (float) h) * w);
        } else {
            desW = metrics.widthPixels;
            desH = (int) ((desW / (float) w) * h);
        }
        final int dw = desW, dh = desH;
        // The insert runs 50 ms later on the view's queue, so the cursor position is read then,
        // not at call time. dw and dh are final copies so the runnable can capture them.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (lineBrBefore) {
                    append("\n");
                }
                SpannableString spanStr = HtmlUtils.createImageSpan(context, path, dw, dh);
                if (spanStr != null) {
                    // A null span from HtmlUtils skips only the image; the requested line breaks
                    // are still appended.
                    getText().insert(getSelectionStart(), spanStr);
                }
                if (lineBrAfter) {
                    append("\n");
                }
            }
        }, 50);
    }


    /**
     * Unlike the image and video inserts, this runs immediately, with no size lookup or delay.
     */
    public void insertLink(Context context, String name, String url, boolean lineBrAfter) {
        SpannableString spanStr = HtmlUtils.createLinkSpan(context, name, url);
        getText().insert(getSelectionStart(), spanStr);
        if (lineBrAfter) {
            append("\n");
        }
    }

    public void appendText(CharSequence text) {
        append(text);
    }
    /**
     * 插入视频
     *
     * @param context context
     * @param info video info
     */
    public void insertVideo(final Context context, final UploadVideoActivity.VideoInfo info) {
        // Sized from the cover image by the same rule as insertImageWithLineBreaks. Returns
        // without change when the cover's size cannot be read.
        final DisplayMetrics metrics = ScreenUtils.getDisplayMetrics(getContext());
        ImageUtils.ImageSize imageSize = ImageUtils.getImageSize(info.getCoverImage());
        if (imageSize == null) {
            return;
        }
        int w = imageSize.width, h = imageSize.height;
        int desW, desH;
        if (h > w) {
            desH = metrics.heightPixels / 3;
            desW = (int) ((desH / (float) h) * w);
        } else {
            desW = metrics.widthPixels;
            desH = (int) ((desW / (float) w) * h);
        }
        final int dw = desW, dh = desH;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // One line break always goes before the video span and two after it. The vid is
                // passed as its decimal string.
                append("\n");
                SpannableString spanStr = HtmlUtils.createVideoSpan(context,
                        Long.toString(info.getVid()), info.getVideoUrl(), info.getCoverImage(), dw, dh);
                if (spanStr != null) {
                    getText().insert(getSelectionStart(), spanStr);
                }
                append("\n\n");
            }
        }, 50);
    }

    /**
     * Text under an image, video or link span is that item's markup and is kept as it is; other
     * characters are HTML-escaped. Every "\n" becomes "<br/>", so "a < b\nc" gives
     * "a &lt; b<br/>c" and empty text gives "".
     */
    public String getHtmlStr() {
        Editable text = getText();
        StringBuilder escaped = new StringBuilder();
        // nextSpanTransition cuts the text at every point where a ReplacementSpan starts or ends.
        // Each run is therefore either wholly under spans or wholly plain, and getSpans on the run
        // decides which.
        for (int start = 0, end; start < text.length(); start = end) {
            end = text.nextSpanTransition(start, text.length(), ReplacementSpan.class);
            String part = text.subSequence(start, end).toString();
            escaped.append(text.getSpans(start, end, ReplacementSpan.class).length > 0 ? part : TextUtils.htmlEncode(part));
        }
        String temps = escaped.toString();
        StringBuilder newStr = new StringBuilder();
        int index;
        // Each pass copies the text before the first remaining newline, adds the tag, and drops
        // that newline. The rest of the text is added after the loop.
        while ((index = temps.indexOf("\n")) != -1) {
            newStr.append(temps.substring(0, index));
            newStr.append("<br/>");
            temps = temps.substring(index + 1, temps.length());
        }
        newStr.append(temps);
        return newStr.toString();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Each new touch records its Y position and turns focus back on before any move checks
            // run.
            case MotionEvent.ACTION_DOWN:
                touchDownY = (int) event.getY();
                setFocusable(true);
                setFocusableInTouchMode(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Once vertical drift from the down point reaches touchSlop, focus is disabled so
                // the drag is not taken as a tap. It is restored by the next ACTION_DOWN or a later
                // move within the slop, not by ACTION_UP.
                int dy = Math.abs(touchDownY - (int) event.getY());
                if (dy >= touchSlop) {
                    setFocusable(false);
                    setFocusableInTouchMode(false);
                } else {
                    setFocusable(true);
                    setFocusableInTouchMode(true);
                }
                break;
        }
        // The event always goes on to the base class, which sees the focus state set above.
        return super.onTouchEvent(event);
    }
}
