/*
 * Shows a loading state and, after 5000 ms, swaps to an error view with a visible button that
 * leads to the PC restore guide. The swap is posted through ThreadManager.delayOnMainThread, so it
 * runs on the UI thread.
 */
package com.evmetec.wxhfds.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.base.BaseActivity;
import com.zhaisoft.lib.wechat.helper.ThreadManager;

public class Activity_RestoreStep2 extends BaseActivity {

    public LinearLayout loadingLayout;

    public Button retryButton;

    public LinearLayout errorLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore_step2);
        ((TextView) findViewById(R.id.title)).setText("手机备份");
        this.errorLayout = findViewById(R.id.ll_error);
        this.loadingLayout = findViewById(R.id.ll_ing);
        this.retryButton = findViewById(R.id.button);
        findViewById(R.id.imageView_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Activity_RestoreStep2.this.finish();
            }
        });
        // retryButton is this same R.id.button view. Tapping it replaces this screen with
        // Activity_RestoreStep3_PC rather than retrying.
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Activity_RestoreStep2.this.startActivity(new Intent(Activity_RestoreStep2.this, Activity_RestoreStep3_PC.class));
                Activity_RestoreStep2.this.finish();
            }
        });
        // Starts with only the loading view shown. The button is INVISIBLE, so it keeps its layout
        // space but takes no taps until the delay ends.
        this.errorLayout.setVisibility(View.GONE);
        this.loadingLayout.setVisibility(View.VISIBLE);
        this.retryButton.setVisibility(View.INVISIBLE);
        ThreadManager.delayOnMainThread(new Runnable() {
            public void run() {
                Activity_RestoreStep2.this.errorLayout.setVisibility(View.VISIBLE);
                Activity_RestoreStep2.this.loadingLayout.setVisibility(View.GONE);
                Activity_RestoreStep2.this.retryButton.setVisibility(View.VISIBLE);
            }
        }, 5000);
    }
}
