/*
 * Drives a post screen. It loads post details of several kinds through PostManager, and loads
 * wish-list and link details and toggles follows through WorkshopApi. It also parses post HTML
 * into elements whose images and videos are processed by PhotoUploadController, and prepares share
 * calls for ShareHelper. Every result goes back to the single ViewDataCallback as a numeric prompt
 * via onPrompt, a keyed payload via onHandleData, or a Bundle via onSucceed. The Rx requests made
 * here are added to the inherited subscriptions, which onStart and onStop renew and release
 * together with the two helpers' subscriptions. onStart must run before any share method or
 * onActivityResult, because the ShareHelper is only created there.
 */
package com.alletra.kiinii.i.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.controller.BasicController;
import com.alletra.kiinii.base.controller.Controller;
import com.alletra.kiinii.common.model.Photo;
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.model.PostElement;
import com.alletra.kiinii.common.util.CacheUtils;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.HtmlUtils;
import com.alletra.kiinii.common.util.NetworkUtil;
import com.alletra.kiinii.common.util.RxUtils;
import com.alletra.kiinii.common.util.ShareHelper;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.api.WorkshopApi;
import com.alletra.kiinii.presenter.PhotoUploadController;
import com.alletra.kiinii.presenter.PostManager;
import com.alletra.kiinii.view.callback.ViewDataCallback;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.publish.activity.UploadVideoActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PostController extends Controller {

    private static final String TAG = PersonalController.class.getSimpleName();


    /**
     * Source of the wish-list, follow and link requests; the post-detail requests go through
     * postRepository instead.
     */
    private WorkshopApi shareManager = new WorkshopApi();

    /**
     * Receives every prompt and result; it is also handed to both helper controllers and to
     * ShareHelper, so all of them report to the same view.
     */
    private ViewDataCallback view;
    private PhotoUploadController fileUploader;
    private PostManager postRepository;
    /**
     * Null until onStart runs; created there once and kept across later onStart calls.
     */
    private ShareHelper shareHelper;


    public PostController(Context context, ViewDataCallback view) {
        super(context);
        this.view = view;
        postRepository = new PostManager(context, view);
        fileUploader = new PhotoUploadController(context, view);
    }

    /**
     * 按顺序将处理后的路径填回图片和视频元素
     *
     * @param list
     * @param pathsList
     */
    private void fillUploadedPaths(final List<PostElement> list, List<String> pathsList) {
        // Paths are taken from the front of pathsList, so the caller's list is emptied as it goes,
        // and elements must be in the same order the paths were collected in parseHtml. E.g.
        // elements [text, image, video] with paths [a, b]: the image gets a, and the video gets b
        // with its cover also set to b. Once the paths run out, the remaining media elements keep
        // their old values.
        if (CollectionUtils.isEmptyList(list) || CollectionUtils.isEmptyList(pathsList)) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            final PostElement element = list.get(i);
            if (element.getType() == 2) {
                if (pathsList.size() > 0) {
                    element.setElement(pathsList.remove(0));
                }
            } else if (element.getType() == 3) {
                if (pathsList.size() > 0) {
                    final String path = pathsList.remove(0);
                    element.setElement(path);
                    // Type-3 elements must carry an UploadVideoActivity.VideoInfo in getObj, since
                    // it is cast here and its cover image is set to the same path as the element.
                    UploadVideoActivity.VideoInfo obj = (UploadVideoActivity.VideoInfo) element.getObj();
                    obj.setCoverImage(path);
                }
            }
        }
    }

    /**
     * 获取第一张图片的分享链接
     *
     * @param elements
     * @return
     */
    private String getFirstLinkUrl(final List<PostElement> elements) {
        // Only the first type-2 element is looked at; an empty list, or a list with no type-2
        // element, gives an empty string.
        if (!CollectionUtils.isNotEmptyList(elements)) {
            return "";
        }
        if (CollectionUtils.isNotEmptyList(elements)) {
            for (int i = 0; i < elements.size(); i++) {
                if (elements.get(i).getType() == 2) {
                    // A value that already contains a URL is returned as is; otherwise it is
                    // passed through ImageApi.getPhotoUrl to build one.
                    if (StringUtils.containsUrl(elements.get(i).getElement())) {

                    return (elements.get(i).getElement());
                    }else {
                        return ImageApi.getPhotoUrl(elements.get(i).getElement());
                    }
                }
            }
        }
        return "";
    }

    /**
     * 获取第一张有效图片的分享链接
     *
     * @param photoList
     * @return
     */
    private String getFirstPhotoUrl(final List<Photo> photoList) {
        // Photos with a blank suid are skipped, so [blank, a, b] yields the URL for a; no usable
        // photo gives an empty string.
        if (!CollectionUtils.isNotEmptyList(photoList)) {
            return "";
        }
        if (CollectionUtils.isNotEmptyList(photoList)) {
            for (int i = 0; i < photoList.size(); i++) {
                if (StringUtils.isNotBlank(photoList.get(i).getSuid())) {

                return ImageApi.getPhotoUrl(photoList.get(i).getSuid());
                }
            }
        }
        return "";
    }

    /**
     * 获取帖子详情
     *
     * @param postId
     */
    public void fetchPostDetail(String postId) {
        // Prompt 2 is sent before the request; prompt 1 and the data keyed 41 follow only for
        // result code 999, and any other code causes no further call from here.
        view.onPrompt(2);

        postRepository.getTopicDetail(postId, new BasicController.ResultCallback<PostDetail>() {
            @Override
            public void onResult(int resultCode, PostDetail postDetail) {
                if (resultCode == 999) {
                    view.onHandleData(41, postDetail);
                    view.onPrompt(1);
                }
            }
        });
    }

    /**
     * 获取教程帖子详情
     *
     * @param postId
     */
    public void fetchPostInfo(String postId) {
        view.onPrompt(2);

        // Same pattern as fetchPostDetail, but through getTutorialDetail and with key 43, sending
        // prompt 1 before the data.
        postRepository.getTutorialDetail(postId, new BasicController.ResultCallback<PostDetail>() {
            @Override
            public void onResult(int resultCode, PostDetail postDetail) {
                if (resultCode == 999) {
                    view.onPrompt(1);
                    view.onHandleData(43, postDetail);
                }
            }
        });
    }

    public void loadWishListDetail(String user_uuid, String role_uuid, int page,int page_size,String sort) {
        // Without a network, prompt 100086 is sent and no request is made.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            view.onPrompt(100086);
            return;
        }
        view.onPrompt(2);



        // Runs on a new thread and delivers on the main thread; the subscription is kept in
        // subscriptions so onStop can cancel it.
        Subscription subscription = shareManager.getWishListDetail(getContext(), user_uuid, role_uuid,page, page_size,sort)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError("getWishListDetail", e);
                        // Prompt 100072 is sent only when handleNetworkException reports that it
                        // did not handle the error.
                        if (!handleNetworkException(e, view)) {
                            view.onPrompt(100072);
                        }
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        // A missing status reads as -1 and so counts as failure.
                        int status = bundle.getInt("status", -1);
                        if (status != 1) {
                            view.onPrompt(100072);
                        } else {
                            view.onPrompt(35);
                            // The status is rewritten from 1 to 35 before the bundle reaches
                            // onSucceed, so the view sees 35, matching the prompt just sent.
                            bundle.putInt("status", 35);
                            view.onSucceed(bundle);
                        }
                    }
                });
        subscriptions.add(subscription);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Needs the shareHelper created in onStart; called earlier it throws a
        // NullPointerException.
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }

    public void onStart() {
        if (shareHelper == null) {
            shareHelper = new ShareHelper(view);
        }
        // Pairs with onStop: the same three subscription holders released there are renewed here.
        postRepository.renewSubscriptions();
        fileUploader.renewSubscriptions();
        subscriptions = RxUtils.ensureSubscription(subscriptions);
    }

    public void onStop() {
        // Requests made directly by this class are unsubscribed, so their subscribers get no
        // further events.
        postRepository.release();
        fileUploader.release();
        RxUtils.unsubscribeQuietly(subscriptions);
    }


    public List<PostElement> buildElements(final PostDetail.Post post) {
        // A null post gives an empty list. Otherwise non-blank text becomes one type-1 element
        // first, then each photo with a non-blank suid becomes a type-2 element in order; e.g.
        // text "hi" and photos [a, blank, b] give [1:"hi", 2:a, 2:b].
        List<PostElement> elements = new ArrayList<>();

        if (post != null) {
            if (StringUtils.isNotBlank(post.getText())) {
                PostElement textEntity = new PostElement(1, post.getText());
                elements.add(textEntity);
            }

            if (CollectionUtils.isNotEmptyList(post.getPhotos())) {
                for (int i = 0; i < post.getPhotos().size(); i++) {
                    Photo photo = post.getPhotos().get(i);
                    if (photo != null && StringUtils.isNotBlank(photo.getSuid())) {
                        PostElement photoEntity = new PostElement(2,
                                photo.getSuid());
                        elements.add(photoEntity);
                    }
                }
            }
        }
        return elements;
    }

    /**
     * blog分享
     *
     * @param context
     * @param shareTo
     * @param title
     * @param coverUrl
     * @param post
     */
    public void shareBlog(Context context, int shareTo, final String title,
                          final String coverUrl, final PostDetail.Post post) {
        // A null post gives prompt 100122 and nothing is shared; every share method here starts
        // with this check.
        if (post == null) {
            view.onPrompt(100122);
            return;
        }
        // The template text comes from the controller's own context, while the share itself uses
        // the context argument; coverUrl is passed on unchanged.
        String content = String.format(getContext().getString(R.string.common_share_template_blog),
                title);
        shareHelper.share(context, shareTo, title, content, post.getId(),
                "blog", coverUrl);
    }

    /**
     * 多参数分享
     *
     * @param context
     * @param shareTo
     * @param list
     * @param post
     */
    public void shareBuzz(Context context, int shareTo, final List<PostElement> list, final PostDetail.Post post) {
        if (post == null) {
            view.onPrompt(100122);
            return;
        }
        String content = String.format(getContext().getString(R.string.common_share_template_buzz),
                post.getCreator_username());
        // The title is left empty; the image is the first type-2 element of list as resolved by
        // getFirstLinkUrl, or empty if there is none.
        String title = "";
        String imagePath = getFirstLinkUrl(list);
        shareHelper.share(context, shareTo, title, content, post.getId(),
                "buzz", imagePath);
    }

    /**
     * 多参数分享
     *
     * @param context
     * @param shareTo
     * @param title
     * @param photoList
     * @param post
     */
    public void shareCreation(Context context, int shareTo,
                              final String title, final List<Photo> photoList, final PostDetail.Post post) {

        if (post == null) {
            view.onPrompt(100122);
            return;
        }
        String content = String.format(getContext().getString(R.string.common_share_template_creation),
                title);
        // Uses the first photo with a non-blank suid, or an empty path if none has one.
        String imagePath = getFirstPhotoUrl(photoList);
        shareHelper.share(context, shareTo, title, content, post.getId(),
                "creation", imagePath);
    }

    /**
     * 多参数分享
     *
     * @param context
     * @param shareTo
     * @param post
     */
    public void shareLink(Context context, int shareTo, final PostDetail.Post post) {

        if (post == null) {
            view.onPrompt(100122);
            return;
        }
        String content = String.format(getContext().getString(R.string.common_share_template_link),
                post.getTitle());
        String imagePath = "";

        // Only the first photo is used, without checking its suid; a post with no photos leaves
        // the image path empty.
        if (CollectionUtils.isNotEmptyList(post.getPhotos())) {
            imagePath = ImageApi.getPhotoUrl(post.getPhotos().get(0).getSuid());
        }
        String title = "";
        shareHelper.share(context, shareTo, title, content, post.getId(),
                "link", imagePath);
    }

    /**
     * 多参数分享
     *
     * @param context
     * @param shareTo
     * @param title
     * @param coverUrl
     * @param post
     */
    public void shareTutorial(Context context, int shareTo,
                              final String title,    final String coverUrl, final PostDetail.Post post) {
        if (post == null) {
            view.onPrompt(100122);
            return;
        }
        String content = String.format(getContext().getString(R.string.common_share_template_tutorial),
                title);
        // Here coverUrl goes through ImageApi.getPhotoUrl, while shareBlog passes its coverUrl
        // unchanged.
        shareHelper.share(context, shareTo, title,   content, post.getId(),
                "tutorial", ImageApi.getPhotoUrl( coverUrl));
    }

    public void parseHtmlPost(PostDetail.Post post) {
       // post must not be null, since it is dereferenced before parseHtml's empty check.
       parseHtml(post.getHtml());
    }

    public void parseHtml(final String html) {
        // Empty or null html returns with no prompt and no data, so the view gets no callback at
        // all.
        if (TextUtils.isEmpty(html)) {
            return;
        }
        final List<PostElement> elements = HtmlUtils.parseElements(html);
        List<String> pendingUploadImages = new ArrayList<String>();
        boolean needUpload = false;
        // Image (type 2) and video (type 3) values are collected in document order;
        // fillUploadedPaths later relies on this same order to put the processed paths back.
        for (int i = 0; i < elements.size(); i++) {
            PostElement element = elements.get(i);
            if (element.getType() == 2) {
                pendingUploadImages.add(element.getElement());
                needUpload = true;
            } else if (element.getType() == 3) {
                pendingUploadImages.add(element.getElement());
                needUpload = true;
            }
        }
        // 含图片或视频时先处理文件，再把结果填回元素
        if (needUpload) {
            view.onPrompt(2);
            // Files are processed into the image cache directory, with a trailing slash appended
            // to its path.
            fileUploader.processImages(pendingUploadImages,
                    CacheUtils.getImageCachePath(getContext()) + "/",
                    new BasicController.ResultCallback<List<String>>() {
                        @Override
                        public void onResult(int resultCode, List<String> uploadResult) {
                            // On 999 the elements, now holding the returned paths, are delivered
                            // under key 40; any other code gives prompt 100115 and the parsed
                            // elements are not delivered.
                            if (resultCode == 999) {
                                fillUploadedPaths(elements, uploadResult);
                                view.onHandleData(40, elements);
                                view.onPrompt(1);
                            } else {
                                view.onPrompt(100115);
                            }
                        }
                    });
        } else {
            // Without media the parsed elements are delivered at once, under the same key 40 as on
            // the upload path.
            view.onHandleData(40, elements);
            view.onPrompt(1);
        }
    }

    public void uploadImages(List<String> imagePaths) {

        // Unlike parseHtml, no prompt 2 is sent first and no network check is made; on 999 the
        // returned path list itself is delivered under key 81, otherwise prompt 100115 is sent.
        fileUploader.processImages(imagePaths,
                CacheUtils.getImageCachePath(getContext()) + "/",
                new BasicController.ResultCallback<List<String>>() {
                    @Override
                    public void onResult(int resultCode, List<String> uploadResult) {
                        if (resultCode == 999) {
                            view.onHandleData(81, uploadResult);
                            view.onPrompt(1);
                        } else {
                            view.onPrompt(100115);
                        }
                    }
                });
    }

    /**
     * 个人中心心愿单关注
     *
     * @param user_uuid
     * @param role_uuid
     * @param action
     */
    public void toggleFollow(String user_uuid, String role_uuid, final String action) {
        // On success, "follow" gives prompt 9 and any other action gives 10. On failure,
        // "follow" gives 100068 and any other action gives 100069.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            view.onPrompt(100086);
            return;
        }
        view.onPrompt(2);

        // The Rx chain matches loadWishListDetail; action is captured so that both callbacks can
        // choose their prompts from it.
        Subscription subscription = shareManager.followWishList(getContext(), user_uuid, role_uuid, action)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError("followWishList", e);
                        if (!handleNetworkException(e, view)) {
                            if ("follow".equals(action)) {
                                view.onPrompt(100068);
                            } else {
                                view.onPrompt(100069);
                            }
                        }
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        // A missing status reads as -1 and takes the failure prompts.
                        int status = bundle.getInt("status", -1);
                        if (1 == status) {
                            if ("follow".equals(action)) {
                                view.onPrompt(9);
                            } else {
                                view.onPrompt(10);
                            }
                        } else {
                            if ("follow".equals(action)) {
                                view.onPrompt(100068);
                            } else {
                                view.onPrompt(100069);
                            }
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 获取blog帖子详情
     */
    public void fetchPostSummary(String postId) {
        view.onPrompt(2);
        // Uses getBlogDetail and delivers under key 39, sending prompt 1 before the data.
        postRepository.getBlogDetail(postId, new BasicController.ResultCallback<PostDetail>() {
            @Override
            public void onResult(int resultCode, PostDetail postDetail) {
                if (resultCode == 999) {
                    view.onPrompt(1);
                    view.onHandleData(39, postDetail);
                }
            }
        });
    }

    /**
     * 获取post 的详情
     *
     * @param postId
     */
    public void fetchPostFull(String postId) {
        view.onPrompt(2);

        // Uses getBuzzDetail and key 44; as in the other detail loaders, only result code 999
        // reaches the view.
        postRepository.getBuzzDetail(postId, new BasicController.ResultCallback<PostDetail>() {
            @Override
            public void onResult(int resultCode, PostDetail postDetail) {
                if (resultCode == 999) {
                    view.onHandleData(44, postDetail);
                    view.onPrompt(1);
                }
            }
        });
    }

    public void fetchPostExtra(String postId) {
        view.onPrompt(2);

        // Uses getCreationDetail and key 42.
        postRepository.getCreationDetail(postId, new BasicController.ResultCallback<PostDetail>() {
            @Override
            public void onResult(int resultCode, PostDetail postDetail) {
                if (resultCode == 999) {
                    view.onPrompt(1);
                    view.onHandleData(42, postDetail);
                }
            }
        });
    }

    public void loadLinkDetail(String user_uuid, String role_uuid) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            view.onPrompt(100086);
            return;
        }
        view.onPrompt(2);

        // Same network check and threading as loadWishListDetail, but a non-success status is
        // passed to handleResponseStatus instead of prompting 100072.
        Subscription subscription = shareManager.getLinkDetail(getContext(), user_uuid, role_uuid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError("getLinkDetail", e);
                        if (!handleNetworkException(e, view)) {
                            view.onPrompt(100072);
                        }
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        // No default is given, so a missing status reads as 0 from Bundle.getInt
                        // and goes to handleResponseStatus.
                        int status = bundle.getInt("status");
                        if (status == 1) {
                            // Here the rewritten bundle reaches onSucceed before prompt 35, the
                            // reverse of the order in loadWishListDetail.
                            bundle.putInt("status", 35);
                            view.onSucceed(bundle);
                            view.onPrompt(35);
                        } else {
                            handleResponseStatus(status, view, true);
                        }
                    }
                });
        subscriptions.add(subscription);
    }
}
