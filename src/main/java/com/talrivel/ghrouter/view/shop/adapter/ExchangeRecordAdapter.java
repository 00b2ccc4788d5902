/*
 * Binds exchange orders into rows: creation time, product image, order number, name, a price in
 * money plus points, and a status label taken from the order's second status. Status 1 shows as
 * awaiting payment, with cancel and pay buttons, only within five minutes of creation; after that
 * it shows as expired and the buttons are hidden. Statuses 2, 3 and 4 hide the buttons and show
 * awaiting shipment, expired and completed. Both buttons and the row itself call one listener with
 * the tapped view, so the caller tells the actions apart by the view.
 */
package com.talrivel.ghrouter.view.shop.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.entity.ExchangeRecordBean;
import com.talrivel.ghrouter.view.shop.ExchangeDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ExchangeRecordAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Held by reference; reloadData clears and refills this same list.
     */
    private List<ExchangeRecordBean.BodyBean.DataBean> dataBeanList;

    public ExchangeRecordAdapter(Context context, List<ExchangeRecordBean.BodyBean.DataBean> list) {
        this.context = context;
        this.dataBeanList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_exchange_record, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ExchangeRecordBean.BodyBean.DataBean dataBean = dataBeanList.get(position);
        // The time text is cut at the first dot and then split at T, so "aaTbb.cc" shows as "aa
        // bb". The string must contain a T, or s1[1] is out of range.
        String[] s = dataBean.getECO_CreateTime().split("\\.");
        String[] s1 = s[0].split("T");
        ((ViewHolder) holder).tv_time.setText(s1[0] + " " + s1[1]);
        // Glide loads the product's main image into the row in the background.
        Glide.with(context).load(dataBean.getGoods().getECG_ImageMain()).into(((ViewHolder) holder).iv_shop);
        ((ViewHolder) holder).tv_order_code.setText("订单号 : " + dataBean.getECO_OrderNO());
        switch (dataBean.getSecondStatus()) {
            case 1:
                String eco_CreateTime = dataBean.getECO_CreateTime();
                if (TextUtils.isEmpty(eco_CreateTime)){
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-mm-dd hh:mm:ss", Locale.CHINESE);//小写的mm表示的是分钟
                    eco_CreateTime = format.format(new Date());
                }
                String[] s2 = eco_CreateTime.split("\\.");
                String[] s3 = s2[0].split("T");
                // The date and time parts are joined and converted by
                // ExchangeDetailActivity.date2TimeStamp. Its text result is parsed as a long and
                // compared below as milliseconds.
                String time = ExchangeDetailActivity.date2TimeStamp(s3[0] + s3[1]);
                long createdAt = Long.parseLong(time);
                Log.d("bvbvbvb", "time: " + createdAt);
                long currentTimeMillis = System.currentTimeMillis();
                Log.d("bvbvbvb", "currentTimeMillis: " +currentTimeMillis);
                // 5 * 60 * 1000 is 300000 ms. An order created 200000 ms ago still shows the pay
                // and cancel buttons; one created 400000 ms ago shows as expired.
                if ((currentTimeMillis - createdAt) < 5 * 60 * 1000) {
                    ((ViewHolder) holder).tv_status.setText("待付款");
                    // a recycled row may have hidden the action buttons
                    ((ViewHolder) holder).rl_record_status.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).tv_1.setText("取消");
                    ((ViewHolder) holder).tv_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel and pay both pass their own view, so the listener must check
                            // which view was tapped.
                            mOnItemClickListener.onItemClick(v, dataBean);
                        }
                    });
                    ((ViewHolder) holder).tv_2.setText("付款");
                    ((ViewHolder) holder).tv_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnItemClickListener.onItemClick(v, dataBean);
                        }
                    });
                } else {
                    ((ViewHolder) holder).tv_status.setText("已失效");
                    ((ViewHolder) holder).rl_record_status.setVisibility(View.GONE);
                    ((ViewHolder) holder).llItem.setClickable(false);
                }
                break;
            // Each status sets the button area's visibility itself, because the holder may come
            // from a recycled row whose buttons were shown.
            case 2:
                ((ViewHolder) holder).tv_status.setText("待发货");
                ((ViewHolder) holder).rl_record_status.setVisibility(View.GONE);
                break;
            case 3:
                ((ViewHolder) holder).tv_status.setText("已失效");
                ((ViewHolder) holder).rl_record_status.setVisibility(View.GONE);
                break;
            case 4:
                ((ViewHolder) holder).tv_status.setText("已完成");
                ((ViewHolder) holder).rl_record_status.setVisibility(View.GONE);
                break;
        }

        ((ViewHolder) holder).tv_shop_name.setText(dataBean.getECO_GoodsName());
        ((ViewHolder) holder).tv_shop_price.setText("¥" + dataBean.getECO_UnitPrice_Money() + "元+" + dataBean.getECO_UnitPrice_SDT() + "积分");

        ((ViewHolder) holder).llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v, dataBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataBeanList.size();
    }

    /**
     * With flag true the rows are replaced; with false the new rows are appended. Either way the
     * whole list is redrawn.
     */
    public void reloadData(boolean flag, List<ExchangeRecordBean.BodyBean.DataBean> list) {
        if (flag) {
            dataBeanList.clear();
        }
        dataBeanList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Looks up each row's views once per inflated layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llItem;
        TextView tv_time;
        TextView tv_status;
        TextView tv_order_code;
        TextView tv_1;
        TextView tv_2;
        TextView tv_shop_name;
        TextView tv_shop_price;
        RelativeLayout rl_record_status;
        ImageView iv_shop;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_order_code = (TextView) itemView.findViewById(R.id.tv_order_code);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            tv_shop_name = (TextView) itemView.findViewById(R.id.tv_shop_name);
            tv_shop_price = (TextView) itemView.findViewById(R.id.tv_shop_price);
            rl_record_status = (RelativeLayout) itemView.findViewById(R.id.rl_record_status);
            tv_1 = (TextView) itemView.findViewById(R.id.tv_1);
            tv_2 = (TextView) itemView.findViewById(R.id.tv_2);
            iv_shop = (ImageView) itemView.findViewById(R.id.iv_shop);
            llItem = (LinearLayout) itemView.findViewById(R.id.ll_item);
        }
    }

    /**
     * 复制内容到剪切板
     *
     * @param context
     * @param copyStr
     */
    public void copyToClipboard(Context context, String copyStr) {
        // Puts copyStr on the system clipboard as a plain-text clip labelled "text".
        ClipboardManager cm = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", copyStr));
    }

    /**
     * 声明对外公布的接口
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, ExchangeRecordBean.BodyBean.DataBean dataBean);
    }

    /**
     * Starts as null; set it through setOnItemClickListener before any row or button can be
     * tapped.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
