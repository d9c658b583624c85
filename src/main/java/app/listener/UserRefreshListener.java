/*
 * Swipe-to-refresh callback that reloads the user screen by calling the static
 * Fragment_User.refresh with the fragment it was built for.
 */
package app.listener;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evmetec.wxhfds.ui.fragment.Fragment_User;

public class UserRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final Fragment_User user;

    public UserRefreshListener(Fragment_User user) {
        this.user = user;
    }

    @Override
    public void onRefresh() {
        Fragment_User.refresh(this.user);
    }
}
