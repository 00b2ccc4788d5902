/*
 * Shows a user's trade records in a RecyclerView, using the list supplied by the constructor and
 * later replaced or extended through reloadData. For type 1, onBindViewHolder shows a shortened
 * order id, a negative amount and an arrow, and a tap opens TradeRecordDetailActivity with the
 * record. Every other type shows the MAC address, a positive amount and no arrow, and the row is
 * made non-clickable. Both paths trim the amount to at most six decimals, and every row shows the
 * date part of its time and a type-specific icon.
 */
package com.talrivel.ghrouter.view.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.entity.TradeRecordBean;
import com.talrivel.ghrouter.view.user.TradeRecordDetailActivity;

import java.util.List;

public class TradeRecordAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<TradeRecordBean.BodyBean.DataBean> dataBeanList;
    /**
     * Scratch fields rewritten on every bind; afterwards they hold the last bound row's raw and
     * displayed order id.
     */
    String orderIdOld;
    String orderId;
    String time;
    public TradeRecordAdapter(Context context, List<TradeRecordBean.BodyBean.DataBean> dataBeanList) {
        this.context = context;
        this.dataBeanList = dataBeanList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view1 = LayoutInflater.from(context).inflate(R.layout.item_trade_record, parent, false);
        return new ViewHolder(view1);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        orderIdOld = dataBeanList.get(position).getOrderid();

        orderId = orderIdOld;

        Log.d("type", dataBeanList.get(position).getType() + "");
        //当type==1时显示交易详情
        if (dataBeanList.get(position).getType() == 1) {
            //判断id显示
            if (orderIdOld != null) {
                // Ids longer than 8 keep the first 4 characters and the last 4. For "ABCDEFGHIJ"
                // that gives "ABCD...GHIJ".
                if (orderIdOld.length() > 8) {
                    orderId = orderIdOld.substring(0, 4) + "..." + orderIdOld.substring(orderIdOld.length() - 4);
                    ((ViewHolder) holder).tvTradeId.setText(orderId);
                } else if (orderIdOld.length() > 0) {
                    ((ViewHolder) holder).tvTradeId.setText(orderId);
                } else if (orderIdOld.length() == 0 || orderIdOld == null) {
                    ((ViewHolder) holder).tvTradeId.setText("暂无");
                }
            } else {
                ((ViewHolder) holder).tvTradeId.setText("暂无");
            }

            // Double.toString always gives a decimal point, e.g. 12.50 prints as "12.5" and 3.0 as
            // "3.0"; the first replace strips trailing zeros ("3.0" becomes "3.") and the second
            // drops a bare trailing point (giving "3").
            String dou_str = Double.toString(dataBeanList.get(position).getValue()).replaceAll("0+?$", "")//去掉多余的0
                    .replaceAll("[.]$", "");//如最后一位是.则去掉
            if (dou_str.contains(".")) {
                String[] ss = dou_str.split("\\.");
                // Extra fractional digits are cut, not rounded: 0.1234567 becomes "0.123456".
                if (ss[1].length() > 6) {
                    dou_str = ss[0] + "." + ss[1].substring(0, 6);
                }
            }
            ((ViewHolder) holder).tvSdt.setText("-" + dou_str);
            ((ViewHolder) holder).iv_arrow.setVisibility(View.VISIBLE);

            ((ViewHolder) holder).rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TradeRecordDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("detail", dataBeanList.get(position));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }
        //其他类型不显示交易详情
        else {
            ((ViewHolder) holder).rlItem.setClickable(false);
            if (dataBeanList.get(position).getMac() != null && dataBeanList.get(position).getMac().length() > 0) {
                ((ViewHolder) holder).tvTradeId.setText(dataBeanList.get(position).getMac());
            } else {
                ((ViewHolder) holder).tvTradeId.setText("暂无");
            }
            ((ViewHolder) holder).tvSdt.setText("-" + dataBeanList.get(position).getValue());

            // Same trimming as the type-1 path; the result replaces the untrimmed amount set just
            // above and carries a plus sign.
            String dou_str = Double.toString(dataBeanList.get(position).getValue()).replaceAll("0+?$", "")//去掉多余的0
                    .replaceAll("[.]$", "");//如最后一位是.则去掉
            if (dou_str.contains(".")) {
                String[] ss = dou_str.split("\\.");
                if (ss[1].length() > 6) {
                    dou_str = ss[0] + "." + ss[1].substring(0, 6);
                }
            }
            ((ViewHolder) holder).tvSdt.setText("+" + dou_str);
            ((ViewHolder) holder).iv_arrow.setVisibility(View.INVISIBLE);

        }
        // Only the text before the first T is shown, so an ISO-style date-time keeps just its
        // date; a time without a T is shown whole.
        String[] strs = dataBeanList.get(position).getTime().split("T");
        ((ViewHolder) holder).tvTradeTime.setText(strs[0]);

        //按类型显示图标
        switch (dataBeanList.get(position).getType()) {
            case 1:
                ((ViewHolder) holder).iv1.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_tq));
                break;
            case 2:
                ((ViewHolder) holder).iv1.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_jl));
                break;
            case 3:
                ((ViewHolder) holder).iv1.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_bc));
                break;
            case 4:
                ((ViewHolder) holder).iv1.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_wk));
                break;
        }


    }

    @Override
    public int getItemCount() {
        return dataBeanList.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTradeId, tvTradeTime, tvSdt;
        RelativeLayout rlItem;
        ImageView iv_arrow, iv1;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTradeId = (TextView) itemView.findViewById(R.id.tv_trade_id);
            tvTradeTime = (TextView) itemView.findViewById(R.id.tv_trade_time);
            tvSdt = (TextView) itemView.findViewById(R.id.tv_sdt);
            rlItem = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            iv1 = (ImageView) itemView.findViewById(R.id.iv1);
            iv_arrow = (ImageView) itemView.findViewById(R.id.iv_arrow);
        }
    }

    /**
     * With flag true the current records are cleared before appending, so the list is replaced;
     * with false the new records are added after the existing ones. The list object given to the
     * constructor is the one modified, and notifyDataSetChanged then rebinds every visible row.
     */
    public void reloadData(boolean flag, List<TradeRecordBean.BodyBean.DataBean> list) {
        if (flag) {
            dataBeanList.clear();
        }
        dataBeanList.addAll(list);
        notifyDataSetChanged();

    }
}
