/*
 * Keeps string entries as files in one directory, each named by a hash of its key plus .cache, and
 * tracks their total size against a byte limit. The constructor starts a background scan through
 * TaskExecutor that deletes files older than timeout and sums the rest. Until that scan finishes,
 * ready stays false, so putString refuses writes. Reads delete expired entries and deduct their
 * size, and clear deletes every file.
 */
package app.util;

import java.io.File;

import app.download.CryptoUtil;
import app.download.FileUtils;
import app.download.TaskExecutor;

public class DiskCache {
    /**
     * Bytes counted as on disk; a file that fails to delete stays counted.
     */
    private long currentSize;
    private final File dir;
    private final long maxSize;
    /**
     * Whether currentSize was below maxSize at the last scan, clear or successful put; putString
     * checks it before writing.
     */
    private boolean ready;

    public DiskCache(File dir, long maxSize, long timeout) {
        this.dir = dir;
        this.maxSize = maxSize;
        TaskExecutor.getInstance().execute(() -> DiskCache.this.scanDirectory(dir, timeout, maxSize));
    }

    private String keyToFileName(String key) {
        return CryptoUtil.hash(key) + ".cache";
    }

    // Removes expired entries and sums up the size of the remaining ones.
    private synchronized void scanDirectory(File dir, long timeout, long maxSize) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String[] files = dir.list();
        if (files != null) {
            long now = System.currentTimeMillis();
            for (String name : files) {
                File f = new File(dir, name);
                // Age is taken from lastModified, so a rewritten file counts as fresh. For
                // example, with a timeout of 86400000 ms, a file last written 25 hours ago is
                // removed.
                if (now - f.lastModified() >= timeout) {
                    if (!f.delete()) {
                        this.currentSize += f.length();
                    }
                } else {
                    this.currentSize += f.length();
                }
            }
        }
        // ready is set only here, in clear() and in putString. Reads lower currentSize but leave
        // ready unchanged.
        this.ready = maxSize > this.currentSize;
    }

    public synchronized void clear() {
        String[] files = this.dir.list();
        if (files != null) {
            for (String name : files) {
                File f = new File(this.dir, name);
                long length = f.length();
                if (f.delete()) {
                    this.currentSize -= length;
                }
            }
        }
        // The clamp keeps the count from going negative when the deleted files were larger than
        // the tracked size.
        if (this.currentSize < 0) {
            this.currentSize = 0;
        }
        this.ready = this.maxSize > this.currentSize;
    }

    public String readFileText(File file) {
        return FileUtils.readString(file);
    }

    public synchronized String getString(String key, long timeout) {
        File file = new File(this.dir, keyToFileName(key));
        if (file.exists()) {
            // An entry past the caller's timeout is deleted here, so it cannot be read later with
            // a longer timeout.
            if (System.currentTimeMillis() - file.lastModified() < timeout) {
                return FileUtils.readString(file);
            }
            long length = file.length();
            if (file.delete()) {
                this.currentSize -= length;
            }
        }
        return null;
    }

    public synchronized File getFile(String key, long timeout) {
        File file = new File(this.dir, keyToFileName(key));
        if (file.exists()) {
            if (System.currentTimeMillis() - file.lastModified() < timeout) {
                return file;
            }
            long length = file.length();
            if (file.delete()) {
                this.currentSize -= length;
            }
        }
        return null;
    }

    public synchronized boolean putString(String key, String value) {
        boolean z = false;
        if (!this.ready) {
            return false;
        }
        File file = new File(this.dir, keyToFileName(key));
        // On overwrite only the size difference is added: replacing a 300-byte entry with a
        // 500-byte one adds 200.
        long oldLength = file.exists() ? file.length() : 0;
        boolean result = FileUtils.writeString(value, file, false);
        if (result) {
            this.currentSize += file.length() - oldLength;
            // A write that pushes the total past maxSize still returns true; only later puts are
            // refused, until clear recomputes ready.
            if (this.maxSize > this.currentSize) {
                z = true;
            }
            this.ready = z;
        }
        return result;
    }
}
