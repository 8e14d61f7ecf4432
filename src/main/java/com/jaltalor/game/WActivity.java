package com.jaltalor.game;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/** Shows the page it is opened with. */
public class WActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // The page comes as the intent's one extra.
        Bundle extras = getIntent().getExtras();
        webView.loadUrl(extras.getString(extras.keySet().iterator().next()));
    }
}
