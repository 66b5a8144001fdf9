/*
 * Shows a web page in a WebView, loading inline HTML from the "result" extra, a URL from the "url"
 * extra with login, auth or client-code parameters appended, or content fetched through DataLoader
 * tasks that comes back in taskFinished. Pages call native code through two JavaScript bridges,
 * "Phone" and "zcPhone", and through special URLs caught in shouldOverrideUrlLoading, which dial
 * numbers, close after payments, build and submit third-party pay orders and open other screens.
 * Native results such as QR scans, photos, location, file previews and the login token go back to
 * the page as javascript: calls through callbackWeb. Fields like mPhone, mThirdPayObj,
 * mUploadMessageList and cameraFielPath hold data from a request until its permission or
 * activity-result callback arrives.
 */
package com.elmevia;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import cmb.pb.util.CMBKeyboardFunc;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.common.base.NavbarActivity;
import com.common.helper.ShareHander;
import com.common.helper.ShareItem;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Base64;
import com.common.util.Des3Utils;
import com.common.util.MD5;
import com.common.util.Utils;
import com.common.view.ColorProgressBar;
import com.common.widget.preview.TbsReaderActivity;
import com.common.widget.qrcode.QRcodeCaptureActivity;
import com.elmevia.model.Configs;
import com.elmevia.model.EventManager;
import com.elmevia.model.SharedPreferenceHandler;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.dialog.SelectDialog;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.module.store_module.StorePayFinishActivity;
import com.zc.hsxy.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScript is switched on in webSetting, so the lint warning for it is suppressed for the whole
 * activity.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends NavbarActivity {
    /**
     * Request code for the CALL_PHONE permission, matched again in onRequestPermissionsResult.
     */
    public static final int PERMISSION_CALL_PHONE = 101;
    /**
     * Request code for the coarse and fine location permissions asked for by
     * zcActionOpenGPSService.
     */
    public static final int PERMISSION_LOCATION = 103;
    /**
     * Request code for openQRcode; its result is read under the same code in onActivityResult.
     */
    private static final int SCAN_QR_CODE = 102;
    /**
     * Request codes for the gallery picker and the camera, both started while answering a page's
     * file chooser.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 128;
    private static final int FILE_CAMERA_RESULT_CODE = 129;
    /**
     * Set only when a newcomers-inform task finishes; zcLoginService compares its host with the
     * current page, using the "url" extra when this is still null.
     */
    private String mUrl = null;
    private String phoneUrl = null;
    /**
     * The tel: URL kept while a CALL_PHONE permission request is pending, so
     * onRequestPermissionsResult can still dial it.
     */
    private String mPhone;
    /**
     * Built on the first share click and reused afterwards; it also sees every activity result and
     * is released in onDestroy.
     */
    private ShareHander shareHander;
    private com.common.view.ColorProgressBar mColorProgressBar;
    private WebView mWebView;
    private FrameLayout mFrameLayout;
    /**
     * Third-party order built from a gotohtmlpay URL, read later when the payment handler receives
     * message 52.
     */
    private JSONObject mThirdPayObj;
    /**
     * File-chooser callback from onShowFileChooser. onActivityResult answers it with the picked
     * Uri, or with null through cancelCallBack or the chooser dialog's cancel listener.
     */
    ValueCallback<Uri[]> mUploadMessageList;
    /**
     * Where the camera is told to write its photo; it is read back when the camera returns no data
     * Uri.
     */
    private String cameraFielPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before loadTopbar and loadView, since both look up views by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        loadTopbar();
        loadView();
    }

    private void loadTopbar() {
        // The close icon is shown unless isQues is set, and isOpenBox forces it on anyway:
        // isQues=true with isOpenBox=false leaves it hidden, while isQues=true with isOpenBox=true
        // shows it. The share icon appears only for isAboutMe.
        Intent intent = getIntent();
        if (intent != null) {
            String strTitle = intent.getStringExtra("title");
            titleText(strTitle);
            boolean isQues = intent.getBooleanExtra("isQues", false);
            if (!isQues || intent.getBooleanExtra("isOpenBox", false))
                findViewById(R.id.ico_webclose).setVisibility(View.VISIBLE);
            boolean isAboutMe = intent.getBooleanExtra("isAboutMe", false);
            if (isAboutMe)
                findViewById(R.id.ico_share).setVisibility(View.VISIBLE);
        }
    }

    private void loadView() {
        // Both clients are attached before compileUrl, so the very first load already reports
        // progress and passes through URL interception. Progress starts at 1 so the bar is visible
        // before the first onProgressChanged.
        mFrameLayout = (FrameLayout) findViewById(R.id.mFrameLayout);
        mColorProgressBar = (ColorProgressBar) findViewById(R.id.progress);
        mWebView = (WebView) findViewById(R.id.webview);
        mColorProgressBar.setVisibility(View.VISIBLE);
        mColorProgressBar.setProgress(1);
        webSetting();
        mWebView.setWebChromeClient(chromeClient());
        mWebView.setWebViewClient(webViewClient());
        compileUrl();
    }


    private void compileUrl() {
        // Source priority is the "result" HTML extra first, then a non-empty "url" extra, and only
        // then a DataLoader task chosen from the other extras.
        if (getIntent().getStringExtra("result") != null) {
            loadHtml(getIntent().getStringExtra("result"));
        } else {
            String strLink = getIntent().getStringExtra("url");
            if (strLink != null && strLink.length() > 0) {
                HashMap<String, String> params = new HashMap<>();
                // A "needLogin" URL adds token, user id and student number headers as parameters.
                // When the user is not logged in, the login screen opens and nothing is loaded
                // here.
                if (strLink.contains("needLogin")) {
                    //判断登录状态
                    if (!DataLoader.getInstance().isLogin()) {
                        UIHelper.presentLoginActivity(this);
                        return;
                    }
                    //添加必要的参数
                    params.put("token", SharedPreferenceHandler.getXPSToken(context));
                    params.put("XPS-UserId", SharedPreferenceHandler.getXPSUserId(context));
                    params.put("XPS-Xh", DataLoader.getInstance().getUserInfoObj().optString("xh"));
                    //判断是否需要加密校验
                    if (strLink.contains("needAuth=1")) {
                        // The auth value is the MD5 of the student number, today's date as eight
                        // digits (yyyyMMdd) and a fixed suffix, so it changes every day. If
                        // hashing throws, auth stays empty and is still sent.
                        Date nowTime = new Date();
                        SimpleDateFormat time = new SimpleDateFormat("yyyyMMdd");
                        String nowStr = time.format(nowTime);
                        String auth = "";
                        try {
                            auth = MD5.getStringMD5String(DataLoader.getInstance().getUserInfoObj().optString("xh") + nowStr + "CMXY");
                        } catch (Exception e) {
                        }
                        params.put("xh", DataLoader.getInstance().getUserInfoObj().optString("xh"));
                        params.put("auth", auth);
                    }
                }
                // Adding the client code does not depend on the login branch, so any URL that
                // carries this marker gets it.
                if (strLink.contains("needClientCode=1")) {
                    params.put("XPS-ClientCode", Configs.ClientCode);
                }
                //组装地址
                strLink = Utils.appendUrlParams(params, strLink);
                loadUrl(strLink);
            } else {
                // The task type follows this order: isOpenBox gives 1, otherwise isInformBook
                // gives 2, otherwise a leaveSchoolId other than -1 gives 3, and anything else
                // gives 0. For example, both flags false with leaveSchoolId 42 gives 3.
                getLoadUrl(getIntent().getBooleanExtra("isOpenBox", false) ? 1 :
                        (getIntent().getBooleanExtra("isInformBook", false) ? 2
                                : getIntent().getLongExtra("leaveSchoolId", -1) != -1 ? 3 : 0));
            }
        }
    }


    /**
     * 获取Web连接数据
     */
    private void getLoadUrl(int type) {
        // Only types 2 and 3 start a request, and the result reaches taskFinished. The progress
        // dialog is shown for every type.
        HashMap<String, Object> param = new HashMap<>();
        showDialogCustom(DIALOG_CUSTOM);
        switch (type) {
            case 1://开箱
                break;
            case 2://报到须知
                // Asks for the newcomers-inform record; the handler in taskFinished then builds
                // mUrl and picks what to load.
                DataLoader.getInstance().startTaskForResult(
                        TaskType.TaskOrMethod_GetNewcomersInform,
                        DataLoader.getInstance().getInformBook(1), this);
                break;
            case 3://离校服务
                // The default of 0 is not reached on this path, because type 3 is only chosen when
                // the extra differs from -1.
                param.put("id", getIntent().getLongExtra("leaveSchoolId", 0));
                param.put("type", "1");
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_LeaveSchoolGetLeaveSchoolServiceInfo, param, this);
                break;
        }
    }


    /**
     * 以本地的资源加载html
     */
    private void loadHtml(String html) {
        // Loads the HTML with an empty base and history URL. A null string shows a toast and
        // closes the screen instead.
        if (html != null) {
            this.mWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
        } else {
            Toast.makeText(this, "网页配置为空，请检查！", Toast.LENGTH_LONG).show();
            this.finish();
        }
    }


    private void loadUrl(String url) {
        // A null URL shows a toast and closes the screen rather than leaving an empty WebView.
        if (url != null) {
            mWebView.loadUrl(url);
        } else {
            Toast.makeText(this, "Url配置为空，请检查！", Toast.LENGTH_LONG).show();
            this.finish();
        }
    }


    private void webSetting() {
        // Page scripts reach these objects as window.Phone and window.zcPhone; their
        // @JavascriptInterface methods are the only ones scripts can call.
        this.mWebView.addJavascriptInterface(new JsInteration(), "Phone");
        this.mWebView.addJavascriptInterface(new zcJsInteration(), "zcPhone");
        WebSettings webSettings = mWebView.getSettings();
        // Plain file access and file-URL cross-access are off. DOM storage, database, app cache
        // and geolocation are on for web apps that need them.
        webSettings.setSavePassword(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // setMixedContentMode exists only from Lollipop on, so it is guarded. Compatibility mode
        // lets some HTTP content load inside HTTPS pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

    }

    private WebChromeClient chromeClient() {
        // Reports load progress to the bar, shows full-screen video in mFrameLayout, asks the user
        // about geolocation, and sends file-input requests to the native picker.
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mColorProgressBar.setProgress(newProgress);
            }

            // Per-client state for the current full-screen view; a null mCustomView means none is
            // showing.
            private WebChromeClient.CustomViewCallback mCustomViewCallback;
            private View mCustomView;

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // A second full-screen request while one is showing is turned down at once through
                // its own callback. Otherwise the view replaces the WebView and navbar, and
                // forcing landscape triggers onConfigurationChanged, which hides the status bar.
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                } else {
                    mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    mCustomView = view;
                    mFrameLayout.addView(mCustomView);
                    mCustomViewCallback = callback;
                    mWebView.setVisibility(View.GONE);
                    getNavibar().setVisibility(View.GONE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }

            }

            @Override
            public void onHideCustomView() {
                // The WebView and navbar are restored even when no custom view is tracked. The
                // custom view is removed and its callback told only when one exists.
                mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                mWebView.setVisibility(View.VISIBLE);
                getNavibar().setVisibility(View.VISIBLE);
                if (mCustomView == null) {
                    return;
                }
                mCustomView.setVisibility(View.GONE);
                mFrameLayout.removeView(mCustomView);
                mCustomViewCallback.onCustomViewHidden();
                mCustomView = null;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                super.onHideCustomView();
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // The dialog can't be cancelled, so only OK or Cancel answers the callback. The
                // retain flag false means the origin is asked again next time.
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                new AlertDialog.Builder(WebViewActivity.this)
                        .setMessage(origin + " 请求获取您的位置信息")
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.invoke(origin, true, false))
                        .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.invoke(origin, false, false))
                        .show();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Only the newest request is kept. Returning true tells the WebView the answer
                // will come later, through openImageChooseActivity's picker and onActivityResult.
                if (mUploadMessageList != null) {
                    mUploadMessageList = null;
                }
                mUploadMessageList = filePathCallback;
                openImageChooseActivity();
                return true;
            }
        };
    }


    private WebViewClient webViewClient() {
        return new WebViewClient() {

            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {

                // On a load error the bar is hidden so it doesn't stay stuck part-way.
                mColorProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any load that hits an SSL error is cancelled, so such pages are never shown.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // CMBKeyboardFunc gets the first chance at every URL; if it handles one, no other
                // branch runs.
                if (new CMBKeyboardFunc(WebViewActivity.this).HandleUrlCall(mWebView, url))
                    return true;
                Uri.parse(url);
                // The number is stored before the permission check because, when permission must
                // be requested, dialing happens later in onRequestPermissionsResult.
                if (url.startsWith("tel:")) {
                    mPhone = url;
                    checkCallPhonePermission(url);
                    return true;
                } else if (url.toLowerCase().contains("localaccesshsej://paymentresult")) {
                    boolean isTybs = getIntent().getBooleanExtra("isTybs", false);
                    if (isTybs) {
                        EventManager.getInstance().sendMessage(29, new Object());
                        WebViewActivity.this.finish();
                    } else {
                        boolean isNeedSuccessPage = getIntent().getBooleanExtra("isNeedSuccessPage", false);
                        if (isNeedSuccessPage) {
                            HashMap<String, String> params = Utils.getUrlParamsMap(url);
                            if (params.containsKey("dealNumber")) {
                                Intent intent = new Intent(WebViewActivity.this, StorePayFinishActivity.class);
                                intent.putExtra("dealNumber", params.get("dealNumber"));
                                startActivity(intent);
                            }
                        } else {
                            setResult(RESULT_OK);
                        }
                        WebViewActivity.this.finish();
                    }
                    return true;
                } else if (url.toLowerCase().contains("accessresource://gotohtmlpay")) {
                    // Installs a handler on EventManager for message 52, which is expected after
                    // payment, then builds the order from the URL parameters.
                    mHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            switch (msg.what) {
                                // An http(s) clienturl is loaded as
                                // clienturl?orderno=<thirdordernum>. Otherwise the page's
                                // apppaynotify is called, with the order number quoted as a JS
                                // string literal.
                                case 52:
                                    if (mThirdPayObj != null) {
                                        if (!Utils.isTextEmptyNull(mThirdPayObj.optString("clienturl"))
                                                && mThirdPayObj.optString("clienturl").startsWith("http")) {
                                            StringBuffer params = new StringBuffer();
                                            params.append(mThirdPayObj.optString("clienturl"));
                                            params.append(mThirdPayObj.optString("thirdordernum"));
                                            System.out.println(params.toString());
                                            mWebView.loadUrl(mThirdPayObj.optString("clienturl") + "?orderno=" + mThirdPayObj.optString("thirdordernum"));
                                        } else {
                                            mWebView.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mWebView.loadUrl("javascript:apppaynotify(" + JSONObject.quote(mThirdPayObj.optString("thirdordernum")) + ")");
                                                }
                                            });
                                        }
                                    }
                                    break;
                            }
                        }
                    };
                    EventManager.getInstance().setHandlerListenner(mHandler);
                    HashMap<String, String> maps = Utils.getUrlParamsMap(url);
                    // A pay URL without parameters, or missing any of the seven keys, is swallowed
                    // and nothing is submitted.
                    if (maps == null || maps.size() == 0)
                        return true;
                    if (maps.containsKey("description")
                            && maps.containsKey("money")
                            && maps.containsKey("feetype")
                            && maps.containsKey("thirdordernum")
                            && maps.containsKey("uniqueid")
                            && maps.containsKey("clienturl")
                            && maps.containsKey("remark")) {
                        // The sign is the upper-case MD5 of description, feetype, money, uniqueid,
                        // thirdordernum and clienturl joined in that order, with remark left out.
                        // For example, "Fee", "1", "10", "u", "n", "c" hashes "Fee110unc".
                        StringBuffer params = new StringBuffer();
                        params.append(maps.get("description"));
                        params.append(maps.get("feetype"));
                        params.append(maps.get("money"));
                        params.append(maps.get("uniqueid"));
                        params.append(maps.get("thirdordernum"));
                        params.append(maps.get("clienturl"));
                        mThirdPayObj = new JSONObject();
                        try {
                            mThirdPayObj.put("description", maps.get("description"));
                            mThirdPayObj.put("money", maps.get("money"));
                            mThirdPayObj.put("feetype", maps.get("feetype"));
                            mThirdPayObj.put("thirdordernum", maps.get("thirdordernum"));
                            mThirdPayObj.put("uniqueid", maps.get("uniqueid"));
                            mThirdPayObj.put("clienturl", maps.get("clienturl"));
                            mThirdPayObj.put("remark", maps.get("remark"));
                            mThirdPayObj.put("sign", MD5.getStringMD5String(params.toString()).toUpperCase());
                            HashMap<String, Object> postParam = new HashMap<>();
                            // The whole order JSON, sign included, is encoded with Des3Utils and
                            // posted as a SaveNewOrders task; taskFinished then opens the pay
                            // screen.
                            postParam.put("resourceType", 3);
                            postParam.put("data", Des3Utils.encodeText(mThirdPayObj.toString()));
                            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SaveNewOrders, postParam, WebViewActivity.this);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                } else if (url.contains("accessResource://gotopage") || url.contains("accessresource://gotopage")) {
                    HashMap<String, String> maps = Utils.getUrlParamsMap(url);
                    if (maps != null && maps.size() != 0) {
                        if (maps.containsKey("type"))
                            DataLoader.getInstance().openQrcodeSources(WebViewActivity.this, maps, maps.get("type"), maps.get("id"), false);
                    }
                    return true;
                } else if (url.startsWith("alipays:") || url.startsWith("alipay") || url.startsWith("weixin://wap/pay?")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(WebViewActivity.this)
                                .setMessage("未检测到支付客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                    }
                                }).setNegativeButton("取消", null).show();
                    }
                    return true;
                } else if (url.contains("jsbridge://")) {//暂不使用特殊协议
                    return true;
                }
                // Every other URL falls back to the default WebViewClient behaviour.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The page title becomes the screen title only when the intent gave no title and
                // this is not the inform book, whose title taskFinished sets.
                if (!getIntent().hasExtra("title")) {
                    if (!getIntent().getBooleanExtra("isInformBook", false))
                        titleText(view.getTitle());
                }
            }
        };
    }

    /**
     * 打开扫码界面
     */
    private void openQRcode() {
        // The flag tells the scanner it was opened from a web page. The text comes back under
        // SCAN_QR_CODE.
        Intent intent = new Intent(this, QRcodeCaptureActivity.class);
        intent.putExtra("isWebViewScanCode", true);
        startActivityForResult(intent, SCAN_QR_CODE);
    }

    /**
     * 分享
     */
    public void onShareClick(View v) {
        // The share item is built once, with the app name in its text, and later clicks reuse the
        // same handler.
        if (shareHander == null) {
            String appName = getApplication().getString(com.umeng.R.string.app_name);
            String content = "我已经使用" + appName + "来报名考试、查成绩、查课表、充值一卡通，你也一起来使用吧！\n";
            ShareItem item = new ShareItem(ShareItem.ShareType.Share_AboutHS, appName, content, null);
            item.setUrl("http://i.college.example/download/index.html");
            shareHander = ShareHander.openShare(this, item, null);
        }
        shareHander.openSharboard();
    }

    private void cancelCallBack() {
        // Giving null tells the WebView the selection was cancelled, so the page's file input can
        // be used again. Clearing the field stops a second answer from this path.
        if (mUploadMessageList != null) {
            mUploadMessageList.onReceiveValue(null);
            mUploadMessageList = null;
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Matches the orientation forced by the full-screen video callbacks: landscape hides the
        // status bar and goes full screen, and portrait undoes both.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                setStatusBarVisiable(true);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                setStatusBarVisiable(false);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }
    }

    private void callbackWeb(String methodName) {
        // methodName is a whole JS expression evaluated as a javascript: URL, so callers must
        // build and quote any arguments themselves.
        mWebView.loadUrl("javascript:" + methodName);
    }

    /**
     * 检验拨打电话权限
     */
    private void checkCallPhonePermission(String url) {
        // If Android would show a rationale, meaning the user denied before, the app's settings
        // page opens instead of a new request. If permission is already granted, the dialer opens
        // at once.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_CALL_PHONE);
            }
        } else {
            openCallPhone(url);
        }
    }

    /**
     * 打开拨号界面
     */
    private void openCallPhone(String url) {
        // ACTION_DIAL only fills in the number in the dialer; the user still places the call.
        if (url != null) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
        }
    }

    /**
     * 开始定位服务
     */
    private void startLocation() {
        // A new client is made on each call. The listener stops and destroys it after the first
        // fix, so each request gives one reading.
        final AMapLocationClient mLocationClient = new AMapLocationClient(context);
        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        AMapLocationListener mLocationListener = aMapLocation -> {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            // The result is sent as zc_callbackGPSService(latitude, longitude, 'address') on the
            // UI thread, because the WebView may only be touched there.
            runOnUiThread(() -> callbackWeb("zc_callbackGPSService(" + aMapLocation.getLatitude() + "," + aMapLocation.getLongitude() + ",'" + aMapLocation.getAddress() + "')"));
        };
        //设置定位回调监听
        mLocationOption.setNeedAddress(true);
        mLocationClient.setLocationListener(mLocationListener);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share handler sees every result first; the switch below then handles this screen's
        // own request codes.
        if (shareHander != null) shareHander.shareResultWithActivity(requestCode, resultCode, data);
        switch (requestCode) {
            case SCAN_QR_CODE:
                if (resultCode == RESULT_OK) {
                    // The scanned text goes to both the returnQrcodeResult and zc_callbackQRCode
                    // page functions.
                    String qrcode = data.getStringExtra("result");
                    // 扫码内容作为JS字符串字面量传入，防止脚本注入
                    String quoted = JSONObject.quote(qrcode);
                    mWebView.loadUrl("javascript:returnQrcodeResult(" + quoted + ")");
                    callbackWeb("zc_callbackQRCode(" + quoted + ")");
                }
                break;
            case PictureConfig.CHOOSE_REQUEST:
                if (resultCode == RESULT_OK) {
                    try {
                        // Only the first picked item is used, sent as Base64 of its compressed
                        // file with its type. Any exception, such as an empty list, sends the
                        // failure form with code 0.
                        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                        LocalMedia localMedia = selectList.get(0);
                        callbackWeb("zc_callbackPicture(1,'" + Base64.encodeBase64Photo(localMedia.getCompressPath()) + "','" + localMedia.getPictureType() + "')");
                    } catch (Exception e) {
                        callbackWeb("zc_callbackPicture(0,'图片读取失败！')");
                    }
                }
                break;
            case FILE_CHOOSER_RESULT_CODE://打开文件
                if (mUploadMessageList != null) {
                    onActivityResultAboveL(data);
                }
                break;
            case FILE_CAMERA_RESULT_CODE://打开相机
                // The returned data Uri is used first; otherwise the file the camera wrote to
                // cameraFielPath is turned into a media Uri. With neither, the page's request is
                // cancelled.
                Uri uri = null;
                if (data != null && data.getData() != null)
                    uri = data.getData();
                if (uri == null && Utils.hasFile(cameraFielPath))
                    uri = Utils.getMediaUriFromPath(this, cameraFielPath);
                if (mUploadMessageList != null && uri != null) {
                    mUploadMessageList.onReceiveValue(new Uri[]{uri});
                } else {
                    cancelCallBack();
                }
                break;
        }
    }


    private void onActivityResultAboveL(Intent intent) {
        // A null intent, for example when the picker is backed out of, or an intent without data,
        // both answer the page with null.
        if (intent == null) {
            cancelCallBack();
            return;
        }
        Uri result = intent.getData();
        if (result != null) {
            Uri[] results = new Uri[]{result};
            mUploadMessageList.onReceiveValue(results);
        } else {
            cancelCallBack();
        }
    }

    @Override
    public void onBackClick(View v) {
        // Back first walks the WebView's history and closes the screen only when there is nothing
        // left to go back to.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back button follows the same path as the toolbar back icon.
        onBackClick(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back events whose action is ACTION_UP are taken here; all other key events go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void callHiddenWebViewMethod(String name) {
        if (mWebView != null) {
            try {
                Method method = WebView.class.getMethod(name);
                method.invoke(mWebView);
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onPause() {
        // The WebView's own pause and resume follow the activity's, so its timers and media stop
        // while the screen is hidden.
        super.onPause();
        if (mWebView != null)
            mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null)
            mWebView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is hidden and detached from mMainLayout before destroy, so the destroyed
        // view is no longer in the layout.
        if (mWebView != null) {
            this.mWebView.setVisibility(View.GONE);
            if (mMainLayout != null)
                mMainLayout.removeView(mWebView);
            this.mWebView.removeAllViews();
            this.mWebView.destroy();
        }
        if (shareHander != null)
            shareHander.releaseHander();
    }

    /**
     * Bridge exposed as "zcPhone". Bridge methods run off the UI thread, so each one posts its
     * work with runOnUiThread.
     */
    public class zcJsInteration {
        @JavascriptInterface
        public void zcActionCamera() {//打开相机
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PictureSelector.create(WebViewActivity.this)
                            .openForPhotoInActivity(1);
                }
            });
        }

        @JavascriptInterface
        public void zcActionOpenFileLink(String strType, String title, String strUrl) {//打开附件
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // previewFile always reports back through zc_callbackReadLink, telling the
                    // page whether the type could be opened.
                    previewFile(title, strType, strUrl);
                }
            });
        }

        @JavascriptInterface
        public void zcActionOpenQRScan() {//打开扫码
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    openQRcode();
                }
            });
        }

        @JavascriptInterface
        public void zcActionOpenGPSService() {//打开地理定位
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // One granted location permission is enough to start. If both would show a
                    // rationale, the settings page opens; otherwise both are requested, and the
                    // answer arrives in onRequestPermissionsResult.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                                    != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(WebViewActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                                &&
                                ActivityCompat.shouldShowRequestPermissionRationale(WebViewActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        } else {
                            ActivityCompat.requestPermissions(WebViewActivity.this,
                                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                                    PERMISSION_LOCATION);
                        }
                    } else {
                        startLocation();
                    }
                }
            });
        }

        @JavascriptInterface
        public void zcLoginService() {//返回登录token
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // only a page of the site this screen opened gets the token
                    String opened = mUrl != null ? mUrl : getIntent().getStringExtra("url");
                    if (logined() && opened != null && mWebView.getUrl() != null
                            && TextUtils.equals(Uri.parse(opened).getHost(), Uri.parse(mWebView.getUrl()).getHost())) {
                        String token = SharedPreferenceHandler.getXPSToken(WebViewActivity.this);
                        callbackWeb("zc_callbackLogin('" + token + "')");
                    }
                }
            });
        }
    }

    /**
     * 相关的html调用端口
     */
    public class JsInteration {
        @JavascriptInterface
        public void backToNative(final String url) {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Only URLs starting with "http" are loaded, which covers https; anything
                    // else, including null, is ignored.
                    if (url != null && url.startsWith("http")) {
                        mWebView.loadUrl(url);
                    }
                }
            });

        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object data, boolean isLocal) {
        // The base class handles the finished task first; the switch then handles only the three
        // task types this screen starts.
        super.taskFinished(taskType, data, isLocal);
        switch (taskType) {
            case TaskOrMethod_GetNewcomersInform:
                if (data instanceof JSONObject) {
                    JSONObject json = (JSONObject) data;
                    // mUrl gets the token with "?" or "&" depending on any existing query, then
                    // "&&userId=". For example "p?a=1" becomes "p?a=1&token=T&&userId=U", and "p"
                    // becomes "p?token=T&&userId=U".
                    if (json.has("itme")) {
                        JSONObject object = json.optJSONObject("itme");
                        mUrl = object.optString("url");
                        try {
                            if (mUrl.contains("?")) {
                                mUrl += "&token=" + SharedPreferenceHandler.getXPSToken(this);
                            } else {
                                mUrl += "?token=" + SharedPreferenceHandler.getXPSToken(this);
                            }
                        } catch (Exception e) {
                        }
                        try {
                            mUrl += "&&userId=" + SharedPreferenceHandler.getXPSUserId(this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // What to load follows this order: the intent's result HTML, then the
                        // record's info HTML, then the built mUrl. The record's name becomes the
                        // title in all three cases.
                        if (getIntent().getStringExtra("result") != null) {
                            mWebView.loadDataWithBaseURL("", getIntent().getStringExtra("result"), "text/html", "UTF-8", "");
                        } else if (!TextUtils.isEmpty(object.optString("info"))) {
                            mWebView.loadDataWithBaseURL("", object.optString("info"), "text/html", "UTF-8", "");
                        } else {
                            mWebView.loadUrl(mUrl);
                        }
                        titleText(object.optString("name"));
                    }
                }
                break;
            case TaskOrMethod_LeaveSchoolGetLeaveSchoolServiceInfo:
                if (data instanceof JSONObject) {
                    JSONObject json = (JSONObject) data;
                    if (json.has("items")) {
                        // The items HTML is loaded inline. Each img tag gets height and width
                        // attributes so pictures fit the screen width.
                        String info = json.optString("items");
                        info = info.replace("<img", "<img height=\"auto\"; width=\"100%\"");
                        mWebView.loadDataWithBaseURL("", info, "text/html", "UTF-8", "");
                    }
                }
                break;
            case TaskOrMethod_SaveNewOrders:
                if (data instanceof JSONObject) {
                    JSONObject obj = (JSONObject) data;
                    if (obj.has("item")) {
                        // The pay screen comes from payTools, with description, order number and
                        // money taken from the returned item.
                        Intent intent = Utils.getPayIntent(WebViewActivity.this, obj.optString("payTools"));
                        intent.putExtra("name", obj.optJSONObject("item").optString("description"));
                        intent.putExtra("orderNum", obj.optJSONObject("item").optString("orderNum"));
                        intent.putExtra("money", obj.optJSONObject("item").optDouble("money"));
                        intent.putExtra("pay_show", obj.optString("payTools"));
                        intent.putExtra("pay_type", 11);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * 统一权限请求回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Location requests restart startLocation, and phone requests dial the stored mPhone.
        // Other codes do nothing here.
        switch (requestCode) {
            case PERMISSION_LOCATION:
                startLocation();
                break;
            case PERMISSION_CALL_PHONE:
                openCallPhone(mPhone);
            default:
                break;
        }
    }


    private void previewFile(String title, String type, String url) {
        // Only pdf, word, ppt and excel open the reader. The page always gets zc_callbackReadLink:
        // "pdf" sends 1, while "txt" or an empty type sends 0 with the message.
        boolean result = false;
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "pdf":
                case "word":
                case "ppt":
                case "excel":
                    result = true;
                    TbsReaderActivity.startActivity(this, title, url);
                    break;
                default:
                    break;
            }
        }
        callbackWeb("zc_callbackReadLink(" + (result ? 1 : 0) + ",'类型无法识别！')");
    }

    /**
     * 打开图片选择组件
     */
    private void openImageChooseActivity() {
        // The picker dialog is shown only when storage and camera permissions are all granted;
        // otherwise a toast asks the user to allow them.
        RxPermissions permissions = new RxPermissions(this);
        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            showChoosePhoto();
                        } else {
                            Toast.makeText(WebViewActivity.this, "请先同意权限才能使用该功能！", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    //--------------------拍照判断-----------------------
    private void showChoosePhoto() {
        // Item 0 takes a photo and item 1 opens the gallery. Cancelling answers the page's pending
        // file request with null.
        List<String> items = new ArrayList<>();
        items.add("拍照");
        items.add("相册");
        new SelectDialog(this, new SelectDialog.SelectDialogListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        takeCamera();
                        break;
                    case 1:
                        takePhoto();
                        break;
                }
            }
        }, new SelectDialog.SelectDialogCancelListener() {
            @Override
            public void onCancelClick(View v) {
                if (mUploadMessageList != null) {
                    mUploadMessageList.onReceiveValue(null);
                    mUploadMessageList = null;
                }
            }
        }, items).show();
    }

    /**
     * 打开相册
     */
    private void takePhoto() {
        // The chooser's result comes back under FILE_CHOOSER_RESULT_CODE and goes to
        // onActivityResultAboveL.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    private void takeCamera() {
        // Any earlier capture at the stored path is cleared first. Every capture uses the same
        // upload.jpg in external storage, whose media Uri is passed as the camera's output target.
        Utils.clearFileFromPath(WebViewActivity.this, cameraFielPath);
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraFielPath = Environment.getExternalStorageDirectory() + "/upload.jpg";
        i.putExtra(MediaStore.EXTRA_OUTPUT, Utils.getMediaUriFromPath(this, cameraFielPath));
        startActivityForResult(i, FILE_CAMERA_RESULT_CODE);
    }
}
