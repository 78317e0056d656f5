/*
 * Gives FragmentStatePagerAdapter a fixed set of fragments with matching titles. The fragments are
 * copied at construction; the titles array is kept as passed and indexed by the same position, so
 * it needs at least as many entries as there are fragments.
 */
package com.meltenex.basemodule.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();
    private String[] titles;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, String[] titleList) {
        super(fm);
        fragments.addAll(fragmentList);
        titles = titleList;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
