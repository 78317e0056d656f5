/*
 * A toolbar-less host: the layout activity_tanker_login embeds the login fragment, which does all
 * the work.
 */
package com.meltenex.loginmodule.view;

import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.ToolbarConfig;
import com.meltenex.loginmodule.R;

/**
 * Hosts TankerLoginFragment (embedded by its layout).
 */
public class TankerLoginActivity extends BaseActivity {

    @Override
    public int getContentView() {
        return R.layout.activity_tanker_login;
    }

    @Override
    public void configToolbar(ToolbarConfig config) {
        config.setShowToolbar(false);
    }

    /**
     * Left empty because the embedded fragment sets up its own views.
     */
    @Override
    protected void initView() {
    }
}
