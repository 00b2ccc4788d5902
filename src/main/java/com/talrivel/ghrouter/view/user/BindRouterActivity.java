/*
 * Binds the router behind the current Wi-Fi to the account: it logs in to the router with the
 * typed admin password, reads its board info, asks the server to bind it, then loads the bound
 * router list. A button click sends a JSON-RPC login command through SocketController, and each
 * reply comes back to one handler under a what code that chooses the next step: 1000 login, 1001
 * board info, 4000 server reply, then GetRouterList_CODE, which picks the active router, stores
 * its socket addresses and opens MainActivity. initDate stores the current BSSID in bssidPrefix
 * and bssidDigit, which the router list step compares against each bound router's MAC. The label
 * showing the network name is written by initDate, a broadcast receiver and an event subscriber,
 * and the list step reads it to match routers by SSID.
 */
package com.talrivel.ghrouter.view.user;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.talrivel.ghrouter.MainActivity;
import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseActivity;
import com.talrivel.ghrouter.app.Constants;
import com.talrivel.ghrouter.board.NetWorkChangeBroadcastReceiver;
import com.talrivel.ghrouter.entity.CommandEntity;
import com.talrivel.ghrouter.entity.GivePramsEntity;
import com.talrivel.ghrouter.entity.LoginSocketTimeOutEntity;
import com.talrivel.ghrouter.entity.ReouterInfoBean;
import com.talrivel.ghrouter.entity.RequestReturnDataEntity;
import com.talrivel.ghrouter.entity.ResultEntity;
import com.talrivel.ghrouter.entity.UserBindRouterEntity;
import com.talrivel.ghrouter.event.NetWorkChaneEvent;
import com.talrivel.ghrouter.http.SocketController;
import com.talrivel.ghrouter.http.UserController;
import com.talrivel.ghrouter.utils.AlertDialog;
import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.utils.SharedPreferencesUtils;
import com.talrivel.ghrouter.utils.SocketUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindRouterActivity extends BaseActivity {

    private Button btnBindRouter;
    private EditText tvRouterPwd;
    private TextView tiaoguo;
    private NetWorkChangeBroadcastReceiver workChangeBroadcastReceiver;
    private BroadcastReceiver netReceiver;
    private ProgressDialog pd;
    /**
     * Rebuilt by every initCommendEntity call and serialized straight after, so it only ever holds
     * the most recent command.
     */
    private CommandEntity commandEntity;
    private ReouterInfoBean reouterInfoBeanInfo;
    private RequestReturnDataEntity requestReturnDataEntity;
    private ArrayList<String> spRouterList =new ArrayList<>();
    private TextView spRouterName;
    /**
     * Refilled from each router list reply; an entry's index here is what setShowRouter stores.
     */
    private ArrayList<UserBindRouterEntity> userBindRouterEntities =new ArrayList<>();
    /**
     * Last known network name, from the label or a network event; the list step picks the bound
     * router whose SSID this text contains.
     */
    private String des;

    /**
     * Set from the login reply in the 1000 case; saveRouterInfo reads element 1 of this list, so
     * it needs a successful login reply first.
     */
    private List<Object> reouterInfoBeanResult;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    String info = (String) msg.obj;
                    Log.d("asdasd", "1000: " + info);
                    reouterInfoBeanInfo = JSON.parseObject(info, ReouterInfoBean.class);
                    reouterInfoBeanResult = reouterInfoBeanInfo.getResult();
                    Log.d("okok", "1000" + info);
                    if (reouterInfoBeanResult != null && reouterInfoBeanResult.size() > 0) {

                        // Element 0 of the result is the error code and element 1, on success, the
                        // session data; the cast throws if element 0 is not an Integer.
                        int errorCodes = (int) reouterInfoBeanResult.get(0);
                        if (errorCodes == 0) {
                            String pwd = tvRouterPwd.getText().toString();
                            // The password is saved only after the router accepts it.
                            SharedPreferencesUtils.saveRouterPwd(context, pwd);
                            String reouterInfoStr = reouterInfoBeanResult.get(1).toString();
                            ResultEntity resultEntity = JSON.parseObject(reouterInfoStr, ResultEntity.class);
                            String ubus_rpc_session = resultEntity.getUbus_rpc_session();
                            // The session must be saved before initCommendEntity("boardinfo"),
                            // which reads it back from preferences as the first param.
                            SharedPreferencesUtils.saveSessionID(context,ubus_rpc_session);
                            initCommendEntity("boardinfo");
                            String commandStrs = JSON.toJSONString(commandEntity);
                            SocketController.getInstance().LoginRouter(context, handler, commandStrs, 1001);
                        } else {
                            if (pd.isShowing()) {
                                pd.cancel();
                            }

                            new AlertDialog(context, "提示", "获取信息出错，请检查输入!").show();
                        }
                    }
                    break;
                case 1001:
                    String info1 = (String) msg.obj;
                    Log.d("asdasd", "1001: " + info1);
                    // A local that shadows the field, so the login result kept in
                    // reouterInfoBeanResult stays as it was.
                    ReouterInfoBean reouterInfoBeanInfo = JSON.parseObject(info1, ReouterInfoBean.class);
                    List<Object> reouterInfoBeanResultInfo = reouterInfoBeanInfo.getResult();
                    // An error reply without a result, or an empty result, is handled as a refusal.
                    int errorCodes = reouterInfoBeanResultInfo == null || reouterInfoBeanResultInfo.isEmpty() ? -1 : (int) reouterInfoBeanResultInfo.get(0);

                    if (errorCodes == 0) {
                        String reouterInfoStr = reouterInfoBeanResultInfo.get(1).toString();
                        ResultEntity resultEntity = JSON.parseObject(reouterInfoStr, ResultEntity.class);
                        Log.d("okok", "1001" + reouterInfoStr);
                        SharedPreferencesUtils mSharedPreference = new SharedPreferencesUtils(context, "routerBaseInfo");
                        mSharedPreference.setObject("routerBaseInfo", resultEntity);
                        String uuid = resultEntity.getUuid();
                        PrefUtils.getInstance().setUUID(uuid);
                        SharedPreferencesUtils.saveRouterUuid(context, uuid);
                        // The UUID just set is read back; an empty one stops here with the Wi-Fi
                        // hint instead of calling bindRouter2.
                        if (!"".equals(PrefUtils.getInstance().getUUID())) {
                            UserController.getInstance().bindRouter2(context, handler, resultEntity);
                        } else {
                            if (pd.isShowing()) {
                                pd.cancel();
                            }

                            new AlertDialog(context, "提示", "请连接歌华链路由Wifi!").show();
                        }
                    } else {
                        if (pd.isShowing()) {
                            pd.cancel();
                        }

                        new AlertDialog(context, "提示", "获取信息出错，请检查输入!").show();
                    }

                    break;
                // 5000 is handled as a failed connection: it only closes the progress dialog and
                // alerts.
                case 5000:
                    if (pd.isShowing()) {
                        pd.cancel();
                    }

                    new AlertDialog(context, "提示", "无法连接到歌华链路由Wifi!").show();
                    break;
                case 4000:
                    // The dialog is closed before the result check, so both success and failure
                    // end the wait here.
                    if (pd.isShowing()) {
                        pd.cancel();
                    }
                    requestReturnDataEntity = (RequestReturnDataEntity) msg.obj;
                    RequestReturnDataEntity.HeaderBean header2 = requestReturnDataEntity.getHeader();
                    String msg2 = header2.getMsg();

                    int resultType = header2.getResultType();

                    // resultType 1 is success: the bind flags are set and the router list is
                    // requested, and that reply returns as GetRouterList_CODE.
                    if (resultType == 1) {

                        SharedPreferencesUtils.isBindFirst(context, true);
                        SharedPreferencesUtils.isShow(context, true);
                        UserController.getInstance().getRouterList(context, handler);
                    } else {

                        new AlertDialog(context, "提示", msg2).show();
                    }

                    break;
                case Constants.GetRouterList_CODE:
                    try{
                        String s= (String) msg.obj;
                        // Cleared first so a repeated reply replaces the list rather than
                        // appending to it. An empty array skips everything below, so the screen
                        // does not change.
                        userBindRouterEntities.clear();
                        userBindRouterEntities.addAll(JSON.parseArray(s,UserBindRouterEntity.class));
                        if (userBindRouterEntities.size() > 0) {         //路由绑定列表
                            UserBindRouterEntity entity_ = userBindRouterEntities.get(0);
                            // The label may hold the SSID, a no-Wi-Fi message or a name from a
                            // broadcast or event. An entry with a null SSID makes contains throw,
                            // which lands in the catch.
                            des = spRouterName.getText().toString();
                            if(des==null|| TextUtils.isEmpty(des)){
                                entity_ = userBindRouterEntities.get(0);
                            }else{
                                // The last entry whose SSID appears in the shown name wins. If
                                // none match, the first bound router is kept, as for an empty name.
                                for(UserBindRouterEntity entity : userBindRouterEntities){
                                    if(des.contains(entity.getSSID())){
                                        entity_ = entity;
                                    }
                                }
                            }
                            // The chosen entry's UUID goes into both stores; the loop below may
                            // replace it in PrefUtils with the entry matching the current BSSID,
                            // while the preference copy stays the chosen one.
                            String ur_routerUUID = entity_.getUR_RouterUUID();
                            SharedPreferencesUtils.saveRouterUuid(context, ur_routerUUID);
                            PrefUtils.getInstance().setUUID(ur_routerUUID);
                            SharedPreferencesUtils.isBindFirst(context, false);
                            SharedPreferencesUtils.isShow(context, true);
                            PrefUtils.getInstance().setLoggin(false);
                            // A null IP or port makes length() throw, which also ends in the
                            // catch.
                            if (entity_.getSocketServer_IP().length() > 0 && entity_.getSocketServer_Port().length() > 0) {
                                    // The outer socket belongs to the same router as the UUID that
                                    // was saved. parseInt throws on a non-numeric port, which falls
                                    // into the catch.
                                    PrefUtils.getInstance().setOutSocketAdd(entity_.getSocketServer_IP());
                                    PrefUtils.getInstance().setOutSocketPort(Integer.parseInt(entity_.getSocketServer_Port()));
                            } else {
                                    PrefUtils.getInstance().setOutSocketAdd("");
                                Toast.makeText(context, "该路由器未连接至外网", Toast.LENGTH_SHORT).show();
                            }
                            SocketUtils.setClear();
                            // The chosen entry's MAC is the default; a BSSID match below overrides
                            // it.
                            PrefUtils.getInstance().setMac(entity_.getMAC());
                            for (int i = 0; i < userBindRouterEntities.size(); i++) {
                                // 取MAC末字节的低位十六进制数字，与当前连接热点的BSSID比较，判断是否为同一台路由器
                                char aa = userBindRouterEntities.get(i).getMAC().toLowerCase().split(":")[5].charAt(1);
                                int num;
                                if ((aa + "").equals("a")) {
                                    num = 10;
                                } else if ((aa + "").equals("b")) {
                                    num = 11;
                                } else if ((aa + "").equals("c")) {
                                    num = 12;
                                } else if ((aa + "").equals("d")) {
                                    num = 13;
                                } else if ((aa + "").equals("e")) {
                                    num = 14;
                                } else if ((aa + "").equals("f")) {
                                    num = 15;
                                } else {
                                    // The MAC is read in lowercase, so only a decimal digit is left
                                    // here.
                                    num = Integer.parseInt(aa + "");
                                }
                                // Sixteen characters keep the first five bytes and the high digit
                                // of the last, so aa:bb:cc:dd:ee:3b gives aa:bb:cc:dd:ee:3, and
                                // its low digit b gave num 11.
                                String routerPrefix = userBindRouterEntities.get(i).getMAC().toLowerCase().substring(0, 16);
                                if (routerPrefix.equals(bssidPrefix)) {
                                    // The BSSID digit must be 2 or 3 above the MAC digit: MAC
                                    // digit 0 accepts BSSID digits 2 and 3. Every matching entry
                                    // overwrites the settings below, so the last match wins.
                                    if (num + 2 == bssidDigit || num + 3 == bssidDigit) {
                                        String format = String.format("http://%s/ubus/", getGateWay(context));
                                        Log.d("mmmmm", format);
                                        // A matching entry becomes the local router: the socket
                                        // points at the gateway on port 6667, and the MAC, shown
                                        // index and UUID switch to that entry.
                                        PrefUtils.getInstance().setSocketAdd(getGateWay(context));
                                        PrefUtils.getInstance().setSocketPort(6667);
                                        PrefUtils.getInstance().setMac(userBindRouterEntities.get(i).getMAC());
                                        PrefUtils.getInstance().setShowRouter(i);
                                        PrefUtils.getInstance().setUUID(userBindRouterEntities.get(i).getUR_RouterUUID());
                                    }
                                }
                            }
                            Intent intent_ = new Intent(context, MainActivity.class);
                            intent_.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent_);
                            finish();
                        }
                    }catch (Exception e){
                        // Any exception in this step, from parsing, a missing field, a MAC with
                        // fewer than six groups or a digit parseInt rejects, still opens
                        // MainActivity, only with a toast.
                        Toast.makeText(context, "外网地址获取失败", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                    break;
                case 900001:
                    // 900001 carries a server reply; only resultType 0 is examined, by its client
                    // error code.
                    requestReturnDataEntity = (RequestReturnDataEntity) msg.obj;
                    if (requestReturnDataEntity.getHeader().getResultType() == 0) {

                        // The three code checks are separate ifs, but the code string equals at
                        // most one value, so at most one dialog appears. Each closes the socket
                        // and dismisses the progress dialog first.
                        if (requestReturnDataEntity.getHeader().getClientErrorCode().toString().equals("501")) {
                            SocketUtils.closeSocket();
                            pd.dismiss();
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                            builder.setTitle("提示");
                            builder.setMessage("您的账号已在另一台设备上登陆，请重新登陆！");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // The 501 dialog's button opens LoginActivity with login set
                                    // to 1; this activity is not finished.
                                    Intent intent = new Intent(context,LoginActivity.class);
                                    intent.putExtra("login",1);
                                    BindRouterActivity.this.context.startActivity(intent);

                                }
                            });
                            builder.show();
                        }

                        if (requestReturnDataEntity.getHeader().getClientErrorCode().toString().equals("201")) {
                            SocketUtils.closeSocket();
                            pd.dismiss();
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                            builder.setTitle("提示");
                            builder.setMessage("该路由器已被绑定");
                            // 201 and 4014 show the same text, and the button only closes the
                            // dialog.
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            builder.show();
                        }

                        if (requestReturnDataEntity.getHeader().getClientErrorCode().toString().equals("4014")) {
                            SocketUtils.closeSocket();
                            pd.dismiss();
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                            builder.setTitle("提示");
                            builder.setMessage("该路由器已被绑定");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            builder.show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 保存路由器信息
     */
    private void saveRouterInfo() {
        // Parses element 1 of the login result as a ResultEntity and stores it and its uuid the
        // way the 1001 case stores board info, then requests board info under code 1001. It throws
        // if the login list is null or shorter than two.
        String reouterInfoStr = reouterInfoBeanResult.get(1).toString();
        ResultEntity resultEntity = JSON.parseObject(reouterInfoStr, ResultEntity.class);
        SharedPreferencesUtils mSharedPreference = new SharedPreferencesUtils(context, "routerBaseInfo");
        mSharedPreference.setObject("routerBaseInfo", resultEntity);
        String uuid = resultEntity.getUuid();
        PrefUtils.getInstance().setUUID(uuid);
        SharedPreferencesUtils.saveRouterUuid(context, uuid);
        initCommendEntity("boardinfo");
        String commandStrs = JSON.toJSONString(commandEntity);
        SocketController.getInstance().LoginRouter(context, handler, commandStrs, 1001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews() {
        setContentView(R.layout.activity_bind_router);
        initTitle("绑定路由器");
        // One progress dialog is reused: the bind click shows it, and error and result cases
        // cancel or dismiss it.
        pd = new ProgressDialog(context);
        tiaoguo = (TextView) findViewById(R.id.tv_more);
        spRouterName = (TextView) findViewById(R.id.sp_routername); //当前热点连接的SSID
        btnBindRouter = (Button) findViewById(R.id.btn_bind_router); //绑定按钮
        tvRouterPwd = (EditText) findViewById(R.id.tv_user_pwd);  //输入管理员密码
        tiaoguo.setText("跳过");
    }

    @Override
    protected void setEvent() {
        btnBindRouter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each click restarts the chain at 1000; initCommendEntity reads the password
                // field at that moment.
                pd.setMessage("请稍候...");
                pd.show();
                initCommendEntity("login");
                String commandStrs = JSON.toJSONString(commandEntity);
                SocketController.getInstance().LoginRouter(context, handler, commandStrs, 1000);
            }
        });

        tiaoguo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping opens MainActivity in a cleared task without binding and records the
                // show flag as false, where a successful bind sets it true.
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                SharedPreferencesUtils.isShow(context, false);
            }
        });
    }

    @Override
    protected void initDate() {
        // The receiver is registered here and unregistered in onDestroy.
        initReceiver();
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiMgr.getWifiState();
        WifiInfo info = wifiMgr.getConnectionInfo();
        String wifiId = null;
        if (info != null) {
            wifiId = info.getSSID();
        }
        // The label shows the SSID, which the router list step later matches against each bound
        // entry's SSID.
        if(TextUtils.isEmpty(wifiId)){
            spRouterName.setText("未链接到wifi");
        }else{
            spRouterName.setText(""+wifiId);
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo.getBSSID() != null) {

            // The last byte's low hex digit is taken the same way as for the router list, so both
            // sides compare as values from 0 to 15. For example, "…:36" gives 6.
            char aa = wifiInfo.getBSSID().split(":")[5].charAt(1);
            if ((aa + "").equals("a")) {
                bssidDigit = 10;
            } else if ((aa + "").equals("b")) {
                bssidDigit = 11;
            } else if ((aa + "").equals("c")) {
                bssidDigit = 12;
            } else if ((aa + "").equals("d")) {
                bssidDigit = 13;
            } else if ((aa + "").equals("e")) {
                bssidDigit = 14;
            } else if ((aa + "").equals("f")) {
                bssidDigit = 15;
            } else {
                bssidDigit = Integer.parseInt(aa + "");
            }
            // The same 16-character cut used on each router MAC; the full BSSID is kept separately
            // through setNowMac.
            bssidPrefix = wifiInfo.getBSSID().substring(0, 16);
            PrefUtils.getInstance().setNowMac(wifiInfo.getBSSID());
        } else {
            // num in the list step is at most 15, so num + 2 or num + 3 never reaches 2000, and
            // the empty prefix never equals a 16-character cut: with no BSSID no entry matches.
            bssidDigit = 2000;
            bssidPrefix = "";
        }
    }

    /**
     * Written by initDate and read by the router list step; before initDate runs, bssidPrefix is
     * null and equals on it just returns false.
     */
    String bssidPrefix;
    int bssidDigit=0;
    /**
     * 构建发送给路由器的命令
     */
    private void initCommendEntity(String type) {
        // A JSON-RPC 2.0 call whose params run session, object, method, arguments, matching the
        // ubus session field this screen reads back.
        commandEntity = new CommandEntity();
        List<Object> params = new ArrayList<Object>();
        commandEntity.setJsonrpc("2.0");
        commandEntity.setId(1);
        commandEntity.setMethod("call");
        GivePramsEntity givePramsEntity = new GivePramsEntity();
        // Any type other than login or boardinfo leaves params unset.
        if ("login".equals(type)) {
            LoginSocketTimeOutEntity loginSocketTimeOutEntity = new LoginSocketTimeOutEntity();
            loginSocketTimeOutEntity.setUsername("root");
            loginSocketTimeOutEntity.setPassword(tvRouterPwd.getText().toString());
            loginSocketTimeOutEntity.setTimeout(10000);
            // 登录前使用全零的会话ID
            String s="";
            for (int i=0;i<32;i++){
                s="0"+s;
            }
            params.add(0, s);
            params.add(1, "session");
            params.add(2, "login");
            params.add(3, loginSocketTimeOutEntity);
            commandEntity.setParams(params);
        } else if("boardinfo".equals(type)){
            // The session comes from preferences, written by the 1000 case just before this
            // command is built.
            params.add(0, SharedPreferencesUtils.readSessionID(context));
            params.add(1, "luci2.basic");
            params.add(2, "get_board_info");
            params.add(3, givePramsEntity);
            commandEntity.setParams(params);
        }
    }

    //注册监听器，网络状态改变时收到广播通知
    private void initReceiver(){
        // Broadcasts with action net_change update the label: net_type 1 shows the sent name, and
        // anything else, including a missing extra read as 0, shows a not-found message.
        netReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //表示网络变化的广播，广播参数是否有连接，连接类型，连接名称
                int NET_TYPE = intent.getIntExtra("net_type",0);
                if(NET_TYPE==1){
                    String NET_NAME = intent.getStringExtra(NetWorkChangeBroadcastReceiver.NET_NAME);
                    spRouterName.setText(""+NET_NAME);
                }else {
                    spRouterName.setText("没有找到歌华wifi");
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("net_change");
        context.registerReceiver(netReceiver,filter);
    }
    /**
     * Runs on the main thread and sets both des and the label, so the next router list reply
     * matches against this name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getNetworkChange(NetWorkChaneEvent event){
        event.getNET_TYPE();
        des = event.getNET_NAME();
            spRouterName.setText(des);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initReceiver.
        context.unregisterReceiver(netReceiver);
    }

}
