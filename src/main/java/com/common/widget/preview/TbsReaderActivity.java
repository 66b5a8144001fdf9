/*
 * Activity that loads a document URL into a WebView under the title from its intent extras. When
 * the WebView reports the URL as a download, it hands it to another app through ACTION_VIEW and
 * closes, or shows a toast when no app can take it.
 */
package com.common.widget.preview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.zc.hsxy.R;

/**
 * 文档预览：在WebView中打开，WebView不能显示的文件交给其他应用打开
 */
public class TbsReaderActivity extends NavbarActivity {
    private WebView mWebView;

    /**
     * Helper for opening the screen; onCreate reads back the same "title" and "url" extras.
     */
    public static void startActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, TbsReaderActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tbs_reader);
        titleText(getIntent().getStringExtra("title"));

        mWebView = (WebView) findViewById(R.id.webview_reader);
        WebSettings settings = mWebView.getSettings();
        // Wide viewport and overview mode fit the page to the screen width; pinch zoom stays on
        // while the on-screen zoom buttons are hidden.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // A plain WebViewClient keeps link navigation inside this WebView instead of an external
        // browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                openWithOtherApp(url, mimetype);
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    private void openWithOtherApp(String url, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), mimeType);
        try {
            startActivity(intent);
            // Finishes only when another app accepted the file, so a failure leaves the page open.
            finish();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.tbs_reader_open_fail, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
