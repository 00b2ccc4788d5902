/*
 * Fills a list view with one row per entry in the list given to the constructor, showing a device
 * name, a download rate and how many minutes ago it connected. getView reuses recycled rows
 * through a ViewHolder kept in each row's tag, so child views are looked up only when a row is
 * first inflated.
 */
package com.talrivel.ghrouter.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.entity.DeviceInfoListEntity;
import com.talrivel.ghrouter.utils.TimeUtils;

import java.util.List;

public class DeviceManagerAdapter extends BaseAdapter {
    Context context;
    /**
     * Held by reference, not copied; getCount and getView read it on every call.
     */
    List<DeviceInfoListEntity> deviceInfoListEntityList;

    public DeviceManagerAdapter(Context context, List<DeviceInfoListEntity> deviceInfoListEntityList) {
        this.context = context;
        this.deviceInfoListEntityList = deviceInfoListEntityList;

    }

    @Override
    public int getCount() {
        return deviceInfoListEntityList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the entity stored at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only a new row is inflated and given a holder; a recycled row brings its holder back
        // through getTag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_device_manager, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        DeviceInfoListEntity deviceInfoListEntity = deviceInfoListEntityList.get(i);
        double download = deviceInfoListEntity.getDownstream();
        String device_name = deviceInfoListEntity.getDevice_name();
        int time = deviceInfoListEntity.getTime();

        // Only the empty string triggers the fallback label; any other value, including blanks, is
        // shown as it is.
        if (!"".equals(device_name)) {
            holder.tvDeviceName.setText(device_name);
        } else {
            holder.tvDeviceName.setText("未知设备");
        }
        double sp;

        // The downstream value is divided by 1000 and printed as a double, so 2500 shows as
        // "2.5KB/s" and 2000 as "2.0KB/s".
        sp = download / 1000;
        holder.tvDeviceconnap.setText(sp + "KB/s");
        TimeUtils utils = new TimeUtils();
        utils.stringForTime(time * 1000);

        // Integer division by 60 gives the number shown in blue before the grey suffix, so a time
        // of 150 shows 2 and anything under 60 shows 0.
        holder.tvDeviceConnTime.setText(Html.fromHtml(("<font color='#00aaff'>" + time / 60 + "</font><font color='#969696'>分钟前</font>")));

        return view;
    }

    static class ViewHolder {
        ImageView ivDeviceStyle;
        TextView tvDeviceName;
        TextView tvDeviceConnTime;
        TextView tvDeviceconnap;

        ViewHolder(View view) {

            ivDeviceStyle = (ImageView) view.findViewById(R.id.iv_device_style);
            tvDeviceName = (TextView) view.findViewById(R.id.tv_device_name);
            tvDeviceConnTime = (TextView) view.findViewById(R.id.tv_device_conntime);
            tvDeviceconnap = (TextView) view.findViewById(R.id.tv_device_conn_sp);
        }
    }
}
