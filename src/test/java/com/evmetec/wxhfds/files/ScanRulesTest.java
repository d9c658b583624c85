/*
 * Checks ScanUtil and FileAdapter without any screen. The filters are called directly with names
 * in a temporary folder. Real scans walk small trees made there and report through a callback that
 * the test records. The adapter is driven through its selection methods and one bound cell. Scan
 * results are gathered in synchronized lists and awaited with TestSupport.idleUntil, and the main
 * looper is idled so nothing posted late is missed. The scan tests rely on cancel stopping further
 * reports, and on start beginning a fresh scan whose reports are the only ones recorded.
 */
package com.evmetec.wxhfds.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.evmetec.wxhfds.TestSupport;
import com.evmetec.wxhfds.adapter.FileAdapter;
import com.evmetec.wxhfds.utils.ScanUtil;
import com.zhaisoft.lib.wechat.VOModel.VOSDcardFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/** ScanUtil's filters, depth limit, cancel and restart; FileAdapter's selection and play icon. */
@RunWith(RobolectricTestRunner.class)
public class ScanRulesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Names are separated by spaces; each is checked with the temporary root as the directory, so
     * a name that exists there is tested as a real file or folder.
     */
    private void check(FilenameFilter filter, String accepted, String rejected) {
        for (String name : accepted.split(" ")) {
            assertTrue(name + " rejected", filter.accept(folder.getRoot(), name));
        }
        for (String name : rejected.split(" ")) {
            assertFalse(name + " accepted", filter.accept(folder.getRoot(), name));
        }
    }

    @Test
    public void eachFilterAcceptsItsExtensionsAndKeywordsOnly() throws Exception {
        // Makes folder a real directory, so each filter is tested on one.
        folder.newFolder("folder");
        // The filters live on the Kotlin companion, which Java reaches as ScanUtil.Companion.
        ScanUtil.Companion util = ScanUtil.Companion;
        // Videos need the sight keyword in any case plus a video extension; hidden names and
        // directories are refused.
        check(util.getVideoFilter(), "sight_1.mp4 a_SIGHT.AVI sight.wmv sight.flv", "clip.mp4 sight.jpg .sight.mp4 folder");
        // Audio, documents and the two Xxx picture filters keep directories, while sns and image
        // refuse them.
        check(util.getAudioFilter(), "a.mp3 b.AMR c.m4a folder", "d.wav e.mp4 .f.mp3");
        check(util.getDocumentFilter(), "a.txt b.pdf c.doc d.docx e.xls f.xlsx g.zip h.rar i.7z folder", "j.jpg k.apk");
        // snstblur is refused although it contains sns.
        check(util.getSnsFilter(), "sns_1.jpg SNS.png", "1.jpg sns.txt snstblur_1.jpg folder");
        check(util.getImageFilter(), "th_1.jpg image2.gif adld_img_1.bmp x_th_2.JPEG", "x.jpg th_1.txt folder");
        check(util.getImageFilterExcludingXxx(), "a.jpg b.jpeg c.png d.bmp e.gif folder", "f.txt g.mp4 .h.jpg");
        check(util.getImageDirectoriesFilterExcludingXxx(), "a.jpg b.jpeg c.png d.bmp e.gif folder", "f.txt g.mp4 .h.jpg");
        // Everything but .nomedia passes, with or without an extension.
        check(util.getAllDirectoriesFilter(), "folder a.bin b", ".nomedia");
        // the excluded keyword counts anywhere in the path
        assertFalse(util.getSnsFilter().accept(folder.newFolder("snstblur"), "sns_1.jpg"));
    }

    /** Names of what a voice scan of root reports until its end, or until it cancels itself at the first hit. */
    private static Set<String> scan(File root, long maxDepth, boolean cancelAtFirst) throws Exception {
        // Synchronized because the callback and the test may touch the list from different
        // threads.
        List<File> found = Collections.synchronizedList(new ArrayList<>());
        // An array so the anonymous callback can set it.
        boolean[] finished = {false};
        // A trailing slash on the root is accepted; the restart test passes none.
        ScanUtil scanner = new ScanUtil(root.getAbsolutePath() + "/");
        scanner.setFilter(ScanUtil.Companion.getAudioFilter());
        // -1 means no limit, and 1 keeps only the root's own files.
        scanner.setMaxDepth(maxDepth);
        scanner.setCallback(new ScanUtil.ScanCallback() {
            public void onStart() {
            }

            public void onFileFound(File file) {
                found.add(file);
                if (cancelAtFirst) {
                    // Cancels from inside the callback, on the first hit.
                    scanner.cancel();
                }
            }

            public void onFinished(long time) {
                finished[0] = true;
            }
        });
        scanner.start();
        if (cancelAtFirst) {
            TestSupport.idleUntil(() -> !found.isEmpty());
            Thread.sleep(100); // a scanner that went on would report more in the meantime
            // Delivers anything the scanner posted to the main looper before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            // A cancelled scan never reports its end.
            assertFalse(finished[0]);
        } else {
            TestSupport.idleUntil(() -> finished[0]);
        }
        Set<String> names = new TreeSet<>();
        for (File file : found) {
            names.add(file.getName());
        }
        return names;
    }

    @Test
    public void theDepthLimitStopsDescendingAndCancelStopsReporting() throws Exception {
        File root = folder.getRoot();
        folder.newFile("a.mp3");
        // The tree holds a.mp3 at the root, b.mp3 in d1 and c.mp3 in d1/d2.
        new File(folder.newFolder("d1", "d2"), "c.mp3").createNewFile();
        new File(root, "d1/b.mp3").createNewFile();
        // Depth counts the root as 1: no limit finds all three, 2 stops before d2, and 1 keeps the
        // root only.
        assertEquals(Set.of("a.mp3", "b.mp3", "c.mp3"), scan(root, -1, false));
        assertEquals(Set.of("a.mp3", "b.mp3"), scan(root, 2, false));
        assertEquals(Set.of("a.mp3"), scan(root, 1, false));

        File flat = folder.newFolder("flat");
        for (int i = 0; i < 5; i++) {
            new File(flat, i + ".mp3").createNewFile();
        }
        // Five hits are there, but cancelling at the first leaves exactly one.
        assertEquals(1, scan(flat, -1, true).size());
    }

    @Test
    public void aMissingRootCanBeScannedOnceMadeAndARestartReportsOnlyItsOwnScan() throws Exception {
        // later doesn't exist yet.
        File root = new File(folder.getRoot(), "later");
        // The first scan's hit must arrive on a thread other than the test's, since it blocks on
        // restarted until the test counts down.
        List<String> found = Collections.synchronizedList(new ArrayList<>());
        int[] finished = {0};
        AtomicBoolean hold = new AtomicBoolean(false);
        CountDownLatch restarted = new CountDownLatch(1);
        ScanUtil scanner = new ScanUtil(root.getAbsolutePath());
        scanner.setFilter(ScanUtil.Companion.getAudioFilter());
        scanner.setCallback(new ScanUtil.ScanCallback() {
            public void onStart() {
            }

            public void onFileFound(File file) {
                if (hold.compareAndSet(true, false)) { // the first scan's first hit waits for the restart
                    try {
                        restarted.await();
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                    return;
                }
                found.add(file.getName());
            }

            public void onFinished(long time) {
                finished[0]++;
            }
        });
        scanner.start();
        // With no root, the scan reports its end before start returns, with no idling.
        assertEquals(1, finished[0]);

        // Six voices, one of them in sub, so the second scan also descends.
        for (String name : new String[]{"a", "b", "c", "d", "e", "sub/f"}) {
            File file = new File(root, name + ".mp3");
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        hold.set(true);
        // The first scan's first hit now blocks inside the callback and holds that scan mid-walk.
        scanner.start();
        // hold turns false when that hit is taken, so the first scan is known to be stuck.
        TestSupport.idleUntil(() -> !hold.get());
        // Cancelled while stuck, then restarted; countDown frees the old callback only after the
        // new scan has begun.
        scanner.cancel();
        scanner.start();
        restarted.countDown();
        TestSupport.idleUntil(() -> finished[0] > 1);
        Thread.sleep(100); // a task left from the first scan would report more in the meantime
        shadowOf(Looper.getMainLooper()).idle();
        // Only the second scan finishes, because the cancelled one reports no end.
        assertEquals(2, finished[0]);
        // The blocked hit is dropped by the callback, so the six names can only come from the
        // second scan; the size of 6 rules out any repeat from the first.
        assertEquals(List.of("a.mp3", "b.mp3", "c.mp3", "d.mp3", "e.mp3", "f.mp3"), new ArrayList<>(new TreeSet<>(found)));
        assertEquals(6, found.size());
    }

    @Test
    public void fileAdapterSelectionTogglesIsSetByPositionAndClears() {
        // Three references to one object; selection works by position, so the entries' contents
        // don't matter.
        List<VOSDcardFile> files = new ArrayList<>(Collections.nCopies(3, new VOSDcardFile()));
        List<Integer> counts = new ArrayList<>();
        FileAdapter adapter = new FileAdapter(RuntimeEnvironment.getApplication(), files, new FileAdapter.FileSelectListener() {
            public void onItemClick(int position) {
            }

            public void onItemLongClick(int position) {
            }

            public void onSelectionChanged(int count) {
                counts.add(count);
            }
        }, false);
        // Each toggle reports the new count: 1, then 0.
        adapter.toggleSelection(1);
        adapter.toggleSelection(1);
        assertEquals(List.of(), adapter.selected);
        adapter.setSelected(0, true); // the drag-select setter keeps a position once
        adapter.setSelected(0, true);
        adapter.setSelected(2, true);
        // selected keeps positions in the order they were set.
        assertEquals(List.of(0, 2), adapter.selected);
        adapter.setSelected(0, false);
        assertEquals(List.of(2), adapter.selected);
        // Every position is selectable here.
        assertTrue(adapter.isIndexSelectable(1));
        adapter.clearSelection();
        adapter.clearSelection(); // nothing selected: no call
        assertEquals(List.of(), adapter.selected);
        // One count per change call: toggles give 1 and 0, the setSelected calls give 1, 1, 2 and
        // 1, the first clear gives 0, and the second clear gives none.
        assertEquals(List.of(1, 0, 1, 1, 2, 1, 0), counts);
    }

    private static VOSDcardFile entry(String name) {
        VOSDcardFile file = new VOSDcardFile();
        file.fileName = name;
        // ext is everything after the first dot, so v.mp4 gives mp4.
        file.ext = name.substring(name.indexOf('.') + 1);
        file.path = "/sdcard/" + name;
        return file;
    }

    @Test
    public void fileAdapterShowsThePlayIconOnVideoCellsOnly() {
        FileAdapter adapter = new FileAdapter(RuntimeEnvironment.getApplication(), List.of(entry("v.mp4"), entry("p.jpg")), null, false);
        // A plain FrameLayout parent and view type 0 are enough to inflate a cell; a null listener
        // is enough for binding alone.
        FileAdapter.FileViewHolder cell = (FileAdapter.FileViewHolder) adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(cell, 0);
        assertEquals(View.VISIBLE, cell.playIcon.getVisibility());
        adapter.onBindViewHolder(cell, 1); // the same cell, reused
        // Rebinding hides the icon again, so a reused video cell doesn't keep it.
        assertEquals(View.INVISIBLE, cell.playIcon.getVisibility());
    }
}
