/*
 * Shows one market subject on a collapsing-toolbar page. After the view is created, setupWebView
 * configures the shortened description and loadDetail starts two requests at once: the detail for
 * subjectId, and page 1 of up to 10 subjects. Both results are bound together. bindDetail fills
 * the cover, title, web description, share data, author block and a two-column goods grid.
 * setupHistory fills a two-column grid of other subjects, shows at most four, and offers a button
 * for the rest. The share menu item reads subjectTitle and coverUrl, which bindDetail sets, so
 * before loading finishes they are still null.
 */
package com.alletra.kiinii.market.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.alletra.kiinii.R;
import com.alletra.kiinii.base.activity.NewBaseActivity;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.NewBaseFragment;
import com.alletra.kiinii.base.view.AutoHideSWebView;
import com.alletra.kiinii.common.api.v2.MarketApi;
import com.alletra.kiinii.common.api.v2.rx.NewActivitySubscriber;
import com.alletra.kiinii.common.api.v2.rx.RxHelper;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.ShareHelper;
import com.alletra.kiinii.common.view.dialog.ShareDialog;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.market.adapter.GoodsAdapter;
import com.alletra.kiinii.market.adapter.SubjectAdapter;
import com.alletra.kiinii.market.model.Subject;
import com.alletra.kiinii.market.model.SubjectDetail;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func2;

/**
 * 专题详情
 */

public class SubjectDetailFragment extends NewBaseFragment {

	/**
	 * Key under which newInstance stores the subject id and onCreate reads it back.
	 */
	private static String ARG_KEY = "SubjectList";
	Unbinder unbinder;
	@BindView(R.id.subject_main_cover) SimpleDraweeView mSubjectMainCover;
	@BindView(R.id.view_category_divider) View mViewCategoryDivider;
	@BindView(R.id.subject_goods) RecyclerView mSubjectGoods;
	@BindView(R.id.subject_history) RecyclerView mSubjectHistory;
	@BindView(R.id.subject_content_detail) AutoHideSWebView mSubjectContentDetail;
	@BindView(R.id.author_avatar) SimpleDraweeView mAuthorAvatar;
	@BindView(R.id.author_name) TextView mAuthorName;
	@BindView(R.id.author_dsc) TextView mAuthorDsc;
	@BindView(R.id.author_frame) RelativeLayout mAuthorFrame;
	@BindView(R.id.toolbar) Toolbar mToolbar;
	@BindView(R.id.coll_toolbar) CollapsingToolbarLayout mCollToolbar;
	@BindView(R.id.show_all_subject) View showAllSubject;
	@BindView(R.id.subject_detail_nestedScrollView) NestedScrollView mNestedScrollView;
	private SubjectAdapter subjectAdapter;
	private GoodsAdapter goodsAdapter;
	/**
	 * Read from the fragment arguments in onCreate and used for the detail request and for
	 * sharing.
	 */
	private int subjectId;
	private String coverUrl;
	/**
	 * Assigned only when setupHistory receives more than four subjects; otherwise it stays null.
	 */
	private List<Subject> moreSubjects;
	private String subjectTitle;

	/**
	 * Caps the description view at an auto-hide height of 300 and ties the author block to that
	 * state. While the view is shortened, the author frame is gone and the scroll view jumps back
	 * to the top; when it expands, the author frame is shown.
	 */
	private void setupWebView() {
		mSubjectContentDetail.setAutoHideHeight(300);
		mSubjectContentDetail.setOnAutoHideSWebViewListener(new AutoHideSWebView.OnAutoHideSWebViewListener() {
			@Override
			public void onAutoHideChanged(boolean autoHide) {
				mAuthorFrame.setVisibility(autoHide ? View.GONE : View.VISIBLE);
				if (autoHide) {
					mNestedScrollView.scrollTo(0, 0);
				}
			}
		});
	}

	public static SubjectDetailFragment newInstance(int id) {

		SubjectDetailFragment fragment = new SubjectDetailFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_KEY, id);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Splits the subject list at four. For example, with 7 subjects the grid gets items 0 to 3,
	 * moreSubjects holds items 4 to 6, and the show-all button appears. With exactly 4, all of
	 * them are shown, the button is hidden and moreSubjects is untouched.
	 */
	private void setupHistory(List<Subject> subjects) {
		// Vertical scrolling is turned off so the grid lays out all its rows inside the
		// NestedScrollView; setNestedScrollingEnabled(false) below serves the same end.
		GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};
		mSubjectHistory.setLayoutManager(layoutManager);
		mSubjectHistory.addItemDecoration(new SpacingDecoration(getContext()));
		subjectAdapter = new SubjectAdapter(R.layout.subject_holder_in_detail);
		if (subjects.size() > 4) {
			showAllSubject.setVisibility(View.VISIBLE);
			subjectAdapter.setSubjects(subjects.subList(0, 4));
			// subList returns a view backed by the subjects list, not a separate copy.
			moreSubjects = subjects.subList(4, subjects.size());
		} else {
			showAllSubject.setVisibility(View.GONE);
			subjectAdapter.setSubjects(subjects);
		}
		mSubjectHistory.setAdapter(subjectAdapter);
		mSubjectHistory.setNestedScrollingEnabled(false);
	}

	/**
	 * coverUrl and subjectTitle are stored first because setPlayerInfo, and later the share
	 * handler, both read them.
	 */
	private void bindDetail(SubjectDetail detail) {
		coverUrl = ImageApi.getOriginalPhotoUrl(detail.getCover());
		mSubjectMainCover.setImageURI(coverUrl);
		subjectTitle = detail.getTitle();
		mCollToolbar.setTitle(subjectTitle);
		mSubjectContentDetail.getSWebView().setData(detail.getDescription());
		//设置分享参数
		mSubjectContentDetail.getSWebView().setPlayerInfo(subjectTitle, "market/subject", subjectId, coverUrl);
		// When the page's script calls the "expend" handler, the author frame is shown no matter
		// what the auto-hide listener last set.
		mSubjectContentDetail.getSWebView().registerHandler("expend", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction jsCallback) {
				mAuthorFrame.setVisibility(View.VISIBLE);
			}
		});
		bindCreator(detail);
		GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};
		mSubjectGoods.setLayoutManager(layoutManager);
		mSubjectGoods.addItemDecoration(new SpacingDecoration(getContext()));
		goodsAdapter = new GoodsAdapter();
		goodsAdapter.setProducts(detail.getProducts());
		mSubjectGoods.setAdapter(goodsAdapter);
		mSubjectGoods.setNestedScrollingEnabled(false);
	}

	/**
	 * The avatar URL is built from the creator's id, turned into a string, and the avatar value;
	 * the text under the name comes from the subject's introduction, not from the creator.
	 */
	private void bindCreator(SubjectDetail detail) {
		SubjectDetail.Creator creator = detail.getCreator();
		mAuthorAvatar.setImageURI(ImageApi.getAvatarUrl(String.valueOf(creator.getId()), creator.getAvatar()));
		mAuthorName.setText(creator.getUsername());
		mAuthorDsc.setText(detail.getIntroduction());
	}

	/**
	 * Observable.zip emits only once both requests have produced a value. If either one fails,
	 * neither bindDetail nor setupHistory runs, and the page keeps its empty views.
	 */
	public void loadDetail() {
		String token = SessionManager.getUserToken(getContext());
		Observable.zip(MarketApi.getApi()
			.getSubjectDetail(subjectId, token)
			.compose(RxHelper.unwrapResponse()), MarketApi.getApi()
			.getSubjects(token, 1, 10)
			.compose(RxHelper.unwrapResponse()), new Func2<SubjectDetail, ArrayList<Subject>, SubjectsWithDetail>() {
			@Override
			public SubjectsWithDetail call(SubjectDetail subjectDetail, ArrayList<Subject> subjects) {
				return new SubjectsWithDetail(subjects, subjectDetail);
			}
		})
			.compose(RxHelper.applySchedulers())
			.subscribe(new NewActivitySubscriber<SubjectsWithDetail>(getNewBaseActivity()) {
				@Override
				public void onSuccess(SubjectsWithDetail subjectsWithDetail) {
					bindDetail(subjectsWithDetail.detail);
					setupHistory(subjectsWithDetail.subjects);
				}

				@Override
				public void _onError(Throwable e) {
					// errors are ignored
				}
			});
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments as set by newInstance; with no arguments, getArguments() returns null
		// and this line throws.
		subjectId = getArguments().getInt(ARG_KEY);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The item id 2 is the value onOptionsItemSelected checks. SHOW_AS_ACTION_ALWAYS keeps the
		// icon in the toolbar instead of the overflow menu.
		menu.add(0, 2, 0, getString(R.string.label_share))
			.setIcon(R.mipmap.share)
			.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.subject_detail_layout, container, false);
		unbinder = ButterKnife.bind(this, view);
		// The toolbar is handed to the host only when it is a NewBaseActivity; otherwise it is
		// inflated but not set up.
		if (getActivity() instanceof NewBaseActivity) {
			if (mToolbar != null) {
				((NewBaseActivity) getActivity()).setupToolBar(mToolbar);
			}
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only item 2 opens the share dialog. Every item, this one included, still returns the
		// super result.
		if (item.getItemId() == 2) {
			ShareDialog shareDialog = (ShareDialog) DialogUtils.createShareDialog(getContext());

			shareDialog.setClickListener(new SgkItemClickListener() {
				@Override
				public void clickView(View view, int viewId, int clickIndex, Object data) {
					// map the clicked share target to the share type
					int shareType;
					// Turns the dialog's clicked view id into a share type. Any id not listed
					// falls to type 1.
					switch (viewId) {
						case 29:
							shareType = 8;
							break;
						case 32:
							shareType = 3;
							break;
						case 35:
							shareType = 7;
							break;
						case 33:
							shareType = 5;
							break;
						case 34:
							shareType = 6;
							break;
						case 36:
							shareType = 2;
							break;
						default:
							shareType = 1;

					}
					ShareHelper shareHelper = new ShareHelper(null);
					// The link is the common_share_link format filled with the title. The subject
					// id is passed as a string, with the same "market/subject" path given to
					// setPlayerInfo.
					String shareUrl = String.format(getContext().getString(R.string.common_share_link), subjectTitle);
					shareHelper.share(getContext(), shareType, subjectTitle, shareUrl, subjectId + "",
						"market/subject", coverUrl);
				}
			});
			shareDialog.show();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The web view listener is set before loadDetail, so it is in place before bindDetail
		// loads content into the view.
		setupWebView();
		setActivityTitle(getString(R.string.title_subject));
		loadDetail();
	}

	@OnClick(R.id.show_all_subject)
	void showAllSubject() {
		// Shows the remaining subjects and hides the button. The button is visible only when
		// setupHistory has set moreSubjects.
		subjectAdapter.appendSubjects(moreSubjects);
		showAllSubject.setVisibility(View.GONE);
	}

	/**
	 * Adds 10dp on all four sides of every item, so neighbouring items end up 20dp apart and the
	 * outer edges 10dp from the list.
	 */
	private class SpacingDecoration extends RecyclerView.ItemDecoration {

		private int horizontalSpacing, verticalSpacing;

		SpacingDecoration(Context context) {
			this.horizontalSpacing = DensityUtil.dp2px(context, 10);
			this.verticalSpacing = DensityUtil.dp2px(context, 10);
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			outRect.set(horizontalSpacing, verticalSpacing, horizontalSpacing, verticalSpacing);
		}
	}

	/**
	 * Holds both zipped results so the success callback can bind them in one step.
	 */
	private class SubjectsWithDetail {
		List<Subject> subjects;
		SubjectDetail detail;

		SubjectsWithDetail(List<Subject> subjects, SubjectDetail detail) {
			this.subjects = subjects;
			this.detail = detail;
		}
	}
}
