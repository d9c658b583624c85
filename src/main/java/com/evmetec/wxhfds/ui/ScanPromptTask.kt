/*
 * Shows the activity's dialog first and then a toast with a hint chosen by index. Only 0, 1 and 3
 * have their own text, so 2 and 4 to 7 all get the picture hint.
 */
package com.evmetec.wxhfds.ui

/**
 * Opens the scanning dialog of ActivityFile2 and tells how a found file of the kind is opened. The index
 * is the kind: 0 videos, 1 voice notes, 2 WeChat pictures, 3 documents, 4 to 7 the other pictures.
 */
class ScanPromptTask(val index: Int, val activity: ActivityFile2) : Runnable {
    override fun run() {
        activity.dialog.show()
        val hint = when (index) {
            0 -> "长按视频可播放"
            1 -> "长按语音可播放"
            3 -> "长按文档可使用文件浏览器打开"
            else -> "长按图片可查看大图"
        }
        activity.showToast(hint)
    }
}
