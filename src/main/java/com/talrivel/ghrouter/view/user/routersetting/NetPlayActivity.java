/*
 * Lets the user view and change how the router reaches the internet, using a choice of DHCP, PPPoE
 * dial-up or a static IP. initDate builds a status query and sends it on a background socket
 * thread, and the handler's 2001 branch shows the router's current mode in the label. The popup
 * changes that label and shows or hides the static-IP and PPPoE field groups. Save reads the
 * label, builds a matching set command from the fields, and sends it by one of two socket routes.
 * The reply comes back through the same handler, which closes the screen when the router reports
 * success.
 */
package com.talrivel.ghrouter.view.user.routersetting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import com.talrivel.ghrouter.utils.MyPopWin;
import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.utils.SharedPreferencesUtils;
import com.talrivel.ghrouter.utils.SocketUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 上网设置
 */
public class NetPlayActivity extends BaseActivity{
    /**
     * tvNetSetting's text is the single source of the chosen mode: the popup writes it, the 2001
     * reply writes it, and the save handler switches on its exact string.
     */
    private TextView tvNetSetting;
    private RelativeLayout rlNetPlay;
    private RelativeLayout rlNetIp;
    private RelativeLayout rlNetMask;
    private RelativeLayout rlNetDns;
    private RelativeLayout rlNetPppoeName;
    private RelativeLayout rlNetPppoePwd;
    private RelativeLayout rlNetGateWay;
    private RelativeLayout rl_net_dns2;
    private RelativeLayout rl_net_pppoemtu;
    /**
     * Reused for both the status query and the save; initCommend replaces it, so a save with one of
     * the popup's labels sends a fresh command rather than the query built in initDate.
     */
    private CommandEntity commandEntity;
    private EditText tvStaticIp;
    private EditText tvStaticMask;
    private EditText tvStativGateWay;
    private EditText tvStativDns;
    private EditText tvPppoeName;
    private EditText tvPppoePwd;
    private RelativeLayout rl_net_pppoedns;
    private TextView tvSave;
    private TextView tv_static_dns2;
    private String wan_proto;
    private TextView tv_static_pppoemtu;
    private TextView tv_static_pppoedns;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews() {
        setContentView(R.layout.activity_net_play);
        initTitle("上网设置");
        // The generic title-bar action view tv_more is relabelled and used as the save button.
        tvSave = (TextView) findViewById(R.id.tv_more);
        tvSave.setText("保存");
        tvNetSetting = (TextView) findViewById(R.id.tv_net_setting);
        rlNetPlay = (RelativeLayout) findViewById(R.id.rl_net_play);
        rlNetIp = (RelativeLayout) findViewById(R.id.rl_net_ip);
        rlNetMask = (RelativeLayout) findViewById(R.id.rl_net_mask);
        rlNetGateWay = (RelativeLayout) findViewById(R.id.rl_net_gateway);
        rlNetDns = (RelativeLayout) findViewById(R.id.rl_net_dns);
        rl_net_dns2 = (RelativeLayout) findViewById(R.id.rl_net_dns2);
        tvStaticIp = (EditText) findViewById(R.id.tv_static_ip);
        tvStaticMask = (EditText) findViewById(R.id.tv_static_mask);
        tvStativGateWay = (EditText) findViewById(R.id.tv_static_gateway);
        tvStativDns = (EditText) findViewById(R.id.tv_static_dns);
        tv_static_dns2 = (TextView) findViewById(R.id.tv_static_dns2);
        rlNetPppoeName = (RelativeLayout) findViewById(R.id.rl_net_ppppename);
        rlNetPppoePwd = (RelativeLayout) findViewById(R.id.rl_net_pppoePwd);
        rl_net_pppoemtu = (RelativeLayout) findViewById(R.id.rl_net_pppoemtu);
        rl_net_pppoedns = (RelativeLayout) findViewById(R.id.rl_net_pppoedns);
        tvPppoeName = (EditText) findViewById(R.id.tv_static_pppoename);
        tvPppoePwd = (EditText) findViewById(R.id.tv_static_pppoepwd);
        tv_static_pppoemtu = (TextView) findViewById(R.id.tv_static_pppoemtu);
        tv_static_pppoedns = (TextView) findViewById(R.id.tv_static_pppoedns);
    }

    @Override
    protected void setEvent() {
        rlNetPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopWindows();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The match is on the exact label text, so these strings must stay identical to
                // the popup entries and to the labels set in the 2001 reply. If the label matches
                // none of the cases, commandEntity is left as whatever was built last, for example
                // the status query from initDate.
                final String s = tvNetSetting.getText().toString();
                switch (s){
                    case "自动检测":
                        commandEntity.setContent("AUTO");
                        break;
                    case "DHCP自动获取IP地址":
                       initCommend("DHCP");
                        break;
                     case "静态IP":
                       initCommend("STATIC");
                        break;
                    case "宽带拨号上网":
                        // PPPoE needs all four fields to be non-blank before anything is sent, and
                        // the MTU field must hold a whole number.
                        if(tvPppoeName.getText().toString().trim().length()>0&&
                                tvPppoePwd.getText().toString().trim().length()>0&&
                                tv_static_pppoemtu.getText().toString().trim().matches("\\d+")&&
                                tv_static_pppoedns.getText().toString().trim().length()>0){
                            initCommend("PPPOE");
                        }else{
                            Toast.makeText(context, "请填写完整信息，再进行保存!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;
                }
              // With the flag set, the bare command JSON goes to SocketController and its reply
              // arrives as what 1001. Otherwise the command is wrapped and sent through
              // SocketUtils, and the reply arrives as what 1.
              final  boolean isBind = SharedPreferencesUtils.readIsBindFirst(context);
                if(isBind){
                    final String commStr = JSON.toJSONString(commandEntity);
                    SocketController.getInstance().LoginRouter(context, handler, commStr,1001);
                }else{
                    // The wrapper adds the command type, router UUID, source and account around
                    // the JSON-RPC command. SocketConnRouter builds the same wrapper for the
                    // status query.
                    final GiveServiceEntity giveServiceEntity = new GiveServiceEntity();
                    giveServiceEntity.setCommand(commandEntity);
                    giveServiceEntity.setCommandType("Surf");
                    giveServiceEntity.setRouterUUID(PrefUtils.getInstance().getUUID());
                    giveServiceEntity.setSourceType("App");
                    giveServiceEntity.setAPPAccount(SharedPreferencesUtils.readUserName(context));
                    final String commitStrs = JSON.toJSONString(giveServiceEntity);
                    // The connect call runs off the main thread, and its result comes back only
                    // through the handler, which performs every UI step.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            SocketUtils.getInstance().connect(commitStrs, context, handler, 1);
                        }
                    }).start();
                }
            }
        });
    }
    /**
     * Replaces commandEntity with a fresh JSON-RPC "call" whose params list holds the session ID,
     * the object name, the method name and the argument object, in that order. Every caller here
     * passes DHCP, STATIC or PPPOE, so params always ends up with four entries.
     */
    private void initCommend(String connType) {
                commandEntity = new CommandEntity();
                final List<Object> params = new ArrayList<>();
                GivePramsEntity givePramsEntity=new GivePramsEntity();
                commandEntity.setJsonrpc("2.0");
                commandEntity.setId(1);
                commandEntity.setMethod("call");
                // Positional inserts at 0..3 match plain appends here because the list starts
                // empty. The indices make the required wire order explicit.
                params.add(0, SharedPreferencesUtils.readSessionID(context));
                params.add(1, "luci2.basic");
                if("DHCP".equals(connType)){
                    params.add(2, "set_wan_dhcp");
                    // DHCP sends an argument object with none of its fields set.
                    params.add(3, givePramsEntity);
                }else if("PPPOE".equals(connType)){
                    params.add(2, "set_wam_pppoe");
                    // Name, password and DNS are sent exactly as typed, without trimming. Only the
                    // MTU is trimmed, because it must parse as an integer.
                    givePramsEntity.setUsername(tvPppoeName.getText().toString());
                    givePramsEntity.setPassword(tvPppoePwd.getText().toString());
                    // Example: an MTU field of " 1480" becomes the integer 1480.
                    givePramsEntity.setMtu(Integer.parseInt(tv_static_pppoemtu.getText().toString().trim()));
                    givePramsEntity.setDns(tv_static_pppoedns.getText().toString());
                    params.add(3, givePramsEntity);
                }else if("STATIC".equals(connType)){
                    params.add(2, "set_wan_static");
                    // The static-IP values are taken as typed, with no format check before
                    // sending.
                    givePramsEntity.setIpaddr(tvStaticIp.getText().toString());
                    givePramsEntity.setNetmask(tvStaticMask.getText().toString());
                    givePramsEntity.setGateway(tvStativGateWay.getText().toString());
                    givePramsEntity.setDns1(tvStativDns.getText().toString());
                    givePramsEntity.setDns2(tv_static_dns2.getText().toString());
                    params.add(3, givePramsEntity);
                }
                commandEntity.setParams(params);
            }
    /**
     * Toggles the five static-IP rows together: IP, mask, DNS, gateway and the second DNS.
     */
    private void showOrHideRl(int visable){
        rlNetIp.setVisibility(visable);
        rlNetMask.setVisibility(visable);
        rlNetDns.setVisibility(visable);
        rlNetGateWay.setVisibility(visable);
        rl_net_dns2.setVisibility(visable);
    }
    /**
     * Toggles the four PPPoE rows together: name, password, DNS and MTU.
     */
    private void showOrHidePPpoe(int visable){
        rlNetPppoeName.setVisibility(visable);
        rlNetPppoePwd.setVisibility(visable);
        rl_net_pppoedns.setVisibility(visable);
        rl_net_pppoemtu.setVisibility(visable);
    }
    private void showPopWindows() {
        // The array order fixes the position numbers the listener receives: 0 is DHCP, 1 is PPPoE
        // and 2 is static IP.
        final String [] sListData=new String[]{"DHCP自动获取IP地址","宽带拨号上网","静态IP"};
        // The current label is passed in, presumably so the popup can mark the current choice. The
        // listener overwrites the label with the picked entry's text.
        MyPopWin.mypopupwindow(this, "上网设置", tvNetSetting.getText().toString() , sListData, new MyPopWin.ItemLister() {
            @Override
            public void OnItemLister(int position, String msg) {
                tvNetSetting.setText(msg);
                // Exactly one group is visible for positions 1 and 2, and none for 0. For example,
                // picking "静态IP" (position 2) shows the static rows and hides the PPPoE rows,
                // while picking DHCP (position 0) hides both groups.
                if(position==2){
                    showOrHideRl(View.VISIBLE);
                }else{
                    showOrHideRl(View.GONE);
                }
                if(position==1){
                    showOrHidePPpoe(View.VISIBLE);
                }else{
                    showOrHidePPpoe(View.GONE);
                }
            }
        });
    }
    @Override
    protected void initDate() {
        // The label argument is ignored by initCommendEntity. The query is built into
        // commandEntity before SocketConnRouter reads it.
        initCommendEntity("上网设置");
        SocketConnRouter("Surf");

    }
    /**
     * Wraps the current commandEntity with the given command type, router UUID, "App" source and
     * account, then sends it on a new thread. The reply is tagged 2001, so the handler treats it
     * as the status-query result.
     */
    private void SocketConnRouter(String commendType) {
        final GiveServiceEntity giveServiceEntity = new GiveServiceEntity();
        giveServiceEntity.setCommand(commandEntity);
        giveServiceEntity.setCommandType(commendType);
        giveServiceEntity.setRouterUUID(PrefUtils.getInstance().getUUID());
        giveServiceEntity.setSourceType("App");
        giveServiceEntity.setAPPAccount(SharedPreferencesUtils.readUserName(context));
        final String giveServerStr = JSON.toJSONString(giveServiceEntity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                SocketUtils.getInstance().connect(giveServerStr, context, handler,2001);
            }
        }).start();
    }
    /**
     * Builds the status query "get_wan_connection_status" with an empty argument object. The msg
     * parameter is not used in the request.
     */
    private void initCommendEntity(String msg) {
        commandEntity = new CommandEntity();
        final List<Object> params = new ArrayList<>();
        // An empty argument object is sent, so the query carries no parameters beyond the session
        // and method name.
        EmptyEntity emptyEntity=new EmptyEntity();
        commandEntity.setJsonrpc("2.0");
        commandEntity.setId(1);
        commandEntity.setMethod("call");
        String s = SharedPreferencesUtils.readSessionID(context);
        params.add(0, s);
        params.add(1, "luci2.basic");
        params.add(2, "get_wan_connection_status");
        params.add(3, emptyEntity);
        commandEntity.setParams(params);
    }
    /**
     * These are written by each handler branch in turn and only read within the same branch, so
     * they hold whatever reply was handled last.
     */
    private ReouterInfoBean reouterInfoBean;
    private int errorCode;
    private List<Object> reouterInfoBeanResult;
    @SuppressLint("HandlerLeak")
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001://上网设置点击保存的返回数据接口

                    String s = (String) msg.obj;
                    // The reply on this path is the bare JSON-RPC result, with no status wrapper.
                    // Element 0 of result is the error code, and element 1 is a JSON payload.
                    reouterInfoBean = JSON.parseObject(s, ReouterInfoBean.class);
                    reouterInfoBeanResult = reouterInfoBean.getResult();
                    // The cast relies on the parsed list holding the code as an Integer.
                    errorCode = (int) reouterInfoBeanResult.get(0);
                    if (errorCode == 0) {
                        String reouterInfoStr = reouterInfoBeanResult.get(1).toString();
                        final ResultEntity resultEntity = JSON.parseObject(reouterInfoStr, ResultEntity.class);
                        final int status = resultEntity.getStatus();
                       // Only status 0 closes the screen. A non-zero status on this path leaves
                       // the screen open with no message.
                       if(status==0){
                           finish();
                       }
                    }else{
                        ErrorDialog errorDialog=new ErrorDialog(context,errorCode);
                        errorDialog.errorDialog();
                    }
                    break;
                case 2001:
                    //查询上网设置过的信息
                    String socketMsg  = (String) msg.obj;
                    // Replies on this path are wrapped: status.resultCode reports the socket or
                    // service outcome, and response holds the JSON-RPC reply, which is checked
                    // separately through its own error code.
                    final SocketResultEntity socketResultEntity = JSON.parseObject(socketMsg, SocketResultEntity.class);
                    final SocketResultEntity.StatusBean status = socketResultEntity.getStatus();
                    int resultCode = status.getResultCode();
                    if(resultCode==0){
                        reouterInfoBean = (ReouterInfoBean) socketResultEntity.getResponse();
                        reouterInfoBean.getJsonrpc();
                        reouterInfoBeanResult = reouterInfoBean.getResult();
                        errorCode = (int) reouterInfoBeanResult.get(0);
                        if(errorCode==0){
                            String data = reouterInfoBeanResult.get(1).toString();
                             final ResultEntity resultEntity = JSON.parseObject(data , ResultEntity.class);
                             // Maps the router's protocol string to the same labels the popup
                             // uses, so a later save selects the matching case. For example,
                             // "pppoe" becomes "宽带拨号上网". Any other value leaves the label
                             // unchanged. The field groups' visibility is not changed here.
                             String wanproto = resultEntity.getWan_proto();
                          if("pppoe".equals(wanproto)){
                                    tvNetSetting.setText("宽带拨号上网");


                            }else if("dhcp".equals(wanproto)){
                                tvNetSetting.setText("DHCP自动获取IP地址");
                            }else if("static".equals(wanproto)){
                                tvNetSetting.setText("静态IP");
                            }
                        }else {
                            // A non-zero JSON-RPC error code is handed to ErrorDialog, which
                            // receives the raw code.
                            ErrorDialog errorDialog = new ErrorDialog(context, errorCode);
                            errorDialog.errorDialog();
                        }
                    }else {
                        // A failed wrapper status shows the service's own message text in a dialog
                        // whose button does nothing extra.
                        socketMsg=status.getMessage();
                        AlertDialog alertDialog = new AlertDialog(context, "提示", "" + socketMsg, new AlertDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(int requestCode, boolean isPositive) {
                            }
                        });
                        alertDialog.show();

                    }
                    break;
                case 1://连接路由的返回方法
                    final String connectResult = (String) msg.obj;
                    // This is the save reply for the unbound route. It has the same wrapper and
                    // nested checks as 2001, but the payload's status field decides success
                    // instead of wan_proto.
                    final SocketResultEntity socketResultEntity2 = JSON.parseObject(connectResult, SocketResultEntity.class);
                    final SocketResultEntity.StatusBean status1 = socketResultEntity2.getStatus();
                    int resultCode1 = status1.getResultCode();
                    if(resultCode1==0){
                        reouterInfoBean = (ReouterInfoBean) socketResultEntity2.getResponse();
                        reouterInfoBean.getJsonrpc();
                        reouterInfoBeanResult = reouterInfoBean.getResult();
                       errorCode = (int) reouterInfoBeanResult.get(0);
                        if(errorCode==0){
                            final String reouterInfoStr = reouterInfoBeanResult.get(1).toString();
                            final ResultEntity resultEntity = JSON.parseObject(reouterInfoStr, ResultEntity.class);
                            final int status2 = resultEntity.getStatus();
                            // Status 0 confirms the save with a toast and closes the screen. Any
                            // other status keeps the screen open so the fields can be corrected
                            // and saved again.
                            if(status2==0){
                                Toast.makeText(context,"上网设置保存成功!",Toast.LENGTH_SHORT).show();
                                finish();
                            }else{
                                AlertDialog alertDialog=new AlertDialog(context,"提示","保存失败，请检查参数！");
                                alertDialog.show();
                            }
                        }else{
                            ErrorDialog errorDialog=new ErrorDialog(context,errorCode);
                            errorDialog.errorDialog();
                        }
                    }else{
                        // The wrapper's failure message is shown as-is in a plain dialog.
                        AlertDialog alertDialog=new AlertDialog(context,"提示",""+status1.getMessage());
                        alertDialog.show();
                    }
                    break;

            }//END SWITCH
        }
    };
    }
