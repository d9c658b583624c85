/*
 * Hosts the home screen: an advert ticker fetched from the server, a ring showing how much of the
 * storage volume is used, six recovery buttons, and links to the settings and service pages. Each
 * recovery choice opens Activity_GoodLoading with a numeric id: 1 to 6 from the buttons, or 5, 8,
 * 9 or 10 from the picture-source dialog. User info is requested again on every onResume, and
 * UserInfoSaver stores the response on an IO thread. A login broadcast receiver is registered in
 * onCreate and unregistered in onDestroy, and a delayed check is scheduled five seconds after
 * creation.
 */
package com.evmetec.wxhfds.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.StatFs;
import android.os.StrictMode;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.VOModel.VOAdResponse;
import com.evmetec.wxhfds.VOModel.VOUserResponse;
import com.evmetec.wxhfds.base.BaseActivity;
import com.evmetec.wxhfds.widget.CircleProgressView;
import com.evmetec.wxhfds.widget.UpScrollView;
import com.zhaisoft.lib.wechat.helper.DataUtil;
import com.zhaisoft.lib.wechat.helper.ThreadManager;

import java.util.ArrayList;

import com.evmetec.wxhfds.api.ApiClient;
import com.evmetec.wxhfds.api.ApiService;
import com.evmetec.wxhfds.common.ErrorConsumer;
import app.file.task.DelayedCheckTask;
import app.file.task.LoginBroadcastReceiver;
import app.file.task.PathConstants;
import app.media.util.StorageUtil;
import app.media.util.UserInfoSaver;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class Activity_Main extends BaseActivity implements View.OnClickListener {

    public Button chatButton, friendsButton, videoButton, picButton, fileButton, voiceButton;
    public TextView serverText;
    public CircleProgressView progressView;
    public ImageView settingImage;
    /**
     * Filled on an IO thread in the advert request's map step and read on the main thread when the
     * ticker is built; it is cleared first, so a repeated response replaces the old list rather
     * than adding to it.
     */
    public ArrayList<VOAdResponse.VOAd> adList = new ArrayList<>();
    /**
     * Time of the last back press that showed the exit hint, in milliseconds; 0 means none yet.
     */
    public long lastBackPressTime = 0;
    public UpScrollView adScroll;

    /**
     * Kept so onDestroy can unregister the same receiver instance.
     */
    public BroadcastReceiver loginReceiver;

    /**
     * Static entry point that lets code holding this activity trigger a user-info refresh.
     */
    public static void refreshUserInfo(Activity_Main activityMain) {
        activityMain.requestUserInfo();
    }

    // 创建一个通用的打开 Activity_GoodLoading 的方法
    public final void openGoodLoading(int id) {
        // The id travels as the int extra "id"; every recovery button, dialog option and the
        // default click case go through here.
        Intent intent = new Intent(this, Activity_GoodLoading.class);
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public final void requestUserInfo() {
        // The request body is a VOUser holding only the stored token, serialised to JSON.
        VOUserResponse.VOUser vo = new VOUserResponse.VOUser();
        vo.token = DataUtil.getKey("user.token");

        String jsonString = new Gson().toJson(vo);//参数
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonString);
        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
        // The subscribe callback does nothing: the response is logged and saved in
        // logUserResponse, which runs on an IO thread before delivery. The chain is passed through
        // bindToLifecycle, and errors go to ErrorConsumer.INSTANCE.
        apiService.getUserInfo(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(Activity_Main::logUserResponse)
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindToLifecycle())
                .subscribe((VOUserResponse value) -> {
                    return;
                }, ErrorConsumer.INSTANCE);
    }

    @Override
    public void onBackPressed() {
        // Two presses within two seconds exit the app. With lastBackPressTime 0, a press at 10000
        // ms shows the hint and records 10000, and a second press at 11500 ms (1500 ≤ 2000) exits.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
            // System.exit ends the whole process after finish, not just this activity.
            System.exit(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 聊天记录恢复
            case R.id.bt_chat: {
                openGoodLoading(1);
                break;
            }
            // 通讯录恢复
            case R.id.bt_friends: {
                openGoodLoading(2);
                break;
            }
            // 视频恢复
            case R.id.bt_video: {
                openGoodLoading(3);
                break;
            }
            // 语音恢复
            case R.id.bt_voice: {
                openGoodLoading(4);
                break;
            }
            // 图片恢复
            case R.id.bt_pic: {
                // 显示 "选择恢复方式" 对话框
                View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_home_select, null);
                // The picture button asks for the source first, and each option closes the dialog
                // before opening its own id.
                Dialog dialog = new Dialog(this, R.style.pub_dialog);
                dialog.setContentView(dialogView);
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.show();
                Display d = getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                // The dialog takes 70% of the display width, so a 1080-pixel-wide display gives
                // 756 pixels, truncated to int.
                lp.width = (int) (d.getWidth() * 0.7);
                dialog.getWindow().setAttributes(lp);

                // 恢复微信 btn的点击事件
                dialogView.findViewById(R.id.tv_wx).setOnClickListener(f -> {
                    dialog.dismiss();
                    openGoodLoading(5);
                });

                // 恢复手机 btn的点击事件
                dialogView.findViewById(R.id.tv_phone).setOnClickListener(f -> {
                    dialog.dismiss();
                    openGoodLoading(8);
                });

                // 恢复QQ btn的点击事件
                dialogView.findViewById(R.id.tv_QQ).setOnClickListener(f -> {
                    dialog.dismiss();
                    openGoodLoading(9);
                });

                // 恢复相册 btn的点击事件
                dialogView.findViewById(R.id.tv_dcim).setOnClickListener(f -> {
                    dialog.dismiss();
                    openGoodLoading(10);
                });

                // 关闭按钮的点击事件
                dialogView.findViewById(R.id.im_close).setOnClickListener(f -> {
                    dialog.dismiss();
                });
                break;
            }
            // 文件恢复
            case R.id.bt_file: {
                openGoodLoading(6);
                break;
            }
            // 设置页面
            case R.id.im_setting: {
                // 跳转到设置视图页面
                startActivityByName(Activity_Mine.class.getName());
                break;
            }
            // 服务页面
            case R.id.tv_server: {
                // 跳转到服务页面
                startActivityByName(ActivityServiceWx.class.getName());
                break;
            }
            // Any other view routed here opens id 1, the same as the chat button.
            default: {
                openGoodLoading(1);
                break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.mainColorTop), 1);
        StatusBarUtil.setRootViewFitsSystemWindows(this);

        // The VM policy is replaced by one built from an empty builder, so no VM checks are set.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        setContentView(R.layout.activity_main_main);
        PathConstants.showAgreementDialog(this);
        try {
            // DelayedCheckTask runs on the main thread 5000 ms after creation; an exception thrown
            // while scheduling it is only printed.
            ThreadManager.delayOnMainThread(new DelayedCheckTask(this), 5000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //region: 广告轮播UpScrollView 相关
        VOAdResponse.VOAd vo = new VOAdResponse.VOAd();
        // An empty VOAd object is sent as the request body.
        String jsonString = new Gson().toJson(vo);//参数
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonString);
        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
        // On success the ticker is found, filled from adList and started. On failure ErrorConsumer
        // takes over and the ticker is never started.
        apiService.getAdList(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map((VOAdResponse value) -> {
                    adList.clear();
                    adList.addAll(value.data);
                    return value;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindToLifecycle())
                .subscribe((VOAdResponse value) -> {
                    // adScroll is only looked up here, so the field stays null until the first
                    // successful advert response.
                    adScroll = findViewById(R.id.upScroll);
                    UpScrollView.MyLimitScrollAdapter myLimitScrollAdapter = new UpScrollView.MyLimitScrollAdapter(Activity_Main.this);
                    adScroll.setDataAdapter(myLimitScrollAdapter);
                    myLimitScrollAdapter.setDatas(adList);
                    myLimitScrollAdapter.setType(2);
                    adScroll.startScroll();
                }, ErrorConsumer.INSTANCE);
        //endregion

        //region:储存空间显示相关
        this.progressView = findViewById(R.id.circle_progress_view);
        // Used space is (total blocks − available blocks) × block size on /mnt/sdcard. Formatter
        // turns it into text and StorageUtil parses that back to a float, and the centre text adds
        // "GB" after both numbers.
        Float totalSize = StorageUtil.parseSizeToBytes(StorageUtil.getTotalStorageText(this));
        StatFs statFs = new StatFs("/mnt/sdcard");
        long blockCount = statFs.getBlockCount();
        long blockSize = statFs.getBlockSize();
        long usedBlocks = blockCount - statFs.getAvailableBlocks();
        Float usedSize = StorageUtil.parseSizeToBytes(Formatter.formatFileSize(this, usedBlocks * blockSize));
        String centerText = usedSize + "GB" + "/" + totalSize + "GB";
        this.progressView.setCenterText(centerText);

        Float total = StorageUtil.parseSizeToBytes(StorageUtil.getTotalStorageText(this));
        StatFs availableStatFs = new StatFs("/mnt/sdcard");
        Float available = StorageUtil.parseSizeToBytes(Formatter.formatFileSize(this, (long) availableStatFs.getBlockSize() * availableStatFs.getAvailableBlocks()));
        // Percentage used is (total − available) / total × 100, truncated: total 128 and available
        // 32 give 75, and 74.9 would give 74.
        this.progressView.setProgressWithAnimation((int) ((total - available) / total * 100.0F));
        this.progressView.startProgressAnimation();
        //endregion

        //region:按钮精灵相关
        settingImage = findViewById(R.id.im_setting);
        serverText = findViewById(R.id.tv_server);
        chatButton = findViewById(R.id.bt_chat);
        friendsButton = findViewById(R.id.bt_friends);
        videoButton = findViewById(R.id.bt_video);
        picButton = findViewById(R.id.bt_pic);
        voiceButton = findViewById(R.id.bt_voice);
        fileButton = findViewById(R.id.bt_file);

        chatButton.setOnClickListener(this);
        friendsButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        picButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        fileButton.setOnClickListener(this);
        settingImage.setOnClickListener(this);
        serverText.setOnClickListener(this);
        //endregion

        //region:登录标识广播接受
        loginReceiver = new LoginBroadcastReceiver(this);
        // The receiver only hears the action "com.demo.broadcast.login" and gets this activity
        // passed in.
        registerReceiver(loginReceiver, new IntentFilter("com.demo.broadcast.login"));
        //endregion

        //关闭侧滑按钮侧滑
        SwipeBackLayout swipeBackLayout = this.swipeBackLayout;
        if (swipeBackLayout != null) {
            swipeBackLayout.setEnableGesture(false);
        }
    }

    /**
     * Runs in the map step on an IO thread, so the user info is saved before the result reaches
     * the main thread; the response passes on unchanged.
     */
    public static VOUserResponse logUserResponse(VOUserResponse value) throws Exception {
        Log.w("result", value.toString());
        UserInfoSaver.saveUserInfo(value);
        return value;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked because onCreate may not have reached registration before the activity is
        // destroyed.
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
        }
    }

    @Override
    public void onResume() {
        // Fetching on every resume picks up user changes made on other screens, such as a
        // purchase, when the user returns.
        super.onResume();
        // 刷新
        requestUserInfo();
    }
}
