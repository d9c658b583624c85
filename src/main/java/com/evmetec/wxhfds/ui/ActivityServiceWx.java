/*
 * Shows how to add the customer-service contact. It loads a QR image from a URL stored under a
 * DataUtil key and builds instruction text containing a tappable contact number. Long-pressing the
 * QR image starts a runtime request for external-storage write permission, which calls
 * SaveQrAction when granted and PermissionDeniedAction when denied. Tapping the number copies it
 * to the clipboard and opens the launcher activity of the package named in the click handler, if
 * that package is installed. LinkClickSpan adapts a plain View.OnClickListener into a
 * ClickableSpan so that this handler can be attached to part of the text.
 */
package com.evmetec.wxhfds.ui;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.file.task.PermissionDeniedAction;
import app.file.task.SaveQrAction;
import com.bumptech.glide.Glide;
import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.base.BaseActivity;
import com.evmetec.wxhfds.base.BaseApplication;
import com.evmetec.wxhfds.widget.RuntimeRationale;
import com.zhaisoft.lib.wechat.helper.DataUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.PermissionRequest;
import com.yanzhenjie.permission.runtime.RuntimeOption;

import com.jaeger.library.StatusBarUtil;

public class ActivityServiceWx extends BaseActivity {


    public  ImageView qrCodeView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this,getResources().getColor(R.color.ColorTop2),1);//状态栏颜色
        StatusBarUtil.setRootViewFitsSystemWindows(this);
        setContentView(R.layout.activity_service_wx);
        ((TextView)findViewById(R.id.title)).setText("添加方式");
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
        });
        TextView wechatNum=findViewById(R.id.tv_wxNum);
        qrCodeView = findViewById(R.id.im_wxQrcode);

        // Glide loads whatever value DataUtil holds for user.wechat_qrcode into the image view.
        Glide.with(this).load(DataUtil.getKey("user.wechat_qrcode")).into(qrCodeView);

        qrCodeView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // The permission request does not save anything by itself. Saving happens only in
                // SaveQrAction, after the permission is granted.
                requestStoragePermission(ActivityServiceWx.this);

                // Returning false reports the long press as not consumed.
                return false;
            }
        });


        final String message = "3、打开微信右上方“+” — “添加朋友”，选择最下方的“企业微信联系人”，输入号码";

        // 获取SpannableString对象
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(message);

        // The length of this value sets the range of both spans, so both cover the whole number
        // from index 0 to its length.
        String wechat_number=DataUtil.getKey("user.wechat_num");
        SpannableString spannableString = new SpannableString(wechat_number);

// 添加点击事件
        spannableString.setSpan(new LinkClickSpan(v->{
            ClipboardManager clipboard = (ClipboardManager) BaseApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE);
            // The number is read from DataUtil again at click time instead of using the
            // wechat_number captured while the screen was built.
            ClipData clip = ClipData.newPlainText("Label",DataUtil.getKey("user.wechat_num"));
            clipboard.setPrimaryClip(clip);
            showToast("微信号已复制到剪贴版");

            PackageManager packageManager = getPackageManager();
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher activity, which is what the check below relies on.
            Intent intent = packageManager.getLaunchIntentForPackage("com.tencent.mm");

            // 未安装微信时不跳转
            if (intent != null) {
                // A new MAIN/LAUNCHER intent is built that copies only the component from the
                // package manager's intent. The new-task flag is added because it is started from
                // a span click handler.
                Intent launchContactIntent = new Intent(Intent.ACTION_MAIN);
                launchContactIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                launchContactIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchContactIntent.setComponent(intent.getComponent());
                startActivity(launchContactIntent);
            }
        }),0, wechat_number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorAccent2)),0, wechat_number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(spannableString);
        ssb.append("，添加客服微信");
        // 设置可点击文字控件
        wechatNum.setText(ssb);
        // 设置点击响应，注意：当上面的文字需要设置点击响应时，该属性必须设置，否则点击无响应
        wechatNum.setMovementMethod(LinkMovementMethod.getInstance());
        // The transparent highlight stops a coloured background from appearing behind the number
        // when it is tapped.
        wechatNum.setHighlightColor(ContextCompat.getColor(this, R.color.transparent));

    }

    /**
     * Requests WRITE_EXTERNAL_STORAGE through AndPermission, with RuntimeRationale as the
     * rationale handler. The activity is passed to both result actions so that they can act on
     * this screen.
     */
    public static void requestStoragePermission(ActivityServiceWx activity) {
        // All three handlers are set before start() is called.
        RuntimeOption runtimeOption = AndPermission.with(activity).runtime();
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionRequest request = runtimeOption.permission(permissions);
        RuntimeRationale rationale = new RuntimeRationale();
        request.rationale(rationale);
        request.onGranted(new SaveQrAction(activity));
        request.onDenied(new PermissionDeniedAction(activity));
        request.start();
    }


    /**
     * Static entry point that forwards to the activity's openPermissionSettings, for callers that
     * hold only an ActivityServiceWx reference.
     */
    public static void openStoragePermissionSettings(ActivityServiceWx activity) {
        activity.openPermissionSettings();
    }


    // 创建点击响应类
    public class LinkClickSpan extends ClickableSpan implements View.OnClickListener {

        /**
         * As a non-static inner class, each LinkClickSpan keeps a reference to the enclosing
         * activity.
         */
        public final View.OnClickListener clickListener;

        public LinkClickSpan(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The text is drawn in the paint's link colour with the underline removed.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // Delegates to the wrapped listener. A null listener would fail here, since the
            // constructor does not check it.
            clickListener.onClick(widget);
        }


    }
}
