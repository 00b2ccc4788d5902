/*
 * Shows goods in a RecyclerView. Each row gets the item's name, a price line that joins a money
 * amount and a points amount, and a main image that Glide loads into a view sized from the screen
 * width. Tapping a row opens ShopDetailActivity with that item as the "dataBean" extra. reloadData
 * edits the shared list in place and then redraws every row.
 */
package com.talrivel.ghrouter.view.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.entity.GoodsListBean;
import com.talrivel.ghrouter.utils.Utils;
import com.talrivel.ghrouter.view.shop.ShopDetailActivity;

import java.util.List;

public class GoodsListAdapter extends RecyclerView.Adapter{

    private Context context;
    /**
     * The list is held by reference and not copied, so reloadData changes the caller's list and
     * any change the caller makes shows after the next notify.
     */
    private List<GoodsListBean.BodyBean.DataBean> dataBeanList;

    public GoodsListAdapter(Context context, List<GoodsListBean.BodyBean.DataBean> dataBeanList) {
        this.context = context;
        this.dataBeanList = dataBeanList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_goods_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final GoodsListBean.BodyBean.DataBean dataBean=dataBeanList.get(position);
        ((ViewHolder) holder).tv_good_name.setText(dataBean.getECG_Name());
        ((ViewHolder) holder).tv_good_price.setText("¥"+dataBean.getECG_Price_Money()+"元+"+dataBean.getECG_Price_SDT()+"积分");

        DisplayMetrics dm =context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        // The cast needs iv_shop_img's parent in item_goods_list to be a RelativeLayout, or
        // binding throws ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((ViewHolder) holder).iv_shop_img.getLayoutParams();
        // Example: on a 1080 px wide screen where dp2px(68) gives 204, h = (1080 - 204 - 30) / 2 =
        // 423 and the width is 1080 / 2 = 540; integer division drops any half pixel.
        int h=((width-Utils.dp2px(context,68))-30)/2;
        params.width=width/2;
        params.height=h;
        ((ViewHolder) holder).iv_shop_img.setLayoutParams(params);

        Glide.with(context)
                .load(dataBean.getECG_ImageMain())
                .into(((ViewHolder) holder).iv_shop_img);
        ((ViewHolder)holder).llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,ShopDetailActivity.class);
                intent.putExtra("dataBean",dataBean);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataBeanList.size();
    }

    /**
     * With clear true the rows are replaced, with false the new items are appended. list must not
     * be null, since addAll would throw. Passing this adapter's own list with clear true empties
     * it before the copy, so nothing is added.
     */
    public void reloadData(boolean clear, List<GoodsListBean.BodyBean.DataBean> list) {
        if (clear){
            dataBeanList.clear();
        }
        dataBeanList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once per inflated row, so binding does not search the view tree
     * again; each id must exist in item_goods_list or its field stays null and binding throws.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_good_name;
        TextView tv_good_price;
        ImageView iv_shop_img;
        TextView tv_status;
        LinearLayout llItem;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_good_name = itemView.findViewById(R.id.tv_good_name);
            tv_good_price = itemView.findViewById(R.id.tv_good_price);
            iv_shop_img = itemView.findViewById(R.id.iv_shop_img);
            llItem=itemView.findViewById(R.id.ll_item);
        }
    }
}
