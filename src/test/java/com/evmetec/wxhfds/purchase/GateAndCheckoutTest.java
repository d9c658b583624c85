/*
 * Robolectric tests of the purchase gate and checkout screens against a local backend that
 * TestSupport starts before each test and stops after it. gate builds Activity_GoodLoading, waits
 * for it to finish, and returns the activity it started. checkout feeds that intent into
 * Activity_Good and waits until goods load or the screen closes. order picks a pay type, ticks the
 * agreement box and taps pay; replies arrive off the main thread, so tests wait for toasts or
 * dialogs. restartBackendWith replaces the backend with one whose JSON data was edited, which lets
 * the error branches be reached.
 */
package com.evmetec.wxhfds.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.TestSupport;
import com.evmetec.wxhfds.VOModel.VOGoodsResponse;
import com.evmetec.wxhfds.VOModel.VOPayResponse;
import com.evmetec.wxhfds.api.ApiClient;
import com.evmetec.wxhfds.api.ApiService;
import com.evmetec.wxhfds.ui.ActivityFile2;
import com.evmetec.wxhfds.ui.Activity_Good;
import com.evmetec.wxhfds.ui.Activity_GoodLoading;
import com.evmetec.wxhfds.ui.Activity_RestoreResult;
import com.evmetec.wxhfds.ui.fragment.Activity_Video;
import com.evmetec.wxhfds.widget.UpScrollView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zhaisoft.lib.wechat.helper.DataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Consumer;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/** The purchase gate Activity_GoodLoading and the checkout Activity_Good. */
@RunWith(RobolectricTestRunner.class)
public class GateAndCheckoutTest {
    /**
     * Reassigned by restartBackendWith, so tearDown always stops whichever server is current.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend(server);
    }

    /** The backend stand-in again, with its data changed by edit. */
    private void restartBackendWith(Consumer<JsonObject> edit) throws Exception {
        // The current server is stopped first so only one runs; the edited server becomes the one
        // tearDown stops.
        TestSupport.stopBackend(server);
        server = TestSupport.startBackend(edit);
    }

    /** The gate as the home screen opens it; returns what it started (waiting for the backend). */
    private static Intent gate(int id) {
        // The id goes in a Bundle here, while the test at 524 uses putExtra; both land in the same
        // "id" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_GoodLoading.class);
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        intent.putExtras(bundle);
        return gate(intent);
    }

    private static Intent gate(Intent intent) {
        Activity_GoodLoading gate = Robolectric.buildActivity(Activity_GoodLoading.class, intent).setup().get();
        // The gate finishes itself once it has decided; the result is null if it started nothing,
        // as in the failed-network test.
        TestSupport.idleUntil(gate::isFinishing);
        return shadowOf(gate).getNextStartedActivity();
    }

    private static Activity_Good checkout(int id) {
        Activity_Good good = Robolectric.buildActivity(Activity_Good.class, gate(id)).setup().get();
        // Waits until either the goods have loaded or the screen has closed, as happens when the
        // goods are empty.
        TestSupport.idleUntil(() -> good.goodsList.size() > 0 || good.isFinishing());
        return good;
    }

    private static void tap(ListView list, int position) {
        // A real row view from the adapter is passed, so click handlers that read the view get
        // one.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void order(Activity_Good good, int payPosition) {
        tap(good.findViewById(R.id.listview_pay), payPosition);
        good.agreeCheckBox.setChecked(true);
        good.payButton.performClick();
    }

    private static void awaitToast(String text) {
        TestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void fileIdsOpenTheFileScreenWithTheirTitleAtOnce() {
        String[] titles = {"微信视频", "微信语音", "微信图片", "微信文档", "彻底删除图片", "手机图片", "QQ图片", "相册图片"};
        // Ids 3 to 10 map in order to titles[id - 3]; e.g. id 3 gives titles[0] and id 10 gives
        // titles[7].
        for (int id = 3; id <= 10; id++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_GoodLoading.class).putExtra("id", id);
            Activity_GoodLoading gate = Robolectric.buildActivity(Activity_GoodLoading.class, intent).setup().get();
            // For these ids the gate finishes within setup, with no wait for the backend.
            assertTrue(gate.isFinishing());
            Intent next = shadowOf(gate).getNextStartedActivity();
            assertEquals(ActivityFile2.class.getName(), next.getComponent().getClassName());
            assertEquals(id, next.getIntExtra("id", 0));
            assertEquals(titles[id - 3], next.getStringExtra("title"));
        }
    }

    @Test
    public void unpaidUserIsSentToCheckoutWithTheGoods() {
        Intent next = gate(2);
        assertEquals(Activity_Good.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("id", 0));
        VOGoodsResponse.VOGoods model = (VOGoodsResponse.VOGoods) next.getSerializableExtra("model");
        // With id 2 the backend reports no permission, so the gate hands the goods model to
        // checkout.
        assertEquals(0, model.is_permission);
        assertEquals("永久会员", model.goods_list.get(0).name);
    }

    @Test
    public void failedGoodsRequestAsksForNetworkAndCloses() {
        // With the server stopped the goods request fails, so the gate starts nothing and shows
        // the network toast.
        server.stop();
        assertNull(gate(1));
        assertEquals("请连接网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkoutListsGoodsAndPayTypesCountsDownAndScrollsAds() {
        Activity_Good good = checkout(1);
        assertEquals("支付", ((TextView) good.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, good.payLayout.getVisibility());
        assertEquals(2, good.goodListView.getAdapter().getCount());
        assertEquals(4, good.payListView.getAdapter().getCount());
        // The first good is flagged default, so it is selected on load and the button shows its
        // price of 98.
        assertEquals("1", good.goodsList.get(0).is_default);
        assertEquals("立即下单（￥98）", good.payButton.getText().toString());
        View row = good.goodListView.getAdapter().getView(0, null, good.goodListView); // flagged 推荐
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_tag1).getVisibility());
        // Passing row 0 back as convertView checks that the adapter hides the tag for a good
        // without flags instead of keeping the reused visible state.
        row = good.goodListView.getAdapter().getView(1, row, good.goodListView); // no flags, in the same row
        assertEquals(View.GONE, row.findViewById(R.id.ll_tag1).getVisibility());
        // The countdown starts at one hour: 59 whole minutes are shown, and more than 3598000 ms
        // remain because under two seconds have passed.
        assertEquals(59, good.timeView.getMinute());
        assertTrue(good.timeView.getRemainTime() > 3598000L);

        UpScrollView ads = good.findViewById(R.id.upScroll);
        TestSupport.idleUntil(() -> ads.getChildCount() == 1);
        assertEquals(3, ads.adapter.getCount());
        // Idling one INTERVAL advances the ad ticker from index 0 to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(UpScrollView.INTERVAL));
        assertEquals(1, ads.getCurrentIndex());

        // button1 closes the screen and logs "event login".
        good.findViewById(R.id.button1).performClick();
        assertTrue(good.isFinishing());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> "event login".equals(l.msg)));
    }

    @Test
    public void getCodeRequestsAVerifyCodeCountsDownAMinuteAndAWrongCodeIsRefused() {
        Activity_Good good = checkout(1);
        good.mobileInput.setText("13800000000");
        good.getCodeButton.setStateListAnimator(null); // its enable animation would move the test clock past 60
        good.getCodeButton.performClick();
        awaitToast("获取验证码成功！");
        // The backend recorded a code for this number, and the button then starts counting down
        // from 60.
        assertNotNull(server.codeFor("13800000000"));
        assertEquals("60", good.getCodeButton.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // After 61 seconds the countdown has ended and the button text resets.
        assertEquals("重新获取", good.getCodeButton.getText().toString());
        good.passwordInput.setText("wrong");
        order(good, 2);
        awaitToast("验证码错误");

        // button2 closes the screen and logs "event baidu".
        good.findViewById(R.id.button2).performClick();
        assertTrue(good.isFinishing());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> "event baidu".equals(l.msg)));
    }

    @Test
    public void qrOrderShowsTheCodeAndPaidGateOpensTheRestoreScreenByBrand() {
        Activity_Good good = checkout(1);
        order(good, 2);
        // Pay position 2 opens an androidx dialog whose code image loads asynchronously, hence the
        // two waits.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ImageView code = dialog.findViewById(R.id.image);
        TestSupport.idleUntil(() -> code.getDrawable() != null);

        RequestBody mine = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(new VOPayResponse.VOPay()));
        // Fetches the order list through the app's own ApiService with an empty VOPay body; only
        // one order was placed in this test, so the first entry is that order.
        String orderSn = ApiClient.getRetrofit().create(ApiService.class).getOrderList(mine).blockingFirst().data.get(0).order_sn;
        assertTrue(server.markPaid(orderSn));
        // Once the order is marked paid, the negative button makes the screen check the payment,
        // broadcast the login action and reopen the gate with id 1.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idleUntil(good::isFinishing);
        assertEquals("com.demo.broadcast.login",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        Intent again = shadowOf(good).getNextStartedActivity();
        assertEquals(1, again.getIntExtra("id", 0));

        // For a paid user the gate picks restore_type from the device brand set on ShadowBuild:
        // the first brand gives "PC" and the second gives "MOBILE".
        ShadowBuild.setBrand("samsung");
        Intent restore = gate(again);
        assertEquals(Activity_RestoreResult.class.getName(), restore.getComponent().getClassName());
        assertEquals(1, restore.getIntExtra("id", 0));
        assertEquals("PC", restore.getStringExtra("restore_type"));
        ShadowBuild.setBrand("HUAWEI");
        assertEquals("MOBILE", gate(again).getStringExtra("restore_type"));
    }

    @Test
    public void alipayReportsUnpaidAndWechatPayNotInstalled() {
        Activity_Good good = checkout(1);
        order(good, 0);
        // Pay position 0 leads to the unpaid toast.
        awaitToast("订单未支付");

        order(good, 1);
        // The app id key is filled asynchronously from the backend reply, so the test waits until
        // it is non-empty.
        TestSupport.idleUntil(() -> !DataUtil.getKey("wechat.appid").isEmpty());
        assertEquals("wx0000000000000000", DataUtil.getKey("wechat.appid"));
        // The not-installed toast comes after a further 300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("未安装微信或者微信版本过低", ShadowToast.getTextOfLatestToast());

        VOPayResponse noSign = new VOPayResponse();
        noSign.data = new VOPayResponse.VOPay();
        noSign.data.appid = "wx0000000000000000";
        noSign.data.mch_id = "1000000000";
        noSign.data.prepay_id = "wx1";
        noSign.data.noncestr = "n";
        noSign.data.timestamp = "1";
        // Called directly with a response that has no sign field, which must be refused with the
        // parameter-error toast.
        Activity_Good.submitWechatPay(good, noSign);
        assertEquals("参数异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapsSelectOneGoodAndOnePayTypeAndOrderIsRefusedUntilComplete() {
        Activity_Good good = checkout(1);
        ListView goods = good.goodListView;
        // Selecting good 1 clears good 0's default flag and shows the price 68; tapping it again
        // deselects it (-1) and drops the price from the button.
        tap(goods, 1);
        assertEquals(1, good.selectedGood);
        assertEquals("0", good.goodsList.get(0).is_default);
        assertEquals("立即下单（￥68）", good.payButton.getText().toString());
        tap(goods, 1);
        assertEquals(-1, good.selectedGood);
        assertEquals("立即下单", good.payButton.getText().toString());

        ListView payTypes = good.payListView;
        tap(payTypes, 3);
        // A pay type stays selected when tapped twice, unlike a good, and selecting type 3 clears
        // type 0's default flag.
        tap(payTypes, 3);
        assertEquals("1", good.payTypes.get(3).is_default);
        assertEquals("0", good.payTypes.get(0).is_default);

        // The agreement is checked before the goods, and the button stays enabled after a refused
        // order.
        good.payButton.performClick();
        assertEquals("请同意'用户协议和隐私条款'", ShadowToast.getTextOfLatestToast());
        good.agreeCheckBox.setChecked(true);
        good.payButton.performClick();
        assertEquals("请选择好商品！", ShadowToast.getTextOfLatestToast());
        assertTrue(good.payButton.isEnabled());
    }

    @Test
    public void orderWithNoPayTypeChosenIsRefused() throws Exception {
        // Every pay type gets is_default "0", so none is preselected when checkout loads.
        restartBackendWith(data -> data.getAsJsonArray("pay_types")
                .forEach(t -> t.getAsJsonObject().addProperty("is_default", "0")));
        Activity_Good good = checkout(1);
        good.agreeCheckBox.setChecked(true);
        good.payButton.performClick();
        assertEquals("请选择支付方式！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyGoodsOpenTheScreenOfTheSwitchAndClose() throws Exception {
        // An empty goods array makes checkout open Activity_RestoreResult and close.
        restartBackendWith(data -> data.add("goods", new JsonArray()));
        Activity_Good restore = checkout(1);
        assertTrue(restore.isFinishing());
        assertEquals(Activity_RestoreResult.class.getName(),
                shadowOf(restore).getNextStartedActivity().getComponent().getClassName());

        // Opened directly with id 3 and no goods model, checkout closes and opens Activity_Video.
        Intent video = new Intent(RuntimeEnvironment.getApplication(), Activity_Good.class).putExtra("id", 3);
        Activity_Good good = Robolectric.buildActivity(Activity_Good.class, video).setup().get();
        TestSupport.idleUntil(good::isFinishing);
        assertEquals(Activity_Video.class.getName(), shadowOf(good).getNextStartedActivity().getComponent().getClassName());
    }
}
