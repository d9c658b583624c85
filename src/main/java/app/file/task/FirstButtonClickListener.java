/*
 * Click handler for the checkout screen's first button.
 */
package app.file.task;

import android.view.View;

import com.evmetec.wxhfds.base.BaseApplication;
import com.evmetec.wxhfds.ui.Activity_Good;

/** First button of the checkout screen: records the "login" event and closes the screen. */
public class FirstButtonClickListener implements View.OnClickListener {
    public final Activity_Good activity;

    public FirstButtonClickListener(Activity_Good activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The event is sent through the shared application instance before the screen closes.
        BaseApplication.instance.track("login");
        this.activity.finish();
    }
}
