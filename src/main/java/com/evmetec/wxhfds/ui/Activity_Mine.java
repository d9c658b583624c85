/*
 * Opens the user page: sets the status bar colour and fit, then adds a new Fragment_User to the
 * shared fragment-container layout. onDestroy only calls the base class.
 */
package com.evmetec.wxhfds.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.base.BaseActivity;
import com.evmetec.wxhfds.ui.fragment.Fragment_User;

import com.jaeger.library.StatusBarUtil;

public class Activity_Mine extends BaseActivity {


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar colour and fit are applied before the layout is set, in the same order as
        // on the home screen.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.userColorTop), 1);
        StatusBarUtil.setRootViewFitsSystemWindows(this);

        setContentView(R.layout.activity_fragment);
        // 添加 Fragment
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, new Fragment_User())
                .commit();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
