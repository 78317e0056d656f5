/*
 * Hosts one search-mode DriverManagerFragment in fl_container, built from the keyword in the
 * "INTENT_TO_DRIVER_MANAGE" extra. Page timing is reported by hand in onResume and onPause, under
 * the same page name the driver list screen uses.
 */
package com.meltenex.minemodule.view;

import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.ToolbarConfig;
import com.meltenex.minemodule.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 搜索结果页面
 */
public class DriverSearchResultActivity extends BaseActivity {
    /**
     * Fragment in the container, either restored by the fragment manager or newly created here.
     */
    DriverManagerFragment fragment;

    @Override
    protected void initView() {
        // Automatic duration tracking is off, so only the onPageStart/onPageEnd calls below time
        // this page.
        MobclickAgent.openActivityDurationTrack(false);

        // 取回传递的值
        String keyword = getIntent().getStringExtra("INTENT_TO_DRIVER_MANAGE");
        // 添加fragment
        // A recreated screen gets its fragment back from the fragment manager, so it is added only
        // once.
        fragment = (DriverManagerFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (fragment == null) {
            fragment = DriverManagerFragment.newSearchInstance(true, keyword);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, fragment)
                    .commit();
        }
    }

    @Override
    public int getContentView() {
        return R.layout.minemodule_activity_driver_escort_search_result;
    }

    @Override
    public void configToolbar(ToolbarConfig toolbarConfig) {
        toolbarConfig.setTitle(getString(R.string.title_search_result_common));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("司机列表界面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("司机列表界面");
    }
}
