/*
 * Screen for withdrawing coins to a bank card. It shows the total passed in the "money" extra,
 * verifies the account before requesting an SMS code, runs a 60-second resend countdown and
 * submits the withdrawal. Every request goes through UserController with the shared handler, whose
 * switch on msg.what routes each response. Each request carries a key built as the MD5 of the
 * phone number followed by a formatted current time. The timerChecked flag gates the code button:
 * it is cleared when verification starts and set again on failure or when the countdown ends, so
 * taps while a request or countdown is pending are ignored.
 */
package com.talrivel.ghrouter.view.home.kuang;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseActivity;
import com.talrivel.ghrouter.app.Constants;
import com.talrivel.ghrouter.entity.RequestReturnDataEntity;
import com.talrivel.ghrouter.http.UserController;
import com.talrivel.ghrouter.utils.AlertDialog;
import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.utils.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 提取
 */
@ContentView(R.layout.activity_extract)
public class ExtractActivity extends BaseActivity {


    @ViewInject(R.id.pb)
    ProgressBar pb;
    @ViewInject(R.id.tv_mon_total)
    TextView tv_mon_total;//金币总额
    @ViewInject(R.id.tv_usercard)
    EditText tv_usercard;//银行卡号
    @ViewInject(R.id.tv_identifying_code)
    EditText tv_identifying_code;//验证码
    @ViewInject(R.id.btn_getConfityCode)
    Button btn_getConfityCode;//获取验证码按钮
    @ViewInject(R.id.btn_userGetmoney)
    Button btn_userGetmoney;//提取按钮


    //自定义的返回数据类

    private RequestReturnDataEntity requestReturnDataEntity;

    //请求结果数据
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The handler was created on the main thread, so every branch may touch views
            // directly; message codes with no case are dropped.
            switch (msg.what) {
                case Constants.Check_Account_Code://发送获取验证码
                    requestReturnDataEntity = (RequestReturnDataEntity) msg.obj;
                    RequestReturnDataEntity.HeaderBean header24 = requestReturnDataEntity.getHeader();

                    String msg24 = header24.getMsg();


                    // Success here is the exact message "ok", while the other branches test
                    // resultType == 1; on success a fresh key is built and the SMS code is
                    // requested with the "UserRegister" type.
                    if ("ok".equals(msg24)) {
                        //请求短信验证码
                        String time = StringUtil.DateFormatKey(System.currentTimeMillis());
                        String key = StringUtil.md5(phoneNum + time);
                        UserController.getInstance().GetSmsCode(context, handler, key, phoneNum, "UserRegister");
                    } else {
                        // Reopens the code button so the user can try again.
                        timerChecked = true;
                        AlertDialog alertDialog = new AlertDialog(context, "提示", "" + header24.getMsg());
                        alertDialog.show();
                    }
                    break;
                case Constants.Withdraw_code://申请申报
                    requestReturnDataEntity = (RequestReturnDataEntity) msg.obj;
                    RequestReturnDataEntity.HeaderBean header20 = requestReturnDataEntity.getHeader();

                    if (header20.getResultType() == 1) {
                        AlertDialog alertDialog = new AlertDialog(context, "提示", "已经发起申请，请注意查收短信", new AlertDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(int requestCode, boolean isPositive) {
                                // Only the positive button closes the screen.
                                if (isPositive) {
                                    finish();
                                }

                            }
                        });
                        alertDialog.show();
                    } else {
                        AlertDialog alertDialog = new AlertDialog(context, "提示", "" + header20.getMsg());
                        alertDialog.show();

                    }
                    break;
                case 1000://用户的身份验证  响应数据

                    // This is the only branch that hides the progress bar shown when verification
                    // starts.
                    pb.setVisibility(View.INVISIBLE);
                    requestReturnDataEntity = (RequestReturnDataEntity) msg.obj;
                    RequestReturnDataEntity.HeaderBean header = requestReturnDataEntity.getHeader();

                    int resultType = header.getResultType();
                    String msg1 = header.getMsg();


                    if (resultType == 1) {//身份验证通过
                        // Verification passed, so timerChecked stays false and the button remains
                        // locked while the countdown runs.
                        startTimer();
                    } else {
                        timerChecked = true;
                        AlertDialog alertDialog = new AlertDialog(context, "提示", msg1, new AlertDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(int requestCode, boolean isPositive) {
                            }
                        });
                        alertDialog.show();
                    }

                    break;
            }
        }
    };
    Timer timer;
    TimerTask task;
    /**
     * True means the code button may start a new verification request.
     */
    boolean timerChecked=true;
    /**
     * Seconds left in the resend countdown.
     */
    int time = 60;
    /**
     * Assigned from the stored user name only when the code button is tapped; the withdraw button
     * reuses it, so it relies on that earlier tap.
     */
    private String phoneNum;


    @Override
    protected void findViews() {
        initTitle("提取");
    }

    @Override
    protected void setEvent() {


        btn_getConfityCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefUtils pref = PrefUtils.getInstance();
                phoneNum = pref.getUserName();
                // The stored user name must pass StringUtil.isPhone, otherwise an error dialog is
                // shown and no request is sent.
                if (StringUtil.isPhone(phoneNum)) {
                    // Taps while timerChecked is false are ignored without feedback.
                    if (timerChecked) {
                        timerChecked = false;
                        String time = StringUtil.DateFormatKey(System.currentTimeMillis());
                        String key = StringUtil.md5(phoneNum + time);
                        UserController.getInstance().checkAccount(context, handler, key, tv_usercard.getText().toString(), phoneNum);
                        pb.setVisibility(View.VISIBLE);
                    }

                } else {
                    AlertDialog alertDialog = new AlertDialog(context, "提示", "手机号输入有误！");
                    alertDialog.show();
                }
            }
        });

        btn_userGetmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String time = StringUtil.DateFormatKey(System.currentTimeMillis());
                // The key is built at the moment of the tap from phoneNum and the current time.
                String key = StringUtil.md5(phoneNum + time);

                // Sends the typed SMS code and card number as entered, with no local checks on
                // either field.
                UserController.getInstance().withDraw(context, handler, key, tv_identifying_code.getText().toString(), tv_usercard.getText().toString(), phoneNum);

            }
        });
    }

    @Override
    protected void initDate() {


        // Without the extra, the total keeps its layout default.
        if (getIntent().hasExtra("money")) {
            tv_mon_total.setText(getIntent().getStringExtra("money"));
        }



    }

    /**
     * Ticks once per second after a one-second delay. A TimerTask cannot be scheduled twice, so
     * this relies on stopTimer having cleared task before any restart. Trace: time is set to 60,
     * the first tick shows "59s 重新获取", and the sixtieth tick reaches 0, stops the timer, restores
     * 60 and reopens the button.
     */
    private void startTimer() {
        // 重新获取
        time = 60;
        if (timer == null) {
            // 重新设置定时器
            timer = new Timer();
        }

        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    // Timer ticks run on Timer's own background thread, so the counter update and
                    // the view changes are moved onto the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            time--;
                            if (0 == time) {
                                // Cancels and nulls both timer and task so the next startTimer
                                // builds fresh ones; a cancelled Timer cannot schedule again.
                                stopTimer();
                                time = 60;
                                timerChecked = true;

                                btn_getConfityCode.setText("重新获取");
                                btn_getConfityCode.setBackgroundResource(R.color.colorblue);
                            } else {
                                // Keeps the button locked on every tick before zero.
                                timerChecked = false;

                                btn_getConfityCode.setText(time + "s 重新获取");
                                btn_getConfityCode.setBackgroundResource(R.color.catofflinecolor);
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
