/*
 * Shows the order lists as five tabs over a ViewPager, one fragment per list, with tab titles
 * taken from titles by position. Fragments are created in initDate, put in a FragmentPagerAdapter
 * and linked to the TabLayout.
 */
package com.talrivel.ghrouter.view.shop;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseActivity;
import com.talrivel.ghrouter.view.shop.fragment.Record1Fragment;
import com.talrivel.ghrouter.view.shop.fragment.Record2Fragment;
import com.talrivel.ghrouter.view.shop.fragment.Record3Fragment;
import com.talrivel.ghrouter.view.shop.fragment.Record4Fragment;
import com.talrivel.ghrouter.view.shop.fragment.Record5Fragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的订单: one tab per order list (GetOrderList QueryType 0..4).
 */
@ContentView(R.layout.activity_exchange_record)
public class ExchangeRecordActivity extends BaseActivity {

    @ViewInject(R.id.tab_record)
    TabLayout tabRecord;
    @ViewInject(R.id.vp_record)
    ViewPager vpRecord;

    /**
     * Index-aligned with the fragment order added in initDate: position 0 is the Record1Fragment
     * page titled "全部", and so on.
     */
    private String[] titles = {"全部", "待付款", "待发货", "已失效", "已完成"};
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void findViews() {
        initTitle("我的订单");
    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void initDate() {
        fragments.add(Record1Fragment.newInstance());
        fragments.add(Record2Fragment.newInstance());
        fragments.add(Record3Fragment.newInstance());
        fragments.add(Record4Fragment.newInstance());
        fragments.add(Record5Fragment.newInstance());
        // A limit equal to the page count keeps every page's view alive, so switching tabs does
        // not rebuild a fragment's view.
        vpRecord.setOffscreenPageLimit(fragments.size());
        // FragmentPagerAdapter calls getItem only when the fragment manager has no fragment for a
        // position; after re-creation it reattaches the manager's own instances rather than those
        // in this list.
        vpRecord.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // Called after setAdapter so the tabs are built from the adapter's page titles.
        tabRecord.setupWithViewPager(vpRecord);
    }
}
