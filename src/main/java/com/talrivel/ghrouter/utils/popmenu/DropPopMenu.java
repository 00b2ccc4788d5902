/*
 * Builds its view tree in code: a vertical LinearLayout holds a small triangle above a ListView,
 * and that layout becomes the content of a focusable PopupWindow. The menu list is shared with an
 * inner BaseAdapter, so setMenuList and setItemTextColor only notify the adapter to redraw. show
 * sizes the window and centres it under the anchor each time it is called.
 */
package com.talrivel.ghrouter.utils.popmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down list shown under an anchor view, with a small triangle pointing at the anchor.
 * Picking a row reports it to the OnItemClickListener and closes the menu.
 */
public class DropPopMenu {

    /**
     * Like AdapterView's listener, plus the MenuItem at the clicked position, taken from the list
     * current at click time.
     */
    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id, MenuItem menuItem);
    }

    private Context context;
    private PopupWindow popupWindow;
    private TriangleView triangleView;
    private ListView listView;
    /**
     * setMenuList replaces this reference rather than copying the list, so later changes to the
     * caller's list show after the next notify.
     */
    private List<MenuItem> menuList = new ArrayList<>();
    private int itemTextColor = Color.BLACK;
    private OnItemClickListener onItemClickListener;
    /**
     * Created with the field so it exists before the constructor hands it to the ListView.
     */
    private MenuAdapter adapter = new MenuAdapter();

    public DropPopMenu(Context context) {
        this.context = context;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        triangleView = new TriangleView(context);
        // The triangle is 14 dp wide and 7 dp tall and sits centred above the list.
        LinearLayout.LayoutParams triangleParams = new LinearLayout.LayoutParams(dp(14), dp(7));
        triangleParams.gravity = Gravity.CENTER_HORIZONTAL;
        content.addView(triangleView, triangleParams);
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The window is closed before the listener runs, so the listener sees the menu
                // already closing.
                popupWindow.dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(parent, view, position, id, menuList.get(position));
                }
            }
        });
        content.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Focusable window, 180 dp wide at first; show widens it to match the anchor when the
        // anchor is wider.
        popupWindow = new PopupWindow(content, dp(180), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Setting a background drawable makes outside touches and back dismiss the window on older
        // platforms; it is transparent so that only the triangle and the list show.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    public void setTriangleIndicatorViewColor(int color) {
        // Changes the triangle's paint directly and redraws it, so the pointer can match a list
        // background set through setBackgroundResource.
        triangleView.paint.setColor(color);
        triangleView.invalidate();
    }

    public void setBackgroundResource(int resId) {
        // Only the list gets this background, so the triangle keeps its own color.
        listView.setBackgroundResource(resId);
    }

    public void setItemTextColor(int color) {
        itemTextColor = color;
        // getView reads the color on every bind, so notifying redraws each visible row in the new
        // color.
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        popupWindow.setOnDismissListener(onDismissListener);
    }

    public void setMenuList(List<MenuItem> menuList) {
        this.menuList = menuList;
        adapter.notifyDataSetChanged();
    }

    /** Shows the menu under the anchor, centred on it. */
    public void show(View anchor) {
        // The menu is at least 180 dp wide, and the x offset of half the difference centres it: a
        // 100 px anchor with a 180 px menu gives an offset of -40.
        int width = Math.max(anchor.getWidth(), dp(180));
        popupWindow.setWidth(width);
        popupWindow.showAsDropDown(anchor, (anchor.getWidth() - width) / 2, 0);
    }

    /**
     * Converts dp to pixels, dropping any fraction.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    private class MenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return menuList.size();
        }

        @Override
        public MenuItem getItem(int position) {
            return menuList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the MenuItem's own id, which reaches the listener as the id argument.
            return menuList.get(position).getItemId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every row is a plain TextView, so a recycled convertView can be cast back; the color
            // and text are set again on every bind.
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = new TextView(context);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                textView.setPadding(dp(12), dp(12), dp(12), dp(12));
            }
            textView.setTextColor(itemTextColor);
            textView.setText(menuList.get(position).getItemTitle());
            return textView;
        }
    }

    /**
     * Static, so it keeps no reference to the menu; it draws a triangle that fills its own bounds.
     */
    private static class TriangleView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        TriangleView(Context context) {
            super(context);
            paint.setColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            // Apex at top centre and base along the bottom, so the point faces the anchor above.
            path.moveTo(getWidth() / 2f, 0);
            path.lineTo(getWidth(), getHeight());
            path.lineTo(0, getHeight());
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
