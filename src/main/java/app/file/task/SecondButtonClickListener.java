/*
 * Records the event first and then finishes the activity it was built with. The listener keeps a
 * reference to that activity for as long as the button holds the listener.
 */
package app.file.task;

import android.view.View;

import com.evmetec.wxhfds.base.BaseApplication;
import com.evmetec.wxhfds.ui.Activity_Good;

/** Second button of the checkout screen: records the "baidu" event and closes the screen. */
public class SecondButtonClickListener implements View.OnClickListener {
    public final Activity_Good activity;

    public SecondButtonClickListener(Activity_Good activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BaseApplication.instance.track("baidu");
        this.activity.finish();
    }
}
