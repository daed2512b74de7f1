package com.alletra.kiinii.common.view.TagCloud;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签云: lays its tags out left to right and wraps them onto new rows. Each tag is a TextView
 * child at the same index as its text in getTags(); a tap reports that index.
 */
public class TagCloudView extends ViewGroup {

    private final List<String> tags = new ArrayList<>();
    private final List<TextView> tagViews = new ArrayList<>();
    private OnTagClickListener onTagClickListener;
    private int spacing;

    public TagCloudView(Context context) {
        this(context, null);
    }

    public TagCloudView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagCloudView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spacing = DensityUtil.dp2px(context, 8);
    }

    public void setTags(List<String> newTags) {
        tags.clear();
        tagViews.clear();
        removeAllViews();
        if (newTags == null) {
            return;
        }
        int padding = DensityUtil.dp2px(getContext(), 6);
        for (int i = 0; i < newTags.size(); i++) {
            final int position = i;
            TextView tagView = new TextView(getContext());
            tagView.setText(newTags.get(i));
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tagView.setTextColor(0xffa9a9a9);
            tagView.setBackgroundResource(R.drawable.bg_tag_normal);
            tagView.setPadding(padding * 2, padding, padding * 2, padding);
            tagView.setSingleLine(true);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(position);
                    }
                }
            });
            tags.add(newTags.get(i));
            tagViews.add(tagView);
            addView(tagView);
        }
    }

    public List<String> getTags() {
        return tags;
    }

    public List<TextView> getTagViews() {
        return tagViews;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            if (bounded && x > 0 && x + w > maxWidth) {
                height += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            x += w + spacing;
            widest = Math.max(widest, x - spacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        int width = bounded ? MeasureSpec.getSize(widthMeasureSpec)
                : widest + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    /**
     * Reports the index of the tapped tag.
     */
    public interface OnTagClickListener {
        void onTagClick(int position);
    }
}
