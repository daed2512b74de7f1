/*
 * Collects a name, a count and a note for a new tutorial item and hands them back to the previous
 * page. prepare reads the integer "type" from the bundle into materialType, and for 77, 78 and 79
 * it retitles the toolbar and rewrites the field hints. The toolbar's complete action then
 * validates the fields and, for 77 and 78, packs them into a Tool under "data". The returned
 * bundle always carries from_page set to materialType, so the receiving page can tell which kind
 * of item came back.
 */
package com.alletra.kiinii.publish.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.badoo.mobile.util.WeakHandler;
import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.Tool;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ViewUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.i.share.PublishController;
import com.alletra.kiinii.view.callback.ItemDataHandler;

public class PubTutorialTypeNewMaterialFragment extends BaseFragment implements View.OnClickListener, ItemDataHandler {
	private static final String		TAG		= PubTutorialTypeNewMaterialFragment.class.getSimpleName();
	
	private PublishController		presenter;
	
	// 标题
	private EditText				titleInput;
	
	// 数量
	private EditText				countInput;
	
	// 备注
	private EditText				commentInput;
	
	// 页面类型，材料，还是工具，还是附件
	private int						materialType;
	
	/**
	 * Used only by clearInputs, to defer clearing the fields to a later message instead of doing
	 * it during prepare.
	 */
	private WeakHandler				handler	= new WeakHandler();
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		return inflater.inflate(R.layout.fragment_publish_pub_type_new_material, container, false);
	}
	
	@Override
	public void bindView(View contentView, Bundle bundle) {
		titleInput = (EditText) findViewById(R.id.edit_input_title);
		countInput = (EditText) findViewById(R.id.edit_input_count);
		commentInput = (EditText) findViewById(R.id.edit_input_comment);
		titleInput.setHint(getContext().getString(R.string.publish_new_step_subtitle_hint));
		pageManager = PageManager.fromActivity(getBaseActivity());
		
		initViews();
		// The toolbar starts with the new-step title; prepare replaces it for types 77, 78 and 79,
		// so any other type keeps this title.
		initToolbar();
		addTitleWatcher();
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		v.getId();
	}
	
	@Override
	public void prepare(Bundle bundle) {
		// A controller from an earlier prepare is destroyed before being replaced, so each prepare
		// pairs one onDestroy of the old controller with onResume of the new one.
		if (presenter != null) {
			presenter.onDestroy();
		}
		presenter = new PublishController(getContext().getApplicationContext(), this);
		presenter.onResume();
		// The clearing is posted, so it runs after prepare returns; until then the fields still
		// show any earlier text.
		clearInputs();
		// With an empty bundle, materialType keeps its earlier value (0 on first use) and the
		// hints stay as they were.
		if (BundleUtils.isNotEmpty(bundle)) {
			materialType = bundle.getInt("type");
			switch (materialType) {
			case 77:
				getToolBar().setTitle(getContext().getString(R.string.publish_add_new_material));
				titleInput.setHint(getContext().getString(R.string.publish_material_name_hint));
				countInput.setHint(getContext().getString(R.string.publish_pub_count_hint));
				commentInput.setVisibility(View.VISIBLE);
				break;
			case 78:
				getToolBar().setTitle(getContext().getString(R.string.publish_add_new_tools));
				titleInput.setHint(getContext().getString(R.string.publish_tools_name_hint));
				countInput.setHint(getContext().getString(R.string.publish_pub_count_hint));
				commentInput.setVisibility(View.VISIBLE);
				break;
			case 79:
				getToolBar().setTitle(getContext().getString(R.string.publish_add_new_attachment));
				titleInput.setHint(getContext().getString(R.string.publish_attachment_name_hint));
				countInput.setHint(getContext().getString(R.string.publish_pub_attachment_link_hint));
				// This type hides the note field, and its count hint is the attachment-link string
				// instead of the count string.
				commentInput.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * data不为null，或者blank，则通过。 return true; 否则，return false;
	 */
	private boolean validateInput() {
		// Title is checked before count, so with both blank only prompt 100078 is shown; the note
		// field is never checked.
		if (StringUtils.isBlank(ViewUtils.getTrimmedText(titleInput))) {
			onPrompt(100078);
			return false;
		}
		else if (StringUtils.isBlank(ViewUtils.getTrimmedText(countInput))) {
			onPrompt(100079);
			return false;
		}
		return true;
	}
	
	/**
	 * 清空输入框内容
	 */
	private void clearInputs() {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				titleInput.setText("");
				countInput.setText("");
				commentInput.setText("");
			}
		});
	}
	
	/**
	 * 标题长度监听。
	 */
	private void addTitleWatcher() {
		titleInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Fires on every change while the text is 48 characters or longer, so each further
				// keystroke at that length raises the prompt again; deleting back to 47 characters
				// stops it.
				if (s != null && s.length() >= 48) {
					onPrompt(100136);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	
	private void initToolbar() {
		SgkToolBar sgkToolBar = new SgkToolBar(getContext());
		addToolBar(sgkToolBar);
		sgkToolBar.setTitle(getString(R.string.publish_add_new_step));
		sgkToolBar.setRightText(getString(R.string.common_complete));
		
		sgkToolBar.setOnClickEvent(new SgkItemClickListener() {
			
			@Override
			public void clickView(View v, int clickFlag, int position, Object object) {
				// 101 leaves without returning data; 81 is the complete action, which returns data
				// only after validateInput passes.
				if (clickFlag == 101) {
					goBack();
				}
				else if (clickFlag == 81) {
					if (validateInput()) {
						Bundle bundle = new Bundle();
						// Types 77 and 78 build the same Tool from the trimmed fields; any other
						// type, 79 included, returns a bundle holding only from_page.
						switch (materialType) {
						case 77:
							Tool tool = new Tool();
							tool.setName(ViewUtils.getTrimmedText(titleInput));
							tool.setAmount(ViewUtils.getTrimmedText(countInput));
							tool.setNote(ViewUtils.getTrimmedText(commentInput));
							bundle.putSerializable("data", tool);
							break;
						case 78:
							tool = new Tool();
							tool.setName(ViewUtils.getTrimmedText(titleInput));
							tool.setAmount(ViewUtils.getTrimmedText(countInput));
							tool.setNote(ViewUtils.getTrimmedText(commentInput));
							bundle.putSerializable("data", tool);
							break;
						default:
							break;
						}
						bundle.putInt("from_page", materialType);
						goBackWithBundle(bundle);
					}
				}
			}
		});
	}
	
	private void initViews() {
		
	}
	
	@Override
	public void onSucceed(Bundle bundle) {}
	
	@Override
	public void onPrompt(int statusCode) {
		// Status 2 turns the loading indicator on without a toast; every other code hides loading
		// and toasts the message looked up for that code.
		String message = RespStatusHandler.getMessage(getContext(), statusCode, TAG);
		switch (statusCode) {
		case 2:
			showLoading(true);
			break;
		default:
			hideLoading();
			showToast(message);
			break;
		}
	}
	
	@Override
	public void onShowToast(String msg) {}
	
	public void hideLoading() {
		showLoading(false);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (presenter != null) {
			presenter.onDestroy();
		}
	}
	
	@Override
	public void onItemData(int action, Object data) {
		
	}
	
	@Override
	public void onHandleData(int action, Object data) {}
}
