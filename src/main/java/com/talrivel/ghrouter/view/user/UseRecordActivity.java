/*
 * Shows the signed-in user's usage records as a paged list, fetched by a JSON POST whose response
 * is handed to a Handler that fills the RecyclerView adapter. The default range runs from 30 days
 * before now up to now; a year and month wheel panel lets the user pick one calendar month
 * instead, which resets the page to 1 and reloads. Pull-to-refresh reloads page 1 and load-more
 * asks for the next page, both with the current starttime and endtime. Each request carries a mode
 * number that travels through Message.what, so one handler decides whether to replace or append
 * rows and which indicator to close.
 */
package com.talrivel.ghrouter.view.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseActivity;
import com.talrivel.ghrouter.app.Constants;
import com.talrivel.ghrouter.entity.UseRecordBean;
import com.talrivel.ghrouter.utils.AlertDialog;
import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.utils.SocketUtils;
import com.talrivel.ghrouter.utils.StringUtil;
import com.talrivel.ghrouter.view.user.adapter.UseRecordAdapter;
import com.talrivel.ghrouter.wheel.adapter.NumericWheelAdapter;
import com.talrivel.ghrouter.wheel.widget.WheelView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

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
 * des:使用记录
 */
@ContentView(R.layout.activity_use_record)
public class UseRecordActivity extends BaseActivity {

    @ViewInject(R.id.rv_trade_record)
    RecyclerView rvTradeRecord;

    /**
     * Bound to the RecyclerView in initDate; reloadData(true, ...) is used to replace its rows and
     * reloadData(false, ...) to add a loaded page.
     */
    private UseRecordAdapter useRecordAdapter;
    /**
     * Last parsed response, overwritten by every handled message.
     */
    private UseRecordBean useRecordBean;
    /**
     * Full date-time pattern, used for the default endtime.
     */
    private SimpleDateFormat simpleDateFormat;
    /**
     * Date-only pattern, used for the default starttime.
     */
    private SimpleDateFormat simpleDateFormat1;
    /**
     * One-based page number sent as pageIndex; set to 1 on refresh or a new month, raised by
     * load-more.
     */
    private int pageIndex;
    /**
     * Rows per page, fixed at 10 in initDate.
     */
    private int pageSize;
    /**
     * Points at the row list of the most recent response rather than one growing list, since the
     * handler reassigns it.
     */
    private List<UseRecordBean.BodyBean.DataBean> dataBeanList;
    private Gson gson;

    @ViewInject(R.id.progressBar)
    ProgressBar progressBar;

    @ViewInject(R.id.refreshLayout)
    RefreshLayout refreshLayout;

    @ViewInject(R.id.month)
    WheelView month;

    @ViewInject(R.id.year)
    WheelView year;

    /**
     * Sent as StartTime: a date-only string 30 days back by default, or the first day of the month
     * picked on the wheels.
     */
    private String starttime;
    /**
     * Sent as EndTime: the current time with seconds by default, or the last day of the picked
     * month at 23:59:59.
     */
    private String endtime;

    @ViewInject(R.id.btn_cancel)
    Button btnCancel;

    @ViewInject(R.id.btn_confirm)
    Button btnConfirm;

    @ViewInject(R.id.ll_time_zw)
    LinearLayout llTimeZw;

    @ViewInject(R.id.ll_time_all)
    LinearLayout llTimeAll;
    @ViewInject(R.id.rl_time)
    RelativeLayout rlTime;

    @ViewInject(R.id.tv_time)
    TextView tvTime;

    @ViewInject(R.id.iv_time)
    ImageView ivTime;

    @ViewInject(R.id.rl_rv)
    LinearLayout rlRv;

    private boolean allFlag;
    /**
     * True while the month picker panel is open; opening or closing it from the time bar, confirm
     * and cancel each flip it.
     */
    private boolean timeFlag;

    private int QueryType = 1;

    @Override
    protected void findViews() {
        initTitle("使用记录");
    }

    @Override
    protected void setEvent() {
        // Tapping the time bar toggles the picker panel and swaps the arrow icon to match, using
        // timeFlag as the current state.
        rlTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timeFlag) {
                    llTimeAll.setVisibility(View.GONE);
                    ivTime.setImageDrawable(getResources().getDrawable(R.mipmap.ic_arrow_down));
                    timeFlag = !timeFlag;
                } else {
                    llTimeAll.setVisibility(View.VISIBLE);
                    ivTime.setImageDrawable(getResources().getDrawable(R.mipmap.ic_arrow_up));
                    llTimeZw.setAlpha(0.6f);
                    timeFlag = !timeFlag;
                }
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh always restarts from page 1 and keeps the chosen time range.
                pageIndex = 1;
                getTradeRecord(pageIndex, pageSize,QueryType, starttime, endtime, 1);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // pageIndex is advanced before the request and rolled back on error, so a failed
                // load asks for that page again next time.
                pageIndex++;
                getTradeRecord(pageIndex, pageSize, QueryType,starttime, endtime, 2);
            }
        });
    }

    @Override
    protected void initDate() {
        gson = new Gson();
        dataBeanList = new ArrayList<>();
        rvTradeRecord.setHasFixedSize(true);
        useRecordAdapter = new UseRecordAdapter(this,dataBeanList);
        rvTradeRecord.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvTradeRecord.setAdapter(useRecordAdapter);
        // Paging starts at page 1 with 10 rows; both values must be set before the first request
        // below.
        pageIndex = 1;
        pageSize = 10;
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");

        // The default range ends now, with seconds, and starts 30 days earlier as a date only.
        Date date = new Date(System.currentTimeMillis());
        Log.d("ssss", "initDate: " + getDateBefore(date, 30));
        endtime = simpleDateFormat.format(date);

        //当前日期本月最后一天
        Calendar ca = Calendar.getInstance();
        //获取本月最后一天
        ca.set(Calendar.DAY_OF_MONTH, ca.getActualMaximum(Calendar.DAY_OF_MONTH));
        //格式化日期
        String lastDay = simpleDateFormat1.format(ca.getTime());

        starttime = simpleDateFormat1.format(getDateBefore(date, 30));
        Log.d("ssss", "initDate: " + starttime);
        Log.d("ssss", "initDate: " + endtime);

        // initTime also wires the confirm and cancel buttons of the picker panel.
        initTime();
        // The last argument picks the handler branch: 1 replaces the list and closes the
        // pull-to-refresh, 2 appends a page, and any other value such as 10032 replaces the list
        // and offers load-more again.
        getTradeRecord(pageIndex, pageSize,QueryType, starttime, endtime, 10032);
    }

    /**
     * Moves a date back by the given number of days by setting the day of month below its current
     * value and letting the lenient Calendar roll over; for example day 5 minus 30 gives -25,
     * which Calendar turns into a day in an earlier month. The time of day is kept.
     */
    public static Date getDateBefore(Date d, int day) {
        Calendar now = Calendar.getInstance();
        now.setTime(d);
        now.set(Calendar.DATE, now.get(Calendar.DATE) - day);
        return now.getTime();
    }

    /**
     * 获取交易记录
     *
     * @param pageIndex
     * @param pageSize
     * @param msg
     */
    private void getTradeRecord(int pageIndex, int pageSize,int QueryType, String starttime, String endtime, final int msg) {
        // Without a stored UUID no request is sent and only a toast is shown, so neither refresh
        // indicator is closed here.
        if (null != PrefUtils.getInstance().getUUID()) {
            progressBar.setVisibility(View.VISIBLE);
            // AppKey is the MD5 of the stored user name joined with StringUtil's key for the
            // current time.
            String s1 = StringUtil.DateFormatKey(System.currentTimeMillis());
            String s = StringUtil.md5(PrefUtils.getInstance().getUserName() + s1);
            HashMap<String, String> params = new HashMap<>();
            //添加至post请求
            params.put("AppKey", s);
            params.put("pageIndex", pageIndex + "");
            params.put("pageSize", pageSize + "");
            params.put("Token", PrefUtils.getInstance().getToken());
            params.put("StartTime", starttime);
            params.put("EndTime", endtime);
            params.put("Mobile", PrefUtils.getInstance().getUserName());
            // The map becomes one JSON object posted as the body with every value as a string, so
            // page numbers go as text such as "1".
            JSONObject jsonObject = new JSONObject(params);
            Log.d("Controller", "jsonObject " + jsonObject.toString());
            // Caching is off so each refresh or page load reaches the server; the activity is the
            // request tag.
            OkGo.post(Constants.GetWithdrawRecord_MobileRelated).upJson(jsonObject.toString()).cacheMode(CacheMode.NO_CACHE).tag(this).execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    progressBar.setVisibility(View.INVISIBLE);
                    // The raw response text goes to the handler as message.obj, with what set to
                    // 1, 2 or 10032 from msg, so any other mode is treated like 10032.
                    Message message = Message.obtain();
                    message.obj = s;
                    if (msg == 1) {
                        message.what = 1;
                    } else if (msg == 2) {
                        message.what = 2;
                    } else {
                        message.what = 10032;
                    }
                    handler.sendMessage(message);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    progressBar.setVisibility(View.INVISIBLE);
                    Log.d("ssss", "onError: " + e.toString());
                    Toast.makeText(context, "连接服务器失败，请检查当前网络！", Toast.LENGTH_SHORT).show();
                    // Mode 10032 has no refresh indicator to close; only the progress bar was
                    // shown, and it is already hidden.
                    if (msg == 1) {
                        refreshLayout.finishRefresh();
                    } else if (msg == 2) {
                        // The parameter pageIndex shadows the field, so the field is reached
                        // through UseRecordActivity.this.
                        UseRecordActivity.this.pageIndex--;
                        refreshLayout.finishLoadMore();
                    }
                }
            });
        } else {
            Toast.makeText(this, "请检查路由器连接!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parses each response with Gson and, when header ResultType is 1, updates the list according
     * to message.what; ResultType 0 with client error code "501" logs the user out instead. Any
     * other header leaves the screen unchanged.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d("Controller", "handleMessage: " + msg.obj);
            useRecordBean = gson.fromJson((String) msg.obj, UseRecordBean.class);
            if (useRecordBean.getHeader().getResultType() == 1) {
                if (useRecordBean.getBody().getTotal() != 0) {
                    switch (msg.what) {
                        case 1: {
                            // Mode 1 replaces all rows with the first page, closes the refresh
                            // animation and re-enables load-more, which an earlier last page may
                            // have switched off.
                            dataBeanList = useRecordBean.getBody().getData();
                            rvTradeRecord.removeAllViews();
                            useRecordAdapter.reloadData(true, dataBeanList);
                            refreshLayout.finishRefresh();
                            refreshLayout.setNoMoreData(false);
                            break;
                        }
                        case 2: {
                            // An empty page ends paging: the footer shows no more data and
                            // load-more stays off until a refresh or a new query calls
                            // setNoMoreData(false).
                            if (useRecordBean.getBody().getData().size() > 0) {
                                dataBeanList = useRecordBean.getBody().getData();
                                useRecordAdapter.reloadData(false, dataBeanList);
                                refreshLayout.finishLoadMore();
                            } else {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                            break;
                        }
                        case 10032: {
                            // Mode 10032 replaces rows like mode 1 but has no pull-to-refresh to
                            // finish.
                            dataBeanList = useRecordBean.getBody().getData();
                            rvTradeRecord.removeAllViews();
                            useRecordAdapter.reloadData(true, dataBeanList);
                            refreshLayout.setNoMoreData(false);
                            break;
                        }
                    }
                } else {
                    // With a total of zero the list is emptied before the dialog is shown.
                    dataBeanList.clear();
                    // Because dataBeanList was reassigned by earlier responses, the clear above
                    // empties the list last received, or the initial empty list if none arrived.
                    useRecordAdapter.reloadData(true, dataBeanList);
                    refreshLayout.finishRefresh();
                    new AlertDialog(context, "提示", "暂无记录!").show();
                }
            } else if (useRecordBean.getHeader().getResultType() == 0 &&useRecordBean.getHeader().getClientErrorCode().equals("501")) {
                // The stored token is cleared and the socket closed before the dialog, so the
                // session ends even if the user never taps the button.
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
                // The dialog can't be dismissed by back or an outside tap, so the only way on is
                // the button that opens LoginActivity with extra login set to 1.
                noticeDialog.setCancelable(false);
                noticeDialog.setCanceledOnTouchOutside(false);
                noticeDialog.show();
                return;
            }
        }
    };

    private void initTime() {
        initYear();
        initMonth();
        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH) + 1;//通过Calendar算出的月数要+1
        // Wheel items are zero-based offsets from the adapter's first value: year item i means
        // 1950 + i, and month item i means month i + 1.
        year.setCurrentItem(curYear - 1950);
        month.setCurrentItem(curMonth - 1);//设置显示的月份
        year.setVisibleItems(7);
        month.setVisibleItems(7);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String starttime;
                String startTime;
                // Two forms are built: starttime is zero-padded for the request and startTime is
                // unpadded for the label, so month item 2 gives "-03" and "-3".
                if (month.getCurrentItem() + 1 < 10) {
                    starttime = year.getCurrentItem() + 1950 + "-0" + (month.getCurrentItem() + 1);
                    startTime = year.getCurrentItem() + 1950 + "-" + (month.getCurrentItem() + 1);
                } else {
                    starttime = year.getCurrentItem() + 1950 + "-" + (month.getCurrentItem() + 1);
                    startTime = starttime;
                }
                starttime = starttime + "-01";
                // The local starttime shadows the field, so the field is set through
                // UseRecordActivity.this.
                UseRecordActivity.this.starttime = starttime;
                timeFlag = !timeFlag;
                tvTime.setText(startTime);
                //获取指定年月
                Date date = new Date(year.getCurrentItem() + 1950 - 1900, month.getCurrentItem() + 1, 1);

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);

                //设置日期为上个月最后一天
                calendar.add(Calendar.DATE, -1);
                // One day back from that gives the last day of the picked month, such as 28 or 29
                // for month item 1, and endtime covers it up to 23:59:59.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String lastDay = format.format(calendar.getTime());
                endtime = lastDay +" 23:59:59";
                llTimeAll.setVisibility(View.GONE);
                ivTime.setImageDrawable(getResources().getDrawable(R.mipmap.ic_arrow_down));
                // A new range restarts paging at page 1 and uses mode 10032 to replace the rows.
                pageIndex = 1;
                getTradeRecord(pageIndex, pageSize, QueryType,starttime, endtime, 10032);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the panel and keeps the previous range and list.
                timeFlag = !timeFlag;
                llTimeAll.setVisibility(View.GONE);
                ivTime.setImageDrawable(getResources().getDrawable(R.mipmap.ic_arrow_down));
            }
        });
    }

    private void initYear() {
        // The year wheel spans 1950 to 2050 and wraps around, matching the 1950 offset used when
        // reading it.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1950, 2050);
        numericWheelAdapter.setLabel(" 年");
        year.setViewAdapter(numericWheelAdapter);
        year.setCyclic(true);
    }

    private void initMonth() {
        // Months show as 01 to 12 through the "%02d" pattern and wrap from 12 back to 01.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, 12, "%02d");
        numericWheelAdapter.setLabel(" 月");
        month.setViewAdapter(numericWheelAdapter);
        month.setCyclic(true);
    }
}
