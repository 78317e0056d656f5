/*
 * Static helpers that construct a DialogConfirmListener, attach an optional confirm listener and
 * show it at once. Each returns the dialog, so callers can dismiss it or read its input.
 */
package com.meltenex.basemodule.dialog;

import android.app.Activity;
import android.os.Bundle;

public class DialogFactory {
    /**
     * No Bundle is set, so the dialog shows its layout unchanged.
     */
    public static DialogConfirmListener show(Activity activity) {
        DialogConfirmListener dialog = new DialogConfirmListener(activity);
        dialog.show();
        return dialog;
    }

    public static DialogConfirmListener show(Activity activity, Bundle arguments) {
        // Defaults to a dialog that back presses and outside touches cannot cancel, with no
        // confirm listener.
        return show(activity, false, false, arguments);
    }

    public static DialogConfirmListener show(Activity activity, boolean cancelable, boolean canceledOnTouchOutside, Bundle arguments) {
        return show(activity, cancelable, canceledOnTouchOutside, arguments, null);
    }

    public static DialogConfirmListener show(Activity activity, boolean cancelable, boolean canceledOnTouchOutside, Bundle arguments, DialogConfirmListener.AlertConfirmListener listener) {
        DialogConfirmListener dialog = new DialogConfirmListener(activity, cancelable, canceledOnTouchOutside, arguments);
        dialog.setConfirmListener(listener);
        dialog.show();
        return dialog;
    }
}
