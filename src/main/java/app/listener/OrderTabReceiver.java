/*
 * Broadcast receiver for the tabbed order list. Every intent received is logged by action and
 * triggers FragmentOrderListTab.reload with its fragment, whatever the action is.
 */
package app.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evmetec.wxhfds.ui.fragment.FragmentOrderListTab;
import com.zhaisoft.lib.updater.log.LogUtil;

public class OrderTabReceiver extends BroadcastReceiver {
    public final FragmentOrderListTab tab;

    public OrderTabReceiver(FragmentOrderListTab tab) {
        this.tab = tab;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.w("mira，接收广播=" + intent.getAction());
        FragmentOrderListTab.reload(this.tab);
    }
}
