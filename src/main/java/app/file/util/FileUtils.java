/*
 * Thin wrappers over java.io.File for the list screens. delete recurses through folders, rename
 * stays in the same parent, and formatSize hands the byte count to FileSizeUtil.
 */
package app.file.util;

import com.zhaisoft.lib.wechat.helper.FileSizeUtil;

import java.io.File;

/** File helpers of the list screens: delete, rename in place and a readable size. */
public class FileUtils {

    /** Deletes the file (or the folder with everything in it) at the path; true when it is gone. */
    public static boolean delete(String path) {
        File file = new File(path);
        // listFiles gives null for a plain file or a folder that cannot be read, so the recursion
        // stops there. Children go first because File.delete fails on a folder that still has
        // entries.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child.getAbsolutePath());
            }
        }
        // A path that never existed also returns true, because delete gives false but exists is
        // false too.
        return file.delete() || !file.exists();
    }

    /** Gives the file the new name in the same folder; true when the rename worked. */
    public static boolean rename(File file, String newName) {
        // newName is taken as a bare name inside the same parent. A file with no parent folder
        // resolves against the working directory.
        return file.renameTo(new File(file.getParentFile(), newName));
    }

    /** The file's length as B, KB, MB or GB with two decimals, e.g. "1.50MB". */
    public static String formatSize(File file) {
        return FileSizeUtil.formatSize(file.length());
    }
}
