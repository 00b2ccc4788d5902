/*
 * Builds the home screen: two horizontal lists and a grid of videos, each filled asynchronously
 * through HomeController, plus a label showing the current Wi-Fi network. initData starts each
 * request with the shared handler, attaches each list to its adapter, and handleMessage later
 * copies the parsed JSON into the list that adapter already holds. A bound-router flag read from
 * preferences gates most navigation: when it is false, a tap shows a dialog offering to open
 * BindRouterActivity instead of the target screen. A broadcast receiver registered in initData and
 * removed in onDestroy keeps the Wi-Fi label current.
 */
package com.talrivel.ghrouter.view.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseFragment;
import com.talrivel.ghrouter.app.Constants;
import com.talrivel.ghrouter.board.NetWorkChangeBroadcastReceiver;
import com.talrivel.ghrouter.entity.AccelerateBean;
import com.talrivel.ghrouter.entity.VideoListEntity;
import com.talrivel.ghrouter.http.HomeController;
import com.talrivel.ghrouter.interfaces.OnitemLister;
import com.talrivel.ghrouter.utils.AlertDialog;
import com.talrivel.ghrouter.utils.SharedPreferencesUtils;
import com.talrivel.ghrouter.utils.viewutils.NonScrollGridView;
import com.talrivel.ghrouter.view.home.adapter.HomeGameAccelAdapter;
import com.talrivel.ghrouter.view.home.adapter.HomeVideoAccelAdapter;
import com.talrivel.ghrouter.view.home.adapter.HomeVideoRemandAdapter;
import com.talrivel.ghrouter.view.home.file.GameAccelActivity;
import com.talrivel.ghrouter.view.home.file.VideoAccelActivity;
import com.talrivel.ghrouter.view.home.file.VideoRemandActivity;
import com.talrivel.ghrouter.view.user.BindRouterActivity;
import com.talrivel.ghrouter.view.user.routersetting.RouterInfoActivity;
import com.talrivel.ghrouter.view.user.routersetting.WiFiSettingActivity;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout comes from the xUtils ContentView annotation, and every ViewInject field is filled
 * from it by injection; initView and initData use those views, so they depend on injection having
 * already happened.
 */
@ContentView(R.layout.fragment_main)
public class HomeFragment_1 extends BaseFragment {

    @ViewInject(R.id.list_game_accel)
    RecyclerView gameAccelRecycleView;
    @ViewInject(R.id.list_video_accel)
    RecyclerView videoAccelRecycleView;
    @ViewInject(R.id.gridview_video_remand)
    NonScrollGridView mGridView;

    @ViewInject(R.id.show_layout)
    LinearLayout showLayout;

    private LinearLayoutManager layoutManagerGame;
    private LinearLayoutManager layoutManagerVideo;
    private HomeGameAccelAdapter homeGameAccelAdapter;
    private HomeVideoAccelAdapter homeVideoAccelAdapter;
    private HomeVideoRemandAdapter mVideoRemandAdapter;
    /**
     * These lists are given to the adapters in initData and are only changed in place by
     * handleMessage, so each adapter keeps reading the same instance; assigning a new list to one
     * of these fields would leave its adapter showing the old one.
     */
    private ArrayList<AccelerateBean> accelerateBeensGame = new ArrayList<>();
    private ArrayList<AccelerateBean> accelerateBeensVideo = new ArrayList<>();
    private ArrayList<VideoListEntity> videoListEntities = new ArrayList<>();

    private BroadcastReceiver netReceiver;
    /**
     * Whether a router is bound, read once in initData; each gated click path uses it to choose
     * between opening the target screen and offering to bind.
     */
    private boolean isShow;
    @ViewInject(R.id.wifi_name)
    TextView wifiName;

    @Override
    protected void initView(View v) {
        // Both acceleration lists scroll horizontally and are not reversed; the video grid needs
        // no layout manager.
        layoutManagerGame = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        layoutManagerVideo = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        gameAccelRecycleView.setLayoutManager(layoutManagerGame);
        videoAccelRecycleView.setLayoutManager(layoutManagerVideo);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {
        // Read before any listener is attached, so the click handlers see the stored value; a
        // later change to the preference is not seen until initData runs again.
        isShow = SharedPreferencesUtils.readIsShow(context);
        showLayout.setVisibility(View.VISIBLE);
        // The trailing argument pairs with a case in handleMessage: 0 refills the game list and 1
        // refills the video list.
        HomeController.getInstance().getRouterAccelerateList(context, handler, "G", 0);
        homeGameAccelAdapter = new HomeGameAccelAdapter(accelerateBeensGame, context);
        // handleMessage calls notifyDataSetChanged on this adapter, so it must be assigned before
        // the reply to the request above is handled.
        gameAccelRecycleView.setAdapter(homeGameAccelAdapter);
        homeGameAccelAdapter.setOnItemListener(new OnitemLister() {
            @Override
            public void itemClick(int point, View view) {
                // When unbound, the dialog's positive button opens BindRouterActivity; a negative
                // answer does nothing.
                if (isShow)
                    startActivity(new Intent(context, GameAccelActivity.class));
                else
                  new AlertDialog(context, "提示", "未绑定路由器是否绑定？", new AlertDialog.OnDialogButtonClickListener() {
                      @Override
                      public void onDialogButtonClick(int requestCode, boolean isPositive) {
                          if (isPositive) {
                              Intent intent = new Intent(context, BindRouterActivity.class);
                              // CLEAR_TASK only takes effect together with NEW_TASK; combined,
                              // they remove the existing task's activities so BindRouterActivity
                              // becomes the root of a fresh task and Back does not return here.
                              intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                              startActivity(intent);
                          }
                      }
                  }).show();

            }
        });

        HomeController.getInstance().getRouterAccelerateList(context, handler, "V", 1);
        homeVideoAccelAdapter = new HomeVideoAccelAdapter(accelerateBeensVideo, context);
        videoAccelRecycleView.setAdapter(homeVideoAccelAdapter);
        homeVideoAccelAdapter.setOnItemLister(new OnitemLister() {
            @Override
            public void itemClick(int point, View view) {
                if (isShow)
                    startActivity(new Intent(context, VideoAccelActivity.class));
                else
                    new AlertDialog(context, "提示", "未绑定路由器是否绑定？", new AlertDialog.OnDialogButtonClickListener() {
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
        });

        // The two string arguments are passed as is; the reply is handled under
        // Constants.GetVideo_CODE.
        HomeController.getInstance().getVideoList(context, handler, "0", "10");
        mVideoRemandAdapter = new HomeVideoRemandAdapter(videoListEntities, context);
        mGridView.setAdapter(mVideoRemandAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes videoListEntities directly, which matches the grid because its
                // adapter was built on that same list. An empty or null URL shows an error dialog
                // and launches nothing.
                if (TextUtils.isEmpty(videoListEntities.get(position).getSV_URL())) {
                    new AlertDialog(context, "提示", "无效的播放地址！").show();

                } else {
                    Intent it = new Intent();
                    // ACTION_VIEW with the parsed URI lets the system pick an app for that scheme,
                    // for example a browser for an http address; NEW_TASK is added since the
                    // launch goes through getContext() rather than the fragment.
                    Uri uri = Uri.parse(videoListEntities.get(position).getSV_URL());
                    it.setAction(Intent.ACTION_VIEW);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    it.setData(uri);
                    getContext().startActivity(it);
                }

            }
        });

        // Registered here and unregistered in onDestroy; the receiver keeps the label below
        // current after this first read.
        initReceiver();
        /* 判断wifi是否连通 */
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiMgr.getWifiState();
        // A null WifiInfo gives a null SSID, and a null or empty SSID shows the not-connected
        // text; otherwise the SSID is shown exactly as WifiInfo returns it.
        WifiInfo info = wifiMgr.getConnectionInfo();
        String wifiId = info != null ? info.getSSID() : null;
        if (TextUtils.isEmpty(wifiId))
            wifiName.setText("未连接wifi");
        else
            wifiName.setText("" + wifiId);
    }


    /**
     * Handles taps on six layout blocks bound by the xUtils Event annotation. Every block except
     * the video recommendation one checks isShow first, using the same bind dialog as the list
     * items; that one always opens VideoRemandActivity.
     */
    @Event({R.id.layout_wifi_setting, R.id.layout_main_game_accel,
            R.id.layout_main_video_remand, R.id.layout_router_info,
            R.id.layout_device_management, R.id.layout_main_video_accel})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.layout_wifi_setting:
                if (isShow)
                    startActivity(new Intent(context, WiFiSettingActivity.class));
                else
                    new AlertDialog(context, "提示", "未绑定路由器是否绑定？", new AlertDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClick(int requestCode, boolean isPositive) {
                            if (isPositive){
                                Intent intent=new Intent(context,BindRouterActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }

                        }
                    }).show();
                break;
            case R.id.layout_main_game_accel:
                /* 跳转到游戏加速详情页面 */
                if (isShow)
                    startActivity(new Intent(context, GameAccelActivity.class));
                else
                    new AlertDialog(context, "提示", "未绑定路由器是否绑定？", new AlertDialog.OnDialogButtonClickListener() {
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
                break;
            case R.id.layout_main_video_accel:
                /* 跳转到视频加速详情页面 */
                if (isShow)
                    startActivity(new Intent(context, VideoAccelActivity.class));
                else
                    new AlertDialog(context, "提示", "未绑定路由器是否绑定？", new AlertDialog.OnDialogButtonClickListener() {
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
                break;
            case R.id.layout_main_video_remand:
                startActivity(new Intent(context, VideoRemandActivity.class));
                break;
            case R.id.layout_router_info:
                /* 跳转到路由器信息页面 */
                if (isShow)
                    startActivity(new Intent(context, RouterInfoActivity.class));
                else
                    new AlertDialog(context, "提示", "未绑定路由器是否绑定？", new AlertDialog.OnDialogButtonClickListener() {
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
                break;
            case R.id.layout_device_management:
                /* 跳转到设备管理界面 */
                if (isShow)
                    startActivity(new Intent(context, DeviceManagerActivity.class));
                else
                    new AlertDialog(context, "提示", "未绑定路由器是否绑定？", new AlertDialog.OnDialogButtonClickListener() {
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
                break;

        }
    }


    /**
     * A no-argument Handler runs on the Looper of the thread that creates the fragment. Each case
     * clears its list, adds the parsed array in place, then notifies the matching adapter. msg.obj
     * must be a JSON array string of that entity type, and any other what value is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    accelerateBeensGame.clear();
                    accelerateBeensGame.addAll(JSON.parseArray((String) msg.obj, AccelerateBean.class));
                    homeGameAccelAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    accelerateBeensVideo.clear();
                    accelerateBeensVideo.addAll(JSON.parseArray((String) msg.obj, AccelerateBean.class));
                    homeVideoAccelAdapter.notifyDataSetChanged();
                    break;
                case Constants.GetVideo_CODE:
                    videoListEntities.clear();
                    videoListEntities.addAll(JSON.parseArray((String) msg.obj, VideoListEntity.class));
                    mVideoRemandAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Listens for the app's network-change broadcast. NET_TYPE 1 shows the name carried in
     * NET_NAME; any other type, including a missing extra that defaults to 0, shows the
     * not-connected text.
     */
    private void initReceiver() {
        netReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int type = intent.getIntExtra(NetWorkChangeBroadcastReceiver.NET_TYPE, 0);
                if (1 == type) {
                    String name = intent.getStringExtra(NetWorkChangeBroadcastReceiver.NET_NAME);
                    wifiName.setText("" + name);
                } else {
                    wifiName.setText("未链接到wifi");
                }
            }
        };
        IntentFilter filter = new IntentFilter(NetWorkChangeBroadcastReceiver.NET_CHANGE);
        context.registerReceiver(netReceiver, filter);
    }

    /**
     * Unregisters on the same context used in initReceiver; it assumes initData ran, since
     * netReceiver is only set there.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(netReceiver);
    }
}
