/*
 * Receives long presses on order rows and returns false, so the press is never consumed.
 */
package app.adapter.listeners;

import android.view.View;

import com.evmetec.wxhfds.adapter.OrderAdapter;

/**
 * 长按事件
 */
public class OrderLongClickListener implements View.OnLongClickListener {

    public OrderLongClickListener(OrderAdapter adapter) {
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}
