/*
 * Shows a router's status screen: CPU and RAM load, uptime, host name, connection state, IP, MAC
 * and hardware and software versions. Each resume first registers with the socket service. A
 * successful registration reply (code 1) triggers addData, which asks for system info either
 * through SocketController (reply code 1003) or through a wrapped service command sent from a
 * worker thread. A good system-info reply runs initCpuRam, which fills the load bars, starts a
 * once-a-second uptime ticker and requests board info (code 2000) that saveRouterInfo caches and
 * displays. All replies arrive through getMessage, whose cases share the reply fields.
 */
package com.talrivel.ghrouter.view.user.routersetting;

import android.content.BroadcastReceiver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseActivity2;
import com.talrivel.ghrouter.entity.CommandEntity;
import com.talrivel.ghrouter.entity.GivePramsEntity;
import com.talrivel.ghrouter.entity.GiveServiceEntity;
import com.talrivel.ghrouter.entity.ReouterInfoBean;
import com.talrivel.ghrouter.entity.ResultEntity;
import com.talrivel.ghrouter.entity.SocketResultEntity;
import com.talrivel.ghrouter.http.SocketController;
import com.talrivel.ghrouter.utils.AlertDialog;
import com.talrivel.ghrouter.utils.ErrorDialog;
import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.utils.SharedPreferencesUtils;
import com.talrivel.ghrouter.utils.SocketRegisterAgain;
import com.talrivel.ghrouter.utils.SocketUtils;
import com.talrivel.ghrouter.utils.StringUtil;
import com.talrivel.ghrouter.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 路由器信息的界面
 *
 */
@ContentView(R.layout.activity_router_info)
public class RouterInfoActivity extends BaseActivity2 {

    /**
     * JSON-RPC request for get_system_info, built once in findViews and sent by addData.
     */
    private CommandEntity cpuCommend;
    private ReouterInfoBean reouterInfoBean;
    private List<Object> reouterInfoBeanResult;
    @ViewInject(R.id.swipe_layout)
    SwipeRefreshLayout swipeLayout;
    @ViewInject(R.id.tv_cpu)
    TextView tvCpu;
    @ViewInject(R.id.tv_hostname)
    TextView tvHostName;
    @ViewInject(R.id.tv_hversion)
    TextView tvHversion;
    @ViewInject(R.id.tv_ip)
    TextView tvIp;
    @ViewInject(R.id.tv_mac)
    TextView tvMac;
    @ViewInject(R.id.tv_ram)
    TextView tvRam;
    @ViewInject(R.id.tv_runtime)
    TextView tvRun;
    @ViewInject(R.id.tv_status)
    TextView tvStatus;
    @ViewInject(R.id.tv_sversion)
    TextView tvSversion;
    private ProgressBar pbGo;
    private ProgressBar pbGoRam;
    /**
     * Router uptime in seconds; set from each system-info reply and advanced by one on every tick
     * of runTimes.
     */
    private int uptime;
    private CommandEntity commandEntity;
    /**
     * Board info as last cached under the routerBaseInfo preference key, reloaded in initCpuRam.
     */
    private ResultEntity routerBaseInfo = new ResultEntity();
    /**
     * JSON-RPC request for get_board_info, built in findViews and sent by socketGetInfo.
     */
    private CommandEntity readRouterCommend;
    /**
     * Uptime ticker posted on handler; it is removed before being replaced, on refresh and on
     * destroy, so at most one instance keeps reposting itself.
     */
    private Runnable runTimes;
    /**
     * Reply fields shared by cases 1003, 2000 and 2005 of getMessage; each case overwrites them
     * before reading them.
     */
    private int errorCode;
    private SocketResultEntity socketResultEntity;
    int resultCode;
    private SocketResultEntity.StatusBean status;
    private BroadcastReceiver netReceiver;


    @Override
    protected void getMessage(Message msg, int what) {
        // Dispatches by message code: 1 is the registration reply, 1003 the direct system-info
        // reply, 2000 the board-info reply and 2005 the wrapped system-info reply.
        switch (msg.what) {
            case 1:
                String result1 = (String) msg.obj;
                //判断是否为""
                if (result1.length() > 0) {
                    Log.d("alalala", "getMessage: " + result1);
                    // Locals are used here, so the shared reply fields keep their values; only
                    // resultCode 0 moves on to the info request, and any other code is ignored.
                    SocketResultEntity socketResultEntity = JSON.parseObject(result1, SocketResultEntity.class);
                    SocketResultEntity.StatusBean status = socketResultEntity.getStatus();
                    int resultCode = status.getResultCode();
                    if (resultCode == 0) {
                        addData();
                    }
                } else {
                    // An empty reply gives nothing to parse, so registration is simply sent again.
                    socketRegister();
                }
                break;
            case 1003:
                // The pull-to-refresh spinner is stopped before parsing, so it stops even if the
                // reply cannot be parsed.
                swipeLayout.setRefreshing(false);
                String s = (String) msg.obj;
                reouterInfoBean = JSON.parseObject(s, ReouterInfoBean.class);
                reouterInfoBeanResult = reouterInfoBean.getResult();
                // The result list holds an error code at index 0 and the payload JSON at index 1;
                // initCpuRam reads index 1.
                errorCode = (int) reouterInfoBeanResult.get(0);
                if (errorCode == 0) {
                    initCpuRam();
                } else if (errorCode != 0) {
                    // Any nonzero code is passed to ErrorDialog, which shows the error for that
                    // code.
                    ErrorDialog errorDialog = new ErrorDialog(context, errorCode);
                    errorDialog.errorDialog();
                }
                break;
            case 2000:
                try {
                    String s1 = (String) msg.obj;
                    // Board-info reply: the null checks let a missing response or result list end
                    // quietly, and any other exception is dropped by the empty catch.
                    socketResultEntity = JSON.parseObject(s1, SocketResultEntity.class);
                    status = socketResultEntity.getStatus();
                    resultCode = status.getResultCode();
                    if (resultCode == 0) {
                        reouterInfoBean = (ReouterInfoBean) socketResultEntity.getResponse();
                        if (null != reouterInfoBean) {
                            reouterInfoBeanResult = reouterInfoBean.getResult();
                            if (null != reouterInfoBeanResult) {
                                errorCode = (int) reouterInfoBeanResult.get(0);
                                if (errorCode == 0) {
                                    // saveRouterInfo writes to the views, so it is posted to the
                                    // UI thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            saveRouterInfo();
                                        }
                                    });
                                } else if (errorCode != 0) {
                                    ErrorDialog errorDialog = new ErrorDialog(context, errorCode);
                                    errorDialog.errorDialog();
                                }
                            }
                        }
                    }
                } catch (Exception e) {

                }
                break;
            case 2005:
                try {
                    swipeLayout.setRefreshing(false);
                    String msgRouterinfo = (String) msg.obj;
                    Log.i("info", "===bufferrouter==>" + msgRouterinfo);
                    // Unlike case 2000 there are no null checks here; a missing response or result
                    // throws into the catch below, which retries addData.
                    socketResultEntity = JSON.parseObject(msgRouterinfo, SocketResultEntity.class);
                    status = socketResultEntity.getStatus();
                    resultCode = status.getResultCode();
                    if (resultCode == 0) {
                        reouterInfoBean = (ReouterInfoBean) socketResultEntity.getResponse();

                        reouterInfoBeanResult = reouterInfoBean.getResult();
                        errorCode = (int) reouterInfoBeanResult.get(0);
                        if (errorCode == 0) {
                            initCpuRam();
                        } else if (errorCode != 0) {
                            ErrorDialog errorDialog = new ErrorDialog(context, errorCode);
                            errorDialog.errorDialog();
                        }
                    } else {
                        // A nonzero status carries a server message. The registration-not-verified
                        // text gets a timeout prompt that re-registers, any other message is shown
                        // as is, and both dialogs close the screen on click.
                        String socketMsg = status.getMessage();
                        if ("尚未通过注册和AppKey验证".equals(socketMsg)) {
                            new AlertDialog(context, "提示", "服务器连接超时，请重试", new AlertDialog.OnDialogButtonClickListener() {
                                @Override
                                public void onDialogButtonClick(int requestCode, boolean isPositive) {
                                    // Registration is restarted with this screen's handler, and
                                    // then the activity finishes.
                                    SocketRegisterAgain socketRegisterAgain = new SocketRegisterAgain(context, handler);
                                    socketRegisterAgain.startRegister();
                                    finish();
                                }
                            }).show();
                        } else {
                            new AlertDialog(context, "提示", "" + socketMsg, new AlertDialog.OnDialogButtonClickListener() {

                                @Override
                                public void onDialogButtonClick(int requestCode, boolean isPositive) {
                                    finish();
                                }
                            }).show();
                        }
                    }
                } catch (Exception e) {
                    // Any parsing or casting failure sends the system-info request again.
                    Log.i("info", "===msgRouterinfo==" + e.getMessage());
                    addData();
                }
                break;
            default:
                break;

        }
    }

    private void saveRouterInfo() {
        // Index 1 of the board-info result holds the payload as JSON text, which is parsed into a
        // ResultEntity.
        String reouterInfoStr = reouterInfoBeanResult.get(1).toString();
        ResultEntity resultEntity = JSON.parseObject(reouterInfoStr, ResultEntity.class);
        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(context, "routerBaseInfo");
        // The object is written to preferences before the null check below; initCpuRam reads it
        // back from the same file and key.
        sharedPreferencesUtils.setObject("routerBaseInfo", resultEntity);
        if (resultEntity == null) {
            return;
        }
        // Concatenating with "" makes each value a String, so a null field shows as the text null.
        String ipaddr = resultEntity.getIpaddr() + "";
        String macaddr = resultEntity.getMacaddr() + "";
        String platform = resultEntity.getPlatform() + "";
        String version = resultEntity.getVersion() + "";
        tvIp.setText(ipaddr);
        tvMac.setText(macaddr);
        tvHversion.setText(platform);
        tvSversion.setText("V" + version);


    }

    private void socketGetInfo() {
        // Without a stored router UUID no board-info request is sent, and IP, MAC and versions
        // keep their current text.
        String routerUuid = PrefUtils.getInstance().getUUID();
        if (!"".equals(routerUuid)) {
            GiveServiceEntity giveServiceEntity = new GiveServiceEntity();
            giveServiceEntity.setCommand(readRouterCommend);
            giveServiceEntity.setCommandType("boardinfo");
            giveServiceEntity.setRouterUUID(routerUuid);
            giveServiceEntity.setSourceType("App");
            giveServiceEntity.setAPPAccount(SharedPreferencesUtils.readUserName(context));


            // The command is serialized on the calling thread and then sent from a new thread,
            // passing 2000, the code that case 2000 of getMessage handles.
            final String giveServiceStr = JSON.toJSONString(giveServiceEntity);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SocketUtils.getInstance().connect(giveServiceStr, context, handler, 2000);

                }
            }).start();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews() {
        initTitle("路由信息");

        pbGo = (ProgressBar) findViewById(R.id.pb_go);
        pbGoRam = (ProgressBar) findViewById(R.id.pb_go_ram);
        // Both bars start empty until the first system-info reply arrives.
        pbGo.setProgress(0);
        pbGoRam.setProgress(0);
        // Both commands capture the session ID read at this point; addData and socketGetInfo send
        // these same objects, so a later session change is not picked up until findViews runs
        // again.
        initCpuCommend();
        initReadRouterCommend();

    }

    @Override
    protected void setEvent() {


    }

    @Override
    protected void initDate() {
        swipeLayout.setColorSchemeResources(R.color.colorblue);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The ticker is stopped on refresh; initCpuRam starts a fresh one when the new
                // reply arrives, so uptime is resynchronized with the router's value.
                handler.removeCallbacks(runTimes);
                addData();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The spinner is shown at once; the 1003 and 2005 paths turn it off.
        swipeLayout.setRefreshing(true);
        // Every resume starts from registration, whose reply (code 1) leads on to addData.
        socketRegister();

    }

    private void addData() {
        // The bound-first flag picks the transport: SocketController.LoginRouter with the raw
        // JSON-RPC command and reply code 1003, or a GiveServiceEntity of type systeminfo sent
        // from a worker thread.
        boolean isBind = SharedPreferencesUtils.readIsBindFirst(context);
        if (isBind) {
            final String commStr = JSON.toJSONString(cpuCommend);
            SocketController.getInstance().LoginRouter(context, handler, commStr, 1003);
        } else {
            GiveServiceEntity giveServiceEntity = new GiveServiceEntity();
            giveServiceEntity.setCommand(cpuCommend);
            giveServiceEntity.setCommandType("systeminfo");
            giveServiceEntity.setRouterUUID(PrefUtils.getInstance().getUUID());
            giveServiceEntity.setSourceType("App");
            giveServiceEntity.setAPPAccount(SharedPreferencesUtils.readUserName(context));


            final String giveServerStr = JSON.toJSONString(giveServiceEntity);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    SocketUtils.getInstance().connectRouterInfo(giveServerStr, context, handler);
                }
            }).start();
        }


    }

    private void initCpuCommend() {
        cpuCommend = new CommandEntity();
        List<Object> params = new ArrayList<>();
        GivePramsEntity givePramsEntity = new GivePramsEntity();

        // Request shape: jsonrpc 2.0, method call, params of session ID, luci2.basic,
        // get_system_info and an empty parameter object; the id is fixed at 1.
        cpuCommend.setJsonrpc("2.0");
        cpuCommend.setId(1);
        cpuCommend.setMethod("call");
        String s = SharedPreferencesUtils.readSessionID(context);

        params.add(0, s);
        params.add(1, "luci2.basic");
        params.add(2, "get_system_info");
        params.add(3, givePramsEntity);
        cpuCommend.setParams(params);


    }

    private void initReadRouterCommend() {
        readRouterCommend = new CommandEntity();
        List<Object> params = new ArrayList<>();
        GivePramsEntity givePramsEntity = new GivePramsEntity();

        readRouterCommend.setJsonrpc("2.0");
        readRouterCommend.setId(1);
        readRouterCommend.setMethod("call");


        // Same shape as cpuCommend, but it asks for get_board_info.
        params.add(0, SharedPreferencesUtils.readSessionID(context));
        params.add(1, "luci2.basic");
        params.add(2, "get_board_info");
        params.add(3, givePramsEntity);
        readRouterCommend.setParams(params);

    }

    private void initCpuRam() {
        // Both system-info paths reach this point only after checking that index 0 is zero; index
        // 1 is the payload JSON.
        String reouterInfoStr = reouterInfoBeanResult.get(1).toString();
        ResultEntity resultEntity = JSON.parseObject(reouterInfoStr, ResultEntity.class);
        uptime = resultEntity.getUptime();
        int total_ram = resultEntity.getTotal_ram();
        int free_ram = resultEntity.getFree_ram();
        int cpu_occupy = resultEntity.getCpu_occupy();
        int status = resultEntity.getStatus();


        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(context, "routerBaseInfo");

        // routerBaseInfo is refreshed from the cache that saveRouterInfo writes, before the new
        // board-info request goes out.
        routerBaseInfo = sharedPreferencesUtils.getObject("routerBaseInfo", ResultEntity.class);
        socketGetInfo();


        // Removing the old ticker first keeps a single ticker running across repeated replies and
        // refreshes.
        handler.removeCallbacks(runTimes);
        runTimes = new Runnable() {
            @Override
            public void run() {
                TimeUtils timeUtils = new TimeUtils();
                uptime++;
                // stringForTime is given milliseconds, hence the factor of 1000; an uptime of 3661
                // seconds is passed as 3661000.
                String runTime = timeUtils.stringForTime(uptime * 1000);
                tvRun.setText(runTime);
                handler.postDelayed(runTimes, 1000);
            }
        };

        handler.postDelayed(runTimes, 1000);

        //设置路由器名称
        String routerName = PrefUtils.getInstance().getSSID();
        // An empty stored SSID shows a not-found label in place of the host name.
        if ("".equals(routerName)) {
            tvHostName.setText("未获取到");
        } else {
            tvHostName.setText(routerName);
        }

        // Only status 0 sets the connected label; any other value leaves the text the view already
        // had.
        if (status == 0) {
            tvStatus.setText("已连接");
        }

        pbGo.setProgress(cpu_occupy);
        tvCpu.setText(cpu_occupy + "%");
        // RAM load is the used share in whole percent, truncated: total 128000 and free 96000 give
        // 32000 * 100.0 / 128000 = 25. Double division keeps a zero total from throwing; with
        // total and free both 0 the result is NaN, which casts to 0 and is then raised to 1.
        int ramOccupy = (int) ((total_ram - free_ram) * 100.0 / total_ram);
        // Values of 1 or less are shown as 1%, so the RAM bar is never drawn empty.
        if (ramOccupy <= 1) {
            ramOccupy = 1;
        }
        pbGoRam.setProgress(ramOccupy);
        tvRam.setText(ramOccupy + "%");
        // The bar colour uses the same thresholds for RAM and CPU; cpu_occupy is used as given,
        // without clamping.
        setRamPro(ramOccupy);
        setCpuPro(cpu_occupy);

    }

    /**
     * Builds commandEntity for either get_system_info (cpuinfo) or get_board_info
     * (readRouterInfo); any other code leaves its params unset.
     */
    private void initCommend(String code) {

        commandEntity = new CommandEntity();
        List<Object> params = new ArrayList<>();
        GivePramsEntity givePramsEntity = new GivePramsEntity();

        commandEntity.setJsonrpc("2.0");
        commandEntity.setId(1);
        commandEntity.setMethod("call");

        if ("cpuinfo".equals(code)) {
            String s = SharedPreferencesUtils.readSessionID(context);

            params.add(0, s);
            params.add(1, "luci2.basic");
            params.add(2, "get_system_info");
            params.add(3, givePramsEntity);
            commandEntity.setParams(params);
        } else if ("readRouterInfo".equals(code)) {
            params.add(0, SharedPreferencesUtils.readSessionID(context));
            params.add(1, "luci2.basic");
            params.add(2, "get_board_info");
            params.add(3, givePramsEntity);
            commandEntity.setParams(params);
        }

    }

    /**
     * 根据内存占用率切换进度条样式
     * 不超过50%使用 pb_back
     * 介于50%到80%之间使用 pb_back_yellow
     * 80%及以上使用 pb_back_red
     */
    private void setRamPro(int proRam) {
        // For example, 80 is drawn red and 79 yellow; a value above 100 also falls into the red
        // branch.
        if (proRam <= 50) {
            Drawable progressDrawable = getResources().getDrawable(R.drawable.pb_back);
            pbGoRam.setProgressDrawable(progressDrawable);
        } else if (50 < proRam && proRam < 80) {
            Drawable progressDrawable = getResources().getDrawable(R.drawable.pb_back_yellow);
            pbGoRam.setProgressDrawable(progressDrawable);
        } else if (proRam >= 80) {
            Drawable progressDrawable = getResources().getDrawable(R.drawable.pb_back_red);
            pbGoRam.setProgressDrawable(progressDrawable);
        }
    }

    /**
     * 根据CPU占用率切换进度条样式
     * 不超过50%使用 pb_back
     * 介于50%到80%之间使用 pb_back_yellow
     * 80%及以上使用 pb_back_red
     */
    private void setCpuPro(int progress) {
        // Same thresholds and drawables as setRamPro, applied to the CPU bar.
        if (progress <= 50) {
            Drawable progressDrawable = getResources().getDrawable(R.drawable.pb_back);
            pbGo.setProgressDrawable(progressDrawable);
        } else if (50 < progress && progress < 80) {
            Drawable progressDrawable = getResources().getDrawable(R.drawable.pb_back_yellow);
            pbGo.setProgressDrawable(progressDrawable);
        } else if (progress >= 80) {
            Drawable progressDrawable = getResources().getDrawable(R.drawable.pb_back_red);
            pbGo.setProgressDrawable(progressDrawable);
        }
    }

    private void socketRegister() {
        String userName = SharedPreferencesUtils.readUserName(context);
        GiveServiceEntity giveServiceEntity = new GiveServiceEntity();
        CommandEntity commandEntity = new CommandEntity();
        // The AppKey is the MD5 of the user name joined with a key formatted from the current
        // time, and it is computed fresh on each call.
        String s1 = StringUtil.DateFormatKey(System.currentTimeMillis());
        String s = StringUtil.md5(userName + s1);
        commandEntity.setAppKey(s);
        giveServiceEntity.setCommand(commandEntity);
        giveServiceEntity.setAPPAccount(userName);
        giveServiceEntity.setCommandType("Register");
        giveServiceEntity.setRouterUUID(PrefUtils.getInstance().getUUID());
        giveServiceEntity.setSourceType("App");

        String giveServer = JSON.toJSONString(giveServiceEntity);
        Log.d("QQQQQ", "路由器信息注册");
        // Sent directly on the caller's thread, unlike the info requests, passing 1, the code that
        // case 1 of getMessage handles.
        SocketUtils.getInstance().connect(giveServer, context, handler, 1);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the uptime ticker so it does not keep reposting itself after the screen is gone.
        handler.removeCallbacks(runTimes);
    }
}
