/*
 * Shows a full-screen WebView that loads the URL given in the "url" Intent extra and enables
 * JavaScript through its WebSettings.
 */
package in.prirono.hotelblutooth;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webview = new WebView(this);
        setContentView(webview);
        webview.loadUrl(getIntent().getStringExtra("url"));
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);

    }
}
