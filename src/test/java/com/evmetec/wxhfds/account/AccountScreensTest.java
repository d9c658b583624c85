/*
 * Drives each account screen through Robolectric against a BackendServer started fresh for every
 * test. Each test checks what the screen shows, which screen it opens and what it saves. Screens
 * are built directly from an intent naming their class, and fragments are hosted in a new
 * Activity_OrderList. Network answers arrive on background threads, so tests wait with
 * TestSupport.idleUntil, while idleFor moves the main looper's clock forward for timers and
 * animations. Started screens are read back one intent at a time, and saved user data is read
 * through DataUtil keys.
 */
package com.evmetec.wxhfds.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.*;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.TestSupport;
import com.evmetec.wxhfds.VOModel.VOPayResponse;
import com.evmetec.wxhfds.api.ApiClient;
import com.evmetec.wxhfds.api.ApiService;
import com.evmetec.wxhfds.ui.*;
import com.evmetec.wxhfds.ui.expand.FaqAdapter;
import com.evmetec.wxhfds.ui.fragment.*;
import com.evmetec.wxhfds.widget.CircleProgressView;
import com.google.gson.Gson;
import com.zhaisoft.lib.wechat.helper.DataUtil;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/** The account screens, each from its start, with the backend stand-in in process. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * The phone number the login test signs in with. The server hands out its code through
     * codeFor.
     */
    private static final String MOBILE = "13800000001";
    /**
     * The public pictures directory, where the customer-service screen saves QR images. savedQrs
     * counts them and tearDown deletes them.
     */
    private final File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test means orders, feedback and paid state never carry from one test
        // into the next.
        server = TestSupport.startBackend();
        // Storage is registered before any screen starts, because the home screen reads it when it
        // is created.
        TestSupport.registerStorage();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend(server);
        // Deleting saved QR images keeps the count in the service test starting at zero.
        for (File file : savedQrs()) {
            file.delete();
        }
    }

    private File[] savedQrs() {
        // listFiles returns null when the directory is missing or unreadable. That becomes an
        // empty array, so callers can always take its length.
        File[] saved = pictures.listFiles((dir, name) -> name.startsWith("wechat_qrcode_"));
        return saved == null ? new File[0] : saved;
    }

    private static ActivityController<Activity_Main> launch() {
        // The main action with the launcher category is what a home screen sends. setup runs the
        // activity up to resumed.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(Activity_Main.class, launcher).setup();
    }

    /** Starts a screen as startActivityByName does: an intent naming the class. */
    private static <T extends Activity> T start(Class<T> screen) {
        // setup runs create through resume, so the screen's views exist when this returns.
        return Robolectric.buildActivity(screen, new Intent().setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static <F extends Fragment> F hosted(F fragment) {
        // Each call starts its own Activity_OrderList and puts the fragment in its container.
        // commitNow creates the fragment's views before returning, so the caller can read its
        // fields at once.
        start(Activity_OrderList.class).getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment).commitNow();
        return fragment;
    }

    private static Intent next() {
        // Removes and returns the next started intent not yet read, or null when no screen was
        // started. Each check consumes one intent.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Intent assertOpened(Class<?> screen) {
        Intent intent = next();
        // A null intent is compared as null, so a screen that opened nothing fails with a message
        // instead of a null-pointer exception.
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    private static void assertOpened(Class<?> screen, int id) {
        // -1 marks a missing extra, so a screen opened with no id fails as well.
        assertEquals(id, assertOpened(screen).getIntExtra("id", -1));
    }

    private static void idleFor(long millis) {
        // Advances the main looper's clock by the given time and runs whatever falls due, so
        // timers and delayed posts are reached without real waiting.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private static String vip() {
        // The tests see "0" or "1" here, as the backend reports them, or "" where they blank the
        // key to notice the next save.
        return DataUtil.getKey("user.is_vip");
    }

    /** The user centre saves the backend's user info, as it does before the screens it opens. */
    private static void userInfoSaved(String isVip) {
        // the app saves the keys one by one off the main thread, the QR address last (the backend's is "")
        DataUtil.saveKey("user.wechat_qrcode", "pending");
        start(Activity_Mine.class);
        // The QR key is saved last, so once it is empty again the whole user record has been
        // saved. isVip must match what the backend reports, or the wait runs out and the test
        // fails.
        TestSupport.idleUntil(() -> isVip.equals(vip()) && DataUtil.getKey("user.wechat_qrcode").isEmpty());
    }

    /** An order of the device's user, made as the checkout screen makes it; returns its number. */
    private static String createOrder() {
        VOPayResponse.VOPay pay = new VOPayResponse.VOPay();
        pay.pay_type = 3;
        pay.goods_id = 1;
        ApiService api = ApiClient.getRetrofit().create(ApiService.class);
        // The order call must answer with error "200". The list is then read and its first order
        // taken, so callers rely on that being the order just made; this holds when it is the only
        // one.
        assertEquals("200", api.createPayOrder(body(pay)).blockingFirst().error);
        return api.getOrderList(body(new VOPayResponse.VOPay())).blockingFirst().data.get(0).order_sn;
    }

    private static RequestBody body(Object vo) {
        // Encodes the request body the same way TestSupport does.
        return RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(vo));
    }

    private static String clip() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip, which is the text a copy button put there
        // last.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String rowText(RecyclerView list, int id) {
        idleFor(50); // a layout pass
        // Only the first child is read, which is the row for position 0 while the list is
        // unscrolled.
        return text(list.getChildAt(0), id);
    }

    private static boolean hasText(View view, String text) {
        // contentEquals compares characters, so styled text matches too. The loop stops at the
        // first match, searching children depth first.
        boolean found = view instanceof TextView && text.contentEquals(((TextView) view).getText());
        for (int i = 0; !found && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = hasText(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    /**
     * Walks the home screen through a whole session: the agreement, the first data, repeat saves
     * on resume and on a timer, a second launch, and the back-button exit.
     */
    @Test
    public void startShowsAgreementStorageAdsSavesUserAndBackTwiceExits() throws Exception {
        DataUtil.saveKey("user.wechat_qrcode", "pending"); // saved last, as "" (see userInfoSaved)
        ActivityController<Activity_Main> controller = launch();
        Activity_Main main = controller.get();
        // The agreement dialog shows on the first launch. Agreeing closes it, and the second
        // launch below checks that it stays away.
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        agreement.findViewById(R.id.button_agree).performClick();
        assertFalse(agreement.isShowing());

        // Waits until the ad ticker is built and the user record is saved, which shows as the QR
        // key emptied.
        TestSupport.idleUntil(() -> main.adScroll != null && DataUtil.getKey("user.wechat_qrcode").isEmpty());
        assertEquals("0", vip());
        CircleProgressView ring = main.findViewById(R.id.circle_progress_view);
        assertEquals("25.77GB/34.36GB", ring.getCenterText()); // 24 of 32 GiB, as the platform formats them
        // 75 is the used share, 24 of 32 GiB.
        assertEquals(75, ring.getProgress());
        // The backend data holds three ads, and the first one is shown first.
        assertEquals(3, main.adScroll.adapter.getCount());
        assertEquals("用户138****0001开通了永久会员", text(main.adScroll.current, R.id.ad_content));

        DataUtil.saveKey("user.is_vip", ""); // every resume saves the user info again
        controller.pause().resume();
        // Blanking the flag before pause and resume makes this wait pass only on a new save.
        TestSupport.idleUntil(() -> "0".equals(vip()));
        DataUtil.saveKey("user.is_vip", ""); // at 3 s the ticker moves; at 5 s DelayedCheckTask saves
        // After 3 s the ticker is at index 1 while the flag is still blank, so no save has
        // happened before the timed task.
        idleFor(3000);
        assertEquals(1, main.adScroll.getCurrentIndex());
        assertEquals("", vip());
        // Two more seconds reach 5 s, when the timed task saves the user info again.
        idleFor(2000);
        TestSupport.idleUntil(() -> "0".equals(vip()));

        int shown = ShadowDialog.getShownDialogs().size();
        // A second launch finds the agreement already accepted, so the number of shown dialogs
        // stays the same.
        launch();
        assertEquals("the agreement came back", shown, ShadowDialog.getShownDialogs().size());

        // The first press only warns with a toast. The real sleep then puts the second press
        // outside the 2 s window, so it warns again instead of exiting.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // the 2 s window is wall-clock time
        // Clearing the toasts makes the next check see a new toast, not the earlier one.
        ShadowToast.reset();
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        SecurityManager previous = System.getSecurityManager();
        // The third press comes within 2 s of the second and calls System.exit(0). This manager
        // turns the exit into an exception so the JVM keeps running, and it allows every other
        // check.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onBackPressed();
            fail("System.exit expected");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restored in finally, so later tests run without the throwing manager.
            System.setSecurityManager(previous);
        }
        // Finishing is seen after the exception, so finish was called before the exit call.
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeButtonsOpenGoodLoadingMineAndService() {
        Activity_Main main = launch().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        // Declining closes the dialog and saves "0" under app.protocal.
        agreement.findViewById(R.id.button_notagree).performClick();
        assertFalse(agreement.isShowing());
        assertEquals("0", DataUtil.getKey("app.protocal"));

        // Each pair is a home button and the id extra the product screen must receive.
        int[][] buttons = {{R.id.bt_chat, 1}, {R.id.bt_friends, 2}, {R.id.bt_video, 3}, {R.id.bt_voice, 4}, {R.id.bt_file, 6}};
        for (int[] button : buttons) {
            main.findViewById(button[0]).performClick();
            assertOpened(Activity_GoodLoading.class, button[1]);
        }
        // Each entry reopens the picture dialog, clicks one choice and checks the id sent. 0 marks
        // the close button, which must open nothing.
        int[][] entries = {{R.id.tv_wx, 5}, {R.id.tv_phone, 8}, {R.id.tv_QQ, 9}, {R.id.tv_dcim, 10}, {R.id.im_close, 0}};
        for (int[] entry : entries) {
            main.findViewById(R.id.bt_pic).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(entry[0]).performClick();
            assertFalse(dialog.isShowing());
            if (entry[1] == 0) {
                assertNull(next());
            } else {
                assertOpened(Activity_GoodLoading.class, entry[1]);
            }
        }
        main.findViewById(R.id.im_setting).performClick();
        assertOpened(Activity_Mine.class);
        main.findViewById(R.id.tv_server).performClick();
        assertOpened(ActivityServiceWx.class);
    }

    @Test
    public void progressDialogShowsItsTextUntilDismissed() {
        Activity_About about = start(Activity_About.class);
        about.showProgressDialog("正在恢复中", 40);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(hasText(dialog.getWindow().getDecorView(), "正在恢复中"));
        about.dismissProgressDialog();
        // A second of looper time passes before the dialog is checked, so the posted dismissal has
        // run and the field has been cleared.
        idleFor(1000);
        assertFalse(dialog.isShowing());
        assertNull(about.progressDialog);
    }

    @Test
    public void userCentreShowsIdAndOpensOrdersHelpRepliesAboutLogin() {
        Activity_Mine mine = start(Activity_Mine.class);
        TextView id = mine.findViewById(R.id.textview_mobile);
        // The ID text changes only after the user info comes back from the backend.
        TestSupport.idleUntil(() -> "ID:0".contentEquals(id.getText()));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_login).getVisibility());
        // Clicking ll_notlogin opens the login screen. After that, each menu row must open its own
        // screen, in order.
        mine.findViewById(R.id.ll_notlogin).performClick();
        assertOpened(Activity_Login.class);
        Object[][] menus = {{R.id.menu1, Activity_OrderList.class}, {R.id.menu2, Activity_Help.class},
                {R.id.menu3, ActivityReply.class}, {R.id.menu4, Activity_About.class}};
        for (Object[] menu : menus) {
            mine.findViewById((Integer) menu[0]).performClick();
            assertOpened((Class<?>) menu[1]);
        }
        mine.findViewById(R.id.close_icon).performClick();
        assertTrue(mine.isFinishing());
    }

    @Test
    public void loginNeedsTermsAndCodeThenItsBroadcastRefreshesHomeAndOrderLists() {
        // Home is launched first so it can receive the login broadcast. An order is then made for
        // the current user, so both lists start with one row.
        launch();
        createOrder();
        FragmentOrderList list = hosted(new FragmentOrderList());
        FragmentOrderListTab tab = hosted(new FragmentOrderListTab());
        // Both lists must show that order, and the user info must be saved, before login starts.
        TestSupport.idleUntil(() -> list.orders.size() == 1 && tab.orders.size() == 1 && "0".equals(vip()));

        Activity_Login login = start(Activity_Login.class);
        FragmentLogin form = (FragmentLogin) login.getSupportFragmentManager().getFragments().get(0);
        ((EditText) login.findViewById(R.id.mobile)).setText(MOBILE);
        // Asking for a code starts a countdown, during which the button can't be clicked.
        login.findViewById(R.id.button_getcode).performClick();
        TestSupport.idleUntil(() -> "获取验证码成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.codeButton.isClickable()); // counting down
        EditText code = login.findViewById(R.id.password);
        // The right code without the terms box checked is refused on the terms alone.
        code.setText(server.codeFor(MOBILE));
        form.loginButton.performClick();
        assertEquals("请同意条款后再操作", ShadowToast.getTextOfLatestToast());

        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        code.setText("wrong");
        // With a wrong code, the button is disabled while the request runs and enabled again when
        // the error comes back. The screen stays open.
        form.loginButton.performClick();
        assertFalse(form.loginButton.isEnabled());
        TestSupport.idleUntil(form.loginButton::isEnabled);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        code.setText(server.codeFor(MOBILE));
        // With the box checked and the right code, the login succeeds and the screen finishes.
        form.loginButton.performClick();
        TestSupport.idleUntil(login::isFinishing);
        // the broadcast: home saves the new user, both order lists reload (the new user has no orders)
        TestSupport.idleUntil(() -> MOBILE.equals(DataUtil.getKey("user.mobile")) && list.orders.isEmpty() && tab.orders.isEmpty());
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());
    }

    @Test
    public void termsLinksOpenTheirPagesInH5Activity() {
        Activity_Login login = start(Activity_Login.class);
        String[] pages = {"user_protocol", "privacy_agreement"};
        int[] links = {R.id.button1, R.id.button2};
        // For each link, the opened intent must carry that page's address. A page built from the
        // same intent must load that address into its WebView and close on back.
        for (int i = 0; i < 2; i++) {
            login.findViewById(links[i]).performClick();
            Intent intent = assertOpened(H5Activity.class);
            String url = "https://api.helper.example/h5/" + pages[i] + ".html";
            assertEquals(url, intent.getStringExtra("url"));
            H5Activity page = Robolectric.buildActivity(H5Activity.class, intent).setup().get();
            assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
            page.findViewById(R.id.iv_back).performClick();
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void ordersListShowsEmptyViewOrOrdersWithCopyAndBuy() throws Exception {
        // The first fragment of a freshly started Activity_OrderList is the list fragment. A tab
        // fragment is hosted separately, so both kinds are checked.
        FragmentOrderList none = (FragmentOrderList) start(Activity_OrderList.class).getSupportFragmentManager().getFragments().get(0);
        FragmentOrderListTab noneTab = hosted(new FragmentOrderListTab());
        // With no orders, both fragments show their empty views and the list is hidden. Their buy
        // buttons then open the product screen.
        TestSupport.idleUntil(() -> none.emptyView.getVisibility() == View.VISIBLE && noneTab.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.recyclerView.getVisibility());
        none.buyButton.performClick();
        assertOpened(Activity_GoodLoading.class);
        noneTab.buyButton.performClick();
        assertOpened(Activity_GoodLoading.class);

        String sn = createOrder();
        // New screens are started after the order is made, so their first load includes it.
        FragmentOrderList list = (FragmentOrderList) start(Activity_OrderList.class).getSupportFragmentManager().getFragments().get(0);
        FragmentOrderListTab tab = hosted(new FragmentOrderListTab());
        TestSupport.idleUntil(() -> list.orders.size() == 1 && tab.orders.size() == 1);
        assertEquals(View.GONE, list.emptyView.getVisibility());
        assertEquals("订单号:" + sn, rowText(list.recyclerView, R.id.order_name));
        // The row shows the order number, the price of goods 1 in the backend data, and the unpaid
        // status.
        assertEquals("￥:98", rowText(list.recyclerView, R.id.order_price));
        assertEquals("待支付", rowText(list.recyclerView, R.id.pay_status));
        assertEquals("订单号:" + sn, rowText(tab.recyclerView, R.id.order_name));
        // The row's first button copies the bare order number.
        list.recyclerView.getChildAt(0).findViewById(R.id.button1).performClick();
        assertEquals(sn, clip());

        createOrder();
        // Reloading returns at once. The checks below show that the lists keep their old contents
        // until main-looper work runs, and then both reach two orders.
        list.loadOrders();
        tab.loadOrders();
        Thread.sleep(1000); // answered meanwhile; the rows' lists change only on the main thread
        assertEquals(1, list.orders.size());
        assertEquals(1, tab.orders.size());
        TestSupport.idleUntil(() -> list.orders.size() == 2 && tab.orders.size() == 2);
    }

    @Test
    @Config(qualifiers = "h1000dp") // room for all four FAQ rows
    public void helpFaqTogglesAndServiceRowsNeedVip() {
        // Saves a non-VIP user first, because the help screen reads the saved flag when it starts.
        userInfoSaved("0");
        View help = start(Activity_Help.class).getWindow().getDecorView();
        // For a non-VIP user both contact lines are masked, and each button shows a toast and
        // opens the product screen.
        assertEquals("QQ:********", text(help, R.id.text1));
        assertEquals("电话:********", text(help, R.id.text2));
        for (int button : new int[]{R.id.buy1, R.id.buy2}) {
            help.findViewById(button).performClick();
            assertEquals("请先购买会员!", ShadowToast.getTextOfLatestToast());
            assertOpened(Activity_GoodLoading.class);
        }
        RecyclerView faq = help.findViewById(R.id.recyclerView);
        // A layout pass, so the four rows exist as children.
        idleFor(50);
        for (int i = 0; i < 8; i++) { // each of the four rows opens, then closes
            // i/2 clicks rows 0,0,1,1,2,2,3,3: an even i opens the row and an odd i closes it
            // again.
            View row = faq.getChildAt(i / 2);
            FaqAdapter.ViewHolder holder = (FaqAdapter.ViewHolder) faq.getChildViewHolder(row);
            row.findViewById(R.id.faq_header).performClick();
            // Half a second of looper time lets the expand or collapse finish before its state,
            // visibility and arrow angle are checked.
            idleFor(500);
            boolean open = i % 2 == 0;
            assertEquals(open, holder.expandableLayout.isExpanded());
            assertEquals(open ? View.VISIBLE : View.GONE, holder.expandableLayout.getVisibility());
            assertEquals(open ? 180f : 0f, holder.arrowView.getRotation(), 0.01f);
        }

        // Paying the order makes the user VIP, so the next save must report "1".
        server.markPaid(createOrder());
        userInfoSaved("1");
        DataUtil.saveKey("user.phone", "4001234567"); // as a later user info would
        help = start(Activity_Help.class).getWindow().getDecorView();
        assertEquals("QQ:10001", text(help, R.id.text1));
        assertEquals("电话:4001234567", text(help, R.id.text2));
        // For a VIP user, the first button copies the number shown. The second opens the dialler
        // with the saved phone as a tel: address.
        help.findViewById(R.id.buy1).performClick();
        assertEquals("10001", clip());
        help.findViewById(R.id.buy2).performClick();
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
    }

    @Test
    public void aboutShowsVersionBrandAndOpensBothPages() {
        View about = start(Activity_About.class).getWindow().getDecorView();
        // The version text and the brand line, built from Build.MODEL in upper case, are read
        // first. Then both menu rows must open H5Activity with their page address.
        assertEquals("1.0", text(about, R.id.version));
        assertEquals("手机品牌：OTHER==" + Build.MODEL.toUpperCase(), text(about, R.id.brand));
        about.findViewById(R.id.menu1).performClick();
        assertEquals("https://service.example/h5/user_protocol.html", assertOpened(H5Activity.class).getStringExtra("url"));
        about.findViewById(R.id.menu2).performClick();
        assertEquals("https://service.example/h5/privacy_agreement.html", assertOpened(H5Activity.class).getStringExtra("url"));
    }

    @Test
    public void replyShowsFormThenListsSubmittedFeedback() {
        ActivityReply reply = start(ActivityReply.class);
        TestSupport.idleUntil(() -> !ShadowLog.getLogsForTag("======").isEmpty()); // the list came back empty
        // With no replies the form shows and the list is hidden. After one submission the list
        // shows it and the form is hidden.
        assertEquals(View.VISIBLE, reply.feedbackLayout.getVisibility());
        assertEquals(View.GONE, reply.replyList.getVisibility());

        reply.findViewById(R.id.button).performClick(); // empty text, as written
        // An empty submission is still accepted and listed, with empty content.
        TestSupport.idleUntil(() -> reply.replies.size() == 1);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", reply.replies.get(0).user_content);
        assertEquals(View.GONE, reply.feedbackLayout.getVisibility());
        assertEquals(View.VISIBLE, reply.replyList.getVisibility());
    }

    @Test
    public void feedbackFinishesOnSuccessIsAnsweredAndStaysOnFailure() {
        Activity_Feedback feedback = start(Activity_Feedback.class);
        ((EditText) feedback.findViewById(R.id.edittext)).setText("恢复不了");
        feedback.findViewById(R.id.button).performClick();
        // A successful submission finishes the screen, and a reply screen started afterwards lists
        // the text.
        TestSupport.idleUntil(feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        ActivityReply reply = start(ActivityReply.class);
        TestSupport.idleUntil(() -> reply.replies.size() == 1);
        assertEquals("恢复不了", reply.replies.get(0).user_content);
        // answerFeedback must return true for the listed reply's id. A newly started reply screen
        // then shows the answer, given as 7, with its text.
        assertTrue(server.answerFeedback(reply.replies.get(0).id, 7, "请重新扫描"));
        ActivityReply answered = start(ActivityReply.class);
        TestSupport.idleUntil(() -> answered.replies.size() == 1);
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = answered.replyList.getAdapter();
        // The first row is created and bound through the adapter directly, so the check needs no
        // layout pass.
        RecyclerView.ViewHolder row = rows.createViewHolder(answered.replyList, 0);
        rows.bindViewHolder(row, 0);
        assertEquals("7", text(row.itemView, R.id.tv_reply_name));
        assertEquals("请重新扫描", text(row.itemView, R.id.tv_reply));

        // With the server stopped, requests fail. The error is logged under ErrorConsumer, and the
        // feedback screen stays open.
        server.stop();
        Activity_Feedback offline = start(Activity_Feedback.class);
        offline.findViewById(R.id.button).performClick();
        TestSupport.idleUntil(() -> !ShadowLog.getLogsForTag("ErrorConsumer").isEmpty());
        assertFalse(offline.isFinishing());

        ActivityReply replyOffline = start(ActivityReply.class);
        // The ErrorConsumer count runs over the whole test: 1 from the feedback above, 2 after the
        // reply screen's failed load, and 3 after its failed submit.
        waitingDialogGoesWithFailure(2); // loading
        replyOffline.findViewById(R.id.button).performClick();
        waitingDialogGoesWithFailure(3); // submitting
    }

    /**
     * Takes the latest dialog as the waiting one and waits until the failure count reaches
     * failures. It then gives half a second of looper time for the dialog to close.
     */
    private static void waitingDialogGoesWithFailure(int failures) {
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        TestSupport.idleUntil(() -> ShadowLog.getLogsForTag("ErrorConsumer").size() == failures);
        idleFor(500);
        assertFalse(waiting.isShowing());
    }

    @Test
    public void serviceShowsQrAndNumberAndSavesQrOnlyWithPermission() throws Exception {
        // The user info is saved before the QR key is set, because that save ends by writing the
        // empty QR address and would undo the key.
        userInfoSaved("0");
        File qr = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png"); // the QR address, on the device
        try (FileOutputStream out = new FileOutputStream(qr)) {
            // A 40 by 40 PNG in the cache directory gives the screen a file to load as the QR
            // image.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DataUtil.saveKey("user.wechat_qrcode", qr.getAbsolutePath());
        ActivityServiceWx service = start(ActivityServiceWx.class);
        // Waits until the image has loaded into the view.
        TestSupport.idleUntil(() -> service.qrCodeView.getDrawable() != null);

        TextView number = service.findViewById(R.id.tv_wxNum);
        assertTrue(number.getText().toString().endsWith("输入号码service_wx，添加客服微信"));
        ((Spanned) number.getText()).getSpans(0, number.length(), ClickableSpan.class)[0].onClick(number);
        assertEquals("service_wx", clip());

        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Without permission, the long click asks for storage. The request code is read back and a
        // denial delivered to it, which must show a toast, open the app's settings page and save
        // nothing.
        service.qrCodeView.performLongClick();
        int request = shadowOf(service).getLastRequestedPermission().requestCode;
        service.onRequestPermissionsResult(request, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("此功能需要申请存储权限，请手动打开应用程序权限！", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next().getAction());
        assertEquals(0, savedQrs().length);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // Once permission is granted, the long click saves one image without a new request.
        service.qrCodeView.performLongClick();
        assertEquals("二维码已保存到相册", ShadowToast.getTextOfLatestToast());
        assertEquals(1, savedQrs().length);
    }

    @Test
    public void hostedTab1ShowsBannerAndOpensGoodLoadingOneToNine() {
        Fragment_Tab1 tab = hosted(Fragment_Tab1.newInstance(""));
        // A layout pass, so the banner's pages and indicators exist.
        idleFor(50);
        // The banner has two real pages and one indicator per page, and the first page shows
        // home_menu_slide1.
        assertEquals(2, tab.mMZBanner.mAdapter.getRealCount());
        assertEquals(2, tab.mMZBanner.mIndicatorContainer.getChildCount()); // indicators
        ImageView page = (ImageView) tab.mMZBanner.mViewPager.getChildAt(0);
        assertEquals(R.drawable.home_menu_slide1, shadowOf(page.getDrawable()).getCreatedFromResId());
        int[] menus = {R.id.menu1, R.id.menu2, R.id.menu3, R.id.menu4, R.id.menu5, R.id.menu6, R.id.menu7, R.id.menu8, R.id.menu9};
        // The nine menus open the product screen with ids 1 to 9, in order.
        for (int i = 0; i < menus.length; i++) {
            tab.rootView.findViewById(menus[i]).performClick();
            assertOpened(Activity_GoodLoading.class, i + 1);
        }
    }
}
