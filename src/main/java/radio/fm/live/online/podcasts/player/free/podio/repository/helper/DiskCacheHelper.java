/*
 * Keeps one process-wide DiskCache of string entries. init must run once with a Context before
 * anything is stored. Until then every read returns null, and every write or clear does nothing.
 * Reads go straight to the cache on the caller's thread, while put hands its write to
 * TaskExecutor. getCacheResult pairs a cached text with its file's last-modified time, so callers
 * can judge how old the text is.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.helper;

import android.content.Context;

import java.io.File;

import app.download.TaskExecutor;

import app.util.DiskCache;

public class DiskCacheHelper {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final DiskCacheHelper instance = new DiskCacheHelper();

    public static DiskCacheHelper getInstance() {
        return instance;
    }

    /**
     * Null until init runs; each method checks it and returns null or does nothing while it is
     * unset.
     */
    private DiskCache mLruCache;

    private DiskCacheHelper() {
    }


    public void clear(){
        if(mLruCache == null){
            return;
        }
        mLruCache.clear();
    }

    /**
     * The timeout is passed on to DiskCache.getFile as given; the result is null before init or
     * whenever getFile finds no file.
     */
    public File getCacheFile(String url, long timeout) {
        if (mLruCache == null) {
            return null;
        }
        return mLruCache.getFile(url, timeout);
    }

    public String get(File file) {
        if (mLruCache == null) {
            return null;
        }
        return mLruCache.readFileText(file);
    }

    public String get(String key, long timeout) {
        if (mLruCache == null) {
            return null;
        }
        return mLruCache.getString(key, timeout);
    }

    /**
     * Plain holder filled by getCacheResult: the cached text and the file's last-modified time in
     * milliseconds.
     */
    public static class CacheResult {
        public String json;
        public long createTime;
    }

    public CacheResult getCacheResult(String key, long timeout) {
        if (mLruCache == null) {
            return null;
        }
        // Text and time are both read from this one file, so they always match. A null file gives
        // null, not an empty result.
        File file = mLruCache.getFile(key, timeout);
        if (file != null) {
            CacheResult cr = new CacheResult();
            cr.json = mLruCache.readFileText(file);
            cr.createTime = file.lastModified();
            return cr;
        }
        return null;
    }

    /**
     * A null key is dropped before any work, while a null apiJson is passed on to putString. The
     * init check runs inside the task, so a put made before init is discarded.
     */
    public void put(String key, String apiJson) {
        if (key == null) {
            return;
        }

        TaskExecutor.getInstance().execute(() -> {
            if (mLruCache == null) {
                return;
            }
            mLruCache.putString(key, apiJson);
        });
    }


    /**
     * Only the first call creates the cache; later calls, even with another Context, keep the
     * existing one.
     */
    public void init(Context context) {
        if (mLruCache == null) {
            // 50 MB, entries expire after one day
            mLruCache = new DiskCache(context.getCacheDir(), 50 * 1024 * 1024, 86400000L);
        }
    }


}
