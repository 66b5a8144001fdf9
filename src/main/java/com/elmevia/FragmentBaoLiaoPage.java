/*
 * Hosts a configurable web page in a tab: the title bar's search, scan and logo are hidden, and
 * the page drives the title and the back button through the BusinessWebView listener. compileUrl
 * reads the URL from the setting key tabbar_baoliao_url and adds login, identity and client
 * parameters according to flags found inside the URL, and it does nothing while the web view still
 * has back history.
 */
package com.elmevia;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.util.MD5;
import com.common.util.Utils;
import com.common.view.BusinessWebView;
import com.elmevia.model.Configs;
import com.elmevia.model.EventMessage;
import com.elmevia.model.SharedPreferenceHandler;
import com.zc.hsxy.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class FragmentBaoLiaoPage extends EventFragment {

    private BusinessWebView mWebView;
    private String mUrl;
    private TextView textViewTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_bao_liao_page);

        // 搜索、扫一扫、logo隐藏
        mMainLayout.findViewById(R.id.group_unlinkage_qr).setVisibility(View.GONE);
        mMainLayout.findViewById(R.id.view_logo).setVisibility(View.GONE);
        mMainLayout.findViewById(R.id.group_unlinkage_search).setVisibility(View.GONE);

        textViewTitle = (TextView) mMainLayout.findViewById(R.id.campus_title);
        textViewTitle.setVisibility(View.VISIBLE);
        textViewTitle.setText("爆料");

        mWebView = (BusinessWebView) mMainLayout.findViewById(R.id.customWebView);
        mWebView.setListener(new BusinessWebView.BusinessWebViewListener() {
            @Override
            public void hideCustomView(boolean hideTitle) {

            }

            @Override
            public void navtitle(String title, Boolean canBack) {
                // The back control is shown only when the page reports it can go back, and the
                // page title replaces the initial label.
                mMainLayout.findViewById(R.id.group_unlinkage_back).setVisibility(canBack ? View.VISIBLE : View.GONE);
                textViewTitle.setText(title);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the web view load every URL itself.
                return false;
            }
        });

        // 返回
        mMainLayout.findViewById(R.id.group_unlinkage_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigates inside the web view, not the activity.
                mWebView.back();
            }
        });
    }

    @Override
    protected void eventHandle(EventMessage msg) {

    }

    protected void compileUrl() {
        // If the user has navigated inside the page, the reload is skipped so their place is kept;
        // otherwise history is cleared before the fresh load.
        if(mWebView.canGoback()) {
            return;
        }
        mWebView.clearHistory();

        mUrl = DataLoader.getInstance().getSettingConfigKey("tabbar_baoliao_url");
        // A missing or empty configured URL leaves the web view untouched.
        if(mUrl != null && mUrl.length() > 0) {
            HashMap<String, String> p = new HashMap<>();
            // Any URL containing "needLogin" requires login; without it the login screen opens and
            // nothing is loaded.
            if(mUrl.contains("needLogin")) {
                if(!DataLoader.getInstance().isLogin()){
                    UIHelper.presentLoginActivity(getActivity());
                    return;
                }
                p.put("token", SharedPreferenceHandler.getXPSToken(getContext()));
                p.put("XPS-UserId", SharedPreferenceHandler.getXPSUserId(getContext()));
                p.put("XPS-Xh", DataLoader.getInstance().getUserInfoObj().optString("xh"));

                // auth is the MD5 of xh, the current day formatted as yyyyMMdd, and a fixed suffix
                // concatenated in that order; if hashing throws, auth is sent as an empty string.
                if(mUrl.contains("needAuth=1")) {
                    Date dt = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                    String s = sdf.format(dt);
                    String authString = "";
                    try {
                        authString = MD5.getStringMD5String(DataLoader.getInstance().getUserInfoObj().optString("xh") + s + "CMXY");
                    } catch (Exception e) {
                    }
                    p.put("xh", DataLoader.getInstance().getUserInfoObj().optString("xh"));
                    p.put("auth", authString);
                }
            }
            // The client code flag is checked independently of needLogin, so it applies to
            // logged-out loads too.
            if(mUrl.contains("needClientCode=1")) {
                p.put("XPS-ClientCode", Configs.ClientCode);
            }
            mWebView.loadUrl(Utils.appendUrlParams(p, mUrl));
        }
    }
}
