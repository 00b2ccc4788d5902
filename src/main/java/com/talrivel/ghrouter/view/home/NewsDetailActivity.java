/*
 * Shows one news item's body in a WebView. initDate takes the NewsEntity passed under the extra
 * "news" and asks HomeController for its details by ID. The handler receives the HTML, restyles it
 * with getHtmlContent and loads it as a string. findViews configures the WebView first, and the
 * lifecycle overrides pass resume, pause and destroy on to it.
 */
package com.talrivel.ghrouter.view.home;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseActivity;
import com.talrivel.ghrouter.app.Constants;
import com.talrivel.ghrouter.entity.NewsEntity;
import com.talrivel.ghrouter.http.HomeController;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_news_details)
public class NewsDetailActivity extends BaseActivity {


    @ViewInject(R.id.webview)
    WebView webView;
    private String url = "http://www.router-host.example:8088";
    NewsEntity newsEntity;


    @Override
    protected void findViews() {
        // Zoom is switched off three ways: support, built-in controls and displayed controls. Wide
        // viewport together with overview mode scales the page to the screen width.
        initTitle("新闻资讯");

        // 启用javascript
        webView.getSettings().setJavaScriptEnabled(true);
        // 启用应用缓存
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setUseWideViewPort(true);  //将图片调整到适合webview的大小
        webView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webView.getSettings().setSupportZoom(false);     //支持缩放，默认为true。是下面那个的前提。
        webView.getSettings().setBuiltInZoomControls(false);  //设置内置的缩放控件。若为false，则该WebView不可缩放
        webView.getSettings().setDisplayZoomControls(false); //隐藏原生的缩放控件
        webView.getSettings().setDomStorageEnabled(true); //开启DOM storage API 功能

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setDisplayZoomControls(false);
        } else {
            webView.getSettings().setBuiltInZoomControls(false);
        }

        // The inner Lollipop check is what guards setMixedContentMode, since that setting only
        // exists from that level; ALWAYS_ALLOW lets http resources load inside an https page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
        }
    }


    @Override
    protected void setEvent() {

    }

    @Override
    protected void initDate() {
        // Without the extra, nothing is requested and the WebView stays empty.
        if (getIntent().hasExtra("news")) {
            newsEntity = getIntent().getParcelableExtra("news");
            HomeController.getInstance().getNewsDetails(context, handler, "" + newsEntity.getNewsID());
        }

    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.GET_NEWS_DETAILS_CODE:
                    Log.e("Controller", "广告详情: " + msg.obj);
                    // With a null base URL the page resolves against about:blank, so relative
                    // links and images in the HTML have no server to load from.
                    webView.loadDataWithBaseURL(null, getHtmlContent(msg.obj.toString()), "text/html", "UTF-8", null);
                    break;
            }
        }
    };

    /**
     * webview重置图片、视频大小及p标签字号
     */
    public static String getHtmlContent(String html) {
        // Jsoup.parse wraps a fragment in html, head and body, so the returned string is always a
        // full document. attr replaces any existing style, so <p style="color:red">Hi</p> comes
        // back as <p style="font-size:40px">Hi</p>. Images and videos get full width with height
        // scaled to keep their ratio.
        Document doc_Dis = Jsoup.parse(html);
        Elements ele_Img = doc_Dis.getElementsByTag("img");
        Elements ele_Video = doc_Dis.getElementsByTag("video");
        Elements ele_p = doc_Dis.getElementsByTag("p");
        if (ele_Img.size() != 0) {
            for (Element element : ele_Img) {
                element.attr("style", "width:100%;height:auto;");
            }
        }
        if (ele_p.size() != 0) {
            for (Element element : ele_p) {
                element.attr("style", "font-size:40px");
            }
        }
        if (ele_Video.size() != 0) {
            for (Element element : ele_Video) {
                element.attr("style", "width:100%;height:auto;");
            }
        }

        return doc_Dis.toString();
    }

    @Override
    protected void onResume() {
        webView.onResume();//恢复WebView
        super.onResume();
    }

    @Override
    protected void onPause() {
        webView.onPause();//暂停网页中正在播放的视频
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
