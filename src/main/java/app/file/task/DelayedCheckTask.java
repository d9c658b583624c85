/*
 * Re-requests the user's info through Activity_Main.refreshUserInfo when it is posted after a
 * delay.
 */
package app.file.task;

import com.evmetec.wxhfds.ui.Activity_Main;

/**
 * Run 5 s after the home screen starts: checks the user's state with the backend once more (the
 * first request may run before the app's own setup finished), unless the screen is already closing.
 */
public class DelayedCheckTask implements Runnable {
    public final Activity_Main activity;

    public DelayedCheckTask(Activity_Main activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Skipped while the screen is closing, so no request starts for a screen that is going
        // away.
        if (!activity.isFinishing()) {
            Activity_Main.refreshUserInfo(activity);
        }
    }
}
