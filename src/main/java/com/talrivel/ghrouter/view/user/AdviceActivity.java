/*
 * Collects one piece of feedback text and submits it. The handler toasts a thank-you and closes
 * the screen when an InsertSuggestion_CODE reply arrives.
 */
package com.talrivel.ghrouter.view.user;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseActivity;
import com.talrivel.ghrouter.app.Constants;
import com.talrivel.ghrouter.http.UserController;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 意见反馈
 */
@ContentView(R.layout.activity_advice)
public class AdviceActivity extends BaseActivity {

    @ViewInject(R.id.et_content)
    EditText etContent;
    @ViewInject(R.id.btn_commit)
    Button btnCommit;

    @Override
    protected void findViews() {
        initTitle("意见反馈");
    }

    @Override
    protected void setEvent() {
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etContent.getText().toString().trim();
                // The text is trimmed first, so whitespace-only input gets the prompt and is not
                // sent.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(context, "请输入您的意见或建议", Toast.LENGTH_SHORT).show();
                } else {
                    // Each tap that passes the check sends one submission; the reply comes back to
                    // handler.
                    UserController.getInstance().insertSuggestion(context, handler, content);
                }
            }
        });
    }

    @Override
    protected void initDate() {

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the success code is handled; any other reply leaves the screen open.
            if (msg.what == Constants.InsertSuggestion_CODE) { //提交成功
                Toast.makeText(context, "提交成功，感谢您的反馈！", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    };
}
