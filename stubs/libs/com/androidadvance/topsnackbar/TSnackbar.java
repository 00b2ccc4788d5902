// Stand-in for TopSnackbar (com.androidadvance.topsnackbar): only the members this app calls,
// handing on to the design library's Snackbar, placed at the top of its parent.
package com.androidadvance.topsnackbar;

import android.graphics.drawable.Drawable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TSnackbar {
    public static final int LENGTH_LONG = Snackbar.LENGTH_LONG;

    private final Snackbar snackbar;

    private TSnackbar(Snackbar snackbar) {
        this.snackbar = snackbar;
        ViewGroup.LayoutParams lp = snackbar.getView().getLayoutParams();
        if (lp instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) lp).gravity = Gravity.TOP;
        } else if (lp instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) lp).gravity = Gravity.TOP;
        }
    }

    public static TSnackbar make(View view, CharSequence text, int duration) {
        return new TSnackbar(Snackbar.make(view, text, duration));
    }

    public TSnackbar setActionTextColor(int color) {
        snackbar.setActionTextColor(color);
        return this;
    }

    public View getView() {
        return snackbar.getView();
    }

    /** Puts the drawable left of the message, sized to size dp square. */
    public TSnackbar setIconLeft(int drawableRes, float size) {
        Drawable drawable = ContextCompat.getDrawable(getView().getContext(), drawableRes);
        if (drawable != null) {
            int px = (int) (size * getView().getResources().getDisplayMetrics().density);
            drawable.setBounds(0, 0, px, px);
        }
        message().setCompoundDrawables(drawable, null, null, null);
        return this;
    }

    public TSnackbar setIconPadding(int padding) {
        message().setCompoundDrawablePadding(padding);
        return this;
    }

    private TextView message() {
        return (TextView) getView().findViewById(android.support.design.R.id.snackbar_text);
    }

    public void show() {
        snackbar.show();
    }
}
