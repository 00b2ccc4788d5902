/*
 * Hosts a web page in an X5 WebView (com.tencent.smtt.sdk) and offers buttons that open four
 * feature screens. initView sets up the WebView, setListener installs a client that keeps http
 * links inside the view, and initData reads the stored router-bound flag and loads the start page.
 * That flag decides whether the game and video accelerator buttons open their screens or ask the
 * user to bind a router first. The WebView's resume, pause and destroy follow the fragment's own
 * lifecycle.
 */
package com.talrivel.ghrouter.view.home.file;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseFragment;
import com.talrivel.ghrouter.utils.AlertDialog;
import com.talrivel.ghrouter.utils.SharedPreferencesUtils;
import com.talrivel.ghrouter.view.user.BindRouterActivity;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_resource)
public class FileFragment extends BaseFragment {
    @ViewInject(R.id.iv_btn_finish)
    View backView;
    @ViewInject(R.id.webview)
    WebView webView;
    /**
     * Assigned only in initData from SharedPreferencesUtils, so a later binding is not seen until
     * initData runs again.
     */
    private boolean isShow;//路由器是否绑定
    /**
     * 网页加载地址
     */
    private String URL = "http://www.portal.example:8088/Home/TVChannel?isApp=true";

    @Override
    protected void initView(View view) {
        //设置支持js交互
        webView.getSettings().setJavaScriptEnabled(true);
        //缓存
        webView.getSettings().setAppCacheEnabled(true);
        //设置是否支持访问文件
        webView.getSettings().setAllowFileAccess(false);
        //设置是否支持屏幕里映射到窗口
        webView.getSettings().setLoadWithOverviewMode(true);
        //设置是否要将屏幕以特定的比例映射到窗口
        webView.getSettings().setUseWideViewPort(true);
        //启用DOM存储
        webView.getSettings().setDomStorageEnabled(true);
        webView.setDrawingCacheEnabled(true);
        //显示缩放控件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // From API 11 the on-screen zoom buttons are turned on; older versions only get
            // built-in zoom enabled.
            webView.getSettings().setDisplayZoomControls(true);
        } else {
            webView.getSettings().setBuiltInZoomControls(true);
        }
    }

    /**
     * 网页跳转上次
     */
    private String currentUrl = "";

    /**
     * The anonymous client keeps the last followed link in currentUrl so that a repeated link can
     * send the user back to the start page.
     */
    @Override
    protected void setListener() {
        webView.setWebViewClient(new WebViewClient() {

            // Any URL containing "http" (https too) is loaded here and consumed with true. For
            // example, link A sets currentUrl to A and loads A. A second request for A loads URL
            // instead and leaves currentUrl at A, so a third request for A also goes to the start
            // page.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //判断是否向外链跳转
                if (url.contains("http")) {
                    //判断是否同一链接，如果是返回到首页
                    if (currentUrl.equals(url)) {
                        view.loadUrl(URL);
                    } else {
                        // Remembered before loading so that the next identical request is caught.
                        currentUrl = url;
                        view.loadUrl(url);
                    }
                    return true;
                } else {
                    // False lets the WebView handle schemes without "http" itself.
                    return false;
                }
            }
        });
    }

    @Override
    protected void initData() {
        isShow = SharedPreferencesUtils.readIsShow(context);
        webView.loadUrl(URL);
    }

    /**
     * xUtils binds this handler to the five ids. The back button steps back only when the WebView
     * has history; otherwise the tap does nothing.
     */
    @Event({R.id.layout_flow_center, R.id.layout_video_remand, R.id.layout_game_accel, R.id.layout_video_accel, R.id.iv_btn_finish})
    private void onclick(View view) {
        switch (view.getId()) {
            case R.id.iv_btn_finish:
                if(webView.canGoBack()) {
                    webView.goBack();
                }
                break;
            case R.id.layout_game_accel:
                // The accelerator screens need a bound router; without one, a dialog offers to
                // open BindRouterActivity.
                if (isShow) {
                    startActivity(new Intent(context, GameAccelActivity.class));
                } else {
                    AlertDialog dialog = new AlertDialog(context, "提示", "未绑定路由器是否绑定？", new AlertDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClick(int requestCode, boolean isPositive) {
                            if (isPositive) {
                                Intent intent = new Intent(context, BindRouterActivity.class);
                                // CLEAR_TASK only takes effect together with NEW_TASK. Together
                                // they clear the current task and start binding as the root of a
                                // new task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.layout_video_accel:
                if (isShow) {
                    startActivity(new Intent(context, VideoAccelActivity.class));
                } else {
                    AlertDialog dialog = new AlertDialog(context, "提示", "未绑定路由器是否绑定？", new AlertDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClick(int requestCode, boolean isPositive) {
                            if (isPositive) {
                                Intent intent = new Intent(context, BindRouterActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }
                    });
                    dialog.show();
                }
                break;
            // Video recommendations and the flow center open with no binding check.
            case R.id.layout_video_remand:
                startActivity(new Intent(context, VideoRemandActivity.class));
                break;
            case R.id.layout_flow_center:
                startActivity(new Intent(context, FlowCenterActivity.class));
                break;

        }
    }


    /**
     * Always returns true and never looks at the WebView history.
     */
    public boolean onbackPress() {
        return true;
    }


    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Frees the WebView, which must not be used after this.
        webView.destroy();
        super.onDestroy();
    }
}
