/*
 * Feeds a list of question-and-answer entries to an adapter-backed list: getCount reports the size
 * of the list passed to the constructor, and getView inflates a row and fills its two text views
 * with the entry's title and content.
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

public class QAAdapter extends BaseAdapter {
    private ArrayList<QAEntity> qaEntities = new ArrayList<>();
    private Context context;

    public QAAdapter(ArrayList<QAEntity> qaEntities, Context context) {
        this.qaEntities = qaEntities;
        this.context = context;
    }

    @Override
    public int getCount() {
        return qaEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Each call inflates a new row, so no text from an earlier row can carry over into this
        // one.
        convertView = LayoutInflater.from(context).inflate(
                R.layout.viewholder_user__qa, null);
        TextView q = ViewHolder.get(convertView, R.id.q);
        q.setText(qaEntities.get(position).getTitle());
        TextView a = ViewHolder.get(convertView, R.id.a);
        a.setText(qaEntities.get(position).getContent());

        return convertView;

    }
}
