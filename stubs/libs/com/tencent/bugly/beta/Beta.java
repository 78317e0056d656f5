package com.tencent.bugly.beta;

import android.util.Log;

/**
 * Stand-in for Bugly's upgrade module (com.tencent.bugly:crashreport_upgrade), whose upgrade check asks Bugly's own
 * server, which can't be had here (and whose served build fails the JVM verifier under Robolectric). There is no
 * upgrade server to ask, so a check finds no new version.
 */
public final class Beta {

    private Beta() {
    }

    /** Manual check (the settings screen). */
    public static void checkUpgrade() {
        checkUpgrade(true, false);
    }

    /** @param isManual the user asked; @param isSilence no UI either way */
    public static void checkUpgrade(boolean isManual, boolean isSilence) {
        Log.i("Beta", "upgrade check: no upgrade server here, no new version");
    }
}
