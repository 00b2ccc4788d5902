/*
 * Shows the free VIP codes the user can claim for each router and how many remain. Loading starts
 * from the list's refresh, and onRefresh asks for the code history. The reply rebuilds result,
 * where claimed codes and unclaimed slots become rows, and updates the two counters. Tapping a
 * row's claim button requests a new code for that row's router, and the new-code reply reloads the
 * history.
 */
package com.talrivel.ghrouter.view.user;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseActivity;
import com.talrivel.ghrouter.app.Constants;
import com.talrivel.ghrouter.entity.CodeListBean;
import com.talrivel.ghrouter.entity.VipGetEntity;
import com.talrivel.ghrouter.http.UserController;
import com.talrivel.ghrouter.interfaces.OnitemLister;
import com.talrivel.ghrouter.utils.xrecyclerview.XRecyclerView;
import com.talrivel.ghrouter.view.user.adapter.VipGetAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_vip_get)
public class VipGetActivity extends BaseActivity implements XRecyclerView.LoadingListener {

    @ViewInject(R.id.recycle_vip_get)
    XRecyclerView mRecyclerView;
    @ViewInject(R.id.get_vip_count)
    TextView get_vip_count;
    @ViewInject(R.id.get_vip_all_no)
    TextView get_vip_all_no;
    private VipGetAdapter vipGetAdapter;
    /**
     * Raw reply entries, one per router. result is the flattened row list the adapter draws,
     * rebuilt in place on each history reply.
     */
    private ArrayList<VipGetEntity> vipGetEntities = new ArrayList<>();
    private ArrayList<CodeListBean> result = new ArrayList<>();
    /**
     * Totals across all entries: sizeAll is the sum of Qualification_QTY, and sizeUsed is the sum
     * of the code list sizes.
     */
    private int sizeAll = 0;
    private int sizeUsed = 0;

    @Override
    protected void findViews() {
        vipGetAdapter = new VipGetAdapter(result, context);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(vipGetAdapter);
    }

    @Override
    protected void setEvent() {
        mRecyclerView.setLoadingListener(this);
        vipGetAdapter.setOnItemListener(new OnitemLister() {
            @Override
            public void itemClick(int point, View view) {
                switch (view.getId()) {
                    case R.id.get_vip_btn:
                        // The listener's position is taken as one past the index in result, hence
                        // point - 1. Concatenating with "" turns the router UUID into a string.
                        UserController.getInstance().getVipCode(context, handler, result.get(point - 1).getRouter_UUID() + "");
                        break;
                }
            }
        });
    }

    @Override
    protected void initDate() {
        // Loading starts from the list's refresh rather than from a direct request; onRefresh is
        // where the history request is sent.
        mRecyclerView.refresh();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.GetIQIYI_KeyCode_NewCode_CODE:
                    // A successful claim is not added locally. The whole history is reloaded, so
                    // the new code and the counters come from the server.
                    UserController.getInstance().getVipList(context, handler);
                    break;
                case Constants.GetIQIYI_KeyCode_History_CODE:
                    // Ends the refresh indicator first, then clears the totals and rows so that
                    // repeated replies do not accumulate.
                    mRecyclerView.refreshComplete();
                    vipGetEntities.clear();
                    sizeAll = 0;
                    sizeUsed = 0;
                    result.clear();
                    vipGetEntities.addAll(JSON.parseArray((String) msg.obj, VipGetEntity.class));
                    for (int i = 0; i < vipGetEntities.size(); i++) {
                        int qualification_QTY = vipGetEntities.get(i).getQualification_QTY();
                        sizeAll += qualification_QTY;
                        sizeUsed += vipGetEntities.get(i).getCodeList().size();
                        // Adds one row per qualified slot. Slot j shows the j-th claimed code if
                        // there is one, appended at the end; otherwise it gets a placeholder for
                        // the router, inserted at the top. Example: quantity 3 with one code gives
                        // [placeholder, placeholder, code0], with sizeAll 3, sizeUsed 1 and 2
                        // remaining. Codes beyond the quantity are counted in sizeUsed but get no
                        // row.
                        for (int j = 0; j < qualification_QTY; j++) {
                            if (vipGetEntities.get(i).getCodeList().size() > 0) {
                                if (vipGetEntities.get(i).getCodeList().size() > j) {//下载过的汇总
                                    result.add(vipGetEntities.get(i).getCodeList().get(j));
                                } else {
                                    result.add(0, new CodeListBean(vipGetEntities.get(i).getRouter_UUID()));
                                }
                            } else {
                                result.add(0, new CodeListBean(vipGetEntities.get(i).getRouter_UUID()));
                            }
                        }
                    }
                    vipGetAdapter.notifyDataSetChanged();
                    get_vip_count.setText("可以免费领取爱奇艺VIP月卡" + sizeAll + "张");
                    // The remaining count shown is sizeAll minus sizeUsed, taken from the totals
                    // just summed.
                    get_vip_all_no.setText("已经领取" + sizeUsed + "张，还可以领取" + (sizeAll - sizeUsed) + "张");
                    break;


            }
        }
    };

    @Event(value = {R.id.iv_btn_finish})
    private void onclick(View view) {
        switch (view.getId()) {
            case R.id.iv_btn_finish:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        UserController.getInstance().getVipList(context, handler);
    }

    @Override
    public void onLoadMore() {
        // There is no paging: load-more ends at once, and the full list comes from onRefresh.
        mRecyclerView.loadMoreComplete();
    }
}
