/*
 * Loads the user service agreement when the screen starts: UserController is given this activity's
 * handler, and the handler takes messages with code GetUserAgreement_CODE, parses msg.obj as a
 * JSON array of UserAgreementEntity with fastjson and shows the first entry's content. Messages
 * with other codes are ignored.
 */
package com.talrivel.ghrouter.view.user;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseActivity;
import com.talrivel.ghrouter.app.Constants;
import com.talrivel.ghrouter.entity.UserAgreementEntity;
import com.talrivel.ghrouter.http.UserController;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.activity_user_agreement)
public class UserAgreementActivity extends BaseActivity {

    @ViewInject(R.id.tv_content)
    TextView tvContent;

    @Override
    protected void findViews() {
        initTitle("用户服务协议");
    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void initDate() {
        UserController.getInstance().getUserAgreement(context, handler);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.GetUserAgreement_CODE:
                    List<UserAgreementEntity> userAgreementEntities = JSON.parseArray((String) msg.obj, UserAgreementEntity.class);
                    // An empty array leaves the text view as it was.
                    if (userAgreementEntities.size() > 0) {
                        tvContent.setText(userAgreementEntities.get(0).getTUA_Content());
                    }
                    break;
            }
        }
    };
}
