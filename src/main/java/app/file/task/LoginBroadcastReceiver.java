/*
 * Broadcast receiver that logs the action it received and re-requests the user's info for the home
 * screen.
 */
package app.file.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evmetec.wxhfds.ui.Activity_Main;
import com.zhaisoft.lib.updater.log.LogUtil;

/**
 * The home screen's login listener: a login asks the backend for the user's info again, which
 * saves it.
 */
public class LoginBroadcastReceiver extends BroadcastReceiver {
    public final Activity_Main activity;

    public LoginBroadcastReceiver(Activity_Main activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.w("mira，接收广播=" + intent.getAction());
        // Runs for every broadcast this receiver is registered for, whatever its action.
        Activity_Main.refreshUserInfo(activity);
    }
}
