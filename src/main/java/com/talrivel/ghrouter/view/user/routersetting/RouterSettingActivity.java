/*
 * Runs the router's advanced-settings screen. Some rows open other setting screens. Other rows
 * build a JSON-RPC command and send it to the router, either wrapped for the socket relay by
 * SocketConnRouter or, for a bound user, through SocketController.LoginRouter. Every reply comes
 * back as a Message to the single handler, and its what code tells which request it answers.
 * Because commandEntity is a shared field, initCommendEntity must run right before each send.
 * Firmware upgrade is a chain of steps: check (2004), download (3001 then 2005), poll progress
 * (3000 then 2006), and finally upgrade (2008) or delete (2007).
 */
package com.talrivel.ghrouter.view.user.routersetting;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseActivity;
import com.talrivel.ghrouter.entity.CommandEntity;
import com.talrivel.ghrouter.entity.EmptyEntity;
import com.talrivel.ghrouter.entity.GiveServiceEntity;
import com.talrivel.ghrouter.entity.ReouterInfoBean;
import com.talrivel.ghrouter.entity.ResultEntity;
import com.talrivel.ghrouter.entity.SocketResultEntity;
import com.talrivel.ghrouter.http.SocketController;
import com.talrivel.ghrouter.utils.AlertDialog;
import com.talrivel.ghrouter.utils.ErrorDialog;
import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.utils.PrgDialog1;
import com.talrivel.ghrouter.utils.SharedPreferencesUtils;
import com.talrivel.ghrouter.utils.SocketRegisterAgain;
import com.talrivel.ghrouter.utils.SocketUtils;
import com.talrivel.ghrouter.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

//高级设置
public class RouterSettingActivity extends BaseActivity {

    /**
     * The last parsed reply wrapper. Its result list holds the router error code at index 0 and
     * the JSON payload at index 1.
     */
    private ReouterInfoBean reouterInfoBean;
    /**
     * The JSON-RPC command that initCommendEntity last built. SocketConnRouter and the reboot and
     * factory-reset handlers read it, and each new initCommendEntity call replaces it.
     */
    private CommandEntity commandEntity;
    private LinearLayout llConnectNetSetting;
    private LinearLayout llWiFiSetting;
    private LinearLayout llLanSetting;
    private LinearLayout llManagerPwd;
    private LinearLayout llRouterInfo;
    /**
     * The error code from index 0 of the last result. 0 means success; any other value is shown
     * through ErrorDialog.
     */
    private int errorCode;
    private LinearLayout llResetRouter;
    /**
     * Created when an upgrade starts successfully (reply 2008) and closed by countDownTimer when
     * its minute runs out.
     */
    PrgDialog1 prgDialog1;
    private LinearLayout llGoBackRouter;
    private LinearLayout llUnbindUserName;
    private LinearLayout llUpRouter;
    /**
     * The percentage label and progress bar inside the download dialog. Only createDownDialog
     * assigns them, so progress replies (2006) depend on that dialog being built first.
     */
    private TextView tvJindu;
    private ProgressBar pbUp;

    /**
     * Receives all router replies and the app's own scheduled steps, keyed by msg.what: 1, 2, 10,
     * 1000, 1001, 1004, 1005, 2002 to 2008, and 3000/3001 for the upgrade polling and download
     * start.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){

        // Working state that the cases of handleMessage share. Each case overwrites these fields
        // before reading them.
        private String s;
        private SocketResultEntity socketResultEntity;
        private List<Object> reouterInfoBeanResult;
        private String reouterInfoStr;
        private String distrib_log;
        private String distrib_release;
        private String download_progress;
        // Holds the download-complete dialog, which asks whether to upgrade now.
        private AlertDialog mAlert;


        @Override
        public void handleMessage(Message msg) {
            // One Intent is created per message, and only the cases that open another screen fill
            // it in.
            Intent intent = new Intent();
            super.handleMessage(msg);
            switch (msg.what) {
                // Passes the raw reply string on to RouterInfoActivity as the "result" extra.
                case 1:
                    String result = (String) msg.obj;
                    intent.setClass(context,RouterInfoActivity.class);
                    intent.putExtra("result",result);
                    startActivity(intent);
                    break;
                case 2:
                    String result2 = (String) msg.obj;
                    Log.i("info","==>"+result2);
                    break;
                //获取LAN设置数据
                case 1000:
                    // The LAN reply: the error code at index 0 must be an Integer, or the cast
                    // throws.
                    s = (String) msg.obj;
                    reouterInfoBean = JSON.parseObject(s, ReouterInfoBean.class);
                    reouterInfoBeanResult = reouterInfoBean.getResult();
                    errorCode = (Integer) reouterInfoBeanResult.get(0);

                    if (errorCode == 0){
                        // The payload at index 1 is turned back into JSON text with toString and
                        // parsed again as a ResultEntity to read the typed fields.
                        reouterInfoStr = reouterInfoBeanResult.get(1).toString();
                        ResultEntity resultEntity1 = JSON.parseObject(reouterInfoStr, ResultEntity.class);
                        String ipaddr = resultEntity1.getIpaddr();
                        String Netmask = resultEntity1.getNetmask();
                        // The LAN IP address and netmask go to LanSettingActivity as extras.
                        intent.setClass(context,LanSettingActivity.class);
                        intent.putExtra("ipaddr",ipaddr);
                        intent.putExtra("netmask",Netmask);
                        startActivity(intent);
                    }else {
                        ErrorDialog errorDialog = new ErrorDialog(context, errorCode);
                        errorDialog.errorDialog();
                    }
                    break;
                //获取连接网络数据
                case 1001:
                    // The network reply follows the same parse path as 1000, but passes only
                    // wan_proto on to NetPlayActivity.
                    s = (String) msg.obj;
                    reouterInfoBean = JSON.parseObject(s, ReouterInfoBean.class);
                    reouterInfoBeanResult = reouterInfoBean.getResult();
                    errorCode = (Integer) reouterInfoBeanResult.get(0);

                    if (errorCode == 0){
                        reouterInfoStr = reouterInfoBeanResult.get(1).toString();
                        ResultEntity resultEntity1 = JSON.parseObject(reouterInfoStr, ResultEntity.class);
                        String wanproto = resultEntity1.getWan_proto();
                        intent.setClass(context,NetPlayActivity.class);
                        intent.putExtra("wanproto",wanproto);
                        startActivity(intent);
                    }else {
                        ErrorDialog errorDialog = new ErrorDialog(context, errorCode);
                        errorDialog.errorDialog();
                    }
                    break;
                //路由器重启后Socket接收的数据
                case 2002:
                    // A socket-path reboot reply (sent by SocketConnRouter("Reset")). The success
                    // dialog shows without the payload being read.
                    AlertDialog alertDialog2 = new AlertDialog(context, "提示", "路由器重启成功");
                    alertDialog2.show();
                    break;
                //恢复出厂后Socket接收的数据
                case 2003:
                    // A socket-path factory-reset reply (sent by SocketConnRouter("resetstart")).
                    // As with 2002, the payload is not read.
                    AlertDialog alertDialog3 = new AlertDialog(context, "提示", "恢复出厂设置成功");
                    alertDialog3.show();
                    break;
                //重启后Http接收的数据
                case 1004:
                    // The reboot reply for a bound user, sent through LoginRouter with code 1004.
                    // Only the error code decides between the success dialog and ErrorDialog.
                    s = (String) msg.obj;
                    reouterInfoBean = JSON.parseObject(s, ReouterInfoBean.class);
                    reouterInfoBeanResult = reouterInfoBean.getResult();
                    errorCode = (Integer) reouterInfoBeanResult.get(0);
                    if (errorCode == 0){
                        AlertDialog alertDialog = new AlertDialog(context, "提示", "成功");
                        alertDialog.show();
                    }else {
                        ErrorDialog errorDialog = new ErrorDialog(context, errorCode);
                        errorDialog.errorDialog();
                    }
                    break;
                //恢复出厂后Http接收的数据
                case 1005:
                    // The factory-reset reply for a bound user. With error code 0, the success
                    // dialog shows only for status 0; any other status shows nothing.
                    s = (String) msg.obj;
                    reouterInfoBean = JSON.parseObject(s, ReouterInfoBean.class);
                    reouterInfoBeanResult = reouterInfoBean.getResult();
                    errorCode = (Integer) reouterInfoBeanResult.get(0);
                    if (errorCode == 0){
                        reouterInfoStr = reouterInfoBeanResult.get(1).toString();
                        ResultEntity resultEntity1 = JSON.parseObject(reouterInfoStr, ResultEntity.class);
                        int status = resultEntity1.getStatus();
                        if(status == 0){
                            AlertDialog alertDialog = new AlertDialog(context, "提示", "成功");
                            alertDialog.show();
                        }
                    }else {
                        ErrorDialog errorDialog = new ErrorDialog(context, errorCode);
                        errorDialog.errorDialog();
                    }
                    break;

                case 2004:
                    // The reply to the upgrade check. The relay's own resultCode is checked first,
                    // and only then the router error code carried inside getResponse().
                    s = (String) msg.obj;
                    socketResultEntity = JSON.parseObject(s, SocketResultEntity.class);
                    SocketResultEntity.StatusBean  status = socketResultEntity.getStatus();
                    int resultCode = status.getResultCode();
                    if(resultCode==0){
                       // getResponse() is cast straight to ReouterInfoBean, so the relay's parsed
                       // response must already be of that type.
                       reouterInfoBean = (ReouterInfoBean) socketResultEntity.getResponse();
                        reouterInfoBeanResult = reouterInfoBean.getResult();
                        errorCode = (Integer) reouterInfoBeanResult.get(0);
                        if (errorCode == 0){
                            reouterInfoStr = reouterInfoBeanResult.get(1).toString();
                            ResultEntity resultEntity1 = JSON.parseObject(reouterInfoStr, ResultEntity.class);
                            String upgrade = resultEntity1.getUpgrade();
                            // In this code, upgrade "0" takes the new-firmware branch. Any other
                            // value reports that there is no new firmware. A nonzero router error
                            // code shows nothing at all.
                            if("0".equals(upgrade)){
                               distrib_log = resultEntity1.getDistrib_log();
                               distrib_release = resultEntity1.getDistrib_release();
                                AlertDialog upgradeDialog = new AlertDialog(context, "提示", "路由固件有新版本,v" + distrib_release + "\n" + distrib_log, new AlertDialog.OnDialogButtonClickListener() {
                                    @Override
                                    public void onDialogButtonClick(int requestCode, boolean isPositive) {

                                        if(isPositive){
                                            // Confirming posts 3001 after 200 ms, and that message
                                            // sends the download command.
                                            handler.sendEmptyMessageDelayed(3001,200);
                                        }
                                    }
                                });
                                upgradeDialog.show();

                            }else {
                                AlertDialog alertDialog = new AlertDialog(context,"提示","暂无新固件！");
                                alertDialog.show();
                            }

                        }
                    }else {
                        showErrorDialog(status);
                    }
                    break;
                case 2005:
                    // The reply to the download command. Status 0 opens the progress dialog, which
                    // schedules the first progress poll; any other status reports that the upgrade
                    // info could not be fetched.
                    s = (String) msg.obj;
                    socketResultEntity = JSON.parseObject(s, SocketResultEntity.class);
                    SocketResultEntity.StatusBean  status1 = socketResultEntity.getStatus();
                    int resultCode1 = status1.getResultCode();
                    if(resultCode1==0){
                        reouterInfoBean = (ReouterInfoBean) socketResultEntity.getResponse();
                        reouterInfoBeanResult = reouterInfoBean.getResult();
                        errorCode = (Integer) reouterInfoBeanResult.get(0);
                        if (errorCode == 0){
                            reouterInfoStr = reouterInfoBeanResult.get(1).toString();
                            ResultEntity resultEntity1 = JSON.parseObject(reouterInfoStr, ResultEntity.class);
                            int status2 = resultEntity1.getStatus();
                            if (status2 == 0){
                               createDownDialog();

                            }else {
                                AlertDialog alertDialog = new AlertDialog(context,"提示","获取升级信息失败");
                                alertDialog.show();
                            }

                        }
                    }else {
                        showErrorDialog(status1);

                    }
                    break;

                case 2006:

                    // The progress reply. Status 1 means downloading and status 0 means stopped.
                    // download_progress must parse as an int, or parseInt throws.
                    s = (String) msg.obj;
                    socketResultEntity = JSON.parseObject(s, SocketResultEntity.class);
                    SocketResultEntity.StatusBean  status6 = socketResultEntity.getStatus();
                    int resultCode6 = status6.getResultCode();
                    if(resultCode6==0){
                        reouterInfoBean = (ReouterInfoBean) socketResultEntity.getResponse();
                        reouterInfoBeanResult = reouterInfoBean.getResult();
                        errorCode = (Integer) reouterInfoBeanResult.get(0);
                        if (errorCode == 0){
                            reouterInfoStr = reouterInfoBeanResult.get(1).toString();
                            ResultEntity resultEntity1 = JSON.parseObject(reouterInfoStr, ResultEntity.class);
                            int status2 = resultEntity1.getStatus();
                            if (status2 == 1){
                                download_progress = resultEntity1.getDownload_progress();
                                // For example, "45" sets the label to "45%" and the bar to 45, and
                                // the next poll comes 4000 ms later. With status 1 and "100",
                                // isGoOn keeps its previous value.
                                if(Integer.parseInt(download_progress)<100){
                                    tvJindu.setText(download_progress+"%");
                                    pbUp.setProgress(Integer.parseInt(download_progress));
                                    isGoOn = true;
                                }
                                if(isGoOn){
                                    // Each progress reply schedules at most one follow-up poll, so
                                    // polling repeats only while replies keep coming with status
                                    // 1.
                                    handler.sendEmptyMessageDelayed(3000,4 * 1000);
                                }

                            }else if(status2 == 0){
                                // Status 0 ends polling. Only when progress is at least 100 is the
                                // dialog closed and the user asked whether to upgrade.
                                isGoOn = false;
                                 download_progress = resultEntity1.getDownload_progress();
                                if(Integer.parseInt(download_progress)>=100){
                                    isGoOn = false;
                                    mDialog.dismiss();
                                    mAlert = new AlertDialog(context,"提示","固件下载完成，是否现在升级？", new AlertDialog.OnDialogButtonClickListener() {
                                        @Override
                                        public void onDialogButtonClick(int requestCode, boolean isPositive) {
                                            // Yes sends auto_upgrade_action (reply 2008). No sends
                                            // delete_file for the downloaded image (reply 2007).
                                            if(isPositive){
                                                initCommendEntity("开始升级");
                                                SocketConnRouter("SYSTEMINFO",2008);
                                            }else {
                                                initCommendEntity("取消升级");
                                                SocketConnRouter("SYSTEMINFO",2007);
                                            }
                                        }
                                    });
                                    // The dialog cannot be dismissed without a choice, so every
                                    // path ends in either the upgrade or the delete.
                                    mAlert.setCanceledOnTouchOutside(false);
                                    mAlert.setCancelable(false);
                                    mAlert.show();

                                }
                            }

                        }
                    }else {
                        showErrorDialog(status6);

                    }
                    break;
                case 2007:

                    // The reply to deleting the downloaded firmware. Status 0 confirms the file
                    // was removed; anything else reports that deletion failed.
                    s = (String) msg.obj;
                    socketResultEntity = JSON.parseObject(s, SocketResultEntity.class);
                    SocketResultEntity.StatusBean  status7 = socketResultEntity.getStatus();
                    int resultCode7 = status7.getResultCode();
                    if(resultCode7==0){
                        reouterInfoBean = (ReouterInfoBean) socketResultEntity.getResponse();
                        reouterInfoBeanResult = reouterInfoBean.getResult();
                        errorCode = (Integer) reouterInfoBeanResult.get(0);
                        if (errorCode == 0){
                            reouterInfoStr = reouterInfoBeanResult.get(1).toString();
                            ResultEntity resultEntity1 = JSON.parseObject(reouterInfoStr, ResultEntity.class);
                            int status2 = resultEntity1.getStatus();
                            if (status2==0){
                                AlertDialog alertDialog = new AlertDialog(context,"提示","下载固件已删除");
                                alertDialog.show();
                            }else {
                                AlertDialog alertDialog = new AlertDialog(context,"提示","固件删除失败");
                                alertDialog.show();
                            }

                        }
                    }else {
                        showErrorDialog(status7);

                    }
                    break;
                case 2008:

                    // The reply to starting the upgrade. Status 0 opens PrgDialog1 and starts the
                    // 60-second countdown that closes it. Status 3 means the file is missing and 4
                    // means a download error; 2, 6, 7 and 9 mean failed verification, and anything
                    // else is a general failure.
                    s = (String) msg.obj;
                    socketResultEntity = JSON.parseObject(s, SocketResultEntity.class);
                    SocketResultEntity.StatusBean  status8 = socketResultEntity.getStatus();
                    int resultCode8 = status8.getResultCode();
                    if(resultCode8==0){
                        reouterInfoBean = (ReouterInfoBean) socketResultEntity.getResponse();
                        reouterInfoBeanResult = reouterInfoBean.getResult();
                        errorCode = (Integer) reouterInfoBeanResult.get(0);
                        if (errorCode == 0){
                            reouterInfoStr = reouterInfoBeanResult.get(1).toString();
                            ResultEntity resultEntity1 = JSON.parseObject(reouterInfoStr, ResultEntity.class);
                            int status2 = resultEntity1.getStatus();
                            if (status2==0){
                              prgDialog1 = new PrgDialog1(context);
                              countDownTimer.start();

                            }else if(status2==3){
                                AlertDialog alertDialog = new AlertDialog(context,"提示","升级固件不存在。");
                                alertDialog.show();
                            }else if(status2==4){
                                AlertDialog alertDialog = new AlertDialog(context,"提示","固件下载错误,请重新下载。");
                                alertDialog.show();
                            }else if(status2==2||status2==6||status2==7||status2==9){
                                AlertDialog alertDialog = new AlertDialog(context,"提示","固件校验失败。");
                                alertDialog.show();
                            }else {

                                AlertDialog alertDialog = new AlertDialog(context,"提示","其他错误，升级失败。");
                                alertDialog.show();
                            }

                        }
                    }else {
                        showErrorDialog(status8);

                    }
                    break;

                case 10:
                    // The registration reply from socketRegister. An empty string or "1" counts as
                    // failure: the screen shows a toast, sets result 0 and finishes.
                    String result10 = (String) msg.obj;
                    try {
                        if(result10.length()>0 && !result10.equals("1")){

                            SocketResultEntity socketresultEntity = JSON.parseObject(result10, SocketResultEntity.class);
                            // resultCode 0 leaves the switch; break inside the try still ends the
                            // switch.
                            if(socketresultEntity.getStatus().getResultCode()==0){
                                break;
                            }else {
                                Toast.makeText(context,"路由器连接失败，请重试！",Toast.LENGTH_SHORT).show();
                                setResult(0);
                                finish();
                            }
                        }else {
                            Toast.makeText(context,"路由器连接失败，请重试！",Toast.LENGTH_SHORT).show();
                            setResult(0);
                            finish();
                        }
                    }catch (Exception e){
                        // Any exception here, such as unparsable text or a null obj, starts a new
                        // registration through SocketRegisterAgain and then runs initDate.
                        // initDate closes the socket and registers again.
                        new SocketRegisterAgain(context, handler).startRegister();
                        initDate();

                    }
                    break;

                //查询固件下载进度
                case 3000:
                    // A scheduled progress poll. It rebuilds commandEntity as auto_upgrade_stat,
                    // and the answer returns as 2006.
                    initCommendEntity("获取下载进度");
                    SocketConnRouter("SYSTEMINFO",2006);
                    break;
                //开始下载固件
                case 3001:
                    // Starts the firmware download (auto_upgrade_download), and the answer returns
                    // as 2005.
                    initCommendEntity("固件下载");
                    SocketConnRouter("SYSTEMINFO",2005);
                    break;
            }
        }
    };

    /**
     * Shows the relay's status message. When it is the specific not-registered message, pressing
     * either button calls socketRegister, whatever isPositive is. Any other message is only shown,
     * and a null message prints as "null" because of the string concatenation.
     */
    private void showErrorDialog(SocketResultEntity.StatusBean status) {
        String socketMsg = status.getMessage();
        if("尚未通过注册和AppKey验证".equals(socketMsg)){
            new AlertDialog(context, "提示", "服务器连接超时，请重试", new AlertDialog.OnDialogButtonClickListener() {
                @Override
                public void onDialogButtonClick(int requestCode, boolean isPositive) {

                    socketRegister();
                }
            }).show();
        }else {
            new AlertDialog(context, "提示", ""+socketMsg, new AlertDialog.OnDialogButtonClickListener() {
                @Override
                public void onDialogButtonClick(int requestCode, boolean isPositive) {

                }
            }).show();
        }
    }

    /**
     * Set only by progress replies. It decides whether another poll is scheduled.
     */
    private boolean isGoOn;
    /**
     * Builds the non-cancellable download-progress dialog and caches its label and bar for the
     * progress replies. It then schedules the first poll 5 s later. The content view is set after
     * show() so it replaces the layout that AlertDialog installs when it shows.
     */
    private void createDownDialog() {
        mDialog = new android.support.v7.app.AlertDialog.Builder(this,R.style.CustomProgressDialog).create();
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.getWindow().setContentView(R.layout.dialog_up_speed);
        // Clearing this flag lets the dialog window take input-method focus, together with the
        // soft-input mode set above.
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        tvJindu = (TextView) mDialog.getWindow().findViewById(R.id.tv_jindu);
        pbUp = (ProgressBar) mDialog.getWindow().findViewById(R.id.pb_up);
        handler.sendEmptyMessageDelayed(3000,5000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only calls up to BaseActivity. The layout and listeners come from the findViews and
        // setEvent overrides.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews() {
        // This layout must contain every row ID looked up below, or setEvent will hit a null view.
        setContentView(R.layout.activity_connect_net_work);
        initTitle("高级设置");
        llConnectNetSetting = (LinearLayout) findViewById(R.id.ll_connect_net_setting);
        llWiFiSetting = (LinearLayout) findViewById(R.id.ll_wifi_setting);
        llLanSetting = (LinearLayout) findViewById(R.id.ll_lan_setting);
        llManagerPwd = (LinearLayout) findViewById(R.id.ll_manager_pwd);
        llRouterInfo = (LinearLayout) findViewById(R.id.ll_router_info);
        llResetRouter = (LinearLayout) findViewById(R.id.ll_reset_router);
        llGoBackRouter = (LinearLayout) findViewById(R.id.ll_goback_router);
        llUnbindUserName = (LinearLayout) findViewById(R.id.ll_unbind_username);
        llUpRouter = (LinearLayout) findViewById(R.id.ll_up_router);
    }

    @Override
    protected void setEvent() {
        // Builds auto_upgrade_info and sends it through the socket relay; the answer returns as
        // 2004, which starts the upgrade chain.
        llUpRouter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initCommendEntity("获取固件升级");
                SocketConnRouter("SYSTEMINFO",2004);
            }
        });

        llConnectNetSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the network screen without the wanproto extra that the 1001 path would
                // supply.
                startActivity(new Intent(context, NetPlayActivity.class));
            }
        });
        llWiFiSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Item index 0 maps to the extra "2.4G" and index 1 to "5G", which
                // WiFiSettingActivity reads under the key "wifi".
                String[] wifiStyle = {"2.4G WiFi", "5G WiFi"};
                TextView title = new TextView(context);
                title.setText("选择WiFi类型");
                title.setGravity(Gravity.CENTER);

                //创建AlertDialog Builder
                android.support.v7.app.AlertDialog.Builder wifiDialog = new android.support.v7.app.AlertDialog.Builder(context)
                        .setTitle("选择WiFi类型")
                        .setItems(wifiStyle, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setClass(context, WiFiSettingActivity.class);
                                if(which == 0){
                                    intent.putExtra("wifi","2.4G");
                                }else if(which == 1){
                                    intent.putExtra("wifi","5G");
                                }
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        });
                //控制对话框显示
                wifiDialog.show();
            }
        });
        llLanSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the LAN screen directly, with no ipaddr or netmask extras; those are only
                // supplied by the 1000 path.
                startActivity(new Intent(RouterSettingActivity.this,LanSettingActivity.class));

            }
        });

        llManagerPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the admin-password screen.
                Intent intent = new Intent(RouterSettingActivity.this.context, ManagerPwdActivity.class);
                startActivity(intent);

            }
        });

        llRouterInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens router info without the "result" extra that the handler's case 1 passes.
                Intent intent = new Intent(RouterSettingActivity.this.context, RouterInfoActivity.class);
                startActivity(intent);

            }
        });

        llResetRouter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation before rebooting, because the reboot drops the wireless
                // connection.
                AlertDialog alertDialog = new AlertDialog(context, "重启路由器", "无线网络将重启，并导致设备暂时失去此连接，是否继续？", new AlertDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onDialogButtonClick(int requestCode, boolean isPositive) {
                        /**
                         * 判断是否绑定过用户
                         * 未绑定过通过Socket请求
                         * 已绑定过通过Http请求
                         */
                        if (isPositive) {
                            initCommendEntity("重启路由器");
                            // A bound user sends the command directly through LoginRouter, with
                            // the answer coming back as 1004. Otherwise the command is wrapped as
                            // "Reset" and sent through the socket relay, with the answer as 2002.
                            boolean isBind = SharedPreferencesUtils.readIsBindFirst(context);
                            if (isBind) {
                                String commStr = JSON.toJSONString(commandEntity);
                                SocketController.getInstance().LoginRouter(context, handler, commStr, 1004);
                            } else {

                                SocketConnRouter("Reset");
                            }
                        }

                    }
                });
                alertDialog.show();

            }
        });


        llGoBackRouter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation before the factory reset, which the dialog warns takes
                // about a minute.
                AlertDialog alertDialog = new AlertDialog(context, "恢复出厂设置", "恢复所有设置到出厂前，过程约一分钟，是否继续？", new AlertDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onDialogButtonClick(int requestCode, boolean isPositive) {
                        /**
                         * 判断是否绑定过用户
                         * 未绑定过通过Socket请求
                         * 已绑定过通过Http请求
                         */
                        if (isPositive) {
                            initCommendEntity("出厂设置");
                            // Like the reboot: bound users go through LoginRouter (1005) and
                            // others through the "resetstart" socket command (2003).
                            boolean isBind = SharedPreferencesUtils.readIsBindFirst(context);
                            if (isBind) {
                                String commStr = JSON.toJSONString(commandEntity);
                                SocketController.getInstance().LoginRouter(context, handler, commStr, 1005);
                            } else {
                                SocketConnRouter("resetstart");
                            }
                        }

                    }
                });
                alertDialog.show();

            }
        });

        llUnbindUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the unbind-account screen.
                Intent intent = new Intent(RouterSettingActivity.this.context, UnBindUserNmaeActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Wraps the current commandEntity with the command type, router UUID, source "App" and the
     * stored account. It sends only when the type is "SYSTEMINFO", on the calling thread, and the
     * reply comes to the handler as the given code. Other types build the payload but send
     * nothing.
     */
    private void SocketConnRouter(final String commendType, int code) {

        GiveServiceEntity giveServiceEntity = new GiveServiceEntity();
        giveServiceEntity.setCommand(commandEntity);
        giveServiceEntity.setCommandType(commendType);
        giveServiceEntity.setRouterUUID(PrefUtils.getInstance().getUUID());
        giveServiceEntity.setSourceType("App");
        giveServiceEntity.setAPPAccount(SharedPreferencesUtils.readUserName(context));
        // JSON is serialised here, so later changes to commandEntity do not affect this request.
        final String giveServerStr = JSON.toJSONString(giveServiceEntity);
        if ("SYSTEMINFO".equals(commendType)) {
            SocketUtils.getInstance().connect(giveServerStr, context, handler,code);
        }
    }

    /**
     * Builds the same wrapper but picks the reply code from the type: "Surf" gives 2001, "Reset"
     * 2002 and "resetstart" 2003. Each send runs on a new thread; any other type sends nothing.
     */
    private void SocketConnRouter(final String commendType){
        GiveServiceEntity giveServiceEntity = new GiveServiceEntity();
        giveServiceEntity.setCommand(commandEntity);
        giveServiceEntity.setCommandType(commendType);
        giveServiceEntity.setRouterUUID(PrefUtils.getInstance().getUUID());
        giveServiceEntity.setSourceType("App");
        giveServiceEntity.setAPPAccount(SharedPreferencesUtils.readUserName(context));
        final String giveServerStr = JSON.toJSONString(giveServiceEntity);
        //如果是Surf的话指令是设备上网
        if ("Surf".equals(commendType)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SocketUtils.getInstance().connect(giveServerStr, context, handler,2001);
                }
            }).start();
        }
        //重启路由器
        else if ("Reset".equals(commendType)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SocketUtils.getInstance().connect(giveServerStr, context, handler,2002);
                }
            }).start();
            //恢复出厂
        } else if ("resetstart".equals(commendType)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SocketUtils.getInstance().connect(giveServerStr, context, handler,2003);
                }
            }).start();
        }
    }

    /**
     * Replaces commandEntity with a JSON-RPC 2.0 "call" with id 1 and params [sessionId, object,
     * method, args]. For example, "重启路由器" gives [sessionId, "luci2.system", "reboot", {}]. A label
     * not listed here leaves params unset.
     */
    private void initCommendEntity(String msg) {
        commandEntity = new CommandEntity();
        List<Object> params = new ArrayList<>();
        EmptyEntity emptyEntity = new EmptyEntity();

        commandEntity.setJsonrpc("2.0");
        commandEntity.setId(1);
        commandEntity.setMethod("call");
        String s = SharedPreferencesUtils.readSessionID(context);
        // The stored session ID always takes index 0, ahead of the object and method names.
        params.add(0, s);
        if ("lan设置".equals(msg)) {
            params.add(1, "luci2.basic");
            params.add(2, "get_lan_ip");
            params.add(3, emptyEntity);
            commandEntity.setParams(params);
        } else if ("重启路由器".equals(msg)) {
            params.add(1, "luci2.system");
            params.add(2, "reboot");
            params.add(3, emptyEntity);
            commandEntity.setParams(params);
        } else if ("出厂设置".equals(msg)) {
       params.add(1, "luci2.basic");
                params.add(2, "reset_start");
                params.add(3, emptyEntity);

                commandEntity.setParams(params);
        }else if ("获取固件升级".equals(msg)) {
            params.add(1, "luci2.basic");
            params.add(2, "auto_upgrade_info");
            params.add(3, emptyEntity);

            commandEntity.setParams(params);
        }else if ("固件下载".equals(msg)) {
            params.add(1, "luci2.basic");
            params.add(2, "auto_upgrade_download");
            params.add(3, emptyEntity);

            commandEntity.setParams(params);
        }else if ("获取下载进度".equals(msg)) {
            params.add(1, "luci2.basic");
            params.add(2, "auto_upgrade_stat");
            params.add(3, emptyEntity);

            commandEntity.setParams(params);
        }else if ("开始升级".equals(msg)) {
            params.add(1, "luci2.basic");
            params.add(2, "auto_upgrade_action");
            params.add(3, emptyEntity);

            commandEntity.setParams(params);
        }else if ("取消升级".equals(msg)) {
            // A separate args object carries the path of the downloaded image for delete_file.
            EmptyEntity emptyEntity1 = new EmptyEntity();
             params.add(1, "luci2.basic");
             params.add(2, "delete_file");
            emptyEntity1.setFilename("/tmp/firmware.img");
             params.add(3, emptyEntity1);

            commandEntity.setParams(params);
        }
        }

    /**
     * The download-progress dialog. createDownDialog creates it, and a progress reply showing 100
     * percent or more dismisses it.
     */
    private android.support.v7.app.AlertDialog mDialog = null;

    @Override
    protected void initDate() {
        // Any open socket is closed first, so registration starts on a new connection.
        SocketUtils.closeSocket();
        socketRegister();
    }

    /**
     * Registers the app with the relay. The AppKey is the md5 of the user name followed by
     * StringUtil.DateFormatKey(now). The command type is "Register", and the reply comes back as
     * code 10.
     */
    private void socketRegister() {

        final String userName = SharedPreferencesUtils.readUserName(context);
        GiveServiceEntity giveServiceEntity = new GiveServiceEntity();
        // A local CommandEntity that hides the field of the same name, so registering leaves the
        // command built by initCommendEntity untouched.
        CommandEntity commandEntity = new CommandEntity();

        String s1 = StringUtil.DateFormatKey(System.currentTimeMillis());
        String s = StringUtil.md5(userName + s1);
        commandEntity.setAppKey(s);
        giveServiceEntity.setCommand(commandEntity);
        giveServiceEntity.setAPPAccount(userName);
        giveServiceEntity.setCommandType("Register");
        giveServiceEntity.setRouterUUID(PrefUtils.getInstance().getUUID());
        giveServiceEntity.setSourceType("App");
        final String giveServer = JSON.toJSONString(giveServiceEntity);
        Log.d("QQQQQ", "高级设置注册");
        SocketUtils.getInstance().connect(giveServer, context, handler,10);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key runs onBackPressed and then cancels the upgrade countdown, and it reports
        // the key as consumed. Other keys go to the default handling.
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            countDownTimer.cancel();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Counts 60000 ms in 1000 ms ticks and does nothing on each tick. When it finishes, it closes
     * prgDialog1, so it must only be started after prgDialog1 is assigned, as case 2008 does.
     */
    public CountDownTimer countDownTimer = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long l) {
        }

        @Override
        public void onFinish() {
            countDownTimer.cancel();
            prgDialog1.closeDialog();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it cannot fire and touch prgDialog1 after the screen is
        // destroyed.
        countDownTimer.cancel();
    }
}
