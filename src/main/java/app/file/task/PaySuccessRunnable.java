/*
 * Runnable holding the checkout screen and a pay response, which it passes on to
 * Activity_Good.submitWechatPay.
 */
package app.file.task;

import com.evmetec.wxhfds.VOModel.VOPayResponse;
import com.evmetec.wxhfds.ui.Activity_Good;

/**
 * Runs once the order is created for WeChat Pay: hands the order's pay parameters to the WeChat pay
 * helper.
 */
public class PaySuccessRunnable implements Runnable {
    public final Activity_Good activity;
    public final VOPayResponse response;

    public PaySuccessRunnable(Activity_Good activity, VOPayResponse response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void run() {
        // The activity and response are fixed at construction, so it acts on the order created for
        // it.
        Activity_Good.submitWechatPay(this.activity, this.response);
    }
}
