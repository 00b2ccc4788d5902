/*
 * Acts as the process-wide Application: onCreate starts the xUtils, Hawk and X5 libraries, records
 * the main thread, and on API 26 and up registers a connectivity receiver. Static accessors expose
 * the context, the instance and the main-thread handles, and each of these is set only once
 * onCreate runs. An activity stack filled through addActivity backs lookups and bulk finishing,
 * and finishAllActivity closes the socket before ending the process. As its own lifecycle
 * callback, it keeps BindRouterActivity subscribed to EventBus from creation to destruction.
 * parseWifi compares the current network with the stored router MAC to choose the in-LAN or
 * outside socket address and port.
 */
package com.talrivel.ghrouter.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.orhanobut.hawk.Hawk;
import com.talrivel.ghrouter.board.NetWorkChangeBroadcastReceiver;
import com.talrivel.ghrouter.entity.SocketBean;
import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.utils.SocketUtils;
import com.talrivel.ghrouter.utils.WifiUtils;
import com.talrivel.ghrouter.view.user.BindRouterActivity;
import com.tencent.smtt.sdk.QbSdk;

import java.util.ArrayList;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

/**
 * Registers itself for activity lifecycle callbacks in onCreate, so every activity's creation and
 * destruction pass through the callback methods near the end.
 */
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Null until onCreate assigns it; getContext hands it to code that has no Context of its own.
     */
    private static Context context;
    /**
     * Created with the no-argument constructor while the Application is built on the main thread,
     * so it binds to the main Looper. handleMessage ignores messages, so only posted Runnables
     * have any effect.
     */
    private Handler mMainThreadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    /**
     * Null until onCreate assigns it, so getInstance returns null before then.
     */
    private static MyApplication mInstance;
    /**
     * Stays -1 until onCreate stores the main thread's id.
     */
    private static int mMainThreadId = -1;
    private static Thread mMainThread;
    private static Looper mMainLooper;
    public static SocketBean socketBean;
    public static boolean no_decvice = false;
    private String TAG = "zzxzxxz";
    /**
     * Created lazily by addActivity. The other stack methods throw NullPointerException if called
     * before the first addActivity; finishActivity with a null argument is the only call that
     * avoids this.
     */
    public Stack<Activity> activityStack;
    public boolean isCallFragment = false;
    //切换路由器需要更新
    public boolean isChangeRouter = false;
    /**
     * Starts true, unlike the two flags above, which start false.
     */
    public boolean isCheckRou = true;

    public boolean getisCall() {
        return isCallFragment;
    }

    public void setisCall(boolean isCall) {
        this.isCallFragment = isCall;
    }

    public boolean getisCheckRou() {
        return isCheckRou;
    }

    public void setisCheckRou(boolean isCheckRou) {
        this.isCheckRou = isCheckRou;
    }

    public boolean getChangeRouter() {
        return isChangeRouter;
    }

    public void setChangeRou(boolean isChange) {
        this.isChangeRouter = isChange;
    }

    private NetWorkChangeBroadcastReceiver workChangeBroadcastReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because Hawk.init and QbSdk below both take it.
        context = getApplicationContext();
        //注册监听
        registerActivityLifecycleCallbacks(this);
        x.Ext.init(this);
        x.Ext.setDebug(true);
        Hawk.init(context).build();
        // onCreate runs on the main thread, so these three lines capture that thread's id, its
        // Thread object and its Looper.
        mMainThreadId = android.os.Process.myTid();
        mMainThread = Thread.currentThread();
        mMainLooper = getMainLooper();
        mInstance = this;
        setisCall(false);
        // Starts X5 initialization with a null callback, so nothing here learns whether it
        // succeeded.
        QbSdk.initX5Environment(context,null);

        // Only on API 26 and up is a CONNECTIVITY_ACTION receiver registered at run time; on older
        // versions this block registers nothing. The receiver stays registered for the life of the
        // application.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //注册网络监听广播
            workChangeBroadcastReceiver = new NetWorkChangeBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(workChangeBroadcastReceiver, intentFilter);
        }

    }

    public static Context getContext() {
        return context;
    }

    /**
     * 判断网络是否可访问
     *
     * @return true：可访问；false：不可访问
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns true only when a connectivity manager exists, an active network is reported, and
        // that network is both connected and in state CONNECTED; any missing piece gives false. A
        // null context throws NullPointerException.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager != null) {
            NetworkInfo mNetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                if (mNetworkInfo.isConnected()) {
                    if (mNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static MyApplication getInstance() {
        return mInstance;
    }

    public Handler getMainThreadHandler() {
        return mMainThreadHandler;
    }

    /**
     * 提供在主线程里执行一段代码的方法
     */
    public void post(Runnable runnable) {
        // A null runnable is rejected with a bare NullPointerException before the handler is
        // touched.
        if (runnable == null) {
            throw new NullPointerException();
        }
        mMainThreadHandler.post(runnable);
    }

    /**
     * 提供在主线程里面延迟执行一段代码的方法
     */
    public void post(Runnable runnable, long delayMillis) {
        if (runnable == null) {
            throw new NullPointerException();
        }
        // The delay is counted on the handler's uptime clock, which does not advance during deep
        // sleep.
        mMainThreadHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * 返回主线程id
     */
    public static int getMainThreadId() {
        return mMainThreadId;
    }

    /**
     * 返回主线程
     */
    public static Thread getMainThread() {
        return mMainThread;
    }

    /**
     * 返回主线程Looper
     */
    public static Looper getMainThreadLooper() {
        return mMainLooper;
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        // There is no duplicate check, so adding the same activity twice leaves two entries, and
        // finishActivity(Activity) removes only the first of them.
        activityStack.add(activity);
    }

    /**
     * 获取当前Activity（堆栈中最后一个压入的）
     */
    public Activity currentActivity() {
        // Throws NoSuchElementException when the stack exists but is empty.
        return activityStack.lastElement();
    }

    /**
     * 结束当前Activity（堆栈中最后一个压入的）
     */
    public void finishActivity() {
        finishActivity(activityStack.lastElement());
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        // A null argument is ignored. The entry is removed before finish is called, and
        // Vector.remove drops only the first matching entry.
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * finish除栈顶Activity外的其他所有Activity
     */
    public void finishOthersActivity() {
        // Compares by class, not identity: every activity of the top one's class survives, and the
        // others are finished but left in the stack. Example: with [Main, Login, Main], only Login
        // is finished, and all three entries remain.
        Activity act = activityStack.lastElement();
        for (Activity activity : activityStack) {
            if (!activity.getClass().equals(act.getClass())) {
                activity.finish();
            }
        }
    }

    /**
     * 结束指定类名的Activity
     */
    public void finishActivity(Class<?> cls) {
        // 遍历副本，finishActivity会从栈中移除元素
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            // Matches the exact class through getClass().equals, so subclasses of cls are not
            // finished.
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * Searches from the bottom, so when several instances of cls are present the oldest is
     * returned; returns null when none matches.
     */
    public Activity getActivity(Class<?> cls) {
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        //先关闭socket
        SocketUtils.closeSocket();
        // Finishes entries by index, oldest first, skipping null entries and without removing any
        // of them.
        int count = activityStack.size();
        for (int i = 0; i < count; i++) {
            if (null != activityStack.get(i)) {
                activityStack.get(i).finish();
            }
        }
        // Ends the whole process after every activity has been told to finish.
        System.exit(0);
        activityStack.clear();
    }

    /**
     * 退出
     */
    public void AppExit() {
        // Swallows any exception from finishAllActivity. That includes the NullPointerException
        // thrown when addActivity was never called, which happens after the socket is already
        // closed.
        try {
            finishAllActivity();
        } catch (Exception e) {
        }
    }

    /**
     * 注册eventbus
     */
    private void registerEvent(Activity sub) {
        // Checks first because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(sub))
            EventBus.getDefault().register(sub);
    }

    /**
     * 反注册eventbus
     */
    private void unregisterEvent(Activity sub) {
        // Unregisters without checking; it is reached only from onActivityDestroyed, which pairs
        // it with registerEvent.
        EventBus.getDefault().unregister(sub);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Logs the name of each created activity at error level.
        Log.e("现在是", activity.getLocalClassName());
        // Only BindRouterActivity is subscribed, and onActivityDestroyed unsubscribes it.
        if (activity instanceof BindRouterActivity) {
            registerEvent(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof BindRouterActivity) {
            unregisterEvent(activity);
        }
    }

    /**
     * 解析切换wifi后的所呈现的ssid，并得出当前所在环境（外网or局域网）
     *
     * @param nowMac 当前连接的路由器ssid
     */
    public static void parseWifi(String nowMac) {
        // A null nowMac throws here. "4G" selects the outside address and port directly. Otherwise
        // the stored router MAC must be non-empty; when it is empty, the socket settings are left
        // unchanged.
        if (nowMac.equals("4G")) {
            PrefUtils.getInstance().setSocketAdd(PrefUtils.getInstance().getOutSocketAdd());
            PrefUtils.getInstance().setSocketPort(PrefUtils.getInstance().getOutSocketPort());
        } else {
            if (PrefUtils.getInstance().getMac().length() > 0) {
                Log.d("xxxxxxx", "当前网络mac: " + nowMac);
                boolean isInNet = false;
                String localMac = PrefUtils.getInstance().getMac();
                // Both MACs need at least 16 characters. The first 16 are compared as a prefix,
                // and the last character is read as a hex digit: lowercase a–f give 10–15, and
                // digits go through parseInt. Any other last character, such as an uppercase
                // letter, makes parseInt throw NumberFormatException.
                String shortMac1 = localMac.substring(0, 16);
                Log.d("xxxxxxx", "路由器mac" + localMac);
                int order = 0;
                if (("" + localMac.substring(localMac.length() - 1, localMac.length())).equals("a")) {
                    order = 10;
                } else if (("" + localMac.substring(localMac.length() - 1, localMac.length())).equals("b")) {
                    order = 11;
                } else if (("" + localMac.substring(localMac.length() - 1, localMac.length())).equals("c")) {
                    order = 12;
                } else if (("" + localMac.substring(localMac.length() - 1, localMac.length())).equals("d")) {
                    order = 13;
                } else if (("" + localMac.substring(localMac.length() - 1, localMac.length())).equals("e")) {
                    order = 14;
                } else if (("" + localMac.substring(localMac.length() - 1, localMac.length())).equals("f")) {
                    order = 15;
                } else {
                    order = Integer.parseInt(localMac.substring(localMac.length() - 1, localMac.length()));
                }
                String shortMac2 = nowMac.substring(0, 16);
                int order1 = 0;
                if (("" + nowMac.substring(nowMac.length() - 1, nowMac.length())).equals("a")) {
                    order1 = 10;
                } else if (("" + nowMac.substring(nowMac.length() - 1, nowMac.length())).equals("b")) {
                    order1 = 11;
                } else if (("" + nowMac.substring(nowMac.length() - 1, nowMac.length())).equals("c")) {
                    order1 = 12;
                } else if (("" + nowMac.substring(nowMac.length() - 1, nowMac.length())).equals("d")) {
                    order1 = 13;
                } else if (("" + nowMac.substring(nowMac.length() - 1, nowMac.length())).equals("e")) {
                    order1 = 14;
                } else if (("" + nowMac.substring(nowMac.length() - 1, nowMac.length())).equals("f")) {
                    order1 = 15;
                } else {
                    order1 = Integer.parseInt(nowMac.substring(nowMac.length() - 1, nowMac.length()));
                }
                // Counts as in-LAN only when the prefixes match and the current last digit is 2 or
                // 3 above the stored one. Example: stored 00:11:22:33:44:50 and current
                // 00:11:22:33:44:52 share 00:11:22:33:44:5 and give 0 and 2, so the gateway is
                // chosen. The digit never wraps, so a stored e (14) would need 16 or 17, which no
                // digit reaches.
                if (shortMac1.equals(shortMac2)) {
                    //前16位相同，比较最后一位
                    if (order + 2 == order1 || order + 3 == order1) {
                        isInNet = true;
                    }
                }
                if (isInNet) {
                    // Inside the LAN, the socket targets the Wi-Fi gateway on the fixed port 6667;
                    // outside it, the socket uses the stored outside address and port.
                    PrefUtils.getInstance().setSocketAdd(WifiUtils.getGateWay());
                    PrefUtils.getInstance().setSocketPort(6667);
                } else {
                    PrefUtils.getInstance().setSocketAdd(PrefUtils.getInstance().getOutSocketAdd());
                    PrefUtils.getInstance().setSocketPort(PrefUtils.getInstance().getOutSocketPort());
                }
            }
        }
        // Saved on every path that returns normally, including "4G" and the empty stored MAC.
        PrefUtils.getInstance().setNowMac(nowMac);
    }

}
