/*
 * Hosts a VideoFragment: on creation it inflates the single-container layout and adds the fragment
 * into its fragment_container view.
 */
package com.evmetec.wxhfds.ui.fragment;

import android.os.Bundle;

import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.base.BaseActivity;

public class Activity_Video extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new VideoFragment()).commit();
    }

}
