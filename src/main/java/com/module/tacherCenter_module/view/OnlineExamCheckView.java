/*
 * Row view for one answer option: it inflates a layout with a text label and a check indicator,
 * and sets the indicator's background to show the option's state. In editable mode the indicator
 * shows checked or unchecked. In read-only mode it shows the answer key: a correct icon for
 * correct options, a wrong icon for wrong options that were picked, and a plain box otherwise.
 * Read-only mode must be given to the constructor because initSurveyView applies it. setCheckStatu
 * lets the owning cell redraw the indicator after a tap without rebinding.
 */
package com.module.tacherCenter_module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.module.tacherCenter_module.adapter.OnlineExamPagerAdapter;
import com.module.tacherCenter_module.entity.OnlineExamEntity;
import com.zc.hsxy.R;

public class OnlineExamCheckView extends LinearLayout {
    private View mConvertView;
    /**
     * Set before initSurveyView only in the third constructor; the other two leave it false.
     */
    private boolean isReadOnly = false;

    public OnlineExamCheckView(Context context) {
        super(context);
        initSurveyView(context);
    }

    public OnlineExamCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSurveyView(context);
    }

    public OnlineExamCheckView(Context context, boolean isReadOnly) {
        super(context);
        this.isReadOnly = isReadOnly;
        initSurveyView(context);
    }

    public void initSurveyView(Context context) {
        mConvertView = View.inflate(context, R.layout.listcell_online_exam_check, null);
        addView(mConvertView);
        updateEnabled();
    }

    public void updateEnabled() {
        if (isReadOnly) {
              // Only the indicator loses clickability; a click listener on the row itself is set
              // by the owner.
              mConvertView.findViewById(R.id.view_check).setClickable(false);
        }
    }

    public void setData(final OnlineExamEntity.QuestionBean.OptionsBean optionsBean, boolean isCheck, final OnlineExamPagerAdapter.OnExamCheckListener onExamCheckListener) {
        if (optionsBean == null) {
            return;
        }
        if (mConvertView == null) {
            return;
        }
        TextView tv = (TextView) mConvertView.findViewById(R.id.textview_name);
        tv.setText(optionsBean.getOptionValue());

        if (isReadOnly){
            // Example: an option with isTrue 1 shows the correct icon whatever its isCheck, while
            // isTrue 0 with isCheck 1 shows the wrong icon.
            if (optionsBean.getIsTrue()==1){
                mConvertView.findViewById(R.id.view_check).setBackgroundResource(R.drawable.kaoshi_icon_zhengque);
            }else{//0:错误 1:正确
                if (optionsBean.getIsCheck()==1){
                    mConvertView.findViewById(R.id.view_check).setBackgroundResource(R.drawable.kaoshi_icon_cuowu);
                }else {
                    mConvertView.findViewById(R.id.view_check).setBackgroundResource(R.drawable.kaoshi_icon_kuang);
                }
            }
        }else{
            // In editable mode the isCheck argument decides, not optionsBean.getIsCheck().
            if (isCheck) {
                mConvertView.findViewById(R.id.view_check).setBackgroundResource(R.drawable.kaoshi_icon_kuang_per);
            } else {
                mConvertView.findViewById(R.id.view_check).setBackgroundResource(R.drawable.kaoshi_icon_kuang);
            }
        }
    }

    /**
     * Uses the same two icons as the editable branch of setData and does not look at isReadOnly.
     */
    public void setCheckStatu(boolean isCheck) {
        if (isCheck) {
            mConvertView.findViewById(R.id.view_check).setBackgroundResource(R.drawable.kaoshi_icon_kuang_per);
        } else {
            mConvertView.findViewById(R.id.view_check).setBackgroundResource(R.drawable.kaoshi_icon_kuang);
        }
    }
}
