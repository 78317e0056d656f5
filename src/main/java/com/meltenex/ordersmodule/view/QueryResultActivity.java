/*
 * Shows a quick query's result by placing, into fl_container, an OrdersListFragment built from the
 * "data" Bundle of the launching Intent.
 */
package com.meltenex.ordersmodule.view;

import android.os.Bundle;

import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.ToolbarConfig;
import com.meltenex.ordersmodule.R;

public class QueryResultActivity extends BaseActivity {
    OrdersListFragment ordersListFragment;

    @Override
    protected void initView() {

        Bundle bundle = getIntent().getBundleExtra("data");
        // Without the "data" bundle, no list is added and the container stays empty.
        if (bundle != null) {
            // A list the fragment manager restored after the screen was made again is kept, and no
            // second one is added.
            ordersListFragment = (OrdersListFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
            if (ordersListFragment == null) {

                ordersListFragment = OrdersListFragment.newInstance(bundle);
                // commit() schedules the add, so the fragment is attached after initView returns.
                getSupportFragmentManager().beginTransaction().add(R.id.fl_container, ordersListFragment).commit();
            }
        }
    }

    @Override
    public int getContentView() {
        return R.layout.ordersmodule_activity_query_result;
    }

    @Override
    public void configToolbar(ToolbarConfig toolbarConfig) {
        toolbarConfig.setTitle(getResources().getString(R.string.ordersmodule_title_query_result));
    }
}
