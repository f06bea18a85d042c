// Stand-in for Umeng's WeChat callback activity (not served; WeChat sign-in is not rebuilt here):
// an Activity that finishes once created.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
