/*
 * Deletes every file the adapter has selected and posts a truncated percentage to the UI thread
 * after each one. It then drops the handled entries from activity.files. On the UI thread it
 * refreshes the list, closes the dialog, shows a toast and clears the selection.
 */
package app.file.task;

import com.evmetec.wxhfds.ui.Activity_FileRestore;
import com.zhaisoft.lib.wechat.helper.ThreadManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

public class DeleteFilesWithProgressTask implements Runnable {

    public final Activity_FileRestore activity;

    public DeleteFilesWithProgressTask(Activity_FileRestore activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int total = this.activity.adapter.selected.size();
        // Entries are removed after the loop so the selected positions stay valid
        ArrayList deleted = new ArrayList<>();

        for (int i = 0; i < total; i++) {
            Integer position = this.activity.adapter.selected.get(i);
            File file = new File(this.activity.files.get(position).path);
            int index = i + 1;
            // With 4 selected, progress runs 25, 50, 75, 100. The value is captured as an
            // effectively final local by the posted Runnable.
            int progress = (int) (((index * 1.0) / total) * 100);
            try {
                FileUtils.forceDelete(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The entry is recorded even if forceDelete threw, so a file that could not be deleted
            // still leaves the list.
            deleted.add(this.activity.files.get(position));
            ThreadManager.runOnUi(new Runnable() {
                @Override
                public void run() {
                    DeleteFilesWithProgressTask.this.activity.showProgressDialog("", progress);
                }
            });
        }

        // removeAll matches by equals, so every entry equal to a handled one is removed, not only
        // the one at the selected position.
        this.activity.files.removeAll(deleted);

        ThreadManager.runOnUi(new Runnable() {
            @Override
            public void run() {
                // This runs after removeAll has already shortened the list, so the adapter redraws
                // from the reduced data.
                DeleteFilesWithProgressTask.this.activity.adapter.notifyDataSetChanged();
                DeleteFilesWithProgressTask.this.activity.dismissDialogDelayed();
                DeleteFilesWithProgressTask.this.activity.showToast("");
                DeleteFilesWithProgressTask.this.activity.adapter.clearSelection();
            }
        });
    }
}
