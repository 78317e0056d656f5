/*
 * Hosts four order-state list pages in a ViewPager driven by a sliding tab bar, and shows order
 * counts as badges on the first three tabs. Count requests go to the presenter on resume, on page
 * selection, on tab reselection and on each StatusEvent from RxBus. Results arrive through
 * showOrderCount, which parses them and redraws the badges. The RxBus subscription made in
 * initData is disposed in onDestroy.
 */
package com.meltenex.graborder.view;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.basemodule.common.Logger;
import com.meltenex.basemodule.event.RxBus;
import com.meltenex.basemodule.event.StatusEvent;
import com.meltenex.basemodule.model.graborder_model.GraborderOrderCountModel;
import com.meltenex.graborder.GrabOrderFragment;
import com.meltenex.graborder.OrderStateType;
import com.meltenex.graborder.R;
import com.meltenex.graborder.adapter.GrabViewPagerAdapter;
import com.meltenex.graborder.presenter.impl.OrderCountPresenter;
import com.meltenex.graborder.presenter.OrderCancelContract;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class NewHomeFragment extends BaseFragment<OrderCountPresenter> implements OrderCancelContract.OrderCancelView, OrderCountPresenter.OrderCountView {

    private static final String TAG = "com.meltenex.graborder.view.NewHomeFragment";

    /**
     * viewPager  切换页面
     */
    private ViewPager viewPager;

    private ArrayList<GrabOrderFragment> fragments = new ArrayList<>();
    /**
     * Tab titles line up by index with the fragments added in initView, so reordering either one
     * alone mislabels the pages.
     */
    private final String[] titles = {"待抢单", "已报价", "竞价成功", "竞价失败"};


    /**
     * Each page is created once, when this fragment is constructed, for a single order state.
     * These same instances are put into the adapter list.
     */
    protected GrabOrderFragment pendingFragment = GrabOrderFragment.newInstance(OrderStateType.STATE_PENDING);
    protected GrabOrderFragment quotedFragment = GrabOrderFragment.newInstance(OrderStateType.STATE_QUOTED);
    protected GrabOrderFragment successFragment = GrabOrderFragment.newInstance(OrderStateType.STATE_WON);
    protected GrabOrderFragment failedFragment = GrabOrderFragment.newInstance(OrderStateType.STATE_LOST);


    private SlidingTabLayout tabLayout;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_frame_grab_order;
    }

    @Override
    protected void initView(View view) {
        // The order of these adds fixes the page indexes that requestCurrentCount and the badge
        // positions 0 to 2 rely on.
        fragments.add(pendingFragment);
        fragments.add(quotedFragment);
        fragments.add(successFragment);
        fragments.add(failedFragment);

        tabLayout = view.findViewById(R.id.stb);
        viewPager = view.findViewById(R.id.vp_grab_order);
        GrabViewPagerAdapter adapter = new GrabViewPagerAdapter(getChildFragmentManager(), titles, fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // A limit of 4 covers the other three pages from any position, so none of them is torn
        // down while swiping.
        viewPager.setOffscreenPageLimit(4);
        // This needs the adapter already set on the pager, because the tab bar builds its tabs
        // from it.
        tabLayout.setViewPager(viewPager);

        tabLayout.setOnTabSelectListener(new com.flyco.tablayout.listener.OnTabSelectListener() {
            @Override
            public void onTabReselect(int position) {
                // Tapping the already selected tab reloads its count and list. A new selection is
                // handled by the pager listener instead, which is why onTabSelect is empty.
                requestCurrentCount();
                fragments.get(position).startRefresh();
            }

            @Override
            public void onTabSelect(int position) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This fires for both swipes and tab taps that change the page.
                requestCurrentCount();
                fragments.get(position).startRefresh();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void initData() {
        super.initData();
        // requestCurrentCount dereferences mPresenter, so it must be set before any count request
        // runs.
        mPresenter = new OrderCountPresenter(this, this);
        // The Disposable is kept in a field so the subscription can be ended in onDestroy.
        eventDisposable = RxBus.getInstance().subscribeEvent(StatusEvent.class, new Consumer<StatusEvent>() {
            @Override
            public void accept(StatusEvent o) throws Exception {
                handleStatusEvent(o);
            }

            public void handleStatusEvent(StatusEvent event) {
                // A true flag reloads the badge counts; a false flag loads them directly
                // instead.
                if (event.isFlag()) {
                    requestCurrentCount();
                } else {
                    mPresenter.loadOrderCount();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable o) throws Exception {
                handleError(o);
            }

            public void handleError(Throwable e) {
                // Errors are only logged. Under RxJava rules an error ends the stream, so no later
                // events reach this subscriber.
                Logger.e(e.getMessage());
            }
        });
    }

    private boolean pendingRefresh;

    @Override
    public void onResume() {
        super.onResume();
        // The counts are refreshed each time the fragment returns to the foreground.
        requestCurrentCount();
        Log.d(TAG, "onResume: 来了onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: 来了onPause");
    }

    private void requestCurrentCount() {
        // Only indexes 0 to 2 have a case. On the failed page (index 3) nothing is requested.
        switch (viewPager.getCurrentItem()) {
            case 0:
                mPresenter.loadQuoteByType(OrderStateType.STATE_PENDING);
                break;
            case 1:
                mPresenter.loadQuoteByType(OrderStateType.STATE_QUOTED);
                break;
            case 2:
                mPresenter.loadQuoteByType(OrderStateType.STATE_WON);
                break;
        }
    }


    /**
     * These hold the latest parsed counts for tabs 0, 1 and 2.
     */
    private int awaitOrderCount;
    private int quoteOrderCount;
    private int successOrderCount;

    @Override
    public void showOrderCount(GraborderOrderCountModel model) {
        // A null or non-numeric count string becomes 0, which hides that tab's badge.
        awaitOrderCount = parseCount(model.getAwaitOrderCount());
        quoteOrderCount = parseCount(model.getAleadQuoteOrderCount());
        successOrderCount = parseCount(model.getSuccessBiddingOrder());

        updateTabBadge(0, awaitOrderCount);
        updateTabBadge(1, quoteOrderCount);
        updateTabBadge(2, successOrderCount);

        if (pendingRefresh) {
            requestCurrentCount();
            pendingRefresh = false;
        }
    }


    /**
     * First shows the count, then hides it for zero or negative values. The font shrinks with the
     * number of digits: 1 to 9 keep the default size, 10 to 99 use 12, and 100 or more use 8. For
     * example, 150 shows at size 8. Tab 2 gets a horizontal margin of 8 instead of 16.
     */
    private void updateTabBadge(int position, int count) {

        tabLayout.showMsg(position, count);

        if (count <= 0) {
            tabLayout.hideMsg(position);
        } else if (count > 9 && count <= 99) {
            tabLayout.getMsgView(position).setTextSize(12.0F);
        } else if (count > 99) {
            tabLayout.getMsgView(position).setTextSize(8.0F);
        }

        tabLayout.setMsgMargin(position, position == 2 ? 8.0F : 16.0F, 9.0F);
    }

    /**
     * 解析字符串转成int类型
     */
    private int parseCount(String count) {
        // 0 is the fallback for any parse failure. Integer.parseInt throws on null as well, so
        // "12a" and null both return 0.
        int value = 0;
        try {
            value = Integer.parseInt(count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    private Disposable eventDisposable;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the case where the fragment is destroyed before initData has
        // subscribed.
        if (eventDisposable != null) {
            eventDisposable.dispose();
        }
    }
}
