/*
 * Plain data holder with public fields only; other code fills and reads it, and it has no
 * behaviour of its own.
 */
package com.zhaisoft.lib.wechat.VOModel;

/**
 * One recovered WeChat contact or conversation (from WeChat's rcontact and message tables).
 * createTime: time of the last message (epoch ms); count: number of messages with this contact.
 */
public class VOWeChatContact {

    public String username;

    public String nickname;

    public String avatar;

    public String lastMessage;

    public long createTime;

    public int count;
}
