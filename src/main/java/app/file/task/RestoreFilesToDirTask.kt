/*
 * Copies each selected file into a folder under the storage root named by the activity's dirName,
 * pausing 50 ms per file and posting percent progress to the UI thread. A failed copy does not
 * stop the loop. Afterwards the UI thread closes the dialog, shows a success toast or the failure
 * message, clears the selection and opens the restore screen.
 */
package app.file.task

import android.os.SystemClock
import app.media.util.FileIntents
import com.evmetec.wxhfds.ui.ActivityFile2
import com.zhaisoft.lib.wechat.helper.ThreadManager
import org.apache.commons.io.FileUtils
import java.io.File
import java.io.IOException

class RestoreFilesToDirTask(val activity: ActivityFile2) : Runnable {
    override fun run() {
        val total = activity.adapter?.selected?.size!!
        // Holds only the latest IOException, because each new failure overwrites the one before.
        var error: IOException? = null
        for (i in 0 until total) {
            SystemClock.sleep(50)
            val index = activity.adapter!!.selected!![i]
            val resFile = File(activity.fileList!![index].path)
            val progress = ((i + 1) * 1.0 / total * 100).toInt()

            // Each copy keeps its source file's modification date.
            try {
                // The target folder comes from dirName. For example, dirName "x" gives
                // <storage root>/wechathelper/x/.
                FileUtils.copyFileToDirectory(File(activity.fileList!![index].path), File(
                        FileIntents.getRootPath() + "/wechathelper/" + activity.dirName + "/"), true)
            } catch (e: IOException) {
                e.printStackTrace()
                error = e
            }

            ThreadManager.runOnUi { activity.showProgressMessage("正在恢复:$progress%", progress) }
        }

        ThreadManager.runOnUi {
            activity.dismissProgressDialog()
            activity.showToast(if (error == null) "恢复成功！" else "恢复失败：" + error?.message)
            activity.adapter?.clearSelection()
            activity.openRestoreActivity(activity)
        }
    }
}
