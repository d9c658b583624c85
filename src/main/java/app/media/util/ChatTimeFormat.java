/*
 * Builds the separator label shown above a chat message, always from the previous message's time,
 * and chooses the wording by how far apart the two timestamps are.
 */
package app.media.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ChatTimeFormat {

    /**
     * long类型时间格式化：同一天且间隔超过一分钟的，显示时间，如22:12；前一天的，显示“昨天 22:12”；一周内的，显示星期和时间；
     * 超过一周的，显示年月日和时间；其余返回null。显示的是上一条聊天内容的时间。
     * 直接传入两个时间戳，传具体msg_time时间戳，上一条聊天内容的时间戳
     */
    public static String formatChatTime(long thisEndTime, long lastEndTime) {
            if (thisEndTime<=0||lastEndTime<=0){
                return null;
            }
        // E gives the weekday in the default locale, and the split below expects '-' to appear
        // only as the separator.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd-HH-mm-E");
        String curTimeStr = simpleDateFormat.format(new Date(thisEndTime));//如 17-06-30-15-30-周五
        String preTimeStr = simpleDateFormat.format(new Date(lastEndTime));//如 17-06-29-15-30-周四
        String[] cStr = curTimeStr.split("-");
        String[] pStr = preTimeStr.split("-");
        //同一天内间隔超过一分钟的聊天消息，显示时分
        if (cStr[0].equals(pStr[0]) && cStr[1].equals(pStr[1]) && cStr[2].equals(pStr[2]) && (thisEndTime - lastEndTime) > 1000 * 60) {
            return pStr[3] + ":" + pStr[4];
        }
        // Compares calendar days in the default time zone, so 1 March against 28 February gives 1,
        // shown as yesterday.
        TimeZone zone = TimeZone.getDefault();
        long dayGap = (thisEndTime + zone.getOffset(thisEndTime)) / 86400000L - (lastEndTime + zone.getOffset(lastEndTime)) / 86400000L;
        // A gap of exactly seven days matches neither this test nor the next one and returns null,
        // as do messages in the same minute and a current time earlier than the last.
        if (dayGap > 0 && (thisEndTime - lastEndTime) < 1000 * 60 * 60 * 24 * 7) {
            //星期几
            if (dayGap == 1) {
                return "昨天 " + pStr[3] + ":" + pStr[4];
            }
            // For 17-06-30 against 17-06-27 15:30, dayGap is 3 and the result is the weekday text
            // followed by 15:30.
            return pStr[5] + " " + pStr[3] + ":" + pStr[4];
        }
        if (thisEndTime - lastEndTime > 1000 * 60 * 60 * 24 * 7) {
            //年月日，时分
            return pStr[0] + "年" + pStr[1] + "月" + pStr[2] + "日" + " " + pStr[3] + ":" + pStr[4];
        }
        return null;
    }

}
