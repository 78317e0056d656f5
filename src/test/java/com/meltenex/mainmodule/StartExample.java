package com.meltenex.mainmodule;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.meltenex.basemodule.AppConfig;
import com.meltenex.mainmodule.view.WelcomeActivity;
import com.meltenex.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;

/**
 * The start example (README): plays the phone's part under Robolectric. It runs the replacement server, launches the
 * launcher on a fresh install, follows the screens it opens (guide, login), logs in with the seeded demo account typed
 * into the login fields (-Dstart.phone / -Dstart.password for another), then starts the app again with that stored
 * user. Each screen reached is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() throws Exception {
        StubServer server = new StubServer();
        server.start(URI.create(AppConfig.BASE_URL).getPort());
        try {
            System.out.println("== fresh install");
            Activity guide = open(launch());
            guide.findViewById(R.id.tv_guide_start).performClick();
            Activity login = open(StartTest.nextScreen());
            ((EditText) login.findViewById(com.meltenex.loginmodule.R.id.et_login_username))
                    .setText(System.getProperty("start.phone", "13800000001"));
            ((EditText) login.findViewById(com.meltenex.loginmodule.R.id.et_login_pwd))
                    .setText(System.getProperty("start.password", "abc12345"));
            login.findViewById(com.meltenex.loginmodule.R.id.rl_login_agreement_uncheck).performClick();
            login.findViewById(com.meltenex.loginmodule.R.id.tv_login).performClick();
            open(StartTest.nextScreen());
            System.out.println("== second start, user stored");
            open(launch());
        } finally {
            server.stop();
        }
    }

    private static Intent launch() throws InterruptedException {
        System.out.println("screen: " + WelcomeActivity.class.getName());
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        return StartTest.nextScreen();
    }

    private static Activity open(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        System.out.println("screen: " + name);
        return (Activity) Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }
}
