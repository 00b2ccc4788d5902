/*
 * Edits one delivery address on the same form as adding. initDate fills the fields from the
 * "dataBean" extra. Save validates the trimmed fields and sends an update keyed by that entry's
 * ECD_ID. On success the screen returns result 1001 and closes.
 */
package com.talrivel.ghrouter.view.shop;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseActivity;
import com.talrivel.ghrouter.app.Constants;
import com.talrivel.ghrouter.entity.AddressBean;
import com.talrivel.ghrouter.http.HomeController;
import com.talrivel.ghrouter.utils.AlertDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 修改收货地址. The address to edit comes in the "dataBean" extra; AddressManageActivity reloads
 * its list on result 1001.
 */
@ContentView(R.layout.activity_add_address)
public class ReviseAddressActivity extends BaseActivity {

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
     * Read from the intent in initDate; the save handler reads its ECD_ID.
     */
    private AddressBean.BodyBean.DataBean dataBean;

    @Override
    protected void findViews() {
        initTitle("修改收货地址");
    }

    @Override
    protected void setEvent() {
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String consignee = etConsignee.getText().toString().trim();
                String phone = etPhone.getText().toString().trim();
                String area = etArea.getText().toString().trim();
                String address = etAddress.getText().toString().trim();
                if (TextUtils.isEmpty(consignee) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(area) || TextUtils.isEmpty(address)) {
                    new AlertDialog(context, "提示", "请将信息填写完整！").show();
                } else {
                    // The id is sent as a decimal string, and the default flag as 1 or 0.
                    HomeController.getInstance().DeliveryInfo_Update(context, handler, dataBean.getECD_ID() + "", consignee, phone, area, address, cbDefault.isChecked() ? 1 : 0);
                }
            }
        });
    }

    @Override
    protected void initDate() {
        // Requires a "dataBean" extra; without one the lines below throw a NullPointerException.
        dataBean = (AddressBean.BodyBean.DataBean) getIntent().getSerializableExtra("dataBean");
        etConsignee.setText(dataBean.getECD_Consignee());
        etPhone.setText(dataBean.getECD_Phone());
        etArea.setText(dataBean.getECD_Area());
        etAddress.setText(dataBean.getECD_Address());
        // Only a flag of exactly 1 checks the default box.
        cbDefault.setChecked(dataBean.getECD_IsDefault() == 1);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the success code is handled; other replies leave the form open for another try.
            if (msg.what == Constants.DeliveryInfo_Update_Code) { //修改成功
                Toast.makeText(context, "修改成功!", Toast.LENGTH_SHORT).show();
                setResult(1001);
                finish();
            }
        }
    };
}
