/*
 * Forwards a click to the static FragmentLogin.requestBindCode, passing the fragment the listener
 * was built with. The clicked view itself is ignored.
 */
package app.listener;

import android.view.View;

import com.evmetec.wxhfds.ui.fragment.FragmentLogin;

public class GetCodeClickListener implements View.OnClickListener {
    public final FragmentLogin login;

    public GetCodeClickListener(FragmentLogin login) {
        this.login = login;
    }

    /**
     * A click asks FragmentLogin to request a bind code for this fragment.
     */
    @Override
    public void onClick(View view) {
        FragmentLogin.requestBindCode(this.login);
    }
}
