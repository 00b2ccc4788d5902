/*
 * Lists video entries from the router with acceleration switches, using type "V" and the same
 * adapter as the game screen. A refresh fills accelerateBeens from the JSON reply (what 111111). A
 * row click requests the opposite state, and a successful reply (what 1, resultType 1) flips that
 * row's flag. onDestroy nulls context and removes queued replies. The failure branch checks
 * context before building a dialog, so a reply that arrives late shows nothing.
 */
package com.talrivel.ghrouter.view.home.file;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseActivity;
import com.talrivel.ghrouter.entity.AccelerateBean;
import com.talrivel.ghrouter.entity.RequestReturnDataEntity;
import com.talrivel.ghrouter.http.HomeController;
import com.talrivel.ghrouter.interfaces.OnitemLister;
import com.talrivel.ghrouter.utils.AlertDialog;
import com.talrivel.ghrouter.utils.xrecyclerview.XRecyclerView;
import com.talrivel.ghrouter.view.home.file.adapter.GameAccelAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 视频加速
 */
@ContentView(R.layout.activity_video_accel)
public class VideoAccelActivity extends BaseActivity implements OnitemLister, XRecyclerView.LoadingListener {
    @ViewInject(R.id.recycle)
    XRecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    private GameAccelAdapter mAdapter;
    /**
     * Shared by the handler and the adapter; emptied and refilled rather than replaced.
     */
    private ArrayList<AccelerateBean> accelerateBeens = new ArrayList<AccelerateBean>();
    /**
     * Bound to the main thread's looper, so replies are handled where the views live.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111111:
                    accelerateBeens.clear();
                    mRecyclerView.refreshComplete();
                    // The parsed JSON array becomes the whole list, and the previous rows are
                    // gone.
                    accelerateBeens.addAll(JSON.parseArray((String) msg.obj, AccelerateBean.class));
                    mAdapter.notifyDataSetChanged();
                    break;

                case 1:
                    int position = msg.arg1;
                    RequestReturnDataEntity requestReturnDataEntity1 = (RequestReturnDataEntity) msg.obj;
                    String type = accelerateBeens.get(position).getAccelerated();
                    // resultType 1 is taken as success; any other value leaves the flag unchanged
                    // and only reports the header message.
                    if (requestReturnDataEntity1.getHeader().getResultType() == 1) {
                        if (type.equals("OFF")) {
                            accelerateBeens.get(position).setAccelerated("ON");
                        } else {
                            accelerateBeens.get(position).setAccelerated("OFF");
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // context is null once onDestroy has run, so no dialog is built for a
                        // destroyed screen.
                        if(null!=context) {
                            AlertDialog dialog = new AlertDialog(context, "提示", requestReturnDataEntity1.getHeader().getMsg());
                            dialog.show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void findViews() {
        initTitle("视频加速");
    }

    @Override
    protected void setEvent() {
        mRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setRefreshProgressStyle(25);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);//自定义箭头
        mRecyclerView.setLoadingListener(this);
        // Starts the first load through onRefresh. The adapter is attached in initDate before the
        // handler needs it.
        mRecyclerView.refresh();
    }

    @Override
    protected void initDate() {
        mAdapter = new GameAccelAdapter(accelerateBeens);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnitemLister(this);
    }

    @Override
    public void onRefresh() {
        // "V" selects the video list; 111111 returns as the message code.
        HomeController.getInstance().getRouterAccelerateList(context, handler, "V", 111111);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void itemClick(int point, View view) {
        //根据当前状态切换加速开关
        if (accelerateBeens.get(point).getAccelerated().equals("ON")) {
            // Sends the opposite of the shown state. For example, a row at "ON" sends "OFF".
            HomeController.getInstance().accelerateApp(context, handler, "OFF", accelerateBeens.get(point).getAppID() + "", point);
        } else {
            HomeController.getInstance().accelerateApp(context, handler, "ON", accelerateBeens.get(point).getAppID() + "", point);
        }
    }


    @Override
    protected void onDestroy() {
        // Clearing context disables the error dialog for any reply still on its way.
        context=null;
        // Drops queued list and toggle replies so they are not processed after destruction.
        handler.removeMessages(111111);
        handler.removeMessages(1);
        super.onDestroy();
    }
}
