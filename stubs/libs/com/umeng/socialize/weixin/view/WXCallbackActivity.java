// Stand-in for Umeng share's com.umeng.socialize.weixin.view.WXCallbackActivity (not served by any registry here).
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/** Base of the WeChat callback screen. No WeChat SDK is present to hand the callback to, so it just closes. */
public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
