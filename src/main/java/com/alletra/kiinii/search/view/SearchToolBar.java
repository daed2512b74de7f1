/*
 * A search bar with a cancel label, an input field and a clear icon, inflated from a layout in
 * initAttrs. That is also where listeners are attached, so every other method relies on initAttrs
 * having run. User actions are reported through the base toolbar's hooks as numeric codes: 73 for
 * the keyboard search action, 74 for cancel and 75 for clear. Callers read the trimmed query, can
 * prefill it, and can attach text watchers, for example to drive setClearIconVisible.
 */
package com.alletra.kiinii.search.view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BaseToolBar;

public class SearchToolBar extends BaseToolBar implements View.OnClickListener {
    private TextView cancelText;
    private EditText inputEdit;
    private ImageView clearIcon;

    public SearchToolBar(Context context) {
        super(context);
    }

    private void initListeners() {
        cancelText.setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is forwarded, with position -1 and null data
                // because no list item is involved. Returning false leaves the editor's own
                // handling of the action in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    clickView(v, 73, -1, null);
                }
                return false;
            }
        });
    }

    public String getSearchInput() {
        // Leading and trailing spaces are dropped: "  cat " gives "cat", and input of only spaces
        // gives an empty string.
        return inputEdit.getText().toString().trim();
    }

    @Override
    public void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        inflateLayout(R.layout.view_search_topbar);
        cancelText = (TextView) findView(R.id.tv_search_cancel);
        inputEdit = (EditText) findView(R.id.edit_search_input);
        clearIcon = (ImageView) findView(R.id.img_search_clear_input);
        initListeners();
    }

    public void addTextWatcher(TextWatcher textWatcher) {
        inputEdit.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == cancelText.getId()) {
            onItemClick(v, 74);
        } else if (viewId == clearIcon.getId()) {
            // Emptying the field also notifies any added TextWatchers before code 75 is reported.
            inputEdit.setText("");
            onItemClick(v, 75);
        }
    }

    public void removeTextWatcher(TextWatcher textWatcher) {
        inputEdit.removeTextChangedListener(textWatcher);
    }

    public void setClearIconVisible(boolean visible) {
        if (visible) {
            clearIcon.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden icon gives its space back to the input
            // field.
            clearIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAnimated(boolean show) {

    }

    public void setSearchKeyWord(String key) {
        inputEdit.setText(key);
    }
}
