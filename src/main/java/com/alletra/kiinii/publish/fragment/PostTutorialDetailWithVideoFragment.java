/*
 * Shows the detail screen for a video tutorial. It loads the tutorial record, then the video that
 * record points to, and fills the mini player, author header, web description, tab pager and
 * bottom menu from them. onViewCreated creates the share dialog, wires the listeners, starts the
 * load and then adds the scroll listener, and the load's success callback runs the bind methods.
 * tutorialDetail and video are state set during loading and read later by the click handlers and
 * by playVideo. Lifecycle hooks pause and release the player and pair the event bus registration.
 */
package com.alletra.kiinii.publish.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.astuetz.PagerSlidingTabStrip;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.alletra.kiinii.R;
import com.alletra.kiinii.account.document.manager.DocumentManager;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.NewBaseFragment;
import com.alletra.kiinii.base.view.AutoHideSWebView;
import com.alletra.kiinii.base.view.ChildViewPager;
import com.alletra.kiinii.common.api.v2.AccountApi;
import com.alletra.kiinii.common.api.v2.ApiResponse;
import com.alletra.kiinii.common.api.v2.rx.NewActivitySubscriber;
import com.alletra.kiinii.common.api.v2.rx.RxHelper;
import com.alletra.kiinii.common.model.Sogoker;
import com.alletra.kiinii.common.model.TutorialVideoDetail;
import com.alletra.kiinii.common.model.Video;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.DateUtils;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.ShareHelper;
import com.alletra.kiinii.common.util.ToastUtils;
import com.alletra.kiinii.common.view.ObservableScrollView;
import com.alletra.kiinii.common.view.dialog.ShareDialog;
import com.alletra.kiinii.video.api.VideoApiHolder;
import com.alletra.kiinii.player.MiniPlayerFrame;
import com.alletra.kiinii.player.PlayerActivity;
import com.alletra.kiinii.publish.view.post.PostDetailBottomMenuView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class PostTutorialDetailWithVideoFragment extends NewBaseFragment {

    /**
     * Read from the "data" argument in onCreate, sent with the tutorial request, and parsed to an
     * int when the player opens.
     */
    private String tutorialId;
    /**
     * Set inside loadData's flatMap before the video request starts, so every bind method and
     * click handler that reads it sees null until the first response arrives.
     */
    private TutorialVideoDetail tutorialDetail;
    /**
     * Set by bindVideo; playVideo dereferences it, so the video has to be bound before the
     * full-screen action runs.
     */
    private Video video;
    private ShareDialog shareDialog;
    private Dialog loadingDialog;
    /**
     * Kept across calls so showToTopButton and hideToTopButton can check whether the previous fade
     * is still running before they start another.
     */
    private ObjectAnimator showToTopAnimator;
    private ObjectAnimator hideToTopAnimator;

    @BindView(R.id.view_post_detail_bottom)
    PostDetailBottomMenuView viewBottomMenu;
    @BindView(R.id.mini_player_frame)
    MiniPlayerFrame mMiniPlayerFrame;
    @BindView(R.id.author_avatar)
    SimpleDraweeView mAuthorAvatar;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.author_name)
    TextView mAuthorName;
    @BindView(R.id.author_date)
    TextView mAuthorDate;
    @BindView(R.id.author_frame)
    RelativeLayout mAuthorFrame;
    @BindView(R.id.subject_content_detail)
    AutoHideSWebView mSubjectContentDetail;
    @BindView(R.id.video_step)
    ChildViewPager mVideoStep;
    @BindView(R.id.fellow)
    Button mFellow;
    @BindView(R.id.scrollableLayout)
    ObservableScrollView mScrollLayout;
    @BindView(R.id.tabs)
    PagerSlidingTabStrip tabs;
    @BindView(R.id.view_des_with_viewpage)
    View mDividerView;
    @BindView(R.id.btn_to_top)
    View mToTopBtn;

    /**
     * These are parallel lists: the adapter returns fragments.get(i) as page i and
     * pageTitles.get(i) as its tab title, so each add to one needs a matching add to the other.
     */
    List<Fragment> fragments = new ArrayList<>();
    List<String> pageTitles = new ArrayList<>();


    /**
     * Chains two requests: the unwrapped tutorial detail supplies the video id for a second
     * request, and that unwrapped Video reaches onSuccess through applySchedulers. The loading
     * dialog is shown first and dismissed on both error and success.
     */
    private void loadData(){
        showLoading(true);
        VideoApiHolder.getInstance().getTutorialVideo(tutorialId)
        .compose(RxHelper.unwrapResponse())
        .flatMap(new Func1<TutorialVideoDetail, Observable<? extends ApiResponse<Video>>>() {
            @Override
            public Observable<? extends ApiResponse<Video>> call(TutorialVideoDetail detail){
                // Stored here because the next stage carries only the Video; onSuccess reads this
                // field to bind everything else.
                tutorialDetail = detail;
                return VideoApiHolder.getInstance().getVideo(detail.getTutorial().getVideo());
            }
        })
        .compose(RxHelper.unwrapResponse())
        .compose(RxHelper.applySchedulers())
        .subscribe(new NewActivitySubscriber<Video>(getNewBaseActivity()) {
            @Override
            public void _onError(Throwable throwable) {
                showLoading(false);
            }

            @Override
            public void onSuccess(Video videoEntity){
                // The fragment may have been detached while the requests ran, so only the dialog
                // is dismissed and nothing is bound.
                if(getActivity() == null){
                    showLoading(false);
                    return;
                }
                bindVideo(videoEntity);
                bindAuthor(tutorialDetail);
                bindDescription(tutorialDetail);
                initTabFragments();
                bindBottomMenu();
                showLoading(false);
            }
        });
    }


    /**
     * The first call always fades, because no animator exists yet. After that it fades only when
     * the last fade-out has finished and the button is still visible, so repeated scroll events
     * don't restart it.
     */
    private void hideToTopButton(){
        if(hideToTopAnimator == null || !hideToTopAnimator.isRunning() && !hideToTopAnimator.isStarted() && mToTopBtn.getVisibility() == View.VISIBLE){
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(mToTopBtn, "alpha", 1f, 0f);
            fadeOut.setDuration(200);
            hideToTopAnimator = fadeOut;
            hideToTopAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation){
                    super.onAnimationEnd(animation);
                    // GONE is set only when the fade ends, so the button stays VISIBLE while it
                    // fades and showToTopButton's GONE check fails until then.
                    mToTopBtn.setVisibility(View.GONE);
                }
            });
            hideToTopAnimator.start();
        }
    }

    /**
     * Uses shareDialog, so it must run after onViewCreated creates that dialog.
     */
    private void setupListeners(){
        viewBottomMenu.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int rid, int position, Object object){
                // rid 7 closes the host activity. rid 8 shows the share dialog, and if the dialog
                // is already up it is dismissed and shown again.
                if(rid == 7){
                    getActivity().finish();
                }else if(rid == 8){
                    if(!shareDialog.isShowing()){
                        shareDialog.show();
                    }else {
                        shareDialog.dismiss();
                        shareDialog.show();
                    }

                }
            }
        });

        mFellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // Nothing happens until loading has filled tutorialDetail with an author.
                if(tutorialDetail != null){
                    final Sogoker sogoker = tutorialDetail.getSogoker();
                    if(sogoker != null){
                        Map<String, Object> params = new HashMap<>();
                        params.put("token", SessionManager.getUserToken(getContext()));
                        // The request type follows the current flag: a followable author gets
                        // "follow", otherwise "unfollow", so one button toggles both ways.
                        String type = sogoker.isCan_follow() ? "follow" : "unfollow";
                        params.put("follow_type", type);
                        AccountApi.getApi().followUser(type, sogoker.getId(), params)
                        .compose(RxHelper.applySchedulers())
                        .subscribe(new Subscriber<ApiResponse>() {
                            @Override
                            public void onCompleted(){

                            }

                            @Override
                            public void onError(Throwable e){

                            }

                            @Override
                            public void onNext(ApiResponse apiResponse){
                                // A failed status with a message shows that message and stops. A
                                // failed status with an empty message changes nothing, since only
                                // status 1 flips the state below.
                                if(apiResponse.getStatus() != 1 && !TextUtils.isEmpty(apiResponse.getMsg())){
                                    ToastUtils.show(apiResponse.msg);
                                    return;
                                }
                                if(apiResponse.getStatus() == 1){
                                    // The button and the cached flag flip together, so the next
                                    // tap sends the opposite type; e.g. can_follow true sends
                                    // "follow", then the button turns gray and can_follow becomes
                                    // false.
                                    if(sogoker.isCan_follow()){
                                        ToastUtils.show(getString(R.string.toast_already_follow));
                                        updateFollowButton(false);
                                        sogoker.setCan_follow(false);
                                    }else {
                                        ToastUtils.show(getString(R.string.toast_already_cancel_follow));
                                        updateFollowButton(true);
                                        sogoker.setCan_follow(true);
                                    }
                                }
                            }
                        })
                        ;
                    }

                }
            }
        });

        shareDialog.setClickListener(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int rid, int position, Object object){
                // Sharing needs the loaded tutorial for its title, id and cover.
                if(tutorialDetail != null && tutorialDetail.getTutorial() != null){
                    TutorialVideoDetail.Tutorial tutorialEntity = tutorialDetail.getTutorial();
                    // map the clicked share target to the share platform code
                    int platform = 1;
                    // Each listed rid picks one code, e.g. rid 32 gives platform 3; any other rid
                    // keeps the default of 1.
                    if(rid == 29){
                        platform = 8;
                    }else if(rid == 32){
                        platform = 3;
                    }else if(rid == 35){
                        platform = 7;
                    }else if(rid == 33){
                        platform = 5;
                    }else if(rid == 34){
                        platform = 6;
                    }else if(rid == 36){
                        platform = 2;
                    }
                    ShareHelper shareHelper = new ShareHelper(null);
                    // Fills the tutorial share template with the title; ImageApi turns the cover
                    // photo value into the image URL passed along.
                    String message = String.format(getContext().getString(R.string.common_share_template_tutorial), tutorialEntity.getTitle());
                    shareHelper.share(getActivity(), platform, tutorialEntity.getTitle(), message, tutorialEntity.getId(), "tutorial", ImageApi.getPhotoUrl(tutorialEntity.getCover_photo()));
                }
            }
        });

        mToTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // After this scroll, the scroll listener hides the button once y reaches the
                // threshold or less.
                mScrollLayout.smoothScrollTo(0, 0);
            }
        });

    }


    /**
     * Builds the pager from the pages collected in initTabFragments, or hides the whole tab
     * section when there are none.
     */
    private void setupViewPager(){
        if(fragments.size() > 0){
            // The adapter reads the shared fragments list for getItem and getCount, so the lists
            // must be filled before this point.
            mVideoStep.setAdapter(new FragmentStatePagerAdapter(getFragmentManager()) {
                @Override
                public Fragment getItem(int position){
                    return fragments.get(position);
                }

                @Override
                public int getCount(){
                    return fragments.size();
                }

                @Override
                public CharSequence getPageTitle(int position){
                    return pageTitles.get(position);
                }
            });
            mVideoStep.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int state){

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){

                }

                @Override
                public void onPageSelected(int position){

                }
            });
            // The tab strip takes its titles from the adapter's getPageTitle, so it is attached
            // after the adapter is set.
            tabs.setViewPager(mVideoStep);
        }else {
            // With no pages, the pager, its tab strip and the divider above them are all hidden.
            mVideoStep.setVisibility(View.GONE);
            tabs.setVisibility(View.GONE);
            mDividerView.setVisibility(View.GONE);
        }

    }


    /**
     * Adds up to three pages, in the order sections, tools and materials, attachments, each only
     * when its list is non-null and non-empty. A tutorial with only attachments, for example, gets
     * one page with the attachment label.
     */
    private void initTabFragments(){
        if(tutorialDetail == null){

        }else {
            TutorialVideoDetail.Tutorial tutorial = tutorialDetail.getTutorial();
            if(tutorial.getSections() != null && tutorial.getSections().size() > 0){
                fragments.add(SectionFragment.newInstance(tutorial.getSections()));
                pageTitles.add(getString(R.string.label_section_catalog));
            }
            // One page covers both lists: it is added when either tools or materials has items,
            // and both lists are passed on even if one is null or empty.
            if(tutorial.getTools() != null && tutorial.getTools().size() > 0 || tutorial.getMaterials() != null && tutorial.getMaterials().size() > 0){
                fragments.add(ToolsFragment.newInstance(tutorial.getMaterials(), tutorial.getTools()));
                pageTitles.add(getString(R.string.label_material_tools));
            }
            if(tutorial.getAttachments() != null && tutorial.getAttachments().size() > 0){
                fragments.add(AttachmentsFragment.newInstance(tutorial.getAttachments(), tutorial.getId(), tutorial.getTitle()));
                pageTitles.add(getString(R.string.label_attachment));
            }

        }
        // Runs in both branches; if no page was added, the tab section is hidden.
        setupViewPager();


    }


    /**
     * Full-screen playback needs a logged-in user: a logged-out user is sent to the login screen
     * and playback does not start.
     */
    private void setupMiniPlayer(){
        mMiniPlayerFrame.setFullScreenListener(new MiniPlayerFrame.OnFullScreenListener() {
            @Override
            public void onClick(){
                if(!SessionManager.isLoggedIn()){
                    ActivityRouter.openLoginByLoginType(getContext(), true);
                    return;
                }
                playVideo();
            }
        });
    }


    /**
     * Fills the header only when the tutorial has an author; otherwise the title, avatar, name,
     * follow button and date stay as the layout left them.
     */
    private void bindAuthor(TutorialVideoDetail detail){
        final Sogoker sogoker = detail.getSogoker();
        if(sogoker != null){
            mTitle.setText(detail.getTutorial().getTitle());
            mAuthorAvatar.setImageURI(ImageApi.getAvatarUrl(String.valueOf(sogoker.getId()), sogoker.getAvatar()));
            mAuthorAvatar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v){
                    // The author id goes to the router as a string built from its numeric value.
                    ActivityRouter.openPersonalPageWithData(getActivity(), "" + sogoker.getId());
                }
            });
            mAuthorName.setText(sogoker.getUsername());
            updateFollowButton(sogoker.isCan_follow());
            mAuthorDate.setText(DateUtils.formatSecondsDate(detail.getTutorial().getCreated_at()));
        }

    }


    /**
     * Reads tutorialDetail without a null check, so it relies on loadData having set it before
     * onSuccess calls this.
     */
    private void bindBottomMenu(){
        TutorialVideoDetail.Tutorial tutorial = tutorialDetail.getTutorial();
        String photoUrl = tutorial.getCover_photo();
        // If the cover photo is empty, the first photo's suid is used instead. If there are no
        // photos either, the empty cover value is passed as is.
        if(TextUtils.isEmpty(photoUrl) && tutorial.getPhotos() != null && tutorial.getPhotos().size() > 0){
            photoUrl = tutorial.getPhotos().get(0).getSuid();
        }
        viewBottomMenu.bindData(tutorial.getId(), tutorial.getTitle(), "tutorial",
                tutorial.getDescription(), photoUrl, tutorial.getFavorites_number(), tutorial.getComments_number(),
                tutorial.isCan_favour(), tutorial.isCan_share(), tutorial.getCreator_id(), Long.toString(tutorial.getCreated_at()));
        viewBottomMenu.setMoreMenuClickListener(new DialogUtils.EditDeleteListener() {
            @Override
            public void onEdit(){
            }

            @Override
            public void onDelete(){
            }
        });
    }


    /**
     * Loads the description into the embedded web view and registers the "expend" bridge handler;
     * when the page calls it, the author frame becomes visible.
     */
    private void bindDescription(TutorialVideoDetail detail){
        mSubjectContentDetail.getSWebView().setData(detail.getTutorial().getDescription());
        mSubjectContentDetail.getSWebView().registerHandler("expend", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function){
                mAuthorFrame.setVisibility(View.VISIBLE);
            }
        });

    }


    /**
     * Keeps the video for playVideo and gives the mini player the host activity and the video.
     */
    private void bindVideo(Video videoEntity){
        video = videoEntity;
        mMiniPlayerFrame.setActivity(getActivity());
        mMiniPlayerFrame.setVideo(videoEntity);
    }


    /**
     * The threshold comes from a dimension resource converted to pixels once, when the listener is
     * set up.
     */
    private void setupScrollListener(){
        final int showToTopDistance = getContext().getResources().getDimensionPixelOffset(R.dimen.distance_show_to_top_view);
        mScrollLayout.setScrollViewListener(new ObservableScrollView.ScrollListener() {
            @Override
            public void onScrolled(ObservableScrollView scrollView, int x, int y, int oldx, int oldy){
                // Runs on every scroll step, and the animator checks stop repeated calls from
                // restarting a fade. With a 300 px threshold, y = 301 shows the button and y = 300
                // hides it.
                if(y > showToTopDistance){
                    showToTopButton();
                }else {
                    hideToTopButton();
                }
            }
        });
    }


    /**
     * Opens the full-screen player with the video's HD MP4 address and title. If tutorialId is not
     * a plain integer, the parse failure is logged and 0 is sent as the id.
     */
    private void playVideo(){
        int tutorialIdInt = 0;
        try{
            tutorialIdInt = Integer.parseInt(tutorialId);
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        String coverAddr = video.getCover_addr();
        // Once tutorialDetail is loaded, the tutorial's own cover photo, as a URL, replaces the
        // video's cover.
        if(tutorialDetail != null){
            coverAddr = ImageApi.getPhotoUrl(tutorialDetail.getTutorial().getCover_photo());
        }
        PlayerActivity.start(getContext(), video.getHdMp4Addr(), video.getTitle(), "tutorial", tutorialIdInt, coverAddr);
    }


    /**
     * The dialog is created on first use and reused, so show and dismiss always act on the same
     * instance.
     */
    private void showLoading(boolean show){
        if(loadingDialog == null){
            loadingDialog = DialogUtils.createLoadingDialog(getContext());
        }
        if(show){
            loadingDialog.show();
        }else {
            loadingDialog.dismiss();
        }
    }


    /**
     * The first call always fades in; after that a fade starts only when the last fade-in has
     * ended and the button is GONE. Alpha is set to 0 before VISIBLE so the button never appears
     * at full opacity.
     */
    private void showToTopButton(){
        if(showToTopAnimator == null || !showToTopAnimator.isRunning() && !showToTopAnimator.isStarted() && mToTopBtn.getVisibility() == View.GONE){
            mToTopBtn.setAlpha(0f);
            mToTopBtn.setVisibility(View.VISIBLE);
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(mToTopBtn, "alpha", 0f, 1f);
            fadeIn.setDuration(200);
            showToTopAnimator = fadeIn;
            showToTopAnimator.start();
        }

    }


    /**
     * canFollow true means the user can still follow, so the button shows the green follow text. false
     * means already following, so it shows gray.
     */
    public void updateFollowButton(boolean canFollow){
        // Returns early when the fragment has no context, because the text and colors below come
        // from its resources.
        if(getContext() == null){
            return;
        }
        if(canFollow){
            mFellow.setText(getContext().getString(R.string.message_notice_btn_attention));
            mFellow.setTextColor(getResources().getColor(R.color.common_green_d46e));
            mFellow.setBackgroundResource(R.drawable.btn_unfollow);
        }else {
            mFellow.setTextColor(getResources().getColor(R.color.common_gray_8888));
            mFellow.setText(getContext().getString(R.string.message_notice_btn_attentioned));
            mFellow.setBackgroundResource(R.drawable.btn_follow);
        }

    }


    /**
     * Registers with the event bus, which onDestroy undoes, and reads the tutorial id; if
     * BundleUtils reports the arguments as empty, tutorialId stays null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        EventBusUtils.register(this);
        if(BundleUtils.isNotEmpty(getArguments())){
            tutorialId = getArguments().getString("data");
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        return inflater.inflate(R.layout.fragment_video_tutorial_detail, container, false);
    }


    @Override
    public void onDestroy(){
        super.onDestroy();
        EventBusUtils.unregister(this);
    }


    /**
     * Releases the mini player together with the fragment's view.
     */
    @Override
    public void onDestroyView(){
        super.onDestroyView();
        mMiniPlayerFrame.release();
    }


    @Subscribe
    public void onEvent(DocumentManager.UploadResult uploadResult){
        if(tutorialDetail == null || !tutorialDetail.getTutorial().getId().equalsIgnoreCase(uploadResult.id)){
            return;
        }
    }


    /**
     * Playback is paused before the superclass stop runs.
     */
    @Override
    public void onStop(){
        mMiniPlayerFrame.pausePlayback();
        super.onStop();
    }


    /**
     * The order matters: the share dialog exists before setupListeners attaches to it, and the
     * listeners are wired before loadData, whose callbacks bind into these views.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        shareDialog = (ShareDialog) DialogUtils.createShareDialog(getContext());
        mSubjectContentDetail.setAutoHideHeight(70);
        mSubjectContentDetail.setOnAutoHideSWebViewListener(new AutoHideSWebView.OnAutoHideSWebViewListener() {
            @Override
            public void onAutoHideChanged(boolean isHide){
                // When the description collapses, the page jumps back to the top.
                if(isHide){
                    mScrollLayout.scrollTo(0, 0);
                }
            }
        });
        mScrollLayout.setFillViewport(true);
        setupMiniPlayer();
        setupListeners();
        loadData();
        setupScrollListener();
    }
}
