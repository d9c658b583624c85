/*
 * Item click callback for OrderAdapter on the tabbed order screen; clicks are ignored and the
 * fragment argument is dropped.
 */
package app.listener;

import android.view.View;

import com.evmetec.wxhfds.adapter.OrderAdapter;
import com.evmetec.wxhfds.ui.fragment.FragmentOrderListTab;

public class OrderTabItemListener implements OrderAdapter.OrderListener {
    public OrderTabItemListener(FragmentOrderListTab tab) {
    }

    @Override
    public void onItemClick(View view, int position) {
    }
}
