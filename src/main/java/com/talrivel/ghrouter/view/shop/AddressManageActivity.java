/*
 * Shows the signed-in user's delivery addresses and lets them add, edit, delete or pick one. Each
 * list load goes through HomeController.DeliveryInfo_Get, and the reply comes back to the handler
 * as a JSON string. The handler first checks the body with fastjson, then parses the same string
 * with Gson into addressBean, and switches between the data layout and the empty layout. Add and
 * edit open other screens for a result, and result codes 1000 or 1001 trigger a reload. A
 * confirmed delete reloads through the same handler. When the screen is started with "addr" set to
 * 1, tapping a row returns that address with result code 1003.
 */
package com.talrivel.ghrouter.view.shop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseActivity;
import com.talrivel.ghrouter.app.Constants;
import com.talrivel.ghrouter.entity.AddressBean;
import com.talrivel.ghrouter.entity.RequestReturnDataEntity;
import com.talrivel.ghrouter.http.HomeController;
import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.utils.SocketUtils;
import com.talrivel.ghrouter.view.shop.adapter.AddressListAdapter;
import com.talrivel.ghrouter.view.user.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 地址管理
 */
@ContentView(R.layout.activity_address_manage)
public class AddressManageActivity extends BaseActivity implements AddressListAdapter.OnRecyclerViewItemClickListener {

    @ViewInject(R.id.rl_add_address)
    RelativeLayout rlAddAddress;
    @ViewInject(R.id.ll_btn_finish)
    LinearLayout llBtnFinish;
    @ViewInject(R.id.rv_address)
    RecyclerView rvAddress;  //地址列表
    @ViewInject(R.id.ll_have_data)
    LinearLayout llHaveData;
    @ViewInject(R.id.ll_no_data)
    LinearLayout llNoData;
    private Gson gson; //解析
    private AddressListAdapter addressListAdapter;
    /**
     * Passed to the adapter when it is built, and replaced later by the list inside each parsed
     * response, which is handed over through reloadData.
     */
    private List<AddressBean.BodyBean.DataBean> dataBeanList;
    /**
     * Holds the last parsed list response and is null until the first reply arrives, which is why
     * the add button checks it for null.
     */
    private AddressBean addressBean;

    @Override
    protected void findViews() {

    }

    @Override
    protected void setEvent() {
        rlAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cap is only checked once a response has been parsed, so before that adding
                // is always allowed. With 10 saved addresses, size() >= 10 holds and only the
                // toast shows.
                if (addressBean != null && addressBean.getBody().getData().size() >= 10) {
                    Toast.makeText(context, "最多可添加10个地址,请删除后继续使用!", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(AddressManageActivity.this, AddAddressActivity.class);
                    intent.putExtra("address", 2);
                    // The request code is not checked on return, because onActivityResult looks
                    // only at the result code.
                    startActivityForResult(intent, 1007);
                }
            }
        });
        llBtnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initDate() {
        gson = new Gson();
        dataBeanList = new ArrayList<>();

        //1.设置显示形式
        rvAddress.setHasFixedSize(true);
        //2.设置适配器
        addressListAdapter = new AddressListAdapter(context, dataBeanList);
        rvAddress.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvAddress.setAdapter(addressListAdapter);

        addressListAdapter.setOnItemClickListener(this);

        // Called after the adapter and listener are set up, so the handler can fill the list as
        // soon as the reply arrives.
        HomeController.getInstance().DeliveryInfo_Get(context, handler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1000 and 1001 both refetch the whole list, whichever screen sent them. Any other
        // result code, such as a cancel, leaves the list as it is.
        if (resultCode == 1000) { //修改地址列表列表
            HomeController.getInstance().DeliveryInfo_Get(context, handler);
        } else if (resultCode == 1001) { //修改地址列表列表
            HomeController.getInstance().DeliveryInfo_Get(context, handler);
        }
    }

    /**
     * A Handler made without a Looper binds to the thread that creates it, which is the main
     * thread for an activity field, so the view changes below run on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == Constants.DeliveryInfo_Get_Code) {
                //反馈数据
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject((String) msg.obj, RequestReturnDataEntity.class);
                // This check uses only the raw body data string. An empty data string shows the
                // empty layout without a Gson parse, so addressBean keeps its previous value.
                if (requestReturnDataEntity.getBody().getData().length() > 0) {
                    addressBean = gson.fromJson((String) msg.obj, AddressBean.class);
                    // Result type 1 is success and 0 is an error that carries a client error code.
                    // Any other value shows the header message in a dialog.
                    if (addressBean.getHeader().getResultType() == 1) {
                        if (addressBean.getBody().getData().size() > 0) {
                            llNoData.setVisibility(View.GONE);
                            llHaveData.setVisibility(View.VISIBLE);

                            dataBeanList = addressBean.getBody().getData();
                            addressListAdapter.reloadData(true, dataBeanList);
                        } else {
                            //当收货地址列表为空时布局
                            llNoData.setVisibility(View.VISIBLE);
                            llHaveData.setVisibility(View.GONE);
                        }
                    } else if (addressBean.getHeader().getResultType() == 0) {
                        // Only code "501" is handled. Other errors with result type 0 show
                        // nothing.
                        if (addressBean.getHeader().getClientErrorCode().equals("501")) {
                            //被挤掉 重新登录
                            PrefUtils.getInstance().setToken("");
                            SocketUtils.closeSocket();
                            //直接显示对话框
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle("提示");
                            builder.setMessage("您的账号已在另一台设备上登陆，请重新登陆！");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() { //确定
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //跳转重新登录
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    intent.putExtra("login", 1);
                                    context.startActivity(intent);
                                }
                            });
                            Dialog noticeDialog = builder.create();
                            // With cancel and outside-touch both turned off, the only way out of
                            // the dialog is the button that opens the login screen.
                            noticeDialog.setCancelable(false);
                            noticeDialog.setCanceledOnTouchOutside(false);
                            noticeDialog.show();
                        }
                    } else {
                        new com.talrivel.ghrouter.utils.AlertDialog(context, "提示", addressBean.getHeader().getMsg());
                    }
                } else {
                    llNoData.setVisibility(View.VISIBLE);
                    llHaveData.setVisibility(View.GONE);
                }
            } else { //删除
                Toast.makeText(context, "删除成功!", Toast.LENGTH_SHORT).show();
                HomeController.getInstance().DeliveryInfo_Get(context, handler);
            }
        }
    };

    @Override
    public void onItemClick(View view, AddressBean.BodyBean.DataBean dataBean) {
        if (view.getId() == R.id.ll_delete) { //删除
            new com.talrivel.ghrouter.utils.AlertDialog(context, "提示", "确认删除？", new com.talrivel.ghrouter.utils.AlertDialog.OnDialogButtonClickListener() {
                @Override
                public void onDialogButtonClick(int requestCode, boolean isPositive) {
                    if (isPositive) {
                        // The whole record is sent with the delete request, with the numeric id
                        // turned into a string.
                        HomeController.getInstance().DeliveryInfo_Delete(context, handler, dataBean.getECD_ID() + "", dataBean.getECD_Consignee(),
                                dataBean.getECD_Phone(), dataBean.getECD_Area(), dataBean.getECD_Address(),
                                dataBean.getECD_IsDefault());
                    }
                }
            }).show();
        } else if (view.getId() == R.id.ll_bj) { //修改
            Intent intent = new Intent(this, ReviseAddressActivity.class);
            intent.putExtra("dataBean", dataBean);
            startActivityForResult(intent, 1001);
        } else { //点击条目 返回值
            // "addr" defaults to 0 when absent, so tapping a row only returns a result when the
            // launcher asked for selection with 1.
            int addrType = getIntent().getIntExtra("addr", 0);
            Log.d("mzmzmmzmmz", "onItemClick: ");
            if (addrType == 1) {
                Intent intent = new Intent();
                intent.putExtra("dataBean", dataBean);
                setResult(1003, intent);
                finish();
            }
        }
    }

}
