/*
 * Click handler that closes the order list screen by finishing the activity hosting the
 * FragmentOrderList.
 */
package app.listener;

import android.view.View;

import com.evmetec.wxhfds.ui.fragment.FragmentOrderList;

public class OrderListCloseListener implements View.OnClickListener {
    public final FragmentOrderList list;

    public OrderListCloseListener(FragmentOrderList list) {
        this.list = list;
    }

    @Override
    public void onClick(View view) {
        this.list.getActivity().finish();
    }
}
