/*
 * Copies the selected files of an Activity_File into wechathelper/<dirName>/ on external storage.
 * It reads the activity's selection and file list directly, so neither may change while it runs.
 * After each copy it posts a progress update to the UI thread. At the end it posts one last step
 * that closes the dialog, shows a toast and clears the selection.
 */
package app.file.core.task;

import android.os.Environment;

import com.evmetec.wxhfds.ui.Activity_File;
import com.zhaisoft.lib.wechat.helper.ThreadManager;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Runs on a background thread: copies each selected file into wechathelper/&lt;dirName&gt;/ on the
 * external storage, showing the progress, then closes the progress dialog and clears the selection.
 */
public class RestoreSelectedTask implements Runnable {

    public final Activity_File activity;

    public RestoreSelectedTask(Activity_File activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Read once, so the percentages are based on the selection as it was when the task
        // started.
        int totalCount = this.activity.adapter.selected.size();
        File targetDir = new File(Environment.getExternalStorageDirectory(), "wechathelper/" + this.activity.dirName);
        for (int i = 0; i < totalCount; i++) {
            // Entries in the selection are indexes into activity.files, not file objects.
            Integer position = this.activity.adapter.selected.get(i);
            File file = new File(this.activity.files.get(position).path);
            // Example: with three files, i = 0, 1, 2 give 33, 66 and 100 after the cast drops the
            // fraction.
            int progress = (int) (((i + 1) * 1.0 / totalCount) * 100);
            try {
                // Commons IO creates the target folder if it is missing. The false flag means the
                // copy does not keep the original date.
                FileUtils.copyFileToDirectory(file, targetDir, false);
            } catch (IOException e) {
                // A failed copy is only printed. The loop moves on and its progress still counts.
                e.printStackTrace();
            }
            ThreadManager.runOnUi(new Runnable() {
                @Override
                public void run() {
                    // Captures progress from this pass of the loop, so each posted update shows
                    // its own value.
                    RestoreSelectedTask.this.activity.showProgressMessage("正在恢复:" + progress + "%", progress);
                }
            });
        }

        // Posted after every progress update, so it runs last on the UI thread.
        ThreadManager.runOnUi(new Runnable() {
            @Override
            public void run() {
                RestoreSelectedTask.this.activity.dismissProgressDialog();
                RestoreSelectedTask.this.activity.showToast("");
                RestoreSelectedTask.this.activity.adapter.clearSelection();
            }
        });
    }
}
