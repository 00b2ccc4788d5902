package com.talrivel.ghrouter.view.user;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 广告页: shows the ad's page ("url"). Leaving it goes on to LoginActivity, except when the splash
 * was shown again after the app came back ("flag" "onStart"), which just finishes.
 */
@ContentView(R.layout.activity_splash_web)
public class SplashWebActivity extends BaseActivity {

    @ViewInject(R.id.webview)
    WebView webView;

    @Override
    protected void findViews() {
        initTitle("详情");
        webView.getSettings().setJavaScriptEnabled(true);
        // A WebViewClient keeps followed links inside this WebView. Without it they would leave
        // the app, and onBackPressed would have no history to walk back through.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void setEvent() {
        findViewById(R.id.iv_btn_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
    }

    @Override
    protected void initDate() {
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            close();
        }
    }

    /**
     * The close button and back on the first page both end here. Only a "flag" of exactly
     * "onStart" finishes; a missing flag goes on to LoginActivity.
     */
    private void close() {
        if ("onStart".equals(getIntent().getStringExtra("flag"))) {
            finish();
        } else {
            startActivity(LoginActivity.class, true);
        }
    }
}
