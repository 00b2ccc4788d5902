/*
 * Binds each IndividualWalletEntity in the caller's list to one item_kuang_list row, showing
 * router name, start date, yesterday's gain and total gain. Recycled rows keep their ViewHolder in
 * the view tag, so the four findViewById lookups run once per row view. The list is the caller's
 * own object: change it there, then call notifyChange.
 */
package com.talrivel.ghrouter.view.home.kuang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.entity.IndividualWalletEntity;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 每台路由器的收益列表：路由器名称、生效日期、昨日收益、累计收益
 */
public class KuangListAdapter extends BaseAdapter {
    private Context context;
    private List<IndividualWalletEntity> individualEntities;
    // 为防止输出：xxE+15
    private DecimalFormat df = new DecimalFormat("#0.000000");

    public KuangListAdapter(Context context, List<IndividualWalletEntity> individualEntities) {
        this.context = context;
        this.individualEntities = individualEntities;
    }

    /**
     * 列表数据变化后刷新
     */
    public void notifyChange() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return individualEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return individualEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing parent with false takes the parent's layout params without attaching; the
            // ListView attaches the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_kuang_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row already holds its holder, so only the texts are rebound below.
            holder = (ViewHolder) convertView.getTag();
        }

        IndividualWalletEntity entity = individualEntities.get(position);
        holder.tvSsid.setText(entity.getSsid());
        holder.tvEffective.setText("生效日期：" + entity.getEffective());
        holder.tvYesterday.setText(df.format(entity.getGain_yesterday_individual()));
        holder.tvTotal.setText(df.format(entity.getGain_total_individual()));
        return convertView;
    }

    /**
     * Caches the four text views of one row so a rebind skips the view lookups.
     */
    static class ViewHolder {
        TextView tvSsid;
        TextView tvEffective;
        TextView tvYesterday;
        TextView tvTotal;

        ViewHolder(View view) {
            tvSsid = (TextView) view.findViewById(R.id.tv_kuang_ssid);
            tvEffective = (TextView) view.findViewById(R.id.tv_kuang_effective);
            tvYesterday = (TextView) view.findViewById(R.id.tv_kuang_yesterday);
            tvTotal = (TextView) view.findViewById(R.id.tv_kuang_total);
        }
    }
}
