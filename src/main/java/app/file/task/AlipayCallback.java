/*
 * Receives the Alipay helper's pay callbacks for the checkout screen.
 */
package app.file.task;

import com.alipay.helper.AlipayHelper;
import com.evmetec.wxhfds.ui.Activity_Good;

/** Hears the Alipay helper's answer and tells the user. */
public class AlipayCallback implements AlipayHelper.PayCallback {
    public final Activity_Good activity;

    public AlipayCallback(Activity_Good activity) {
        this.activity = activity;
    }

    /**
     * Only the error case is handled. The helper's message is shown as a toast exactly as given.
     */
    @Override
    public void onError(int code, String message) {
        this.activity.showToast(message);
    }
}
