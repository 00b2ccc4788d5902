/*
 * Lists the routers bound to the user and, when one is tapped, makes it the app's current router.
 * initDate starts the list request and binds an adapter to the same list object that the handler
 * later appends the parsed reply to. The tap handler writes the socket address and port into
 * PrefUtils in stages. First it picks the entry's outside server, or else the gateway on 6667. On
 * Wi-Fi, it then compares the stored MAC with the entry's MAC to choose the local gateway or the
 * outside server. Last, it saves the router's name, MAC and UUID, flags the change on the
 * application object and finishes. Tapping the router that is already current does nothing.
 */
package com.talrivel.ghrouter.view.user;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseActivity;
import com.talrivel.ghrouter.app.Constants;
import com.talrivel.ghrouter.app.MyApplication;
import com.talrivel.ghrouter.entity.CommandEntity;
import com.talrivel.ghrouter.entity.GiveServiceEntity;
import com.talrivel.ghrouter.entity.UserBindRouterEntity;
import com.talrivel.ghrouter.http.UserController;
import com.talrivel.ghrouter.utils.ErrorDialog;
import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.utils.SharedPreferencesUtils;
import com.talrivel.ghrouter.utils.SocketUtils;
import com.talrivel.ghrouter.utils.StringUtil;
import com.talrivel.ghrouter.view.user.adapter.RouterListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 切换设备
 */
@ContentView(R.layout.activity_change_router)
public class ChangeRouterActivity extends BaseActivity {


    @ViewInject(R.id.lv_change_router)
    ListView lv_change_router;// 已绑定设备列表
    private RouterListAdapter routerListAdapter;

    /**
     * Shared with RouterListAdapter, so list positions in onItemClick index this list directly. It
     * only grows: the handler appends and never clears.
     */
    private List<UserBindRouterEntity> userBindRouterEntities = new ArrayList<>();

    @Override
    protected void findViews() {
        initTitle("切换设备");
    }

    @Override
    protected void setEvent() {

        lv_change_router.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /// 先判断外网后判断内网
                String ur_routerUUID = userBindRouterEntities.get(position).getUR_RouterUUID();
                // Concatenating with "" turns a null SSID into the text "null". The name-saving
                // step checks for that text.
                String ssid = "" + userBindRouterEntities.get(position).getSSID();
                // Same null-to-"null" conversion for the user id, which is the name used when the
                // SSID is "null".
                String uiId = "" + userBindRouterEntities.get(position).getUI_ID();
                // Lowercased so the last-character checks below only need to match "a" to "f".
                String mac = userBindRouterEntities.get(position).getMAC().toLowerCase();

                // Compares against the UUID saved by an earlier switch. If they are equal, nothing
                // is written and the activity stays open.
                if (!PrefUtils.getInstance().getUUID().equals(ur_routerUUID)) {
                    // 首先判断外网连接
                    // 外网地址及端口号是否存在，存在则选择指定外网地址及端口号
                    if (userBindRouterEntities.get(position).getSocketServer_IP().length() > 0 && userBindRouterEntities.get(position).getSocketServer_Port().length() > 0) {
                        // Both IP and port must be non-empty. The port goes through
                        // Integer.parseInt, so a non-numeric port throws NumberFormatException.
                        PrefUtils.getInstance().setOutSocketAdd(userBindRouterEntities.get(position).getSocketServer_IP());
                        PrefUtils.getInstance().setOutSocketPort(Integer.parseInt(userBindRouterEntities.get(position).getSocketServer_Port()));
                        // The socket goes to the outside server right away. The Wi-Fi branch below
                        // may then overwrite it.
                        PrefUtils.getInstance().setSocketAdd(PrefUtils.getInstance().getOutSocketAdd());
                        PrefUtils.getInstance().setSocketPort(PrefUtils.getInstance().getOutSocketPort());
                    } else {
                        // A single space marks "no outside server". Later branches compare
                        // OutSocketAdd against " ".
                        PrefUtils.getInstance().setOutSocketAdd(" ");
                        PrefUtils.getInstance().setOutSocketPort(6667);
                        // Without an outside server, the socket falls back to the getGateWay
                        // address on port 6667, and a toast reports that the router is not
                        // connected to the outside network.
                        String ip = getGateWay(context);
                        PrefUtils.getInstance().setSocketAdd(ip);
                        PrefUtils.getInstance().setSocketPort(6667);
                        Toast.makeText(context, "该路由器未连接至外网", Toast.LENGTH_SHORT).show();
                    }
                    // Runs only on Wi-Fi with a stored current MAC. If the stored MAC is empty,
                    // the socket chosen above stays as it is.
                    if (isWifi(context)) {   //内网地址与外网地址如何设置
                        if (PrefUtils.getInstance().getNowMac().length() > 0) {
                            String spMac = PrefUtils.getInstance().getNowMac().toLowerCase();
                            // Needs a MAC of at least 16 characters. For "aa:bb:cc:dd:ee:f5" the
                            // prefix is "aa:bb:cc:dd:ee:f" and the last digit is 5.
                            String spMacPrefix = spMac.substring(0, 16);//路由器mac前缀
                            int spMacDigit;// 当前mac最后一位的数值
                            // Only the last character is read as a hex digit; both MACs are read in
                            // lowercase. A separator falls through to parseInt and throws
                            // NumberFormatException.
                            if (("" + spMac.substring(spMac.length() - 1, spMac.length())).equals("a")) {
                                spMacDigit = 10;
                            } else if (("" + spMac.substring(spMac.length() - 1, spMac.length())).equals("b")) {
                                spMacDigit = 11;
                            } else if (("" + spMac.substring(spMac.length() - 1, spMac.length())).equals("c")) {
                                spMacDigit = 12;
                            } else if (("" + spMac.substring(spMac.length() - 1, spMac.length())).equals("d")) {
                                spMacDigit = 13;
                            } else if (("" + spMac.substring(spMac.length() - 1, spMac.length())).equals("e")) {
                                spMacDigit = 14;
                            } else if (("" + spMac.substring(spMac.length() - 1, spMac.length())).equals("f")) {
                                spMacDigit = 15;
                            } else {
                                spMacDigit = Integer.parseInt("" + spMac.substring(spMac.length() - 1, spMac.length()));
                            }
                            // The entry's MAC is split the same way: a 16-character prefix plus a
                            // last hex digit turned into 0 to 15.
                            String macPrefix = mac.substring(0, 16);
                            int macDigit;// 列表 mac最后一位的数值
                            if (("" + mac.substring(mac.length() - 1, mac.length())).equals("a")) {
                                macDigit = 10;
                            } else if (("" + mac.substring(mac.length() - 1, mac.length())).equals("b")) {
                                macDigit = 11;
                            } else if (("" + mac.substring(mac.length() - 1, mac.length())).equals("c")) {
                                macDigit = 12;
                            } else if (("" + mac.substring(mac.length() - 1, mac.length())).equals("d")) {
                                macDigit = 13;
                            } else if (("" + mac.substring(mac.length() - 1, mac.length())).equals("e")) {
                                macDigit = 14;
                            } else if (("" + mac.substring(mac.length() - 1, mac.length())).equals("f")) {
                                macDigit = 15;
                            } else {
                                macDigit = Integer.parseInt("" + mac.substring(mac.length() - 1, mac.length()));
                            }
                            // Only the last digit is compared, with no borrow into the prefix.
                            // With a stored "…:f5", an entry ending "f3" or "f2" counts as the
                            // local network, and "f9" does not. A stored last digit of 0 or 1 can
                            // never match, since 0-2 and 0-3 are negative.
                            if (spMacPrefix.equals(macPrefix)) {
                                if (spMacDigit - 2 == macDigit || spMacDigit - 3 == macDigit) {
                                    // 内网
                                    PrefUtils.getInstance().setSocketAdd(getGateWay(context));
                                    PrefUtils.getInstance().setSocketPort(6667);
                                } else if (PrefUtils.getInstance().getOutSocketAdd().equals(" ")) {
                                    // Neither local nor on an outside server: as below.
                                    ErrorDialog errorDialog = new ErrorDialog(context, "该设备未连接至外网");
                                    // Errors out when the prefixes match but the last digits do
                                    // not, and no outside server is set.
                                    errorDialog.errorDialog();
                                    // Returning here leaves the dialog up and skips saving the
                                    // name, MAC and UUID, and skips finish(). The socket prefs
                                    // written above stay changed.
                                    return;
                                } else {
                                    // Same prefix but not a local match: the connection goes
                                    // through the entry's outside server.
                                    PrefUtils.getInstance().setSocketAdd(userBindRouterEntities.get(position).getSocketServer_IP());
                                    PrefUtils.getInstance().setSocketPort(Integer.parseInt(userBindRouterEntities.get(position).getSocketServer_Port()));
                                }
                            } else {
                                // A different prefix means the phone's Wi-Fi belongs to another
                                // router, so only the entry's outside server can reach it.
                                if (userBindRouterEntities.get(position).getSocketServer_IP().length() > 0 && userBindRouterEntities.get(position).getSocketServer_Port().length() > 0) {
                                    PrefUtils.getInstance().setSocketAdd(userBindRouterEntities.get(position).getSocketServer_IP());
                                    PrefUtils.getInstance().setSocketPort(Integer.parseInt(userBindRouterEntities.get(position).getSocketServer_Port()));
                                } else {
                                    if (!PrefUtils.getInstance().getOutSocketAdd().equals(" ") && !TextUtils.isEmpty(PrefUtils.getInstance().getOutSocketAdd())) {
                                        // 走外网
                                        PrefUtils.getInstance().setSocketAdd(PrefUtils.getInstance().getOutSocketAdd());
                                        PrefUtils.getInstance().setSocketPort(PrefUtils.getInstance().getOutSocketPort());
                                    } else {
                                        // Error dialog and early return, as in the local-prefix
                                        // branch: nothing about the current router is saved.
                                        ErrorDialog errorDialog = new ErrorDialog(context, "该设备未连接至外网");
                                        errorDialog.errorDialog();
                                        return;
                                    }
                                }
                            }
                        }
                    } else {
                        // 外网
                        if (userBindRouterEntities.get(position).getSocketServer_IP().length() > 0 && userBindRouterEntities.get(position).getSocketServer_Port().length() > 0) {
                            // Not on Wi-Fi (mobile data or no active network): use the entry's
                            // outside server when both fields are set.
                            PrefUtils.getInstance().setSocketAdd(userBindRouterEntities.get(position).getSocketServer_IP());
                            PrefUtils.getInstance().setSocketPort(Integer.parseInt(userBindRouterEntities.get(position).getSocketServer_Port()));
                        } else {
                            PrefUtils.getInstance().setSocketAdd(PrefUtils.getInstance().getOutSocketAdd());
                            PrefUtils.getInstance().setSocketPort(PrefUtils.getInstance().getOutSocketPort());
                        }
                    }
                    // 保存当前路由器名称
                    if (ssid.equals("null")) {
                        PrefUtils.getInstance().saveSSID(uiId);
                        SharedPreferencesUtils.saveRouterName(context, uiId);
                    } else {
                        PrefUtils.getInstance().saveSSID(ssid);
                        SharedPreferencesUtils.saveRouterName(context, ssid);
                    }
                    // These become the values the next tap compares against: the UUID check above
                    // and the stored MAC read on Wi-Fi.
                    PrefUtils.getInstance().setMac(mac);
                    PrefUtils.getInstance().setUUID(ur_routerUUID);
                    SharedPreferencesUtils.saveRouterUuid(context, ur_routerUUID);
                    ((MyApplication) getApplication()).setChangeRou(true);
                    // Runs only after the application object has been flagged with
                    // setChangeRou(true).
                    finish();
                }
            }
        });
    }

    /**
     * Created as a field, so it uses the looper of the thread that builds the activity.
     * handleMessage touches the adapter on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constants.GetRouterList_CODE:
                    String info = (String) msg.obj;
                    // msg.obj is a JSON array string parsed by fastjson. The entities are
                    // appended, so a second reply adds duplicates instead of replacing the list.
                    userBindRouterEntities.addAll(JSON.parseArray(info, UserBindRouterEntity.class));
                    if (userBindRouterEntities != null && userBindRouterEntities.size() > 0) {
                        routerListAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    @Override
    protected void initDate() {
        UserController.getInstance().getRouterList(context, handler);
        // The adapter wraps the same list object the handler fills, so notifyDataSetChanged is
        // enough to show new rows.
        routerListAdapter = new RouterListAdapter(context, userBindRouterEntities);
        lv_change_router.setAdapter(routerListAdapter);
    }


    /**
     * Builds a "Register" command for the given router UUID. The app key is the MD5 of the user
     * name plus a date key built from the current time. The command is sent as JSON.
     */
    private void socketRegister(String uuid) {
        String userName = SharedPreferencesUtils.readUserName(context);
        GiveServiceEntity giveServiceEntity = new GiveServiceEntity();
        CommandEntity commandEntity = new CommandEntity();
        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String appKey = StringUtil.md5(userName + dateKey);
        commandEntity.setAppKey(appKey);
        giveServiceEntity.setCommand(commandEntity);
        giveServiceEntity.setAPPAccount(userName);
        giveServiceEntity.setCommandType("Register");
        giveServiceEntity.setRouterUUID(uuid);
        giveServiceEntity.setSourceType("App");
        final String giveServer = JSON.toJSONString(giveServiceEntity);

        // The socket connect runs on a new thread so that network work stays off the main thread.
        // Replies go to the same handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SocketUtils.getInstance().connect(giveServer, context, handler, 1);
            }
        }).start();
    }


    /**
     * 判断WiFi是否连接
     */
    public static boolean isWifi(Context context) {
        // No active network gives false. Otherwise the result is true only when the active
        // network's type is TYPE_WIFI.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkINfo = cm.getActiveNetworkInfo();
        return !(networkINfo == null) && networkINfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

}
