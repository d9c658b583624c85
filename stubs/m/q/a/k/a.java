// Stand-in for the permission library's obfuscated runtime request: checks the real granted state and
// asks the system through the activity's result registry for what is missing.
package m.q.a.k;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class a implements h, RequestExecutor {
    private static final AtomicInteger KEYS = new AtomicInteger();
    private final m.q.a.l.c source;
    private final String[] permissions;
    /** Rationale shown before asking again. */
    public Rationale<List<String>> b_3;
    /** Called with the permissions once all are granted. */
    public m.q.a.a<List<String>> c;
    /** Called with the denied permissions. */
    public m.q.a.a<List<String>> d;

    public a(m.q.a.l.c source, String[] permissions) {
        this.source = source;
        this.permissions = permissions;
    }

    @Override
    public h rationale(Rationale<List<String>> rationale) {
        b_3 = rationale;
        return this;
    }

    @Override
    public h onGranted(m.q.a.a<List<String>> granted) {
        c = granted;
        return this;
    }

    @Override
    public h onDenied(m.q.a.a<List<String>> denied) {
        d = denied;
        return this;
    }

    private List<String> denied() {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(source.a(), permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    @Override
    public void start() {
        List<String> denied = denied();
        if (denied.isEmpty()) {
            deliver();
            return;
        }
        Context context = source.a();
        if (b_3 != null && context instanceof Activity) {
            for (String permission : denied) {
                if (((Activity) context).shouldShowRequestPermissionRationale(permission)) {
                    b_3.showRationale(context, denied, this);
                    return;
                }
            }
        }
        execute();
    }

    /** Asks the system for the permissions. */
    @Override
    public void execute() {
        Context context = source.a();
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
        List<String> denied = denied();
        if (d != null) {
            d.onAction(denied);
        }
    }

    private void deliver() {
        List<String> denied = denied();
        if (denied.isEmpty()) {
            if (c != null) {
                c.onAction(Arrays.asList(permissions));
            }
        } else if (d != null) {
            d.onAction(denied);
        }
    }
}
