/*
 * Shows the user page. It displays the stored user id and has four menu entries that open other
 * screens. onCreateView wires the click targets, disables the swipe gesture and fills the view
 * from values kept under DataUtil keys. loadUser runs on every resume: it posts the stored token
 * to getUserInfo, maps the result with UserResponseMapper on an io thread, then calls
 * updateUserInfo on the main thread, which reads the keys again. saveResponse passes a response to
 * UserInfoSaver.saveUserInfo, and refresh is a static way to call loadUser.
 */
package com.evmetec.wxhfds.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.VOModel.VOBase;
import com.evmetec.wxhfds.VOModel.VOUserResponse;
import com.evmetec.wxhfds.base.BaseFragment;
import com.evmetec.wxhfds.ui.ActivityReply;
import com.evmetec.wxhfds.ui.Activity_About;
import com.evmetec.wxhfds.ui.Activity_Help;
import com.evmetec.wxhfds.ui.Activity_OrderList;
import com.zhaisoft.lib.wechat.helper.DataUtil;

import com.evmetec.wxhfds.api.ApiClient;
import com.evmetec.wxhfds.api.ApiService;
import com.evmetec.wxhfds.common.ErrorConsumer;
import app.listener.UserRefreshListener;
import app.listener.UserResponseMapper;
import app.media.util.UserInfoSaver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class Fragment_User extends BaseFragment implements View.OnClickListener {

    public View rootView;
    public LinearLayout notLoginLayout;
    public LinearLayout loginLayout;
    public SwipeRefreshLayout refreshLayout;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A kept view is detached from its old parent before it is returned again. Otherwise it is
        // inflated once.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_user, container, false);
        }

        notLoginLayout = rootView.findViewById(R.id.ll_notlogin);
        loginLayout = rootView.findViewById(R.id.ll_login);

        notLoginLayout.setOnClickListener(this);
        loginLayout.setOnClickListener(this);

        rootView.findViewById(R.id.menu1).setOnClickListener(this);
        rootView.findViewById(R.id.menu2).setOnClickListener(this);
        rootView.findViewById(R.id.menu3).setOnClickListener(this);
        rootView.findViewById(R.id.menu4).setOnClickListener(this);
        View mIconImageView = rootView.findViewById(R.id.close_icon);
        mIconImageView.setOnClickListener(this);

        refreshLayout = rootView.findViewById(R.id.user_swipe_refresh_layout);
        refreshLayout.setRefreshing(false);
        // The gesture is disabled, but the listener below stays set for any code that triggers a
        // refresh.
        refreshLayout.setEnabled(false);

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        // Refresh handling is delegated to a listener holding this fragment.
        refreshLayout.setOnRefreshListener(new UserRefreshListener(Fragment_User.this));

        // Shows the stored values right away, before the network call started from onResume
        // returns.
        updateUserInfo();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the user again on every resume, not only on creation.
        loadUser();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }



    public final void updateUserInfo(){
        ((TextView)rootView.findViewById(R.id.textview_mobile)).setText(new StringBuilder("ID:").append(DataUtil.getKey("user.uid")).toString());
        // TextUtils.isEmpty is true for both null and "", so a missing uid hides the logged-in
        // layout.
        loginLayout.setVisibility(TextUtils.isEmpty(DataUtil.getKey("user.uid"))?View.GONE:View.VISIBLE);
    }


    public final void loadUser(){
        VOBase request = new VOUserResponse.VOUser();
        // The stored token is the only field set on the request before it is serialized by Gson.
        request.token=DataUtil.getKey("user.token");
        String json = new Gson().toJson(request);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        // The request and the mapper run on io threads, and the result is delivered on the main
        // thread. The chain passes through bindToLifecycle before subscribe.
        ApiClient.getRetrofit().create(ApiService.class).getUserInfo(body)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(UserResponseMapper.INSTANCE)
                .observeOn(AndroidSchedulers.mainThread())
                .as(Fragment_User.this.<VOUserResponse>bindToLifecycle())
                .subscribe(new Consumer<VOUserResponse>() {
                    @Override
                    public void accept(VOUserResponse user) throws Exception {
                        // The user argument is not read. The view is rebuilt from the DataUtil
                        // keys.
                        updateUserInfo();
                    }
                }, ErrorConsumer.INSTANCE);
    }




    public static Fragment_User newInstance(String title) {
        Bundle arguments = new Bundle();
        // The title is stored under the key "title" in the arguments Bundle.
        arguments.putString("title", title);

        Fragment_User fragment = new Fragment_User();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_notlogin: {
                // without a stored mobile number the login screen is opened directly
                Context context = getContext();
                boolean logined;
                // Both branches open Activity_Login. An empty mobile number starts it through an
                // explicit Intent resolved with Class.forName, and a stored number uses
                // startActivityByName.
                if (TextUtils.isEmpty(DataUtil.getKey("user.mobile"))) {
                    String name = Activity_Login.class.getName();
                    Intent intent = new Intent();
                    try {
                        intent.setClass(context, Class.forName(name));
                        context.startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    logined = false;
                } else {
                    logined = true;
                }
                if(logined) startActivityByName(Activity_Login.class.getName());
                break;
            }
            case R.id.close_icon:
                // Closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.menu1:
                startActivityByName(Activity_OrderList.class.getName());
                break;
            case R.id.menu2:
                startActivityByName(Activity_Help.class.getName());
                break;
            case R.id.menu3:
                startActivityByName(ActivityReply.class.getName());
                break;
            case R.id.menu4:
                startActivityByName(Activity_About.class.getName());
                break;
        }
    }


    /**
     * Saves through UserInfoSaver.saveUserInfo and returns the same object. Any exception it
     * throws passes to the caller.
     */
    public static VOUserResponse saveResponse(VOUserResponse vo) throws Exception{
        UserInfoSaver.saveUserInfo(vo);
        return vo;
    }

    /**
     * Reloads the given instance. Its rootView must exist, because the success path calls
     * updateUserInfo.
     */
    public static void refresh(Fragment_User fragmentUser){
        fragmentUser.loadUser();
    }

}
