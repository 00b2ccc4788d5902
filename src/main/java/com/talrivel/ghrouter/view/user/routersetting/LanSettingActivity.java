/*
 * Shows and changes the router's LAN address. On load, initDate builds a get_lan_ip JSON-RPC call
 * and sends it through the socket service on a background thread. That reply (2001) puts the
 * current address in the input's hint and stores the netmask. Tapping save builds a set_lan_ip
 * call from the typed address and that stored netmask. It is sent straight through
 * SocketController when the bind flag is set (reply 1000), or wrapped for the socket service
 * otherwise (reply 2000). Both requests go through the shared commandEntity field, so each is
 * built just before it is sent, and every reply comes through the one handler.
 */
package com.talrivel.ghrouter.view.user.routersetting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseActivity;
import com.talrivel.ghrouter.entity.CommandEntity;
import com.talrivel.ghrouter.entity.EmptyEntity;
import com.talrivel.ghrouter.entity.GivePramsEntity;
import com.talrivel.ghrouter.entity.GiveServiceEntity;
import com.talrivel.ghrouter.entity.ReouterInfoBean;
import com.talrivel.ghrouter.entity.ResultEntity;
import com.talrivel.ghrouter.entity.SocketResultEntity;
import com.talrivel.ghrouter.http.SocketController;
import com.talrivel.ghrouter.utils.AlertDialog;
import com.talrivel.ghrouter.utils.ErrorDialog;
import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.utils.PrgDialog;
import com.talrivel.ghrouter.utils.SharedPreferencesUtils;
import com.talrivel.ghrouter.utils.SocketUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lan设置页面
 */
public class LanSettingActivity extends BaseActivity {

    private TextView tvSave;
    /**
     * Read from the input on each save; an empty value stops the save with an alert instead of
     * sending anything.
     */
    private String ipaddr; //Lan地址
    /**
     * Set only by the 2001 reply. If that reply has not arrived, or it reported an error, a save
     * sends whatever this holds, which is null at first.
     */
    private String netmask;
    private TextView tvUserLan;
    /**
     * Created only on save. Replies 1000 and 2000 close it; the load reply 2001 never touches it.
     */
    private PrgDialog prgDialog;
    /**
     * Holds the last built JSON-RPC call. The load path and the save path both overwrite it before
     * serializing it.
     */
    private CommandEntity commandEntity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void findViews() {
        setContentView(R.layout.activity_lan_setting);
        initTitle("LAN设置");
        tvSave = (TextView) findViewById(R.id.tv_more);
        tvSave.setText("保存");           //保存
        tvUserLan = (TextView) findViewById(R.id.tv_user_pwd);

    }


    @Override
    protected void setEvent() {
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initCommendEntity();
            }
        });
    }

    /**
     * Builds the set_lan_ip call and sends it over one of two transports, chosen by the stored
     * bind flag; nothing is sent when the input is empty.
     */
    private void initCommendEntity() {


        ipaddr = tvUserLan.getText().toString();
        // Only emptiness is checked. Any non-empty text is sent as the address without being
        // checked as an IP.
        if (!TextUtils.isEmpty(ipaddr)) {
            prgDialog = new PrgDialog(context);
            commandEntity = new CommandEntity();
            List<Object> params = new ArrayList<>();
            GivePramsEntity givePramsEntity = new GivePramsEntity();
            commandEntity.setJsonrpc("2.0");
            commandEntity.setId(1);
            commandEntity.setMethod("call");
            // Positional params: 0 is the session id, 1 the object, 2 the method, 3 the argument
            // object. Adding at ascending indexes 0 to 3 gives the same list as plain appends.
            params.add(0, SharedPreferencesUtils.readSessionID(context));
            params.add(1, "luci2.basic");
            params.add(2, "set_lan_ip");
            givePramsEntity.setIpaddr(ipaddr);
            givePramsEntity.setNetmask(netmask);
            params.add(3, givePramsEntity);
            commandEntity.setParams(params);
            // When the flag is true, the bare command JSON goes to SocketController and its reply
            // is tagged 1000. When false, the command is wrapped in a service envelope and its
            // reply is tagged 2000.
            boolean isBind = SharedPreferencesUtils.readIsBindFirst(context);
            if (isBind) {
                String commenStr = JSON.toJSONString(commandEntity);
                SocketController.getInstance().LoginRouter(context, handler, commenStr, 1000);
            } else {   /*Socket设置*/
                // The envelope carries command type "lan", the target router UUID, the source
                // "App" and the account, alongside the command itself.
                GiveServiceEntity giveServiceEntity = new GiveServiceEntity();
                giveServiceEntity.setCommand(commandEntity);
                giveServiceEntity.setCommandType("lan");
                giveServiceEntity.setRouterUUID(PrefUtils.getInstance().getUUID());
                giveServiceEntity.setSourceType("App");// 源标识 APP,路由器Router  命令对象，用于APP取回数据的识别
                giveServiceEntity.setAPPAccount(SharedPreferencesUtils.readUserName(context));
                final String giveServerStr = JSON.toJSONString(giveServiceEntity);
                Log.d("nnnnn", "LAN口设置");
                // The socket connect runs off the main thread; its result comes back through
                // handler with what 2000.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SocketUtils.getInstance().connect(giveServerStr, context, handler, 2000);
                    }
                }).start();
            }

        } else {
            new AlertDialog(context, "提示", "请输入正确Lan地址").show();
        }

    }

    @Override
    protected void initDate() {
        // Must run before SocketConnRouter, which serializes whatever commandEntity holds at that
        // moment.
        initCommendEntity("lan设置");
        SocketConnRouter("Lan");

    }

    /**
     * Created with the activity, so the no-argument Handler binds to the main thread's looper;
     * reply parsing and UI updates below run there.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        private List<Object> reouterInfoBeanResult;
        int resultCode;
        // Shared by cases 2000 and 2001 and overwritten by each reply.
        private SocketResultEntity socketResultEntity;
        private SocketResultEntity.StatusBean status;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The router result is a list [errorCode, payload JSON]. For example, [0,
                // {"status":0}] finishes the page; [0, {"status":1}] only closes the dialog and
                // the page stays. A nonzero errorCode goes to ErrorDialog.
                case 1000:  // Lan设置校验
                    prgDialog.closeDialog();
                    String lanSetStr = (String) msg.obj;
                    ReouterInfoBean reouterInfoBean = JSON.parseObject(lanSetStr, ReouterInfoBean.class);
                    List<Object> reouterInfoBeanResult = reouterInfoBean.getResult();
                    int errorCode = (int) reouterInfoBeanResult.get(0);
                    if (errorCode == 0) {
                        String reouterInfoStr = reouterInfoBeanResult.get(1).toString();
                        ResultEntity resultEntity = JSON.parseObject(reouterInfoStr, ResultEntity.class);
                        int status1 = resultEntity.getStatus();
                        if (status1 == 0) {
                            finish();
                        }
                    } else {
                        ErrorDialog errorDialog = new ErrorDialog(context, errorCode);
                        errorDialog.errorDialog();
                    }
                    break;
                // Success here needs three zeros: transport resultCode, the result's errorCode and
                // the payload status. For example, resultCode 0 with result [0, {"status":1}]
                // shows the save-failure alert.
                case 2000:   /*Socket设置Lan口*/
                    prgDialog.closeDialog();
                    String socketResultStr = (String) msg.obj;
                    Log.d("nnnnn", "handleMessage: " + socketResultStr);
                    socketResultEntity = JSON.parseObject(socketResultStr, SocketResultEntity.class);
                    status = socketResultEntity.getStatus();
                    resultCode = status.getResultCode();
                    if (resultCode == 0) {
                        reouterInfoBean = (ReouterInfoBean) socketResultEntity.getResponse();
                        List<Object> saveResult = reouterInfoBean.getResult();
                        if ((int) saveResult.get(0) == 0 && JSON.parseObject(saveResult.get(1).toString(), ResultEntity.class).getStatus() == 0) {
                            Toast.makeText(context, "LAN设置成功!", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            new AlertDialog(context, "提示", "保存失败，请检查参数！").show();
                        }
                    } else {
                        new AlertDialog(context, "提示", "" + status.getMessage()).show();
                    }
                    break;
                // The load reply puts the current address in the hint, not the text, so the input
                // stays empty until the user types. Any exception from the parsing or casts is
                // caught and ignored, which leaves the hint and netmask unchanged.
                case 2001: /*Socket请求*/
                    try {
                        String socketResultStr2 = (String) msg.obj;
                        socketResultEntity = JSON.parseObject(socketResultStr2, SocketResultEntity.class);
                        status = socketResultEntity.getStatus();
                        resultCode = status.getResultCode();
                        if (resultCode == 0) {
                            reouterInfoBean = (ReouterInfoBean) socketResultEntity.getResponse();
                            List<Object> reouterInfoBeanResult1 = reouterInfoBean.getResult();
                            int errorCode1 = (int) reouterInfoBeanResult1.get(0);
                            if (errorCode1 == 0) {
                                String reouterInfoStr = reouterInfoBeanResult1.get(1).toString();
                                ResultEntity resultEntity = JSON.parseObject(reouterInfoStr, ResultEntity.class);
                                String ipAddr = resultEntity.getIpaddr();
                                netmask = resultEntity.getNetmask();
                                tvUserLan.setHint(ipAddr);
                            } else {
                                ErrorDialog errorDialog = new ErrorDialog(context, errorCode1);
                                errorDialog.errorDialog();
                            }
                        } else {
                            String socketMsg = status.getMessage();
                            new AlertDialog(context, "提示", "" + socketMsg, new AlertDialog.OnDialogButtonClickListener() {
                                @Override
                                public void onDialogButtonClick(int requestCode, boolean isPositive) {
                                }
                            }).show();
                        }
                    } catch (Exception e) {

                    }
                    break;
            }
        }
    };

    /**
     * Builds the read call. Params are filled only when msg is "lan设置"; any other msg leaves the
     * new command without params.
     */
    private void initCommendEntity(String msg) {
        commandEntity = new CommandEntity();
        List<Object> params = new ArrayList<>();
        EmptyEntity emptyEntity = new EmptyEntity();

        commandEntity.setJsonrpc("2.0");
        commandEntity.setId(1);
        commandEntity.setMethod("call");
        String s = SharedPreferencesUtils.readSessionID(context);
        params.add(0, s);
        if ("lan设置".equals(msg)) {
            params.add(1, "luci2.basic");
            params.add(2, "get_lan_ip");
            params.add(3, emptyEntity);
            commandEntity.setParams(params);
        }
    }

    /**
     * Wraps the current commandEntity in a service envelope of type s. Only "Lan" starts a request
     * (reply 2001); any other value builds the envelope and sends nothing.
     */
    private void SocketConnRouter(String s) {
        GiveServiceEntity giveServiceEntity = new GiveServiceEntity();
        giveServiceEntity.setCommand(commandEntity);
        giveServiceEntity.setCommandType(s);
        giveServiceEntity.setRouterUUID(PrefUtils.getInstance().getUUID());
        giveServiceEntity.setSourceType("App");// 源标识 APP,路由器Router  命令对象，用于APP取回数据的识别
        giveServiceEntity.setAPPAccount(SharedPreferencesUtils.readUserName(context));
        final String giveServerStr = JSON.toJSONString(giveServiceEntity);
        if ("Lan".equals(s)) { /*Socket获取Lan口*/
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SocketUtils.getInstance().connect(giveServerStr, context, handler, 2001);
                }
            }).start();
        }
    }

}
