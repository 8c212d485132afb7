/*
 * Shows the app's privacy page in a WebView filling the webview layout, as opened from
 * Main2Activity's "more" menu item.
 */
package com.obrilia.waterfallframes;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class Webviewww extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        WebView myWebView = (WebView) findViewById(R.id.webview);
        myWebView.loadUrl("http://appsite.example/privacy.html");
    }
}
