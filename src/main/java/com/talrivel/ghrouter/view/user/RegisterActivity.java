/*
 * Drives phone-number registration: text watchers on the phone, code and password fields decide
 * whether the get-code and register buttons are clickable. The get-code button requests an SMS
 * code and starts a 60-second countdown, and the register button checks every field before sending
 * the registration request. All replies arrive as messages to one Handler. A successful
 * registration immediately logs in with the same phone and password, and a successful login stores
 * the credentials and token and opens BindRouterActivity. The listeners, the Handler and the timer
 * task share timerChecked, the countdown fields and the cached field strings.
 */
package com.talrivel.ghrouter.view.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseActivity;
import com.talrivel.ghrouter.entity.LoginEntity;
import com.talrivel.ghrouter.entity.RequestReturnDataEntity;
import com.talrivel.ghrouter.http.UserController;
import com.talrivel.ghrouter.utils.AlertDialog;
import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.utils.PrgDialog;
import com.talrivel.ghrouter.utils.SharedPreferencesUtils;
import com.talrivel.ghrouter.utils.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity {
    private static final String TAG = "RegisterActivity";
    private EditText tvUserName;
    private Button btnGetConfityCode;
    private CheckBox rbUserAgree;
    private TextView tvUseragree;
    private EditText tvYanCode;
    private EditText tv_user_email;
    private TextView tvUserPwd;
    private TextView tvHaveNum;
    private Button btnUserRegister;
    private LinearLayout ivBtnFinish;
    private RequestReturnDataEntity requestReturnDataEntity;
    private PrgDialog prgDialog;
    private ProgressBar pb;

    /**
     * Cached copies of the phone, code and password text, updated by the watchers; starting as
     * empty strings means the length checks in the watchers and the isEmpty checks in the register
     * click never see null before anything is typed.
     */
    private String phoneNum = "";
    private String code = "";
    private String password = "";
    private int length;

    /**
     * Seconds left in the get-code countdown; startTimer resets it to 60 and each timer tick
     * lowers it by one.
     */
    int time = 60;
    /**
     * Gate against duplicate SMS requests: a click sends a request only while this is true, the
     * click clears it, and it is set again when the server rejects the request or the countdown
     * reaches zero.
     */
    boolean timerChecked = true;

    /**
     * Created lazily by startTimer and cancelled and nulled by stopTimer, so each countdown gets a
     * fresh Timer and TimerTask; java.util.Timer cannot schedule on a cancelled timer or
     * reschedule a task that was already scheduled.
     */
    TimerTask task;
    Timer timer;

    /**
     * Trimmed password length, kept so the agreement checkbox listener can tell whether the
     * password is already long enough.
     */
    private int pwdLength;

    /**
     * Only calls through to the base class; the layout is set in findViews instead.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void findViews() {
        // The layout is inflated here, so every findViewById below and every listener attached in
        // setEvent depends on this method having run first.
        this.setContentView(R.layout.activity_register);
        TextView titleName = (TextView) findViewById(R.id.et_column_name);
        TextView view = (TextView) findViewById(R.id.tv_more);
        ivBtnFinish = (LinearLayout) findViewById(R.id.iv_btn_finish);
        tvHaveNum = (TextView) findViewById(R.id.tv_have_num);
        tvUserName = (EditText) findViewById(R.id.tv_userName);
        tvYanCode = (EditText) findViewById(R.id.tv_identifying_code);
        btnGetConfityCode = (Button) findViewById(R.id.btn_getConfityCode);
        tvUserPwd = (TextView) findViewById(R.id.tv_user_pwd);
        btnUserRegister = (Button) findViewById(R.id.btn_user_register);
        tvUseragree = (TextView) findViewById(R.id.tv_useragree);
        tv_user_email = (EditText) findViewById(R.id.tv_user_email);
        pb = (ProgressBar) findViewById(R.id.pb);
        //获取验证码按钮刚开始为不可点击的状态
        btnGetConfityCode.setClickable(false);
        // Register starts with the greyed normal background; the watchers switch it to the active
        // one.
        btnUserRegister.setBackgroundResource(R.drawable.shape_btn_login_normal);
        titleName.setText("注册");
        rbUserAgree = (CheckBox) findViewById(R.id.rb_useragree);
        tvUseragree.setText(Html.fromHtml("<font color='#969696'>\t我已阅读并同意</font><font color='#00aaff'>《用户服务协议》</font>"));
        tvHaveNum.setText(Html.fromHtml("<font color='#969696'>已有账号？</font><font color='#00aaff'>立即登陆</font>"));

    }

    @Override
    protected void setEvent() {
        // The box is checked before its listener is attached below, so this initial state does not
        // run the listener and leaves the register button unchanged.
        rbUserAgree.setChecked(true);
        ivBtnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvHaveNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the login screen and finishes this one, so back navigation does not return
                // to registration.
                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        rbUserAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking always disables register; checking re-enables it only when the
                // password already has at least 6 trimmed characters, without looking at phone or
                // code, and otherwise leaves the button as it was.
                if (!isChecked) {
                    btnUserRegister.setClickable(false);
                    btnUserRegister.setBackgroundResource(R.drawable.shape_btn_login_normal);
                } else if (isChecked && pwdLength >= 6) {
                    btnUserRegister.setClickable(true);
                    btnUserRegister.setBackgroundResource(R.drawable.shape_btn_login);
                }
            }
        });

        //输入电话号码
        tvUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phoneNum = s + "";
                length = phoneNum.trim().length();
                // Enables only for exactly 11 trimmed characters that also pass
                // StringUtil.checkPhone; a 10-character or 12-character entry keeps the button
                // disabled and greyed.
                if (length == 11 && StringUtil.checkPhone((s + "").trim())) {
                    // A valid number also enables the password field.
                    tvUserPwd.setEnabled(true);
                    btnGetConfityCode.setClickable(true);
                    btnGetConfityCode.setBackgroundResource(R.color.colorblue);
                } else {
                    btnGetConfityCode.setClickable(false);
                    btnGetConfityCode.setBackgroundResource(R.color.catofflinecolor);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //注册按钮监听密码输入框变化
        tvUserPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                password = s.toString();
                pwdLength = (s + "").trim().length();
                // Register becomes clickable only when the trimmed password has at least 6
                // characters, the untrimmed phone text is longer than 10 and the code has at least
                // 4 characters; e.g. "abc123", an 11-digit phone and "1234" enable it, while code
                // "123" disables it.
                if (pwdLength >= 6 && phoneNum.length() > 10 && code.length() >= 4) {
                    btnUserRegister.setClickable(true);
                    btnUserRegister.setBackgroundResource(R.drawable.shape_btn_login);
                } else {
                    btnUserRegister.setClickable(false);
                    btnUserRegister.setBackgroundResource(R.drawable.shape_btn_login_normal);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //输入验证码
        tvYanCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                code = s.toString();
                // This watcher looks only at code and password lengths, not at the phone; the
                // register click still rejects an empty phone.
                if (code.length() >= 4 && password.length() >= 6) {
                    btnUserRegister.setClickable(true);
                    btnUserRegister.setBackgroundResource(R.drawable.shape_btn_login);
                } else {
                    btnUserRegister.setClickable(false);
                    btnUserRegister.setBackgroundResource(R.drawable.shape_btn_login_normal);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //获取验证码监听
        btnGetConfityCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tests the cached phone with StringUtil.isPhone, a separate check from the
                // checkPhone test the watcher applies.
                if (StringUtil.isPhone(phoneNum)) {
                    if (timerChecked) {
                        timerChecked = false;
                        // The request key is the MD5 of the phone text joined with
                        // StringUtil.DateFormatKey of the current time; the register and login
                        // requests build their keys the same way.
                        String nowDate = StringUtil.DateFormatKey(System.currentTimeMillis());
                        String key = StringUtil.md5(tvUserName.getText().toString() + nowDate);
                        UserController.getInstance().GetSmsCode(context, handler, key, tvUserName.getText().toString(), "SmsAction");
                        // The spinner stays visible until the case-1000 reply hides it.
                        pb.setVisibility(View.VISIBLE);
                    }
                } else {
                    new AlertDialog(context, "提示", "手机号输入有误！").show();
                }
            }
        });

        // 注册监听
        btnUserRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and only the first failure is shown: phone empty, email
                // empty, email format, code empty, password empty or shorter than 6, agreement
                // unchecked.
                if (TextUtils.isEmpty(phoneNum)) {
                    new AlertDialog(context, "提示", "手机号输入有误！").show();
                } else if (TextUtils.isEmpty(tv_user_email.getText().toString())) {
                    new AlertDialog(context, "提示", "请输入邮箱！").show();
                } else if (!StringUtil.checkEmail(tv_user_email.getText().toString())) {
                    new AlertDialog(context, "提示", "邮箱输入有误！").show();
                } else if (TextUtils.isEmpty(code)) {
                    new AlertDialog(context, "提示", "请输入验证码！").show();
                } else if (TextUtils.isEmpty(password) || password.length() < 6) {
                    new AlertDialog(context, "提示", "请正确设置密码！").show();
                } else if (!rbUserAgree.isChecked()) {
                    new AlertDialog(context, "提示", "请阅读并同意《用户服务协议》").show();
                } else {
                    // prgDialog is created here and closed either below, when the password fails
                    // StringUtil.checkInput, or by the Handler when the register and login replies
                    // arrive, so those replies rely on this assignment.
                    prgDialog = new PrgDialog(context);
                    String nowDate = StringUtil.DateFormatKey(System.currentTimeMillis());
                    String key = StringUtil.md5(tvUserName.getText().toString() + nowDate);
                    if (StringUtil.checkInput(password)) {
                        // The password goes out as the MD5 of the field text.
                        UserController.getInstance().userRegister(context, handler, key, tvUserName.getText().toString(), tv_user_email.getText().toString(), StringUtil.md5(tvUserPwd.getText().toString()),
                                code);
                    } else {
                        new AlertDialog(context, "提示", "密码至少要包含大小写，数字及特殊字符").show();
                        prgDialog.closeDialog();
                    }
                }
            }
        });

        tvUseragree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, UserAgreementActivity.class));
            }
        });
        // Register starts non-clickable; only the watchers and the checkbox listener later enable
        // it.
        btnUserRegister.setClickable(false);
    }

    @Override
    protected void initDate() {

    }

    /**
     * Created while the activity is built on the main thread, so it uses the main looper and the
     * view updates inside run on the UI thread. msg.what selects the kind of reply and msg.obj
     * carries the parsed entity; in each case only resultType 1 counts as success.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 获取验证码结果
                case 1000:
                    // Hides the spinner shown by the get-code click, whether or not the request
                    // succeeded.
                    pb.setVisibility(View.INVISIBLE);
                    requestReturnDataEntity = (RequestReturnDataEntity) msg.obj;
                    RequestReturnDataEntity.HeaderBean header1 = requestReturnDataEntity.getHeader();
                    int resultType1 = header1.getResultType();
                    String msg1 = header1.getMsg();
                    if (resultType1 == 1) {
                        // Success starts the countdown and leaves timerChecked false, so the
                        // button cannot resend until the countdown ends.
                        startTimer();
                    } else {
                        // Failure reopens the gate so the user can ask for a code again straight
                        // away.
                        timerChecked = true;
                        new AlertDialog(context, "提示", msg1, new AlertDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(int requestCode, boolean isBtnOk) {
                            }
                        }).show();
                    }
                    break;

                // 注册结果
                case 3000:
                    // Closes the dialog created in the register click; success here chains into a
                    // login request whose reply arrives as case 2000.
                    prgDialog.closeDialog();
                    requestReturnDataEntity = (RequestReturnDataEntity) msg.obj;
                    RequestReturnDataEntity.HeaderBean header = requestReturnDataEntity.getHeader();
                    int resultType = header.getResultType();
                    String msg_error = header.getMsg();
                    if (resultType == 1) {
                        String userName = tvUserName.getText().toString();
                        String userPwd = tvUserPwd.getText().toString();
                        String nowDate = StringUtil.DateFormatKey(System.currentTimeMillis());
                        String key = StringUtil.md5(userName + nowDate);
                        Toast.makeText(context, "注册成功！", Toast.LENGTH_SHORT).show();
                        // Logs in with the phone and the MD5 of the password field, using a
                        // freshly built key.
                        UserController.getInstance().userLogin(context, handler, key, userName, StringUtil.md5(userPwd));
                    } else {
                        new AlertDialog(context, "提示", msg_error, new AlertDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(int requestCode, boolean isBtnOk) {
                            }
                        }).show();
                    }
                    break;
                // 登录结果
                case 2000:
                    prgDialog.closeDialog();
                    LoginEntity loginDate = (LoginEntity) msg.obj;
                    LoginEntity.HeaderBean header2 = loginDate.getHeader();
                    String msgs = header2.getMsg();
                    int resultTypes = header2.getResultType();
                    if (resultTypes == 1) {
                        // On success stores the phone as user name in both SharedPreferencesUtils
                        // and PrefUtils, the password field text as typed, and the token from the
                        // login body.
                        SharedPreferencesUtils.saveUserName(context, tvUserName.getText().toString());
                        PrefUtils.getInstance().setUserName(tvUserName.getText().toString() + "");
                        PrefUtils.getInstance().saveUserPwd(tvUserPwd.getText().toString() + "");
                        PrefUtils.getInstance().setToken(loginDate.getBody().getData().getToken());
                        String userName = tvUserName.getText().toString();
                        SharedPreferencesUtils.saveUserName(context, userName);
                        PrefUtils.getInstance().setUserName(userName);
                        Intent intent = new Intent();
                        intent.setClass(context, BindRouterActivity.class);
                        startActivity(intent);
                        // Finishing after opening BindRouterActivity keeps back navigation from
                        // returning to registration.
                        finish();
                    } else {
                        new AlertDialog(context, "提示", msgs, new AlertDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(int requestCode, boolean isBtnOk) {
                            }
                        }).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Trace: time is set to 60; the first tick after 1 s gives 59 and shows "59s 重新获取" greyed; the
     * 60th tick reaches 0, stops the timer, restores 60, reopens the gate and shows the blue retry
     * text. Each tick moves to the UI thread through runOnUiThread because the Timer thread may
     * not touch views.
     */
    private void startTimer() {
        time = 60;
        if (timer == null) {
            timer = new Timer();
        }
        // After a finished countdown stopTimer has nulled both objects, so they are rebuilt here
        // before scheduling.
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            time = time - 1;
                            if (time == 0) {
                                stopTimer();
                                time = 60;
                                timerChecked = true;
                                btnGetConfityCode.setText("重新获取");
                                btnGetConfityCode.setBackgroundResource(R.color.colorblue);
                            } else {
                                timerChecked = false;
                                btnGetConfityCode.setText(time + "s 重新获取");
                                btnGetConfityCode.setBackgroundResource(R.color.catofflinecolor);
                            }
                        }
                    });
                }
            };
        }

        if (timer != null && task != null) {
            timer.schedule(task, 1000, 1000);
        }

    }

    /**
     * Cancels and drops both objects so the next startTimer builds new ones; a field that is
     * already null is left alone.
     */
    private void stopTimer() {

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (task != null) {
            task.cancel();
            task = null;
        }

    }
}
