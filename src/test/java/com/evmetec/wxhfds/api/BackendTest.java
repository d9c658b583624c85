/*
 * Drives the app's Retrofit service against a server started in the same process, checking login,
 * saving user info, orders, feedback and payment state end to end. setUp starts the server on a
 * free port and sets api.base.url to it before the service is created. tearDown stops the server
 * and clears the property, so each test starts from fresh server state. body serializes any value
 * object to a JSON request, and every call blocks on its first response.
 */
package com.evmetec.wxhfds.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.evmetec.wxhfds.VOModel.VOFeedbackResponse;
import com.evmetec.wxhfds.VOModel.VOGoodsResponse;
import com.evmetec.wxhfds.VOModel.VOMobileResponse;
import com.evmetec.wxhfds.VOModel.VOOrderResponse;
import com.evmetec.wxhfds.VOModel.VOPayResponse;
import com.evmetec.wxhfds.VOModel.VOReplyResponse;
import com.evmetec.wxhfds.VOModel.VOUserResponse;
import com.google.gson.Gson;
import com.zhaisoft.lib.wechat.helper.DataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.media.util.UserInfoSaver;
import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/** The app's own ApiClient/ApiService against the backend stand-in started in-process. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {
    private BackendServer server;
    private ApiService api;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        // start(0) lets the system pick a port and returns it.
        System.setProperty("api.base.url", "http://127.0.0.1:" + server.start(0) + "/");
        api = ApiClient.getRetrofit().create(ApiService.class);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.base.url");
    }

    private static RequestBody body(Object vo) {
        return RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(vo));
    }

    private VOUserResponse userInfo() {
        // An empty user object serves as the request; blockingFirst waits for the first response
        // emitted.
        return api.getUserInfo(body(new VOUserResponse.VOUser())).blockingFirst();
    }

    private VOPayResponse order(int payType) {
        VOPayResponse.VOPay pay = new VOPayResponse.VOPay();
        pay.pay_type = payType;
        pay.goods_id = 1;
        return api.createPayOrder(body(pay)).blockingFirst();
    }

    @Test
    public void userInfoIsSavedThroughUserInfoSaver() {
        VOUserResponse response = userInfo();
        assertEquals("200", response.error);
        // saveUserInfo copies the response fields into DataUtil keys, and before any login the
        // mobile key is empty.
        UserInfoSaver.saveUserInfo(response);
        assertEquals("0", DataUtil.getKey("user.is_vip"));
        assertEquals("10001", DataUtil.getKey("user.qq"));
        assertEquals("service_wx", DataUtil.getKey("user.wechat_num"));
        assertEquals("", DataUtil.getKey("user.mobile"));
    }

    @Test
    public void verifyCodeThenLoginAndWrongCodeFails() {
        VOMobileResponse.VOMobile mobile = new VOMobileResponse.VOMobile();
        mobile.mobile = "13800000000";
        assertEquals("200", api.sendVerifyCode(body(mobile)).blockingFirst().error);

        mobile.ver_code = "wrong";
        VOMobileResponse wrong = api.login(body(mobile)).blockingFirst();
        // A wrong code is rejected with an error other than "200" and a message the test matches
        // exactly.
        assertNotEquals("200", wrong.error);
        assertEquals("验证码错误", wrong.msg);

        // codeFor reads the code the server issued for this number, which is six characters long.
        mobile.ver_code = server.codeFor("13800000000");
        assertEquals(6, mobile.ver_code.length());
        assertEquals("200", api.login(body(mobile)).blockingFirst().error);

        // After login, the saved user info carries the number, a non-empty token and a uid other
        // than "0".
        UserInfoSaver.saveUserInfo(userInfo());
        assertEquals("13800000000", DataUtil.getKey("user.mobile"));
        assertFalse(DataUtil.getKey("user.token").isEmpty());
        assertNotEquals("0", DataUtil.getKey("user.uid"));
    }

    @Test
    public void orderIsCreatedThenListedUnpaid() {
        VOPayResponse created = order(3);
        assertEquals("200", created.error);
        // Pay type 3 returns a payment URL and type 2 returns an appid, so the form of the reply
        // depends on pay_type.
        assertTrue(created.data.pay_url.startsWith("http"));
        assertEquals("wx0000000000000000", order(2).data.appid);

        VOOrderResponse list = api.getOrderList(body(new VOPayResponse.VOPay())).blockingFirst();
        // The list holds both orders, and the one read here is still unpaid, with status "0".
        assertEquals(2, list.data.size());
        VOOrderResponse.VOOrder first = list.data.get(1);
        assertEquals("0", first.status);
        assertEquals("待支付", first.status_txt);
        assertEquals("98", first.money);
        assertFalse(first.order_sn.isEmpty());
    }

    @Test
    public void feedbackIsSubmittedThenListed() {
        VOFeedbackResponse.VOFeedback feedback = new VOFeedbackResponse.VOFeedback();
        feedback.content = "恢复不了";
        assertEquals("200", api.submitFeedback(body(feedback)).blockingFirst().error);

        VOReplyResponse replies = api.getReplies(body(new VOReplyResponse.VOReply())).blockingFirst();
        assertEquals(1, replies.data.size());
        assertEquals("恢复不了", replies.data.get(0).user_content);
        // A new feedback entry has status 0; answerFeedback on the server sets it to 1, which
        // shows on the next listing.
        assertEquals(0, replies.data.get(0).status);

        server.answerFeedback(replies.data.get(0).id, 1, "ok");
        replies = api.getReplies(body(new VOReplyResponse.VOReply())).blockingFirst();
        assertEquals(1, replies.data.get(0).status);
    }

    @Test
    public void unpaidByDefaultUntilTheTestMarksTheOrderPaid() {
        VOGoodsResponse goods = api.getGoods(body(new VOUserResponse.VOUser())).blockingFirst();
        // A fresh user has no permission and no VIP flag, while the goods and the pay types are
        // still listed.
        assertEquals(0, goods.data.is_permission);
        assertFalse(goods.data.goods_list.isEmpty());
        assertFalse(goods.data.pay_type.isEmpty());
        assertEquals(0, userInfo().data.is_vip);

        assertEquals("200", order(1).error);
        String orderSn = api.getOrderList(body(new VOPayResponse.VOPay())).blockingFirst().data.get(0).order_sn;
        // markPaid on the server turns the single order paid, which flips goods permission, the
        // saved VIP key and the order status to 1.
        assertTrue(server.markPaid(orderSn));

        assertEquals(1, api.getGoods(body(new VOUserResponse.VOUser())).blockingFirst().data.is_permission);
        UserInfoSaver.saveUserInfo(userInfo());
        assertEquals("1", DataUtil.getKey("user.is_vip"));
        assertEquals("1", api.getOrderList(body(new VOPayResponse.VOPay())).blockingFirst().data.get(0).status);
    }
}
