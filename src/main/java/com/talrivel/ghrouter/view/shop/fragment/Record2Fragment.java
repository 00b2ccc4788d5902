/*
 * Shows the signed-in user's exchange records for a date range as a paged list, with
 * pull-to-refresh and load-more. Every fetch goes through GetOrderList, which posts the query and
 * tags the reply with a message code (1 refresh, 2 load-more, GetOrderList_Code plain reload). The
 * shared handler uses that code to replace or append rows, show the empty panel, or force a new
 * login. Item clicks can cancel an order, pay it through WeChat within five minutes of its
 * creation, or open its details. initData sets up the Gson instance, adapter, page size and
 * default range that every later fetch and reply reads.
 */
package com.talrivel.ghrouter.view.shop.fragment;

import android.annotation.SuppressLint;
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

/**
 * Layout and the view fields are bound through xUtils annotations, and the fragment is registered
 * as the adapter's item listener in initData.
 */
@ContentView(R.layout.fragment_record2)
public class Record2Fragment extends BaseFragment implements ExchangeRecordAdapter.OnRecyclerViewItemClickListener {

    /**
     * ll_have_data and ll_no_data are always set as a pair, one VISIBLE and one GONE, so only one
     * panel shows after a reply is handled.
     */
    @ViewInject(R.id.ll_have_data)
    LinearLayout ll_have_data;
    @ViewInject(R.id.ll_no_data)
    LinearLayout ll_no_data;
    @ViewInject(R.id.refreshLayout)
    RefreshLayout refreshLayout;

    /**
     * Holds the last parsed list reply; it is overwritten by each reply whose data field is
     * non-empty.
     */
    private ExchangeRecordBean exchangeRecordBean;
    private Gson gson;
    /**
     * Starts as the list the adapter is built with, then is reassigned to each reply's page before
     * it goes to reloadData.
     */
    private List<ExchangeRecordBean.BodyBean.DataBean> dataBeanList;
    private ExchangeRecordAdapter exchangeRecordAdapter;

    @ViewInject(R.id.rv_exchange_record)
    RecyclerView rvExchangeRecord;

    /**
     * pageIndex is 1-based and is reset to 1 by every full reload; pageSize is fixed at 10 in
     * initData.
     */
    private int pageIndex;
    private int pageSize;


    /**
     * simpleDateFormat gives the end time with seconds, and simpleDateFormat1 gives the start time
     * as a date only.
     */
    private SimpleDateFormat simpleDateFormat;
    private SimpleDateFormat simpleDateFormat1;
    /**
     * The query range shared by refresh, load-more, resume and cancel reloads; initData sets it to
     * the last 30 days and setTime replaces it.
     */
    private String starttime;
    private String endtime;

    /**
     * The argument bundle is empty and nothing reads it back.
     */
    public static Record2Fragment newInstance() {
        Record2Fragment fragment = new Record2Fragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment, so all
     * reply parsing and view updates run there. msg.what picks the branch: a cancel reply, a
     * pay-order reply, or else a record-list reply.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


            // After a cancel succeeds, the first page is fetched again with code 10033, so the
            // list changes without touching the refresh header.
            if (msg.what == Constants.Cancel_WxPay_Code) {
                pageIndex = 1;
                GetOrderList(pageIndex, pageSize, starttime,
                        endtime,
                        1, Constants.GetOrderList_Code);
            } else if (msg.what == Constants.GetOrder_Code) {
                // The pay-order reply's WeChat fields fill a PayReq; packageValue is the fixed
                // "Sign=WXPay" that the WeChat app-pay request uses.
                TwiceOrderBean twiceOrderBean = gson.fromJson((String) msg.obj, TwiceOrderBean.class);

                TwiceOrderBean.BodyBean.DataBean dataBean = twiceOrderBean.getBody().getData();
                //用返回的prepayid来调用微信支付
                IWXAPI wxAPI = WXAPIFactory.createWXAPI(getActivity(), dataBean.getWechat_Entity().getAppid(), false);
                // The app id is registered before sendReq so WeChat accepts the request from this
                // app.
                wxAPI.registerApp(dataBean.getWechat_Entity().getAppid());
                PayReq request = new PayReq();
                request.appId = dataBean.getWechat_Entity().getAppid();
                request.partnerId = dataBean.getWechat_Entity().getMch_id();
                request.prepayId = dataBean.getWechat_Entity().getPrepay_id();
                request.packageValue = "Sign=WXPay";
                request.nonceStr = dataBean.getWechat_Entity().getNonceStr();
                request.timeStamp = dataBean.getWechat_Entity().getTimestamp();
                request.sign = dataBean.getWechat_Entity().getSign();
                wxAPI.sendReq(request);
            } else {
                Log.d("dsadasd", "msg: " + msg.obj);
                // A quick fastjson parse only checks whether the data field is non-empty; only
                // then is the full Gson parse done and passed through JsonUtils.getTureRecordBean.
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject((String) msg.obj, RequestReturnDataEntity.class);
                if (requestReturnDataEntity.getBody().getData().length() > 0) {
                    exchangeRecordBean = gson.fromJson((String) msg.obj, ExchangeRecordBean.class);
                    exchangeRecordBean = JsonUtils.getTureRecordBean((String) msg.obj, exchangeRecordBean);

                    // resultType 1 is treated as a usable list and 0 as an error; other values
                    // change nothing here.
                    if (exchangeRecordBean.getHeader().getResultType() == 1) {
                        // A total of 0 shows the empty panel even when resultType is 1.
                        if (exchangeRecordBean.getBody().getTotal() != 0) {
                            ll_no_data.setVisibility(View.GONE);
                            ll_have_data.setVisibility(View.VISIBLE);
                            switch (msg.what) {
                                // Refresh replaces all rows and clears the no-more flag, so
                                // load-more works again after an earlier end of list.
                                case 1:
                                    dataBeanList = exchangeRecordBean.getBody().getData();
                                    exchangeRecordAdapter.reloadData(true, dataBeanList);
                                    refreshLayout.finishRefresh();
                                    // 重置之前是否加载到底
                                    refreshLayout.setNoMoreData(false);
                                    break;

                                // Load-more appends a non-empty page; an empty page marks the end.
                                // For example, with 23 records and pages of 10, pages 1 to 3 hold
                                // 10, 10 and 3 rows, and an empty page 4 stops the footer.
                                case 2:
                                    if (exchangeRecordBean.getBody().getData().size() > 0) {
                                        dataBeanList = exchangeRecordBean.getBody().getData();
                                        exchangeRecordAdapter.reloadData(false, dataBeanList);
                                        refreshLayout.finishLoadMore();
                                    } else {
                                        refreshLayout.finishLoadMoreWithNoMoreData();
                                    }
                                    break;
                                // Plain reloads from setTime, onResume and the cancel branch
                                // replace the rows and leave the refresh header alone, since none
                                // was started.
                                case Constants.GetOrderList_Code:
                                    dataBeanList = exchangeRecordBean.getBody().getData();
                                    exchangeRecordAdapter.reloadData(true, dataBeanList);
                                    break;
                            }
                        } else {
                            ll_no_data.setVisibility(View.VISIBLE);
                            ll_have_data.setVisibility(View.GONE);
                        }
                    } else if (exchangeRecordBean.getHeader().getResultType() == 0) {
                        // Error code "501" clears the stored token, closes the socket and shows a
                        // dialog that back or an outside touch can't dismiss; its button opens
                        // LoginActivity with login set to 1.
                        if (exchangeRecordBean.getHeader().getClientErrorCode().equals("501")) {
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

                            Dialog noticeDialog = builder.create();
                            noticeDialog.setCancelable(false);
                            noticeDialog.setCanceledOnTouchOutside(false);
                            noticeDialog.show();
                        } else {
                            // Any other error shows the server's message in a dialog.
                            new com.talrivel.ghrouter.utils.AlertDialog(context, "提示", exchangeRecordBean.getHeader().getMsg());
                        }
                    }

                } else {
                    ll_no_data.setVisibility(View.VISIBLE);
                    ll_have_data.setVisibility(View.GONE);
                }
            }
            // Whatever the reply held, the refresh or load-more that asked for it ends here.
            if (msg.what == 1) {
                refreshLayout.finishRefresh();
            } else if (msg.what == 2) {
                refreshLayout.finishLoadMore();
            }
        }
    };

    @Override
    protected void initView(View v) {


    }

    @Override
    protected void setListener() {


        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh always restarts at page 1 and tags its reply with code 1.
                pageIndex = 1;
                GetOrderList(pageIndex, pageSize, starttime,
                        endtime,
                        1, 1);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page is raised before the request is sent. A failed request lowers it
                // again in onError.
                pageIndex++;
                GetOrderList(pageIndex, pageSize, starttime,
                        endtime,
                        1, 2);
            }
        });
    }

    @Override
    protected void initData() {
        // Everything set up here is read by later fetches and replies, so it has to run before any
        // of them.
        gson = new Gson();
        dataBeanList = new ArrayList<>();
        rvExchangeRecord.setHasFixedSize(true);
        exchangeRecordAdapter = new ExchangeRecordAdapter(context, dataBeanList);
        rvExchangeRecord.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvExchangeRecord.setAdapter(exchangeRecordAdapter);
        pageIndex = 1;
        pageSize = 10;
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");

        // The end time is now, with seconds; the start is 30 days earlier as a date only.
        Date date = new Date(System.currentTimeMillis());

        Log.d("ssss", "initDate: " + Record2Fragment.getDateBefore(date, 30));
        endtime = simpleDateFormat.format(date);

        starttime = simpleDateFormat1.format(getDateBefore(date, 30));
        exchangeRecordAdapter.setOnItemClickListener(this);
    }

    /**
     * The range given here is kept in the fields, so later refresh, load-more and resume calls use
     * it too.
     */
    public void setTime(String starttime, String endtime) {
        this.starttime = starttime;
        this.endtime = endtime;
        // A new range starts paging over at page 1.
        pageIndex = 1;
        GetOrderList(pageIndex, pageSize, starttime,
                endtime,
                1, Constants.GetOrderList_Code);
    }

    /**
     * The single request path for all list fetches; the msg argument only picks the reply code,
     * and every caller here passes QueryType 1.
     */
    private void GetOrderList(int pageIndex, int pageSize, String
            starttime, String endtime, int QueryType, int msg) {
        // AppKey is the MD5 of the user name joined with a key made from the current time, so it
        // changes whenever DateFormatKey returns a new value.
        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String appKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);
        HashMap<String, String> params = new HashMap<>();
        params.put("AppKey", appKey);
        params.put("QueryType", QueryType + "");
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        params.put("Token", PrefUtils.getInstance().getToken());
        params.put("StartTime", starttime);
        params.put("EndTime", endtime);
        params.put("Mobile", PrefUtils.getInstance().getUserName());
        // Every value is a string in the map, so numbers are sent as strings, such as "1" and
        // "10".
        JSONObject jsonObject = new JSONObject(params);
        // tag(this) groups these requests under this fragment in OkGo.
        OkGo.post(Constants.GetOrderList)
                .upJson(jsonObject.toString()).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.d("onSuccess", "onSuccess: " + s);
                        Message message = Message.obtain();
                        message.obj = s;
                        // Codes 1 and 2 pass through and any other value becomes
                        // GetOrderList_Code, so replies from here never reach the cancel or pay
                        // branches.
                        if (msg == 1) {
                            message.what = 1;
                        } else if (msg == 2) {
                            message.what = 2;
                        } else {
                            message.what = Constants.GetOrderList_Code;
                        }
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Only refresh and load-more need cleanup on failure; a failed plain
                        // reload leaves the list as it was.
                        if (msg == 1) {
                            refreshLayout.finishRefresh();
                        } else if (msg == 2) {
                            // The field is reached through Record2Fragment.this because the
                            // pageIndex parameter shadows it; if page 3 fails, the index drops
                            // back to 2, so the next load-more asks for 3 again.
                            Record2Fragment.this.pageIndex--;
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
    }


    /**
     * Subtracts days from the day-of-month field and lets the lenient Calendar carry across month
     * and year. For example, day 5 minus 30 gives -25, which lands in an earlier month.
     */
    public static Date getDateBefore(Date d, int day) {
        Calendar now = Calendar.getInstance();
        now.setTime(d);
        now.set(Calendar.DATE, now.get(Calendar.DATE) - day);
        return now.getTime();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads page 1 with the current range, so changes made on the detail screen
        // or in WeChat show on return.
        pageIndex = 1;
        GetOrderList(pageIndex, pageSize, starttime,
                endtime,
                1, Constants.GetOrderList_Code);


    }

    @Override
    public void onItemClick(View view, ExchangeRecordBean.BodyBean.DataBean dataBean) {
        // The cancel button asks for confirmation first; the handler is passed to the controller,
        // and the Cancel_WxPay_Code branch reloads the first page.
        if (view.getId() == R.id.tv_1) {
            new com.talrivel.ghrouter.utils.AlertDialog(context, "提示", "是否取消该订单?", new com.talrivel.ghrouter.utils.AlertDialog.OnDialogButtonClickListener() {
                @Override
                public void onDialogButtonClick(int requestCode, boolean isPositive) {
                    if (isPositive) {
                        HomeController.getInstance().Cancel_WxPay(context, handler, dataBean.getECO_OrderNO());
                    }
                }
            }).show();
        } else if (view.getId() == R.id.tv_2) {
            // Paying needs the WeChat app; without it only a notice is shown.
            if (Utils.isWeixinAvilible(context)) {
                String createTime = dataBean.getECO_CreateTime();

                // createTime is expected as date, "T", time and an optional fraction after a dot.
                // The fraction is dropped and the T becomes a space; without a T, dateAndTime has
                // one element and reading index 1 throws.
                String[] s = createTime.split("\\.");
                String[] dateAndTime = s[0].split("T");


                long time = Long.parseLong(ExchangeDetailActivity.date2TimeStamp(dateAndTime[0] + " " + dateAndTime[1]));
                long currentTime = System.currentTimeMillis();
                // The pay window is 10 * 30 * 1000 = 300000 ms, or five minutes. An order made
                // 240000 ms ago can still be paid; one made 360000 ms ago gets the timeout dialog.
                long endTime = time + (10 * 30 * 1000);

                SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm:ss");
                String date = df.format(new Date());
                Date d2 = null;
                try {
                    d2 = df.parse(date);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                Log.d("bvbvbvb", "time: " + time);
                Log.d("bvbvbvb", "endTime: " + endTime);
                Log.d("bvbvbvb", "currentTimeMillis: " + currentTime);
                Log.d("bvbvbvb", "d2: " + d2.getTime());
                if (currentTime - time < 10 * 30 * 1000) {
                    //下订单
                    HomeController.getInstance().GetOrder(context, handler);
                } else {
                    new com.talrivel.ghrouter.utils.AlertDialog(context, "提示", "订单已超时!").show();
                }
            } else {
                new AlertDialog1(context, "提示", "当前手机未安装微信 , 请安装微信后使用!").show();

            }
        } else {
            // Any other click opens the detail screen with the record and request set to 2, so
            // DataBean must be Serializable or Parcelable for putExtra.
            Intent intent = new Intent(getActivity(), ExchangeDetailActivity.class);
            intent.putExtra("dataBean", dataBean);
            intent.putExtra("request", 2);
            startActivity(intent);

        }
    }
}
