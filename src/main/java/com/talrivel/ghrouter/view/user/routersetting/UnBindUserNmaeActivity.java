/*
 * Unbinds the router the app is using now. The screen shows the current SSID and UUID. A click on
 * the button asks for confirmation and then sends the unbind request through UserController, which
 * reports back to this activity's handler. On success the handler clears every stored trace of the
 * router and restarts MainActivity in a fresh task.
 */
package com.talrivel.ghrouter.view.user.routersetting;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivel.ghrouter.MainActivity;
import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseActivity;
import com.talrivel.ghrouter.http.UserController;
import com.talrivel.ghrouter.utils.AlertDialog;
import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.utils.SharedPreferencesUtils;
import com.talrivel.ghrouter.utils.SocketUtils;
import com.talrivel.ghrouter.utils.StringUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 解绑路由器: unbinds the router the app is using now (PrefUtils UUID).
 */
@ContentView(R.layout.activity_un_bind_user_nmae)
public class UnBindUserNmaeActivity extends BaseActivity {

    @ViewInject(R.id.tv_router_name)
    TextView tvRouterName;
    @ViewInject(R.id.tv_router_uuid)
    TextView tvRouterUuid;
    @ViewInject(R.id.btn_unbind)
    Button btnUnbind;

    @Override
    protected void findViews() {
        initTitle("解绑路由器");
    }

    @Override
    protected void setEvent() {
        btnUnbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The UUID is read again at click time rather than when the screen opened, so an
                // unbind finished elsewhere is noticed here and no request is sent.
                final String uuid = PrefUtils.getInstance().getUUID();
                if (TextUtils.isEmpty(uuid)) {
                    new AlertDialog(context, "提示", "当前未绑定路由器！").show();
                    return;
                }
                new AlertDialog(context, "提示", "确定解除与该路由器的绑定？", new AlertDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onDialogButtonClick(int requestCode, boolean isPositive) {
                        if (isPositive) {
                            String mobile = SharedPreferencesUtils.readUserName(context);
                            // The key is the MD5 of the phone number joined to a date-formatted
                            // form of the current time, so it changes with the time of the
                            // request.
                            String appKey = StringUtil.md5(mobile + StringUtil.DateFormatKey(System.currentTimeMillis()));
                            // The reply arrives later on the handler below. Nothing is cleared
                            // locally until the server reports success.
                            UserController.getInstance().unBindRouter(context, handler, appKey, mobile, uuid);
                        }
                    }
                }).show();
            }
        });
    }

    @Override
    protected void initDate() {
        String uuid = PrefUtils.getInstance().getUUID();
        if (TextUtils.isEmpty(uuid)) {
            tvRouterName.setText("当前未绑定路由器");
        } else {
            tvRouterName.setText("当前路由器：" + PrefUtils.getInstance().getSSID());
            tvRouterUuid.setText("UUID：" + uuid);
        }
    }

    /**
     * The handler is built while the activity is constructed, on the main thread, so it exists
     * before any click can use it. Only the message 5000 is acted on. Every other message is
     * ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 5000) { //解绑成功
                // The router connection is closed first. The UUID, MAC, SSID and show-router state
                // are then emptied in both PrefUtils and SharedPreferences, so later screens see
                // no bound router.
                SocketUtils.closeSocket();
                PrefUtils.getInstance().setUUID("");
                SharedPreferencesUtils.saveRouterUuid(context, "");
                PrefUtils.getInstance().setMac("");
                PrefUtils.getInstance().saveSSID("");
                PrefUtils.getInstance().setShowRouter(0);
                SharedPreferencesUtils.isShow(context, false);
                Toast.makeText(context, "解绑成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(context, MainActivity.class);
                // CLEAR_TASK together with NEW_TASK removes every screen that still refers to the
                // old router. MainActivity becomes the only activity left.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        }
    };
}
