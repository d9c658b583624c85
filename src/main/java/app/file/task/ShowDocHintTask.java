/*
 * Sets a fixed hint text on activity.countView when run. setText is called directly, so this must
 * run on the UI thread.
 */
package app.file.task;

import com.evmetec.wxhfds.ui.Activity_File;

public class ShowDocHintTask implements Runnable {

    public final Activity_File activity;

    public ShowDocHintTask(Activity_File activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.countView.setText("\u957f\u6309\u6587\u6863\u53ef\u4f7f\u7528\u6587\u4ef6\u6d4f\u89c8\u5668\u6253\u5f00");
    }
}
