/*
 * Runs the driver's status steps through the step screen and the stub server. The detail's step
 * button starts the step screen for a result, and photos enter through the picker result that pick
 * or receiveResult delivers. Commit sends the step and finishes the screen, and the detail reloads
 * when it gets the step's own intent back. Server-side order fields and bills are then checked,
 * the bills through a locked copy of the server's list. Other tests refuse bad tonnage and missing
 * photo groups before anything is sent, route GPS being off through the settings screen, drop a
 * photo whose file is gone, and call the presenter once per status.
 */
package com.meltenex.ordersmodule.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.meltenex.basemodule.http.HttpRequest;
import com.meltenex.basemodule.model.ImageBean;
import com.meltenex.basemodule.view.PhotoPickerActivity;
import com.meltenex.basemodule.widget.XGridView;
import com.meltenex.ordersmodule.OrdersTestBase;
import com.meltenex.ordersmodule.R;
import com.meltenex.ordersmodule.presenter.OrderStatusPresenter;
import com.meltenex.stubserver.OrderEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * J7 status steps: arrive, load, arrive, unload with photos and numbers, each moving the order on the server; and the
 * step rules (the endpoint of each status, tonnage 0 &lt; t &lt;= 1000 with at most 3 decimals, required photo groups).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderStepsTest extends OrdersTestBase {

    @Before
    public void logIn() {
        login("2");  // the driver carries the order out
        // Location is granted and GPS switched on because the add tile checks the GPS provider
        // first and opens the location settings instead of the picker when it is off.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** From the order's detail, the step button opens the step screen. */
    private static UploadCertificateActivity openStep(OrderDetailActivity detail) throws Exception {
        // The detail starts the step for a result; its intent is built here into a live screen,
        // and callers later hand that same intent back to the detail to deliver the result.
        detail.findViewById(R.id.btn_arrive_place).performClick();
        Intent step = shadowOf(detail).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(UploadCertificateActivity.class, step).setup().get();
    }

    private static UploadCertificateActivity openStep(OrderEndpoints.Order order) throws Exception {
        return openStep(OrderDetailTest.open(order));
    }

    /** The picker's answer for a group: these photos picked (as PhotoPicker returns them), then uploaded. */
    private static void pick(ImageBaseActivity step, int group, String... names) throws Exception {
        ArrayList<ImageBean> photos = new ArrayList<>();
        for (String name : names) {
            photos.add(new ImageBean(photo(name)));
        }
        // The group's size is kept so the wait can expect exactly one more image per name: a group
        // holding only its add tile, given two names, waits for 3.
        int before = step.imageTitleBeans.get(group).getImages().size();
        // Request code 233 and the POSITION extra, which is the group index, form the picker
        // answer the screen reads; the images are added after onActivityResult returns, hence the
        // wait.
        step.onActivityResult(233, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra("SELECTED_PHOTOS", photos).putExtra("POSITION", group));
        waitFor(() -> step.imageTitleBeans.get(group).getImages().size() == before + names.length);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The screen finishes only after the server accepts the step, so the success toast is read
     * after finishing.
     */
    private static void commitAndWait(UploadCertificateActivity step) throws Exception {
        step.findViewById(R.id.bt_commit).performClick();
        waitFor(step::isFinishing);
        assertEquals("确认成功", ShadowToast.getTextOfLatestToast());
    }

    private static List<OrderEndpoints.BillItem> bills(OrderEndpoints.Order order, String billType) {
        // Copies the bills while holding the server state's monitor, so assertions work on a
        // snapshot and not on a list the server may be changing.
        synchronized (server.state()) {
            return new ArrayList<>(order.bills(billType));
        }
    }

    @Test
    public void takesAnOrderThroughEveryStepToSignOff() throws Exception {
        OrderEndpoints.Order order = newOrder(OrderEndpoints.ARRIVE_LOADING);
        OrderDetailActivity detail = OrderDetailTest.open(order);
        assertEquals("到达装货地", text(detail, R.id.btn_arrive_place));

        // 1050: the add tile opens the picker; its answer is uploaded and watermarked
        UploadCertificateActivity step = openStep(detail);
        assertEquals(View.VISIBLE, step.findViewById(R.id.ll_tip).getVisibility());
        // Child 1 of the photo section is the grid of tiles, and its first tile is the add tile
        // that opens the picker.
        XGridView tiles = (XGridView) ((ViewGroup) step.findViewById(R.id.egv_photos)).getChildAt(1);
        tiles.getChildAt(0).performClick();
        Intent picker = shadowOf(step).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        int before = step.imageTitleBeans.get(0).getImages().size();
        // receiveResult delivers the answer through the activity, just as the real picker's return
        // would.
        shadowOf(step).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("POSITION", 0)
                .putParcelableArrayListExtra("SELECTED_PHOTOS",
                        new ArrayList<>(Collections.singletonList(new ImageBean(photo("arrive"))))));
        waitFor(() -> step.imageTitleBeans.get(0).getImages().size() == before + 1);
        commitAndWait(step);
        assertEquals(OrderEndpoints.LOADING, order.status);
        // Bill type 1 holds the arrival photo, and its path names a file the server stored from
        // the upload.
        String arrivePhoto = bills(order, "1").get(0).billPath;
        assertNotNull(server.state().file(arrivePhoto));

        // the detail reloads on the step's result and offers the next step
        shadowOf(detail).receiveResult(step.getIntent(), Activity.RESULT_OK, null);
        waitFor(() -> "装货".equals(text(detail, R.id.btn_arrive_place)));

        // 1100: tonnage, density, temperature and the outbound slip
        UploadCertificateActivity load = openStep(detail);
        type(load, R.id.et_tonnage, "29.75");
        type(load, R.id.et_density, "0.745");
        type(load, R.id.et_temperature, "18");
        // Group 0 becomes bill type 2 and group 2 becomes bill type 4, as the counts after commit
        // show.
        pick(load, 0, "outbound");
        pick(load, 2, "seal");
        commitAndWait(load);
        assertEquals(OrderEndpoints.ARRIVE_UNLOADING, order.status);
        // The weights come back as the same strings that were typed, with no rounding or
        // reformatting.
        assertEquals("29.75", order.loadingWeight);
        assertEquals("0.745", order.loadingDensity);
        assertEquals(1, bills(order, "2").size());
        assertEquals(1, bills(order, "4").size());

        // 1130
        shadowOf(detail).receiveResult(load.getIntent(), Activity.RESULT_OK, null);
        waitFor(() -> "到达卸货地".equals(text(detail, R.id.btn_arrive_place)));
        UploadCertificateActivity arrive = openStep(detail);
        pick(arrive, 0, "unloading-place");
        commitAndWait(arrive);
        assertEquals(OrderEndpoints.UNLOADING, order.status);

        // 1150: the outbound slip from loading is already in its group; the sign-off slip is added
        shadowOf(detail).receiveResult(arrive.getIntent(), Activity.RESULT_OK, null);
        waitFor(() -> "卸货".equals(text(detail, R.id.btn_arrive_place)));
        // The loading slip's id is kept to show that unloading reuses the existing bill rather
        // than uploading it again.
        String outboundId = bills(order, "2").get(0).id;
        Intent unloadStep = openStep(detail).getIntent();
        // the screen turned: it is made again from the same intent
        UploadCertificateActivity unload = Robolectric.buildActivity(UploadCertificateActivity.class, unloadStep).setup().get();
        assertEquals(2, unload.imageTitleBeans.get(0).getImages().size());  // add tile + the slip
        type(unload, R.id.et_tonnage, "29.6");
        // Group 1 on the unloading screen is the sign-off slip, which becomes bill type 6.
        pick(unload, 1, "sign-off");
        commitAndWait(unload);
        assertEquals(OrderEndpoints.SIGNING, order.status);
        assertEquals("29.6", order.unloadedWeight);
        assertEquals(outboundId, bills(order, "2").get(0).id);
        assertEquals(1, bills(order, "6").size());

        shadowOf(detail).receiveResult(unload.getIntent(), Activity.RESULT_OK, null);
        waitFor(() -> "待签收".equals(text(detail, R.id.tv_order_dtl_type_text)));
        // At sign-off the detail has no step buttons left, and a picture-evidence tab is added.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_bottom).getVisibility());
        ViewPager tabs = detail.findViewById(R.id.vp_tab);
        assertEquals("图片凭证", tabs.getAdapter().getPageTitle(2));  // remark, vehicles, picture evidence
    }

    @Test
    public void tonnageAndRequiredSlipsAreCheckedBeforeSending() throws Exception {
        OrderEndpoints.Order order = newOrder(OrderEndpoints.LOADING);
        UploadCertificateActivity load = openStep(order);
        // Each input is refused with its own toast, and the checks run in order. Empty asks for
        // the tonnage, while 0, 1000.01 and a lone dot fail the range. 12.3456 has four decimals,
        // and 1000 passes the inclusive upper bound only to stop at the missing outbound slip.
        String[][] refused = {{"", "请输入装货吨数"}, {"0", "吨数须大于0且不超过1000"},
                {"1000.01", "吨数须大于0且不超过1000"}, {".", "吨数须大于0且不超过1000"}, {"12.3456", "装货吨数最多三位小数"}, {"1000", "请上传出库单"}};
        for (String[] input : refused) {
            type(load, R.id.et_tonnage, input[0]);
            load.findViewById(R.id.bt_commit).performClick();
            assertEquals(input[1], ShadowToast.getTextOfLatestToast());
        }
        // Once pending work settles the order is still loading and the screen still open, so none
        // of the refused commits reached the server.
        settle();
        assertEquals(OrderEndpoints.LOADING, order.status);
        assertFalse(load.isFinishing());

        pick(load, 0, "slip");
        // 0.001 is the smallest positive value with three decimals, and it is accepted once the
        // slip group holds a photo.
        type(load, R.id.et_tonnage, "0.001");
        commitAndWait(load);
        assertEquals("0.001", order.loadingWeight);

        OrderEndpoints.Order unloading = newOrder(OrderEndpoints.UNLOADING);
        UploadCertificateActivity unload = openStep(unloading);
        // A lone minus sign falls under the range message, not under the empty-field one.
        type(unload, R.id.et_tonnage, "-");
        unload.findViewById(R.id.bt_commit).performClick();
        assertEquals("吨数须大于0且不超过1000", ShadowToast.getTextOfLatestToast());
        type(unload, R.id.et_tonnage, "30");
        // An outbound slip alone is not enough to unload; the sign-off group is also required.
        pick(unload, 0, "outbound2");
        unload.findViewById(R.id.bt_commit).performClick();
        assertEquals("请上传签收单", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(OrderEndpoints.UNLOADING, unloading.status);
    }

    @Test
    public void picksOnceLocationIsOnAndSendsOnlyPhotosThatCompress() throws Exception {
        UploadCertificateActivity load = openStep(newOrder(OrderEndpoints.LOADING));
        LocationManager location = (LocationManager) load.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, tapping the add tile starts the location settings for a result instead of
        // the picker.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ((ViewGroup) ((ViewGroup) load.findViewById(R.id.egv_photos)).getChildAt(1)).getChildAt(0).performClick();
        Intent settings = shadowOf(load).getNextStartedActivityForResult().intent;
        // The canceled result is what the settings screen returns, so the provider state, not the
        // result code, decides that the picker opens next.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(load).receiveResult(settings, Activity.RESULT_CANCELED, null);  // as the settings screen answers
        assertEquals(PhotoPickerActivity.class.getName(),
                shadowOf(load).getNextStartedActivityForResult().intent.getComponent().getClassName());

        pick(load, 0, "slip-ok");
        File gone = new File(photo("gone"));
        gone.delete();  // removed from the phone after it was picked
        // The vanished file is picked into group 2; its compression fails, so nothing is uploaded
        // for it.
        load.onActivityResult(233, Activity.RESULT_OK, new Intent().putExtra("POSITION", 2)
                .putParcelableArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList(new ImageBean(gone.getPath())))));
        // The progress view going away marks the end of the upload attempt, after which the group
        // is checked.
        waitFor(() -> load.findViewById(R.id.base_progress).getVisibility() == View.GONE);
        assertEquals(1, load.imageTitleBeans.get(2).getImages().size());  // the add tile alone
    }

    @Test
    public void eachStatusIsConfirmedAtItsOwnEndpoint() throws Exception {
        // Each pair is a status and the status the server should move the order to when that step
        // is confirmed.
        String[][] steps = {
                {OrderEndpoints.ARRIVE_LOADING, OrderEndpoints.LOADING},
                {OrderEndpoints.LOADING, OrderEndpoints.ARRIVE_UNLOADING},
                {OrderEndpoints.ARRIVE_UNLOADING, OrderEndpoints.UNLOADING},
                {OrderEndpoints.UNLOADING, OrderEndpoints.SIGNING}};
        // One stored file serves as every step's slip, so each request can name an existing bill
        // path.
        String slip = server.state().storeFile("slip.jpg", new byte[]{1});
        for (String[] step : steps) {
            OrderEndpoints.Order order = newOrder(step[0]);
            UploadCertificateActivity screen = openStep(order);
            // The same request carries the fields of every step, so only the status passed to the
            // presenter decides which endpoint is called.
            HttpRequest request = HttpRequest.create().put("carrierOrderId", order.id)
                    .put("loadingTonnage", "30").put("outPutOrderFiles", Collections.singletonList(slip))
                    .put("unloadingTonnage", "30")
                    .put("outboundOrderList", Collections.singletonList(Collections.singletonMap("billPath", slip)))
                    .put("signReceiptOrderList", Collections.singletonList(Collections.singletonMap("billPath", slip)));
            // Calling the presenter directly skips the screen's form checks; the status string is
            // parsed into the int the presenter takes, and empty strings fill its last two
            // arguments.
            new OrderStatusPresenter(screen).submitPhoto(request, Integer.parseInt(step[0]), order.id, "", "");
            waitFor(screen::isFinishing);
            assertEquals(step[1], order.status);
        }
        // At least the orders confirmed into signing now count among the server's signing orders.
        assertTrue(count(OrderEndpoints.SIGNING) > 0);
    }
}
