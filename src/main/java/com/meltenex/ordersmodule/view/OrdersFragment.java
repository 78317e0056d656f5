/*
 * Hosts the order list tabs: a ViewPager of seven OrdersListFragment pages, one per status code,
 * under a SlidingTabLayout titled from a string array. The tab callbacks track currentPosition. An
 * RxBus subscription uses that position to reload the visible page on events keyed "107", "108" or
 * "109". Events keyed "refreshCount" carry a CountItemsModel that sets count badges on the second
 * and third tabs. The subscription is made in initData and disposed in onDestroy.
 */
package com.meltenex.ordersmodule.view;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.meltenex.basemodule.adapter.TabPagerAdapter;
import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.basemodule.common.Logger;
import com.meltenex.basemodule.event.RxBus;
import com.meltenex.basemodule.event.TagHolder;
import com.meltenex.ordersmodule.R;
import com.meltenex.ordersmodule.model.CountItemsModel;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class OrdersFragment extends BaseFragment implements OnTabSelectListener {

    private SlidingTabLayout tabLayout;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private Disposable busSubscription;
    private static final String TAG = OrdersFragment.class.getName();
    private int currentPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.ordersmodule_fragment_orders;
    }

    @Override
    protected void initView(View view) {
        initFragments();
        ViewPager viewPager = view.findViewById(R.id.viewpager);
        // Titles are matched to pages by position, so the resource array must list them in the
        // order initFragments adds the pages. The child fragment manager is used because the pages
        // are nested inside this fragment.
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments, getResources().getStringArray(R.array.ordersmodule_tabs)));

        tabLayout = view.findViewById(R.id.tab_orders);
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnTabSelectListener(this);

        view.findViewById(R.id.ll_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationTo(OrdersQueryActivity.class);
            }
        });
    }


    /**
     * The add order fixes the tab positions. Index 1 holds status 1100 and index 2 holds status
     * 1150, which are the positions updateCountBadges puts the waiting-loading and
     * waiting-unloading badges on. The -1 page becomes an empty status filter in
     * OrdersListFragment.
     */
    private void initFragments() {
        OrdersListFragment waitingLoadingPage = OrdersListFragment.newInstance(1100);
        OrdersListFragment waitingUnloadingPage = OrdersListFragment.newInstance(1150);
        fragments.add(OrdersListFragment.newInstance(-1));
        fragments.add(waitingLoadingPage);
        fragments.add(waitingUnloadingPage);
        fragments.add(OrdersListFragment.newInstance(1200));
        fragments.add(OrdersListFragment.newInstance(1250));
        fragments.add(OrdersListFragment.newInstance(1400));
        fragments.add(OrdersListFragment.newInstance(0));
    }


    @Override
    protected void initData() {
        super.initData();

        busSubscription = RxBus.getInstance().subscribeEvent(TagHolder.class, new Consumer<TagHolder>() {
            @Override
            public void accept(TagHolder event) throws Exception {
                // These three keys reload only the page at currentPosition, and only while it is
                // visible. Its loadData restarts from page 1.
                if (!TextUtils.isEmpty(event.getKey()) && (event.getKey().equals("107") || event.getKey().equals("108") || event.getKey().equals("109"))) {

                    // currentPosition starts at 0 and changes only through the two tab callbacks
                    // below.
                    if (fragments != null && fragments.get(currentPosition) != null && fragments.get(currentPosition).isVisible()) {
                        ((OrdersListFragment) fragments.get(currentPosition)).loadData();
                    }
                } else if (event.getKey().equals("refreshCount")) {
                    // The value is the count items that OrdersListFragment.showOrderList posts
                    // with this key after each response.
                    CountItemsModel countItemsModel = (CountItemsModel) event.getValue();
                    updateCountBadges(countItemsModel);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.e(throwable.toString());
            }
        });
    }

    @Override
    public void onTabSelect(int position) {
        Log.d(TAG, "onTabSelect position = " + position);
        currentPosition = position;
    }

    @Override
    public void onTabReselect(int position) {
        Log.d(TAG, "onTabReselect position = " + position);
        currentPosition = position;
    }

    private void updateCountBadges(CountItemsModel countItemsModel) {
        // Null or empty counts become 0. Otherwise the string is parsed, so "3" shows a badge of 3
        // on tab 1, while "0" or "" hides it.
        int waitingLoading = TextUtils.isEmpty(countItemsModel.getWaitingLoading()) ? 0 : Integer.valueOf(countItemsModel.getWaitingLoading());
        int waitingUnloading = TextUtils.isEmpty(countItemsModel.getWaitingUnloading()) ? 0 : Integer.valueOf(countItemsModel.getWaitingUnloading());
        if (waitingLoading > 0) {
            tabLayout.showMsg(1, waitingLoading);
            tabLayout.setMsgMargin(1, -10.0f, 9.0f);
        } else {
            tabLayout.hideMsg(1);
        }
        if (waitingUnloading > 0) {
            tabLayout.showMsg(2, waitingUnloading);
            tabLayout.setMsgMargin(2, -10.0f, 9.0f);
        } else {
            tabLayout.hideMsg(2);
        }
    }

    @Override
    public void onDestroy() {
        // Disposing stops the bus from calling back into this fragment after it is destroyed.
        if (busSubscription != null) {
            busSubscription.dispose();
        }
        super.onDestroy();
    }

}
