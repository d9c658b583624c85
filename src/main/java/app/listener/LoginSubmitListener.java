/*
 * Login button handler. It checks that the terms box is ticked, sends the mobile number and code
 * as JSON to the login API, and passes the result or error back to FragmentLogin on the main
 * thread.
 */
package app.listener;

import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.VOModel.VOMobileResponse;
import com.evmetec.wxhfds.ui.fragment.FragmentLogin;

import com.evmetec.wxhfds.api.ApiClient;
import com.evmetec.wxhfds.api.ApiService;
import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class LoginSubmitListener implements View.OnClickListener {
    public final FragmentLogin login;

    public LoginSubmitListener(FragmentLogin login) {
        this.login = login;
    }

    @Override
    public void onClick(View view) {
        // If the agreement checkbox is not ticked, only a toast is shown and no request is made.
        if (!this.login.checkBox.isChecked()) {
            this.login.showToast("请同意条款后再操作");
            return;
        }
        VOMobileResponse.VOMobile entity = new VOMobileResponse.VOMobile();
        entity.mobile = ((EditText) this.login.rootView.findViewById(R.id.mobile)).getText().toString();
        // The field with id password supplies ver_code.
        entity.ver_code = ((EditText) this.login.rootView.findViewById(R.id.password)).getText().toString();
        String jsonString = new Gson().toJson(entity);
        RequestBody postData = RequestBody.create(MediaType.parse("application/json"), jsonString);

        // Disabled before sending so that further presses do nothing while the request runs; this
        // class never re-enables it.
        this.login.loginButton.setEnabled(false);
        // The request and LoginResponseMapper both run on io threads. Results then move to the
        // main thread, tied to the fragment lifecycle through bindToLifecycle.
        ApiClient.getRetrofit().create(ApiService.class).login(postData).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map(LoginResponseMapper.INSTANCE).observeOn(AndroidSchedulers.mainThread()).as(this.login.bindToLifecycle()).subscribe((response) -> {
            this.login.onLoginResponse(response);
        }, (error) -> {
            this.login.onLoginError(error);
        });
    }
}
