/*
 * Drives the checkout activity against a local backend that each test starts fresh and tearDown
 * stops. start() opens the screen for goods id 1 and waits until the application-wide goods cache
 * is filled, because prices arrive asynchronously. The tests then read the card prices, switch
 * cards and pay rows, and place orders through order(). The first test follows a QR-code order to
 * its dialog and then opens the screen again after the backend is stopped. The second rewrites the
 * backend data to one good and fewer pay types. The third turns on the saved coupon flag before
 * opening.
 */
package com.evmetec.wxhfds.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.TestSupport;
import com.evmetec.wxhfds.base.BaseApplication;
import com.evmetec.wxhfds.ui.ActivityPrePay;
import com.google.gson.JsonArray;
import com.zhaisoft.lib.wechat.helper.DataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import backend.BackendServer;

/** The other version's checkout screen ActivityPrePay. */
@RunWith(RobolectricTestRunner.class)
public class PrePayTest {
    /**
     * The second test replaces this with a backend whose data it rewrites, so tearDown always
     * stops whichever server is current.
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

    private static ActivityPrePay start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPrePay.class).putExtra("id", 1);
        ActivityPrePay pay = Robolectric.buildActivity(ActivityPrePay.class, intent).setup().get();
        // Goods load in the background, so without this wait the price views would still be empty
        // when the test reads them.
        TestSupport.idleUntil(() -> BaseApplication.instance.goodsCache != null);
        return pay;
    }

    private static String text(ActivityPrePay pay, int id) {
        return ((TextView) pay.findViewById(id)).getText().toString();
    }

    private static boolean checked(ActivityPrePay pay, int id) {
        ImageView mark = pay.findViewById(id);
        // A pay row counts as chosen when its mark was inflated from R.drawable.check, which the
        // Robolectric shadow records as the drawable's source resource.
        return shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.check;
    }

    /**
     * Ticks the agreement box and presses the order button. Without the tick, the press only
     * raises the agreement toast, as the first test checks.
     */
    private static void order(ActivityPrePay pay) {
        ((CheckBox) pay.findViewById(R.id.checkbox)).setChecked(true);
        pay.findViewById(R.id.button).performClick();
    }

    @Test
    public void showsTwoGoodsOrdersByQrCodeAndKeepsGoodsForTheNextVisit() {
        ActivityPrePay pay = start();
        assertEquals("支付", text(pay, R.id.title));
        // price1 and price3 are the two cards' prices without a currency sign, and price2 and
        // price4 are their market prices with one. The test checks the strike-through only on
        // price4.
        assertEquals("98", text(pay, R.id.price1));
        assertEquals("￥198", text(pay, R.id.price2));
        assertEquals("68", text(pay, R.id.price3));
        TextView market2 = pay.findViewById(R.id.price4);
        assertEquals("￥128", market2.getText().toString());
        assertTrue((market2.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // The button text follows the chosen card: 98 while the first card is chosen by default,
        // then 68 once ll_card2 is clicked.
        assertEquals("立即下单（￥98）", text(pay, R.id.button));
        pay.findViewById(R.id.ll_card2).performClick();
        assertEquals("立即下单（￥68）", text(pay, R.id.button));

        pay.findViewById(R.id.ll_pay_code1).performClick();
        assertTrue(checked(pay, R.id.iv_pay_code1));
        assertFalse(checked(pay, R.id.iv_pay_ZFB));
        // The agreement box is still unticked here, so the press stops at the toast and places no
        // order.
        pay.findViewById(R.id.button).performClick();
        assertEquals("请同意'用户协议和隐私条款'", ShadowToast.getTextOfLatestToast());

        order(pay);
        // The QR dialog is the first AlertDialog to appear. Its progress wheel is hidden only
        // after the code image is set, so the test waits for the wheel before checking the
        // drawable.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View wheel = dialog.findViewById(R.id.progress);
        TestSupport.idleUntil(() -> wheel.getVisibility() == View.GONE);
        assertNotNull(((ImageView) dialog.findViewById(R.id.image)).getDrawable());
        // The dialog's negative button closes the whole checkout, not just the dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idleUntil(pay::isFinishing);

        // With the backend stopped and no id extra, price3 can only come from goodsCache, which
        // the first visit filled.
        server.stop();
        ActivityPrePay again = Robolectric.buildActivity(ActivityPrePay.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityPrePay.class)).setup().get();
        assertEquals("68", text(again, R.id.price3));
        // No coupon flag is saved in this test, so leaving finishes at once instead of showing the
        // coupon dialog.
        again.findViewById(R.id.return_index).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void oneGoodAndTheOfferedPayRowsOnlyAndOtherTypesGoToWechatPay() throws Exception {
        TestSupport.stopBackend(server);
        // Keeps only the second good, so its 68 moves into the first card's slot. Pay type 3 is
        // removed before type 0 so that removing the first does not shift the index of the other.
        server = TestSupport.startBackend(data -> {
            JsonArray goods = new JsonArray();
            goods.add(data.getAsJsonArray("goods").get(1));
            data.add("goods", goods);
            data.getAsJsonArray("pay_types").remove(3);
            data.getAsJsonArray("pay_types").remove(0);
        });

        ActivityPrePay pay = start();
        assertEquals("68", text(pay, R.id.price1));
        // The missing second good hides ll_card2. The removed pay types take away the ZFB row and
        // the second code row, and leave WX and the first code row.
        assertEquals(View.GONE, pay.findViewById(R.id.ll_card2).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.ll_pay_ZFB).getVisibility());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_pay_WX).getVisibility());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_pay_code1).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.ll_pay_code2).getVisibility());
        // With ZFB gone, the WX row is the one chosen by default.
        assertTrue(checked(pay, R.id.iv_pay_WX));

        order(pay);
        // The Robolectric package manager has no WeChat app installed, so the WeChat-pay path ends
        // in this toast. The button is enabled again afterwards so the user can retry.
        TestSupport.idleUntil(() -> "未安装微信或者微信版本过低".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pay.findViewById(R.id.button).isEnabled());
    }

    @Test
    public void couponIsOfferedOnLeavingAndUsingItPricesTheFirstGoodAt88() {
        // The coupon flag must be saved before start(), because the screen reads it when it is set
        // up.
        DataUtil.saveKey("user.show_ticket", "1");
        ActivityPrePay pay = start();
        // Pressing back shows the coupon dialog instead of finishing.
        pay.findViewById(R.id.return_index).performClick();
        Dialog coupon = ShadowDialog.getLatestDialog();
        assertTrue(coupon.isShowing());
        assertFalse(pay.isFinishing());
        // Using the coupon closes the dialog and lowers the first card from 98 to 88 on the
        // button.
        coupon.findViewById(R.id.im_use).performClick();
        assertFalse(coupon.isShowing());
        assertEquals("立即下单（￥88）", ((Button) pay.findViewById(R.id.button)).getText().toString());

        // Using the coupon does not clear the offer, so a second back press shows the same dialog
        // again and the screen stays open.
        pay.findViewById(R.id.return_index).performClick();
        assertTrue(coupon.isShowing());
        assertFalse(pay.isFinishing());
    }
}
