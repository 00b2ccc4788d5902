/*
 * Lists ShopListEntity names and highlights the one position chosen with setSeclection, using a
 * special background and text color. Each getView call inflates a new row, so every row except the
 * chosen one keeps the layout's default look.
 */
package com.talrivel.ghrouter.view.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.entity.ShopListEntity;
import com.talrivel.ghrouter.utils.ViewHolder;

import java.util.List;

public class ChooseJineAdapter extends BaseAdapter {
    Context context;
    private List<ShopListEntity> shopListEntities;

    public ChooseJineAdapter(Context context, List<ShopListEntity> shopListEntities) {
        this.context = context;
        this.shopListEntities = shopListEntities;
    }

    @Override
    public int getCount() {
        return shopListEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return shopListEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Defaults to 0, so the first item is highlighted until setSeclection is called. setSeclection
     * does not redraw, so the caller must refresh the view for a new choice to show.
     */
    private int clickTemp;

    public void setSeclection(int position) {
        clickTemp = position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The given convertView is ignored, so no highlight from a reused row can carry over to
        // another position.
        convertView = LayoutInflater.from(context).inflate(R.layout.viewholder_chosse_chongzhi, null);

        TextView tv_money = ViewHolder.get(convertView, R.id.tv_money);
        tv_money.setText(shopListEntities.get(position).getName());

        if (clickTemp == position) {
            tv_money.setBackground(context.getResources().getDrawable(R.drawable.shape_mon_bg));
            tv_money.setTextColor(context.getResources().getColor(R.color.text52));

        }



        return convertView;

    }


}
