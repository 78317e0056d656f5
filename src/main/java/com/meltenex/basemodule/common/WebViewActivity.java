/*
 * Opens one web page in a WebView, chosen by the intent's Action extra. The invoice and address
 * pages are built from the server address and the logged-in user's id; any other value shows a
 * notice.
 */
package com.meltenex.basemodule.common;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meltenex.basemodule.AppConfig;
import com.meltenex.basemodule.R;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.ToolbarConfig;

/**
 * Shows a web page. Int extra "Action": 1 the user's invoice info, 2 the user's address info (pages of the app's
 * server), 4 a notice (extras noticeTitle, noticeWebUrl; without a URL its noticeDescription is shown as text).
 */
public class WebViewActivity extends BaseActivity {
    public static final int ACTION_INVOICE = 1;
    public static final int ACTION_ADDRESS = 2;
    public static final int ACTION_NOTICE = 4;

    private int action;

    @Override
    public int getContentView() {
        return R.layout.base_activity_webview;
    }

    @Override
    public void configToolbar(ToolbarConfig toolbarConfig) {
        // Read here because BaseActivity.onCreate calls configToolbar before initView; a missing
        // extra counts as a notice.
        action = getIntent().getIntExtra("Action", ACTION_NOTICE);
        if (action == ACTION_INVOICE) {
            toolbarConfig.setTitle(getString(R.string.base_title_invoice));
        } else if (action == ACTION_ADDRESS) {
            toolbarConfig.setTitle(getString(R.string.base_title_address));
        } else {
            toolbarConfig.setTitle(getIntent().getStringExtra("noticeTitle"));
        }
    }

    @Override
    protected void initView() {
        WebView webView = findViewById(R.id.base_webview);
        // A plain WebViewClient keeps followed links inside this WebView instead of opening a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        String userId = TankerApp.getInstance().getUserManager().getUserId();
        if (action == ACTION_INVOICE) {
            // For example, user id 42 gives BASE_URL + /h5/invoice?userId=42.
            webView.loadUrl(AppConfig.BASE_URL + "/h5/invoice?userId=" + userId);
        } else if (action == ACTION_ADDRESS) {
            webView.loadUrl(AppConfig.BASE_URL + "/h5/address?userId=" + userId);
        } else {
            String url = getIntent().getStringExtra("noticeWebUrl");
            if (TextUtils.isEmpty(url)) {
                // Without a URL, the description is shown as plain UTF-8 text rather than as HTML.
                webView.loadData(String.valueOf(getIntent().getStringExtra("noticeDescription")), "text/plain; charset=utf-8", "UTF-8");
            } else {
                webView.loadUrl(url);
            }
        }
    }
}
