/*
 * Hosts a three-page query screen and moves the soft keyboard as pages change. initView builds a
 * text-input PlateOrOrderFragment (argument 0), a number-input one (argument 1) and a
 * DateQueryFragment, and puts them in a ViewPager whose tab titles come from a string array.
 * onTabSelect writes the selected index to currentTab, and the delayed task in
 * showSoftInputDelayed reads it when it fires, so the keyboard goes to whichever page is current
 * by then.
 */
package com.meltenex.ordersmodule.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.meltenex.basemodule.adapter.TabPagerAdapter;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.ToolbarConfig;
import com.meltenex.basemodule.role.RoleChecker;
import com.meltenex.ordersmodule.R;

import java.util.ArrayList;

public class OrdersQueryActivity extends BaseActivity implements OnTabSelectListener {

    /**
     * Page order fixes the tab positions: index 1 must stay a PlateOrOrderFragment, because
     * onTabSelect casts it without a check.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Starts at 0 to match the first page, and only onTabSelect changes it.
     */
    private int currentTab = 0;

    @Override
    protected void initView() {
        String[] typeStrings = getResources().getStringArray(R.array.ordersmodule_query_type_tabs);
        fragments.add(PlateOrOrderFragment.newInstance(0));
        fragments.add(PlateOrOrderFragment.newInstance(1));
        fragments.add(DateQueryFragment.newInstance());

        ViewPager viewPager = findViewById(R.id.viewpager);
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(mContext.getSupportFragmentManager(), fragments,
                typeStrings);
        viewPager.setAdapter(tabPagerAdapter);
        SlidingTabLayout tabLayout = findViewById(R.id.tab_types);
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnTabSelectListener(this);
        // Users with the order-query preference start on the number page with no keyboard from
        // here; all others start on page 0 and get the keyboard after the delay.
        if(RoleChecker.prefersOrderQuery()){
            tabLayout.setCurrentTab(1);
        } else {
            showSoftInputDelayed();
        }

    }

    @Override
    public void onTabSelect(int position) {
        currentTab = position;
        switch (position) {
            case 0:
                showSoftInputDelayed();
                break;
            case 1:
                final EditText editText = ((PlateOrOrderFragment) fragments.get(1)).queryEditText;
                // Text of length 0 or 1 counts as blank, so a lone "Y" hides the keyboard while
                // "Y12" keeps it up.
                if (editText == null || TextUtils.isEmpty(editText.getText().toString()) || editText.getText().toString().length() <= 1) {
                    hideSoftKeybord();
                } else {
                    showSoftInputDelayed();
                }
                break;
            case 2:
                hideSoftKeybord();
                break;
        }
    }

    @Override
    public void onTabReselect(int position) {
    }

    @Override
    public int getContentView() {
        return R.layout.ordersmodule_activity_orders_query;
    }

    @Override
    public void configToolbar(ToolbarConfig toolbarConfig) {
        toolbarConfig.setTitle(getResources().getString(R.string.ordersmodule_title_quickly_query));
    }

    public void showSoftInputDelayed() {
        // No task is queued for the date page, and the task checks the page again when it runs.
        if (currentTab == 2) {
            return;
        }
        // Runs 500 ms later on the main thread, which alone may touch the views, and reads
        // currentTab when it fires, so a tab chosen within that delay is the one targeted.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                // This guards the cast, because the user may have moved to the date page during
                // the delay.
                if (!(fragments.get(currentTab) instanceof PlateOrOrderFragment)) {
                    return;
                }
                EditText editText = ((PlateOrOrderFragment) fragments.get(currentTab)).queryEditText;
                // With the order-query preference an empty order field gets no keyboard, which
                // matches initView skipping the keyboard in that case.
                if (currentTab == 1 && RoleChecker.prefersOrderQuery() && TextUtils.isEmpty(editText.getText().toString())) {
                    return;
                }
                if (editText == null || editText.getContext() == null) {
                    return;
                }
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, 0);
                }

            }
        }, 500);
    }
}
