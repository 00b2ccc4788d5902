/*
 * Lists game entries fetched from the router and lets the user switch acceleration on or off for
 * each one. A refresh on the XRecyclerView calls getRouterAccelerateList with type "G". Its reply
 * arrives on the handler as what 111111 with a JSON string, which replaces the contents of
 * accelerateBeens. A row click sends accelerateApp with the opposite of that row's state. The
 * reply (what 1) flips the stored flag only when the header's resultType is 1, and shows the
 * server message otherwise.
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
 * 游戏加速
 */
@ContentView(R.layout.activity_game_accel)
public class GameAccelActivity extends BaseActivity implements XRecyclerView.LoadingListener, OnitemLister {
    @ViewInject(R.id.recycle)
    private XRecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    private GameAccelAdapter mAdapter;
    /**
     * Cleared and refilled in place and never reassigned; the adapter is built over this same
     * instance.
     */
    private ArrayList<AccelerateBean> accelerateBeens = new ArrayList<AccelerateBean>();
    /**
     * Created with no Looper argument, so it uses the main thread that builds the activity; list
     * edits and adapter notifications happen there.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111111:
                    // Clearing first makes a refresh replace the rows instead of adding to them.
                    accelerateBeens.clear();
                    mRecyclerView.refreshComplete();
                    accelerateBeens.addAll(JSON.parseArray((String) msg.obj, AccelerateBean.class));
                    mAdapter.notifyDataSetChanged();
                    break;

                case 1:
                    // The row index arrives in arg1 and is read against the current list.
                    int position = msg.arg1;
                    RequestReturnDataEntity requestReturnDataEntity1 = (RequestReturnDataEntity) msg.obj;
                    String type = accelerateBeens.get(position).getAccelerated();
                    // Example: a row at "OFF" is clicked, "ON" is sent, and a success reply sets
                    // the row to "ON". Any value other than "OFF" becomes "OFF".
                    if (requestReturnDataEntity1.getHeader().getResultType() == 1) {
                        if (type.equals("OFF")) {
                            accelerateBeens.get(position).setAccelerated("ON");
                        } else {
                            accelerateBeens.get(position).setAccelerated("OFF");
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        AlertDialog dialog = new AlertDialog(context, "提示", requestReturnDataEntity1.getHeader().getMsg());
                        dialog.show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void findViews() {
        initTitle("游戏加速");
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
        // Triggers onRefresh for the first load; the reply reaches the handler only after
        // initDate, which runs next, has set the adapter.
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
        // The last argument is the message code that the handler's first case matches.
        HomeController.getInstance().getRouterAccelerateList(context, handler, "G", 111111);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void itemClick(int point, View view) {
        //根据当前状态切换加速开关
        if (accelerateBeens.get(point).getAccelerated().equals("ON")) {
            HomeController.getInstance().accelerateApp(context, handler, "OFF", accelerateBeens.get(point).getAppID() + "", point);
        } else {
            HomeController.getInstance().accelerateApp(context, handler, "ON", accelerateBeens.get(point).getAppID() + "", point);
        }
    }
}
