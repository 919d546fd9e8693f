/*
 * Tracks a directory of cached files named by the MD5 hex of a key, together with a running byte
 * total. The constructor deletes files older than maxAge and sums the sizes of the rest. getFresh
 * returns a file only while it is younger than the given time-to-live and deletes it otherwise.
 * Callers report newly written files through onFileAdded.
 */
package com.dorvirix.push.util;

import java.io.File;

public class DiskLruCache {

    private File directory;

    private long maxSize;
    private long size;
    private boolean underLimit;

    public DiskLruCache(File directory, long maxSize, long maxAge) {

        this.directory = directory;
        this.maxSize = maxSize;

        if(!directory.exists()){
            directory.mkdirs();
        }

        String[] files = directory.list();
        if (files != null) {
            long now = System.currentTimeMillis();
            for (String cached : files) {
                File file = new File(directory, cached);
                // Example: with a five-day maxAge, a file modified six days ago is deleted. If
                // that delete fails, its length is still counted.
                if (now - file.lastModified() < maxAge) {
                    size += file.length();
                } else if (!file.delete()) {
                    size += file.length();
                }
            }
        }
        underLimit = maxSize > size;
    }

    private String fileName(String key) {
        return Util.md5(key) + ".cache";
    }

    public synchronized File getFresh(String key, long timeToLive) {
        File file = new File(directory, fileName(key));
        // A file that does not exist reports lastModified as 0, so its age is huge and it takes
        // the delete branch. The delete then fails, size is unchanged, and null is returned.
        if (System.currentTimeMillis() - file.lastModified() < timeToLive) {
            return file;
        } else {
            long length = file.length();
            if (file.delete()) {
                size -= length;
            }
        }
        return null;
    }

    public File getFile(String key) {
        return new File(directory, fileName(key));
    }

    /**
     * Once the total first reaches maxSize, underLimit stays false and files added later are no
     * longer counted in size.
     */
    public synchronized void onFileAdded(File file) {
        if (underLimit && file.exists()) {
            size += file.length();
            underLimit = maxSize > size;
        }
    }
}
