/*
 * Runs the restore result screen against files written on the shadow external storage.
 * writeAndroidBackup() builds an Android backup of a small plain SQLite database packed in a tar,
 * and writeTar() alone stands in for a phone backup tar. The tests restore one or the other, then
 * open WechatActivity or ContactActivity from the resulting intent and read their rows. They also
 * cover the encrypted-header refusal, the guides that open when there is nothing to restore, and
 * the three delete rows. setUp pins the storage root so PathConstants paths agree with it, and
 * tearDown removes everything written, including /sdcard when this instance created it.
 */
package com.evmetec.wxhfds.restore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.file.task.PathConstants;

import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.TestSupport;
import com.evmetec.wxhfds.ui.Activity_RestoreResult;
import com.evmetec.wxhfds.ui.Activity_RestoreStep1_Mobile;
import com.evmetec.wxhfds.ui.Activity_RestoreStep3_PC;
import com.evmetec.wxhfds.ui.ContactActivity;
import com.evmetec.wxhfds.ui.WechatActivity;
import com.zhaisoft.lib.wechat.helper.FileSizeUtil;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.DeflaterOutputStream;

/** Activity_RestoreResult: PC backup (wechat.ab) restore into the result screens, deletes, guides, phone backup. */
@RunWith(RobolectricTestRunner.class)
public class RestoreTest {
    /**
     * These are fixed paths under /sdcard. DB_PATH is relative both to the backup's apps/ prefix
     * and to PathConstants.APPS_DIR after the restore.
     */
    private static final File SDCARD = new File("/sdcard");
    private static final File AB = new File("/sdcard/wechathelper/wechat.ab");
    private static final String DB_PATH = "com.tencent.mm/r/MicroMsg/0a1b2c/EnMicroMsg.db";
    private static final File PHONE_TAR = new File("/sdcard/Backup/App/com.tencent.mm.tar");
    /**
     * Recorded when each test instance is created, so tearDown deletes /sdcard only if it did not
     * exist before this test.
     */
    private final boolean madeSdcard = !SDCARD.exists();

    /** One storage root, as on a phone: the app's path constants were fixed from the first test's root. */
    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageDirectory(new File(PathConstants.BASE_DIR).getParentFile().toPath());
    }

    @After
    public void tearDown() {
        FileUtils.deleteQuietly(new File("/sdcard/wechathelper"));
        FileUtils.deleteQuietly(new File("/sdcard/Backup"));
        FileUtils.deleteQuietly(new File(PathConstants.BASE_DIR));
        if (madeSdcard) {
            FileUtils.deleteQuietly(SDCARD);
        }
    }

    /** WeChat's database as plain SQLite: two contacts, three messages (one a picture). */
    static File makeDatabase() throws IOException {
        // Only the unique temporary name is kept. Deleting the empty file lets SQLite create the
        // database there itself.
        File file = File.createTempFile("EnMicroMsg", ".db");
        file.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE rcontact (username TEXT, alias TEXT, nickname TEXT, conRemark TEXT)");
        db.execSQL("CREATE TABLE message (talker TEXT, isSend INTEGER, type INTEGER, createTime INTEGER, content TEXT, imgPath TEXT)");
        // Alice has an alias and no remark, and Bob has a remark and no alias. The screens later
        // show Bob by his remark, Alice by her nickname, and her alias as the contact subtitle.
        db.execSQL("INSERT INTO rcontact VALUES (?, ?, ?, ?)", new Object[]{"wxid_alice", "alice88", "Alice", ""});
        db.execSQL("INSERT INTO rcontact VALUES (?, ?, ?, ?)", new Object[]{"wxid_bob", "", "Bob", "Bobby"});
        db.execSQL("INSERT INTO message VALUES (?, ?, ?, ?, ?, ?)", new Object[]{"wxid_alice", 0, 1, 1000L, "hi", null});
        db.execSQL("INSERT INTO message VALUES (?, ?, ?, ?, ?, ?)", new Object[]{"wxid_alice", 1, 1, 2000L, "hello", null});
        // This is the only type-3 picture message and Bob's only message. At 3000 it is newer than
        // Alice's last message at 2000.
        db.execSQL("INSERT INTO message VALUES (?, ?, ?, ?, ?, ?)", new Object[]{"wxid_bob", 0, 3, 3000L, "", "THUMBNAIL_DIRPATH://th_0a1b2c3d4e"});
        db.close();
        return file;
    }

    /** A tar of the database (as entry dbName) and one file of another app. */
    static void writeTar(OutputStream out, String dbName) throws IOException {
        File db = makeDatabase();
        TarArchiveOutputStream tar = new TarArchiveOutputStream(out);
        // The entry takes its size from the database file, which the copy that follows must match
        // exactly.
        tar.putArchiveEntry(tar.createArchiveEntry(db, dbName));
        Files.copy(db.toPath(), tar);
        tar.closeArchiveEntry();
        // This entry lies outside the messaging app's folder, and the tests check that the restore
        // never extracts it.
        TarArchiveEntry other = new TarArchiveEntry("apps/com.other/f/a.txt");
        other.setSize(1);
        tar.putArchiveEntry(other);
        tar.write('x');
        tar.closeArchiveEntry();
        // Closing the tar finishes the archive and closes the stream under it. For the deflater,
        // that writes the rest of the compressed data. Only after this is the temporary database
        // deleted.
        tar.close();
        db.delete();
    }

    /** The PC tool's Android backup: header lines, then the zlib-deflated tar. */
    static void writeAndroidBackup() throws IOException {
        AB.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(AB);
        // These are the Android backup header lines: magic, format version 5, compressed flag 1
        // and no encryption. The zlib stream starts right after the last newline.
        out.write("ANDROID BACKUP\n5\n1\nnone\n".getBytes(StandardCharsets.US_ASCII));
        writeTar(new DeflaterOutputStream(out), "apps/" + DB_PATH);
    }

    private static Activity_RestoreResult open(int id) {
        // The id picks which result screen follows. In these tests 1 leads to WechatActivity and 2
        // to ContactActivity.
        Intent intent = new Intent().putExtra("id", id);
        return Robolectric.buildActivity(Activity_RestoreResult.class, intent).setup().get();
    }

    private static File restoredApps() {
        return new File(PathConstants.APPS_DIR);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void pcBackupIsRestoredThenBothResultScreensShowIt() throws IOException {
        writeAndroidBackup();
        Activity_RestoreResult screen = open(1);
        // A backup exists, so the screen stays and does not redirect to a guide as it does when
        // nothing is found.
        assertNull(shadowOf(screen).peekNextStartedActivity());
        assertEquals(View.VISIBLE, screen.pcBackupLayout.getVisibility());
        assertEquals(View.GONE, screen.backupOkLayout.getVisibility());
        // The size text is filled in the background, and the test compares it with FileSizeUtil's
        // own formatting of the same file.
        TestSupport.idleUntil(() -> screen.pcBackupSizeText.getText().length() > 0);
        assertEquals(FileSizeUtil.getAutoFolderOrFileSize(AB.getPath()), screen.pcBackupSizeText.getText().toString());

        // Clicking the backup row inflates and untars the backup into APPS_DIR, and only then
        // starts the chat screen.
        screen.pcBackupLayout.performClick();
        TestSupport.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(WechatActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(new File(restoredApps(), DB_PATH).isFile());
        assertFalse(new File(restoredApps(), "com.other").exists());
        assertEquals(View.VISIBLE, screen.backupOkLayout.getVisibility());

        WechatActivity chats = Robolectric.buildActivity(WechatActivity.class, result).setup().get();
        TestSupport.idleUntil(() -> chats.contacts.size() == 2);
        // Bob comes first, matching newest last message first: his message is at 3000 and Alice's
        // last is at 2000. He is shown by his remark, Bobby.
        View bob = chats.contactAdapter.getView(0, null, chats.contactListView);
        assertEquals("Bobby", text(bob, R.id.item_wechat_main_tv_username));
        View alice = chats.contactAdapter.getView(1, null, chats.contactListView);
        assertEquals("Alice", text(alice, R.id.item_wechat_main_tv_username));
        // Alice's row shows her later message, hello at 2000, and a badge of 2 for her two
        // messages.
        assertEquals("hello", text(alice, R.id.item_wechat_main_tv_lastmsg));
        assertEquals("2", text(alice, R.id.item_wechat_main_iv_unread));
        // Clicking Alice's row replaces the contact list with her chat, which holds both of her
        // messages.
        shadowOf(chats.contactListView).performItemClick(1);
        TestSupport.idleUntil(() -> chats.chatListView.getVisibility() == View.VISIBLE);
        assertEquals("Alice", chats.titleView.getText().toString());
        assertEquals(2, chats.chatListView.getAdapter().getItemCount());
        // Back from a chat returns to the contact list and does not finish the activity.
        chats.onBackPressed();
        assertEquals(View.VISIBLE, chats.contactListView.getVisibility());
        assertFalse(chats.isFinishing());

        Activity_RestoreResult contactsScreen = open(2);
        // The restore from the previous steps is still on disk, so the restored row is shown and
        // opens the contacts screen directly.
        contactsScreen.backupOkLayout.performClick();
        Intent contactsIntent = shadowOf(contactsScreen).getNextStartedActivity();
        assertEquals(ContactActivity.class.getName(), contactsIntent.getComponent().getClassName());
        ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class, contactsIntent).setup().get();
        TestSupport.idleUntil(() -> contacts.contacts.size() == 2);
        View first = contacts.contactAdapter.getView(0, null, contacts.contactListView);
        assertEquals("Alice", text(first, R.id.item_wechat_main_tv_username));
        // On the contacts screen the subtitle is the alias, and Alice is listed first.
        assertEquals("alice88", text(first, R.id.item_wechat_main_tv_lastmsg));
    }

    @Test
    public void encryptedPcBackupIsRefusedWithAToast() throws IOException {
        AB.getParentFile().mkdirs();
        // The header alone is enough: naming an encryption makes the restore stop with that name
        // in the toast, before anything is extracted.
        FileUtils.writeStringToFile(AB, "ANDROID BACKUP\n5\n1\nAES-256\n", StandardCharsets.US_ASCII);
        Activity_RestoreResult screen = open(1);
        screen.pcButton.performClick();
        TestSupport.idleUntil(() -> "恢复失败：encrypted backup: AES-256".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).peekNextStartedActivity());
        assertFalse(restoredApps().exists());
    }

    @Test
    public void withoutBackupOrDatabaseTheGuideOpensAndListsStayEmpty() {
        // With neither a PC backup nor a restored database, opening the screen redirects at once.
        // That is the PC guide by default, and the mobile guide when the brand is HUAWEI.
        assertEquals(Activity_RestoreStep3_PC.class.getName(),
                shadowOf(open(1)).getNextStartedActivity().getComponent().getClassName());
        ShadowBuild.setBrand("HUAWEI");
        assertEquals(Activity_RestoreStep1_Mobile.class.getName(),
                shadowOf(open(1)).getNextStartedActivity().getComponent().getClassName());

        WechatActivity chats = Robolectric.buildActivity(WechatActivity.class).setup().get();
        ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().get();
        // Both list screens load in the background, so the test waits until each has shown its
        // empty view.
        TestSupport.idleUntil(() -> chats.contactListView.getEmptyView().getVisibility() == View.VISIBLE
                && contacts.contactListView.getEmptyView().getVisibility() == View.VISIBLE);
        assertTrue(chats.contacts.isEmpty() && contacts.contacts.isEmpty());
    }

    /**
     * Each delete row first asks for confirmation, and the deletion runs only on the positive
     * button.
     */
    private static void confirmDelete(View row) {
        row.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void deleteRowsAskThenDeleteTheirBackupAndRefresh() throws IOException {
        writeAndroidBackup();
        // A file in APPS_DIR makes the screen treat the backup as already restored and show
        // backupOkLayout.
        FileUtils.writeStringToFile(new File(restoredApps(), "com.tencent.mm/r/x"), "restored", StandardCharsets.UTF_8);
        Activity_RestoreResult screen = open(1);
        assertEquals(View.VISIBLE, screen.backupOkLayout.getVisibility());

        // Deleting the restored data removes APPS_DIR only and leaves the PC backup file.
        confirmDelete(screen.deleteRestoredLabel);
        TestSupport.idleUntil(() -> screen.backupOkLayout.getVisibility() == View.GONE);
        assertFalse(restoredApps().exists());
        assertTrue(AB.exists());

        confirmDelete(screen.deletePcBackupLabel);
        TestSupport.idleUntil(() -> screen.pcBackupLayout.getVisibility() == View.GONE);
        assertFalse(AB.exists());

        // Earlier deletes may raise the same success toast, so it is cleared first and the wait
        // can only be met by this delete. No phone backup tar exists here, and the delete still
        // reports success.
        ShadowToast.reset();
        confirmDelete(screen.deleteMobileBackupLabel);
        TestSupport.idleUntil(() -> "删除文件成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void phoneBackupUnsupportedBrandOrMissingTarToasts() {
        // Under the default Robolectric brand, phone backup is refused as unsupported.
        open(1).mobileButton.performClick();
        TestSupport.idleUntil(() -> "手机备份不支持，请使用电脑备份恢复工具！".equals(ShadowToast.getTextOfLatestToast()));

        // The OPPO brand is supported, so without the tar the refusal changes to the missing-file
        // toast.
        ShadowBuild.setBrand("OPPO");
        open(1).mobileButton.performClick();
        TestSupport.idleUntil(() -> "备份文件不存在，请先备份！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void oppoPhoneBackupIsExtractedThenOpensTheResult() throws IOException {
        ShadowBuild.setBrand("OPPO");
        PHONE_TAR.getParentFile().mkdirs();
        // The phone tar keeps the database under data/data. The restore moves it into the same
        // apps layout as the PC backup, so DB_PATH finds it there.
        writeTar(new FileOutputStream(PHONE_TAR), "data/data/com.tencent.mm/MicroMsg/0a1b2c/EnMicroMsg.db");
        Activity_RestoreResult screen = open(2);
        // Consumes whatever activity opening the screen started, so the later wait can only be met
        // by the one the click starts.
        shadowOf(screen).getNextStartedActivity();
        // The phone backup row appears only after the tar has been found in the background.
        TestSupport.idleUntil(() -> screen.mobileBackupLayout.getVisibility() == View.VISIBLE);
        screen.mobileBackupLayout.performClick();
        TestSupport.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(ContactActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(new File("/sdcard/wechathelper/apps/" + DB_PATH).isFile());
        // Nothing is left under the tar's own data/ prefix, so the files were moved into the apps
        // layout, not extracted as they stood.
        assertFalse(new File("/sdcard/wechathelper/data").exists());
    }
}
