/*
 * Builds a WebView as the whole content view and loads the assets page that the type extra
 * selects; NAMES and PAGES are read at the same index, so their order and length must match.
 */
package net.daldania.markor.activity.test;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows one of the agreement pages shipped in assets. The "type" extra picks the page
 * (0 user agreement, 1 privacy policy, 2 membership agreement); the "title" extra, where given,
 * replaces the page's name as the title.
 */
public class TextWebViewActivity extends Activity {

    private static final String[] NAMES = {"用户协议", "隐私政策", "会员协议"};
    private static final String[] PAGES = {"user_agreement.html", "privacy_policy.html", "vip_agreement.html"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing type gives 0; a value outside 0 to 2 makes both array lookups below throw.
        int type = getIntent().getIntExtra("type", 0);
        String title = getIntent().getStringExtra("title");
        setTitle(title != null ? title : NAMES[type]);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl("file:///android_asset/" + PAGES[type]);
    }
}
