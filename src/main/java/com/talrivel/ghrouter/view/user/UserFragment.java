/*
 * Shows the signed-in user's phone number and avatar, and sends taps on the profile page to the
 * router, WiFi, account and help screens. initData reads the flag from readIsShow and asks
 * UserController for user info. The reply arrives on handler as a JSON string, which is parsed,
 * cached in the "userInfo" preferences and shown. Router entries open only when the flag is set;
 * otherwise a prompt offers to bind a router. Results from launched screens come back through
 * onActivityResult, which can reload the profile or re-register the socket session after router
 * settings.
 */
package com.talrivel.ghrouter.view.user;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseFragment;
import com.talrivel.ghrouter.app.Constants;
import com.talrivel.ghrouter.entity.CommandEntity;
import com.talrivel.ghrouter.entity.GiveServiceEntity;
import com.talrivel.ghrouter.entity.UserInfoEntity;
import com.talrivel.ghrouter.http.ImageController;
import com.talrivel.ghrouter.http.UserController;
import com.talrivel.ghrouter.utils.Content;
import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.utils.SharedPreferencesUtils;
import com.talrivel.ghrouter.utils.SocketUtils;
import com.talrivel.ghrouter.utils.StringUtil;
import com.talrivel.ghrouter.utils.viewutils.CircleImageView;
import com.talrivel.ghrouter.view.home.DeviceManagerActivity;
import com.talrivel.ghrouter.view.user.routersetting.RouterInfoActivity;
import com.talrivel.ghrouter.view.user.routersetting.RouterSettingActivity;
import com.talrivel.ghrouter.view.user.routersetting.UnBindUserNmaeActivity;
import com.talrivel.ghrouter.view.user.routersetting.WiFiSettingActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 用户界面
 */
@ContentView(R.layout.fragment_user)
public class UserFragment extends BaseFragment {
    @ViewInject(R.id.user_icon)
    CircleImageView userIcon;
    @ViewInject(R.id.tv_userName)
    TextView userName;
    /**
     * Read once in initData. When false, each router-dependent entry in onclick shows the bind
     * prompt instead of opening its screen. It is not re-read after a bind, so it keeps its value
     * until initData runs again.
     */
    private boolean isShow;//是否显示布局
    UserInfoEntity userInfoEntity;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.GetUserInfo_CODE://获取用户信息
                    userInfoEntity = JSON.parseObject((String) msg.obj, UserInfoEntity.class);
                    // Caching the parsed entity under "userInfo" is what lets onActivityResult
                    // read it back without waiting for the network.
                    SharedPreferencesUtils shareUtils = new SharedPreferencesUtils(context, "userInfo");
                    shareUtils.setObject("userInfo", userInfoEntity);
                    String ui_mobile = userInfoEntity.getUI_Mobile();
                    String ui_picture = userInfoEntity.getUI_Picture();
                    // The test passes for any non-null mobile, including an empty one, so the name
                    // is overwritten only when the reply carries a value.
                    if (ui_mobile != null || !TextUtils.isEmpty(ui_mobile)) {
                        userName.setText(ui_mobile);
                    }
                    if (!TextUtils.isEmpty(ui_mobile) || ui_picture != null) {
                        ImageController.getInstance().Icon(userIcon, userInfoEntity.getUI_Picture());
                    }
                    break;
                // Opens the IPv6 screen with request code 674, the same code the layout_ipv6 tap
                // uses.
                case 11:
                    Intent intent1 = new Intent(context, IPV6Activity.class);
                    startActivityForResult(intent1, 674);
                    break;
            }
        }
    };


    @Override
    protected void initView(View view) {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {
        // Must be set before any tap is handled, since onclick gates on it. The info request is
        // asynchronous and fills the header later through handler.
        isShow = SharedPreferencesUtils.readIsShow(context);
        UserController.getInstance().getUserInfo(context, handler);

    }


    /**
     * xUtils binds this method to clicks on all the listed views, and the switch on the view id
     * picks the screen. The shared intent is used only by the branches that call setClass on it.
     */
    @Event(value = {R.id.layout_change_uuid, R.id.layout_usually_issue, R.id.layout_router_info,
            R.id.layout_vip, R.id.layout_reset_Pwd, R.id.layout_unbind_router, R.id.layout_ipv6,
            R.id.layout_new_bind, R.id.layout_trade_record, R.id.exit, R.id.layout_feedback, R.id.user_icon
            , R.id.layout_about_me, R.id.layout_device_man, R.id.layout_router_setting, R.id.layout_wifi_setting
    })
    private void onclick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.user_icon://编辑信息
                // Request code 100 is used here, but onActivityResult reacts to result code 100,
                // not to this request code.
                startActivityForResult(new Intent(context, ChangeUserInfoActivity.class), 100);
                break;
            case R.id.layout_ipv6:
                Intent mIntent1 = new Intent(context, IPV6Activity.class);
                startActivityForResult(mIntent1, 674);
                break;
            case R.id.layout_new_bind://绑定新路由
                intent.setClass(context, BindRouterActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_router_info://路由信息
                if (isShow) {
                    startActivity(new Intent(context, RouterInfoActivity.class));
                } else {
                    showDia();
                }
                break;
            case R.id.layout_device_man://设备管理
                if (isShow) {
                    startActivity(new Intent(context, DeviceManagerActivity.class));
                } else {
                    showDia();
                }
                break;
            case R.id.layout_unbind_router://解绑路由器
                intent.setClass(context, UnBindUserNmaeActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_router_setting://路由设置
                if (isShow) {
                    // Request code 673 is what onActivityResult checks to re-register the socket
                    // when this screen returns result code 0 (RESULT_CANCELED).
                    startActivityForResult(new Intent(context, RouterSettingActivity.class), 673);
                } else {
                    showDia();
                }
                break;
            case R.id.layout_wifi_setting://WiFi设置
                if (isShow) {
                    final String[] wifiStyle = new String[]{"2.4G WiFi", "5G WiFi"};
                    TextView title = new TextView(context);
                    title.setText("选择WiFi类型");
                    title.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

                    new AlertDialog.Builder(context).setTitle("选择WiFi类型").setItems(wifiStyle, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setClass(context, WiFiSettingActivity.class);
                            // The item index picks the band: 0 sends wifi="2.4G" and 1 sends
                            // wifi="5G" to WiFiSettingActivity.
                            if (which == 0) {
                                intent.putExtra("wifi", "2.4G");
                            } else if (which == 1) {
                                intent.putExtra("wifi", "5G");
                            }
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    showDia();
                }
                break;
            case R.id.layout_trade_record://交易记录
                intent.setClass(context, UseRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_vip://vip
                intent.setClass(context, TestWebActivity.class);
                intent.putExtra("uri", "http://www.vip-site.example");
                startActivity(intent);
                break;
            case R.id.layout_reset_Pwd://配置秘钥
                startActivity(new Intent(context, ResetPwdActivity.class));
                break;
            case R.id.layout_change_uuid:
                if (isShow) {
                    Intent intent1 = new Intent(context, ChangeRouterActivity.class);
                    // Started from the hosting activity, so the result for request code 1001 goes
                    // to the activity's onActivityResult, not directly to this fragment's.
                    getActivity().startActivityForResult(intent1, 1001);
                } else {
                    showDia();
                }

                break;
            case R.id.layout_usually_issue://常见问题
                intent.setClass(context, UsuallyQuestionActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_feedback://意见反馈
                intent.setClass(context, AdviceActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_about_me://关于我们
                intent.setClass(context, AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.exit://退出
                //退出登录清楚socket
                PrefUtils.getInstance().setLoggin(true);
                PrefUtils.getInstance().saveUserPwd("");
                PrefUtils.getInstance().setOutSocketAdd("");
                PrefUtils.getInstance().setOutSocketPort(Content.SocketAServerPort);
                PrefUtils.getInstance().setSocketAdd("");
                PrefUtils.getInstance().setSocketPort(Content.SocketAServerPort);
                PrefUtils.getInstance().setMac("");
                PrefUtils.getInstance().saveSSID("");
                SocketUtils.closeSocket();
                intent.setClass(context, LoginActivity.class);
                // CLEAR_TASK together with NEW_TASK removes every activity in the current task, so
                // Back from the login screen cannot return to the signed-in pages.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    /**
     * Shown when isShow is false. A positive answer opens BindRouterActivity as a fresh task,
     * discarding the current back stack; a negative answer starts nothing.
     */
    private void showDia() {
        new com.talrivel.ghrouter.utils.AlertDialog(context, "提示", "未绑定路由器是否绑定？", new com.talrivel.ghrouter.utils.AlertDialog.OnDialogButtonClickListener() {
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


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("requestCode", "fragment: " + requestCode);
        // Dispatches on the result code rather than the request code, and any other result code is
        // ignored.
        switch (resultCode) {
            case 100:
                // A fresh request is sent, but the lines below at once show the copy cached in
                // preferences by the last reply. handler overwrites it when the new reply arrives.
                UserController.getInstance().getUserInfo(context, handler);
                SharedPreferencesUtils shareUtils = new SharedPreferencesUtils(context, "userInfo");
                userInfoEntity = shareUtils.getObject("userInfo", UserInfoEntity.class);
                userName.setText(userInfoEntity.getUI_Mobile());
                String ui_picture = userInfoEntity.getUI_Picture();
                ImageController.getInstance().Icon(userIcon, ui_picture);
                break;
            case 0:
                // Only a return with result 0 from RouterSettingActivity (request 673)
                // re-registers. Other request codes with result 0 are ignored.
                if (requestCode == 673) {
                    socketRegister();
                }
                break;

        }
    }


    /**
     * Builds a Register command for the socket server. The router UUID comes from PrefUtils, and
     * the fastjson string is sent through SocketUtils with this fragment's handler and message
     * code 10.
     */
    private void socketRegister() {
        String accountNumber = SharedPreferencesUtils.readUserName(context);
        GiveServiceEntity giveServiceEntity = new GiveServiceEntity();
        CommandEntity commandEntity = new CommandEntity();
        String date = StringUtil.DateFormatKey(System.currentTimeMillis());
        // The app key is the MD5 of the account name joined with a time-based key from
        // StringUtil.DateFormatKey, so it depends on the moment of sending and is computed fresh
        // on each call.
        String md5 = StringUtil.md5(accountNumber + date);
        commandEntity.setAppKey(md5);
        giveServiceEntity.setCommand(commandEntity);
        giveServiceEntity.setAPPAccount(accountNumber);
        giveServiceEntity.setCommandType("Register");
        giveServiceEntity.setRouterUUID(PrefUtils.getInstance().getUUID());
        giveServiceEntity.setSourceType("App");
        String json = JSON.toJSONString(giveServiceEntity);
        Log.d("QQQQQ", "高级设置失败返回注册" + json);
        SocketUtils.getInstance().connect(json, context, handler, 10);
    }

    /**
     * Builds the same Register message as socketRegister. Only the log text and the message code
     * differ; 11 is the value handler maps to opening IPV6Activity.
     */
    private void socketRegister1() {
        String accountNumber = SharedPreferencesUtils.readUserName(context);
        GiveServiceEntity giveServiceEntity = new GiveServiceEntity();
        CommandEntity commandEntity = new CommandEntity();
        String date = StringUtil.DateFormatKey(System.currentTimeMillis());
        String md5 = StringUtil.md5(accountNumber + date);
        commandEntity.setAppKey(md5);
        giveServiceEntity.setCommand(commandEntity);
        giveServiceEntity.setAPPAccount(accountNumber);
        giveServiceEntity.setCommandType("Register");
        giveServiceEntity.setRouterUUID(PrefUtils.getInstance().getUUID());
        giveServiceEntity.setSourceType("App");
        String json = JSON.toJSONString(giveServiceEntity);
        Log.d("QQQQQ", "ipv6注册" + json);
        SocketUtils.getInstance().connect(json, context, handler, 11);
    }
}
