/*
 * initView loads the picture and posts goOn after SHOW_MILLIS; the skip button calls goOn
 * directly. Whichever comes first cancels the pending run and opens login when there is no stored
 * user or user id, otherwise home at index 0.
 */
package com.meltenex.mainmodule.view;

import android.os.Handler;
import android.view.View;

import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.ToolbarConfig;
import com.meltenex.basemodule.common.TankerApp;
import com.meltenex.basemodule.model.app_model.SplashPicModel;
import com.meltenex.basemodule.utils.ImageLoader;
import com.meltenex.mainmodule.R;
import com.meltenex.routermodule.ReflectUtils;
import com.orhanobut.hawk.Hawk;

/**
 * Shows the splash picture that SplashPresenter saved under "SplashImage" for a few seconds (or until
 * "skip"), then goes on to login or home.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Display time in milliseconds: three seconds.
     */
    private static final long SHOW_MILLIS = 3000;
    private final Handler handler = new Handler();
    /**
     * One instance is kept in a field so removeCallbacks can cancel exactly the run that was
     * posted.
     */
    private final Runnable goOn = new Runnable() {
        @Override
        public void run() {
            goOn();
        }
    };

    @Override
    public int getContentView() {
        return R.layout.activity_splash;
    }

    @Override
    public void configToolbar(ToolbarConfig config) {
        config.setShowToolbar(false);
    }

    @Override
    protected void initView() {
        SplashPicModel model = Hawk.get("SplashImage");
        ImageLoader.loadImage(this, model.getPictureSrc(), findViewById(R.id.iv_splash));
        findViewById(R.id.tv_splash_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goOn();
            }
        });
        handler.postDelayed(goOn, SHOW_MILLIS);
    }

    private void goOn() {
        // Cancelling here stops the timer from opening the next screen a second time after skip
        // was pressed.
        handler.removeCallbacks(goOn);
        // A stored user without an id counts as logged out, the same as no user.
        if (TankerApp.getInstance().getUserManager().getUser() == null ||
                TankerApp.getInstance().getUserManager().getUser().getUserId() == null) {
            ReflectUtils.startActivityWithName(mContext, "com.meltenex.loginmodule.view.TankerLoginActivity");
        } else {
            // Index 0 is the grab-orders tab, or the first tab for roles that lack it.
            ReflectUtils.navigationToHome(mContext, 0);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending run if the screen goes away before three seconds, so nothing opens
        // after it is gone.
        handler.removeCallbacks(goOn);
        super.onDestroy();
    }
}
