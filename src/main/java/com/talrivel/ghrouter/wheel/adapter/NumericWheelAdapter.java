/*
 * Supplies wheel items for the whole numbers from min to max. Each item is a single-line text view
 * built in code, and the wheel recycles these views. Changing the label notifies every registered
 * observer, so an attached WheelView measures and draws itself again with the longer text.
 */
package com.talrivel.ghrouter.wheel.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel items for the whole numbers from min to max, each shown through the optional format
 * (String.format, e.g. "%02d") followed by the label.
 */
public class NumericWheelAdapter implements WheelViewAdapter {
    private Context context;
    private int minValue;
    private int maxValue;
    private String format;
    private String label;
    /**
     * WheelView registers here when it is given this adapter.
     */
    private List<DataSetObserver> observers = new ArrayList<>();

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    /**
     * The label can make items wider, which is why observers are told after the label changes.
     */
    public void setLabel(String label) {
        this.label = label;
        for (DataSetObserver observer : observers) {
            observer.onChanged();
        }
    }

    private String getItemText(int index) {
        // The index counts from minValue. For example, with min 1, index 4 is the value 5, and the
        // format "%02d" with the label "月" turns it into "05月".
        int value = minValue + index;
        String text = format != null ? String.format(format, value) : Integer.toString(value);
        return label != null ? text + label : text;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // An index outside the range returns null instead of a view.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // A recycled view is reused only if it is a TextView. Otherwise a new one is made.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : newTextView();
        textView.setText(getItemText(index));
        return textView;
    }

    @Override
    public int getItemsCount() {
        // Both ends are included, so 0 to 59 gives 60 items. If max is below min, the count is
        // zero or negative.
        return maxValue - minValue + 1;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : newTextView();
        textView.setText("");
        return textView;
    }

    private TextView newTextView() {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        textView.setTextColor(0xFF585858);
        textView.setLines(1);
        // Eight dp are converted to pixels using the screen density. For example, at density 2
        // this gives 16 px on each side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }
}
