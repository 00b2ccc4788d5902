/*
 * Changes the router's administrator password. Eye buttons switch each of the three fields between
 * hidden and visible text. Save checks that the new and confirm entries match and are at least
 * four characters long. It then closes the shared socket, waits 500 ms on a background thread and
 * sends a Register request keyed by an MD5 of the user name plus a time-based string. Only after
 * the handler sees that registration succeed (10) does it read the fields and build the
 * set_login_passwd call into commandEntity. That call goes straight through SocketController when
 * the bind flag is set (reply 1000) or through the socket service (reply 1), and a successful
 * reply finishes the activity.
 */
package com.talrivel.ghrouter.view.user.routersetting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseActivity;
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
import com.talrivel.ghrouter.utils.SocketUtils;
import com.talrivel.ghrouter.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_manager_pwd)
public class ManagerPwdActivity extends BaseActivity {


    @ViewInject(R.id.tv_old_pwd)
    EditText etOldPwd;
    @ViewInject(R.id.tv_new_pwd)
    EditText etNewPwd;
    @ViewInject(R.id.tv_ok_pwd)
    EditText etOkPwd;
    private TextView tvSave;
    /**
     * Holds the password call. socketRegister builds its own local CommandEntity, so registration
     * never overwrites this field.
     */
    private CommandEntity commandEntity;
    private ReouterInfoBean reouterInfoBean;
    /**
     * Together with reouterInfoBean and errorCode, written by handler cases 1000 and 1; the
     * handler's own same-named list field shadows this one inside the handler.
     */
    private List<Object> reouterInfoBeanResult;
    private int errorCode;
    @ViewInject(R.id.btn_hint_oldpwd)
    ImageView ivhintOldPwd;
    @ViewInject(R.id.btn_hint_newpwd)
    ImageView ivhintNewPwd;
    @ViewInject(R.id.btn_hint_okpwd)
    ImageView ivhintOkPwd;

    /**
     * True means the field currently shows its text. All three start false, matching the hidden
     * input types set in findViews.
     */
    private boolean isSeeOld = false;
    private boolean isSeeNew = false;
    private boolean isSeeOk = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void findViews() {
        initTitle("管理员密码设置");
        tvSave = (TextView) findViewById(R.id.tv_more);
        tvSave.setText("保存");           //保存
        etOldPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etOkPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void initDate() {

    }

    @Event(value = {R.id.tv_more, R.id.btn_hint_oldpwd, R.id.btn_hint_newpwd, R.id.btn_hint_okpwd})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_hint_oldpwd: //旧密码眼睛
                // The text length is captured before the input type changes, and the selection is
                // then put back at that position, the end of the text.
                int cirsorPosition = etOldPwd.length();
                if (isSeeOld) {
                    isSeeOld = false;
                    ivhintOldPwd.setImageDrawable(getResources().getDrawable(R.mipmap.icon_13));
                    etOldPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    etOldPwd.setSelection(cirsorPosition);
                } else {
                    isSeeOld = true;
                    ivhintOldPwd.setImageDrawable(getResources().getDrawable(R.mipmap.icon_12));
                    // TYPE_CLASS_TEXT is 0x01, TYPE_TEXT_VARIATION_PASSWORD 0x80 and
                    // TYPE_TEXT_VARIATION_VISIBLE_PASSWORD 0x90. ORed together they give 0x91, the
                    // same as class text with the visible variation, so the characters show.
                    etOldPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    etOldPwd.setSelection(cirsorPosition);
                }
                break;
            case R.id.btn_hint_newpwd:  //新密码的眼睛
                int cirsorPositionNew = etNewPwd.length();
                if (isSeeNew) {
                    isSeeNew = false;
                    ivhintNewPwd.setImageDrawable(getResources().getDrawable(R.mipmap.icon_13));
                    etNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    etNewPwd.setSelection(cirsorPositionNew);
                } else {
                    isSeeNew = true;
                    ivhintNewPwd.setImageDrawable(getResources().getDrawable(R.mipmap.icon_12));
                    etNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    etNewPwd.setSelection(cirsorPositionNew);
                }
                break;
            case R.id.btn_hint_okpwd:      //确认密码的眼睛
                int cirsorPositionOk = etOkPwd.length();
                if (isSeeOk) {
                    isSeeOk = false;
                    ivhintOkPwd.setImageDrawable(getResources().getDrawable(R.mipmap.icon_13));
                    etOkPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    // Only the confirm field sets the password transformation explicitly when it
                    // is hidden again; the other two rely on setInputType alone.
                    etOkPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etOkPwd.setSelection(cirsorPositionOk);
                } else {
                    isSeeOk = true;
                    ivhintOkPwd.setImageDrawable(getResources().getDrawable(R.mipmap.icon_12));
                    etOkPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    etOkPwd.setSelection(cirsorPositionOk);
                }
                break;
            case R.id.tv_more:   //关闭Socket，延时后重新注册再下发密码


                String newpwd = etNewPwd.getText().toString();
                String okpwd = etOkPwd.getText().toString();
                // For example, "abcd"/"abcd" passes, while "abc"/"abc" or "abcd"/"abce" shows the
                // alert. The old password is not checked here and is sent as typed, even if empty.
                if (!(newpwd.equals(okpwd)) || newpwd.length() < 4) {
                    new AlertDialog(context, "提示", "密码不一致或长度不够").show();
                } else {
                    // The socket is closed so registration starts on a fresh connection. The 500
                    // ms wait runs on a new thread so the UI is not blocked, and socketRegister
                    // runs on that same thread. If the sleep is interrupted, registration is
                    // skipped.
                    SocketUtils.closeSocket();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                                socketRegister();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
                break;
        }
    }




    /**
     * Params are [session id, "luci2.basic", "set_login_passwd", {old, news, confirm}]. Confirm
     * reuses newpwd, which the save check has already required to equal the confirmation field.
     */
    private void initCommend(String oldpwd, String newpwd) {
        commandEntity = new CommandEntity();
        List<Object> params = new ArrayList<>();
        GivePramsEntity givePramsEntity = new GivePramsEntity();
        commandEntity.setJsonrpc("2.0");
        commandEntity.setId(1);
        commandEntity.setMethod("call");
        params.add(0, SharedPreferencesUtils.readSessionID(context));
        params.add(1, "luci2.basic");
        params.add(2, "set_login_passwd");
        givePramsEntity.setOld(oldpwd);
        givePramsEntity.setNews(newpwd);
        givePramsEntity.setConfirm(newpwd);

        params.add(3, givePramsEntity);
        commandEntity.setParams(params);

    }

    /**
     * commandEntity must already hold the password call from initCommend. The bind flag picks the
     * direct transport (reply 1000) or the socket service (reply 1).
     */
    private void ipConn() {
        boolean isBind = SharedPreferencesUtils.readIsBindFirst(context);
        if (isBind) {
            final String commStr = JSON.toJSONString(commandEntity);
            SocketController.getInstance().LoginRouter(context, handler, commStr, 1000);//管理员密码设置
        } else {  /*Socket设置管理员密码*/
            socketConn();
        }
    }


    /**
     * Wraps the password call in an envelope of type "AdminPwd" and connects on a new thread; the
     * reply arrives tagged 1.
     */
    private void socketConn() {
        final GiveServiceEntity giveServiceEntity = new GiveServiceEntity();
        giveServiceEntity.setCommand(commandEntity);
        giveServiceEntity.setCommandType("AdminPwd");
        giveServiceEntity.setRouterUUID(PrefUtils.getInstance().getUUID());
        giveServiceEntity.setSourceType("App");// 源标识 APP,路由器Router  命令对象，用于APP取回数据的识别
        giveServiceEntity.setAPPAccount(SharedPreferencesUtils.readUserName(context));
        final String giveServiceStr = JSON.toJSONString(giveServiceEntity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                SocketUtils.getInstance().connect(giveServiceStr, context, handler, 1);
            }
        }).start();

    }

    /**
     * Created with the activity on the main thread, so the replies to both transports and the
     * registration are handled there. Its fields are reused across case 1 replies.
     */
    Handler handler = new Handler() {

        private List<Object> reouterInfoBeanResult;
        int resultCode;
        private SocketResultEntity socketResultEntity;
        private SocketResultEntity.StatusBean status;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The result list is [errorCode, payload JSON]. Only errorCode 0 with payload
                // status 0 finishes the page; a nonzero status leaves the page open with no
                // message.
                case 1000:
                    String routerResult = (String) msg.obj;
                    reouterInfoBean = JSON.parseObject(routerResult, ReouterInfoBean.class);
                    reouterInfoBeanResult = reouterInfoBean.getResult();
                    errorCode = (int) reouterInfoBeanResult.get(0);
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
                // A nonzero transport resultCode shows the service's status message. Otherwise the
                // same inner checks as case 1000 apply.
                case 1:  //管理员设置密码
                    String socketResult = (String) msg.obj;
                    socketResultEntity = JSON.parseObject(socketResult, SocketResultEntity.class);
                    status = socketResultEntity.getStatus();
                    resultCode = status.getResultCode();
                    if (resultCode == 0) {
                        reouterInfoBean = (ReouterInfoBean) socketResultEntity.getResponse();
                        reouterInfoBeanResult = reouterInfoBean.getResult();
                        errorCode = (int) reouterInfoBeanResult.get(0);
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
                    } else {
                        new AlertDialog(context, "提示", "" + status.getMessage()).show();
                    }
                    break;
                // The registration reply. An empty reply sends registration again, this time on
                // the handler's thread, and this repeats for each empty reply. A nonzero
                // resultCode does nothing. The fields are read only at this point, so edits made
                // after tapping save are what gets sent.
                case 10:   //注册Scoket回调方法

                    String resultInfo = (String) msg.obj;
                    if (resultInfo.length() > 0) {
                        // These locals shadow the handler fields, so this case leaves the values
                        // that case 1 uses untouched.
                        SocketResultEntity socketResultEntity = JSON.parseObject(resultInfo, SocketResultEntity.class);
                        SocketResultEntity.StatusBean status = socketResultEntity.getStatus();
                        int resultCode = status.getResultCode();
                        if (resultCode == 0) {
                            String oldpwd = etOldPwd.getText().toString();
                            String newpwd = etNewPwd.getText().toString();
                            initCommend(oldpwd, newpwd);
                            ipConn();
                        }
                    } else {
                        socketRegister();
                    }
                    break;
            }

        }
    };

    /**
     * Sends the Register request that must succeed before the password call goes out. The key is
     * md5(userName + DateFormatKey(now)) and rides in a local CommandEntity that carries only
     * appKey. It is called both from the save thread and from the handler.
     */
    private void socketRegister() {

        String userName = SharedPreferencesUtils.readUserName(context);
        final GiveServiceEntity giveServiceEntity = new GiveServiceEntity();
        CommandEntity commandEntity = new CommandEntity();
        String date = StringUtil.DateFormatKey(System.currentTimeMillis());
        date = userName + date;
        String key = StringUtil.md5(date);
        commandEntity.setAppKey(key);
        giveServiceEntity.setCommand(commandEntity);
        giveServiceEntity.setAPPAccount(userName);
        giveServiceEntity.setCommandType("Register");
        giveServiceEntity.setRouterUUID(PrefUtils.getInstance().getUUID());
        giveServiceEntity.setSourceType("App");// 源标识 APP,路由器Router  命令对象，用于APP取回数据的识别
        String commandStr = JSON.toJSONString(giveServiceEntity);
        Log.d("QQQQQ", "管理员密码注册");

        // connect is called directly here, not in a new thread, so it runs on whichever thread
        // called socketRegister; the reply comes back tagged 10.
        SocketUtils.getInstance().connect(commandStr, context, handler, 10);//此类为注册 无需提交对话框
    }
}
