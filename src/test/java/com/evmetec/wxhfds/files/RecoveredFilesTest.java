/*
 * Drives the file-list screens under Robolectric the way a user reaches them. Each test puts files
 * under external storage and opens Activity_GoodLoading with a kind id, which starts
 * ActivityFile2. It waits for the scan dialog to close, then clicks, long-presses or checks cells
 * and buttons. It asserts on toasts, started intents and the files left on disk. A backend runs
 * for each test, and tests that buy VIP on it see restore, delete and opening act instead of
 * leading to Activity_GoodLoading. Started intents come from the application's shared queue, so
 * each test must take them in the order the screens start them.
 */
package com.evmetec.wxhfds.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.TestSupport;
import com.evmetec.wxhfds.ui.ActivityFile2;
import com.evmetec.wxhfds.ui.ActivityFileRestore2;
import com.evmetec.wxhfds.ui.Activity_GoodLoading;
import com.evmetec.wxhfds.ui.Activity_ImageView;
import com.evmetec.wxhfds.ui.Activity_Main;
import com.evmetec.wxhfds.ui.fragment.Activity_Video;
import com.zhaisoft.lib.wechat.VOModel.VOSDcardFile;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import backend.BackendServer;

/**
 * The file screens as the home screen reaches them: Activity_GoodLoading with ids 3 to 10 opens ActivityFile2,
 * whose "已恢复" link opens ActivityFileRestore2 and whose long press opens the viewer, player, voice dialog or
 * document. Files are put under the device storage the screens scan.
 */
@RunWith(RobolectricTestRunner.class)
public class RecoveredFilesTest {
    /**
     * Granted in setUp and denied again by the permission test, so every screen here asks for this
     * one permission.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own backend, which TestSupport.buyVip takes; tearDown stops it again.
        server = TestSupport.startBackend();
        // Granted up front so ActivityFile2 scans at once instead of asking first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend(server);
        // Wipes everything the test put and everything the screens copied, such as wechathelper,
        // so no file leaks into the next test's scan.
        FileUtils.deleteQuietly(Environment.getExternalStorageDirectory());
    }

    private static File file(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    private static File put(String path) throws Exception {
        // The content is the path itself; commons-io creates missing parent folders, so deep paths
        // need no mkdirs.
        FileUtils.writeStringToFile(file(path), path, StandardCharsets.UTF_8);
        return file(path);
    }

    /** ActivityFile2 as Activity_GoodLoading opens it for the id. */
    private static ActivityFile2 start(int id) {
        // setup runs the whole create, start and resume cycle, during which Activity_GoodLoading
        // starts ActivityFile2 for these ids; next then takes that queued intent.
        Robolectric.buildActivity(Activity_GoodLoading.class, new Intent().putExtra("id", id)).setup();
        return next(ActivityFile2.class);
    }

    /** The same, once its scan dialog closed. */
    private static ActivityFile2 open(int id) {
        ActivityFile2 screen = start(id);
        // The dialog closing marks the end of the scan; tests that need every file listed still
        // wait on the list size as well.
        TestSupport.idleUntil(() -> !screen.getDialog().isShowing());
        return screen;
    }

    /** The intent of the screen started last, which must be the given one. */
    private static Intent started(Class<? extends Activity> screen) {
        // getNextStartedActivity removes the intent from the application's queue, so each start
        // can be taken once; if nothing was started it returns null and the next line fails.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T next(Class<T> screen) {
        // Built from the very intent that was started, so the screen gets the extras the app sent.
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }

    /** Names of the listed files. */
    private static Set<String> files(List<VOSDcardFile> list) {
        // A sorted set drops order and duplicates, so scan order doesn't matter when compared with
        // Set.of.
        Set<String> names = new TreeSet<>();
        for (VOSDcardFile f : list) {
            names.add(f.title);
        }
        return names;
    }

    /** The grid cell listing the named file, after a layout pass. */
    private static View cell(Activity screen, List<VOSDcardFile> list, String name) {
        int position = 0;
        // Linear search by title; a name that is not listed runs past the end and throws.
        while (!list.get(position).title.equals(name)) {
            position++;
        }
        RecyclerView grid = screen.findViewById(R.id.id_recyclerview);
        // An exact 1080 by 20000 pixel measure lays out every row of these short lists;
        // findViewHolderForAdapterPosition returns null for any row left unlaid.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 20000);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view) {
        // CheckBox extends TextView, so this also reads the select-all label.
        return ((TextView) view).getText().toString();
    }

    @Test
    public void wechatPicturesAreScannedSelectedAndRestoredForAVip() throws Exception {
        TestSupport.buyVip(server);
        // snstblur_3.jpg is refused by the sns filter and notes.txt matches no picture filter, so
        // three of the five files are expected.
        put("Android/data/com.tencent.mm/MicroMsg/sns_1.jpg");
        put("Android/data/com.tencent.mm/MicroMsg/snstblur_3.jpg");
        put("tencent/MicroMsg/image2/th_2.png");
        put("tencent/MicroMsg/image2/th_4.png");
        put("tencent/MicroMsg/notes.txt");
        ActivityFile2 screen = open(5);
        // The list can still fill after the dialog closes, so its size is awaited before reading
        // it.
        TestSupport.idleUntil(() -> screen.getFileList().size() == 3);
        assertEquals(Set.of("sns_1.jpg", "th_2.png", "th_4.png"), files(screen.getFileList()));
        assertEquals("已扫描到3张图片", text(screen.getDialog().findViewById(R.id.tv_scanNum)));

        // On this screen a single click selects a cell rather than opening it.
        cell(screen, screen.getFileList(), "th_2.png").performClick();
        CheckBox all = screen.findViewById(R.id.checkbox);
        assertEquals("全选\n已选择1张", text(all));
        // Checking select-all takes every listed file, and both the label and the toolbar in
        // cab_stub follow the count from 1 to 3.
        all.setChecked(true);
        assertEquals("全选\n已选择3张", text(all));
        Toolbar cab = (Toolbar) ((ViewGroup) screen.findViewById(R.id.cab_stub)).getChildAt(0);
        assertEquals("已选择 3 项", cab.getTitle().toString());

        assertTrue(file("tencent/MicroMsg/image2/th_4.png").delete()); // its copy fails, the others go on
        screen.findViewById(R.id.button_restore).performClick();
        // peek leaves the intent queued, so started below can still take it after the toast and
        // file checks.
        TestSupport.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("恢复失败：")); // and says so
        // Restored pictures go under wechathelper/图片 with their own names.
        assertTrue(file("wechathelper/图片/sns_1.jpg").isFile());
        assertTrue(file("wechathelper/图片/th_2.png").isFile());
        // The restored list is opened for the same id and for the folder the copies went to.
        Intent restored = started(ActivityFileRestore2.class);
        assertEquals(5, restored.getIntExtra("id", 0));
        assertEquals("图片", restored.getStringExtra("dir"));
        // A finished restore clears the selection.
        assertEquals(0, screen.getMAdapter().selected.size());
    }

    @Test
    public void eachKindScansItsOwnPlaceWithItsOwnFilterAndNoHitShowsTheEmptyView() throws Exception {
        // Decoys as well as hits: a hidden .thumb.jpg, a clip.mp4 without the sight keyword, and
        // an x.xyz that no filter takes.
        put("DCIM/Camera/a.jpg");
        put("DCIM/.thumb.jpg");
        put("Movies/clip.mp4");
        put("Music/voice.amr");
        put("Music/song.m4a");
        put("Android/data/com.tencent.mm/Download/doc.pdf");
        put("Android/data/com.tencent.mm/Download/x.xyz");
        // With only clip.mp4 as a video, kind 3 finds nothing and shows ll_file_nodata.
        ActivityFile2 none = open(3);
        assertEquals(0, none.getFileList().size());
        assertEquals(View.VISIBLE, none.findViewById(R.id.ll_file_nodata).getVisibility());

        // sight_v.mp4 carries the keyword, so kind 3 now has a hit.
        put("Movies/sight_v.mp4");
        // Each row gives the id, the screen title, the suffix of the scan count and the names
        // expected; the three picture kinds all find only a.jpg because .thumb.jpg is hidden.
        Object[][] kinds = {
                {3, "微信视频", "个视频", Set.of("sight_v.mp4")},
                {4, "微信语音", "个语音", Set.of("voice.amr", "song.m4a")},
                {6, "微信文档", "个文档", Set.of("doc.pdf")},
                {8, "手机图片", "张手机图片", Set.of("a.jpg")},
                {9, "QQ图片", "张QQ图片", Set.of("a.jpg")},
                {10, "相册图片", "张相册图片", Set.of("a.jpg")},
        };
        for (Object[] kind : kinds) {
            ActivityFile2 screen = open((Integer) kind[0]);
            assertEquals(kind[1], text(screen.findViewById(R.id.title)));
            assertEquals(kind[3], files(screen.getFileList()));
            // The closed dialog still holds its count text; only the digits vary, so the pattern
            // checks the wording around them.
            assertTrue(text(screen.getDialog().findViewById(R.id.tv_scanNum)).matches("已扫描到\\d+" + kind[2]));
            assertEquals(View.GONE, screen.findViewById(R.id.ll_file_nodata).getVisibility());
        }
    }

    @Test
    public void withoutTheStoragePermissionTheScreenToastsAndCloses() {
        // Overrides the grant from setUp for this test only.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        ActivityFile2 forGood = start(5);
        // ActivityFile2 asks for the permission itself; Robolectric shows no system dialog, so the
        // test answers the recorded request with a denial.
        ShadowActivity.PermissionsRequest request = shadowOf(forGood).getLastRequestedPermission();
        assertEquals(STORAGE, request.requestedPermissions[0]);
        forGood.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("此功能需要申请存储权限，请手动打开应用程序权限！", ShadowToast.getTextOfLatestToast());
        // A denial with no rationale due sends the user to the app's details settings and closes
        // the screen.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(forGood).getNextStartedActivity().getAction());
        assertTrue(forGood.isFinishing());
        // Drains the intents still queued, so the next start(5) takes Activity_GoodLoading's start
        // and the assertNull below sees only the second screen's starts.
        while (shadowOf(forGood).getNextStartedActivity() != null) {
            // the system's permission screen, asked for above
        }

        // denied before but not for good: the reason is shown first, and giving up there closes the screen
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        // With a rationale due, ActivityFile2 shows an AlertDialog before asking.
        ActivityFile2 once = start(5);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work the negative button posted, so the toast and the finish have happened.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("此功能需要申请存储权限", ShadowToast.getTextOfLatestToast());
        // Giving up at the rationale starts no settings screen.
        assertNull(shadowOf(once).getNextStartedActivity());
        assertTrue(once.isFinishing());
    }

    @Test
    public void forANonVipRestoreDeleteOpeningAndTheWatermarkAreGated() throws Exception {
        // No VIP is bought here, so every gated action below leads to Activity_GoodLoading instead
        // of acting.
        TestSupport.refreshUserInfo();
        put("Movies/sight_v.mp4");
        put("DCIM/a.jpg");
        ActivityFile2 videos = open(3);
        View video = cell(videos, videos.getFileList(), "sight_v.mp4");
        // A non-VIP can still select; only the actions on the selection are gated.
        video.performClick();
        videos.findViewById(R.id.button_restore).performClick();
        started(Activity_GoodLoading.class);
        videos.findViewById(R.id.button_delete).performClick();
        started(Activity_GoodLoading.class);
        // Even opening a video by long press is gated.
        video.performLongClick();
        started(Activity_GoodLoading.class);

        videos.findViewById(R.id.title_right).performClick();
        // The restored list itself opens without a gate.
        ActivityFileRestore2 restored = next(ActivityFileRestore2.class);
        TestSupport.idleUntil(() -> restored.getFileList().size() == 1);
        // On the restored screen a cell click, restore and delete are each gated the same way.
        for (View view : new View[]{cell(restored, restored.getFileList(), "sight_v.mp4"),
                restored.findViewById(R.id.button_restore), restored.findViewById(R.id.button_delete)}) {
            view.performClick();
            started(Activity_GoodLoading.class);
        }

        ActivityFile2 album = open(10);
        cell(album, album.getFileList(), "a.jpg").performLongClick();
        // Unlike a video, an album picture opens in the viewer for a non-VIP.
        Activity_ImageView viewer = next(Activity_ImageView.class);
        TestSupport.idleUntil(() -> viewer.textTime.getText().length() > 0);
        // For a non-VIP the viewer shows textImage and llText over the picture, and both its
        // buttons are gated.
        assertEquals(View.VISIBLE, viewer.textImage.getVisibility());
        assertEquals(View.VISIBLE, viewer.llText.getVisibility());
        for (View button : new View[]{viewer.btnLeft, viewer.btnRight}) {
            button.performClick();
            started(Activity_GoodLoading.class);
        }
        // The gated actions copied, moved and deleted nothing.
        assertTrue(file("Movies/sight_v.mp4").isFile());
        assertTrue(file("DCIM/a.jpg").isFile());
        assertFalse(file("wechathelper").exists());
    }

    @Test
    public void aNewUserWhoseInfoNeverCameIsNotVip() throws Exception {
        TestSupport.stopBackend(server); // the first start without network: the user info is never saved
        put("Movies/sight_v.mp4");
        TestSupport.registerStorage();
        // Launched as the launcher would launch it, so the home screen's first start runs with no
        // backend reachable.
        Activity_Main home = Robolectric.buildActivity(Activity_Main.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // bt_video goes through Activity_GoodLoading to ActivityFile2, the same path open(3)
        // takes.
        home.findViewById(R.id.bt_video).performClick();
        next(Activity_GoodLoading.class);
        ActivityFile2 videos = next(ActivityFile2.class);
        TestSupport.idleUntil(() -> !videos.getDialog().isShowing());
        cell(videos, videos.getFileList(), "sight_v.mp4").performClick();
        videos.findViewById(R.id.button_restore).performClick();
        // With no user info saved, restore is gated as for a non-VIP and nothing is copied.
        started(Activity_GoodLoading.class);
        assertFalse(file("wechathelper").exists());
    }

    @Test
    public void vipDeleteRemovesTheSelectionEvenWhenOneFileIsGoneAndRefusesAnEmptyOne() throws Exception {
        TestSupport.buyVip(server);
        put("DCIM/a.jpg");
        put("DCIM/b.jpg");
        put("DCIM/c.jpg");
        ActivityFile2 screen = open(10);
        assertEquals(3, screen.getFileList().size());
        // With nothing selected, delete and restore both refuse with the same toast; the reset
        // stops the second check from passing on the first toast.
        for (int id : new int[]{R.id.button_delete, R.id.button_restore}) {
            ShadowToast.reset();
            screen.findViewById(id).performClick();
            assertEquals("请先选择图片后进行操作！", ShadowToast.getTextOfLatestToast());
        }

        ((CheckBox) screen.findViewById(R.id.checkbox)).setChecked(true);
        // c.jpg is removed behind the screen's back, so its delete fails while a.jpg and b.jpg
        // still go.
        assertTrue(file("DCIM/c.jpg").delete());
        screen.findViewById(R.id.button_delete).performClick();
        // The success toast is awaited as the sign the delete has run, even with one file missing.
        TestSupport.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(file("DCIM/a.jpg").exists());
        assertFalse(file("DCIM/b.jpg").exists());
        // All three entries leave the list, c.jpg included, and the empty view shows.
        assertEquals(0, screen.getFileList().size());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_file_nodata).getVisibility());
        assertEquals(0, screen.getMAdapter().selected.size());
    }

    @Test
    public void titlesHideRestoreAndTheRestoredLinkOrTheViewersBottomBar() throws Exception {
        // Kind 7 needs no VIP and no files: only its title and layout are checked.
        ActivityFile2 wipe = open(7);
        assertEquals("彻底删除图片", text(wipe.findViewById(R.id.title)));
        // This kind has no restore: the button is GONE, the link INVISIBLE, and blank is shown.
        assertEquals(View.GONE, wipe.findViewById(R.id.button_restore).getVisibility());
        assertEquals(View.INVISIBLE, wipe.findViewById(R.id.title_right).getVisibility());
        assertEquals(View.VISIBLE, wipe.findViewById(R.id.blank).getVisibility());
        ActivityFile2 pictures = open(5);
        assertEquals(View.VISIBLE, pictures.findViewById(R.id.button_restore).getVisibility());
        assertEquals("已恢复", text(pictures.findViewById(R.id.title_right)));

        // as Activity_FileRestore opens a restored picture
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_ImageView.class)
                .putExtra("pathIndex", put("wechathelper/图片/a.jpg").getAbsolutePath())
                .putExtra("dir", "").putExtra("id", 5).putExtra("title", "恢复图片详情");
        // Opened with the title 恢复图片详情, the viewer hides ll_bottom.
        Activity_ImageView viewer = Robolectric.buildActivity(Activity_ImageView.class, intent).setup().get();
        assertEquals(View.GONE, viewer.ll_bottom.getVisibility());
    }

    @Test
    public void restoredVideosAreListedOpenedRestoredAndDeletedByAVip() throws Exception {
        TestSupport.buyVip(server);
        // Restored videos keep the sight keyword, so kind 3 lists them from wechathelper/视频 too.
        put("wechathelper/视频/sight_1.mp4");
        put("wechathelper/视频/sight_2.mp4");
        put("wechathelper/视频/sight_3.mp4");
        ActivityFile2 videos = open(3);
        // For a VIP a long press opens Activity_Video with the file's absolute path.
        cell(videos, videos.getFileList(), "sight_1.mp4").performLongClick();
        Intent player = started(Activity_Video.class);
        assertEquals("视频详情", player.getStringExtra("title"));
        assertEquals(file("wechathelper/视频/sight_1.mp4").getAbsolutePath(), player.getStringExtra("pathIndex"));

        videos.findViewById(R.id.title_right).performClick();
        ActivityFileRestore2 screen = next(ActivityFileRestore2.class);
        // The restored screen loads after it starts, so its size is awaited.
        TestSupport.idleUntil(() -> screen.getFileList().size() == 3);
        assertEquals(Set.of("sight_1.mp4", "sight_2.mp4", "sight_3.mp4"), files(screen.getFileList()));
        assertEquals("视频", text(screen.findViewById(R.id.title)));
        assertEquals("视频储存在/手机存储/Wechathelper/视频", text(screen.findViewById(R.id.tips_top)));

        // Here a single click plays the video rather than selecting it; selection goes through the
        // select-all box.
        cell(screen, screen.getFileList(), "sight_2.mp4").performClick();
        player = started(Activity_Video.class);
        assertEquals(file("wechathelper/视频/sight_2.mp4").getAbsolutePath(), player.getStringExtra("pathIndex"));

        screen.findViewById(R.id.button_restore).performClick();
        assertEquals("请先选择图片后进行操作！", ShadowToast.getTextOfLatestToast());
        // This screen's select-all label is the bare count.
        CheckBox all = screen.getSelectAllCheckBox();
        all.setChecked(true);
        assertEquals("3", text(all));
        assertTrue(file("wechathelper/视频/sight_3.mp4").delete()); // fails in both tasks, the others go on
        screen.findViewById(R.id.button_restore).performClick();
        // String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
        // throwing on a null text.
        TestSupport.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("恢复失败："));
        // The copies land under wechathelper/图片, as these checks pin down.
        assertTrue(file("wechathelper/图片/sight_1.mp4").isFile());
        assertTrue(file("wechathelper/图片/sight_2.mp4").isFile());
        // The restore clears the selection, though the box stays checked.
        assertEquals(0, screen.getAdapter().selected.size());

        // Checking an already checked box changes nothing and fires no listener, so it is
        // unchecked first to select all again.
        all.setChecked(false);
        all.setChecked(true);
        screen.findViewById(R.id.button_delete).performClick();
        // The delete ends with the success toast although sight_3.mp4 was already gone.
        TestSupport.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(file("wechathelper/视频/sight_1.mp4").exists());
        assertFalse(file("wechathelper/视频/sight_2.mp4").exists());
        assertEquals(0, screen.getFileList().size());
        // items_list_area stays visible with the list empty.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.items_list_area).getVisibility());
    }

    @Test
    public void theViewerShowsThePictureTimeRestoresAndDeletesForAVipAndTheListScansAgain() throws Exception {
        TestSupport.buyVip(server);
        File picture = put("DCIM/a.jpg");
        put("DCIM/b.jpg");
        // A fixed time in milliseconds that the viewer must show formatted.
        long time = 1_600_000_000_000L;
        assertTrue(picture.setLastModified(time));
        ActivityFile2 album = open(10);
        cell(album, album.getFileList(), "a.jpg").performLongClick();
        Intent intent = started(Activity_ImageView.class);
        // The viewer gets the screen title as dir, and that names the restore folder used below.
        assertEquals("相册图片", intent.getStringExtra("dir"));
        Activity_ImageView screen = Robolectric.buildActivity(Activity_ImageView.class, intent).setup().get();
        TestSupport.idleUntil(() -> screen.textTime.getText().length() > 0);
        assertEquals("图片详情", text(screen.findViewById(R.id.title)));
        // Formatted here with the same pattern in the default time zone, so the check holds
        // wherever it runs.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)), text(screen.textTime));
        // For a VIP the overlays are hidden and the bottom bar shows.
        assertEquals(View.GONE, screen.textImage.getVisibility());
        assertEquals(View.GONE, screen.llText.getVisibility());
        assertEquals(View.VISIBLE, screen.ll_bottom.getVisibility());

        // btnLeft restores into wechathelper/相册图片, named after dir.
        screen.btnLeft.performClick();
        TestSupport.idleUntil(() -> "恢复成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(file("wechathelper/相册图片/a.jpg").isFile());
        // btnRight deletes the picture and finishes the viewer with a result.
        screen.btnRight.performClick();
        TestSupport.idleUntil(screen::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(picture.exists());
        // Robolectric delivers no result by itself; receiveResult finds the request by the intent
        // that was started and hands the viewer's result code to the album, which then scans
        // again.
        shadowOf(album).receiveResult(intent, shadowOf(screen).getResultCode(), null);
        TestSupport.idleUntil(() -> album.getFileList().size() == 1);
        assertEquals(Set.of("b.jpg"), files(album.getFileList()));
    }

    @Test
    public void nestedVoicesAreListedAnMp3PlaysUntilItsEndAndAnAmrIsShownAsDamaged() throws Exception {
        TestSupport.buyVip(server);
        // The voices sit one and two folders below Music, so the scan must descend.
        File mp3 = put("Music/a/a.mp3");
        put("Music/b/c/b.amr");
        // Gives the shadow player a 500 ms duration with no preparation delay for the mp3; b.amr
        // gets no entry.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(500, 0));
        ActivityFile2 voices = open(4);
        assertEquals(Set.of("a.mp3", "b.amr"), files(voices.getFileList()));
        assertEquals("已扫描到2个语音", text(voices.getDialog().findViewById(R.id.tv_scanNum)));
        cell(voices, voices.getFileList(), "a.mp3").performLongClick();
        Dialog player = ShadowDialog.getLatestDialog();
        assertTrue(player.isShowing());
        // 600 ms runs past the 500 ms end, so completion fires and brings the toast and the closed
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("播放结束", ShadowToast.getTextOfLatestToast());
        assertFalse(player.isShowing());

        // as on a device, a player that never started may not be paused
        ShadowMediaPlayer.setCreateListener((created, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        // b.amr has no media info, so its player never starts; with ASSERT set, any call in an
        // invalid state on the way to the damaged toast would fail the test.
        cell(voices, voices.getFileList(), "b.amr").performLongClick();
        assertEquals("文件损坏", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idle(); // the dismiss listener releases the player
    }

    @Test
    public void documentsOpenInAViewIntentOfTheirType() throws Exception {
        TestSupport.buyVip(server);
        // Each row gives the file name and the MIME type its view intent must carry.
        String[][] documents = {
                {"a.pdf", "application/pdf"},
                {"b.docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
        };
        for (String[] document : documents) {
            put("Android/data/com.tencent.mm/Download/" + document[0]);
        }
        ActivityFile2 screen = open(6);
        for (String[] document : documents) {
            cell(screen, screen.getFileList(), document[0]).performLongClick();
            // The intent has an action and a type but no component, so it is read directly instead
            // of through started.
            Intent view = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(document[1], view.getType());
            // The data URI's path must name the listed file itself.
            assertEquals(file("Android/data/com.tencent.mm/Download/" + document[0]), new File(view.getData().getPath()));
        }
    }
}
