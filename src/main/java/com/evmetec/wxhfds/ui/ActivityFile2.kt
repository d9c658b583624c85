/*
 * Scans device storage for one kind of media and shows the files it finds in a selectable grid,
 * where the user can delete or restore the selected ones. The kind of media comes from the "id"
 * extra, which defaults to 3. onCreate wires the views and an adapter over fileList, then asks for
 * storage permission. A grant runs initData, which builds a progress dialog and starts a ScanUtil
 * built by initWXPic, and that scanner's callback fills fileList on the main thread and refreshes
 * the views. Selection changes from the adapter feed selectedCount and the contextual bar, and
 * delete, restore and most previews are gated on a stored VIP key.
 */
package com.evmetec.wxhfds.ui

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.afollestad.dragselectrecyclerview.DragSelectRecyclerView
import com.afollestad.materialcab.MaterialCab
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.evmetec.wxhfds.R
import com.evmetec.wxhfds.adapter.FileAdapter
import com.evmetec.wxhfds.base.BaseActivity
import com.evmetec.wxhfds.ui.fragment.Activity_Video
import com.evmetec.wxhfds.utils.ScanUtil
import com.evmetec.wxhfds.widget.HoriProgressBar
import com.evmetec.wxhfds.widget.RuntimeRationale
import com.tencent.smtt.sdk.QbSdk
import com.umeng.analytics.MobclickAgent
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.zhaisoft.lib.wechat.VOModel.VOSDcardFile
import com.zhaisoft.lib.wechat.helper.DataUtil
import com.zhaisoft.lib.wechat.helper.ThreadManager

import app.file.task.DeleteFilesTask
import app.file.task.DismissDialogListener
import app.file.task.EmptyDismissListener
import app.file.task.RestoreFilesToDirTask
import app.media.util.FileCache
import app.media.util.FileIntents
import app.media.util.VoicePlayDialog

import org.apache.commons.io.FilenameUtils


import java.io.File
import java.io.FilenameFilter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ActivityFile2 : BaseActivity(), FileAdapter.FileSelectListener, MaterialCab.Callback, View.OnClickListener {
    /**
     * Holds the files found by the current scan, in the order they were found. It is cleared when
     * a scan starts and is indexed by adapter position in the select-all handler and in
     * onItemLongClick.
     */
    var fileList: MutableList<VOSDcardFile> = mutableListOf()
    var mAdapter: FileAdapter? = null
    val adapter: FileAdapter? get() = mAdapter

    /**
     * Set only by onSelectionChanged; onClick refuses to delete or restore while it is below 1.
     */
    var selectedCount = 0
    /**
     * Stays null while no selection bar is shown; onSelectionChanged creates it on the first
     * non-zero count and clears it again at zero.
     */
    private var cab: MaterialCab? = null
    /**
     * Assigned in initData only after the permission grant, so the scan callbacks that dismiss it
     * run only after it exists.
     */
    lateinit var dialog: Dialog
    private lateinit var tvScannum: TextView
    private lateinit var tv_p: TextView
    private lateinit var progressBar: HoriProgressBar

    private var scanUtil: ScanUtil? = null

    /**
     * Chooses the scan root and filter in initData and the preview action in onItemLongClick.
     * Values 3 to 10 have their own branches, and any other value takes the default image scan.
     */
    private var mediaType = 3
    private var title: String? = ""
    /**
     * Replaced in initData with the label of the chosen media; the restore screen and the preview
     * screens receive it as "dir".
     */
    var dirName = "图片"

    // 从父 Activity 传递到子 Activity
    fun openRestoreActivity(context: ActivityFile2) {
        val bundle = Bundle()
        // If the permission has not been granted yet, initData has not run, so the default dirName
        // is sent.
        val intent = Intent(context, ActivityFileRestore2::class.java)
        bundle.putInt("id", mediaType)
        bundle.putString("dir", dirName)
        intent.putExtras(bundle)
        context.startActivity(intent)
    }

    /**
     * The dialog is only built and sized here and is not shown by this method. Each branch then
     * sets dirName, posts a prompt task with its own index and starts a scan with a root directory
     * and a filename filter.
     */
    private fun initData(activity: ActivityFile2) {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_scan_ing, null)
        dialog = Dialog(activity, R.style.pub_dialog)
        dialog.let {
            it.setContentView(view)

            it.window!!.setGravity(Gravity.CENTER)
            val windowManager = activity.windowManager
            val display = windowManager.defaultDisplay
            val lp = it.window!!.attributes
            // For example, a screen 1080 px wide gives a dialog 756 px wide.
            lp.width = (display.width * 0.7).toInt() //宽度为屏幕宽度的0.7
            it.window!!.attributes = lp

            tvScannum = view.findViewById(R.id.tv_scanNum)
            progressBar = view.findViewById(R.id.progressBar)
            tv_p = view.findViewById(R.id.tv_p)
            view.findViewById<View>(R.id.tv_close)
                .setOnClickListener(DismissDialogListener(it))
            it.setOnDismissListener(EmptyDismissListener)
        }
        // The unit character put before dirName becomes the suffix of the progress text, for
        // example "已扫描到12个视频" for videos or "张" for the image branches.
        when (mediaType) {
            3 -> {
                dirName = "视频"
                ThreadManager.runOnUi(ScanPromptTask(0, activity))
                // initWXPic stores its new scanner in scanUtil, so the start call on the next line
                // runs this scanner.
                initWXPic(ScanUtil.externalStorageDir(), ScanUtil.videoFilter, '个' + dirName)
                scanUtil?.start()
            }
            4 -> {
                dirName = "语音"
                ThreadManager.runOnUi(ScanPromptTask(1, activity))
                initWXPic(ScanUtil.externalStorageDir(), ScanUtil.audioFilter, '个' + dirName)
                scanUtil?.start()
            }
            5 -> {
                dirName = "图片"
                ThreadManager.runOnUi(ScanPromptTask(2, activity))
                // 同时扫描两个目录，全部结束后刷新列表
                val snsUtil = initWXPic(
                    ScanUtil.wx_mm,
                    ScanUtil.snsFilter, '张' + dirName
                )
                // The second initWXPic call replaces scanUtil, so both scanners are kept in locals
                // and handed to scanManager instead of being started through scanUtil.
                val imageUtil = initWXPic(
                    ScanUtil.wx_micromsg,
                    ScanUtil.imageFilter, '张' + dirName
                )
                scanManager.scan(
                    snsUtil, imageUtil
                ) { mAdapter?.notifyDataSetChanged() }
            }
            6 -> {
                dirName = "文档"
                ThreadManager.runOnUi(ScanPromptTask(3, activity))
                initWXPic(ScanUtil.wx_micromsg_doc,ScanUtil.documentFilter, '个' + dirName)
                scanUtil?.start()
            }
            // Types 7 and 8 scan the same root with the same filter as the default branch; only
            // the prompt index differs (4 instead of 7).
            7, 8 -> {
                dirName = "手机图片"
                ThreadManager.runOnUi(ScanPromptTask(4, activity))
                initWXPic(ScanUtil.externalStorageDir(), ScanUtil.imageFilterExcludingXxx, '张' + dirName)
                scanUtil?.start()
            }
            9 -> {
                dirName = "QQ图片"
                ThreadManager.runOnUi(ScanPromptTask(5, activity))
                initWXPic(ScanUtil.externalStorageDir(), ScanUtil.imageDirectoriesFilterExcludingXxx, '张' + dirName)
                scanUtil?.start()
            }
            10 -> {
                dirName = "相册图片"
                ThreadManager.runOnUi(ScanPromptTask(6, activity))
                initWXPic(ScanUtil.phone_DCIM, ScanUtil.imageDirectoriesFilterExcludingXxx, '张' + dirName)
                scanUtil?.start()
            }
            else -> {
                dirName = "手机图片"
                ThreadManager.runOnUi(ScanPromptTask(7, activity))
                initWXPic(ScanUtil.externalStorageDir(), ScanUtil.imageFilterExcludingXxx, '张' + dirName)
                scanUtil?.start()
            }
        }
    }

    // 跳转到应用程序设置页面
    private fun openAppSettings(context: ActivityFile2) {
        // The context argument is not used; the call goes straight to openPermissionSettings.
        openPermissionSettings()
    }

    private fun requestStoragePermission() {
        // Asks for WRITE_EXTERNAL_STORAGE at runtime. A grant starts the scan, and any denial
        // closes this screen.
        val runtimeOption = AndPermission.with(this).runtime()
        val permissionRequest = runtimeOption.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        permissionRequest.rationale(RuntimeRationale())
        // Every grant reruns initData, which builds a new dialog and a new scanner each time.
        permissionRequest.onGranted(Action<List<String>> { _ ->
            initData(this)
        })
        permissionRequest.onDenied(Action<List<String>> { deniedPermissions ->
            val hasAlwaysDeniedPermission = AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)
            // Only a permanent denial opens the settings page, because the system will no longer
            // show the prompt; a plain denial shows a toast only.
            if (hasAlwaysDeniedPermission) {
                openAppSettings(this)
                showToast("此功能需要申请存储权限，请手动打开应用程序权限！")
            } else {
                showToast("此功能需要申请存储权限")
            }
            dismissDialogDelayed()
            // The activity finishes on every denial, since the screen has nothing to show without
            // storage access.
            finish()
        })
        permissionRequest.start()
    }

    /**
     * requestCode is ignored. A result of RESULT_OK (-1) or 1 from any child activity requests
     * permission again, and a grant then rescans from the start.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK)
            requestStoragePermission()
        if (resultCode == 1)
            requestStoragePermission()
    }

    override fun onClick(view: View) {
        // 判断button的点击事件
        if (DataUtil.getKey("user.is_vip") == "0") {
            startActivityByName(Activity_GoodLoading::class.java.name)
            return
        }
        when (view.id) {
            R.id.button_delete -> {
                if (selectedCount < 1) {
                    showToast("请先选择图片后进行操作！")
                } else {
                    // The progress message starts at 1%, and the background task receives this
                    // activity.
                    showProgressMessage("正在删除中1%", 1)
                    ThreadManager.runInBackground(DeleteFilesTask(this))
                }
            }
            R.id.button_restore -> {
                if (selectedCount < 1) {
                    showToast("请先选择图片后进行操作！")
                } else {
                    showProgressMessage("正在恢复:1%", 1)
                    ThreadManager.runInBackground(RestoreFilesToDirTask(this))
                }
            }
        }
    }

    /**
     * The adapter is attached before requestStoragePermission, so it already exists when the scan
     * callbacks call notifyDataSetChanged.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file)
        val intent = intent
        val extras = intent.extras
        if (extras != null) {
            // When extras exist but hold no "id", getInt returns 0, which falls through to the
            // default branch in initData.
            mediaType = extras.getInt("id")
            title = extras.getString("title")
        }
        val buttonDelete = findViewById<Button>(R.id.button_delete)
        buttonDelete?.setOnClickListener(this)
        val buttonRestore = findViewById<Button>(R.id.button_restore)
        buttonRestore?.setOnClickListener(this)
        findViewById<TextView>(R.id.title_right).visibility = View.VISIBLE
        // Only this exact title hides the restore button and the "已恢复" link and shows the blank
        // view.
        if (title == "彻底删除图片"){
            findViewById<View>(R.id.blank)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.title_right)?.visibility = View.INVISIBLE
            findViewById<Button>(R.id.button_restore)?.visibility = View.GONE
        }
        findViewById<TextView>(R.id.title_right).text = "已恢复"
        findViewById<TextView>(R.id.title_right).setOnClickListener {
            openRestoreActivity(this)
        }

        val checkbox = findViewById<CheckBox>(R.id.checkbox)
        // Checking or unchecking the box applies that state to every index currently in fileList,
        // so it selects all or clears all.
        checkbox?.setOnCheckedChangeListener { _, isChecked: Boolean ->
            val count = fileList.size
            for (i in 0 until count) {
                mAdapter?.setSelected(i, isChecked)
            }
        }
        findViewById<TextView>(R.id.title).text = title
        findViewById<ImageView>(R.id.return_index).setOnClickListener {
            finish()
        }
        // Rebuilds the selection bar from the state that onSaveInstanceState saved with saveState.
        cab = MaterialCab.restoreState(savedInstanceState, this, this)
        Glide.with(this)
            .load(R.drawable.loading).into(findViewById<ImageView>(R.id.loading_gif))
        fileList = mutableListOf()
        Gson()

        FileCache.getInstance(this)
        val recyclerView = findViewById<DragSelectRecyclerView>(R.id.id_recyclerview)
        // Four columns laid out vertically.
        recyclerView?.layoutManager = StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL)
        mAdapter = FileAdapter(
            this, fileList, this, false
        )
        recyclerView?.adapter = mAdapter
        recyclerView?.itemAnimator = DefaultItemAnimator()
        requestStoragePermission()
        // The QbSdk environment is set up only for the document type, which is the only type that
        // opens files through FileIntents.openDocument.
        if (mediaType == 6) {
            QbSdk.initX5Environment(applicationContext, null)
        }
    }

    /**
     * Cancels the single scanner, the joint scan job and each scanner in scanManager, then empties
     * that scanner list.
     */
    public override fun onDestroy() {
        super.onDestroy()
        fileList.clear()
        scanUtil?.cancel()
        scanManager.job?.cancel()
        for (util in scanManager.scanUtils) {
            util.cancel()
        }
        scanManager.scanUtils.clear()
    }

    public override fun onPause() {
        super.onPause()
        // Uses the same page name as onResume, so the analytics start and end calls match.
        MobclickAgent.onPageEnd("Image_Fragment")
    }

    public override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("Image_Fragment")
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        cab?.saveState(outState)
    }

    public override fun onItemClick(index: Int) {
        mAdapter?.toggleSelection(index)
    }

    public override fun onCabCreated(cab: MaterialCab, menu: Menu): Boolean {
        return true
    }

    public override fun onCabFinished(cab: MaterialCab): Boolean {
        // Closing the bar ends the selection; the next selection builds a new bar.
        this.cab = null
        mAdapter?.clearSelection()
        return true
    }

    /**
     * Replaces scanUtil with a new scanner on rootDir and returns it. fileName is the suffix shown
     * after the count in the progress text.
     */
    fun initWXPic(rootDir: String, filter: FilenameFilter?, fileName: String): ScanUtil? {
        scanUtil = ScanUtil(rootDir)
        scanUtil!!.filter = filter
        scanUtil!!.callback = object : ScanUtil.ScanCallback {

            // Counts files found since this scanner's onStart and is reset again in onFinished.
            var scanCount = 0

            override fun onStart() {
                fileList.clear()
                scanCount = 0
            }

            override fun onFileFound(file: File) {
                // Each found file is handled in a coroutine on the main dispatcher, so fileList
                // and the views are changed only on the main thread.
                GlobalScope.launch(Dispatchers.Main) {
                    val item = VOSDcardFile()
                    item.title = file.name
                    item.path = file.absolutePath ?: "xxx"
                    item.lastModified = file.lastModified()
                    item.length = file.length()
                    item.ext = FilenameUtils.getExtension(file.absolutePath)
                    item.type = ".jpg"
                    item.fileName = FilenameUtils.getName(file.absolutePath)
                    fileList.add(item)
                    var listSize = fileList.size
                    scanCount++

                    // 在几个固定的扫描数量时刷新空视图和列表
                    when (scanCount) {
                        // Beyond 60 found files the grid is not refreshed again until onFinished.
                        // For example, a 100-file scan refreshes at 1, 3, 5, 10, 15, 20, 24 and 60
                        // files, then once more at the end.
                        1, 3, 5, 10, 15, 20, 24, 60 -> {
                            findViewById<LinearLayout>(R.id.ll_file_nodata)?.visibility =
                                if (listSize > 0) View.GONE else View.VISIBLE
                            findViewById<ImageView>(R.id.loading_gif)?.visibility = View.INVISIBLE
                            findViewById<TextView>(R.id.loading_text)?.visibility = View.INVISIBLE
                            mAdapter?.notifyDataSetChanged()
                        }
                        else -> {
                        }
                    }
                    // The count is written on every file up to 30, and after that only when
                    // scanCount is a multiple of 8, such as 32, 40 or 48. The number shown is the
                    // size of fileList, not scanCount.
                    val visibility = tvScannum.visibility
                    if (visibility == View.VISIBLE) {
                        if (scanCount > 30) {
                            if (scanCount % 8 == 0) {
                                tvScannum.text = "已扫描到$listSize" + fileName
                            }
                        } else {
                            tvScannum.text = "已扫描到${listSize}$fileName"
                        }
                    }
                }
            }

            // Sets the dialog to 100%, shows the empty view only when fileList is empty, hides the
            // loading indicator, closes the dialog and refreshes the grid.
            override fun onFinished(totalTime: Long) {
                scanCount = 0
                progressBar.setProgress(100f)
                tv_p.text = "100%"
                val size = fileList.size
                findViewById<LinearLayout>(R.id.ll_file_nodata)?.visibility =
                    if (size > 0) View.GONE else View.VISIBLE
                findViewById<ImageView>(R.id.loading_gif)?.visibility = View.INVISIBLE
                findViewById<TextView>(R.id.loading_text)?.visibility = View.INVISIBLE
                dialog.dismiss()
                mAdapter?.notifyDataSetChanged()
            }
        }
        return scanUtil
    }

    /**
     * Created with the activity; its job and scanUtils are what onDestroy cancels and clears.
     */
    val scanManager = ScanUtil.ScanTogetherManager()

    /**
     * Only the done item acts. It joins the FileAdapter.LETTERS entries at the selected positions
     * with ", " and shows them with their count in a long toast, then clears the selection. For
     * example, selected positions 0 and 2 give "Selected letters (2): " followed by LETTERS[0] and
     * LETTERS[2].
     */
    public override fun onCabItemClicked(item: MenuItem): Boolean {
        if (item.itemId == R.id.done) {
            val builder = StringBuilder()
            var index = 0
            for (i in mAdapter!!.selected) {
                if (index > 0) builder.append(", ")
                builder.append(if (mAdapter != null) FileAdapter.LETTERS[i] else null)
                index++
            }
            val messageFmt = "Selected letters (%d): %s"
            val message = String.format(messageFmt, mAdapter?.selected?.size, builder.toString())
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
            mAdapter?.clearSelection()
        }
        return true
    }

    /**
     * Opens a preview that depends on mediaType. Documents, voice and video go through the VIP
     * check, while image types open Activity_ImageView with no check, and any other type does
     * nothing.
     */
    public override fun onItemLongClick(index: Int) {
        val sdcardFile = fileList[index]
        val pathIndex = fileList[index].path
        when (mediaType) {
            6 -> {
                if (DataUtil.getKey("user.is_vip") == "0") {
                    startActivityByName(Activity_GoodLoading::class.java.name)
                    return
                }
                FileIntents.openDocument(this, sdcardFile.path)
            }
            5, 7, 8, 9, 10 -> {
                val intent = Intent(this, Activity_ImageView::class.java)
                val bundle = Bundle()
                bundle.putString("pathIndex", pathIndex)
                bundle.putString("dir", dirName)
                bundle.putString("title", title)
                bundle.putInt("id", mediaType)
                intent.putExtras(bundle)
                // The viewer is started with request code 1000, but onActivityResult reacts only
                // to the result code.
                startActivityForResult(intent, 1000)
            }
            4 -> {
                if (DataUtil.getKey("user.is_vip") == "0") {
                    startActivityByName(Activity_GoodLoading::class.java.name)
                    return
                }
                VoicePlayDialog.showVoicePlayer(this, pathIndex)
            }
            3 -> {
                if (DataUtil.getKey("user.is_vip") == "0") {
                    startActivityByName(Activity_GoodLoading::class.java.name)
                    return
                }
                val intent = Intent(this, Activity_Video::class.java)
                val bundle = Bundle()
                bundle.putString("pathIndex", pathIndex)
                bundle.putString("dir", dirName)
                bundle.putString("title", "视频详情")
                bundle.putInt("id", mediaType)
                intent.putExtras(bundle)
                startActivityForResult(intent, 1000)
            }
            else -> {
            }
        }
    }

    /**
     * Stores the count for onClick, writes it into the checkbox label and keeps the selection bar
     * in step with it.
     */
    public override fun onSelectionChanged(count: Int) {
        selectedCount = count
        val checkbox = findViewById<CheckBox>(R.id.checkbox)
        // trimIndent removes the common indentation, so the label is two lines: "全选" and then
        // "已选择N张".
        checkbox?.text = """
            全选
            已选择${count}张
            """.trimIndent()
        if (count > 0) {
            if (cab == null) {
                // The bar is built only on the first non-zero count; later counts reuse it and
                // only update its title.
                cab = MaterialCab(this, R.id.cab_stub)
                    .setMenu(R.menu.cab)
                    .setCloseDrawableRes(R.drawable.ic_close)
                    .start(this)
                cab?.toolbar?.setTitleTextColor(Color.BLACK)
            }
            cab?.setTitleRes(R.string.cab_title_x, count)
        } else if (cab != null && cab!!.isActive) {
            // Resets and finishes the bar and clears the field here, so the next selection builds
            // a new bar.
            cab?.reset()?.finish()
            cab = null
        }
    }
}
