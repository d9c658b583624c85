/*
 * Broadcast receiver for the order list. For every intent it receives, it logs the action and
 * calls FragmentOrderList.reload with its fragment, so the action does not change what happens.
 */
package app.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evmetec.wxhfds.ui.fragment.FragmentOrderList;
import com.zhaisoft.lib.updater.log.LogUtil;

public class OrderBroadcastReceiver extends BroadcastReceiver {
    public final FragmentOrderList list;

    public OrderBroadcastReceiver(FragmentOrderList list) {
        this.list = list;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.w("mira，接收广播=" + intent.getAction());
        FragmentOrderList.reload(this.list);
    }
}
