/*
 * Binds address records into rows that show the consignee, the phone number, and the area followed
 * by the address. The default marker is shown only when the record's default flag is 1. The
 * delete, edit and whole-row areas all call one listener with the tapped view and the record, so
 * the caller tells the actions apart by the view. reloadData either replaces or extends the shared
 * list and then redraws every row.
 */
package com.talrivel.ghrouter.view.shop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.entity.AddressBean;

import java.util.List;

public class AddressListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Held by reference, not copied, so reloadData also changes the list the caller passed in.
     */
    private List<AddressBean.BodyBean.DataBean> dataBeanList;

    public AddressListAdapter(Context context, List<AddressBean.BodyBean.DataBean> dataBeanList) {
        this.context = context;
        this.dataBeanList = dataBeanList;
    }

    /**
     * With flag true the list is cleared before adding, which replaces the rows; with false the
     * new rows are appended. Passing this adapter's own list with flag true empties it before
     * addAll, which leaves no rows.
     */
    public void reloadData(boolean flag, List<AddressBean.BodyBean.DataBean> list) {
        if (flag) {
            dataBeanList.clear();
        }
        dataBeanList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_address, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AddressBean.BodyBean.DataBean dataBean = dataBeanList.get(position);
        ((ViewHolder) holder).tv_name.setText(dataBean.getECD_Consignee());
        ((ViewHolder) holder).tv_phone_num.setText(dataBean.getECD_Phone());
        ((ViewHolder) holder).tv_address.setText(dataBean.getECD_Area() + " " + dataBean.getECD_Address());
        // The marker is set in both cases because rows are recycled: a row that showed a default
        // address must hide the marker when it is rebound to another address.
        if (dataBean.getECD_IsDefault() == 1) {
            ((ViewHolder) holder).ll_moren.setVisibility(View.VISIBLE);
        } else {
            ((ViewHolder) holder).ll_moren.setVisibility(View.GONE);
        }
        ((ViewHolder) holder).ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener must be set through setOnItemClickListener before any tap, because
                // the field starts as null.
                mOnItemClickListener.onItemClick(v, dataBean);
            }
        });
        ((ViewHolder) holder).ll_bj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v, dataBean);
            }
        });
        ((ViewHolder) holder).ll_item.setOnClickListener(new View.OnClickListener() {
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
     * Looks up the row's views once per inflated row, so binding needs no lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_moren;
        LinearLayout ll_delete;
        LinearLayout ll_bj;
        LinearLayout ll_item;
        TextView tv_address;
        TextView tv_name;
        TextView tv_phone_num;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_moren = (LinearLayout) itemView.findViewById(R.id.ll_moren);
            ll_delete = (LinearLayout) itemView.findViewById(R.id.ll_delete);
            ll_bj = (LinearLayout) itemView.findViewById(R.id.ll_bj);
            ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_phone_num = (TextView) itemView.findViewById(R.id.tv_phone_num);
        }
    }

    /**
     * 声明对外公布的接口
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, AddressBean.BodyBean.DataBean dataBean);
    }

    /**
     * Shared by all three click areas of every row.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
