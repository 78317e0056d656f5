/*
 * Collects a start and an end address and opens LineManageActivity with them packed in a
 * LineRequest. The confirm button and the keyboard search action both go through submitSearch,
 * which requires at least one of the two fields to be filled.
 */
package com.meltenex.minemodule.view;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.ToolbarConfig;
import com.meltenex.minemodule.R;
import com.meltenex.minemodule.model.LineRequest;

public class SearchLineActivity extends BaseActivity {
    private EditText startAddressEdit;
    private EditText endAddressEdit;
    private TextView startNameText;
    private RecyclerView resultList;
    private LinearLayout secondEditLayout;

    @Override
    public int getContentView() {
        return R.layout.activity_search;
    }

    @Override
    public void configToolbar(ToolbarConfig toolbarConfig) {
        toolbarConfig.setTitle(getString(R.string.line_search));
    }

    @Override
    protected void initView() {
        startNameText = findViewById(R.id.tv_name_one);
        startAddressEdit = findViewById(R.id.et_content_one);
        endAddressEdit = findViewById(R.id.et_content_two);
        resultList = findViewById(R.id.rc_line_search);
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitSearch();
            }
        });

        startNameText.setText(getString(R.string.start_address));
        startAddressEdit.setHint(getString(R.string.input_start_address));

        // The end address row is made visible here; the first row was relabelled as the start
        // address just above.
        secondEditLayout = findViewById(R.id.ll_second_edit);
        secondEditLayout.setVisibility(View.VISIBLE);

        // One listener serves both fields. Only IME_ACTION_SEARCH triggers a search, and its true
        // result consumes the action; any other action returns false, so default handling still
        // applies.
        TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                    return submitSearch();
                return false;
            }
        };
        startAddressEdit.setOnEditorActionListener(editorActionListener);
        endAddressEdit.setOnEditorActionListener(editorActionListener);
    }

    /**
     * Returns true in both outcomes, so the editor action is consumed even when only the
     * empty-input message is shown.
     */
    private boolean submitSearch() {
        String startAddress = startAddressEdit.getText().toString();
        String endAddress = endAddressEdit.getText().toString();
        // One field is enough: for example, start "A" with an empty end passes, and the end city
        // name becomes an empty string.
        if (TextUtils.isEmpty(startAddress) && TextUtils.isEmpty(endAddress)) {
            showMessage(getString(R.string.tips_search_content_not_empty));
            return true;
        }

        LineRequest lineRequest = new LineRequest();
        lineRequest.setStartCityName(startAddress);
        lineRequest.setEndCityName(endAddress);
        // Page index "1" with size "999" asks for a single page of up to 999 lines; the setters
        // take strings, so the numbers are passed as strings.
        lineRequest.setPageSize("999");
        lineRequest.setPageIndex("1");
        Intent intent = new Intent(this, LineManageActivity.class);
        intent.putExtra("INTENT_TO_LINE_MANAGE", lineRequest);
        navigationTo(intent);
        return true;
    }
}
