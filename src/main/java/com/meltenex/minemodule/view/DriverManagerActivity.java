/*
 * Shows the driver and escort lists as two tabs, each a DriverManagerFragment for role "1" or "2",
 * paged by a ViewPager tied to a SlidingTabLayout. driverRole holds the role of the shown tab:
 * initData sets it from the "driverRole" extra, and onTabSelect updates it. The toolbar search
 * icon passes it to DriverSearchActivity. The add button opens AddDriverActivity. Analytics page
 * timing is reported by hand in onResume and onPause.
 */
package com.meltenex.minemodule.view;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.meltenex.basemodule.adapter.TabPagerAdapter;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.ToolbarConfig;
import com.meltenex.minemodule.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 管理司机列表
 */
public class DriverManagerActivity extends BaseActivity implements View.OnClickListener, OnTabSelectListener {
    private Button addDriverButton;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private SlidingTabLayout tabLayout;
    /**
     * Role code of the shown tab, "1" for drivers and "2" for escorts; sent to the search screen
     * as the "role" extra.
     */
    private String driverRole;

    @Override
    protected void initView() {
        // Automatic activity duration tracking is turned off, so page timing comes only from the
        // onPageStart/onPageEnd pair in onResume and onPause.
        MobclickAgent.openActivityDurationTrack(false);

        String[] tabItems = new String[]{"司机", "押车员"};
        // fragment
        fragments.add(DriverManagerFragment.newRoleInstance("1"));
        fragments.add(DriverManagerFragment.newRoleInstance("2"));
        // view pager
        ViewPager viewPager = findViewById(R.id.viewpager);
        TabPagerAdapter adapter = new TabPagerAdapter(mContext.getSupportFragmentManager(), fragments, tabItems);
        viewPager.setAdapter(adapter);
        // tab
        tabLayout = findViewById(R.id.tab_manager);
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnTabSelectListener(this);

        addDriverButton = findViewById(R.id.btn_add_driver);
        addDriverButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // tabLayout is assigned in initView, so this method relies on initView having run first.
        driverRole = getIntent().getStringExtra("driverRole");
        // A missing or empty extra falls back to the driver role. Only "2" moves to the escort
        // tab; any other value stays on tab 0, and driverRole keeps that value.
        if (TextUtils.isEmpty(driverRole)) {
            driverRole = "1";
        }
        if (driverRole.equals("2")) {
            tabLayout.setCurrentTab(1);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.minemodule_activity_driver_escort_manager;
    }

    @Override
    public void configToolbar(ToolbarConfig toolbarConfig) {
        toolbarConfig.setTitle(getString(R.string.title_driver_manager))
                .setRightIcon(R.drawable.icon_search)
                .setElevation(0.0F)
                .setOnRightIconClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MobclickAgent.onEvent(mContext, "1108", "司机搜索功能");
                        // Search opens with the role of the tab shown at the time of the click.
                        navigationTo(new Intent(DriverManagerActivity.this, DriverSearchActivity.class)
                                .putExtra("role", driverRole));
                    }
                });
    }

    @Override
    public void onTabSelect(int position) {
        // Maps the tab index to its role code; any other position leaves driverRole unchanged.
        switch (position) {
            case 0:
                driverRole = "1";
                break;
            case 1:
                driverRole = "2";
                break;
        }
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("司机列表界面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("司机列表界面");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_add_driver) {
            navigationTo(AddDriverActivity.class);
        }
    }
}
