/*
 * Tests Activity_File and Activity_FileRestore by building them straight from intents instead of
 * through Activity_GoodLoading. Files are put under external storage and the screen is built, then
 * the test waits until loading is done. The tests read the screen's public fields, such as files,
 * adapter, titleView and selectAllBox, and click its buttons. put, cell and started come from
 * Lists by static import. A backend runs for each test, and VIP is bought on it where restore,
 * delete and playback must act instead of leading to Activity_GoodLoading.
 */
package com.evmetec.wxhfds.lists;

import static com.evmetec.wxhfds.lists.Lists.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;

import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.TestSupport;
import com.evmetec.wxhfds.ui.*;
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

import java.io.File;
import java.util.*;

import backend.BackendServer;

/** The other version's file screens: Activity_File (started with id and title) and Activity_FileRestore (id and dir). */
@RunWith(RobolectricTestRunner.class)
public class ActivityFileTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend(server);
        // Deletes the storage tree so files, including copies under wechathelper, don't carry into
        // the next test.
        FileUtils.deleteQuietly(Environment.getExternalStorageDirectory());
    }

    private static Activity_File openFiles(int id, String title) {
        Intent intent = new Intent().putExtra("id", id).putExtra("title", title);
        Activity_File screen = Robolectric.buildActivity(Activity_File.class, intent).setup().get();
        // loadingImage turning INVISIBLE marks the end of loading.
        TestSupport.idleUntil(() -> screen.loadingImage.getVisibility() == View.INVISIBLE);
        return screen;
    }

    /** Opened as Activity_File's "已恢复" opens it. */
    private static Activity_FileRestore openRestored(int id, String dir) {
        Intent intent = new Intent().putExtra("id", id).putExtra("dir", dir);
        Activity_FileRestore screen = Robolectric.buildActivity(Activity_FileRestore.class, intent).setup().get();
        // The adapter is only set once loading is done, so its presence is the signal.
        TestSupport.idleUntil(() -> screen.adapter != null);
        return screen;
    }

    private static Set<String> names(List<VOSDcardFile> files) {
        Set<String> names = new TreeSet<>();
        for (VOSDcardFile file : files) {
            // These screens' entries are named by fileName, not title.
            names.add(file.fileName);
        }
        return names;
    }

    private static File restored(String dir, String name) {
        return new File(Environment.getExternalStorageDirectory(), "wechathelper/" + dir + "/" + name);
    }

    @Test
    public void wechatPicturesAreListedSelectedRestoredAndDeletedForAVip() throws Exception {
        TestSupport.buyVip(server);
        // A cached picture without an extension four folders below MicroMsg and a saved one under
        // Pictures/WeiXin both count; own.jpg and clip.mp4 don't.
        File cached = put("Android/data/com.tencent.mm/MicroMsg/a1b2/image2/ab/cd/th_0001");
        File saved = put("Pictures/WeiXin/mmexport1.jpg");
        put("DCIM/Camera/own.jpg");
        put("tencent/MicroMsg/a1b2/video/clip.mp4");
        Activity_File screen = openFiles(5, "微信图片");
        assertEquals("微信图片", screen.titleView.getText().toString());
        assertEquals("长按图片可查看大图", screen.countView.getText().toString());
        assertEquals(Set.of("th_0001", "mmexport1.jpg"), names(screen.files));

        // List order isn't fixed, so th_0001's position is looked up.
        int at = screen.files.get(0).fileName.equals("th_0001") ? 0 : 1;
        cell(screen.recyclerView, at).performClick();
        assertEquals("全选\n已选择1张", screen.selectAllBox.getText().toString());
        screen.findViewById(R.id.btn_copy).performClick();
        // The copy runs later, so the wait covers both the copy and the clearing of the selection.
        TestSupport.idleUntil(() -> restored("图片", "th_0001").exists() && screen.adapter.selected.isEmpty());
        // Only the selected picture was copied.
        assertFalse(restored("图片", "mmexport1.jpg").exists());

        screen.selectAllBox.setChecked(true);
        // Select-all counts both entries in selectedCount.
        assertEquals(2, screen.selectedCount);
        screen.findViewById(R.id.btn_delete).performClick();
        // Delete removes the originals themselves: cached and saved are gone.
        TestSupport.idleUntil(() -> screen.files.isEmpty() && screen.adapter.selected.isEmpty());
        assertFalse(cached.exists());
        assertFalse(saved.exists());

        // right_tv opens the restored list for this id and the 图片 folder.
        screen.findViewById(R.id.right_tv).performClick();
        Intent restoredList = started(Activity_FileRestore.class);
        assertEquals(5, restoredList.getIntExtra("id", 0));
        assertEquals("图片", restoredList.getStringExtra("dir"));
    }

    @Test
    public void eachKindListsItsOwnFoldersWithItsHint() throws Exception {
        put("tencent/MicroMsg/a1b2/video/clip.mp4");
        put("Android/data/com.tencent.mm/MicroMsg/a1b2/voice2/ab/msg_1.amr");
        put("Download/WeiXin/report.pdf");
        put("Android/data/com.tencent.mm/MicroMsg/a1b2/image2/ab/cd/th_0001");
        put("DCIM/Camera/own.jpg");
        put("Movies/own.mp4");
        put("Music/own.mp3");
        put("Documents/own.pdf");
        put("tencent/MobileQQ/chatpic/chatimg/0a/Cache_1");
        put("Tencent/QQ_Images/qq.png");
        // Each row gives the id, the hint shown in countView and the names expected; the Movies,
        // Music and Documents files are listed by none of these kinds.
        String[][] kinds = {
                {"3", "长按视频可播放", "clip.mp4"},
                {"4", "长按语音可播放", "msg_1.amr"},
                {"6", "长按文档可使用文件浏览器打开", "report.pdf"},
                {"7", "长按图片可查看大图", "own.jpg", "qq.png"},
                {"9", "长按图片可查看大图", "Cache_1", "qq.png"},
        };
        for (String[] kind : kinds) {
            Activity_File screen = openFiles(Integer.parseInt(kind[0]), "");
            // The id is the failure message, naming the row that broke.
            assertEquals(kind[0], kind[1], screen.countView.getText().toString());
            assertEquals(kind[0], new TreeSet<>(List.of(kind).subList(2, kind.length)), names(screen.files));
        }
    }

    @Test
    public void gatesAndLongPressFollowTheUserAndTheFileType() throws Exception {
        // No VIP yet, so actions are gated until buyVip below.
        TestSupport.refreshUserInfo();
        put("tencent/MicroMsg/a1b2/video/clip.mp4");
        File picture = put("DCIM/Camera/own.jpg");
        Activity_File pictures = openFiles(7, "相册图片");
        cell(pictures.recyclerView, 0).performClick();
        pictures.findViewById(R.id.btn_copy).performClick();
        started(Activity_GoodLoading.class);
        pictures.findViewById(R.id.btn_delete).performClick();
        started(Activity_GoodLoading.class);
        // Opening a picture isn't gated; the viewer gets the file path and dir 图片, whatever title
        // was passed.
        cell(pictures.recyclerView, 0).performLongClick();
        Intent viewer = started(Activity_ImageView.class);
        assertEquals(picture.getAbsolutePath(), viewer.getStringExtra("pathIndex"));
        assertEquals("图片", viewer.getStringExtra("dir"));
        Activity_File videos = openFiles(3, "微信视频");
        cell(videos.recyclerView, 0).performLongClick();
        // A video long press is gated for a non-VIP.
        started(Activity_GoodLoading.class);

        put("wechathelper/视频/clip.mp4");
        Activity_FileRestore restoredVideos = openRestored(3, "视频");
        // On the restored screen a click opens the video, so it is gated too.
        cell(restoredVideos.recyclerView, 0).performClick();
        started(Activity_GoodLoading.class);

        // Bought while videos is still open and the next long press plays, so VIP is checked at
        // press time.
        TestSupport.buyVip(server);
        cell(videos.recyclerView, 0).performLongClick();
        assertEquals("视频详情", started(Activity_Video.class).getStringExtra("title"));
    }

    @Test
    public void restoredVideosOpenForAVipAndTheSelectionIsCopiedThenDeleted() throws Exception {
        TestSupport.buyVip(server);
        File first = put("wechathelper/视频/r1.mp4");
        File second = put("wechathelper/视频/r2.mp4");
        Activity_FileRestore screen = openRestored(3, "视频");
        // The restored screen titles itself from dir and tells where the files are kept.
        assertEquals("已恢复视频", screen.titleView.getText().toString());
        assertEquals("视频储存在/手机存储/Wechathelper/视频", screen.tipsView.getText().toString());
        assertEquals(View.INVISIBLE, screen.loadingImage.getVisibility());
        assertEquals(Set.of("r1.mp4", "r2.mp4"), names(screen.files));

        // A single click here plays the video rather than selecting it.
        cell(screen.recyclerView, 0).performClick();
        Intent player = started(Activity_Video.class);
        assertEquals(screen.files.get(0).path, player.getStringExtra("pathIndex"));

        CheckBox all = screen.selectAllBox;
        all.setChecked(true);
        screen.findViewById(R.id.btn_copy).performClick();
        // Copies of restored videos land under wechathelper/图片.
        TestSupport.idleUntil(() -> restored("图片", "r1.mp4").exists() && restored("图片", "r2.mp4").exists()
                && screen.adapter.selected.isEmpty());

        // Checking again needs an uncheck first, because the box stayed checked while the copy
        // cleared the selection.
        all.setChecked(false);
        all.setChecked(true);
        screen.findViewById(R.id.btn_delete).performClick();
        TestSupport.idleUntil(() -> screen.files.isEmpty() && screen.adapter.selected.isEmpty());
        assertFalse(first.exists());
        assertFalse(second.exists());
        // The adapter shows no cells once the list is empty.
        assertEquals(0, screen.recyclerView.getAdapter().getItemCount());
    }
}
