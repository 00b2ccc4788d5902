/*
 * Resets a forgotten password by SMS code, then signs the user in and opens either the main screen
 * or the router binding screen. Text watchers copy the phone, code and password inputs into fields
 * and turn the two buttons on or off. The code button sends an SMS request, and a successful reply
 * starts a 60-second countdown on a Timer. The reset button sends the new password, and the
 * handler then chains three calls: password reset, login, then router list. The timerChecked flag,
 * shared by the click handler, the handler and the countdown, blocks repeat code requests until a
 * reply fails or the countdown ends.
 */
package com.talrivel.ghrouter.view.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talrivel.ghrouter.MainActivity;
import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseActivity;
import com.talrivel.ghrouter.app.Constants;
import com.talrivel.ghrouter.entity.LoginEntity;
import com.talrivel.ghrouter.entity.RequestReturnDataEntity;
import com.talrivel.ghrouter.entity.UserBindRouterEntity;
import com.talrivel.ghrouter.http.UserController;
import com.talrivel.ghrouter.utils.AlertDialog;
import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.utils.PrgDialog;
import com.talrivel.ghrouter.utils.SharedPreferencesUtils;
import com.talrivel.ghrouter.utils.StringUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码界面
 */
public class ForgetPasswordActivity extends BaseActivity {
    private final static String TAG = "RegisterActivity";
    /**
     * These hold the latest phone and code text, written by the text watchers and read by the
     * button gating and the click handlers.
     */
    private String phoneNum = "";
    private String code = "";
    private LinearLayout ivBtnFinish;
    private EditText tvUserName, tvYanCode;
    private TextView tvUserPwd, tvUseragree, tvHaveNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private Button btnGetConfityCode, btnUserRegister;
    /**
     * length is the trimmed phone length and pwdLength is the trimmed password length, both
     * recomputed on every keystroke.
     */
    private int length, pwdLength;
    private PrgDialog prgDialog;
    private ProgressBar pb;

    @Override
    protected void findViews() {
        setContentView(R.layout.activity_forget_password);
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
        pb = (ProgressBar) findViewById(R.id.pb);
        // The password field and both buttons start disabled; the watchers below enable them once
        // the inputs pass their checks.
        tvUserPwd.setEnabled(false);
        btnGetConfityCode.setClickable(false);
        btnUserRegister.setClickable(false);
        btnUserRegister.setBackgroundResource(R.drawable.shape_btn_login_normal);
        titleName.setText("忘记密码");
        // Html.fromHtml renders two colour spans, so one TextView shows grey lead-in text followed
        // by a blue link-style part.
        tvUseragree.setText(Html.fromHtml("<font color='#969696'>\t我已阅读并同意</font><font color='#00aaff'>《用户服务协议》</font>"));
        tvHaveNum.setText(Html.fromHtml("<font color='#969696'>已有账号？</font><font color='#00aaff'>立即登陆</font>"));
    }

    @Override
    protected void initDate() {
    }

    @Override
    protected void setEvent() {
        // The back area only closes this screen; no input is kept.
        ivBtnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvHaveNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the login screen and closes this one, so Back from login does not return
                // here.
                Intent intent = new Intent(ForgetPasswordActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        tvUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                phoneNum = "" + charSequence;
                length = phoneNum.trim().length();
                // The code button turns active only for exactly 11 trimmed characters that also
                // pass StringUtil.checkPhone; a 10-character entry keeps it grey. The password
                // field is enabled or disabled along with it.
                if (length == 11 && StringUtil.checkPhone(("" + charSequence).trim())) {
                    tvUserPwd.setEnabled(true);
                    btnGetConfityCode.setClickable(true);
                    btnGetConfityCode.setBackgroundResource(R.color.colorblue);
                } else {
                    tvUserPwd.setEnabled(false);
                    btnGetConfityCode.setClickable(false);
                    btnGetConfityCode.setBackgroundResource(R.color.catofflinecolor);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        tvUserPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // password keeps the raw text, while pwdLength is counted after trimming, so "
                // 12345 " gives pwdLength 5.
                password = charSequence.toString();
                pwdLength = ("" + charSequence).trim().length();
                // Reset is allowed only with a password of at least 6 trimmed characters, an
                // untrimmed phone longer than 10 characters and a code of at least 4 characters.
                if (pwdLength >= 6 && phoneNum.length() > 10 && code.length() >= 4) {
                    btnUserRegister.setClickable(true);
                    btnUserRegister.setBackgroundResource(R.drawable.shape_btn_login);
                } else {
                    btnUserRegister.setClickable(false);
                    btnUserRegister.setBackgroundResource(R.drawable.shape_btn_login_normal);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        tvYanCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                code = s.toString();
                // This watcher checks only the code and the untrimmed password length, so typing
                // the code last can enable the reset button without checking the phone.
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
        btnGetConfityCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // StringUtil.isPhone is checked again at click time; a bad number shows a prompt
                // dialog and sends nothing.
                if (StringUtil.isPhone(phoneNum)) {
                    if (timerChecked) {
                        // Clearing the flag before the request means repeated taps send only one
                        // request until the reply or the countdown sets it back.
                        timerChecked = false;
                        //1. 获取验证码
                        String timeStamp = StringUtil.DateFormatKey(System.currentTimeMillis());
                        // The request key is the MD5 of the phone number joined to a formatted
                        // current timestamp, rebuilt for each request.
                        String key = StringUtil.md5(tvUserName.getText().toString() + timeStamp);
                        // The reply arrives later through handler; the progress bar shown next is
                        // hidden again when the handler's 1000 case runs.
                        UserController.getInstance().GetSmsCodeForgetPwd(context, handler, key, tvUserName.getText().toString(), "Password_Forget", PrefUtils.getInstance().getToken());
                        pb.setVisibility(View.VISIBLE);
                    }

                } else {
                    new AlertDialog(context, "提示", "手机号输入有误！").show();
                }
            }
        });
        btnUserRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //1. 重置密码
                if (TextUtils.isEmpty(phoneNum)) {
                    new AlertDialog(context, "提示", "手机号输入有误！").show();
                } else if (TextUtils.isEmpty(code)) {
                    new AlertDialog(context, "提示", "请输入验证码！").show();
                } else {
                    String userPwd = tvUserPwd.getText().toString();
                    if (TextUtils.isEmpty(userPwd)) {
                        new AlertDialog(context, "提示", "请输入新密码！").show();
                    } else {
                        String verCode = tvYanCode.getText().toString();
                        if (TextUtils.isEmpty(verCode)) {
                            new AlertDialog(context, "提示", "请输入验证码！").show();
                        } else {
                            // The dialog created here is closed by the ForgetPassword_code case of
                            // the handler when the reply comes in.
                            prgDialog = new PrgDialog(context);
                            String timeStamp = StringUtil.DateFormatKey(System.currentTimeMillis());
                            String key = StringUtil.md5(tvUserName.getText().toString() + timeStamp);
                            // The new password is sent as its MD5 hash, while the code is sent as
                            // typed, together with the stored token.
                            UserController.getInstance().forgetPassword(context, handler, key, tvUserName.getText().toString(), StringUtil.md5(userPwd), verCode, PrefUtils.getInstance().getToken());
                        }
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
    }

    /**
     * requestReturnDataEntity is overwritten by each reply that carries one;
     * userBindRouterEntities is cleared and refilled from each router list reply.
     */
    private RequestReturnDataEntity requestReturnDataEntity;
    private ArrayList<UserBindRouterEntity> userBindRouterEntities = new ArrayList<>();
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    // Treated as the reply to the code request: resultType 1 starts the countdown,
                    // and any other value shows the server message.
                    pb.setVisibility(View.INVISIBLE);
                    requestReturnDataEntity = (RequestReturnDataEntity) msg.obj;
                    RequestReturnDataEntity.HeaderBean header1 = requestReturnDataEntity.getHeader();
                    int resultType1 = header1.getResultType();
                    String msg1 = header1.getMsg();
                    if (resultType1 == 1) {
                        startTimer();//启动计时器
                    } else {
                        // 请求失败时允许再次获取验证码
                        timerChecked = true;
                        new AlertDialog(context, "提示", msg1, new AlertDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(int requestCode, boolean isPositive) {
                            }
                        }).show();
                    }
                    break;
                case 2000:
                    // Login reply. On success the phone, the plain typed password and the token
                    // from the response body are stored before the router list is requested.
                    prgDialog.closeDialog();
                    LoginEntity loginEntity = (LoginEntity) msg.obj;
                    LoginEntity.HeaderBean header = loginEntity.getHeader();
                    String msgs = header.getMsg();
                    int resultTypes = header.getResultType();
                    if (resultTypes == 1) {
                        SharedPreferencesUtils.saveUserName(context, tvUserName.getText().toString());
                        PrefUtils.getInstance().setUserName("" + tvUserName.getText().toString());
                        PrefUtils.getInstance().saveUserPwd("" + tvUserPwd.getText().toString());
                        PrefUtils.getInstance().setToken(loginEntity.getBody().getData().getToken());
                        //查询用户绑定的路由器列表，判断是否绑定了路由器
                        UserController.getInstance().getRouterList(context, handler);
                    } else {
                        new AlertDialog(context, "提示", msgs, new AlertDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(int requestCode, boolean isPositive) {
                            }
                        }).show();
                    }
                    break;
                // Password reset reply; on success it logs in at once with the same phone and new
                // password, so the user does not have to retype them.
                case Constants.ForgetPassword_code:
                    prgDialog.closeDialog();
                    requestReturnDataEntity = (RequestReturnDataEntity) msg.obj;
                    RequestReturnDataEntity.HeaderBean header2 = requestReturnDataEntity.getHeader();
                    String msg2 = header2.getMsg();
                    int resultType = header2.getResultType();
                    if (resultType == 1) {
                        Snackbar.make(tvHaveNum, "修改成功", Snackbar.LENGTH_SHORT).show();
                        //2. 登陆
                        String userName = tvUserName.getText().toString();
                        SharedPreferencesUtils.saveUserName(context, userName);
                        PrefUtils.getInstance().setUserName(userName);
                        String userPwd = tvUserPwd.getText().toString();
                        PrefUtils.getInstance().saveUserPwd(userPwd);
                        String timeStamp = StringUtil.DateFormatKey(System.currentTimeMillis());
                        String key = StringUtil.md5(userName + timeStamp);
                        // A fresh progress dialog covers the login call; the 2000 case closes it.
                        prgDialog = new PrgDialog(context);
                        // The login call also sends the password as an MD5 hash, with a new key
                        // built from the phone and the current timestamp.
                        UserController.getInstance().userLogin(context, handler, key, userName, StringUtil.md5(userPwd));
                    } else {
                        new AlertDialog(context, "提示", msg2, new AlertDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(int requestCode, boolean isPositive) {
                            }
                        }).show();
                    }
                    break;
                case Constants.GetRouterList_CODE:
                    prgDialog.closeDialog();
                    // fastjson parses the string payload into a list; only its first entry is
                    // used, so with several bound routers the first UUID becomes the current
                    // router.
                    String data = (String) msg.obj;
                    userBindRouterEntities.clear();
                    userBindRouterEntities.addAll(JSON.parseArray(data, UserBindRouterEntity.class));
                    if (userBindRouterEntities.size() > 0) {
                        SharedPreferencesUtils.saveRouterUuid(context, userBindRouterEntities.get(0).getUR_RouterUUID());
                        PrefUtils.getInstance().setUUID(userBindRouterEntities.get(0).getUR_RouterUUID());
                        SharedPreferencesUtils.isBindFirst(context, false);
                        SharedPreferencesUtils.isShow(context, true);
                        PrefUtils.getInstance().setLoggin(false);
                        Intent intent = new Intent();
                        intent.setClass(context, MainActivity.class);
                        // NEW_TASK together with CLEAR_TASK clears the back stack, so Back from
                        // the main screen cannot return to this form.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        // With no bound router the binding screen opens on top of the current
                        // stack, and this screen stays underneath.
                        SharedPreferencesUtils.isShow(context, false);
                        Intent intent = new Intent();
                        intent.setClass(context, BindRouterActivity.class);
                        startActivity(intent);
                    }
                    break;
            }
        }
    };
    private String password = "";
    TimerTask task;
    Timer timer;
    /**
     * time counts the remaining seconds of the countdown and is reset to 60 at each start.
     */
    int time = 60;
    //true 判断按钮是否已经点击过，并启动定时器
    boolean timerChecked = true;

    /**
     * Shows a countdown on the code button: the task first runs after 1 s and then once a second,
     * so the button reads "59s" first and reaches 0 after 60 ticks. Timer and task are built only
     * when null, and stopTimer nulls both, because a cancelled java.util.Timer or TimerTask cannot
     * be scheduled again.
     */
    private void startTimer() {
        time = 60;
        //创建定时器
        if (timer == null) {
            timer = new Timer();
        }

        //构建定时器任务
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    //TimerTask 运行在后台线程，不能直接更新UI，
                    //所以要通过runOnUiThread来封装一下再更新UI界面
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            time--;
                            // At zero the timer is torn down and the flag set back, so the next
                            // tap on the code button can send a new request.
                            if (time == 0) {
                                stopTimer();
                                time = 60;
                                timerChecked = true;
                                btnGetConfityCode.setText("重新获取");
                                btnGetConfityCode.setBackgroundResource(R.color.colorblue);
                            } else {
                                // While counting down the flag stays false, so taps on the code
                                // button send nothing.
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
            // The null check guards the schedule call; after the first start, a task already set
            // skips creation and is scheduled here.
            timer.schedule(task, 1000, 1000);  //定时器开始
        }
    }

    //停止定时器
    private void stopTimer() {
        // Both the timer and the task are cancelled and set to null, so the next startTimer builds
        // new ones instead of reusing cancelled objects.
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
