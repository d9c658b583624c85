/*
 * Shows the order list by adding a new FragmentOrderList to the shared activity_fragment container
 * layout, the same layout the user page uses, without setting a status bar colour of its own.
 */
package com.evmetec.wxhfds.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.base.BaseActivity;
import com.evmetec.wxhfds.ui.fragment.FragmentOrderList;

public class Activity_OrderList extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        // 添加 Fragment
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, new FragmentOrderList())
                .commit();
    }
}
