/*
 * Carries one chat message: its text, a long time stamp, an int profile_res and an int message
 * type. All are set at construction and can be changed through setters or the public fields.
 */
package com.evmetec.wxhfds.VOModel;

public class MsgData {

    public String msg;
    public long timeStamp;
    public int profile_res;
    public int msgType;

    /**
     * Arguments are stored unchecked, in the order msg, timeStamp, profile_res, msgType.
     */
    public MsgData( String msg, long timeStamp,int profile_res,int msgType) {
        this.msg = msg;
        this.timeStamp = timeStamp;
        this.profile_res =profile_res;
        this.msgType = msgType;
    }



    public String getMsg() {
        return msg;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getProfile_res() {
        return profile_res;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setProfile_res(int profile_res) {
        this.profile_res = profile_res;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }


}
