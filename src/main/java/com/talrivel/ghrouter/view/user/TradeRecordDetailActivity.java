/*
 * Shows one trade record received as the serialized "detail" Intent extra, writing "暂无" wherever
 * the MAC, order id or time is null or empty, and showing the amount negated in two fields. The
 * two static helpers convert between Date and String using a pattern given on each call.
 */
package com.talrivel.ghrouter.view.user;

import android.content.Intent;
import android.widget.TextView;

import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseActivity;
import com.talrivel.ghrouter.entity.TradeRecordBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_trade_record_detail)
public class TradeRecordDetailActivity extends BaseActivity {


    @ViewInject(R.id.tv_count)
    TextView tvCount;
    @ViewInject(R.id.tv_id)
    TextView tvId;
    @ViewInject(R.id.tv_mac)
    TextView tvMac;
    @ViewInject(R.id.tv_sdt)
    TextView tvSdt;
    @ViewInject(R.id.tv_time)
    TextView tvTime;

    @Override
    protected void findViews() {
        initTitle("使用记录");
    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void initDate() {

        Intent intent = getIntent();
        TradeRecordBean.BodyBean.DataBean dataBean = (TradeRecordBean.BodyBean.DataBean) intent.getSerializableExtra("detail");

        if (dataBean.getMac() != null && dataBean.getMac().length() > 0){
            tvMac.setText(dataBean.getMac());
        }else {
            tvMac.setText("暂无");
        }

        if (dataBean.getOrderid() != null && dataBean.getOrderid().length() > 0){
            tvId.setText(dataBean.getOrderid());
        }else {
            tvId.setText("暂无");
        }


        // Strips trailing zeros and then a trailing dot from the decimal text; 10.0 gives "10.0",
        // then "10.", then "10". The reluctant 0+? still removes every trailing zero because the
        // match must end at $, and the zero before the dot stays.
        String dou_str = Double.toString(dataBean.getValue()).replaceAll("0+?$", "").replaceAll("[.]$", "");

        // The same trimmed value is shown with a leading minus in both tvSdt and tvCount.
        tvSdt.setText("-" + dou_str);
        tvCount.setText("-" + dou_str);

        if (dataBean.getTime() != null && dataBean.getTime().length() > 0){
            tvTime.setText(dataBean.getTime());
        }else {
            tvTime.setText("暂无");
        }



    }
    /**
     * 日期转化为字符串.
     *
     * @param date 日期
     * @return 字符串
     */
    public static String dateToString(Date date, String formatType) {
        return new SimpleDateFormat(formatType).format(date);
    }

    /**
     * 字符串转化成日期.
     *
     * @param strTime  字符串
     * @param formatType 日期格式:yyyy-MM-dd
     * @return 日期
     * @throws ParseException
     */
    public static Date stringToDate(String strTime, String formatType) throws ParseException {
        // Builds a new formatter on each call; parse throws ParseException when the start of
        // strTime doesn't fit formatType.
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        Date date = formatter.parse(strTime);
        return date;
    }
}
