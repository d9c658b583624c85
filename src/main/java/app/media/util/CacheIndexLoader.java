/*
 * Rebuilds a DiskCache's index on its own thread: each file in the cache directory gets its
 * last-modified time recorded in fileTimes, then the summed lengths and file count overwrite the
 * cache's counters.
 */
package app.media.util;

import java.io.File;

public class CacheIndexLoader implements Runnable {
    public final FileCache.DiskCache cache;

    public CacheIndexLoader(FileCache.DiskCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        File[] files = cache.cacheDir.listFiles();

        if (files != null) {
            int  size  = 0;
            int  count = 0;

            for (File file : files) {
                size += file.length();
                count += 1;
                cache.fileTimes.put(file, file.lastModified());
            }

            cache.currentSize.set(size);
            cache.currentCount.set(count);
        }
    }
}
