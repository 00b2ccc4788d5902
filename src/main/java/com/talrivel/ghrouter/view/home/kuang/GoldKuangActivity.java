/*
 * Shows the user's earnings: the accumulated total and yesterday's amount, each split into an
 * integer part and six decimal digits, plus a list of wallet accounts. Tapping a row opens
 * TradeRecordActivity for that account's uuid. findViews builds the list adapter and requests the
 * account list, and every onResume requests the profit data again. The profit response, handled on
 * the main thread, saves the total in PrefUtils, fills the amount views, then refills the list and
 * notifies the adapter.
 */
package com.talrivel.ghrouter.view.home.kuang;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseActivity;
import com.talrivel.ghrouter.app.Constants;
import com.talrivel.ghrouter.entity.IndividualWalletEntity;
import com.talrivel.ghrouter.entity.RequestReturnDataEntity;
import com.talrivel.ghrouter.http.UserController;
import com.talrivel.ghrouter.utils.AlertDialog;
import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.utils.StringUtil;
import com.talrivel.ghrouter.utils.popmenu.DropPopMenu;
import com.talrivel.ghrouter.view.home.kuang.adapter.KuangListAdapter;
import com.talrivel.ghrouter.view.user.TradeRecordActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 存矿记录
 */
@ContentView(R.layout.activity_gold_kuang)
public class GoldKuangActivity extends BaseActivity {

    @ViewInject(R.id.iv_btn_finish)
    LinearLayout llFinish;
    @ViewInject(R.id.lv_kuang_list)
    ListView lv_kuang_list;


    @ViewInject(R.id.tv_gold_total)
    TextView tv_gold_total;//原力
    @ViewInject(R.id.tv_goldpoint_total)
    TextView tv_goldpoint_total;



    @ViewInject(R.id.tv_gold_yes)
    TextView tv_gold_yes;//昨日原利
    @ViewInject(R.id.tv_goldpoint_yes)
    TextView tv_goldpoint_yes;


    private DropPopMenu mDropPopMenu;
    private KuangListAdapter kuangListAdapter;
    /**
     * Read by both the adapter and the item click handler, so a row position equals a list index;
     * it is refilled in place and never replaced.
     */
    private List<IndividualWalletEntity> individualEntities=new ArrayList<>();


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
                    // Any other result type leaves the views and the list unchanged and shows the
                    // header message in a dialog.
                    if (resultType30==1) {
                        String data=requestReturnDataEntity30.getBody().getData();
                        // Locale.US fixes the decimal separator to '.', which the split below
                        // depends on, and exactly six fraction digits are always printed.
                        DecimalFormat df=new DecimalFormat("#0.000000", new DecimalFormatSymbols(Locale.US));
                        try {
                            JSONObject jsonObject=new JSONObject(data);

                            String gain_total=jsonObject.optString("gain_total");//累计所得
                            String gain_yesterday = jsonObject.optString("gain_yesterday");//昨日所得
                            double gainTot=Double.parseDouble(gain_total);//总收入
                            double gainYes=Double.parseDouble(gain_yesterday);

                            //1.总收入
                            PrefUtils pref=PrefUtils.getInstance();
                            // Saved as the raw response string, before any formatting.
                            pref.setTotalGain(gain_total);
                            // Guards against the view not being injected; all four amount views
                            // are set together under this one check.
                            if(tv_gold_yes!=null){
                                String gaYes = df.format(gainYes);
                                String gaTot = df.format(gainTot);
                                String[] yesParts = gaYes.split("\\.");
                                String[] totalParts = gaTot.split("\\.");

                                // The integer part comes from the cast and the fraction from the
                                // formatted string: 12.5 formats as "12.500000", giving "12." and
                                // "500000".
                                tv_gold_yes.setText((int)gainYes+".");
                                tv_goldpoint_yes.setText(""+yesParts[1]);

                                tv_gold_total.setText((int)gainTot+".");
                                tv_goldpoint_total.setText(""+totalParts[1]);
                            }


                            // The data is parsed again for the list; a failure here is only logged
                            // and leaves the amounts already shown.
                            try {
                                JSONObject jsonObject1=new JSONObject(data);
                                String individual_list=jsonObject1.optString("individual_list");

                                //list
                                individualEntities.clear();
                                // The clear just above makes each resume replace the rows instead
                                // of appending them; notifyChange then needs kuangListAdapter,
                                // which findViews must have assigned before a profit response is
                                // handled.
                                individualEntities.addAll(JSON.parseArray(individual_list,
                                        IndividualWalletEntity.class));


                                //适配器关联
                                kuangListAdapter.notifyChange();
                            } catch (JSONException e) {
                                Log.d("qq", "获取民生币收益2: "+e.getMessage());
                                e.printStackTrace();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {

                        String info=requestReturnDataEntity30.getHeader()
                                .getMsg();

                        AlertDialog alertDialog=new AlertDialog(context, "提示",
                                ""+info);
                        alertDialog.show();
                    }

                    break;
            }
        }
    };

    @Override
    protected void findViews() {
        //这里构建下拉排序
        mDropPopMenu=new DropPopMenu(context);



        UserController.getInstance().getAccountList(context, handler);

        //适配器
        kuangListAdapter=new KuangListAdapter(context, individualEntities);
        lv_kuang_list.setAdapter(kuangListAdapter);

        lv_kuang_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent=new Intent(GoldKuangActivity.this,
                        TradeRecordActivity.class);
                // Looks up the tapped row by position in individualEntities.
                intent.putExtra("uuid", individualEntities.get(position).getUuid());
                startActivity(intent);
            }
        });
    }


    @Override
    protected void setEvent() {
        llFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void initDate() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the profit data each time the screen comes back to the foreground.
        quareGetProfit();
    }


    private void quareGetProfit() {

        //请求民生币收益
        PrefUtils pref=PrefUtils.getInstance();
        String userName=pref.getUserName();

        String time=StringUtil.DateFormatKey(System.currentTimeMillis());
        // Same key scheme as the other requests: the MD5 of the stored user name followed by the
        // formatted current time.
        String key=StringUtil.md5(userName + time);

        UserController.getInstance().getProfitWallet(context, handler, key,
                userName);
    }

}
