/*
 * Click handler on the login screen that opens H5Activity with a url extra set to the hosted user
 * protocol page.
 */
package app.listener;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evmetec.wxhfds.ui.H5Activity;
import com.evmetec.wxhfds.ui.fragment.FragmentLogin;

public class UserProtocolListener implements View.OnClickListener {
    public final FragmentLogin login;

    public UserProtocolListener(FragmentLogin login) {
        this.login = login;
    }

    @Override
    public void onClick(View view) {
        Bundle bd = new Bundle();
        bd.putString("url", "https://api.helper.example/h5/user_protocol.html");
        Intent intent = new Intent();
        intent.putExtras(bd);
        try {
            // A failed class lookup is only printed, and the click then has no effect.
            intent.setClass(this.login.getContext(), Class.forName(H5Activity.class.getName()));
            this.login.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
