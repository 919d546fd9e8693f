/*
 * Fetches one result for a subclass, with a JSON text cache in front of the network. request()
 * works on a background executor and builds a cache key from the full URL and the unsigned
 * parameters. It may deliver a cached result first, and unless that entry is fresh it starts the
 * HTTP call on the UI thread, recording which key belongs to which call id. onSuccess filters and
 * parses off the main thread, delivers unless the text matches the shown cache length, and stores
 * the text under the recorded key. onFail walks the host list.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.online;

import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import java.util.Map;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

import radio.fm.live.online.podcasts.player.free.podio.RadioApp;
import radio.fm.live.online.podcasts.player.free.podio.repository.helper.DiskCacheHelper;

import download.DataCallback;
import download.HttpClient;
import app.download.TaskExecutor;
import download.UiHandler;

public abstract class  OnlineDataSource<T> implements HttpClient.Callback {

    /**
     * 缓存时长  2小时
     */
    public static final int CACHE_DURATION_DEFAULT = 2 * 60 * 60 * 1000;

    /**
     * 缓存时长-短
     */
    public static final int CACHE_DURATION_SHORT = 2 * 60 * 60 * 1000;
    /**
     * 缓存时长-中
     */
    public static final int CACHE_DURATION_MEDIUM = 24 * 60 * 60 * 1000;
    /**
     * 缓存时长-长
     */
    public static final int CACHE_DURATION_LONG = 5 * 24 * 60 * 60 * 1000;
    /**
     * 缓存时长-清退首页数据
     */
    public static final long CACHE_DURATION_CLEAR = 30 * 24 * 60 * 60 * 1000L;

    protected final HttpClient httpClient = HttpClient.getInstance();
    private DataCallback requestCallbak;
    private final AtomicBoolean loading = new AtomicBoolean(false);
    private  int requestId = -1;
    private int requestHostIndex;
    private SparseArray<String> mCacheKeyArray;
    private int cacheContentLen;

    public OnlineDataSource() {
        DiskCacheHelper.getInstance().init(RadioApp.getInstance());
    }

    /**
     * 取消请求
     */
    public void cancel() {
        if (requestId != -1) {
            httpClient.cancel(requestId);
            requestId = -1;
        }
        loading.set(false);
    }

    /**
     * Skips ts, nonce and sign, so e.g. path "P" with {lang=en, ts=1, sign=s} yields "Plangen".
     * The copy is taken under this instance's lock, the same lock the service base class holds
     * while signing the map.
     */
    protected String getCacheKey(String requestPath, Map<String, String> requestData) {
        StringBuilder sb = new StringBuilder(requestPath);
        synchronized(this) {
            Map<String, String> postData = new HashMap<>(requestData);
            for (String key : postData.keySet()) {
                if ("ts".equals(key) || "nonce".equals(key) || "sign".equals(key)) {
                    continue;
                }
                sb.append(key);
                sb.append(postData.get(key));
            }
        }
        return sb.toString();
    }

    @Override
    public final void onFail(int errorNo, String errorMsg) {
        if (null != requestCallbak) {
            requestCallbak.onFail(errorMsg);
        }
        loading.set(false);
        requestId = -1;
        //没有可用缓存才切换下一个Host重试请求
        if (cacheContentLen == 0) {
            // Retries only when no cached entry was used this round. Otherwise a failure reaches
            // just the callback and onRequestFailed is not called.
            requestHostIndex++;
            if (requestHostIndex < getHosts().length) {
                request(false);
            } else {
                requestHostIndex = 0;
                onRequestFailed(errorMsg);
            }
        }
    }

    @Override
    public final void onSuccess(int requestId, String json) {
        this.loading.set(false);
        this.requestId = -1;

        TaskExecutor taskExecutor = TaskExecutor.getInstance();
        taskExecutor.execute(() -> {
            try {
                String dataJson = preFilter(json);
                if (dataJson == null) {
                    onFail(-1, "json filter get empty");
                    return;
                }
                T result = parser(dataJson);
                if (null == result) {
                    onFail(requestId, "result is" + " null");
                } else {
                    requestHostIndex = 0;
                    // cacheContentLen is 0 unless a cached entry was used this round. E.g. a
                    // cached 512-character text followed by a 512-character response is not
                    // delivered again, while a 530-character one is.
                    if (dataJson.length() != cacheContentLen) {
                        UiHandler.getHandler().post(() -> {
                            // On the UI thread onRequestSuccess runs before the callback. This is
                            // the reverse of the cached path, where the callback runs first on the
                            // background thread.
                            onRequestSuccess(result);
                            if (null != requestCallbak) {
                                requestCallbak.onSuccess(result);
                            }
                        });
                    }
                    if (mCacheKeyArray != null) {
                        // Uses the key recorded for the id that answered rather than a freshly
                        // built one, and stores getCacheJson's version of the text.
                        String cacheKey = mCacheKeyArray.get(requestId);
                        String cacheJson = getCacheJson(dataJson);
                        DiskCacheHelper.getInstance().put(cacheKey, cacheJson);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onFail(-2, "json err:" + e.getMessage());
            }
        });
    }

    public void request() {
        request(true);
    }

    public void requestWithCallBack(DataCallback requestCallbak) {
        this.requestCallbak = requestCallbak;
        request();
    }


    public void request(boolean readCacheFirst) {
        request(readCacheFirst, true);
    }

    public void request(boolean readCacheFirst, boolean ignoreTime) {
        // A call made during a fetch, or when preRequest returns true, is dropped without any
        // callback.
        if (this.loading.get()) return;
        if (this.preRequest()) return;

        this.cacheContentLen = 0;
        this.loading.set(true);
        TaskExecutor taskExecutor = TaskExecutor.getInstance();
        taskExecutor.execute(() -> {
            String url = getHosts()[requestHostIndex] + getRequestPath();
            Map<String, String> requestData = getPostData();
            long cacheExpiration = getCacheExpiration();
            String cacheKey = null;
            if (cacheExpiration > 0) {
                // The key includes the host, so an entry written after switching to another host
                // is not found by a request starting from the first host.
                cacheKey = getCacheKey(url, requestData);
                if (readCacheFirst) {
                    long time = cacheExpiration;
                    DiskCacheHelper.CacheResult cache = DiskCacheHelper.getInstance().getCacheResult(cacheKey, CACHE_DURATION_CLEAR);
                    if (cache != null) {
                        String dataJson = cache.json;
                        try {
                            T dataObject = parser(dataJson);
                            // Fresh means younger than getCacheExpiration. E.g. at 7,200,000 ms,
                            // an entry from 1 hour ago is fresh and ends the request. One from 3
                            // hours ago is still shown when ignoreTime is true, as request() and
                            // request(boolean) pass, but the network call follows.
                            boolean isCached = cache.createTime + time > System.currentTimeMillis();
                            if (isCached || ignoreTime) {
                                Log.i("RaHttp", "load from cache dataJson:" + dataJson);
                                requestHostIndex = 0;
                                // Recording the length makes onSuccess skip an equal-length
                                // response and keeps onFail from switching hosts.
                                cacheContentLen = dataJson.length();
                                if (null != dataObject) {
                                    if (null != requestCallbak) {
                                        requestCallbak.onSuccess(dataObject);
                                    }
                                    UiHandler.getHandler().post(() -> {
                                        onRequestSuccess(dataObject);
                                    });
                                    if (isCached) {
                                        this.loading.set(false);
                                        return;
                                    }
                                } else {
                                    if (null != requestCallbak) {
                                        requestCallbak.onFail("parse data is empty");
                                    }
                                }
                            }
                        } catch (JSONException ex) {
                            // Cached text that fails to parse is ignored, and the network call
                            // goes ahead.
                            ex.printStackTrace();
                        }
                    }
                }
            }
            String finalCacheKey = cacheKey;
            UiHandler.getHandler().post(() -> {
                // Started on the UI thread; the id goes to requestId for cancel() and is mapped to
                // the key that onSuccess will write under.
                requestId = httpRequest(url, requestData, this);
                if (mCacheKeyArray == null) {
                    mCacheKeyArray = new SparseArray<>();
                }
                mCacheKeyArray.put(requestId, finalCacheKey);
            });
        });
    }

    protected abstract String[] getHosts();

    protected abstract String getRequestPath();

    /**
     * 预处理数据
     */
    protected abstract String preFilter(String json) throws JSONException;


    protected abstract T parser(String dataJson) throws JSONException;

    /**
     * 缓存前处理数据，默认原样返回
     */
    protected String getCacheJson(String json) {
        return json;
    }


    /**
     * 请求前调用，返回true则不发起本次请求
     */
    protected abstract boolean preRequest();

    protected abstract void onRequestFailed(String errorMsg);

    //子类实现
    protected abstract void onRequestSuccess(@Nullable T data);

    protected abstract Map<String, String> getPostData();

    /**
     * 默认缓存时长为2H
     */
    protected long getCacheExpiration() {
        // Subclasses may override this, as AreasDS does with five days; a value of 0 or less turns
        // off cache reads in request().
        return CACHE_DURATION_DEFAULT;
    }

    protected abstract int httpRequest(String url, Map<String, String> requestData, HttpClient.Callback httpCallback);
}
