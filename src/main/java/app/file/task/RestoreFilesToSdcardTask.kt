/*
 * Copies each selected file into the fixed 图片 folder under wechathelper at the storage root,
 * showing percent progress in the activity's dialog after every file. When the loop ends, a
 * UI-thread block closes the dialog with a delay, shows a success toast or the last error's
 * message, and clears the selection.
 */
package app.file.task

import app.media.util.FileIntents
import com.evmetec.wxhfds.ui.ActivityFileRestore2
import com.zhaisoft.lib.wechat.helper.ThreadManager
import org.apache.commons.io.FileUtils
import java.io.File
import java.io.IOException

class RestoreFilesToSdcardTask(val activity: ActivityFileRestore2) : Runnable {
    override fun run() {
        val total = activity.adapter?.selected?.size!!
        // Only the most recent failure is kept for the final toast.
        var error: IOException? = null
        for (i in 0 until total) {
            val index = activity.adapter!!.selected!![i]

            val resFile = File(activity.fileList!![index].path)
            val progress = ((i + 1) * 1.0 / total * 100).toInt()

            try {
                // An IOException on one file is logged and kept for the final message, and the
                // remaining files are still processed.
                FileUtils.copyFileToDirectory(File(activity.fileList!![index].path), File(FileIntents.getRootPath() + "/wechathelper/图片/"), false)
            } catch (e: IOException) {
                e.printStackTrace()
                error = e
            }

            ThreadManager.runOnUi { activity.showProgressDialog("正在恢复中", progress) }
        }

        ThreadManager.runOnUi {
            activity.dismissDialogDelayed()
            activity.showToast(if (error == null) "恢复成功！" else "恢复失败：" + error?.message)
            activity.adapter?.clearSelection()
        }
    }
}
