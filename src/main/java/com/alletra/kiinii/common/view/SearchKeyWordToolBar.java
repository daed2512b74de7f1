/*
 * A toolbar with a search text field and an exit button. Text changes reach callers through
 * watchers added with addSearchTextWatcher. A tap on exit is forwarded to the inherited
 * clickListener with code 7, position -1 and no data.
 */
package com.alletra.kiinii.common.view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.alletra.kiinii.R;
import com.alletra.kiinii.b.callback.ViewClickListener;
import com.alletra.kiinii.base.view.BaseToolBar;

public class SearchKeyWordToolBar extends BaseToolBar implements View.OnClickListener {

    private RelativeLayout exitButton;
    private EditText searchInput;

    public SearchKeyWordToolBar(Context context) {
        super(context);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        inflateLayout(R.layout.view_common_tollbar_seach_keyword);
        exitButton = (RelativeLayout) findView(R.id.rl_exit);
        searchInput = (EditText) findView(R.id.edit_search_input);
        exitButton.setOnClickListener(this);
    }

    /**
     * Has no effect; this toolbar never animates in or out.
     */
    @Override
    public void showAnimated(boolean visible) {

    }

    /**
     * Null watchers are ignored. Each non-null call adds another watcher, and nothing here removes
     * earlier ones.
     */
    public void addSearchTextWatcher(TextWatcher textWatcher) {
        if (textWatcher!=null){
            searchInput.addTextChangedListener(textWatcher);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == exitButton.getId()){
            // Reads the field once so that the null check and the call use the same reference.
            ViewClickListener listener = clickListener;
            if (listener != null) {
                listener.clickView(view,7,-1,null);
            }
        }
    }
}
