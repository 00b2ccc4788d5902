/*
 * Lists the user's wallet accounts under the title 积分详情, and each row opens TradeRecordActivity
 * with that account's uuid. initDate sends the profit wallet request and then builds the adapter
 * over individualEntities. Responses arrive on the main-thread handler. A profit result replaces
 * the list contents and a result with code 10019 appends to them, each followed by notifyChange.
 */
package com.talrivel.ghrouter.view.home.kuang;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseActivity;
import com.talrivel.ghrouter.app.Constants;
import com.talrivel.ghrouter.entity.IndividualWalletEntity;
import com.talrivel.ghrouter.entity.RequestReturnDataEntity;
import com.talrivel.ghrouter.http.UserController;
import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.utils.StringUtil;
import com.talrivel.ghrouter.view.home.kuang.adapter.KuangListAdapter;
import com.talrivel.ghrouter.view.user.TradeRecordActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 智能路由矿工的存矿记录
 */
@ContentView(R.layout.activity_router_kuanglist)
public class RouterKuangListActivity extends BaseActivity {

    @ViewInject(R.id.lv_kuang_list)
    ListView lv_kuang_list;//列表

    private KuangListAdapter kuangListAdapter;
    /**
     * Shared by the adapter and the click listener; both response branches fill this one object,
     * so row positions stay aligned with list indexes.
     */
    private List<IndividualWalletEntity> individualEntities=new ArrayList<>();
    /**
     * Read from the "walletAccount" extra and null when that extra is absent.
     */
    private String walletAccount;

    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constants.GetProfit_Wallet_code:
                    RequestReturnDataEntity requestReturnDataEntity30=
                            (RequestReturnDataEntity) msg.obj;

                    int resultType30=requestReturnDataEntity30.getHeader().getResultType();
                    // A result type other than 1 is ignored with no message, leaving the list as
                    // it was.
                    if (resultType30==1) {
                        String data=requestReturnDataEntity30.getBody().getData();
                        try {
                            JSONObject jsonObject1=new JSONObject(data);
                            String individual_list=jsonObject1.optString("individual_list");

                            //list
                            individualEntities.clear();
                            // Together with the clear just above, a repeated profit response
                            // replaces the rows instead of duplicating them.
                            individualEntities.addAll(JSON.parseArray(individual_list,
                                    IndividualWalletEntity.class));


                            //适配器关联
                            kuangListAdapter.notifyChange();
                        } catch (JSONException e) {
                            Log.d("qq", "获取民生币收益2: "+e.getMessage());
                            e.printStackTrace();
                        }

                    }

                    break;

                case 10019:
                    RequestReturnDataEntity requestReturnDataEntity=
                            (RequestReturnDataEntity) msg.obj;

                    int resultType=requestReturnDataEntity.getHeader().getResultType();
                    if (resultType==1) {
                        String data=requestReturnDataEntity.getBody().getData();//查询用户自己的资金账户列表信息

                        try {
                            // Parsed the same way as the profit branch, but nothing is cleared
                            // first, so these rows are added after any already present.
                            JSONObject jsonObject=new JSONObject(data);
                            String individual_list=jsonObject.optString("individual_list");

                            //list
                            individualEntities.addAll(JSON.parseArray(individual_list,
                                    IndividualWalletEntity.class));

                            //适配器关联
                            kuangListAdapter.notifyChange();


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }


                    break;
            }
        }
    };


    @Override
    protected void findViews() {
        initTitle("积分详情");
    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void initDate() {
        //接受数据
        walletAccount=getIntent().getStringExtra("walletAccount");

        //请求民生币收益
        PrefUtils pref=PrefUtils.getInstance();
        String userName=pref.getUserName();
        String time=StringUtil.DateFormatKey(System.currentTimeMillis());
        // Same key scheme as the other screens: the MD5 of the stored user name followed by the
        // formatted current time.
        String key=StringUtil.md5(userName + time);

        // Sent before the adapter is built; the handler's notifyChange depends on the response
        // being handled after initDate has assigned kuangListAdapter.
        UserController.getInstance().getProfitWallet(context, handler, key,
                userName);


        //适配器
        kuangListAdapter=new KuangListAdapter(context, individualEntities);
        lv_kuang_list.setAdapter(kuangListAdapter);

        lv_kuang_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent=new Intent(RouterKuangListActivity.this,
                        TradeRecordActivity.class);
                // Looks up the uuid by position in individualEntities.
                intent.putExtra("uuid", individualEntities.get(position).getUuid());
                startActivity(intent);
            }
        });
    }

}
