/*
 * Displays one points-shop item, passed in as the serializable dataBean extra, and starts its
 * exchange. initDate fills in name, price and images and, only when the item is available,
 * attaches the exchange handler. That handler picks a path from the delivery and type flags: open
 * ConfirmOrderActivity directly, ask for a phone number first in showDialog1, or post a step-one
 * order, either at once or after showDialog. Every posted order's response goes through the shared
 * handler, which parses it with Gson and then launches WeChat Pay, shows a points snackbar, or
 * shows the server's message. The menu icon opens a popup leading to exchange records or address
 * management while the window is dimmed.
 */
package com.talrivel.ghrouter.view.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidadvance.topsnackbar.TSnackbar;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseActivity;
import com.talrivel.ghrouter.app.Constants;
import com.talrivel.ghrouter.entity.GoodsListBean;
import com.talrivel.ghrouter.entity.WeChatBean;
import com.talrivel.ghrouter.utils.AlertDialog1;
import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.utils.StringUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_shop_detail)
public class ShopDetailActivity extends BaseActivity {

    @ViewInject(R.id.tv_shop_name)
    TextView  tvShopName;
    @ViewInject(R.id.tv_shop_price)
    TextView  tvShopPrice;
    @ViewInject(R.id.tv_av)
    TextView  tvAv;
    @ViewInject(R.id.iv_shop_detail)
    ImageView ivShopDetail;
    @ViewInject(R.id.iv1)
    ImageView iv1;
    @ViewInject(R.id.iv2)
    ImageView iv2;
    @ViewInject(R.id.et_column_name)
    TextView  etColumnName;
    @ViewInject(R.id.iv3)
    ImageView iv3;
    @ViewInject(R.id.tv_exchange)
    TextView  tvExchange;
    @ViewInject(R.id.rl_exchange_record)
    RelativeLayout  rlExchangeRecord;
    @ViewInject(R.id.iv_more)
    ImageView ivMore;
    @ViewInject(R.id.iv_btn_finish)
    LinearLayout ivBtnFinish;

    /**
     * 兑换历史相关
     */
    private PopupWindow popupWindow;
    private LinearLayout ll_exchange;
    private LinearLayout ll_address;
    /**
     * Item shown on this screen, read from the intent in initDate. Price text, images and order
     * parameters all read it, so the extra must be present before initDate runs.
     */
    GoodsListBean.BodyBean.DataBean dataBean;
    /**
     * Not assigned anywhere in this class, so the step-one requests built here send its default
     * value as "0".
     */
    int DeliveryInfo_ID ;
    /**
     * Set only when a dialog's confirm check passes. On the direct step-one path no dialog runs,
     * so it is still null and the concatenation sends the text "null".
     */
    String TargetPhone ;//手机号

    /**
     * Created in the exchange click just before showDialog1 opens. That dialog's confirm button
     * adds TargetPhone to it and starts it, so it must exist whenever showDialog1 is used.
     */
    Intent confirmIntent;//第一步创建订单跳转ConfirmOrderActivity;

    @Override
    protected void findViews() {
        initTitle("积分商城");
        /**
         * 图片高度设为屏幕宽度（1：1）
         */
        int w = getWindowManager().getDefaultDisplay().getWidth();
        // The main image's height is set to the screen width in pixels so it shows as a square.
        // The cast assumes its parent is a LinearLayout.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ivShopDetail.getLayoutParams();
        linearParams.height = w;
        ivShopDetail.setLayoutParams(linearParams);
    }
    @Override
    protected void initDate() {
        dataBean= (GoodsListBean.BodyBean.DataBean) getIntent().getSerializableExtra("dataBean");
        /**
         * 商品信息
         */
        tvShopName.setText(dataBean.getECG_Name());
        // Price reads as money plus points; for example, money 10 and points 500 display as
        // "¥10元+500积分".
        tvShopPrice.setText("¥"+dataBean.getECG_Price_Money()+"元+"+dataBean.getECG_Price_SDT()+"积分");

        Glide.with(this).load(dataBean.getECG_ImageMain()).into(ivShopDetail);
        //判断商品标志为是否已兑完
        if (dataBean.getAvailable()==1){
            // Available flag 1 hides the sold-out label and arms the exchange button. Any other
            // value takes the else branch, which shows the label and gives the button no listener.
            tvAv.setVisibility(View.GONE);
            tvExchange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //是否需要收货地址
                    if (dataBean.getECG_NeedDeliveryInfo()==1){
                        // Delivery flag 1 means the order is completed in ConfirmOrderActivity,
                        // which receives the item. Type 2 first collects a recharge phone number
                        // in showDialog1 before that screen starts.
                        confirmIntent= new Intent(ShopDetailActivity.this,ConfirmOrderActivity.class);
                        confirmIntent.putExtra("dataBean",dataBean);
                        //判断流量或话费 才需要填写充值手机号
                        if (dataBean.getECG_Type()==2){
                            showDialog1();
                        }else {
                            startActivity(confirmIntent);//如果不需要输入手机号则跳转
                        }
                    }else {
                        if (dataBean.getECG_Type()==2){//如果是流量充值或话费需要输入手机号而且后续不需要就走此方法
                            showDialog();
                        }else {//什么都不需要
                            // With no delivery info and a type other than 2, the step-one order is
                            // posted at once with quantity 1, the device IPv4 from getIP, and the
                            // same AppKey scheme used elsewhere (md5 of the user name plus a
                            // time-derived key).
                            HashMap<String , String> params = new HashMap<>();
                            String Datekey = StringUtil.DateFormatKey(System.currentTimeMillis());
                            String Key = StringUtil.md5(PrefUtils.getInstance().getUserName() + Datekey);
                            params.put("GoodsID", dataBean.getECG_ID()+"");
                            params.put("QTY", "1");
                            params.put("IP", getIP(context)+"");
                            params.put("DeliveryInfo_ID", DeliveryInfo_ID+"");
                            params.put("AppKey", Key);
                            params.put("TargetPhone", TargetPhone+"");
                            params.put("Mobile", PrefUtils.getInstance().getUserName());
                            params.put("Token", PrefUtils.getInstance().getToken());
                            JSONObject jsonObject = new JSONObject(params);
                            Log.d("ShopDetailActivity", "onClick: GoodsID="+params.get("GoodsID"));
                            // Inside the anonymous click listener, tag(this) refers to the
                            // listener object, not to the activity.
                            OkGo.post(Constants.CreateOrder_Step1).upJson(jsonObject.toString())
                                    .tag(this)
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(String s, Call call, Response response) {
                                            // The raw response string is handed to handler instead
                                            // of being parsed here, and handleMessage does the
                                            // parsing and all UI work.
                                            Message msg = handler.obtainMessage();
                                            msg.obj = s;
                                            handler.sendMessage(msg);
                                        }

                                        @Override
                                        public void onError(Call call, Response response, Exception e) {
                                            super.onError(call, response, e);
                                            // Network failures on this path are only logged, and
                                            // the user sees no message.
                                            Log.d("ShopDetailActivity", "onClick: 网络错误");
                                        }
                                    });
                        }
                    }

                }
            });
        }else {
            tvAv.setVisibility(View.VISIBLE);
            // The button keeps the sold-out text and is made non-clickable, so no order can start
            // for this item.
            tvExchange.setText("已兑完");
            tvExchange.setClickable(false);
        }
        // Extra images load after the availability branch, whichever way it went.
        addGroupImage();
    }

    @Event({R.id.iv_btn_finish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //返回按钮
            case R.id.iv_btn_finish:
                onBackPressed();
                break;
        }
    }
    @Override
    protected void setEvent() {
        // The record row opens the popup menu instead of going straight to a screen.
        rlExchangeRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupWindow0();
            }
        });
    }
    /**
     * 创建订单结果处理
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Parses the step-one response. ResultType 1 carries WeChat prepay data and starts
            // payment, code 683 shows a snackbar with the points-shortage text, and any other code
            // shows the header's msg in a dialog.
            WeChatBean weChatBean = new Gson().fromJson((String)msg.obj,WeChatBean.class);
            if (weChatBean.getHeader().getResultType() == 1){
                //调用微信支付并跳转到微信界面
                final IWXAPI wxapi = WXAPIFactory.createWXAPI(ShopDetailActivity.this, weChatBean.getBody().getData().getAppid(), false);
                // 将appid注册到微信
                wxapi.registerApp(weChatBean.getBody().getData().getAppid());
                // Each PayReq field is copied from the response data except packageValue, the
                // fixed "Sign=WXPay" string used by WeChat in-app payment requests.
                PayReq request = new PayReq();
                request.appId =weChatBean.getBody().getData().getAppid();
                request.partnerId = weChatBean.getBody().getData().getMch_id();
                request.prepayId= weChatBean.getBody().getData().getPrepay_id();
                request.packageValue = "Sign=WXPay";
                request.nonceStr= weChatBean.getBody().getData().getNonceStr();
                request.timeStamp= weChatBean.getBody().getData().getTimestamp();
                request.sign= weChatBean.getBody().getData().getSign();
                // This screen closes before the request is handed to WeChat, so the user does not
                // come back to it after paying.
                finish();
                wxapi.sendReq(request);
            }else if (weChatBean.getHeader().getResultType() == 683){
                TSnackbar snackbar = TSnackbar.make(findViewById(android.R.id.content), "积分不够", TSnackbar.LENGTH_LONG);
                //修改动作按钮的文本颜色
                snackbar.setActionTextColor(Color.WHITE);
                View snackbarView = snackbar.getView();
                snackbar.setIconLeft(R.mipmap.ic_failed,20);
                snackbar.setIconPadding(8);
                // 修改背景
                snackbarView.setBackgroundColor(getResources().getColor(R.color.white));
                // The snackbar text is turned black so it stays readable on the white background
                // set above.
                TextView textView = snackbarView.findViewById(R.id.snackbar_text);
                textView.setTextColor(getResources().getColor(R.color.black));
                snackbar.show();
            }else{
                new AlertDialog1(context,"提示",weChatBean.getHeader().getMsg()).show();
            }
        }
    };
    /**
     * app获取当前的ip
     */
    public static String getIP(Context context) {
        // Walks the network interfaces in enumeration order and returns the first non-loopback
        // IPv4 address. It returns null when none is found or listing fails, and callers turn that
        // into the text "null" through concatenation.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); )
            {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); )
                {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address)
                    {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        }
        catch (SocketException ex)
        {
            ex.printStackTrace();
        }
        return null;
    }

    private void addGroupImage() {
        // Each extra image loads only when its URL is non-empty; otherwise its view keeps whatever
        // the layout gives it.
        if (dataBean.getECG_Image1()!= null && dataBean.getECG_Image1().length() > 0) {
            Glide.with(this).load(dataBean.getECG_Image1()).into(iv1);
        }
        if (dataBean.getECG_Image2() != null && dataBean.getECG_Image2().length() > 0) {
            Glide.with(this).load(dataBean.getECG_Image2()).into(iv2);
        }
        if (dataBean.getECG_Image3() != null && dataBean.getECG_Image3().length() > 0) {
            Glide.with(this).load(dataBean.getECG_Image3()).into(iv3);
        }
    }

    /**
     * Shared by both dialogs. Each show call replaces them, and the button listeners act on
     * whichever dialog is current.
     */
    EditText input_edt;
    AlertDialog dialog;
    /**
     * Phone-entry dialog for items that need a phone number but no delivery info. Confirm requires
     * a non-empty input of exactly 11 characters (a 10-digit entry shows the wrong-number toast),
     * then posts the step-one order with that number.
     */
    public void showDialog() {
      AlertDialog.Builder builder= new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.custom_dialog, null);
        builder.setView(view);
        builder.setCancelable(true);
         input_edt= (EditText) view.findViewById(R.id.dialog_edit);
        final RelativeLayout btn_cancel= (RelativeLayout) view.findViewById(R.id.btn_cancel);
        final RelativeLayout btn_comfirm= (RelativeLayout) view.findViewById(R.id.btn_comfirm);

        btn_comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (input_edt.getText().toString().length()>0){
                    if (input_edt.getText().toString().length()==11){
                        TargetPhone = input_edt.getText().toString();
                        HashMap<String , String> params = new HashMap<>();
                        String Datekey = StringUtil.DateFormatKey(System.currentTimeMillis());
                        String Key = StringUtil.md5(PrefUtils.getInstance().getUserName() + Datekey);
                        params.put("GoodsID", dataBean.getECG_ID()+"");
                        params.put("QTY", "1");
                        params.put("IP", getIP(context)+"");
                        params.put("DeliveryInfo_ID", DeliveryInfo_ID+"");
                        params.put("AppKey", Key);
                        params.put("TargetPhone", TargetPhone+"");
                        params.put("Mobile", PrefUtils.getInstance().getUserName());
                        params.put("Token", PrefUtils.getInstance().getToken());
                        JSONObject jsonObject = new JSONObject(params);
                        Log.d("ShopDetailActivity", "onClick: GoodsID="+params.get("GoodsID"));
                        // Same request as the direct path in initDate. The dialog is dismissed
                        // right after the request is enqueued, without waiting for the response.
                        OkGo.post(Constants.CreateOrder_Step1).upJson(jsonObject.toString())
                                .tag(this)
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        Message msg = handler.obtainMessage();
                                        msg.obj = s;
                                        handler.sendMessage(msg);
                                    }

                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        super.onError(call, response, e);
                                        Log.d("ShopDetailActivity", "onClick: 网络错误");
                                    }
                                });
                        dialog.dismiss();
                    }else {
                        Toast.makeText(ShopDetailActivity.this, "请输入正确的手机号码!", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(ShopDetailActivity.this, "请输入手机号!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog=builder.create();
        dialog.show();
    }
    /**
     * Uses the same layout and checks as showDialog, but a valid number is put into confirmIntent
     * as TargetPhone and ConfirmOrderActivity is started instead of an order being posted.
     */
    public void showDialog1() {
        AlertDialog.Builder builder= new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.custom_dialog, null);
        builder.setView(view);
        builder.setCancelable(true);
        input_edt= (EditText) view.findViewById(R.id.dialog_edit);
        final RelativeLayout btn_cancel= (RelativeLayout) view.findViewById(R.id.btn_cancel);
        final RelativeLayout btn_comfirm= (RelativeLayout) view.findViewById(R.id.btn_comfirm);

        btn_comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (input_edt.getText().toString().length()>0){
                    if (input_edt.getText().toString().length()==11){
                        TargetPhone = input_edt.getText().toString();
                        dialog.dismiss();
                        confirmIntent.putExtra("TargetPhone",TargetPhone);
                        startActivity(confirmIntent);
                    }else {
                        Toast.makeText(ShopDetailActivity.this, "请输入正确的手机号码!", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(ShopDetailActivity.this, "请输入手机号!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog=builder.create();
        dialog.show();
    }
    // 兑换历史
    private void showPopupWindow0() {
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_main_list0, null);
        // A new PopupWindow and view are built on every tap, so the fields above always point at
        // the latest popup.
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(popupView);
        popupWindow.setOutsideTouchable(true);
        // 设置popupWindow中的元素能响应触摸事件
        popupWindow.setFocusable(true);
        ll_exchange = (LinearLayout) popupView.findViewById(R.id.ll_exchange);
        ll_address = (LinearLayout) popupView.findViewById(R.id.ll_address);
        ll_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShopDetailActivity.this, ExchangeRecordActivity.class));
                popupWindow.dismiss();
            }
        });
        ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShopDetailActivity.this, AddressManageActivity.class));
                popupWindow.dismiss();
            }
        });
        // The window dims to half alpha while the popup is open. The dismiss listener restores it
        // to 1 whether the popup closes from an item tap or an outside touch.
        setBackgroundAlpha(0.5f, this);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f, ShopDetailActivity.this);
            }
        });
        // A background drawable is set so that touches outside the popup can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        // Anchored below the menu icon and shifted 55 pixels down.
        popupWindow.showAsDropDown(ivMore, 0, 55);
    }
    /**
     * Sets the alpha of the whole activity window, from 0 to 1; mContext must be an Activity or
     * the cast throws.
     */
    public static void setBackgroundAlpha(float bgAlpha, Context mContext) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) mContext).getWindow().setAttributes(lp);
    }
}
