/*
 * Header for the survey list that inflates a layout holding a BannerView and sets its height once
 * from Utils.realUnlinkageBannerHeight. It later takes banner JSON through setBannerList and hides
 * the banner when the array is null or empty.
 */
package com.module.service_module.survey;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.common.util.Utils;
import com.common.view.BannerView;
import com.zc.hsxy.R;

import org.json.JSONArray;

public class SurveyHomeHeaderView extends FrameLayout {

    ViewGroup mGroupView;
    BannerView mBannerView;
    Context mContext;

    public SurveyHomeHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public SurveyHomeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Passing this as the root attaches the layout to the FrameLayout, so the banner is found
        // inside this view.
        mGroupView = (ViewGroup) ViewGroup.inflate(context, R.layout.survey_home_headerview,this);
        mBannerView = (BannerView) mGroupView.findViewById(R.id.banner);
        mBannerView.setType(0);
        // The cast requires the banner's parent in the layout to be a LinearLayout; only the
        // height is replaced.
        LinearLayout.LayoutParams linharamsB = (LinearLayout.LayoutParams) mBannerView.getLayoutParams();
        linharamsB.height = Utils.realUnlinkageBannerHeight(context);
        mBannerView.setLayoutParams(linharamsB);
    }


    public void setBannerList(JSONArray bannersArr) {
        if (mBannerView != null) {
            // The data is passed on before visibility is decided, so an empty array still reaches
            // the banner.
            mBannerView.setData(bannersArr);
            if (bannersArr == null || bannersArr.length() == 0) {
                Utils.setViewStatus(this.mBannerView, View.GONE);
            } else {
                Utils.setViewStatus(this.mBannerView, View.VISIBLE);
            }
        }
    }

    public BannerView getBannerView() {
        return mBannerView;
    }
}
