/*
 * Shows one goods item passed in through the Intent, loads the user's delivery addresses, and
 * submits a one-item order that is paid through WeChat. initDate fills the price labels and asks
 * HomeController for the address list, whose reply reaches the shared handler with what set to
 * DeliveryInfo_Get_Code. The order reply is posted to the same handler and is handled by the
 * branch for every other code. The fields flag and DeliveryInfo_ID carry the chosen address from
 * the handler or onActivityResult to the submit click, which refuses to post while flag is still
 * 0. A successful order reply becomes a WeChat PayReq, and the screen then closes.
 */
package com.talrivel.ghrouter.view.shop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.talrivel.ghrouter.entity.AddressBean;
import com.talrivel.ghrouter.entity.GoodsListBean;
import com.talrivel.ghrouter.entity.WeChatBean;
import com.talrivel.ghrouter.http.HomeController;
import com.talrivel.ghrouter.utils.AlertDialog1;
import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.utils.SocketUtils;
import com.talrivel.ghrouter.utils.StringUtil;
import com.talrivel.ghrouter.utils.Utils;
import com.talrivel.ghrouter.view.user.LoginActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_confirm_order)
public class ConfirmOrderActivity extends BaseActivity {


    @ViewInject(R.id.iv_line)
    ImageView ivLine;
    @ViewInject(R.id.ll_no_address)
    LinearLayout llNoAddress;
    @ViewInject(R.id.rl_have_address)
    RelativeLayout rlHaveAddress;
    @ViewInject(R.id.tv_order_code)
    TextView tvOrderCode;
    @ViewInject(R.id.tv_pay)
    TextView tvPay;
    @ViewInject(R.id.rl_push_order)
    RelativeLayout rlPushOrder;
    @ViewInject(R.id.iv_shop)
    ImageView ivShop;
    @ViewInject(R.id.tv_shop_name)
    TextView tvShopName;
    @ViewInject(R.id.tv_shop_price)
    TextView tvShopPrice;
    @ViewInject(R.id.tv_pay_time)
    TextView tvPayTime;
    @ViewInject(R.id.tv_total_price)
    TextView tvTotalPrice;
    @ViewInject(R.id.tv_price)
    TextView tvPrice;
    @ViewInject(R.id.ll_btn_finish)
    LinearLayout ll_btn_finish;
    @ViewInject(R.id.tv_name)
    TextView tvName;
    @ViewInject(R.id.tv_phone_num)
    TextView tvPhoneNum;
    @ViewInject(R.id.tv_address)
    TextView tvAddress;

    @Override
    protected void findViews() {

    }

    @Override
    protected void setEvent() {
        // This first listener uses plain startActivity, so no address comes back from it; the
        // handler replaces it with a startActivityForResult version in the branches that leave
        // this panel visible.
        llNoAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ConfirmOrderActivity.this, AddressManageActivity.class));
            }
        });
        ll_btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmOrderActivity.this.finish();
            }
        });
        rlPushOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flag 0 means no address is known yet. The handler sets 1 for a default address
                // and onActivityResult sets 2 for a returned one. Any nonzero value allows the
                // order to be sent.
                if (flag == 0) {
                    Toast.makeText(context, "请选择地址!", Toast.LENGTH_SHORT).show();
                } else {
                    // The WeChat check comes before the request, so no order is created on a phone
                    // that could not open the payment.
                    if (Utils.isWeixinAvilible(context)) {// 判断手机是否安装微信
                        HashMap<String, String> paramHashMap = new HashMap<>();
                        // AppKey is rebuilt on each click as the MD5 of the stored user name
                        // joined to a key derived from the current time.
                        String key = StringUtil.DateFormatKey(System.currentTimeMillis());
                        String AppKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + key);
                        paramHashMap.put("GoodsID", dataBean.getECG_ID() + "");
                        // Quantity is fixed at one, which matches the "共一件商品" subtotal labels set
                        // in initDate.
                        paramHashMap.put("QTY", "1");
                        paramHashMap.put("IP", ShopDetailActivity.getIP(context) + "");
                        // Every path that makes flag nonzero also assigns DeliveryInfo_ID, so the
                        // guard above keeps this from being the text "null".
                        paramHashMap.put("DeliveryInfo_ID", DeliveryInfo_ID + "");
                        paramHashMap.put("AppKey", AppKey);
                        // TargetPhone is the empty string when the launching Intent carried none
                        // (see initDate).
                        paramHashMap.put("TargetPhone", TargetPhone);
                        paramHashMap.put("Mobile", PrefUtils.getInstance().getUserName());
                        paramHashMap.put("Token", PrefUtils.getInstance().getToken());
                        // All values go into the JSON body as strings, including the numeric goods
                        // and address ids.
                        final JSONObject jsonObject = new JSONObject(paramHashMap);
                        Log.d("ShopDetailActivity", "onClick: GoodsID=" + paramHashMap.get("GoodsID"));
                        // The order is posted as a raw JSON body; the tag is the anonymous click
                        // listener.
                        OkGo.post(Constants.CreateOrder_Step1)//
                                .upJson(jsonObject.toString())
                                .tag(this)//
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        // The raw reply string is handed to the handler with what
                                        // left at its default of 0. handleMessage sends anything
                                        // other than DeliveryInfo_Get_Code to the payment branch.
                                        Message message = handler.obtainMessage();
                                        message.obj = s;
                                        handler.sendMessage(message);
                                    }

                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        // A network failure is only logged, so the user sees no
                                        // message and can press the button again.
                                        super.onError(call, response, e);
                                        Log.d("ShopDetailActivity", "onClick: 网络错误");
                                    }

                                });
                    } else {
                        new AlertDialog1(context, "提示", "当前手机未安装微信 , 请安装微信后使用!").show();
                    }

                }

            }
        });
    }

    private int flag = 0;
    private String TargetPhone;

    @Override
    protected void initDate() {
        // The caller must put a goods DataBean under "dataBean"; the following lines dereference
        // it without a check.
        dataBean = (GoodsListBean.BodyBean.DataBean) getIntent().getSerializableExtra("dataBean");
        tvShopName.setText(dataBean.getECG_Name());
        // For example, money 99 and SDT 200 give "¥99元+200积分".
        tvShopPrice.setText("¥" + dataBean.getECG_Price_Money() + "元+" + dataBean.getECG_Price_SDT() + "积分");
        // Both subtotal labels show the single item's price because the quantity is always one.
        tvPrice.setText("共一件商品 小计: ¥" + dataBean.getECG_Price_Money() + "元+" + dataBean.getECG_Price_SDT() + "积分");
        tvTotalPrice.setText("共一件商品 小计: ¥" + dataBean.getECG_Price_Money() + "元+" + dataBean.getECG_Price_SDT() + "积分");
        if (getIntent().getStringExtra("TargetPhone") != null) {
            TargetPhone = getIntent().getStringExtra("TargetPhone");
        } else {
            TargetPhone = "";
        }
        Glide.with(this).load(dataBean.getECG_ImageMain()).into(ivShop);
        // The address list comes back asynchronously on the handler below; until then flag stays 0
        // and submitting is refused.
        HomeController.getInstance().DeliveryInfo_Get(context, handler);
    }


    /**
     * Read again by the submit click for the ECG_ID sent as GoodsID.
     */
    GoodsListBean.BodyBean.DataBean dataBean;

    private AddressBean addressBean;
    /**
     * Holds the address most recently returned from the address screens in onActivityResult.
     */
    AddressBean.BodyBean.DataBean addrdataBean;
    /**
     * Created with the no-argument constructor during activity construction, so messages run on
     * the main thread and can update views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == Constants.DeliveryInfo_Get_Code) {//获取列表
                addressBean = new Gson().fromJson((String) msg.obj, AddressBean.class);
                if (addressBean.getHeader().getResultType() == 1) {
                    if (addressBean.getBody().getData().size() > 0) {
                        // For example, with two addresses whose second is the default, the first
                        // pass shows the "no address" panel and the second replaces it with the
                        // default, sets flag 1 and breaks. If no entry is default, the panel stays
                        // in the no-address state and flag stays 0.
                        for (int i = 0; i < addressBean.getBody().getData().size(); i++) {
                            if (addressBean.getBody().getData().get(i).getECD_IsDefault() == 1) {
                                Log.d("cccccccccc", "有默认地址onActivityResult: " + addressBean.toString());
                                flag = 1;
                                llNoAddress.setVisibility(View.GONE);
                                rlHaveAddress.setVisibility(View.VISIBLE);
                                DeliveryInfo_ID = addressBean.getBody().getData().get(i).getECD_ID() + "";
                                tvName.setText(addressBean.getBody().getData().get(i).getECD_Consignee());
                                tvPhoneNum.setText(addressBean.getBody().getData().get(i).getECD_Phone());
                                tvAddress.setText(addressBean.getBody().getData().get(i).getECD_Area() + addressBean.getBody().getData().get(i).getECD_Address());
                                // Tapping the shown address opens the manager with "addr" 1 under
                                // request code 1005; the choice returns through onActivityResult.
                                rlHaveAddress.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(ConfirmOrderActivity.this, AddressManageActivity.class);
                                        intent.putExtra("addr", 1);
                                        startActivityForResult(intent, 1005);
                                    }
                                });
                                // Stopping at the first default keeps later entries from switching
                                // the panel back to the no-address state.
                                break;
                            } else {
                                llNoAddress.setVisibility(View.VISIBLE);
                                rlHaveAddress.setVisibility(View.GONE);
                                Log.d("cccccccccc", "没有默认地址onActivityResult: " + addressBean.toString());
                                // Unlike the listener set in setEvent, this one waits for a
                                // result, so a picked address can fill the panel.
                                llNoAddress.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(ConfirmOrderActivity.this, AddressManageActivity.class);
                                        intent.putExtra("addr", 1);
                                        startActivityForResult(intent, 1005);
                                    }
                                });
                            }
                        }

                    } else {//没有地址
                        Log.d("cccccccccc", "没有地址onActivityResult: " + addressBean.toString());
                        llNoAddress.setVisibility(View.VISIBLE);
                        rlHaveAddress.setVisibility(View.GONE);

                        // With no addresses at all, the tap goes straight to AddAddressActivity
                        // with "address" 1 instead of the manager.
                        llNoAddress.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ConfirmOrderActivity.this, AddAddressActivity.class);
                                intent.putExtra("address", 1);
                                startActivityForResult(intent, 1005);
                            }
                        });
                    }
                } else if (addressBean.getHeader().getResultType() == 0) {
                    // Code "501" is shown as the account being logged in on another device. The
                    // stored token is cleared and the socket closed before the user is sent to
                    // LoginActivity with "login" 1.
                    if (addressBean.getHeader().getClientErrorCode().equals("501")) {
                        PrefUtils.getInstance().setToken("");
                        SocketUtils.closeSocket();
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                        builder.setTitle("提示");
                        builder.setMessage("您的账号已在另一台设备上登陆，请重新登陆！");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.putExtra("login", 1);
                                context.startActivity(intent);
                            }
                        });
                        // 禁止空白处关闭
                        Dialog noticeDialog = builder.create();
                        // Neither back nor an outside tap can dismiss it, so the OK button is the
                        // only way out.
                        noticeDialog.setCancelable(false);
                        noticeDialog.setCanceledOnTouchOutside(false);
                        noticeDialog.show();
                    }
                } else {
                    new AlertDialog1(context, "提示", addressBean.getHeader().getMsg());
                }
            } else {//微信支付
                // Reached for every message whose what is not DeliveryInfo_Get_Code, which
                // includes the order reply.
                WeChatBean weChatBean = new Gson().fromJson((String) msg.obj, WeChatBean.class);
                if (weChatBean.getHeader().getResultType() == 1) {
                    // The app id comes from the server reply and is registered before the request.
                    // All other PayReq fields are also copied from that reply.
                    IWXAPI msgApi = WXAPIFactory.createWXAPI(ConfirmOrderActivity.this,
                            weChatBean.getBody().getData().getAppid(), false);
                    msgApi.registerApp(weChatBean.getBody().getData().getAppid());
                    PayReq request = new com.tencent.mm.opensdk.modelpay.PayReq();
                    request.appId = weChatBean.getBody().getData().getAppid();
                    request.partnerId = weChatBean.getBody().getData().getMch_id();
                    request.prepayId = weChatBean.getBody().getData().getPrepay_id();
                    // "Sign=WXPay" is the fixed package value that WeChat's app payment request
                    // expects.
                    request.packageValue = "Sign=WXPay";
                    request.nonceStr = weChatBean.getBody().getData().getNonceStr();
                    request.timeStamp = weChatBean.getBody().getData().getTimestamp();
                    request.sign = weChatBean.getBody().getData().getSign();
                    msgApi.sendReq(request);
                    // The screen closes right after handing off to WeChat; the payment outcome is
                    // not handled in this class.
                    finish();
                } else if (weChatBean.getHeader().getResultType() == 683) {
                    final TSnackbar snackbar = TSnackbar.make(findViewById(android.R.id.content), "积分不够", TSnackbar.LENGTH_LONG);
                    snackbar.setActionTextColor(Color.WHITE);
                    View snackbarView = snackbar.getView();
                    snackbar.setIconLeft(R.mipmap.ic_failed, 20);
                    snackbar.setIconPadding(8);
                    // Text colour is switched to black as well, so the message stays readable on
                    // the white background.
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.white));
                    TextView textView = (TextView) snackbarView.findViewById(com.talrivel.ghrouter.R.id.snackbar_text);
                    textView.setTextColor(getResources().getColor(R.color.black));
                    snackbar.show();
                } else {
                    // Any other result type shows the server's own message.
                    new AlertDialog1(context, "提示", weChatBean.getHeader().getMsg()).show();
                }
            }
        }
    };
    /**
     * Sent as the order's DeliveryInfo_ID; it is set together with each nonzero flag.
     */
    private String DeliveryInfo_ID;

    /**
     * Branches on resultCode, not requestCode. Both 1003 and 1004 need a non-null Intent carrying
     * an address DataBean under "dataBean".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1003) {
            addrdataBean = (AddressBean.BodyBean.DataBean) data.getSerializableExtra("dataBean");
            // 2 marks an address picked on another screen; like 1, it unlocks the submit button.
            flag = 2;
            Log.d("cccccccccc", "地址管理页回来onActivityResult: " + addrdataBean.toString());
            DeliveryInfo_ID = addrdataBean.getECD_ID() + "";
            tvName.setText(addrdataBean.getECD_Consignee());
            tvPhoneNum.setText(addrdataBean.getECD_Phone());
            tvAddress.setText(addrdataBean.getECD_Area() + addrdataBean.getECD_Address());
            llNoAddress.setVisibility(View.GONE);
            rlHaveAddress.setVisibility(View.VISIBLE);

        }else if(resultCode==1004){
            addrdataBean = (AddressBean.BodyBean.DataBean) data.getSerializableExtra("dataBean");
            flag = 2;
            Log.d("cccccccccc", "地址管理页回来onActivityResult: " + addrdataBean.toString());
            DeliveryInfo_ID = addrdataBean.getECD_ID() + "";
            tvName.setText(addrdataBean.getECD_Consignee());
            tvPhoneNum.setText(addrdataBean.getECD_Phone());
            tvAddress.setText(addrdataBean.getECD_Area() + addrdataBean.getECD_Address());
            llNoAddress.setVisibility(View.GONE);
            rlHaveAddress.setVisibility(View.VISIBLE);
            // Only the 1004 path rebinds the tap on the shown address so the user can reopen the
            // manager.
            rlHaveAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ConfirmOrderActivity.this, AddressManageActivity.class);
                    intent.putExtra("addr", 1);
                    startActivityForResult(intent, 1005);
                }
            });
        }

    }
}
