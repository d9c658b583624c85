/*
 * Deletes each file the Activity_File adapter has selected, pausing before each one. After every
 * file it posts a formatted progress message to the UI thread. It then removes the handled entries
 * from activity.files and, on the UI thread, closes the dialog, refreshes the list, shows a toast
 * and clears the selection.
 */
package app.file.task;

import android.os.SystemClock;

import com.evmetec.wxhfds.ui.Activity_File;
import com.zhaisoft.lib.wechat.helper.ThreadManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.common.util.StringUtils;
import org.apache.commons.io.FileUtils;

public class DeleteSelectedTask implements Runnable {

    public final Activity_File activity;

    public DeleteSelectedTask(Activity_File activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int totalCount = this.activity.adapter.selected.size();
        ArrayList deleted = new ArrayList<>();
        for (int i = 0; i < totalCount; i++) {
            // Sleeps 50 ms before every file, so 20 selected files take at least one second
            // however fast the deletes are.
            SystemClock.sleep(50L);
            Integer position = this.activity.adapter.selected.get(i);
            File file = new File(this.activity.files.get(position).path);
            int index = i + 1;
            // Truncated percentage: 3 files give 33, 66, then 100.
            int progress = (int) (((index * 1.0) / totalCount) * 100);
            try {
                FileUtils.forceDelete(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Added even after a failed delete, so the entry leaves the list either way.
            deleted.add(this.activity.files.get(position));
            ThreadManager.runOnUi(new Runnable() {
                @Override
                public void run() {
                    // The text comes from StringUtils.formatProgress applied to the percentage,
                    // and the same int is passed on as the bar value.
                    String rate = StringUtils.formatProgress(StringUtils.newBuilder(""), progress, "");
                    DeleteSelectedTask.this.activity.showProgressMessage(rate, progress);
                }
            });
        }

        // removeAll matches by equals and runs before the final UI post, so the adapter refresh
        // sees the shortened list.
        this.activity.files.removeAll(deleted);

        ThreadManager.runOnUi(new Runnable() {
            @Override
            public void run() {
                // The dialog is closed before the adapter redraw and the selection reset.
                DeleteSelectedTask.this.activity.dismissProgressDialog();
                DeleteSelectedTask.this.activity.adapter.notifyDataSetChanged();
                DeleteSelectedTask.this.activity.showToast("");
                DeleteSelectedTask.this.activity.adapter.clearSelection();
            }
        });

    }
}
