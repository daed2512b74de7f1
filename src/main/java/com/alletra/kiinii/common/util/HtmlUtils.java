package com.alletra.kiinii.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.Pair;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.ReplacementSpan;
import android.text.style.URLSpan;

import com.alletra.kiinii.R;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.common.model.PostElement;
import com.alletra.kiinii.publish.activity.UploadVideoActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 帖子HTML处理. The editor keeps its content as markup: an image is {@code <img src="path"/>}, a
 * video {@code <video data-vid="id" src="video" poster="cover"></video>} and a link
 * {@code <a href="url">name</a>}, each shown through a span. Images keep their photo key in src
 * until the page is built for display.
 */
public class HtmlUtils {

    private static final Pattern IMG = Pattern.compile("<img\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern VIDEO = Pattern.compile("<video\\b[^>]*>(\\s*</video>)?", Pattern.CASE_INSENSITIVE);
    private static final Pattern MEDIA = Pattern.compile("<img\\b[^>]*>|<video\\b[^>]*>(\\s*</video>)?", Pattern.CASE_INSENSITIVE);
    private static final Pattern LINK = Pattern.compile("<a\\b[^>]*>(.*?)</a>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /**
     * @return the value of attribute name in one tag, or "" when the tag has none
     */
    private static String getAttr(String tag, String name) {
        Matcher m = Pattern.compile("\\b" + name + "\\s*=\\s*(\"([^\"]*)\"|'([^']*)')", Pattern.CASE_INSENSITIVE).matcher(tag);
        if (!m.find()) {
            return "";
        }
        return m.group(2) != null ? m.group(2) : m.group(3);
    }

    /**
     * @return every image src in page order
     */
    public static List<String> extractImageUrls(String html) {
        List<String> urls = new ArrayList<>();
        Matcher m = IMG.matcher(StringUtils.nullToEmpty(html));
        while (m.find()) {
            String src = getAttr(m.group(), "src");
            if (!TextUtils.isEmpty(src)) {
                urls.add(src);
            }
        }
        return urls;
    }

    /**
     * @return the src of the first image, or the text itself when it holds no image tag
     */
    public static String extractImageUrl(String html) {
        List<String> urls = extractImageUrls(html);
        return urls.isEmpty() ? StringUtils.nullToEmpty(html).trim() : urls.get(0);
    }

    private static PostElement createVideoElement(String tag) {
        PostElement element = new PostElement(PostElement.VIDEO);
        String vid = getAttr(tag, "data-vid");
        String cover = getAttr(tag, "poster");
        element.setElement(cover);
        element.setObj(new UploadVideoActivity.VideoInfo(TextUtils.isEmpty(vid) ? 0 : Long.parseLong(vid),
                getAttr(tag, "src"), cover));
        return element;
    }

    /**
     * @return the embedded videos, each carrying its UploadVideoActivity.VideoInfo
     */
    public static List<PostElement> parsePostElements(String content) {
        List<PostElement> elements = new ArrayList<>();
        Matcher m = VIDEO.matcher(StringUtils.nullToEmpty(content));
        while (m.find()) {
            elements.add(createVideoElement(m.group()));
        }
        return elements;
    }

    /**
     * Splits a post into text (HTML), image (src) and video elements, in page order.
     */
    public static List<PostElement> parseElements(String html) {
        List<PostElement> elements = new ArrayList<>();
        String text = StringUtils.nullToEmpty(html);
        Matcher m = MEDIA.matcher(text);
        int start = 0;
        while (m.find()) {
            addTextElement(elements, text.substring(start, m.start()));
            String tag = m.group();
            if (tag.toLowerCase().startsWith("<img")) {
                PostElement image = new PostElement(PostElement.IMAGE);
                image.setElement(getAttr(tag, "src"));
                elements.add(image);
            } else {
                elements.add(createVideoElement(tag));
            }
            start = m.end();
        }
        addTextElement(elements, text.substring(start));
        return elements;
    }

    private static void addTextElement(List<PostElement> elements, String text) {
        if (!TextUtils.isEmpty(Html.fromHtml(text).toString().trim())) {
            PostElement element = new PostElement(PostElement.TEXT);
            element.setElement(text);
            elements.add(element);
        }
    }

    /**
     * Editor content (line breaks already as br) to the HTML a post is saved with.
     */
    public static String toHtml(String content) {
        return "<p>" + StringUtils.nullToEmpty(content) + "</p>";
    }

    /**
     * Undoes toHtml: the p around the whole text is removed. Text without it comes back as it is,
     * null as "".
     */
    public static String unwrapContent(String html) {
        String text = StringUtils.nullToEmpty(html);
        if (text.startsWith("<p>") && text.endsWith("</p>")) {
            return text.substring(3, text.length() - 4);
        }
        return text;
    }

    /**
     * Text that may hold markup to HTML: its line breaks become br.
     */
    public static String toHtmlText(String text) {
        return StringUtils.nullToEmpty(text).replace("\n", "<br/>");
    }

    /**
     * @return the text of the HTML without its markup
     */
    public static String extractText(String html) {
        return Html.fromHtml(StringUtils.nullToEmpty(html)).toString().trim();
    }

    public static String buildImageHtml(String url) {
        return "<img src=\"" + url + "\"/>";
    }

    public static String formatLinkHtml(String url) {
        return "<a href=\"" + url + "\">" + url + "</a>";
    }

    /**
     * A link to baseUrl/type/id/ that shows name in the given colour.
     */
    public static String buildLink(String id, String type, String name, String color, String baseUrl) {
        return "<a href=\"" + baseUrl + "/" + type + "/" + id + "/\"><font color=\"" + color + "\">"
                + TextUtils.htmlEncode(StringUtils.nullToEmpty(name)) + "</font></a>";
    }

    /**
     * @return first the link target, second the text shown; the target is null when the note
     * holds no link
     */
    public static Pair<String, String> parseLink(String note) {
        String text = StringUtils.nullToEmpty(note);
        Matcher m = LINK.matcher(text);
        if (m.find()) {
            return new Pair<>(getAttr(m.group(), "href"), Html.fromHtml(m.group(1)).toString());
        }
        return new Pair<>(null, text);
    }

    /**
     * Makes every href and src that starts with "/" absolute against baseUrl.
     */
    public static String resolveRelativeLinks(String html, String baseUrl) {
        return StringUtils.nullToEmpty(html).replaceAll("(href|src)=\"/(?!/)", "$1=\"" + Matcher.quoteReplacement(baseUrl) + "/");
    }

    public static Spannable fromHtml(String html) {
        return new SpannableStringBuilder(Html.fromHtml(StringUtils.nullToEmpty(html)));
    }

    /**
     * HTML to styled text whose links are absolute against baseUrl.
     */
    public static Spannable fromHtml(String html, String baseUrl) {
        Spannable spannable = fromHtml(html);
        for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            String url = span.getURL();
            if (url != null && url.startsWith("/") && !url.startsWith("//")) {
                int start = spannable.getSpanStart(span);
                int end = spannable.getSpanEnd(span);
                spannable.removeSpan(span);
                spannable.setSpan(new URLSpan(baseUrl + url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * Prepares a post for SWebView: image keys become URLs and open the photo viewer on a tap
     * (dataSuids gets key to URL in page order), videos become tappable frames, and with
     * needSugar only the first hideEp paragraphs show until the reader expands the rest.
     */
    public static String buildHtmlContent(Context context, String html, boolean needSugar, int hideEp,
                                          LinkedHashMap<String, String> dataSuids) {
        Matcher m = MEDIA.matcher(StringUtils.nullToEmpty(html));
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String tag = m.group();
            String replacement;
            if (tag.toLowerCase().startsWith("<img")) {
                String src = getAttr(tag, "src");
                String suid = getAttr(tag, "data-suid");
                if (TextUtils.isEmpty(suid)) {
                    suid = src;
                }
                String url = ImageUtils.isNetworkUrl(src) ? src : ImageApi.getPhotoUrl(src);
                dataSuids.put(suid, url);
                replacement = "<img data-suid=\"" + suid + "\" src=\"" + url + "\" onclick=\"onClickImg(this)\"/>";
            } else {
                String cover = getAttr(tag, "poster");
                if (!TextUtils.isEmpty(cover) && !ImageUtils.isNetworkUrl(cover)) {
                    cover = ImageApi.getPhotoUrl(cover);
                }
                replacement = "<div class=\"video-image-container\" video=\"" + getAttr(tag, "src")
                        + "\" data-vid=\"" + getAttr(tag, "data-vid") + "\" onclick=\"onClickVideo(this)\">"
                        + "<img class=\"video\" src=\"" + cover + "\"/></div>";
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(sb);
        String content = sb.toString();
        if (needSugar && hideEp > 0) {
            int end = -1;
            for (int i = 0; i < hideEp; i++) {
                end = content.indexOf("</p>", end + 1);
                if (end < 0) {
                    break;
                }
            }
            int bodyEnd = content.lastIndexOf("</body>");
            if (end >= 0 && bodyEnd > end + 4) {
                content = content.substring(0, end + 4)
                        + "<div class=\"toggle\" onclick=\"toggle(this)\">" + context.getString(R.string.common_more) + "</div>"
                        + "<div id=\"toggle-content\" style=\"display:none\">" + content.substring(end + 4, bodyEnd) + "</div>"
                        + content.substring(bodyEnd);
            }
        }
        return content;
    }

    private static BitmapDrawable loadDrawable(Context context, String path, int width, int height) {
        Bitmap bitmap = ImageUtils.decodeScaledBitmap(path, width, height);
        if (bitmap == null) {
            return null;
        }
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    private static SpannableString createMediaSpan(Context context, String markup, String path, int width, int height) {
        BitmapDrawable drawable = loadDrawable(context, path, width, height);
        if (drawable == null) {
            return null;
        }
        SpannableString span = new SpannableString(markup);
        span.setSpan(new ImageSpan(drawable), 0, markup.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * @return the image markup shown as the picture, or null when the file can't be read
     */
    public static SpannableString createImageSpan(Context context, String path, int width, int height) {
        return createMediaSpan(context, buildImageHtml(path), path, width, height);
    }

    /**
     * @return the video markup shown as its cover, or null when the cover can't be read
     */
    public static SpannableString createVideoSpan(Context context, String id, String videoPath, String coverPath,
                                                  int width, int height) {
        String markup = "<video data-vid=\"" + id + "\" src=\"" + videoPath + "\" poster=\"" + coverPath + "\"></video>";
        return createMediaSpan(context, markup, coverPath, width, height);
    }

    /**
     * @return the link markup shown as its name, in the link colour
     */
    public static SpannableString createLinkSpan(Context context, String name, String url) {
        String markup = "<a href=\"" + url + "\">" + TextUtils.htmlEncode(StringUtils.nullToEmpty(name)) + "</a>";
        SpannableString span = new SpannableString(markup);
        span.setSpan(new LabelSpan(StringUtils.nullToEmpty(name),
                context.getResources().getColor(R.color.common_green_d46e)), 0, markup.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Draws a label in place of the text it covers.
     */
    private static class LabelSpan extends ReplacementSpan {
        private final String label;
        private final int color;

        LabelSpan(String label, int color) {
            this.label = label;
            this.color = color;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return Math.round(paint.measureText(label));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
            int oldColor = paint.getColor();
            paint.setColor(color);
            canvas.drawText(label, x, y, paint);
            paint.setColor(oldColor);
        }
    }
}
