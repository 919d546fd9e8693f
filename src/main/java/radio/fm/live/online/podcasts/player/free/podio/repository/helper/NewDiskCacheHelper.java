/*
 * Stores each podcast's episode data as raw bytes in a DiskLruCache under the app cache directory.
 * Alongside it, a SharedPreferences entry per key holds the last publication value passed in.
 * putByteArray commits the bytes before it records that value, and remove and clear empty both
 * stores. isCached and getLastPubDate read only the preferences, while getBytes reads only the
 * disk cache. A single instance is created lazily on the first getInstance through
 * InstanceInitializer, and its constructor opens the cache at once, turning an IOException into a
 * RuntimeException.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.helper;

import android.content.SharedPreferences;

import com.jakewharton.disklrucache.DiskLruCache;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import radio.fm.live.online.podcasts.player.free.podio.RadioApp;

import app.util.DebugLog;

//使用Disk Cache 本地存储 电台的Episodes
public final class NewDiskCacheHelper {

    /**
     * Preferences file named diskCacheControl, mapping each cache key to its lastPub written as a
     * decimal string.
     */
    private final SharedPreferences sharePeference;
    private final String TAG = "NewDiskCacheHelper";
    /**
     * SYNCHRONIZED mode makes concurrent first calls share one instance; the factory runs only on
     * the first getValue.
     */
    private final static Lazy<NewDiskCacheHelper> instanceDelegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, InstanceInitializer.INSTANCE);
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    /**
     * Not final because clear replaces it with a freshly opened cache.
     */
    private DiskLruCache diskCache;

    //清楚所有cache
    public final void clear() {

        // DiskLruCache.delete closes the cache and removes its files; the cache is then reopened
        // empty and the pub-date preferences are cleared.
        try {
            this.diskCache.delete();
            // Reopens with the same directory, app version 1, one value per entry and 1 GiB limit
            // as the constructor, so the state after clear matches a fresh start.
            this.diskCache = DiskLruCache.open(new File(RadioApp.getInstance().getCacheDir().getPath() + "/episod"), 1, 1, 1024 * 1024 * 1024);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        this.sharePeference.edit().clear().apply();
    }

    /**
     * Reads value 0 of the entry in full. With no entry for the key, or any read error, the
     * exception is logged and null is returned.
     */
    public final byte[] getBytes(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        byte[] bytes = null;
        try {
            DiskLruCache.Snapshot snapshot = this.diskCache.get(key);
            InputStream stream = snapshot.getInputStream(0);

            byte[] mData = FileTestUtils.getByte(stream);
            bytes = mData;
            DebugLog.INSTANCE.log(this.TAG, "getBytes length = " + mData.length);
        } catch (Exception e) {
            DebugLog.INSTANCE.log(this.TAG, "getBytes exception");
            e.printStackTrace();
        }

        return  bytes;
    }

    public static NewDiskCacheHelper getInstance() {
        return Companion.getInstance();
    }

    public final DiskLruCache getDiskCache() {
        return this.diskCache;
    }

    public final String getLastPubDate(String podcastId) {
        Intrinsics.checkNotNullParameter(podcastId, "podcastId");
        // Returns "" when the key was never stored; after putByteArray(k, data, 12345) it returns
        // "12345".
        return  this.sharePeference.getString(podcastId, "");
    }

    public final boolean isCached(String podcastId) {
        Intrinsics.checkNotNullParameter(podcastId, "podcastId");
        // Answers from the preferences alone; the disk entry is not checked.
        if (this.sharePeference.contains(podcastId)) {
            return true;
        }

        return false;
    }

    public final void putByteArray(String key, byte[] bytearray, long lastPub) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(bytearray, "bytearray");
        // An existing key is first removed from both stores, so a write that fails below leaves no
        // old pub value behind.
        if (this.sharePeference.contains(key)) {
            this.remove(key);
        }

        DebugLog.INSTANCE.log(this.TAG, "putByteArray length = " + bytearray.length);
        DiskLruCache.Editor editor;
        try {
            // An IOException from edit is rethrown unchecked, unlike failures while writing, which
            // are only logged.
            editor = this.diskCache.edit(key);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        try {
            OutputStream outputStream = editor.newOutputStream(0);
            try {
                outputStream.write(bytearray);
                outputStream.flush();
            } finally {
                outputStream.close();
            }
            // The pub value is saved only after commit returns, so a write that fails before
            // commit never makes isCached true.
            editor.commit();
            this.sharePeference.edit().putString(key, String.valueOf(lastPub)).apply();
        } catch (Exception e) {
            DebugLog.INSTANCE.log(this.TAG, "putByteArray exception");
            e.printStackTrace();
            if (editor != null) {
                try {
                    // Abort discards the partly written entry; only a failure of abort itself is
                    // rethrown.
                    editor.abort();
                } catch (IOException abortException) {
                    throw new RuntimeException(abortException);
                }
            }

        }
    }

    public final void remove(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        try {
            // The disk entry goes first; if that throws, the preference is kept.
            this.diskCache.remove(key);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        this.sharePeference.edit().remove(key).apply();
    }

    private NewDiskCacheHelper() {


        // Mode 0 is Context.MODE_PRIVATE.
        this.sharePeference = RadioApp.getInstance().getSharedPreferences("diskCacheControl",
                0);

        DiskLruCache cache;
        try {
            // 1024 * 1024 * 1024 bytes is 1 GiB; one value per entry matches the index 0 used by
            // getBytes and putByteArray.
            cache = DiskLruCache.open(new File(RadioApp.getInstance().getCacheDir().getPath() + "/episod"), 1, 1, 1024 * 1024 * 1024);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        this.diskCache =  cache;
    }


    /**
     * Used by InstanceInitializer; the marker argument is ignored.
     */
    public NewDiskCacheHelper(DefaultConstructorMarker $constructor_marker) {
        this();
    }

    public static final class Companion {
        /**
         * The first call builds the instance through the lazy delegate; later calls return that
         * same instance.
         */
        public NewDiskCacheHelper getInstance() {
            return (NewDiskCacheHelper) NewDiskCacheHelper.instanceDelegate.getValue();
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
