/*
 * Copies an order's order_sn to the system clipboard under the label "Label" when tapped, then
 * shows a toast containing it. Both the clipboard service and the toast use the application
 * instance, not the adapter.
 */
package app.adapter.listeners;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import cn.trinea.android.common.util.ToastUtils;

import com.evmetec.wxhfds.VOModel.VOOrderResponse;
import com.evmetec.wxhfds.adapter.OrderAdapter;
import com.evmetec.wxhfds.base.BaseApplication;

import app.common.util.StringUtils;

public class OrderCopyListener implements View.OnClickListener {


    public final VOOrderResponse.VOOrder order;

    public OrderCopyListener(OrderAdapter adapter, VOOrderResponse.VOOrder order) {
        this.order = order;
    }


    @Override
    public void onClick(View v) {
        // The clipboard service comes from BaseApplication.instance, so that instance must already
        // be set when this runs.
        ClipboardManager clipboardManager = (ClipboardManager) BaseApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", order.order_sn);
        clipboardManager.setPrimaryClip(clipData);
        ToastUtils.show(BaseApplication.instance.getApplicationContext(),StringUtils.newBuilder("").append(order.order_sn).append("").toString());
    }
}
