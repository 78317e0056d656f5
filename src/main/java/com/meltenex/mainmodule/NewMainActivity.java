package com.meltenex.mainmodule;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.ToolbarConfig;
import com.meltenex.basemodule.event.RxBus;
import com.meltenex.basemodule.event.TagEvent;
import com.meltenex.basemodule.model.app_model.StatisticalHeadModel;
import com.meltenex.basemodule.role.RoleChecker;
import com.meltenex.mainmodule.presenter.StatisticsPresenter;
import com.meltenex.mainmodule.statistics.StatisticsContract;
import com.meltenex.mainmodule.tab.TabEntity;
import com.meltenex.routermodule.ReflectUtils;

import java.util.ArrayList;

/**
 * The home: bottom tabs grab orders (carrier only), orders and mine. The index from
 * ReflectUtils.navigationToHome selects the tab (0 grab orders, 1 orders, 2 mine); 100 rebuilds the
 * tabs for the role just switched to. The unread-notice counts are reloaded whenever a tab is shown or the home
 * comes back, and handed to the mine tab as TagEvent "refresh".
 */
public class NewMainActivity extends BaseActivity<StatisticsPresenter> implements StatisticsContract.StatisticsView {

    public static final int REBUILD_FOR_ROLE = 100;
    private static final String[] TAB_CLASSES = {
            "com.meltenex.graborder.view.NewHomeFragment",
            "com.meltenex.ordersmodule.view.OrdersFragment",
            "com.meltenex.minemodule.view.MineFragment"};
    private static final int[] TAB_TITLES = {R.string.main_tab_grab, R.string.main_tab_orders, R.string.main_tab_mine};

    private CommonTabLayout tabLayout;
    /** Indexes into TAB_CLASSES of the tabs shown, in order. */
    private final ArrayList<Integer> shownTabs = new ArrayList<>();
    private final ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public int getContentView() {
        return R.layout.activity_new_main;
    }

    @Override
    public void configToolbar(ToolbarConfig config) {
        config.setShowToolbar(false);
    }

    @Override
    protected void initView() {
        mPresenter = new StatisticsPresenter(this);
        tabLayout = findViewById(R.id.tl_main_tab);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                showTab(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        buildTabs();
        selectIndex(getIntent().getIntExtra(ReflectUtils.HOME_INDEX, 0));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        int index = intent.getIntExtra(ReflectUtils.HOME_INDEX, 0);
        if (index == REBUILD_FOR_ROLE) {
            buildTabs();
        }
        selectIndex(index);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mPresenter.loadStatistics();
    }

    @Override
    public void showStatistics(StatisticalHeadModel headModel) {
        RxBus.getInstance().post(new TagEvent("refresh", headModel));
    }

    /** Drivers get no grab-order tab. */
    private void buildTabs() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                transaction.remove(fragment);
            }
        }
        transaction.commitNow();
        shownTabs.clear();
        fragments.clear();
        ArrayList<CustomTabEntity> entities = new ArrayList<>();
        for (int i = 0; i < TAB_CLASSES.length; i++) {
            if (i == 0 && !RoleChecker.isCarrier()) {
                continue;
            }
            shownTabs.add(i);
            fragments.add(null);
            entities.add(new TabEntity(getString(TAB_TITLES[i]), R.drawable.main_tab_selected, R.drawable.main_tab_unselected));
        }
        tabLayout.setTabData(entities);
    }

    /** index: 0 grab orders, 1 orders, 2 mine; a tab this role lacks (or 100) falls back to the first one. */
    private void selectIndex(int index) {
        int position = shownTabs.indexOf(index);
        showTab(position < 0 ? 0 : position);
    }

    private void showTab(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        if (fragments.get(position) == null) {
            fragments.set(position, createFragment(TAB_CLASSES[shownTabs.get(position)]));
            transaction.add(R.id.fl_main_content, fragments.get(position));
        } else {
            transaction.show(fragments.get(position));
        }
        transaction.commitNow();
        tabLayout.setCurrentTab(position);
        mPresenter.loadStatistics();
    }

    /**
     * Each tab's fragment is made by class name, so a module's tab joins once that module is in the
     * build; until then the tab shows an empty fragment.
     */
    private Fragment createFragment(String className) {
        try {
            return (Fragment) Class.forName(className).newInstance();
        } catch (ClassNotFoundException e) {
            return new Fragment();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
