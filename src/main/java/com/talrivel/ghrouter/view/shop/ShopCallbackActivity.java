/*
 * Shows the outcome screen after an order payment and, when the launching intent carries errCode
 * 1, reports that result to the server as the second order-creation step. initDate reads the extra
 * into the errCode field and only then calls CreateOrder_Step2, which builds a JSON body from
 * stored login data and posts it with OkGo. The success response is only logged, and a request
 * failure shows a network-error toast. setEvent wires the buttons that open the exchange record
 * list, return to the main screen, or close this screen.
 */
package com.talrivel.ghrouter.view.shop;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.talrivel.ghrouter.MainActivity;
import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseActivity;
import com.talrivel.ghrouter.app.Constants;
import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.utils.StringUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_shop_callback)
public class ShopCallbackActivity extends BaseActivity {
    @ViewInject(R.id.tv_back)
    TextView      tv_back;
    @ViewInject(R.id.tv_detail)
    TextView      tv_detail;
    @ViewInject(R.id.tv_status)
    TextView      tv_status;
    @ViewInject(R.id.rl_exchange_record)
    RelativeLayout rl_exchange_record;
    @ViewInject(R.id.iv_status)
    ImageView iv_status;
    @ViewInject(R.id.ll_btn_finish)
    LinearLayout ll_btn_finish;
    private static final String TAG = "vbvbvbvbc";
    /**
     * Result code read from the launching intent; it is 0 when the extra is absent, and then no
     * server call is made.
     */
    int errCode;
    @Override
    protected void findViews() {
    }

    @Override
    protected void setEvent() {
        rl_exchange_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ShopCallbackActivity.this,ExchangeRecordActivity.class));
            }
        });
        // The intent asks MainActivity for page 2, and finish() removes this screen so Back does
        // not lead here again.
        tv_back.setOnClickListener(new View.OnClickListener() {//返回首页
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(ShopCallbackActivity.this, MainActivity.class);
                intent.putExtra("page",2);
                startActivity(intent);
                finish();
            }
        });
        // Opens the exchange record list and closes this screen, unlike the record row above,
        // which leaves this screen on the back stack.
        tv_detail.setOnClickListener(new View.OnClickListener() {//查看订单
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ShopCallbackActivity.this,ExchangeRecordActivity.class));
                finish();
            }
        });
        ll_btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initDate() {
        errCode = getIntent().getIntExtra("errCode",0);
        if (errCode==1){
            CreateOrder_Step2(errCode);
        }
    }
    /**
     * Sends the payment result as the Wechat_Result field. AppKey is the md5 of the stored user
     * name followed by a key derived from the current time, so it changes with both the user and
     * the clock; Mobile and Token come from the same preferences store.
     */
    public void CreateOrder_Step2(int Wechat_Result){
        Log.d(TAG, "CreateOrder_Step2: 调用第二步支付");
        HashMap<String , String> params = new HashMap<>();
        String Datekey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String Key = StringUtil.md5(PrefUtils.getInstance().getUserName() + Datekey);
        params.put("Wechat_Result",Wechat_Result+"");
        params.put("AppKey", Key);
        params.put("Mobile", PrefUtils.getInstance().getUserName());
        params.put("Token", PrefUtils.getInstance().getToken());
        JSONObject jsonObject = new JSONObject(params);
        // onSuccess only logs the body, so nothing on screen changes after a successful report.
        OkGo.post(Constants.CreateOrder_Step2).upJson(jsonObject.toString())
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.d(TAG, "CreateOrder_Step2 返回: " + s);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Log.d(TAG, "CreateOrder_Step2 返回: " + e.getMessage());
                        Toast.makeText(ShopCallbackActivity.this, "连接服务器失败，请检查当前网络！", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
