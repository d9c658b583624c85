/*
 * Each row returned by screens() becomes its own run: the runner builds the test with that row,
 * setUp gets a backend server from TestSupport and registers storage, and startsAndResumes starts
 * the row's activity under Robolectric with the row's extras. The run then checks the lifecycle
 * state, the window and every support fragment, and ends the activity through pause, stop and
 * destroy. tearDown hands the same server back to TestSupport. Because setUp and tearDown wrap
 * every row, no row depends on the state another row left behind.
 */
package com.evmetec.wxhfds.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.evmetec.wxhfds.TestSupport;
import com.evmetec.wxhfds.VOModel.VOGoodsResponse;
import com.evmetec.wxhfds.ui.fragment.Activity_Document;
import com.evmetec.wxhfds.ui.fragment.Activity_Image;
import com.evmetec.wxhfds.ui.fragment.Activity_Login;
import com.evmetec.wxhfds.ui.fragment.Activity_Video;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collection;

import backend.BackendServer;

/** Every screen in the manifest starts with the extras its callers give and reaches its resumed state. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScreensStartTest {
    /**
     * Activity class under test for this row; it is passed straight to Robolectric.buildActivity.
     */
    private final Class<? extends Activity> screen;
    /**
     * Bundle built by extras(...) for this row and copied into the start Intent.
     */
    private final Bundle extras;
    /**
     * Kept only so tearDown can stop the server that setUp started for this same row.
     */
    private BackendServer server;

    /**
     * The runner passes each row's three values in order; name only labels the run through the
     * "{0}" pattern and is not stored.
     */
    public ScreensStartTest(String name, Class<? extends Activity> screen, Bundle extras) {
        this.screen = screen;
        this.extras = extras;
    }

    /**
     * Reads its arguments as key, value, key, value: extras("id", 5, "title", "微信图片") gives
     * putInt("id", 5) then putString("title", "微信图片"). Keys must be Strings, an odd count fails at
     * pairs[i + 1], and no arguments give an empty Bundle.
     */
    private static Bundle extras(Object... pairs) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            // Integer and String are also Serializable, so they are tested first; otherwise they
            // would fall through to putSerializable.
            if (value instanceof Integer) {
                bundle.putInt((String) pairs[i], (Integer) value);
            } else if (value instanceof String) {
                bundle.putString((String) pairs[i], (String) value);
            } else {
                // Any other value must be Serializable or the cast throws ClassCastException.
                bundle.putSerializable((String) pairs[i], (java.io.Serializable) value);
            }
        }
        return bundle;
    }

    /**
     * The first element of each row names the run, so a failure reports the screen, such as Main
     * or Login, instead of an index.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        // Row order does not matter, because each row gets its own setUp and tearDown.
        return Arrays.asList(new Object[][]{
                {"Main", Activity_Main.class, extras()},
                {"File2", ActivityFile2.class, extras("id", 5, "title", "微信图片")},
                {"FileRestore2", ActivityFileRestore2.class, extras("id", 5, "dir", "图片")},
                {"PrePay", ActivityPrePay.class, extras("id", 1)},
                {"Reply", ActivityReply.class, extras()},
                {"ServiceWx", ActivityServiceWx.class, extras()},
                {"About", Activity_About.class, extras()},
                {"Feedback", Activity_Feedback.class, extras()},
                {"File", Activity_File.class, extras("id", 5, "title", "微信图片")},
                {"FileRestore", Activity_FileRestore.class, extras("id", 5, "dir", "图片")},
                {"Good", Activity_Good.class, extras("id", 1)},
                {"GoodLoading", Activity_GoodLoading.class, extras("id", 1)},
                {"Help", Activity_Help.class, extras()},
                {"ImageView", Activity_ImageView.class, extras("id", 5, "pathIndex", "/sdcard/none.jpg", "dir", "图片", "title", "图片详情")},
                {"Mine", Activity_Mine.class, extras()},
                {"OrderList", Activity_OrderList.class, extras()},
                {"RestoreResult", Activity_RestoreResult.class, extras("id", 1)},
                {"Step1", Activity_RestoreStep1_Mobile.class, extras()},
                {"Step2", Activity_RestoreStep2.class, extras()},
                {"Step3", Activity_RestoreStep3_PC.class, extras()},
                {"H5", H5Activity.class, extras("url", "about:blank")},
                {"Wechat", WechatActivity.class, extras("id", 1)},
                {"Contact", ContactActivity.class, extras("id", 2)},
                {"Document", Activity_Document.class, extras()},
                {"Image", Activity_Image.class, extras()},
                {"Login", Activity_Login.class, extras()},
                {"Video", Activity_Video.class, extras()},
        });
    }

    /**
     * Runs before every row, so each screen starts with a server from TestSupport.startBackend and
     * with storage registered.
     */
    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
        TestSupport.registerStorage();
    }

    /**
     * JUnit runs this even when startsAndResumes fails, so a failing screen does not leave its
     * server running into the next row.
     */
    @After
    public void tearDown() {
        TestSupport.stopBackend(server);
    }

    @Test
    public void startsAndResumes() {
        Intent intent = new Intent().putExtras(extras);
        // Only the Good screen also gets a "model" extra, a freshly made empty VOGoods object,
        // added on top of its id.
        if (screen == Activity_Good.class) {
            intent.putExtra("model", new VOGoodsResponse.VOGoods());
        }
        // setup() drives create, start, postCreate, resume and visible, so the activity is already
        // resumed when get() returns it.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        Activity activity = controller.get();
        // The cast means every listed screen must be a FragmentActivity. A plain Activity row
        // would fail with ClassCastException here rather than with an assertion message.
        assertEquals(Lifecycle.State.RESUMED, ((FragmentActivity) activity).getLifecycle().getCurrentState());
        assertNotNull(activity.getWindow().getDecorView());
        // Only the fragments the support manager currently holds are checked. A screen with none
        // passes this loop, and child fragments nested inside them are not visited.
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            assertTrue(fragment.isAdded());
            assertNotNull(fragment.getView());
        }
        // Running the rest of the lifecycle means a crash in onPause, onStop or onDestroy also
        // fails the row.
        controller.pause().stop().destroy();
    }
}
