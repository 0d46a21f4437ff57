// Stands in for the SDK's privacy-policy screen: shows the given url in a WebView.
package com.lafonapps.common.feedback.activity;

import android.app.Activity;
import android.content.Intent;

import com.lafonapps.adadapter.BaseWebViewActivity;

public class PrivacyPolicyWebActivity extends BaseWebViewActivity {

    public static void start(Activity activity, String url) {
        activity.startActivity(new Intent(activity, PrivacyPolicyWebActivity.class).putExtra("webUrl", url));
    }
}
