/*
 * Shows a fixed toast, schedules the dialog to close and refreshes the restore-result screen
 * through Activity_RestoreResult.refreshFrom. It touches the activity directly, so the caller must
 * run it on the UI thread.
 */
package app.file.task;

import com.evmetec.wxhfds.ui.Activity_RestoreResult;

public class DeleteDoneToastTask implements Runnable {
    public final Activity_RestoreResult activity;

    public DeleteDoneToastTask(Activity_RestoreResult activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.showToast("\u5220\u9664\u6587\u4ef6\u6210\u529f");
        this.activity.dismissDialogDelayed();
        Activity_RestoreResult.refreshFrom(this.activity);
    }
}
