/*
 * Wraps named DiskCache instances under the app cache directory so callers can read, write, check
 * and clear entries by key and cache name. init stores the context that the other methods pass to
 * DiskCache.getCache, so it must run before any of them. The async methods do their work on the
 * RxJava io scheduler and deliver results on the Android main thread. loadAsync parses the cached
 * text as a JSON list and reports it through a ResultCallback.
 */
package com.alletra.kiinii.cache;

import android.content.Context;
import android.util.Log;

import com.alletra.kiinii.base.controller.BasicController;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.JsonUtils;
import com.alletra.kiinii.common.util.StringUtils;

import java.io.File;
import java.util.List;

import org.json.JSONException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 缓存工具
 */

public class CacheManager {
    private static final String TAG = "CacheManager";

    /**
     * Lazily created by getInstance; the static methods and appContext do not depend on it.
     */
    private static CacheManager instance;
    /**
     * Set only by init; every path into DiskCache.getCache calls getCacheDir on it, so a null
     * value fails there.
     */
    private static Context appContext;

    private CacheManager() {
    }

    /**
     * Clears five fixed named caches; a name written through writeCache but not listed here is
     * left untouched.
     */
    public static void clearAllCaches() {
        DiskCache.getCache(appContext, "feed_cache").clear();
        DiskCache.getCache(appContext, "discovery_cache").clear();
        DiskCache.getCache(appContext, "market_cache").clear();
        DiskCache.getCache(appContext, "tutorial_cache").clear();
        DiskCache.getCache(appContext, "personal_cache").clear();
    }

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    public static void init(Context context) {
        appContext = context;
    }

    /**
     * 缓存读取异步化
     */
    public <T> void loadAsync(final String key, final String fileName, final Class<T> clazz, final BasicController.ResultCallback<List<T>> resultCallback) {
        // Holds the single subscription so that onCompleted can unsubscribe it.
        final CompositeSubscription subscription = new CompositeSubscription();
        subscription.add(Observable.create(new Observable.OnSubscribe<List<T>>() {
            @Override
            public void call(Subscriber<? super List<T>> subscriber) {
                // Runs on the io thread. When the cached text is null or blank nothing is emitted,
                // so neither the callback nor onCompleted runs.
                String cache = readCached(key, fileName);
                if (StringUtils.isNotBlank(cache)) {
                    try {
                        subscriber.onNext(JsonUtils.parseList(cache, clazz));
                    } catch (JSONException e) {
                        subscriber.onError(e);
                    } finally {
                        subscriber.onCompleted();
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<T>>() {
            @Override
            public void onCompleted() {
                subscription.unsubscribe();
            }

            @Override
            public void onError(Throwable e) {
                if (resultCallback != null) {
                    // A parse failure reports code -1 with a null list.
                    resultCallback.onResult(-1, null);
                }
                e.printStackTrace();
            }

            @Override
            public void onNext(List<T> list) {
                if (resultCallback != null) {
                    // A non-empty parsed list yields code 999; an empty or null list yields -1
                    // with null.
                    if (!CollectionUtils.isEmptyList(list)) {
                        resultCallback.onResult(999, list);
                    } else {
                        resultCallback.onResult(-1, null);
                    }
                }
            }
        }));

    }


    /**
     * 读取缓存文件
     */
    public String readCached(String key, String fileName) {
        DiskCache diskCache = DiskCache.getCache(appContext, fileName);
        return diskCache.readString(key);
    }

    public boolean hasCache(String key, String fileName) {
        DiskCache diskCache = DiskCache.getCache(appContext, fileName);
        File file = diskCache.getFile(key);
        // Only file existence is checked, not the expiry header, so an expired entry still counts
        // until readString removes it.
        boolean isExistd = (file != null);
        Log.i(TAG, "isHasCache: fileName:" + fileName + ",key:" + key + " is existed:" + isExistd);
        return isExistd;
    }

    /**
     * 缓存集合
     */
    public void writeCache(String key, String value, String fileName) {
        // Entries expire 3600 * 24 * 14 = 1,209,600 seconds, or fourteen days, after the write.
        DiskCache.getCache(appContext, fileName).writeStringWithExpiry(key, value, 3600 * 24 * 14);
    }

    public void writeCacheAsync(final String key, final String value, final String fileName) {
        // Runs writeCache on the io thread; the subscriber ignores every signal, so callers get no
        // notice of completion or error.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                writeCache(key, value, fileName);
                if (subscriber != null) {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {

            }
        });

    }
}
