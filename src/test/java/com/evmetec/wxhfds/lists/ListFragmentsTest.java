/*
 * Robolectric tests that drive each file-list screen from start to finish over files written into
 * the emulated external storage. Each test seeds files with Lists.put and hosts the fragment in
 * one of two ways: through its own activity, which places it in fragment_container, or added to a
 * bare FragmentActivity. It then waits for the list to appear and clicks, long-presses and
 * confirms dialogs through the Lists helpers. Afterwards it checks the started intents, the dialog
 * text, the files on disk and the list cache entries, which are keyed by row position. tearDown
 * wipes the storage root, so every test starts from an empty device.
 */
package com.evmetec.wxhfds.lists;

import static com.evmetec.wxhfds.lists.Lists.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.TestSupport;
import com.evmetec.wxhfds.ui.fragment.*;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.*;

import javax.imageio.ImageIO;

import app.file.util.DateFormatter;

/** The list fragments: three hosted by Activity_Image/_Video/_Document (opened from Activity_Good), four hosted here. */
@RunWith(RobolectricTestRunner.class)
public class ListFragmentsTest {

    /**
     * Runs after every test. Files left by one test would otherwise show up in the next test's
     * storage scan; deleteQuietly ignores any failure to delete.
     */
    @After
    public void tearDown() {
        FileUtils.deleteQuietly(Environment.getExternalStorageDirectory());
    }

    /**
     * setup() runs the activity's onCreate, which has already added the list fragment, so it can
     * be looked up at once; the result is null if the activity put nothing in fragment_container.
     */
    private static Fragment host(Class<? extends FragmentActivity> host) {
        FragmentActivity activity = Robolectric.buildActivity(host, new Intent()).setup().get();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static Fragment host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its view exists on return and shown
        // can call requireView straight away.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** The list is shown: loading picture and hint hidden, pull-to-refresh view shown. */
    private static RecyclerView shown(Fragment fragment, int listId) {
        View root = fragment.requireView();
        // The list loads off the main thread, so the looper keeps running until pull_to_refresh
        // turns visible; the next two asserts check that loading and hint were hidden by then.
        TestSupport.idleUntil(() -> root.findViewById(R.id.pull_to_refresh).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, root.findViewById(R.id.loading).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.hint).getVisibility());
        return root.findViewById(listId);
    }

    @Test
    public void imageListOpensRenamesInformsSharesAndDeletes() throws Exception {
        // A real 30×20 PNG, so the info dialog can report its dimensions; the check at 87 expects
        // "30" then "20" at the end of the message.
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.png");
        picture.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", picture);
        // b.jpg joins the image list and notes.txt does not, which is why the adapter holds
        // exactly 2 rows.
        put("Pictures/b.jpg");
        put("Download/notes.txt");
        ImageFragment fragment = (ImageFragment) host(Activity_Image.class);
        RecyclerView list = shown(fragment, R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row order is not fixed, so the picture's index in fragment.files serves both as the row
        // position and as the cache key.
        int at = fragment.files.indexOf(picture);
        // The cache key is the row position as a decimal string, and the value is a JSON object
        // holding the absolute path.
        assertEquals(pathJson(picture), cached(fragment.requireContext(), String.valueOf(at)));

        row(list, at, R.id.id_num).performClick();
        assertOpened(picture);

        row(list, at, R.id.id_num).performLongClick();
        // Entry 1 is info. Name, formatted size and absolute path are joined with no separators,
        // so the prefix check depends on that exact order.
        pick(1);
        String info = message();
        assertTrue(info, info.startsWith("a.png" + app.file.util.FileUtils.formatSize(picture) + picture.getAbsolutePath()));
        assertTrue(info, info.endsWith(DateFormatter.format(picture.lastModified()) + "30" + "20"));

        row(list, at, R.id.id_num).performLongClick();
        pick(2);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share chooser wraps an inner intent that carries the file Uri under the empty-string
        // extra key.
        assertEquals(Uri.fromFile(picture), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(""));

        row(list, at, R.id.id_num).performLongClick();
        pick(0);
        // The image rename always produces ".jpg", so a.png typed as "holiday" becomes holiday.jpg
        // in the same folder.
        rename("holiday");
        File renamed = new File(picture.getParent(), "holiday.jpg");
        assertTrue(renamed.exists());
        assertFalse(picture.exists());
        // The renamed file replaces the old one at the same position in the adapter, and the cache
        // entry at that key is rewritten with the new path.
        assertEquals(renamed, fragment.adapter.files.get(at));
        assertEquals("重命名文件成功", ShadowToast.getTextOfLatestToast());
        assertEquals(pathJson(renamed), cached(fragment.requireContext(), String.valueOf(at)));

        row(list, at, R.id.item_image_delete).performClick();
        assertEquals("是否确认删除该文件", message());
        confirm();
        assertFalse(renamed.exists());
        // After the delete only b.jpg is left; it moves to position 0, its entry is rewritten
        // under "0", and key "1" no longer has a file, so the cache keeps one entry per row.
        assertEquals(1, list.getAdapter().getItemCount());
        File left = fragment.adapter.files.get(0);
        assertEquals(pathJson(left), cached(fragment.requireContext(), "0"));
        assertNull(cached(fragment.requireContext(), "1"));
    }

    /** Per list (host: activity class or fragment): its files, list, row and delete ids, the extension a rename gives ("": kept, null: no rename), its cache key suffix. */
    private static void checkList(Object host, int listId, int rowId, int deleteId, String renamedExt, String cacheSuffix,
                                  String... paths) throws Exception {
        // Works as follows: write the files, host the fragment, compare contents as sets (scan
        // order is not fixed), then open, inform, optionally rename, and delete row 0. A cache key
        // is "0" + cacheSuffix, e.g. "0music".
        List<File> expected = new ArrayList<>();
        for (String path : paths) {
            expected.add(put(path));
        }
        @SuppressWarnings("unchecked")
        Fragment fragment = host instanceof Fragment ? host((Fragment) host) : host((Class<? extends FragmentActivity>) host);
        String name = fragment.getClass().getSimpleName();
        RecyclerView list = shown(fragment, listId);
        assertEquals(name, new HashSet<>(expected), new HashSet<>(filesOf(list)));

        File first = filesOf(list).get(0);
        row(list, 0, rowId).performClick();
        assertOpened(first);

        row(list, 0, rowId).performLongClick();
        pick(1);
        assertTrue(name, message().contains(first.getName() + app.file.util.FileUtils.formatSize(first) + first.getAbsolutePath()));

        if (renamedExt != null) {
            row(list, 0, rowId).performLongClick();
            pick(0);
            rename("renamed");
            assertFalse(name, first.exists());
            // An empty renamedExt keeps the first file's extension (w1.docx becomes renamed.docx);
            // otherwise it is forced (m2.m4a with ".mp3" becomes renamed.mp3).
            String ext = renamedExt.isEmpty() ? first.getName().substring(first.getName().lastIndexOf('.')) : renamedExt;
            first = new File(first.getParent(), "renamed" + ext);
            assertTrue(name, first.exists());
            assertEquals(name, first, filesOf(list).get(0));
            assertEquals(name, pathJson(first), cached(fragment.requireContext(), "0" + cacheSuffix));
        }

        row(list, 0, deleteId).performClick();
        confirm();
        assertFalse(name, first.exists());
        // With three paths, left is 2: two rows remain, key "0"+suffix holds the new first row,
        // and key "2"+suffix must be gone.
        int left = paths.length - 1;
        assertEquals(name, left, list.getAdapter().getItemCount());
        assertEquals(name, pathJson(filesOf(list).get(0)), cached(fragment.requireContext(), "0" + cacheSuffix));
        assertNull(name, cached(fragment.requireContext(), left + cacheSuffix));
        // the last row moved up and still works on its own file
        File last = filesOf(list).get(left - 1);
        row(list, left - 1, rowId).performLongClick();
        pick(1);
        assertTrue(name, message().contains(last.getName() + app.file.util.FileUtils.formatSize(last) + last.getAbsolutePath()));
    }

    @SuppressWarnings("unchecked")
    private static List<File> filesOf(RecyclerView list) throws Exception {
        // The adapters share no common type, so reflection reads the public "files" field of
        // whatever adapter is set; getField throws if there is no such public field.
        return (List<File>) list.getAdapter().getClass().getField("files").get(list.getAdapter());
    }

    @Test
    public void everyOtherListFindsItsKindAndItsRowsOpenRenameAndDelete() throws Exception {
        // The picture and each list's leftover are of kinds the next lists pass over.
        put("DCIM/decoy.jpg");
        // Documents and videos pass null, so their rename step is skipped.
        checkList(Activity_Document.class, R.id.recyclerView, R.id.id_num, R.id.item_image_delete, null, "",
                "Documents/d1.pdf", "Download/d2.txt", "Documents/d3.pdf");
        checkList(Activity_Video.class, R.id.recyclerView, R.id.video_linear, R.id.file_video_delete, null, "video",
                "tencent/MicroMsg/v1.mp4", "Movies/v2.3gp", "Movies/v3.mp4");
        checkList(new MusicFragment(), R.id.recyclerView, R.id.music_linear, R.id.item_music_delete, ".mp3", "music",
                "Music/m1.mp3", "Music/m2.m4a", "Music/m3.mp3");
        checkList(new ZipFragment(), R.id.recyclerView, R.id.zip_linear, R.id.file_zip_delete, ".zip", "zip",
                "Download/z1.zip", "Download/z2.rar", "Download/z3.zip");
        checkList(new WordFragment(), R.id.recyclerView, R.id.word_linear, R.id.file_word_delete, "", "word",
                "Download/w1.docx", "Documents/w2.doc", "Documents/w3.docx");
        // The apk list's RecyclerView id is R.id.recyclerview in lower case, unlike the other
        // lists.
        checkList(new ApkFragment(), R.id.recyclerview, R.id.apk_linear, R.id.item_apk_delete, ".apk", "apk",
                "Download/a1.apk", "Download/a2.apk", "Download/a3.apk");
    }
}
