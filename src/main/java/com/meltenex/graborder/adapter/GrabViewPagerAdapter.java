/*
 * Supplies a fixed list of GrabOrderFragment pages and their tab titles to a ViewPager. The same
 * position indexes both the fragment list and the titles array. The page count comes from the
 * fragments, so titles needs at least as many entries to avoid an out-of-bounds error.
 */
package com.meltenex.graborder.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.meltenex.graborder.GrabOrderFragment;

import java.util.ArrayList;

public class GrabViewPagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<GrabOrderFragment> fragments;
    private final String[] titles;
    private String TAG = "GrabViewPagerAdapter";

    public GrabViewPagerAdapter(FragmentManager fm, String[] titles, ArrayList<GrabOrderFragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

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
}
