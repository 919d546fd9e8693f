/*
 * Fetches one result for a subclass, with a byte-array disk cache in front of the network.
 * request() works on a background executor. If readCacheFirst is set and parseCacheByte turns the
 * stored entry into a non-null value, that value is delivered and no call is made; otherwise the
 * HTTP call starts on the UI thread. onSuccess filters and parses off the main thread and delivers
 * only when the new proto bytes differ in length from the stored ones, then rewrites the cache.
 * onFail walks the host list before giving up.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.online;

import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

import radio.fm.live.online.podcasts.player.free.podio.repository.helper.NewDiskCacheHelper;

import download.DataCallback;
import download.HttpClient;
import app.download.TaskExecutor;
import download.UiHandler;

/**
 * Cache durations are in milliseconds: default and short are both 7,200,000 and long is
 * 432,000,000, which still fits an int. The 30-day clear value, 2,592,000,000, needs the L suffix
 * because it exceeds the int maximum of 2,147,483,647.
 */
public abstract class NewOnlineDataSource<T> implements HttpClient.Callback {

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
    /**
     * True while a fetch is in flight, and request() drops calls made then. It clears on success,
     * on failure, on cancel or when a cached value is delivered.
     */
    private final AtomicBoolean loading = new AtomicBoolean(false);
    private  int requestId = -1;
    /**
     * Index into getHosts(), advanced by each failure. It resets to 0 after a parsed response,
     * after reading a cached entry, or when the last host fails.
     */
    private int requestHostIndex;
    private SparseArray<String> mCacheKeyArray;
    /**
     * Reset to 0 by every request and never set otherwise in this class, so each failure here
     * takes the host-switch branch of onFail.
     */
    private int cacheContentLen;

    public NewOnlineDataSource() {
        NewDiskCacheHelper.Companion.getInstance();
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

    @Override
    public final void onFail(int errorNo, String errorMsg) {
        if (null != requestCallbak) {
            requestCallbak.onFail(errorMsg);
        }
        loading.set(false);
        requestId = -1;
        //没有可用缓存才切换下一个Host重试请求
        if (cacheContentLen == 0) {
            // Example with two hosts: a failure on host 0 retries host 1 with the cache skipped. A
            // second failure makes the index 2, resets it to 0 and calls onRequestFailed. The
            // callback's onFail runs for both attempts.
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
        // loading clears before parsing starts, so a new request can begin while this result is
        // still being processed.
        loading.set(false);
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
                    return;
                }
                requestHostIndex = 0;

                String cacheKey;
                byte[] cacheByteArray = getProtoCacheByte();
                cacheKey = getCacheKey();
                //与数据库缓存比较前后缓存文件大小; a result without proto bytes is delivered, not cached
                int lenDiff = cacheByteArray == null ? -1 : cacheByteArray.length;

                // Example: a stored entry of 120 bytes and new proto bytes of 120 deliver nothing
                // but still rewrite the entry. 130 new bytes deliver the result, drop the old
                // entry and write the new one. With no proto bytes, lenDiff is -1, which no stored
                // length can equal.
                byte[] dbBytes = NewDiskCacheHelper.Companion.getInstance().getBytes(cacheKey);
                //前后大小不同则返回数据给前端
                if (dbBytes == null || lenDiff != dbBytes.length) {
                    UiHandler.getHandler().post(() -> {
                        if (null != requestCallbak) {
                            requestCallbak.onSuccess(result);
                        }
                        onRequestSuccess(result);
                    });
                    //大小不同,更新磁盘缓存文件
                    NewDiskCacheHelper.Companion.getInstance().remove(cacheKey);
                }
                // Rewrites the entry with the current bytes and getLastPubDate whenever there are bytes.
                if (cacheByteArray != null) {
                    NewDiskCacheHelper.Companion.getInstance().putByteArray(cacheKey, cacheByteArray, getLastPubDate());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onFail(-2, "json err:" + e.getMessage());
            }
        });
    }

    /**
     * 获取缓存key，默认使用请求ID
     */
    protected String getCacheKey() {
        // Reads the requestId field, e.g. "-1" when no call is pending; onSuccess has already set
        // it to -1 before calling this.
        return String.valueOf(requestId);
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
        if (loading.get()) return;
        if (preRequest()) return;

        cacheContentLen = 0;
        loading.set(true);
        TaskExecutor taskExecutor = TaskExecutor.getInstance();
        taskExecutor.execute(() -> {
            String url = getHosts()[requestHostIndex] + getRequestPath();
            Map<String, String> requestData = getPostData();
            String cacheKey = getCacheKey();
            if (readCacheFirst) {
                // No age test applies here. A non-null parse ends the request with no network
                // call, while a null parse reports onFail to the callback and falls through to the
                // network.
                if (NewDiskCacheHelper.Companion.getInstance().isCached(cacheKey)) {
                    byte[] cacheByte = NewDiskCacheHelper.Companion.getInstance().getBytes(cacheKey);
                    T dataJson = parseCacheByte(cacheByte);
                    requestHostIndex = 0;
                    if (dataJson == null) {
                        Log.d("11111", "onfail");
                        if (null != requestCallbak) {
                            requestCallbak.onFail("parse data is empty");
                        }
                    } else {
                        loading.set(false);
                        if (null != requestCallbak) {
                            // On this path the callback runs on the background thread, while
                            // onRequestSuccess is posted to the UI thread.
                            requestCallbak.onSuccess(dataJson);
                        }
                        UiHandler.getHandler().post(() -> {
                            onRequestSuccess(dataJson);
                        });
                        Log.d("11111", "onSuccess");
                        return;
                    }
                }
            }
            UiHandler.getHandler().post(() -> {
                requestId = httpRequest(url, requestData, this);
                if (mCacheKeyArray == null) {
                    mCacheKeyArray = new SparseArray<>();
                }
                mCacheKeyArray.put(requestId, cacheKey);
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
     * Bytes stored on disk for the latest result; their length decides whether the result is
     * delivered, and null means nothing is written.
     */
    protected abstract byte[] getProtoCacheByte();

    /**
     * 默认缓存时长为2H
     */
    protected long getCacheExpiration() {
        return CACHE_DURATION_DEFAULT;
    }

    protected abstract int httpRequest(String url, Map<String, String> requestData, HttpClient.Callback httpCallback);

    protected abstract T parseCacheByte(byte[] cacheByte);

    protected abstract long getLastPubDate();
}
