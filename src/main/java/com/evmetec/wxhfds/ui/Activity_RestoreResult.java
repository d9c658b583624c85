/*
 * Shows which restore sources exist and lets the user restore from them or delete them. Every
 * onResume calls refreshState, which measures the apps directory and checks for the PC backup file
 * to show or hide the restored-data and PC cards. When nothing is found it opens a setup guide,
 * and it always queues a RefreshResultTask on a background thread. Restores and deletions are
 * handed to task objects built with this activity, so those tasks can reach its public view and
 * counter fields. Each delete first asks for confirmation, then shows a progress dialog before its
 * task starts.
 */
package com.evmetec.wxhfds.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.base.BaseActivity;
import com.zhaisoft.lib.wechat.VOModel.Brand;
import com.zhaisoft.lib.wechat.helper.FileSizeUtil;
import com.zhaisoft.lib.wechat.helper.ThreadManager;
import com.zhaisoft.lib.wechat.helper.WechatToolSdk;

import app.common.util.StringUtils;
import app.file.task.ClearAppsTask;
import app.file.task.DeleteAbRestoreTask;
import app.file.task.DeleteRestoreDoneTask;
import app.file.task.DeleteRestoreResultFileTask;
import app.file.task.DeleteRestoreResultTask;
import app.file.task.RestoreTask;
import app.file.task.PathConstants;
import app.file.task.PcRestoreTask;
import app.file.task.RefreshResultTask;

public class Activity_RestoreResult extends BaseActivity implements View.OnClickListener {

    public Button pcButton;

    public Button mobileButton;

    public TextView deleteRestoredLabel;

    public TextView deletePcBackupLabel;

    public TextView deleteMobileBackupLabel;

    public LinearLayout pcBackupLayout;

    public LinearLayout mobileBackupLayout;

    public LinearLayout backupOkLayout;

    public LinearLayout backupDataLayout;

    public LinearLayout backupEmptyLayout;

    public CardView backupOkCard;

    public CardView pcBackupCard;

    public CardView mobileBackupCard;

    public String lastPath;

    public String lastSize;

    public TextView summaryText;

    public TextView summaryTimeText;

    public TextView pcBackupSizeText;

    public TextView pcTimeText;

    public TextView mobileBackupSizeText;

    public TextView mobileTimeText;

    /**
     * This class reads this field only in refreshState's empty check and never assigns it after
     * initialisation.
     */
    public int backupCount = 0;

    /**
     * Grows by one on each refreshState that finds the PC backup file and drops to 0 when the file
     * is missing. After three resumes with the file present it holds 3; only whether it is above
     * zero matters to the empty check.
     */
    public int wechatFileCount = 0;

    /**
     * Set to 1 when the apps directory measures as anything other than "0B", otherwise 0.
     */
    public int folderCount = 0;

    /**
     * Size string from FileSizeUtil; refreshState compares it with the literal "0B" to decide
     * whether restored data exists.
     */
    public String folderSizeText;

    /**
     * Comes from the launching intent's "id" extra. Without extras it keeps 0, and any value other
     * than 1 or 2 makes a tap on the result card do nothing.
     */
    public int resultType = 0;

    public long lastTime = 0;

    /**
     * Maps resultType to a viewer screen: 1 opens WechatActivity and 2 opens ContactActivity. Any
     * other value starts nothing.
     */
    public static void openResult(Activity_RestoreResult activity) {
        switch (activity.resultType) {
            case 1:
                activity.startActivity(new Intent(activity, WechatActivity.class));
                break;
            case 2:
                activity.startActivity(new Intent(activity, ContactActivity.class));
                break;
        }
    }

    /**
     * Does the same work as the button_frompc branch of onClick and is reached from the PC backup
     * card. It hands WechatToolSdk.getDataFromPc a new PcRestoreTask bound to this activity.
     */
    public static void restoreFromPc(Activity_RestoreResult activity) {
        WechatToolSdk.getInstance().getDataFromPc(new PcRestoreTask(activity));
    }

    /**
     * Runs a RestoreTask off the UI thread, matching the button_frommobile branch of onClick.
     */
    public static void restoreFromMobile(Activity_RestoreResult activity) {
        ThreadManager.runInBackground(new RestoreTask(activity));
    }

    /**
     * refreshState changes view visibility, so this must be called on the UI thread.
     */
    public static void refreshFrom(Activity_RestoreResult activity) {
        activity.refreshState();
    }

    public static void loadResultInBackground(Activity_RestoreResult activity) {
        ThreadManager.runInBackground(new RefreshResultTask(activity));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore_result);
        ((TextView) findViewById(R.id.title)).setText("微信恢复");
        pcButton = findViewById(R.id.button_frompc);
        mobileButton = findViewById(R.id.button_frommobile);
        this.deleteRestoredLabel = findViewById(R.id.file_file_delete1);
        this.deletePcBackupLabel = findViewById(R.id.file_file_delete2);
        this.deleteMobileBackupLabel = findViewById(R.id.file_file_delete3);
        this.pcBackupLayout = findViewById(R.id.pc_backup);
        this.mobileBackupLayout = findViewById(R.id.mobile_backup);
        this.backupOkLayout = findViewById(R.id.backup_ok);
        this.backupDataLayout = findViewById(R.id.backup_data);
        this.backupEmptyLayout = findViewById(R.id.backup_empty);
        this.backupOkCard = findViewById(R.id.backup_ok_cardview);
        this.pcBackupCard = findViewById(R.id.pc_backup_cardview);
        this.mobileBackupCard = findViewById(R.id.mobile_backup_cardview);
        TextView startBackupPcButton = findViewById(R.id.button_startBackupPC);
        this.pcButton.setOnClickListener(this);
        this.mobileButton.setOnClickListener(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null)
            this.resultType = extras.getInt("id");
        this.summaryText = findViewById(R.id.text);
        this.summaryTimeText = findViewById(R.id.text_time);
        this.pcBackupSizeText = findViewById(R.id.text_pc);
        this.pcTimeText = findViewById(R.id.text_time_pc);
        this.mobileBackupSizeText = findViewById(R.id.text_mobile);
        this.mobileTimeText = findViewById(R.id.text_time_mobile);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Activity_RestoreResult.this.finish();
            }
        });
        startBackupPcButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Activity_RestoreResult.this.startActivity(new Intent(Activity_RestoreResult.this, Activity_RestoreStep3_PC.class));
            }
        });
        findViewById(R.id.button_startBackup).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Activity_RestoreResult.this.startActivity(new Intent(Activity_RestoreResult.this, Activity_RestoreStep1_Mobile.class));
            }
        });
        this.backupOkLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Activity_RestoreResult.openResult(Activity_RestoreResult.this);
            }
        });
        // Deletes restored data only after the user confirms. The progress dialog is shown before
        // ClearAppsTask is queued on a background thread, and DeleteRestoreDoneTask is queued to
        // follow on the UI thread.
        this.deleteRestoredLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Activity_RestoreResult.this);
                builder.setTitle("确认删除");
                builder.setMessage("是否确认删除该文件");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Activity_RestoreResult.this.showDialog("正在删除中");
                        ThreadManager.runInBackgroundThenUi(new ClearAppsTask(Activity_RestoreResult.this), new DeleteRestoreDoneTask(Activity_RestoreResult.this));
                    }
                });
                builder.create().show();
                synchronized (this) {
                    this.notify();
                }
            }
        });
        // Deletes the PC backup with the same confirm-then-dialog pattern. DeleteAbRestoreTask
        // runs in the background, followed by DeleteRestoreResultTask on the UI thread.
        this.deletePcBackupLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Activity_RestoreResult.this);
                builder.setTitle("确认删除");
                builder.setMessage("是否确认删除该文件");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Activity_RestoreResult.this.showDialog("正在删除中");
                        ThreadManager.runInBackgroundThenUi(new DeleteAbRestoreTask(Activity_RestoreResult.this), new DeleteRestoreResultTask(Activity_RestoreResult.this));
                    }
                });
                builder.create().show();
                synchronized (this) {
                    this.notify();
                }
            }
        });
        // Unlike the two delete handlers above, this one passes only a background task to
        // ThreadManager, with no UI-thread step after it.
        this.deleteMobileBackupLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Activity_RestoreResult.this);
                builder.setTitle("确认删除");
                builder.setMessage("是否确认删除该文件");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Activity_RestoreResult.this.showDialog("正在删除中");
                        ThreadManager.runInBackground(new DeleteRestoreResultFileTask(Activity_RestoreResult.this));
                    }
                });
                builder.create().show();
                synchronized (this) {
                    this.notify();
                }
            }
        });
        // R.id.pc_backup is the same view as pcBackupLayout, so tapping the visible PC card starts
        // a PC restore.
        findViewById(R.id.pc_backup).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Activity_RestoreResult.restoreFromPc(Activity_RestoreResult.this);
            }
        });
        // The mobile card starts the same RestoreTask path as the mobile button.
        findViewById(R.id.mobile_backup).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Activity_RestoreResult.restoreFromMobile(Activity_RestoreResult.this);
            }
        });
    }

    /**
     * Called from every onResume, so coming back from a guide or viewer re-evaluates every card.
     */
    public final void refreshState() {
        String appsDir = PathConstants.APPS_DIR;
        System.out.println("path=" + appsDir);
        this.folderSizeText = FileSizeUtil.getAutoFolderOrFileSize(appsDir);
        this.folderSizeText = FileSizeUtil.getAutoFolderOrFileSize(appsDir);
        // Only the exact string "0B" counts as empty; any other size string sets folderCount to 1
        // and shows the restored-data card.
        if (this.folderSizeText.equals("0B")) {
            this.folderCount = 0;
            this.backupOkLayout.setVisibility(View.GONE);
            this.backupOkCard.setVisibility(View.GONE);
        } else {
            this.folderCount = 1;
            this.backupOkLayout.setVisibility(View.VISIBLE);
            this.backupOkCard.setVisibility(View.VISIBLE);
        }
        // For that one brand value the mobile button is hidden, and nothing here makes it visible
        // again.
        if (Brand.getBrandByValue() == Brand.SAMSUNG) {
            this.mobileButton.setVisibility(View.GONE);
        }
        // The PC card and its layout are visible only while the backup file exists at
        // WechatToolSdk.PC_BACKUP_FILE.
        if (StringUtils.fileExists(WechatToolSdk.PC_BACKUP_FILE)) {
            this.wechatFileCount++;
            this.pcBackupLayout.setVisibility(View.VISIBLE);
            this.pcBackupCard.setVisibility(View.VISIBLE);
        } else {
            this.wechatFileCount = 0;
            this.pcBackupLayout.setVisibility(View.GONE);
            this.pcBackupCard.setVisibility(View.GONE);
        }
        // No backup found: open the restore guide that fits the device brand
        if (this.folderCount <= 0 && this.wechatFileCount + this.backupCount <= 0) {
            if (Brand.getBrandByValue().toString().equals(Brand.OTHER.BRAND)) {
                startActivity(new Intent(this, Activity_RestoreStep3_PC.class));
            } else {
                startActivity(new Intent(this, Activity_RestoreStep1_Mobile.class));
            }
        }
        // This is queued even when a guide was just started, so the background refresh follows
        // every visibility update.
        ThreadManager.runInBackground(new RefreshResultTask(this));
    }

    @Override
    public void onClick(View view) {
        // Handles only the two buttons registered with this activity as listener; every other
        // click in onCreate uses an anonymous listener.
        switch (view.getId()) {
            case R.id.button_frompc:
                WechatToolSdk.getInstance().getDataFromPc(new PcRestoreTask(this));
                break;
            case R.id.button_frommobile:
                ThreadManager.runInBackground(new RestoreTask(this));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here rather than only in onCreate picks up backups created or deleted while
        // another screen was on top.
        refreshState();
    }
}
