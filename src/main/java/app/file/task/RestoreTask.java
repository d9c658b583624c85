/*
 * Restores app data from a phone backup on the thread that runs it, choosing a path from the
 * device brand string. For brandCode 0 it reads the newest entry of a fixed backup directory
 * through a WechatToolSdk reader, whose callbacks drive the progress dialog. For brandCode 1 it
 * unpacks a fixed tar archive in handleMobileTar and posts staged progress. Any other code only
 * shows a toast. On the failure paths the dialog is closed and a toast names the problem. On the
 * success paths the dialog reaches 100 and Activity_RestoreResult.openResult is called.
 */
package app.file.task;

import android.os.SystemClock;

import com.evmetec.wxhfds.ui.Activity_RestoreResult;
import com.zhaisoft.lib.wechat.VOModel.Brand;
import com.zhaisoft.lib.wechat.helper.ThreadManager;
import com.zhaisoft.lib.wechat.helper.WechatProgressCallback;
import com.zhaisoft.lib.wechat.helper.WechatToolSdk;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

import app.common.util.StringUtils;
import org.apache.commons.io.FileUtils;

public class RestoreTask implements Runnable {

    public final Activity_RestoreResult activity;

    public RestoreTask(Activity_RestoreResult activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String brand = Brand.getBrandByValue().toString();
        int brandCode = -1;
        // Each case confirms the match with equals after the hash test, so an unrelated string
        // with the same hash leaves brandCode at -1. brandCode 1 is set only for the literal in
        // the first case.
        switch (brand.hashCode()) {
            case 2432928:
                if (brand.equals("OPPO")) {
                    brandCode = 1;
                }
                break;
            case 2141820391:
                if (brand.equals("")) {
                    brandCode = 0;
                }
        }
        // brandCode 0: the source is the most recently modified entry of a fixed backup directory.
        if (brandCode == 0) {
            File backupDir = new File("/sdcard/Huawei/Backup/backupFiles/");
            // listFiles returns null when the directory is missing or unreadable, and the next
            // check treats that the same as an empty directory.
            File[] files = backupDir.listFiles();
            // With no entries, the user gets a toast and the dialog closes, and nothing is read.
            if (files == null || files.length < 1) {
                ThreadManager.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        RestoreTask.this.activity.showToast("\u6ca1\u6709\u5907\u4efd\u6587\u4ef6\uff0c\u8bf7\u5148\u4f7f\u7528\u534e\u4e3a\u624b\u673a\u5907\u4efd\uff01");
                        RestoreTask.this.activity.dismissDialogDelayed();
                    }
                });
                return;
            }
            // Newest backup first
            Arrays.sort(files, new Comparator() {
                @Override
                public boolean equals(Object obj) {
                    return true;
                }

                @Override
                public int compare(Object o1, Object o2) {
                    // Sorts by descending modification time. For example, f1 at 1000 ms and f2 at
                    // 5000 ms give diff 4000, which returns 1, so f2 sorts first and files[0] ends
                    // up the newest.
                    File f1 = (File) o1;
                    File f2 = (File) o2;
                    // The sign is taken from the long difference rather than casting it to int, so
                    // large time gaps cannot overflow.
                    long diff = f2.lastModified() - f1.lastModified();
                    if (diff > 0) {
                        return 1;
                    }
                    if (diff == 0) {
                        return 0;
                    }
                    return -1;
                }
            });
            System.out.println(files[0].getAbsolutePath());
            String filePath = files[0].getAbsolutePath() + "";
            // The chosen entry is checked again with StringUtils.fileExists before reading. If
            // that fails, the dialog closes and a toast is shown.
            if (!StringUtils.fileExists(filePath)) {
                ThreadManager.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        RestoreTask.this.activity.dismissDialogDelayed();
                        RestoreTask.this.activity.showToast("\u5907\u4efd\u6587\u4ef6\u4e0d\u5b58\u5728\uff0c\u8bf7\u5148\u4f7f\u7528\u624b\u673a\u5907\u4efd\uff01");
                    }
                });
                return;
            }
            // The callbacks come from the SDK. start and end share activity.lastTime to measure
            // the run.
            WechatToolSdk.getInstance().getHuaWeiData(filePath, new WechatProgressCallback() {
                @Override
                public void start() {
                    RestoreTask.this.activity.lastTime = System.currentTimeMillis();
                }

                @Override
                public void progress(int rate) {
                    System.out.println("\u7a0b\u5e8f\u8fd0\u884c\u8fdb\u5ea6\uff1a " + rate + "%");
                    // Each reported rate is shown both as text with a percent sign and as the bar
                    // value. This is called directly, without ThreadManager.runOnUi.
                    RestoreTask.this.activity.showProgressDialog(rate + "%", rate);
                }

                @Override
                public void end() {
                    long cur = System.currentTimeMillis();
                    // Elapsed time is whole seconds by integer division, so 2500 ms prints 2.
                    System.out.println(StringUtils.newBuilder("\u7a0b\u5e8f\u8fd0\u884c\u65f6\u95f4\uff1a ").append((cur - RestoreTask.this.activity.lastTime) / 1000).append("").toString());
                    RestoreTask.this.activity.dismissDialogDelayed();
                    // The delayed dismissal is requested first, then the bar is set to 100, then
                    // the toast and result screen follow.
                    RestoreTask.this.activity.showProgressDialog("", 100);
                    RestoreTask.this.activity.showToast("");
                    Activity_RestoreResult.openResult(RestoreTask.this.activity);
                }

                @Override
                public void onError(Exception e) {
                    // On error the dialog closes at once and the exception message is appended to
                    // the toast text.
                    RestoreTask.this.activity.dismissProgressDialog();
                    RestoreTask.this.activity.showToast("\u6062\u590d\u5931\u8d25\uff1a" + e.getMessage());
                }
            });
        } else if (brandCode != 1) {
            // Any brandCode other than 0 or 1, including -1 for no match, only closes the dialog
            // and shows a toast.
            ThreadManager.runOnUi(new Runnable() {
                @Override
                public void run() {
                    RestoreTask.this.activity.dismissDialogDelayed();
                    RestoreTask.this.activity.showToast("\u624b\u673a\u5907\u4efd\u4e0d\u652f\u6301\uff0c\u8bf7\u4f7f\u7528\u7535\u8111\u5907\u4efd\u6062\u590d\u5de5\u5177\uff01");
                }
            });
        } else {
            // brandCode 1: the bar is set to 10 before the archive is looked for. handleMobileTar
            // later posts 30, 60, 90 and 100.
            ThreadManager.runOnUi(new Runnable() {
                @Override
                public void run() {
                    RestoreTask.this.activity.showProgressDialog("", 10);
                }
            });
            // Falls back to the lower-case folder name when the first path does not exist. The
            // fallback is not checked here but in the size test below.
            String tarFile = "/sdcard/Backup/App/com.tencent.mm.tar";
            if (!new File(tarFile).exists()) {
                tarFile = "/sdcard/backup/App/com.tencent.mm.tar";
            }
            File file = new File(tarFile);
            // An archive under 1000 bytes is treated the same as one found at neither path.
            if (!file.exists() || file.length() < 1000) {
                ThreadManager.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        RestoreTask.this.activity.dismissDialogDelayed();
                        RestoreTask.this.activity.showToast("\u5907\u4efd\u6587\u4ef6\u4e0d\u5b58\u5728\uff0c\u8bf7\u5148\u5907\u4efd\uff01");
                    }
                });
                return;
            }
            try {
                // Deletes PathConstants.APPS_DIR before unpacking. A failure is printed and the
                // restore still continues.
                FileUtils.forceDelete(new File(PathConstants.APPS_DIR));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Only an IOException from unpacking or copying reaches the failure toast. Other
                // exceptions propagate out of run.
                handleMobileTar(tarFile);
            } catch (IOException e) {
                e.printStackTrace();
                ThreadManager.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        RestoreTask.this.activity.dismissDialogDelayed();
                        RestoreTask.this.activity.showToast("\u89e3\u6790\u6587\u4ef6\u5931\u8d25\uff0c\u6587\u4ef6\u6570\u636e\u53ef\u80fd\u5b58\u5728\u95ee\u9898\uff0c\u8bf7\u91cd\u65b0\u5907\u4efd\uff01");
                    }
                });
            }
        }
    }

    /**
     * Unpacks the archive into a working folder and copies the app's data directory from it into
     * the apps folder. It then deletes the unpacked data tree and posts 30, 60, 90 and 100 between
     * the steps before opening the result screen. An IOException from tarDecompress or
     * copyDirectory aborts it and is handled in run.
     */
    private void handleMobileTar(String tarFile) throws IOException {
        WechatToolSdk.getInstance().tarDecompress(tarFile, new File("/sdcard/wechathelper/"));
        ThreadManager.runOnUi(new Runnable() {
            @Override
            public void run() {
                RestoreTask.this.activity.showProgressDialog("", 30);
            }
        });
        // Expects the archive to hold a data/data tree for the package under the unpack folder.
        // copyDirectory creates the target if needed and merges into it.
        FileUtils.copyDirectory(new File("/sdcard/wechathelper/data/data/com.tencent.mm"), new File("/sdcard/wechathelper/apps/com.tencent.mm/r"));
        ThreadManager.runOnUi(new Runnable() {
            @Override
            public void run() {
                RestoreTask.this.activity.showProgressDialog("", 60);
            }
        });
        try {
            // The unpacked copy is removed once it has been copied. A failure here is only
            // printed, because the data is already in place.
            FileUtils.forceDelete(new File("/sdcard/wechathelper/data"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ThreadManager.runOnUi(new Runnable() {
            @Override
            public void run() {
                RestoreTask.this.activity.showProgressDialog("", 90);
            }
        });
        // Blocks this thread for five seconds between the 90 and 100 steps.
        SystemClock.sleep(5000L);
        ThreadManager.runOnUi(new Runnable() {
            @Override
            public void run() {
                // This sits on the success path, and the dialog is not dismissed here before the
                // result screen opens.
                RestoreTask.this.activity.showProgressDialog("", 100);
                RestoreTask.this.activity.showToast("");
                Activity_RestoreResult.openResult(RestoreTask.this.activity);
            }
        });
    }
}
