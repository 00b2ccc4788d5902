/*
 * Shows the details of one exchange order and lets the user pay for it through WeChat or view its
 * shipping details. For intent extra "request" 1, HomeController.GetOrder fetches the order and
 * posts the JSON reply to handler, which parses it and fills the views. For request 2, initDate
 * fills the same views from a record passed in the intent. An order awaiting payment starts a
 * countdown that ends five minutes after its creation time; timeRunnable and toDataCount re-post
 * each other once a second on handler, and onDestroy stops them. The click listeners and
 * showDialog use the request field to choose between databean and exDataBean.
 */
package com.talrivel.ghrouter.view.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseActivity;
import com.talrivel.ghrouter.app.Constants;
import com.talrivel.ghrouter.entity.ExchangeRecordBean;
import com.talrivel.ghrouter.entity.TwiceOrderBean;
import com.talrivel.ghrouter.http.HomeController;
import com.talrivel.ghrouter.utils.AlertDialog;
import com.talrivel.ghrouter.utils.AlertDialog1;
import com.talrivel.ghrouter.utils.JsonUtils;
import com.talrivel.ghrouter.utils.Utils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * xUtils inflates the layout named in ContentView, and each ViewInject field is bound to the view
 * with that id.
 */
@ContentView(R.layout.activity_exchange_detail)
public class ExchangeDetailActivity extends BaseActivity {

    @ViewInject(R.id.ll_btn_finish)
    LinearLayout ll_btn_finish;

    @ViewInject(R.id.tv_order_status)
    TextView tvOrderStatus;
    @ViewInject(R.id.tv_pay)
    TextView tvPay;
    @ViewInject(R.id.rl_pay)
    RelativeLayout rlPay;

    @ViewInject(R.id.iv_shop)
    ImageView ivShop;
    @ViewInject(R.id.tv_shop_name)
    TextView tvShopName;
    @ViewInject(R.id.tv_shop_price)
    TextView tvShopPrice;
    @ViewInject(R.id.tv_price)
    TextView tvPrice;
    @ViewInject(R.id.tv_order_time)
    TextView tvOrderTime;
    @ViewInject(R.id.tv_order_code)
    TextView tvOrderCode;
    @ViewInject(R.id.tv_pay_time)
    TextView tvPayTime;
    @ViewInject(R.id.tv_name)
    TextView tvName;
    @ViewInject(R.id.tv_phone_num)
    TextView tvPhoneNum;
    @ViewInject(R.id.tv_address)
    TextView tvAddress;
    @ViewInject(R.id.ll_phone)
    LinearLayout llPhone;
    @ViewInject(R.id.tv_phone)
    TextView tvPhone;
    @ViewInject(R.id.ll_address)
    LinearLayout llAddress;
    @ViewInject(R.id.rl_exchange_record)
    RelativeLayout rlExchangeRecord;
    long serviceTime;
    /**
     * Parsed reply of the request-1 order fetch; it stays null until handler receives it, which
     * the pay listener checks before use.
     */
    private TwiceOrderBean twiceOrderBean;
    /**
     * Request-1 order data, taken from twiceOrderBean only when resultType is 1; the logistics
     * listener and showDialog read it from here.
     */
    private TwiceOrderBean.BodyBean.DataBean databean;
    /**
     * Order creation time in epoch milliseconds, the start point of the five-minute payment
     * window.
     */
    private long time;
    /**
     * Milliseconds left to pay: set once as endTime minus the current time, then lowered by 1000
     * on each toDataCount tick.
     */
    private long overtime;
    private String createTime;
    private long endTime;
    @ViewInject(R.id.tv_wuliu)
    TextView tvWuliu;
    @ViewInject(R.id.rl_wuliu)
    RelativeLayout rlWuliu;
    /**
     * Latest logistics dialog, kept in a field so the close listener built in showDialog can
     * dismiss it.
     */
    android.support.v7.app.AlertDialog dialog;
    TextView tv_order_info;
    TextView tv_order_code1;

    /**
     * Set in findViews to the activity being built; nothing in this class resets it.
     */
    public  static ExchangeDetailActivity instance ;

    /**
     * Mode from the intent extra "request": 1 loads the order from the server, 2 uses exDataBean;
     * the default 0 leaves the views unfilled.
     */
    int request;
    ExchangeRecordBean.BodyBean.DataBean exDataBean;

    /**
     * Created during field initialisation, so it is bound to the looper of the thread that builds
     * the activity; the order reply and every countdown tick run there, keeping all field writes
     * on one thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //二次下单
                case Constants.GetOrder_Code:
                    Log.d("xcxzxczccc", "handleMessage: " + msg.obj);
                    // Gson builds the base object, then JsonUtils.getWhechatTagetdBean receives
                    // both the raw JSON and that object, and its result replaces the parsed one.
                    twiceOrderBean = new Gson().fromJson((String) msg.obj, TwiceOrderBean.class);
                    twiceOrderBean = JsonUtils.getWhechatTagetdBean((String) msg.obj, twiceOrderBean);
                    // Only resultType 1 fills the page; any other result shows the server's msg in
                    // a dialog and leaves databean unset.
                    if (twiceOrderBean.getHeader().getResultType() == 1) {
                        databean = twiceOrderBean.getBody().getData();
                        tvOrderCode.setText("订单号 : " + databean.getECO_OrderNO());
                        tvShopName.setText(databean.getECO_GoodsName());
                        // Money and points are shown together, e.g. money 10 and SDT 200 give
                        // "¥10元+200积分".
                        tvShopPrice.setText("¥" + databean.getECO_UnitPrice_Money() + "元+" + databean.getECO_UnitPrice_SDT() + "积分");
                        tvPrice.setText("¥" + databean.getECO_UnitPrice_Money() + "元+" + databean.getECO_UnitPrice_SDT() + "积分");
                        Glide.with(ExchangeDetailActivity.this).load(databean.getGoods().getECG_ImageMain()).into(ivShop);
                        createTime = twiceOrderBean.getBody().getData().getECO_CreateTime();
                        tvOrderTime.setText("下单时间: " + createTime);
                        // The address block shows only when NeedDeliveryInfo is 1; the area and
                        // the address are joined with no separator.
                        if(databean.getGoods().getECG_NeedDeliveryInfo() == 1 ){
                            llAddress.setVisibility(View.VISIBLE);
                            tvName.setText(databean.getDeliveryInfo().getECD_Consignee());
                            tvPhoneNum.setText(databean.getDeliveryInfo().getECD_Phone());
                            tvAddress.setText(databean.getDeliveryInfo().getECD_Area() + databean.getDeliveryInfo().getECD_Address());
                        }else{
                            llAddress.setVisibility(View.GONE);
                        }

                        // The target phone row appears only for goods whose type is 2.
                        if (databean.getGoods().getECG_Type() == 2) {
                            llPhone.setVisibility(View.VISIBLE);
                            tvPhone.setText(databean.getECO_TargetPhone());
                        } else {
                            llPhone.setVisibility(View.GONE);
                        }
                        // Status 1 is awaiting payment, 2 awaiting shipment, 3 invalid and 4
                        // completed; only status 1 keeps the pay row and starts the countdown.
                        switch (databean.getSecondStatus()) {
                            case 1:
                                tvPayTime.setVisibility(View.VISIBLE);
                                tvOrderStatus.setText("待付款");
                                // createTime must parse with the date2TimeStamp pattern, because
                                // its string result goes straight into Long.parseLong.
                                time = Long.parseLong(date2TimeStamp(createTime));
                                endTime = time + 5 * 60 * 1000;
                                SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm:ss");
                                String date = df.format(new Date());
                                try {
                                    df.parse(date);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                overtime = endTime - System.currentTimeMillis();
                                Log.d("xcxzxczccc", "time: " + date2TimeStamp(createTime));
                                Log.d("xcxzxczccc", "" + System.currentTimeMillis());
                                Log.d("xcxzxczccc", "overtime: " + overtime);

                                if(overtime > 0){
                                    // If the device clock runs behind the server clock behind
                                    // createTime, endTime minus now can exceed five minutes, e.g.
                                    // two minutes behind gives 420000; the cap keeps the countdown
                                    // at 300000.
                                    if(overtime > 5*60*1000){
                                        overtime = 5*60*1000;
                                    }
                                    handler.post(timeRunnable);
                                }
                                // This is the same test as overtime <= 0 before capping: an order
                                // already older than five minutes closes this page and opens the
                                // exchange record list instead.
                                if (System.currentTimeMillis() - time >= 5*60 * 1000) {
                                    finish();
                                    startActivity(new Intent(ExchangeDetailActivity.this, ExchangeRecordActivity.class));
                                }

                                break;
                            case 2:
                                tvPayTime.setVisibility(View.GONE);
                                tvOrderStatus.setText("待发货");
                                rlPay.setVisibility(View.GONE);
                                break;
                            case 3:
                                tvPayTime.setVisibility(View.GONE);
                                rlPay.setVisibility(View.GONE);
                                tvOrderStatus.setText("已失效");
                                break;
                            case 4:
                                // For a completed order, the logistics row is shown only when the
                                // goods need delivery, read from the bean for the current mode.
                                if (request == 1) {
                                    if( databean.getGoods().getECG_NeedDeliveryInfo() == 1){
                                        rlWuliu.setVisibility(View.VISIBLE);
                                    }else{
                                        rlWuliu.setVisibility(View.GONE);
                                    }


                                } else if(request == 2){
                                    if( exDataBean.getGoods().getECG_NeedDeliveryInfo() == 1){
                                        rlWuliu.setVisibility(View.VISIBLE);
                                    }else{
                                        rlWuliu.setVisibility(View.GONE);
                                    }

                                }
                                tvPayTime.setVisibility(View.GONE);
                                rlPay.setVisibility(View.GONE);
                                tvOrderStatus.setText("已完成");
                                break;
                        }
                    } else {
                        new AlertDialog(context, "提示", twiceOrderBean.getHeader().getMsg()).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void findViews() {
        // The view fields are already bound by the ViewInject annotations, so this method only
        // records the instance.
        instance = this;

    }

    @Override
    protected void setEvent() {
        ll_btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        rlExchangeRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page finishes before opening the record list, so this detail page is not
                // left underneath it.
                finish();
                startActivity(new Intent(ExchangeDetailActivity.this, ExchangeRecordActivity.class));
            }
        });
        rlPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without WeChat installed, a dialog is shown and no payment request is built.
                if (Utils.isWeixinAvilible(context)) {
                    if(request == 1){
                        // Only a successfully loaded order has a WeChat entity to pay with; a tap
                        // before the reply arrives finds twiceOrderBean still null and does nothing.
                        if (twiceOrderBean != null && twiceOrderBean.getHeader().getResultType() == 1) {
                            TwiceOrderBean.BodyBean.DataBean data = twiceOrderBean.getBody().getData();
                            Log.d("xcxzxczccc", "onClick: " + data.toString());
                            // The API object and the registration both use the appid from the
                            // order's Wechat_Entity.
                            IWXAPI iwxapi = WXAPIFactory.createWXAPI(ExchangeDetailActivity.this, data.getWechat_Entity().getAppid(), false);
                            iwxapi.registerApp(data.getWechat_Entity().getAppid());     //将应用的appid注册到微信
                            // This local PayReq hides the request field inside this block, so
                            // request here means the payment request, not the display mode.
                            PayReq request = new PayReq();
                            request.appId = data.getWechat_Entity().getAppid();
                            request.partnerId = data.getWechat_Entity().getMch_id();
                            request.prepayId = data.getWechat_Entity().getPrepay_id();
                            // Fixed package value that WeChat app payment expects; the other
                            // fields come from the server-signed Wechat_Entity.
                            request.packageValue = "Sign=WXPay";
                            request.nonceStr = data.getWechat_Entity().getNonceStr();
                            request.timeStamp = data.getWechat_Entity().getTimestamp();
                            request.sign = data.getWechat_Entity().getSign();
                            iwxapi.sendReq(request);  //发送支付请求
                            // The page closes as soon as the request is handed to WeChat; nothing
                            // in this class waits for the payment result.
                            finish();
                        }
                    }else if(request == 2){
                        // In mode 2, exDataBean comes from the intent and is used without the null
                        // check applied in mode 1.
                        Log.d("xcxzxczccc", "onClick: " + exDataBean.toString());
                        IWXAPI iwxapi = WXAPIFactory.createWXAPI(ExchangeDetailActivity.this, exDataBean.getWechat_Entity().getAppid(),false);
                        iwxapi.registerApp(exDataBean.getWechat_Entity().getAppid());     //将应用的appid注册到微信
                        PayReq request = new PayReq();
                        request.appId =  exDataBean.getWechat_Entity().getAppid();
                        request.partnerId =  exDataBean.getWechat_Entity().getMch_id();
                        request.prepayId =  exDataBean.getWechat_Entity().getPrepay_id();
                        request.packageValue = "Sign=WXPay";
                        request.nonceStr =  exDataBean.getWechat_Entity().getNonceStr();
                        request.timeStamp =  exDataBean.getWechat_Entity().getTimestamp();
                        request.sign =  exDataBean.getWechat_Entity().getSign();

                        iwxapi.sendReq(request);  //发送支付请求
                        finish();
                    }


                } else {
                    new AlertDialog1(context, "提示", "当前手机未安装微信 , 请安装微信后使用!").show();
                }
            }
        });


        tvWuliu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(request == 1){
                    // Mode 1 opens the dialog only when both the carrier and the tracking number
                    // are non-empty strings.
                    if (databean.getShippingInfo_cust().getECS_Carrier().length() > 0 && databean.getShippingInfo_cust().getECS_TrackingNO().length() > 0) {
                        showDialog();
                    } else {
                        Toast.makeText(context, "暂无物流信息!", Toast.LENGTH_SHORT).show();
                    }
                }else if(request == 2){
                    // Mode 2 checks, in order, that delivery is needed, that shipping info exists,
                    // and that both the carrier and tracking number are non-empty; each failure
                    // gets its own message.
                    if(exDataBean.getGoods().getECG_NeedDeliveryInfo() == 1){
                        if( exDataBean.getShippingInfo_cust() != null){
                            if (exDataBean.getShippingInfo_cust().getECS_Carrier().length() > 0 && exDataBean.getShippingInfo_cust().getECS_TrackingNO().length() > 0) {
                                showDialog();
                            } else {
                                // The Snackbar uses rlPay only as its anchor view to find a parent
                                // layout.
                                Snackbar.make(rlPay, "暂无物流信息!", Snackbar.LENGTH_SHORT).show();
                            }
                        }else{
                            Snackbar.make(rlPay,"暂无物流信息!",Snackbar.LENGTH_SHORT).show();
                        }

                    }else{
                        Toast.makeText(context, "该商品无配送地址!", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

    }

    @Override
    protected void initDate() {
        // With no extra present the mode is 0, which matches neither branch, so the page stays
        // empty.
        request = getIntent().getIntExtra("request", 0);
        if (request == 1) {
            HomeController.getInstance().GetOrder(this, handler);
        } else if(request == 2){
            // The record arrives as a Serializable extra under "dataBean" and fills the page
            // without a network call.
            exDataBean = (ExchangeRecordBean.BodyBean.DataBean) getIntent().getSerializableExtra("dataBean");
            tvOrderCode.setText("订单号 : " + exDataBean.getECO_OrderNO());
            tvShopName.setText(exDataBean.getECO_GoodsName());
            tvShopPrice.setText("¥" + exDataBean.getECO_UnitPrice_Money() + "元+" + exDataBean.getECO_UnitPrice_SDT() + "积分");
            tvPrice.setText("¥" + exDataBean.getECO_UnitPrice_Money() + "元+" + exDataBean.getECO_UnitPrice_SDT() + "积分");
            Glide.with(this).load(exDataBean.getGoods().getECG_ImageMain()).into(ivShop);
            createTime = exDataBean.getECO_CreateTime();
            tvOrderTime.setText("下单时间:" + createTime);

           if( exDataBean.getGoods().getECG_NeedDeliveryInfo() == 1){
               llAddress.setVisibility(View.VISIBLE);
               // If delivery is needed but no delivery info is attached, the address block is
               // hidden rather than left blank.
               if( exDataBean.getDeliveryInfo() != null){
                   tvName.setText(exDataBean.getDeliveryInfo().getECD_Consignee());
                   tvPhoneNum.setText(exDataBean.getDeliveryInfo().getECD_Phone());
                   tvAddress.setText(exDataBean.getDeliveryInfo().getECD_Area() + exDataBean.getDeliveryInfo().getECD_Address());
               }else{
                   llAddress.setVisibility(View.GONE);
               }

           }else{
               llAddress.setVisibility(View.GONE);
           }

            // Unlike mode 1, the logistics row's visibility here depends only on NeedDeliveryInfo,
            // whatever the order status.
            if( exDataBean.getGoods().getECG_NeedDeliveryInfo() == 1){
                rlWuliu.setVisibility(View.VISIBLE);
            }else{
                rlWuliu.setVisibility(View.GONE);
            }





            if (exDataBean.getGoods().getECG_Type() == 2) {
                llPhone.setVisibility(View.VISIBLE);
                tvPhone.setText(exDataBean.getECO_TargetPhone());
            } else {
                llPhone.setVisibility(View.GONE);
            }


            // Same status mapping as in handler, applied to the record from the intent.
            switch ( exDataBean .getSecondStatus()) {
                case 1:
                    tvPayTime.setVisibility(View.VISIBLE);
                    tvOrderStatus.setText("待付款");
                    // The fractional seconds after "." are dropped and the rest is split at "T",
                    // e.g. "yyyy-MM-ddTHH:mm:ss.SSS" gives a date part and an "HH:mm:ss" part; a
                    // createTime without "T" makes s1[1] throw.
                    String[] s1 = createTime.split("\\.")[0].split("T");
                    // The date and time parts are joined with a space before being passed to
                    // date2TimeStamp.
                    time = Long.parseLong(date2TimeStamp(s1[0] + " " + s1[1]));
                    endTime = time + 5 * 60 * 1000;
                    SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm:ss");
                    String date = df.format(new Date());
                    try {
                        df.parse(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    overtime = endTime - System.currentTimeMillis();
                    Log.d("xcxzxczccc", "time: " + date2TimeStamp(createTime));
                    Log.d("xcxzxczccc", "" + System.currentTimeMillis());
                    Log.d("xcxzxczccc", "overtime: " + overtime);

                    if(overtime > 0){
                        handler.post(timeRunnable);
                    }
                    // An order already past its five-minute window closes this page and opens the
                    // exchange record list.
                    if (System.currentTimeMillis() - time >= 5*60 * 1000) {
                        finish();
                        startActivity(new Intent(ExchangeDetailActivity.this, ExchangeRecordActivity.class));
                    }
                    break;
                case 2:
                    tvPayTime.setVisibility(View.GONE);
                    tvOrderStatus.setText("待发货");
                    rlPay.setVisibility(View.GONE);
                    break;
                case 3:
                    tvPayTime.setVisibility(View.GONE);
                    rlPay.setVisibility(View.GONE);
                    tvOrderStatus.setText("已失效");
                    break;
                case 4:

                    //显示物流信息
                   if( exDataBean.getGoods().getECG_NeedDeliveryInfo() == 1){
                       rlWuliu.setVisibility(View.VISIBLE);
                   }
                    tvPayTime.setVisibility(View.GONE);
                    rlPay.setVisibility(View.GONE);
                    tvOrderStatus.setText("已完成");
                    break;
            }
        }

    }


    /**
     * One countdown tick: it splits overtime into parts, shows minutes and seconds, and either
     * schedules the next tick one second later or marks the order as expired.
     */
    private void toDataCount() {
        SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm:ss");

        try {
            String date = df.format(new Date());
            df.parse(date);
            long overms = overtime;
            // Example: overtime 200000 gives days 0, hours 0, minutes 3 and second 20, shown as
            // "3分20秒"; only minutes and seconds appear because the window is at most five minutes.
            long days = overms / (1000 * 60 * 60 * 24);
            long hours = (overms - (days * (1000 * 60 * 60 * 24))) / (1000 * 60 * 60);
            long minutes = (overms - (days * (1000 * 60 * 60 * 24)) - (hours * (1000 * 60 * 60))) / (1000 * 60);
            long second = (overms - (days * (1000 * 60 * 60 * 24)) - (hours * (1000 * 60 * 60)) - (minutes * (1000 * 60))) / 1000;

            // The tick ends the countdown once all three parts are zero or below: overtime 1000
            // still shows "0分1秒", and the next tick, at 0, shows "订单已过期".
            if (hours <= 0 & minutes <= 0 & second <= 0) {
                tvPayTime.setText("剩余 : " + 0 + "分" + 0 + "秒" + "自动关闭");
                tvPay.setText("订单已过期");
                // This comes after setOnClickListener has made rlPay clickable, so an expired
                // order no longer reacts to taps.
                rlPay.setClickable(false);
                handler.removeCallbacks(timeRunnable);

            } else {
                tvPayTime.setText("剩余 : " + minutes + "分" + second + "秒" + "自动关闭");
                // The value is lowered by exactly one second per tick, not recomputed from the
                // clock, so delays in the message queue add up as drift.
                overtime = overtime - 1000;
                handler.postDelayed(timeRunnable, 1000);
            }

            Log.d("overtime", "days: " + days);
            Log.d("overtime", "hours: " + hours);
            Log.d("overtime", "minutes: " + minutes);
            Log.d("overtime", "second: " + second);
        } catch (Exception e) {

        }
    }

    /**
     * Each run calls toDataCount, which re-posts this same runnable, so one post from handler
     * starts a chain that ends on expiry or in onDestroy.
     */
    private Runnable timeRunnable = new Runnable() {

        @Override
        public void run() {
            toDataCount();
        }
    };

    /**
     * 日期格式字符串转换成时间戳
     *
     * @return 时间戳字符串，解析失败时为空字符串
     */
    public static String date2TimeStamp(String dateTime) {
        // It returns epoch milliseconds as a decimal string, or this empty string if parsing
        // fails.
        String re_time = "";

        try {
            // The pattern has no separator between the day and the hour, and a new formatter is
            // made on every call, so no instance is shared across threads.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
            re_time = String.valueOf(sdf.parse(dateTime).getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return re_time;
    }


    /**
     * It builds a new dialog on every call, fills the carrier and tracking number from the bean
     * for the current mode, and replaces the dialog field.
     */
    public void showDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_wl_detail, null);
        builder.setView(view);
        builder.setCancelable(true);
        tv_order_info = (TextView) view.findViewById(R.id.tv_order_info);
        tv_order_code1 = (TextView) view.findViewById(R.id.tv_order_code1);
        final RelativeLayout rl_close = (RelativeLayout) view.findViewById(R.id.rl_close);


        if(request == 1){
            tv_order_info.setText("物流信息:   " + databean.getShippingInfo_cust().getECS_Carrier());
            tv_order_code1.setText("物流单号:   " + databean.getShippingInfo_cust().getECS_TrackingNO());
        }else if(request == 2){
            tv_order_info.setText("物流信息:   " + exDataBean.getShippingInfo_cust().getECS_Carrier());
            tv_order_code1.setText("物流单号:   " + exDataBean.getShippingInfo_cust().getECS_TrackingNO());
        }


        // The listener reads the dialog field when it is clicked; the field is assigned below
        // before the dialog can be shown or clicked.
        rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog = builder.create();
        dialog.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending ticks stops the countdown chain from running against a destroyed
        // activity.
        handler.removeCallbacks(timeRunnable);
    }
}
