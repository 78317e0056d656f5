/*
 * Collects a search keyword and opens DriverSearchResultActivity with it in the
 * "INTENT_TO_DRIVER_MANAGE" extra. The confirm button and the keyboard search action both go
 * through submitSearch. Empty input shows a tip and opens nothing.
 */
package com.meltenex.minemodule.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.ToolbarConfig;
import com.meltenex.minemodule.R;

public class DriverSearchActivity extends BaseActivity {
    private EditText searchEditText;

    private String role;

    @Override
    protected void initView() {
        // 获取上个页面的参数
        role = getIntent().getStringExtra("role");

        TextView hintTv = findViewById(R.id.tv_name_one);
        searchEditText = findViewById(R.id.et_content_one);
        searchEditText.setHint(getString(R.string.driver_seach_hint));

        hintTv.setVisibility(View.GONE);

        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitSearch();
            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.activity_search;
    }

    @Override
    public void configToolbar(ToolbarConfig toolbarConfig) {
        toolbarConfig.setTitle(getString(R.string.driver_search));
    }

    @Override
    protected void initData() {
        // Only IME_ACTION_SEARCH is handled; other actions return false, so the editor keeps its
        // default behaviour.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    // 监听搜索键
                    case EditorInfo.IME_ACTION_SEARCH:
                        return submitSearch();
                    default:
                        break;
                }
                // 默认不消费事件
                return false;
            }
        });
    }

    /**
     * Returns true on both paths, so a search key press is always consumed, even when the input is
     * empty. Whitespace-only input is not empty for TextUtils.isEmpty and is passed on as the
     * keyword.
     */
    private boolean submitSearch() {
        String content = searchEditText.getText().toString();  // 获取输入的查询信息
        if (TextUtils.isEmpty(content)) {  // 输入不能为空
            showMessage(getString(R.string.tips_search_content_not_empty));
            return true;
        }
        Intent intent = new Intent(DriverSearchActivity.this, DriverSearchResultActivity.class);

        // 传递 参数给下个页面
        intent.putExtra("INTENT_TO_DRIVER_MANAGE", content);

        navigationTo(intent);
        return true;
    }
}
