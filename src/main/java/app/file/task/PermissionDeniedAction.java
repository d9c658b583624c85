/*
 * Handles a denied storage-permission request on the service screen, for the QR code save.
 */
package app.file.task;

import com.evmetec.wxhfds.ui.ActivityServiceWx;

import java.util.List;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

/**
 * Runs when the storage permission is denied: the QR code is not saved; when the system will no
 * longer ask, the permission settings open.
 */
public class PermissionDeniedAction implements Action<List<String>> {
    public final ActivityServiceWx activity;

    public PermissionDeniedAction(ActivityServiceWx activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(List<String> deniedPermissions) {
        // When the user has chosen not to be asked again, the settings page is opened with a
        // toast, since a new request would not prompt; otherwise only a toast is shown.
        if (AndPermission.hasAlwaysDeniedPermission(activity, deniedPermissions)) {
            ActivityServiceWx.openStoragePermissionSettings(activity);
            activity.showToast("此功能需要申请存储权限，请手动打开应用程序权限！");
        } else {
            activity.showToast("此功能需要申请存储权限");
        }
    }
}
