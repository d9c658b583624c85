package app.file.task;

import com.evmetec.wxhfds.ui.Activity_Good;

/** Hears why the WeChat payment could not be made and tells the user. */
public class WechatPayCallback implements m.i.b.c {
    public final Activity_Good activity;

    public WechatPayCallback(Activity_Good activity) {
        this.activity = activity;
    }

    @Override
    public void a(int code, String message) {
        this.activity.showToast(message);
    }
}
