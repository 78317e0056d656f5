/*
 * Runs ReflectUtils under Robolectric at SDK 35 and checks four things: the home screen started
 * from an Application, a named screen started from an Activity, unknown class names, and the
 * orders call name. For unknown names nothing should start and no module call should come back,
 * and the orders call name should yield the orders module router. Each test reads the started
 * Intent back from the Robolectric shadow of the context that started it.
 */
package com.meltenex.routermodule;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ReflectUtilsTest {

    @Test
    public void receiverContextStartsInNewTaskActivityDoesNot() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectUtils.navigationToHome(app, 2);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ReflectUtils.HOME_ACTIVITY, started.getComponent().getClassName());
        // -1 as the default makes a missing HOME_INDEX extra fail the check instead of passing as
        // 0.
        assertEquals(2, started.getIntExtra(ReflectUtils.HOME_INDEX, -1));
        // An Application context has no task of its own to start into, so the intent must carry
        // FLAG_ACTIVITY_NEW_TASK here, while the Activity start below must not.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReflectUtils.startActivity(activity, ReflectUtils.getIntent(activity, "com.meltenex.x.Screen"));
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.meltenex.x.Screen", started.getComponent().getClassName());
        assertEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void unknownNamesStartNothingAndGiveNoModuleCall() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReflectUtils.startActivityWithName(activity, "com.meltenex.x.NoSuchActivity");
        // A null here means startActivityWithName made no start call at all for a class name it
        // could not find.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ReflectUtils.getModuleCall("com.meltenex.x.NoSuchCall"));
    }

    @Test
    public void ordersCallImplIsAnsweredByTheOrdersRouter() {
        Object call = ReflectUtils.getModuleCall("com.meltenex.ordersmodule.OrdersCallImpl");
        // The name asked for and the class returned differ: the orders router object answers for
        // the OrdersCallImpl name.
        assertEquals("com.meltenex.ordersmodule.OrdersModuleRouter", call.getClass().getName());
        assertTrue(call instanceof ModuleCall);
    }
}
