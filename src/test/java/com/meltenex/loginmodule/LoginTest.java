/*
 * Drives the login, register and retrieve-password screens by typing into their fields and
 * clicking their views, while a stub server started once for the class on the app's base-URL port
 * answers their requests. Two accounts are seeded before any test, with passwords stored in the
 * same hashed form the `md5` helper builds. Network replies arrive asynchronously, so the helpers
 * poll: they idle the main looper between short sleeps until the stub has recorded an SMS code, a
 * screen has started or a toast has appeared. Each test builds its own activity through a
 * controller and destroys it at the end.
 */
package com.meltenex.loginmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.SpannableString;
import android.widget.EditText;

import com.meltenex.basemodule.AppConfig;
import com.meltenex.basemodule.common.TankerApp;
import com.meltenex.basemodule.security.Base64Encoder;
import com.meltenex.basemodule.security.Md5Util;
import com.meltenex.loginmodule.view.TankerLoginActivity;
import com.meltenex.loginmodule.view.TankerRegisterActivity;
import com.meltenex.loginmodule.view.TankerRetrieveActivity;
import com.meltenex.loginmodule.widget.XmTankerEditText;
import com.meltenex.mainmodule.NewMainActivity;
import com.meltenex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.concurrent.Callable;

/**
 * The login module's screens on typed input against the replacement server: password and SMS-code login, register,
 * retrieve password, and the input rules and server errors they show.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String PHONE = "13900000002";
    private static final String PASSWORD = "abc12345";
    /** 18080 unless the tanker.server setting names another. */
    private static final int PORT = URI.create(AppConfig.BASE_URL).getPort();
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        server.start(PORT);
        // The stored password is the hashed form, so a login succeeds only if the app hashes the
        // typed password the same way `md5` does.
        server.state().addAccount(PHONE, md5(PASSWORD), "1");
        server.state().addAccount("13900000003", md5(PASSWORD), "1");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Base64-encodes the plain text and then MD5-hashes that string; tests compare server-stored
     * passwords against this value.
     */
    private static String md5(String plain) {
        return Md5Util.md5(Base64Encoder.encode(plain));
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls at most 200 times with a 20 ms sleep, about four seconds plus idle time; each idle
        // runs callbacks that network replies posted to the main looper.
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so one that turns true during the
        // last sleep still passes.
        assertTrue("timed out", done.call());
    }

    /** Waits for the next started screen (null if none within the wait). */
    private static Intent nextScreen() throws Exception {
        final Intent[] next = new Intent[1];
        for (int i = 0; i < 200 && next[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // `getNextStartedActivity` removes the intent it returns, so every started screen is
            // read only once and later null checks see only newer starts.
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(20);
        }
        return next[0];
    }

    /**
     * Throws if the id is missing from the current layout or is not an `EditText`.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        // `performClick` runs the click listener synchronously, so any toast from input checks is
        // already set when this returns.
        activity.findViewById(id).performClick();
    }

    private static String sentCode(final String phone) throws Exception {
        // Returns only after the screen's send-code request has reached the stub; a phone with no
        // recorded code fails on the timeout.
        waitFor(() -> server.lastSmsCode(phone) != null);
        return server.lastSmsCode(phone);
    }

    private static void assertLoggedInAs(String phone) throws Exception {
        // Consumes the next started screen, so callers must not have read it first.
        Intent next = nextScreen();
        assertNotNull("home not opened", next);
        assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(phone, TankerApp.getInstance().getUserManager().getUser().getMobilePhone());
    }

    @Test
    public void passwordLogin() throws Exception {
        ActivityController<TankerLoginActivity> login = Robolectric.buildActivity(TankerLoginActivity.class).setup();
        Activity a = login.get();
        type(a, R.id.et_login_username, PHONE);
        type(a, R.id.et_login_pwd, PASSWORD);
        // Without this click the login stops at the agreement toast, as
        // `badInputIsRejectedBeforeSending` shows.
        click(a, R.id.rl_login_agreement_uncheck);
        click(a, R.id.tv_login);
        assertLoggedInAs(PHONE);
        // After opening home, the login screen finishes itself.
        assertTrue(a.isFinishing());
        login.destroy();
    }

    @Test
    public void smsCodeLogin() throws Exception {
        ActivityController<TankerLoginActivity> login = Robolectric.buildActivity(TankerLoginActivity.class).setup();
        Activity a = login.get();
        // Switches the screen to code mode, in which `tv_login_send_code` requests an SMS code for
        // the typed phone.
        click(a, R.id.rl_login_phone_pwd_code);
        // This account is seeded in `startServer`.
        type(a, R.id.et_login_username, "13900000003");
        click(a, R.id.tv_login_send_code);
        type(a, R.id.et_login_verifi_code, sentCode("13900000003"));
        click(a, R.id.rl_login_agreement_uncheck);
        click(a, R.id.tv_login);
        assertLoggedInAs("13900000003");
        login.destroy();
    }

    @Test
    public void registerLogsTheNewAccountIn() throws Exception {
        ActivityController<TankerLoginActivity> login = Robolectric.buildActivity(TankerLoginActivity.class).setup();
        click(login.get(), R.id.tv_register);
        // The login screen's start request is passed on, so the register screen is built with
        // whatever extras it was given.
        Intent registerIntent = nextScreen();
        assertEquals(TankerRegisterActivity.class.getName(), registerIntent.getComponent().getClassName());

        ActivityController<TankerRegisterActivity> register = Robolectric.buildActivity(TankerRegisterActivity.class, registerIntent).setup();
        Activity a = register.get();
        // This phone has no seeded account, so the login that follows can succeed only through the
        // account the register request creates.
        type(a, R.id.et_register_phone_num, "13700000004");
        click(a, R.id.tv_login_send_code);
        type(a, R.id.et_login_verifi_code, sentCode("13700000004"));
        type(a, R.id.et_register_pwd, PASSWORD);
        type(a, R.id.et_register_comfire_pwd, PASSWORD);
        click(a, R.id.rl_login_agreement_uncheck);
        click(a, R.id.tv_register);
        assertLoggedInAs("13700000004");
        // The server stores the same hashed form the test builds, so the screen hashes the typed
        // password before sending it.
        assertEquals(md5(PASSWORD), server.state().accountByPhone("13700000004").password);
        register.destroy();
        login.destroy();
    }

    @Test
    public void retrievePasswordSetsTheNewOne() throws Exception {
        server.state().addAccount("13600000005", md5(PASSWORD), "2");
        ActivityController<TankerRetrieveActivity> retrieve = Robolectric.buildActivity(TankerRetrieveActivity.class).setup();
        final Activity a = retrieve.get();
        type(a, R.id.et_retrieve_phone_num, "13600000005");
        click(a, R.id.tv_login_send_code);
        type(a, R.id.et_login_verifi_code, sentCode("13600000005"));
        type(a, R.id.et_retrieve_pwd, "new12345");
        type(a, R.id.et_retrieve_comfire_pwd, "new12345");
        click(a, R.id.tv_retrieve_pwd_comfire);
        // The screen finishes only after the server's reply, so waiting on it also waits for the
        // password change.
        waitFor(a::isFinishing);
        assertEquals(a.getString(R.string.toast_retrieve_pwd_success), ShadowToast.getTextOfLatestToast());
        assertEquals(md5("new12345"), server.state().accountByPhone("13600000005").password);
        retrieve.destroy();
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        ActivityController<TankerLoginActivity> login = Robolectric.buildActivity(TankerLoginActivity.class).setup();
        Activity a = login.get();
        type(a, R.id.et_login_username, PHONE);
        type(a, R.id.et_login_pwd, "wrong123");
        click(a, R.id.rl_login_agreement_uncheck);
        click(a, R.id.tv_login);
        // Waits for the toast to equal the server's literal error text, because the message comes
        // from the reply and not from a local resource.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // No home screen may start on a failed login.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        login.destroy();
    }

    @Test
    public void phoneFieldDropsSpacesAndKeepsALayoutMaxLength() throws Exception {
        ActivityController<TankerLoginActivity> login = Robolectric.buildActivity(TankerLoginActivity.class).setup();
        EditText phone = login.get().findViewById(R.id.et_login_username);
        // The field drops spaces from set text: "139 0000 0002 " becomes the 11 digits of `PHONE`.
        phone.setText("139 0000 0002 ");
        // A space appended later is also dropped, so the filtering covers edits as well as
        // `setText`.
        phone.getText().append(new SpannableString(" "));
        assertEquals(PHONE, phone.getText().toString());
        XmTankerEditText limited = new XmTankerEditText(login.get(),
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.maxLength, "11").build());
        // With a maxLength of 11, the 13-digit text keeps its first 11 characters, "13900000002".
        limited.setText("1390000000299");
        assertEquals(PHONE, limited.getText().toString());
        login.destroy();
    }

    @Test
    public void badInputIsRejectedBeforeSending() throws Exception {
        ActivityController<TankerLoginActivity> login = Robolectric.buildActivity(TankerLoginActivity.class).setup();
        Activity a = login.get();
        click(a, R.id.tv_login);
        assertEquals(a.getString(R.string.toast_input_phonenum_empty_str), ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_login_username, "12345");
        click(a, R.id.tv_login);
        // "12345" is too short and gets the phone-format toast rather than the empty-field one.
        assertEquals(a.getString(R.string.input_correct_phonenum), ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_login_username, PHONE);
        // A valid phone then moves the check on to the password; "123456" is refused while
        // `PASSWORD` later passes.
        type(a, R.id.et_login_pwd, "123456");
        click(a, R.id.tv_login);
        assertEquals(a.getString(R.string.toast_input_pwd_str), ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_login_pwd, PASSWORD);
        click(a, R.id.tv_login);
        // All fields are valid now and only the unticked agreement stops the login.
        assertEquals(a.getString(R.string.toast_please_read_check_useragreement), ShadowToast.getTextOfLatestToast());

        // code mode: an invalid phone gets no code
        click(a, R.id.rl_login_phone_pwd_code);
        // A 7-digit number fails the phone check in code mode as well.
        type(a, R.id.et_login_username, "1390000");
        click(a, R.id.tv_login_send_code);
        assertEquals(a.getString(R.string.input_correct_phonenum), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The stub never saw a code request for it, so the check ran before anything was sent.
        assertNull(server.lastSmsCode("1390000"));
        // No user was saved, so no login happened anywhere in the sequence.
        assertNull(TankerApp.getInstance().getUserManager().getUser());
        login.destroy();
    }
}
