/*
 * Registers the app with a socket server for the router UUID kept in preferences, then listens for
 * replies. onCreate starts a worker thread that runs socketRegister. That method builds a Register
 * command from the saved user name and a time-based app key, serializes it to JSON with fastjson,
 * and starts a second thread that passes the payload, this activity, the handler and the value 1
 * to SocketUtils.connect. Messages posted back to the handler are only logged.
 */
package com.talrivel.ghrouter.view.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.entity.CommandEntity;
import com.talrivel.ghrouter.entity.GiveServiceEntity;
import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.utils.SharedPreferencesUtils;
import com.talrivel.ghrouter.utils.SocketUtils;
import com.talrivel.ghrouter.utils.StringUtil;

public class SocketActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_socket);
                new Thread(new Runnable() {
            @Override
            public void run() {
                socketRegister(PrefUtils.getInstance().getUUID());
            }
        }).start();
    }

    /**
     * Runs on the worker thread started in onCreate. The app key is the MD5 of the user name
     * concatenated with the key StringUtil builds from the current time, so it depends on the
     * moment of registration.
     */
    private void socketRegister(String uuid) {
        //socket连接注册
        String userName = SharedPreferencesUtils.readUserName(SocketActivity.this);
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
        Log.d("QQQQQ", "MainActivity注册: " + giveServer);
        //注册socket监听
        new Thread(new Runnable() {
            @Override
            public void run() {
                SocketUtils.getInstance().connect(giveServer,SocketActivity.this,handler,1);
            }
        }).start();

    }

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs
     * there; it only logs the object SocketUtils posts.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d("QQQQQ", "handleMessage: "+msg.obj);
        }
    };
}
