/*
 * Lists the common-question categories, one row per category. Each row shows the type name of that
 * category's group of QAEntity objects. Rows reuse recycled views, and text views are found
 * through ViewHolder.
 */
package com.talrivel.ghrouter.view.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.entity.QAEntity;
import com.talrivel.ghrouter.utils.ViewHolder;

import java.util.ArrayList;

/**
 * 常见问题分类列表：每行一个分类(同一 TypeName 的问题为一组)
 */
public class UsuallyQAdapter extends BaseAdapter {
    /**
     * The constructor stores the caller's list itself, so later changes to it appear after
     * notifyDataSetChanged.
     */
    private ArrayList<ArrayList<QAEntity>> results = new ArrayList<>();
    private Context context;

    public UsuallyQAdapter(ArrayList<ArrayList<QAEntity>> results, Context context) {
        this.results = results;
        this.context = context;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_usually_q, parent, false);
        }
        TextView typeName = ViewHolder.get(convertView, R.id.tv_usually_q_type);
        // Each inner list must hold at least one entry, because the category title is read from
        // its first entry.
        typeName.setText(results.get(position).get(0).getTypeName());
        return convertView;
    }
}
