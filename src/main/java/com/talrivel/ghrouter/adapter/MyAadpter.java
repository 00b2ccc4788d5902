/*
 * Supplies the three home-screen pages to a view pager by position. It builds a new fragment
 * whenever the pager asks for a page, and the fixed count limits positions to 0, 1 and 2.
 */
package com.talrivel.ghrouter.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talrivel.ghrouter.view.home.HomeFragment;
import com.talrivel.ghrouter.view.shop.ShopFragment;
import com.talrivel.ghrouter.view.user.UserFragment;

/**
 * 首页三个页面(首页、商城、我的)的 Fragment 适配器
 */
public class MyAadpter extends FragmentPagerAdapter {

    public MyAadpter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 1 gives the shop page and position 2 the user page. Any other value, including
        // 0, falls through to the home page.
        switch (position) {
            case 1:
                return new ShopFragment();
            case 2:
                return new UserFragment();
            default:
                return new HomeFragment();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
