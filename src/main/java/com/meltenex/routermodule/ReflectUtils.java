package com.meltenex.routermodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Collections;
import java.util.Map;

/**
 * Starts screens and finds module calls of other modules by class name, so modules need not import each other.
 * A non-Activity Context (a receiver's) starts with FLAG_ACTIVITY_NEW_TASK. A screen name that is no class starts
 * nothing; a module call that can't be made is null.
 */
public class ReflectUtils {
    private static final String TAG = "ReflectUtils";
    public static final String HOME_ACTIVITY = "com.meltenex.mainmodule.NewMainActivity";
    public static final String LOGIN_ACTIVITY = "com.meltenex.loginmodule.view.TankerLoginActivity";
    /** Int extra of the home screen: the tab to show (100 after a role switch). */
    public static final String HOME_INDEX = "index";
    /** Module-call names answered by a class of another name. */
    private static final Map<String, String> JOINED = Collections.singletonMap(
            "com.meltenex.ordersmodule.OrdersCallImpl", "com.meltenex.ordersmodule.OrdersModuleRouter");

    public static Intent getIntent(Context context, String className) {
        return new Intent().setClassName(context, className);
    }

    public static void startActivityWithName(Context context, String className) {
        try {
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "no screen " + className);
            return;
        }
        startActivity(context, getIntent(context, className));
    }

    public static void navigationToHome(Context context, int index) {
        startActivity(context, getIntent(context, HOME_ACTIVITY).putExtra(HOME_INDEX, index)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    public static void navigationToLogin(Context context) {
        startActivity(context, getIntent(context, LOGIN_ACTIVITY));
    }

    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivityForResult(Context context, Intent intent, int requestCode) {
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            startActivity(context, intent);
        }
    }

    /** A new instance of the named class, or null when there is none. */
    public static Object getModuleCall(String className) {
        String name = JOINED.containsKey(className) ? JOINED.get(className) : className;
        try {
            return Class.forName(name).newInstance();
        } catch (Exception e) {
            Log.e(TAG, "no module call " + className, e);
            return null;
        }
    }
}
