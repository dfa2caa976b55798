/*
 * Shows SITE_URL in the siteWeb WebView of the internet layout.
 */
package cyvaren.fitpro;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The "Visit Site" tab: the publisher's site.
 */
public class InternetView extends Activity {

    /** The publisher's site. */
    public static String SITE_URL = "http://localhost:8089/site";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.internet);
        WebView web = findViewById(R.id.siteWeb);
        // With a WebViewClient set, links load in this WebView instead of being handed to another
        // app.
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(SITE_URL);
    }
}
