/*
 * Takes search text from an input and opens the car management screen with it. Either the confirm
 * button or the keyboard's search action can start this, and both go through `search()`.
 * `initData` attaches the editor listener to the field that `initView` assigns, so it relies on
 * `initView` having run first.
 */
package com.meltenex.minemodule.view;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.ToolbarConfig;
import com.meltenex.minemodule.R;

public class CarSearchActivity extends BaseActivity {
   private EditText searchInput;
   private RecyclerView resultList;

   @Override
   public int getContentView() {
      return R.layout.activity_search;
   }

   @Override
   public void configToolbar(ToolbarConfig config) {
      config.setTitle(getString(R.string.car_search));
   }

   @Override
   protected void initView() {
      searchInput = findViewById(R.id.et_content_one);
      resultList = findViewById(R.id.rc_line_search);
      findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            search();
         }
      });
   }

   @Override
   protected void initData() {
      TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
         @Override
         public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the IME search action is consumed here; other editor actions return false so
            // default handling goes on.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
               return search();
            }
            return false;
         }
      };
      searchInput.setOnEditorActionListener(onEditorActionListener);
   }

   /**
    * Returns true in both branches, so the editor listener always reports the search action as
    * handled. Empty text shows a tip instead of navigating; otherwise the raw text goes to
    * `CarManageActivity` under "INTENT_TO_CAR_MANAGE".
    */
   private boolean search() {
      String content = searchInput.getText().toString();
      if (TextUtils.isEmpty(content)) {
         showMessage(getString(R.string.tips_search_content_not_empty));
         return true;
      }
      Intent intentToCarManage = new Intent(this, CarManageActivity.class);
      intentToCarManage.putExtra("INTENT_TO_CAR_MANAGE", content);
      navigationTo(intentToCarManage);
      return true;
   }
}
