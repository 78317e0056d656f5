/*
 * Shows a welcome screen with no toolbar, where SplashPresenter is created with this activity as
 * its report view and loads data from initView. The back key is swallowed, and Umeng page timing
 * is recorded manually between onResume and onPause.
 */
package com.meltenex.mainmodule.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;

import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.ToolbarConfig;
import com.meltenex.mainmodule.R;
import com.meltenex.mainmodule.presenter.SplashPresenter;
import com.meltenex.mainmodule.statistics.ReportContract;
import com.umeng.analytics.MobclickAgent;

public class WelcomeActivity extends BaseActivity<SplashPresenter> implements ReportContract.ReportView {
    private static final String TAG = WelcomeActivity.class.getName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Clears the window's decor background before the base class builds the content.
        getWindow().getDecorView().setBackground(null);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // Turns off automatic activity timing so only the manual onPageStart and onPageEnd calls
        // below are counted.
        MobclickAgent.openActivityDurationTrack(false);
        mPresenter = new SplashPresenter(WelcomeActivity.this);
        mPresenter.loadData();
    }

    @Override
    public void configToolbar(ToolbarConfig config) {
        config.setShowToolbar(false);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_welcome;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //拦截返回按钮
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Consuming back stops the user leaving this screen. Every other key goes to the base
            // class.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WelcomeActivity");
        Log.d(TAG, "onResume: 来了");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart.
        MobclickAgent.onPageEnd("WelcomeActivity");
        Log.d(TAG, "onPause: 来了");
    }
}
