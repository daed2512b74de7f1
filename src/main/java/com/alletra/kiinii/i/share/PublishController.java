/*
 * Publishing screen logic for articles (blogs), topics and interviews, creations, tutorials and
 * video posts, reporting results to the view as numeric prompt codes. Each public publish entry
 * checks the network, tags and required fields in a fixed order, shows prompt 2, and then uploads
 * the local covers of embedded video elements through uploadElementImages, rewriting the content
 * with their keys. The content is then scanned for image URLs off the main thread: with none the
 * post goes straight to PostManager or WorkshopApi, otherwise each image is rotated, compressed
 * and handed to a per-path action that uploads it and publishes once all keys are in. selectedTags
 * is shared by the tag-editing methods and all publish paths, and is joined with commas before
 * sending. uploadedUrls is cleared at the start of every upload run and filled by the actions, so
 * runs rely on not overlapping. onResume and onDestroy renew and release the helpers and the
 * tracked subscriptions.
 */
package com.alletra.kiinii.i.share;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.controller.BasicController;
import com.alletra.kiinii.base.controller.Controller;
import com.alletra.kiinii.common.api.v2.rx.RxHelper;
import com.alletra.kiinii.common.model.Category;
import com.alletra.kiinii.common.model.PostElement;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.model.Tag;
import com.alletra.kiinii.common.model.User;
import com.alletra.kiinii.common.model.VideoUploadTokenInfo;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.FileUtils;
import com.alletra.kiinii.common.util.HtmlUtils;
import com.alletra.kiinii.common.util.ImageUtils;
import com.alletra.kiinii.common.util.NetworkUtil;
import com.alletra.kiinii.common.util.RxUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.api.WorkshopApi;
import com.alletra.kiinii.presenter.PhotoUploadController;
import com.alletra.kiinii.presenter.PostManager;
import com.alletra.kiinii.presenter.VideoController;
import com.alletra.kiinii.event.IndexedView;
import com.alletra.kiinii.view.callback.ItemDataHandler;
import com.alletra.kiinii.publish.activity.UploadVideoActivity;
import com.alletra.kiinii.publish.view.PublishPhotoHelper;
import com.alletra.kiinii.publish.view.editor.RichEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;

/**
 * Builds on Controller, whose context, subscriptions list and helpers handleNetworkException,
 * handleResponseStatus and handleError are used throughout; results from helper callbacks count as
 * success only when their code is 999.
 */
public class PublishController extends Controller {
	String TAG = PublishController.class.getSimpleName();
	/**
	 * Receives every prompt code, every onHandleData handoff with its type number (45, 79, 80, 20)
	 * and every tag list update (onItemData type 0); the constructor also gives it to all three
	 * helpers.
	 */
	ItemDataHandler view;
	/**
	 * Chosen tags in the order added. addTag caps the list at five, while addTagsFromList appends
	 * without a cap or duplicate check; most publish entries refuse to run while it is empty.
	 */
	private List<String> selectedTags = new ArrayList<>();
	/**
	 * Sends blog, topic, creation and tutorial requests and reports each through a ResultCallback
	 * with a code.
	 */
	private PostManager publishApi;
	/**
	 * Uploads a single image, such as a cover, and returns its key to a ResultCallback.
	 */
	private PhotoUploadController uploadApi;
	private VideoController tokenApi;
	/**
	 * Direct request source for creations, topics and category lists; each call returns an
	 * Observable of Bundle whose "status" int is 1 on success.
	 */
	WorkshopApi dataService = new WorkshopApi();
	/**
	 * Keys of images uploaded in the current multi-image run. Some actions fill it by index with
	 * null placeholders, BatchUploadAction appends, and each run clears it before starting.
	 */
	List<String> uploadedUrls = new ArrayList<>();

	/**
	 * All three helpers get the same context and view, so their prompts reach the same screen as
	 * this controller's.
	 */
	public PublishController(Context context, ItemDataHandler view) {
		super(context);
		new ImageApi();
		this.view = view;
		publishApi = new PostManager(context, view);
		uploadApi = new PhotoUploadController(context, view);
		tokenApi = new VideoController(context, view);
	}


	/**
	 * Uploads each image URL found in description to the bucket, swaps the URLs for their keys and
	 * creates a new tutorial. With three image URLs, UserIdUploadAction is called three times and
	 * publishes only after the third key has arrived.
	 */
	private void publishTextAfterImages(String title, int courseType, String description,
										String cover, String classification, String subClassification, String tagNames, String attachmentsSuid,
										String materials, String tools, String steps, String tip,
										int produceDifficulty, int produceSpent, int produceFee, int produceType, String produceOriginUrl, String ideaFromUrl,
										long video) {
		// Filled inside map before any element reaches the action, so UserIdUploadAction always
		// sees the full list when it checks for completion.
		List<String> paths = new ArrayList<>();
		// Cleared first so keys from an earlier run cannot count toward this run's completeness
		// check.
		uploadedUrls.clear();
		Observable.just(description)
			.map(new Func1<String, List<String>>() {
				@Override
				public List<String> call(String s) {
					paths.addAll(HtmlUtils.extractImageUrls(s));
					return paths;
				}
			})
			.flatMap(new Func1<List<String>, Observable<String>>() {
				@Override
				public Observable<String> call(List<String> strings) {
					// Turns the list into one emission per path, in list order, which is the order
					// the action numbers them in.
					return Observable.from(strings);
				}
			})
			.compose(RxHelper.<String>applySchedulers())
			.subscribe(new UserIdUploadAction(this, paths, description, title, courseType, cover,
				classification, subClassification, tagNames, attachmentsSuid, materials, tools, steps, tip, produceDifficulty, produceSpent, produceFee, produceType,
				produceOriginUrl, ideaFromUrl, video));

	}

	/**
	 * Sends a creation with the uploaded keys as its photo field. Nothing happens until the number
	 * of keys equals paths.size(), so it can be called after every upload and only the last call
	 * sends.
	 */
	final void publishWithUploadedUrls(final String artworkId, final String selectedCategoryId, final String selectCategoryChildId,
									   final String content, final String title, final String source, final List<String> paths) {
		// Guard against a partial run: with three paths and two keys, the method returns without
		// sending.
		if (uploadedUrls.size() != paths.size()) return;

		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < uploadedUrls.size(); i++) {
			String url = uploadedUrls.get(i);
			if (url.contains("/") && uploadedUrls.size() > 0) {
				url = uploadedUrls.get(i);
			}
			// A comma follows each key but the last: keys a, b and c give "a,b,c".
			if (i != uploadedUrls.size() - 1) {
				stringBuilder.append(url + ",");
			} else {
				stringBuilder.append(url);
			}
		}
		// source fills the tags parameter of publishPost and the joined keys fill its last one.
		publishPost(artworkId, selectedCategoryId, selectCategoryChildId,
			content, title, source.toString(), stringBuilder.toString());
	}

	/**
	 * Sends a blog edit through modifyBlog with tags joined from selectedTags and a type code from
	 * blogType; success posts IndexedView(8) and prompt 70, any other result code gives 100089.
	 */
	final void submitPost(
		final String blogId,
		final String title,
		final String content,
		final String cover,
		final String categoryName,
		final String classification,
		final String subClassification,
		final String blogType,
		final String sourceUrl,
		final String forUserId,
		final String forUserUrl,
		final String forUserUsername,
		final String forUserOccupation,
		final String videoIds) {
		StringBuilder tagNames = new StringBuilder();
		// Example: tags wood and paint give "wood,paint"; an empty list gives "".
		if (CollectionUtils.isNotEmptyList(selectedTags)) {
			for (int i = 0; i < selectedTags.size(); i++) {
				if (i != selectedTags.size() - 1) {
					tagNames.append(selectedTags.get(i) + ",");
				} else {
					tagNames.append(selectedTags.get(i));
				}
			}
		}
		int typeCode;
		// blogType is compared with the resource text for the current locale. Original maps to 1,
		// translation to 2, reprint to 3, and anything else, including null, to 0.
		if (getContext().getString(R.string.publish_type_original).equals(blogType)) {
			typeCode = 1;
		} else if (getContext().getString(R.string.publish_type_translation).equals(blogType)) {
			typeCode = 2;
		} else if (getContext().getString(R.string.publish_type_reprint).equals(blogType)) {
			typeCode = 3;
		} else {
			typeCode = 0;
		}
		// A cover without "/" is treated as an existing key and only its last path segment is
		// sent; a cover with "/" is uploaded first. cover must not be null because contains is
		// called on it.
		if (!cover.contains("/")) {
			publishApi.modifyBlog(blogId, title, content,
				StringUtils.getLastPathSegment(cover), categoryName, classification, subClassification, typeCode, tagNames.toString(),
				forUserId, forUserUsername, forUserOccupation, forUserUrl, sourceUrl, videoIds, new BasicController.ResultCallback() {
					@Override
					public void onResult(int code, Object data) {
						// IndexedView(8) is posted on the event bus before the success prompt, so
						// listeners hear of the change at the same moment the view does.
						if (code == 999) {
							EventBusUtils.post(new IndexedView(8));
							view.onPrompt(70);
						} else {
							view.onPrompt(100089);
						}
					}
				});
			return;
		}
		// If the cover upload does not return 999, this callback shows no prompt and sends no
		// edit.
		uploadApi.uploadImage(cover, new BasicController.ResultCallback<String>() {
			@Override
			public void onResult(int code, String data) {
				if (code == 999) {
					// data here is the key returned by the cover upload, sent in place of the
					// local path.
					publishApi.modifyBlog(blogId, title, content, data,
						categoryName, classification, subClassification, typeCode, tagNames.toString(),
						forUserId, forUserUsername, forUserOccupation, forUserUrl, sourceUrl, videoIds, new BasicController.ResultCallback() {
							@Override
							public void onResult(int code, Object data) {
								if (code == 999) {
									EventBusUtils.post(new IndexedView(8));
									view.onPrompt(70);
								} else {
									view.onPrompt(100089);
								}
							}
						});
				}
			}
		});
	}

	/**
	 * Rotates and compresses each image of the article content, then hands the results in list
	 * order to UserPhotosUploadAction along with the session user and the whole form. An empty
	 * paths list gives 100128 and uploads nothing.
	 */
	private void uploadImagesAndPublish(
		String blogId,
		String title,
		String content,
		String cover,
		String categoryName,
		String classification,
		String subClassification,
		String sourceUrl,
		String forUserId,
		String forUserUrl,
		String forUserUsername,
		String forUserOccupation,
		String blogType,
		final List<String> paths, final String videoIds) {
		if (CollectionUtils.isEmptyList(paths)) {
			view.onPrompt(100128);
			return;
		}

		// Cleared before the run so the action counts only this article's keys.
		uploadedUrls.clear();
		// Read once so every image of this run is uploaded under the same user.
		final User currentUser = SessionManager.getCurrentUser();
		Observable.from(paths)
			.flatMap(new Func1<String, Observable<String>>() {
				@Override
				public Observable<String> call(String s) {
					// Rotation runs in flatMap and compression in map, so each path passes both
					// steps before the action sees it.
					return Observable.just(ImageUtils.rotateImageFile(s));
				}
			})
			.map(new Func1<String, String>() {
				@Override
				public String call(String s) {
					return ImageApi.compressImage(getContext(), s);
				}
			})
			.compose(RxHelper.<String>applySchedulers())
			.subscribe(new UserPhotosUploadAction(this, currentUser, paths, content, blogId, title,
				cover, categoryName, classification, subClassification, blogType, sourceUrl, forUserId, forUserUrl, forUserUsername, forUserOccupation, videoIds));
	}

	/**
	 * Creates or edits a creation through modifyCreation; s is the comma-joined photo keys, or ""
	 * when there are none. Only success is handled here, with IndexedView(8) and prompt 70.
	 */
	private void publishPost(String artworkId, String selectedCategoryId, String selectCategoryChildId,
							 String content, String title, String tags, String s) {
		// The call order differs from this method's own: title and tags come before the child
		// category id, and content before the photo keys.
		publishApi.modifyCreation(artworkId,
			selectedCategoryId, title, tags, selectCategoryChildId, content, s,
			new BasicController.ResultCallback() {
				@Override
				public void onResult(int code, Object data) {
					if (code == 999) {
						EventBusUtils.post(new IndexedView(8));
						view.onPrompt(70);
					}
				}
			});
	}

	/**
	 * Creation variant of the rotate, compress and upload chain, ending in PathUploadAction; empty
	 * paths give 100128.
	 */
	private void publishWithImages(final String artworkId, final String selectedCategoryId,
								   final String selectCategoryChildId, final String content, final String title,
								   final String tags, final List<String> paths) {
		if (CollectionUtils.isEmptyList(paths)) {
			view.onPrompt(100128);
			return;
		}

		// Cleared so the earlier run's keys do not mix into this creation's photo list.
		uploadedUrls.clear();
		Observable.from(paths)
			.flatMap(new Func1<String, Observable<String>>() {
				@Override
				public Observable<String> call(String s) {
					return Observable.just(ImageUtils.rotateImageFile(s));
				}
			})
			.map(new Func1<String, String>() {
				@Override
				public String call(String s) {
					return ImageApi.compressImage(getContext(), s);
				}
			})
			.compose(RxHelper.<String>applySchedulers())
			.subscribe(new PathUploadAction(this, artworkId, selectedCategoryId, selectCategoryChildId,
				content, title, tags, paths));
	}


	/**
	 * Scans content for image URLs on a new thread; the choice between a direct topic send and an
	 * image upload is made on the main thread in onNext.
	 */
	private void publishTextWithImages(final String selectedSubjectId, final String title,
									   final String content, final String selectedCategoryId,
									   final String selectedCategoryChildId, final String source,
									   final String tags, final String videoIds) {
		Observable.just(content).map(new Func1<String, List<String>>() {
			@Override
			public List<String> call(String s) {
				return HtmlUtils.extractImageUrls(s);
			}
		}).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<String>>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				// The generic 100133 is shown only when handleNetworkException returns false for
				// the error.
				if (!handleNetworkException(e, view)) {
					view.onPrompt(100133);
				}
			}

			@Override
			public void onNext(List<String> paths) {
				// No images means the topic is sent as is; otherwise every image is uploaded
				// before sending.
				if (CollectionUtils.isEmptyList(paths)) {
					publishTextPost(selectedSubjectId, title, content, selectedCategoryId, selectedCategoryChildId, source, tags, videoIds);
				} else {
					uploadAndPublishText(selectedSubjectId, title, content, selectedCategoryId, selectedCategoryChildId, source, tags, paths, videoIds);
				}
			}
		});
	}


	/**
	 * Sends the topic through modifyTopic; only a 999 result is answered, with IndexedView(8) and
	 * prompt 70.
	 */
	final void publishTextPost(String selectedSubjectId,
							   String title,
							   String content,
							   String selectedCategoryId,
							   String selectedCategoryChildId,
							   String source,
							   String tags,
							   String videoIds) {
		publishApi.modifyTopic(selectedSubjectId, title, content, selectedCategoryId, selectedCategoryChildId,
			source, tags, videoIds, new BasicController.ResultCallback() {
				@Override
				public void onResult(int code, Object data) {
					if (code == 999) {
						EventBusUtils.post(new IndexedView(8));
						view.onPrompt(70);
					}
				}
			});
	}


	/**
	 * Topic variant of the image upload chain, handing each processed path to
	 * UserImagesUploadAction with the session user and form fields; empty paths give 100128.
	 */
	private void uploadAndPublishText(String selectedSubjectId, String title,
									  String content, String selectedCategoryId, String selectedCategoryChildId,
									  String source, String tags, List<String> paths, String videoIds) {
		if (CollectionUtils.isEmptyList(paths)) {
			view.onPrompt(100128);
			return;
		}

		// Cleared before the run so completion is judged against this topic's images only.
		uploadedUrls.clear();
		final User currentUser = SessionManager.getCurrentUser();
		Observable.from(paths)
			.flatMap(new Func1<String, Observable<String>>() {
				@Override
				public Observable<String> call(String s) {
					return Observable.just(ImageUtils.rotateImageFile(s));
				}
			})
			.map(new Func1<String, String>() {
				@Override
				public String call(String s) {
					return ImageApi.compressImage(getContext(), s);
				}
			})
			.compose(RxHelper.<String>applySchedulers())
			.subscribe(new UserImagesUploadAction(this, currentUser, paths, content, selectedSubjectId,
				title, selectedCategoryId, selectedCategoryChildId, source, tags, videoIds));
	}


	private void publishTutorialWithCover(String tutorialId, String title, int courseType,
									   String description, String cover, String classification, String subClassification, String tagNames,
									   String attachmentsSuid, String materials, String tools, String steps, String tip,
									   int produceDifficulty, int produceSpent, int produceFee, int produceType, int produceLicense, String produceOriginUrl,
									   String ideaFromUrl, long video) {
		// Embedded video elements are handled first. Their covers are uploaded and the mappings
		// rewrite description before publishTutorial sees it.
		final List<PostElement> postElements = HtmlUtils.parsePostElements(description);
		// With no post elements the description is used unchanged and no element upload runs.
		if (!CollectionUtils.isEmptyList(postElements)) {
			// getCurrentUser must return a signed-in user, since getId is called on it to key the
			// cover uploads.
			uploadElementImages(SessionManager.getCurrentUser().getId(), postElements, new UploadCallback() {
				@Override
				public void onUploaded(String videoIds, List<String> localPaths, List<String> remoteUrls) {
					// Local cover paths are replaced by their keys at matching positions, and the
					// result is converted with toHtml before the image scan sees it.
					String newDescription = HtmlUtils.toHtml(StringUtils.replaceWithMappings(description, localPaths, remoteUrls));
					publishTutorial(tutorialId, title, courseType, newDescription, cover,
						classification, subClassification, tagNames, attachmentsSuid, materials, tools, steps, tip, produceDifficulty, produceSpent, produceFee,
						produceType, produceLicense, produceOriginUrl, ideaFromUrl, video);
				}
			});
		} else {
			publishTutorial(tutorialId, title, courseType, description, cover,
				classification, subClassification, tagNames, attachmentsSuid, materials, tools, steps, tip, produceDifficulty, produceSpent, produceFee,
				produceType, produceLicense, produceOriginUrl, ideaFromUrl, video);
		}
	}


	/**
	 * Scans the description off the main thread and branches on the main thread; scan errors give
	 * 100167 unless handled as network errors.
	 */
	private void publishTutorial(final String tutorialId, final String title, final int courseType,
							  final String description, final String cover, final String classification, final String subClassification,
							  final String tagNames, final String attachmentsSuid, final String materials, final String tools,
							  final String steps, final String tip, final int produceDifficulty, final int produceSpent,
							  final int produceFee, final int produceType, final int produceLicense, final String produceOriginUrl,
							  final String ideaFromUrl, final long video) {
		Observable.just(description).map(new Func1<String, List<String>>() {
			@Override
			public List<String> call(String s) {
				return HtmlUtils.extractImageUrls(s);
			}
		}).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<String>>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				if (!handleNetworkException(e, view)) {
					view.onPrompt(100167);
				}
			}

			@Override
			public void onNext(List<String> paths) {
				// No image URLs in description means the tutorial is sent at once. Otherwise the
				// images go through the upload chain first.
				if (CollectionUtils.isEmptyList(paths)) {
					publishTutorialDirect(tutorialId, title, courseType, description, cover, classification,
						subClassification, tagNames, attachmentsSuid, materials, tools, steps, tip, produceDifficulty, produceSpent, produceFee, produceType, produceLicense,
						produceOriginUrl, ideaFromUrl, video);
				} else {
					publishTutorialWithImages(tutorialId, title, courseType, description, cover,
						classification, subClassification, tagNames, attachmentsSuid, materials, tools, steps, tip, produceDifficulty, produceSpent, produceFee, produceType,
						produceLicense, produceOriginUrl, ideaFromUrl, video);
				}
			}
		});
	}


	/**
	 * Edit-tutorial version of the paths-filled-in-map pattern used by publishTextAfterImages,
	 * carrying produceLicense and the tutorial id into ImagesUploadAction.
	 */
	private void publishTutorialWithImages(String tutorialId, String title, int courseType,
											 String description, String cover, String classification, String subClassification, String tagNames,
											 String attachmentsSuid, String materials, String tools, String steps,
											 String tip, int produceDifficulty, int produceSpent, int produceFee, int produceType, int produceLicense,
											 String produceOriginUrl, String ideaFromUrl, long video) {
		// Filled during map, before the first path is emitted, so the action sees every path when
		// it checks for completion.
		final List<String> paths = new ArrayList<>();
		// Cleared first so the run starts with no keys.
		uploadedUrls.clear();
		Observable.just(description)
			.map(new Func1<String, List<String>>() {
				@Override
				public List<String> call(String s) {
					paths.addAll(HtmlUtils.extractImageUrls(s));
					return paths;
				}
			})
			.flatMap(new Func1<List<String>, Observable<String>>() {
				@Override
				public Observable<String> call(List<String> strings) {
					return Observable.from(strings);
				}
			})
			.compose(RxHelper.<String>applySchedulers())
			.subscribe(new ImagesUploadAction(this, paths, description, tutorialId, title,
				courseType, cover, classification, subClassification, tagNames, attachmentsSuid, materials, tools, steps,
				tip, produceDifficulty, produceSpent, produceFee, produceType, produceLicense, produceOriginUrl, ideaFromUrl, video));
	}


	/**
	 * Sends the tutorial edit through modifyTutorial; here prompt 70 comes before the
	 * IndexedView(8) post, the reverse of the blog and topic paths.
	 */
	final void publishTutorialDirect(String tutorialId, String title, int courseType,
								  String description, String cover, String classification, String subClassification, String tagNames,
								  String attachmentsSuid, String materials, String tools, String steps, String tip,
								  int produceDifficulty, int produceSpent, int produceFee, int produceType, int produceLicense, String produceOriginUrl,
								  String ideaFromUrl, long video) {
		publishApi.modifyTutorial(tutorialId, title, courseType, description, cover, classification,
			subClassification, tagNames, attachmentsSuid, materials, tools, steps, tip, produceDifficulty, produceSpent, produceFee, produceType, produceLicense, produceOriginUrl,
			ideaFromUrl, video, new BasicController.ResultCallback() {
				@Override
				public void onResult(int code, Object data) {
					if (code == 999) {
						view.onPrompt(70);
						EventBusUtils.post(new IndexedView(8));
					}
				}
			});
	}

	/**
	 * Uploads the local cover image of every embedded video and reports back once, with the
	 * comma-joined video ids, the local paths and their keys in matching order. With null or empty
	 * elements the callback never runs, so callers check for elements before calling.
	 */
	final void uploadElementImages(final String userId, List<PostElement> postElements, final UploadCallback callback) {
		if (postElements != null && postElements.size() > 0) {

			// comma separated ids of the embedded videos
			String ids = "";
			// Example: videos with ids 10 and 20 give "10,20"; a single video gives just its id
			// with no comma.
			for (PostElement e : postElements) {
				// Every element's object is cast to VideoInfo, so each element passed here must
				// carry one or the cast throws.
				UploadVideoActivity.VideoInfo videoInfo = (UploadVideoActivity.VideoInfo) e.getObj();
				if (TextUtils.isEmpty(ids)) {
					ids = Long.toString(videoInfo.getVid());
				} else {
					ids = ids + "," + Long.toString(videoInfo.getVid());
				}
			}

			// only local images still need an upload
			final List<String> uploadImagePaths = new ArrayList<>(postElements.size());
			for (PostElement e : postElements) {
				UploadVideoActivity.VideoInfo videoInfo = (UploadVideoActivity.VideoInfo) e.getObj();
				String u = videoInfo.getCoverImage();
				// A cover that is already a network URL is neither uploaded nor listed among the
				// local paths passed to the callback.
				if (!ImageUtils.isNetworkUrl(u)) {
					uploadImagePaths.add(u);
				}
			}
			if (uploadImagePaths.size() > 0) {

				// Starts empty; ImageUploadAction fills it with one null per local path and then
				// sets each slot to its key.
				List<String> remoteUrls = new ArrayList<>();
				remoteUrls.clear();
				Observable.from(uploadImagePaths)
					.flatMap(new Func1<String, Observable<String>>() {
						@Override
						public Observable<String> call(String s) {
							return Observable.just(ImageUtils.rotateImageFile(s));
						}
					})
					.map(new Func1<String, String>() {
						@Override
						public String call(String path) {
							return ImageApi.compressImage(getContext(), path);
						}
					})
					.compose(RxHelper.<String>applySchedulers())
					.subscribe(new ImageUploadAction(this, userId, remoteUrls, uploadImagePaths, callback, ids));
			} else {
				// When no cover needs uploading the callback still runs at once, so the caller
				// goes on with the video ids and two empty lists.
				callback.onUploaded(ids, uploadImagePaths, new ArrayList<String>());
			}
		}
	}

	/**
	 * Publishes a post whose cover must be uploaded: the cover is rotated inside defer, so that
	 * work starts only on subscription, then compressed and handed to BundleUploadAction with the
	 * form, tags and type code.
	 */
	final void publishBuzzImage(final String token, final String userId, final String title,
								final String content, final String cover, final String categoryName,
								final String classification, final String subClassification, final String sourceUrl,
								final String forUserId, final String forUserUrl, final String forUserUsername,
								final String forUserOccupation, final String blogType, final String videoIds) {
		// Joined the same way as joinSelectedTags, but passed on as the StringBuilder itself.
		final StringBuilder tagNames = new StringBuilder();
		if (CollectionUtils.isNotEmptyList(selectedTags)) {
			for (int i = 0; i < selectedTags.size(); i++) {
				if (i != selectedTags.size() - 1) {
					tagNames.append(selectedTags.get(i) + ",");
				} else {
					tagNames.append(selectedTags.get(i));
				}
			}
		}

		// Same locale-text mapping as submitPost, but applied to blogType: original 1,
		// translation 2, reprint 3, otherwise 0.
		int typeCode;
		// Maps the locale text of blogType: original gives 1, translation 2, reprint 3, anything
		// else including null 0.
		if (getContext().getString(R.string.publish_type_original).equals(blogType)) {
			typeCode = 1;
		} else if (getContext().getString(R.string.publish_type_translation).equals(blogType)) {
			typeCode = 2;
		} else if (getContext().getString(R.string.publish_type_reprint).equals(blogType)) {
			typeCode = 3;
		} else {
			typeCode = 0;
		}

		// defer delays rotateImageFile until subscribe, so a failure there reaches the subscriber
		// instead of being thrown in this method.
		Observable.defer(new Func0<Observable<String>>() {
			@Override
			public Observable<String> call() {
				String rotatedPath = ImageUtils.rotateImageFile(cover);
				return Observable.just(rotatedPath);
			}
		})
			.map(new Func1<String, String>() {
				@Override
				public String call(String path) {
					return ImageApi.compressImage(getContext(), path);
				}
			})
			.compose(RxHelper.<String>applySchedulers())
			.subscribe(new BundleUploadAction(this, userId, token, title, content,
				categoryName, classification, subClassification, typeCode, tagNames, forUserId, forUserUsername, forUserOccupation, forUserUrl, sourceUrl,
				videoIds));
	}


	/**
	 * Uploads the content images through PhotoUploadAction with the whole form; an empty or null
	 * list gives 100128 and sends nothing.
	 */
	private void uploadImagesThenPost(final String token, final String userId, final String title,
									  final String content, final String cover, final String categoryName,
									  final String classification, final String subClassification, final String sourceUrl,
									  final String forUserId, final String forUserUrl, final String forUserUsername,
									  final String forUserOccupation, final String blogType,
									  final List<String> paths, final String videoIds) {
		if (CollectionUtils.isNotEmptyList(paths)) {
			// Cleared so the action sees only this post's keys.
			uploadedUrls.clear();
			Observable.from(paths)
				.flatMap(new Func1<String, Observable<String>>() {
					@Override
					public Observable<String> call(String s) {
						return Observable.just(ImageUtils.rotateImageFile(s));
					}
				})
				.map(new Func1<String, String>() {
					@Override
					public String call(String s) {
						return ImageApi.compressImage(getContext(), s);
					}
				})
				.compose(RxHelper.<String>applySchedulers())
				.subscribe(new PhotoUploadAction(this, userId, paths, content, token, title,
					cover, categoryName, classification, subClassification, sourceUrl, forUserId, forUserUrl, forUserUsername, forUserOccupation, blogType,
					videoIds));

		} else {
			view.onPrompt(100128);
		}
	}

	/**
	 * Creates a creation through dataService and reports status 1 as prompt 71 plus onSucceed with
	 * the same Bundle. Errors and other statuses give 100127, unless handleNetworkException deals
	 * with the error.
	 */
	final void submitBuzz(String artworkId, String selectedCategoryId, String selectedCategoryChildId,
						  final String content, final String title, final String source,
						  String source1) {
		Subscription subscription = dataService.createCreation(getContext(), artworkId, selectedCategoryId,
			selectedCategoryChildId, content, title, source, source1)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<Bundle>() {
				@Override
				public void onCompleted() {
				}

				@Override
				public void onError(Throwable e) {
					// Every error goes to handleError first, whatever kind it is, before the
					// network check decides on the prompt.
					handleError("createBuzz", e);
					if (!handleNetworkException(e, view)) {
						view.onPrompt(100127);
					}
				}

				@Override
				public void onNext(Bundle resp) {
					// A missing "status" reads as -1 and counts as failure.
					if (1 == resp.getInt("status", -1)) {
						view.onPrompt(71);
						// The view gets the response Bundle with status set to 71;
						// loadCategoryList marks its own result with 54 the same way.
						resp.putInt("status", 71);
						view.onSucceed(resp);
					} else {
						view.onPrompt(100127);
					}
				}
			});
		// Of the requests made in this class, only this one is added to subscriptions, which
		// onDestroy unsubscribes.
		subscriptions.add(subscription);
	}


	/**
	 * Joins the tags, scans content for image URLs and either posts the topic at once or uploads
	 * the images through uploadAndPublishOrigin.
	 */
	private void uploadBuzzImages(final String artworkId,
								  final String userId,
								  final String title,
								  final String content,
								  final String selectedCategoryId,
								  final String selectedCategoryChildId,
								  final String videoIds,
								  final List<String> remoteUrls) {
		final StringBuilder tagNames = new StringBuilder();
		if (CollectionUtils.isNotEmptyList(selectedTags)) {
			for (int i = 0; i < selectedTags.size(); i++) {
				if (i != selectedTags.size() - 1) {
					tagNames.append(selectedTags.get(i) + ",");
				} else {
					tagNames.append(selectedTags.get(i));
				}
			}
		}

		Observable.just(content).map(new Func1<String, List<String>>() {
			@Override
			public List<String> call(String s) {
				return HtmlUtils.extractImageUrls(s);
			}
		}).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<String>>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				if (!handleNetworkException(e, view)) {
					view.onPrompt(100133);
				}
			}

			@Override
			public void onNext(List<String> paths) {
				if (CollectionUtils.isEmptyList(paths)) {
					String source4 = "";
					// remoteUrls is null when publishSimple found no post elements; then the cover
					// sent is "". Otherwise the first element cover key becomes the cover.
					if (remoteUrls != null && remoteUrls.size() > 0) {
						source4 = remoteUrls.get(0);
					}
					postBuzz(artworkId, title, content, source4, selectedCategoryId, selectedCategoryChildId,
						tagNames.toString(), videoIds);
				} else {
					uploadAndPublishOrigin(artworkId, userId, title, content, selectedCategoryId,
						selectedCategoryChildId, tagNames.toString(), paths, videoIds);
				}
			}
		});
	}


	/**
	 * Creates a topic through dataService.createTopic, with "" passed between tags and videoIds.
	 * Status 1 gives prompt 71 and onSucceed with status 71.
	 */
	final void postBuzz(String artworkId, String title, String content, String cover,
						String selectedCategoryId, String selectedCategoryChildId, String tags, String videoIds) {
		dataService.createTopic(getContext(), artworkId, title, content, cover, selectedCategoryId,
			selectedCategoryChildId, tags, "", videoIds)
			.subscribeOn(Schedulers.newThread())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Subscriber<Bundle>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {
					if (!handleNetworkException(e, view)) {
						view.onPrompt(100134);
					}
				}

				@Override
				public void onNext(Bundle resp) {
					int status = resp.getInt("status", -1);
					if (1 == status) {
						view.onPrompt(71);
						resp.putInt("status", 71);
						view.onSucceed(resp);
					} else {
						// Other statuses go to handleResponseStatus first; 100134 is shown only
						// when it returns false.
						if (!handleResponseStatus(status, view, false)) {
							view.onPrompt(100134);
						}
					}
				}
			});
	}


	/**
	 * Creates a new tutorial through createTutorial; success gives prompt 71, unlike the edit
	 * paths, which give 70.
	 */
	final void publishNewTutorialDirect(String title, int courseType, String description,
										  String cover, String classification, String subClassification, String tagNames, String attachmentsSuid,
										  String materials, String tools, String steps, String tip,
										  int produceDifficulty, int produceSpent, int produceFee, int produceType, String produceOriginUrl, String ideaFromUrl,
										  long video) {
		publishApi.createTutorial(title, courseType, description, cover, classification,
			subClassification, tagNames, attachmentsSuid, materials, tools, steps, tip, produceDifficulty, produceSpent, produceFee, produceType, produceOriginUrl, ideaFromUrl,
			video, new BasicController.ResultCallback<List<Publish>>() {
				@Override
				public void onResult(int code, List<Publish> data) {
					if (code == 999) {
						view.onPrompt(71);
						EventBusUtils.post(new IndexedView(8));
					}
				}
			});
	}

	/**
	 * Reached from CoverUploadCallback with the uploaded cover key. Scans description off the main
	 * thread; scan errors give 100167 unless treated as network errors.
	 */
	final void publishNewTutorial(final String title, final int courseType,
									  final String description, final String cover, final String classification,
									  final String subClassification, final String tagNames, final String attachmentsSuid,
									  final String materials, final String tools, final String steps,
									  final String tip, final int produceDifficulty, final int produceSpent, final int produceFee,
									  final int produceType, final String produceOriginUrl, final String ideaFromUrl, final long video) {
		Observable.just(description)
			.map(new Func1<String, List<String>>() {
				@Override
				public List<String> call(String s) {
					return HtmlUtils.extractImageUrls(s);
				}
			})
			.subscribeOn(Schedulers.newThread())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Subscriber<List<String>>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {
					if (!handleNetworkException(e, view)) {
						view.onPrompt(100167);
					}
				}

				@Override
				public void onNext(List<String> paths) {
					// Content without image URLs goes straight to createTutorial. Otherwise it goes
					// through publishTextAfterImages.
					if (CollectionUtils.isEmptyList(paths)) {
						publishNewTutorialDirect(title, courseType, description, cover, classification,
							subClassification, tagNames, attachmentsSuid, materials, tools, steps, tip, produceDifficulty, produceSpent, produceFee, produceType,
							produceOriginUrl, ideaFromUrl, video);
					} else {
						publishTextAfterImages(title, courseType, description, cover, classification,
							subClassification, tagNames, attachmentsSuid, materials, tools, steps, tip, produceDifficulty, produceSpent, produceFee, produceType,
							produceOriginUrl, ideaFromUrl, video);
					}
				}
			});
	}


	/**
	 * Shows prompt 2, then on 999 hands the categories to the view as data type 45 and shows
	 * prompt 1; other codes get no handling in this method.
	 */
	public void loadCategories(String source, String type) {
		view.onPrompt(2);
		publishApi.getBlogCategory(source, type, new BasicController.ResultCallback<List<Category>>() {
			@Override
			public void onResult(int code, List<Category> data) {
				if (code == 999) {
					view.onHandleData(45, data);
					view.onPrompt(1);
				}
			}
		});
	}

	/**
	 * Loads categories through dataService after a network check (100086). The result goes to the
	 * view as a Bundle, not as a list.
	 */
	public void loadCategoryList(String code, String type) {
		if (!NetworkUtil.isNetworkAvailable(getContext())) {
			view.onPrompt(100086);
			return;
		}
		view.onPrompt(2);

		dataService.getBlogCategory(getContext(), code, type)
			.subscribeOn(Schedulers.newThread())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Subscriber<Bundle>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {
					if (!handleNetworkException(e, view)) {
						view.onPrompt(100131);
					}
				}

				@Override
				public void onNext(Bundle resp) {
					int status = resp.getInt("status", -1);
					if (1 == status) {
						// The list travels in the Bundle as a Serializable under "data" and is
						// cast back here without a type check.
						List<Category> data = (List<Category>) resp.getSerializable("data");
						// Status 1 with an empty list is treated like a failure and gives 100131.
						if (CollectionUtils.isNotEmptyList(data)) {
							view.onPrompt(1);
							resp.putInt("status", 54);
							view.onSucceed(resp);
						} else {
							view.onPrompt(100131);
						}
					} else {
						// Non-1 statuses go to handleResponseStatus; 100131 appears only when it
						// returns false.
						if (!handleResponseStatus(status, view, false)) {
							view.onPrompt(100131);
						}
					}
				}
			});
	}

	/**
	 * Finds the child id whose readable name equals readable, inside a category whose id equals
	 * name. Example: name "c1", readable "Wood" and a c1 child {id "7", readable "Wood"} give "7".
	 * Empty strings, empty data or no match give "", and the first match wins.
	 */
	public String findCategoryId(String name, String readable, List<Category> data) {
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(readable)) {
			if (CollectionUtils.isEmptyList(data)) {
				return "";
			}

			for (int i = 0; i < data.size(); i++) {
				Category c = data.get(i);
				// A category matching name but with no children is skipped, and the search goes on
				// to later categories.
				if (c.getId().equals(name)
					&& !CollectionUtils.isEmptyList(c.getChilds())) {
					for (int j = 0; j < c.getChilds().size(); j++) {
						Category.CategoryItem item = c.getChilds().get(j);
						if (item != null && readable.equals(item.getReadable())) {
							return item.getId();
						}
					}
				}
			}
		}
		return "";
	}


	/**
	 * Returns the id of the child at position index in the category whose id equals code, or ""
	 * when data is empty, code is blank, the child is null or index is not below the child count.
	 * Only the upper bound is checked, so index must not be negative.
	 */
	public String findChildCategoryId(String code, List<Category> data, int index) {
		if (!CollectionUtils.isEmptyList(data)
			&& !StringUtils.isBlank(code)) {
			for (int i = 0; i < data.size(); i++) {
				Category c = data.get(i);
				if (c.getId().equals(code)
					&& CollectionUtils.isNotEmptyList(c.getChilds())) {
					if (index < c.getChilds().size()) {
						Category.CategoryItem item = c.getChilds().get(index);
						if (item != null) {
							return item.getId();
						}
					}
				}
			}
		}

		return "";
	}

	/**
	 * Joins selectedTags with commas: wood and paint give "wood,paint"; no tags give "".
	 */
	public String joinSelectedTags() {
		StringBuilder tagNames = new StringBuilder();
		if (CollectionUtils.isNotEmptyList(selectedTags)) {
			for (int i = 0; i < selectedTags.size(); i++) {
				if (i != selectedTags.size() - 1) {
					tagNames.append(selectedTags.get(i) + ",");
				} else {
					tagNames.append(selectedTags.get(i));
				}
			}
		}
		return tagNames.toString();
	}


	/**
	 * 获取视频文件上传的token
	 */
	public void loadVideoUploadToken() {
		view.onPrompt(2);
		// On 999 the token info reaches the view as data type 79, after prompt 1.
		tokenApi.requestUploadToken(new BasicController.ResultCallback<VideoUploadTokenInfo>() {
			@Override
			public void onResult(int code, VideoUploadTokenInfo data) {
				if (code == 999) {
					view.onPrompt(1);
					view.onHandleData(79, data);
				}
			}
		});
	}

	/**
	 * 获取视频缩略图
	 */
	public void loadVideoSnapshots(long id) {
		view.onPrompt(2);
		// Snapshots go to the view as data type 80 after prompt 1; any other code gives prompt
		// 1000179.
		tokenApi.requestVideoSnapshot(id, new BasicController.ResultCallback<ArrayList<String>>() {
			@Override
			public void onResult(int code, ArrayList<String> data) {
				if (code == 999) {
					view.onPrompt(1);
					view.onHandleData(80, data);
				} else {
					view.onPrompt(1000179);
				}
			}
		});
	}

	public boolean isTagsEmpty() {
		// True for a null list as well as an empty one.
		return selectedTags == null ? true : selectedTags.size() == 0;
	}


	/**
	 * Validates the article form in this order: network 100086, tags 100137, category 100130,
	 * interview author fields 100071, tutorial classifications 100071, then for non-original types
	 * a present source (100071) that contains a URL (100132). Prompt 2 is shown only after all
	 * checks pass.
	 */
	public void publishArticle(final String blogId, final String title, final String content,
							   final String cover, final String categoryName, final String classification,
							   final String subClassification, final String blogType, final String sourceUrl,
							   final String forUserUrl, final String forUserUsername, final String forUserOccupation) {
		if (!NetworkUtil.isNetworkAvailable(getContext())) {
			view.onPrompt(100086);
			return;
		}
		if (CollectionUtils.isEmptyList(selectedTags)) {
			view.onPrompt(100137);
			return;
		}
		if (StringUtils.isBlank(categoryName) || StringUtils.isBlank(categoryName)) {
			view.onPrompt(100130);
			return;
		}

		// Only the "interview" category needs the author URL, name and occupation; a blank in any
		// of them stops the send.
		if ("interview".equals(categoryName) &&
			(StringUtils.isBlank(forUserUrl) || StringUtils.isBlank(forUserUsername) || StringUtils.isBlank(forUserOccupation))) {
			view.onPrompt(100071);
			return;
		}

		// Only the "tutorial" category needs both classification levels.
		if ("tutorial".equals(categoryName) &&
			(StringUtils.isBlank(classification) || StringUtils.isBlank(subClassification))) {
			view.onPrompt(100071);
			return;
		}

		// Any blogType other than the original text, null included, needs a source URL.
		if (!getContext().getString(R.string.publish_type_original).equals(blogType)) {
			if (StringUtils.isBlank(sourceUrl)) {
				view.onPrompt(100071);
				return;
			}
			if (!StringUtils.containsUrl(sourceUrl)) {
				view.onPrompt(100132);
				return;
			}
		}

		// For non-original types, sourceUrl has already passed the blank and URL checks above.
		// When it contains the host string, forUserId is its last "/" segment: "a/b/c/" gives "c",
		// because split drops trailing empty strings.
		String forUserId = "";
		if (!getContext().getString(R.string.publish_type_original).equals(blogType) &&
			sourceUrl.contains("https://www.photo-site.example".replace("http://", ""))
			) {
			String[] pieces = sourceUrl.split("/");
			if (pieces.length > 0) {
				forUserId = pieces[pieces.length - 1];
			}
		}

		// From here on the loading prompt is shown, and the method returns before any request
		// completes.
		view.onPrompt(2);
		// Embedded video elements are handled before the image scan, so the scan sees content
		// whose local covers are already replaced by keys.
		List<PostElement> postElements = HtmlUtils.parsePostElements(content);
		if (postElements != null && postElements.size() > 0) {
			// A signed-in user is required, since getId is called on the session user.
			String userId = SessionManager.getCurrentUser().getId();
			// A final copy so the anonymous callback can read the derived author id.
			final String finalForUserId = forUserId;
			uploadElementImages(userId, postElements, new UploadCallback() {
				@Override
				public void onUploaded(String videoIds, List<String> localPaths, List<String> remoteUrls) {
					String newContent = HtmlUtils.toHtml(StringUtils.replaceWithMappings(content, localPaths, remoteUrls));
					publishArticleWithImages(blogId, title, newContent, cover, categoryName,
						classification, subClassification, blogType, sourceUrl, forUserUrl, forUserUsername, forUserOccupation, finalForUserId, videoIds);
				}
			});
			return;
		}

		// With no elements the video id string is empty.
		publishArticleWithImages(blogId, title, content, cover, categoryName,
			classification, subClassification, blogType, sourceUrl, forUserUrl, forUserUsername, forUserOccupation, forUserId, "");
	}

	/**
	 * Does no validation of its own: scans content for image URLs off the main thread and chooses
	 * submitPost when there are none or uploadImagesAndPublish when there are.
	 */
	public void publishArticleWithImages(
		final String blogId,
		final String title,
		final String content,
		final String cover,
		final String categoryName,
		final String classification,
		final String subClassification,
		final String blogType,
		final String sourceUrl,
		final String forUserUrl,
		final String forUserUsername,
		final String forUserOccupation,
		final String forUserId,
		final String videoIds) {
		Observable.just(content).map(new Func1<String, List<String>>() {
			@Override
			public List<String> call(String s) {
				return HtmlUtils.extractImageUrls(s);
			}
		}).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<String>>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				if (!handleNetworkException(e, view)) {
					view.onPrompt(100133);
				}
			}

			@Override
			public void onNext(List<String> paths) {
				if (CollectionUtils.isEmptyList(paths)) {
					// submitPost takes forUserId before forUserUrl, while uploadImagesAndPublish
					// takes blogType after forUserOccupation; each call follows its own
					// declaration.
					submitPost(blogId, title, content, cover, categoryName, classification, subClassification,
						blogType, sourceUrl, forUserId, forUserUrl, forUserUsername, forUserOccupation, videoIds);
				} else {
					uploadImagesAndPublish(blogId, title, content, cover, categoryName, classification, subClassification,
						sourceUrl, forUserId, forUserUrl, forUserUsername, forUserOccupation, blogType, paths, videoIds);
				}
			}
		});
	}

	/**
	 * Validates network, then child category and content together (100130), then tags (100137),
	 * before showing prompt 2. Tags are joined by PublishPhotoHelper.join.
	 */
	public void publishWithTags(String artworkId, final String selectedCategoryId, final String selectCategoryChildId,
								final String content, final String title, List<String> paths) {
		if (!NetworkUtil.isNetworkAvailable(getContext())) {
			view.onPrompt(100086);
			return;
		}
		if (StringUtils.isBlank(selectCategoryChildId) || StringUtils.isBlank(content)) {
			view.onPrompt(100130);
			return;
		}

		if (CollectionUtils.isEmptyList(selectedTags)) {
			view.onPrompt(100137);
			return;
		}
		view.onPrompt(2);

		final String tags = PublishPhotoHelper.join(selectedTags);
		// With no images the creation is sent at once with an empty photo field; otherwise the
		// images are uploaded through publishWithImages first.
		if (CollectionUtils.isEmptyList(paths)) {
			publishPost(artworkId, selectedCategoryId, selectCategoryChildId, content, title, tags, "");
		} else {
			if (CollectionUtils.isEmptyList(paths)) {
				publishPost(artworkId, selectedCategoryId, selectCategoryChildId, content, title,
					tags, PublishPhotoHelper.join(paths));
			} else {
				publishWithImages(artworkId, selectedCategoryId,
					selectCategoryChildId, content, title, tags, paths);
			}
		}

	}


	/**
	 * Validates network, title 100078, tags 100137, body 100079, then child category and source
	 * 100130; code holds the topic body.
	 */
	public void publishInterview(String selectedSubjectId, String title, String code,
								 String selectedCategoryId, String selectedCategoryChildId, String source) {
		if (!NetworkUtil.isNetworkAvailable(getContext())) {
			view.onPrompt(100086);
			return;
		}

		if (StringUtils.isBlank(title)) {
			view.onPrompt(100078);
			return;
		}

		if (CollectionUtils.isEmptyList(selectedTags)) {
			view.onPrompt(100137);
			return;
		}

		if (StringUtils.isBlank(code)) {
			view.onPrompt(100079);
			return;
		}

		if (StringUtils.isBlank(selectedCategoryChildId) || StringUtils.isBlank(source)) {
			view.onPrompt(100130);
			return;
		}

		view.onPrompt(2);

		// Example: tags a, b and c give "a,b,c"; the list cannot be empty here because the tag
		// check above returned early.
		StringBuilder tagNames = new StringBuilder();
		if (CollectionUtils.isNotEmptyList(selectedTags)) {
			for (int i = 0; i < selectedTags.size(); i++) {
				if (i != selectedTags.size() - 1) {
					tagNames.append(selectedTags.get(i) + ",");
				} else {
					tagNames.append(selectedTags.get(i));
				}
			}
		}
		final String tags = tagNames.toString();

		// Element covers are uploaded and the body is rewritten with their keys before the image
		// scan in publishTextWithImages.
		List<PostElement> postElements = HtmlUtils.parsePostElements(code);
		if (postElements != null && postElements.size() > 0) {
			String userId = SessionManager.getCurrentUser().getId();
			uploadElementImages(userId, postElements, new UploadCallback() {
				@Override
				public void onUploaded(String videoIds, List<String> localPaths, List<String> remoteUrls) {
					String newContent = HtmlUtils.toHtml(StringUtils.replaceWithMappings(code, localPaths, remoteUrls));
					publishTextWithImages(selectedSubjectId, title, newContent, selectedCategoryId,
						selectedCategoryChildId, source, tags, videoIds);
				}
			});
			return;
		}

		// With no elements, no video ids are sent.
		String videoIds = "";
		publishTextWithImages(selectedSubjectId, title, code, selectedCategoryId,
			selectedCategoryChildId, source, tags, videoIds);
	}

	/**
	 * Entry for editing a tutorial: shows prompt 2 and passes the cover key on to
	 * publishTutorialWithCover. cover must not be null, since contains is called on it.
	 */
	public void publishTutorialEntry(final String tutorialId, final String title,
								  final int courseType, final String description, String cover,
								  final String classification, final String subClassification, final String tagNames,
								  final String attachmentsSuid, final String materials, final String tools,
								  final String steps, final String tip, final int produceDifficulty, final int produceSpent,
								  final int produceFee, final int produceType, final String produceOriginUrl, final String ideaFromUrl,
								  final long video) {
		view.onPrompt(2);

		// Only a cover containing "/" is uploaded first. produceLicense is always 1 on both paths. If
		// the upload returns anything but 999, nothing is published.
		if (cover.contains("/")) {
			uploadApi.uploadImage(cover, new BasicController.ResultCallback<String>() {
				@Override
				public void onResult(int resultCode, String data) {
					if (resultCode == 999) {
						publishTutorialWithCover(tutorialId, title,
							courseType, description, data, classification, subClassification, tagNames, attachmentsSuid, materials, tools,
							steps, tip, produceDifficulty, produceSpent, produceFee, produceType, 1, produceOriginUrl, ideaFromUrl, video);
					}
				}
			});
			return;
		}

		publishTutorialWithCover(tutorialId, title,
			courseType, description, cover, classification, subClassification, tagNames, attachmentsSuid, materials, tools,
			steps, tip, produceDifficulty, produceSpent, produceFee, produceType, 1, produceOriginUrl, ideaFromUrl, video);
	}

	/**
	 * Renews the three helpers' subscriptions and reassigns subscriptions to the result of
	 * RxUtils.ensureSubscription, which submitBuzz then adds to.
	 */
	public void onResume() {
		publishApi.renewSubscriptions();
		uploadApi.renewSubscriptions();
		tokenApi.renewSubscriptions();

		subscriptions = RxUtils.ensureSubscription(subscriptions);
	}

	/**
	 * Releases the three helpers, clears any keys from an unfinished run and unsubscribes the
	 * requests tracked in subscriptions.
	 */
	public void onDestroy() {
		publishApi.release();
		uploadApi.release();
		tokenApi.release();

		if (uploadedUrls != null) {
			uploadedUrls.clear();
		}
		RxUtils.unsubscribeQuietly(subscriptions);
	}

	/**
	 * Replaces the adapter contents with each category's readable name, so adapter positions match
	 * positions in data. A null adapter or empty data leaves the adapter as it was.
	 */
	public void fillCategoryAdapter(List<Category> data, ArrayAdapter adapter) {
		if (adapter != null && !CollectionUtils.isEmptyList(data)) {
			List<String> names = new ArrayList<>();
			for (int i = 0; i < data.size(); i++) {
				names.add(data.get(i).getReadable());
			}
			// Clears only when there is something to clear, so the new names replace the old list
			// instead of being added to it.
			if (adapter.getCount() > 0) {
				adapter.clear();
			}
			adapter.addAll(names);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shows the children of the category at data[index]; an out-of-range index, a null category or
	 * no children leaves the adapter unchanged.
	 */
	public void fillChildCategoryAdapter(List<Category> data, int index, ArrayAdapter adapter) {
		if (adapter == null) {
			return;
		}
		if (!CollectionUtils.isEmptyList(data) && index >= 0 && index < data.size()) {
			Category category = data.get(index);
			if (category != null && CollectionUtils.isNotEmptyList(category.getChilds())) {
				List<String> names = new ArrayList<>();
				for (int i = 0; i < category.getChilds().size(); i++) {
					names.add(category.getChilds().get(i).getReadable());
				}
				if (adapter.getCount() > 0) {
					adapter.clear();
				}
				adapter.addAll(names);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Removes only the first tag equal to tag; blank input does nothing. The view is updated even
	 * when no tag matched.
	 */
	public void removeTag(String tag) {
		if (StringUtils.isNotBlank(tag)) {
			for (int i = 0; i < selectedTags.size(); i++) {
				if (selectedTags.get(i).equals(tag)) {
					selectedTags.remove(i);
					break;
				}
			}

			view.onItemData(0, selectedTags);
		}
	}

	/**
	 * Uploads a cover on its own and hands the returned key to the view as data type 20.
	 */
	public void uploadCoverImage(String coverPath) {
		view.onPrompt(2);
		uploadApi.uploadImage(coverPath, new BasicController.ResultCallback<String>() {
			@Override
			public void onResult(int code, String data) {
				if (code == 999) {
					view.onPrompt(1);
					view.onHandleData(20, data);
				}
			}
		});
	}

	/**
	 * Blank input gives 100079, a full list gives 100126, otherwise the tag is appended and the
	 * view updated. Duplicates are accepted.
	 */
	public void addTag(String tag) {
		if (StringUtils.isBlank(tag)) {
			view.onPrompt(100079);
		} else {
			// Example: with four tags a fifth is added; with five, the next one is refused.
			if (CollectionUtils.isSizeAtLeast(selectedTags, 5)) {
				view.onPrompt(100126);
			} else {
				selectedTags.add(tag);
				view.onItemData(0, selectedTags);
			}
		}
	}


	/**
	 * Rebuilds editor content element by element: type 1 appends HTML text, type 2 inserts an
	 * image with line breaks, type 3 inserts a video from its VideoInfo. Other types are skipped.
	 */
	public void renderPostElements(RichEditText richEditText, final List<PostElement> elements) {
		if (!CollectionUtils.isEmptyList(elements) && richEditText != null) {
			for (int i = 0; i < elements.size(); i++) {
				PostElement e = elements.get(i);
				switch (e.getType()) {
					case 1: {
						richEditText.appendText(Html.fromHtml(e.getElement()));
						break;
					}
					case 2: {
						richEditText.insertImageWithLineBreaks(getContext(), e.getElement(), true, true);
						break;
					}
					case 3: {
						UploadVideoActivity.VideoInfo videoInfo = (UploadVideoActivity.VideoInfo) e.getObj();
						richEditText.insertVideo(getContext(), videoInfo);
						break;
					}
				}
			}
		}
	}

	/**
	 * Appends each tag's name without the five-tag limit or a duplicate check, then updates the
	 * view once.
	 */
	public void addTagsFromList(List<Tag> tags) {
		if (CollectionUtils.isEmptyList(tags)) {
			return;
		}

		for (int i = 0; i < tags.size(); i++) {
			Tag tag = tags.get(i);
			selectedTags.add(tag.getName());
		}
		view.onItemData(0, selectedTags);
	}

	/**
	 * Empties the tags and tells the view, unless the list is null.
	 */
	public void clearTags() {
		if (selectedTags != null) {
			selectedTags.clear();
			view.onItemData(0, selectedTags);
		}
	}

	/**
	 * Same validation order as publishArticle, but element covers are uploaded under the userId
	 * passed in, and the flow continues in publishWithSourceAndCover.
	 */
	public void publishWithSource(final String token, final String userId, final String title,
								  final String content, final String cover, final String categoryName,
								  final String classification, final String subClassification, final String blogType,
								  final String sourceUrl, final String forUserUrl, final String forUserUsername,
								  final String forUserOccupation) {
		if (!NetworkUtil.isNetworkAvailable(getContext())) {
			view.onPrompt(100086);
			return;
		}
		if (CollectionUtils.isEmptyList(selectedTags)) {
			view.onPrompt(100137);
			return;
		}
		if (StringUtils.isBlank(categoryName) || StringUtils.isBlank(categoryName)) {
			view.onPrompt(100130);
			return;
		}

		if ("interview".equals(categoryName)
			&& (StringUtils.isBlank(forUserUrl) || StringUtils.isBlank(forUserUsername) || StringUtils.isBlank(forUserOccupation))) {
			view.onPrompt(100071);
			return;
		}

		if ("tutorial".equals(categoryName)
			&& (StringUtils.isBlank(classification) || StringUtils.isBlank(subClassification))) {
			view.onPrompt(100071);
			return;
		}

		if (!getContext().getString(R.string.publish_type_original).equals(blogType)) {
			if (StringUtils.isBlank(sourceUrl)) {
				view.onPrompt(100071);
				return;
			}
			if (!StringUtils.containsUrl(sourceUrl)) {
				view.onPrompt(100132);
				return;
			}
		}
		view.onPrompt(2);

		// Element covers are uploaded and keyed before the image scan; with no elements the video
		// ids are "".
		List<PostElement> postElements = HtmlUtils.parsePostElements(content);
		if (postElements != null && postElements.size() > 0) {
			uploadElementImages(userId, postElements, new UploadCallback() {
				@Override
				public void onUploaded(String videoIds, List<String> localPaths, List<String> remoteUrls) {
					String newContent = HtmlUtils.toHtml(StringUtils.replaceWithMappings(content, localPaths, remoteUrls));
					publishWithSourceAndCover(token, userId, title, newContent, cover, categoryName,
						classification, subClassification, blogType, sourceUrl, forUserUrl, forUserUsername, forUserOccupation, videoIds);
				}
			});
			return;
		}

		publishWithSourceAndCover(token, userId, title, content, cover, categoryName,
			classification, subClassification, blogType, sourceUrl, forUserUrl, forUserUsername, forUserOccupation, "");
	}

	public void publishWithSourceAndCover(final String token, final String userId, final String title,
										  final String content, final String cover, final String categoryName,
										  final String classification, final String subClassification, final String blogType,
										  final String sourceUrl, final String forUserUrl, final String forUserUsername,
										  final String forUserOccupation, final String videoIds) {

		// Unlike publishArticle, forUserId stays null when nothing is derived. No blank check on
		// sourceUrl runs here, so callers must pass a non-null value for non-original types.
		String forUserId = null;
		if (!getContext().getString(R.string.publish_type_original).equals(blogType) &&
			sourceUrl.contains("https://www.photo-site.example".replace("http://", "")) // 本站图片
			) {
			String[] pieces = sourceUrl.split("/");

			if (pieces != null && pieces.length > 0) {
				forUserId = pieces[pieces.length - 1];
			}
		}

		// Effectively-final copy so the subscriber below can read forUserId.
		final String finalForUserId = forUserId;
		// Scans content off the main thread; with no image URLs publishBuzzImage uploads only the
		// cover, otherwise uploadImagesThenPost uploads the content images.
		Observable.just(content)
			.map(new Func1<String, List<String>>() {
				@Override
				public List<String> call(String s) {
					return HtmlUtils.extractImageUrls(s);
				}
			})
			.subscribeOn(Schedulers.newThread())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Subscriber<List<String>>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {
					if (!handleNetworkException(e, view)) {
						view.onPrompt(100133);
					}
				}

				@Override
				public void onNext(List<String> paths) {
					if (CollectionUtils.isEmptyList(paths)) {
						publishBuzzImage(token, userId, title, content, cover, categoryName, classification,
							subClassification, sourceUrl, finalForUserId, forUserUrl, forUserUsername, forUserOccupation, blogType, videoIds);
					} else {
						uploadImagesThenPost(token, userId, title, content, cover, categoryName, classification,
							subClassification, sourceUrl, finalForUserId, forUserUrl, forUserUsername, forUserOccupation, blogType, paths, videoIds);
					}
				}
			});
	}


	/**
	 * Creates a buzz through createBuzz with the given fields and video id; success gives prompt
	 * 71 and IndexedView(8).
	 */
	public void publishVideoRequest(String num, String title,
									String selectedCategoryId, String selectedCategoryChildId,
									String source, String cover, long id) {
		view.onPrompt(2);
		publishApi.createBuzz(num, title, selectedCategoryId, selectedCategoryChildId, source, cover, id,
			new BasicController.ResultCallback() {
				@Override
				public void onResult(int code, Object data) {
					if (code == 999) {
						view.onPrompt(71);
						EventBusUtils.post(new IndexedView(8));
					}
				}
			});
	}


	/**
	 * Refuses only when num is blank and there are no paths (100079). Photos are uploaded through
	 * BatchUploadAction; with none, the buzz is sent with empty fields.
	 */
	public void publishVideoFiles(String num, final List<String> paths,
								  final UploadVideoActivity.VideoInfo videoInfo) {
		if (StringUtils.isBlank(num)
			&& CollectionUtils.isEmptyList(paths)) {
			view.onPrompt(100079);
			return;
		}
		view.onPrompt(2);

		// The video id is 0 when no videoInfo is given.
		long a = 0;
		if (videoInfo != null) {
			a = videoInfo.getVid();
		}
		final long finalId = a;
		if (CollectionUtils.isNotEmptyList(paths)) {
			// Cleared so BatchUploadAction's count starts at zero; it appends keys and publishes
			// when the count reaches paths.size().
			uploadedUrls.clear();
			Observable.from(paths)
				.flatMap(new Func1<String, Observable<String>>() {
					@Override
					public Observable<String> call(String s) {
						return Observable.just(ImageUtils.rotateImageFile(s));
					}
				})
				.map(new Func1<String, String>() {
					@Override
					public String call(String s) {
						return ImageApi.compressImage(getContext(), s);
					}
				})
				.compose(RxHelper.<String>applySchedulers())
				.subscribe(new BatchUploadAction(this, paths, num, finalId));
		} else {
			publishVideoRequest(num, "", "", "", "", "", finalId);
		}
	}


	/**
	 * Validates network, then title and content, then tags. Photos go through ListUploadAction
	 * with the joined tags; with no photos submitBuzz is called at once.
	 */
	public void publishCreation(final String num, final String title, String content,
								final String selectedCategoryId, final List<String> paths) {
		if (!NetworkUtil.isNetworkAvailable(getContext())) {
			view.onPrompt(100086);
			return;
		}
		// Title and content are checked before tags. With no paths, the creation is sent with no
		// photo keys.
		if (StringUtils.isBlank(title) || StringUtils.isBlank(content)) {
			view.onPrompt(100130);
			return;
		}

		if (CollectionUtils.isEmptyList(selectedTags)) {
			view.onPrompt(100137);
			return;
		}
		view.onPrompt(2);

		StringBuilder tagNames = new StringBuilder();
		if (CollectionUtils.isNotEmptyList(selectedTags)) {
			for (int i = 0; i < selectedTags.size(); i++) {
				if (i != selectedTags.size() - 1) {
					tagNames.append(selectedTags.get(i) + ",");
				} else {
					tagNames.append(selectedTags.get(i));
				}
			}
		}

		if (CollectionUtils.isNotEmptyList(paths)) {
			uploadedUrls.clear();
			Observable.from(paths)
				.flatMap(new Func1<String, Observable<String>>() {
					@Override
					public Observable<String> call(String s) {
						return Observable.just(ImageUtils.rotateImageFile(s));
					}
				})
				.map(new Func1<String, String>() {
					@Override
					public String call(String s) {
						return ImageApi.compressImage(getContext(), s);
					}
				})
				.compose(RxHelper.<String>applySchedulers())
				.subscribe(new ListUploadAction(this, paths, num, selectedCategoryId, tagNames,
					title, content));
		} else {
			// The user token, num, category id, joined tags, title and content fill submitBuzz's
			// parameters in that order, with "" for no photos last.
			submitBuzz(SessionManager.getUserToken(getContext()), num, selectedCategoryId, tagNames.toString(),
				title, content, "");
		}
	}

	/**
	 * Validates network, title 100078, tags 100137, content 100079, then both category ids 100130.
	 * Element covers are uploaded under userId, and their keys go on to uploadBuzzImages as
	 * possible cover.
	 */
	public void publishSimple(final String artworkId, final String userId,
							  final String title, final String content,
							  final String selectedCategoryId, final String selectedCategoryChildId) {
		if (!NetworkUtil.isNetworkAvailable(getContext())) {
			view.onPrompt(100086);
			return;
		}

		if (StringUtils.isBlank(title)) {
			view.onPrompt(100078);
			return;
		}

		if (CollectionUtils.isEmptyList(selectedTags)) {
			view.onPrompt(100137);
			return;
		}
		if (StringUtils.isBlank(content)) {
			view.onPrompt(100079);
			return;
		}

		if (StringUtils.isBlank(selectedCategoryId) || StringUtils.isBlank(selectedCategoryChildId)) {
			view.onPrompt(100130);
			return;
		}

		view.onPrompt(2);


		List<PostElement> postElements = HtmlUtils.parsePostElements(content);
		if (postElements != null && postElements.size() > 0) {
			uploadElementImages(userId, postElements, new UploadCallback() {
				@Override
				public void onUploaded(final String videoIds, List<String> localPaths, final List<String> remoteUrls) {
					String newContent = HtmlUtils.toHtml(StringUtils.replaceWithMappings(content, localPaths, remoteUrls));
					uploadBuzzImages(
						artworkId, userId, title, newContent,
						selectedCategoryId, selectedCategoryChildId,
						videoIds, remoteUrls);
				}
			});
		} else {
			// null for remoteUrls tells uploadBuzzImages that there are no element keys, so its
			// cover falls back to "".
			uploadBuzzImages(artworkId, userId, title, content,
				selectedCategoryId, selectedCategoryChildId, "", null);
		}
	}

	/**
	 * Uploads each content image through PostPublishCallback, which posts the topic once every key
	 * is in; an empty list gives 100128.
	 */
	public void uploadAndPublishOrigin(final String artworkId, final String userId,
									   final String title, String content, String selectedCategoryId,
									   String selectedCategoryChildId, String tags,
									   final List<String> newPaths, String videoIds) {
		if (CollectionUtils.isEmptyList(newPaths)) {
			view.onPrompt(100128);
			return;
		}

		// Cleared so PostPublishCallback's slots start empty for this run.
		uploadedUrls.clear();
		Observable.from(newPaths)
			.flatMap(new Func1<String, Observable<String>>() {
				@Override
				public Observable<String> call(String s) {
					return Observable.just(ImageUtils.rotateImageFile(s));
				}
			})
			.map(new Func1<String, String>() {
				@Override
				public String call(String s) {
					return ImageApi.compressImage(getContext(), s);
				}
			})
			.compose(RxHelper.<String>applySchedulers())
			.subscribe(new PostPublishCallback(this, userId, newPaths, content, artworkId, title,
				selectedCategoryId, selectedCategoryChildId, tags, videoIds));
	}


	/**
	 * Uploads the cover image first, then publishes with the uploaded cover.
	 */
	public void uploadCoverAndPublishNewTutorial(String title, int courseType, String description,
										   String cover, String classification, String subClassification, String tagNames,
										   String attachmentsSuid, String materials, String tools, String steps,
										   String tip, int produceDifficulty, int produceSpent, int produceFee, int produceType, String produceOriginUrl,
										   String ideaFromUrl, long video) {
		// Unlike publishTutorialEntry, the cover is uploaded whether or not it contains "/".
		// CoverUploadCallback carries the rest of the form.
		view.onPrompt(2);
		// A cover upload that does not return 999 stops the flow in CoverUploadCallback without a
		// send.
		uploadApi.uploadImage(cover, new CoverUploadCallback(this, description, title, courseType,
			classification, subClassification, tagNames, attachmentsSuid, materials, tools, steps, tip, produceDifficulty, produceSpent, produceFee, produceType,
			produceOriginUrl, ideaFromUrl, video));
	}


	/**
	 * Gets the comma-joined video ids, the local cover paths that were uploaded and their keys at
	 * matching positions; both lists are empty when no cover needed uploading.
	 */
	interface UploadCallback {
		void onUploaded(String videoIds, List<String> localPaths, List<String> remoteUrls);
	}

	/**
	 * Uploads one file to the photo bucket under a key made from userId. The listener gets the key
	 * on success; an empty key or a failed upload gives prompt 100128 and no call.
	 */
	private void uploadToBucket(String path, String userId, final Action1<String> onUploaded) {
		// The key is generated from userId before any upload; an empty key stops here with 100128
		// and the listener is never called.
		final String key = FileUtils.generateShortId(userId);
		if (TextUtils.isEmpty(key)) {
			view.onPrompt(100128);
			return;
		}
		Map<String, Object> params = new HashMap<>();
		params.put("bucket", "sogoke-photo");
		// The file is stored under the photos folder with the key as its name, but the listener
		// gets only the bare key. Example: key k is saved as /media/photos/k and callers store k.
		params.put("save-key", "/media/photos/" + key);
		UploadEngine.getInstance().formUpload(new File(path), params, "YOUR_UPYUN_FORM_API_KEY", new UpCompleteListener() {
			@Override
			public void onComplete(boolean success, String result) {
				// On failure the run never completes, because the missing key keeps the completion
				// check false.
				if (success) {
					onUploaded.call(key);
				} else {
					view.onPrompt(100128);
				}
			}
		}, null);
	}

	/**
	 * Per-path flow of publishTextAfterImages, keyed by the session user. Once every path has its
	 * key, the paths in content are replaced by the keys and the buzz is created.
	 */
	private static class UserIdUploadAction implements Action1<String> {
		final PublishController publishController;
		final List<String> paths;
		final String description, title, cover, classification, subClassification, tagNames, attachmentsSuid, materials, tools,
			steps, tip, produceOriginUrl, ideaFromUrl;
		final int courseType, produceDifficulty, produceSpent, produceFee, produceType;
		final long video;
		/**
		 * Position of the next path passed to call; paths arrive in list order, so it matches each
		 * path's index.
		 */
		private int next;

		UserIdUploadAction(PublishController publishController, List<String> paths, String description,
						   String title, int courseType, String cover, String classification,
						   String subClassification, String tagNames, String attachmentsSuid, String materials, String tools,
						   String steps, String tip, int produceDifficulty, int produceSpent, int produceFee, int produceType,
						   String produceOriginUrl, String ideaFromUrl, long video) {
			this.publishController = publishController;
			this.paths = paths;
			this.description = description;
			this.title = title;
			this.courseType = courseType;
			this.cover = cover;
			this.classification = classification;
			this.subClassification = subClassification;
			this.tagNames = tagNames;
			this.attachmentsSuid = attachmentsSuid;
			this.materials = materials;
			this.tools = tools;
			this.steps = steps;
			this.tip = tip;
			this.produceDifficulty = produceDifficulty;
			this.produceSpent = produceSpent;
			this.produceFee = produceFee;
			this.produceType = produceType;
			this.produceOriginUrl = produceOriginUrl;
			this.ideaFromUrl = ideaFromUrl;
			this.video = video;
		}

		@Override
		public void call(String path) {
			final PublishController c = publishController;
			final int index = next++;
			// The upload is keyed by the session user id, read at call time.
			c.uploadToBucket(path, SessionManager.getUserId(c.getContext()), new Action1<String>() {
				@Override
				public void call(String key) {
					// Pads with nulls up to index so a key that finishes early lands in its own
					// slot. Example: with three paths, if index 2 finishes first the list becomes
					// [null, null, k2].
					while (c.uploadedUrls.size() <= index) {
						c.uploadedUrls.add(null);
					}
					c.uploadedUrls.set(index, key);
					// Both checks are needed: padding can make the size match while slots are
					// still null.
					if (c.uploadedUrls.size() == paths.size() && !c.uploadedUrls.contains(null)) {
						String newContent = HtmlUtils.unwrapContent(StringUtils.replaceWithMappings(description, paths, c.uploadedUrls));
						// Sends a new tutorial through createTutorial, with the description's
						// image paths replaced by keys and unwrapped by HtmlUtils.
						c.publishNewTutorialDirect(title, courseType, newContent, cover, classification,
							subClassification, tagNames, attachmentsSuid, materials, tools, steps, tip, produceDifficulty, produceSpent, produceFee, produceType,
							produceOriginUrl, ideaFromUrl, video);
					}
				}
			});
		}
	}

	/**
	 * Per-path flow of uploadElementImages. Once every cover has its key, the callback gets the
	 * video ids, the local paths and their keys in the same order.
	 */
	private static class ImageUploadAction implements Action1<String> {
		final PublishController publishController;
		final String userId;
		final List<String> remoteUrls;
		final List<String> localPaths;
		final UploadCallback callback;
		final String ids;
		private int next;

		ImageUploadAction(PublishController publishController, String userId, List<String> remoteUrls,
						  List<String> localPaths, UploadCallback callback, String ids) {
			this.publishController = publishController;
			this.userId = userId;
			this.remoteUrls = remoteUrls;
			this.localPaths = localPaths;
			this.callback = callback;
			this.ids = ids;
			// One null slot per local path, so contains(null) stays true until every key is set;
			// remoteUrls must start empty for this count to hold.
			for (int i = 0; i < localPaths.size(); i++) {
				remoteUrls.add(null);
			}
		}

		@Override
		public void call(String path) {
			// Paths arrive in the order of localPaths; each key goes to the place of its path.
			final int index = next++;
			publishController.uploadToBucket(path, userId, new Action1<String>() {
				@Override
				public void call(String key) {
					remoteUrls.set(index, key);
					if (!remoteUrls.contains(null)) {
						callback.onUploaded(ids, localPaths, remoteUrls);
					}
				}
			});
		}
	}

	/**
	 * Per-path flow of publishVideoFiles. Once every photo has its key, the buzz is sent with the
	 * keys joined by "," as its photos and the video id.
	 */
	private static class BatchUploadAction implements Action1<String> {
		final PublishController publishController;
		final List<String> paths;
		final String text;
		final long videoId;

		BatchUploadAction(PublishController publishController, List<String> paths, String text, long videoId) {
			this.publishController = publishController;
			this.paths = paths;
			this.text = text;
			this.videoId = videoId;
		}

		@Override
		public void call(String path) {
			final PublishController c = publishController;
			c.uploadToBucket(path, SessionManager.getUserId(c.getContext()), new Action1<String>() {
				@Override
				public void call(String key) {
					// Keys are appended in the order uploads finish, and the buzz is sent once the
					// count equals the path count.
					c.uploadedUrls.add(key);
					if (c.uploadedUrls.size() == paths.size()) {
						// The joined keys fill the second parameter, which publishVideoRequest
						// names title.
						c.publishVideoRequest(text, ImageUtils.joinStrings(c.uploadedUrls), "", "", "", "", videoId);
					}
				}
			});
		}
	}

	/**
	 * Per-path flow of uploadAndPublishOrigin. Once every image of the content has its key, the
	 * paths in content are replaced by the keys and the topic is posted with the first key as cover.
	 */
	private static class PostPublishCallback implements Action1<String> {
		final PublishController publishController;
		final String userId, content, artworkId, title, selectedCategoryId, selectedCategoryChildId, tags, videoIds;
		final List<String> paths;
		private int next;

		PostPublishCallback(PublishController publishController, String userId, List<String> paths, String content,
							String artworkId, String title, String selectedCategoryId, String selectedCategoryChildId,
							String tags, String videoIds) {
			this.publishController = publishController;
			this.userId = userId;
			this.paths = paths;
			this.content = content;
			this.artworkId = artworkId;
			this.title = title;
			this.selectedCategoryId = selectedCategoryId;
			this.selectedCategoryChildId = selectedCategoryChildId;
			this.tags = tags;
			this.videoIds = videoIds;
		}

		@Override
		public void call(String path) {
			final PublishController c = publishController;
			// Slot number of this path, taken before the upload starts so late keys still land in
			// the right place.
			final int index = next++;
			c.uploadToBucket(path, userId, new Action1<String>() {
				@Override
				public void call(String key) {
					while (c.uploadedUrls.size() <= index) {
						c.uploadedUrls.add(null);
					}
					c.uploadedUrls.set(index, key);
					// Sends only when the list is full and has no null slot; the first key, for
					// the first path, becomes the cover.
					if (c.uploadedUrls.size() == paths.size() && !c.uploadedUrls.contains(null)) {
						String newContent = StringUtils.replaceWithMappings(content, paths, c.uploadedUrls);
						c.postBuzz(artworkId, title, newContent, c.uploadedUrls.get(0), selectedCategoryId,
							selectedCategoryChildId, tags, videoIds);
					}
				}
			});
		}
	}

	/**
	 * Takes the key of the uploaded cover and publishes the rest of the form with it.
	 */
	private static class CoverUploadCallback implements BasicController.ResultCallback<String> {
		final PublishController publishController;
		final String description, title, classification, subClassification, tagNames, attachmentsSuid, materials, tools,
			steps, tip, produceOriginUrl, ideaFromUrl;
		final int courseType, produceDifficulty, produceSpent, produceFee, produceType;
		final long video;

		CoverUploadCallback(PublishController publishController, String description, String title,
							int courseType, String classification, String subClassification, String tagNames, String attachmentsSuid,
							String materials, String tools, String steps, String tip, int produceDifficulty, int produceSpent,
							int produceFee, int produceType, String produceOriginUrl, String ideaFromUrl, long video) {
			this.publishController = publishController;
			this.description = description;
			this.title = title;
			this.courseType = courseType;
			this.classification = classification;
			this.subClassification = subClassification;
			this.tagNames = tagNames;
			this.attachmentsSuid = attachmentsSuid;
			this.materials = materials;
			this.tools = tools;
			this.steps = steps;
			this.tip = tip;
			this.produceDifficulty = produceDifficulty;
			this.produceSpent = produceSpent;
			this.produceFee = produceFee;
			this.produceType = produceType;
			this.produceOriginUrl = produceOriginUrl;
			this.ideaFromUrl = ideaFromUrl;
			this.video = video;
		}

		@Override
		public void onResult(int code, String coverKey) {
			// Any code other than 999 does nothing, so no tutorial is sent when the cover upload
			// fails.
			if (code == 999) {
				publishController.publishNewTutorial(title, courseType, description, coverKey,
					classification, subClassification, tagNames, attachmentsSuid, materials, tools, steps, tip,
					produceDifficulty, produceSpent, produceFee, produceType, produceOriginUrl, ideaFromUrl, video);
			}
		}
	}
}
