/*
 * A click listener for order rows whose onClick does nothing.
 */
package app.adapter.listeners;

import android.view.View;

import com.evmetec.wxhfds.adapter.OrderAdapter;

public class OrderNoOpClickListener implements View.OnClickListener {
    public OrderNoOpClickListener(OrderAdapter adapter) {
    }

    @Override
    public void onClick(View v) {
    }
}
