/*
 * Deletes each file at the adapter's selected positions, pausing 50 ms between files and posting
 * percent progress to the UI thread after each one. Entries leave the activity's file list only
 * after the loop. One UI-thread block then closes the dialog, refreshes the list, toggles the
 * no-data view and clears the selection.
 */
package app.file.task

import android.os.SystemClock
import android.view.View
import android.widget.LinearLayout
import com.evmetec.wxhfds.R
import com.evmetec.wxhfds.ui.ActivityFile2
import com.zhaisoft.lib.wechat.VOModel.VOSDcardFile
import com.zhaisoft.lib.wechat.helper.ThreadManager
import org.apache.commons.io.FileUtils
import java.io.File
import java.io.IOException

class DeleteFilesTask(val activity: ActivityFile2) : Runnable {
    override fun run() {
        val total = activity.adapter?.selected?.size!!
        val emptyList = mutableListOf<VOSDcardFile>()
        for (i in 0 until total) {
            SystemClock.sleep(50)
            val index = activity.adapter!!.selected!![i]
            val resFile = File(activity.fileList!![index].path)
            // Progress is rounded down, so 3 selected files give 33, 66 and 100.
            val progress = ((i + 1) * 1.0 / total * 100).toInt()

            try {
                FileUtils.forceDelete(resFile)
            } catch (e: IOException) {
                e.printStackTrace()
            }

            // The entry is added even when the delete failed, so it still leaves the list.
            emptyList.add(activity.fileList!![index])
            ThreadManager.runOnUi { activity.showProgressMessage("正在删除中$progress%", progress) }
        }

        activity.fileList?.removeAll(emptyList)
        ThreadManager.runOnUi {
            activity.dismissProgressDialog()
            activity.adapter?.notifyDataSetChanged()
            activity.showToast("删除成功")
            activity.findViewById<LinearLayout>(R.id.ll_file_nodata)
                    ?.visibility = if (activity.fileList?.size ?: 0 > 0)
                View.GONE else View.VISIBLE
            activity.adapter?.clearSelection()
        }
    }
}
