/*
 * Click handler that opens Activity_GoodLoading by passing its fully qualified class name to the
 * order list fragment's startActivityByName.
 */
package app.listener;

import android.view.View;

import com.evmetec.wxhfds.ui.Activity_GoodLoading;
import com.evmetec.wxhfds.ui.fragment.FragmentOrderList;

public class GoodLoadingListener implements View.OnClickListener {
    public final FragmentOrderList list;

    public GoodLoadingListener(FragmentOrderList list) {
        this.list = list;
    }

    @Override
    public void onClick(View view) {
        this.list.startActivityByName(Activity_GoodLoading.class.getName());
    }
}
