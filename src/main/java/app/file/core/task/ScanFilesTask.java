/*
 * Refills the Activity_File list through its static loadFiles on the thread that runs this task.
 * It then posts the view changes to the UI thread, since only that thread may touch views: the
 * loading image and empty tip are hidden, and the adapter is told to redraw.
 */
package app.file.core.task;

import android.view.View;

import com.evmetec.wxhfds.ui.Activity_File;
import com.zhaisoft.lib.wechat.helper.ThreadManager;

/**
 * Runs on a background thread: refills the screen's list for its file type, then on the UI thread
 * hides the loading picture and tip and redraws the list.
 */
public class ScanFilesTask implements Runnable {

    public final Activity_File activity;

    public ScanFilesTask(Activity_File activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Does the scanning work on the calling thread, before anything is posted.
        Activity_File.loadFiles(this.activity);
        ThreadManager.runOnUi(new Runnable() {
            @Override
            public void run() {
                // Hidden as invisible, not gone, so they still take up their space.
                ScanFilesTask.this.activity.loadingImage.setVisibility(View.INVISIBLE);
                ScanFilesTask.this.activity.emptyView.setVisibility(View.INVISIBLE);
                ScanFilesTask.this.activity.adapter.notifyDataSetChanged();
            }
        });
    }
}
