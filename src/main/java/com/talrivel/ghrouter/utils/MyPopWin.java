/*
 * Shows a bottom-anchored popup list with a title, dims the activity behind it, and reports the
 * chosen item through ItemLister. mypopupwindow builds the view, fills the list through PopAdapter
 * and keeps the window in the static mPopupWindow. PopAdapter marks the row equal to content.
 * Clicking a row dismisses the popup before calling the listener, and the dismiss listener
 * restores full window opacity and clears the static field.
 */
package com.talrivel.ghrouter.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrivel.ghrouter.R;

/**
 * 描述：弹出列表+点击事件
 */

public class MyPopWin {
    /**
     * Holds only the latest popup and is reset to null when that popup is dismissed.
     */
    static PopupWindow mPopupWindow;

    public static void mypopupwindow(final Activity activity, String title, String content, final String[] strings, final ItemLister lister) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Makes the window half-transparent while the popup is open; onDismiss sets it back to 1.
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        View view = LayoutInflater.from(activity).inflate(R.layout.my_pop, null);
        TextView mTitle = (TextView) view.findViewById(R.id.pop_title);
        ListView mListView = (ListView) view.findViewById(R.id.pop_list);
        mTitle.setText(title + "");
        mListView.setAdapter(new PopAdapter(strings, content, activity));
        // The last argument makes the popup focusable; with the transparent background and outside
        // touch enabled, a tap outside the popup dismisses it.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAtLocation(mTitle, Gravity.BOTTOM, 0, 0);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopupWindow = null;
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismiss runs first, which fires onDismiss and restores opacity; the listener
                // then gets the index and its string from the original array.
                mPopupWindow.dismiss();
                lister.OnItemLister(position,strings[position]);
            }
        });
    }

    public interface ItemLister {
        void OnItemLister(int position, String item);
    }

    static class PopAdapter extends BaseAdapter {
        private String[] result;
        private String content;//如果为空，则无选择状态
        private Activity activity;

        public PopAdapter(String[] result, Activity activity) {
            this.result = result;
            this.activity = activity;
        }

        public PopAdapter(String[] result, String content, Activity activity) {
            this.result = result;
            this.content = content;
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return result.length;
        }

        @Override
        public Object getItem(int position) {
            return result[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call instead of reusing convertView.
            View view = LayoutInflater.from(activity).inflate(R.layout.my_pop_list, null);
            TextView textView = ViewHolder.get(view, R.id.item_pop_list);
            ImageView img = ViewHolder.get(view, R.id.img_pop);
            textView.setText(result[position]);
            // With the two-argument constructor content is null, which never matches, so no row is
            // marked. The row equal to content shows the check image and text52 colour; every
            // other row hides the image with INVISIBLE and uses text32.
            if (result[position].equals(content)) {
                img.setVisibility(View.VISIBLE);
                textView.setTextColor(activity.getResources().getColor(R.color.text52));
            } else {
                img.setVisibility(View.INVISIBLE);
                textView.setTextColor(activity.getResources().getColor(R.color.text32));
            }
            return view;
        }
    }
}
