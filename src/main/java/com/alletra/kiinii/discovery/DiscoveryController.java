/*
 * Loads discovery content and hands it to a CommonContract view: community follow, community lists
 * and details, topics, the main feed, hot artists and interviews. Some requests are DiscoverApi Rx
 * streams, run on a new thread, observed on the main thread and kept in subscriptions. The others
 * go through DiscoverPresenter with a ResultCallback. Both kinds report back as numeric prompt
 * codes and data codes. For the feed and for interviews, the first load shows the cached first
 * page before the fresh one, and a fresh first page that is not empty is written back to the
 * cache. The load methods store the page they asked for, and the adapter update methods read that
 * page and then advance it.
 */
package com.alletra.kiinii.discovery;

import android.content.Context;
import android.os.Bundle;

import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.controller.BasicController;
import com.alletra.kiinii.base.controller.Controller;
import com.alletra.kiinii.common.model.Artist;
import com.alletra.kiinii.common.model.GeneralModel;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.model.RecommendUser;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.GsonUtils;
import com.alletra.kiinii.common.util.NetworkUtil;
import com.alletra.kiinii.common.util.RandomUtils;
import com.alletra.kiinii.common.util.RxUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.api.DiscoverApi;
import com.alletra.kiinii.presenter.DiscoverPresenter;
import com.alletra.kiinii.cache.CacheManager;
import com.alletra.kiinii.contract.CommonContract;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DiscoveryController extends Controller {

	private DiscoverApi api = new DiscoverApi();

	/**
	 * Per-list flags: true means the cache has already been read or has nothing to read. While a
	 * flag is false, the next load for that list reads the cache before going to the network.
	 */
	private boolean exploreLoaded = false;
	private boolean discoveryLoaded = false;
	private boolean interviewLoaded = false;

	/**
	 * Package-private so InterviewCallback and InterviewMoreCallback can reach the view and the
	 * presenter directly.
	 */
	CommonContract view;
	DiscoverPresenter dataSource;

	/**
	 * Page 1 is the only page cached and the only page that replaces adapter contents instead of
	 * appending to them.
	 */
	private int interviewPage;
	private int discoveryPage;
	private int artistPage;

	public DiscoveryController(Context context, CommonContract view) {
		super(context);
		this.view = view;
		dataSource = new DiscoverPresenter(context, view);
	}

	/**
	 * Only page 1 is written, and an empty result leaves any existing cache entry untouched.
	 */
	private void cacheDiscovery(String key, List<Publish> discoveryList) {
		if (1 == discoveryPage && CollectionUtils.isNotEmptyList(discoveryList)) {
			CacheManager.getInstance().writeCache(key, GsonUtils.toJson(discoveryList), "discovery_cache");
		}
	}

	/**
	 * Package-private and final because InterviewMoreCallback calls it; it follows the same
	 * page-1, non-empty rule as cacheDiscovery, always under the key interview.
	 */
	final void cacheInterview(List<Publish> interviewList) {
		if (1 == interviewPage && !CollectionUtils.isEmptyList(interviewList)) {
			CacheManager.getInstance().writeCache("interview", GsonUtils.toJson(interviewList), "discovery_cache");
		}
	}

	/**
	 * Turns each Publish type string into view types 0 to 6 (for example blog becomes 4). Any
	 * other type is dropped, so the result can be shorter than the input. A null type throws from
	 * the string switch.
	 */
	private List<GeneralModel> toGeneralModels(List<Publish> publishList) {
		List<GeneralModel> models = new ArrayList<>();
		GeneralModel model;
		for (int i = 0; i < publishList.size(); i++) {
			Publish publish = publishList.get(i);
			switch (publish.getType()) {
				case "creation":
					model = new GeneralModel(0, publish);
					models.add(model);
					break;
				case "tutorial":
					model = new GeneralModel(1, publish);
					models.add(model);
					break;
				case "wishlist":
					model = new GeneralModel(2, publish);
					models.add(model);
					break;

				case "buzz":
					model = new GeneralModel(3, publish);
					models.add(model);
					break;
				case "blog":
					model = new GeneralModel(4, publish);
					models.add(model);
					break;

				case "link":
					model = new GeneralModel(5, publish);
					models.add(model);
					break;

				case "topic":
					model = new GeneralModel(6, publish);
					models.add(model);
					break;
			}
		}
		return models;
	}

	/**
	 * 过滤已存在的推荐用户后添加到适配器
	 */
	public void addRecommendUsers(List<RecommendUser> recommendUserList, SgkRecycleAdapter<RecommendUser> adapter) {
		if (null == adapter) {
			return;
		}
		// Filtering runs only when both sides have data. If the adapter is empty, the list
		// replaces its contents unfiltered. If the adapter has data but the list is empty, nothing
		// changes.
		if (CollectionUtils.isNotEmptyList(recommendUserList) && adapter.getDataCount() > 0) {
			for (int i = 0; i < recommendUserList.size(); i++) {
				RecommendUser recommendUser = recommendUserList.get(i);
				for (int j = 0; j < adapter.getDataCount(); j++) {
					RecommendUser user = adapter.getData(j);
					if (recommendUser.getId() == user.getId()) {
						// Removes from the caller's own list; i-- makes the next pass check the
						// element that slid into slot i. For example, with list ids [3,5,7] and 5
						// already in the adapter, [3,7] is appended.
						recommendUserList.remove(i);
						i--;
						break;
					}
				}
			}
			adapter.addAllNotify(recommendUserList);
		} else if (adapter.isEmpty()) {
			adapter.refreshNotify(recommendUserList);
		}
	}

	/**
	 * Checks run in order: no network gives prompt 100086, a blank token gives 100022, and only
	 * then is prompt 2 shown and the request sent. Status 1 gives 9 for the action follow and 10
	 * for any other action. Any other status that handleResponseStatus does not claim gives 100068
	 * or 100069 in the same way.
	 */
	public void followCommunity(String token, String society, final String action) {
		if (!NetworkUtil.isNetworkAvailable(getContext())) {
			view.onPrompt(100086);
			return;
		}
		if (StringUtils.isBlank(token)) {
			view.onPrompt(100022);
			return;
		}
		view.onPrompt(2);

		Subscription subscription = api.followECommunity(getContext(), token, society, action).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Bundle>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						handleError("followECommunity", e);
						// The action-specific failure prompt is shown only when
						// handleNetworkException returns false.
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
						int status = bundle.getInt("status");
						if (1 == status) {
							if ("follow".equals(action)) {
								view.onPrompt(9);
							} else {
								view.onPrompt(10);
							}
						} else {
							if (!handleResponseStatus(status, view, false)) {
								if ("follow".equals(action)) {
									view.onPrompt(100068);
								} else {
									view.onPrompt(100069);
								}
							}
						}
					}
				});
		// Kept so release() can unsubscribe it if the screen goes away mid-request.
		subscriptions.add(subscription);
	}

	/**
	 * Unlike followCommunity, there is no token check. The whole bundle reaches onSucceed only
	 * when data holds at least one item, but prompt 1 follows either way, so an empty result just
	 * ends the loading state.
	 */
	public void loadCommunities(String token, String deep) {
		if (!NetworkUtil.isNetworkAvailable(getContext())) {
			view.onPrompt(100086);
			return;
		}
		view.onPrompt(2);

		Subscription subscription = api.getECommunity(getContext(), token, deep).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Bundle>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						handleError("getECommunities", e);
						if (!handleNetworkException(e, view)) {
							view.onPrompt(100072);
						}
					}

					@Override
					public void onNext(Bundle bundle) {
						int status = bundle.getInt("status");
						if (1 == status) {
							List communities = (List) bundle.getSerializable("data");
							if (CollectionUtils.isNotEmptyList(communities)) {
								view.onSucceed(bundle);
							}
							view.onPrompt(1);
						} else {
							handleResponseStatus(status, view, true);
						}
					}
				});
		subscriptions.add(subscription);
	}

	public void loadCommunityDetail(String token, String societyName, String subject, int page, int count) {
		if (!NetworkUtil.isNetworkAvailable(getContext())) {
			view.onPrompt(100086);
			return;
		}
		view.onPrompt(2);

		Subscription subscription = api.getECommunityDetail(getContext(), token, societyName, subject, page, count).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Bundle>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						handleError("getECommunityDetail", e);
						if (!handleNetworkException(e, view)) {
							view.onPrompt(100072);
						}
					}

					@Override
					public void onNext(Bundle bundle) {
						int status = bundle.getInt("status");
						if (1 == status) {
							List publishes = (List) bundle.getSerializable("data");
							if (CollectionUtils.isNotEmptyList(publishes)) {
								bundle.putInt("status", 1);
								view.onSucceed(bundle);
							}
							view.onPrompt(1);
						} else {
							handleResponseStatus(status, view, true);
						}
					}
				});
		subscriptions.add(subscription);
	}

	/**
	 * Logged-in users get getExplore, cached under discovery; others get getExploreWithFilter,
	 * cached under explore. Both request 15 items. On the first call, the cached list is shown as
	 * data code 29 and the fresh one as 30; later calls go straight to the network. There is no
	 * network check, and a result other than 999 pushes nothing and leaves prompt 2 in place.
	 */
	public void loadDiscovery(String userId, int page) {
		// Stored first so cacheDiscovery and updateDiscoveryAdapter see the page that was asked
		// for.
		discoveryPage = page;
		view.onPrompt(2);
		if (SessionManager.isLoggedIn()) {
			if (!discoveryLoaded) {

				CacheManager.getInstance().loadAsync("discovery", "discovery_cache", Publish.class, new BasicController.ResultCallback<List<Publish>>() {
					@Override
					public void onResult(int statusCode, List<Publish> data) {
						if (statusCode == 999) {
							List<GeneralModel> cachedData = toGeneralModels(data);
							view.onHandleData(29, cachedData);
						} else {
							// Nothing cached to show, so the loading prompt stays up until the
							// network answers.
							view.onPrompt(2);
						}

						// The request starts only from inside the cache callback, so cached data
						// reaches the view before the fresh request is even sent.
						dataSource.getExplore(SessionManager.getUserToken(getContext()), userId, page, 15, new BasicController.ResultCallback<List<Publish>>() {
							@Override
							public void onResult(int statusCode, List<Publish> data) {
								if (statusCode == 999) {
									cacheDiscovery("discovery", data);
									List<GeneralModel> models = toGeneralModels(data);
									view.onHandleData(30, models);
									view.onPrompt(1);
								}
							}
						});
					}
				});
				// Set as soon as the async cache read starts, not when it ends, so a second call
				// in the meantime goes straight to the network.
				discoveryLoaded = true;
			} else {
				view.onPrompt(2);
				dataSource.getExplore(SessionManager.getUserToken(getContext()), userId, page, 15, new BasicController.ResultCallback<List<Publish>>() {
					@Override
					public void onResult(int statusCode, List<Publish> data) {
						if (statusCode == 999) {
							cacheDiscovery("discovery", data);
							List<GeneralModel> models = toGeneralModels(data);
							view.onPrompt(1);
							view.onHandleData(30, models);
						}
					}
				});
			}
		} else {
			if (!exploreLoaded) {
				CacheManager.getInstance().loadAsync("explore", "discovery_cache", Publish.class,
						new BasicController.ResultCallback<List<Publish>>() {
							@Override
							public void onResult(int statusCode, List<Publish> data) {
								if (statusCode == 999) {
									List<GeneralModel> cachedData = toGeneralModels(data);
									view.onHandleData(29, cachedData);
								} else {
									view.onPrompt(2);
								}

								dataSource.getExploreWithFilter(SessionManager.getUserToken(getContext()), userId, page, 15, new BasicController.ResultCallback<List<Publish>>() {
									@Override
									public void onResult(int statusCode, List<Publish> data) {
										if (statusCode == 999) {
											cacheDiscovery("explore", data);
											List<GeneralModel> models = toGeneralModels(data);
											view.onHandleData(30, models);
											view.onPrompt(1);
										}
									}
								});
							}
						});
				exploreLoaded = true;
			} else {
				view.onPrompt(2);
				dataSource.getExploreWithFilter(SessionManager.getUserToken(getContext()), userId, page, 15, new BasicController.ResultCallback<List<Publish>>() {
					@Override
					public void onResult(int statusCode, List<Publish> data) {
						if (statusCode == 999) {
							cacheDiscovery("explore", data);
							List<GeneralModel> models = toGeneralModels(data);
							view.onPrompt(1);
							view.onHandleData(30, models);
						}
					}
				});
			}
		}
	}

	/**
	 * Results go out as data code 32. needLoadingPrompt controls both the start and the end
	 * prompt, so callers refreshing quietly see neither.
	 */
	public void loadArtists(String tag, int page, int interviewCount, final boolean needLoadingPrompt) {
		if (!NetworkUtil.isNetworkAvailable(getContext())) {
			view.onPrompt(100086);
			return;
		}
		if (needLoadingPrompt) {
			view.onPrompt(2);
		}

		// Remembered so insertRecommendUsers can tag the recommend row with the artist page it
		// belongs to.
		artistPage = page;

		dataSource.getHotArtists(SessionManager.getUserToken(getContext()), tag, page, interviewCount, new BasicController.ResultCallback<List<Artist>>() {
			@Override
			public void onResult(int statusCode, List<Artist> data) {
				if (statusCode == 999) {
					if (needLoadingPrompt) {
						view.onPrompt(1);
					}
					view.onHandleData(32, data);
				}
			}
		});
	}

	public int getInterviewPage() {
		return interviewPage;
	}

	/**
	 * On the first call, InterviewCallback shows the cached interviews and then requests the
	 * network; later calls request directly. Both paths push raw Publish lists as data code 31,
	 * not GeneralModels. Unlike the other loaders, no network check is made.
	 */
	public void loadInterview(String filter, int page, int count, final boolean needLoadingPrompt) {
		interviewPage = page;
		if (!interviewLoaded) {

			CacheManager cacheManager = CacheManager.getInstance();
			InterviewCallback interviewCallback = new InterviewCallback(this, needLoadingPrompt, filter, page, count);
			cacheManager.loadAsync("interview", "discovery_cache", Publish.class, interviewCallback);
			// Set before the cache answers, like discoveryLoaded, so an overlapping call skips the
			// cache.
			interviewLoaded = true;
		} else {
			if (needLoadingPrompt) {
				view.onPrompt(2);
			}
			dataSource.getInterviews(SessionManager.getUserToken(getContext()), filter, page, count, new BasicController.ResultCallback<List<Publish>>() {
				@Override
				public void onResult(int statusCode, List<Publish> data) {
					if (statusCode == 999) {
						if (needLoadingPrompt) {
							view.onPrompt(1);
						}
						cacheInterview(data);
						view.onHandleData(31, data);
					}
				}
			});
		}
	}

	public int getDiscoveryPage() {
		return discoveryPage;
	}

	public void loadTopics(String token, String query, String category, int page, int count) {
		if (!NetworkUtil.isNetworkAvailable(getContext())) {
			view.onPrompt(100086);
			return;
		}
		view.onPrompt(2);

		Subscription subscription = api.getTopics(getContext(), token, query, category, page, count).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Bundle>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						handleError("getTopics", e);
						if (!handleNetworkException(e, view)) {
							view.onPrompt(100072);
						}
					}

					@Override
					public void onNext(Bundle bundle) {
						int status = bundle.getInt("status");
						if (1 == status) {
							List topics = (List) bundle.getSerializable("data");
							if (CollectionUtils.isNotEmptyList(topics)) {
								bundle.putInt("status", 1);
								view.onSucceed(bundle);
							}
							view.onPrompt(1);
						} else {
							handleResponseStatus(status, view, true);
						}
					}
				});
		subscriptions.add(subscription);
	}

	/**
	 * Renews the presenter's and this controller's subscriptions, which release() unsubscribes. It
	 * marks a list as loaded when it has no cache entry, so the next load skips a pointless cache
	 * read; a flag that is already true stays true. For example, with no interview entry,
	 * interviewLoaded becomes true and loadInterview calls getInterviews at once.
	 */
	public void checkCache() {
		dataSource.renewSubscriptions();
		subscriptions = RxUtils.ensureSubscription(subscriptions);
		if (!exploreLoaded) {
			exploreLoaded  = !CacheManager.getInstance().hasCache("explore", "discovery_cache");
		}
		if (!discoveryLoaded) {
			discoveryLoaded = !CacheManager.getInstance().hasCache("discovery", "discovery_cache");
		}
		if (!interviewLoaded) {
			interviewLoaded = !CacheManager.getInstance().hasCache("interview", "discovery_cache");
		}
	}

	/**
	 * Stops the presenter and all pending Rx requests; checkCache passes the same container
	 * through ensureSubscription before later loads.
	 */
	public void release() {
		dataSource.release();
		RxUtils.unsubscribeQuietly(subscriptions);
	}

	/**
	 * Only the first model holding a Publish with a matching raw id is changed; its comment count
	 * rises by one in place and the adapter is told to redraw.
	 */
	public void increaseCommentCount(String publish_id, SgkBaseAdapter<GeneralModel> adapter) {
		if (StringUtils.isBlank(publish_id) || null == adapter) {
			return;
		}
		List<GeneralModel> list = adapter.getDataList();
		if (CollectionUtils.isNotEmptyList(list)) {
			for (int i =0; i < list.size(); i++) {
				GeneralModel model = list.get(i);
				if (model.getData() instanceof Publish && ((Publish) model.getData()).getRaw_id().equals(publish_id)) {
					((Publish) model.getData()).setComments_number(((Publish) model.getData()).getComments_number() + 1);
					adapter.notifyDataChanged();
					break;
				}
			}
		}

	}

	/**
	 * 更新访谈适配器
	 */
	public void updateInterviewAdapter(List<Publish> publishList, SgkRecycleAdapter adapter) {
		// Page 1 replaces the adapter contents, even with an empty list; later pages append only
		// non-empty lists. The counter advances on every call, so loadInterview with page 1
		// followed by one update leaves interviewPage at 2.
		if (null == adapter) {
			return;
		}
		if (1 == interviewPage) {
			adapter.refreshNotify(publishList);
		} else if (CollectionUtils.isNotEmptyList(publishList)){
			adapter.addAllNotify(publishList);
		}
		interviewPage ++;
	}

	public void updateDiscoveryAdapter(List<GeneralModel> models, SgkBaseAdapter<GeneralModel> adapter) {
		if (null == adapter) {
			return;
		}
		// Same rules as updateInterviewAdapter, with GeneralModel items and discoveryPage.
		if (1 == discoveryPage) {
			adapter.refreshDataListNotify(models);
		} else if (CollectionUtils.isNotEmptyList(models)){
			adapter.addAllItemsNotify(models);
		}
		discoveryPage ++;
	}

	/**
	 * 在随机位置插入推荐用户
	 */
	public void insertRecommendUsers(List<RecommendUser> users, SgkBaseAdapter<GeneralModel> adapter) {
		// All users go into one type-7 row tagged with artistPage under data. The position is
		// random: with 10 or more items it lies near the end, so 40 items give randomInt(25, 39)
		// and 12 items give randomInt(1, 11). With fewer items the range is 1 to count-1, so 6
		// items give randomInt(1, 5).
		if (null == adapter || CollectionUtils.isEmptyList(users)) {
			return;
		}
		GeneralModel model = new GeneralModel(7, users);
		model.put("data", artistPage);
		int at = adapter.getCount() >= 10 ? RandomUtils.randomInt(Math.max(1, adapter.getCount() - 15), adapter.getCount() - 1) : RandomUtils.randomInt(1, adapter.getCount() - 1);
		adapter.insertItem(at, model);
	}

}
