/*
 * Exercises the fleet screens of the mine module under Robolectric against one StubServer shared
 * by the class, mixing UI steps with direct checks through MineApi and server.state(). Each test
 * logs in a carrier account with a phone number no other test uses, seeds rows through
 * MineEndpoints where it needs them and opens each screen from the intent an earlier screen
 * started. Because replies come back off the main thread, every check on loaded data polls through
 * waitFor. Helpers at the end wrap polling, faking the photo picker, picking cities in the grid
 * and reading rows that may not be bound yet.
 */
package com.meltenex.minemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.meltenex.basemodule.AppConfig;
import com.meltenex.basemodule.common.TankerApp;
import com.meltenex.basemodule.model.ImageBean;
import com.meltenex.basemodule.model.login_model.UserInfo;
import com.meltenex.basemodule.model.mine_model.CarInfoModel;
import com.meltenex.basemodule.model.mine_model.CarModel;
import com.meltenex.basemodule.model.mine_model.DriverInfoModel;
import com.meltenex.basemodule.model.mine_model.DriverModel;
import com.meltenex.basemodule.model.mine_model.LineModel;
import com.meltenex.graborder.view.DispatcherCarActivity;
import com.meltenex.mainmodule.NewMainActivity;
import com.meltenex.minemodule.api.MineApi;
import com.meltenex.minemodule.view.AddCarActivity;
import com.meltenex.minemodule.view.AddDriverActivity;
import com.meltenex.minemodule.view.AddLineActivity;
import com.meltenex.minemodule.view.CarDetailActivity;
import com.meltenex.minemodule.view.CarManageActivity;
import com.meltenex.minemodule.view.CarSearchActivity;
import com.meltenex.minemodule.view.DriverDetailActivity;
import com.meltenex.minemodule.view.DriverManagerActivity;
import com.meltenex.minemodule.view.DriverSearchActivity;
import com.meltenex.minemodule.view.DriverSearchResultActivity;
import com.meltenex.minemodule.view.LineManageActivity;
import com.meltenex.minemodule.view.SearchLineActivity;
import com.meltenex.routermodule.ReflectUtils;
import com.meltenex.stubserver.Account;
import com.meltenex.stubserver.MineEndpoints;
import com.meltenex.stubserver.StubServer;
import com.google.gson.Gson;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * The fleet screens from the mine tab against the replacement server: a carrier's cars, drivers/escorts and routes (add with
 * photos, find, edit, delete), adding a car or driver from dispatch, and the add screens' field checks.
 */
@RunWith(RobolectricTestRunner.class)
public class FleetTest {
    /**
     * The add-driver ID check accepts this value: addDriverRefusesMissingAndMalformedFields gets
     * past the ID message once it is typed.
     */
    private static final String ID_NUMBER = "11010519491231002X";
    /**
     * Shared by every test, and each test adds its own account to its state.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        server.start(URI.create(AppConfig.BASE_URL).getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    // ----- jobs -----

    @Test
    public void carrierAddsFindsEditsAndDeletesCar() throws Exception {
        Account carrier = login("15800000001");
        // Fifteen seeded plates, made distinct by the five-digit index, fill the list before the
        // UI adds one more, so the added car becomes the 16th.
        for (int i = 0; i < 15; i++) {
            MineEndpoints.addCar(server.state(), carrier, String.format("苏E%05d", i), "20");
        }
        ActivityController<CarManageActivity> manage = open(CarManageActivity.class, fromMineTab(R.id.mineitem_carnum));
        RecyclerView list = manage.get().findViewById(R.id.rc_car);
        // The count text is set only once the list request returns, so polling on it is what waits
        // for the load.
        waitFor(() -> text(manage.get(), R.id.tv_car_num).equals("已添加车辆15辆"));

        // add: a trailer car with both licences
        manage.get().findViewById(R.id.btn_add_car).performClick();
        ActivityController<AddCarActivity> add = open(AddCarActivity.class, nextScreen(manage.get()));
        // Typed in lower case, while the assertions below expect the stored plates upper-cased.
        type(add.get(), R.id.ed_authentication_num, "沪b12345");
        type(add.get(), R.id.ed_semitrailer_num, "沪c1234挂");
        type(add.get(), R.id.ed_tonnage_num, "30");
        // Each pick answers the picker with a real photo and waits for the slot's delete mark
        // before the next step.
        pick(add.get(), R.id.iv_driver_license, R.id.driving_delete, "licence");
        pick(add.get(), R.id.iv_transportation_license, R.id.trans_delete, "permit");
        add.get().findViewById(R.id.btn_confirm).performClick();
        // Read before isFinishing is checked, because confirming both starts the detail screen and
        // finishes the add screen.
        Intent detailIntent = nextScreen(add.get());
        assertTrue(add.get().isFinishing());
        // myCars reads up to 99 rows in one page, so index 15 is the 16th car, the one just added.
        CarModel row = myCars().get(15);
        CarInfoModel saved = MineApi.getInstance().getCarInfo(row.getVehicleId()).blockingFirst().getData();
        assertEquals("沪B12345", saved.getVehicleNumber());
        assertEquals("1", saved.getVehicle_type());
        assertEquals("沪C1234挂", saved.getTrailerNumber());
        // Typed as "30", it comes back with two decimals.
        assertEquals("30.00", saved.getLoadingTonnage());
        // The image fields hold keys that the stub server resolves to stored uploads, so non-null
        // means the picked photo reached the server.
        assertNotNull(server.state().file(saved.getDriveCertificateImage()));
        assertNotNull(server.state().file(saved.getRoadTransportCertificateImage()));

        // its detail
        Activity detail = open(CarDetailActivity.class, detailIntent).get();
        waitFor(() -> text(detail, R.id.tv_plate_num).equals("沪B12345"));
        assertEquals(detail.getString(R.string.car_type_semitrailer), text(detail, R.id.tv_car_type));
        assertEquals("沪C1234挂", text(detail, R.id.tv_semitrailer_num));
        assertEquals(detail.getString(R.string.car_state_ing), text(detail, R.id.tv_state));

        // back on the list: 16 cars, the 16th on page 2
        manage.pause().resume();
        waitFor(() -> text(manage.get(), R.id.tv_car_num).equals("已添加车辆16辆"));
        // Scrolling binds position 15. The poll expects 17 adapter items, 16 cars plus the extra
        // row that rowText allows for.
        list.scrollToPosition(15);
        waitFor(() -> list.getAdapter().getItemCount() == 17 && rowText(list, 15, R.id.tv_plate_num).equals("沪B12345"));

        // find by plate
        manage.get().findViewById(R.id.base_toolbar_right_icon).performClick();
        Activity search = open(CarSearchActivity.class, nextScreen(manage.get())).get();
        // A partial plate: only the added car contains these characters, since the seeded plates
        // use other letters.
        type(search, R.id.et_content_one, "B123");
        search.findViewById(R.id.btn_confirm).performClick();
        Activity found = open(CarManageActivity.class, nextScreen(search)).get();
        RecyclerView foundList = found.findViewById(R.id.rc_car);
        waitFor(() -> foundList.getAdapter().getItemCount() == 1 && rowText(foundList, 0, R.id.tv_plate_num).equals("沪B12345"));

        // the operator rejects it; the list offers the edit, which saves a new tonnage
        MineEndpoints.auditCar(server.state(), row.getVehicleId(), "2");
        manage.pause().resume();
        list.scrollToPosition(15);
        // After the reload the row shows the rejected state, and that state is what makes the edit
        // button visible.
        waitFor(() -> rowText(list, 15, R.id.tv_state).equals("已驳回"));
        View edit = list.findViewHolderForAdapterPosition(15).itemView.findViewById(R.id.ibtn_edit);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        ActivityController<AddCarActivity> editor = open(AddCarActivity.class, nextScreen(manage.get()));
        assertEquals("沪B12345", text(editor.get(), R.id.ed_authentication_num));
        type(editor.get(), R.id.ed_tonnage_num, "25.5");
        editor.get().findViewById(R.id.btn_confirm).performClick();
        // Saving an edit leads to the detail screen, as adding does. The status read next is back
        // to "0".
        assertEquals(CarDetailActivity.class.getName(), nextScreen(editor.get()).getComponent().getClassName());
        saved = MineApi.getInstance().getCarInfo(row.getVehicleId()).blockingFirst().getData();
        assertEquals("25.50", saved.getLoadingTonnage());
        assertEquals("0", saved.getAuditStatus());

        // delete it after the confirmation
        manage.pause().resume();
        list.scrollToPosition(15);
        waitFor(() -> rowText(list, 15, R.id.tv_state).equals("待认证"));
        list.findViewHolderForAdapterPosition(15).itemView.findViewById(R.id.ibtn_delete).performClick();
        // getLatestDialog is the confirmation opened by the row's delete button, so its confirm
        // performs the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> text(manage.get(), R.id.tv_car_num).equals("已添加车辆15辆"));
        // The server holds 15 cars again, while the adapter has 16 items: 15 cars and the extra
        // row.
        assertEquals(15, myCars().size());
        assertEquals(16, list.getAdapter().getItemCount());
    }

    @Test
    public void carrierAddsFindsEditsAndDeletesDriver() throws Exception {
        // A fresh carrier with no drivers, so the first tab's title starts at zero.
        login("15800000002");
        ActivityController<DriverManagerActivity> manage = open(DriverManagerActivity.class, fromMineTab(R.id.mineitem_driver));
        // tab finds the fragment by its "role" argument, and the count title lives in that
        // fragment's view.
        waitFor(() -> text(tab(manage.get(), "1").getView(), R.id.tv_title).equals("已添加司机0位"));

        // add: driver and escort, with all five photos
        manage.get().findViewById(R.id.btn_add_driver).performClick();
        ActivityController<AddDriverActivity> add = open(AddDriverActivity.class, nextScreen(manage.get()));
        type(add.get(), R.id.et_driver_name, "王五");
        type(add.get(), R.id.et_driver_phone, "15600000002");
        type(add.get(), R.id.et_driver_id, ID_NUMBER);
        // Tapping both role options selects driver and escort together, which the server stores as
        // role "3", asserted below.
        add.get().findViewById(R.id.tv_role_driver).performClick();
        add.get().findViewById(R.id.tv_role_guarder).performClick();
        pick(add.get(), R.id.iv_id_front, R.id.iv_front_delete, "front");
        pick(add.get(), R.id.iv_id_back, R.id.iv_back_delete, "back");
        pick(add.get(), R.id.iv_driving_license, R.id.driving_delete, "driving");
        pick(add.get(), R.id.iv_driver_work_licence, R.id.driver_work_delete, "work");
        pick(add.get(), R.id.iv_guarder_license, R.id.guarder_delete, "escort");
        add.get().findViewById(R.id.btn_confirm).performClick();
        Activity detail = open(DriverDetailActivity.class, nextScreen(add.get())).get();
        assertTrue(add.get().isFinishing());
        assertEquals("王五", text(detail, R.id.tv_driver_name));
        assertEquals(ID_NUMBER, text(detail, R.id.tv_driver_id));
        // Five photos were picked above, so the detail's photo list has five items.
        assertEquals(5, ((RecyclerView) detail.findViewById(R.id.rv_photos)).getAdapter().getItemCount());
        DriverModel row = myPeople().get(0);
        DriverInfoModel saved = MineApi.getInstance().getDriverInfo(row.getDriverId()).blockingFirst().getData();
        assertEquals("3", saved.getRole());
        assertNotNull(server.state().file(saved.getFollowVehiclesImage()));
        assertNotNull(server.state().file(saved.getDrivingIdentityFrontFile()));

        // both tabs list the person; the row opens the detail from the server
        manage.pause().resume();
        RecyclerView drivers = tab(manage.get(), "1").getView().findViewById(R.id.rv_driver);
        RecyclerView escorts = tab(manage.get(), "2").getView().findViewById(R.id.rv_driver);
        // A person with both roles is listed in the driver tab and in the escort tab.
        waitFor(() -> rowText(drivers, 0, R.id.tv_driver_name).equals("王五") && rowText(escorts, 0, R.id.tv_driver_name).equals("王五"));
        drivers.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity loaded = open(DriverDetailActivity.class, nextScreen(manage.get())).get();
        waitFor(() -> text(loaded, R.id.tv_driver_phone).equals("15600000002"));

        // find by name
        manage.get().findViewById(R.id.base_toolbar_right_icon).performClick();
        Activity search = open(DriverSearchActivity.class, nextScreen(manage.get())).get();
        type(search, R.id.et_content_one, "王");
        search.findViewById(R.id.btn_confirm).performClick();
        Activity result = open(DriverSearchResultActivity.class, nextScreen(search)).get();
        waitFor(() -> rowText((RecyclerView) result.findViewById(R.id.rv_driver), 0, R.id.tv_driver_name).equals("王五"));

        // disable and enable again
        drivers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_work_state_switch).performClick();
        waitFor(() -> rowText(drivers, 0, R.id.tv_work_state_switch).equals("启用"));
        assertFalse(myPeople().get(0).getEnabledBoolean());
        drivers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_work_state_switch).performClick();
        waitFor(() -> rowText(drivers, 0, R.id.tv_work_state_switch).equals("禁用"));
        assertTrue(myPeople().get(0).getEnabledBoolean());

        // the operator rejects the papers; the row's edit saves a new name
        MineEndpoints.auditDriver(server.state(), row.getDriverId(), "2");
        manage.pause().resume();
        // Waits until row 0 is bound again after the reload and its edit control is shown, since
        // findViewHolderForAdapterPosition is null before layout.
        waitFor(() -> drivers.findViewHolderForAdapterPosition(0) != null && drivers.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.tv_edit).getVisibility() == View.VISIBLE);
        drivers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_edit).performClick();
        ActivityController<AddDriverActivity> editor = open(AddDriverActivity.class, nextScreen(manage.get()));
        // In edit mode the phone field is disabled, so the phone number cannot change through this
        // screen.
        assertFalse(editor.get().findViewById(R.id.et_driver_phone).isEnabled());
        type(editor.get(), R.id.et_driver_name, "王小五");
        editor.get().findViewById(R.id.btn_confirm).performClick();
        assertEquals(DriverDetailActivity.class.getName(), nextScreen(editor.get()).getComponent().getClassName());
        saved = MineApi.getInstance().getDriverInfo(row.getDriverId()).blockingFirst().getData();
        assertEquals("王小五", saved.getDriverName());
        // The edit keeps the combined role set when the person was added.
        assertEquals("3", saved.getRole());

        // delete after the confirmation
        manage.pause().resume();
        waitFor(() -> rowText(drivers, 0, R.id.tv_driver_name).equals("王小五"));
        drivers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> text(tab(manage.get(), "1").getView(), R.id.tv_title).equals("已添加司机0位"));
        assertTrue(myPeople().isEmpty());
    }

    @Test
    public void carrierAddsSearchesAndDeletesRoutes() throws Exception {
        login("15800000003");
        ActivityController<LineManageActivity> manage = open(LineManageActivity.class, fromMineTab(R.id.mineitem_line));
        // A fresh account starts with zero routes.
        waitFor(() -> text(manage.get(), R.id.tv_driver_num).equals("已添加线路0条"));

        // single: 南京 to 杭州 and 宁波
        manage.get().findViewById(R.id.btn_add_single_line).performClick();
        // startCity chooses the start and returns the end screen, and each end city tapped there
        // becomes its own route.
        Activity end = startCity(nextScreen(manage.get()), "江苏省", "南京市");
        tapCity(end, "浙江省");
        tapCity(end, "杭州市");
        tapCity(end, "宁波市");
        end.findViewById(R.id.btn_confirm).performClick();
        assertEquals(LineManageActivity.class.getName(), nextScreen(end).getComponent().getClassName());
        // One route for each selected end city gives two.
        assertEquals(2, myLines().size());

        // round trip: 南京 to 济南 and back; the cities followed from 南京 are greyed out
        manage.pause().resume();
        waitFor(() -> text(manage.get(), R.id.tv_driver_num).equals("已添加线路2条"));
        manage.get().findViewById(R.id.btn_add_double_line).performClick();
        Activity start = open(AddLineActivity.class, nextScreen(manage.get())).get();
        tapCity(start, "山东省");
        tapCity(start, "济南市");
        // Drains the intent that tapping the first start city started, so the next
        // nextScreen(start) returns the one for the second pick.
        nextScreen(start);  // back from its end cities, the start is taken from another province
        ((ViewGroup) start.findViewById(R.id.tab)).getChildAt(0).performClick();
        tapCity(start, "江苏省");
        tapCity(start, "南京市");
        Activity back = open(AddLineActivity.class, nextScreen(start)).get();
        tapCity(back, "浙江省");
        // Polled because the grid's enabled states follow a load. 舟山 has no route from 南京 yet, so
        // it stays selectable.
        waitFor(() -> !city(back, "杭州市").isEnabled() && !city(back, "宁波市").isEnabled());
        assertTrue(city(back, "舟山市").isEnabled());
        ((ViewGroup) back.findViewById(R.id.tab)).getChildAt(0).performClick();  // back to the provinces
        tapCity(back, "山东省");
        // No route joins 南京 and 济南 yet, so 济南 is still selectable for the return leg.
        assertTrue(city(back, "济南市").isEnabled());
        tapCity(back, "济南市");
        back.findViewById(R.id.btn_confirm).performClick();
        assertEquals(LineManageActivity.class.getName(), nextScreen(back).getComponent().getClassName());
        manage.pause().resume();
        // A round trip saves both directions, so the two earlier routes plus two make four.
        waitFor(() -> text(manage.get(), R.id.tv_driver_num).equals("已添加线路4条"));
        // The stored user's line count follows the server's.
        assertEquals("4", TankerApp.getInstance().getUserManager().getUser().getLinesCount());
        // The return leg is the last of the four.
        assertEquals("济南市", myLines().get(3).getStartCityName());
        assertEquals("南京市", myLines().get(3).getEndCityName());

        // search by start city
        manage.get().findViewById(R.id.base_toolbar_right_icon).performClick();
        Activity search = open(SearchLineActivity.class, nextScreen(manage.get())).get();
        type(search, R.id.et_content_one, "南京");
        search.findViewById(R.id.btn_confirm).performClick();
        Activity found = open(LineManageActivity.class, nextScreen(search)).get();
        RecyclerView foundList = found.findViewById(R.id.rv_lines);
        // Three routes start at 南京: the two single ones and the outbound leg, which is the third
        // row.
        waitFor(() -> foundList.getAdapter().getItemCount() == 3 && rowText(foundList, 2, R.id.tv_end).equals("济南市"));

        // delete two: the toolbar's delete shows the boxes, the bottom button deletes
        RecyclerView list = manage.get().findViewById(R.id.rv_lines);
        // The toolbar text switches the list into delete mode, and the idle lets the rows rebind
        // with their checkboxes.
        manage.get().findViewById(R.id.base_toolbar_right_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        row(list, 0).findViewById(R.id.cb_line).performClick();
        row(list, 1).findViewById(R.id.cb_line).performClick();
        // The same view that adds a single route runs the delete while delete mode is on.
        manage.get().findViewById(R.id.btn_add_single_line).performClick();
        waitFor(() -> "删除线路成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已添加线路2条", text(manage.get(), R.id.tv_driver_num));
        assertEquals(2, myLines().size());
        // The first two rows were deleted, so the round trip's outbound leg is now first.
        assertEquals("南京市", myLines().get(0).getStartCityName());
        assertEquals("济南市", myLines().get(0).getEndCityName());
    }

    @Test
    public void dispatchAddsCarAndDriverAndThenOffersThem() throws Exception {
        login("15800000004");
        ActivityController<DispatcherCarActivity> dispatch = Robolectric.buildActivity(DispatcherCarActivity.class,
                new Intent().putExtra("quotedPriceType", "1")).setup();
        RecyclerView cars = dispatch.get().findViewById(com.meltenex.graborder.R.id.rv_vehicle);
        // The progress view disappears once the initial load has finished, so later taps act on a
        // loaded list.
        waitFor(() -> dispatch.get().findViewById(R.id.base_progress).getVisibility() == View.GONE);

        // a new car from the popup's first action comes back to dispatch
        dispatch.get().findViewById(com.meltenex.graborder.R.id.tv_added_vehicle_drivers).performClick();
        popupButton(com.meltenex.graborder.R.id.btn_pop_camera).performClick();
        // The popup action starts AddCarActivity for a result, and the shadow keeps the request so
        // it can be answered later.
        ShadowActivity.IntentForResult asked = shadowOf(dispatch.get()).getNextStartedActivityForResult();
        assertEquals(AddCarActivity.class.getName(), asked.intent.getComponent().getClassName());
        Activity addCar = open(AddCarActivity.class, asked.intent).get();
        addCar.findViewById(R.id.tv_whole_car).performClick();
        type(addCar, R.id.ed_authentication_num, "浙A54321");
        type(addCar, R.id.ed_tonnage_num, "32");
        addCar.findViewById(R.id.btn_confirm).performClick();
        waitFor(addCar::isFinishing);
        // The result code and intent are read from the add screen's shadow, then handed to
        // dispatch through receiveResult, which calls its result handler.
        assertEquals(202, shadowOf(addCar).getResultCode());
        shadowOf(dispatch.get()).receiveResult(asked.intent, 202, shadowOf(addCar).getResultIntent());
        waitFor(() -> rowText(cars, 0, com.meltenex.graborder.R.id.tv_vehicles_plate_num).equals("浙A54321"));

        // a new driver from the second action
        dispatch.get().findViewById(com.meltenex.graborder.R.id.tv_added_vehicle_drivers).performClick();
        popupButton(com.meltenex.graborder.R.id.btn_pop_album).performClick();
        asked = shadowOf(dispatch.get()).getNextStartedActivityForResult();
        Activity addDriver = open(AddDriverActivity.class, asked.intent).get();
        type(addDriver, R.id.et_driver_name, "赵六");
        type(addDriver, R.id.et_driver_phone, "15600000004");
        type(addDriver, R.id.et_driver_id, ID_NUMBER);
        addDriver.findViewById(R.id.tv_role_driver).performClick();
        addDriver.findViewById(R.id.btn_confirm).performClick();
        waitFor(addDriver::isFinishing);
        assertEquals(203, shadowOf(addDriver).getResultCode());
        shadowOf(dispatch.get()).receiveResult(asked.intent, 203, shadowOf(addDriver).getResultIntent());
        // firstPerson expands the first car to show the people it offers, and the new driver must
        // be there.
        assertEquals("赵六", firstPerson(cars));

        // dispatch opened again loads both from the server
        ActivityController<DispatcherCarActivity> again = Robolectric.buildActivity(DispatcherCarActivity.class,
                new Intent().putExtra("quotedPriceType", "1")).setup();
        RecyclerView carList = again.get().findViewById(com.meltenex.graborder.R.id.rv_vehicle);
        // A new dispatch instance shows both without any result hand-off, so both adds were saved
        // on the server.
        waitFor(() -> rowText(carList, 0, com.meltenex.graborder.R.id.tv_vehicles_plate_num).equals("浙A54321"));
        assertEquals("赵六", firstPerson(carList));
    }

    /** Opens the dispatch list's first car: the first person it offers. */
    private static String firstPerson(RecyclerView cars) throws Exception {
        // Tapping the vehicle info expands the nested people list, and the poll waits for exactly
        // one child in it.
        row(cars, 0).findViewById(com.meltenex.graborder.R.id.ll_vehicle_info).performClick();
        waitFor(() -> ((RecyclerView) row(cars, 0).findViewById(com.meltenex.graborder.R.id.rc_driver)).getChildCount() == 1);
        return rowText(row(cars, 0).findViewById(com.meltenex.graborder.R.id.rc_driver), 0,
                com.meltenex.graborder.R.id.tv_driver_name);
    }

    @Test
    public void driverSearchResultKeepsOneListWhenRecreated() throws Exception {
        login("15800002501");
        ActivityController<DriverSearchResultActivity> result = Robolectric.buildActivity(DriverSearchResultActivity.class,
                new Intent().putExtra("INTENT_TO_DRIVER_MANAGE", "王")).setup();
        // After recreation the fragment manager must hold one list fragment, not a second added on
        // top of the restored one.
        result.recreate();
        assertEquals(1, result.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void deletingOnTheFirstPageLoadsItAgainFromTheServer() throws Exception {
        Account carrier = login("15800002502");
        // One car outside the "沪A" search plus seventeen that match it, 18 in all.
        MineEndpoints.addCar(server.state(), carrier, "苏B00000", "20");
        for (int i = 1; i <= 17; i++) {
            MineEndpoints.addCar(server.state(), carrier, String.format("沪A%05d", i), "20");
        }
        // a search for 17 of the 18 cars: the rest stay the matches
        Activity found = open(CarManageActivity.class, new Intent(RuntimeEnvironment.getApplication(), CarManageActivity.class)
                .putExtra("INTENT_TO_CAR_MANAGE", "沪A")).get();
        RecyclerView foundList = found.findViewById(R.id.rc_car);
        waitFor(() -> foundList.getAdapter().getItemCount() == 17);
        row(foundList, 0).findViewById(R.id.ibtn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // Deleting the first match drops the search list by one.
        waitFor(() -> foundList.getAdapter().getItemCount() == 16);

        // the whole list: the first page again, then the second with the last car
        ActivityController<CarManageActivity> manage = open(CarManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CarManageActivity.class));
        RecyclerView list = manage.get().findViewById(R.id.rc_car);
        // The full list counts the 17 cars left after the delete made through the search.
        waitFor(() -> text(manage.get(), R.id.tv_car_num).equals("已添加车辆17辆"));
        row(list, 0).findViewById(R.id.ibtn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> text(manage.get(), R.id.tv_car_num).equals("已添加车辆16辆"));
        list.scrollToPosition(15);
        // After the second delete, positions 14 and 15 hold the last two plates, so the first page
        // was fetched again and the second page followed.
        waitFor(() -> rowText(list, 15, R.id.tv_plate_num).equals("沪A00017") && rowText(list, 14, R.id.tv_plate_num).equals("沪A00016"));
        // The search screen, still alive, was not refreshed by the delete made in the other
        // screen.
        assertEquals(16, foundList.getAdapter().getItemCount());  // the search kept its own rows meanwhile
        // Its first row is the second match, since the first match was deleted from this screen.
        assertEquals("沪A00002", rowText(foundList, 0, R.id.tv_plate_num));
    }

    @Test
    public void deletingADriverOnTheFirstPageLoadsItAgainWithTheCount() throws Exception {
        Account carrier = login("15800002503");
        for (int i = 0; i < 16; i++) {
            // Sixteen drivers whose phone numbers differ by the loop index, from "15600250010" up.
            MineEndpoints.addDriver(server.state(), carrier, "王五", "156002500" + (10 + i), "1");
        }
        ActivityController<DriverManagerActivity> manage = open(DriverManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DriverManagerActivity.class));
        View tab = tab(manage.get(), "1").getView();
        RecyclerView drivers = tab.findViewById(R.id.rv_driver);
        // Waits for both the title and a bound first row before tapping it.
        waitFor(() -> text(tab, R.id.tv_title).equals("已添加司机16位") && row(drivers, 0) != null);
        row(drivers, 0).findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // Both the title and the adapter must change after the delete.
        waitFor(() -> text(tab, R.id.tv_title).equals("已添加司机15位") && drivers.getAdapter().getItemCount() == 16);
    }

    @Test
    public void routesRefillAfterADeleteAndTheFooterEndsAfterTheLastPage() throws Exception {
        login("15800002504");
        // Seventeen routes from one start city, with end ids built from the index: "990011" for
        // the first.
        List<LineModel> lines = new ArrayList<>();
        for (int i = 1; i <= 17; i++) {
            LineModel line = new LineModel();
            line.setStartCityId("320100");
            line.setStartCityName("南京市");
            line.setEndCityId("9900" + (10 + i));
            line.setEndCityName("城市" + i);
            lines.add(line);
        }
        // blockingFirst waits until the save returns, so the screen opens on all seventeen routes.
        MineApi.getInstance().saveLines("1", lines).blockingFirst();
        ActivityController<LineManageActivity> manage = open(LineManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LineManageActivity.class));
        RecyclerView list = manage.get().findViewById(R.id.rv_lines);
        waitFor(() -> text(manage.get(), R.id.tv_driver_num).equals("已添加线路17条") && row(list, 0) != null);
        // Turns on delete mode, which shows the row checkboxes the next tap needs.
        manage.get().findViewById(R.id.base_toolbar_right_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        row(list, 0).findViewById(R.id.cb_line).performClick();
        // In delete mode the bottom button deletes the checked route.
        manage.get().findViewById(R.id.btn_add_single_line).performClick();
        waitFor(() -> text(manage.get(), R.id.tv_driver_num).equals("已添加线路16条") && list.getAdapter().getItemCount() == 16);
        list.scrollToPosition(15);
        shadowOf(Looper.getMainLooper()).idle();
        // Taken while position 15 is still the footer, so the same view can be checked after the
        // last page has arrived.
        View footer = row(list, 15);
        waitFor(() -> rowText(list, 15, R.id.tv_end).equals("城市17") && rowText(list, 14, R.id.tv_end).equals("城市16"));
        // After the last page the footer shows its loaded-all view instead of the spinner.
        assertEquals(View.GONE, footer.findViewById(R.id.pb_loading).getVisibility());
        assertEquals(View.VISIBLE, footer.findViewById(R.id.ll_loaded).getVisibility());
    }

    // ----- field checks -----

    @Test
    public void addCarRefusesMissingAndMalformedFields() throws Exception {
        login("15800000005");
        Activity add = open(AddCarActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddCarActivity.class)).get();
        assertRefused(add, "请填写挂车号");  // the trailer type is chosen at first
        add.findViewById(R.id.tv_whole_car).performClick();
        assertRefused(add, "请填写车牌号");
        type(add, R.id.ed_authentication_num, "沪A1234");
        // Empty, zero, non-numeric, too large and more than two decimals all get the same message.
        for (String tonnage : new String[]{"", "0", "abc", "1000", "30.123"}) {
            type(add, R.id.ed_tonnage_num, tonnage);
            assertRefused(add, "车载吨位错误");
        }
    }

    @Test
    public void addDriverRefusesMissingAndMalformedFields() throws Exception {
        login("15800000006");
        Activity add = open(AddDriverActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddDriverActivity.class)).get();
        // An empty name is refused, and so is a name containing a digit.
        assertRefused(add, add.getString(R.string.tips_user_name_error));
        type(add, R.id.et_driver_name, "王5");
        assertRefused(add, add.getString(R.string.tips_user_name_error));
        type(add, R.id.et_driver_name, "王五");
        assertRefused(add, "请输入11位手机号");
        // Ten digits is refused as well as an empty field.
        type(add, R.id.et_driver_phone, "1560000000");
        assertRefused(add, "请输入11位手机号");
        type(add, R.id.et_driver_phone, "15600000006");
        assertRefused(add, "请输入有效身份证号码");
        type(add, R.id.et_driver_id, "110105194912310021");  // wrong check character
        assertRefused(add, "请输入有效身份证号码");
        type(add, R.id.et_driver_id, ID_NUMBER);
        assertRefused(add, "请选择人员角色");
        // No refused submit reached the server.
        assertTrue(myPeople().isEmpty());
    }

    // ----- helpers -----

    /** A new carrier account, logged in on the device as login stores it. */
    private static Account login(String phone) {
        // Null password, and the role constant makes the account a carrier.
        Account account = server.state().addAccount(phone, null, Account.CARRIER);
        account.info.setUserName("张三");
        // Serialised and parsed into the UserInfo type that saveUser takes, separate from the
        // server's own record.
        TankerApp.getInstance().getUserManager().saveUser(new Gson().fromJson(new Gson().toJson(account.info), UserInfo.class));
        return account;
    }

    /** The mine tab's item, tapped once the profile has loaded: the screen it opens. */
    private static Intent fromMineTab(int item) throws Exception {
        // Index 2 selects the mine tab, as StartTest checks for a carrier.
        Activity home = Robolectric.buildActivity(NewMainActivity.class,
                new Intent().putExtra(ReflectUtils.HOME_INDEX, 2)).setup().get();
        // The login name appears only once the profile request returns, so the item is tapped on a
        // loaded page.
        waitFor(() -> text(home, R.id.name).equals("张三"));
        home.findViewById(item).performClick();
        return nextScreen(home);
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // Fails early if the intent targets a screen other than the one expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The next screen the activity starts. */
    private static Intent nextScreen(Activity from) throws Exception {
        // One-element array so the lambda can keep the intent. getNextStartedActivity removes what
        // it returns, so the first non-null result is stored and never polled again.
        final Intent[] next = new Intent[1];
        waitFor(() -> next[0] != null || (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 200 rounds of main-looper idle and a 20 ms sleep, about 4 seconds. The final
        // call decides the assertion, so a condition that turned true during the last sleep still
        // passes.
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }

    /** The slot's tap opens the picker, whose answer (a real photo) is uploaded and shown with its delete mark. */
    private static void pick(Activity screen, int slot, int deleteMark, String name) throws Exception {
        screen.findViewById(slot).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        // Checks the request code the add screens use for the picker, so the result below reaches
        // their handler.
        assertEquals(233, picker.requestCode);
        // Drains the same start from the plain started list, so a later nextScreen does not return
        // the picker.
        shadowOf(screen).getNextStartedActivity();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        // A real 64x48 JPEG, so there is an image file on disk for the upload to read.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // Answers with RESULT_OK and a one-item ImageBean list under "SELECTED_PHOTOS" holding the
        // file's path.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(
                "SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList(new ImageBean(photo.getAbsolutePath())))));
        // The delete mark shows once the photo is in place, so waiting for it keeps picks in
        // order.
        waitFor(() -> screen.findViewById(deleteMark).getVisibility() == View.VISIBLE);
    }

    private static void assertRefused(Activity screen, String message) {
        // Cleared so a toast from an earlier step cannot satisfy the check.
        ShadowToast.reset();
        screen.findViewById(R.id.btn_confirm).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        // A refused submit must start no screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** Start mode: the province, then the city; returns the end-mode screen it opens. */
    private static Activity startCity(Intent start, String province, String city) throws Exception {
        Activity screen = open(AddLineActivity.class, start).get();
        tapCity(screen, province);
        tapCity(screen, city);
        // Picking the city in start mode starts the end-mode screen.
        return open(AddLineActivity.class, nextScreen(screen)).get();
    }

    private static void tapCity(Activity screen, String name) {
        city(screen, name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView city(Activity screen, String name) {
        RecyclerView grid = screen.findViewById(R.id.rv_data);
        // Idles so the grid has laid out its children. Only attached children are searched, so a
        // city that is not laid out is not found.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView city = grid.getChildAt(i).findViewById(R.id.tv_item_city);
            if (name.equals(city.getText().toString())) {
                return city;
            }
        }
        throw new AssertionError("no " + name);
    }

    private static View popupButton(int id) {
        // The last popup window shown in the application, whose content view holds the action
        // buttons.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** The tab's list fragment of the role ("1" drivers, "2" escorts). */
    private static Fragment tab(FragmentActivity screen, String role) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            // Matches on the "role" argument carried by the tab fragments.
            if (role.equals(fragment.getArguments().getString("role"))) {
                return fragment;
            }
        }
        throw new AssertionError("no tab " + role);
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null while the row is not laid out yet.
        return holder == null ? null : holder.itemView;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // Gives an empty string when there is no row or no such text view, so poll conditions
        // compare without null checks.
        TextView text = row(list, position) == null ? null : (TextView) row(list, position).findViewById(id);
        return text == null ? "" : text.getText().toString();  // no row yet, or the footer
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static List<CarModel> myCars() {
        // Page "1" with size "99", so one call returns every car the carrier has in these tests.
        return MineApi.getInstance().getCarList("1", "99").blockingFirst().getData().getVehicleDtoList();
    }

    private static List<DriverModel> myPeople() {
        // People of role "3" with an empty keyword, first page, which is what the driver test
        // reads back after its add.
        return MineApi.getInstance().getDriverListByType("3", "", "1").blockingFirst().getData().getDriverList();
    }

    private static List<LineModel> myLines() {
        com.meltenex.minemodule.model.LineRequest request = new com.meltenex.minemodule.model.LineRequest();
        // Page 1 of size 99, so one call returns every route in these tests.
        request.setPageIndex("1");
        request.setPageSize("99");
        return MineApi.getInstance().getLineList(request).blockingFirst().getData().getLineListModel();
    }
}
