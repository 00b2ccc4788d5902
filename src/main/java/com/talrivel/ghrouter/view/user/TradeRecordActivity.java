/*
 * Shows a paged list of trade records for the device named by the launching Intent's "uuid" extra,
 * filtered by a record type and a date range. Filter taps, the month picker, pull-to-refresh and
 * load-more all send the same JSON POST through getTradeRecord. getTradeRecord hands the response
 * body to the handler with a what code that tells it whether to replace or append the list. The
 * fields QueryType, starttime, endtime, pageIndex and pageSize hold the current query and are
 * shared by every path, so changing one filter keeps the others. The type drop-down and the month
 * panel each lock the other while open.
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
import com.lzy.okgo.callback.StringCallback;
import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseActivity;
import com.talrivel.ghrouter.app.Constants;
import com.talrivel.ghrouter.entity.TradeRecordBean;
import com.talrivel.ghrouter.utils.AlertDialog;
import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.utils.SocketUtils;
import com.talrivel.ghrouter.utils.StringUtil;
import com.talrivel.ghrouter.view.user.adapter.TradeRecordAdapter;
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

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_trade_record)
public class TradeRecordActivity extends BaseActivity {

    @ViewInject(R.id.btn_cancel)
    Button btnCancel;
    @ViewInject(R.id.btn_confirm)
    Button btnConfirm;
    @ViewInject(R.id.iv_all)
    ImageView ivAll;
    @ViewInject(R.id.iv_time)
    ImageView ivTime;
    @ViewInject(R.id.ll_all)
    LinearLayout llAll;
    @ViewInject(R.id.ll_time_all)
    LinearLayout llTimeAll;
    @ViewInject(R.id.ll_time_zw)
    LinearLayout llTimeZw;
    @ViewInject(R.id.ll_zw)
    LinearLayout llZw;
    @ViewInject(R.id.month)
    WheelView month;
    @ViewInject(R.id.progressBar)
    ProgressBar progressBar;
    @ViewInject(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @ViewInject(R.id.rl_all)
    RelativeLayout rlAll;
    @ViewInject(R.id.rl_rv)
    LinearLayout rlRv;
    @ViewInject(R.id.rl_time)
    RelativeLayout rlTime;
    @ViewInject(R.id.rv_trade_record)
    RecyclerView rvTradeRecord;
    @ViewInject(R.id.tv_all)
    TextView tvAll;
    @ViewInject(R.id.tv_all_type)
    TextView tvAllType;
    @ViewInject(R.id.tv_bc)
    TextView tvBc;
    @ViewInject(R.id.tv_jl)
    TextView tvJl;
    @ViewInject(R.id.tv_time)
    TextView tvTime;
    @ViewInject(R.id.tv_tq)
    TextView tvTq;
    @ViewInject(R.id.tv_wk)
    TextView tvWk;
    @ViewInject(R.id.year)
    WheelView year;

    /**
     * allFlag tracks whether the type list llAll is open and timeFlag whether the month panel
     * llTimeAll is open; the click handlers flip them along with the panel visibility.
     */
    private boolean allFlag;
    private boolean timeFlag;
    private Gson gson;
    private TradeRecordAdapter tradeRecordAdapter;
    private List<TradeRecordBean.BodyBean.DataBean> dataBeanList;
    /**
     * pageIndex is 1-based and holds the last page requested; load-more advances it, while
     * refresh, a type change and a month choice reset it to 1.
     */
    private int pageIndex = 1;
    private int pageSize ;
    /**
     * QueryType is sent as the record-type filter: 0 for all types, or 1 to 4 as set by the type
     * options in setEvent.
     */
    private int QueryType;
    private TradeRecordBean tradeRecordBean;
    private SimpleDateFormat simpleDateFormat;
    private SimpleDateFormat simpleDateFormat1;
    /**
     * starttime and endtime are sent unchanged as StartTime and EndTime; initDate sets a 30-day
     * window ending now, and a month choice replaces both with that month's first and last day.
     */
    private String starttime;
    private String endtime;

    /**
     * Device id from the Intent; getTradeRecord sends no request while it is null or empty.
     */
    private String uuid;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Log.d("Controller111", "handleMessage: " + msg.obj);
            // Each response replaces tradeRecordBean; ResultType 1 is handled as success and 0 as
            // an error whose client code is checked below.
            tradeRecordBean = gson.fromJson((String) msg.obj, TradeRecordBean.class);


            if (tradeRecordBean.getHeader().getResultType() == 1) {

                if (tradeRecordBean.getBody() != null) {

                    // A total of 0 means the query matched nothing, and the else branch below
                    // handles that the same way whatever the what code is.
                    if (tradeRecordBean.getBody().getTotal() != 0) {
                        // The what value picks the list update: 1 is a pull-to-refresh that
                        // replaces the list, 2 is a load-more that appends, and 10032 is a new
                        // query that replaces the list and offers load-more again.
                        switch (msg.what) {
                            case 1:
                                dataBeanList = tradeRecordBean.getBody().getData();
                                tradeRecordAdapter.reloadData(true, dataBeanList);
                                refreshLayout.finishRefresh();
                                refreshLayout.setNoMoreData(false);

                                break;
                            case 10032:
                                dataBeanList = tradeRecordBean.getBody().getData();
                                tradeRecordAdapter.reloadData(true, dataBeanList);
                                refreshLayout.setNoMoreData(false);
                                break;
                            case 2:
                                // On load-more, an empty page is the only signal that the list has
                                // ended; the footer is then locked until a refresh or a new query
                                // calls setNoMoreData(false).
                                if (tradeRecordBean.getBody().getData().size() > 0) {

                                    dataBeanList = tradeRecordBean.getBody().getData();
                                    tradeRecordAdapter.reloadData(false, dataBeanList);
                                    refreshLayout.finishLoadMore();
                                } else {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }
                                break;

                            default:
                                break;
                        }
                    } else {
                        // With no records, the shown list is emptied and the pull animation is
                        // stopped before the notice, so rows from the previous filter don't remain
                        // on screen.
                        dataBeanList.clear();
                        tradeRecordAdapter.reloadData(true, dataBeanList);
                        refreshLayout.finishRefresh();
                        new AlertDialog(context, "提示", "暂无记录!").show();
                    }
                }

            } else if (tradeRecordBean.getHeader().getResultType() == 0) {

                // Error code "501" is handled as the session being taken over by another login:
                // the stored token is cleared and the socket is closed before the user is sent to
                // log in again; other error codes show nothing here.
                if (tradeRecordBean.getHeader().getClientErrorCode().equals("501")) {
                    PrefUtils.getInstance().setToken("");//清除Token

                    SocketUtils.closeSocket();//关闭socket

                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                    builder.setTitle("提示");
                    builder.setMessage("您的账号已在另一台设备上登陆，请重新登陆！");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent(context,LoginActivity.class);
                            intent.putExtra("login",1);
                            context.startActivity(intent);
                        }
                    });
                    Dialog noticeDialog = builder.create();
                    // Back presses and outside taps can't dismiss the dialog, so its button is the
                    // only way out, and that button starts LoginActivity with the extra login=1.
                    noticeDialog.setCancelable(false);
                    noticeDialog.setCanceledOnTouchOutside(false);
                    noticeDialog.show();
                }

            }

        }
    };

    @Override
    protected void findViews() {
        initTitle("历史记录");
    }

    @Override
    protected void setEvent() {

        // Each type option sets QueryType, writes its label into the tvAll header and re-queries
        // from page 1 through setSearch, keeping the current starttime and endtime.
        tvAllType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                QueryType = 0;
                tvAll.setText(tvAllType.getText().toString());

                setSearch();
            }
        });

        tvTq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                QueryType = 1;
                tvAll.setText(tvTq.getText().toString() + "记录");
                setSearch();

            }
        });

        tvWk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QueryType = 4;
                tvAll.setText(tvWk.getText().toString() + "记录");
                setSearch();
            }
        });
        tvJl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                QueryType = 2;
                tvAll.setText(tvJl.getText().toString() + "记录");
                setSearch();
            }
        });
        tvBc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                QueryType = 3;
                tvAll.setText(tvBc.getText().toString() + "记录");
                setSearch();
            }
        });

        // llZw is the dimmed area around the open type list; tapping it only closes the list and
        // does nothing when the list is already closed.
        llZw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allFlag) {
                    rlTime.setClickable(true);
                    llAll.setVisibility(View.GONE);
                    ivAll.setImageDrawable(getResources().getDrawable(R.mipmap.ic_arrow_down));
                    allFlag = !allFlag;
                }
            }
        });

        // Opening the type list makes rlTime non-clickable so both panels can't be open at once;
        // closing it makes rlTime clickable again.
        rlAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (allFlag) {

                    rlTime.setClickable(true);
                    llAll.setVisibility(View.GONE);
                    ivAll.setImageDrawable(getResources().getDrawable(R.mipmap.ic_arrow_down));
                    allFlag = !allFlag;

                } else {

                    rlTime.setClickable(false);
                    llAll.setVisibility(View.VISIBLE);
                    ivAll.setImageDrawable(getResources().getDrawable(R.mipmap.ic_arrow_up));
                    llZw.setAlpha(0.6f);
                    allFlag = !allFlag;

                }

            }
        });

        // Works like the type toggle but for the month panel, locking rlAll while the panel is
        // open and unlocking it on close.
        rlTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (timeFlag) {

                    llTimeAll.setVisibility(View.GONE);
                    ivTime.setImageDrawable(getResources().getDrawable(R.mipmap.ic_arrow_down));
                    timeFlag = !timeFlag;
                    rlAll.setClickable(true);

                } else {

                    rlAll.setClickable(false);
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
                // Refresh reloads page 1 of the current filters with what code 1, which replaces
                // the whole list.
                pageIndex = 1;
                getTradeRecord(pageIndex, pageSize, QueryType, starttime, endtime, 1);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page is advanced before the request is sent and put back if the request
                // fails, so after an error the next load-more asks for the same page again.
                pageIndex++;
                getTradeRecord(pageIndex, pageSize, QueryType, starttime, endtime, 2);
            }
        });
    }

    /**
     * Starts a new query from page 1 with pageSize 10 and what code 10032 after hiding the type
     * list. allFlag is flipped rather than set, so it ends false only if it was true when the
     * option was tapped.
     */
    private void setSearch() {

        pageIndex = 1;
        pageSize = 10;
        llAll.setVisibility(View.GONE);
        ivAll.setImageDrawable(getResources().getDrawable(R.mipmap.ic_arrow_down));
        allFlag = !allFlag;
        rlTime.setClickable(true);
        getTradeRecord(pageIndex, pageSize, QueryType, starttime, endtime, 10032);

    }

    /**
     * Builds state in the order later code needs it: gson and the uuid, then the shared list and
     * adapter, then the default filters (page 1, size 10, all types) and a 30-day window, and only
     * then the first request.
     */
    @Override
    protected void initDate() {

        gson = new Gson();

        Intent intent = getIntent();
        uuid = intent.getStringExtra("uuid");

        dataBeanList = new ArrayList<>();

        rvTradeRecord.setHasFixedSize(true);
        tradeRecordAdapter = new TradeRecordAdapter(this, dataBeanList);
        rvTradeRecord.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvTradeRecord.setAdapter(tradeRecordAdapter);

        pageIndex = 1;
        pageSize = 10;
        QueryType = 0;

        simpleDateFormat
                = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        simpleDateFormat1
                = new SimpleDateFormat("yyyy-MM-dd");

        Date date = new Date(System.currentTimeMillis());

        Date dateBefore30Days = getDateBefore(date, 30);
        Log.d("ssss", "initDate: " + dateBefore30Days);

        // endtime carries date and time while starttime is date only. For example, on 9 March 2024
        // at 14:05:00 the window is starttime "2024-02-08" and endtime "2024-03-09 14:05:00".
        endtime = simpleDateFormat.format(date);

        Calendar calendar =Calendar.getInstance();//取得当前日历。
        calendar.set(Calendar.DATE,calendar.getActualMaximum(Calendar.DATE));//设置为当前月份最后一天。
        String endOfTheMonth =simpleDateFormat1.format(calendar.getTime());

        starttime = simpleDateFormat1.format(dateBefore30Days);

        Log.d("ssss", "initDate: " + starttime);
        Log.d("ssss", "initDate: " + endtime);


        // initTime moves the wheels to the current year and month and wires the picker's confirm
        // and cancel buttons.
        initTime();

        getTradeRecord(pageIndex, pageSize, QueryType, starttime, endtime, 10032);
    }

    // 获取day天前的日期
    public static Date getDateBefore(Date d, int day) {

        Calendar now = Calendar.getInstance();
        now.setTime(d);
        // Subtracts the days by setting the day of month below 1 and letting the lenient Calendar
        // roll back into earlier months, keeping the time of day. For example, 10 March 2023 minus
        // 30 sets DATE to -20; day 0 is 28 February, so -20 resolves to 8 February 2023.
        now.set(Calendar.DATE, now.get(Calendar.DATE) - day);
        return now.getTime();
    }

    /**
     * Sends one page request for the given filters. msg is the what code returned to the handler:
     * 1 for refresh, 2 for load-more, and any other value becomes 10032. The pageIndex and
     * QueryType parameters shadow the fields of the same names.
     */
    private void getTradeRecord(int pageIndex, int pageSize, int QueryType, String starttime, String endtime,
                                final int msg) {

        if (uuid != null && uuid.length() > 0) {


            progressBar.setVisibility(View.VISIBLE);

            String timeKey = StringUtil.DateFormatKey(System.currentTimeMillis());
            // AppKey is the MD5 of the stored user name followed by the string DateFormatKey
            // returns for the current time, so it changes with the request time.
            String appKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + timeKey);

            // Every value is put as a string, so the numbers go out as JSON strings, e.g.
            // "PageIndex":"1".
            HashMap<String, String> params = new HashMap<>();
            params.put("UUID", uuid);
            params.put("QueryType", "" + QueryType);
            params.put("StartTime", starttime);
            params.put("EndTime", endtime);
            params.put("PageIndex", "" + pageIndex);
            params.put("pageSize", "" + pageSize);
            params.put("Sign", "");
            params.put("AppKey", appKey);
            params.put("Mobile", PrefUtils.getInstance().getUserName());
            params.put("Token", PrefUtils.getInstance().getToken());

            Gson gson = new Gson();
            String result = gson.toJson(params);

            // tag(this) labels the request with this activity. The callbacks below update the
            // progress bar, refresh layout and toasts directly.
            OkGo.post(Constants.Withdraw_Record).upJson(result).tag(this).execute(new StringCallback() {
                @Override
                public void onSuccess(String body, Call call, Response response) {

                    // The spinner is hidden before the body is checked. The refresh and load-more
                    // animations are finished in the handler's success branch, or in onError.
                    progressBar.setVisibility(View.INVISIBLE);

                    // The body is forwarded unparsed, so JSON parsing and all list updates happen
                    // in handleMessage.
                    Message message = Message.obtain();
                    message.obj = body;
                    if 	(msg ==	1){
                        message.what	=	1;
                    }else if(msg	==	2){
                        message.what	=	2;
                    }else {
                        message.what	=	10032;
                    }
                    handler.sendMessage(message);

                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    progressBar.setVisibility(View.INVISIBLE);
                    Log.d("ssss", "onError: " + e.toString());
                    Toast.makeText(context, "连接服务器失败，请检查当前网络！", Toast.LENGTH_SHORT).show();
                    // Only the refresh and load-more paths have an animation running; a 10032
                    // request has nothing to stop here.
                    if (msg == 1) {
                        refreshLayout.finishRefresh();
                    } else if (msg == 2) {
                        // Qualified with TradeRecordActivity.this because the method's pageIndex
                        // parameter shadows the field that onLoadMore advanced.
                        TradeRecordActivity.this.pageIndex--;
                        refreshLayout.finishLoadMore();
                    }
                }
            });

        }else {
            // Without a uuid no request is sent, so the progress bar and any refresh animation are
            // left as they were.
            Toast.makeText(this,"请检查路由器连接!",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Wheel indexes are offsets: year item 0 is 1950 and month item 0 is January, so March 2024 is
     * year item 74 and month item 2. The confirm handler adds the same offsets back.
     */
    private void initTime() {

        initYear();
        initMonth();
        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH) + 1;//通过Calendar算出的月数要+1


        year.setCurrentItem(curYear - 1950);
        month.setCurrentItem(curMonth - 1);


        year.setVisibleItems(7);//设置显示行数
        month.setVisibleItems(7);


        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String monthStart;
                String monthLabel;
                // monthStart always zero-pads the month so the date can be sent ("2024-03"), while
                // monthLabel is the unpadded label shown in the header ("2024-3").
                if (month.getCurrentItem() + 1 < 10) {
                    monthStart = (year.getCurrentItem() + 1950) + "-0" + (month.getCurrentItem() + 1);
                    monthLabel = (year.getCurrentItem() + 1950) + "-" + (month.getCurrentItem() + 1);
                } else {
                    monthStart = (year.getCurrentItem() + 1950) + "-" + (month.getCurrentItem() + 1);
                    monthLabel = monthStart;
                }
                // For example, year item 74 and month item 2 give starttime "2024-03-01", which
                // has no time part.
                starttime = monthStart + "-01";

                timeFlag = !timeFlag;//每点击一次就改变一次状态，达到自动关闭的效果
                tvTime.setText(monthLabel);//将所显示的数据传递到子窗口的TextView中
                //传入的是年月日，有年月日来确定当前月有多少天
                Date date = new Date(year.getCurrentItem() + 1950 - 1900, month.getCurrentItem() + 1, 1);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.add(Calendar.DATE,-1);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String lastDay = simpleDateFormat.format(calendar.getTime());

                // endtime ends at 23:59:59 so records from the whole last day fall inside the
                // range.
                endtime = lastDay + " 23:59:59";

                llTimeAll.setVisibility(View.GONE);
                rlAll.setClickable(true);
                ivTime.setImageDrawable(getResources().getDrawable(R.mipmap.ic_arrow_down));

                // A month choice keeps QueryType and pageSize and restarts from page 1 with what
                // code 10032, which replaces the list.
                pageIndex = 1;
                getTradeRecord(pageIndex, pageSize, QueryType, starttime, endtime, 10032);
            }
        });

        // Cancel only closes the panel; starttime and endtime keep their previous values, so the
        // earlier range stays in effect.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                timeFlag = !timeFlag;//每点击一次就改变一次状态，达到自动关闭的效果
                rlAll.setClickable(true);
                llTimeAll.setVisibility(View.GONE);
                ivTime.setImageDrawable(getResources().getDrawable(R.mipmap.ic_arrow_down));
            }
        });

    }

    //设置年
    private void initYear() {

        // Years 1950 to 2050 inclusive; the 1950 start here must match the offset used in initTime
        // and in the confirm handler.
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this, 1950, 2050);
        numericWheelAdapter1.setLabel(" 年");
        year.setViewAdapter(numericWheelAdapter1);
        // 设置可循环滚动
        year.setCyclic(true);

    }

    //设置月
    private void initMonth() {

        // Months 1 to 12, shown zero-padded as 01 to 12.
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this, 1, 12, "%02d");
        numericWheelAdapter2.setLabel(" 月");
        month.setViewAdapter(numericWheelAdapter2);

        // 设置可循环滚动
        month.setCyclic(true);
    }


}
