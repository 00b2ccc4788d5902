/*
 * Validates four trimmed fields and submits a new delivery address with a default flag. On
 * success, a caller that passed "address" 1 makes this screen fetch the address list again. It
 * then looks for the entry matching the submitted fields and returns it in "dataBean" with result
 * 1004. Any other caller gets result 1000. The submitted values are kept in fields because that
 * second reply is matched against them.
 */
package com.talrivel.ghrouter.view.shop;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseActivity;
import com.talrivel.ghrouter.app.Constants;
import com.talrivel.ghrouter.entity.AddressBean;
import com.talrivel.ghrouter.http.HomeController;
import com.talrivel.ghrouter.utils.AlertDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 添加收货地址. "address" 1 comes from ConfirmOrderActivity and gets the new address back with
 * result 1004; "address" 2 comes from AddressManageActivity, which reloads on result 1000.
 */
@ContentView(R.layout.activity_add_address)
public class AddAddressActivity extends BaseActivity {

    @ViewInject(R.id.et_consignee)
    EditText etConsignee;
    @ViewInject(R.id.et_phone)
    EditText etPhone;
    @ViewInject(R.id.et_area)
    EditText etArea;
    @ViewInject(R.id.et_address)
    EditText etAddress;
    @ViewInject(R.id.cb_default)
    CheckBox cbDefault;
    @ViewInject(R.id.btn_save)
    Button btnSave;

    /**
     * Set on each save tap and read again when the address list arrives, so they hold exactly what
     * was sent.
     */
    private String consignee;
    private String phone;
    private String area;
    private String address;

    @Override
    protected void findViews() {
        initTitle("添加收货地址");
    }

    @Override
    protected void setEvent() {
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                consignee = etConsignee.getText().toString().trim();
                phone = etPhone.getText().toString().trim();
                area = etArea.getText().toString().trim();
                address = etAddress.getText().toString().trim();
                // Trimming first makes whitespace-only input count as empty.
                if (TextUtils.isEmpty(consignee) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(area) || TextUtils.isEmpty(address)) {
                    new AlertDialog(context, "提示", "请将信息填写完整！").show();
                } else {
                    // The default flag goes as 1 when checked and 0 otherwise.
                    HomeController.getInstance().DeliveryInfo_Add(context, handler, consignee, phone, area, address, cbDefault.isChecked() ? 1 : 0);
                }
            }
        });
    }

    @Override
    protected void initDate() {

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constants.DeliveryInfo_Add_Code: //添加成功
                    Toast.makeText(context, "添加成功!", Toast.LENGTH_SHORT).show();
                    // A missing extra reads as 0, so such callers get result 1000.
                    if (getIntent().getIntExtra("address", 0) == 1) {
                        //确认订单页要带回新地址, 重新获取列表找到它的ECD_ID
                        HomeController.getInstance().DeliveryInfo_Get(context, handler);
                    } else {
                        setResult(1000);
                        finish();
                    }
                    break;
                case Constants.DeliveryInfo_Get_Code: //地址列表
                    AddressBean addressBean = new Gson().fromJson((String) msg.obj, AddressBean.class);
                    AddressBean.BodyBean.DataBean added = null;
                    // An entry must equal all four submitted values; among several matches the
                    // larger ECD_ID wins, e.g. ids 12 and 15 give 15.
                    for (AddressBean.BodyBean.DataBean dataBean : addressBean.getBody().getData()) {
                        if (consignee.equals(dataBean.getECD_Consignee()) && phone.equals(dataBean.getECD_Phone())
                                && area.equals(dataBean.getECD_Area()) && address.equals(dataBean.getECD_Address())
                                && (added == null || dataBean.getECD_ID() > added.getECD_ID())) {
                            added = dataBean;
                        }
                    }
                    // With no match the screen closes without setResult, so the caller sees the
                    // default result.
                    if (added != null) {
                        Intent intent = new Intent();
                        // The DataBean travels as a Serializable extra, the same way
                        // ReviseAddressActivity reads its "dataBean".
                        intent.putExtra("dataBean", added);
                        setResult(1004, intent);
                    }
                    finish();
                    break;
            }
        }
    };
}
