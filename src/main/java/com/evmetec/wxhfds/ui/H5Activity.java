/*
 * The page loads once in onCreate. The WebChromeClient copies each page title into the bar, and
 * the back key walks the page history before it closes the screen.
 */
package com.evmetec.wxhfds.ui;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.base.BaseActivity;

/**
 * Shows the web page passed in the "url" extra (user agreement, privacy policy) under its own title
 * bar; the page's title becomes the bar's title and the back arrow closes the screen.
 */
public class H5Activity extends BaseActivity {

    public WebView webView;
    public TextView titleText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);
        titleText = findViewById(R.id.title);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        webView = findViewById(R.id.webview);
        // JavaScript is switched on for the pages this screen loads.
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps link taps inside this WebView instead of handing them to a
        // browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleText.setText(title);
            }
        });
        String url = getIntent().getStringExtra("url");
        // Without a "url" extra the WebView stays blank and the title keeps its layout text.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the pages visited here first and only closes the screen once there is
        // no history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
