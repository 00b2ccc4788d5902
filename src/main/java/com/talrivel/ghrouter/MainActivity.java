/*
 * Hosts the app's three bottom tabs and, on start, runs the router connection and the app-update
 * check through one Handler. initDate builds a login command and, on a bound device, sends it over
 * the LAN; the replies with what codes 1000 and 1001 save the session and then the router's board
 * info. In parallel, socketRegister registers over a socket (reply code 1), after which
 * socketGetInfo asks for board info (reply code 2000). The fields commandEntity and
 * reouterInfoBeanResult are shared: initCommendEntity must build the command before each send, and
 * a reply's result list must be stored before saveRouterInfo reads it.
 */
package com.talrivel.ghrouter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.talrivel.ghrouter.app.BaseActivity;
import com.talrivel.ghrouter.app.Constants;
import com.talrivel.ghrouter.app.MyApplication;
import com.talrivel.ghrouter.entity.CommandEntity;
import com.talrivel.ghrouter.entity.GivePramsEntity;
import com.talrivel.ghrouter.entity.GiveServiceEntity;
import com.talrivel.ghrouter.entity.LoginSocketTimeOutEntity;
import com.talrivel.ghrouter.entity.ReouterInfoBean;
import com.talrivel.ghrouter.entity.ResultEntity;
import com.talrivel.ghrouter.entity.SocketResultEntity;
import com.talrivel.ghrouter.entity.VersionEntity;
import com.talrivel.ghrouter.http.HomeController;
import com.talrivel.ghrouter.http.SocketController;
import com.talrivel.ghrouter.utils.AlertDialog;
import com.talrivel.ghrouter.utils.ErrorDialog;
import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.utils.SharedPreferencesUtils;
import com.talrivel.ghrouter.utils.SocketUtils;
import com.talrivel.ghrouter.utils.StringUtil;
import com.talrivel.ghrouter.utils.UpdateManager;
import com.talrivel.ghrouter.view.home.HomeFragment;
import com.talrivel.ghrouter.view.shop.ShopFragment;
import com.talrivel.ghrouter.view.user.UserFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements TabHost.OnTabChangeListener {
    @ViewInject(R.id.main_tabhost)
    FragmentTabHost fragmentTabHost;
    private View indicator;
    private MyApplication myApp;
    private int logincode = 0;
    /**
     * Result list of the latest parsed router reply: index 0 holds an integer error code, where 0
     * means success, and index 1 holds the payload that is parsed into a ResultEntity.
     */
    private List<Object> reouterInfoBeanResult;
    private UpdateManager updateManager;
    private VersionEntity versionEntity;
    /**
     * Read from preferences in initDate; when false, no router login or socket registration is
     * started, and only the version check runs.
     */
    private boolean isShow;
    /**
     * Shared command, rebuilt by initCommendEntity and serialised by loginRouter, socketGetInfo
     * and case 1000, so it must be built for the right call just before each send.
     */
    private CommandEntity commandEntity;
    private ReouterInfoBean reouterInfoBeanInfo;


    /**
     * Every reply in this activity arrives here on the main thread, with msg.what set to the code
     * passed when the request was sent and msg.obj holding the reply string.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        // These three fields are used only by case 2000; case 1 declares locals with the same
        // names.
        int resultCode;
        private SocketResultEntity socketResultEntity;
        private SocketResultEntity.StatusBean status;
        // Kept across messages: once a register reply with code 14 sets it, later non-zero
        // register replies show no dialog from this handler.
        boolean isone = false;


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constants.Get_App_Version_Code:
                    //版本更新相关
                    String versionInfo = (String) msg.obj;
                    // When an update is needed on API 23 or later without write permission, the
                    // check is deferred: checkUpdate then runs from onRequestPermissionsResult
                    // once the WRITE_OK request is granted.
                    versionEntity = JSON.parseObject(versionInfo, VersionEntity.class);
                    updateManager = new UpdateManager(context, versionEntity);
                    Log.d("vvvvvv", "handleMessage: " + updateManager.isUpdate());
                    if (updateManager.isUpdate()) {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                //申请WRITE_EXTERNAL_STORAGE权限
                                ActivityCompat.requestPermissions(MainActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        WRITE_OK);
                            } else {
                                updateManager.checkUpdate();
                            }
                        } else {
                            updateManager.checkUpdate();
                        }
                    }

                    Log.i("info", versionInfo);
                    break;
                //内网请求
                case 1000:
                    // Reply to loginRouter. A non-zero error code here is ignored, unlike case
                    // 1001, which shows an ErrorDialog.
                    String reouterInfoBean = (String) msg.obj;
                    ReouterInfoBean reouterInfos = JSON.parseObject(reouterInfoBean, ReouterInfoBean.class);
                    reouterInfoBeanResult = reouterInfos.getResult();
                    if (reouterInfoBeanResult == null) {
                        break;
                    }
                    int errorCode = (int) reouterInfoBeanResult.get(0);
                    if (errorCode == 0) {
                        Log.d("zy1", "内网登陆响应: ");
                        String reouterInfoStr = reouterInfoBeanResult.get(1).toString();
                        ResultEntity resultEntity = JSON.parseObject(reouterInfoStr, ResultEntity.class);
                        String ubus_rpc_session = resultEntity.getUbus_rpc_session();
                        // The session must be saved before the next line, because
                        // initCommendEntity("readRouterInfo") reads it back with readSessionID
                        // into params position 0.
                        SharedPreferencesUtils.saveSessionID(context, ubus_rpc_session);
                        initCommendEntity("readRouterInfo");
                        boolean isbind = SharedPreferencesUtils.readIsBindFirst(context);
                        // Only a bound device asks for board info; an unbound one with no stored
                        // UUID gets an alert instead.
                        if ((isbind)) {
                            String commandStr = JSON.toJSONString(commandEntity);
                            SocketController.getInstance().LoginRouter(context, handler, commandStr, 1001);
                        } else {
                            if ("".equals(PrefUtils.getInstance().getUUID()))
                                new AlertDialog(context, "提示", "未获取到绑定路由器标识").show();
                        }
                    }
                    break;
                case 1001:
                    Log.d("zy1", "内网登陆响应: ");
                    String reouterInfos1 = (String) msg.obj;
                    // Reply to the board-info request sent from case 1000; the parsed bean is also
                    // kept in reouterInfoBeanInfo.
                    reouterInfoBeanInfo = JSON.parseObject(reouterInfos1, ReouterInfoBean.class);
                    reouterInfoBeanResult = reouterInfoBeanInfo.getResult();

                    if (reouterInfoBeanResult != null) {
                        int errorCode1 = (int) reouterInfoBeanResult.get(0);
                        if (errorCode1 == 0) {
                            // saveRouterInfo reads index 1 of the list assigned just above.
                            saveRouterInfo();
                        } else {
                            ErrorDialog errorDialog = new ErrorDialog(context, errorCode1);
                            errorDialog.errorDialog();
                        }
                    }
                    break;
                // Reply to socketGetInfo: the router's answer is wrapped in a status plus
                // response. Only resultCode 0 is handled, and any exception while parsing is
                // swallowed, so a malformed reply is dropped with no message.
                case 2000:
                    try {
                        String result = (String) msg.obj;
                        socketResultEntity = JSON.parseObject(result, SocketResultEntity.class);
                        status = socketResultEntity.getStatus();
                        resultCode = status.getResultCode();
                        switch (resultCode) {
                            case 0:
                                ReouterInfoBean response = socketResultEntity.getResponse();
                                if (response != null) {
                                    reouterInfoBeanResult = response.getResult();
                                    if (reouterInfoBeanResult != null) {
                                        int errorCode1 = (int) reouterInfoBeanResult.get(0);
                                        if (errorCode1 == 0) {
                                            saveRouterInfo();
                                        } else {
                                            ErrorDialog errorDialog = new ErrorDialog(context, errorCode1);
                                            errorDialog.errorDialog();
                                        }
                                    }
                                }
                                break;
                        }
                    } catch (Exception e) {
                    }
                    break;
                // Reply to socketRegister.
                case 1:
                    String registerInfo = (String) msg.obj;
                    Log.d("QQQQQ", "MainActivity长连接注册回调!: " + registerInfo);
                    try {
                        if (registerInfo.length() > 0) {
                            if(registerInfo.equals("1")&& registerInfo.equals(" ")){
                                socketRegister(PrefUtils.getInstance().getUUID());
                            }else {
                                Log.d("QQQQQ", "MainActivity长连接注册成功!: " + registerInfo);
                                SocketResultEntity socketResultEntity = JSON.parseObject(registerInfo, SocketResultEntity.class);
                                SocketResultEntity.StatusBean status = socketResultEntity.getStatus();
                                int resultCode = status.getResultCode();
                                // On success, the flag stops saveRouterInfo from registering
                                // again, and the readRouterInfo command must be built before
                                // socketGetInfo, which sends commandEntity.
                                if (resultCode == 0) {
                                    isRouterRegister = true;
                                    initCommendEntity("readRouterInfo");
                                    socketGetInfo();
                                    myApp.setisCall(true);
                                } else if (resultCode == 2) {
                                    //连接服务器失败
                                    new AlertDialog(context, "提示", "连接服务器失败，请重新启动示例路由!").show();
                                } else {
                                    //socket返回错误提示
                                    if (!isone) {
                                        // Code 14 closes and clears the socket with no dialog; any
                                        // other non-zero code except 2 shows the server's message.
                                        if (status.getResultCode() == 14) {
                                            isone = true;
                                            SocketUtils.closeSocket();
                                            SocketUtils.setClear();
                                            isone = true;
                                        } else {
                                            isone = false;
                                            String message = status.getMessage();
                                            new AlertDialog(context, "提示", message + "").show();

                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception here, for example a null obj whose length() throws or a
                        // reply that is not JSON, starts a new registration with the stored UUID.
                        socketRegister(PrefUtils.getInstance().getUUID());
                    }
                    break;
            }

        }
    };
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long mExitTime;
    /**
     * Set true only by a successful register reply in case 1; saveRouterInfo checks it before
     * registering.
     */
    private boolean isRouterRegister = false;
    /**
     * Request code shared by requestPermissions in the handler and the switch in
     * onRequestPermissionsResult.
     */
    private final int WRITE_OK = 123;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case WRITE_OK:
                // When request is cancelled, the results array are empty
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // updateManager was created by the version case before the permission was
                    // requested, so it is set here.
                    updateManager.checkUpdate();
                } else {
                    new AlertDialog(context, "提示", "您未开启SD卡权限，请在权限管理里开启相应权限").show();


                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取路由器信息
     */
    private void socketGetInfo() {
        // Without a stored UUID nothing is sent. The request carries the current commandEntity
        // with type boardinfo, and its reply arrives as what 2000.
        String router_uuid = PrefUtils.getInstance().getUUID();
        Log.d("hhhhhh", "MainActivity长连接注册保存信息: " + router_uuid);
        if (!"".equals(router_uuid)) {
            GiveServiceEntity giveServiceEntity = new GiveServiceEntity();
            giveServiceEntity.setCommand(commandEntity);
            giveServiceEntity.setCommandType("boardinfo");
            giveServiceEntity.setRouterUUID(router_uuid);
            giveServiceEntity.setSourceType("App");
            giveServiceEntity.setAPPAccount(SharedPreferencesUtils.readUserName(context));


            final String giveServiceStr = JSON.toJSONString(giveServiceEntity);
            Log.d("QQQQQ", "MainActivity长连接获取路由器信息字符串");
            // A new thread runs each connect so that its work does not hold the UI thread; results
            // come back through handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SocketUtils.getInstance().connect(giveServiceStr, context, handler, 2000);
                }
            }).start();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Precondition: reouterInfoBeanResult holds a successful reply. The payload is stored in the
     * "routerBaseInfo" preferences under the same key, and the router's uuid from that payload is
     * used for socket registration unless registration has already succeeded.
     */
    private void saveRouterInfo() {
        //获取ResultEntity
        String reouterInfoStr = reouterInfoBeanResult.get(1).toString();
        ResultEntity resultEntity = JSON.parseObject(reouterInfoStr, ResultEntity.class);
        SharedPreferencesUtils sharedPreferencesUtils1 = new SharedPreferencesUtils(context, "routerBaseInfo");
        sharedPreferencesUtils1.setObject("routerBaseInfo", resultEntity);
        String uuid = resultEntity.getUuid();
        if(!"".equals(uuid)) {
        }

        if (!isRouterRegister) {
            socketRegister(uuid);
        }
    }


    @Override
    protected void findViews() {
        // 默认是不透明的。如果需要实现黑色背景等效果，则需要设置为TRANSLUCENT
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // fragmentTabHost is injected from the layout by xUtils and must be set before this setup
        // call; the fragments are shown in main_realtabcontent.
        fragmentTabHost.setup(this, getSupportFragmentManager(),
                R.id.main_realtabcontent);
        // 去除底线
        fragmentTabHost.getTabWidget().setDividerDrawable(null);
        fragmentTabHost.getTabWidget()
                .setMinimumHeight(
                        getResources().getDimensionPixelOffset(R.dimen.tab_higt));
        // 首页

        indicator = getIndicatorView("首页", getResources().getDrawable(
                R.drawable.home_selctor), 1);
        // Tabs are indexed in the order added: 0 home, 1 shop, 2 the user tab tagged "service".
        fragmentTabHost.addTab(
                fragmentTabHost.newTabSpec("home").setIndicator(indicator),
                HomeFragment.class, null);

        // 商城
        indicator = getIndicatorView("商城", getResources().getDrawable(
                R.drawable.file_selctor), 2);
        fragmentTabHost.addTab(
                fragmentTabHost.newTabSpec("shop").setIndicator(indicator),
                ShopFragment.class, null);


        // 我的
        indicator = getIndicatorView("我的", getResources().getDrawable(
                R.drawable.user_selctor), 3);
        fragmentTabHost.addTab(
                fragmentTabHost.newTabSpec("service").setIndicator(indicator),
                UserFragment.class, null);
        fragmentTabHost.setOnTabChangedListener(this);
        // Called with a tag that none of the three tabs uses.
        fragmentTabHost.onTabChanged("live");
        // An Intent extra "page" of 2 opens the shop tab at index 1; any other value, or no extra,
        // leaves the first tab selected.
        int position = getIntent().getIntExtra("page", 0);
        if (position == 2)
            fragmentTabHost.setCurrentTab(1);
    }

    /**
     * Inflates one main_tab view per tab and places the drawable above the label; the num argument
     * is not read.
     */
    private View getIndicatorView(String name, Drawable drawable, int num) {
        // 在下面会看到通过setCompoundDrawables设置图片及文字时需要用到的setBound方法。
        // 在setBound中设置好的图片尺寸，在setCompoundDrawables的过程中不会改变。
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        View view = getLayoutInflater().inflate(R.layout.main_tab, null);

        TextView tab_text = (TextView) view.findViewById(R.id.tab_text);
        tab_text.setCompoundDrawables(null, drawable, null, null);
        tab_text.setText(name);
        return view;
    }

    /**
     * Switches to the shop tab at index 1.
     */
    public void setPage() {
        fragmentTabHost.setCurrentTab(1);
    }


    @Override
    protected void setEvent() {
    }

    @Override
    protected void initDate() {
        // Order matters: the login command is built before loginRouter serialises it, and
        // registration starts whenever a UUID is stored, whether or not the device is bound.
        myApp = (MyApplication) getApplication();
        //初始化登陆设备信息
        isShow = SharedPreferencesUtils.readIsShow(context);
        if (isShow) {

            boolean isbind = SharedPreferencesUtils.readIsBindFirst(context);
            initCommendEntity("login");
            if (isbind) {
                loginRouter();
            }
            String router_uuid = PrefUtils.getInstance().getUUID();
            if(!"".equals(router_uuid)){
                Log.d("QQQQQ", "长连接注册: ");
                Log.d("hhhhhh", "MainActivity长连接注册: "+router_uuid);
                socketRegister(PrefUtils.getInstance().getUUID());
            }
        }
        // 版本更新
        HomeController.getInstance().getAppVersion(context, handler);
    }

    /**
     * 长连接注册
     */
    private void socketRegister(String router_uuid) {
        // The appKey comes from StringUtil.md5 of the user name joined to a key that
        // StringUtil.DateFormatKey formats from the current time. A local CommandEntity is used,
        // so the shared commandEntity is left untouched and the reply arrives as what 1.
        String userName = SharedPreferencesUtils.readUserName(context);
        GiveServiceEntity giveServiceEntity = new GiveServiceEntity();
        CommandEntity commandEntity = new CommandEntity();
        //生成密钥
        String dateFormatKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String appKey = StringUtil.md5(userName + dateFormatKey);
        commandEntity.setAppKey(appKey);

        giveServiceEntity.setCommand(commandEntity);
        giveServiceEntity.setAPPAccount(userName);
        giveServiceEntity.setCommandType("Register");
        giveServiceEntity.setRouterUUID(router_uuid);
        giveServiceEntity.setSourceType("App");
        final String giveServer = JSON.toJSONString(giveServiceEntity);
        Log.d("QQQQQ", "MainActivity注册");


        new Thread(new Runnable() {
            @Override
            public void run() {
                SocketUtils.getInstance().connect(giveServer, context, handler, 1);

            }
        }).start();
    }

    /**
     * Builds a JSON-RPC 2.0 "call" with id 1 whose params are positional: session, object name,
     * method, and an argument object. "readRouterInfo" uses the saved session and an empty
     * GivePramsEntity. "login" uses a zero-filled session string and credentials with a 10000
     * timeout. Any other string leaves params unset.
     */
    private void initCommendEntity(String str) {
        commandEntity = new CommandEntity();
        LoginSocketTimeOutEntity loginSocketTimeOutEntity = new LoginSocketTimeOutEntity();
        List<Object> params = new ArrayList<Object>();
        commandEntity.setJsonrpc("2.0");
        commandEntity.setId(1);
        commandEntity.setMethod("call");
        if ("readRouterInfo".equals(str)) {
            GivePramsEntity givePramsEntity = new GivePramsEntity();
            params.add(0, SharedPreferencesUtils.readSessionID(context));
            params.add(1, "luci2.basic");
            params.add(2, "get_board_info");
            params.add(3, givePramsEntity);
            commandEntity.setParams(params);
        } else if ("login".equals(str)) {
            String sharedPwd = SharedPreferencesUtils.readRouterPwd(context);
            // An empty stored router password falls back to a built-in default.
            if ("".equals(sharedPwd))
                sharedPwd = "admin";

            loginSocketTimeOutEntity.setUsername("root");
            loginSocketTimeOutEntity.setPassword(sharedPwd);
            loginSocketTimeOutEntity.setTimeout(10000);
            String sessionString = "";
            // Prepends "0" 32 times, which yields a 32-character string passed as the session
            // argument of the login call.
            for (int i = 0; i < 32; i++) {
                sessionString = "0" + sessionString;
            }

            params.add(0, sessionString);
            params.add(1, "session");
            params.add(2, "login");
            params.add(3, loginSocketTimeOutEntity);
            commandEntity.setParams(params);
        }
    }

    /**
     * 登陆路由器
     */
    private void loginRouter() {
        // Sends whatever commandEntity holds, so initCommendEntity("login") must run first; the
        // reply arrives as what 1000.
        String commandStr = JSON.toJSONString(commandEntity);
        Log.d("zy", "内网登陆");
        SocketController.getInstance().LoginRouter(context, handler, commandStr, 1000);
    }

    @Override
    public void onTabChanged(String tabId) {

        // Only prints the tab tag and does not change any state.
        System.out.println("" + tabId);
    }

    /**
     * 退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a press reaches exit(); repeats from a held key fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exit() {
        // Two presses within 2000 ms quit. For example, a press at 10,000 ms after a press at
        // 5,000 ms gives 5,000 > 2000, so the toast shows and the time is stored; a next press at
        // 11,500 ms gives 1,500, so the app exits.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(this, "再按一次退出应用。", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            this.finish();
            // All tracked activities are finished before System.exit(0) ends the process.
            MyApplication.getInstance().finishAllActivity();
            System.exit(0);
        }


    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 here is separate from the handler's 1001 message code; it returns the
        // user to the home tab at index 0.
        if (requestCode == 1001) {
            Log.d("requestCode", "activity: " + requestCode);
            fragmentTabHost.setCurrentTab(0);
        }
    }
}
