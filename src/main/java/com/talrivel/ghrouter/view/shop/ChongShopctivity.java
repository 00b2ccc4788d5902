/*
 * Lets the user top up a shop item after confirming an SMS code sent to their stored phone number.
 * The item id, number, type and name come from intent extras. Requesting a code signs the call
 * with the MD5 of the phone number plus a date key. A successful reply starts a 60-second
 * countdown that blocks new requests through timerChecked. Submitting the code calls GetConsume,
 * and a non-empty reply for the "话费" type leads to a jvheHuaFei call with the amount taken from
 * the item name. A GetProfit_code reply saves the gain_total value in preferences.
 */
package com.talrivel.ghrouter.view.shop;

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
import com.talrivel.ghrouter.http.HomeController;
import com.talrivel.ghrouter.http.UserController;
import com.talrivel.ghrouter.utils.AlertDialog;
import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.utils.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 商城充值界面
 */
@ContentView(R.layout.activity_chong_shop)
public class ChongShopctivity extends BaseActivity {
    @ViewInject(R.id.btn_getConfityCode)
    Button btn_getConfityCode;
    @ViewInject(R.id.tv_identifying_code)
    EditText tv_identifying_code;
    private String phoneNum;
    private String shopId;
    private String shopNum;
    private String shoptype;
    private String shopname;
    @Override
    protected void findViews() {
        initTitle("商城");
    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void initDate() {
        //获取电话号码
        phoneNum = PrefUtils.getInstance().getUserName();
        // These extras are read once here and used later by the recharge request and by the
        // consume reply in the handler.
        shopId = getIntent().getStringExtra("id");
        shopNum = getIntent().getStringExtra("shopnum");
        shoptype = getIntent().getStringExtra("shoptype");
        shopname = getIntent().getStringExtra("shopname");

    }

    /**
     * 用户名加时间标签生成签名
     */
    private void quareGetProfit() {
        // Builds the same kind of signature as the SMS request: the user name plus a date key from
        // the current time, hashed with StringUtil.md5.
        String phoneNum = PrefUtils.getInstance().getUserName();
        String s = StringUtil.DateFormatKey(System.currentTimeMillis());
        String nullSign = phoneNum + s;
        StringUtil.md5(nullSign);
    }

    @Event({R.id.btn_chong_now, R.id.btn_userGetmoney})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_chong_now://立即充值
                String verCode = tv_identifying_code.getText().toString();
                // An empty code sends nothing and shows no message.
                if (!TextUtils.isEmpty(verCode)) {
                    HomeController.getInstance().GetConsume(context, handler, verCode, shopId, shopNum);
                }
                break;
            case R.id.btn_userGetmoney://获取验证码
                // timerChecked stays false from the tap until the countdown ends, so repeated taps
                // send only one request.
                if (timerChecked) {
                    timerChecked = false;
                    String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
                    String md5 = StringUtil.md5(phoneNum + dateKey);
                    UserController.getInstance().GetSmsCode(context, handler, md5, phoneNum, "UserRegister");
                }
                break;
        }
    }

    Timer timer;
    TimerTask task;
    int time = 60;//60秒倒计时

    /**
     * Each countdown needs a fresh Timer and TimerTask, because a cancelled java.util.Timer cannot
     * schedule again and a TimerTask cannot be scheduled twice. stopTimer nulls both so the null
     * checks here create new ones.
     */
    private void startTimer() {
        time = 60;
        if (timer == null) {
            timer = new Timer();
        }
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    // The task runs on the Timer's own thread, so both the counter change and the
                    // button update are posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The first tick comes 1 s after scheduling, giving 59 and "59s 重新获取".
                            // After the 60th tick time reaches 0, the timer stops and the button
                            // is enabled again.
                            time--;
                            if (time == 0) {
                                stopTimer();
                                time = 60;
                                timerChecked = true;
                                btn_getConfityCode.setText("重新获取");
                                btn_getConfityCode.setBackgroundResource(R.color.colorblue);
                            } else {
                                timerChecked = false;
                                btn_getConfityCode.setText(time + "s 重新获取");
                                btn_getConfityCode.setBackgroundResource(R.color.catofflinecolor);
                            }
                        }
                    });
                }
            };
        }
        if (timer != null && task != null)
            timer.schedule(task, 1000, 1000);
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

    /**
     * It starts true so the first code request is allowed.
     */
    boolean timerChecked = true;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The reply to GetSmsCode, where obj is a RequestReturnDataEntity. The consume
                // reply below carries a plain String.
                case 1000:
                    RequestReturnDataEntity data2 = (RequestReturnDataEntity) msg.obj;
                    RequestReturnDataEntity.HeaderBean header2 = data2.getHeader();
                    int resultType2 = header2.getResultType();
                    String msg2 = header2.getMsg();
                    if (resultType2 == 1) {
                        startTimer();
                    } else {
                        new AlertDialog(ChongShopctivity.this.context, "提示", msg2, new AlertDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(int requestCode, boolean isPositive) {
                            }
                        }).show();
                    }
                    break;
                case Constants.Get_Consume_Code:

                    String s1 = (String) msg.obj;
                    quareGetProfit();
                    if(!TextUtils.isEmpty(s1)){
                        // Only the "话费" type goes on to the jvheHuaFei call. Other item types do
                        // nothing more after a consume reply.
                        if(shoptype.equalsIgnoreCase("话费")){
                            String carNum = "";
                            try {
                                // The amount is the text before the first "元", so "50元" gives
                                // "50". A name without "元" is used whole, and a null name leaves
                                // carNum empty through the catch.
                                carNum = shopname.split("元")[0];
                            } catch (Exception e) {
                                
                            }
                            HomeController.getInstance().jvheHuaFei(context,handler,carNum,PrefUtils.getInstance().getUserName(),"");
                        }
                    }
                    break;
                case Constants.GetProfit_code:
                    RequestReturnDataEntity data = (RequestReturnDataEntity) msg.obj;
                    int resultType = data.getHeader().getResultType();
                    if (resultType == 1) {
                        String data1 = data.getBody().getData();
                        try {
                            JSONObject json = new JSONObject(data1);
                            // optString returns "" when gain_total is absent, so an empty string
                            // would be stored.
                            String gain_total = json.optString("gain_total");
                            PrefUtils.getInstance().setTotalGain(gain_total);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        String msg1 = data.getHeader().getMsg();
                        new AlertDialog(context, "提示", msg1 + "").show();
                    }
                    break;
            }
        }
    };


    private RequestReturnDataEntity requestReturnDataEntity;
}
