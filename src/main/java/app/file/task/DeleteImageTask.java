/*
 * Deletes the picture at activity.imagePath on the calling thread, then posts to the UI thread the
 * steps that close the wait dialog, show a toast, set RESULT_OK and finish the screen.
 */
package app.file.task;

import android.app.Activity;

import com.evmetec.wxhfds.ui.Activity_ImageView;
import com.zhaisoft.lib.wechat.helper.ThreadManager;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Deletes the shown picture from the storage, then closes the wait dialog and the screen with RESULT_OK,
 * so the list that opened it scans again.
 */
public class DeleteImageTask implements Runnable {

    public final Activity_ImageView activity;

    public DeleteImageTask(Activity_ImageView activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // forceDelete throws if the file is missing or cannot be removed.
            FileUtils.forceDelete(new File(activity.imagePath));
        } catch (IOException e) {
            // The error is only printed. The UI steps below run either way.
            e.printStackTrace();
        }
        ThreadManager.runOnUi(new Runnable() {
            @Override
            public void run() {
                activity.dismissDialogDelayed();
                activity.showToast("删除成功");
                // Set before finish so the result reaches the screen that opened this one.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        });
    }
}
