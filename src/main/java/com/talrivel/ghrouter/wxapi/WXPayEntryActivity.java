/*
 * Receives the WeChat Pay result that the SDK hands to this activity and sends the user to the
 * next shop screen. onCreate builds the API handle and passes the launching intent to
 * handleIntent, which calls back onResp with the response; onNewIntent does the same when the
 * activity is reused. onResp stores the response code in a field and, by its value, opens the shop
 * callback, exchange record or exchange detail screen, then closes this activity.
 */
package com.talrivel.ghrouter.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.view.shop.ExchangeDetailActivity;
import com.talrivel.ghrouter.view.shop.ExchangeRecordActivity;
import com.talrivel.ghrouter.view.shop.ShopCallbackActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_wxpay_entry)
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "vbvbvbvbc";
    private IWXAPI api;

    int errCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        try {
            // handleIntent dispatches the intent's request or response to onReq or onResp of this
            // handler; any exception is only printed, so creation still completes.
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        errCode = resp.errCode;
        Log.i(TAG, "errCode:---->" + errCode);
        String result;
        // Codes other than 0, -1 and -2 match no case: no screen opens, no toast shows and this
        // activity stays open.
        switch (errCode) {
            case 0:
                Log.i(TAG, "onResp:支付成功");
                // The success code 0 is rewritten to 1 before it goes into the extra, so
                // ShopCallbackActivity receives 1 for a completed payment.
                errCode=1;
				//支付成功后关闭当前页面，跳转到 ShopCallbackActivity 并附带支付结果
                finish();
                Intent intent=new Intent(this,ShopCallbackActivity.class);
                intent.putExtra("errCode",errCode);
                startActivity(intent);
                break;

            case -1:
                Log.i(TAG, "onResp:支付失败");
                errCode = -1;
                result = "支付失败";
                Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, ExchangeRecordActivity.class));
                finish();
                break;

            case -2:
                Log.i(TAG, "onResp:用户取消支付");
                result = "您取消了支付";
                Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
                Intent intent1=new Intent(this, ExchangeDetailActivity.class);
                intent1.putExtra("request",1);
                startActivity(intent1);
                finish();
                break;
        }

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new intent rather than the one that
        // first launched the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

}
