/*
 * Sets a fixed hint text on activity.countView when run. It calls setText directly, so it needs
 * the UI thread.
 */
package app.file.task;

import com.evmetec.wxhfds.ui.Activity_File;

public class ShowVideoHintTask implements Runnable {

    public final Activity_File activity;

    public ShowVideoHintTask(Activity_File activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.countView.setText("\u957f\u6309\u89c6\u9891\u53ef\u64ad\u653e");
    }
}
