/*
 * Robolectric tests that drive the mine tab and the screens it opens against a StubServer
 * listening on the port of AppConfig.BASE_URL. Each test seeds accounts, cars, drivers or orders
 * in the server's state and stores a user on the device through login(). It then builds
 * activities, clicks their views and asserts on view text, started intents, toasts and values
 * stored in Hawk. Asynchronous work is waited for by polling the main looper in waitFor() or
 * settle(). All tests share one static server, and each keeps its data apart by using its own
 * phone numbers.
 */
package com.meltenex.minemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.Gson;
import com.meltenex.basemodule.AppConfig;
import com.meltenex.basemodule.common.TankerApp;
import com.meltenex.basemodule.common.WebViewActivity;
import com.meltenex.basemodule.event.RxBus;
import com.meltenex.basemodule.event.TagEvent;
import com.meltenex.basemodule.model.login_model.UserInfo;
import com.meltenex.basemodule.model.mine_model.QualificationInfoModel;
import com.meltenex.basemodule.role.RoleChecker;
import com.meltenex.basemodule.security.Base64Encoder;
import com.meltenex.basemodule.security.Md5Util;
import com.meltenex.mainmodule.NewMainActivity;
import com.meltenex.mainmodule.view.WelcomeActivity;
import com.meltenex.minemodule.api.MineApi;
import com.meltenex.minemodule.view.AuthenticationActivity;
import com.meltenex.minemodule.view.BasicAuthActivity;
import com.meltenex.minemodule.view.BindNewPhoneActivity;
import com.meltenex.minemodule.view.CarriersActivity;
import com.meltenex.minemodule.view.SettingActivity;
import com.meltenex.minemodule.view.SwitchRoleActivity;
import com.meltenex.routermodule.ReflectUtils;
import com.meltenex.stubserver.Account;
import com.meltenex.stubserver.MineEndpoints;
import com.meltenex.stubserver.OrderEndpoints;
import com.meltenex.stubserver.StubServer;
import com.orhanobut.hawk.Hawk;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.concurrent.Callable;

/**
 * The mine tab on the home screen against the replacement server: profile and counts, log out, a driver
 * adding the carrier role, switching roles, the settings' sound switch, changing the phone, and a driver's carriers.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    /**
     * Held as a string and loaded with Class.forName in the logout test; started intents are
     * compared with it by component class name.
     */
    private static final String LOGIN = "com.meltenex.loginmodule.view.TankerLoginActivity";
    /**
     * The stub server listens on the port written in the app's base URL, so the app's requests
     * reach it; URI.getPort gives -1 when the URL names no port.
     */
    private static final int PORT = URI.create(AppConfig.BASE_URL).getPort();
    /**
     * Shared by every test; the logout test replaces it with a fresh instance after stopping it.
     */
    private static StubServer server;

    /**
     * One server for the whole class, started before the first test.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        server.start(PORT);
    }

    /**
     * Stops whichever instance is current, including the one the logout test restarts.
     */
    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Polls up to 200 rounds of idling the main looper and sleeping 20 ms, about four seconds. The
     * condition is checked before each round, so no idling happens if it already holds. The final
     * assertTrue evaluates it once more, so a success on the last round still passes.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }

    /** Lets pending requests finish. */
    private static void settle() throws Exception {
        // Idles for a fixed 25 rounds of 20 ms, about half a second, with no condition. It is used
        // where no view change can be awaited, such as while the server is down or after
        // scrolling.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The next screen the activity starts. */
    private static Intent nextScreen(Activity from) throws Exception {
        // The one-element array lets the lambda keep the intent. getNextStartedActivity removes
        // the intent it returns, and waitFor calls the condition once more at the end, so the null
        // check keeps the first intent found instead of polling the queue again and getting null.
        final Intent[] next = new Intent[1];
        waitFor(() -> next[0] != null || (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void waitForToast(String text) throws Exception {
        // Calls equals on the expected text, so a null latest toast counts as not yet shown rather
        // than throwing.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A new account on the server, logged in on the device (as login stores it) and acting in the given role. */
    private static Account login(String phone, String role, String... otherRoles) {
        // The account exists only in the server's state until saveUser below stores it on the
        // device; extra roles are added to the same account.
        Account account = server.state().addAccount(phone, null, role);
        for (String other : otherRoles) {
            account.addRole(other);
        }
        // Set on the server's copy before it is converted, so the device user and the server's
        // profile carry the same name and company; mineTab() waits for this name.
        account.info.setUserName("张三");
        account.info.setCompanyName("测试运输有限公司");
        // The Gson round trip turns the server's info object into the app's UserInfo by matching
        // JSON field names.
        UserInfo user = new Gson().fromJson(new Gson().toJson(account.info), UserInfo.class);
        TankerApp.getInstance().getUserManager().saveUser(user);
        return account;
    }

    /** The home on its mine tab, once the profile has loaded. */
    private static ActivityController<NewMainActivity> mineTab() throws Exception {
        // HOME_INDEX 2 selects the mine tab; setup() runs create, start and resume.
        ActivityController<NewMainActivity> home = Robolectric.buildActivity(NewMainActivity.class,
                new Intent().putExtra(ReflectUtils.HOME_INDEX, 2)).setup();
        // Returns only once the name view shows the name login() set, so callers can read the
        // profile views straight away.
        waitFor(() -> text(home.get(), R.id.name).equals("张三"));
        return home;
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the view with this id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The right-hand text of a MineItem row. */
    private static String badge(Activity activity, int id) {
        View item = activity.findViewById(id);
        // Assumes the row is a ViewGroup whose second child, index 1, is the TextView holding the
        // right-hand text.
        return ((TextView) ((android.view.ViewGroup) item).getChildAt(1)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // Robolectric does not launch the started intent itself, so the test checks that it
        // targets the expected class and then builds that activity from it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    @Test
    public void mineTabShowsProfileAndCountsAndRefreshes() throws Exception {
        Account carrier = login("13700000001", Account.CARRIER);
        // Two cars and one driver are expected to show as "2辆" and "1位" on the tab.
        MineEndpoints.addCar(server.state(), carrier, "沪A10001", "30");
        MineEndpoints.addCar(server.state(), carrier, "沪A10002", "25");
        MineEndpoints.addDriver(server.state(), carrier, "李四", "13700000091", "1");

        Activity home = mineTab().get();
        // The middle four digits are masked: 13700000001 shows as 137****0001.
        assertEquals("137****0001", text(home, R.id.tv_phone_num));
        assertEquals(home.getString(R.string.i_am_carrier), text(home, R.id.tv_role));
        assertEquals("0单", text(home, R.id.tv_order_num));
        assertEquals("2辆", badge(home, R.id.mineitem_carnum));
        assertEquals("1位", badge(home, R.id.mineitem_driver));
        assertEquals("0条", badge(home, R.id.mineitem_line));
        assertEquals(home.getString(R.string.qualification_state_none), badge(home, R.id.mineitem_qualification));
        // The related-carriers row is hidden for a carrier; driverSeesCarriers shows it for a
        // driver.
        assertEquals(View.GONE, home.findViewById(R.id.mineitem_relate_carrier).getVisibility());

        // papers audited and a car added elsewhere show after the "refreshMine" event
        MineEndpoints.auditPapers(server.state(), carrier.id(), "1", "1");
        MineEndpoints.addCar(server.state(), carrier, "沪A10003", "20");
        // The server changes above reach the screen only after this event. The wait is on the car
        // count going from 2 to 3; once that shows, the qualification badge from the same reload
        // is checked.
        RxBus.getInstance().post(new TagEvent("refreshMine"));
        waitFor(() -> badge(home, R.id.mineitem_carnum).equals("3辆"));
        assertEquals(home.getString(R.string.qualification_state_pass), badge(home, R.id.mineitem_qualification));
    }

    @Test
    public void addressAndInvoicePagesShowTheAccount() throws Exception {
        Account carrier = login("13700000009", Account.CARRIER);
        Activity home = mineTab().get();
        // Each row opens a WebViewActivity whose loaded URL is the base URL plus the row's page
        // path plus the account id as userId.
        for (int item : new int[]{R.id.mineitem_address_info, R.id.mineitem_invoice_info}) {
            home.findViewById(item).performClick();
            Activity page = open(WebViewActivity.class, nextScreen(home)).get();
            String url = shadowOf((WebView) page.findViewById(R.id.base_webview)).getLastLoadedUrl();
            assertEquals(AppConfig.BASE_URL + (item == R.id.mineitem_address_info ? "/h5/address" : "/h5/invoice")
                    + "?userId=" + carrier.id(), url);
        }
    }

    @Test
    public void logoutOpensLoginAndForgetsUser() throws Exception {
        login("13700000002", Account.CARRIER);
        Activity home = mineTab().get();

        home.findViewById(R.id.tv_exit).performClick();
        // Logging out asks for confirmation first; the confirm button sits in the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals(LOGIN, nextScreen(home).getComponent().getClassName());
        assertNull(TankerApp.getInstance().getUserManager().getUser());
        assertTrue(home.isFinishing());

        // a restart opens login
        Hawk.put("isFirstIn", false);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent loginScreen = nextScreen(welcome);
        assertEquals(LOGIN, loginScreen.getComponent().getClassName());

        // a driver logs in next: his mine tab and stored user never take the carrier's profile
        Account driver = server.state().addAccount("13700000012", Md5Util.md5(Base64Encoder.encode("abc12345")),
                Account.DRIVER);
        driver.info.setUserName("李四");
        Activity login = Robolectric.buildActivity(Class.forName(LOGIN).asSubclass(Activity.class), loginScreen)
                .setup().get();
        type(login, com.meltenex.loginmodule.R.id.et_login_username, "13700000012");
        type(login, com.meltenex.loginmodule.R.id.et_login_pwd, "abc12345");
        // The agreement box is ticked before pressing login.
        login.findViewById(com.meltenex.loginmodule.R.id.rl_login_agreement_uncheck).performClick();
        login.findViewById(com.meltenex.loginmodule.R.id.tv_login).performClick();
        // A copy of the started intent with the mine-tab index, so the driver's home opens on the
        // mine tab.
        Intent driverHome = new Intent(nextScreen(login)).putExtra(ReflectUtils.HOME_INDEX, 2);
        // With the server down, the profile request fails. The stored phone must then be the
        // driver's, and the screen must show neither the carrier's name nor the carrier's masked
        // phone.
        server.stop();  // his profile can't be had: the screen and the stored user keep his own data
        try {
            Activity mine = Robolectric.buildActivity(NewMainActivity.class, driverHome).setup().get();
            settle();
            assertEquals("13700000012", TankerApp.getInstance().getUserManager().getPhone());
            assertFalse(text(mine, R.id.name).equals("张三") || text(mine, R.id.tv_phone_num).equals("137****0002"));
        } finally {
            // A new server on the same port keeps the later tests and stopServer working; accounts
            // made before the stop are not in it.
            server = new StubServer();
            server.start(PORT);
        }
    }

    @Test
    public void driverAddsCarrierRole() throws Exception {
        Account driver = login("13700000003", Account.DRIVER);
        Activity home = mineTab().get();
        // The add-carrier-role row is shown to a driver.
        assertEquals(View.VISIBLE, home.findViewById(R.id.mineitem_add_carrier_role).getVisibility());

        // an empty company name is refused on the device
        home.findViewById(R.id.mineitem_add_carrier_role).performClick();
        // The latest dialog is the one the row click opened; confirming with its name field empty
        // must be refused without changing the server.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bt_confirm).performClick();
        waitForToast("请输入公司名称");
        assertFalse(driver.hasRole(Account.CARRIER));

        ((EditText) dialog.findViewById(R.id.et_company_name)).setText("顺达危险品运输有限公司");
        dialog.findViewById(R.id.bt_confirm).performClick();
        // Waits until both the server account and the device's RoleChecker show the new role.
        waitFor(() -> driver.hasRole(Account.CARRIER) && RoleChecker.canSwitchToCarrier());
        assertFalse(dialog.isShowing());

        // the success dialog goes on to the basic papers with the company name
        Dialog success = ShadowDialog.getLatestDialog();
        success.findViewById(R.id.bt_confirm).performClick();
        assertEquals(BasicAuthActivity.class.getName(), nextScreen(home).getComponent().getClassName());
        QualificationInfoModel papers = Hawk.get("qualificationKey");
        assertEquals("顺达危险品运输有限公司", papers.getCarrierCompanyName());
    }

    @Test
    public void switchRoleRebuildsHome() throws Exception {
        // Acting as carrier while also holding the driver role, so the switch label offers the
        // driver role.
        login("13700000004", Account.CARRIER, Account.DRIVER);
        ActivityController<NewMainActivity> home = mineTab();
        assertEquals(home.get().getString(R.string.switch_to_driver), text(home.get(), R.id.tv_switch));

        home.get().findViewById(R.id.tv_switch).performClick();
        ActivityController<SwitchRoleActivity> switcher = open(SwitchRoleActivity.class, nextScreen(home.get()));
        switcher.get().findViewById(R.id.bt_switch).performClick();
        assertTrue(RoleChecker.isDriver());
        assertTrue(switcher.get().isFinishing());

        // The switcher finishes and starts home with REBUILD_FOR_ROLE as the index; handing that
        // intent to the existing home through newIntent must leave the tab bar with two children.
        Intent rebuilt = nextScreen(switcher.get());
        assertEquals(NewMainActivity.REBUILD_FOR_ROLE, rebuilt.getIntExtra(ReflectUtils.HOME_INDEX, -1));
        home.newIntent(rebuilt);
        assertEquals(2, ((CommonTabLayout) home.get().findViewById(com.meltenex.mainmodule.R.id.tl_main_tab)).getChildCount());
    }

    @Test
    public void settingsSoundSwitch() throws Exception {
        login("13700000005", Account.CARRIER);
        Activity home = mineTab().get();
        home.findViewById(R.id.mineitem_setting).performClick();
        Activity settings = open(SettingActivity.class, nextScreen(home)).get();
        assertEquals(TankerApp.getInstance().getVersion(), text(settings, R.id.tv_version_num));
        assertEquals("137****0005", text(settings, R.id.tv_phone_num));

        // The first click stores false and shows the off tip; the second stores true. Each get
        // uses the default opposite to the expected value, so an absent key cannot make the
        // assertion pass.
        settings.findViewById(R.id.iv_switch).performClick();
        assertFalse(Hawk.get("SOUND_TOGGLE_KEY", true));
        assertEquals(settings.getString(R.string.sound_tip_off), text(settings, R.id.tv_sound_tip));
        settings.findViewById(R.id.iv_switch).performClick();
        assertTrue(Hawk.get("SOUND_TOGGLE_KEY", false));

        // The bind-phone row opens the SMS check of the current phone.
        settings.findViewById(R.id.rl_bind_phone).performClick();
        assertEquals(AuthenticationActivity.class.getName(), nextScreen(settings).getComponent().getClassName());
    }

    @Test
    public void changePhoneBySmsCode() throws Exception {
        Account user = login("13700000006", Account.DRIVER);
        // The driver is linked to a carrier and given an order under the old phone, so the last
        // check can show the order still counts after the number changes.
        Account carrier = server.state().addAccount("13700000061", null, Account.CARRIER);
        MineEndpoints.addDriver(server.state(), carrier, "张三", "13700000006", "1");
        OrderEndpoints.Order order = new OrderEndpoints.Order();
        order.driverAccount = "13700000006";
        OrderEndpoints.createOrder(server.state(), carrier, order);
        ActivityController<AuthenticationActivity> verify = open(AuthenticationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AuthenticationActivity.class));
        verify.get().findViewById(R.id.btn_get_msg).performClick();
        // The server records each code it sends, and the test reads it as the user would from the
        // SMS.
        waitFor(() -> server.lastSmsCode("13700000006") != null);
        type(verify.get(), R.id.ed_authentication_num, server.lastSmsCode("13700000006"));
        verify.get().findViewById(R.id.btn_next_step).performClick();

        ActivityController<BindNewPhoneActivity> bind = open(BindNewPhoneActivity.class, nextScreen(verify.get()));
        // On this screen the ed_authentication_num field holds the new phone number, and the code
        // goes in et_msg_code.
        type(bind.get(), R.id.ed_authentication_num, "13700000066");
        bind.get().findViewById(R.id.btn_get_msg).performClick();
        waitFor(() -> server.lastSmsCode("13700000066") != null);
        type(bind.get(), R.id.et_msg_code, server.lastSmsCode("13700000066"));
        bind.get().findViewById(R.id.btn_next_step).performClick();

        // Success must open home on index 2 and show the bound toast; both the server account and
        // the device user must carry the new number.
        Intent home = nextScreen(bind.get());
        assertEquals(ReflectUtils.HOME_ACTIVITY, home.getComponent().getClassName());
        assertEquals(2, home.getIntExtra(ReflectUtils.HOME_INDEX, -1));
        assertEquals("您已成功绑定手机号", ShadowToast.getTextOfLatestToast());
        assertEquals("13700000066", user.info.getMobilePhone());
        assertEquals("13700000066", TankerApp.getInstance().getUserManager().getPhone());
        // Both controllers are destroyed before the new home is built from the intent the bind
        // screen started.
        verify.destroy();
        bind.destroy();

        // his order stays his: the mine tab counts it
        Activity mine = Robolectric.buildActivity(NewMainActivity.class, home).setup().get();
        // The single order made under the old number is counted as "1单".
        waitFor(() -> text(mine, R.id.tv_order_num).equals("1单"));
    }

    @Test
    public void phoneChangeRefusesEmptyFieldsAndWrongCode() throws Exception {
        login("13700000007", Account.CARRIER);
        ActivityController<AuthenticationActivity> verify = open(AuthenticationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AuthenticationActivity.class));
        // With the code field empty the toast appears at once, so no wait is needed.
        verify.get().findViewById(R.id.btn_next_step).performClick();
        assertEquals("请输入正确的验证码！", ShadowToast.getTextOfLatestToast());

        verify.get().findViewById(R.id.btn_get_msg).performClick();
        waitFor(() -> server.lastSmsCode("13700000007") != null);
        // Picks a code that surely differs from the one sent: if the sent code is 000000, 111111
        // is used instead.
        String wrong = server.lastSmsCode("13700000007").equals("000000") ? "111111" : "000000";
        type(verify.get(), R.id.ed_authentication_num, wrong);
        verify.get().findViewById(R.id.btn_next_step).performClick();
        waitForToast("验证码错误");
        // A wrong code must start no screen.
        assertNull(shadowOf(verify.get()).getNextStartedActivity());

        // the new phone is checked before a code is sent
        ActivityController<BindNewPhoneActivity> bind = open(BindNewPhoneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BindNewPhoneActivity.class));
        // The phone field is empty, so the refusal toast shows right after the click, with no wait
        // for a reply.
        bind.get().findViewById(R.id.btn_get_msg).performClick();
        assertEquals("请输入有效的手机号", ShadowToast.getTextOfLatestToast());
        verify.destroy();
        bind.destroy();
    }

    @Test
    public void driverSeesCarriers() throws Exception {
        String phone = "13700000008";
        // Both carriers list this driver, but only the busy one gets an order, so the tab shows
        // "2家" and "1单".
        Account busy = server.state().addAccount("13700000081", null, Account.CARRIER);
        busy.info.setCompanyName("甲运输公司");
        Account idle = server.state().addAccount("13700000082", null, Account.CARRIER);
        idle.info.setCompanyName("乙运输公司");
        login(phone, Account.DRIVER);
        MineEndpoints.addDriver(server.state(), busy, "张三", phone, "1");
        MineEndpoints.addDriver(server.state(), idle, "张三", phone, "1");
        OrderEndpoints.Order order = new OrderEndpoints.Order();
        order.driverAccount = phone;
        OrderEndpoints.createOrder(server.state(), busy, order);

        Activity home = mineTab().get();
        assertEquals("2家", badge(home, R.id.mineitem_relate_carrier));
        assertEquals("1单", text(home, R.id.tv_order_num));

        home.findViewById(R.id.mineitem_relate_carrier).performClick();
        Activity carriers = open(CarriersActivity.class, nextScreen(home)).get();
        RecyclerView list = carriers.findViewById(R.id.rv_carriers);
        // Waits for the adapter to report three items and for position 1 to be laid out, since
        // both clicks below need bound holders at positions 0 and 1.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("甲运输公司", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_carrier_username)).getText().toString());
        assertEquals("1单 >>", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_carrier_count)).getText().toString());

        // The row at position 1 only shows the tip toast. The row at position 0, the busy carrier
        // with one order, starts QueryResultActivity with a "data" bundle holding that carrier's
        // id.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(carriers.getString(R.string.minemodule_carriers_tip), ShadowToast.getTextOfLatestToast());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent query = nextScreen(carriers);
        assertEquals("com.meltenex.ordersmodule.view.QueryResultActivity", query.getComponent().getClassName());
        Bundle data = query.getBundleExtra("data");
        assertNotNull(data);
        assertEquals(busy.id(), data.getString("carrierUserId"));
    }

    @Test
    public void carrierRowsShowTheirOwnLabelAndColourWhenRecycled() throws Exception {
        String phone = "13700002500";
        Account driver = login(phone, Account.DRIVER);
        for (int i = 0; i < 8; i++) {  // four as escort, then four as a driver whom the carrier disabled
            // Carrier phones run from 13700002510 to 13700002517, one per loop pass.
            Account carrier = server.state().addAccount("137000025" + (10 + i), null, Account.CARRIER);
            String person = MineEndpoints.addDriver(server.state(), carrier, "张三", phone, i < 4 ? "2" : "1");
            if (i >= 4) {
                // The carrier is stored as the device user so that updateDriverType runs as that
                // carrier; blockingFirst waits for the server's reply before the next pass.
                TankerApp.getInstance().getUserManager().saveUser(new Gson().fromJson(new Gson().toJson(carrier.info), UserInfo.class));
                MineApi.getInstance().updateDriverType(person, "1").blockingFirst();
            }
        }
        // The driver is restored as the device user before the carriers list is opened.
        TankerApp.getInstance().getUserManager().saveUser(new Gson().fromJson(new Gson().toJson(driver.info), UserInfo.class));
        Activity carriers = open(CarriersActivity.class, new Intent(RuntimeEnvironment.getApplication(), CarriersActivity.class)).get();
        RecyclerView list = carriers.findViewById(R.id.rv_carriers);
        // Nine items are awaited for the eight carriers.
        waitFor(() -> list.getAdapter().getItemCount() == 9);
        // Scrolling 1200 px down and the same back up, with a settle after each, makes the
        // RecyclerView bind recycled views to other rows.
        for (int i = 0; i < 8; i++) list.scrollBy(0, 150);  // down and back up: the escorts' rows take the drivers' views
        settle();
        for (int i = 0; i < 8; i++) list.scrollBy(0, -150);
        settle();
        // The first row must show the label icon hidden and black name text, so any state bound
        // for another row has to be reset when a view is rebound.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.GONE, row.findViewById(R.id.iv_carrier_label_icon).getVisibility());
        assertEquals(carriers.getResources().getColor(R.color.text_black),
                ((TextView) row.findViewById(R.id.tv_carrier_username)).getCurrentTextColor());
    }
}
