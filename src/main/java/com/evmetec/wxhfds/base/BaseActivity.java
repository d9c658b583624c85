/*
 * Base screen for swipe-back activities that sets up the status bar, left-edge swipe-back,
 * EventBus registration and page analytics. It also offers helpers for dialogs, toasts,
 * lifecycle-bound disposal, launching activities by class name and opening a permission settings
 * screen. Two separate dialogs are managed. One is a progress-bar dialog kept in progressDialog,
 * created lazily by showProgressMessage or showProgressDialog and released by
 * dismissProgressDialog; the other is a spinner shown through the static MProgressDialog by
 * showDialog and closed by dismissDialogDelayed. Both dismissals run later through the shared
 * static handler, and onDestroy triggers both. On Android 8.0 only, a translucent or floating
 * theme makes onCreate clear the declared screen orientation and makes setRequestedOrientation
 * ignore requests.
 */
package com.evmetec.wxhfds.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.evmetec.wxhfds.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.setting.SettingPage;
import com.yanzhenjie.permission.source.Source;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import com.jaeger.library.StatusBarUtil;
import com.maning.mndialoglibrary.MProgressBarDialog;
import com.maning.mndialoglibrary.MProgressDialog;
import com.maning.mndialoglibrary.config.MDialogConfig;
import com.maning.mndialoglibrary.listeners.DialogListener;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BaseActivity extends SwipeBackActivity {
    /**
     * Null until first shown and again after dismissProgressDialog runs, which is what makes the
     * next show call build a fresh dialog.
     */
    public MProgressBarDialog progressDialog;//加载Dialog
    /**
     * Static, so one Handler is shared by every activity; it posts to the looper of the thread
     * that initialised the class.
     */
    public static Handler handler=new Handler();
    /**
     * Only showProgressMessage stores its builder here; showProgressDialog leaves it untouched.
     */
    public MProgressBarDialog.Builder dialogBuilder;
    public SwipeBackLayout swipeBackLayout;

    public void showProgressMessage(String msg,final int progress) {
        if (progressDialog == null) {
            MProgressBarDialog.Builder builder = new MProgressBarDialog.Builder(this);
            builder.progressStyle = 0;
            builder.cancelable = false;
            builder.themeId = R.style.animate_dialog_custom;
            dialogBuilder = builder;
            progressDialog = new MProgressBarDialog(builder.context, builder);
        }
        // Only showing is deferred: the dialog itself is built on the calling thread before the
        // post.
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.showProgress(progress, msg,true);
            }
        });
    }

    public void showDialog(String content) {
        MDialogConfig.Builder holder = new MDialogConfig.Builder();
        MDialogConfig config = holder.config;
        config.cancelable = false;
        config.canceledOnTouchOutside = false;
        config.cornerRadius = 30;
        config.minWidth = 50;
        config.minHeight = 50;
        config.paddingLeft = 16;
        config.paddingTop = 16;
        config.paddingRight = 16;
        config.paddingBottom = 16;
        config.themeId = R.style.animate_dialog_custom;
        DialogListener style = new DialogListener() {
        };
        // settings is the same object as config, so the listener and every field set above end up
        // in one configuration.
        MDialogConfig settings = holder.config;
        settings.listener = style;
        // TextUtils.isEmpty also covers null, so both null and empty content show the spinner
        // without a message.
        if (TextUtils.isEmpty(content)){
            MProgressDialog.showProgress(this,null, settings);
        } else {
            MProgressDialog.showProgress(this,content, settings);
        }
    }

    public void dismissDialogDelayed() {
        // Waits 500 ms; dismissProgress is a static call that takes no reference to a particular
        // dialog.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MProgressDialog.dismissProgress();
            }
        }, 500);
    }

    public void   dismissProgressDialog() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The field is read when the runnable runs, 1 s after the call, so a dialog shown
                // by either show method during that second is the one dismissed, and the field is
                // then cleared.
                MProgressBarDialog dialog = progressDialog;
                if (dialog != null) {
                    // The inner dialog is closed only if it is showing; any exception is logged,
                    // and the finally block still calls the wrapper's own dismiss.
                    try {
                        if (dialog.dialog != null && dialog.dialog.isShowing()) {
                            dialog.dialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(">>>MProgress>>>", "MProgressBarDialog-dismiss异常:" + e.toString());
                    } finally {
                        dialog.dismiss();
                    }
                    progressDialog=null;
                }
            }
        }, 1000);//1秒后执行dismiss

    }

    public void showProgressDialog(String msg,final int progress) {
        if (progressDialog == null) {
            MProgressBarDialog.Builder builder = new MProgressBarDialog.Builder(this);
            builder.progressStyle = 0;
            builder.cancelable = false;
            builder.themeId = R.style.animate_dialog_custom;
            progressDialog = new MProgressBarDialog(builder.context, builder);
        }
        // Shows at once on the calling thread, unlike showProgressMessage, which posts the show
        // through handler.
        progressDialog.showProgress(progress, msg,true);
    }
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
    /**
     * Reads the hidden Window styleable array and calls the hidden static
     * ActivityInfo.isTranslucentOrFloating by reflection on this activity's theme attributes. Any
     * failure, such as a missing field or method, is printed and yields false, which leaves
     * orientation handling as normal.
     */
    public final boolean isTranslucent() {
        boolean translucent = false;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$styleable");
            Field field = clazz.getField("Window");
            int[] windowStyleable = (int[]) field.get(null);
            TypedArray typedArray = obtainStyledAttributes(windowStyleable);
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            translucent = (boolean) method.invoke(null, typedArray);
            typedArray.recycle();
            method.setAccessible(false);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return translucent;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On Android 8.0 with a translucent or floating theme the request is dropped silently; on
        // every other version or theme it goes to the platform.
        if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.O) && isTranslucent()) {

        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }
    /**
     * Android 8.0 上透明或浮动主题的 Activity 不固定屏幕方向
     */
    @Override
    @Subscribe
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The orientation is reset before super.onCreate because on Android 8.0 the platform
        // checks the declared orientation of such activities during that call. The private
        // mActivityInfo field is written by reflection; if that fails, the trace is printed and
        // creation continues.
        if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.O) && isTranslucent()) {
            try {
                Field field = Activity.class.getDeclaredField("mActivityInfo");
                field.setAccessible(true);
                ActivityInfo activityInfo = (ActivityInfo) field.get(this);
                activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                field.setAccessible(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onCreate(savedInstanceState);
        // Zero for both animation resources turns off the enter transition for every screen built
        // on this class.
        overridePendingTransition(0, 0);
        // Paired with unregister in onDestroy; subclasses that override either method must call
        // super to keep the pair intact.
        EventBus.getDefault().register(this);

        // The last argument is the status bar alpha passed to StatusBarUtil.
        StatusBarUtil.setColor(this, this.getResources().getColor(R.color.colorAccent2),1);
        StatusBarUtil.setDarkStatusBarIcons(this, false);
        StatusBarUtil.setDarkNavigationBarIcons(this, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // Lets the layout extend under the status bar on Android 6.0 and later;
            // setSystemUiVisibility replaces the whole flag set with this single value.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // getSwipeBackLayout comes from SwipeBackActivity; swiping back is limited to the left
        // edge.
        swipeBackLayout = getSwipeBackLayout();
        if (swipeBackLayout!=null){
            swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must stay paired with the onPause call below so the analytics SDK can count the visit to
        // this activity.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering follows super.onDestroy. The two dismiss calls only schedule work on the
        // static handler, so they run after this activity is destroyed, 1 s and 500 ms later.
        EventBus.getDefault().unregister(this);
        dismissProgressDialog();
        dismissDialogDelayed();
    }

    public <X> AutoDisposeConverter<X> bindToLifecycle() {
        // Streams converted with this are disposed when the activity reaches ON_DESTROY, whatever
        // state they were subscribed in.
        AndroidLifecycleScopeProvider provider = AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY);
        return AutoDispose.autoDisposable(provider);
    }

    /**
     * 根据类名跳转到Activity
     * @param classPath 类的全限定名
     */
    public void startActivityByName(String classPath) {
        // An unknown class name only prints the trace; other failures from startActivity, such as
        // no matching activity, are not caught.
        Intent intent = new Intent();
        try {
            intent.setClass(this, Class.forName(classPath));
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到权限管理界面
     * 各手机厂商的权限设置界面 Intent 不统一，找不到时打开应用详情页。
     */
    public void openPermissionSettings(){
        // The vendor is picked by substring match on SettingPage.MARK, first match winning. Each
        // branch tries its settings screens in order and falls back to SettingPage.defaultApi(context).
        Source source = AndPermission.with(this).runtime().source;
        // source wraps this activity; it supplies the context for the checks and starts the chosen
        // screen.
        SettingPage settingPage = new SettingPage(source);
        Intent intent;
        if (SettingPage.MARK.contains("huawei")) {
            Context context = settingPage.source.getContext();
            intent = new Intent();
            intent.setClassName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
            if (!SettingPage.hasActivity(context, intent)) {
                intent = SettingPage.defaultApi(context);
            }
        } else if (SettingPage.MARK.contains("xiaomi")) {
            Context context = settingPage.source.getContext();
            intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.putExtra("extra_pkgname", context.getPackageName());
            if (!SettingPage.hasActivity(context, intent)) {
                // The same intent is reused, so the action and package extra set above stay on it
                // while explicit class names are tried.
                intent.setClassName("com.miui.securitycenter",
                        "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                if (!SettingPage.hasActivity(context, intent)) {
                    intent.setClassName("com.miui.securitycenter",
                            "com.miui.permcenter.permissions.PermissionsEditorActivity");
                    if (!SettingPage.hasActivity(context, intent)) {
                        intent = SettingPage.defaultApi(context);
                    }
                }
            }
        } else if (SettingPage.MARK.contains("oppo")) {
            Context context = settingPage.source.getContext();
            intent = new Intent();
            intent.putExtra("packageName", context.getPackageName());
            intent.setClassName("com.color.safecenter", "com.color.safecenter.permission.PermissionManagerActivity");
            if (!SettingPage.hasActivity(context, intent)) {
                intent.setClassName("com.oppo.safe", "com.oppo.safe.permission.PermissionAppListActivity");
                if (!SettingPage.hasActivity(context, intent)) {
                    intent = SettingPage.defaultApi(context);
                }
            }
        } else if (SettingPage.MARK.contains("vivo")) {
            Context context = settingPage.source.getContext();
            intent = new Intent();
            intent.putExtra("packagename", context.getPackageName());
            intent.setClassName("com.vivo.permissionmanager",
                    "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
            if (!SettingPage.hasActivity(context, intent)) {
                intent.setClassName("com.iqoo.secure", "com.iqoo.secure.safeguard.SoftPermissionDetailActivity");
                if (!SettingPage.hasActivity(context, intent)) {
                    intent = SettingPage.defaultApi(context);
                }
            }
        } else if (SettingPage.MARK.contains("meizu")) {
            Context context = settingPage.source.getContext();
            intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.putExtra("packageName", context.getPackageName());
            intent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
            if (!SettingPage.hasActivity(context, intent)) {
                intent = SettingPage.defaultApi(context);
            }
        } else {
            intent = SettingPage.defaultApi(settingPage.source.getContext());
        }
        // The result comes back with request code 1. If the chosen intent fails to start, the
        // default settings intent is tried once more, with no further catch.
        try {
            settingPage.source.startActivityForResult(intent, 1);
        } catch (Exception e) {
            Intent fallbackIntent = SettingPage.defaultApi(settingPage.source.getContext());
            settingPage.source.startActivityForResult(fallbackIntent, 1);
        }
    }
}
