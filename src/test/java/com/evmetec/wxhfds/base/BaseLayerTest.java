/*
 * Checks application start-up and the shared helpers built on it: the init steps that run when the
 * app is created, screens joining and leaving the event bus with their lifecycle, DataUtil
 * defaults and persistence, and ThreadManager's background-then-UI ordering. Robolectric creates
 * the application before each test, so state set by onCreate is already present.
 */
package com.evmetec.wxhfds.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.evmetec.wxhfds.TestSupport;
import com.evmetec.wxhfds.ui.Activity_About;
import com.facebook.stetho.Stetho;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.zhaisoft.lib.wechat.helper.DataUtil;
import com.zhaisoft.lib.wechat.helper.ThreadManager;
import com.zhaisoft.lib.wechat.helper.WechatToolSdk;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest {

    @Test
    public void applicationStartRunsEveryInit() {
        // instance points at the running application, and the SDK flags and keys show that each
        // init step ran.
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.instance);
        assertEquals("local-umeng-key", UMConfigure.appKey);
        assertTrue(Stetho.initialized);
        assertEquals(true, QbSdk.settings.get("use_speedy_classloader"));
        String id = WechatToolSdk.getInstance().getUUId();
        // The id has the 36-character form of a UUID string and is the same on a second call, so
        // it is created once and kept.
        assertEquals(36, id.length());
        assertEquals(id, WechatToolSdk.getInstance().getUUId());
    }

    @Test
    public void applicationStartsWhenItsProcessIsNotListedAndScreensLeaveTheEventBusWhenDestroyed() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // An empty process list covers the case where the current process cannot be found, and
        // onCreate must still finish.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        app.onCreate();

        ActivityController<Activity_About> about = Robolectric.buildActivity(Activity_About.class).setup();
        assertTrue(EventBus.getDefault().isRegistered(about.get()));
        about.destroy();
        assertFalse(EventBus.getDefault().isRegistered(about.get()));
    }

    @Test
    public void dataUtilReadsUnsavedKeysEmptyAndVipAsNotAndKeepsValuesAcrossARestart() {
        // A key that was never saved reads as empty, except user.is_vip, which reads as "0".
        assertEquals("", DataUtil.getKey("app.protocal"));
        assertEquals("0", DataUtil.getKey("user.is_vip"));
        DataUtil.saveKey("user.is_vip", "1");
        // Initializing again re-reads storage, and the saved value survives it.
        DataUtil.init(RuntimeEnvironment.getApplication());
        assertEquals("1", DataUtil.getKey("user.is_vip"));
    }

    @Test
    public void threadManagerRunsBackgroundWorkThenItsUiPartOnTheMainLooper() throws Exception {
        List<String> order = new ArrayList<>();
        CountDownLatch background = new CountDownLatch(1);
        Thread main = Thread.currentThread();
        ThreadManager.runInBackgroundThenUi(() -> {
            assertNotEquals(main, Thread.currentThread());
            order.add("background");
            background.countDown();
        }, () -> order.add(Thread.currentThread() == main ? "ui" : "wrong thread"));
        assertTrue(background.await(5, TimeUnit.SECONDS));
        // The UI part is posted to the main looper, so the test waits until that looper has run
        // it.
        TestSupport.idleUntil(() -> order.size() == 2);
        assertEquals(List.of("background", "ui"), order);
    }
}
