/*
 * WebView that wraps a bare HTML fragment in a page with width-fitting styles, records the
 * fragment's image addresses, and routes clicks back to native code. After each page load a script
 * tags every img with its position and calls the imagelistener bridge. The bridge's openImage hops
 * to the UI thread and opens PhotoViewer at that index over the recorded addresses merged with the
 * array from setOnlineImgList. Any navigation the page starts is handed to WebViewActivity
 * instead. mContext, replaced on each loadUrlHtml, starts both.
 */
package com.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.common.util.Utils;
import com.common.widget.photoview.PhotoViewer;
import com.elmevia.WebViewActivity;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * Shows a detail page's HTML body. Images in the body fit the width and open the photo viewer,
 * which pages through the body's images followed by the item's image list; links open in
 * WebViewActivity.
 */
public class CustomWebView extends WebView {
    private Context mContext;
    private JSONArray mOnlineImgArray;
    private ArrayList<String> mOnLineImgList = new ArrayList<>();

    public CustomWebView(Context context) {
        super(context);
        initView(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        WebSettings webSettings = getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // The name registered here must match window.imagelistener in the script injected by
        // onPageFinished.
        addJavascriptInterface(new ImageListener(), "imagelistener");
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("url", url);
                mContext.startActivity(intent);
                // Returning true keeps this view on the body; every link, including those in the
                // fragment, opens in a new WebViewActivity.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Tags each img with a data-index equal to its position among the document's img
                // elements, so a tap on the third image calls openImage(2).
                view.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"img\");"
                        + "for(var i=0;i<objs.length;i++){objs[i].setAttribute(\"data-index\", i);"
                        + "objs[i].onclick=function(){window.imagelistener.openImage(parseInt(this.getAttribute(\"data-index\")));};}})()");
            }
        });
    }

    /**
     * The item's own images (objects with "path"); the viewer shows them after the body's images.
     */
    public void setOnlineImgList(JSONArray array) {
        mOnlineImgArray = array;
    }

    /**
     * The image addresses found in the body by the last loadUrlHtml, in page order.
     */
    public ArrayList<String> getOnLineImgList() {
        return mOnLineImgList;
    }

    public void loadUrlHtml(Context context, String html) {
        mContext = context;
        if (html == null) {
            html = "";
        }
        // A fresh list is made on each call, so a list obtained earlier from getOnLineImgList
        // keeps the previous body's addresses.
        mOnLineImgList = new ArrayList<>();
        // Captures a quoted src inside an img tag, ignoring case, so <IMG alt='a' src="x.jpg">
        // adds x.jpg; unquoted src values are not collected.
        Matcher matcher = Pattern.compile("<img[^>]*?src\\s*=\\s*['\"]([^'\"]+)['\"]", Pattern.CASE_INSENSITIVE).matcher(html);
        while (matcher.find()) {
            mOnLineImgList.add(matcher.group(1));
        }
        String data = "<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">"
                + "<style>body{margin:0;padding:0;word-wrap:break-word;color:#333333;}img{max-width:100%;height:auto;}</style>"
                + "</head><body>" + html + "</body></html>";
        loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
    }

    public void onCusResume() {
        onResume();
        // resumeTimers is process-wide in WebView, so it also restarts the timers of every other
        // WebView.
        resumeTimers();
    }

    /**
     * Pauses the page; when the activity is finishing the page is emptied so media stops.
     */
    public void onCusPause(Activity activity) {
        onPause();
        if (activity != null && activity.isFinishing()) {
            loadUrl("about:blank");
        }
    }

    class ImageListener {
        @JavascriptInterface
        public void openImage(final int index) {
            // JavaScript bridge calls arrive off the UI thread, so the viewer is built and shown
            // inside post.
            post(new Runnable() {
                @Override
                public void run() {
                    PhotoViewer photoViewer = new PhotoViewer(mContext, index);
                    photoViewer.setOnlineImgList(Utils.getMixObjList(mOnLineImgList, mOnlineImgArray));
                    photoViewer.showPhotoViewer(CustomWebView.this);
                }
            });
        }
    }
}
