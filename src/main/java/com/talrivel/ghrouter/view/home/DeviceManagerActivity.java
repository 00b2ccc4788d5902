/*
 * Loads the devices connected to the router and shows them in a list with a count. initDate first
 * builds one JSON-RPC "call" request for luci2.basic get_device_info, then sends it. If the stored
 * bind flag is set, the request goes straight to the router; otherwise it is wrapped in a relay
 * envelope carrying the router UUID. Both replies come back to the shared handler, which unwraps
 * them and passes the router's result to showDevices. showDevices refills, in place, the list the
 * adapter was given.
 */
package com.talrivel.ghrouter.view.home;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.adapter.DeviceManagerAdapter;
import com.talrivel.ghrouter.app.BaseActivity;
import com.talrivel.ghrouter.entity.CommandEntity;
import com.talrivel.ghrouter.entity.DeviceInfoListEntity;
import com.talrivel.ghrouter.entity.GiveServiceEntity;
import com.talrivel.ghrouter.entity.GivePramsEntity;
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

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 设备管理: the router's connected devices (luci2.basic get_device_info), over the LAN ubus when the
 * router was just bound here, otherwise through the relay socket.
 */
@ContentView(R.layout.activity_device_manager)
public class DeviceManagerActivity extends BaseActivity {

    @ViewInject(R.id.tv_device_num)
    TextView tvDeviceNum;
    @ViewInject(R.id.lv_device)
    ListView lvDevice;

    private DeviceManagerAdapter adapter;
    /**
     * The adapter keeps this same list object, so showDevices clears and refills it and never
     * reassigns it; a fresh list would leave the adapter showing the old one.
     */
    private List<DeviceInfoListEntity> deviceInfoListEntityList = new ArrayList<>();
    /**
     * Null until setShebieCommend builds it; socketShebie serialises whatever is here.
     */
    private CommandEntity commandEntitySheBie;

    @Override
    protected void findViews() {
        initTitle("设备管理");
        // The adapter starts on the empty list; rows appear once a reply refills it and
        // notifyDataSetChanged runs.
        adapter = new DeviceManagerAdapter(context, deviceInfoListEntityList);
        lvDevice.setAdapter(adapter);
    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void initDate() {
        // Order matters: socketShebie reads commandEntitySheBie, which stays null until this call
        // has built it.
        setShebieCommend();
        socketShebie();
    }

    /**
     * Created with the activity, so it is bound to the looper of the thread that builds the
     * activity (the UI thread); both branches can therefore touch views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1004: //局域网
                    try {
                        // The LAN reply is the router's own JSON-RPC body. A parse failure, or any
                        // exception thrown inside showDevices, lands in the catch and ends in the
                        // failure toast.
                        showDevices(JSON.parseObject((String) msg.obj, ReouterInfoBean.class));
                    } catch (Exception e) {
                        Log.i("info", "" + e.getMessage());
                        Toast.makeText(context, "获取设备列表失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2004: //长连接
                    try {
                        String splitResult = (String) msg.obj;
                        Log.d("QQQQQ", "设备管理: " + splitResult);
                        // An empty relay reply gets the toast; return leaves handleMessage at
                        // once, so skipping the break changes nothing.
                        if (TextUtils.isEmpty(splitResult)) {
                            Toast.makeText(context, "获取设备列表失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The relay reply wraps the router's answer: status carries resultCode and
                        // message, and response carries the same result shape the LAN path parses.
                        SocketResultEntity socketResultEntity = JSON.parseObject(splitResult, SocketResultEntity.class);
                        SocketResultEntity.StatusBean status = socketResultEntity.getStatus();
                        if (status.getResultCode() == 0) {
                            showDevices(socketResultEntity.getResponse());
                        } else {
                            String socketMsg = status.getMessage();
                            // Only this exact server message offers re-registration. Any other
                            // message is shown as it is, and concatenation turns a null into the
                            // text "null".
                            if ("尚未通过注册和AppKey验证".equals(socketMsg)) {
                                new AlertDialog(context, "提示", "服务器连接超时，请重试", new AlertDialog.OnDialogButtonClickListener() {
                                    @Override
                                    public void onDialogButtonClick(int requestCode, boolean isPositive) {
                                        // The re-registration gets this handler, and finish()
                                        // closes the screen straight after, so the device list is
                                        // fetched again only when the screen is reopened.
                                        SocketRegisterAgain socketRegisterAgain = new SocketRegisterAgain(context, handler);
                                        socketRegisterAgain.startRegister();
                                        finish();
                                    }
                                }).show();
                            } else {
                                new AlertDialog(context, "提示", "" + socketMsg).show();
                            }
                        }
                    } catch (Exception e) {
                        Log.i("info", "" + e.getMessage());
                        Toast.makeText(context, "获取设备列表失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /** result[0] is the router's status, result[1] the devices. */
    private void showDevices(ReouterInfoBean reouterInfoBean) {
        // result[0] is read through an Integer cast, so a non-integer status throws here and the
        // caller's catch shows the failure toast.
        List<Object> result = reouterInfoBean.getResult();
        int errorCode = (int) result.get(0);
        // A non-zero status opens the error dialog for that code and leaves the current list and
        // count untouched.
        if (errorCode != 0) {
            new ErrorDialog(context, errorCode).errorDialog();
            return;
        }
        // The second element is turned back into text by toString and re-read with Gson, so its
        // JSON keys must match ResultEntity.
        ResultEntity resultEntity = new Gson().fromJson(result.get(1).toString(), ResultEntity.class);
        deviceInfoListEntityList.clear();
        // With no info the list stays cleared and the count reads 0; three entries give "在线设备:3台".
        if (resultEntity.getInfo() != null) {
            deviceInfoListEntityList.addAll(resultEntity.getInfo());
        }
        tvDeviceNum.setText("在线设备:" + deviceInfoListEntityList.size() + "台");
        adapter.notifyDataSetChanged();
    }

    /**
     * The params are positional: [session id, "luci2.basic", "get_device_info", empty parameter
     * object]. The session id is read once, when the command is built.
     */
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

    private void socketShebie() {
        // True: send over the LAN, with 1004 as the message code the handler's LAN branch matches.
        // False: send through the relay socket.
        boolean isBind = SharedPreferencesUtils.readIsBindFirst(context);
        if (isBind) {
            String commandSheBStrs = JSON.toJSONString(commandEntitySheBie);
            SocketController.getInstance().LoginRouter(context, handler, commandSheBStrs, 1004);
        } else {
            String uuid = PrefUtils.getInstance().getUUID();
            // Without a stored UUID nothing is sent, so the list stays empty and no message is
            // shown.
            if (!TextUtils.isEmpty(uuid)) {
                GiveServiceEntity giveServiceEntity = new GiveServiceEntity();
                giveServiceEntity.setCommand(commandEntitySheBie);
                // The envelope tells the relay the command type, the target router, the source and
                // the app account; the JSON-RPC command travels unchanged inside it.
                giveServiceEntity.setCommandType("deviceinfo");
                giveServiceEntity.setRouterUUID(uuid);
                giveServiceEntity.setSourceType("App");
                giveServiceEntity.setAPPAccount(SharedPreferencesUtils.readUserName(context));
                String giveServiceStr = JSON.toJSONString(giveServiceEntity);
                SocketUtils.getInstance().connectSheBie(giveServiceStr, context, handler);
            }
        }
    }
}
