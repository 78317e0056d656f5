/*
 * Opens the order detail for stub-server orders and checks what it shows for each status and
 * account. It covers a carrier's order waiting for sign-off with its costs dialog, a terminated
 * order's reason, and a driver's view with the carrier card, the step button and a phone call
 * gated by permission. The static open helper is also used by the dispute and step tests. Its wait
 * on the loaded order id is what lets them read the detail's views at once.
 */
package com.meltenex.ordersmodule.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meltenex.graborder.GrabOrderTest;
import com.meltenex.ordersmodule.OrdersTestBase;
import com.meltenex.ordersmodule.R;
import com.meltenex.stubserver.OrderEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J2-J5: the order detail with its cards and tabs, the other-cost dialog and the phone calls.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest extends OrdersTestBase {

    @Before
    public void logIn() {
        login("1");
    }

    /**
     * Builds the detail with only the order id as an extra, then waits until the screen's loaded
     * order carries that id, so the detail request has answered before callers read any view.
     */
    static OrderDetailActivity open(OrderEndpoints.Order order) throws Exception {
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("carrierOrderId", order.id)).setup().get();
        waitFor(() -> order.id.equals(detail.getOrderDetail().getId()));
        return detail;
    }

    @Test
    public void showsTheOrderWithItsCostsAndTabs() throws Exception {
        OrderDetailActivity detail = open(seeded("沪D66666"));  // waiting for sign-off, with other costs
        assertEquals("待签收", text(detail, R.id.tv_order_dtl_type_text));
        assertEquals("30.0吨", text(detail, R.id.tv_tonnage));
        assertEquals("120元/吨", text(detail, R.id.tv_quoted_txt));
        assertEquals("上海市-浦东新区-华东油库", text(detail, R.id.tv_startCityName));
        // The step buttons are hidden while the order waits for sign-off.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.rl_detail_car).getVisibility());  // a carrier's own order
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.vp_tab)).getAdapter().getCount());  // remark, vehicles

        // The card shows only the total of the other costs; the rows appear in the dialog opened
        // by the see link, and its list fills asynchronously.
        assertEquals("150元", text(detail, R.id.tv_detail_other_fee_txt));
        detail.findViewById(R.id.tv_detail_other_fee_see).performClick();
        Dialog costs = ShadowDialog.getLatestDialog();
        RecyclerView rows = costs.findViewById(R.id.rv_cost);
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("压车费", text(rows.getChildAt(0), R.id.tv_cost_type));
        assertEquals("50", text(rows.getChildAt(1), R.id.tv_cost_money));
    }

    @Test
    public void terminatedOrderShowsTheReasonFirst() throws Exception {
        OrderDetailActivity detail = open(seeded("沪F88888"));
        assertEquals("已终止", text(detail, R.id.tv_order_dtl_type_text));
        // The reason view is waited for before it is read, since it may not be in the view tree
        // yet when the status text is first shown.
        waitFor(() -> detail.findViewById(R.id.tv_over_reason_txt) != null);
        assertEquals("货主取消发货", text(detail, R.id.tv_over_reason_txt));
        assertEquals("300元", text(detail, R.id.tv_compensate_money_txt));
    }

    @Test
    public void driverCallsTheShipperAndSeesTheCarrier() throws Exception {
        // Replaces the carrier login from logIn with account 2 before the screen is built.
        login("2");
        OrderDetailActivity detail = open(seeded("沪A12345"));  // driven by the logged-in account
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_detail_car).getVisibility());
        assertEquals("演示运输有限公司", text(detail, R.id.tv_carrierCompanyName));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals("到达装货地", text(detail, R.id.btn_arrive_place));

        // Each round taps the phone icon, confirms the dialog and answers the permission request,
        // first denied and then granted; the call checked below is the next activity started after
        // both rounds.
        for (int answer : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            detail.findViewById(R.id.iv_loadingDetail_telephone).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
            GrabOrderTest.answer(detail, answer);  // asked again after a refusal, with no call between
        }
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700000011", call.getDataString());
    }
}
