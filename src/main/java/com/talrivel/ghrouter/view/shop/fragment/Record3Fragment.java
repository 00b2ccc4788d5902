/*
 * Shows the logged-in user's exchange records as a paged list in a RecyclerView, driven by a
 * pull-to-refresh layout for refresh and load-more. Every request goes through GetOrderList, which
 * posts a signed JSON query and forwards the raw reply to the shared handler. The reply is tagged
 * 1 for refresh, 2 for load-more or Constants.GetOrderList_Code for a plain reload, and the
 * handler parses it, fills the adapter and ends any running spinner. The page index and the start
 * and end times are fields shared by the listeners, setTime and onResume, and each of these resets
 * or advances pageIndex before calling GetOrderList. Requests rely on the adapter, page size and
 * default 30-day range that initData sets up.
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
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout and the view fields below are filled by xUtils injection, and the fragment itself
 * serves as the adapter's item-click listener.
 */
@ContentView(R.layout.fragment_record3)
public class Record3Fragment extends BaseFragment implements ExchangeRecordAdapter.OnRecyclerViewItemClickListener {


    @ViewInject(R.id.rv_exchange_record)
    RecyclerView rvExchangeRecord;
    @ViewInject(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @ViewInject(R.id.ll_have_data)
    LinearLayout ll_have_data;
    @ViewInject(R.id.ll_no_data)
    LinearLayout ll_no_data;

    private Gson gson;
    /**
     * Holds the list last handed to the adapter; each reply replaces this reference rather than
     * adding to it.
     */
    private List<ExchangeRecordBean.BodyBean.DataBean> dataBeanList;
    private ExchangeRecordAdapter exchangeRecordAdapter;
    /**
     * Last parsed reply, overwritten by every message the handler reads.
     */
    private ExchangeRecordBean exchangeRecordBean;
    /**
     * Query range sent as StartTime and EndTime; the default start carries only a date while the
     * end carries a time of day.
     */
    private String starttime, endtime;
    /**
     * pageIndex counts from 1; pageSize stays at 10 once initData has run.
     */
    private int pageIndex, pageSize;
    /**
     * Full timestamp format used for the end time; simpleDateFormat1 keeps only the date, so the
     * default start is sent without a time of day.
     */
    private SimpleDateFormat simpleDateFormat;
    private SimpleDateFormat simpleDateFormat1;

    /**
     * The arguments bundle is empty; the range comes from initData or from setTime.
     */
    public static Record3Fragment newInstance() {
        Record3Fragment fragment = new Record3Fragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View v) {

    }

    @Override
    protected void setListener() {
        // Pull-to-refresh starts over at page 1 and tags the reply 1, so the handler replaces the
        // list and re-enables load-more.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageIndex = 1;
                GetOrderList(pageIndex, pageSize, starttime, endtime, 2, 1);
            }
        });
        // Load-more advances the page before the request; onError steps it back if the request
        // fails.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                pageIndex++;
                GetOrderList(pageIndex, pageSize, starttime, endtime, 2, 2);

            }
        });
    }

    @Override
    protected void initData() {
        gson = new Gson();
        dataBeanList = new ArrayList<>();
        rvExchangeRecord.setHasFixedSize(true);
        exchangeRecordAdapter = new ExchangeRecordAdapter(context, dataBeanList);
        rvExchangeRecord.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvExchangeRecord.setAdapter(exchangeRecordAdapter);
        // Every list starts from page 1 with 10 records per page.
        pageIndex = 1;
        pageSize = 10;

        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());//获取当前时间
        Log.d("ssss", "initDate: " + getDateBefore(date, 30));
        // The end is now in full, and the start is the calendar day 30 days earlier.
        endtime = simpleDateFormat.format(date);
        //获取30天前时间
        starttime = simpleDateFormat1.format(getDateBefore(date, 30));
        Log.d("ssss", "initDate: " + starttime);
        Log.d("ssss", "initDate: " + endtime);
        exchangeRecordAdapter.setOnItemClickListener(this);
    }

    /**
     * Builds the query from its arguments, not from the fields, so the caller picks the page and
     * range. QueryType is sent as given (every caller here passes 2), and msg only chooses the
     * code the reply is tagged with.
     */
    private void GetOrderList(int pageIndex, int pageSize, String starttime, String endtime, int QueryType, int msg) {
        String currentTime = StringUtil.DateFormatKey(System.currentTimeMillis());
        // AppKey is the MD5 of the stored user name followed by the time key from
        // StringUtil.DateFormatKey, so it changes with the current time.
        String appKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + currentTime);
        HashMap<String, String> params = new HashMap<>();
        params.put("AppKey", appKey);
        params.put("QueryType", "" + QueryType);
        params.put("pageIndex", "" + pageIndex);
        params.put("pageSize", "" + pageSize);
        params.put("Token", PrefUtils.getInstance().getToken());
        params.put("StartTime", starttime);
        params.put("EndTime", endtime);
        params.put("Mobile", PrefUtils.getInstance().getUserName());
        // The map becomes the JSON request body with every value as a string, numbers included.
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
                        // Only 1 and 2 keep their own code; any other msg maps to
                        // Constants.GetOrderList_Code, which the handler treats as a reload with
                        // no spinner to end.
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
                            // The pageIndex parameter shadows the field, so the field is reached
                            // through the outer instance to undo the increment made in onLoadMore.
                            Record3Fragment.this.pageIndex--;
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d("dsadasd", "msg: " + msg.obj);
            try {
                // The reply is parsed twice: fastjson only tests whether the body's data has
                // length above zero, then Gson builds the typed bean that
                // JsonUtils.getTureRecordBean reworks. Any parse failure or null field falls into
                // the empty catch and leaves the views as they were.
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject((String) msg.obj, RequestReturnDataEntity.class);
                if (requestReturnDataEntity.getBody().getData().length() > 0) {
                    exchangeRecordBean = new Gson().fromJson((String) msg.obj, ExchangeRecordBean.class);
                    exchangeRecordBean = JsonUtils.getTureRecordBean((String) msg.obj, exchangeRecordBean);
                    // ResultType 1 leads to display; ResultType 0 only checks the client error
                    // code below.
                    if (exchangeRecordBean.getHeader().getResultType() == 1) {

                        // A total of 0 shows the no-data layout whatever the mode.
                        if (exchangeRecordBean.getBody().getTotal() != 0) {
                            ll_no_data.setVisibility(View.GONE);
                            ll_have_data.setVisibility(View.VISIBLE);

                            switch (msg.what) {
                                // Refresh hands the adapter the new page with true and clears the
                                // no-more-data flag, so load-more works again after an earlier end
                                // of list.
                                case 1:
                                    //刷新，有数据
                                    dataBeanList = exchangeRecordBean.getBody().getData();
                                    exchangeRecordAdapter.reloadData(true, dataBeanList);
                                    refreshLayout.finishRefresh();
                                    refreshLayout.setNoMoreData(false);

                                    break;
                                case 2:
                                    //加载更多
                                    if (exchangeRecordBean.getBody().getData().size() > 0) {
                                        dataBeanList = exchangeRecordBean.getBody().getData();
                                        exchangeRecordAdapter.reloadData(false, dataBeanList);
                                        refreshLayout.finishLoadMore();

                                    } else {
                                        refreshLayout.finishLoadMoreWithNoMoreData();
                                    }
                                    break;
                                // A plain reload replaces the list without touching any spinner.
                                case Constants.GetOrderList_Code:
                                    //默认请求
                                    dataBeanList = exchangeRecordBean.getBody().getData();
                                    exchangeRecordAdapter.reloadData(true, dataBeanList);
                                    break;
                            }

                        } else {
                            ll_no_data.setVisibility(View.VISIBLE);
                            ll_have_data.setVisibility(View.GONE);
                        }

                    } else if (exchangeRecordBean.getHeader().getResultType() == 0) {
                        // Client error 501 clears the token and closes the socket. It then shows a
                        // dialog that back and outside touches cannot dismiss, whose button opens
                        // LoginActivity with login set to 1. A null code throws and ends in the
                        // catch.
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
                            noticeDialog.setCancelable(false);
                            noticeDialog.setCanceledOnTouchOutside(false);
                            noticeDialog.show();
                        }

                    }
                } else {
                    ll_no_data.setVisibility(View.VISIBLE);
                    ll_have_data.setVisibility(View.GONE);
                }
            } catch (Exception e) {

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
     * Always asks for page 1 in the default mode, using the range given here, which later requests
     * keep.
     */
    public void setTime(String starttime, String endtime) {
        this.starttime = starttime;
        this.endtime = endtime;
        pageIndex = 1;
        GetOrderList(pageIndex, pageSize, starttime, endtime, 2, Constants.GetOrderList_Code);
    }

    /**
     * Subtracts day from the day of month and lets the lenient Calendar roll over; for example,
     * day of month 5 minus 30 gives -25, which becomes a day in the previous month, with the time
     * of day kept.
     */
    public static Date getDateBefore(Date d, int day) {//获取day天前时间
        Calendar now = Calendar.getInstance();
        now.setTime(d);
        now.set(Calendar.DATE, now.get(Calendar.DATE) - day);
        return now.getTime();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the screen in the default mode, from the first page of the
        // stored range.
        pageIndex = 1;
        GetOrderList(pageIndex, pageSize, starttime, endtime, 2, Constants.GetOrderList_Code);
    }

    @Override
    public void onItemClick(View view, ExchangeRecordBean.BodyBean.DataBean dataBean) {
        if (view.getId() == R.id.tv_1) {
            HomeController.getInstance().Cancel_WxPay(context, handler, dataBean.getECO_OrderNO());
        } else if (view.getId() == R.id.tv_2) {
            String createTime = dataBean.getECO_CreateTime();
            // ECO_CreateTime is read as a date and a time split by 'T', with anything after a dot
            // dropped. The halves are joined by a space, and date2TimeStamp's string is parsed to
            // a long for the comparison below. A value without 'T' makes index 1 throw.
            String dateTime = createTime.split("\\.")[0];
            String day = dateTime.split("T")[0];
            String clock = dateTime.split("T")[1];
            long time = Long.parseLong(ExchangeDetailActivity.date2TimeStamp(day + " " + clock));
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Now is formatted and parsed back, which drops its milliseconds before the comparison
            // with the creation time.
            String date = df.format(new Date());
            Date d2 = null;
            try {
                d2 = df.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The order request is sent only within 5 * 60 * 1000 ms (five minutes) of the order's
            // creation; otherwise a timeout notice is shown.
            if (d2.getTime() - time < 5 * 60 * 1000) {
                HomeController.getInstance().GetOrder(context, handler);
            } else {
                new com.talrivel.ghrouter.utils.AlertDialog(context, "提示", "订单已超时!").show();
            }

        } else {
            Intent intent1 = new Intent(getActivity(), ExchangeDetailActivity.class);
            intent1.putExtra("request", 2);
            intent1.putExtra("dataBean", dataBean);
            startActivity(intent1);
        }
    }

}
