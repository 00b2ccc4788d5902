/*
 * Drives the home screen of a router companion app: it shows the selected bound router's name,
 * earnings estimates, USB disk space, online-device count and WAN up/down speeds above a paged
 * news list. Every asynchronous result, whether a socket reply, an HTTP response or a delayed
 * self-post, comes back through one Handler and is routed by message code. Each case parses into
 * shared fields (reouterInfoBean, reouterInfoBeanResult, errorCode), updates the header TextViews
 * and often fires the next query, so replies chain into further requests. A runnable posted every
 * 4 s keeps polling USB and WAN rate until onStop, and firmware upgrade runs as a message-driven
 * sequence: check, download, poll progress, then upgrade or delete. Connectivity changes arrive by
 * broadcast listener and by EventBus; they compare the stored router MAC with the current BSSID to
 * pick either the router's LAN gateway or a remote socket server, then re-register the socket
 * session.
 */
package com.talrivel.ghrouter.view.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseFragment;
import com.talrivel.ghrouter.app.Constants;
import com.talrivel.ghrouter.app.MyApplication;
import com.talrivel.ghrouter.board.NetBroadcastReceiver;
import com.talrivel.ghrouter.entity.CommandEntity;
import com.talrivel.ghrouter.entity.DeviceInfoListEntity;
import com.talrivel.ghrouter.entity.EmptyEntity;
import com.talrivel.ghrouter.entity.GivePramsEntity;
import com.talrivel.ghrouter.entity.GiveServiceEntity;
import com.talrivel.ghrouter.entity.NewsEntity;
import com.talrivel.ghrouter.entity.ProfitBean;
import com.talrivel.ghrouter.entity.ReouterInfoBean;
import com.talrivel.ghrouter.entity.ResultEntity;
import com.talrivel.ghrouter.entity.SocketResultEntity;
import com.talrivel.ghrouter.entity.UsbDishInfo;
import com.talrivel.ghrouter.entity.UserBindRouterEntity;
import com.talrivel.ghrouter.entity.WanRateEntity;
import com.talrivel.ghrouter.event.NetWorkChaneEvent;
import com.talrivel.ghrouter.http.HomeController;
import com.talrivel.ghrouter.http.SocketController;
import com.talrivel.ghrouter.http.UserController;
import com.talrivel.ghrouter.interfaces.OnitemLister;
import com.talrivel.ghrouter.utils.AlertDialog;
import com.talrivel.ghrouter.utils.ErrorDialog;
import com.talrivel.ghrouter.utils.Logger;
import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.utils.SharedPreferencesUtils;
import com.talrivel.ghrouter.utils.SocketRegisterAgain;
import com.talrivel.ghrouter.utils.SocketUtils;
import com.talrivel.ghrouter.utils.StringUtil;
import com.talrivel.ghrouter.utils.popmenu.DropPopMenu;
import com.talrivel.ghrouter.utils.popmenu.MenuItem;
import com.talrivel.ghrouter.utils.xrecyclerview.XRecyclerView;
import com.talrivel.ghrouter.view.home.adapter.HomeNewsAdapter;
import com.talrivel.ghrouter.view.home.kuang.GoldKuangActivity;
import com.talrivel.ghrouter.view.user.BindRouterActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_main)
public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        XRecyclerView.LoadingListener, NetBroadcastReceiver.NetChangeListener {
    boolean isselect_none = false;
    @ViewInject(R.id.wifi_name)
    TextView wifiName;
    @ViewInject(R.id.recycle_view_news)
    XRecyclerView mRecyclerView;
    HomeNewsAdapter homeNewsAdapter;
    /**
     * Static slot for the active network-change listener. It holds this fragment after initView
     * and onResume and is cleared in onStop and before opening device management, so any reader
     * has to allow for null.
     */
    public static NetBroadcastReceiver.NetChangeListener netEvent;
    /**
     * Backing list shared with HomeNewsAdapter. A pull-to-refresh reply is inserted at index 0 and
     * a load-more reply is appended at the end, and both are followed by notifyDataSetChanged.
     */
    ArrayList<NewsEntity> newsEntities = new ArrayList<>();
    private ReouterInfoBean reouterInfoBean;
    /**
     * Result list of the most recently parsed router reply: element 0 is the router error code and
     * element 1 the payload. initUsb, initConnMed and initWanRate read element 1 from this field
     * rather than taking a parameter, so a handler case must assign it before calling any of them.
     */
    private List<Object> reouterInfoBeanResult;
    /**
     * Filled by casting element 0 of the result list to int. The cast unboxes an Integer, so any
     * other numeric type in that slot throws ClassCastException, which the wrapping try blocks
     * catch in the socket cases.
     */
    private int errorCode;
    private SocketResultEntity socketResultEntity;
    /**
     * Command for the firmware-upgrade requests. initCommendEntity replaces it and
     * SocketConnRouter sends whatever it currently holds, so the two must be called in that order,
     * with no other initCommendEntity call between them.
     */
    private CommandEntity commandEntity;
    /**
     * Prebuilt JSON-RPC commands for the device list, USB info and WAN rate. They are built once
     * in initView and the same objects are serialized on every poll, so they carry the session ID
     * that was read at that moment.
     */
    private CommandEntity commandEntitySheBie;
    private CommandEntity commandEntityUsbInfo;
    private CommandEntity commandEntityWanRate;
    private List<DeviceInfoListEntity> deviceInfoListEntityList;
    private DropPopMenu mDropPopMenu;
    private TextView tv_msmoney, tv_pointafter, tv_msmoney_all, tv_pointafter_all, tv_router_name, tv_sheb_num,
            tv_dish_bfb, tv_dish_name, tv_dish_spac,
            tv_down_speed, tv_up_speed, tv_router_count, tv_kuang_state;
    private RelativeLayout rl_todeviceMan;
    private ProgressBar pbUp;
    private TextView tvJindu;
    /**
     * Progress dialog for a firmware download, created by createDownDialog. tvJindu and pbUp point
     * into it, and the 2006 case dismisses it when the download reaches 100.
     */
    private android.support.v7.app.AlertDialog mDialog;
    /**
     * Routers bound to the account, in the order the server returned them. The menu indexes in
     * getMenuList and the positions in showDropPopMenu refer to this order. Each router-list reply
     * is appended without clearing first, so a second reply places its entries after the first and
     * the count shown grows.
     */
    private List<UserBindRouterEntity> userBindRouterEntities = new ArrayList<>();
    NetBroadcastReceiver netBroadcastReceiver;
    /**
     * True between onStop and the next onResume. The 2003 case reads it before re-posting the
     * speed poll, so no new poll is scheduled from a reply that arrives while the fragment is
     * stopped.
     */
    private boolean isStop = false;
    /**
     * Limits the connection-failure alert in the 2002 case to one showing. The alert runs only
     * while this is 0 and then sets it to 1; picking a router in the drop menu resets it to 0.
     */
    private int infoCount = 0;
    /**
     * Set true by any socket reply with resultCode 0 and false on a connection-failure message or
     * a router switch. setKuangState and the profit case read it to decide whether the mining
     * state is shown as active.
     */
    private boolean counterConnectSuccess;
    private int resultCode;
    private SocketResultEntity.StatusBean status;
    /**
     * True once a bound router is known: from a router-list reply with entries, the saved flag in
     * initData, or a router change on resume. The header click handlers open router pages when
     * true and offer to bind a router otherwise.
     */
    private boolean isShow;
    private int postion = 0;
    private boolean isfirst=false;
    /**
     * Central dispatcher for all results, keyed by message code. It is constructed without a
     * Looper argument, so it runs on the looper of the thread that creates the fragment. Runnables
     * such as netSpeedRunn are posted to it and run there too.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String splitResult = new String();
            String splitResult1 = new String();
            String info = new String();
            switch (msg.what) {
                // 3000 and 3001 are self-posted timers in the upgrade flow. 3000 asks for download
                // progress, answered as 2006, and 3001 starts the firmware download, answered as
                // 2005.
                case 3000:
                    initCommendEntity("获取下载进度");
                    SocketConnRouter("SYSTEMINFO", 2006);
                    break;
                case 3001:
                    initCommendEntity("固件下载");
                    SocketConnRouter("SYSTEMINFO", 2005);
                    break;
                case 6000:
                    splitResult = (String) msg.obj;
                    Log.d("QQQQQ", "Fragment重新注册回调: " + splitResult);
                    break;

                // Reply to the Register request that socketRegister sends with code 1. An empty
                // body or a literal "1" is skipped entirely.
                case 1:
                    try {
                        String result = (String) msg.obj;
                        Log.d("QQQQQ", "Fragment长连接注册回调" + result);
                        if (result.length() > 0 && !result.equals("1")) {
                            // The firmware-upgrade check (reply 2009) starts for every non-empty
                            // registration reply, before its status has been parsed.
                            checkRou();
                            SocketResultEntity socketResultEntity = JSON.parseObject(result, SocketResultEntity.class);
                            SocketResultEntity.StatusBean status = socketResultEntity.getStatus();
                            int resultCode = status.getResultCode();
                            if (resultCode == 0) {
                                isConnFail = false;
                                counterConnectSuccess = true;
                                // The pending poll is removed before a new netSpeedRunn is created
                                // and posted. Without the removal, a repeated successful
                                // registration would leave the old runnable queued alongside the
                                // new one.
                                handler.removeCallbacks(netSpeedRunn);
                                wanRateRunnableRun();
                            }
                            Log.i("info", "==>" + result);
                        }
                    } catch (Exception e) {
                    }
                    break;
                // 1234, 1235 and 1236 are bare triggers: they run the USB query, the device query
                // and the upgrade check with no payload.
                case 1234:
                    socketUsb();
                    break;
                case 1235:
                    socketShebie();
                    break;
                case 1236:
                    checkRou();
                    break;
                // Handles the reply treated as USB info. On success it also refreshes earnings,
                // but only when a login token is stored, and fires the device-count query, so one
                // USB reply fans out into two more requests.
                case 2002:
                    try {
                        splitResult = (String) msg.obj;
                        Log.d("QQQQQ", "Fragment USB连接" + splitResult);
                        if (splitResult.length() > 0) {
                            socketResultEntity = JSON.parseObject(splitResult, SocketResultEntity.class);
                            status = socketResultEntity.getStatus();
                            resultCode = status.getResultCode();
                            String message = status.getMessage();
                            if (resultCode == 0) {
                                isConnFail = false;
                                counterConnectSuccess = true;
                                if (PrefUtils.getInstance().getToken().length() > 0) {
                                    quareGetProfit();
                                }
                                socketShebie();
                                // A missing response or result list ends the whole message through
                                // return. Fields already assigned, such as socketResultEntity and
                                // status, keep their new values.
                                reouterInfoBean = socketResultEntity.getResponse();
                                if (reouterInfoBean == null) {
                                    return;
                                }
                                reouterInfoBeanResult = reouterInfoBean.getResult();
                                if (reouterInfoBeanResult == null) {
                                    return;
                                }
                                errorCode = (int) reouterInfoBeanResult.get(0);
                                if (errorCode == 0) {
                                    // Fallback chain: if the payload does not parse as USB info,
                                    // it is tried as a device list and then as WAN rate. A reply
                                    // of another query type routed here therefore still updates
                                    // the part of the screen it fits. Only the last failure is
                                    // logged.
                                    try {
                                        initUsb();
                                    } catch (Exception e1) {
                                        try {
                                            initConnMed();
                                        } catch (Exception e2) {
                                            try {
                                                initWanRate();
                                            } catch (Exception e3) {
                                                Log.i("info", e3.getMessage());
                                            }
                                        }
                                    }
                                }

                            } else {
                                // This status message means the socket session has not been
                                // registered, so a fresh Register request is sent instead of
                                // retrying the USB query.
                                if ("尚未通过注册和AppKey验证".equals(message)) {
                                    socketRegister(PrefUtils.getInstance().getUUID());
                                } else {
                                    // Any other failure still fires the device query, resets the
                                    // disk display to "no disk" and retries the USB query after 1
                                    // s through usbRunnRunnableRun. A router that keeps failing is
                                    // therefore asked about once a second.
                                    socketShebie();
                                    tv_dish_name.setText("无磁盘");
                                    tv_dish_spac.setText("可用空间:--");
                                    tv_dish_bfb.setText("0%");
                                    tv_kuang_state.setTextColor(getResources().getColor(R.color.text52));
                                    usbRunnRunnableRun();
                                    String messages = status.getMessage();
                                    // Only these two connection-failure messages clear
                                    // counterConnectSuccess and can raise the alert, and infoCount
                                    // keeps it to one alert until the next router selection.
                                    if ("路由器连接失败".equals(messages) || "未能从Router获取到响应".equals(messages)) {
                                        counterConnectSuccess = false;
                                        if (infoCount == 0) {
                                            infoCount = 1;
                                            new AlertDialog(context, "提示", message + "").show();
                                        }
                                    }
                                }
                            }
                        } else {
                            // An empty USB reply is retried 1 s later, the same as a failure.
                            usbRunnRunnableRun();
                        }
                    } catch (Exception e) {
                        Log.i("info", e.getMessage());
                    }
                    break;
                // Handles the reply treated as WAN rate. Success restores the connected flags
                // before the payload is parsed.
                case 2003:
                    try {
                        splitResult = (String) msg.obj;
                        Log.d("QQQQQ", "Fragment网速: " + splitResult);
                        if (splitResult.length() > 0) {
                            socketResultEntity = JSON.parseObject(splitResult, SocketResultEntity.class);
                            status = socketResultEntity.getStatus();
                            resultCode = status.getResultCode();
                            if (resultCode == 0) {
                                counterConnectSuccess = true;
                                isConnFail = false;
                                reouterInfoBean = socketResultEntity.getResponse();
                                if (reouterInfoBean == null) {
                                    return;
                                }
                                reouterInfoBeanResult = reouterInfoBean.getResult();
                                if (reouterInfoBeanResult == null) {
                                    return;
                                }
                                errorCode = (int) reouterInfoBeanResult.get(0);
                                if (errorCode == 0) {
                                    try {
                                        // initWanRate runs before the repost, so the 4-second loop
                                        // continues only if parsing succeeded and the fragment is
                                        // not stopped. If initWanRate throws, the fallbacks run
                                        // but nothing is re-posted from here, and the loop then
                                        // depends on some other path such as onResume, onRefresh
                                        // or a new registration.
                                        initWanRate();
                                        if (!isStop) {
                                            handler.postDelayed(netSpeedRunn, 4000);
                                        }
                                    } catch (Exception e1) {
                                        try {
                                            initUsb();
                                        } catch (Exception e2) {
                                            try {
                                                initConnMed();
                                            } catch (Exception e3) {
                                                Log.i("info", e3.getMessage());
                                            }
                                        }
                                    }
                                }
                            } else {
                                // On a failed status the socket is closed and re-registered
                                // through showErrorNoDialog, and both speeds are reset to zero.
                                showErrorNoDialog(status);
                                tv_down_speed.setText("0KB/S");
                                tv_up_speed.setText("0KB/S");
                            }
                        } else {
                            // An empty speed reply is answered with re-registration rather than a
                            // retry of the query.
                            socketRegister(PrefUtils.getInstance().getUUID());
                        }
                    } catch (Exception e) {
                        Log.i("info", e.getMessage());
                    }
                    break;
                // 1002 parses a bare ReouterInfoBean, not the SocketResultEntity wrapper, and
                // fires the device query before parsing. The 1002 to 1004 cases have no try block,
                // so a malformed body throws out of handleMessage.
                case 1002:
                    splitResult = (String) msg.obj;
                    socketShebie();
                    reouterInfoBean = JSON.parseObject(splitResult, ReouterInfoBean.class);
                    reouterInfoBeanResult = reouterInfoBean.getResult();
                    if (reouterInfoBeanResult == null) {
                        return;
                    }
                    errorCode = (int) reouterInfoBeanResult.get(0);
                    if (errorCode == 0) {
                        initUsb();
                    }
                    break;
                // HTTP reply to quareGetProfit, carrying a ProfitBean. Code 0 updates the mining
                // state and both earnings figures; any other code shows an alert.
                case Constants.GetProfit_code:
                    ProfitBean profitBean = (ProfitBean) msg.obj;
                    int code = profitBean.getCode();
                    if (code == 0) {

                        // 为防止输出：xxE+15
                        DecimalFormat df = new DecimalFormat("#0.000000", new DecimalFormatSymbols(Locale.US));
                        try {
                            // effective is converted to milliseconds. A date still in the future
                            // shows the not-yet-valid text and clears isStartWa; otherwise
                            // isStartWa is set only if the last socket reply succeeded.
                            String effective = profitBean.getData().getEffective();
                            long effectiveLong = StringUtil.dateToMillsOne(effective);
                            long nowTime = System.currentTimeMillis();
                            if (effectiveLong > nowTime) {
                                tv_kuang_state.setText("未到有效期");
                                isStartWa = false;
                            } else {
                                if (counterConnectSuccess) {
                                    isStartWa = true;
                                    Log.d("zy1", "正常路由器: " + isStartWa);
                                    Log.d("zy1", "正常路由器: " + hasUsb);
                                    setKuangState();
                                } else {
                                    tv_kuang_state.setTextColor(getResources().getColor(R.color.text52));
                                }

                            }

                            // Both estimates are turned into strings and back into doubles. The
                            // total is also stored in prefs for other screens before anything is
                            // displayed.
                            String gain_total = String.valueOf(profitBean.getData().getEstimateTotalToday());
                            String gain_yesterday = String.valueOf(profitBean.getData().getEstimateToday());
                            double gainTot = Double.parseDouble(gain_total);
                            double gainYes = Double.parseDouble(gain_yesterday);
                            PrefUtils.getInstance().setTotalGain(gain_total);

                            // Each figure is shown as its integer part plus '.' in one view and
                            // six formatted decimals in another. For example, 12.3456789 formats
                            // to "12.345679", giving "12." and "345679". A value of zero or less
                            // leaves the previous text in place.
                            if (gainYes > 0) {
                                String gaYes = df.format(gainYes);
                                String[] gain = gaYes.split("\\.");
                                tv_msmoney.setText((int) gainYes + ".");
                                tv_pointafter.setText(gain[1] + "");
                            }
                            if (gainTot > 0) {
                                String gaTot = df.format(gainTot);
                                String[] gain2 = gaTot.split("\\.");
                                tv_msmoney_all.setText((int) gainTot + ".");
                                tv_pointafter_all.setText(gain2[1] + "");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        new AlertDialog(context, "提示", "" + info).show();
                    }
                    break;
                // HTTP reply to getRouterList: a JSON array of bound routers. The stored
                // show-router index picks which router becomes current, and its UUID and MAC are
                // written to prefs for the socket helpers.
                case Constants.GetRouterList_CODE:
                    info = (String) msg.obj;
                    try {
                        userBindRouterEntities.addAll(JSON.parseArray(info, UserBindRouterEntity.class));
                        if (userBindRouterEntities.size() > 0) {
                            // The count text is set before the indexed lookup. If the stored index
                            // is past the end of the list, get(i) throws, the empty catch below
                            // swallows it, and only the count is updated.
                            int i = PrefUtils.getInstance().getShowRouter();
                            tv_router_count.setText("当前设备数 :" + userBindRouterEntities.size());
                            String ssid = userBindRouterEntities.get(i).getSSID() + "";
                            String ui_id = userBindRouterEntities.get(i).getUI_ID() + "";
                            String routerid = userBindRouterEntities.get(i).getUR_RouterUUID();
                            String mac = userBindRouterEntities.get(i).getMAC();
                            isShow = true;
                            SharedPreferencesUtils.isShow(context, true);
                            PrefUtils.getInstance().setUUID(routerid);
                            PrefUtils.getInstance().setMac(mac);
                            PrefUtils.getInstance().setNowMac(mac);
                            // The SSID is concatenated with "" first, so a null SSID becomes the
                            // string "null", and the router's UI_ID is displayed and saved in its
                            // place.
                            if (ssid.equals("null")) {
                                wifiName.setText("当前设备:" + ui_id);
                                tv_router_name.setText(ui_id + "");
                                PrefUtils.getInstance().saveSSID(ui_id);
                            } else {
                                wifiName.setText("当前设备:" + ssid);
                                tv_router_name.setText(ssid + "");
                                PrefUtils.getInstance().saveSSID(ssid);
                            }
                            quareGetProfit();
                        } else {
                            // With no bound routers, the name slot shows the unbound text, which
                            // the wifiName click handler checks for to open binding.
                            wifiName.setText("暂未绑定设备");
                            tv_kuang_state.setText("未到有效期");

                        }
                    } catch (Exception e) {
                    }
                    break;
                // Reply to the LoginRouter call made by socketWanRate3 with code 1003. An error
                // code of 0 updates the speeds and device count.
                case 1003:
                    splitResult = (String) msg.obj;
                    reouterInfoBean = JSON.parseObject(splitResult, ReouterInfoBean.class);
                    reouterInfoBeanResult = reouterInfoBean.getResult();
                    if (reouterInfoBeanResult == null) {
                        return;
                    }
                    errorCode = (int) reouterInfoBeanResult.get(0);
                    if (errorCode == 0) {
                        initWanRate();
                    }
                    break;
                // Reply to the LoginRouter call made by socketShebie with code 1004. The WAN-rate
                // query is chained first; a non-zero router error code is shown through
                // ErrorDialog.
                case 1004:
                    splitResult1 = (String) msg.obj;
                    socketWanRate3();
                    reouterInfoBean = JSON.parseObject(splitResult1, ReouterInfoBean.class);
                    reouterInfoBeanResult = reouterInfoBean.getResult();
                    if (reouterInfoBeanResult == null) {
                        return;
                    }
                    errorCode = (int) reouterInfoBeanResult.get(0);
                    if (errorCode == 0) {
                        initConnMed();
                    } else {
                        new ErrorDialog(context, errorCode).errorDialog();
                    }
                    break;
                // Handles the reply treated as the online-device list. An empty body retries the
                // device query immediately. Otherwise the WAN-rate query is chained before
                // parsing, whatever the status.
                case 2004:
                    try {
                        splitResult1 = (String) msg.obj;
                        Log.d("QQQQQ", "Fragment设备在线数: " + splitResult1);
                        if (TextUtils.isEmpty(splitResult1)) {
                            socketShebie();
                            return;
                        }
                        socketWanRate3();
                        socketResultEntity = JSON.parseObject(splitResult1, SocketResultEntity.class);
                        status = socketResultEntity.getStatus();
                        resultCode = status.getResultCode();
                        if (resultCode == 0) {
                            counterConnectSuccess = true;
                            isConnFail = false;
                            reouterInfoBean = socketResultEntity.getResponse();
                            if (reouterInfoBean == null) {
                                return;
                            }
                            reouterInfoBeanResult = reouterInfoBean.getResult();
                            if (reouterInfoBeanResult == null) {
                                return;
                            }
                            errorCode = (int) reouterInfoBeanResult.get(0);
                            if (errorCode == 0) {
                                try {
                                    initConnMed();
                                } catch (Exception e1) {
                                }
                            }

                        } else {
                            // Any failed status shows zero online devices; the connection flags
                            // are left unchanged.
                            tv_sheb_num.setText("在线设备:0台");
                        }
                    } catch (Exception e) {
                        Log.i("info", e.getMessage());

                    }
                    break;
                // Reply to the upgrade-action command (auto_upgrade_action). USB polling is
                // resumed first, then the router's status is mapped to a message: 0 means
                // upgrading, 3 means the image is missing, 4 means a download error, and 2, 6, 7
                // or 9 mean a checksum failure.
                case 2008:
                    try {
                        splitResult = (String) msg.obj;
                        socketUsb();
                        socketResultEntity = JSON.parseObject(splitResult, SocketResultEntity.class);
                        status = socketResultEntity.getStatus();
                        resultCode = status.getResultCode();
                        if (resultCode == 0) {
                            reouterInfoBean = socketResultEntity.getResponse();
                            reouterInfoBeanResult = reouterInfoBean.getResult();
                            errorCode = (int) reouterInfoBeanResult.get(0);
                            if (errorCode == 0) {
                                String reouterInfoStr = reouterInfoBeanResult.get(1).toString();
                                ResultEntity resultEntity = JSON.parseObject(reouterInfoStr, ResultEntity.class);
                                int status1 = resultEntity.getStatus();
                                if (status1 == 0) {
                                    new AlertDialog(context, "提示", "升级固件中,大概时间5分钟，请勿将路由器断电，以免损坏路由器。").show();
                                } else if (status1 == 3) {
                                    new AlertDialog(context, "提示", "升级固件不存在。").show();
                                } else if (status1 == 4) {
                                    new AlertDialog(context, "提示", "固件下载错误,请重新下载。").show();
                                } else if (status1 == 2 || status1 == 6 || status1 == 7 || status1 == 9) {
                                    new AlertDialog(context, "提示", "固件校验失败。").show();
                                } else {
                                    new AlertDialog(context, "提示", "其他错误，升级失败。").show();
                                }
                            }
                        } else {
                            showErrorDialog(status);
                        }
                    } catch (Exception e) {
                    }
                    break;
                // Reply to the download-start command (reply 3001 sent auto_upgrade_download).
                // Status 0 opens the progress dialog, which starts progress polling; any failure
                // shows a message and resumes USB polling.
                case 2005:
                    try {
                        splitResult = (String) msg.obj;
                        socketResultEntity = JSON.parseObject(splitResult, SocketResultEntity.class);
                        status = socketResultEntity.getStatus();
                        resultCode = status.getResultCode();
                        if (resultCode == 0) {
                            reouterInfoBean = socketResultEntity.getResponse();
                            reouterInfoBeanResult = reouterInfoBean.getResult();
                            errorCode = (int) reouterInfoBeanResult.get(0);
                            if (errorCode == 0) {
                                String reouterInfoStr = reouterInfoBeanResult.get(1).toString();
                                ResultEntity resultEntity = JSON.parseObject(reouterInfoStr, ResultEntity.class);
                                if (resultEntity.getStatus() == 0) {
                                    createDownDialog();
                                } else {
                                    new AlertDialog(context, "提示", "获取升级信息失败").show();
                                    socketUsb();
                                }
                            }
                        } else {
                            showErrorDialog(status);
                            socketUsb();
                        }
                    } catch (Exception e) {
                    }
                    break;
                // Reply to the delete command sent when the user declines the upgrade. USB polling
                // resumes before the result is shown.
                case 2007:
                    try {
                        splitResult = (String) msg.obj;
                        socketUsb();
                        socketResultEntity = JSON.parseObject(splitResult, SocketResultEntity.class);
                        status = socketResultEntity.getStatus();
                        resultCode = status.getResultCode();
                        if (resultCode == 0) {
                            reouterInfoBean = socketResultEntity.getResponse();
                            reouterInfoBeanResult = reouterInfoBean.getResult();
                            errorCode = (int) reouterInfoBeanResult.get(0);
                            if (errorCode == 0) {
                                String reouterInfoStr = reouterInfoBeanResult.get(1).toString();
                                ResultEntity resultEntity = JSON.parseObject(reouterInfoStr, ResultEntity.class);
                                if (resultEntity.getStatus() == 0) {
                                    new AlertDialog(context, "提示", "下载固件已删除").show();
                                } else {
                                    new AlertDialog(context, "提示", "固件删除失败").show();
                                }
                            }
                        } else {
                            showErrorDialog(status);
                        }
                    } catch (Exception e) {
                    }
                    break;
                // Reply to a progress poll. Status 1 means downloading, status 0 with progress of
                // 100 or more means finished, and status 2 resumes USB polling without further
                // progress polls.
                case 2006:
                    try {
                        splitResult = (String) msg.obj;
                        socketResultEntity = JSON.parseObject(splitResult, SocketResultEntity.class);
                        status = socketResultEntity.getStatus();
                        resultCode = status.getResultCode();
                        if (resultCode == 0) {
                            reouterInfoBean = socketResultEntity.getResponse();
                            reouterInfoBeanResult = reouterInfoBean.getResult();
                            errorCode = (int) reouterInfoBeanResult.get(0);
                            if (errorCode == 0) {
                                String reouterInfoStr = reouterInfoBeanResult.get(1).toString();
                                ResultEntity resultEntity = JSON.parseObject(reouterInfoStr, ResultEntity.class);
                                int status1 = resultEntity.getStatus();
                                if (status1 == 1) {
                                    String download_progress = resultEntity.getDownload_progress();
                                    // The progress string is parsed as an int. For example, "45"
                                    // shows "45%", sets the bar to 45 and sets isGoOn, so message
                                    // 3000 is posted again 4 s later. "100" stops the polling,
                                    // dismisses the dialog and asks whether to upgrade.
                                    if (Integer.parseInt(download_progress) < 100) {
                                        tvJindu.setText(download_progress + "%");
                                        pbUp.setProgress(Integer.parseInt(download_progress));
                                        isGoOn = true;
                                    } else {
                                        isGoOn = false;
                                        mDialog.dismiss();
                                        // The prompt cannot be cancelled by touching outside it or
                                        // by back, so the user must choose: yes sends the upgrade
                                        // action (reply 2008), and no deletes the downloaded image
                                        // (reply 2007).
                                        AlertDialog mAlert = new AlertDialog(context, "提示", "固件下载完成，是否现在升级？", new AlertDialog.OnDialogButtonClickListener() {
                                            @Override
                                            public void onDialogButtonClick(int requestCode, boolean isPositive) {
                                                if (isPositive) {
                                                    initCommendEntity("开始升级");
                                                    SocketConnRouter("SYSTEMINFO", 2008);
                                                } else {
                                                    initCommendEntity("取消升级");
                                                    SocketConnRouter("SYSTEMINFO", 2007);
                                                }
                                            }
                                        });
                                        mAlert.setCanceledOnTouchOutside(false);
                                        mAlert.setCancelable(false);
                                        mAlert.show();
                                    }
                                    if (isGoOn) {
                                        sendEmptyMessageDelayed(3000, 4000);
                                    }
                                } else if (status1 == 0) {
                                    // For status 0 below 100 nothing is shown and no 3000 is
                                    // re-posted, so progress polling ends at that point.
                                    if (Integer.parseInt(resultEntity.getDownload_progress()) >= 100) {
                                        isGoOn = false;
                                        mDialog.dismiss();
                                        AlertDialog mAlert = new AlertDialog(context, "提示", "固件下载完成，是否现在升级？", new AlertDialog.OnDialogButtonClickListener() {
                                            @Override
                                            public void onDialogButtonClick(int requestCode, boolean isPositive) {
                                                if (isPositive) {
                                                    initCommendEntity("开始升级");
                                                    SocketConnRouter("SYSTEMINFO", 2008);
                                                } else {
                                                    initCommendEntity("取消升级");
                                                    SocketConnRouter("SYSTEMINFO", 2007);
                                                }
                                            }
                                        });
                                        mAlert.setCanceledOnTouchOutside(false);
                                        mAlert.setCancelable(false);
                                        mAlert.show();
                                    }
                                } else if (status1 == 2) {
                                    socketUsb();
                                }
                            }
                        } else {
                            showErrorDialog(status);
                            socketUsb();
                        }
                    } catch (Exception e) {
                    }
                    break;
                // Reply to the upgrade-info check started by checkRou. An upgrade value of "0"
                // offers the new version with its release string and change log. Yes posts 3001
                // after 200 ms to start the download; no, or no upgrade available, resumes USB
                // polling.
                case 2009:
                    try {
                        splitResult = (String) msg.obj;
                        socketResultEntity = JSON.parseObject(splitResult, SocketResultEntity.class);
                        status = socketResultEntity.getStatus();
                        resultCode = status.getResultCode();
                        if (resultCode == 0) {
                            reouterInfoBean = socketResultEntity.getResponse();
                            reouterInfoBeanResult = reouterInfoBean.getResult();
                            errorCode = (int) reouterInfoBeanResult.get(0);
                            if (errorCode == 0) {
                                String reouterInfoStr = reouterInfoBeanResult.get(1).toString();
                                ResultEntity resultEntity = JSON.parseObject(reouterInfoStr, ResultEntity.class);
                                String upgrade = resultEntity.getUpgrade();
                                if ("0".equals(upgrade)) {
                                    String distrib_log = resultEntity.getDistrib_log();
                                    String distrib_release = resultEntity.getDistrib_release();
                                    new AlertDialog(context, "提示", "路由固件有新版本,v" + distrib_release + "\n" + distrib_log, new AlertDialog.OnDialogButtonClickListener() {
                                        @Override
                                        public void onDialogButtonClick(int requestCode, boolean isPositive) {
                                            if (isPositive) {
                                                handler.sendEmptyMessageDelayed(3001, 200);
                                            } else {
                                                socketUsb();
                                            }
                                        }
                                    }).show();
                                } else {
                                    socketUsb();
                                }
                            }
                        } else {
                            showErrorDialog(status);
                            socketUsb();
                        }
                    } catch (Exception e) {
                    }
                    break;
                // 222222 answers initData and onLoadMore: the page is appended and the load-more
                // spinner stops. 111111 answers onRefresh: the page is inserted at the top and the
                // refresh spinner stops.
                case 222222:
                    mRecyclerView.loadMoreComplete();
                    newsEntities.addAll(JSON.parseArray((String) msg.obj, NewsEntity.class));
                    homeNewsAdapter.notifyDataSetChanged();
                    break;
                case 111111:
                    mRecyclerView.refreshComplete();
                    newsEntities.addAll(0, JSON.parseArray((String) msg.obj, NewsEntity.class));
                    homeNewsAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Recolours the mining state from isStartWa, hasUsb and counterConnectSuccess. The "in
     * progress" text is set only when all three are true; with isStartWa false nothing changes.
     * isAdded guards getResources, which throws IllegalStateException on a fragment that is no
     * longer attached.
     */
    private void setKuangState() {
        if (this.isAdded()) {
            if (isStartWa == true && hasUsb == true) {
                if (counterConnectSuccess) {
                    tv_kuang_state.setText("正在获取中");
                    tv_kuang_state.setTextColor(getResources().getColor(R.color.secondcolor));
                } else {
                    tv_kuang_state.setTextColor(getResources().getColor(R.color.text52));
                }
            } else if (isStartWa == true && hasUsb == false) {
                tv_kuang_state.setTextColor(getResources().getColor(R.color.text52));
            }
        }
    }

    /**
     * Opens the non-cancellable firmware download dialog and starts progress polling with message
     * 3000 after 5 s. The views are looked up after setContentView, so tvJindu and pbUp belong to
     * the dialog_up_speed layout.
     */
    private void createDownDialog() {
        mDialog = new android.support.v7.app.AlertDialog.Builder(context, R.style.CustomProgressDialog).create();
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.getWindow().setContentView(R.layout.dialog_up_speed);
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        tvJindu = (TextView) mDialog.getWindow().findViewById(R.id.tv_jindu);
        pbUp = (ProgressBar) mDialog.getWindow().findViewById(R.id.pb_up);
        handler.sendEmptyMessageDelayed(3000, 5000);
    }

    /**
     * Handles a failed status in the upgrade-flow cases. An unregistered session starts a
     * SocketRegisterAgain with this handler. Otherwise the mining text is cleared unless
     * resultCode is 14, and counterConnectSuccess is false only for the router-connection-failure
     * message.
     */
    private void showErrorDialog(SocketResultEntity.StatusBean status) {
        String socketMsg = status.getMessage();
        if ("尚未通过注册和AppKey验证".equals(socketMsg)) {
            SocketRegisterAgain socketRegisterAgain = new SocketRegisterAgain(context, handler);
            socketRegisterAgain.startRegister();
        } else {
            if (status.getResultCode() != 14) {
                tv_kuang_state.setText("");
            }
            if (socketMsg.equals("路由器连接失败")) {
                counterConnectSuccess = false;
            } else {
                counterConnectSuccess = true;
            }
        }
    }

    /**
     * The status argument is not read: every call logs, closes the shared socket and sends a new
     * Register request for the stored router UUID.
     */
    private void showErrorNoDialog(SocketResultEntity.StatusBean status) {
        Log.d("QQQQQ", "重新注册");
        SocketUtils.closeSocket();
        socketRegister(PrefUtils.getInstance().getUUID());
    }

    /**
     * Sends the WAN-rate query by one of two routes. When the bind-first flag is set, it goes
     * through LoginRouter with reply code 1003; otherwise it goes through the socket path in
     * socketWanRate, but only when a router UUID is stored.
     */
    private void socketWanRate3() {
        boolean isBind = SharedPreferencesUtils.readIsBindFirst(context);
        if (isBind) {
            String commandWanStrs = JSON.toJSONString(commandEntityWanRate);
            SocketController.getInstance().LoginRouter(context, handler, commandWanStrs, 1003);
        } else {
            if (!"".equals(PrefUtils.getInstance().getUUID())) {
                socketWanRate();
            }
        }
    }

    /**
     * Same two-route choice as socketWanRate3, for the device list. LoginRouter answers with code
     * 1004, and the socket path goes through socketSheBieMan.
     */
    private void socketShebie() {
        boolean isBind = SharedPreferencesUtils.readIsBindFirst(context);
        if (isBind) {
            String commandSheBStrs = JSON.toJSONString(commandEntitySheBie);
            SocketController.getInstance().LoginRouter(context, handler, commandSheBStrs, 1004);
        } else {
            if (!"".equals(PrefUtils.getInstance().getUUID())) {
                socketSheBieMan();
            }
        }
    }

    /**
     * Builds the auto_upgrade_info command and sends it with reply code 2009, which starts the
     * upgrade sequence.
     */
    private void checkRou() {
        initCommendEntity("获取固件升级");
        SocketConnRouter("SYSTEMINFO", 2009);
    }

    /**
     * Wraps the current commandEntity in a service envelope with router UUID, source "App" and
     * account name, then opens a socket request whose reply comes back as code. Only the
     * "SYSTEMINFO" type is actually sent; any other type is built and dropped.
     */
    private void SocketConnRouter(String commendType, int code) {
        GiveServiceEntity giveServiceEntity = new GiveServiceEntity();
        giveServiceEntity.setCommand(commandEntity);
        giveServiceEntity.setCommandType(commendType);
        giveServiceEntity.setRouterUUID(PrefUtils.getInstance().getUUID());
        giveServiceEntity.setSourceType("App");
        giveServiceEntity.setAPPAccount(SharedPreferencesUtils.readUserName(context));
        String giveServerStr = JSON.toJSONString(giveServiceEntity);
        Log.d("QQQQQ", "获取路由器信息" + commendType);
        if ("SYSTEMINFO".equals(commendType)) {
            SocketUtils.getInstance().connect(giveServerStr, context, handler, code);
        }
    }

    /**
     * Runs the USB query only when a router UUID is stored, so nothing is polled before a router
     * has been chosen.
     */
    private void socketUsb() {
        String uuid = PrefUtils.getInstance().getUUID();
        if (!"".equals(uuid)) {
            getUsbInfo();
        }
    }

    /**
     * Cleared on every successful socket reply. The mining-state click handler reads it to choose
     * between a network hint and a storage hint.
     */
    private boolean isConnFail = false;

    /**
     * Re-parses element 1 of the shared result list with Gson and shows the size of its info list
     * as the online-device count. A missing element 1 throws IndexOutOfBoundsException to the
     * caller, which is what moves the fallback chains on to the next parser.
     */
    private void initConnMed() {
        Gson gson = new Gson();
        String reouterInfoStr = reouterInfoBeanResult.get(1).toString();
        ResultEntity resultEntity = gson.fromJson(reouterInfoStr, ResultEntity.class);
        deviceInfoListEntityList = resultEntity.getInfo();
        if (deviceInfoListEntityList != null) {
            tv_sheb_num.setText("在线设备:" + deviceInfoListEntityList.size() + "台");
        }
    }

    /**
     * Parses the rates as ints and divides by 1024 in int arithmetic before widening to double, so
     * fractions are dropped. For example, 1536000 gives 1500, which is over 1000 and becomes
     * 1500/1024, shown as "1.46M/S"; 150000 gives 146, shown as "146.00KB/S". The same payload is
     * then parsed again for the device count.
     */
    private void initWanRate() {
        Gson gson = new Gson();
        String reouterInfoStr = reouterInfoBeanResult.get(1).toString();
        WanRateEntity wanRateEntity = gson.fromJson(reouterInfoStr, WanRateEntity.class);
        int down_rate = Integer.parseInt(wanRateEntity.getDown_rate());
        int up_rate = Integer.parseInt(wanRateEntity.getUp_rate());
        double dSpeed = down_rate / 1024;
        double uSpeed = up_rate / 1024;
        DecimalFormat df = new DecimalFormat("#0.00");
        if (dSpeed > 1000) {
            dSpeed = dSpeed / 1024;
            tv_down_speed.setText(df.format(dSpeed) + "M/S");
        } else {
            tv_down_speed.setText(df.format(dSpeed) + "KB/S");
        }
        if (uSpeed > 1000) {
            uSpeed = uSpeed / 1024;
            tv_up_speed.setText(df.format(uSpeed) + "M/S");
        } else {
            tv_up_speed.setText(df.format(uSpeed) + "KB/S");
        }

        ResultEntity resultEntity = gson.fromJson(reouterInfoStr, ResultEntity.class);
        deviceInfoListEntityList = resultEntity.getInfo();
        if (deviceInfoListEntityList != null) {
            tv_sheb_num.setText("在线设备:" + deviceInfoListEntityList.size() + "台");
        }
    }

    /**
     * True while download-progress polling should continue. It is set by the 2006 case right
     * before it decides whether to post 3000 again.
     */
    private boolean isGoOn;

    /**
     * Parses USB disk info from element 1 of the shared result list and sets hasUsb, which drives
     * setKuangState. Non-numeric size strings throw NumberFormatException, which the caller's
     * fallback chain catches. A vendor name of null leaves the disk views unchanged.
     */
    private void initUsb() {
        Gson gson = new Gson();
        String reouterInfoStr = reouterInfoBeanResult.get(1).toString();
        UsbDishInfo usbDishInfo = gson.fromJson(reouterInfoStr, UsbDishInfo.class);
        int status = usbDishInfo.getStatus();
        if (status == 0) {
            String vendorName = "" + usbDishInfo.getVendor_name();
            long available_size = Long.parseLong(usbDishInfo.getAvailable_size());
            if (vendorName.equals("null")) {

            } else {
                tv_dish_name.setText(vendorName);
                long avaSize = Long.parseLong(usbDishInfo.getAvailable_size());
                long total_size = Long.parseLong(usbDishInfo.getTotal_size());

                // The available size is divided by 1024 twice and shown with a G suffix, or
                // converted to one-decimal T above 1000. For example, 52428800 gives 50, shown as
                // "50G" with hasUsb true because 50 is at least 10; 2097152000 gives 2000, shown
                // as "2.0T".
                avaSize = avaSize / 1024 / 1024;
                if (avaSize > 1000) {
                    DecimalFormat df = new DecimalFormat("#0.0");
                    double avaSizes = avaSize / 1024.0;
                    tv_dish_spac.setText("可用空间:" + df.format(avaSizes) + "T");
                    hasUsb = true;
                    setKuangState();
                } else {
                    tv_dish_spac.setText("可用空间:" + avaSize + "G");
                    if (avaSize >= 10) {
                        hasUsb = true;
                    } else {
                        hasUsb = false;
                    }
                    setKuangState();
                }
                // The percentage uses the raw sizes, and a total of zero skips it. For example,
                // available 50 with total 200 gives "25.0%".
                if (total_size > 0) {
                    double bfb = available_size * 1.0 / total_size * 100;
                    DecimalFormat df = new DecimalFormat("#0.0");
                    tv_dish_bfb.setText(df.format(bfb) + "%");
                }
            }
        } else {
            hasUsb = false;
            setKuangState();
            tv_dish_name.setText("无磁盘");
            tv_dish_spac.setText("可用空间:--");
            tv_dish_bfb.setText("0%");
            Logger.i("info", "无挂载磁盘");
        }


        // The USB payload is also read as a device list, so the online-device count updates from
        // the same reply when it carries an info list.
        ResultEntity resultEntity = gson.fromJson(reouterInfoStr, ResultEntity.class);
        deviceInfoListEntityList = resultEntity.getInfo();
        if (deviceInfoListEntityList != null) {
            tv_sheb_num.setText("在线设备:" + deviceInfoListEntityList.size() + "台");
        }
    }

    /**
     * One-time setup. It publishes this fragment as the network listener, registers the
     * connectivity receiver on the context (unregistered in onDestroy), wires the news list and
     * header, requests the bound routers and builds the three reusable query commands.
     */
    @Override
    protected void initView(View view) {
        netEvent = this;
        if (netBroadcastReceiver == null) {
            //初始化广播器
            netBroadcastReceiver = new NetBroadcastReceiver();
        }
        //设置接收广播的类型
        IntentFilter filter = new IntentFilter();

        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        //调用Context的registerReceiver（）方法进行动态注册
        context.registerReceiver(netBroadcastReceiver, filter);
        homeNewsAdapter = new HomeNewsAdapter(newsEntities, context);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(homeNewsAdapter);
        initHeard();
        // The application object supplies the isCall flag checked by each speed poll and the
        // router-changed flag checked in onResume.
        myApp = (MyApplication) getActivity().getApplication();

        mDropPopMenu = new DropPopMenu(context);
        Log.d("zzzz", "fragment");
        // The router-list reply (GetRouterList_CODE) picks the current router and then requests
        // earnings.
        UserController.getInstance().getRouterList(context, handler);
        setShebieCommend();
        setUsbCommend();
        setWanRateCommend();

    }


    /**
     * Builds the USB query as a JSON-RPC 2.0 "call" whose params are, in order, the session ID,
     * the "luci2.basic" object, the method name and an empty argument object. The two setters
     * below follow the same layout with other method names.
     */
    private void setUsbCommend() {
        List<Object> params = new ArrayList<>();
        commandEntityUsbInfo = new CommandEntity();
        commandEntityUsbInfo.setJsonrpc("2.0");
        commandEntityUsbInfo.setId(1);
        commandEntityUsbInfo.setMethod("call");
        GivePramsEntity givePramsEntity = new GivePramsEntity();
        params.add(0, SharedPreferencesUtils.readSessionID(context));
        params.add(1, "luci2.basic");
        params.add(2, "get_usb_info");
        params.add(3, givePramsEntity);
        commandEntityUsbInfo.setParams(params);
    }

    private void setShebieCommend() {
        List<Object> params = new ArrayList<>();
        commandEntitySheBie = new CommandEntity();
        commandEntitySheBie.setJsonrpc("2.0");
        commandEntitySheBie.setId(1);
        commandEntitySheBie.setMethod("call");
        GivePramsEntity givePramsEntity = new GivePramsEntity();
        params.add(0, SharedPreferencesUtils.readSessionID(context));
        params.add(1, "luci2.basic");
        params.add(2, "get_device_info");
        params.add(3, givePramsEntity);
        commandEntitySheBie.setParams(params);
    }

    private void setWanRateCommend() {
        List<Object> params = new ArrayList<>();
        commandEntityWanRate = new CommandEntity();
        commandEntityWanRate.setJsonrpc("2.0");
        commandEntityWanRate.setId(1);
        commandEntityWanRate.setMethod("call");
        GivePramsEntity givePramsEntity = new GivePramsEntity();
        params.add(0, SharedPreferencesUtils.readSessionID(context));
        params.add(1, "luci2.basic");
        params.add(2, "get_wan_rate");
        params.add(3, givePramsEntity);
        commandEntityWanRate.setParams(params);
    }

    /**
     * Rebuilds one of the three query commands with a fresh session ID, selected by a
     * case-insensitive key. An unknown key changes nothing.
     */
    private void initCommend(String code) {
        List<Object> params = new ArrayList<>();
        if ("get_usb_info".equalsIgnoreCase(code)) {
            commandEntityUsbInfo = new CommandEntity();
            commandEntityUsbInfo.setJsonrpc("2.0");
            commandEntityUsbInfo.setId(1);
            commandEntityUsbInfo.setMethod("call");
            GivePramsEntity givePramsEntity = new GivePramsEntity();
            params.add(0, SharedPreferencesUtils.readSessionID(context));
            params.add(1, "luci2.basic");
            params.add(2, "get_usb_info");
            params.add(3, givePramsEntity);
            commandEntityUsbInfo.setParams(params);
        } else if ("get_wan_rate".equalsIgnoreCase(code)) {
            commandEntityWanRate = new CommandEntity();
            commandEntityWanRate.setJsonrpc("2.0");
            commandEntityWanRate.setId(1);
            commandEntityWanRate.setMethod("call");
            GivePramsEntity givePramsEntity = new GivePramsEntity();
            params.add(0, SharedPreferencesUtils.readSessionID(context));
            params.add(1, "luci2.basic");
            params.add(2, "get_wan_rate");
            params.add(3, givePramsEntity);
            commandEntityWanRate.setParams(params);
        } else if ("shebieman".equalsIgnoreCase(code)) {
            commandEntitySheBie = new CommandEntity();
            commandEntitySheBie.setJsonrpc("2.0");
            commandEntitySheBie.setId(1);
            commandEntitySheBie.setMethod("call");
            GivePramsEntity givePramsEntity = new GivePramsEntity();
            params.add(0, SharedPreferencesUtils.readSessionID(context));
            params.add(1, "luci2.basic");
            params.add(2, "get_device_info");
            params.add(3, givePramsEntity);
            commandEntitySheBie.setParams(params);
        }
    }

    /**
     * Replaces commandEntity with an upgrade-flow command chosen by a label. Each label maps to
     * one method; the cancel label sends delete_file with the downloaded image path. An
     * unrecognised label still replaces the command but leaves its params unset.
     */
    private void initCommendEntity(String msg) {
        commandEntity = new CommandEntity();
        List<Object> params = new ArrayList<>();
        GivePramsEntity givePramsEntity = new GivePramsEntity();
        EmptyEntity emptyEntity = new EmptyEntity();
        commandEntity.setJsonrpc("2.0");
        commandEntity.setId(1);
        commandEntity.setMethod("call");
        String sessionId = SharedPreferencesUtils.readSessionID(context);
        params.add(0, sessionId);
        if ("获取固件升级".equals(msg)) {
            params.add(1, "luci2.basic");
            params.add(2, "auto_upgrade_info");
            params.add(3, emptyEntity);
            commandEntity.setParams(params);
        } else if ("固件下载".equals(msg)) {
            params.add(1, "luci2.basic");
            params.add(2, "auto_upgrade_download");
            params.add(3, emptyEntity);
            commandEntity.setParams(params);
        } else if ("获取下载进度".equals(msg)) {
            params.add(1, "luci2.basic");
            params.add(2, "auto_upgrade_stat");
            params.add(3, emptyEntity);
            commandEntity.setParams(params);
        } else if ("开始升级".equals(msg)) {
            params.add(1, "luci2.basic");
            params.add(2, "auto_upgrade_action");
            params.add(3, emptyEntity);
            commandEntity.setParams(params);
        } else if ("取消升级".equals(msg)) {
            EmptyEntity emptyEntity2 = new EmptyEntity();
            params.add(1, "luci2.basic");
            params.add(2, "delete_file");
            emptyEntity2.setFilename("/tmp/firmware.img");
            params.add(3, emptyEntity2);
            commandEntity.setParams(params);
        }
    }

    /**
     * Sends the USB query as a GENERALINFO command through the USB socket entry point; its reply
     * is handled as the USB-info case.
     */
    private void getUsbInfo() {
        String routerUuid = PrefUtils.getInstance().getUUID();
        if (!"".equals(routerUuid)) {
            GiveServiceEntity giveServiceEntity = new GiveServiceEntity();
            giveServiceEntity.setCommand(commandEntityUsbInfo);
            giveServiceEntity.setCommandType("GENERALINFO");
            giveServiceEntity.setRouterUUID(routerUuid);
            giveServiceEntity.setSourceType("App");
            giveServiceEntity.setAPPAccount(SharedPreferencesUtils.readUserName(context));
            String giveServiceStr = JSON.toJSONString(giveServiceEntity);
            Log.d("QQQQQ", "USB连接: " + routerUuid);
            SocketUtils.getInstance().connectUsb(giveServiceStr, context, handler);
        }
    }

    /**
     * isStartWa is true once the earnings validity date has passed while connected, and hasUsb is
     * true once a disk with at least 10 G available has been reported. Both feed setKuangState.
     */
    private boolean isStartWa = false;
    private boolean hasUsb = false;

    /**
     * Sends the WAN-rate query as a GENERALINFO command through the net-speed socket entry point;
     * an empty UUID sends nothing.
     */
    private void socketWanRate() {
        String routerUuid = PrefUtils.getInstance().getUUID();
        if (!"".equals(routerUuid)) {
            GiveServiceEntity giveServiceEntity = new GiveServiceEntity();
            giveServiceEntity.setCommand(commandEntityWanRate);
            giveServiceEntity.setCommandType("GENERALINFO");
            giveServiceEntity.setRouterUUID(routerUuid);
            giveServiceEntity.setSourceType("App");
            giveServiceEntity.setAPPAccount(SharedPreferencesUtils.readUserName(context));
            String giveServiceStr = JSON.toJSONString(giveServiceEntity);
            Log.d("QQQQQ", "网速" + routerUuid);
            SocketUtils.getInstance().connectNetSpeed(giveServiceStr, context, handler);
        }
    }

    /**
     * Sends the device-list query with command type "deviceinfo". TextUtils.isEmpty rejects both a
     * null and an empty UUID here.
     */
    private void socketSheBieMan() {
        String uuid = PrefUtils.getInstance().getUUID();
        if (!TextUtils.isEmpty(uuid)) {
            GiveServiceEntity giveServiceEntity = new GiveServiceEntity();
            giveServiceEntity.setCommand(commandEntitySheBie);
            giveServiceEntity.setCommandType("deviceinfo");
            giveServiceEntity.setRouterUUID(uuid);
            giveServiceEntity.setSourceType("App");
            giveServiceEntity.setAPPAccount(SharedPreferencesUtils.readUserName(context));
            String giveServiceStr = JSON.toJSONString(giveServiceEntity);
            Log.d("QQQQQ", "设备数" + uuid);
            SocketUtils.getInstance().connectSheBie(giveServiceStr, context, handler);

        }
    }

    /**
     * Inflates the header layout without a parent, binds its views, attaches the click handlers
     * and adds it to the RecyclerView as a header. The TextView fields are null until this runs,
     * so every handler case that touches them depends on initView having completed.
     */
    private void initHeard() {
        View view = LayoutInflater.from(context).inflate(R.layout.home_layout_title, null);
        tv_msmoney = view.findViewById(R.id.tv_msmoney);
        tv_pointafter = view.findViewById(R.id.tv_pointafter);
        tv_msmoney_all = view.findViewById(R.id.tv_msmoney_all);
        tv_pointafter_all = view.findViewById(R.id.tv_pointafter_all);
        tv_router_name = view.findViewById(R.id.tv_router_name);
        tv_sheb_num = view.findViewById(R.id.tv_sheb_num);
        tv_dish_bfb = view.findViewById(R.id.tv_dish_bfb);
        tv_dish_name = view.findViewById(R.id.tv_dish_name);
        tv_dish_spac = view.findViewById(R.id.tv_dish_spac);
        tv_down_speed = view.findViewById(R.id.tv_down_speed);
        tv_up_speed = view.findViewById(R.id.tv_up_speed);
        tv_router_count = view.findViewById(R.id.tv_router_count);
        rl_todeviceMan = view.findViewById(R.id.rl_todeviceMan);
        tv_kuang_state = (TextView) view.findViewById(R.id.tv_kuang_state);
        LinearLayout ll_wakuang_all = view.findViewById(R.id.ll_wakuang_all);
        // Acts only when the state text reads the error text. isConnFail picks a hint to check the
        // router's network; otherwise the user is told to insert storage with more than 10 G free.
        tv_kuang_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tv_kuang_state.getText().toString().equals("获取异常")) {
                    if (isConnFail) {
                        new AlertDialog(context, "提示", "请检查路由器是否连接到网络").show();
                    } else {
                        new AlertDialog(context, "提示", "请检查是否插入可用空间大于10G的存储设备，建议连接空闲空间大于256G的硬盘").show();
                    }
                }
            }
        });
        // Opens the mining page when a router is bound; otherwise offers binding.
        ll_wakuang_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShow) {
                    startActivity(new Intent(context, GoldKuangActivity.class));
                } else {
                    new AlertDialog(context, "提示", "未绑定路由器是否绑定？", new AlertDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClick(int requestCode, boolean isPositive) {
                            if (isPositive) {
                                Intent intent = new Intent(context, BindRouterActivity.class);
                                // CLEAR_TASK together with NEW_TASK starts the bind screen in a
                                // cleared task, so back does not return here.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }
                    }).show();
                }
            }
        });
        // The device-manager entry clears netEvent before leaving, so connectivity changes stop
        // reaching this fragment while that screen is on top.
        rl_todeviceMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShow) {
                    netEvent = null;
                    startActivity(new Intent(context, DeviceManagerActivity.class));
                } else {
                    new AlertDialog(context, "提示", "未绑定路由器是否绑定？", new AlertDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClick(int requestCode, boolean isPositive) {
                            if (isPositive) {
                                Intent intent = new Intent(context, BindRouterActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }
                    }).show();
                }
            }
        });
        // Second entry to the mining page with the same bound or unbound behaviour as
        // ll_wakuang_all.
        view.findViewById(R.id.ll_wakuang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShow) {
                    startActivity(new Intent(context, GoldKuangActivity.class));
                } else {
                    new AlertDialog(context, "提示", "未绑定路由器是否绑定？", new AlertDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClick(int requestCode, boolean isPositive) {
                            if (isPositive) {
                                Intent intent = new Intent(context, BindRouterActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }
                    }).show();
                }
            }
        });
        mRecyclerView.addHeaderView(view);
    }

    /**
     * Reads the Wi-Fi DHCP gateway, used as the router's local socket address when the MAC check
     * shows the phone is on the selected router's own network.
     */
    private String getGateWay() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifi.getDhcpInfo();
        // 搜索网关
        return intToIp(dhcpInfo.gateway);
    }

    /**
     * Unpacks an int address with its lowest byte first. An int of 0x04030201 therefore yields the
     * octets 1, 2, 3 and 4 in that order, matching how DhcpInfo stores addresses.
     */
    private String intToIp(int address) {
        return (address & 0xFF) + "."
                + ((address >> 8) & 0xFF) + "." + ((address >> 16) & 0xFF) + "."
                + (address >> 24 & 0xFF);
    }

    @Override
    protected void setListener() {
        mRecyclerView.setLoadingListener(this);
        homeNewsAdapter.setOnItemListener(new OnitemLister() {
            @Override
            public void itemClick(int point, View view) {
                // The clicked point is offset by 2 to index newsEntities, so point 2 opens the
                // first news entry.
                context.startActivity(new Intent(context, NewsDetailActivity.class).putExtra("news", newsEntities.get(point - 2)));
            }
        });
        // When no router is bound the name opens binding; otherwise it opens the router picker.
        // Any exception from the menu is swallowed.
        wifiName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (wifiName.getText().toString().equals("暂未绑定设备")) {
                        startActivity(new Intent(context, BindRouterActivity.class));
                    } else {
                        showDropPopMenu();

                    }
                } catch (Exception e) {

                }

            }
        });
    }

    /**
     * News page counter: reset to 1 by refresh and incremented before each load-more request.
     */
    private int pageNum = 1;

    /**
     * Loads the first news page through the append path (222222), restores isShow from saved
     * preferences and puts placeholder text in the router name.
     */
    @Override
    protected void initData() {
        HomeController.getInstance().getNewsList(context, handler, pageNum, 10, 222222);
        isShow = SharedPreferencesUtils.readIsShow(context);
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiMgr.getWifiState();
        wifiName.setText("当前设备:");
    }

    /**
     * Posted to the handler as Runnables, so their run() executes on the handler's looper and no
     * separate thread is started.
     */
    private Thread netSpeedRunn, usbRunn;
    private MyApplication myApp;

    /**
     * Creates a new speed poll and posts it after 4 s. Each run queries USB and, when the
     * application's isCall flag is set, WAN rate. The 2003 case re-posts this same object after
     * each successful speed reply, which forms the repeating loop.
     */
    public void wanRateRunnableRun() {
        netSpeedRunn = new Thread() {
            @Override
            public void run() {
                socketUsb();

                if (myApp.getisCall()) {
                    socketWanRate();
                }

            }
        };
        handler.postDelayed(netSpeedRunn, 4000);

    }

    /**
     * One-shot USB retry posted 1 s later, used after a failed or empty USB reply.
     */
    public void usbRunnRunnableRun() {
        usbRunn = new Thread() {
            @Override
            public void run() {
                socketUsb();
            }
        };
        handler.postDelayed(usbRunn, 1000);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Re-publishes the listener and, if another screen changed the router, cancels polling, resets
     * the header to empty values, reloads USB data and earnings for the new router and clears the
     * flag. It then posts netSpeedRunn after 4 s; the isStop test cannot fail because isStop has
     * just been set to false.
     */
    @Override
    public void onResume() {
        super.onResume();
        netEvent = this;
        if (myApp.getChangeRouter()) {
            handler.removeCallbacks(netSpeedRunn);
            handler.removeCallbacks(usbRunn);
            tv_kuang_state.setTextColor(getResources().getColor(R.color.text52));
            tv_dish_name.setText("无磁盘");
            tv_dish_spac.setText("可用空间:--");
            tv_dish_bfb.setText("0%");
            tv_down_speed.setText("0KB/S");
            tv_up_speed.setText("0KB/S");
            tv_sheb_num.setText("在线设备: 0台");
            counterConnectSuccess = false;
            socketUsb();

            wifiName.setText("当前设备:" + PrefUtils.getInstance().getSSID());
            tv_router_name.setText(PrefUtils.getInstance().getSSID());
            isShow = true;
            quareGetProfit();
            myApp.setChangeRou(false);
        }
        isStop = false;
        if (!isStop) {
            handler.postDelayed(netSpeedRunn, 4000);
        }
    }

    /**
     * Requests earnings over HTTP with a key that is the md5 of the user name joined with the
     * current time string from DateFormatKey; the reply arrives as GetProfit_code.
     */
    private void quareGetProfit() {
        String userName = PrefUtils.getInstance().getUserName();
        String time = StringUtil.DateFormatKey(System.currentTimeMillis());
        String key = StringUtil.md5(userName + time);
        UserController.getInstance().getProfit(context, handler, key, userName);
    }

    /**
     * Marks the fragment stopped, withdraws it as network listener and cancels both pending polls,
     * so no router queries run while it is hidden.
     */
    @Override
    public void onStop() {
        super.onStop();
        isStop = true;

        netEvent = null;
        handler.removeCallbacks(netSpeedRunn);
        handler.removeCallbacks(usbRunn);
    }

    private void initReceiver() {
    }

    /**
     * Pull-to-refresh: resets paging, restarts the speed poll from scratch, queries USB at once
     * and requests page 1 of news, which is prepended through 111111.
     */
    @Override
    public void onRefresh() {
        pageNum = 1;
        handler.removeCallbacks(netSpeedRunn);
        handler.removeCallbacks(usbRunn);
        wanRateRunnableRun();
        socketUsb();
        HomeController.getInstance().getNewNewsList(context, handler, 1, 10, 111111);
    }

    /**
     * Requests the next news page; pageNum is incremented before the call, so the first load-more
     * fetches page 2.
     */
    @Override
    public void onLoadMore() {
        pageNum++;
        HomeController.getInstance().getNewsList(context, handler, pageNum, 10, 222222);
    }

    /**
     * Shows the router picker under the name. Picking an entry makes that router current: it
     * stores its MAC, UUID and remote server, closes the socket, cancels polling, chooses a socket
     * address, resets the header and starts a USB query.
     */
    private void showDropPopMenu() {
        mDropPopMenu.setTriangleIndicatorViewColor(Color.WHITE);
        mDropPopMenu.setBackgroundResource(R.drawable.bg_drop_pop_menu_white_shap);
        mDropPopMenu.setItemTextColor(Color.BLACK);
        mDropPopMenu.setOnItemClickListener(new DropPopMenu.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id, MenuItem menuItem) {
                infoCount = 0;
                menuItem.getItemTitle();
                // position indexes userBindRouterEntities directly, which matches getMenuList
                // because it builds one menu item per entry in list order.
                String ur_routerUUID = userBindRouterEntities.get(position).getUR_RouterUUID();
                String ssid = "" + userBindRouterEntities.get(position).getSSID();
                String uiId = "" + userBindRouterEntities.get(position).getUI_ID();
                String mac = userBindRouterEntities.get(position).getMAC();
                // A router with both a socket server IP and port stores them as the remote
                // fallback address. Otherwise a single space is stored as the remote address,
                // without changing the port, and the user is told the router is offline.
                if (userBindRouterEntities.get(position).getSocketServer_IP().length() > 0 && userBindRouterEntities.get(position).getSocketServer_Port().length() > 0) {
                    PrefUtils.getInstance().setOutSocketAdd(userBindRouterEntities.get(position).getSocketServer_IP());
                    PrefUtils.getInstance().setOutSocketPort(Integer.parseInt(userBindRouterEntities.get(position).getSocketServer_Port()));
                } else {
                    PrefUtils.getInstance().setOutSocketAdd(" ");
                    Toast.makeText(context, "该路由器未连接至外网", Toast.LENGTH_SHORT).show();
                }
                PrefUtils.getInstance().setMac(mac);
                PrefUtils.getInstance().setUUID(ur_routerUUID);
                // The old socket is closed and both pending polls are removed before the address
                // changes, so no queued query reaches the previously selected router.
                SocketUtils.closeSocket();
                handler.removeCallbacks(netSpeedRunn);
                handler.removeCallbacks(usbRunn);
                // Off Wi-Fi the router's own server is used if it has one, else the stored remote
                // fallback. On Wi-Fi the decision depends on whether the current BSSID belongs to
                // this router.
                if (isWifi(context)) {
                    if (PrefUtils.getInstance().getNowMac().length() > 0) {
                        String spMac = PrefUtils.getInstance().getNowMac();
                        Log.d("lllll", "当前网络mac: " + spMac);
                        Log.d("lllll", "当前路由器mac: " + mac);
                        // Compares the first 16 characters (for a colon-separated 17-character
                        // MAC, everything but the final hex digit) and turns the last character
                        // into 0 to 15. Only lowercase a to f are mapped; any other non-digit
                        // makes parseInt throw. A string shorter than 16 characters throws in
                        // substring.
                        if (spMac.length() > 4) {
                            String s1 = spMac.substring(0, 16);
                            int i1 = 0;
                            if (("" + spMac.substring(spMac.length() - 1, spMac.length())).equals("a")) {
                                i1 = 10;
                            } else if (("" + spMac.substring(spMac.length() - 1, spMac.length())).equals("b")) {
                                i1 = 11;
                            } else if (("" + spMac.substring(spMac.length() - 1, spMac.length())).equals("c")) {
                                i1 = 12;
                            } else if (("" + spMac.substring(spMac.length() - 1, spMac.length())).equals("d")) {
                                i1 = 13;
                            } else if (("" + spMac.substring(spMac.length() - 1, spMac.length())).equals("e")) {
                                i1 = 14;
                            } else if (("" + spMac.substring(spMac.length() - 1, spMac.length())).equals("f")) {
                                i1 = 15;
                            } else {
                                i1 = Integer.parseInt(spMac.substring(spMac.length() - 1, spMac.length()));
                            }
                            String s2 = mac.substring(0, 16);
                            int i2 = 0;
                            if (("" + mac.substring(mac.length() - 1, mac.length())).equals("a")) {
                                i2 = 10;
                            } else if (("" + mac.substring(mac.length() - 1, mac.length())).equals("b")) {
                                i2 = 11;
                            } else if (("" + mac.substring(mac.length() - 1, mac.length())).equals("c")) {
                                i2 = 12;
                            } else if (("" + mac.substring(mac.length() - 1, mac.length())).equals("d")) {
                                i2 = 13;
                            } else if (("" + mac.substring(mac.length() - 1, mac.length())).equals("e")) {
                                i2 = 14;
                            } else if (("" + mac.substring(mac.length() - 1, mac.length())).equals("f")) {
                                i2 = 15;
                            } else {
                                i2 = Integer.parseInt(mac.substring(mac.length() - 1, mac.length()));
                            }
                            if (s1.equals(s2)) {
                                // The BSSID is treated as this router when the prefixes match and
                                // its last digit is 2 or 3 above the router MAC's. For example, a
                                // router MAC ending in 1 with a BSSID ending in 3 matches, and the
                                // gateway on port 6667 is used. There is no carry, so a MAC ending
                                // in e or f can never match.
                                if (i1 - 2 == i2 || i1 - 3 == i2) {
                                    PrefUtils.getInstance().setSocketAdd(getGateWay());
                                    PrefUtils.getInstance().setSocketPort(6667);
                                } else {
                                    if (userBindRouterEntities.get(position).getSocketServer_IP().length() > 0 && userBindRouterEntities.get(position).getSocketServer_Port().length() > 0) {
                                        PrefUtils.getInstance().setSocketAdd(userBindRouterEntities.get(position).getSocketServer_IP());
                                        PrefUtils.getInstance().setSocketPort(Integer.parseInt(userBindRouterEntities.get(position).getSocketServer_Port()));
                                    } else {
                                        PrefUtils.getInstance().setSocketAdd(getGateWay());
                                        PrefUtils.getInstance().setSocketPort(6667);
                                    }
                                }
                            } else {
                                if (userBindRouterEntities.get(position).getSocketServer_IP().length() > 0 && userBindRouterEntities.get(position).getSocketServer_Port().length() > 0) {
                                    PrefUtils.getInstance().setSocketAdd(userBindRouterEntities.get(position).getSocketServer_IP());
                                    PrefUtils.getInstance().setSocketPort(Integer.parseInt(userBindRouterEntities.get(position).getSocketServer_Port()));
                                } else {
                                    PrefUtils.getInstance().setSocketAdd(PrefUtils.getInstance().getOutSocketAdd());
                                    PrefUtils.getInstance().setSocketPort(PrefUtils.getInstance().getOutSocketPort());
                                }
                            }
                        }
                    }
                } else {
                    if (userBindRouterEntities.get(position).getSocketServer_IP().length() > 0 && userBindRouterEntities.get(position).getSocketServer_Port().length() > 0) {
                        PrefUtils.getInstance().setSocketAdd(userBindRouterEntities.get(position).getSocketServer_IP());
                        PrefUtils.getInstance().setSocketPort(Integer.parseInt(userBindRouterEntities.get(position).getSocketServer_Port()));
                    } else {
                        PrefUtils.getInstance().setSocketAdd(PrefUtils.getInstance().getOutSocketAdd());
                        PrefUtils.getInstance().setSocketPort(PrefUtils.getInstance().getOutSocketPort());
                    }
                }
                Log.d("GGGGG", "add" + PrefUtils.getInstance().getSocketAdd());
                Log.d("GGGGG", "port" + PrefUtils.getInstance().getSocketPort());
                // As with the router list, a null SSID shows up as "null" and the UI_ID is used as
                // the display name and saved name.
                if (ssid.equals("null")) {
                    wifiName.setText("当前设备:" + uiId);
                    tv_router_name.setText("" + uiId);
                    PrefUtils.getInstance().saveSSID(uiId);
                    SharedPreferencesUtils.saveRouterName(context, uiId);
                } else {
                    wifiName.setText("当前设备:" + ssid);
                    tv_router_name.setText("" + ssid);
                    PrefUtils.getInstance().saveSSID(ssid);
                    SharedPreferencesUtils.saveRouterName(context, ssid);
                }
                // The header is reset to empty values and the connection flag cleared, so old
                // readings are not shown against the new router until its replies arrive.
                tv_kuang_state.setTextColor(getResources().getColor(R.color.text52));
                tv_dish_name.setText("无磁盘");
                tv_dish_spac.setText("可用空间:--");
                tv_dish_bfb.setText("0%");
                tv_down_speed.setText("0KB/S");
                tv_up_speed.setText("0KB/S");
                tv_sheb_num.setText("在线设备: 0台");
                counterConnectSuccess = false;
                Log.d("GGGGG", ur_routerUUID);
                socketUsb();
            }
        });
        mDropPopMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        mDropPopMenu.setMenuList(getMenuList());
        mDropPopMenu.show(wifiName);
    }

    /**
     * True only when an active network exists and it is Wi-Fi; no active network counts as not
     * Wi-Fi.
     */
    public static boolean isWifi(Context mContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkINfo = cm.getActiveNetworkInfo();
        if (networkINfo != null && networkINfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * One menu item per bound router, with the list index as its id, titled by SSID or by UI_ID
     * when the SSID is null. The order must match userBindRouterEntities because the click handler
     * indexes that list by position.
     */
    private List<MenuItem> getMenuList() {
        List<MenuItem> list = new ArrayList<>();
        if (userBindRouterEntities != null) {
            for (int i = 0; i < userBindRouterEntities.size(); i++) {
                if (("" + userBindRouterEntities.get(i).getSSID()).equals("null")) {
                    list.add(new MenuItem(i, userBindRouterEntities.get(i).getUI_ID()));
                } else {
                    list.add(new MenuItem(i, userBindRouterEntities.get(i).getSSID()));
                }
            }
        }
        return list;
    }

    /**
     * Closes the shared socket and sends a Register command whose app key is the md5 of the user
     * name plus the current time string. The reply returns as code 1, which starts the upgrade
     * check and, on success, the speed poll.
     */
    private void socketRegister(String uuid) {
        SocketUtils.closeSocket();
        String userName = SharedPreferencesUtils.readUserName(context);
        GiveServiceEntity giveServiceEntity = new GiveServiceEntity();
        CommandEntity commandEntity = new CommandEntity();
        String time = StringUtil.DateFormatKey(System.currentTimeMillis());
        String key = StringUtil.md5(userName + time);
        commandEntity.setAppKey(key);
        giveServiceEntity.setCommand(commandEntity);
        giveServiceEntity.setAPPAccount(userName);
        giveServiceEntity.setCommandType("Register");
        giveServiceEntity.setRouterUUID(uuid);
        giveServiceEntity.setSourceType("App");
        String giveServer = JSON.toJSONString(giveServiceEntity);
        Log.d("QQQQQ", "fragment注册" + uuid);
        SocketUtils.getInstance().connect(giveServer, context, handler, 1);
    }

    /**
     * Unregisters from EventBus, pairing with the registration in onCreate.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The isRegistered check keeps a re-created fragment instance from registering twice, which
     * EventBus rejects with an exception.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            //将自己注册 成为订阅者
            EventBus.getDefault().register(this);
        }
    }

    /**
     * EventBus handler on the main thread. It resets the header, closes the socket and picks the
     * socket address for the new network. "4G" uses the remote server; otherwise the same MAC test
     * as showDropPopMenu is used, with the roles swapped so that the BSSID must end 2 or 3 above
     * the stored router MAC.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getWifinow(NetWorkChaneEvent event) {
        String bssid = event.getBSSID();//当前网络
        initui();
        SocketUtils.closeSocket();
        if (!TextUtils.isEmpty(bssid)) {
            if (bssid.equals("4G")) {
                PrefUtils.getInstance().setSocketAdd(PrefUtils.getInstance().getOutSocketAdd());
                PrefUtils.getInstance().setSocketPort(PrefUtils.getInstance().getOutSocketPort());
            } else {
                // With no stored router MAC, the address is left unchanged and only the current
                // BSSID is recorded.
                if (PrefUtils.getInstance().getMac().length() > 0) {
                    Log.d("xxxxxxx", "当前网络mac: " + bssid);
                    String spMac = PrefUtils.getInstance().getMac();
                    String s1 = spMac.substring(0, 16);
                    Log.d("xxxxxxx", "路由器mac" + spMac);
                    int i1 = 0;
                    if (("" + spMac.substring(spMac.length() - 1, spMac.length())).equals("a")) {
                        i1 = 10;
                    } else if (("" + spMac.substring(spMac.length() - 1, spMac.length())).equals("b")) {
                        i1 = 11;
                    } else if (("" + spMac.substring(spMac.length() - 1, spMac.length())).equals("c")) {
                        i1 = 12;
                    } else if (("" + spMac.substring(spMac.length() - 1, spMac.length())).equals("d")) {
                        i1 = 13;
                    } else if (("" + spMac.substring(spMac.length() - 1, spMac.length())).equals("e")) {
                        i1 = 14;
                    } else if (("" + spMac.substring(spMac.length() - 1, spMac.length())).equals("f")) {
                        i1 = 15;
                    } else {
                        i1 = Integer.parseInt(spMac.substring(spMac.length() - 1, spMac.length()));
                    }
                    String s2 = bssid.substring(0, 16);
                    int i2 = 0;
                    if (("" + bssid.substring(bssid.length() - 1, bssid.length())).equals("a")) {
                        i2 = 10;
                    } else if (("" + bssid.substring(bssid.length() - 1, bssid.length())).equals("b")) {
                        i2 = 11;
                    } else if (("" + bssid.substring(bssid.length() - 1, bssid.length())).equals("c")) {
                        i2 = 12;
                    } else if (("" + bssid.substring(bssid.length() - 1, bssid.length())).equals("d")) {
                        i2 = 13;
                    } else if (("" + bssid.substring(bssid.length() - 1, bssid.length())).equals("e")) {
                        i2 = 14;
                    } else if (("" + bssid.substring(bssid.length() - 1, bssid.length())).equals("f")) {
                        i2 = 15;
                    } else {
                        i2 = Integer.parseInt(bssid.substring(bssid.length() - 1, bssid.length()));
                    }
                    if (s1.equals(s2)) {
                        if (i1 + 2 == i2 || i1 + 3 == i2) {
                            PrefUtils.getInstance().setSocketAdd(getGateWay());
                            PrefUtils.getInstance().setSocketPort(6667);
                        } else {
                            String ip = PrefUtils.getInstance().getOutSocketAdd();
                            int port = PrefUtils.getInstance().getOutSocketPort();
                            if (TextUtils.isEmpty(ip)) {
                                // isone lets showDialog run once per fragment instance when no
                                // remote address is stored.
                                if (!isone) {
                                   showDialog();
                                    isone=true;
                                }
                            }
                            PrefUtils.getInstance().setSocketAdd(ip);
                            PrefUtils.getInstance().setSocketPort(port);
                            // Only in this branch, where the prefixes match but the last digit
                            // does not, is a new registration sent; the other branches only set
                            // the address.
                            socketRegister(PrefUtils.getInstance().getUUID());
                        }
                    } else {
                        String ip = PrefUtils.getInstance().getOutSocketAdd();
                        int port = PrefUtils.getInstance().getOutSocketPort();
                        if (TextUtils.isEmpty(ip)) {
                            if (!isone) {
                                showDialog();
                                isone=true;

                            }
                        }
                        PrefUtils.getInstance().setSocketAdd(PrefUtils.getInstance().getOutSocketAdd());
                        PrefUtils.getInstance().setSocketPort(PrefUtils.getInstance().getOutSocketPort());

                    }
                }
            }
            // The current BSSID is saved for showDropPopMenu's Wi-Fi check; an empty BSSID skips
            // it along with the address selection.
            PrefUtils.getInstance().setNowMac(bssid);
        }
    }

    /**
     * Resets the disk, speed and device views to their empty values and greys the mining state.
     */
    private void initui() {
        tv_kuang_state.setTextColor(getResources().getColor(R.color.text52));
        tv_dish_name.setText("无磁盘");
        tv_dish_spac.setText("可用空间:--");
        tv_dish_bfb.setText("0%");
        tv_down_speed.setText("0KB/S");
        tv_up_speed.setText("0KB/S");
        tv_sheb_num.setText("在线设备: 0台");
    }

    /**
     * Set once showDialog has run, so repeated network changes without a remote address call it
     * only once.
     */
    private boolean isone=false;
    private void showDialog() {

    }

    /**
     * removeCallbacksAndMessages(null) drops every pending post, including progress polls and
     * retries, so no queued work touches the views after destruction. The receiver registered in
     * initView is unregistered here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        context.unregisterReceiver(netBroadcastReceiver);
    }

    /**
     * Broadcast-driven version of getWifinow, minus the header reset. It always re-registers the
     * socket at the end and cancels both polls; the registration reply then restarts the speed
     * loop.
     */
    @Override
    public void onNetChange(String bssid) {
        SocketUtils.closeSocket();
        if (bssid.equals("4G")) {
            PrefUtils.getInstance().setSocketAdd(PrefUtils.getInstance().getOutSocketAdd());
            PrefUtils.getInstance().setSocketPort(PrefUtils.getInstance().getOutSocketPort());
        } else {
            if (PrefUtils.getInstance().getMac().length() > 0) {
                Log.d("xxxxxxx", "当前网络mac: " + bssid);
                String spMac = PrefUtils.getInstance().getMac();
                String s1 = spMac.substring(0, 16);
                Log.d("xxxxxxx", "路由器mac" + spMac);
                int i1 = 0;
                if (("" + spMac.substring(spMac.length() - 1, spMac.length())).equals("a")) {
                    i1 = 10;
                } else if (("" + spMac.substring(spMac.length() - 1, spMac.length())).equals("b")) {
                    i1 = 11;
                } else if (("" + spMac.substring(spMac.length() - 1, spMac.length())).equals("c")) {
                    i1 = 12;
                } else if (("" + spMac.substring(spMac.length() - 1, spMac.length())).equals("d")) {
                    i1 = 13;
                } else if (("" + spMac.substring(spMac.length() - 1, spMac.length())).equals("e")) {
                    i1 = 14;
                } else if (("" + spMac.substring(spMac.length() - 1, spMac.length())).equals("f")) {
                    i1 = 15;
                } else {
                    i1 = Integer.parseInt(spMac.substring(spMac.length() - 1, spMac.length()));
                }
                String s2 = bssid.substring(0, 16);
                int i2 = 0;
                if (("" + bssid.substring(bssid.length() - 1, bssid.length())).equals("a")) {
                    i2 = 10;
                } else if (("" + bssid.substring(bssid.length() - 1, bssid.length())).equals("b")) {
                    i2 = 11;
                } else if (("" + bssid.substring(bssid.length() - 1, bssid.length())).equals("c")) {
                    i2 = 12;
                } else if (("" + bssid.substring(bssid.length() - 1, bssid.length())).equals("d")) {
                    i2 = 13;
                } else if (("" + bssid.substring(bssid.length() - 1, bssid.length())).equals("e")) {
                    i2 = 14;
                } else if (("" + bssid.substring(bssid.length() - 1, bssid.length())).equals("f")) {
                    i2 = 15;
                } else {
                    i2 = Integer.parseInt(bssid.substring(bssid.length() - 1, bssid.length()));
                }
                if (s1.equals(s2)) {
                    // Same test as getWifinow: a matching prefix and a BSSID last digit 2 or 3
                    // above the router MAC's selects the LAN gateway on port 6667; otherwise the
                    // stored remote address and port are used.
                    if (i1 + 2 == i2 || i1 + 3 == i2) {
                        PrefUtils.getInstance().setSocketAdd(getGateWay());
                        PrefUtils.getInstance().setSocketPort(6667);
                    } else {
                        String ip = PrefUtils.getInstance().getOutSocketAdd();
                        int port = PrefUtils.getInstance().getOutSocketPort();
                        if (TextUtils.isEmpty(ip)) {
                            if (!isone) {
                                showDialog();
                                isone=true;
                            }
                        }
                        PrefUtils.getInstance().setSocketAdd(ip);
                        PrefUtils.getInstance().setSocketPort(port);

                    }
                } else {
                    String ip = PrefUtils.getInstance().getOutSocketAdd();
                    int port = PrefUtils.getInstance().getOutSocketPort();
                    if (TextUtils.isEmpty(ip)) {
                        if (!isone) {
                            showDialog();
                            isone=true;
                        }
                    }
                    PrefUtils.getInstance().setSocketAdd(PrefUtils.getInstance().getOutSocketAdd());
                    PrefUtils.getInstance().setSocketPort(PrefUtils.getInstance().getOutSocketPort());

                }
            }

        }
        // The BSSID is recorded and registration sent on every path, including "4G", before
        // polling is cancelled; the cancellation leaves restarting the loop to the registration
        // reply.
        PrefUtils.getInstance().setNowMac(bssid);
        socketRegister(PrefUtils.getInstance().getUUID());
        handler.removeCallbacks(netSpeedRunn);
        handler.removeCallbacks(usbRunn);
    }
}
