/*
 * Shows a paged list of exchange records for a date range, with pull-to-refresh, load-more, a
 * query by chosen times and a reload on every resume. Each fetch goes through GetOrderList, which
 * posts a signed JSON request and hands the reply string to the handler. The message's what code
 * records which action asked: 1 for refresh, 2 for load-more, or Constants.GetOrderList_Code for
 * setTime and onResume. The handler parses the reply, switches between the no-data and list views,
 * feeds the adapter and ends the refresh layout's spinner. Every request reads the shared fields
 * pageIndex, starttime and endtime, and the range starts as the last 30 days.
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
 * The layout and the four views below are bound by xUtils annotation injection rather than
 * findViewById, and the adapter reports row taps back through onItemClick.
 */
@ContentView(R.layout.fragment_record4)
public class Record4Fragment extends BaseFragment implements ExchangeRecordAdapter.OnRecyclerViewItemClickListener {


    @ViewInject(R.id.ll_no_data)
    LinearLayout ll_no_data;
    @ViewInject(R.id.ll_have_data)
    LinearLayout ll_have_data;
    @ViewInject(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @ViewInject(R.id.rv_exchange_record)
    RecyclerView rvExchangeRecord;
    /**
     * Built in initData but no request or reply here reads it; replies are parsed with fresh
     * parser instances.
     */
    private Gson gson;
    /**
     * Holds only the rows of the latest reply, which are what is handed to the adapter.
     */
    private List<ExchangeRecordBean.BodyBean.DataBean> dataBeanList;
    private ExchangeRecordAdapter exchangeRecordAdapter;
    /**
     * The most recently parsed reply, replaced on each message that gets past the data-length
     * check.
     */
    private ExchangeRecordBean exchangeRecordBean;
    /**
     * One-based page number sent as pageIndex; refresh, setTime and onResume reset it to 1.
     */
    private int pageIndex;
    /**
     * Rows per page, set to 10 in initData and never changed afterwards.
     */
    private int pageSize;
    /**
     * Full date-and-time pattern, used for endtime.
     */
    private SimpleDateFormat simpleDateFormat;
    /**
     * Date-only pattern, used for starttime.
     */
    private SimpleDateFormat simpleDateFormat1;
    /**
     * Start of the query range, sent as StartTime; initData sets it and setTime overwrites it.
     */
    private String starttime;
    private String endtime;

    /**
     * The arguments Bundle is empty, so nothing is passed in at creation.
     */
    public static Record4Fragment newInstance() {
        Record4Fragment fragment = new Record4Fragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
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
                // A refresh always asks for page 1 with what code 1, so the handler replaces the
                // rows.
                pageIndex = 1;
                GetOrderList(pageIndex, pageSize, starttime,endtime,3,1);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // pageIndex is advanced before the request; a failed request rolls it back, an empty
                // page does not.
                pageIndex++;
                GetOrderList(pageIndex, pageSize, starttime,endtime,3,2);
            }
        });
    }



    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d("dsadasd", "msg: " + msg.obj);
            // Any exception in this block, from parsing or from a field that is absent, is caught
            // and dropped, so control still reaches the step that ends the spinner.
            try {
                // This first parse, with fastjson, only checks whether the data field has any
                // content; an empty one goes straight to the no-data view.
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject((String) msg.obj, RequestReturnDataEntity.class);
                if (requestReturnDataEntity.getBody().getData().length() > 0) {
                    exchangeRecordBean = new Gson().fromJson((String) msg.obj, ExchangeRecordBean.class);
                    // The Gson result is passed together with the raw reply to
                    // JsonUtils.getTureRecordBean, and whatever that returns is used from here on.
                    exchangeRecordBean = JsonUtils.getTureRecordBean((String) msg.obj, exchangeRecordBean);
                    if (exchangeRecordBean.getHeader().getResultType() == 1) {
                        // A successful reply with total 0 shows the no-data view even though the
                        // data field was not empty.
                        if(exchangeRecordBean.getBody().getTotal() != 0){
                            ll_no_data.setVisibility(View.GONE);
                            ll_have_data.setVisibility(View.VISIBLE);
                       switch (msg.what) {
                           case 1:
                             dataBeanList = exchangeRecordBean.getBody().getData();
                             // A refresh passes true to reloadData and also clears any
                             // no-more-data flag, so load-more works again after an earlier end of
                             // list.
                             exchangeRecordAdapter.reloadData(true, dataBeanList);
                             refreshLayout.finishRefresh();
                             refreshLayout.setNoMoreData(false);
                             break;
                           case 2:
                              // A later page that comes back empty marks the list as ended; the
                              // pageIndex already advanced for it is kept.
                              if (exchangeRecordBean.getBody().getData().size() > 0) {
                                dataBeanList = exchangeRecordBean.getBody().getData();
                                exchangeRecordAdapter.reloadData(false, dataBeanList);
                                refreshLayout.finishLoadMore();
                              } else {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                              }
                              break;
                           // Switch labels must be distinct, so Constants.GetOrderList_Code
                           // differs from 1 and 2; this path loads the rows with true but finishes
                           // no spinner.
                           case Constants.GetOrderList_Code: // 查询
                            dataBeanList = exchangeRecordBean.getBody().getData();
                            exchangeRecordAdapter.reloadData(true, dataBeanList);
                            break;
                           default:
                            break;
                       }

                    }else {
                            ll_no_data.setVisibility(View.VISIBLE);
                            ll_have_data.setVisibility(View.GONE);
                        }
                    }else if(exchangeRecordBean.getHeader().getResultType() == 0 &&
                            exchangeRecordBean.getHeader().getClientErrorCode().equals("501")){
                        // ResultType 0 with client error code 501 clears the stored token and
                        // closes the socket, then shows a dialog that touch and back cannot
                        // dismiss; its button opens LoginActivity with extra login set to 1.
                        PrefUtils.getInstance().setToken("");
                        SocketUtils.closeSocket();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("提示");
                        builder.setMessage("您的账号已在另一台设备上登陆，请重新登陆！");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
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


    @Override
    protected void initData() {
        gson = new Gson();
        dataBeanList = new ArrayList<>();
        // The adapter wraps dataBeanList, the same list instance that reloadData later receives
        // only on the first reply.
        rvExchangeRecord.setHasFixedSize(true);
        exchangeRecordAdapter = new ExchangeRecordAdapter(context, dataBeanList);
        rvExchangeRecord.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvExchangeRecord.setAdapter(exchangeRecordAdapter);
        pageIndex = 1;
        pageSize = 10;
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");

        // One timestamp feeds both ends of the range, so start and end are taken from the same
        // moment.
        Date date = new Date(System.currentTimeMillis());
        Log.d("ssss", "initDate: " + getDateBefore(date, 30));
        endtime = simpleDateFormat.format(date);
        // starttime is date-only, 30 days back, while endtime is the full current time.
        starttime = simpleDateFormat1.format(getDateBefore(date, 30));
        Log.d("ssss", "initDate: " + starttime);
        Log.d("ssss", "initDate: " + endtime);
        // Rows report taps to onItemClick on this fragment.
        exchangeRecordAdapter.setOnItemClickListener(this);
    }



    /**
     * The passed times go into this request and into the starttime and endtime fields, so later
     * refresh, load-more and onResume calls keep the range.
     */
    public void setTime(String starttime, String endtime) {
        this.starttime = starttime;
        this.endtime = endtime;
        pageIndex = 1;
        GetOrderList(pageIndex, pageSize, starttime,endtime,3,Constants.GetOrderList_Code);
    }

    /**
     * Builds and posts one page request; msg is not sent to the server but picks the what code of
     * the reply message and which spinner onError ends, and every caller passes QueryType 3.
     */
    private void GetOrderList(final int pageIndex, final int pageSize, String starttime, String endtime, int QueryType, final int msg) {
        // The AppKey is an MD5 of the stored user name followed by a key derived from the current
        // time, so it changes with the time of each call.
        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String appKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);
        HashMap<String, String> params = new HashMap<>();
        params.put("AppKey", appKey);
        params.put("QueryType", QueryType + "");
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        params.put("Token", PrefUtils.getInstance().getToken());
        params.put("StartTime",starttime);
        params.put("EndTime",endtime);
        params.put("Mobile", PrefUtils.getInstance().getUserName());
        // All values go into the body as JSON strings, so the numbers are sent as text, e.g.
        // pageIndex "2".
        JSONObject jsonObject = new JSONObject(params);
        Log.d("xzxzxzxzx", "GetOrderList: pageIndex=" + pageIndex + " StartTime=" + starttime + " EndTime=" + endtime);
        // Tagging the request with this fragment lets OkGo find requests by that tag.
        OkGo.post(Constants.GetOrderList)
                .upJson(jsonObject.toString())
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.d("onSuccess", "onSuccess: " + s);
                        Message message = Message.obtain();
                        message.obj = s;
                        // Codes 1 and 2 pass through unchanged; any other code, including
                        // Constants.GetOrderList_Code itself, becomes Constants.GetOrderList_Code.
                        if(msg == 1){
                            message.what = 1;
                        }else if(msg == 2){
                            message.what = 2;
                        }else {
                            message.what = Constants.GetOrderList_Code;
                        }
                        handler.sendMessage(message);
                    }

                    // A failed refresh or load-more ends its spinner, and a failed load-more asks for
                    // the same page next time.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (msg == 1) {
                            refreshLayout.finishRefresh();
                        } else if (msg == 2) {
                            // The parameter pageIndex shadows the field, so the field has to be
                            // named through Record4Fragment.this to roll it back.
                            Record4Fragment.this.pageIndex--;
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    /**
     * Returns the instant d minus the given number of whole days, keeping the time of day, and
     * leaves d untouched.
     */
    public static Date getDateBefore(Date d, int day) {
        Calendar now = Calendar.getInstance();
        now.setTime(d);
        // Calendar is lenient by default, so a day below 1 carries back into earlier months: the
        // 5th minus 30 gives day -25, which becomes a day in the previous month.
        now.set(Calendar.DATE, now.get(Calendar.DATE) - day);
        return now.getTime();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment resumes, from the first page, and replaces the list.
        pageIndex = 1;
        GetOrderList(pageIndex, pageSize, starttime,endtime,3,Constants.GetOrderList_Code);
    }

    @Override
    public void onItemClick(View view, ExchangeRecordBean.BodyBean.DataBean dataBean) {
        // Both HomeController calls receive this fragment's handler along with the order data they
        // need.
        if (view.getId() == R.id.tv_1) {
            HomeController.getInstance().Cancel_WxPay(context, handler, dataBean.getECO_OrderNO());
        } else if (view.getId() == R.id.tv_2) {
            // The creation time is expected as a date and a time joined by "T", optionally
            // followed by a "." and a fraction; the fraction is dropped and the "T" becomes a
            // space, giving "yyyy-MM-dd HH:mm:ss" form.
            String[] s1 = dataBean.getECO_CreateTime().split("\\.")[0].split("T");
            // The string date2TimeStamp returns must parse as a long, or NumberFormatException is
            // thrown here.
            long time = Long.parseLong(ExchangeDetailActivity.date2TimeStamp(s1[0] + " " + s1[1]));
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
            String date = df.format(new Date());// new Date()为获取当前系统时间
            Date d2 = null;
            try {
                // Formatting now and parsing it back drops the milliseconds, so d2 is the current
                // time to the second.
                d2 = df.parse(date);
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }
            // time is the order's creation time and d2 "now", both with their dates: the order is
            // fetched only within five minutes (300 * 1000 ms) of its creation.
            if((d2.getTime() - time) < 300 * 1000){
                HomeController.getInstance().GetOrder(context, handler);
            }else {
                new com.talrivel.ghrouter.utils.AlertDialog(context, "提示", "订单已超时!").show();
            }



        } else {
            // Any other tap opens the detail screen with request set to 2 and the tapped record
            // passed as the dataBean extra.
            Intent intent1 = new Intent(getActivity(), ExchangeDetailActivity.class);
            intent1.putExtra("request", 2);
            intent1.putExtra("dataBean", dataBean);
            startActivity(intent1);
        }
    }


    /**
     * Looks the four views up in the host activity instead of using injection, and rebuilds the
     * adapter, paging and formats as initData does, but leaves starttime and endtime as they are.
     */
    private void initDataSetTime() {
        ll_no_data = getActivity().findViewById(R.id.ll_no_data);
        ll_have_data = getActivity().findViewById(R.id.ll_have_data);
        refreshLayout = getActivity().findViewById(R.id.refreshLayout);
        rvExchangeRecord = getActivity().findViewById(R.id.rv_exchange_record);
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
        exchangeRecordAdapter.setOnItemClickListener(this);
    }
}
