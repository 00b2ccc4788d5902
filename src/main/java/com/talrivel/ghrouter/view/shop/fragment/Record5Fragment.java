/*
 * Shows a paged list of records fetched from Constants.GetOrderList with QueryType 4, for a time
 * window that defaults to the last 30 days. Refresh, load-more, onResume and setTime all call
 * GetOrderList with a code of 1, 2 or Constants.GetOrderList_Code. The success callback posts the
 * raw reply string to the handler under that code. The handler then decides between replacing the
 * list, appending to it, showing the no-data view, or forcing a new login. The shared fields
 * pageIndex, starttime and endtime carry the current page and window between these calls.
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
import com.talrivel.ghrouter.http.HomeController;
import com.talrivel.ghrouter.utils.JsonUtils;
import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.utils.SocketUtils;
import com.talrivel.ghrouter.utils.StringUtil;
import com.talrivel.ghrouter.view.shop.ExchangeDetailActivity;
import com.talrivel.ghrouter.view.shop.adapter.ExchangeRecordAdapter;
import com.talrivel.ghrouter.view.user.LoginActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_record5)
public class Record5Fragment extends BaseFragment implements ExchangeRecordAdapter.OnRecyclerViewItemClickListener {

    @ViewInject(R.id.rv_exchange_record)
    RecyclerView rvExchangeRecord;
    @ViewInject(R.id.ll_no_data)
    LinearLayout ll_no_data;
    @ViewInject(R.id.ll_have_data)
    LinearLayout ll_have_data;
    @ViewInject(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    /**
     * Holds dataBeanList at construction. Each reply later passes its own page to reloadData,
     * where true replaces and false appends.
     */
    private ExchangeRecordAdapter exchangeRecordAdapter;
    /**
     * Page number of the last request, starting at 1. Refresh, setTime and onResume reset it;
     * load-more increments it and onError steps it back.
     */
    private int pageIndex;
    private int pageSize;
    /**
     * Reassigned to each reply's page, so it holds only the latest page rather than everything
     * shown.
     */
    private List<ExchangeRecordBean.BodyBean.DataBean> dataBeanList;
    private Gson gson;
    /**
     * Filled by the handler from the same reply string: first by Gson, then passed through
     * JsonUtils.getTureRecordBean.
     */
    private ExchangeRecordBean exchangeRecordBean;
    /**
     * simpleDateFormat formats endtime with the time of day; simpleDateFormat1 formats starttime
     * as a date only.
     */
    private SimpleDateFormat simpleDateFormat;
    private SimpleDateFormat simpleDateFormat1;
    /**
     * Window sent as StartTime and EndTime. After initData, starttime is a bare date 30 days back,
     * and endtime is the current date and time to the second.
     */
    private String starttime;
    private String endtime;

    public Record5Fragment() {
        // Required empty public constructor
    }


    /**
     * Attaches an empty argument Bundle; the fragment reads no arguments.
     */
    public static Record5Fragment newInstance() {
        Record5Fragment fragment = new Record5Fragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void setListener() {
        // A pull-to-refresh always restarts at page 1 and uses code 1, so the handler replaces the
        // list and resets the no-more-data flag.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageIndex = 1;
                GetOrderList(pageIndex, pageSize, starttime, endtime, 4, 1);
            }
        });
        // Load-more uses code 2, which makes the handler append the next page.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page is advanced before the request, so a failed request must undo this;
                // onError does.
                pageIndex++;
                GetOrderList(pageIndex, pageSize, starttime, endtime, 4, 2);

            }
        });
    }

    @Override
    protected void initData() {
        // Sets up the adapter, the page size and the default window. It must run before any
        // GetOrderList call that uses pageSize, starttime or endtime.
        gson = new Gson();
        dataBeanList = new ArrayList<>();
        rvExchangeRecord.setHasFixedSize(true);
        exchangeRecordAdapter = new ExchangeRecordAdapter(context, dataBeanList);
        rvExchangeRecord.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvExchangeRecord.setAdapter(exchangeRecordAdapter);
        // With pageSize 10, page 1 asks for records 1 to 10, and page 2 for 11 to 20.
        pageIndex = 1;
        pageSize = 10;
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
        exchangeRecordAdapter.setOnItemClickListener(this);
        // One captured instant serves as both window ends, so start and end cannot drift apart
        // between calls.
        Date date = new Date(System.currentTimeMillis());
        Log.d("ssss", "initDate: " + getDateBefore(date, 30));
        endtime = simpleDateFormat.format(date);
        starttime = simpleDateFormat1.format(getDateBefore(date, 30));
        Log.d("ssss", "initDate: " + starttime);
        Log.d("ssss", "initDate: " + endtime);
        exchangeRecordAdapter.setOnItemClickListener(this);
    }

    /**
     * The range is sent with this request and kept in the starttime/endtime fields, which refresh,
     * load more and onResume use. The result replaces the list through the 10033 path.
     */
    public void setTime(String start, String end) {
        starttime = start;
        endtime = end;
        pageIndex = 1;
        GetOrderList(pageIndex, pageSize, start, end, 4, Constants.GetOrderList_Code);
    }

    /**
     * The parameters shadow the fields of the same names. The callbacks therefore reach the field
     * through Record5Fragment.this.pageIndex. The msg argument picks how the handler treats the
     * reply: 1 refresh, 2 load-more, anything else a full replace.
     */
    private void GetOrderList(int pageIndex, int pageSize, String starttime, String endtime, int QueryType, int msg) {
        // AppKey is the MD5 of the stored user name followed by this timestamp. The same user name
        // also goes out as Mobile.
        String Timestamp = StringUtil.DateFormatKey(System.currentTimeMillis());
        final String Key = StringUtil.md5(PrefUtils.getInstance().getUserName() + Timestamp);
        HashMap<String, String> params = new HashMap<>();
        params.put("AppKey", Key);
        //订单状态
        params.put("QueryType", QueryType + "");
        //页码
        params.put("pageIndex", pageIndex + "");
        //每页条数
        params.put("pageSize", pageSize + "");
        //登录token
        params.put("Token", PrefUtils.getInstance().getToken());
        //开始时间
        params.put("StartTime", starttime);
        //结束时间
        params.put("EndTime", endtime);
        //登录用户手机号
        params.put("Mobile", PrefUtils.getInstance().getUserName());
        // The map is sent as a JSON body; every value has already been turned into a string.
        JSONObject jsonObject = new JSONObject(params);
        Log.d("xzxzxzxzx", "GetOrderList: QueryType=" + QueryType + ", pageIndex=" + pageIndex);
        // Tagging with the fragment groups these requests under it in OkGo.
        OkGo.post(Constants.GetOrderList).upJson(jsonObject.toString()).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.d("onSuccess", "onSuccess: " + s);
                        // The reply is handed to the handler rather than handled here, and its
                        // code is carried in what.
                        Message message = Message.obtain();
                        message.obj = s;
                        // Any msg other than 1 or 2 is sent as Constants.GetOrderList_Code. The
                        // handler's replace-only case then covers setTime and onResume.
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
                        // A failed refresh or load-more ends its spinner, and a failed load-more
                        // asks for the same page next time.
                        if (msg == 1) {
                            refreshLayout.finishRefresh();
                        } else if (msg == 2) {
                            // The field, not the shadowing parameter, is decremented here.
                            Record5Fragment.this.pageIndex--;
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    /**
     * Moves d back by the given number of calendar days. The lenient Calendar rolls a negative day
     * of month into earlier months: day 10 minus 30 gives -20, which lands 21 days before the 1st
     * of that month.
     */
    public static Date getDateBefore(Date d, int day) {
        // Works on a copy built from d, so the caller's Date is not changed.
        Calendar now = Calendar.getInstance();
        now.setTime(d);
        now.set(Calendar.DATE, now.get(Calendar.DATE) - day);
        return now.getTime();
    }

    /**
     * Runs on the thread that created the fragment, so it may touch the views directly.
     * onItemClick also hands it to HomeController calls.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d("dsadasd", "msg: " + msg.obj);
            // This pass only logs whether a ShippingInfo entry holds an object or an array. A
            // parse failure here is logged, and the second pass still runs.
            try {
                JSONObject jsonObject = new JSONObject((String) msg.obj);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // The nested ShippingInfo value is itself a JSON string, so it is parsed a
                    // second time.
                    if (key.equals("ShippingInfo")) {
                        Object obj = JSON.parse(jsonObject.getJSONObject(key).getString("ShippingInfo"));
                        if (obj instanceof JSONArray) {
                            Log.e("没有物流信息", "空数组");
                        }
                        if (obj instanceof JSONObject) {
                            Log.e("有物流信息", "有效性");
                        }
                    }
                }
            } catch (JSONException e) {
                Log.e("解析出错", e.getLocalizedMessage() + " ");
            }
            try {
                // An empty data field shows the no-data view. Any exception here, such as a
                // missing body, is only logged, and the views are then left as they were.
                RequestReturnDataEntity req = JSON.parseObject((String) msg.obj, RequestReturnDataEntity.class);
                // A reply whose data is empty goes straight to the no-data view, without reading
                // the header.
                if (req.getBody().getData().length() > 0) {
                    // The typed bean is parsed fresh from the same string that the untyped check
                    // read.
                    exchangeRecordBean = new Gson().fromJson((String) msg.obj, ExchangeRecordBean.class);
                    exchangeRecordBean = JsonUtils.getTureRecordBean((String) msg.obj, exchangeRecordBean);
                    // ResultType 1 means success. ResultType 0 with client error 501 is handled as
                    // a login lost to another device. Any other header leaves the views as they
                    // are.
                    if (exchangeRecordBean.getHeader().getResultType() == 1) {
                        // A total of 0 shows the no-data view whatever the request code.
                        if (exchangeRecordBean.getBody().getTotal() != 0) {
                            ll_no_data.setVisibility(View.GONE);
                            ll_have_data.setVisibility(View.VISIBLE);
                            // Codes other than 1, 2 and Constants.GetOrderList_Code match no case
                            // here, so the list is untouched.
                            switch (msg.what) {
                                case Constants.GetOrderList_Code:
                                    // setTime and onResume replace the list but leave the refresh
                                    // footer state alone.
                                    dataBeanList = exchangeRecordBean.getBody().getData();
                                    exchangeRecordAdapter.reloadData(true, dataBeanList);
                                    break;
                                case 1:
                                    dataBeanList = exchangeRecordBean.getBody().getData();
                                    exchangeRecordAdapter.reloadData(true, dataBeanList);
                                    refreshLayout.finishRefresh();
                                    // After a refresh, load-more is enabled again even if an
                                    // earlier page had reported the end.
                                    refreshLayout.setNoMoreData(false);
                                    break;
                                case 2:
                                    // An empty page on load-more marks the end of the list. Later
                                    // pulls then show no more data until a refresh clears it.
                                    if (exchangeRecordBean.getBody().getData().size() > 0) {
                                        dataBeanList = exchangeRecordBean.getBody().getData();
                                        exchangeRecordAdapter.reloadData(false, dataBeanList);
                                        refreshLayout.finishLoadMore();
                                    } else {
                                        refreshLayout.finishLoadMoreWithNoMoreData();
                                    }
                                    break;
                            }
                        } else {
                            ll_no_data.setVisibility(View.VISIBLE);
                            ll_have_data.setVisibility(View.GONE);
                        }
                    } else if (exchangeRecordBean.getHeader().getResultType() == 0
                            && exchangeRecordBean.getHeader().getClientErrorCode().equals("501")) {
                        // The stored token is cleared and the socket closed before the dialog
                        // shows, so no further request uses the old session.
                        PrefUtils.getInstance().setToken("");
                        SocketUtils.closeSocket();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("提示");
                        builder.setMessage("您的账号已在另一台设备上登陆，请重新登陆！");
                        // 点确定按钮时跳转到登录页
                        builder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // The login screen is started with login set to 1. The
                                        // fragment itself is not closed here.
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        intent.putExtra("login", 1);
                                        context.startActivity(intent);
                                    }
                                });
                        // The dialog can be closed only through its button, so the user must go to
                        // the login screen.
                        Dialog noticeDialog = builder.create();
                        noticeDialog.setCancelable(false);
                        noticeDialog.setCanceledOnTouchOutside(false);
                        noticeDialog.show();
                    }
                } else {
                    ll_no_data.setVisibility(View.VISIBLE);
                    ll_have_data.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Log.e("解析json出错", e.getLocalizedMessage());
            }
            // Whatever the reply held, the refresh or load-more that asked for it ends here.
            if (msg.what == 1) {
                // These calls also run after the switch has already finished the refresh or
                // load-more, and after a parse failure.
                refreshLayout.finishRefresh();
            } else if (msg.what == 2) {
                refreshLayout.finishLoadMore();
            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the first page of the stored window. The reply replaces the list
        // through the 10033 path.
        pageIndex = 1;
        GetOrderList(pageIndex, pageSize, starttime, endtime, 4, Constants.GetOrderList_Code);
    }

    @Override
    public void onItemClick(View view, ExchangeRecordBean.BodyBean.DataBean dataBean) {
        // tv_1 cancels a payment for this order's number. tv_2 retries fetching the order within a
        // time limit. Any other view opens the detail screen.
        if (view.getId() == R.id.tv_1) {
            HomeController.getInstance().Cancel_WxPay(context, handler, dataBean.getECO_OrderNO());
        } else if (view.getId() == R.id.tv_2) {
            // ECO_CreateTime is expected as date, "T", time and an optional fractional part. The
            // fraction is dropped and the "T" replaced by a space before conversion. A value
            // without "T" throws ArrayIndexOutOfBoundsException here.
            String date = dataBean.getECO_CreateTime().split("\\.")[0];
            String date1[] = date.split("T");
            // The text is rebuilt as date, space, time, and ExchangeDetailActivity.date2TimeStamp
            // turns it into the number compared below.
            long time = Long.parseLong(ExchangeDetailActivity.date2TimeStamp(date1[0] + " " + date1[1]));
            // The current time is formatted and re-parsed with its date, to the second.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String sDate = df.format(new Date());
            // If parsing failed, d2 would stay null and the comparison below would throw.
            Date d2 = null;
            try {
                d2 = df.parse(sDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The order is fetched only within five minutes (300000 ms) of its creation. Otherwise
            // the timeout notice is shown.
            if (d2.getTime() - time < 5 * 60 * 1000) {
                // Created two minutes ago, the gap is 120000 ms, so this branch runs. Six minutes
                // ago gives 360000 ms, so the timeout notice is shown instead.
                HomeController.getInstance().GetOrder(context, handler);
            } else {
                new com.talrivel.ghrouter.utils.AlertDialog(context, "提示", "订单已超时!").show();
            }
        } else {
            // The detail screen gets request 2 and the whole record bean, so it needs no new fetch
            // to show it.
            Intent intent1 = new Intent(getActivity(), ExchangeDetailActivity.class);
            intent1.putExtra("request", 2);
            intent1.putExtra("dataBean", dataBean);
            startActivity(intent1);
        }
    }
}
