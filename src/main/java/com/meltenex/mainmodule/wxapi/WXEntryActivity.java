/*
 * Plugs into the social SDK's WeChat callback by subclassing its activity unchanged.
 */
package com.meltenex.mainmodule.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
