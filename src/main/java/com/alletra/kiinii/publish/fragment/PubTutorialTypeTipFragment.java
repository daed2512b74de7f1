/*
 * Collects a tip as free text and returns it to the previous page as a String under "data", with
 * from_page 81. It reuses the fragment_shopping_input_refund_reason layout and changes only its
 * hint and line spacing. The toolbar's back flag 101 leaves without data, and its complete flag 81
 * validates the text before returning.
 */
package com.alletra.kiinii.publish.fragment;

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

public class PubTutorialTypeTipFragment extends BaseFragment implements RequestCallback {
	private static final String	TAG	= PubTutorialTypeTipFragment.class.getSimpleName();
	
	private EditText			inputView;
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		return inflater.inflate(R.layout.fragment_shopping_input_refund_reason, container, false);
	}
	
	@Override
	public void bindView(View contentView, Bundle bundle) {
		inputView = (EditText) findViewById(R.id.edit_input);
		inputView.setHint(getContext().getString(R.string.publish_tutorial_input_tip_hint));
		// Line spacing is a 1.2 multiplier with no extra pixels added.
		inputView.setLineSpacing(0, 1.2f);
		pageManager = PageManager.fromActivity(getBaseActivity());
		// Must run before initToolbar, which hands itemClickListener to the toolbar; in the other order
		// the toolbar gets null.
		initClickListener();
		initToolbar();
	}
	
	@Override
	public void prepare(Bundle bundle) {
		
	}
	
	private void initClickListener() {
		// itemClickListener is an inherited field; the toolbar built in initToolbar receives this
		// same instance.
		itemClickListener = new SgkItemClickListener() {
			
			@Override
			public void clickView(View v, int clickFlag, int position, Object object) {
				if (clickFlag == 101) {
					goBack();
				}
				else if (clickFlag == 81) {
					// The trimmed text is checked, so input made only of spaces shows prompt
					// 100079 and the page stays open.
					String data = ViewUtils.getTrimmedText(inputView);
					if (StringUtils.isBlank(data)) {
						onPrompt(100079);
						return;
					}
					// The keyboard is hidden before going back so it does not stay open over the
					// previous page.
					KeyboardUtil.hideKeyboard(getContext(), getRootView());
					Bundle bundle = new Bundle();
					bundle.putString("data", data);
					bundle.putInt("from_page", 81);
					goBackWithBundle(bundle);
				}
			}
		};
	}
	
	private void initToolbar() {
		SgkToolBar sgkToolBar = new SgkToolBar(getContext());
		addToolBar(sgkToolBar);
		sgkToolBar.setTitle(getString(R.string.publish_tip));
		sgkToolBar.setRightText(getString(R.string.common_complete));
		
		sgkToolBar.setOnClickEvent(itemClickListener);
	}
	
	@Override
	public void onSucceed(Bundle bundle) {}
	
	@Override
	public void onPrompt(int statusCode) {
		// Every code, 100079 included, is shown as a toast; this page has no loading state.
		String message = RespStatusHandler.getMessage(getContext(), statusCode, TAG);
		showToast(message);
	}
	
}
