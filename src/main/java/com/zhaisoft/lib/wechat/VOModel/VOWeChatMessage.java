/*
 * Plain data holder for one message, with public fields set and read elsewhere; the class itself
 * holds no logic.
 */
package com.zhaisoft.lib.wechat.VOModel;

/**
 * One message of a recovered WeChat conversation (a row of WeChat's message table).
 * isSend: 1 sent by the phone's owner, 0 received. type: WeChat's message type (1 text, 3 picture,
 * 43 video, 47 sticker, ...). url: the picture or sticker to show; thumburl: a video's still.
 */
public class VOWeChatMessage {

    public String talker;

    public String content;

    public int isSend;

    public int type;

    public long createTime;

    public String url;

    public String thumburl;

    public String avatar;
}
