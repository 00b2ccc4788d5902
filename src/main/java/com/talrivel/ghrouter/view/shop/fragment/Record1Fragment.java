/*
 * Lists the user's exchange orders for a date range, page by page, with pull-to-refresh and
 * load-more. A row can cancel an order, start a payment or open its detail. GetOrderList posts a
 * signed JSON request with OkGo, and its success callback wraps the reply in a Message whose what
 * tells who asked: 1 for refresh, 2 for load-more, any other value for a plain reload. The Handler
 * parses the reply on its Looper thread and swaps the list or the empty view. The fields
 * pageIndex, starttime and endtime carry the current query between refresh, load-more, setTime and
 * onResume. The same Handler also has branches for cancel and payment-order replies, and
 * onItemClick hands it to HomeController.
 */
package com.talrivel.ghrouter.view.shop.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseFragment;
import com.talrivel.ghrouter.app.Constants;
import com.talrivel.ghrouter.entity.ExchangeRecordBean;
import com.talrivel.ghrouter.entity.RequestReturnDataEntity;
import com.talrivel.ghrouter.entity.TwiceOrderBean;
import com.talrivel.ghrouter.http.HomeController;
import com.talrivel.ghrouter.utils.AlertDialog1;
import com.talrivel.ghrouter.utils.JsonUtils;
import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.utils.SocketUtils;
import com.talrivel.ghrouter.utils.StringUtil;
import com.talrivel.ghrouter.utils.Utils;
import com.talrivel.ghrouter.view.shop.ExchangeDetailActivity;
import com.talrivel.ghrouter.view.shop.adapter.ExchangeRecordAdapter;
import com.talrivel.ghrouter.view.user.LoginActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_record1)
public class Record1Fragment extends BaseFragment implements ExchangeRecordAdapter.OnRecyclerViewItemClickListener {

    @ViewInject(R.id.rv_exchange_record)
    RecyclerView rvExchangeRecord;
    @ViewInject(R.id.ll_no_data)
    LinearLayout  ll_no_data;
    @ViewInject(R.id.ll_have_data)
    LinearLayout  ll_have_data;
    @ViewInject(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    private List<ExchangeRecordBean.BodyBean.DataBean> dataBeanList;
    private String starttime;
    private String endtime;
    private int pageIndex;
    private int pageSize;
    private SimpleDateFormat simpleDateFormat;
    private SimpleDateFormat simpleDateFormat1;
    private ExchangeRecordAdapter exchangeRecordAdapter;
    private Gson gson;
    private ExchangeRecordBean exchangeRecordBean;

    /**
     * The Bundle stays empty; no arguments are read back.
     */
    public static Record1Fragment newInstance(){
        Record1Fragment fragment=new Record1Fragment();
        Bundle bundle=new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void initView(View v) {

    }

    @Override
    protected void setListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh always starts again at page 1 with the current range; code 1 makes the
                // reply replace the list and end the refresh.
                pageIndex=1;
                GetOrderList(pageIndex,pageSize,starttime,endtime, 0,1);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // pageIndex is advanced before the request; it is rolled back if the request
                // fails, not if the page comes back empty.
                pageIndex++;
                GetOrderList(pageIndex,pageSize,starttime,endtime, 0,2);
            }
        });
    }

    @Override
    protected void initData() {
        gson = new Gson();
        // This list is the one handed to the adapter at construction; later replies assign their
        // own lists to the field.
        dataBeanList = new ArrayList<>();
        rvExchangeRecord.setHasFixedSize(true);
        exchangeRecordAdapter = new ExchangeRecordAdapter(context, dataBeanList);
        rvExchangeRecord.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvExchangeRecord.setAdapter(exchangeRecordAdapter);
        // Paging starts at page 1 with 10 rows per page; these values are sent as pageIndex and
        // pageSize.
        pageIndex = 1;
        pageSize = 10;
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());
        Log.d("ssss", "initDate: "+getDateBefore(date, 30));
        // The range ends now, down to the second, and starts 30 days back with only a date part,
        // so both strings keep these formats until setTime replaces them.
        endtime = simpleDateFormat.format(date);
        starttime = simpleDateFormat1.format(getDateBefore(date, 30));
        Log.d("ssss", "initDate: "+starttime);
        Log.d("ssss", "initDate: "+endtime);
        exchangeRecordAdapter.setOnItemClickListener(this);
    }
    /**
     * The given times are kept in the fields, so later refresh, load-more and resume calls use
     * the chosen range too.
     */
    public void setTime(String starttime,String endtime){
        this.starttime=starttime;
        this.endtime=endtime;
        // A new range starts paging again at page 1; GetOrderList_Code makes the reply replace the
        // list without touching the refresh layout's state.
        pageIndex=1;
        GetOrderList(pageIndex,pageSize,starttime,endtime, 0,Constants.GetOrderList_Code);
    }



    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment, and
     * handleMessage runs there, so it can update views.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                Log.d("xczxczxcz", "handleMessage: " + msg.obj);
                // After a cancel the list reloads from page 1, and the result -1 is reported
                // through CreateOrder_Step2.
                if (msg.what == Constants.Cancel_WxPay_Code) {
                    pageIndex = 1;
                    GetOrderList(pageIndex, pageSize, starttime, endtime, 0, Constants.GetOrderList_Code);
                    CreateOrder_Step2(-1);
                }else if(msg.what==Constants.GetOrder_Code){
                    //微信支付
                    TwiceOrderBean twiceOrderBean = new Gson().fromJson((String)msg.obj, TwiceOrderBean.class);
                    // Gson parses the raw reply first, and JsonUtils then makes a second pass over
                    // the same string to produce the bean whose wechat entity fills the request.
                    TwiceOrderBean.BodyBean.DataBean dataBean = JsonUtils.getWhechatTagetdBean((String) msg.obj,twiceOrderBean).getBody().getData();
                    IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), dataBean.getWechat_Entity().getAppid(), false);
                    // The app id is registered with the SDK before sendReq; each PayReq field is
                    // copied from the server reply, and only packageValue is fixed.
                    api.registerApp(dataBean.getWechat_Entity().getAppid());
                    PayReq request = new PayReq();
                    request.appId = dataBean.getWechat_Entity().getAppid();
                    request.partnerId = dataBean.getWechat_Entity().getMch_id();
                    request.prepayId= dataBean.getWechat_Entity().getPrepay_id();
                    request.packageValue = "Sign=WXPay";
                    request.nonceStr= dataBean.getWechat_Entity().getNonceStr();
                    request.timeStamp= dataBean.getWechat_Entity().getTimestamp();
                    request.sign = dataBean.getWechat_Entity().getSign();
                    api.sendReq(request);
                }else {
                    Log.d("dsadasd", "msg: "+msg.obj);
                    // A quick fastjson parse reads body.data as a string; an empty data string
                    // goes straight to the empty view and skips the full parse.
                    RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject((String) msg.obj, RequestReturnDataEntity.class);
                    if (requestReturnDataEntity.getBody().getData().length() > 0) {
                        exchangeRecordBean = gson.fromJson((String) msg.obj, ExchangeRecordBean.class);
                        // The Gson result is passed with the raw string through
                        // JsonUtils.getTureRecordBean, and what it returns replaces the bean.
                        exchangeRecordBean = JsonUtils.getTureRecordBean((String) msg.obj, exchangeRecordBean);
                        // ResultType 1 means rows were returned. For 0 the client error code picks
                        // a dialog, and for any other value the header message is used.
                        if (exchangeRecordBean.getHeader().getResultType() == 1) {
                            // A total of 0 shows the empty view for every caller, so a load-more
                            // reply like that skips the switch below.
                            if (exchangeRecordBean.getBody().getTotal() == 0) {
                                ll_no_data.setVisibility(View.VISIBLE);
                                ll_have_data.setVisibility(View.GONE);
                            }else {
                                ll_no_data.setVisibility(View.GONE);
                                ll_have_data.setVisibility(View.VISIBLE);
                                switch (msg.what) {
                                    case Constants.GetOrderList_Code:
                                        // The field now points at the reply's list, and
                                        // reloadData(true, ...) replaces all adapter rows with it.
                                        dataBeanList = exchangeRecordBean.getBody().getData();
                                        exchangeRecordAdapter.reloadData(true, dataBeanList);
                                        break;
                                    case 1:
                                        dataBeanList = exchangeRecordBean.getBody().getData();
                                        exchangeRecordAdapter.reloadData(true, dataBeanList);
                                        refreshLayout.finishRefresh();
                                        // setNoMoreData(false) turns load-more back on after an
                                        // earlier page reported no more data.
                                        refreshLayout.setNoMoreData(false);
                                        break;
                                    case 2:
                                        // An empty page ends load-more with no more data;
                                        // pageIndex stays at the page that came back empty.
                                        if (exchangeRecordBean.getBody().getData().size() > 0) {
                                            dataBeanList = exchangeRecordBean.getBody().getData();
                                            exchangeRecordAdapter.reloadData(false, dataBeanList);
                                            refreshLayout.finishLoadMore();
                                        } else {
                                            refreshLayout.finishLoadMoreWithNoMoreData();
                                        }
                                        break;
                                }
                            }
                        } else if (exchangeRecordBean.getHeader().getResultType() == 0) {
                            // For client error code "501" the stored token is cleared, the socket
                            // is closed, and a dialog shows whose button opens LoginActivity with
                            // login = 1.
                            if (exchangeRecordBean.getHeader().getClientErrorCode().equals("501")) {
                                PrefUtils.getInstance().setToken("");
                                SocketUtils.closeSocket();
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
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
                                Dialog noticeDialog = builder.create();
                                // The dialog can't be dismissed by back or by an outside touch, so
                                // the button is the only way out.
                                noticeDialog.setCancelable(false);
                                noticeDialog.setCanceledOnTouchOutside(false);
                                noticeDialog.show();
                            } else {
                                new com.talrivel.ghrouter.utils.AlertDialog(context, "提示", exchangeRecordBean.getHeader().getMsg());
                            }
                        } else {
                            new com.talrivel.ghrouter.utils.AlertDialog(context, "提示", exchangeRecordBean.getHeader().getMsg());
                        }
                    } else {
                        ll_no_data.setVisibility(View.VISIBLE);
                        ll_have_data.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                // Any parse failure or missing field is only logged, and the lists and views keep
                // their earlier state.
                Log.e("全部模块json解析出错", e.getLocalizedMessage());
            }
            // Whatever the reply held, the refresh or load-more that asked for it ends here.
            if (msg.what == 1) {
                refreshLayout.finishRefresh();
            } else if (msg.what == 2) {
                refreshLayout.finishLoadMore();
            }
        }
    };
    /**
     * The parameters shadow the fields of the same names, so the values sent are the ones passed
     * in. AppKey is the MD5 of the user name followed by a key built from the current time. msg
     * picks the Message code: 1 stays 1, 2 stays 2, and any other value becomes GetOrderList_Code.
     */
    private void GetOrderList(int pageIndex, int pageSize, final String starttime, final String endtime, int QueryType,final int msg) {

        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String appKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);
        HashMap<String, String> params = new HashMap<>();
        params.put("AppKey", appKey);
        params.put("QueryType", "" + QueryType);
        params.put("pageIndex", "" + pageIndex);
        params.put("pageSize", "" + pageSize);
        params.put("Token", PrefUtils.getInstance().getToken());
        params.put("StartTime", starttime);
        params.put("EndTime", endtime);
        params.put("Mobile", PrefUtils.getInstance().getUserName());

        JSONObject jsonObject = new JSONObject(params);
        OkGo.post(Constants.GetOrderList)
                .upJson(jsonObject.toString())
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.d("onSuccess", "onSuccess: " + s);
                        Message message = Message.obtain();
                        message.obj = s;
                        if (msg==1){
                            message.what=1;
                        }else if (msg==2){
                            message.what=2;
                        }else {
                            message.what=Constants.GetOrderList_Code;
                        }
                        handler.sendMessage(message);
                    }

                    // Failures are not sent to the handler, so a refresh or load-more that fails
                    // is finished here, and a failed load-more gives its page back.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (msg==1){
                            refreshLayout.finishRefresh();
                        }else if (msg==2){
                            // Record1Fragment.this is needed because the pageIndex parameter
                            // shadows the field; this gives back the page that onLoadMore added.
                            Record1Fragment.this.pageIndex--;
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
    }
    /**
     * Calendar is lenient by default, so a day number below 1 rolls back into earlier months. For
     * example, day 10 minus 30 gives -20, where day 0 is the last day of the month before. The
     * time of day is kept.
     */
    public static Date getDateBefore(Date d, int day) {
        Calendar now = Calendar.getInstance();
        now.setTime(d);
        now.set(Calendar.DATE, now.get(Calendar.DATE) - day);//现在日期向前退day天
        return now.getTime();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume from the first page, which replaces the whole list.
        pageIndex = 1;
        GetOrderList(pageIndex, pageSize, starttime, endtime, 0, Constants.GetOrderList_Code);
    }

    @Override
    public void onItemClick(View view, final ExchangeRecordBean.BodyBean.DataBean dataBean) {
        // tv_1 asks for confirmation and cancels the order only when the positive button is
        // pressed.
        if (view.getId() == R.id.tv_1){
            new com.talrivel.ghrouter.utils.AlertDialog(context, "提示", "是否取消该订单?", new com.talrivel.ghrouter.utils.AlertDialog.OnDialogButtonClickListener() {
                @Override
                public void onDialogButtonClick(int requestCode, boolean isPositive) {
                    if (isPositive){
                        // The fragment's handler is passed in with the order number.
                        HomeController.getInstance().Cancel_WxPay(context,handler,dataBean.getECO_OrderNO());
                    }
                }
            }).show();
        }else if (view.getId() == R.id.tv_2){
           // tv_2 starts a payment only if WeChat is installed and the order is under five minutes
           // old.
           if (Utils.isWeixinAvilible(context)) {
                String createTime=dataBean.getECO_CreateTime();
                // A value like "<date>T14:05:09.123" is cut at the first "." to "<date>T14:05:09"
                // and then split on "T". The date and time are joined with a space, so a value
                // without "T" makes s1[1] out of range.
                String[] s1=createTime.split("\\.")[0].split("T");
                // The result is compared with currentTimeMillis, so it is used as milliseconds.
                long time= Long.parseLong(ExchangeDetailActivity.date2TimeStamp(s1[0] + " " + s1[1]));
                long currentTime=System.currentTimeMillis();
                long endTime=time+5*60*1000;
                SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm:ss");//设置日期格式
                String date = df.format(new Date());// 当前的系统时间
                Date d2 = null;
                try {
                    d2 = df.parse(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Log.d("bvbvbvb","time: "+time);
                Log.d("bvbvbvb","endTime: "+endTime);
                Log.d("bvbvbvb","currentTimeMillis: "+currentTime);
                Log.d("bvbvbvb","d2: "+d2.getTime());

                // The window is 5 * 60 * 1000 = 300000 ms. An order made 4 minutes ago gives
                // 240000 and requests the order, while one made 6 minutes ago gives 360000 and
                // shows the timeout dialog. A creation time later than now gives a negative
                // difference and also passes.
                if (currentTime-time<5 * 60 * 1000){
                    HomeController.getInstance().GetOrder(context, handler);
                }else {
                    new com.talrivel.ghrouter.utils.AlertDialog(context,"提示","订单已超时!").show();
                }
            } else {
                new AlertDialog1(context, "提示", "当前手机未安装微信 , 请安装微信后使用!").show();
            }
        }else {
            // Any other clicked view opens the detail screen with the row's data and request = 2.
            Intent intent=new Intent(getActivity(),ExchangeDetailActivity.class);
            intent.putExtra("dataBean",dataBean);
            intent.putExtra("request",2);
            startActivity(intent);
        }
    }

    /**
     * 上报微信支付结果
     *
     * @param Wechat_Result -1取消微信支付
     */
    public void CreateOrder_Step2(int Wechat_Result) {
        // AppKey is built the same way as in GetOrderList; both callbacks are empty, so the
        // server's reply and any failure are not acted on.
        HashMap<String, String> params = new HashMap<>();
        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String appKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);
        params.put("Wechat_Result", "" + Wechat_Result);
        params.put("AppKey", appKey);
        params.put("Mobile", PrefUtils.getInstance().getUserName());
        params.put("Token", PrefUtils.getInstance().getToken());
        JSONObject jsonObject = new JSONObject(params);
        OkGo.post(Constants.CreateOrder_Step2)
                .upJson(jsonObject.toString())
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }
}
