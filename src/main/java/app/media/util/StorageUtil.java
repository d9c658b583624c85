/*
 * Turns storage size text into numbers, and reads the total size of the storage at a fixed path as
 * formatted text.
 */
package app.media.util;

import android.content.Context;
import android.os.StatFs;
import android.text.format.Formatter;

public class StorageUtil {
    public static float parseSizeToBytes(String storage) {
        if (storage.contains("字节")) {
            storage = storage.replace("吉字节", "").trim()
                    .replace("兆字节", "").trim()
                    .replace("千字节", "").trim()
                    .replace("太字节", "").trim();
        } else {
            storage = storage.replace("GB", "").trim();
        }
        // The unit is only stripped, not scaled: "1.5 GB" and "1.5 兆字节" both give 1.5.
        return Float.valueOf(storage);
    }

    public static String getTotalStorageText(Context context) {
        StatFs statFs = new StatFs("/mnt/sdcard");
        long totalBlocks = statFs.getBlockCount();
        long blockSize = statFs.getBlockSize();
        // Both counts are longs, so the byte product is computed in 64 bits.
        final String totalStorage = Formatter.formatFileSize(context, totalBlocks * blockSize);
        return totalStorage;
    }
}
