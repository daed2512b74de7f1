package com.alletra.kiinii.common.callback;

/**
 * @文件 ClickableText
 * @描述 可点击的文本
 */
public interface ClickableText {
    /**
     * Text and clickability are set separately, and neither call implies the other.
     */
    void setText(String content);

    void setClickStatus(boolean isClickable);
}
