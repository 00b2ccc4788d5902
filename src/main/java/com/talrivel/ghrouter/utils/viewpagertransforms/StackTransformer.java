package com.talrivel.ghrouter.utils.viewpagertransforms;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The next page slides in over the current one, which stays in place as if stacked under it.
 */
public class StackTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        // Pages one full width or more away are hidden.
        view.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
        // A page to the right is pushed back by its offset so it stays put, while a page to the
        // left scrolls off normally.
        view.setTranslationX(position < 0 ? 0f : -view.getWidth() * position);
    }
}
