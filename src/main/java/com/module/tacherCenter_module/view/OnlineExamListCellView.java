/*
 * Shows one exam question: its title, a type badge and one OnlineExamCheckView per option inside
 * group_check. setData stores the question and listener and rebuilds the option rows on each call.
 * In editable mode every row gets an OnOptionsClick, which flips the option's isCheck in the
 * question's own bean, clears the other options first for a single-choice question, redraws the
 * icons and reports the change to the listener. isReadOnly must be set before setData, because it
 * is passed to each new row.
 */
package com.module.tacherCenter_module.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.module.tacherCenter_module.adapter.OnlineExamPagerAdapter;
import com.module.tacherCenter_module.entity.OnlineExamEntity.QuestionBean;
import com.module.tacherCenter_module.entity.OnlineExamEntity.QuestionBean.OptionsBean;
import com.zc.hsxy.R;

import java.util.List;

public class OnlineExamListCellView extends LinearLayout {
    private View mConvertView;
    private QuestionBean mQuestionBean;

    private LinearLayout mGroupCheck;

    private OnlineExamPagerAdapter.OnExamCheckListener mOnExamCheckListener;
    private OnlineExamCheckView[] mOnlineExamCheckView;
    private Context mContext;
    /**
     * Read when setData builds the rows, so changing it later does not affect rows already shown.
     */
    public boolean isReadOnly = false;


    public OnlineExamListCellView(Context context) {
        super(context);
        initView(context);
    }

    public OnlineExamListCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        mConvertView = View.inflate(context, R.layout.listcell_online_exam, null);
        mGroupCheck = (LinearLayout) mConvertView.findViewById(R.id.group_check);
        addView(mConvertView);
    }


    public void setData(Context context, QuestionBean questionBean, OnlineExamPagerAdapter.OnExamCheckListener onExamCheckListener) {
        if (questionBean == null) {
            return;
        }
        if (mConvertView == null) {
            return;
        }

        this.mQuestionBean = questionBean;
        this.mOnExamCheckListener = onExamCheckListener;
        //问题
        TextView tv = (TextView) mConvertView.findViewById(R.id.tv_question_title);
        tv.setText(questionBean.getProblem());
        //类型
        TextView tv_type = (TextView) mConvertView.findViewById(R.id.tv_type);
        // Type 1 gets the multiple-choice badge, and any other value gets the single-choice badge.
        if (questionBean.getType() == 1) {
            tv_type.setTextColor(Color.parseColor("#0db788"));
            tv_type.setText(mContext.getString(R.string.multi_question));
            tv_type.setBackgroundResource(R.drawable.shape_online_exam_multi);
        } else {
            tv_type.setTextColor(Color.parseColor("#dd504f"));
            tv_type.setText(mContext.getString(R.string.single_question));
            tv_type.setBackgroundResource(R.drawable.shape_online_exam_single);
        }

        // One LayoutParams instance, with a 20dp top margin, is shared by all option rows.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = Utils.dipToPixels(context, 20);
        // Clears the previous rows so that binding again does not stack options.
        mGroupCheck.removeAllViewsInLayout();
        if (questionBean != null && questionBean.getOptions().size() > 0) {
            // Index i in the array matches option index i, which onClick relies on to reset the
            // other rows.
            mOnlineExamCheckView = new OnlineExamCheckView[questionBean.getOptions().size()];
            for (int i = 0; i < questionBean.getOptions().size(); i++) {
                OptionsBean optionsBean = (OptionsBean) questionBean.getOptions().get(i);
                mOnlineExamCheckView[i] = new OnlineExamCheckView(context, isReadOnly);
                // The initial state comes from the bean's isCheck being 1.
                mOnlineExamCheckView[i].setData(optionsBean, optionsBean.getIsCheck() == 1, mOnExamCheckListener);
                if (!isReadOnly){
                    mOnlineExamCheckView[i].setOnClickListener(new OnOptionsClick(optionsBean));
                }else {
                    // Read-only rows get no click handling.
                    mOnlineExamCheckView[i].setOnClickListener(null);
                }
                mGroupCheck.addView(mOnlineExamCheckView[i], layoutParams);
            }
        }
    }

    /**
     * Holds the bean of one option, so a tap changes that bean directly.
     */
    class OnOptionsClick implements OnClickListener {

        private OptionsBean optionsBean;

        public OnOptionsClick(OptionsBean optionsBean) {
            this.optionsBean = optionsBean;
        }

        @Override
        public void onClick(View view) {
            //单项题每次只能选一个
            if (mQuestionBean != null && mQuestionBean.getType() == 0) {
                List<OptionsBean> list = mQuestionBean.getOptions();
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setIsCheck(0);
                    mOnlineExamCheckView[i].setCheckStatu(false);
                }
            }
            //当前选中
            optionsBean.setIsCheck(optionsBean.getIsCheck() == 1 ? 0 : 1);
            ((OnlineExamCheckView) view).setCheckStatu(optionsBean.getIsCheck() == 1 ? true : false);
            // Called without a null check, so setData must have received a listener.
            mOnExamCheckListener.onCheckChange(optionsBean);
        }
    }

}
