/*
 * Hosts the orders home fragment in the query result screen and checks it against stub-server
 * orders. New orders appear after a bus event, and the tab badges match the server's counts per
 * status group. The signing tab lists its orders again after the pager releases and restores it.
 * Paging adds fifteen orders at a time, and resuming resets the list to page one. The last test
 * builds the result screen with a carrier user id and checks that it holds one list fragment
 * showing the driver's orders.
 */
package com.meltenex.ordersmodule.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.meltenex.basemodule.adapter.TabPagerAdapter;
import com.meltenex.basemodule.event.RxBus;
import com.meltenex.basemodule.event.TagHolder;
import com.meltenex.ordersmodule.OrdersTestBase;
import com.meltenex.ordersmodule.R;
import com.meltenex.stubserver.OrderEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * J1 orders home (status tabs, badges, paging, refresh on bus events) and the carrier's order list opened from the carriers screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersListTest extends OrdersTestBase {

    @Before
    public void logIn() {
        login("1");
    }

    /**
     * Kept static so a test can pause and resume the host built by the latest home() call.
     */
    private static ActivityController<QueryResultActivity> screen;

    /** The orders home inside a plain screen (the app's home tab hosts it the same way). */
    private static View home() throws Exception {
        // commitNow adds the fragment synchronously so its pager can be looked up at once; the
        // wait then covers the current tab's fragment creating its view.
        QueryResultActivity host = (screen = Robolectric.buildActivity(QueryResultActivity.class).setup()).get();
        host.getSupportFragmentManager().beginTransaction().add(R.id.fl_container, new OrdersFragment()).commitNow();
        ViewPager pager = host.findViewById(R.id.viewpager);
        waitFor(() -> ((TabPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView() != null);
        // The pager's root view is returned so the tabs and the current list can be looked up from
        // one place.
        return pager.getRootView();
    }

    private static List<String> codes(RecyclerView list) {
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView code = list.getChildAt(i).findViewById(R.id.tv_carrier_order_code);
            // Rows without an order code view, such as the footer, are skipped.
            if (code != null) {
                codes.add(code.getText().toString());
            }
        }
        return codes;
    }

    private static RecyclerView currentList(View root) {
        ViewPager pager = root.findViewById(R.id.viewpager);
        TabPagerAdapter adapter = (TabPagerAdapter) pager.getAdapter();
        // The list comes from whichever tab is current, so callers must fetch it again after
        // switching tabs.
        return adapter.getItem(pager.getCurrentItem()).getView().findViewById(R.id.rv_orders);
    }

    @Test
    public void tabsShowOrdersByStatusWithBadges() throws Exception {
        OrderEndpoints.Order loading = newOrder(OrderEndpoints.LOADING);
        View root = home();
        RecyclerView all = currentList(root);
        waitFor(() -> codes(all).contains(loading.carrierOrderCode));

        OrderEndpoints.Order dispatched = newOrder(OrderEndpoints.ARRIVE_LOADING);
        RxBus.getInstance().post(new TagHolder<String>(""));  // as dispatch does (pushes post "107".."109")
        waitFor(() -> codes(all).contains(dispatched.carrierOrderCode));

        SlidingTabLayout tabs = root.findViewById(R.id.tab_orders);
        // Tab 1's badge counts arriving-at-loading and loading orders together, and tab 2's counts
        // arriving-at-unloading and unloading orders.
        String toLoad = String.valueOf(count(OrderEndpoints.ARRIVE_LOADING, OrderEndpoints.LOADING));
        waitFor(() -> toLoad.equals(tabs.getMsgView(1).getText().toString()));
        assertEquals(String.valueOf(count(OrderEndpoints.ARRIVE_UNLOADING, OrderEndpoints.UNLOADING)),
                tabs.getMsgView(2).getText().toString());

        tabs.setCurrentTab(3);  // 待签收 (1200)
        RecyclerView signing = currentList(root);
        // The item count is the signing orders plus one footer row.
        waitFor(() -> signing.getAdapter().getItemCount() == count(OrderEndpoints.SIGNING) + 1);
        TextView status = signing.getChildAt(0).findViewById(R.id.tv_status);
        assertEquals("待确认签收", status.getText().toString());

        ViewPager pager = root.findViewById(R.id.viewpager);
        pager.setCurrentItem(1, false);  // the pager lets 待签收 go
        pager.setCurrentItem(3, false);  // it comes back and lists its orders again
        RecyclerView again = currentList(root);
        waitFor(() -> again.getAdapter().getItemCount() == count(OrderEndpoints.SIGNING) + 1);
    }

    @Test
    public void loadsTheNextPageAtTheEnd() throws Exception {
        // Twenty new orders guarantee more than one page of fifteen.
        for (int i = 0; i < 20; i++) {
            newOrder(OrderEndpoints.ARRIVE_LOADING);
        }
        View root = home();
        RecyclerView all = currentList(root);
        waitFor(() -> all.getAdapter().getItemCount() == 15 + 1);  // the first page and the footer
        int total = all.getAdapter().getItemCount();
        // Scrolling to the footer requests the next page. The count is capped at 30 because two
        // pages may not hold every order: with 35 orders the test waits for 31 items.
        all.scrollToPosition(total - 1);
        waitFor(() -> all.getAdapter().getItemCount() == Math.min(30, count()) + 1);

        screen.pause().resume();  // back from an order's detail: page 1 again, no page twice
        waitFor(() -> all.getAdapter().getItemCount() == 15 + 1);
    }

    @Test
    public void driverSeesTheOrdersHeDrivesForOneCarrier() throws Exception {
        // Logs in as account 2 after the logIn login, so the user id passed below belongs to that
        // account.
        login("2");
        Bundle bundle = new Bundle();
        bundle.putString("carrierUserId", account().id());
        QueryResultActivity result = Robolectric.buildActivity(QueryResultActivity.class,
                new Intent().putExtra("data", bundle)).setup().recreate().get();  // turned once
        assertEquals(1, result.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof OrdersListFragment).count());
        RecyclerView list = result.findViewById(R.id.rv_orders);
        // The orders this driver drives are those whose driver account equals PHONE; the list
        // shows at most one page of fifteen plus a footer.
        int driven = count(order -> PHONE.equals(order.driverAccount));
        waitFor(() -> list.getAdapter().getItemCount() == Math.min(15, driven) + 1);
    }
}
