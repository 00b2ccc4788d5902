/*
 * Shows a user's usage records in a RecyclerView, using the list supplied by the constructor and
 * later replaced or extended through reloadData. Each bound row shows the total value as a
 * negative amount trimmed to at most six decimals, the date part of the creation time and a fixed
 * icon. Tapping a row opens UseRecordDetailActivity with that record.
 */
package com.talrivel.ghrouter.view.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.entity.UseRecordBean;
import com.talrivel.ghrouter.view.user.UseRecordDetailActivity;

import java.util.List;

public class UseRecordAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<UseRecordBean.BodyBean.DataBean> dataBeanList;
    /**
     * Scratch fields rewritten on every bind with the bound row's order id.
     */
    String orderIdOld;
    String orderId;
    String time;
    public UseRecordAdapter(Context context, List<UseRecordBean.BodyBean.DataBean> dataBeanList) {
        this.context = context;
        this.dataBeanList = dataBeanList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view1 = LayoutInflater.from(context).inflate(R.layout.item_use_record, parent, false);
        ViewHolder viewHolder=new ViewHolder(view1);
        // Holders are marked not recyclable, so each row shown keeps its own holder instead of
        // getting one handed over from another position.
        viewHolder.setIsRecyclable(false);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        orderIdOld = dataBeanList.get(position).getSAWR_OrderID();

        orderId = orderIdOld;

        // Same trimming as in the trade records: 2.50 prints as "2.5", 4.0 ends up as "4", and
        // 0.1234567 is cut to "0.123456".
        String dou_str = Double.toString(dataBeanList.get(position).getSAWR_TotalValue()).replaceAll("0+?$", "")//去掉多余的0
                .replaceAll("[.]$", "");//如最后一位是.则去掉
        if (dou_str.contains(".")) {
            String[] ss = dou_str.split("\\.");
            if (ss[1].length() > 6) {
                dou_str = ss[0] + "." + ss[1].substring(0, 6);
            }
        }
        ((ViewHolder) holder).tvSdt.setText("-" + dou_str);
        ((ViewHolder) holder).iv_arrow.setVisibility(View.VISIBLE);

        ((ViewHolder) holder).rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UseRecordDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("detail", dataBeanList.get(position));
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        // Keeps only the text before the first T of the creation time; a value without a T is
        // shown whole.
        String[] strs = dataBeanList.get(position).getSAWR_CreateTime().split("T");
        ((ViewHolder) holder).tvTradeTime.setText(strs[0]);
                ((ViewHolder) holder).iv1.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_tq));

    }

    @Override
    public int getItemCount() {
        return dataBeanList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTradeTime, tvSdt;
        RelativeLayout rlItem;
        ImageView iv_arrow, iv1;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTradeTime = (TextView) itemView.findViewById(R.id.tv_trade_time);
            tvSdt = (TextView) itemView.findViewById(R.id.tv_sdt);
            rlItem = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            iv1 = (ImageView) itemView.findViewById(R.id.iv1);
            iv_arrow = (ImageView) itemView.findViewById(R.id.iv_arrow);
        }
    }

    /**
     * With flag true the list is cleared first and so replaced; otherwise the new records are
     * appended. Either way it is the same list object the constructor received, and every row is
     * then rebound.
     */
    public void reloadData(boolean flag, List<UseRecordBean.BodyBean.DataBean> list) {
        if (flag) {
            dataBeanList.clear();
        }
        dataBeanList.addAll(list);
        notifyDataSetChanged();

    }
}
