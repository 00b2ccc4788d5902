/*
 * Base for screens that hide the title bar, register with the application, inject views through
 * xUtils and then call the subclass hooks findViews, setEvent and initDate in that order. Each
 * instance registers a receiver for connectivity and Wi-Fi changes, and takes the static netEvent
 * slot while resumed so network events reach the visible screen. onNetChange stores in PrefUtils
 * either the outside socket address and port or the Wi-Fi gateway with port 6667, depending on how
 * the current BSSID compares with the saved MAC. onStop and onStart together measure time spent in
 * the background and reopen the splash screen after ten minutes.
 */
package com.talrivel.ghrouter.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.board.NetBroadcastReceiver;
import com.talrivel.ghrouter.entity.UserBindRouterEntity;
import com.talrivel.ghrouter.http.HomeController;
import com.talrivel.ghrouter.utils.NetWorkUtils;
import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.utils.SharedPreferencesUtils;
import com.talrivel.ghrouter.view.user.Splash2Activity;

import java.util.List;

import org.xutils.x;

public abstract class BaseActivity extends AppCompatActivity implements NetBroadcastReceiver.NetChangeListener {
    protected Context context;
    public LinearLayout titleBack;
    protected SharedPreferencesUtils preferenceUitl;
    private Toast mToast;
    public String LOGACTIVITAG;
    private long mExitTime;
    private HomeController homeController;
    private List<UserBindRouterEntity> userBindRouterEntities;
    public static NetBroadcastReceiver.NetChangeListener netEvent;
    NetBroadcastReceiver netBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before super.onCreate, since features must be set before
        // any content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        // Injection runs before the hooks below, so fields bound by xUtils are ready when
        // findViews runs.
        x.view().inject(this);
        context = this;
        preferenceUitl = new SharedPreferencesUtils(context, "SHARE_COM");
        LOGACTIVITAG = this.getClass().getName();
        if (netBroadcastReceiver == null) {
            netBroadcastReceiver = new NetBroadcastReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

        // Registered here and unregistered in onDestroy, so each instance holds one registration
        // for its whole life.
        registerReceiver(netBroadcastReceiver, intentFilter);

        findViews();
        setEvent();
        initDate();
    }

    protected abstract void findViews();

    protected abstract void setEvent();

    protected abstract void initDate();

    /**
     * The layout must contain both the title text view and the finish button, or findViewById
     * returns null and these calls throw.
     */
    public void initTitle(String titleStr) {
        TextView titlename = (TextView) findViewById(R.id.et_column_name);
        titlename.setText(titleStr);
        findViewById(R.id.iv_btn_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 启动Activity
     *
     * @param cls
     * @param finish
     */
    public void startActivity(Class<?> cls, boolean finish) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
        // With finish true the current screen closes right after the new one starts, so it is not
        // left on the back stack.
        if (finish) {
            finish();
        }
    }

    /**
     * 检查网络
     */
    protected void checkNetwork() {
        if (!NetWorkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, "没有可用的网络连接!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 显示短时间toast
     *
     * @param text
     */
    public void showShortToast(String text, Context context) {
        // A single Toast is reused, so a new message replaces the one showing instead of queueing;
        // the context argument matters only when the first toast is made.
        if (mToast == null) {
            mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    /**
     * 显示长时间toast
     *
     * @param text
     */
    public void showLongToast(String text, Context context) {
        if (mToast == null) {
            mToast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        } else {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_LONG);
        }
        mToast.show();
    }

    public void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        cancelToast();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // netEvent is static and points to whichever activity is resumed now. onStop clears it only
        // while it still points to this activity, so network events reach only the visible screen.
        netEvent = this;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (netEvent == this) {
            netEvent = null;
        }
        // Records whether the process is still in the foreground when this screen stops, which
        // tells moving to another screen of this app apart from leaving the app.
        isCurrentRunningForeground = isRunningForeground();
        // The stop time is kept so onStart can measure how long the app was away.
        mExitTime = System.currentTimeMillis();
        if (!isCurrentRunningForeground) {
        }
    }

    private int num1 = 0;
    /*
    * 检测当前程序状态
    * */
    private boolean isCurrentRunningForeground = true;

    /**
     * Scans running processes for one with foreground importance whose name equals this app's
     * process name; returns false when none matches.
     */
    public boolean isRunningForeground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
        boolean isActivityFound = false;
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
            if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (appProcessInfo.processName.equals(getApplicationInfo().processName)) {
                    isActivityFound = true;
                }

            }
        }


        return isActivityFound;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!isCurrentRunningForeground) {
            isCurrentRunningForeground = true;
            // 10 * 60 * 1000 ms is ten minutes; this check runs only after onStop found the app
            // out of the foreground, and a shorter absence returns without the splash screen.
            if ((System.currentTimeMillis() - mExitTime) > 10 * 60 * 1000) {
                Intent intennt = new Intent(this, Splash2Activity.class);
                intennt.putExtra("flag", "onStart");
                startActivity(intennt);
            }
        }
    }



    @Override
    public void onNetChange(String bssid) {
        Log.d("zzzzz","BaseActivity onNetChange: "+bssid);
        // The value "4G" selects the outside address and port saved in PrefUtils.
        if (bssid.equals("4G")){
            PrefUtils.getInstance().setSocketAdd(PrefUtils.getInstance().getOutSocketAdd());
            PrefUtils.getInstance().setSocketPort(PrefUtils.getInstance().getOutSocketPort());
        }
        else if(PrefUtils.getInstance().getMac().length()>0) {
            Log.d("zzzzz","ssid: "+bssid);
            String spMac = PrefUtils.getInstance().getMac();
            // The first 16 characters are compared as a prefix and the last character is read as a
            // hex digit; only lowercase a to f map to 10 to 15, any other character goes to
            // Integer.parseInt, which throws NumberFormatException for a non-digit, and a string
            // shorter than 16 characters makes substring throw.
            String spMac03S = spMac.substring(0, 16);
            String spMacY = "" + spMac.substring(spMac.length() - 1, spMac.length());
            int spMac0;
            if (spMacY.equals("a")) {
                spMac0 = 10;
            } else if (spMacY.equals("b")) {
                spMac0 = 11;
            } else if (spMacY.equals("c")) {
                spMac0 = 12;
            } else if (spMacY.equals("d")) {
                spMac0 = 13;
            } else if (spMacY.equals("e")) {
                spMac0 = 14;
            } else if (spMacY.equals("f")) {
                spMac0 = 15;
            } else {
                spMac0 = Integer.parseInt(spMac.substring(spMac.length() - 1, spMac.length()));
            }




            String nowMac03S = bssid.substring(0, 16);
            String nowMacY = "" + bssid.substring(bssid.length() - 1, bssid.length());
            int nowMac0;
            if (nowMacY.equals("a")) {
                nowMac0 = 10;
            } else if (nowMacY.equals("b")) {
                nowMac0 = 11;
            } else if (nowMacY.equals("c")) {
                nowMac0 = 12;
            } else if (nowMacY.equals("d")) {
                nowMac0 = 13;
            } else if (nowMacY.equals("e")) {
                nowMac0 = 14;
            } else if (nowMacY.equals("f")) {
                nowMac0 = 15;
            } else {
                nowMac0 = Integer.parseInt(bssid.substring(bssid.length() - 1, bssid.length()));
            }


            if (spMac03S.equals(nowMac03S)) {
                // The same prefix plus a last digit 2 or 3 above the saved one selects the
                // gateway: saved last digit 8 and current last digit a (10) gives 8 + 2, so the
                // gateway and port 6667 are used. Any other last digit uses the outside pair, and
                // a saved digit above 13 can never match because the current digit tops out at 15.
                if ((spMac0 + 2 != nowMac0 && spMac0 + 3 != nowMac0)) {

                    PrefUtils.getInstance().setSocketAdd(PrefUtils.getInstance().getOutSocketAdd());
                    PrefUtils.getInstance().setSocketPort(PrefUtils.getInstance().getOutSocketPort());
                } else {
                    PrefUtils.getInstance().setSocketAdd(getGateWay(context));
                    PrefUtils.getInstance().setSocketPort(6667);
                }
            } else {

                PrefUtils.getInstance().setSocketAdd(PrefUtils.getInstance().getOutSocketAdd());
                PrefUtils.getInstance().setSocketPort(PrefUtils.getInstance().getOutSocketPort());
            }

        }
        // The latest bssid value is always saved, whichever branch ran.
        PrefUtils.getInstance().setNowMac(bssid);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(netBroadcastReceiver);
    }
    /*
    * 获取网关地址
    * */
    public String getGateWay(Context context) {
        String gateWay = null;
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifi.getDhcpInfo();
        // DhcpInfo holds the gateway as an int, which intToIp turns into dotted text.
        gateWay = intToIp(dhcpInfo.gateway);


        return gateWay;
    }
    private String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }
}
