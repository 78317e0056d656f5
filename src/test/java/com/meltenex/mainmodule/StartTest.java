/*
 * Drives WelcomeActivity under Robolectric against one StubServer shared by the class, and checks
 * which activity the launch routes to by reading the next started intent from the application
 * shadow. Each test first sets the routing inputs: the Hawk "isFirstIn" flag, the server's splash
 * picture or a stored user. It then calls startUp, which builds the activity and polls nextScreen.
 * nextScreen is package-visible and is reused by StartExample. The server-down test stops the
 * shared server and starts a fresh one on the same port in finally, so later tests still reach it.
 */
package com.meltenex.mainmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.Gson;
import com.meltenex.basemodule.AppConfig;
import com.meltenex.basemodule.common.TankerApp;
import com.meltenex.basemodule.model.app_model.SplashPicModel;
import com.meltenex.basemodule.model.login_model.UserInfo;
import com.meltenex.mainmodule.view.GuideActivity;
import com.meltenex.mainmodule.view.SplashActivity;
import com.meltenex.mainmodule.view.WelcomeActivity;
import com.meltenex.routermodule.ReflectUtils;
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

import java.net.URI;
import java.time.Duration;

/**
 * Start-up through WelcomeActivity against the replacement server: which screen comes next on a first launch, with a
 * splash picture, without and with a stored user, and with the server down.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Compared as a plain string with the class name of the started intent's component.
     */
    private static final String LOGIN = "com.meltenex.loginmodule.view.TankerLoginActivity";
    /** 18080 unless the tanker.server setting names another. */
    private static final int PORT = URI.create(AppConfig.BASE_URL).getPort();
    /**
     * Reassigned by serverDownStillGoesOn, so stopServer stops whichever instance is current at
     * the end.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        server.start(PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Launches WelcomeActivity and waits (bounded) for the screen it starts. */
    private static Intent startUp() throws InterruptedException {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        return nextScreen();
    }

    static Intent nextScreen() throws InterruptedException {
        Intent next = null;
        // At most 200 rounds of idle, poll and a 20 ms sleep, about 4 seconds in all. The sleep
        // gives background work time to post back before the next idle, and the loop ends as soon
        // as an intent appears.
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so a screen started earlier
            // and never read would come back here first.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(20);
        }
        // Fails the test with a message instead of handing a null intent to the caller.
        assertNotNull("no screen started", next);
        return next;
    }

    /** The seeded account's user (as login would store it), acting in the given role. */
    private static UserInfo user(String role) {
        // The round trip through Gson builds a separate UserInfo, so setting the role below leaves
        // the server's stored account unchanged.
        UserInfo user = new Gson().fromJson(new Gson().toJson(server.state().accountByPhone("13800000001").info), UserInfo.class);
        user.setRole(role);
        return user;
    }

    @Test
    public void firstLaunchOpensGuideThenLogin() throws Exception {
        Intent next = startUp();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        // Hawk.get returns the default true only if the key was never written, so false means the
        // launch recorded that the first run happened.
        assertFalse(Hawk.get("isFirstIn", true));
        assertNotNull("config kept", TankerApp.getInstance().getConfigManager().getConfigInfo());

        // Builds the guide from the exact intent WelcomeActivity produced, as the system would
        // start it.
        Activity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        guide.findViewById(R.id.tv_guide_start).performClick();
        assertEquals(LOGIN, nextScreen().getComponent().getClassName());
    }

    @Test
    public void splashPictureOpensSplashThenGoesOn() throws Exception {
        // Marks the guide as already seen, so the splash branch is the one being tested.
        Hawk.put("isFirstIn", false);
        // With a picture configured on the server, start-up routes to SplashActivity instead of
        // going on directly.
        server.state().splash = new Gson().fromJson("{\"pictureSrc\":\"splash.png\"}", SplashPicModel.class);
        try {
            Intent next = startUp();
            assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());

            Robolectric.buildActivity(SplashActivity.class, next).setup();
            // Advances the main looper's clock by four seconds, so the splash's timed hand-off
            // runs without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertEquals(LOGIN, nextScreen().getComponent().getClassName());
        } finally {
            // Restores an empty splash model, because the other tests share this server and must
            // see no picture.
            server.state().splash = new SplashPicModel();
        }
    }

    @Test
    public void noUserOpensLogin() throws Exception {
        Hawk.put("isFirstIn", false);
        assertEquals(LOGIN, startUp().getComponent().getClassName());
    }

    @Test
    public void storedUserOpensHomeWithTabsForRole() throws Exception {
        Hawk.put("isFirstIn", false);
        // Role "1" is the role that the comment below describes as a carrier with three tabs.
        TankerApp.getInstance().getUserManager().saveUser(user("1"));
        Intent next = startUp();
        assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
        // The default -1 makes a missing extra fail the check, not pass as 0.
        assertEquals(0, next.getIntExtra(ReflectUtils.HOME_INDEX, -1));

        // a carrier has grab orders, orders, mine; index 2 selects mine
        ActivityController<NewMainActivity> home = Robolectric.buildActivity(NewMainActivity.class,
                new Intent(next).putExtra(ReflectUtils.HOME_INDEX, 2)).setup();
        CommonTabLayout tabs = home.get().findViewById(R.id.tl_main_tab);
        assertEquals(3, tabs.getChildCount());
        assertEquals(2, tabs.getCurrentTab());

        // after a switch to driver, index 100 rebuilds the tabs without grab orders
        TankerApp.getInstance().getUserManager().saveUser(user("2"));
        // newIntent delivers to the running activity, so the same tab layout object read above is
        // checked again after the rebuild.
        home.newIntent(new Intent(next).putExtra(ReflectUtils.HOME_INDEX, 100));
        assertEquals(2, tabs.getChildCount());
        assertEquals(0, tabs.getCurrentTab());
        long tabFragments = home.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> !f.getClass().getName().startsWith("com.bumptech")).count(); // Glide adds one of its own
        // Only one tab fragment may stay attached after the rebuild, so fragments from the
        // three-tab layout must have been removed.
        assertEquals(1, tabFragments);
    }

    @Test
    public void serverDownStillGoesOn() throws Exception {
        Hawk.put("isFirstIn", false);
        // Start-up must still reach login when the server gives no reply at all.
        server.stop();
        try {
            assertEquals(LOGIN, startUp().getComponent().getClassName());
        } finally {
            // A stopped instance is not restarted. A new one takes the port, and stopServer later
            // stops it.
            server = new StubServer();
            server.start(PORT);
        }
    }
}
