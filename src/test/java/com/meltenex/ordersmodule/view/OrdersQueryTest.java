/*
 * Exercises the quick query screen's three tabs. Each tab's query button either toasts about a
 * missing or bad field and starts nothing, or starts the result screen. The results helper builds
 * that screen from the started intent and waits until rows or the no-data image show. Separate
 * tests check that the driver starts on the order number tab and that the carrier gets the soft
 * keyboard after a delay.
 */
package com.meltenex.ordersmodule.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.meltenex.basemodule.adapter.TabPagerAdapter;
import com.meltenex.ordersmodule.OrdersTestBase;
import com.meltenex.ordersmodule.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

/**
 * J8/J9 quick query: by plate, by order number and by date, each opening the result list; empty fields are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersQueryTest extends OrdersTestBase {

    @Before
    public void logIn() {
        login("1");
    }

    /** The query screen on the given tab (0 plate, 1 order number, 2 date). */
    private static View tab(int position) throws Exception {
        // A fresh query screen is built on each call, so one tab's page shares no state with
        // another's.
        OrdersQueryActivity query = Robolectric.buildActivity(OrdersQueryActivity.class).setup().get();
        ViewPager pager = query.findViewById(R.id.viewpager);
        pager.setCurrentItem(position);
        // Waits until the chosen tab's fragment has created its view after the pager switches to
        // it.
        waitFor(() -> ((TabPagerAdapter) pager.getAdapter()).getItem(position).getView() != null);
        return ((TabPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /** Runs the query and returns the rows the result screen lists. */
    private static RecyclerView results(View page) throws Exception {
        page.findViewById(R.id.bt_query).performClick();
        // The query starts the result screen with a plain intent, not for a result, and that
        // intent is replayed into a new activity here.
        Intent result = shadowOf((Activity) page.getContext()).getNextStartedActivity();
        assertEquals(QueryResultActivity.class.getName(), result.getComponent().getClassName());
        QueryResultActivity screen = Robolectric.buildActivity(QueryResultActivity.class, result).setup().get();
        RecyclerView rows = screen.findViewById(R.id.rv_orders);
        // Item counts include a footer row, so more than one item means results arrived; an empty
        // search ends with the no-data image instead.
        waitFor(() -> rows.getAdapter().getItemCount() > 1 || screen.findViewById(R.id.iv_no_data).isShown());
        return rows;
    }

    @Test
    public void findsOrdersByPlateAndByNumber() throws Exception {
        View plate = tab(0);
        plate.findViewById(R.id.bt_query).performClick();
        assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
        // An empty plate query starts no activity.
        assertNull(shadowOf((Activity) plate.getContext()).getNextStartedActivity());
        ((EditText) plate.findViewById(R.id.et_query)).setText("沪b2");
        // The lowercase partial plate still finds the one matching order, so the plate search
        // matches part of the plate regardless of case.
        RecyclerView byPlate = results(plate);
        assertEquals(1 + 1, byPlate.getAdapter().getItemCount());
        assertEquals("沪B22222", ((TextView) byPlate.getChildAt(0).findViewById(R.id.tv_vehicle)).getText().toString());

        View number = tab(1);
        ((EditText) number.findViewById(R.id.et_query)).setText(seeded("沪E77777").carrierOrderCode);
        // The number comes from a seeded order, so exactly that order and a footer are expected.
        RecyclerView byNumber = results(number);
        assertEquals(1 + 1, byNumber.getAdapter().getItemCount());
        assertEquals("已签收", ((TextView) byNumber.getChildAt(0).findViewById(R.id.tv_status)).getText().toString());

        ((EditText) number.findViewById(R.id.et_query)).setText("Y19990101");
        RecyclerView none = results(number);
        assertEquals(1, none.getAdapter().getItemCount());  // the footer only, and the no-result image
    }

    @Test
    public void driverStartsOnTheOrderNumberTab() throws Exception {
        // Account 2 starts on the order number tab rather than on the plate tab.
        login("2");
        OrdersQueryActivity query = Robolectric.buildActivity(OrdersQueryActivity.class).setup().get();
        assertEquals(1, ((ViewPager) query.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void carrierGetsTheKeyboardForThePlateHalfASecondLater() throws Exception {
        // Under the logIn login, the keyboard is expected for the plate field once half a second
        // of main-looper time has passed.
        OrdersQueryActivity query = Robolectric.buildActivity(OrdersQueryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));  // on the screen's own thread
        assertTrue(shadowOf((InputMethodManager) query.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
    }

    @Test
    public void findsOrdersByDate() throws Exception {
        View date = tab(2);
        date.findViewById(R.id.bt_query).performClick();
        assertEquals("请选择开始日期", ShadowToast.getTextOfLatestToast());
        ((TextView) date.findViewById(R.id.tv_start_date)).setText("2024-05-04");
        ((TextView) date.findViewById(R.id.tv_end_date)).setText("2024-05-02");
        // An end date two days before the start date is refused before any screen starts.
        date.findViewById(R.id.bt_query).performClick();
        assertEquals("结束日期不能早于开始日期", ShadowToast.getTextOfLatestToast());

        date.findViewById(R.id.tv_end_date).performClick();
        // Tapping the end date field opens a date picker dialog, whose choice replaces the typed
        // end date.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument counts from zero, so 4 is shown as month 05.
        picker.updateDate(2024, 4, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "2024-05-06".equals(text(date, R.id.tv_end_date)));
        // The expected rows have arrival times from the start date up to, but not including, the
        // day after the end date, so the whole end day counts; the times are compared as strings
        // in the year-month-day form the fields display.
        int expected = count(order -> order.entrustOrderTransLine.arriveTime.compareTo("2024-05-04") >= 0
                && order.entrustOrderTransLine.arriveTime.compareTo("2024-05-07") < 0);
        RecyclerView byDate = results(date);
        // Plus one for the footer.
        assertEquals(expected + 1, byDate.getAdapter().getItemCount());
    }
}
