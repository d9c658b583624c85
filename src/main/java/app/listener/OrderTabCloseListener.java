/*
 * Click handler that closes the tabbed order screen by finishing the activity hosting
 * FragmentOrderListTab.
 */
package app.listener;

import android.view.View;

import com.evmetec.wxhfds.ui.fragment.FragmentOrderListTab;

public class OrderTabCloseListener implements View.OnClickListener {
    public final FragmentOrderListTab tab;

    public OrderTabCloseListener(FragmentOrderListTab tab) {
        this.tab = tab;
    }

    @Override
    public void onClick(View view) {
        this.tab.getActivity().finish();
    }
}
