/*
 * Checks the small helpers other screens rely on: chat timestamp labels, message previews, size
 * parsing, the on-disk file cache, and reading the channel from the APK's zip comment. Each test
 * calls a helper with inputs it builds itself and asserts the exact output. The cache tests share
 * cacheWithOldFile, which seeds a folder with one old file and waits until the cache counts it, so
 * every eviction check starts from one known oldest entry.
 */
package com.evmetec.wxhfds.account;

import static org.junit.Assert.*;

import com.evmetec.wxhfds.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.file.task.PathConstants;
import app.media.util.ChannelReader;
import app.media.util.ChatTimeFormat;
import app.media.util.FileCache;
import app.media.util.StorageUtil;

/** The helpers that the account screens, the chat list and the app's start rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Builds a timestamp in the default time zone at a whole minute; clear() first zeroes seconds
     * and milliseconds, so differences between calls are exact.
     */
    private static long at(int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2024, Calendar.MAY, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    @Test
    public void chatTimeFormatBranches() {
        // The second argument is the time shown, and the first chooses the form by how many
        // calendar days lie between them: the same day gives the time only, one day adds a fixed
        // prefix, three days a weekday name, and fifteen days a full year-month-day form.
        long prev = at(15, 9, 5);
        assertNull(ChatTimeFormat.formatChatTime(0, prev));
        assertNull(ChatTimeFormat.formatChatTime(prev + 30_000, prev)); // same day, within a minute
        assertEquals("09:05", ChatTimeFormat.formatChatTime(at(15, 22, 0), prev));
        assertEquals("昨天 09:05", ChatTimeFormat.formatChatTime(at(16, 8, 0), prev));
        assertEquals(new SimpleDateFormat("E").format(prev) + " 09:05", ChatTimeFormat.formatChatTime(at(18, 8, 0), prev));
        assertEquals("24年05月15日 09:05", ChatTimeFormat.formatChatTime(at(30, 8, 0), prev));
        // The shown time falls on the previous day in the previous month, and the one-day prefix
        // still appears, so the day count is not a plain difference of day-of-month numbers.
        assertEquals("昨天 09:05", ChatTimeFormat.formatChatTime(at(1, 8, 0), at(1, 9, 5) - 86_400_000L)); // across a month's end
    }

    @Test
    public void sanitizeMessageKeepsPlainTextAndShortensXml() {
        // Input starting with the XML header is reduced by the tag it holds: an emoji becomes a
        // fixed label, an appmsg becomes a prefix plus its title, and a voip tag becomes an empty
        // string. Text without the header comes back unchanged.
        String xml = "<?xml version=\"1.0\"?><msg>";
        assertEquals("【微信表情】", PathConstants.sanitizeMessage(xml + "<emoji><img aeskey=\"k\"/></emoji></msg>"));
        assertEquals("富文本：Hi", PathConstants.sanitizeMessage(xml + "<appmsg><title>Hi</title></appmsg></msg>"));
        assertEquals("", PathConstants.sanitizeMessage(xml + "<voip/></msg>"));
        assertEquals("在吗", PathConstants.sanitizeMessage("在吗"));
    }

    @Test
    public void parseSizeDropsTheUnit() {
        // Only the number before the unit is returned, not scaled to bytes: 12.5 stays 12.5 and
        // 512 stays 512. A unit the helper does not strip leaves text that the float parser
        // rejects.
        assertEquals(12.5f, StorageUtil.parseSizeToBytes("12.5 GB"), 0f);
        assertEquals(3.2f, StorageUtil.parseSizeToBytes("3.2 吉字节"), 0f);
        assertEquals(512f, StorageUtil.parseSizeToBytes("512 兆字节"), 0f);
        assertThrows(NumberFormatException.class, () -> StorageUtil.parseSizeToBytes("512 MB"));
    }

    /** A cache over a folder already holding a 3-byte old file, once its index is loaded. */
    private FileCache cacheWithOldFile(File old, long maxSize, int maxCount) throws Exception {
        Files.write(old.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        // The early modification time makes this file the oldest, so it is the first one evicted.
        old.setLastModified(1_000_000L);
        FileCache cache = new FileCache(old.getParentFile(), maxSize, maxCount);
        // Waiting until the cache counts the seeded file keeps the later puts from running against
        // an index that has not loaded yet.
        TestSupport.idleUntil(() -> cache.diskCache.currentCount.get() == 1);
        return cache;
    }

    @Test
    public void fileCacheEvictsTheOldestByCountAndBySize() throws Exception {
        File old = new File(temp.newFolder(), "old");
        FileCache byCount = cacheWithOldFile(old, 1000, 2);
        // With two entries allowed, the old file plus a still fits; b makes three, so the seeded
        // file is removed.
        byCount.put("a", "1");
        assertTrue(old.exists());
        byCount.put("b", "2");
        assertFalse(old.exists());
        assertTrue(byCount.diskCache.fileFor("a").exists() && byCount.diskCache.fileFor("b").exists());

        old = new File(temp.newFolder(), "old");
        FileCache bySize = cacheWithOldFile(old, 10, 100);
        bySize.put("a", "12345");
        assertTrue(old.exists());
        bySize.put("b", "123"); // 3 + 5 + 3 bytes > 10
        assertFalse(old.exists());
        assertTrue(bySize.diskCache.fileFor("a").exists() && bySize.diskCache.fileFor("b").exists());
        // What remains is a's 5 bytes plus b's 3, with the evicted file's 3 bytes taken off.
        assertEquals(8, bySize.diskCache.currentSize.get());
    }

    @Test
    public void fileCacheCountsARewrittenKeyOnceAndAPutAfterARemoveEnds() throws Exception {
        File old = new File(temp.newFolder(), "old");
        FileCache cache = cacheWithOldFile(old, 10, 100);
        // Writing the same key three times leaves one 4-byte entry beside the 3-byte old file:
        // count 2 and size 7, not 15, so nothing is evicted.
        for (int i = 0; i < 3; i++) {
            cache.put("a", "1234");
        }
        assertTrue(old.exists());
        assertEquals(2, cache.diskCache.currentCount.get());
        assertEquals(7, cache.diskCache.currentSize.get());

        cache.remove("a");
        // 9 bytes beside the 7 counted: the old file goes, then nothing is left to evict
        Thread put = new Thread(() -> cache.put("b", "123456789"));
        put.setDaemon(true);
        put.start();
        put.join(5000);
        assertFalse(put.isAlive());
        assertFalse(old.exists());
        assertTrue(cache.diskCache.fileFor("b").exists());
    }

    /** The channel ChannelReader finds in an APK whose zip comment is the given one. */
    private String channelOf(String comment) throws Exception {
        File apk = temp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write(new byte[16]);
            out.setComment(comment);
        }
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getAbsolutePath();
        com.leon.channel.helper.ChannelReaderUtil.mChannelCache = null; // read afresh, as a new process does
        return ChannelReader.getChannel();
    }

    @Test
    public void channelIsReadFromTheApkOrNull() throws Exception {
        assertEquals("huawei", channelOf("huawei"));
        // An empty comment yields null rather than an empty channel.
        assertNull(channelOf(""));
    }
}
