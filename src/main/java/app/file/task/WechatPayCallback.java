/*
 * Handles only the error path of the payment helper. The message goes straight into a toast and
 * the error code is not used.
 */
package app.file.task;

import com.evmetec.wxhfds.ui.Activity_Good;
import com.wxpay.helper.WxPayHelper;

/** Hears why the WeChat payment could not be made and tells the user. */
public class WechatPayCallback implements WxPayHelper.PayCallback {
    public final Activity_Good activity;

    public WechatPayCallback(Activity_Good activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int code, String message) {
        this.activity.showToast(message);
    }
}
