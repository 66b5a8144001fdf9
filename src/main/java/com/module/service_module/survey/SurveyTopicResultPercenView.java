/*
 * Builds one result row for a survey option. setData writes the option text and, unless voteType
 * is "2", also writes a one-decimal percentage. It then draws a 3dp-high bar whose width is
 * proportional to the option's share of totalVote and whose colour comes from position. The view
 * inflates one cell layout and looks up its children on each call.
 */
package com.module.service_module.survey;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.elmevia.model.DefineHandler;
import com.zc.hsxy.R;

import org.json.JSONObject;

/**
 * 调查结果选项显示
 */

public class SurveyTopicResultPercenView extends LinearLayout {
    private Context mContext;
    private View mConvertView;

    public SurveyTopicResultPercenView(Context context) {
        super(context);
        initSurveyView(context);
    }

    public SurveyTopicResultPercenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSurveyView(context);
    }

    public void initSurveyView(Context context){
        mContext = context;
        // Inflated with a null root and added as the only child, so every lookup in setData goes
        // through mConvertView.
        mConvertView = View.inflate(context, R.layout.listcell_surveytopic_result_options, null);
        addView(mConvertView);
    }

    public void setData(JSONObject obj, int totalVote, int screenWidth, int position, String voteType) {
        if (obj == null) {
            return;
        }
        ((TextView)mConvertView.findViewById(R.id.textview_name)).setText(obj.optString("options"));// 调查选项
        // equalsIgnoreCase is called on voteType itself, so voteType must be non-null.
        if (!voteType.equalsIgnoreCase("2")) {// 类型 "2" 不显示百分比
            mConvertView.findViewById(R.id.textview_percen).setVisibility(View.VISIBLE);
            mConvertView.findViewById(R.id.view_percen).setVisibility(View.VISIBLE);

            double voteNum = obj.optDouble("number", 0);
            // Example: number 3 out of a totalVote of 12 gives 3 / 12 * 100 = 25.0, shown as
            // "25.0%"; a missing number counts as 0.
            String pecen = String.format("%.1f", (voteNum / (double)totalVote * 100));
            ((TextView)mConvertView.findViewById(R.id.textview_percen)).setText(pecen+"%");// 所占百分比
            int lenth;
            if (voteNum != 0) {
                // The screen width minus 95dp is shared out per vote; e.g. screenWidth 1080 with
                // 95dp at 285 px leaves 795, so 3 of 12 votes give (795 / 12) * 3 = 198 px after
                // the int cast.
                lenth = (int) (((double) (screenWidth - Utils.dipToPixels(mContext, 95))/ (double) totalVote) * voteNum);
            } else {
                // A zero-vote option still gets a 3dp stub rather than a zero-width bar.
                lenth = Utils.dipToPixels(mContext, 3);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(lenth, Utils.dipToPixels(mContext, 3));
            mConvertView.findViewById(R.id.view_percen).setLayoutParams(layoutParams);
            // The colour is taken from the row position passed in, not from the option data.
            mConvertView.findViewById(R.id.view_percen).setBackgroundColor(DefineHandler.getSurveyColor(position));
        } else {
            // Type "2" hides both the percentage text and the bar, leaving only the option name.
            mConvertView.findViewById(R.id.textview_percen).setVisibility(View.GONE);
            mConvertView.findViewById(R.id.view_percen).setVisibility(View.GONE);
        }
    }
}
