/*
 * Holds one row of a contact list for display: an int head image, the user name, the last message
 * text and its time as a string, mute and read flags, and an int account type. All values arrive
 * through the constructor and can be changed later through the setters. The fields are also
 * public, so callers may read or write them directly and skip the accessors.
 */
package com.evmetec.wxhfds.VOModel;

public class ContactShowInfo {
    public int headImage;
    public String username;
    public String lastMsg;
    public String lastMsgTime;
    public boolean isMute;
    public boolean isRead;
    public int accountType;

    /**
     * Copies each argument into the field of the same name without any check, so null strings are
     * stored as given and returned as null by the getters.
     */
    public ContactShowInfo(int headImage, String username, String lastMsg,
                           String lastMsgTime, boolean isMute, boolean isRead, int accountType) {
        super();
        this.headImage = headImage;
        this.username = username;
        this.lastMsg = lastMsg;
        this.lastMsgTime = lastMsgTime;
        this.isMute = isMute;
        this.isRead = isRead;
        this.accountType = accountType;
    }

    public int getAccountType() {
        return accountType;
    }

    public int getHeadImage() {
        return headImage;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public String getLastMsgTime() {
        return lastMsgTime;
    }

    public String getUsername() {
        return username;
    }

    public boolean isMute() {
        return isMute;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setHeadImage(int headImage) {
        this.headImage = headImage;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public void setLastMsgTime(String lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public void setMute(boolean isMute) {
        this.isMute = isMute;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
