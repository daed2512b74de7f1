/*
 * Edits one tutorial step, made of a required cover image plus a title and rich-text content with
 * inline images and links, and returns it to the previous page as a Step. Picker results arrive in
 * onActivityResult: request code 1005 sets coverPath and shows the cover, and any other code
 * inserts the images into the editor. On complete, a set coverPath is passed to the
 * PublishController for upload, and onHandleData with action 20 wraps the String it receives, the
 * HTML content and the trimmed title into a Step. A window-layout listener hides the cover area
 * while the soft keyboard seems open.
 */
package com.alletra.kiinii.publish.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badoo.mobile.util.WeakHandler;
import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.Step;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.ImagePicker;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ViewUtils;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.i.share.PublishController;
import com.alletra.kiinii.publish.view.editor.InputLinkView;
import com.alletra.kiinii.publish.view.editor.RichEditText;
import com.alletra.kiinii.view.callback.ItemDataHandler;

import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class PubTutorialTypeNewStepFragment extends BaseFragment implements View.OnClickListener, ItemDataHandler {
	private static final String		TAG		= PubTutorialTypeNewStepFragment.class.getSimpleName();
	
	private PublishController		presenter;
	
	private RichEditText			contentEditor;							// 内容编辑框内容
	private ImageView				coverImage;								// 封面图
	private EditText				titleInput;								// 板块标题
	
	private RelativeLayout			coverRoot;								// 上传封面父布局
	private LinearLayout			bottomMenu;								// 内容编辑框底部工具栏
	
	private RelativeLayout			pickPhotoButton;						// 发帖图片选择按钮
	private RelativeLayout			insertLinkButton;						// 发帖插入链接接按钮
	
	private MaterialDialog			linkDialog;								// 链接编辑框
	private InputLinkView			linkInputView;							// 链接编辑视图
	
	/**
	 * Set only from a cover pick result and reset to null by clearInputs; validateInput requires
	 * it to be non-blank.
	 */
	private String					coverPath;								// 封面图片本地路径
	
	private WeakHandler				handler		= new WeakHandler();
	
	/**
	 * Height of the visible window frame at the last change, with 0 meaning no baseline yet. It is
	 * never reset, so a re-registered listener keeps comparing against the last height it saw.
	 */
	private int						lastWindowHeight;
	private ViewTreeObserver.OnGlobalLayoutListener	layoutListener;
	
	private LinearLayout			coverUploadLayout;
	private ImageView				coverBackground;
	private TextView				uploadPromptView;
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		return inflater.inflate(R.layout.fragment_publish_pub_blog_text, container, false);
	}
	
	@Override
	public void bindView(View contentView, Bundle bundle) {
		coverUploadLayout = (LinearLayout) findViewById(R.id.ll_upload_cover);
		titleInput = (EditText) findViewById(R.id.edit_input_title);
		coverImage = (ImageView) findViewById(R.id.img_create_blog_cover);
		contentEditor = (RichEditText) findViewById(R.id.edit_text);
		coverRoot = (RelativeLayout) findViewById(R.id.ll_cover_root);
		pickPhotoButton = (RelativeLayout) findViewById(R.id.rl_pick_photo);
		insertLinkButton = (RelativeLayout) findViewById(R.id.rl_insert_link);
		bottomMenu = (LinearLayout) findViewById(R.id.rl_bottom_menu);
		coverBackground = (ImageView) findViewById(R.id.img_cover_bg);
		uploadPromptView = (TextView) findViewById(R.id.tv_upload_image_prompt);
		titleInput.setHint(getContext().getString(R.string.publish_new_step_subtitle_hint) + getContext().getString(R.string.publish_not_must_be_type_tag));
		uploadPromptView.setText(getContext().getString(R.string.publish_upload_tutorial_step_image));
		bottomMenu.setVisibility(View.GONE);
		
		// Created once and reused by the link dialog that onClick builds on first use.
		linkInputView = new InputLinkView(getContext());
		linkInputView.setTitle(getString(R.string.common_add_link));
		GlideUtils.loadCenterCrop(getContext(), R.mipmap.bg_upload_cover, coverBackground);
		pageManager = PageManager.fromActivity(getBaseActivity());
		
		ScreenUtils.adjustStatusBar(getContext());
		
		bindClickListeners();
		initToolbar();
		initContentEditor();
		addTitleWatcher();
	}
	
	/**
	 * 监听父布局变化，以判断当前键盘显示状态
	 */
	private void addKeyboardListener(View contentView) {
		// With a null view nothing is registered, and any earlier listener stays in place.
		if (contentView == null) {
			return;
		}
		// The old listener is held by the window's observer, not by the detached root view's.
		if (layoutListener != null) {
			getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
		}
		layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				getRootView().getWindowVisibleDisplayFrame(r);
				int screenHeight = r.height();
				// The first pass only records the baseline, so visibility changes begin from the
				// next pass whose height differs.
				if (lastWindowHeight == 0) {
					lastWindowHeight = screenHeight;
					return;
				}
				if (lastWindowHeight == screenHeight) {
					return;
				}
				// A new height above 70% of the previous one counts as keyboard hidden. For 1800
				// to 1000 the ratio is 0.56, so the keyboard counts as shown, 800 is logged and
				// the cover area is hidden; for 1000 back to 1800 it is 1.8, so the cover returns.
				// A small shrink, such as 1800 to 1700 (0.94), also counts as hidden.
				boolean isKeyboardHidden = screenHeight / (double) lastWindowHeight > 0.7;
				if (isKeyboardHidden) {
					LogUtils.debug(TAG, "Keyboard is invisible");
					coverRoot.setVisibility(View.VISIBLE);
				}
				else {
					int keyboardHeight = lastWindowHeight - screenHeight;
					LogUtils.debug(TAG, "Keyboard is visible, keyboard height is " + keyboardHeight);
					coverRoot.setVisibility(View.GONE);
				}
				// Saving the new height makes each comparison relative to the last change, not to
				// the first baseline.
				lastWindowHeight = screenHeight;
			}
		};
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}
	
	/**
	 * 绑定视图监听器
	 */
	private void bindClickListeners() {
		coverUploadLayout.setOnClickListener(this);
		coverBackground.setOnClickListener(this);
		pickPhotoButton.setOnClickListener(this);
		insertLinkButton.setOnClickListener(this);
	}
	
	public void pickCover() {
		// 1005 matches the requestCode that onActivityResult treats as a cover pick.
		ImagePicker.requestPickPermission(this, 1, 1005);
	}
	
	public void pickImage() {
		ImagePicker.pickImage(this, 9);
	}
	
	/**
	 * 选择图片，点击事件
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The upload layout and its background image both open the cover picker.
		if (id == coverUploadLayout.getId() || id == coverBackground.getId()) {
			pickCover();
		}
		else if (id == pickPhotoButton.getId()) {
			pickImage();
		}
		else if (id == insertLinkButton.getId()) {
			if (linkDialog == null) {
				linkDialog = DialogUtils.createViewDialog(getContext(), linkInputView, getString(R.string.common_btn_confirm), getString(R.string.common_btn_cancel), new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A link without a URL shows prompt 100132 and leaves the dialog open;
						// only a valid link is inserted and closes it.
						if (!StringUtils.containsUrl(linkInputView.getLink())) {
							onPrompt(100132);
							return;
						}
						contentEditor.insertLink(getContext(), linkInputView.getLinkName(), linkInputView.getLink(), false);
						linkDialog.dismiss();
					}
				}, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						linkDialog.dismiss();
					}
				});
			}
			linkDialog.show();
		}
	}
	
	@Override
	public void prepare(Bundle bundle) {
		// Any earlier controller is destroyed before the new one is created and resumed, so
		// repeated prepare calls pair each new onResume with one onDestroy of the old controller.
		if (presenter != null) {
			presenter.onDestroy();
		}
		presenter = new PublishController(getContext().getApplicationContext(), this);
		presenter.onResume();
		// Called on every prepare; addKeyboardListener drops the previous listener before adding a
		// new one.
		addKeyboardListener(getRootView());
		clearInputs();
	}
	
	/**
	 * 收到封面地址后，返回新步骤数据。
	 */
	@Override
	public void onHandleData(int action, Object data) {
		// Content and title are read from the fields when this runs, not when complete was tapped,
		// so edits made meanwhile are included.
		if (action == 20) {
			Step step = new Step();
			step.setCover((String) data);
			step.setDesc(contentEditor.getHtmlStr());
			step.setTitle(ViewUtils.getTrimmedText(titleInput));
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", step);
			bundle.putInt("from_page", 75);
			goBackWithBundle(bundle);
		}
	}
	
	/**
	 * data不为null，或者blank，则通过。 return true; 否则，return false;
	 */
	private boolean validateInput() {
		// Only the cover is required; an empty title or empty content still passes.
		if (StringUtils.isBlank(coverPath)) {
			onPrompt(100129);
			return false;
		}
		return true;
	}
	
	/**
	 * 清空输入框内容
	 */
	private void clearInputs() {
		// Resetting coverPath here means a cover from an earlier session must be picked again
		// before complete passes validation.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				titleInput.setText("");
				contentEditor.setText("");
				coverImage.setImageResource(R.color.common_transparent);
				coverPath = null;
			}
		});
	}
	
	/**
	 * 编辑区域提示
	 */
	private void initContentEditor() {
		contentEditor.setHint(getContext().getString(R.string.publish_new_step_content_hint) + getContext().getString(R.string.publish_not_must_be_type_tag));
		contentEditor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
	}
	
	/**
	 * 标题长度监听。
	 */
	private void addTitleWatcher() {
		titleInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The title uses the same 48-character rule as the material page: the prompt
				// repeats on every change at or past that length.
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
				if (clickFlag == 101) {
					goBack();
				}
				else if (clickFlag == 81) {
					if (validateInput()) {
						// With a cover path, no Step is returned here; it is built in onHandleData
						// from the String that arrives with action 20.
						if (!TextUtils.isEmpty(coverPath)) {
							presenter.uploadCoverImage(coverPath);
						}
						else {
							Step step = new Step();
							step.setCover("");
							step.setDesc(contentEditor.getHtmlStr());
							step.setTitle(ViewUtils.getTrimmedText(titleInput));
							Bundle bundle = new Bundle();
							bundle.putSerializable("data", step);
							bundle.putInt("from_page", 75);
							goBackWithBundle(bundle);
						}
					}
				}
			}
		});
	}
	
	@Override
	public void onSucceed(Bundle bundle) {}
	
	/**
	 * 响应从选择器接收到的图片。
	 */
	@Override
	public void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ImagePicker.onPickResult(this, requestCode, resultCode, data, new ImagePicker.ImagesCallback() {
			@Override
			public void onImagesPicked(List<String> paths) {
				// A result arriving after the fragment is no longer active is dropped before any
				// view is touched.
				if (!isActive()) {
					return;
				}
				// A cover pick keeps only the first path, so picking three images sets coverPath
				// to paths.get(0) and ignores the others; every other request code goes to the
				// editor.
				if (requestCode == 1005) {
					if (CollectionUtils.isNotEmptyList(paths)) {
						coverPath = paths.get(0);
						GlideUtils.loadCrossFade(getActivity(), coverPath, coverImage);
					}
				}
				else {
					if (CollectionUtils.isNotEmptyList(paths)) {
						for (int i = 0; i < paths.size(); i++) {
							// The first image goes through insertImageWithLineBreaks and the rest
							// through insertImage, so a batch of three makes one call of the first
							// kind and two of the second.
							if (i == 0) {
								contentEditor.insertImageWithLineBreaks(getContext(), paths.get(i), true, true);
							}
							else {
								contentEditor.insertImage(getContext(), paths.get(i), true);
							}
						}
					}
				}
			}
		});
	}
	
	@Override
	public void onPrompt(int statusCode) {
		String message = RespStatusHandler.getMessage(getContext(), statusCode, TAG);
		// Code 2 turns loading on; every other code, including validation prompts such as 100129,
		// hides loading and toasts its message.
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
	public void onItemData(int position, Object object) {}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (presenter != null) {
			presenter.onDestroy();
		}
		// Removed from the window's observer, which holds it; the root view is detached by now.
		if (layoutListener != null && getActivity() != null) {
			getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
		}
	}
	
}
