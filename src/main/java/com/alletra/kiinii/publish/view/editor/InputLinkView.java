/*
 * A linear layout holding a title and two text fields, one for a link and one for its name.
 * initAttrs inflates the layout and finds the views. getLink and getLinkName return each field's
 * current text with surrounding whitespace trimmed, so whitespace-only input gives an empty
 * string.
 */
package com.alletra.kiinii.publish.view.editor;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.util.StringUtils;

/**
 * 输入链接的View
 */
public class InputLinkView extends BLinearLayout {

    private EditText linkInput, linkNameInput;
    private TextView titleView;

    public InputLinkView(Context context) {
        super(context);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attributeSet, int i) {
        inflateLayout(R.layout.view_common_input_link);
        this.titleView = (TextView) findView(R.id.tv_title);
        this.linkNameInput = (EditText) findView(R.id.edit_input_link_name);
        this.linkInput = (EditText) findView(R.id.edit_input_link);
        TextInputLayout tilName = (TextInputLayout) findView(R.id.til_link_name);
        TextInputLayout tilAddress = (TextInputLayout) findView(R.id.til_link);

        initListeners();
    }

    public String getLink() {
        return linkInput.getText().toString().trim();
    }


    public String getLinkName() {
        return linkNameInput.getText().toString().trim();
    }

    private void initListeners() {

    }

    /**
     * Null is shown as an empty title.
     */
    public void setTitle(String title) {
        this.titleView.setText(StringUtils.nullToEmpty(title));
    }
}
