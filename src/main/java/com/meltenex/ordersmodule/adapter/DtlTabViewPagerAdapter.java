/*
 * Pages through a fixed set of fragments for the order-detail pager, giving each page the title at
 * the same index.
 */
package com.meltenex.ordersmodule.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情的viewpager
 */
public class DtlTabViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * A private copy of the caller's list, so later changes to that list don't change the page
     * count.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private String[] titles;

    public DtlTabViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments.addAll(fragments);
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * titles needs at least as many entries as there are fragments, or later pages throw
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
