/*
 * Shows a web page in a full web view titled "VIP". The page's address comes from the "uri" extra
 * of the starting intent, and the page loads once the activity sets up its data.
 */
package com.talrivel.ghrouter.view.user;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * VIP: shows the page named by the "uri" extra.
 */
@ContentView(R.layout.activity_splash_web)
public class TestWebActivity extends BaseActivity {

    @ViewInject(R.id.webview)
    WebView webView;

    @Override
    protected void findViews() {
        initTitle("VIP");
        // JavaScript is enabled, and a plain WebViewClient keeps followed links inside this view
        // instead of passing them to another app.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void initDate() {
        webView.loadUrl(getIntent().getStringExtra("uri"));
    }
}
