/*
 * Checks the rules beneath the list screens. These cover the kind WechatToolSdk.getTypesFromExt
 * assigns to an extension, and how FileUtils formats sizes, renames, and deletes folders
 * recursively. They also check that every adapter's rename listener refuses a blank name and
 * leaves the file and the list untouched. All files live in a TemporaryFolder, so nothing touches
 * the emulated device storage.
 */
package com.evmetec.wxhfds.lists;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.evmetec.wxhfds.adapter.*;
import com.zhaisoft.lib.wechat.helper.WechatToolSdk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.util.*;

import app.adapter.listeners.*;
import app.file.util.FileUtils;

/** The rules the list screens rest on: the kind of an extension, the file helpers, an empty new name. */
@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {
    /**
     * JUnit gives each test a fresh temporary folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theKindOfAFileFollowsItsExtension() {
        WechatToolSdk sdk = WechatToolSdk.getInstance();
        // Matching ignores case ("PNG"). An empty extension counts as IMAGE, zip as DOC, and apk
        // as OTHER.
        String[][] cases = {
                {"jpg", "IMAGE"}, {"PNG", "IMAGE"}, {"webp", "IMAGE"}, {"", "IMAGE"},
                {"mp4", "VIDEO"}, {"3gp", "VIDEO"}, {"amr", "AUDIO"}, {"mp3", "AUDIO"},
                {"pdf", "DOC"}, {"docx", "DOC"}, {"xlsx", "DOC"}, {"zip", "DOC"}, {"exe", "OTHER"}, {"apk", "OTHER"},
        };
        for (String[] c : cases) {
            assertEquals(c[0], c[1], sdk.getTypesFromExt(c[0]));
        }
    }

    private File sized(String name, long length) throws Exception {
        File file = folder.newFile(name);
        // setLength gives the file an exact size without writing content; newFile throws if the
        // name already exists.
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(length);
        }
        return file;
    }

    @Test
    public void fileHelpersRenameDeleteAndSizeOnDisk() throws Exception {
        // Below 1024 bytes the size stays in B; 1536 / 1024 = 1.5 prints as "1.50KB", and
        // 9·1024·1024/4 = 2359296 bytes is 2.25 MB, printed as "2.25MB".
        assertEquals("0B", FileUtils.formatSize(sized("empty", 0)));
        assertEquals("1023B", FileUtils.formatSize(sized("small", 1023)));
        assertEquals("1.50KB", FileUtils.formatSize(sized("kb", 1536)));
        assertEquals("2.25MB", FileUtils.formatSize(sized("mb", 9 * 1024 * 1024 / 4)));

        File file = sized("a.jpg", 3);
        assertTrue(FileUtils.rename(file, "b.jpg"));
        assertFalse(file.exists());
        assertTrue(new File(file.getParentFile(), "b.jpg").exists());
        // The source has already been moved, so a second rename from the same File object returns
        // false.
        assertFalse(FileUtils.rename(file, "c.jpg"));

        File dir = folder.newFolder("album", "inner");
        new File(dir, "x.jpg").createNewFile();
        // delete takes a path string and removes a folder that holds a nested folder and a file.
        assertTrue(FileUtils.delete(dir.getParent()));
        assertFalse(dir.getParentFile().exists());
    }

    @Test
    public void anEmptyNewNameIsRefusedAndTheFileKept() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<File> files = new ArrayList<>();
        files.add(sized("song.mp3", 3));
        EditText blank = new EditText(context);
        // Text made only of spaces must be refused with the same toast as empty input.
        blank.setText("   ");
        // All five listeners share one file list and target position 0, so a wrong rename by any
        // of them would show in the checks below.
        DialogInterface.OnClickListener[] listeners = {
                new ImageRenameListener(new ImageAdapter(context, files), blank, 0),
                new MusicRenameListener(new MusicAdapter(context, files), blank, 0),
                new ZipRenameDialogListener(new ZipAdapter(context, files), blank, 0),
                new WordRenameListener(new WordAdapter(context, files), blank, 0),
                new ApkRenameListener(new ApkAdapter(context, files), blank, 0),
        };
        for (DialogInterface.OnClickListener listener : listeners) {
            // The reset ensures the toast read below came from this listener.
            ShadowToast.reset();
            // A null dialog is passed, so on this path the listener must not touch its dialog.
            listener.onClick(null, DialogInterface.BUTTON_POSITIVE);
            String name = listener.getClass().getSimpleName();
            assertEquals(name, "输入不能为空", ShadowToast.getTextOfLatestToast());
            assertTrue(name, files.get(0).exists());
            assertEquals(name, List.of(new File(folder.getRoot(), "song.mp3")), files);
        }
    }
}
