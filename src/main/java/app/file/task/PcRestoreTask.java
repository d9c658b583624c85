/*
 * Progress callback for a restore from the PC backup. start records the time and shows 0%.
 * progress shows each rate. end shows 100%, closes the dialog, then refreshes and opens the
 * result. onError closes the dialog and shows the exception's message.
 */
package app.file.task;

import com.evmetec.wxhfds.ui.Activity_RestoreResult;
import com.zhaisoft.lib.wechat.helper.WechatProgressCallback;

/**
 * Shows the progress of a restore from the PC backup (wechat.ab) on the restore screen, then the
 * restored data. Called on the main thread by WechatToolSdk.getDataFromPc.
 */
public class PcRestoreTask implements WechatProgressCallback {

    public final Activity_RestoreResult activity;

    public PcRestoreTask(Activity_RestoreResult activity) {
        this.activity = activity;
    }

    @Override
    public void start() {
        // Stored on the activity so end can work out the elapsed time.
        this.activity.lastTime = System.currentTimeMillis();
        this.activity.showProgressDialog("0%", 0);
    }

    @Override
    public void progress(int rate) {
        this.activity.showProgressDialog(rate + "%", rate);
    }

    @Override
    public void end() {
        // Integer division gives whole seconds. For example, 2500 ms prints 2.
        System.out.println("\u7a0b\u5e8f\u8fd0\u884c\u65f6\u95f4\uff1a " + (System.currentTimeMillis() - this.activity.lastTime) / 1000);
        this.activity.showProgressDialog("100%", 100);
        // 100% is shown before the dialog is closed.
        this.activity.dismissProgressDialog();
        // The data is refreshed first, so the result opens with the restored content.
        Activity_RestoreResult.refreshFrom(this.activity);
        Activity_RestoreResult.openResult(this.activity);
    }

    @Override
    public void onError(Exception e) {
        this.activity.dismissProgressDialog();
        // The toast appends e.getMessage(), which may be null.
        this.activity.showToast("\u6062\u590d\u5931\u8d25\uff1a" + e.getMessage());
    }
}
