/*
 * Shows the app version, a masked phone number and a sound toggle, and links to phone binding and
 * an upgrade check. The sound flag lives in Hawk under "SOUND_TOGGLE_KEY" and defaults to on. Each
 * tap flips the flag, swaps the switch image and tip text, logs an analytics event with the new
 * state's label, and writes the value back. Page start and end events are paired in onResume and
 * onPause.
 */
package com.meltenex.minemodule.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.ToolbarConfig;
import com.meltenex.basemodule.common.TankerApp;
import com.meltenex.basemodule.role.RoleChecker;
import com.meltenex.basemodule.utils.FormatUtils;
import com.meltenex.minemodule.R;
import com.tencent.bugly.beta.Beta;
import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView versionText;
    private TextView phoneText;
    private ImageView soundSwitch;
    private Boolean soundOn;
    private RelativeLayout bindPhoneLayout;
    private TextView soundTipText;
    private LinearLayout contentLayout;

    @Override
    public int getContentView() {
        return R.layout.activity_setting;
    }

    @Override
    public void configToolbar(ToolbarConfig toolbarConfig) {
        toolbarConfig.setTitle("设置");
    }

    @Override
    protected void initView() {
        // Automatic activity duration tracking is turned off so that this screen is reported
        // through the onPageStart and onPageEnd pair below.
        MobclickAgent.openActivityDurationTrack(false);

        versionText = findViewById(R.id.tv_version_num);
        phoneText = findViewById(R.id.tv_phone_num);
        soundSwitch = findViewById(R.id.iv_switch);
        soundTipText = findViewById(R.id.tv_sound_tip);
        bindPhoneLayout = findViewById(R.id.rl_bind_phone);
        findViewById(R.id.rl_check_version).setOnClickListener(this);
        soundSwitch.setOnClickListener(this);
        bindPhoneLayout.setOnClickListener(this);
        contentLayout = findViewById(R.id.ll_content);
        // Drivers do not see the content block; every other role does.
        if (RoleChecker.isDriver()) {
            contentLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        // Falls back to TRUE when no value has been saved yet.
        soundOn = Hawk.get("SOUND_TOGGLE_KEY", Boolean.TRUE);

        versionText.setText(TankerApp.getInstance().getVersion());
        String phone = FormatUtils.maskPhoneNumber(TankerApp.getInstance().getUserManager().getPhone());
        phoneText.setText(phone);
        soundSwitch.setImageResource(soundOn ? R.drawable.switch_on : R.drawable.switch_off);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_switch) {
            if (soundOn) {
                MobclickAgent.onEvent(mContext, "1113", "关闭");
                soundSwitch.setImageResource(R.drawable.switch_off);
                soundTipText.setText(R.string.sound_tip_off);
            } else {
                MobclickAgent.onEvent(mContext, "1113", "开启");
                soundSwitch.setImageResource(R.drawable.switch_on);
                soundTipText.setText(R.string.sound_tip_on);
            }
            // The flag is flipped only after the UI reflects the new state, and it is saved right
            // away so the next initData reads it.
            soundOn = !soundOn;
            Hawk.put("SOUND_TOGGLE_KEY", soundOn);
        } else if (id == R.id.rl_bind_phone) {
            navigationTo(AuthenticationActivity.class);
        } else if (id == R.id.rl_check_version) {
            Beta.checkUpgrade();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd for the pair to be counted
        // together.
        MobclickAgent.onPageStart("设置界面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设置界面");
    }
}
