/*
 * Sends push broadcasts the way the push service sends them and checks what the app's manifest
 * receiver does with each message type: which bus events it posts on receipt, which screen it
 * starts when opened, when it plays the grab-order sound and which notices it marks read on the
 * stub server. Before each test, subscriptions on the app's event bus record every `StatusEvent`,
 * `TagHolder` and `TagEvent` as short strings in `events`; after each test they are disposed and
 * RxJava's global hooks are reset. `login` saves a copy of the stub's account for one phone under
 * a chosen role, and opened pushes are routed by comparing that role with the push's own. The stub
 * server is shared by the class; `noticeCallsSurviveServerDown` stops it and puts a new one on the
 * same port.
 */
package com.meltenex.mainmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;

import com.google.gson.Gson;
import com.meltenex.basemodule.AppConfig;
import com.meltenex.basemodule.common.TankerApp;
import com.meltenex.basemodule.event.RxBus;
import com.meltenex.basemodule.event.StatusEvent;
import com.meltenex.basemodule.event.TagEvent;
import com.meltenex.basemodule.event.TagHolder;
import com.meltenex.basemodule.model.app_model.StatisticalHeadModel;
import com.meltenex.basemodule.model.login_model.UserInfo;
import com.meltenex.basemodule.utils.SoundUtils;
import com.meltenex.mainmodule.notice.NoticeRepository;
import com.meltenex.routermodule.ReflectUtils;
import com.meltenex.stubserver.State;
import com.meltenex.stubserver.StubServer;
import com.orhanobut.hawk.Hawk;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Push broadcasts, sent as the push service sends them (action, the app package as category, the push permission,
 * the payload JSON in cn.jpush.android.EXTRA), delivered to MyReceiver through the manifest; notices marked read on
 * the replacement server; the home handing the unread counts to the mine tab.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    private static final String OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    private static final String SWITCH_ROLE = "com.meltenex.minemodule.view.SwitchRoleActivity";
    private static final String ORDER_DETAIL = "com.meltenex.ordersmodule.view.OrderDetailActivity";
    private static final String CERTIFICATE = "com.meltenex.minemodule.view.CertificateInfoActivity";
    private static final int PORT = URI.create(AppConfig.BASE_URL).getPort();
    private static StubServer server;

    /**
     * Robolectric provides a fresh application for each test, so these fields are rebuilt per test
     * along with it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * Each entry is "status", "holder" or "tag" followed by the event key; for a tag event
     * carrying a value, the value's total is appended after a space.
     */
    private final List<String> events = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        server.start(PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void listen() {
        // The sound pool is held statically, so a pool left from an earlier test would make the
        // null checks in the sound test meaningless.
        SoundUtils.releaseSoundPool();
        subscriptions.add(RxBus.getInstance().subscribeEvent(StatusEvent.class, e -> events.add("status " + e.getMessage()), e -> { }));
        subscriptions.add(RxBus.getInstance().subscribeEvent(TagHolder.class, e -> events.add("holder " + e.getKey()), e -> { }));
        subscriptions.add(RxBus.getInstance().subscribeEvent(TagEvent.class, e -> events.add("tag " + e.getKey()
                + (e.getValue() == null ? "" : " " + ((StatisticalHeadModel) e.getValue()).getAllTotal())), e -> { }));
    }

    @After
    public void stopListening() {
        // Disposes every subscription, so later posts do not land in this instance's list.
        subscriptions.clear();
        // Removes the error handler that `noticeCallsSurviveServerDown` installs.
        RxJavaPlugins.reset();
    }

    /** Logs in the seeded account acting in the given role; returns its user id. */
    private static String login(String role) {
        // A Gson round trip turns the stub's account info into the app's `UserInfo`, so the saved
        // user has the user id the stub files notices under.
        UserInfo user = new Gson().fromJson(new Gson().toJson(server.state().accountByPhone("13800000001").info), UserInfo.class);
        user.setRole(role);
        TankerApp.getInstance().getUserManager().saveUser(user);
        return user.getUserId();
    }

    private void broadcast(String action, String json) {
        // Category and permission must match the receiver's manifest entry or the broadcast is not
        // delivered to it.
        Intent intent = new Intent(action).addCategory(app.getPackageName()).putExtra("cn.jpush.android.EXTRA", json);
        app.sendBroadcast(intent, Manifest.permission.JPUSH_MESSAGE);
        // Idling runs the receiver, so its effects are visible when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a push and returns the screen it starts. */
    private Intent open(String json) {
        broadcast(OPENED, json);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen for " + json, next);
        // The screen is started from a receiver and not from an activity, so Android requires the
        // new-task flag.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return next;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static String name(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void receivedGrabOrderPlaysSoundWhenSettingOn() {
        Hawk.put("SOUND_TOGGLE_KEY", false);
        broadcast(RECEIVED, "{\"extraMsgType\":\"101\"}");
        // With the setting off, even type 101 creates no sound pool.
        assertNull("no sound while off", SoundUtils.getSoundPool());

        Hawk.put("SOUND_TOGGLE_KEY", true);
        broadcast(RECEIVED, "{\"extraMsgType\":\"102\"}");
        // Type 102 also creates no pool, so the sound is tied to 101 alone.
        assertNull("only 101 sounds", SoundUtils.getSoundPool());
        broadcast(RECEIVED, "{\"extraMsgType\":\"101\"}");
        assertTrue(played());

        // an opened push releases the pool; the next grab order still sounds
        open("{\"extraMsgType\":\"103\"}");
        assertNull(SoundUtils.getSoundPool());
        broadcast(RECEIVED, "{\"extraMsgType\":\"101\"}");
        assertTrue(played());
    }

    private static boolean played() {
        SoundPool pool = SoundUtils.getSoundPool();
        ShadowSoundPool shadow = Shadow.extract(pool);
        // Marks the sound as loaded so the pool's load callback can play it; this fails if no pool
        // was created.
        shadow.notifyResourceLoaded(R.raw.grab_order, true);
        return shadow.wasResourcePlayed(R.raw.grab_order);
    }

    @Test
    public void receivedTypesPostTheirEvents() throws Exception {
        // The sound is switched off so type 101 exercises only its events here.
        Hawk.put("SOUND_TOGGLE_KEY", false);
        String userId = login("1");
        // An unread notice makes the count in the refresh event a number the stub can report.
        server.state().addNotice(userId, "1", "公告", "内容", "");
        for (String type : Arrays.asList("101", "102", "103", "104", "107", "108", "109", "114", "115")) {
            broadcast(RECEIVED, "{\"extraMsgType\":\"" + type + "\"}");
        }
        // Type 103 posts none of the watched event classes, so it has no entry.
        assertEquals(Arrays.asList("status 101", "status 102", "tag 104", "holder 107", "holder 108", "holder 109",
                "tag 114", "tag 115"), events);

        // 116 also reports through AppCall, which reloads the unread count and hands it on
        events.clear();
        broadcast(RECEIVED, "{\"extraMsgType\":\"116\",\"noticeId\":\"x\"}");
        // The refresh arrives only after a network round trip, so the test waits for the second
        // event.
        waitFor(() -> events.size() == 2);
        assertEquals(Arrays.asList("tag 116", "tag refresh " + server.state().unreadNotices(userId, "1")), events);
    }

    @Test
    public void openedWithNoUserStartsWelcome() {
        // No user has been saved in this test, so any opened type leads to the welcome screen.
        Intent next = open("{\"extraMsgType\":\"101\",\"extraEnquiryId\":\"e1\"}");
        assertEquals("com.meltenex.mainmodule.view.WelcomeActivity", name(next));
        assertTrue(next.getBooleanExtra("jpushcome", false));
    }

    @Test
    public void openedOpensEachTypesScreen() {
        login("1");
        for (String type : Arrays.asList("101", "102")) {
            Intent next = open("{\"extraMsgType\":\"" + type + "\",\"extraEnquiryId\":\"e1\"}");
            assertEquals("com.meltenex.graborder.view.TankerGrabOrderDetailActivity", name(next));
            assertEquals("e1", next.getStringExtra("enquiryId"));
            assertTrue(next.getBooleanExtra("jpushcome", false));
        }
        Intent home = open("{\"extraMsgType\":\"103\"}");
        assertEquals(ReflectUtils.HOME_ACTIVITY, name(home));
        // Type 103 selects home tab 0.
        assertEquals(0, home.getIntExtra(ReflectUtils.HOME_INDEX, -1));
        Intent certificate = open("{\"extraMsgType\":\"104\"}");
        assertEquals(CERTIFICATE, name(certificate));
        assertTrue(certificate.getBooleanExtra("jpushcome", false));
        Intent driver = open("{\"extraMsgType\":\"105\",\"extraDriverId\":\"d1\",\"driverRole\":\"2\"}");
        assertEquals("com.meltenex.minemodule.view.DriverDetailActivity", name(driver));
        assertEquals("d1", driver.getStringExtra("driverId"));
        assertEquals("2", driver.getStringExtra("driverRole"));
        Intent car = open("{\"extraMsgType\":\"106\",\"extraVehicleId\":\"v1\"}");
        assertEquals("com.meltenex.minemodule.view.CarDetailActivity", name(car));
        assertEquals("v1", car.getStringExtra("VEHICLE_ID"));
        for (String type : Arrays.asList("112", "113")) {
            Intent drivers = open("{\"extraMsgType\":\"" + type + "\",\"driverRole\":\"1\"}");
            assertEquals("com.meltenex.minemodule.view.DriverManagerActivity", name(drivers));
            assertEquals("1", drivers.getStringExtra("driverRole"));
        }
        // With role "1" and a matching `noticeRole`, each of these types opens the order detail
        // for the given order id.
        for (String type : Arrays.asList("107", "108", "109", "117")) {
            Intent order = open("{\"extraMsgType\":\"" + type + "\",\"extraOrderId\":\"o1\",\"noticeRole\":\"1\"}");
            assertEquals(ORDER_DETAIL, name(order));
            assertEquals("o1", order.getStringExtra("carrierOrderId"));
        }

        login("2");
        // Type 107 also opens the order detail for role "2" when `noticeRole` is "2", so the
        // screen follows the matching role and not the type alone.
        for (String type : Arrays.asList("110", "111", "107")) {
            Intent order = open("{\"extraMsgType\":\"" + type + "\",\"extraOrderId\":\"o2\",\"noticeRole\":\"2\"}");
            assertEquals(ORDER_DETAIL, name(order));
            assertEquals("o2", order.getStringExtra("carrierOrderId"));
        }
    }

    @Test
    public void openedByTheOtherRoleGoesToSwitchRoleWithTip() {
        String driverTip = app.getString(R.string.jpush_isdriver_waybill_order_tips);
        String carrierTip = app.getString(R.string.jpush_iscarrier_waybill_order_tips);
        login("2");
        // Opened by a role-"2" user, these types go to the role switch; the toast tip depends on
        // the current role.
        for (String type : Arrays.asList("101", "103", "104", "105", "106", "112", "114")) {
            assertEquals(SWITCH_ROLE, name(open("{\"extraMsgType\":\"" + type + "\"}")));
            assertEquals(driverTip, ShadowToast.getTextOfLatestToast());
        }
        // A `noticeRole` different from the current role also sends the push to the role switch.
        assertEquals(SWITCH_ROLE, name(open("{\"extraMsgType\":\"108\",\"noticeRole\":\"1\"}")));
        assertEquals(driverTip, ShadowToast.getTextOfLatestToast());

        login("1");
        assertEquals(SWITCH_ROLE, name(open("{\"extraMsgType\":\"110\"}")));
        assertEquals(carrierTip, ShadowToast.getTextOfLatestToast());
        assertEquals(SWITCH_ROLE, name(open("{\"extraMsgType\":\"116\",\"noticeRole\":\"2\"}")));
        assertEquals(carrierTip, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openedNoticesAreMarkedRead() throws Exception {
        String userId = login("1");
        State state = server.state();
        State.Notice qualification = state.addNotice(userId, "1", "资质", "审核通过", "");
        State.Notice order = state.addNotice(userId, "1", "运单", "已到达", "");
        State.Notice notice = state.addNotice(userId, "1", "公告", "内容", "http://localhost/notice");
        State.Notice otherRole = state.addNotice(userId, "2", "公告", "内容", "");

        // Opening a type-114 push clears this cached entry.
        Hawk.put("qualificationKey", "cached");
        assertEquals(CERTIFICATE, name(open("{\"extraMsgType\":\"114\",\"noticeId\":\"" + qualification.noticeId + "\"}")));
        assertFalse(Hawk.contains("qualificationKey"));
        Intent orderDetail = open("{\"extraMsgType\":\"115\",\"noticeRole\":\"1\",\"extraOrderId\":\"o1\",\"noticeId\":\""
                + order.noticeId + "\"}");
        assertEquals(ORDER_DETAIL, name(orderDetail));
        assertEquals("o1", orderDetail.getStringExtra("carrierOrderId"));
        Intent page = open("{\"extraMsgType\":\"116\",\"noticeRole\":\"1\",\"noticeId\":\"" + notice.noticeId
                + "\",\"noticeTitle\":\"公告\",\"noticeDescription\":\"内容\",\"noticeWebUrl\":\"http://localhost/notice\"}");
        assertEquals("com.meltenex.basemodule.common.WebViewActivity", name(page));
        // The web view is opened in action 4 with the notice fields passed through from the
        // payload and marked as unread.
        assertEquals(4, page.getIntExtra("Action", 0));
        assertEquals(notice.noticeId, page.getStringExtra("noticeId"));
        assertEquals("公告", page.getStringExtra("noticeTitle"));
        assertEquals("内容", page.getStringExtra("noticeDescription"));
        assertEquals("http://localhost/notice", page.getStringExtra("noticeWebUrl"));
        assertFalse(page.getBooleanExtra("isRead", true));
        // The read marks reach the stub asynchronously, so all three are awaited together.
        waitFor(() -> qualification.read && order.read && notice.read);

        // a notice for the other role stays unread
        assertEquals(SWITCH_ROLE, name(open("{\"extraMsgType\":\"115\",\"noticeRole\":\"2\",\"noticeId\":\""
                + otherRole.noticeId + "\"}")));
        // No event signals that nothing happened, so a fixed wait and an idle stand in before
        // checking the notice is still unread.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(otherRole.read);
    }

    @Test
    public void noticeCallsSurviveServerDown() throws Exception {
        login("1");
        List<Throwable> undelivered = new ArrayList<>();
        // Collects errors that no subscriber handled; the list staying empty shows the three calls
        // deal with their own connection failures.
        RxJavaPlugins.setErrorHandler(undelivered::add);
        server.stop();
        try {
            NoticeRepository.getInstance().markNoticeRead("n1");
            NoticeRepository.getInstance().markNotificationRead("n1");
            NoticeRepository.getInstance().deleteNotice("n1");
            // Gives the failed requests time to complete and their callbacks time to run on the
            // main looper.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(new ArrayList<Throwable>(), undelivered);
        } finally {
            // Reassigning the static field lets `stopServer` stop the replacement; the new server
            // starts with its own state, and notices added earlier are gone.
            server = new StubServer();
            server.start(PORT);
        }
    }

    @Test
    public void homeHandsStatisticsToMineTab() throws Exception {
        String userId = login("1");
        server.state().addNotice(userId, "1", "公告", "内容", "");
        Robolectric.buildActivity(NewMainActivity.class).setup();
        // The expected total is read from the stub after the home screen is set up, and the wait
        // ends once the refresh event carries that number.
        String expected = "tag refresh " + server.state().unreadNotices(userId, "1");
        waitFor(() -> events.contains(expected));
    }
}
