/*
 * Receives start, progress, end and error events of a restore, always delivered on the main
 * thread.
 */
package com.zhaisoft.lib.wechat.helper;

/**
 * Progress of a long restore run by WechatToolSdk. Every method is called on the main thread:
 * start once, progress with the percentage done (0-100), then end on success or Error on failure.
 */
public interface WechatProgressCallback {

    void start();

    /**
     * The restore code caps this value at 99, so only end signals completion.
     */
    void progress(int rate);

    void end();

    void onError(Exception e);
}
