/*
 * Sets a fixed hint text on activity.countView when run. The view is touched directly, so it must
 * run on the UI thread.
 */
package app.file.task;

import com.evmetec.wxhfds.ui.Activity_File;

public class ShowVoiceHintTask implements Runnable {

    public final Activity_File activity;

    public ShowVoiceHintTask(Activity_File activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.countView.setText("\u957f\u6309\u8bed\u97f3\u53ef\u64ad\u653e");
    }
}
