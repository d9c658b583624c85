/*
 * Deletes the files at the adapter's selected positions on the restore screen, showing percent
 * progress in the activity's dialog after each file. After the loop the matching entries leave the
 * file list. A UI-thread block then refreshes the adapter, shows the loading layout only when the
 * list is empty, closes the dialog with a delay and clears the selection.
 */
package app.file.task

import android.view.View
import com.evmetec.wxhfds.ui.ActivityFileRestore2
import com.zhaisoft.lib.wechat.VOModel.VOSDcardFile
import com.zhaisoft.lib.wechat.helper.ThreadManager
import org.apache.commons.io.FileUtils
import java.io.File
import java.io.IOException

class DeleteRestoredFilesTask(val activity: ActivityFileRestore2) : Runnable {
    override fun run() {
        val total = activity.adapter?.selected?.size!!
        val deletedList = mutableListOf<VOSDcardFile>()
        for (i in 0 until total) {
            val index = activity.adapter!!.selected!![i]
            val delFile = File(activity.fileList!![index].path)
            val progress = ((i + 1) * 1.0 / total * 100).toInt()

            try {
                FileUtils.forceDelete(delFile)
            } catch (e: IOException) {
                // A failed delete is only logged, and the entry is still removed from the list.
                e.printStackTrace()
            }

            // Entries are removed after the loop so the selected indices stay valid
            activity.fileList?.let { deletedList.add(it[index]) }
            ThreadManager.runOnUi { activity.showProgressDialog("正在删除中", progress) }
        }

        activity.fileList?.removeAll(deletedList)
        ThreadManager.runOnUi {
            activity.adapter?.notifyDataSetChanged()
            activity.loadingLayout?.visibility = if (activity.fileList?.size ?: 0 > 0) View.GONE else View.VISIBLE
            activity.dismissDialogDelayed()
            activity.showToast("删除成功")
            activity.adapter?.clearSelection()
        }
    }
}
