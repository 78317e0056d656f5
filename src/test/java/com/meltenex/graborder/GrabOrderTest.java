/*
 * Drives the graborder screens under Robolectric against a StubServer, started once on the port of
 * AppConfig.BASE_URL so that the app's own API classes reach it. Orders, wins, cars and drivers
 * are written straight into the server state. Quotes and confirmations go through GrabOrderApi as
 * the logged-in carrier. Screens are built with Robolectric, with fragments hosted in
 * GrabHostActivity. waitFor pumps the main looper until a condition holds, and tap advances the
 * shadow clock so ClickThrottle accepts each click. Access to server state objects is synchronized
 * on server.state().
 */
package com.meltenex.graborder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.meltenex.basemodule.AppConfig;
import com.meltenex.basemodule.common.TankerApp;
import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.model.graborder_model.DispatcherInfoModel;
import com.meltenex.basemodule.model.mine_model.DriverModel;
import com.meltenex.basemodule.security.Base64Encoder;
import com.meltenex.basemodule.security.Md5Util;
import com.meltenex.basemodule.utils.ClickThrottle;
import com.meltenex.graborder.api.GrabOrderApi;
import com.meltenex.graborder.view.CompleteDispatchInfoActivity;
import com.meltenex.graborder.view.DispatcherCarActivity;
import com.meltenex.graborder.view.NewHomeFragment;
import com.meltenex.graborder.view.TankerGrabOrderDetailActivity;
import com.meltenex.graborder.widget.ReportPricesDialogActivity;
import com.meltenex.stubserver.Account;
import com.meltenex.stubserver.GrabEndpoints;
import com.meltenex.stubserver.MineEndpoints;
import com.meltenex.stubserver.OrderEndpoints;
import com.meltenex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The grab-order screens against the replacement server: tabs with counts and lists, detail, ignore, quote, confirm,
 * withdraw and dispatch, plus the quote's price limits and the qualification gate. Each test has a carrier of its own,
 * logged in as the app stores it (TankerApp's user manager), and publishes its own bidding orders as a shipper.
 */
@RunWith(RobolectricTestRunner.class)
public class GrabOrderTest {
    /** 18080 unless the tanker.server setting names another. */
    private static StubServer server;
    /**
     * Counts up to give every new carrier a new phone number: the first account gets 13912340001.
     * It is static, so the numbers keep increasing across tests.
     */
    private static int phones;
    private Account carrier;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        // Takes the port from BASE_URL, so the app reaches this server without changing its
        // configuration.
        server.start(URI.create(AppConfig.BASE_URL).getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void logIn() throws Exception {
        // Each test starts with a new audited carrier (status "1") saved as the logged-in user.
        // Tests that need another account call carrier again.
        carrier = carrier("1");
        // the throttle remembers the last tap across tests while the clock starts again for each
        Field last = ClickThrottle.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    // ----- jobs -----

    @Test
    public void homeShowsTabCountsAndLists() throws Exception {
        // Publishes three orders: one left open, one quoted and confirmed, and one quoted,
        // confirmed and then won by this carrier, so each of the first three tabs has content.
        GrabEndpoints.Bidding open = publish("甲城");
        GrabEndpoints.Bidding quoted = publish("乙城");
        quote(quoted, true);
        GrabEndpoints.Bidding won = publish("丙城");
        quote(won, true);
        GrabEndpoints.pickWinner(server.state(), won.biddingId, carrier.id());

        ActivityController<GrabHostActivity> home = host(NewHomeFragment.class, null);
        SlidingTabLayout tabs = home.get().findViewById(R.id.stb);
        // The pending count is read from the API because the shared server still holds open orders
        // from other tests. The quoted and won counts are 1 each because this carrier is new.
        String pendingCount = GrabOrderApi.getInstance().getOrderCount().blockingFirst().getData().getAwaitOrderCount();
        // badge returns "" for a hidden badge, so each comparison also requires the badge to be
        // visible.
        waitFor(() -> badge(tabs, 0).equals(pendingCount) && badge(tabs, 1).equals("1") && badge(tabs, 2).equals("1"));
        waitFor(() -> "甲城-一区".equals(firstRowCity(list(home, "1"))));

        // the shipper takes the quoted order too: the won tab lists both (and its footer), the quoted tab has none
        GrabEndpoints.pickWinner(server.state(), quoted.biddingId, carrier.id());
        ((ViewPager) home.get().findViewById(R.id.vp_grab_order)).setCurrentItem(2);
        // After the second win, the won badge reads 2 and the quoted badge is hidden, since its
        // only order has moved.
        waitFor(() -> badge(tabs, 2).equals("2") && badge(tabs, 1).isEmpty());
        // The three adapter items are the two won orders plus the footer. The first row stays the
        // order that was won first.
        waitFor(() -> list(home, "3").getAdapter().getItemCount() == 3 && "丙城-一区".equals(firstRowCity(list(home, "3"))));
        home.pause().stop().destroy();
    }

    @Test
    public void detailShowsOrderAndContactsOnceWon() throws Exception {
        GrabEndpoints.Bidding bidding = publish("丁城");
        // The toolbar title changes to the order code once the detail has loaded, so waiting on it
        // marks the load.
        ActivityController<TankerGrabOrderDetailActivity> detail = detail(new Intent().putExtra("biddingId", bidding.biddingId));
        Activity a = detail.get();
        waitFor(() -> bidding.enturstOrderCode.equals(text(a, com.meltenex.basemodule.R.id.base_toolbar_title)));
        // The expected texts follow publish: city and area with the warehouse in brackets, the 30
        // t with its unit, one car, and 100 per ton. Before a win, the package-price row is shown
        // and the receiver phone is empty.
        assertEquals("丁城-一区【一号库】", text(a, R.id.tv_startCityName));
        assertEquals("终点市-二区", text(a, R.id.tv_endCityName));
        assertEquals("30吨", text(a, R.id.tv_tonnage));
        assertEquals("需要1辆车", text(a, R.id.tv_vehicles));
        assertEquals("100元/吨", text(a, R.id.tv_prices));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_package_price).getVisibility());
        assertEquals("", text(a, R.id.tv_receipt_phone));

        // won: opened from a push by its enquiry, the detail shows the contacts and the dispatch button
        quote(bidding, true);
        // The same activity then gets a push-style intent carrying the enquiry id and reloads; the
        // receiver phone from publish appears only after the win.
        GrabEndpoints.pickWinner(server.state(), bidding.biddingId, carrier.id());
        detail.newIntent(new Intent().putExtra("enquiryId", bidding.enquiryId).putExtra("jpushcome", true));
        waitFor(() -> "13700000002".equals(text(a, R.id.tv_receipt_phone)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_scheduledVehicle).getVisibility());
        detail.pause().stop().destroy();
    }

    @Test
    public void detailShowsOnlyItsOwnOrder() throws Exception {
        // This carrier quotes, then a second carrier, now the logged-in user, quotes and wins. The
        // first carrier is then saved again, so the detail loads as the loser.
        GrabEndpoints.Bidding lost = publish("戊城");
        quote(lost, true);
        Account self = carrier;
        Account winner = carrier("1");
        quote(lost, true);
        GrabEndpoints.pickWinner(server.state(), lost.biddingId, winner.id());
        TankerApp.getInstance().getUserManager().saveUser(self.info);
        ActivityController<TankerGrabOrderDetailActivity> first = detail(new Intent().putExtra("biddingId", lost.biddingId));
        // The loser's detail shows the failure tab.
        waitFor(() -> first.get().findViewById(R.id.tab_fail).getVisibility() == View.VISIBLE);
        first.pause().stop().destroy();

        GrabEndpoints.Bidding won = publish("己城");
        quote(won, true);
        GrabEndpoints.pickWinner(server.state(), won.biddingId, self.id());
        // A fresh detail for an order this carrier won shows its contacts and its own code, and no
        // failure tab.
        Activity a = detail(new Intent().putExtra("biddingId", won.biddingId)).get();
        waitFor(() -> "13700000002".equals(text(a, R.id.tv_receipt_phone)));
        assertEquals(won.enturstOrderCode, text(a, com.meltenex.basemodule.R.id.base_toolbar_title));
        assertEquals(View.GONE, a.findViewById(R.id.tab_fail).getVisibility());
    }

    @Test
    public void callsGoToTheNumberShownOnceAllowed() throws Exception {
        GrabEndpoints.Bidding bidding = publish("庚城");
        // Changed on the returned Bidding before the detail loads; the toolbar call below dials
        // this number.
        bidding.transportPhone = "02583330000";
        quote(bidding, true);
        GrabEndpoints.pickWinner(server.state(), bidding.biddingId, carrier.id());
        Activity a = detail(new Intent().putExtra("biddingId", bidding.biddingId)).get();
        waitFor(() -> "13700000002".equals(text(a, R.id.tv_receipt_phone)));

        a.findViewById(R.id.rl_receipt).performClick();  // the receiver, asked on code 1
        // The dial intent starts only after the permission request is answered, and its data is
        // tel: plus the receiver's number.
        answer(a, PackageManager.PERMISSION_GRANTED);
        assertEquals("tel:13700000002", shadowOf(a).getNextStartedActivity().getDataString());

        // The toolbar call goes through a confirm dialog and a second permission request, then
        // dials the changed transport phone.
        a.findViewById(com.meltenex.basemodule.R.id.base_toolbar_right_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.meltenex.basemodule.R.id.btn_confirm).performClick();
        answer(a, PackageManager.PERMISSION_GRANTED);
        assertEquals("tel:02583330000", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void ignoreTakesOrderOffThePendingList() throws Exception {
        GrabEndpoints.Bidding bidding = publish("戊城");
        // Type "1" hosts the pending list directly.
        ActivityController<GrabHostActivity> host = host(GrabOrderFragment.class, "1");
        RecyclerView list = list(host, "1");
        waitFor(() -> "戊城-一区".equals(firstRowCity(list)));
        // Ignores the first row and confirms in the dialog.
        tap(list.getChildAt(0).findViewById(R.id.tv_ignore_requoted));
        ShadowDialog.getLatestDialog().findViewById(com.meltenex.basemodule.R.id.btn_confirm).performClick();
        // The test treats the detail call answering 400 as the sign the server has recorded the
        // ignore; the list must then reload without the row.
        waitFor(() -> GrabOrderApi.getInstance().getBiddingOrderDetail(bidding.biddingId).blockingFirst().getCode() == 400);
        waitFor(() -> !"戊城-一区".equals(firstRowCity(list)));
        host.pause().stop().destroy();
    }

    @Test
    public void quoteWithPriceAndTime() throws Exception {
        GrabEndpoints.Bidding bidding = publish("己城");
        ActivityController<TankerGrabOrderDetailActivity> detail = detail(new Intent().putExtra("biddingId", bidding.biddingId));
        Activity a = detail.get();
        waitFor(() -> bidding.enturstOrderCode.equals(text(a, com.meltenex.basemodule.R.id.base_toolbar_title)));
        tap(a.findViewById(R.id.tv_report_unit_prices));
        // The quote opens ReportPricesDialogActivity for result with request code 100. The test
        // builds that dialog from the captured intent and later hands its result back.
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(100, asked.requestCode);

        Activity dialog = Robolectric.buildActivity(ReportPricesDialogActivity.class, asked.intent).setup().get();
        TextView price = dialog.findViewById(R.id.et_prices);
        price.requestFocus();
        price.setText("150.5");
        // The freight total is computed from the published 30 t: 150.5 × 30 = 4515.00, tax
        // included.
        assertEquals("4515.00元(含税)", text(dialog, R.id.tv_expected_freight));
        // The time picker's positive button accepts its default, and the chosen minute becomes the
        // field's text, which is read back as time.
        dialog.findViewById(R.id.tv_expected_to_library_time).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String time = text(dialog, R.id.tv_expected_to_library_time);
        dialog.findViewById(R.id.tv_submit_prices).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());

        // Feeding the dialog's result back to the detail makes it submit the quote to the server.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
        waitFor(() -> quoteOf(bidding) != null);
        GrabEndpoints.Quote quote = quoteOf(bidding);
        // Type "1" is a unit price. planUploadingTime is in seconds, so the shown minute is parsed
        // with the same pattern and divided by 1000.
        assertEquals("1", quote.type);
        assertEquals("150.5", quote.price);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime() / 1000, quote.planUploadingTime);
        // The detail then shows the new price per ton and its quoted section.
        waitFor(() -> "150.5元/吨".equals(text(a, R.id.tv_prices)) && a.findViewById(R.id.rl_quoted).getVisibility() == View.VISIBLE);
        detail.pause().stop().destroy();
    }

    @Test
    public void confirmQuoteFromPendingList() throws Exception {
        GrabEndpoints.Bidding bidding = publish("庚城");
        // Quoted but not confirmed, so the pending row shows the confirm button.
        quote(bidding, false);
        ActivityController<GrabHostActivity> host = host(GrabOrderFragment.class, "1");
        RecyclerView list = list(host, "1");
        waitFor(() -> "庚城-一区".equals(firstRowCity(list)));
        TextView confirm = list.getChildAt(0).findViewById(R.id.tv_confirm_graborder_quoted);
        assertEquals("确认报价", confirm.getText().toString());
        tap(confirm);
        // Waits for the server quote's confirmed flag, then for the row to leave the pending list.
        waitFor(() -> quoteOf(bidding).confirmed);
        waitFor(() -> !"庚城-一区".equals(firstRowCity(list)));
        host.pause().stop().destroy();
    }

    @Test
    public void pendingRowStopsCountingOnceItsTimeHasPassed() throws Exception {
        GrabEndpoints.Bidding bidding = publish("壬城");
        ActivityController<GrabHostActivity> host = host(GrabOrderFragment.class, "1");
        RecyclerView list = list(host, "1");
        waitFor(() -> "壬城-一区".equals(firstRowCity(list)));
        // quoted, and then its bidding time runs out: the reloaded row counts no more
        quote(bidding, false);
        // The end time is moved 10 s into the past under the state lock, since the server reads
        // the bidding from its own thread.
        synchronized (server.state()) {
            bidding.endTime = System.currentTimeMillis() / 1000 - 10;
        }
        // Pausing and resuming the host makes the list reload with the expired row.
        host.pause().resume();
        waitFor(() -> "确认报价".equals(text(list, R.id.tv_confirm_graborder_quoted)));
        String shown = text(list, R.id.tv_graborder_distance_time);
        // Advances the shadow clock 3 s and runs the looper. A running countdown would change the
        // text, so unchanged text shows it has stopped.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, text(list, R.id.tv_graborder_distance_time));
        host.pause().stop().destroy();
    }

    @Test
    public void withdrawQuoteFromDetail() throws Exception {
        GrabEndpoints.Bidding bidding = publish("辛城");
        // An unconfirmed quote, so the detail opens on its quoted section.
        quote(bidding, false);
        ActivityController<TankerGrabOrderDetailActivity> detail = detail(new Intent().putExtra("biddingId", bidding.biddingId));
        Activity a = detail.get();
        waitFor(() -> a.findViewById(R.id.rl_quoted).getVisibility() == View.VISIBLE);
        // Withdrawing removes this carrier's quote from the server, and the detail switches back
        // to price entry.
        tap(a.findViewById(R.id.tv_requoted));
        waitFor(() -> quoteOf(bidding) == null);
        waitFor(() -> a.findViewById(R.id.rl_package_price).getVisibility() == View.VISIBLE
                && a.findViewById(R.id.rl_quoted).getVisibility() == View.GONE);
        detail.pause().stop().destroy();
    }

    @Test
    public void dispatchCarAndDriver() throws Exception {
        // The order is won by this carrier, which also gets one 30 t car and one driver in the
        // server state.
        GrabEndpoints.Bidding bidding = publish("子城");
        quote(bidding, true);
        GrabEndpoints.pickWinner(server.state(), bidding.biddingId, carrier.id());
        String carId = MineEndpoints.addCar(server.state(), carrier, "苏A12345", "30");
        MineEndpoints.addDriver(server.state(), carrier, "张师傅", "13600000001", "1");

        // the won order's detail opens the car list
        ActivityController<TankerGrabOrderDetailActivity> detail = detail(new Intent().putExtra("biddingId", bidding.biddingId));
        waitFor(() -> detail.get().findViewById(R.id.tv_scheduledVehicle).getVisibility() == View.VISIBLE);
        tap(detail.get().findViewById(R.id.tv_scheduledVehicle));
        // The detail starts the car list with a plain start, so the test builds it from that
        // intent.
        ActivityController<DispatcherCarActivity> cars = Robolectric.buildActivity(DispatcherCarActivity.class,
                shadowOf(detail.get()).getNextStartedActivity()).setup();
        RecyclerView carList = cars.get().findViewById(R.id.rv_vehicle);
        waitFor(() -> carList.getChildCount() == 1);
        // Tapping the car row shows its driver list; the driver is chosen, then the choice is
        // confirmed, which starts the review screen for result.
        tap(carList.getChildAt(0).findViewById(R.id.ll_vehicle_info));
        waitFor(() -> ((RecyclerView) carList.getChildAt(0).findViewById(R.id.rc_driver)).getChildCount() == 1);
        View person = ((RecyclerView) carList.getChildAt(0).findViewById(R.id.rc_driver)).getChildAt(0);
        assertEquals("张师傅", ((TextView) person.findViewById(R.id.tv_driver_name)).getText().toString());
        tap(person.findViewById(R.id.btn_driver));
        tap(cars.get().findViewById(R.id.tv_comfire_vehicle_driver));

        // the review screen sends the dispatch: the order leaves the won tab and a carrier order is made
        ActivityController<CompleteDispatchInfoActivity> review = Robolectric.buildActivity(CompleteDispatchInfoActivity.class,
                shadowOf(cars.get()).getNextStartedActivityForResult().intent).setup();
        // The review screen lists one row per chosen car.
        RecyclerView reviewed = review.get().findViewById(R.id.rv_delete_vehicle_driver_info);
        waitFor(() -> reviewed.getChildCount() == 1);
        assertEquals("苏A12345", ((TextView) reviewed.getChildAt(0).findViewById(R.id.tv_car_plate_num)).getText().toString());
        // Confirming sends the dispatch, and the review screen finishes once it is done.
        tap(review.get().findViewById(R.id.btn_confirm));
        waitFor(() -> review.get().isFinishing());
        // Read under the lock because the server thread wrote the flag.
        synchronized (server.state()) {
            assertTrue(bidding.dispatched);
        }
        OrderEndpoints.Order order = null;
        // Finds the carrier order made for the dispatched plate; if several match, the last one is
        // kept.
        for (OrderEndpoints.Order made : server.state().area(OrderEndpoints.Orders.class).list) {
            if ("苏A12345".equals(made.vehicleNumber)) {
                order = made;
            }
        }
        assertEquals("张师傅", order.driverName);
        assertEquals("13600000001", order.driverAccount);
        // The API's last vehicle and driver is now the dispatched car, and the won-order count is
        // back to "0".
        assertEquals(carId, GrabOrderApi.getInstance().getLastVehicleDriver().blockingFirst().getData().getVehicleId());
        assertEquals("0", GrabOrderApi.getInstance().getOrderCount().blockingFirst().getData().getSuccessBiddingOrder());
    }

    @Test
    public void reviewDeletesTheCarCheckedBeforeScrolling() throws Exception {
        // Twelve local cars, enough that scrolling recycles row views; no server is involved.
        ArrayList<DispatcherInfoModel> cars = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            DispatcherInfoModel car = new DispatcherInfoModel();
            car.setCarId("car" + i);
            car.setCarPlateNum("苏A1000" + i);
            car.setTransportTonnage("30");
            car.setDriver(new DriverModel());
            cars.add(car);
        }
        Activity a = Robolectric.buildActivity(CompleteDispatchInfoActivity.class, new Intent()
                .putParcelableArrayListExtra("DISPATCHER_INFO", cars).putExtra("priceType", "1")).setup().get();
        RecyclerView rows = a.findViewById(R.id.rv_delete_vehicle_driver_info);
        // The toolbar's right text switches the list to the mode in which rows can be checked.
        a.findViewById(com.meltenex.basemodule.R.id.base_toolbar_right_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Checks the first row, whose data is car0.
        rows.getChildAt(0).findViewById(R.id.cb_dispatch).performClick();
        // the checked row's view is reused further down and back up again
        rows.scrollBy(0, 100000);
        rows.scrollBy(0, -100000);
        // Deletes the checked cars. 11 remain, and the first row now shows the second car's plate,
        // so the check stayed with car0's data and not with the recycled view.
        a.findViewById(R.id.btn_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, rows.getAdapter().getItemCount());
        assertEquals("苏A10001", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_car_plate_num)).getText().toString());
    }

    // ----- rules -----

    @Test
    public void priceLimits() throws Exception {
        // Unit price: 0 and 2000.01 are refused with their own messages, and 2000 is accepted, so
        // the upper bound is inclusive.
        Activity unit = priceDialog(ReportPricesDialogActivity.UNIT_PRICE);
        assertRefused(unit, "0", R.string.tv_unit_price_error);
        assertRefused(unit, "2000.01", R.string.tv_unit_str);
        assertAccepted(unit, "2000");
        // Package price: empty and 10000.01 are refused, and 10000 is accepted.
        Activity whole = priceDialog(ReportPricesDialogActivity.PACKAGE_PRICE);
        assertRefused(whole, "", R.string.tv_input_prices_str);
        assertRefused(whole, "10000.01", R.string.tv_package_vehicle_str);
        assertAccepted(whole, "10000");
    }

    @Test
    public void unauditedCarrierIsSentToQualification() throws Exception {
        // Replaces the logged-in carrier with one whose audit status is "0".
        carrier = carrier("0");
        GrabEndpoints.Bidding bidding = publish("癸城");
        ActivityController<TankerGrabOrderDetailActivity> detail = detail(new Intent().putExtra("biddingId", bidding.biddingId));
        Activity a = detail.get();
        waitFor(() -> a.findViewById(R.id.rl_package_price).getVisibility() == View.VISIBLE);
        tap(a.findViewById(R.id.tv_report_package_prices));
        // No price dialog is started; a dialog with the qualification message appears instead.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("您未完成资质认证，暂无法抢单",
                ((TextView) dialog.findViewById(com.meltenex.basemodule.R.id.id_tv_content)).getText().toString());
        // Its confirm button starts the certificate screen named by its class string.
        dialog.findViewById(com.meltenex.basemodule.R.id.btn_confirm).performClick();
        assertEquals("com.meltenex.minemodule.view.CertificateInfoActivity",
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        detail.pause().stop().destroy();
    }

    // ----- helpers -----

    /** A new carrier account with the audit status, logged in as the app stores a user. */
    private static Account carrier(String auditStatus) {
        // Phone numbers are "1391234" followed by the four-digit counter. The stored password is
        // the md5 of the Base64 of "abc12345", and the role is CARRIER.
        Account account = server.state().addAccount(String.format("1391234%04d", ++phones),
                Md5Util.md5(Base64Encoder.encode("abc12345")), Account.CARRIER);
        account.info.setAuditStatus(auditStatus);
        account.info.setLinesCount("1");
        // Saving makes this account the logged-in user whose id the app's API calls carry.
        TankerApp.getInstance().getUserManager().saveUser(account.info);
        return account;
    }

    /** The shipper publishes an order from the city: 30 t of diesel, one car, 100 a ton wished, tax included. */
    private static GrabEndpoints.Bidding publish(String city) {
        GrabEndpoints.Bidding bidding = new GrabEndpoints.Bidding();
        bidding.loadingCityName = city;
        bidding.loadingAreaName = "一区";
        bidding.loadingWareHouse = "一号库";
        bidding.unloadingCityName = "终点市";
        bidding.unloadingAreaName = "二区";
        bidding.goodsName = "柴油";
        bidding.expectationTonnage = "30";
        bidding.vehiclesCount = "1";
        bidding.expectationPrice = "100";
        bidding.expectationPriceType = "1";
        bidding.ifInvoice = "1";
        bidding.receiverName = "收货方";
        bidding.receiverMobilePhone = "13700000002";
        // Times are in seconds: bidding ends in an hour, loading is a day ahead, and unloading two
        // days ahead.
        long now = System.currentTimeMillis() / 1000;
        bidding.endTime = now + 3600;
        bidding.loadingTime = now + 86400;
        bidding.unloadingTime = now + 2 * 86400;
        // Registers the order in the server state and returns the stored bidding with its ids.
        return GrabEndpoints.publish(server.state(), bidding);
    }

    private GrabEndpoints.Quote quoteOf(GrabEndpoints.Bidding bidding) {
        // Locked because the server thread changes quotes; returns null when this carrier has no
        // quote.
        synchronized (server.state()) {
            return bidding.quotes.get(carrier.id());
        }
    }

    /**
     * The planned time sent is one day ahead, in seconds.
     */
    private static HttpResult<String> submitQuote(GrabEndpoints.Bidding bidding, String type, String price) {
        return GrabOrderApi.getInstance().submitQuote(bidding.biddingId, type, price,
                String.valueOf(System.currentTimeMillis() / 1000 + 86400)).blockingFirst();
    }

    /** The logged-in carrier quotes 100 a ton through the app's API, and confirms if asked. */
    private static void quote(GrabEndpoints.Bidding bidding, boolean confirm) {
        // Quotes as whichever user was saved last, so callers switch users before calling it.
        // Confirmation goes through getBiddingResult.
        assertEquals(200, submitQuote(bidding, "1", "100").getCode());
        if (confirm) {
            assertEquals(200, GrabOrderApi.getInstance().getBiddingResult(bidding.biddingId).blockingFirst().getCode());
        }
    }

    private static ActivityController<GrabHostActivity> host(Class<? extends Fragment> fragment, String type) {
        Bundle args = new Bundle();
        // orderStateType selects the list tab; null is passed for the home fragment.
        args.putString("orderStateType", type);
        // GrabHostActivity reads the fragment class name and its arguments from these extras.
        return Robolectric.buildActivity(GrabHostActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GrabHostActivity.class).putExtra("fragment", fragment.getName()).putExtra("args", args)).setup();
    }

    private static ActivityController<TankerGrabOrderDetailActivity> detail(Intent intent) {
        return Robolectric.buildActivity(TankerGrabOrderDetailActivity.class, intent).setup();
    }

    /** The list of the tab ("1".."4") in the hosted fragment (the list itself, or one of the home's tabs). */
    private static RecyclerView list(ActivityController<GrabHostActivity> host, String type) {
        // The hosted fragment was added under the tag "grab". When it is the home fragment, the
        // child tab whose orderStateType matches is used instead, searched among the tabs created
        // so far.
        Fragment fragment = host.get().getSupportFragmentManager().findFragmentByTag("grab");
        if (!(fragment instanceof GrabOrderFragment)) {
            for (Fragment tab : fragment.getChildFragmentManager().getFragments()) {
                if (type.equals(tab.getArguments().getString("orderStateType"))) {
                    fragment = tab;
                }
            }
        }
        // Each list fragment holds its RecyclerView under recycler_view.
        return fragment.getView().findViewById(R.id.recycler_view);
    }

    private static String firstRowCity(RecyclerView list) {
        View row = list.getChildAt(0);
        // Returns null when no row is laid out yet, so waitFor conditions can poll without
        // throwing.
        TextView city = row == null ? null : (TextView) row.findViewById(R.id.tv_startCityName);
        return city == null ? null : city.getText().toString();
    }

    private static String badge(SlidingTabLayout tabs, int position) {
        TextView badge = tabs.getMsgView(position);
        // A hidden badge reads as "".
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    private static Activity priceDialog(int type) {
        Bundle param = new Bundle();
        param.putString("submitText", "提交");
        // A unit price uses the per-ton unit and a package price uses plain yuan. The tonnage is
        // 30, tax is included, and the arrival time is fixed so accepted results can be checked.
        param.putString("MoneyUnit", type == ReportPricesDialogActivity.UNIT_PRICE ? "元/吨" : "元");
        param.putInt("unitPrice", type);
        param.putString("defaultTonnage", "30");
        param.putString("isIncludeTax", "1");
        param.putString("arriveTime", "2030-01-01 08:00");
        return Robolectric.buildActivity(ReportPricesDialogActivity.class,
                new Intent().putExtra("ReportParam", param)).setup().get();
    }

    private static void assertRefused(Activity dialog, String price, int message) {
        ((TextView) dialog.findViewById(R.id.et_prices)).setText(price);
        dialog.findViewById(R.id.tv_submit_prices).performClick();
        // A refused price leaves the dialog open and puts the message in the prompt view.
        assertFalse(price, dialog.isFinishing());
        assertEquals(dialog.getString(message), text(dialog, R.id.tv_input_prompt_info));
    }

    private static void assertAccepted(Activity dialog, String price) {
        ((TextView) dialog.findViewById(R.id.et_prices)).setText(price);
        dialog.findViewById(R.id.tv_submit_prices).performClick();
        assertTrue(price, dialog.isFinishing());
        // An accepted price finishes the dialog with that price and the preset time.
        assertEquals(price, shadowOf(dialog).getResultIntent().getStringExtra("price"));
        assertEquals("2030-01-01 08:00", shadowOf(dialog).getResultIntent().getStringExtra("time"));
    }

    /** The user answers the permission request that the screen has just made, as the system's dialog hands it back. */
    public static void answer(Activity a, int result) {
        // The permission request shows up as a started activity with ACTION_REQUEST_PERMISSIONS.
        // The answer returns the same names with a single result, which fits a request for one
        // permission.
        Intent asked = shadowOf(a).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.getAction());
        String[] names = asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    /** The text of the view in the list's first row. */
    private static String text(RecyclerView list, int id) {
        // Throws if the list has no rows yet.
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A tap the click throttle lets through. */
    private static void tap(View view) {
        // Advancing the shadow clock a second makes enough time pass since the previous tap for
        // ClickThrottle to accept this one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls up to 200 rounds of 20 ms, about 4 s, running the main looper each round. The
        // final call checks the condition once more for the assertion.
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }
}
