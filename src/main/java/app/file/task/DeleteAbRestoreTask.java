/*
 * Force-deletes the file or directory at WechatToolSdk.PC_BACKUP_FILE when run. The constructor
 * ignores its activity, and an IOException, including one for a missing target, is only printed.
 */
package app.file.task;

import com.evmetec.wxhfds.ui.Activity_RestoreResult;
import com.zhaisoft.lib.wechat.helper.WechatToolSdk;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class DeleteAbRestoreTask implements Runnable {

    public DeleteAbRestoreTask(Activity_RestoreResult activity) {
    }

    @Override
    public void run() {
        File file = new File(WechatToolSdk.PC_BACKUP_FILE);
        try {
            FileUtils.forceDelete(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
