/*
 * A RecyclerView adapter for exam rows that show title and date. Type 1 shows a start label in
 * #0db788. Other types show the score, in #0db788 for a pass and #dd504f otherwise.
 */
package com.module.tacherCenter_module.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.module.tacherCenter_module.entity.OnlineExamListEntity;
import com.zc.hsxy.R;

import java.util.List;

/**
 * type 1 lists the exams still to take, any other type the ones handed in with their score.
 */
public class OnlineExamListAdapter extends CommonAdapter<OnlineExamListEntity.ItemsBean> {

    private int mType;

    public OnlineExamListAdapter(Context context, List<OnlineExamListEntity.ItemsBean> datas, int type) {
        super(context, R.layout.itemcell_online_exam_list, datas);
        mType = type;
    }

    @Override
    protected void convert(ViewHolder holder, OnlineExamListEntity.ItemsBean itemsBean, int position) {
        holder.setText(R.id.tv_title, itemsBean.getTitle());
        holder.setText(R.id.tv_date, itemsBean.getExamDate());
        TextView score = holder.getView(R.id.tv_score);
        // Type 1 ignores the item's score fields.
        if (mType == 1) {
            score.setTextColor(Color.parseColor("#0db788"));
            score.setText(mContext.getString(R.string.online_exam_start));
        } else {
            // getIsPass of 1 means passed; any other value is shown as failed.
            score.setTextColor(Color.parseColor(itemsBean.getIsPass() == 1 ? "#0db788" : "#dd504f"));
            // The score fills the placeholder of the string resource, so a score of 85 is placed
            // into that text.
            score.setText(String.format(mContext.getString(R.string.online_exam_score), itemsBean.getScore()));
        }
    }
}
