package com.meltenex.graborder;

import android.support.v4.app.Fragment;

import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.ToolbarConfig;

/**
 * Hosts the graborder fragment named by the extra "fragment" (class name, arguments in "args") for the tests, as
 * NewMainActivity (a BaseActivity too) hosts NewHomeFragment.
 */
public class GrabHostActivity extends BaseActivity {

    @Override
    public int getContentView() {
        return android.R.layout.simple_list_item_1;
    }

    @Override
    public void configToolbar(ToolbarConfig toolbarConfig) {
        toolbarConfig.setShowToolbar(false);
    }

    @Override
    protected void initView() {
        Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra("fragment"),
                getIntent().getBundleExtra("args"));
        getSupportFragmentManager().beginTransaction()
                .add(com.meltenex.basemodule.R.id.base_content, fragment, "grab").commitNow();
    }
}
