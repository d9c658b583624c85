/*
 * Click handler on the tabbed order screen that opens Activity_GoodLoading by handing its fully
 * qualified class name to the fragment's startActivityByName.
 */
package app.listener;

import android.view.View;

import com.evmetec.wxhfds.ui.Activity_GoodLoading;
import com.evmetec.wxhfds.ui.fragment.FragmentOrderListTab;

public class OrderTabGoodListener implements View.OnClickListener {
    public final FragmentOrderListTab tab;

    public OrderTabGoodListener(FragmentOrderListTab tab) {
        this.tab = tab;
    }

    @Override
    public void onClick(View view) {
        this.tab.startActivityByName(Activity_GoodLoading.class.getName());
    }
}
