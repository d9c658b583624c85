/*
 * Deletes the path from WechatToolSdk.getInstance().getMobileBackFilePath() on the calling thread.
 * It then posts three steps to the UI thread: a success toast, a delayed dialog dismissal and
 * Activity_RestoreResult.refreshFrom.
 */
package app.file.task;

import com.evmetec.wxhfds.ui.Activity_RestoreResult;
import com.zhaisoft.lib.wechat.helper.ThreadManager;
import com.zhaisoft.lib.wechat.helper.WechatToolSdk;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class DeleteBackupTask implements Runnable {
    public final Activity_RestoreResult activity;

    public DeleteBackupTask(Activity_RestoreResult activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        File file = new File(WechatToolSdk.getInstance().getMobileBackFilePath());
        try {
            FileUtils.forceDelete(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The UI step is reached even when the delete fails, because any exception above is only
        // printed.
        ThreadManager.runOnUi(new Runnable() {
            @Override
            public void run() {
                DeleteBackupTask.this.activity.showToast("\u5220\u9664\u6587\u4ef6\u6210\u529f");
                DeleteBackupTask.this.activity.dismissDialogDelayed();
                Activity_RestoreResult.refreshFrom(DeleteBackupTask.this.activity);
            }
        });
    }
}
