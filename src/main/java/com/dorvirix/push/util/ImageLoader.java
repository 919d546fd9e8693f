/*
 * Loads bitmaps by URL through two cache levels. The first is an in-memory LruCache of five
 * entries; the second is a DiskLruCache under the app cache's push/pictures folder, capped at 100
 * MiB with a five-day age limit. A memory hit is answered on the calling thread. On a miss, a new
 * thread checks the disk copy, downloads over HTTP GET if needed, decodes the file and fills the
 * memory cache before calling back from that background thread.
 */
package com.dorvirix.push.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.collection.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader{

    private DiskLruCache diskCache;
    private LruCache memoryCache;

    public ImageLoader(Context context) {
        File cacheDir = new File(context.getCacheDir(), "push/pictures");
        // 100 * 1024 * 1024 is 104,857,600 bytes and 5 * 24 * 60 * 60 * 1000 is 432,000,000 ms,
        // which is five days. Both fit in int before widening to long.
        diskCache = new DiskLruCache(cacheDir, 100 * 1024 * 1024, 5 * 24 * 60 * 60 * 1000);
        // With the default sizeOf of 1 per entry, the cache holds five bitmaps whatever their byte
        // size.
        memoryCache = new LruCache(5);
    }

    /**
     * Streams the response body into toFile in 1 KB chunks and returns true only for an HTTP 200
     * reply read to the end. Any other status returns false without opening the file.
     */
    private boolean download(String url, File toFile) {
        InputStream is = null;
        OutputStream os = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(30 * 1000);
            conn.setConnectTimeout(30 * 1000);
            conn.connect();

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                is = conn.getInputStream();
                os = new FileOutputStream(toFile);

                byte[] buffer = new byte[1024];
                int n;
                while ((n = is.read(buffer)) != -1) {
                    os.write(buffer, 0, n);
                }
                is.close();
                os.close();
                return true;
            } else {
                return false;
            }

        } catch (IOException e) {
            e.printStackTrace();
            // os is non-null only once the output file has been opened, so the partial file is
            // deleted only when it was actually created.
            if (os != null) {
                toFile.delete();
            }
            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }


    }

    public void loadImage(final String url, final Callback callback) {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onLoaded(null);
            }
            return;
        }

        // Removing a hit and putting it back below leaves it in the cache as the most recently
        // used entry.
        Bitmap bitmap = (Bitmap) memoryCache.remove(url);
        if (bitmap == null) {


            new Thread() {
                @Override
                public void run() {
                    Bitmap bitmap = null;

                    // Uses the same five-day window as the disk cache constructor. A stale or
                    // missing file yields null and triggers a fresh download to the same MD5-named
                    // path.
                    File file = diskCache.getFresh(url, 5 * 24 * 60 * 60 * 1000);
                    if (file == null) {
                        file = diskCache.getFile(url);
                        boolean success = download(url, file);
                        if (success) {
                            diskCache.onFileAdded(file);
                        } else {
                            // A failed download leaves the bitmap null, so the callback receives
                            // null.
                            file = null;
                        }
                    }
                    if (file != null) {
                        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        if (bitmap != null) {
                            memoryCache.put(url, bitmap);
                        }
                    }
                    if (callback != null) {
                        // Runs on the background thread, not the main thread, for both success and
                        // failure.
                        callback.onLoaded(bitmap);
                    }
                }
            }.start();
        } else {
            memoryCache.put(url, bitmap);
            if (callback != null) {
                callback.onLoaded(bitmap);
            }
        }
    }

    public interface Callback {
        void onLoaded(Bitmap bitmap);
    }
}
