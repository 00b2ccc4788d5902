/*
 * Shows the app version from BuildConfig at once, then requests the about-us content. The handler
 * fills the content, website and phone views when a GetAboutUs_CODE reply arrives.
 */
package com.talrivel.ghrouter.view.user;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talrivel.ghrouter.BuildConfig;
import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseActivity;
import com.talrivel.ghrouter.app.Constants;
import com.talrivel.ghrouter.entity.AboutUsEntity;
import com.talrivel.ghrouter.http.UserController;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 关于我们
 */
@ContentView(R.layout.activity_about_us)
public class AboutUsActivity extends BaseActivity {

    @ViewInject(R.id.tv_version)
    TextView tvVersion;
    @ViewInject(R.id.tv_content)
    TextView tvContent;
    @ViewInject(R.id.tv_website)
    TextView tvWebsite;
    @ViewInject(R.id.tv_telephone)
    TextView tvTelephone;

    @Override
    protected void findViews() {
        initTitle("关于我们");
        // Set from the build's version name with a "V" prefix, with no network call.
        tvVersion.setText("当前版本：V" + BuildConfig.VERSION_NAME);
    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void initDate() {
        // The reply comes back to handler.
        UserController.getInstance().getAboutUs_CODE(context, handler);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == Constants.GetAboutUs_CODE) {
                // The reply is parsed as JSON into AboutUsEntity, whose SA_ fields supply the
                // three texts.
                AboutUsEntity aboutUsEntity = JSON.parseObject((String) msg.obj, AboutUsEntity.class);
                tvContent.setText(aboutUsEntity.getSA_Content());
                tvWebsite.setText("官方网站：" + aboutUsEntity.getSA_WebSite());
                tvTelephone.setText("客服电话：" + aboutUsEntity.getSA_Telephone());
            }
        }
    };
}
