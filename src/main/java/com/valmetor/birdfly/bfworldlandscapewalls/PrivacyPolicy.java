/*
 * Shows the bundled privacy.html asset in a WebView.
 */
package com.valmetor.birdfly.bfworldlandscapewalls;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class PrivacyPolicy extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy);
        WebView webView = findViewById(R.id.privacy_webview);

//        Open and display HTML page from within assets folder
        webView.loadUrl("file:///android_asset/privacy.html");
    }
}
