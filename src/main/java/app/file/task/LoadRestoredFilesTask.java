/*
 * Adds each regular file found in wechathelper/<dirName>/ on external storage to activity.files as
 * a VOSDcardFile. It then sends message 1 to the screen's handler, which shows them.
 */
package app.file.task;

import android.os.Environment;

import com.evmetec.wxhfds.ui.Activity_FileRestore;
import com.zhaisoft.lib.wechat.VOModel.VOSDcardFile;

import java.io.File;

/**
 * Runs on a background thread: lists the files already restored into wechathelper/&lt;dirName&gt;/
 * on the external storage into the screen's list, then sends message 1, which shows them.
 */
public class LoadRestoredFilesTask implements Runnable {

    public final Activity_FileRestore activity;

    public LoadRestoredFilesTask(Activity_FileRestore activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // listFiles returns null when the folder does not exist or is not a folder. That case adds
        // nothing.
        File[] found = new File(Environment.getExternalStorageDirectory(), "wechathelper/" + this.activity.dirName).listFiles();
        if (found != null) {
            for (File file : found) {
                // Subfolders are skipped. Entries are appended to any already in the list.
                if (file.isFile()) {
                    this.activity.files.add(new VOSDcardFile(file));
                }
            }
        }
        // Sent even when nothing was found, so the screen always leaves its loading state.
        this.activity.mHandler.sendEmptyMessage(1);
    }
}
