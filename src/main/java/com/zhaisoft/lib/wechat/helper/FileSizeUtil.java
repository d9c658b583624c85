/*
 * Adds up file sizes recursively and prints a byte count in B, KB, MB or GB with two decimals,
 * stepping by 1024.
 */
package com.zhaisoft.lib.wechat.helper;

import java.io.File;
import java.text.DecimalFormat;

/** Sizes of files and folders on the storage, as bytes or as short readable text. */
public class FileSizeUtil {

    /** Size in bytes of a file, or of everything under a folder; 0 when the path does not exist. */
    public static long getFolderOrFileSize(File file) {
        // A path that does not exist is not a file and lists no children, so it adds up to 0.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for a folder that cannot be read, and such a folder counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderOrFileSize(child);
            }
        }
        return size;
    }

    /** Readable size of a file or folder, e.g. "0B", "512B", "1.25KB", "3.40MB", "1.02GB". */
    public static String getAutoFolderOrFileSize(String path) {
        return formatSize(getFolderOrFileSize(new File(path)));
    }

    public static String formatSize(long size) {
        DecimalFormat format = new DecimalFormat("0.00");
        // Sizes under 1024 stay whole bytes with no decimals, for example 1023 gives "1023B".
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024L * 1024) {
            // For example, 1536 gives 1536/1024 = 1.5, which prints as "1.50KB".
            return format.format(size / 1024.0) + "KB";
        }
        if (size < 1024L * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
