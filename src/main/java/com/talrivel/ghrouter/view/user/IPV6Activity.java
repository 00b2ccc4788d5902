/*
 * Drives a router's IPv6 switch over a socket and shows how much of the IPv6 service period is
 * left. Every reply, whether from the HTTP qualification call, a socket registration or a
 * query/open/close command, arrives in one Handler, keyed by msg.what. Ipv6 builds each command,
 * and the handler decides what happens next: re-query, poll again, send open or close, or
 * re-register. The fields status, pollCount, waitTicks, isCloseCommand and registerCount carry
 * state between replies. A second self-reposting task counts the remaining service time down on
 * screen once a second.
 */
package com.talrivel.ghrouter.view.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseActivity;
import com.talrivel.ghrouter.app.Constants;
import com.talrivel.ghrouter.entity.CommandEntity;
import com.talrivel.ghrouter.entity.GiveServiceEntity;
import com.talrivel.ghrouter.entity.IPV6Bean;
import com.talrivel.ghrouter.entity.IPV6StatusBean;
import com.talrivel.ghrouter.entity.IQBean;
import com.talrivel.ghrouter.entity.SocketResultEntity;
import com.talrivel.ghrouter.entity.StatusBean;
import com.talrivel.ghrouter.entity.TTBean;
import com.talrivel.ghrouter.http.UserController;
import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.utils.SharedPreferencesUtils;
import com.talrivel.ghrouter.utils.SocketUtils;
import com.talrivel.ghrouter.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Screen bound to activity_ipv6; the xUtils annotations inject the layout and the annotated views.
 */
@ContentView(R.layout.activity_ipv6)
public class IPV6Activity extends BaseActivity {

    @ViewInject(R.id.iv_status)
    ImageView iv_status;
    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.iv_huan)
    ImageView iv_huan;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_start_date)
    TextView tv_start_date;
    @ViewInject(R.id.tv_end_date)
    TextView tv_end_date;

    /**
     * Spinner animation on iv_huan, loaded in initDate; it runs while an open is being polled and
     * is cancelled when the router reports open, a close succeeds, the open gives up or the
     * network drops.
     */
    Animation rotate;

    /**
     * Last known router state; initDate sets it to "close" and query replies or clicks change it.
     * The click listener reads it to choose between sending close and sending open.
     */
    String status = "";
    boolean clickOpen;

    /**
     * Set to true when the user taps the switch. While it is true, a query reply that is not
     * "open" keeps the 5-second polling going and leaves the closed image in place; an "open"
     * reply clears it.
     */
    boolean isCloseCommand = false;

    String startTime, endTime, leftMinutes;

    /**
     * Remaining service time in milliseconds, taken from leftMinutes and lowered by 1000 on each
     * countdown tick.
     */
    long overtime;
    /**
     * Held as a field so the confirm button's listener in showDialog1 can dismiss the dialog it
     * sits in.
     */
    AlertDialog dialog;

    /**
     * Runs on the main thread. msg.what names the request the reply belongs to, and msg.obj
     * carries the reply text. A null or empty reply skips the switch and triggers socket
     * re-registration.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.d("QQQQQ", "msg.what: " + msg.what);
            Log.d("QQQQQ", "msg.obj: " + msg.obj);
            String result = (String) msg.obj;
            if (result != null && result.length() > 0) {
                // Codes 3009, 3010 and 3011 answer query, open and close commands from Ipv6. Code
                // 10 answers the registration sent by socketRegister, and 6000 is a server error.
                switch (msg.what) {
                    // Registration reply. A plain "1" falls through with no action. Any other text
                    // is parsed as JSON, and a parse failure closes the screen.
                    case 10: {
                        if (!result.equals("1")) {
                            if (result.length() > 0 && !result.equals("1")) {
                                try {
                                    SocketResultEntity socketResultEntity = JSON.parseObject(result, SocketResultEntity.class);
                                    SocketResultEntity.StatusBean status = socketResultEntity.getStatus();
                                    int resultCode = status.getResultCode();
                                    // Registration accepted, so the state query that needs it is
                                    // sent next.
                                    if (resultCode == 0) {
                                        Ipv6("query", 3009);
                                    } else {
                                        // registerCount is raised before each registration
                                        // attempt, so the first two refusals are ignored and the
                                        // third closes the screen with result code 1. For example,
                                        // count 3 gives 3 > 2.
                                        if (registerCount > 2) {
                                            Toast.makeText(context, "路由器连接失败，请重试！", Toast.LENGTH_SHORT).show();
                                            setResult(1);
                                            finish();
                                        }
                                    }
                                } catch (Exception e) {
                                    finish();
                                }
                            } else {
                                Toast.makeText(context, "路由器连接失败，请重试！", Toast.LENGTH_SHORT).show();
                                setResult(1);
                                finish();
                            }
                        }


                        break;
                    }

                    case 3009:
                        // "1" is the reply that leads to the not-connected-or-not-bound dialog;
                        // its OK button closes the screen.
                        if (result.equals("1")) {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                            alertDialog.setTitle("提示");
                            alertDialog.setMessage("路由器未连接或未绑定");
                            alertDialog.setCancelable(false);
                            alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    IPV6Activity.this.finish();
                                }
                            });
                            alertDialog.show();
                        } else {
                            try {
                                // The first element of the result list is a code and the second is
                                // a JSON object whose status field holds the router state; fewer
                                // than two elements gives the server-error toast.
                                IQBean iqBean = new Gson().fromJson(result, IQBean.class);
                                if (iqBean.getStatus().getResultCode() == 0) {
                                    if (iqBean.getCommandType().equals("IPV6")) {
                                        // 查询成功
                                        if (iqBean.getResponse().getResult() != null) {
                                            if (iqBean.getResponse().getResult().size() > 1) {
                                                String info = iqBean.getResponse().getResult().get(1).toString();
                                                StatusBean resultEntity = new Gson().fromJson(info, StatusBean.class);
                                                if (resultEntity.getStatus() != null) {
                                                    status = resultEntity.getStatus();

                                                    clickOpen = true;
                                                    iv_status.setClickable(true);
                                                    // Router reports open: polling stops, the counters
                                                    // and spinner reset, and the open image is shown.
                                                    if (status.equals("open")) {
                                                        handler.removeCallbacks(queryRunnable);
                                                        tv_status.setText("已连接");
                                                        waitTicks = 0;
                                                        rotate.cancel();
                                                        iv_status.setImageDrawable(getResources().getDrawable(R.mipmap.ic_huan_open));
                                                        isCloseCommand = false;
                                                    } else {

                                                        // 当轮询超过5次未成功时,开启命令，
                                                        if (pollCount > 4) {
                                                            // Each queryRunnable() call raises pollCount, so
                                                            // once five polls have been scheduled (pollCount 5 >
                                                            // 4) the open command is sent again and the count
                                                            // restarts.
                                                            Ipv6("open", 3010);
                                                            pollCount = 0;
                                                        } else {
                                                            if (isCloseCommand) {
                                                                queryRunnable();
                                                            }
                                                        }
                                                        // Without a user click the closed image is shown
                                                        // directly; after a click the existing image is kept
                                                        // while polling continues.
                                                        if (!isCloseCommand) {
                                                            iv_status.setImageDrawable(getResources().getDrawable(R.mipmap.ic_huan_close));
                                                        }
                                                    }
                                                }
                                            } else {
                                                Toast.makeText(context, "服务器异常,请稍后重试!", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } else {
                                        // The reply was not for the IPV6 command, so the query is
                                        // sent again.
                                        Ipv6("query", 3009);
                                    }
                                } else if (iqBean.getStatus().getResultCode() == 2) {
                                    // Result code 2 with the not-registered message means the
                                    // socket session must register again before commands are
                                    // accepted.
                                    if (iqBean.getStatus().getMessage().equals("尚未通过注册和AppKey验证")) {
                                        socketRegister();
                                    }
                                }
                            } catch (Exception e) {
                                finish();
                                Toast.makeText(context, "服务器异常,请稍后重试!", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    // Open reply; "1" disables the switch. Here fastjson is used, and element 0 of
                    // the result list is read as an int code where 0 means the call went through.
                    case 3010: {

                        if (result.equals("1")) {

                            iv_status.setClickable(false);

                        } else {
                            try {
                                IQBean iqBean = JSON.parseObject(result, IQBean.class);
                                if (iqBean != null) {
                                    if (iqBean.getStatus().getResultCode() == 0) {
                                        if (iqBean.getResponse().getResult() != null) {
                                            int i = (int) iqBean.getResponse().getResult().get(0);
                                            if (i == 0) {
                                                String info = iqBean.getResponse().getResult().get(1).toString();
                                                StatusBean resultEntity = JSON.parseObject(info, StatusBean.class);
                                                int code = resultEntity.getCode();
                                                // Code 2 means the open is still in progress. Each
                                                // poll raises waitTicks, so after 11 polls without
                                                // success (11 > 10) the open is abandoned: close is
                                                // sent, the state becomes close and the user is told
                                                // it failed.
                                                if (code == 2) {
                                                    if (waitTicks > 10) {
                                                        Ipv6("close", 3011);
                                                        status = "close";
                                                        rotate.cancel();
                                                        Toast.makeText(context, "打开失败, 请重试!", Toast.LENGTH_SHORT).show();
                                                        waitTicks = 0;
                                                    } else {
                                                        queryRunnable();
                                                        tv_status.setText("连接中");
                                                        iv_huan.setAnimation(rotate);
                                                        iv_huan.startAnimation(rotate);
                                                    }
                                                } else if (code == 0) {
                                                    clickOpen = true;
                                                    iv_status.setClickable(true);
                                                    queryRunnable();
                                                    tv_status.setText("连接中");
                                                    iv_huan.setAnimation(rotate);
                                                    iv_huan.startAnimation(rotate);

                                                }
                                            }
                                        }
                                    } else if (iqBean.getStatus().getResultCode() == 2) {
                                        if (iqBean.getStatus().getMessage().equals("尚未通过注册和AppKey验证")) {
                                            socketRegister();
                                        }
                                    }
                                } else {
                                    // fastjson returned null for the reply, which is treated as no
                                    // router bound.
                                    Snackbar.make(tv_end_date, "还未绑定路由器", Snackbar.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                finish();
                            }
                        }
                        break;
                    }
                    // Close reply: code 0 inside the second result element stops the spinner, and
                    // a non-zero result code tells the user to check the router.
                    case 3011: {

                        try {
                            IQBean iqBean = JSON.parseObject(result, IQBean.class);
                            if (iqBean.getStatus().getResultCode() == 0) {
                                if (iqBean.getResponse().getResult() != null) {
                                    int i = (int) iqBean.getResponse().getResult().get(0);
                                    if (i == 0) {
                                        String info = iqBean.getResponse().getResult().get(1).toString();
                                        StatusBean resultEntity = JSON.parseObject(info, StatusBean.class);
                                        int code = resultEntity.getCode();
                                        if (code == 0) {
                                            rotate.cancel();
                                        }
                                    }
                                }
                            } else {
                                Toast.makeText(context, "操作失败,请检查路由器连接!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            finish();
                        }
                        break;
                    }
                    // Reply to the qualification HTTP call made in findViews.
                    case Constants.GetQualification_IPv6_Code: {

                        final IPV6Bean ipv6Bean = new Gson().fromJson(result, IPV6Bean.class);
                        // Data status 0 disables the switch and shows the blocking dialog whose
                        // only button closes the screen.
                        if (ipv6Bean.getBody().getData().getStatus() == 0) {
                            iv_status.setClickable(false);
                            showDialog1();

                        } else {
                            startTime = ipv6Bean.getBody().getData().getStartTime();
                            endTime = ipv6Bean.getBody().getData().getEndTime();
                            leftMinutes = ipv6Bean.getBody().getData().getLeftMinutes();
                            // Minutes to milliseconds; for example "90" gives 90 × 60 × 1000 =
                            // 5,400,000.
                            overtime = Long.parseLong(leftMinutes) * 60 * 1000;
                            Log.d("QQQQQ", "time3: " + leftMinutes);

                            // Only the text before the first space of each time string is shown.
                            tv_start_date.setText(startTime.split(" ")[0]);
                            tv_end_date.setText(endTime.split(" ")[0]);
                            handler.post(timeRunnable);
                        }

                        break;
                    }
                    // Server error: the user is told it is retrying, and the socket registers
                    // again.
                    case 6000: {
                        Toast.makeText(context, "服务器错误 , 正在重试!", Toast.LENGTH_SHORT).show();
                        socketRegister();
                        break;
                    }
                    default:
                        break;

                }
            } else {

                socketRegister();
            }
        }
    };
    // 轮询次数
    int pollCount = 0;

    /**
     * waitTicks is raised with pollCount on every scheduled poll but is reset only when open is
     * confirmed or the open is abandoned, so it limits a single open attempt while pollCount
     * limits how often open is re-sent.
     */
    int waitTicks = 0;

    /**
     * Counts socketRegister() calls; the registration reply handler uses it to give up after the
     * third refusal.
     */
    int registerCount;

    /**
     * Used only as Runnables posted to the handler, so their run() executes on the main thread
     * rather than on a new thread.
     */
    private Thread queryRunnable;
    private Thread queryOpen;

    /**
     * Countdown step; toDataCount reposts this same Runnable every second until no time is left.
     */
    private Runnable timeRunnable = new Runnable() {
        public void run() {
            toDataCount();

        }

    };

    @Override
    protected void findViews() {
        initTitle("IPV6服务");
        // The reply reaches the handler under Constants.GetQualification_IPv6_Code and fills the
        // dates and countdown.
        UserController.getInstance().GetQualification_IPv6(context, handler);
        tv_status.setText("未连接");

    }

    @Override
    protected void setEvent() {
        iv_status.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a network the tap only shows a no-network dialog and sends nothing.
                if (isNetworkConnected(IPV6Activity.this)) {
                    // Closing updates the UI at once instead of waiting for the close reply.
                    // isCloseCommand is set so that later non-open query replies keep polling.
                    if (status.equals("open")) {
                        Ipv6("close", 3011);
                        status = "close";
                        tv_status.setText("未连接");
                        iv_status.setImageDrawable(getResources().getDrawable(R.mipmap.ic_huan_close));
                        rotate.cancel();
                        isCloseCommand = true;
                    } else if (status.equals("close")) {
                        Ipv6("open", 3010);
                        isCloseCommand = true;
                    } else {
                        // Any state other than open or close leaves the screen through this
                        // dialog, whichever button is pressed.
                        new com.talrivel.ghrouter.utils.AlertDialog(context, "提示", "服务器错误!", new com.talrivel.ghrouter.utils.AlertDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(int requestCode, boolean isPositive) {
                                if (isPositive) {
                                    IPV6Activity.this.finish();
                                } else {
                                    IPV6Activity.this.finish();
                                }
                            }
                        }).show();
                    }
                } else {
                    new com.talrivel.ghrouter.utils.AlertDialog(context, "提示", "当前无网络 ,请检查您的网络连接!").show();
                }
            }
        });
    }

    @Override
    protected void initDate() {
        // Must run before any reply handling calls rotate.cancel() or starts the animation.
        rotate = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        status = "close";
        Ipv6("query", 3009);
        // The task re-sends the state query; queryRunnable() schedules it every 5 seconds and the
        // handler removes it once the router reports open.
        queryRunnable = new Thread() {

            @Override
            public void run() {
                Ipv6("query", 3009);
            }
        };
    }

    /**
     * Sends one IPv6 command. method becomes the action ("query", "open" or "close"), and what
     * selects the SocketUtils call: 3009 query, 3010 open, anything else close. The handler cases
     * with those codes parse the replies.
     */
    private void Ipv6(String method, int what) {
        IPV6StatusBean ipv6StatusBean = new IPV6StatusBean();

        ipv6StatusBean.setJsonrpc("2.0");
        ipv6StatusBean.setId(1);
        ipv6StatusBean.setMethod("call");
        TTBean ttBean = new TTBean();
        ttBean.setAction(method);
        // JSON-RPC "call" parameters in a fixed order: session placeholder, object, method, then
        // the action object, which must stay at index 3.
        List<Object> params = new ArrayList<Object>();
        params.add(0, "sessionid");
        params.add(1, "luci2.basic");
        params.add(2, "ipv6");
        params.add(3, ttBean);
        ipv6StatusBean.setParams(params);

        CommandEntity commandEntity = new CommandEntity();
        // AppKey is the MD5 of the user name followed by a time-based key from
        // StringUtil.DateFormatKey.
        String s1 = StringUtil.DateFormatKey(System.currentTimeMillis());
        String s = StringUtil.md5(PrefUtils.getInstance().getUserName() + s1);
        commandEntity.setAppKey(s);

        GiveServiceEntity giveServiceEntity = new GiveServiceEntity();
        giveServiceEntity.setIPV6StatusBean(ipv6StatusBean);
        giveServiceEntity.setCommandType("IPV6");
        giveServiceEntity.setRouterUUID(PrefUtils.getInstance().getUUID());
        giveServiceEntity.setSourceType("App");
        giveServiceEntity.setAPPAccount(SharedPreferencesUtils.readUserName(context));

        String s0 = JSON.toJSONString(giveServiceEntity);
        // The bean is serialized under its property name, and this text replace renames that key
        // to "Command" in the JSON sent. Any other occurrence of the same text in the payload
        // would be renamed as well.
        String ss = s0.replace("IPV6StatusBean", "Command");

        Log.d("QQQQQ", "ipv6:" + ss);

        if (what == 3009) {
            SocketUtils.getInstance().queryIPV6(ss, context, handler);

        } else if (what == 3010) {
            SocketUtils.getInstance().openIPV6(ss, context, handler);
        } else {
            SocketUtils.getInstance().closeIPV6(ss, context, handler);
        }

    }

    /**
     * Registration with a caller-supplied router UUID, connected under code 1. Unlike
     * socketRegister(), it neither counts attempts nor switches the socket address.
     */
    private void socketRegister(String uuid) {
        SocketUtils.closeSocket();
        String userName = SharedPreferencesUtils.readUserName(context);
        GiveServiceEntity giveServiceEntity = new GiveServiceEntity();
        CommandEntity commandEntity = new CommandEntity();
        String s1 = StringUtil.DateFormatKey(System.currentTimeMillis());
        String s = StringUtil.md5(userName + s1);
        commandEntity.setAppKey(s);

        giveServiceEntity.setCommand(commandEntity);

        giveServiceEntity.setAPPAccount(userName);
        giveServiceEntity.setCommandType("Register");
        giveServiceEntity.setRouterUUID(uuid);
        giveServiceEntity.setSourceType("App");

        String giveServer = JSON.toJSONString(giveServiceEntity);
        Log.d("QQQQQ", "IPV6注册");
        SocketUtils.getInstance().connect(giveServer, context, handler, 1);
    }

    /**
     * Schedules one query 5 seconds later and counts it in both poll counters. With no network it
     * cancels any pending query, stops the spinner and tells the user.
     */
    public void queryRunnable() {

        if (isNetworkConnected(IPV6Activity.this)) {

            // Posting the same Runnable again while one is pending queues a second run;
            // removeCallbacks later clears every pending copy.
            handler.postDelayed(queryRunnable, 5000);

            pollCount++;
            waitTicks++;
        } else {
            handler.removeCallbacks(queryRunnable);
            rotate.cancel();
            Toast.makeText(context, "当前无网络,请稍后重试!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 检查网络连接
     */

    public boolean isNetworkConnected(Context context) {
        // Returns false for a null context or no active network, otherwise whatever isAvailable()
        // reports for the active network.
        if (context != null) {
            // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Stores a fresh query task in queryOpen and posts the shared queryRunnable task to run 20
     * seconds later.
     */
    public void queryOpenRunnable() {
        queryOpen = new Thread() {

            @Override
            public void run() {
                Ipv6("query", 3009);
            }
        };
        handler.postDelayed(queryRunnable, 20000);
    }

    /**
     * 服务到期时间
     */
    private void toDataCount() {

        SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm:ss");// 设置日期格式

        // 24小时制
        Date startDate;
        String date;

        try {
            date = df.format(new Date());

            startDate = df.parse(date);

            // Only overtime determines what is shown. The current date formatted and parsed above
            // plays no part in the result.
            long diff = overtime;

            // Splits the milliseconds into days, hours, minutes and seconds; for example 5,400,000
            // gives 0 days, 1 hour, 30 minutes, 0 seconds.
            long days = diff / (24 * 60 * 60 * 1000);
            long hours = (diff - days * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
            long minutes = (diff - days * (24 * 60 * 60 * 1000) - hours * (60 * 60 * 1000)) / (60 * 1000);
            long second = (diff - days * (24 * 60 * 60 * 1000) - hours * (60 * 60 * 1000) - minutes * (60 * 1000)) / (1000);

            // Non-short-circuit & on all four parts. Reaching zero in every part shows zero and
            // stops the reposting; seconds are counted here but never displayed.
            if (days <= 0 & hours <= 0 & minutes <= 0 & second <= 0) {
                tv_time.setText("剩余 : 0天0时0分");
                handler.removeCallbacks(timeRunnable);
            } else {
                tv_time.setText("剩余 : " + days + "天" + hours + "时" + minutes + "分");

                // One second off per tick, with the next tick posted 1 second later, so the
                // display follows wall time only as far as the handler keeps to its delays.
                overtime = overtime - 1000;
                handler.postDelayed(timeRunnable, 1000);
            }

        } catch (Exception e1) {
        }

    }

    /**
     * 20-second timer with 1-second ticks that do nothing; when it finishes it cancels itself and
     * sends the open command.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(20000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            countDownTimer.cancel();
            Ipv6("open", 3010);
        }
    };

    /**
     * socket重新注册
     */
    private void socketRegister() {
        // Counted before connecting, so the reply handler for code 10 sees the count that includes
        // this attempt.
        registerCount++;
        SocketUtils.closeSocket();
        String userName = SharedPreferencesUtils.readUserName(context);
        GiveServiceEntity giveServiceEntity = new GiveServiceEntity();
        CommandEntity commandEntity = new CommandEntity();
        String s1 = StringUtil.DateFormatKey(System.currentTimeMillis());
        String s = StringUtil.md5(userName + s1);
        commandEntity.setAppKey(s);

        giveServiceEntity.setCommand(commandEntity);

        giveServiceEntity.setAPPAccount(userName);
        giveServiceEntity.setCommandType("Register");
        // Uses the stored router UUID, whereas the overload takes one as an argument.
        giveServiceEntity.setRouterUUID(PrefUtils.getInstance().getUUID());
        giveServiceEntity.setSourceType("App");

        String giveServer = JSON.toJSONString(giveServiceEntity);
        Log.d("QQQQQ", "IPV6注册");
        // Switches the stored socket address and port to the "out" values before connecting, so
        // this and later connections go there.
        PrefUtils.getInstance().setSocketAdd(PrefUtils.getInstance().getOutSocketAdd());
        PrefUtils.getInstance().setSocketPort(PrefUtils.getInstance().getOutSocketPort());
        // Code 10 routes the registration reply to the handler case that sends the state query on
        // success.
        SocketUtils.getInstance().connect(giveServer, context, handler, 10);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SocketUtils.closeSocket();
        // Removes pending poll and countdown posts so they do not run after the screen is
        // destroyed.
        handler.removeCallbacks(queryRunnable);
        handler.removeCallbacks(timeRunnable);
    }

    /**
     * Blocking dialog: back and outside taps are disabled, and its confirm button dismisses it and
     * closes the screen.
     */
    public void showDialog1() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.custom_dialog2, null);

        builder.setView(view);

        builder.setCancelable(true);

        RelativeLayout btn_comfirm = (RelativeLayout) view.findViewById(R.id.btn_comfirm);


        btn_comfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        // dialog is assigned here, before show(), so the confirm listener set above finds it when
        // tapped.
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        //宽度是80%屏幕宽度的代码
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();//为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();//获取对话框当前的参数值
        // Width is 80% of the display width; for example 1080 px gives 864 px. It is set after
        // show(), once the dialog window has its attributes.
        p.width = (int) (d.getWidth() * 0.8);//宽度设置为屏幕的0.8
        dialog.getWindow().setAttributes(p);//设置生效
    }

}
