/*
 * Shows redemption codes in a RecyclerView and forwards taps to an OnitemLister. Each row shows
 * one of two panels: a non-empty router UUID shows the vip_get_no panel, otherwise the vip_get_yes
 * panel with the code's end time and key code. The listener is handed to each ViewHolder when it
 * is created. The holder reports the adapter position and the tapped view, which can be the row,
 * the get button or the copy text.
 */
package com.talrivel.ghrouter.view.user.adapter;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.entity.CodeListBean;
import com.talrivel.ghrouter.interfaces.OnitemLister;

import java.util.ArrayList;

public class VipGetAdapter extends RecyclerView.Adapter<VipGetAdapter.ViewHolder> {
    private ArrayList<CodeListBean> results = new ArrayList<>();
    private Context context;
    private OnitemLister onitemLister;
    public VipGetAdapter(ArrayList<CodeListBean> results, Context context) {
        this.results = results;
        this.context = context;
    }
    /**
     * Leaves results as an empty list, so the adapter shows no rows.
     */
    public VipGetAdapter(){}
    /**
     * Call this before the RecyclerView creates holders: each holder copies the listener at
     * creation, so holders made earlier keep the previous one.
     */
    public void setOnItemListener(OnitemLister onitemLister) {
        this.onitemLister = onitemLister;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view1 = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.viewholder_vip_get, parent, false);
        return new ViewHolder(view1,onitemLister);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a holder is only ever reused for the same
        // position.
        return position;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        CodeListBean codeListBean=results.get(position);
        // TextUtils.isEmpty treats null and an empty string alike, so both show the code details.
        if(!TextUtils.isEmpty(codeListBean.getRouter_UUID())){
            holder.vip_get_no.setVisibility(View.VISIBLE);
            holder.vip_get_yes.setVisibility(View.GONE);
        }else {
            holder.vip_get_no.setVisibility(View.GONE);
            holder.vip_get_yes.setVisibility(View.VISIBLE);
            holder.vip_get_time.setText("兑换时间  " + codeListBean.getEndTime());
            holder.vip_get_code.setText("兑换码  " + codeListBean.getKeyCode());
        }
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView vip_get_time, vip_get_code, vip_get_copy;
        private PercentRelativeLayout  vip_get_yes, vip_get_no;
        private View get_vip_btn;
        private OnitemLister onitemLister;

        public ViewHolder(View itemView, OnitemLister onitemLister) {
            super(itemView);
            vip_get_time = (TextView) itemView.findViewById(R.id.vip_get_time);
            vip_get_code = (TextView) itemView.findViewById(R.id.vip_get_code);
            vip_get_copy = (TextView) itemView.findViewById(R.id.vip_get_copy);
            vip_get_yes = (PercentRelativeLayout) itemView.findViewById(R.id.vip_get_yes);
            vip_get_no = (PercentRelativeLayout) itemView.findViewById(R.id.vip_get_no);
            get_vip_btn = (View) itemView.findViewById(R.id.get_vip_btn);
            itemView.setOnClickListener(this);
            get_vip_btn.setOnClickListener(this);
            vip_get_copy.setOnClickListener(this);
            this.onitemLister = onitemLister;
        }

        @Override
        public void onClick(View v) {
            if (onitemLister != null) {
                // Passing v lets the listener tell which of the three clickable views was tapped.
                onitemLister.itemClick(this.getPosition(), v);
            }
        }


    }
}
