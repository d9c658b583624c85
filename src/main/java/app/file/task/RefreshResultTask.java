/*
 * Does all file reads on the calling thread, keeps the results in final locals and then posts one
 * runnable to the UI thread, which writes every label and the phone backup row. Only formatTime
 * still touches the disk from the UI step, by reading each file's last-modified time. The phone
 * backup is the only one of the three that can hide its row, and it is the only one whose result
 * is also left on the activity.
 */
package app.file.task;

import android.view.View;

import com.evmetec.wxhfds.ui.Activity_RestoreResult;
import com.zhaisoft.lib.wechat.helper.FileSizeUtil;
import com.zhaisoft.lib.wechat.helper.ThreadManager;
import com.zhaisoft.lib.wechat.helper.WechatToolSdk;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reads, in the background, the size and time of the restored data, of the PC backup (wechat.ab) and
 * of the phone backup, then shows them on the restore screen; the phone backup row is shown only when
 * that backup exists.
 */
public class RefreshResultTask implements Runnable {

    public final Activity_RestoreResult activity;

    public RefreshResultTask(Activity_RestoreResult activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final File apps = new File(PathConstants.APPS_DIR);
        final File pcBackup = new File(WechatToolSdk.PC_BACKUP_FILE);
        final File mobileBackup = new File(WechatToolSdk.getInstance().getMobileBackFilePath());
        // The two folder sizes come back as ready text. The phone backup is read as a raw byte
        // count so that the UI step can test it against zero before formatting it.
        final String appsSize = FileSizeUtil.getAutoFolderOrFileSize(apps.getAbsolutePath());
        final String pcSize = FileSizeUtil.getAutoFolderOrFileSize(pcBackup.getAbsolutePath());
        final long mobileBytes = FileSizeUtil.getFolderOrFileSize(mobileBackup);
        ThreadManager.runOnUi(new Runnable() {
            @Override
            public void run() {
                activity.summaryText.setText(appsSize);
                activity.summaryTimeText.setText(formatTime(apps));
                activity.pcBackupSizeText.setText(pcSize);
                activity.pcTimeText.setText(formatTime(pcBackup));
                // A phone backup that is missing or has zero bytes counts as absent. It sets the
                // count to 0 and hides both of its views, so an empty backup is never shown.
                if (mobileBytes > 0) {
                    // backupCount, lastPath and lastSize are left on the activity, so they always
                    // describe the latest refresh. lastSize is formatted once and then reused for
                    // the label.
                    activity.backupCount = 1;
                    activity.lastPath = mobileBackup.getAbsolutePath();
                    activity.lastSize = FileSizeUtil.formatSize(mobileBytes);
                    activity.mobileBackupSizeText.setText(activity.lastSize);
                    activity.mobileTimeText.setText(formatTime(mobileBackup));
                    activity.mobileBackupLayout.setVisibility(View.VISIBLE);
                    activity.mobileBackupCard.setVisibility(View.VISIBLE);
                } else {
                    activity.backupCount = 0;
                    activity.mobileBackupLayout.setVisibility(View.GONE);
                    activity.mobileBackupCard.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds a new SimpleDateFormat in the default locale on every call, so no formatter is shared
     * between threads. A file that does not exist gives an empty label instead of a time.
     */
    public static String formatTime(File file) {
        return file.exists() ? new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(file.lastModified())) : "";
    }
}
