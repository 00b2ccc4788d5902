/*
 * Lets the user view and edit one router radio's WiFi settings (name, on/off, encryption,
 * password, hidden network, transmit power) over a JSON socket protocol. On start it picks the
 * 2.4G or 5G radio from the "wifi" intent extra, prepares a JSON-RPC "get_wifi_info" command and
 * registers with the server. A successful registration reply sends that query, and the reply fills
 * the screen through initUi. Saving builds a "set_wifi" command from the widgets and sends it,
 * finishing the activity on success. Every request and reply goes through the shared commandEntity
 * field and the handler, keyed by message code.
 */
package com.talrivel.ghrouter.view.user.routersetting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseActivity;
import com.talrivel.ghrouter.entity.CommandEntity;
import com.talrivel.ghrouter.entity.GiveServiceEntity;
import com.talrivel.ghrouter.entity.ReouterInfoBean;
import com.talrivel.ghrouter.entity.ResultEntity;
import com.talrivel.ghrouter.entity.SocketResultEntity;
import com.talrivel.ghrouter.entity.TypeGivePramEntity;
import com.talrivel.ghrouter.entity.WiFiInfoListEntity;
import com.talrivel.ghrouter.entity.WifiInfoEntity;
import com.talrivel.ghrouter.utils.AlertDialog;
import com.talrivel.ghrouter.utils.ErrorDialog;
import com.talrivel.ghrouter.utils.MyPopWin;
import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.utils.PrgDialog;
import com.talrivel.ghrouter.utils.SharedPreferencesUtils;
import com.talrivel.ghrouter.utils.SocketUtils;
import com.talrivel.ghrouter.utils.StringUtil;
import com.talrivel.ghrouter.view.home.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * wifi设置
 */
@ContentView(R.layout.activity_wi_fi_setting)
public class WiFiSettingActivity extends BaseActivity {


    @ViewInject(R.id.rl_wifi_pwd)
    RelativeLayout rlWifiPwd;
    @ViewInject(R.id.sb_wifi_off_on)
    SwitchButton sbWiFiOffOn;
    @ViewInject(R.id.et_wifi_pwd)
    EditText etWiFiPwd;
    @ViewInject(R.id.tv_pw_style)
    TextView tvPwStyle;
    @ViewInject(R.id.tv_signal_strong)
    TextView tvSignalStrong;
    @ViewInject(R.id.sb_ishide_net)
    SwitchButton sbIsHideNet;
    @ViewInject(R.id.tv_wifi_ssid)
    EditText tvWifiName;

    @ViewInject(R.id.lv_icon_14)
    ImageView ivIconHidePwd;
    private ReouterInfoBean reouterInfoBean;
    /**
     * Code read from element 0 of the last parsed result array; 0 means success and any other
     * value is passed to ErrorDialog.
     */
    private int errorCode;
    private List<Object> reouterInfoBeanResult;
    private boolean isSee = false;
    /**
     * Starts empty so that initUi before any reply fails on get(0) inside its catch instead of on
     * a null list.
     */
    private List<WifiInfoEntity> data = new ArrayList<>();
    /**
     * Shared between initCommend, which overwrites it, and getWifiData and the save path, which
     * send it; whichever command was built last is what goes out.
     */
    private CommandEntity commandEntity;
    /**
     * Created on each save press and closed by the 2001 reply or by any early return in the save
     * path.
     */
    private PrgDialog prgDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews() {
        initTitle("WiFi设置");
        TextView tvMore = (TextView) findViewById(R.id.tv_more);
        tvMore.setText("保存");

    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void initDate() {
        // When the extra is missing or holds any other value, is5gWifi keeps its default false, so
        // the 2.4G radio (type 0) is queried.
        if (getIntent().hasExtra("wifi")) {
            String wifi = getIntent().getStringExtra("wifi");
            if (wifi.equals("2.4G")) {
                is5gWifi = false;
            } else if (wifi.equals("5G")) {
                is5gWifi = true;
            }
        }
        //获取WiFi信息
        initCommend("查看", "", "", "");
        // Called on the current thread, unlike getWifiData, which moves its socket call to a new
        // thread.
        socketRegister();
    }

    /**
     * Wraps the current commandEntity in the server envelope (command type "wifi", router UUID,
     * source "App", account name) and sends it from a background thread; replies arrive through
     * handler.
     */
    private void getWifiData() {
        GiveServiceEntity giveServiceEntity = new GiveServiceEntity();
        giveServiceEntity.setCommand(commandEntity);
        giveServiceEntity.setCommandType("wifi");
        giveServiceEntity.setRouterUUID(PrefUtils.getInstance().getUUID());
        giveServiceEntity.setSourceType("App");
        giveServiceEntity.setAPPAccount(SharedPreferencesUtils.readUserName(context));
        final String commitStrs = JSON.toJSONString(giveServiceEntity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                SocketUtils.getInstance().connectWifiSetting(commitStrs, context, handler);
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Built with the no-argument constructor during activity construction, so it is bound to the
     * main thread's looper and its cases may touch views directly.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        private SocketResultEntity socketResultEntity;
        private SocketResultEntity.StatusBean status;
        int resultCode;

        // Shadows the activity's field of the same name, so cases 1000, 1002 and 8006 read and
        // write this copy, while reouterInfoBean and errorCode still refer to the activity's
        // fields.
        private List<Object> reouterInfoBeanResult;


        private String txpower;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Register reply: an empty string means no answer, so registration is retried; a
                // parsed result code of 0 goes on to the WiFi query; any other code stops here.
                case 1:
                    String result1 = (String) msg.obj;
                    if (result1.length() > 0) {
                        SocketResultEntity socketResultEntity = JSON.parseObject(result1, SocketResultEntity.class);
                        SocketResultEntity.StatusBean status = socketResultEntity.getStatus();
                        int resultCode = status.getResultCode();
                        if (resultCode == 0) {
                            getWifiData();
                        }
                    } else {
                        socketRegister();
                    }
                    break;

                // Generic JSON-RPC reply: element 0 of result is the error code and element 1 is a
                // nested JSON object whose status 0 means success. The (int) cast assumes fastjson
                // parsed element 0 as an Integer.
                case 1000:
                    String result = (String) msg.obj;
                    reouterInfoBean = JSON.parseObject(result, ReouterInfoBean.class);
                    reouterInfoBeanResult = reouterInfoBean.getResult();
                    errorCode = (int) reouterInfoBeanResult.get(0);
                    if (errorCode == 0) {
                        String reouterInfoStr = reouterInfoBeanResult.get(1).toString();
                        ResultEntity resultEntity = JSON.parseObject(reouterInfoStr, ResultEntity.class);
                        final int status = resultEntity.getStatus();
                        // A non-zero status with a zero error code shows nothing and keeps the
                        // screen open.
                        if (status == 0) {
                            Toast.makeText(context, "success", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } else {
                        ErrorDialog errorDialog = new ErrorDialog(context, errorCode);
                        errorDialog.errorDialog();
                    }
                    break;
                case 1002:  //获取信息
                    String result2 = (String) msg.obj;
                    reouterInfoBean = JSON.parseObject(result2, ReouterInfoBean.class);
                    reouterInfoBeanResult = reouterInfoBean.getResult();
                    // A missing result array is ignored without any message to the user.
                    if (reouterInfoBeanResult != null) {
                        errorCode = (int) reouterInfoBeanResult.get(0);
                        if (errorCode == 0) {
                            String reouterInfoStr = reouterInfoBeanResult.get(1).toString();
                            WiFiInfoListEntity resultEntity = JSON.parseObject(reouterInfoStr, WiFiInfoListEntity.class);
                            data = resultEntity.getData();
                            // Called directly because this handler already runs on the main
                            // thread.
                            initUi();
                        } else {
                            ErrorDialog errorDialog = new ErrorDialog(context, errorCode);
                            errorDialog.errorDialog();
                        }
                    }
                    break;

                // Reply to the save request sent from onclick; the progress dialog is closed
                // before branching so it closes on both success and failure.
                case 2001:
                    String result3 = (String) msg.obj;
                    Log.d("oooooo", "handleMessage: " + result3);
                    socketResultEntity = JSON.parseObject(result3, SocketResultEntity.class);
                    status = socketResultEntity.getStatus();
                    resultCode = status.getResultCode();
                    prgDialog.closeDialog();
                    if (resultCode == 0) {
                        Toast.makeText(context, "wifi信息保存成功!", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        new AlertDialog(context, "提示", "" + status.getMessage()).show();
                    }
                    break;
                // Wrapped reply to the WiFi query: the envelope's status is checked first, then
                // the embedded ReouterInfoBean is unpacked the same way as in case 1002.
                case 8006:
                    final String resultWifi = (String) msg.obj;
                    Log.i("QQQQQ", "==wifi信息==>" + resultWifi);
                    try {
                        if (resultWifi.length() > 0) {
                            socketResultEntity = JSON.parseObject(resultWifi, SocketResultEntity.class);
                            // A reply for another command type is not used; the WiFi query is sent
                            // again instead.
                            if (socketResultEntity.getCommandType().equals("wifi")) {
                                status = socketResultEntity.getStatus();
                                resultCode = status.getResultCode();
                                if (resultCode == 0) {
                                    // getResponse is cast rather than parsed, so the envelope must
                                    // already hold a ReouterInfoBean object.
                                    reouterInfoBean = (ReouterInfoBean) socketResultEntity.getResponse();
                                    reouterInfoBean.getJsonrpc();
                                    reouterInfoBeanResult = reouterInfoBean.getResult();
                                    errorCode = (int) reouterInfoBeanResult.get(0);
                                    if (errorCode == 0) {
                                        String reouterInfoStr = reouterInfoBeanResult.get(1).toString();
                                        WiFiInfoListEntity resultEntity = JSON.parseObject(reouterInfoStr, WiFiInfoListEntity.class);
                                        data = resultEntity.getData();
                                        // Uses runOnUiThread although the handler is on the main
                                        // thread, so initUi is queued as a separate message rather
                                        // than run inline.
                                        WiFiSettingActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                initUi();
                                            }
                                        });
                                    } else {
                                        ErrorDialog errorDialog = new ErrorDialog(context, errorCode);
                                        errorDialog.errorDialog();
                                    }
                                } else {
                                    String socketMsg = status.getMessage();
                                    // Both branches act the same: register again, then resend the
                                    // query at once without waiting for the register reply. A
                                    // successful register reply also calls getWifiData through
                                    // case 1, so the query can go out twice.
                                    if ("尚未通过注册和AppKey验证".equals(socketMsg)) {
                                        socketRegister();
                                        getWifiData();
                                    } else {
                                        socketRegister();
                                        getWifiData();
                                    }
                                }
                            } else {
                                getWifiData();
                            }
                        }
                    } catch (Exception e) {

                    }
                    break;


            }
        }
    };
    private String txpower;
    /**
     * Chooses the radio type sent in both commands: 2 for 5G, 0 for 2.4G.
     */
    private boolean is5gWifi = false;
    /**
     * These fields keep the values last read by initUi; only channel is sent back on save, and the
     * others are rebuilt from the widgets.
     */
    private String ssid = "";
    private String enable = "";
    private String encryption = "";
    private String key = "";
    private String channel = "";
    private String hidessid = "";
    private String htmode = "";

    /**
     * Copies the first entry of data into the fields and the widgets. Any exception, such as empty
     * data, a null key or a non-numeric txpower, stops the remaining updates at that point and is
     * only logged.
     */
    private void initUi() {
        try {
            WifiInfoEntity wifiInfoEntity = data.get(0);
            ssid = wifiInfoEntity.getSsid();
            // Stores the SSID as the router name in preferences each time settings are loaded.
            SharedPreferencesUtils.saveRouterName(context, ssid);
            enable = wifiInfoEntity.getEnable();
            encryption = wifiInfoEntity.getEncryption();
            key = wifiInfoEntity.getKey();
            channel = wifiInfoEntity.getChannel();
            hidessid = wifiInfoEntity.getHidessid();
            htmode = wifiInfoEntity.getHtmode();
            txpower = wifiInfoEntity.getTxpower();
            // Caps power at 100; for example "120" becomes "100" and then falls in the "穿墙模式"
            // band.
            if (Integer.parseInt(txpower) >= 100) {
                txpower = "100";
            }
            tvWifiName.setText(ssid);

            // Values other than "1" and "0" leave the switch in its current state, and the same
            // applies to hidessid below.
            if ("1".equals(enable)) {
                sbWiFiOffOn.setChecked(true);
            } else if ("0".equals(enable)) {
                sbWiFiOffOn.setChecked(false);
            }

            if ("none".equals(encryption)) {
                tvPwStyle.setText("无加密（允许所与人链接）");
            } else if ("psk2".equals(encryption) || "psk".equals(encryption)) {
                tvPwStyle.setText("强加密(WPA2)");
            } else if ("psk+psk2".equals(encryption)) {
                tvPwStyle.setText("混合加密(WPA/WPA2)");
            }

            // setSelection uses key.length(), so a null key throws here and the rest of the screen
            // is not filled.
            etWiFiPwd.setText(key);
            etWiFiPwd.setSelection(key.length());
            etWiFiPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            if ("1".equals(hidessid)) {
                sbIsHideNet.setChecked(true);
            } else if ("0".equals(hidessid)) {
                sbIsHideNet.setChecked(false);
            }

            // Bands match the values written on save: 35 or less maps to "孕妇模式", 36 to 65 to
            // "普通模式", above 65 to "穿墙模式". For example 35, 65 and 100 round-trip to the same
            // labels.
            if (Integer.parseInt(txpower) <= 35) {
                tvSignalStrong.setText("孕妇模式");
            } else if (Integer.parseInt(txpower) > 35 && Integer.parseInt(txpower) <= 65) {
                tvSignalStrong.setText("普通模式");
            } else if (Integer.parseInt(txpower) > 65) {
                tvSignalStrong.setText("穿墙模式");
            }
        } catch (Exception e) {
            Log.i("QQQQQ", "===msgwifi==" + e.getMessage());
        }

    }

    /**
     * One xUtils-bound handler serves the encryption picker, the power picker, the password
     * visibility toggle and the save button.
     */
    @Event({R.id.rl_pwd_style, R.id.tv_more, R.id.lv_icon_14, R.id.tv_signal_strong})
    private void onclick(View view) {
        switch (view.getId()) {
            case R.id.rl_pwd_style:
                MyPopWin.mypopupwindow(this, "加密方式", tvPwStyle.getText().toString(), new String[]{"无加密（允许所与人链接）", "强加密(WPA2)", "混合加密(WPA/WPA2)"}, new MyPopWin.ItemLister() {
                    @Override
                    public void OnItemLister(int position, String s) {
                        tvPwStyle.setText(s);
                        // Hides the password row only for the no-encryption option; the row's
                        // visibility is not set when settings are loaded.
                        if (s.equals("无加密（允许所与人链接）")) {
                            rlWifiPwd.setVisibility(View.GONE);
                        } else {
                            rlWifiPwd.setVisibility(View.VISIBLE);
                        }
                    }
                });
                break;

            case R.id.tv_signal_strong:
                MyPopWin.mypopupwindow(this, "信号强度", tvSignalStrong.getText().toString(), new String[]{"穿墙模式", "普通模式", "孕妇模式"}, new MyPopWin.ItemLister() {
                    @Override
                    public void OnItemLister(int position, String s) {
                        tvSignalStrong.setText(s);
                    }
                });
                break;
            case R.id.lv_icon_14:
                // Toggles between masked and visible input; icon_13 goes with the masked state and
                // icon_12 with the visible one. The cursor is moved to the end and the field takes
                // focus only when showing the password.
                if (isSee) {
                    ivIconHidePwd.setImageDrawable(getResources().getDrawable(R.mipmap.icon_13));
                    isSee = false;
                    etWiFiPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    ivIconHidePwd.setImageDrawable(getResources().getDrawable(R.mipmap.icon_12));
                    isSee = true;
                    etWiFiPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    etWiFiPwd.setSelection(etWiFiPwd.getText().length());
                    etWiFiPwd.setFocusable(true);
                    etWiFiPwd.setFocusableInTouchMode(true);
                    etWiFiPwd.requestFocus();
                }
                break;
            case R.id.tv_more:
                prgDialog = new PrgDialog(context);
                final String pwStyle = tvPwStyle.getText().toString();//加密方式
                final String signalStrong = tvSignalStrong.getText().toString();
                final String wifiPwd = etWiFiPwd.getText().toString();
                //加密判断
                if (!"无加密（允许所与人链接）".equals(pwStyle)) {
                    if (wifiPwd.length() < 8) {
                        new AlertDialog(context, "提示", "WIFI密码最少8位").show();
                        prgDialog.closeDialog();
                        return;
                    }
                }
                //保存Wifi信息
                initCommend("修改", pwStyle, signalStrong, wifiPwd);
                if (commandEntity.getParams() == null) {  //Wifi名称有误，不发送
                    prgDialog.closeDialog();
                    return;
                }
                GiveServiceEntity giveServiceEntity = new GiveServiceEntity();
                giveServiceEntity.setCommand(commandEntity);
                giveServiceEntity.setCommandType("wifi");
                giveServiceEntity.setRouterUUID(PrefUtils.getInstance().getUUID());
                giveServiceEntity.setSourceType("App");
                giveServiceEntity.setAPPAccount(SharedPreferencesUtils.readUserName(context));
                final String giveServerStr = JSON.toJSONString(giveServiceEntity);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike getWifiData, the save uses connect with reply code 2001, which
                        // case 2001 handles.
                        SocketUtils.getInstance().connect(giveServerStr, context, handler, 2001);
                    }
                }).start();

                break;


        }
    }

    /**
     * Builds a JSON-RPC 2.0 "call" whose params are [session id, "luci2.basic", method name,
     * payload]. "查看" makes a get_wifi_info query carrying only the radio type. "修改" makes set_wifi
     * carrying the values from the widgets. With any other inStyle params is never set.
     */
    private void initCommend(String inStyle, String pwStyle, String signalStrong, String wifiPwd) {
        commandEntity = new CommandEntity();
        List<Object> params = new ArrayList<Object>();
        WifiInfoEntity wifiInfoEntity = new WifiInfoEntity();
        commandEntity.setJsonrpc("2.0");
        commandEntity.setId(1);
        commandEntity.setMethod("call");
        params.add(0, SharedPreferencesUtils.readSessionID(context));
        if ("查看".equals(inStyle)) {
            TypeGivePramEntity typeGivePramEntity = new TypeGivePramEntity();
            if (is5gWifi) {
                typeGivePramEntity.setType(2);
            } else {
                typeGivePramEntity.setType(0);
            }
            params.add(1, "luci2.basic");
            params.add(2, "get_wifi_info");
            params.add(3, typeGivePramEntity);
            commandEntity.setParams(params);
        } else if ("修改".equals(inStyle)) {
            params.add(1, "luci2.basic");
            params.add(2, "set_wifi");
            if (is5gWifi) {
                wifiInfoEntity.setType(2);
            } else {
                wifiInfoEntity.setType(0);
            }
            if (sbWiFiOffOn.isChecked()) {
                wifiInfoEntity.setEnable("1");
            } else {
                wifiInfoEntity.setEnable("0");
            }
            String s = tvWifiName.getText().toString().replace(" ", "");
            if (TextUtils.isEmpty(s)) {
                // On this branch params is never attached to commandEntity, which is how the save
                // path detects the failure.
                new AlertDialog(context, "提示", "请输入正确Wifi名称").show();
            } else {
                wifiInfoEntity.setSsid(tvWifiName.getText().toString());
                // An encryption label that matches none of the three options leaves encryption
                // unset in the payload.
                if ("无加密（允许所与人链接）".equals(pwStyle)) {
                    wifiInfoEntity.setEncryption("none");
                } else if ("强加密(WPA2)".equals(pwStyle)) {
                    wifiInfoEntity.setEncryption("psk2");
                } else if ("混合加密(WPA/WPA2)".equals(pwStyle)) {
                    wifiInfoEntity.setEncryption("psk+psk2");
                }

                wifiInfoEntity.setKey(wifiPwd);
                // Channel is resent from the last loaded reply; htmode is always sent as "0"
                // whatever was read.
                wifiInfoEntity.setChannel(channel);
                wifiInfoEntity.setHtmode("0");
                if (sbIsHideNet.isChecked()) {
                    wifiInfoEntity.setHidessid("1");
                } else {
                    wifiInfoEntity.setHidessid("0");
                }
                // Maps power labels to the values sent: "穿墙模式" to "100", "普通模式" to "65", "孕妇模式" to
                // "35".
                if ("穿墙模式".equals(signalStrong)) {
                    wifiInfoEntity.setTxpower("100");
                } else if ("普通模式".equals(signalStrong)) {
                    wifiInfoEntity.setTxpower("65");
                } else if ("孕妇模式".equals(signalStrong)) {
                    wifiInfoEntity.setTxpower("35");
                }

                params.add(3, wifiInfoEntity);
                commandEntity.setParams(params);
            }
        }

    }

    /**
     * 注册
     */
    private void socketRegister() {
        // Builds the "Register" command, whose AppKey is the MD5 of the user name joined with a
        // key derived from the current time, and sends it with reply code 1 so case 1 handles the
        // answer.
        final String userName = SharedPreferencesUtils.readUserName(context);
        String dateFormatKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        GiveServiceEntity giveServiceEntity = new GiveServiceEntity();
        CommandEntity commandEntity = new CommandEntity();
        String s = StringUtil.md5(userName + dateFormatKey);
        commandEntity.setAppKey(s);
        giveServiceEntity.setCommand(commandEntity);
        giveServiceEntity.setAPPAccount(userName);
        giveServiceEntity.setCommandType("Register");
        giveServiceEntity.setRouterUUID(PrefUtils.getInstance().getUUID());
        giveServiceEntity.setSourceType("App");
        final String giveServer = JSON.toJSONString(giveServiceEntity);
        Log.d("QQQQQ", "wifi设置注册" + giveServer);
        SocketUtils.getInstance().connect(giveServer, context, handler, 1);
    }

}
