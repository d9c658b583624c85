/*
 * Copies each file the adapter has selected into a fixed folder under external storage, on
 * whichever thread runs it. After each file it posts a progress percentage to the UI thread. At
 * the end it closes the dialog, shows a toast and clears the selection. The adapter.selected
 * positions index activity.files, so neither may change while the loop runs.
 */
package app.file.task;

import android.os.Environment;

import com.evmetec.wxhfds.ui.Activity_FileRestore;
import com.zhaisoft.lib.wechat.helper.ThreadManager;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class CopyImagesTask implements Runnable {

    public final Activity_FileRestore activity;

    public CopyImagesTask(Activity_FileRestore activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int n = this.activity.adapter.selected.size();

        for (int i = 0; i < n; i++) {
            Integer integer = this.activity.adapter.selected.get(i);
            File file = new File(this.activity.files.get(integer).path);

            int index = i + 1;
            // Progress is the truncated share of files done. With 3 selected, the steps post 33,
            // 66 and 100.
            int progress = (int) ((index * 1.0 / n) * 100);

            try {
                // Passing false gives the copy a fresh modification time. A failed copy is
                // printed, and the loop moves on to the next file.
                FileUtils.copyFileToDirectory(new File(this.activity.files.get(integer).path), new File(Environment.getExternalStorageDirectory(), "wechathelper/\u56fe\u7247/"), false);
            } catch (IOException e) {
                e.printStackTrace();
            }

            ThreadManager.runOnUi(new Runnable() {
                @Override
                public void run() {
                    CopyImagesTask.this.activity.showProgressDialog("", progress);
                }
            });
        }

        // This is posted after every per-file update, so the dialog closes only once all files
        // have been handled.
        ThreadManager.runOnUi(new Runnable() {
            @Override
            public void run() {
                CopyImagesTask.this.activity.dismissDialogDelayed();
                CopyImagesTask.this.activity.showToast("");
                CopyImagesTask.this.activity.adapter.clearSelection();
            }
        });
    }
}
