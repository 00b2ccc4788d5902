/*
 * Changes the logged-in user's password: xUtils injects the layout and views, initDate prefills
 * the user name from PrefUtils, and the change button checks the inputs and sends the MD5 of the
 * old and new passwords. The Handler reports the outcome, saving the new password locally and
 * closing the screen once the user confirms success.
 */
package com.talrivel.ghrouter.view.user;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseActivity;
import com.talrivel.ghrouter.app.Constants;
import com.talrivel.ghrouter.entity.RequestReturnDataEntity;
import com.talrivel.ghrouter.http.UserController;
import com.talrivel.ghrouter.utils.AlertDialog;
import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.utils.StringUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 修改登录密码
 */
@ContentView(R.layout.activity_reset_pwd)
public class ResetPwdActivity extends BaseActivity {

    /**
     * Set by xUtils view injection from these ids; setEvent and initDate dereference them, so
     * injection must happen before those methods run.
     */
    @ViewInject(R.id.tv_userName)
    EditText tv_userName;

    @ViewInject(R.id.tv_oldpwd)
    EditText tv_oldpwd;

    @ViewInject(R.id.tv_newpwd)
    EditText tv_newpwd;

    @ViewInject(R.id.tv_news_pwd)
    EditText tv_news_pwd;

    @ViewInject(R.id.btn_user_change)
    Button btn_user_change;



    @Override
    protected void findViews() {
       // Only sets the title, since the views come from injection rather than findViewById.
       initTitle("修改密码");
    }

    @Override
    protected void setEvent() {

        btn_user_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //将用户输入的账号密码转化成字符串
                String userName = tv_userName.getText().toString();
                String oldPwd = tv_oldpwd.getText().toString();
                String newPwd = tv_newpwd.getText().toString();
                String newsPwd = tv_news_pwd.getText().toString();

                // Only the three password fields are checked for emptiness, and the first failure
                // is shown, in this order: empty, mismatch between the two new entries, fewer than
                // 6 characters, then StringUtil.checkInput.
                if (TextUtils.isEmpty(oldPwd)||TextUtils.isEmpty(newPwd)||TextUtils.isEmpty(newsPwd)) {
                    new AlertDialog(context, "提示", "请将信息填写完整！").show();
                } else if (!newPwd.equals(newsPwd)) {
                    new AlertDialog(context, "提示", "两次输入密码不一致！").show();
                } else if (newPwd.length() < 6) {
                    new AlertDialog(context, "提示", "密码至少6位！").show();
                } else if(!StringUtil.checkInput(newPwd)){
                    new AlertDialog(context, "提示", "修改的密码至少要包含大小写、数字、及特殊字符！").show();
                }else{
                    String nowDate = StringUtil.DateFormatKey(System.currentTimeMillis());
                    // The key is the MD5 of the user name joined with DateFormatKey of the current
                    // time, as in the registration requests.
                    String key = StringUtil.md5(userName + nowDate);
                    // Both passwords are sent as MD5 hashes, and the reply is delivered to handler
                    // below.
                    UserController.getInstance().resetPassword(context,handler,key,StringUtil.md5(oldPwd),StringUtil.md5(newPwd),userName);
                }


            }
        });

    }

    @Override
    protected void initDate() {
        String userName = PrefUtils.getInstance().getUserName();
        // Prefills the user name that PrefUtils holds, so the user does not retype it.
        tv_userName.setText(userName);
    }


    /**
     * 修改密码请求返回的数据
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case Constants.ResetUserPassword_code:
                    RequestReturnDataEntity returnData= (RequestReturnDataEntity) msg.obj;
                    int resultType= returnData.getHeader().getResultType();
                    // Only resultType 1 counts as success; anything else shows the server's
                    // message.
                    if(resultType==1){
                        new AlertDialog(context, "提示", "密码修改成功！", new AlertDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(int requestCode, boolean isBtnOk) {
                                // The new password is saved and the screen closed only on the OK
                                // button, reading the field again at that moment.
                                if (isBtnOk) {
                                    String newPwd = tv_newpwd.getText().toString();
                                    PrefUtils.getInstance().saveUserPwd(newPwd);
                                    finish();
                                }
                            }
                        }).show();
                    }else{
                        String info = returnData.getHeader().getMsg();
                        // Prepending an empty string turns a null message into the text "null"
                        // instead of passing null to the dialog.
                        new AlertDialog(context, "提示", "" + info).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
