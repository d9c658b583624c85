/*
 * Sets the screen's count text view to a fixed hint; since it touches a view it must be run on the
 * UI thread.
 */
package app.file.core.task;

import com.evmetec.wxhfds.ui.Activity_File;

public class ShowQQImageHintTask implements Runnable {

    public final Activity_File activity;

    public ShowQQImageHintTask(Activity_File activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.countView.setText("\u957f\u6309\u56fe\u7247\u53ef\u67e5\u770b\u5927\u56fe");
    }
}
