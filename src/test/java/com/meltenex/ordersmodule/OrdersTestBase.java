package com.meltenex.ordersmodule;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meltenex.basemodule.AppConfig;
import com.meltenex.basemodule.common.TankerApp;
import com.meltenex.basemodule.model.login_model.UserInfo;
import com.meltenex.stubserver.Account;
import com.meltenex.stubserver.OrderEndpoints;
import com.meltenex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URI;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * Shared by the carrier-order tests: the replacement server on AppConfig's port, 18080 unless -Dtanker.server says
 * otherwise (seed: stubs/server/seed-orders.json), the seeded carrier account 13800000001 logged in the way the app stores it, and waiting for the Rx/Retrofit work.
 */
public abstract class OrdersTestBase {
    protected static final String PHONE = "13800000001";
    protected static StubServer server;
    private static int plates;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        server.start(URI.create(AppConfig.BASE_URL).getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    protected static Account account() {
        return server.state().accountByPhone(PHONE);
    }

    /** Logs the seeded account in acting in the role ("1" carrier, "2" driver), as login does (TankerApp's user). */
    protected static void login(String role) {
        Gson gson = new Gson();
        UserInfo user = gson.fromJson(gson.toJson(account().info), UserInfo.class);
        user.setRole(role);
        TankerApp.getInstance().getUserManager().saveUser(user);
    }

    /** A new order of the seeded carrier in the given status, as dispatch makes it; its driver is the carrier. */
    protected static OrderEndpoints.Order newOrder(String status) {
        OrderEndpoints.Order order = new OrderEndpoints.Order();
        order.vehicleNumber = "浙A" + (10000 + ++plates);
        order.driverName = "演示承运商";
        order.driverAccount = PHONE;
        order.carrierEnquiry.goodsName = "92#汽油";
        order.carrierEnquiry.expectedTonnage = "30";
        order.carrierQuote.unitPrice = "120";
        order.entrustOrderTransLine.loadingCityName = "杭州市";
        order.entrustOrderTransLine.loadingAreaName = "萧山区";
        order.entrustOrderTransLine.unloadingCityName = "宁波市";
        order.entrustOrderTransLine.unloadingAreaName = "北仑区";
        order.entrustOrderTransLine.arriveTime = "2024-06-01 08:00:00";
        order.entrustOrderTransLine.unloadingTime = "2024-06-01 18:00:00";
        OrderEndpoints.createOrder(server.state(), account(), order);
        order.status = status;
        return order;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The seeded order of that plate (stubs/server/seed-orders.json). */
    protected static OrderEndpoints.Order seeded(String plate) {
        synchronized (server.state()) {
            return server.state().area(OrderEndpoints.Orders.class).list.stream()
                    .filter(order -> plate.equals(order.vehicleNumber)).findFirst().get();
        }
    }

    /** How many of the seeded carrier's orders are in one of the statuses (all of them when none is given). */
    protected static int count(String... statuses) {
        return count(order -> order.carrierUserId.equals(account().id())
                && (statuses.length == 0 || Arrays.asList(statuses).contains(order.status)));
    }

    protected static int count(Predicate<OrderEndpoints.Order> which) {
        synchronized (server.state()) {
            return (int) server.state().area(OrderEndpoints.Orders.class).list.stream().filter(which).count();
        }
    }

    protected static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }

    /** Lets pending requests finish (for checks that nothing changes). */
    protected static void settle() throws Exception {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The next screen the app starts, waiting for it. */
    protected static Intent nextScreen() throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A real JPEG photo file (a picked photo). */
    protected static String photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file.getAbsolutePath();
    }
}
