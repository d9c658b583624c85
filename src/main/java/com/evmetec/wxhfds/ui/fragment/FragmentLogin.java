/*
 * Login screen. Each button gets a listener that is handed this fragment, and the fragment exposes
 * its views and a countdown timer to those listeners and to the static requestBindCode.
 * requestBindCode posts the entered mobile number as JSON to the verify-code endpoint on an IO
 * thread, maps the reply through RegisterResponseMapper, and handles it on the main thread. A
 * success there starts a 60-second countdown on the code button. onLoginResponse and onLoginError
 * are public entry points that finish the screen on success or show a toast, and both re-enable
 * the login button.
 */
package com.evmetec.wxhfds.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.google.gson.Gson;
import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.VOModel.VOMobileResponse;
import com.evmetec.wxhfds.base.BaseApplication;
import com.evmetec.wxhfds.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;
import com.zhaisoft.lib.updater.log.LogUtil;

import app.listener.GetCodeClickListener;
import app.listener.LoginCloseListener;
import app.listener.LoginSubmitListener;
import app.listener.PrivacyPolicyListener;
import app.listener.RegisterResponseMapper;
import app.listener.UserProtocolListener;

import com.evmetec.wxhfds.api.ApiClient;
import com.evmetec.wxhfds.api.ApiService;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FragmentLogin extends BaseFragment {
    public View rootView;
    public AppCompatButton loginButton, codeButton, extraButton, extraButton2;
    public CheckBox checkBox;
    public CodeCountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field and reused if onCreateView runs again, but the
        // title and listeners are set up on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_login, container, false);
        }
        //标题
        TextView title = rootView.findViewById(R.id.title);
        title.setText("登录");
        //关闭界面
        View back = rootView.findViewById(R.id.back);
        back.setOnClickListener(new LoginCloseListener(this));
        checkBox = rootView.findViewById(R.id.checkbox);
        loginButton = rootView.findViewById(R.id.login);
        loginButton.setOnClickListener(new LoginSubmitListener(this));
        //获取验证码
        codeButton = rootView.findViewById(R.id.button_getcode);
        codeButton.setOnClickListener(new GetCodeClickListener(this));
        extraButton = rootView.findViewById(R.id.button1);
        extraButton.setOnClickListener(new UserProtocolListener(this));
        extraButton2 = rootView.findViewById(R.id.button2);
        extraButton2.setOnClickListener(new PrivacyPolicyListener(this));

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Image_Fragment"); //统计页面
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Image_Fragment"); //统计页面
    }

    public void onLoginResponse(VOMobileResponse response) throws Exception {
        // The error field is compared as the string "200". The activity finish is requested before
        // the login broadcast is sent.
        if (response.error.equals("200")) {
            this.getActivity().finish();//关闭当前activity
            BaseApplication.instance.sendBroadcastAction("login");
        } else {
            this.showToast(response.msg);
        }
        // Re-enabled on both outcomes so the user can try again after a failure or a shown
        // message.
        loginButton.setEnabled(true);
    }

    public void onLoginError(Throwable throwable) throws Exception {
        this.showToast(throwable.getLocalizedMessage());
        loginButton.setEnabled(true);
    }

    /**
     * A non-static inner class so the ticks can reach the enclosing fragment's codeButton.
     */
    public class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the button once time runs out; clickability, not enabled state, was what
            // blocked it during the countdown.
            codeButton.setText("重新获取");
            codeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // setClickable is used because the request callbacks call setEnabled(true) on success,
            // which would otherwise reopen the button mid-countdown.
            codeButton.setClickable(false);
            // Whole seconds left, truncated: 45500 ms shows "45", 999 ms shows "0".
            codeButton.setText(millisUntilFinished / 1000 + "");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from writing to the button after the fragment is gone.
        if (countDownTimer != null) countDownTimer.cancel();
    }

//准备数据
    public static void requestBindCode(FragmentLogin loginFragment) {
        // Static and given the fragment explicitly, so callers such as a click listener can
        // trigger it. The mobile text is sent exactly as typed.
        VOMobileResponse.VOMobile request = new VOMobileResponse.VOMobile();
        request.mobile = ((EditText) loginFragment.rootView.findViewById(R.id.mobile)).getText().toString();
        request.scene = "bindmobile";

        // Gson serializes the request's fields, mobile and scene, by their field names.
        String json = new Gson().toJson(request);
        LogUtil.d("json=" + json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        //发起请求
        loginFragment.codeButton.setEnabled(false);

        // The network call and the mapping run on IO threads, and only the final result moves to
        // the main thread where the views are touched. The stream is wrapped with the fragment's
        // lifecycle binding before subscribing.
        ApiClient.getRetrofit().create(ApiService.class)
                .sendVerifyCode(body)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(RegisterResponseMapper.INSTANCE)
                .observeOn(AndroidSchedulers.mainThread())
                .as(loginFragment.bindToLifecycle())
                .subscribe(response -> {
                    if (response.error.equals("200")) {
                        loginFragment.showToast("获取验证码成功！");
                        // Any earlier timer is cancelled first so two countdowns never write to
                        // the same button.
                        if (loginFragment.countDownTimer != null)
                            loginFragment.countDownTimer.cancel();
                        // 60000 ms with a 1000 ms interval gives roughly sixty one-second ticks.
                        // The loginFragment.new form is needed because a static method has no
                        // enclosing instance.
                        loginFragment.countDownTimer = loginFragment.new CodeCountDownTimer(60000, 1000);
                        loginFragment.countDownTimer.start();
                    } else {
                        loginFragment.showToast(response.msg);
                    }
                    loginFragment.codeButton.setEnabled(true);
                }, throwable -> {
                    loginFragment.showToast(throwable.getLocalizedMessage());
                    loginFragment.codeButton.setEnabled(true);
                });
    }

    /**
     * Returns its argument unchanged. The throws Exception signature matches RxJava's
     * Function.apply, so it can be used as a method reference in map.
     */
    public static VOMobileResponse passResponse(VOMobileResponse response) throws Exception {
        return response;
    }

    /**
     * Logs the response at warning level under the tag "result" and passes it through unchanged,
     * fitting a map step in a stream.
     */
    public static VOMobileResponse logResponse(VOMobileResponse response) throws Exception {
        Log.w("result", response.toString());
        return response;
    }
}
