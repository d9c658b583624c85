/*
 * Finds the build channel string for the running app by reading its own installed APK file.
 * getChannel keeps the answer in ChannelReaderUtil.mChannelCache, a static field shared with that
 * library, so readChannelFromApk runs again only while the field is null. readChannelFromApk tries
 * the v2 signing block's ID-value map first and consults V1SchemeUtil only when that yields no
 * text. Failures along the way are printed and swallowed, so callers see null rather than an
 * exception.
 */
package app.media.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.BatteryManager;
import android.util.Log;

import com.leon.channel.common.V1SchemeUtil;
import com.leon.channel.common.V2SchemeUtil;
import com.leon.channel.common.verify.ApkSignatureSchemeV2Verifier;
import com.leon.channel.helper.ChannelReaderUtil;
import com.evmetec.wxhfds.base.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;

public class ChannelReader {

    /**
     * Cached in ChannelReaderUtil.mChannelCache after the first read; a null result is read again on the next call.
     */
    public static String getChannel() {
        // BaseApplication.instance must be set before the first call, since its context is read
        // unconditionally.
        Context context = BaseApplication.instance.getApplicationContext();
        if(ChannelReaderUtil.mChannelCache==null) {
            ChannelReaderUtil.mChannelCache=
            readChannelFromApk(context);
        }
        return ChannelReaderUtil.mChannelCache;
    }

    /**
     * Reads from the APK signing block first, then falls back to the zip comment of the APK file; returns null
     * when neither yields a value.
     */
    private static String readChannelFromApk(Context context) {
        String  channel = null;
        byte [] channelBytes =null;
        String      destApk = null;
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo != null) {
                destApk = applicationInfo.sourceDir;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        File file = new File(destApk);
        System.out.println("try to read channel info from apk : " + file.getAbsolutePath());

        ByteBuffer byteBuffer = null;
        if (file.exists() && file.isFile()) {
            Map<Integer, ByteBuffer> idValueMap = null;
            if (file.exists() && file.isFile()) {
                try {
                    // A missing v2 signing block throws SignatureNotFoundException, which leaves
                    // idValueMap null and sends the method to the zip-comment fallback.
                    idValueMap = V2SchemeUtil.getAllIdValue(V2SchemeUtil.getApkSigningBlock(file));
                } catch (ApkSignatureSchemeV2Verifier.SignatureNotFoundException e) {
                    System.out.println("APK : " + file.getAbsolutePath() + " not have apk signature block");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            System.out.println(
                    "getByteBufferValueById , destApk " + file.getAbsolutePath() + " IdValueMap = " +
                            idValueMap);



            // APK签名块中渠道信息的ID
            if (idValueMap != null) {
                // A map without this ID yields null, which also leads to the fallback.
                byteBuffer = idValueMap.get(0x881155ff);
            }
            System.out.println("getByteValueById , id = " + 0x881155ff + " , value = " + byteBuffer );
            if (byteBuffer!=null){
                byte[] tmpBytes =byteBuffer.array();
                // Copies only the buffer's readable window, offset into the backing array; for
                // arrayOffset 40, position 0 and limit 8 it takes array bytes 40 to 47.
                channelBytes = Arrays.copyOfRange(tmpBytes, byteBuffer.arrayOffset() + byteBuffer.position(), byteBuffer.arrayOffset() + byteBuffer.limit());
            }
        }

        try {
            // An empty value leaves channel null, so it is handled like a missing one.
            if (channelBytes != null && channelBytes.length > 0) {
                channel = new String(channelBytes, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.i("ChannelReaderUtil", "getChannelByV2 , channel = " + channel);
        if (channel == null) {
            destApk = null;
            try {
                // sourceDir is read again because destApk was cleared on the line above.
                ApplicationInfo  applicationInfo = context.getApplicationInfo();
                if (applicationInfo != null) {
                    destApk = applicationInfo.sourceDir;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            file = new File(destApk);
            try {
                // Any exception from the zip-comment read is caught and leaves channel null, which
                // is then what the method returns.
                channel = V1SchemeUtil.readChannel(file);
            } catch (Exception e) {
                System.out.println("APK : " + file.getAbsolutePath() + " not have channel info from Zip Comment");
            }
            Log.i("ChannelReaderUtil", "getChannelByV1 , channel = " + channel);
        }

        return channel;

    }

    private static BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        }

    };
}
