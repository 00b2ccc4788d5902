/*
 * Lists the routers bound to the user, one text label per row, taking the data from the list
 * handed to the constructor. getView names each router by its SSID and falls back to its UI_ID
 * when there is none. It marks the row whose router UUID matches the UUID held in PrefUtils as the
 * current one.
 */
package com.talrivel.ghrouter.view.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.entity.UserBindRouterEntity;
import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.utils.ViewHolder;

import java.util.List;

public class RouterListAdapter extends BaseAdapter {
    Context context;
    private List<UserBindRouterEntity> userBindRouterEntities;

    public RouterListAdapter(Context context, List<UserBindRouterEntity> userBindRouterEntities) {
        this.context = context;
        this.userBindRouterEntities = userBindRouterEntities;
    }

    @Override
    public int getCount() {
        return userBindRouterEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return userBindRouterEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply the row positions, so they change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(context).inflate(
                R.layout.viewholder_change_router, null);

        TextView tv_router = ViewHolder.get(convertView, R.id.tv_router);
        //如果UR_SSID为空,就让他显示路由器id
        if ((userBindRouterEntities.get(position).getSSID() + "").equals("null")) {
            tv_router.setText(userBindRouterEntities.get(position).getUI_ID());
        } else {
            tv_router.setText(userBindRouterEntities.get(position).getSSID() + "");
        }
        //如果是当前使用的路由,就添加一个特殊字段
        if (userBindRouterEntities.get(position).getUR_RouterUUID().length() > 0
                && PrefUtils.getInstance().getUUID() != null)
            if ((userBindRouterEntities.get(position).getUR_RouterUUID() + "").equals(PrefUtils.getInstance().getUUID())) {
                tv_router.setText(userBindRouterEntities.get(position).getSSID() + " (当前)");
            }
        return convertView;

    }
}
