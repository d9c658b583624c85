/*
 * Forwards a tap on an order row to the adapter's listener, together with the row's fileLayout
 * view and its current layout position.
 */
package app.adapter.listeners;

import android.view.View;

import com.evmetec.wxhfds.adapter.OrderAdapter;

public class OrderClickListener implements View.OnClickListener {
    public final OrderAdapter adapter;
    public final OrderAdapter.OrderViewHolder holder;

    public OrderClickListener(OrderAdapter adapter, OrderAdapter.OrderViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int position = holder.getLayoutPosition();
        adapter.listener.onItemClick(holder.fileLayout, position);
    }
}
