// Stand-in for the permission library's runtime request: checks the real granted state and
// asks the system through the activity's result registry for what is missing.
package com.yanzhenjie.permission.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.source.Source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class RuntimeRequest implements PermissionRequest, RequestExecutor {
    private static final AtomicInteger KEYS = new AtomicInteger();
    private final Source source;
    private final String[] permissions;
    /** Rationale shown before asking again. */
    private Rationale<List<String>> rationale;
    /** Called with the permissions once all are granted. */
    private Action<List<String>> granted;
    /** Called with the denied permissions. */
    private Action<List<String>> denied;

    public RuntimeRequest(Source source, String[] permissions) {
        this.source = source;
        this.permissions = permissions;
    }

    @Override
    public PermissionRequest rationale(Rationale<List<String>> rationale) {
        this.rationale = rationale;
        return this;
    }

    @Override
    public PermissionRequest onGranted(Action<List<String>> granted) {
        this.granted = granted;
        return this;
    }

    @Override
    public PermissionRequest onDenied(Action<List<String>> denied) {
        this.denied = denied;
        return this;
    }

    private List<String> deniedPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(source.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    @Override
    public void start() {
        List<String> missing = deniedPermissions();
        if (missing.isEmpty()) {
            deliver();
            return;
        }
        Context context = source.getContext();
        if (rationale != null && context instanceof Activity) {
            for (String permission : missing) {
                if (((Activity) context).shouldShowRequestPermissionRationale(permission)) {
                    rationale.showRationale(context, missing, this);
                    return;
                }
            }
        }
        execute();
    }

    /** Asks the system for the permissions. */
    @Override
    public void execute() {
        Context context = source.getContext();
        // A context that is not a ComponentActivity gets its result at once, with no system
        // prompt, in this stub; the library itself asks through an activity of its own, so any
        // context can request.
        if (!(context instanceof ComponentActivity)) {
            deliver();
            return;
        }
        final ActivityResultLauncher<String[]>[] holder = new ActivityResultLauncher[1];
        holder[0] = ((ComponentActivity) context).getActivityResultRegistry().register(
                "permission-request-" + KEYS.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> result) -> {
                    holder[0].unregister();
                    deliver();
                });
        holder[0].launch(permissions);
    }

    /** Gives up: the denied action runs. */
    @Override
    public void cancel() {
        List<String> missing = deniedPermissions();
        if (denied != null) {
            denied.onAction(missing);
        }
    }

    private void deliver() {
        List<String> missing = deniedPermissions();
        if (missing.isEmpty()) {
            if (granted != null) {
                granted.onAction(Arrays.asList(permissions));
            }
        } else if (denied != null) {
            denied.onAction(missing);
        }
    }
}
