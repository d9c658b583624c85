/*
 * Click handler that closes the login screen by finishing the activity that hosts the login
 * fragment.
 */
package app.listener;

import android.view.View;

import com.evmetec.wxhfds.ui.fragment.FragmentLogin;

public class LoginCloseListener implements View.OnClickListener {
    public final FragmentLogin login;

    public LoginCloseListener(FragmentLogin login) {
        this.login = login;
    }

    @Override
    public void onClick(View view) {
        this.login.getActivity().finish();
    }
}
