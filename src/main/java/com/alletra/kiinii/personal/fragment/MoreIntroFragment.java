/*
 * Lets the user type a longer introduction and returns it to the previous page as a "text" extra.
 * prepare prefills the input from an incoming "text" argument when that argument is not blank. The
 * toolbar's complete action checks the trimmed text, hides the keyboard and goes back through the
 * page manager with a result bundle, while action 101 goes back with no result.
 */
package com.alletra.kiinii.personal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.KeyboardUtil;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;

public class MoreIntroFragment extends BaseFragment {


    private EditText adviceInput;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_setting_advice, container, false);
    }


    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        adviceInput = (EditText) findViewById(R.id.edit_setting_advice);


        pageManager = PageManager.fromActivity(getBaseActivity());
        adviceInput.setHint(getString(R.string.common_apply_for_more_introduce_hint));
        initToolBar();
    }

    private void initToolBar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        addToolBar(toolBar);
        toolBar.setTitle(getString(R.string.common_please_type_more_introduce));
        toolBar.setRightText(getString(R.string.common_complete));
        toolBar.setRightTextColor(getResources().getColor(R.color.common_green_d46e));
        toolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View itemView, int actionType, int index, Object object) {
                if (actionType == 101) {
                    goBack();
                } else {
                    String moreIntroText = adviceInput.getText().toString().trim();
                    // Input that is empty or only whitespace after trimming shows an error toast
                    // and keeps the page open.
                    if (StringUtils.isBlank(moreIntroText)) {
                        showToast(getString(R.string.common_err_input_is_empty));
                        return;
                    }
                    KeyboardUtil.hideKeyboard(getContext(), getRootView());
                    Bundle moreIntroBundle = new Bundle();
                    moreIntroBundle.putString("text", moreIntroText);
                    // Unlike the plain goBack for action 101, this hands the text back to the
                    // previous page under the "text" key.
                    pageManager.goBack(moreIntroBundle);
                }
            }
        });
    }

    @Override
    public void prepare(Bundle argument) {
        if (BundleUtils.isNotEmpty(argument)) {
            String confirmText = argument.getString("text");
            if (StringUtils.isNotBlank(confirmText)) {
                // Writing to adviceInput here needs bindView to have already assigned it.
                adviceInput.setText(confirmText);
            }
        }
    }
}
