package com.alletra.kiinii.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of texts to pick one from, on the platform's number picker. The listener hears each
 * item passed while the wheel turns (onSelecting) and the item it stops at (onSelected).
 */
public class WheelView extends NumberPicker {

    private final List<String> data = new ArrayList<>();
    private OnSelectListener selectListener;
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The texts are only picked, never typed.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (selectListener == null) {
                    return;
                }
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    selectListener.onSelected(newVal, getSelectedText());
                } else {
                    selectListener.onSelecting(newVal, getSelectedText());
                }
            }
        });
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int state) {
                scrollState = state;
                if (state == SCROLL_STATE_IDLE && selectListener != null) {
                    selectListener.onSelected(getValue(), getSelectedText());
                }
            }
        });
        setData(null);
    }

    /**
     * Shows these texts and selects the first one.
     */
    public void setData(List<String> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        // The displayed values must be dropped before the range shrinks below them.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(data.size() - 1, 0));
        setDisplayedValues(data.isEmpty() ? new String[]{""} : data.toArray(new String[0]));
        setWrapSelectorWheel(false);
        setValue(0);
    }

    public void updateData(List<String> items) {
        setData(items);
    }

    /**
     * Selects the item at index; an index out of range is ignored.
     */
    public void setDefault(int index) {
        if (index >= 0 && index < data.size()) {
            setValue(index);
        }
    }

    /**
     * The selected text, or "" while the wheel is empty.
     */
    public String getSelectedText() {
        return data.isEmpty() ? "" : data.get(getValue());
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    public interface OnSelectListener {

        void onSelected(int index, String text);

        void onSelecting(int index, String text);
    }
}
