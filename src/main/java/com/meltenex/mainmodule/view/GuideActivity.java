/*
 * Shows the guide layout without a toolbar. The start button opens the login screen by its class
 * name through ReflectUtils, then closes the guide.
 */
package com.meltenex.mainmodule.view;

import android.view.View;

import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.ToolbarConfig;
import com.meltenex.mainmodule.R;
import com.meltenex.routermodule.ReflectUtils;

/**
 * First-launch guide. SplashPresenter has already cleared "isFirstIn"; the start button goes on to login.
 */
public class GuideActivity extends BaseActivity {

    @Override
    public int getContentView() {
        return R.layout.activity_guide;
    }

    @Override
    public void configToolbar(ToolbarConfig config) {
        config.setShowToolbar(false);
    }

    @Override
    protected void initView() {
        findViewById(R.id.tv_guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started by name, so this module refers to no login-module class.
                ReflectUtils.startActivityWithName(mContext, "com.meltenex.loginmodule.view.TankerLoginActivity");
                // Finishing here means going back from login does not return to the guide.
                finish();
            }
        });
    }
}
