/*
 * Shows a result screen whose single button opens the main screen by a fully qualified class name
 * string passed to ReflectUtils, rather than by a class reference.
 */
package com.meltenex.minemodule.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.ToolbarConfig;
import com.meltenex.minemodule.R;
import com.meltenex.routermodule.ReflectUtils;

public class ResponseActivity extends BaseActivity implements View.OnClickListener {
    private ImageView stateImage;
    private Button toHomeButton;

    @Override
    protected void initView() {
        stateImage = findViewById(R.id.iv_state);
        toHomeButton = findViewById(R.id.btn_to_home);
        // The activity itself is the click listener, and onClick tells buttons apart by view id.
        toHomeButton.setOnClickListener(this);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_response;
    }

    @Override
    public void configToolbar(ToolbarConfig toolbarConfig) {
        toolbarConfig.setTitle(getString(R.string.bind_new_phone));
    }

    @Override
    public void onClick(View view) {
        // Only the home button has a listener here, so any other id does nothing.
        if (view.getId() == R.id.btn_to_home) {
            ReflectUtils.startActivityWithName(this, "com.meltenex.mainmodule.NewMainActivity");
        }
    }
}
