/*
 * Lists files of one kind found on external storage and lets the user open, restore or delete
 * them. onCreate reads a type number and folder name from the launching intent, builds a
 * four-column grid backed by fileList and FileAdapter, then picks a ScanUtil filter by type and
 * starts a scan whose callbacks fill fileList and refresh the grid. Selection changes from the
 * adapter come back through onSelectionChanged, which opens, retitles or closes a MaterialCab
 * contextual bar and keeps selectedCount for the restore and delete buttons. Item taps and button
 * taps first check the stored VIP flag, and users whose flag is "0" are sent to
 * Activity_GoodLoading instead.
 */
package com.evmetec.wxhfds.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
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
import app.file.task.DeleteRestoredFilesTask
import app.file.task.RestoreFilesToSdcardTask
import app.media.util.FileCache
import app.media.util.FileIntents
import app.media.util.VoicePlayDialog
import com.afollestad.dragselectrecyclerview.DragSelectRecyclerView
import com.afollestad.materialcab.MaterialCab
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.evmetec.wxhfds.R
import com.evmetec.wxhfds.adapter.FileAdapter
import com.evmetec.wxhfds.base.BaseActivity
import com.evmetec.wxhfds.ui.fragment.Activity_Video
import com.evmetec.wxhfds.utils.ScanUtil
import com.umeng.analytics.MobclickAgent
import com.zhaisoft.lib.wechat.VOModel.VOSDcardFile
import com.zhaisoft.lib.wechat.helper.DataUtil
import com.zhaisoft.lib.wechat.helper.ThreadManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.apache.commons.io.FilenameUtils
import java.io.File
import java.io.FilenameFilter

/**
 * The activity is its own adapter listener, contextual bar callback and click listener, so every
 * user event on this screen lands in the methods below.
 */
class ActivityFileRestore2 : BaseActivity(), FileAdapter.FileSelectListener, MaterialCab.Callback, View.OnClickListener {

    var titleView: TextView? = null
    var selectAllCheckBox : CheckBox? = null
    var selectButton: Button? = null
    var operateButton: Button? = null
    var tipsTop:TextView? = null
    /**
     * Last count reported by onSelectionChanged; onClick refuses restore and delete while it is
     * below 1.
     */
    var selectedCount = 0
    var loadingLayout: LinearLayout? = null
    var recyclerView: DragSelectRecyclerView? = null
    /**
     * Replaced with a new ArrayList in onCreate before the adapter is built, so the adapter and
     * the scan callbacks work on the same list object.
     */
    var fileList = mutableListOf<VOSDcardFile>()
    var adapter: FileAdapter? = null
    var loadingImage: ImageView? = null
    var loadingText: TextView? = null
    var cab: MaterialCab? = null
    /**
     * Set by initWXPic and cancelled in onDestroy; stays null when the type number is outside 3 to
     * 10, because no branch starts a scan.
     */
    var scanner: ScanUtil? = null
    /**
     * Chooses both the scan filter in onCreate and the viewer in onItemClick; extras.getInt
     * returns 0 when "id" is missing, which matches no branch.
     */
    var fileType = 3
    /**
     * Holds the "dir" extra only until the type branch in onCreate runs; each branch for types 3
     * to 10 resets it to an empty string.
     */
    var dirName: String? = ""

    init {
        // Message 1 installs a fresh adapter and hides the loading indicator
        object : Handler() {
            override fun handleMessage(msg: Message) {
                if (msg.what == 1) {
                    val recycler = recyclerView
                    if (recycler != null) {
                        adapter = FileAdapter(this@ActivityFileRestore2, fileList, this@ActivityFileRestore2, true)
                        recycler.adapter = adapter
                    }
                    loadingImage?.visibility = View.INVISIBLE
                    loadingText?.visibility = View.INVISIBLE
                    recyclerView?.itemAnimator = DefaultItemAnimator()
                }
                super.handleMessage(msg)
            }
        }
    }

    /**
     * Accepts the bar's creation without changing the menu set through setMenu.
     */
    override fun onCabCreated(materialCab: MaterialCab, menu: Menu): Boolean {
        return true
    }

    /**
     * Receives the adapter's selected-item count; for example, i = 3 puts "3" on the checkbox and
     * the bar title.
     */
    override fun onSelectionChanged(i: Int) {
        selectedCount = i
        selectAllCheckBox?.text = """$i""".trimIndent()
        if (i > 0) {
            // The bar is built only once per selection run, so later count changes just update its
            // title.
            if (cab == null) {
                cab = MaterialCab(this, R.id.cab_stub)
                        .setMenu(R.menu.cab)
                        .setCloseDrawableRes(R.drawable.ic_close)
                        .start(this)
                cab?.toolbar?.setTitleTextColor(Color.BLACK)
            }
            cab?.setTitleRes(R.string.cab_title_x, i)
        } else if (cab != null && cab!!.isActive) {
            cab?.reset()?.finish()
            cab = null
        }
    }

    /**
     * Opens the tapped file in a viewer chosen by fileType; the position indexes fileList
     * directly, so it must match the adapter's order.
     */
    override fun onItemClick(i: Int) {
        if(DataUtil.getKey("user.is_vip") == "0"){
            startActivityByName(Activity_GoodLoading::class.java.name)
            return ;
        }

        val pathIndex = fileList.get(i).path
        var images = Bundle()
        images.putString("pathIndex", pathIndex)
        // Because onCreate clears dirName for types 3 to 10, this extra carries an empty string
        // for every type that opens something.
        images.putString("dir", dirName)
        images.putInt("id", fileType)

        var intent: Intent? = null
        // Only types 3 and 5, 7, 8, 9, 10 start an activity; type 4 plays in a dialog, type 6
        // hands the path to FileIntents, and any other type does nothing.
        when (fileType) {
            3 -> {
                dirName = ""
                images.putString("title", "")
                intent = Intent(this, Activity_Video::class.java)
            }
            4 -> {
                dirName = ""
                VoicePlayDialog.showVoicePlayer(this,pathIndex)
            }
            5, 7, 8, 9, 10 -> {
                dirName = ""
                images.putString("title", "")
                intent = Intent(this, Activity_ImageView::class.java)
            }
            6 -> {
                dirName = ""
                FileIntents.openFile(this,pathIndex)
            }
        }
        if (intent != null) {
            intent.putExtras(images)
            // Started with request code 1000; the bundle built above rides along as extras.
            startActivityForResult(intent, 1000)
        }
    }

    /**
     * Both buttons need at least one selected item; with none, a toast is shown and no task runs.
     */
    override fun onClick(view: View) {
        if(DataUtil.getKey("user.is_vip") == "0"){
            startActivityByName(Activity_GoodLoading::class.java.name)
            return ;
        }
        when (view.id) {
            R.id.button_restore -> if (selectedCount < 1) showToast("请先选择图片后进行操作！") else {
                showProgressDialog("",0)
                // The task receives this activity and runs off the main thread through
                // ThreadManager, after the progress dialog is shown.
                ThreadManager.runInBackground(RestoreFilesToSdcardTask(this));
            }
            R.id.button_delete -> if (selectedCount < 1) showToast("请先选择图片后进行操作！") else {
                showProgressDialog("",0)
                ThreadManager.runInBackground(DeleteRestoredFilesTask(this));
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filestore)
        val extras = intent.extras
        if (extras != null) {
            fileType = extras.getInt("id")
            extras.getString("title")
            dirName = extras.getString("dir")
        }

        selectButton = findViewById<Button>(R.id.button_restore)
        operateButton = findViewById<Button>(R.id.button_delete)
        selectButton?.setOnClickListener(this)
        operateButton?.setOnClickListener(this)

        tipsTop = findViewById<TextView>(R.id.tips_top)

        selectAllCheckBox = findViewById<CheckBox>(R.id.checkbox)
        // Checking or unchecking applies the same state to every position in fileList; on an empty
        // list the range 0..-1 is empty and nothing is called.
        selectAllCheckBox?.setOnCheckedChangeListener { buttonView, isChecked ->
            for (index in 0..fileList.size - 1) {
                adapter?.setSelected(index, isChecked)
            }
        }
        loadingLayout = findViewById<LinearLayout>(R.id.items_list_area)
        titleView = findViewById<TextView>(R.id.title)
        // Title and tip text use dirName as read from the extras, because they are set before the
        // type branch clears it.
        titleView?.text="$dirName"
        tipsTop?.text = "$dirName" + "储存在/手机存储/Wechathelper/" +"$dirName"

        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }

        loadingImage = findViewById<ImageView>(R.id.loading_gif)
        recyclerView = findViewById<DragSelectRecyclerView>(R.id.id_recyclerview)
        // Rebuilds the contextual bar from the state written in onSaveInstanceState, so an open
        // selection bar survives recreation.
        cab = MaterialCab.restoreState(savedInstanceState, this, this)
        loadingText = findViewById<TextView>(R.id.loading_text)
        Glide.with(this).load(R.drawable.loading).into(loadingImage!!)
        fileList = ArrayList<VOSDcardFile>()
        Gson()
        FileCache.getInstance(this)
        // Four vertical columns; the adapter below is bound to the same view looked up again by
        // id.
        recyclerView?.layoutManager = StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL)
        adapter = FileAdapter(this, fileList, this, true)
        findViewById<DragSelectRecyclerView>(R.id.id_recyclerview)?.adapter = adapter
        findViewById<DragSelectRecyclerView>(R.id.id_recyclerview)?.itemAnimator = DefaultItemAnimator()

        Log.i("=========","=========$fileType", null)

        // Each branch clears the list and resets the loading views on the UI thread, then scans
        // from the external storage root with a type-specific filter. Since dirName was just set
        // to empty, the path is the bare storage root; the third argument only shows up in log
        // output.
        when (fileType) {

            3 -> {
                dirName = ""
                ThreadManager.runOnUi {
                    fileList.clear()
                    loadingLayout?.setVisibility(View.VISIBLE)
                    findViewById<ImageView>(R.id.loading_gif).setVisibility(View.INVISIBLE)
                    findViewById<TextView>(R.id.loading_text).setVisibility(View.INVISIBLE)
                    adapter?.notifyDataSetChanged()
                }
                val imagePath: String = ScanUtil.externalStorageDir().toString() + dirName + ""
                scanner = initWXPic(imagePath, ScanUtil.videoFilter, "个" + dirName)
                scanner?.start()
            }
            4 -> {
                dirName = ""
                ThreadManager.runOnUi {
                    fileList.clear()
                    loadingLayout?.setVisibility(View.VISIBLE)
                    findViewById<ImageView>(R.id.loading_gif).setVisibility(View.INVISIBLE)
                    findViewById<TextView>(R.id.loading_text).setVisibility(View.INVISIBLE)
                    adapter?.notifyDataSetChanged()
                }
                val imagePath: String = ScanUtil.externalStorageDir().toString() + dirName + ""
                scanner = initWXPic(imagePath, ScanUtil.audioFilter, "个" + dirName)
                scanner?.start()
            }
            5 -> {
                dirName = ""
                ThreadManager.runOnUi {
                    fileList.clear()
                    loadingLayout?.setVisibility(View.VISIBLE)
                    findViewById<ImageView>(R.id.loading_gif).setVisibility(View.INVISIBLE)
                    findViewById<TextView>(R.id.loading_text).setVisibility(View.INVISIBLE)
                    adapter?.notifyDataSetChanged()
                }
                val imagePath = "" + ScanUtil.externalStorageDir() + dirName + ""
                // Type 5 is the only branch that uses allDirectoriesFilter.
                scanner = initWXPic(imagePath, ScanUtil.allDirectoriesFilter, "张" + dirName)
                scanner?.start()
            }
            6 -> {
                dirName = ""
                ThreadManager.runOnUi {
                    fileList.clear()
                    loadingLayout?.setVisibility(View.VISIBLE)
                    findViewById<ImageView>(R.id.loading_gif).setVisibility(View.INVISIBLE)
                    findViewById<TextView>(R.id.loading_text).setVisibility(View.INVISIBLE)
                    adapter?.notifyDataSetChanged()
                }
                val imagePath: String = ScanUtil.externalStorageDir().toString() + dirName + ""
                scanner = initWXPic(imagePath, ScanUtil.documentFilter, "个" + dirName)
                scanner?.start()
            }
            // Types 7 and 8 share imageFilterExcludingXxx, while 9 and 10 below both use
            // imageDirectoriesFilterExcludingXxx, so each pair lists the same files.
            7, 8 -> {
                dirName = ""
                ThreadManager.runOnUi {
                    fileList.clear()
                    loadingLayout?.setVisibility(View.VISIBLE)
                    findViewById<ImageView>(R.id.loading_gif).setVisibility(View.INVISIBLE)
                    findViewById<TextView>(R.id.loading_text).setVisibility(View.INVISIBLE)
                    adapter?.notifyDataSetChanged()
                }
                val imagePath: String = ScanUtil.externalStorageDir().toString() + dirName + ""
                scanner = initWXPic(imagePath, ScanUtil.imageFilterExcludingXxx, "张" + dirName)
                scanner?.start()
            }
            9 -> {
                dirName = ""
                ThreadManager.runOnUi {
                    fileList.clear()
                    loadingLayout?.setVisibility(View.VISIBLE)
                    findViewById<ImageView>(R.id.loading_gif).setVisibility(View.INVISIBLE)
                    findViewById<TextView>(R.id.loading_text).setVisibility(View.INVISIBLE)
                    adapter?.notifyDataSetChanged()
                }
                val imagePath: String =
                        ScanUtil.externalStorageDir().toString() + dirName + ""
                scanner = initWXPic(
                        imagePath,
                        ScanUtil.imageDirectoriesFilterExcludingXxx,
                        "张" + dirName
                )
                scanner?.start()
            }
            10 -> {
                dirName = ""
                ThreadManager.runOnUi {
                    fileList.clear()
                    loadingLayout?.setVisibility(View.VISIBLE)
                    findViewById<ImageView>(R.id.loading_gif).setVisibility(View.INVISIBLE)
                    findViewById<TextView>(R.id.loading_text).setVisibility(View.INVISIBLE)
                    adapter?.notifyDataSetChanged()
                }
                val imagePath: String = ScanUtil.externalStorageDir().toString() + dirName + ""
                scanner = initWXPic(imagePath, ScanUtil.imageDirectoriesFilterExcludingXxx, "张" + dirName)
                scanner?.start()
            }
        }
    }

    /**
     * Cancels the running scan, if any, once the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        scanner?.cancel()
    }

    /**
     * Ends the analytics page started in onResume, using the same page name so the two calls pair
     * up.
     */
    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("Image_Fragment");
    }


    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("Image_Fragment")
    }

    /**
     * Lets the contextual bar write its state so MaterialCab.restoreState in onCreate can bring it
     * back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        cab?.saveState(outState)
    }

    override fun onCabFinished(materialCab: MaterialCab): Boolean {
        // Closing the bar ends the selection; the next selection builds a new bar.
        cab = null
        adapter?.clearSelection()
        return true
    }

    /**
     * Builds a ScanUtil rooted at rootPath with the given filter and wires its callbacks to
     * fileList and the loading views; it also stores the scanner in the field, and the caller must
     * call start on the returned object.
     */
    fun initWXPic(rootPath: String, filter: FilenameFilter?, title: String?): ScanUtil {
        Log.d("text==111111====",
                "==" + rootPath + title)
        val scanner = ScanUtil(rootPath)
        this.scanner = scanner
        scanner.filter = filter
        // Shared by the three callbacks: onStart and onFinished reset it, and onFileFound counts
        // the files found to decide when to refresh.
        var scanCount = 0
        scanner.callback = object : ScanUtil.ScanCallback {
            // The final refresh shows every file found, including those past the last refresh
            // count; loadingLayout is hidden only when the list holds at least one file.
            override fun onFinished(elapsedTime: Long) {
                scanCount = 0
                loadingLayout?.setVisibility(if (fileList.size > 0) View.GONE else View.VISIBLE)
                findViewById<ImageView>(R.id.loading_gif)?.setVisibility(View.INVISIBLE)
                findViewById<TextView>(R.id.loading_text)?.setVisibility(View.INVISIBLE)
                adapter?.notifyDataSetChanged()
            }

            // Each found file becomes a VOSDcardFile built and added inside a coroutine on the
            // main dispatcher, so fileList is only changed on the UI thread.
            override fun onFileFound(file: File) {
                GlobalScope.launch(Dispatchers.Main) {
                    val vosSDcardFile = VOSDcardFile()
                    vosSDcardFile.title = file.name
                    val absolutePath = file.absolutePath
                    vosSDcardFile.path = absolutePath ?: "xxx"
                    vosSDcardFile.lastModified = file.lastModified()
                    vosSDcardFile.length = file.length()
                    vosSDcardFile.ext = FilenameUtils.getExtension(file.absolutePath)
                    // The type is fixed to ".jpg" for every file, whatever its extension; ext
                    // holds the real extension.
                    vosSDcardFile.type = ".jpg"
                    vosSDcardFile.fileName = FilenameUtils.getName(file.absolutePath)
                    fileList?.add(vosSDcardFile)
                    val nums = fileList?.size
                    scanCount++
                    Log.d("wx Scan text======",
                            "==" + nums + title)
                    // Refresh the list only at a few counts to limit redraws while scanning
                    if (scanCount == 1 || scanCount == 3 || scanCount == 5 || scanCount == 10 || scanCount == 15 || scanCount == 20 || scanCount == 24 || scanCount == 60) {
                        // For example, with 100 files the grid refreshes after files 1, 3, 5, 10,
                        // 15, 20, 24 and 60, then stays unchanged until onFinished shows all 100.
                        loadingLayout?.setVisibility(if ((nums ?: 0) > 0) View.GONE else View.VISIBLE)
                        findViewById<ImageView>(R.id.loading_gif)?.setVisibility(View.INVISIBLE)
                        findViewById<TextView>(R.id.loading_text)?.setVisibility(View.INVISIBLE)
                        adapter?.notifyDataSetChanged()
                    }
                }

            }

            // Clears the list and counter at the start of each scan so a rerun does not add files
            // twice.
            override fun onStart() {
                fileList.clear()
                scanCount = 0
            }
        }
        return scanner
    }

    override fun onItemLongClick(position: Int) {
    }

    /**
     * Every item click returns true; only R.id.done does work.
     */
    override fun onCabItemClicked(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.done -> {
                // Joins the FileAdapter.LETTERS entries at the selected indices with ", "; for
                // example, selected indices 0 and 2 give "Selected letters (2): " followed by
                // LETTERS[0], ", " and LETTERS[2].
                val sb = StringBuilder()
                var i = 0
                for (integer in adapter!!.selected) {
                    if (i > 0) sb.append(", ")
                    val letter: String? = if (adapter !=null) {
                        FileAdapter.LETTERS[integer]
                    } else null
                    sb.append(letter)
                    i++
                }
                val message = String.format("Selected letters (%d): %s", adapter!!.selected.size, sb.toString())
                Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                // Clearing the selection afterwards makes the adapter report a count of 0, which
                // closes the bar through onSelectionChanged.
                adapter?.clearSelection()
            }
        }
        return true
    }

}
