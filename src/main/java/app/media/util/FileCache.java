package app.media.util;

import android.content.Context;
import android.os.Process;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Cache in files
 */
public class FileCache {
    /**
     * Keyed by cache directory path plus process id, so each process keeps its own instance.
     */
    public static Map<String, FileCache> instances = new HashMap<String, FileCache>();
    public DiskCache diskCache;

    /**
     * Create or reuse a cache with default directory and size which stored in application's cache directory
     */
    public static FileCache getInstance(Context ctx) {
        File cacheDir     = new File(ctx.getCacheDir(), "ACache");
        FileCache manager = instances.get(cacheDir.getAbsoluteFile() + "_" + Process.myPid());

        if (manager == null) {
            // 500 * 100 * 1000 = 50,000,000 bytes; the file count limit is effectively unbounded.
            manager = new FileCache(cacheDir, 500 * 100 * 1000, Integer.MAX_VALUE);
            instances.put(cacheDir.getAbsolutePath() + "_" + Process.myPid(), manager);
        }

        return manager;
    }

    /**
     * Create a cache with a given directory and size
     *
     * @param cacheDir The File that serve as cache directory
     * @param maxSize  The max size of cache (in bytes)
     * @param maxCount The max file count in cache
     */
    public FileCache(File cacheDir, long maxSize, int maxCount) {
        // Throws rather than building a cache over a directory that neither exists nor can be
        // created.
        if (!cacheDir.exists()&&!cacheDir.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + cacheDir.getAbsolutePath());
        }

        diskCache             = new DiskCache(cacheDir, maxSize, maxCount);
    }

    /**
     * @param key the key string of cache
     */
    public void put(String key, String value) {
        final File file = diskCache.fileFor(key);
        // An overwritten file leaves the totals before it is counted again.
        if (diskCache.fileTimes.remove(file) != null) {
            diskCache.currentCount.addAndGet(-1);
            diskCache.currentSize.addAndGet(-file.length());
        }
        BufferedWriter writer=null;
        try {

            try {
                 writer = new BufferedWriter(new FileWriter(file), 1024);
                writer.write(value);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try{
                    if (writer!=null){
                        writer.flush();
                        writer.close();
                    }
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        } finally {
            // In finally so the file is counted, and may trigger eviction, even when the write
            // failed.
            diskCache.trackFile(file);
        }
    }

    public boolean remove(String key) {
        final File file = diskCache.getFile(key);

        // Returns false when no file exists for the key.
        return file.delete();
    }

    public void put(String key, String value, int webCacheCount) {

        StringBuilder stringBuilder = new StringBuilder();
        // pad the timestamp to 13 digits
        String ts = System.currentTimeMillis() + "";
        // Fixed width keeps headers aligned; e.g. 999999999999 becomes 0999999999999.
        while (ts.length()<13){
            ts =  "0"+ts;
        }
        // Stored layout: 13-digit timestamp, '-', webCacheCount, one space, then the value.
        stringBuilder.append(ts).append("-").append(webCacheCount).append(" ").append(value);
        put(key, stringBuilder.toString());
    }

    public class DiskCache {
        public final Map<File, Long> fileTimes = Collections.synchronizedMap(new HashMap<File, Long>
                ());
        public       File            cacheDir;
        public final long            maxSize;
        public final AtomicLong      currentSize;
        public final int             maxCount;
        public final AtomicInteger   currentCount;

       private DiskCache(File cacheDir, long maxSize, int maxCount) {
            this.cacheDir     = cacheDir;
            this.maxSize      = maxSize;
            this.maxCount     = maxCount;
            this.currentSize  = new AtomicLong();
            this.currentCount = new AtomicInteger();
            // The index scan runs on its own thread, so totals start at zero and are overwritten
            // when the scan finishes; files tracked before then are counted against partial
            // totals.
            new Thread(new CacheIndexLoader(this)).start();
        }

        // evicts the oldest files until the new file fits into the count and size limits
        private void trackFile(File file) {
            // Each pass evicts the oldest file and lowers the count until one more file fits under
            // maxCount.
            for (int count = currentCount.get(); count + 1 > maxCount; count = currentCount.addAndGet(-1)) {
                long removeSize= evictOldest();
                currentSize.addAndGet(-removeSize);
            }

            currentCount.addAndGet(1);

            long fileSize = file.length();
            // Empty-bodied loop: keeps evicting the oldest file until the new file's length fits
            // under maxSize, or until nothing is left to evict.
            for (long size = currentSize.get();
                 size + fileSize > maxSize && !fileTimes.isEmpty();
                 size = currentSize.addAndGet(-evictOldest()))
                ;

            currentSize.addAndGet(fileSize);

            // The time goes on both the file and the index, so the loader can rebuild eviction
            // order from lastModified.
            Long now      = System.currentTimeMillis();
            file.setLastModified(now);
            fileTimes.put(file, now);
        }

        public final File fileFor(String key) {
            // The file name is the key's hashCode, so keys with equal hash codes share one file.
            return new File(cacheDir, "" + key.hashCode());
        }

        /**
         * Unlike fileFor, this marks the file as most recently used, moving it to the back of the
         * eviction order.
         */
        public final File getFile(String key) {
            File file   = fileFor(key);
            Long now    = System.currentTimeMillis();
            file.setLastModified(now);
            fileTimes.put(file, now);
            return file;
        }

        /**
         * Returns 0 on an empty index. The length is read before deleting, and the entry is
         * dropped when the delete succeeds or the file is already gone (removed by its key).
         */
        public final long evictOldest() {
            if (fileTimes.isEmpty()) {
                return 0;
            }

            File oldest        = null;
            Long oldestTime    = null;
            Set<Map.Entry<File, Long>> entries = fileTimes.entrySet();

            // Iterating a synchronizedMap's entry set requires holding the map's own lock.
            synchronized (fileTimes) {
                for (Map.Entry<File, Long> entry : entries) {
                    if (oldest == null) {
                        oldest     = entry.getKey();
                        oldestTime = entry.getValue();
                    } else {
                        Long time = entry.getValue();

                        if (time < oldestTime) {
                            oldest     = entry.getKey();
                            oldestTime = time;
                        }
                    }
                }
            }

            long fileSize = oldest.length();

            if (oldest.delete() || !oldest.exists()) {
                fileTimes.remove(oldest);
            }

            return fileSize;
        }
    }
}
