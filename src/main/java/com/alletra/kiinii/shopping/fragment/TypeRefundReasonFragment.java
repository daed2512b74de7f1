/*
 * Collects a free-text return or refund reason and passes it back to the previous page. The
 * toolbar's complete button trims the input and rejects blank text with prompt 100079. Otherwise
 * it hides the keyboard and returns a bundle with the text under "data" and from_page 64, while
 * back leaves with no result.
 */
package com.alletra.kiinii.shopping.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alletra.kiinii.R;
import com.alletra.kiinii.b.callback.RequestCallback;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.util.KeyboardUtil;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ViewUtils;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;

/**
 * 退换货，填写退换货原因
 */
public class TypeRefundReasonFragment extends BaseFragment implements RequestCallback {
    private static final String TAG = TypeRefundReasonFragment.class.getSimpleName();

    private EditText reasonInput;

    private void initClickListener() {
        itemClickListener = new SgkItemClickListener() {
            @Override
            public void clickView(View view, int viewType, int position, Object addition) {
                if (viewType == 101) {
                    goBack();
                } else if (viewType == 81) {
                    //处理完成事件
                    String content = ViewUtils.getTrimmedText(reasonInput);
                    // Blank or whitespace-only input keeps the user on this page and toasts the
                    // 100079 message.
                    if (StringUtils.isBlank(content)) {
                        onPrompt(100079);
                        return;
                    }
                    KeyboardUtil.hideKeyboard(getContext(), getRootView());
                    Bundle bundle = new Bundle();
                    bundle.putString("data", content);
                    bundle.putInt("from_page", 64);
                    // The caller can recognize this result by from_page 64 and read the trimmed
                    // reason from "data".
                    goBackWithBundle(bundle);
                }
            }
        };
    }

    private void initToolBar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        addToolBar(toolBar);
        toolBar.setTitle(getString(R.string.buy_input_refund_reason_title));
        toolBar.setRightText(getString(R.string.common_complete));
        toolBar.setOnClickEvent(itemClickListener);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shopping_input_refund_reason, parent, false);
    }

    @Override
    public void onPrompt(int code) {
        // Every code is shown only as a toast of the RespStatusHandler message, with no loader
        // handling.
        String msg = RespStatusHandler.getMessage(getContext(), code, TAG);
        showToast(msg);
    }

    @Override
    public void onSucceed(Bundle succeedData) {

    }

    @Override
    public void bindView(View rootView, Bundle savedInstanceState) {
        reasonInput = (EditText) findViewById(R.id.edit_input);
        pageManager = PageManager.fromActivity(getBaseActivity());
        // initClickListener has to run before initToolBar, because initToolBar hands the
        // itemClickListener field to the toolbar at that moment.
        initClickListener();
        initToolBar();
    }

    @Override
    public void prepare(Bundle paramsData) {

    }
}
