/*
 * Walks a directory tree below a root path on coroutines, handing each file that passes an
 * optional filename filter to a callback and reporting the elapsed time when the last task ends.
 * Each directory visit is a separate task launched on the current scope's IO dispatcher. A
 * synchronized counter of running tasks, checked against the scope that launched each task,
 * decides when the scan is over and keeps tasks from a replaced scan from counting. The companion
 * object supplies storage paths and prebuilt filters made by a private builder. A manager starts
 * several scanners together and waits for their scopes to go inactive before one completion
 * callback.
 */
package com.evmetec.wxhfds.utils

import android.os.Environment
import java.io.File
import java.io.FilenameFilter
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Set callback and filter before calling start; running tasks read both fields on every file.
 */
class ScanUtil(rootPath: String) {

    /**
     * When null, every file found while the scan is running is reported; otherwise the filter gets
     * the file's parent and name.
     */
    var filter: FilenameFilter? = null
    private val rootPath: String
    private var fileCount = 0
    /**
     * True while idle. start refuses to run while it is false, and shouldProcess rejects
     * everything once it is true, so cancel stops reports even from tasks still in flight.
     */
    private var finished = true
    private var scope: CoroutineScope?=null
    /**
     * Holds the start timestamp during a scan and is overwritten with the difference when the last
     * task finishes.
     */
    private var scanElapsedMillis = 0L
    /**
     * Counts scanDirectory calls accepted by beginTask and not yet finished; reaching zero ends
     * the scan.
     */
    private var runningTasks = 0

    var callback: ScanCallback? = null
    var maxDepth = -1L

    /**
     * onStart runs on the thread that calls start, and onFinished runs on Main. onFileFound runs
     * on IO threads, possibly from several tasks at once.
     */
    interface ScanCallback {
        fun onStart()
        fun onFileFound(file: File)
        fun onFinished(time: Long)
    }

    init {
        // strip trailing slashes
        this.rootPath = rootPath.trimEnd('/')
    }

    // A task counts only for the scan whose scope launched it; tasks left over from a cancelled
    // scan neither start children nor count against a newer scan.
    @Synchronized
    private fun beginTask(owner: CoroutineScope?): Boolean {
        // Compares by reference, so only the exact scope installed by the latest start is
        // accepted.
        if (owner !== scope) return false
        runningTasks++
        return true
    }

    @Synchronized
    private fun finishTask(owner: CoroutineScope?) {
        if (owner !== scope) return
        runningTasks--
        if (runningTasks == 0) {
            // Set before posting, so files still being listed by late tasks are no longer
            // reported.
            finished = true
            scope?.launch(Dispatchers.Main){
                // Example: start at 1000 and last task at 4500 gives 3500.
                scanElapsedMillis = System.currentTimeMillis() - scanElapsedMillis

                callback?.onFinished(scanElapsedMillis)
                // Cancelling here makes the next start see an inactive scope and create a fresh
                // one; it also lets the manager's wait loop exit.
                scope?.cancel()
            }
        }
    }

    @Synchronized
    private fun onFileVisited() {
        fileCount++
    }


    /**
     * The default takes the scope at call time; recursive calls pass owner explicitly so child
     * tasks stay tied to the scan that started them.
     */
    fun scanDirectory(f: File, owner: CoroutineScope? = scope) {
        // Counted before the launch, so a parent's own finishTask cannot bring the total to zero
        // while a child is queued but not yet running.
        if (!beginTask(owner)) return
        owner?.launch(Dispatchers.IO){
            val s = f.absolutePath
            val count = s.replace(rootPath, "").count { it == '/' }.toLong()
            // Depth is the number of slashes left after removing rootPath. With root /r and
            // maxDepth 2, /r/a gives 1 and is listed, while /r/a/b gives 2 and is skipped. Files
            // inside a listed directory are filtered inline without this check.
            val shouldSkip = maxDepth != -1L && count > 0 && count >= maxDepth
            if (shouldSkip) {
                finishTask(owner)
                return@launch
            } else if (f.isFile) {
                if (shouldProcess(f)) {
                    callback?.onFileFound(f)
                }
                finishTask(owner)
                return@launch
            }

            // Null for unreadable entries; treated as empty, so the task just finishes.
            val files = f.listFiles()
            if (files != null) {
                for (file in files) {
                    // Stops listing once start has installed a different scope.
                    if (owner !== scope) break
                    onFileVisited()
                    // Subdirectories become their own tasks and are not passed through the filter
                    // here.
                    if (file.isDirectory) {
                        scanDirectory(file, owner)
                    } else {
                        if (shouldProcess(file)) {
                            callback?.onFileFound(file)
                        }
                    }
                }
            }
            finishTask(owner)
        }
    }

    private fun shouldProcess(f: File): Boolean {
        return if (filter == null) {
            !finished
        } else filter!!.accept(f.parentFile, f.name) && !finished
    }

    /**
     * Synchronized with beginTask and finishTask, so resetting the counter and swapping the scope
     * cannot interleave with running tasks.
     */
    @Synchronized
    fun start() {
        if (!finished) {
            return
        }

        // setup
        finished = false
        runningTasks = 0
        val file = File(rootPath)
        // A missing root reports zero elapsed time, launches no task and leaves the scanner ready
        // to start again.
        if (!file.exists()) {
            finished = true
            callback?.onFinished(0L)
            return
        }
        // A live scope is reused. After a finished or cancelled scan it is replaced, and tasks
        // still holding the old one are then rejected by beginTask.
        if (scope?.isActive != true) {
            // 如果没有激活状态
            scope = CoroutineScope(Dispatchers.IO)
        }

        scanElapsedMillis = System.currentTimeMillis()
        callback?.onStart()

        // scan
        fileCount = 0
        scanDirectory(file)
    }

    /**
     * Not synchronized and does not reset runningTasks; start resets it on the next run.
     * onFinished is posted through the scope, so once that scope is cancelled the posted block
     * does not run.
     */
    fun cancel() {
        finished = true
        scope?.cancel()
    }


    /**
     * The lambda from build reads the builder's sets when it is called, so later changes to the
     * builder still take effect.
     */
    private class FilterBuilder {
        val extensions: MutableSet<String> = HashSet()
        private val nameKeywords: MutableSet<String> = HashSet()
        private val extraKeywords: MutableSet<String> = HashSet()
        private val customFilters: MutableList<FilenameFilter> = ArrayList()
        var acceptDirectories = false
        private var matchAll = true
        private var strictMode = false

        val excludeKeywords: MutableSet<String> = HashSet()

        fun addDefaultImageExtensions() {
            extensions.add("jpg")
            extensions.add("jpeg")
            extensions.add("png")
            extensions.add("bmp")
            extensions.add("gif")
        }

        fun addNameKeyword(like: String) {
            nameKeywords.add(like.lowercase(Locale.getDefault()))
        }

        fun addExtraKeyword(like: String) {
            extraKeywords.add(like.lowercase(Locale.getDefault()))
        }

        /**
         * Trace for snsFilter: snsb_1.jpg passes the name, extension and exclusion checks and does
         * not start with a dot, so it is accepted. snstblur_1.jpg fails the exclusion check, does
         * not start with ww, and is rejected.
         */
        fun build(): FilenameFilter {
            val filter = FilenameFilter { dir, name ->
                val pathname = File(dir, name)
                val isDirectory = pathname.isDirectory
                // Directories are rejected before any other check unless acceptDirectories is set.
                if (isDirectory && !acceptDirectories) return@FilenameFilter false

                if (!customFilters.isEmpty()) {
                    var pass = false
                    for (f in customFilters) {
                        if (f.accept(dir, name) || isDirectory) {
                            pass = true
                            break
                        }
                    }
                    if (!pass) return@FilenameFilter false
                }

                var match = false
                var matchDir = isDirectory
                // When the name, extension and exclusion checks all pass, it counts as matched.
                // Otherwise a directory under matchAll counts as matched and anything else takes
                // strictMode.
                if ((nameMatches(pathname.name) && extensionMatches(pathname.absolutePath) && excludeMatches(pathname.absolutePath))) {
                    matchDir = true
                } else {
                    if (isDirectory && matchAll) {
                        matchDir = true
                    } else matchDir = strictMode
                }

                if (matchAll) {
                    match = matchDir && isVisibleOrOnAndroid(name)
                    if (!match && !strictMode) {
                        match = !isWhite(name)
                    }
                } else {
                    match = matchDir || isWhite(name)
                    if (!match && !strictMode) {
                        match = isVisibleOrOnAndroid(name)
                    }
                }

                return@FilenameFilter match
            }
            return filter
        }

        /**
         * Uses the text after the last dot of the whole path. With no dot at all the index stays
         * -1 and the entire path is compared. Example: /a/b.JPG gives jpg, which matches.
         */
        private fun extensionMatches(s: String): Boolean {
            if (extensions.isEmpty()) return true
            var index = -1
            for (i in s.length - 1 downTo 0) {
                if (s[i] == '.') {
                    index = i
                    break
                }
            }
            val substring = s.substring(index + 1, s.length)
            return extensions.contains(substring.lowercase(Locale.getDefault()))
        }

        /**
         * Only the path is lowercased, so a keyword matches only if it is stored in lowercase.
         */
        private fun excludeMatches(s: String): Boolean {
            if (excludeKeywords.isEmpty()) return true
            for (keyword in excludeKeywords) {
                if (s.lowercase(Locale.getDefault()).contains(keyword)) {
                    return false
                }
            }
            return true
        }

        /**
         * Substring test on the bare name; addNameKeyword has already lowercased the keywords.
         */
        private fun nameMatches(s: String): Boolean {
            if (nameKeywords.isEmpty()) return true
            for (keyword in nameKeywords) {
                if (s.lowercase(Locale.getDefault()).contains(keyword)) {
                    return true
                }
            }
            return false
        }

        /**
         * An empty name counts as visible; any other name starting with a dot is rejected.
         */
        private fun isVisibleOrOnAndroid(name: String): Boolean {
            return name == "" || !name.startsWith(".")
        }

        private fun isWhite(name: String): Boolean {
            return !name.startsWith("ww")
        }
    }

    companion object {
        // Read on every use (not cached), so they follow the storage folder the system gives now.
        private val externalStorageDirectory get() =
            Environment.getExternalStorageDirectory().absolutePath
        fun externalStorageDir() = externalStorageDirectory
        private val android_data get() = "$externalStorageDirectory/Android/data"
        /**
         * A package folder under Android/data of the current storage directory.
         */
        val wx_mm get() = android_data + "/com.tencent.mm/"
        val wx_micromsg get() = "$externalStorageDirectory"+"/tencent/"
        val wx_micromsg_doc get() = "$wx_mm"
        val phone_DCIM get() = "$externalStorageDirectory"+ "/DCIM/"
        val back_path get() = "$externalStorageDirectory"+ "/wechathelper/"
        /**
         * Each filter is built once, when the companion is initialized. They are var, so callers
         * may replace them.
         */
        var snsFilter: FilenameFilter = run {
                val builder = FilterBuilder()
                builder.addDefaultImageExtensions()
                builder.addNameKeyword("sns")
                builder.addExtraKeyword("avatar")
                builder.excludeKeywords.add("snstblur".lowercase(Locale.getDefault()))
                builder.build()
            }

        var imageFilter: FilenameFilter = run {
                val builder = FilterBuilder()
                builder.addDefaultImageExtensions()
                builder.addNameKeyword("image2")
                builder.addNameKeyword("th_")
                builder.addNameKeyword("adld_img_")
                builder.addExtraKeyword("wxacache")
                builder.addExtraKeyword("Game")
                builder.addExtraKeyword("wallet_images")
                builder.build()
            }
        /**
         * With no extensions or keywords every check passes, so any entry, file or directory, is
         * accepted unless its name starts with a dot.
         */
        var allDirectoriesFilter: FilenameFilter = run {
                val builder = FilterBuilder()
                builder.acceptDirectories = true
                builder.build()
            }
        /**
         * A directory such as /music has no dot, so the whole path fails the extension check. It
         * is still accepted through the directory branch unless its name starts with a dot.
         */
        var audioFilter: FilenameFilter = run {
                val builder = FilterBuilder()
                builder.acceptDirectories = true
                builder.extensions.add("mp3")
                builder.extensions.add("amr")
                builder.extensions.add("m4a")
                builder.addExtraKeyword("xxx")
                builder.build()
            }
        var videoFilter: FilenameFilter = run {
                val builder = FilterBuilder()
                builder.extensions.add("mp4")
                builder.extensions.add("avi")
                builder.extensions.add("wmv")
                builder.extensions.add("flv")
                builder.addNameKeyword("sight")
                builder.addExtraKeyword("xxx")
                builder.build()
            }
        var documentFilter: FilenameFilter = run {
                val builder = FilterBuilder()
                builder.acceptDirectories = true
                builder.extensions.add("txt")
                builder.extensions.add("pdf")
                builder.extensions.add("doc")
                builder.extensions.add("docx")
                builder.extensions.add("xls")
                builder.extensions.add("xlsx")
                builder.extensions.add("zip")
                builder.extensions.add("rar")
                builder.extensions.add("7z")
                builder.addExtraKeyword("xxx")
                builder.build()
            }

        var imageFilterExcludingXxx: FilenameFilter = run {
                val builder = FilterBuilder()
                builder.acceptDirectories = true
                builder.addDefaultImageExtensions()
                builder.addExtraKeyword("xxx")
                builder.build()
            }

        var imageDirectoriesFilterExcludingXxx: FilenameFilter = run {
                val builder = FilterBuilder()
                builder.acceptDirectories = true
                builder.addDefaultImageExtensions()
                builder.addExtraKeyword("xxx")
                builder.build()
            }
    }

    /**
     * scanUtils only grows across calls; being a set, adding the same scanner twice keeps one
     * entry.
     */
    class ScanTogetherManager {
        val scanUtils = mutableSetOf<ScanUtil>()
        var job: Job?=null
        fun addScannerToScan(scanUtil: ScanUtil?) {
            if (scanUtil != null) {
                scanUtils.add(scanUtil)
            }
        }
        // Adds the scanners and runs scan(allCompleteCallBack) in the background as job.
        fun scan(vararg utils: ScanUtil?, allCompleteCallBack: () -> Unit) {
            for (util in utils) addScannerToScan(util)
            job = GlobalScope.launch(Dispatchers.IO) { scan(allCompleteCallBack) }
        }
        suspend fun scan(allCompleteCallBack: () -> Unit){
            // 先都停止
            // Started on the main thread: onStart, and onFinished for a missing root, touch the views.
            withContext(Dispatchers.Main) {
            // Cancelling first sets finished, so start proceeds even for a scanner that was still
            // running and replaces its now inactive scope.
            for (scanner in scanUtils) {
                scanner.cancel()
                scanner.start()
            }
            }
            // 等待结束
            for (scanner in scanUtils) {
                // Busy-polls without suspending until the scope is null (never started) or
                // inactive. A scope becomes inactive through finishTask's cancel or through
                // cancel.
                while (scanner.scope != null) {
                    if (scanner.scope?.isActive == true) {
                        continue
                    } else {
                        break
                    }
                }
            }
            // Runs only after every scanner's wait loop has exited.
            withContext(Dispatchers.Main) {
                allCompleteCallBack.invoke()
            }
        }

    }
}
