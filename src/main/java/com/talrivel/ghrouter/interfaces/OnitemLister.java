/*
 * Callback contract that reports which item was clicked, by position, together with its view.
 */
package com.talrivel.ghrouter.interfaces;

import android.view.View;

public interface OnitemLister {
    void itemClick(int position,View view);
}
