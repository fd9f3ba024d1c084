/*
 * Hosts a WebView whose address field follows the loaded page. A typed address loads on the
 * keyboard's Go action, and a "url" extra loads when the screen opens. The back key walks the page
 * history before leaving for the home screen.
 */
package com.zennomex.dowloadmanagerplus.modules.browser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.inputmethod.EditorInfo;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.zennomex.dowloadmanagerplus.R;
import com.zennomex.dowloadmanagerplus.constants.Constants;
import com.zennomex.dowloadmanagerplus.modules.downloader.home.HomeActivity;

/**
 * A web page with an address field. A download started in the page goes to the home screen,
 * which queues the "url" extra.
 */
public class BrowserActivity extends AppCompatActivity {

    private WebView webView;
    private EditText etAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        etAddress = findViewById(R.id.et_address);
        webView = findViewById(R.id.web_view);
        // Pages that depend on scripts would not work without this.
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links load in this view instead of another app. onPageFinished
        // shows the final URL, after any redirects.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                etAddress.setText(url);
            }
        });
        // Fires when the page response is a file. Only the URL is passed on; the other arguments
        // are ignored.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            Intent intent = new Intent(this, HomeActivity.class).setAction(Constants.Message.START);
            startActivity(intent.putExtra("url", url));
            // Finishing here means back from the home screen does not return to the browser.
            finish();
        });
        etAddress.setOnEditorActionListener((view, actionId, event) -> {
            // Returning false lets other editor actions get their default handling.
            if (actionId != EditorInfo.IME_ACTION_GO) {
                return false;
            }
            String address = etAddress.getText().toString().trim();
            // guessUrl puts a scheme in front of a bare host name typed without one.
            webView.loadUrl(URLUtil.guessUrl(address));
            return true;
        });
        // The extra is optional; without it the page stays blank until the user types an address.
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            etAddress.setText(url);
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // At the start of the history, back opens the home screen and closes the browser.
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }
}
