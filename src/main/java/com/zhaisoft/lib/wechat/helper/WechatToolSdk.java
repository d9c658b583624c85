/*
 * Entry point to the WeChat tool library, kept as one shared instance. init stores the application
 * context and prepares DataUtil, and the other methods use that store. The file getters walk
 * WeChat's or QQ's storage folders and sort the files by extension. The restore methods read a
 * backup stream, pick which tar entries to keep through TarTarget, and write them under
 * wechathelper through untar. Progress is derived from bytes read and is always posted to the main
 * thread through the post helpers.
 */
package com.zhaisoft.lib.wechat.helper;

import android.content.Context;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import com.zhaisoft.lib.wechat.VOModel.Brand;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.CountingInputStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.InflaterInputStream;

import java.util.UUID;

/**
 * Entry point of the maker's WeChat tool library: keeps the application context and a per-install id,
 * finds WeChat's files on the storage and restores WeChat's data from backups.
 */
public class WechatToolSdk {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final WechatToolSdk INSTANCE = new WechatToolSdk();
    public Context context;

    public static WechatToolSdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String key) {
        // Keeps only the application context, so no activity is held by this singleton.
        this.context = context.getApplicationContext();
        DataUtil.init(this.context);
    }

    /** A random id made on first use and kept in the store from then on. */
    public String getUUId() {
        String id = DataUtil.getKey("sdk.uuid");
        // DataUtil reads a never-saved key as "", so an empty value means no id has been made yet.
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            DataUtil.saveKey("sdk.uuid", id);
        }
        return id;
    }

    // --- file getters (lists helper) ---
    private static final java.util.List<String> IMAGE_EXTS = java.util.Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final java.util.List<String> VIDEO_EXTS = java.util.Arrays.asList("mp4", "avi", "wmv", "flv", "3gp", "mkv", "mov");
    private static final java.util.List<String> AUDIO_EXTS = java.util.Arrays.asList("mp3", "amr", "m4a", "wav", "aac", "silk");
    private static final java.util.List<String> DOC_EXTS = java.util.Arrays.asList("txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "zip", "rar", "7z");

    /**
     * The kind of a file by its extension (without the dot, any case): "IMAGE", "VIDEO", "AUDIO",
     * "DOC" or "OTHER". WeChat keeps its picture cache (image2/, th_ thumbnails) without an extension,
     * so an empty extension counts as "IMAGE".
     */
    public String getTypesFromExt(String ext) {
        // null is treated as "" and so comes out as IMAGE. For example, "JPG" becomes "jpg" and
        // gives IMAGE, while "silk" gives AUDIO.
        String e = ext == null ? "" : ext.toLowerCase(java.util.Locale.ROOT);
        if (e.isEmpty() || IMAGE_EXTS.contains(e)) return "IMAGE";
        if (VIDEO_EXTS.contains(e)) return "VIDEO";
        if (AUDIO_EXTS.contains(e)) return "AUDIO";
        if (DOC_EXTS.contains(e)) return "DOC";
        return "OTHER";
    }

    /** WeChat's folders on the storage: its app data, the old tencent/MicroMsg and its saved pictures / downloads. */
    private java.util.List<java.io.File> wechatDirs() {
        java.io.File root = android.os.Environment.getExternalStorageDirectory();
        return java.util.Arrays.asList(new java.io.File(root, "Android/data/com.tencent.mm"),
                new java.io.File(root, "tencent/MicroMsg"), new java.io.File(root, "Pictures/WeiXin"),
                new java.io.File(root, "Download/WeiXin"));
    }

    /** QQ's folders on the storage: its app data, tencent/MobileQQ and its saved pictures. */
    private java.util.List<java.io.File> qqDirs() {
        java.io.File root = android.os.Environment.getExternalStorageDirectory();
        return java.util.Arrays.asList(new java.io.File(root, "Android/data/com.tencent.mobileqq"),
                new java.io.File(root, "tencent/MobileQQ"), new java.io.File(root, "Tencent/QQ_Images"),
                new java.io.File(root, "Pictures/QQ"));
    }

    /** Walks the folders and keeps the files of the kind; noExtUnder names the folders whose extension-less files count too. */
    private java.util.List<com.zhaisoft.lib.wechat.VOModel.VOSDcardFile> scan(java.util.List<java.io.File> dirs, String kind, String... noExtUnder) {
        // Walks the folder trees with an explicit stack instead of recursion, so deep trees cannot
        // overflow the call stack.
        java.util.List<com.zhaisoft.lib.wechat.VOModel.VOSDcardFile> result = new java.util.ArrayList<>();
        java.util.ArrayDeque<java.io.File> pending = new java.util.ArrayDeque<>(dirs);
        while (!pending.isEmpty()) {
            java.io.File[] children = pending.pop().listFiles();
            // A missing or unreadable folder gives null and is skipped.
            if (children == null) continue;
            for (java.io.File child : children) {
                if (child.isDirectory()) {
                    pending.push(child);
                    continue;
                }
                com.zhaisoft.lib.wechat.VOModel.VOSDcardFile item = new com.zhaisoft.lib.wechat.VOModel.VOSDcardFile(child);
                // An extension-less file is kept only if its path contains "/folder/" for one of
                // the noExtUnder names, or if its name starts with "th_". Without noExtUnder the
                // loop never runs, so such files are always dropped. Otherwise they would count as
                // IMAGE, since an empty extension maps there.
                if (item.ext.isEmpty()) {
                    boolean inFolder = false;
                    for (String folder : noExtUnder) {
                        inFolder |= child.getAbsolutePath().contains("/" + folder + "/") || child.getName().startsWith("th_");
                    }
                    if (!inFolder) continue;
                }
                // For example, with kind "VIDEO", "a.mp4" is kept and "a.jpg" is dropped.
                if (kind.equals(getTypesFromExt(item.ext))) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /** WeChat's videos (video2/, downloads). */
    public java.util.List<com.zhaisoft.lib.wechat.VOModel.VOSDcardFile> getWechatVideos() {
        // Passes no noExtUnder folders, so only files with an extension are kept.
        return scan(wechatDirs(), "VIDEO");
    }

    /** WeChat's voice notes (voice2/, .amr and other sound files). */
    public java.util.List<com.zhaisoft.lib.wechat.VOModel.VOSDcardFile> getWechatVoice() {
        return scan(wechatDirs(), "AUDIO");
    }

    /** WeChat's pictures: files with a picture extension and the extension-less cache files of image2/. */
    public java.util.List<com.zhaisoft.lib.wechat.VOModel.VOSDcardFile> getWechatImages() {
        // Extension-less files count as pictures when they lie under an image2/ or image/ folder,
        // or when their name starts with th_.
        return scan(wechatDirs(), "IMAGE", "image2", "image");
    }

    /** Documents received in WeChat (txt, pdf, office files, archives). */
    public java.util.List<com.zhaisoft.lib.wechat.VOModel.VOSDcardFile> getWechatDoc() {
        return scan(wechatDirs(), "DOC");
    }

    /** Every picture on the storage (files with a picture extension). */
    public java.util.List<com.zhaisoft.lib.wechat.VOModel.VOSDcardFile> getAllImages() {
        // Walks the whole storage root, so the run time grows with every file on the device.
        return scan(java.util.Collections.singletonList(android.os.Environment.getExternalStorageDirectory()), "IMAGE");
    }

    /** QQ's pictures: files with a picture extension and the extension-less files of its chatpic/ folders. */
    public java.util.List<com.zhaisoft.lib.wechat.VOModel.VOSDcardFile> getQQImages() {
        // Extension-less files count as pictures only under a chatpic/ folder, or when their name
        // starts with th_.
        return scan(qqDirs(), "IMAGE", "chatpic");
    }
    // --- end file getters ---

    // --- restore members (restore helper) ---
    /** Where the PC tool leaves the phone's Android backup (the path the app's screens check). */
    public static final String PC_BACKUP_FILE = "/sdcard/wechathelper/wechat.ab";

    /** The folder restored data goes to: wechathelper on the storage root. */
    public static String getRestoreRoot() {
        // Built from the external storage root at each call, not from a fixed path.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/wechathelper";
    }

    /**
     * Restores WeChat's files from the PC backup wechat.ab in the background: an Android backup file
     * (header lines "ANDROID BACKUP", version, compression flag, encryption "none", then the tar,
     * zlib-deflated when the flag is 1). WeChat's entries (apps/com.tencent.mm/...) are written under
     * wechathelper/apps/com.tencent.mm/. The callback hears of it on the main thread.
     */
    public void getDataFromPc(final WechatProgressCallback callback) {
        ThreadManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Runs on the pool thread, but the start event is posted to the main thread like
                // the others.
                postStart(callback);
                try {
                    File backup = new File(PC_BACKUP_FILE);
                    final File root = new File(getRestoreRoot());
                    // The counter sits on the raw file stream, so it counts file bytes consumed,
                    // before any inflating. Compared with backup.length(), that gives the share of
                    // the file read.
                    CountingInputStream counted = new CountingInputStream(new BufferedInputStream(new FileInputStream(backup)));
                    // Starts as the counted stream, so the finally block still closes the file if
                    // the header check throws. Closing the inflater stream closes the stream it
                    // wraps.
                    InputStream tarStream = counted;
                    try {
                        tarStream = openAndroidBackup(counted);
                        untar(tarStream, new TarTarget() {
                            @Override
                            public File fileFor(String name) {
                                // Only WeChat's entries are written. For example,
                                // "apps/com.tencent.mm/db/x" goes to
                                // wechathelper/apps/com.tencent.mm/db/x; any other entry maps to
                                // null and is skipped.
                                return name.startsWith("apps/com.tencent.mm/") ? new File(root, name) : null;
                            }
                        }, counted, backup.length(), callback);
                    } finally {
                        tarStream.close();
                    }
                    // Reached only if the whole tar was read without an exception; any failure
                    // goes to onError instead, and end is not called.
                    postEnd(callback);
                } catch (Exception e) {
                    postError(callback, e);
                }
            }
        });
    }

    /** Reads the header of an Android backup and returns the stream of its tar. */
    private static InputStream openAndroidBackup(InputStream in) throws IOException {
        // All four header lines are read before any check, so the stream is left at the start of
        // the tar data. The second line, the version, is read and ignored.
        String magic = readHeaderLine(in);
        readHeaderLine(in);
        String compressed = readHeaderLine(in);
        String encryption = readHeaderLine(in);
        if (!"ANDROID BACKUP".equals(magic)) {
            throw new IOException("not an Android backup file");
        }
        if (!"none".equals(encryption)) {
            throw new IOException("encrypted backup: " + encryption);
        }
        // A flag of "1" means the tar is zlib-deflated; any other value returns the stream as it
        // is.
        return "1".equals(compressed) ? new InflaterInputStream(in) : in;
    }

    private static String readHeaderLine(InputStream in) throws IOException {
        // Reads one byte per character up to a newline, which is consumed and dropped. At end of
        // file it returns what it has read, possibly "", which then fails the magic check.
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            line.append((char) c);
        }
        return line.toString();
    }

    /** Extracts every entry of a tar file into destDir, keeping the entries' paths. */
    public void tarDecompress(String tarFile, final File destDir) throws IOException {
        // Passes no counter and no callback, so untar extracts every entry without reporting
        // progress.
        InputStream in = new BufferedInputStream(new FileInputStream(tarFile));
        try {
            untar(in, new TarTarget() {
                @Override
                public File fileFor(String name) {
                    return new File(destDir, name);
                }
            }, null, 0, null);
        } finally {
            in.close();
        }
    }

    /**
     * Restores WeChat's data from a phone backup folder (the newest one, chosen by the caller): its
     * com.tencent.mm.tar is extracted into wechathelper/apps/com.tencent.mm/r, the place of WeChat's
     * data folder. Runs on the calling thread; the callback hears of it on the main thread.
     */
    public void getHuaWeiData(String backupPath, WechatProgressCallback callback) {
        // Runs on the calling thread. If that is the main thread, each event runs inline instead
        // of being posted.
        postStart(callback);
        try {
            // Searches the backup folder at any depth and stops at the first file with that name.
            File tarFile = findFile(new File(backupPath), "com.tencent.mm.tar");
            if (tarFile == null) {
                throw new FileNotFoundException(backupPath + "/com.tencent.mm.tar");
            }
            final File dataDir = new File(getRestoreRoot(), "apps/com.tencent.mm/r");
            CountingInputStream counted = new CountingInputStream(new BufferedInputStream(new FileInputStream(tarFile)));
            try {
                untar(counted, new TarTarget() {
                    @Override
                    public File fileFor(String name) {
                        // Drops everything up to the last "com.tencent.mm/". For example,
                        // "data/data/com.tencent.mm/MicroMsg/x.db" becomes "MicroMsg/x.db" under
                        // dataDir. The bare "com.tencent.mm/" entry becomes "" and is skipped. A
                        // name without the marker is kept whole.
                        int at = name.lastIndexOf("com.tencent.mm/");
                        String rest = at >= 0 ? name.substring(at + "com.tencent.mm/".length()) : name;
                        return rest.isEmpty() ? null : new File(dataDir, rest);
                    }
                }, counted, tarFile.length(), callback);
            } finally {
                counted.close();
            }
            postEnd(callback);
        } catch (Exception e) {
            postError(callback, e);
        }
    }

    /** The first file of that name under the folder, at any depth, or null. */
    public static File findFile(File dir, String name) {
        // Base case: a file either is the match or ends this branch of the search.
        if (dir.isFile()) {
            return dir.getName().equals(name) ? dir : null;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return null;
        }
        // Children are visited in the order listFiles returns them, so when several files share
        // the name, that order decides which one is found.
        for (File child : children) {
            File found = findFile(child, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The phone backup of WeChat on this device: OPPO's backup tar, otherwise the newest folder of the
     * Huawei backup (the backup folder itself when it holds none).
     */
    public String getMobileBackFilePath() {
        if (Brand.getBrandByValue() == Brand.OPPO) {
            // Tries the capitalised Backup folder first. If that tar is missing it returns the
            // lower-case path without checking that it exists.
            String tar = "/sdcard/Backup/App/com.tencent.mm.tar";
            return new File(tar).exists() ? tar : "/sdcard/backup/App/com.tencent.mm.tar";
        }
        // Every brand other than OPPO uses the Huawei backup location.
        File backupDir = new File("/sdcard/Huawei/Backup/backupFiles/");
        File newest = null;
        File[] folders = backupDir.listFiles();
        if (folders != null) {
            for (File folder : folders) {
                // Compares every entry the folder lists, files included, and keeps the one with
                // the latest modification time.
                if (newest == null || folder.lastModified() > newest.lastModified()) {
                    newest = folder;
                }
            }
        }
        // When the folder is missing or empty, the folder path itself is returned.
        return (newest != null ? newest : backupDir).getAbsolutePath();
    }

    /**
     * Downloads an apk in the background and hands it to the system installer (which asks the user);
     * a failed download or install is reported with a toast.
     */
    public void installApkFromWeb(final String url, final Activity activity) {
        // The background work and the receiver hold only the application context, not the
        // activity.
        final Context app = activity.getApplicationContext();
        ThreadManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    // Any status other than 200 is turned into an exception, so it ends in the
                    // same failure toast as a network error.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode());
                    }
                    PackageInstaller installer = app.getPackageManager().getPackageInstaller();
                    // A full-install session takes the downloaded apk; the system installer checks
                    // it and asks the user only after commit.
                    int sessionId = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
                    PackageInstaller.Session session = installer.openSession(sessionId);
                    InputStream in = connection.getInputStream();
                    // getContentLength gives -1 when the server sends no length, and openWrite
                    // takes that as an unknown size.
                    OutputStream out = session.openWrite("download.apk", 0, connection.getContentLength());
                    try {
                        IOUtils.copy(in, out);
                        // fsync makes sure the written bytes are on disk before the stream closes
                        // and the session is committed.
                        session.fsync(out);
                    } finally {
                        out.close();
                        in.close();
                    }
                    // The action includes the package name, so only this app's installer status
                    // broadcasts match the receiver.
                    String action = app.getPackageName() + ".INSTALL_STATUS";
                    BroadcastReceiver receiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
                            // The installer first reports that the user must confirm. The receiver
                            // shows the confirm screen from a non-activity context, so it needs
                            // NEW_TASK, and it stays registered for the final status.
                            if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                                Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                                confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(confirm);
                                return;
                            }
                            // Unregisters on the first final status, whether success or failure.
                            context.unregisterReceiver(this);
                            if (status != PackageInstaller.STATUS_SUCCESS) {
                                Toast.makeText(context, "安装失败", Toast.LENGTH_LONG).show();
                            }
                        }
                    };
                    // From Android 13 a receiver registered at run time has to state whether it is
                    // exported, and this branch sets that flag.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        app.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_EXPORTED);
                    } else {
                        app.registerReceiver(receiver, new IntentFilter(action));
                    }
                    // The session id serves as request code, so each install gets its own
                    // PendingIntent. FLAG_MUTABLE lets the installer add its status extras, and
                    // from Android 12 the mutability has to be stated.
                    PendingIntent pending = PendingIntent.getBroadcast(app, sessionId, new Intent(action).setPackage(app.getPackageName()),
                            PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0));
                    // commit only hands the apk to the installer; the result comes later through
                    // the receiver.
                    session.commit(pending.getIntentSender());
                    session.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Errors are caught on the pool thread, so the toast is posted to the main
                    // thread.
                    ThreadManager.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(app, "下载安装包失败，请检查网络", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }

    /** Where one tar entry goes, or null to skip it. */
    private interface TarTarget {
        File fileFor(String name);
    }

    /** Writes the tar's folders and plain files where target says; reports progress by bytes read. */
    private static void untar(InputStream in, TarTarget target, CountingInputStream counter, long total,
                              WechatProgressCallback callback) throws IOException {
        // The tar stream reads straight from the given stream. When an entry is skipped,
        // getNextTarEntry reads past its data. Entries that are neither folders nor plain files,
        // such as links, are never written.
        TarArchiveInputStream tar = new TarArchiveInputStream(in);
        TarArchiveEntry entry;
        int lastRate = -1;
        while ((entry = tar.getNextTarEntry()) != null) {
            File out = target.fileFor(entry.getName());
            if (out != null && entry.isDirectory()) {
                out.mkdirs();
            } else if (out != null && entry.isFile()) {
                // Parent folders are created for each file, because a file entry can come before
                // the entry of its folder or with no folder entry at all.
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    // Copying from the tar stream stops at the end of the current entry, not at
                    // the end of the archive.
                    IOUtils.copy(tar, os);
                } finally {
                    os.close();
                }
            }
            if (callback != null && counter != null && total > 0) {
                // For example, 50 MB read of a 200 MB file gives 25. The cap at 99 leaves
                // completion to end, and posting only on a change keeps main-thread messages to
                // about one per percent.
                int rate = (int) Math.min(99, counter.getByteCount() * 100 / total);
                if (rate != lastRate) {
                    lastRate = rate;
                    postProgress(callback, rate);
                }
            }
        }
    }

    private static void postStart(final WechatProgressCallback callback) {
        // Runs inline when already on the main thread, otherwise it is posted. The events
        // therefore reach the callback in the order they were sent.
        ThreadManager.runOnUi(new Runnable() {
            @Override
            public void run() {
                callback.start();
            }
        });
    }

    private static void postProgress(final WechatProgressCallback callback, final int rate) {
        ThreadManager.runOnUi(new Runnable() {
            @Override
            public void run() {
                callback.progress(rate);
            }
        });
    }

    private static void postEnd(final WechatProgressCallback callback) {
        ThreadManager.runOnUi(new Runnable() {
            @Override
            public void run() {
                callback.end();
            }
        });
    }

    private static void postError(final WechatProgressCallback callback, final Exception e) {
        // The stack trace is logged on the working thread before the error is passed to the
        // callback on the main thread.
        e.printStackTrace();
        ThreadManager.runOnUi(new Runnable() {
            @Override
            public void run() {
                callback.onError(e);
            }
        });
    }
    // --- end restore members ---
}
