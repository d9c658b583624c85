/*
 * Order item click callback that ignores every click; the fragment passed to its constructor is
 * not stored.
 */
package app.listener;

import android.view.View;

import com.evmetec.wxhfds.adapter.OrderAdapter;
import com.evmetec.wxhfds.ui.fragment.FragmentOrderList;

public class OrderItemListener implements OrderAdapter.OrderListener {
    public OrderItemListener(FragmentOrderList list) {
    }

    @Override
    public void onItemClick(View view, int position) {
    }
}
