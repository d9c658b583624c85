/*
 * Deletes the path from WechatToolSdk.getInstance().getMobileBackFilePath(), but only when the
 * brand string equals the literal tested. Whether or not that path was deleted, it then posts the
 * success toast, a delayed dialog dismissal and a screen refresh to the UI thread.
 */
package app.file.task;

import com.evmetec.wxhfds.ui.Activity_RestoreResult;
import com.zhaisoft.lib.wechat.VOModel.Brand;
import com.zhaisoft.lib.wechat.helper.ThreadManager;
import com.zhaisoft.lib.wechat.helper.WechatToolSdk;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class DeleteRestoreResultFileTask implements Runnable {
    public final Activity_RestoreResult activity;

    public DeleteRestoreResultFileTask(Activity_RestoreResult activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The brand is compared through toString(). When it does not match, no file is touched.
        if (Brand.getBrandByValue().toString().equals("")) {
            File file = new File(WechatToolSdk.getInstance().getMobileBackFilePath());
            try {
                FileUtils.forceDelete(file);
            } catch (IOException e) {
                // A failed delete is printed only, so the UI step below still runs.
                e.printStackTrace();
            }
        }
        ThreadManager.runOnUi(new Runnable() {
            @Override
            public void run() {
                DeleteRestoreResultFileTask.this.activity.showToast("\u5220\u9664\u6587\u4ef6\u6210\u529f");
                DeleteRestoreResultFileTask.this.activity.dismissDialogDelayed();
                Activity_RestoreResult.refreshFrom(DeleteRestoreResultFileTask.this.activity);
            }
        });
    }
}
