/*
 * Common base for the request and reply beans. Each new instance fills token, device code, app
 * version, device brand and model, and channel from app-wide lookups while it is being
 * constructed, so BaseApplication.instance must already be set. The reply status fields start null
 * and are left for parsing to fill.
 */
package com.evmetec.wxhfds.VOModel;

import android.os.Build;

import androidx.annotation.Keep;

import com.evmetec.wxhfds.base.BaseApplication;
import com.zhaisoft.lib.wechat.helper.DataUtil;
import com.zhaisoft.lib.wechat.helper.WechatToolSdk;

import java.io.Serializable;

import app.media.util.ChannelReader;
import app.media.util.VersionUtil;

@Keep
public class VOBase implements Serializable {
    public static final long serialVersionUID = -5267507951149767288L;

    public String token = DataUtil.getKey("user.token");
    public String device_code = WechatToolSdk.getInstance().getUUId();
    public String version = VersionUtil.getVersionName(BaseApplication.instance.getApplicationContext());
    public String brand = Build.BRAND;
    public String model = Build.MODEL;
    public String channel = ChannelReader.getChannel();
    /**
     * Filled by the same channel lookup as channel, so both fields start equal.
     */
    public String sources = ChannelReader.getChannel();

    public String result_code;
    public String result_message;
    public String msg;
    public String error;
}
