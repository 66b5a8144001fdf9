/*
 * Fills the badge, date and page-view texts of a feed cell, either from separate values or from a
 * JSON object. setData recomputes the visibility of each view on every call. That is why the
 * choice to hide the count is kept in mHidePageViews and not only on the view.
 */
package com.elmevia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.module.campus_module.mode.Definds;
import com.zc.hsxy.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Bottom line of a feed or list cell: the resource type badge, the publish date and the page
 * views. hidePageViews hides the page views for good.
 */
public class HomePageTypeBar extends FrameLayout {

    TextView mTypeView;
    TextView mTimeView;
    TextView mPageViewView;
    boolean mHidePageViews = false;

    public HomePageTypeBar(Context context) {
        super(context);
        initView(context);
    }

    public HomePageTypeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_homepage_typebar, this);
        mTypeView = (TextView) findViewById(R.id.textview_type);
        mTimeView = (TextView) findViewById(R.id.textview_time);
        mPageViewView = (TextView) findViewById(R.id.textview_pageview);
    }

    public void hidePageViews() {
        mHidePageViews = true;
        mPageViewView.setVisibility(View.GONE);
    }

    public void setData(JSONObject obj) {
        if (obj == null) {
            return;
        }
        // Missing keys fall back to the opt defaults: 0 for ints and longs and an empty string for
        // nativeCode. A bare object therefore shows no date and zero views.
        setData(obj.optInt("ownerResource"), obj.optString("nativeCode"), obj.optLong("createDate"), obj.optInt("pageView"));
    }

    public void setData(int ownerResource, String nativeCode, long createDate, int pageView) {
        // Types without a badge name (see Definds.getOwnerTypeName) hide the badge.
        String typeName = Definds.getOwnerTypeName(getContext(), ownerResource, nativeCode);
        mTypeView.setText(typeName);
        mTypeView.setTextColor(Definds.getOwnerTypeTextColor(getContext(), ownerResource, nativeCode));
        mTypeView.setVisibility(typeName.length() > 0 ? View.VISIBLE : View.GONE);

        // A time of 0 or less shows no date. Otherwise the value is read as epoch milliseconds and
        // formatted as year-month-day in the default time zone.
        mTimeView.setText(createDate > 0 ? new SimpleDateFormat("yyyy-MM-dd").format(new Date(createDate)) : "");

        mPageViewView.setText(String.format(getResources().getString(R.string.typebar_pageview), pageView));
        // Reset from the flag each time, since a recycled bar is rebound with new data.
        mPageViewView.setVisibility(mHidePageViews ? View.GONE : View.VISIBLE);
    }
}
