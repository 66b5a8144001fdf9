/*
 * Wraps a WebView in a layout with a progress bar and a frame for fullscreen video, and forwards
 * page events to an optional BusinessWebViewListener. loadView inflates the layout, sets the
 * WebView settings and installs both clients. The WebViewClient handles errors, SSL failures, URL
 * overrides and titles. The WebChromeClient handles progress, fullscreen video, location prompts
 * and file choosing. File choosing spans two calls: the chrome client stores the page's callback
 * and starts a chooser for request 10020 from the host Activity. The host must then pass that
 * result to onFileChosen.
 */
package com.common.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zc.hsxy.R;

public class BusinessWebView extends LinearLayout {

    private WebView mWebView;
    private String mUrl = null;
    private FrameLayout mFrameLayout;

    //选择文件的兼容
    private ValueCallback mUploadMessage;
    /**
     * Callback from onShowFileChooser, which expects an array; mUploadMessage serves the
     * openFileChooser path, which expects a single Uri.
     */
    private ValueCallback<Uri[]> mUploadMessageList;

    private ColorProgressBar mColorProgressBar;

    /**
     * Must be an Activity, because both chooser paths cast it in order to start the chooser for a
     * result.
     */
    private Context mContext;

    private BusinessWebViewListener mListener;

    public void setListener(BusinessWebViewListener listener) {
        mListener = listener;
    }

    public BusinessWebView(Context context) {
        this(context, null);
    }

    public BusinessWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BusinessWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadView(context);
    }

    public void loadUrl(String url) {
        mUrl = url;
        mWebView.loadUrl(url);
    }

    public void back() {
        mWebView.goBack();
    }

    public boolean canGoback() {
        return mWebView.canGoBack();
    }

    public void clearHistory() {
        mWebView.clearHistory();
    }

    /**
     * Hands the file chooser's result (request 10020) to the page's waiting file input.
     */
    public void onFileChosen(int resultCode, Intent data) {
        // A cancelled or empty result yields null for whichever callback is waiting; a picked file
        // reaches the array callback as a one-element array.
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        if (mUploadMessage != null)
            mUploadMessage.onReceiveValue(uri);
        if (mUploadMessageList != null)
            mUploadMessageList.onReceiveValue(uri == null ? null : new Uri[]{uri});
        // Both callbacks are cleared so a later result cannot reach a callback that was already
        // answered.
        mUploadMessage = null;
        mUploadMessageList = null;
    }
    private void loadView(Context context) {
        mContext = context;

        View view = View.inflate(context, R.layout.view_business_web, this);

        mColorProgressBar = (ColorProgressBar) view.findViewById(R.id.progress);
        mWebView = (WebView) view.findViewById(R.id.webview);
        mFrameLayout = (FrameLayout) view.findViewById(R.id.mFrameLayout);

        // Where a setting is set twice below, the later call wins: wide viewport ends up on and
        // the cache mode ends up LOAD_DEFAULT.
        WebSettings webSettings = mWebView.getSettings();
        // 默认编码
        webSettings.setDefaultTextEncodingName("utf-8");
        // 启用JS
        webSettings.setJavaScriptEnabled(true);
        // 启用DOM存储
        webSettings.setDomStorageEnabled(true);
        // 缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        // 适应内容大小
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);
        // 启用数据库
        webSettings.setDatabaseEnabled(true);
        // 启用缓存
        webSettings.setAppCacheEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setSupportMultipleWindows(false);

        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //根据cache-control决定是否从网络上取数据。
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 允许https页面中加载http的被动资源（如图片），不加载http脚本
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // Hardware layering is set on this container; the chrome client switches only the WebView
        // itself between software and hardware around fullscreen video.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        mWebView.setWebChromeClient(webChromeClient());
        mWebView.setWebViewClient(webViewClient());

        // The bar starts visible at 1 before any progress callback; onProgressChanged then moves
        // it and onReceivedError hides it.
        mColorProgressBar.setVisibility(View.VISIBLE);
        mColorProgressBar.setProgress(1);

    }

    private WebViewClient webViewClient() {

        return new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mColorProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();// 证书校验失败时中止加载
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {


                // The listener can claim a URL by returning true, which stops the WebView from
                // loading it. Otherwise it gets a placeholder loading title and whether back
                // navigation is possible, and the default return lets the WebView load the URL.
                if(mListener != null) {
                    if (mListener.shouldOverrideUrlLoading(view, url))
                        return true;
                    mListener.navtitle("加载中...", view.canGoBack());
                }

                return super.shouldOverrideUrlLoading(view, url);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Replaces the placeholder title with the finished page's title.
                if(mListener != null)
                    mListener.navtitle(view.getTitle(), view.canGoBack());

                super.onPageFinished(view, url);
            }


        };
    }

    private WebChromeClient webChromeClient() {
        return new WebChromeClient() {
            private View mCustomView;
            private CustomViewCallback mCustomViewCallback;

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mColorProgressBar.setProgress(newProgress);
            }

            @Override // 播放网络视频的时候会调用
            public void onShowCustomView(View view, CustomViewCallback callback) {

                super.onShowCustomView(view, callback);
                // Only one fullscreen view is kept: a second request is answered at once as hidden
                // and then ignored.
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                // The video view goes into mFrameLayout while the WebView is hidden and set to a
                // software layer; the listener gets false for entering fullscreen.
                mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mCustomView = view;
                mFrameLayout.addView(mCustomView);
                mCustomViewCallback = callback;
                mWebView
                        .setVisibility(View.GONE);
                if(mListener != null)
                    mListener.hideCustomView(false);
            }

            @Override // 视频播放退出全屏会被调用的
            public void onHideCustomView() {
                // The WebView is restored before the null check, so it reappears even when no
                // fullscreen view was recorded.
                mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                mWebView.setVisibility(View.VISIBLE);
                if (mCustomView == null) {
                    return;
                }
                mCustomView.setVisibility(View.GONE);
                mFrameLayout.removeView(mCustomView);
                // The WebView is told the fullscreen view is gone, and the reference is cleared,
                // so a later onShowCustomView is accepted; the listener then gets true.
                mCustomViewCallback.onCustomViewHidden();
                mCustomView = null;
                if(mListener != null)
                    mListener.hideCustomView(true);
                super.onHideCustomView();
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String s, final GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(s, callback);
                // The prompt cannot be dismissed without a choice; invoke passes the origin, the
                // choice, and false so the choice is not kept and the origin is asked again next
                // time.
                new AlertDialog.Builder(mContext)
                        .setMessage(s + " 请求获取您的位置信息")
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(s, true, false);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(s, false, false);
                            }
                        })
                        .show();
            }


            @Override
            public void openFileChooser(ValueCallback valueCallback, String s, String s1) {
                // An earlier request that is still waiting gets null first, so the page is not
                // left waiting on it; the new result comes back through onFileChosen.
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
                mUploadMessage = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                ((Activity)mContext).startActivityForResult(Intent.createChooser(i, "File Chooser"), 10020);

            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (mUploadMessageList != null) {
                    mUploadMessageList.onReceiveValue(null);
                    mUploadMessageList = null;
                }
                mUploadMessageList = filePathCallback;

                // If starting the chooser throws, for example when no app handles the intent or
                // the context is not an Activity, the callback is dropped and false tells the
                // WebView it will not be invoked.
                Intent intent = fileChooserParams.createIntent();
                try {
                    ((Activity)mContext).startActivityForResult(intent, 10020);
                } catch (Exception e) {
                    mUploadMessageList = null;
                    return false;
                }
                return true;
            }
        };
    }

    /**
     * isPortrait is false on entering and true on leaving fullscreen video; isBack carries
     * WebView.canGoBack; shouldOverrideUrlLoading returns true to take over a URL.
     */
    public interface BusinessWebViewListener {
        void hideCustomView(boolean isPortrait); // 进入或退出视频全屏
        void navtitle(String title, Boolean isBack);
        boolean shouldOverrideUrlLoading(WebView view, String url);
    }
}
