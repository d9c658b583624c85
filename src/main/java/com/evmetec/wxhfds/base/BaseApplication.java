/*
 * Application class that publishes itself in the static instance and, in onCreate, prepares
 * per-process WebView storage first. It then starts analytics, Stetho debugging, crash reporting,
 * the WeChat helper SDK and the X5 web engine settings, in that order. It also offers helpers for
 * sending app broadcasts and recording analytics events, and holds goodsCache for the checkout
 * screen. Code elsewhere reaches it through instance, which is set only once onCreate has begun.
 */
package com.evmetec.wxhfds.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import com.facebook.stetho.Stetho;
import com.facebook.stetho.common.LogUtil;
import com.evmetec.wxhfds.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.zhaisoft.lib.wechat.Base.MultiApplication;
import com.zhaisoft.lib.wechat.helper.WechatToolSdk;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.media.util.ChannelReader;

public class BaseApplication extends MultiApplication {
    /**
     * Set as the first step after super.onCreate and null before that.
     */
    public static BaseApplication instance;
    /**
     * 初始化X5内核
     */
    public final void initX5Environment() {
        // Only passes these two option flags to the X5 SDK; this is the last step of onCreate.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
    }

    /**
     * 初始化Stetho
     */
    public final void initStetho() {
        Stetho.initialize(
                Stetho.newInitializerBuilder(this)
                        .enableDumpapp(Stetho.defaultDumperPluginsProvider(this))
                        .enableWebKitInspector(Stetho.defaultInspectorModulesProvider(this))
                        .build());
    }

    /**
     * 初始化友盟统计
     */
    public final void initUmeng() {
        // The same channel value is also given to crash reporting in onCreate, so both services
        // report one channel.
        String channel = ChannelReader.getChannel();
        UMConfigure.init(this,getString(R.string.umeng_appkey),channel,UMConfigure.DEVICE_TYPE_PHONE,"");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    public final void initWechatSdk() {
        WechatToolSdk.getInstance().init(this.getApplicationContext(),"YOUR_WECHAT_SDK_KEY");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Since Android 9 one WebView data directory cannot be shared between processes, so each
        // non-main process gets its own suffix. The suffix must be set before that process uses
        // any WebView, which is why this runs before the SDKs start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = null;
            ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            // getRunningAppProcesses may return null, which is treated as an empty list.
            for (ActivityManager.RunningAppProcessInfo appProcess : processes == null ? Collections.<ActivityManager.RunningAppProcessInfo>emptyList() : processes) {
                if (appProcess.pid == android.os.Process.myPid()) {
                    processName = appProcess.processName;
                    break;
                }
            }
            // A process missing from the list is taken as the main one.
            if (processName != null && !"com.evmetec.wxhfds".equals(processName)) {
                //  非默认进程时为 WebView 数据目录设置后缀
                WebView.setDataDirectorySuffix(processName);
            }
        }
        initUmeng();
        initStetho();
        // Crash reporting takes the channel from ChannelReader and the user id from WechatToolSdk
        // before it starts, and the device is marked as not a development device.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        String channel = ChannelReader.getChannel();
        strategy.setAppChannel(channel);     //设置渠道
        CrashReport.setIsDevelopmentDevice(getApplicationContext(), false);
        CrashReport.setUserId(WechatToolSdk.getInstance().getUUId());
        CrashReport.setServerUrl(getString(R.string.bugly_server_url));
        CrashReport.initCrashReport(getApplicationContext(),"YOUR_BUGLY_APP_ID",false,strategy);
        initWechatSdk();
        initX5Environment();
    }

    //发送广播
    public void sendBroadcastAction(String action) {
        LogUtil.w("demo，发送广播=com.demo.broadcast."+action);
        // The action is the given suffix after a fixed prefix, so the action pay becomes
        // com.demo.broadcast.pay. The bundle attached is empty, and the broadcast names no
        // package.
        Intent intent = new Intent("com.demo.broadcast."+action);
        Bundle bundle=new Bundle();
        intent.putExtras(bundle);
        // Requires instance, so it only works after onCreate.
        instance.getApplicationContext().sendBroadcast(intent);
    }

    /** Goods of the last checkout request, kept so the checkout screen can show them again at once. */
    public com.evmetec.wxhfds.VOModel.VOGoodsResponse.VOGoods goodsCache;

    /** Records a user event with the analytics SDK. */
    public void track(String event) {
        MobclickAgent.onEvent(this, event);
    }
}
