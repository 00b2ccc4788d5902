/*
 * Shows one usage record passed in the intent extra "detail" as a serialized row: its order id,
 * amount and creation time, with "暂无" when the id or time is null or empty. The amount is written
 * with a leading minus into two views. Two static helpers convert between Date and String with a
 * given SimpleDateFormat pattern.
 */
package com.talrivel.ghrouter.view.user;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseActivity;
import com.talrivel.ghrouter.entity.UseRecordBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_use_record_detail)
public class UseRecordDetailActivity extends BaseActivity {

    @ViewInject(R.id.iv_btn_finish)
    LinearLayout llBcak;

    @ViewInject(R.id.tv_id)
    TextView tvId;

    @ViewInject(R.id.tv_time)
    TextView tvTime;

    @ViewInject(R.id.tv_sdt)
    TextView tvSdt;

    @ViewInject(R.id.tv_count)
    TextView tvCount;

    @Override
    protected void findViews() {

    }

    @Override
    protected void setEvent() {
        llBcak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initDate() {
        UseRecordBean.BodyBean.DataBean dataBean = (UseRecordBean.BodyBean.DataBean) getIntent().getSerializableExtra("detail");
        if (null != dataBean.getSAWR_OrderID() && dataBean.getSAWR_OrderID().length() > 0) {
            tvId.setText(dataBean.getSAWR_OrderID());
        } else {
            tvId.setText("暂无");
        }
        // For plain decimal text, trailing zeros are cut and then a dangling point, so 12.50
        // becomes "12.5" and 12.0 becomes "12".
        String dou_str = Double.toString(dataBean.getSAWR_TotalValue()).replaceAll("0+?$", "").replaceAll("[.]$", "");
        tvSdt.setText("-"+dou_str);
        tvCount.setText("-"+dou_str);
        if (null != dataBean.getSAWR_CreateTime() && dataBean.getSAWR_CreateTime().length() > 0) {
            String s = dataBean.getSAWR_CreateTime();
            // A creation time shaped like "dateThh:mm:ss.fff" becomes "date hh:mm:ss": the part
            // before T, a space, then the time without its fraction.
            String[] s1 = s.split("T");
            String[] s2 = s1[1].split("\\.");
            String s3 = s1[0] + " " + s2[0];
            tvTime.setText(s3);
        } else {
            tvTime.setText("暂无");
        }
    }

    public static String dateToString(Date date, String formatType) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatType);
        return sdf.format(date);
    }

    /**
     * A string that doesn't match formatType makes parse throw ParseException, which is passed to
     * the caller.
     */
    public static Date stringToDate(String strTime, String formatType)
            throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        Date date = null;
        date = formatter.parse(strTime);
        return date;
    }
}
