/*
 * Lets the user switch between the carrier and driver roles. initView picks the button text, tip
 * text and tip image from the current role. Tapping switch flips the role through RoleChecker; if
 * the new role is driver or carrier, it opens home with code 100, and the screen then closes. Back
 * just closes the screen.
 */
package com.meltenex.minemodule.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.ToolbarConfig;
import com.meltenex.basemodule.role.RoleChecker;
import com.meltenex.minemodule.R;
import com.meltenex.routermodule.ReflectUtils;

public class SwitchRoleActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initView() {
        Button btnSwitch = findViewById(R.id.bt_switch);
        ImageView ivTip = findViewById(R.id.iv_tip);
        TextView tvTip = findViewById(R.id.tv_tip);

        // If the role is neither, the views keep their layout defaults, yet the switch button
        // still works.
        if (RoleChecker.isCarrier()) {
            btnSwitch.setText(getResources().getString(R.string.btn_switch_driver_role));
            tvTip.setText(getResources().getString(R.string.tips_role_carrier));
            ivTip.setImageResource(R.drawable.tip_carrier);
        } else if (RoleChecker.isDriver()) {
            btnSwitch.setText(getResources().getString(R.string.btn_switch_carrier_role));
            tvTip.setText(getResources().getString(R.string.tips_role_driver));
            ivTip.setImageResource(R.drawable.tip_driver);
        }

        btnSwitch.setOnClickListener(this);
        findViewById(R.id.bt_back).setOnClickListener(this);
    }

    @Override
    public int getContentView() {
        return R.layout.minemodule_activity_switch_role;
    }

    @Override
    public void configToolbar(ToolbarConfig toolbarConfig) {
        // The toolbar back button is hidden, leaving the in-layout back button as the only way
        // out.
        toolbarConfig.setBackVisible(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_switch) {
            RoleChecker.switchRole();
            // Home opens only when the role after switching is one of the two; finish runs in
            // every case.
            if (RoleChecker.isDriver() || RoleChecker.isCarrier()) {
                ReflectUtils.navigationToHome(this, 100);
            }
            finish();
        } else if (v.getId() == R.id.bt_back) {
            finish();
        }
    }
}
