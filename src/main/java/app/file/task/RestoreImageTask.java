/*
 * The copy runs on the calling thread first. Only after it ends does one UI runnable close the
 * wait dialog and show the toast, so these widget calls never run on the worker.
 */
package app.file.task;

import com.evmetec.wxhfds.ui.Activity_ImageView;
import com.zhaisoft.lib.wechat.helper.ThreadManager;

import java.io.File;
import java.io.IOException;

import app.media.util.FileIntents;
import org.apache.commons.io.FileUtils;

/**
 * Copies the shown picture into wechathelper/&lt;dir&gt;/ on the storage, then closes the wait dialog and
 * tells it is done.
 */
public class RestoreImageTask implements Runnable {

    public final Activity_ImageView activity;

    public RestoreImageTask(Activity_ImageView activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // As in the list's restore, a failed copy is only logged.
        try {
            // With true, copyFileToDirectory keeps the file's last-modified time and creates the
            // folder when it is missing. A dirPath of "img", for example, puts the picture at
            // <root>/wechathelper/img/<same name>.
            FileUtils.copyFileToDirectory(new File(activity.imagePath),
                    new File(FileIntents.getRootPath() + "/wechathelper/" + activity.dirPath + "/"), true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        ThreadManager.runOnUi(new Runnable() {
            @Override
            public void run() {
                activity.dismissDialogDelayed();
                activity.showToast("恢复成功！");
            }
        });
    }
}
