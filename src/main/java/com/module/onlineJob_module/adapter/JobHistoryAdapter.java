/*
 * Binds a list of JobHistoryData records to item_job_list rows: name, headcount, formatted publish
 * time, and the whitespace-stripped introduction. It also shows an audit-status badge. Rows are
 * recycled through a ViewHolder kept in each view's tag. It reuses JobListAdapter.replaceBlank for
 * the introduction text.
 */
package com.module.onlineJob_module.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.Utils;
import com.module.onlineJob_module.entity.JobHistoryData;
import com.zc.hsxy.R;

import java.util.List;

/**
 * 在线招聘- 历史记录 适配器
 */
public class JobHistoryAdapter extends BaseAdapter {

    private Context mContext;
    private List<JobHistoryData> mDataList;

    public JobHistoryAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Swaps the list reference and redraws; passing null shows an empty list.
     */
    public void setData(List<JobHistoryData> dataList) {
        this.mDataList = dataList;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list both report zero rows.
        if (mDataList == null || mDataList.size() == 0) {
            return 0;
        } else {
            return mDataList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderJobList holder;

        // Finds the views once per inflated row and caches them in the tag, so recycled rows skip
        // the lookups.
        if (convertView == null) {
            holder = new ViewHolderJobList();
            convertView = View.inflate(mContext,
                    R.layout.item_job_list, null);
            holder.tv_job_name = (TextView) convertView
                    .findViewById(R.id.tv_job_name);
            holder.tv_job_number = (TextView) convertView
                    .findViewById(R.id.tv_job_num);
            holder.tv_job_date = (TextView) convertView
                    .findViewById(R.id.tv_job_date2);
            holder.tv_job_request = (TextView) convertView
                    .findViewById(R.id.tv_job_request);
            holder.iv_job_history_state = (ImageView) convertView
                    .findViewById(R.id.iv_job_history_state);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolderJobList) convertView.getTag();
        }

        JobHistoryData data = mDataList.get(position);
        if (mDataList != null) {
            holder.tv_job_name.setText(data.getStationName());
            holder.tv_job_number.setText(String.valueOf(data.getHeadcount()));
            String currentDate = Utils.getCurrentDate(mContext, data.getPublishTime());
            holder.tv_job_date.setText(currentDate);

            // The label "岗位要求：" is exactly five characters, so the span from 0 to 5 colours only
            // the label #333333. The introduction follows with all whitespace removed.
            SpannableString spannableString = new SpannableString("岗位要求：" + JobListAdapter.replaceBlank(data.getIntroduce()));
            ForegroundColorSpan labelSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
            spannableString.setSpan(labelSpan, 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.tv_job_request.setText(spannableString);

            //判断状态
            holder.iv_job_history_state.setVisibility(View.VISIBLE);
            holder.iv_job_history_state.setImageDrawable(null);
            if (data.getAuditStatus() != null) {
                String isAudit = data.getAuditStatus();
                // Status "0" and status "2" each get their own drawable, while "1" and "3" share
                // the same one.
                switch (isAudit) {
                    case "0":
                        holder.iv_job_history_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.dinggang_shenhezhong));
                        break;
                    case "1":
                        holder.iv_job_history_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.shenhe_weitongguo));
                        break;
                    case "2":
                        holder.iv_job_history_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.shenhe_tongguo));
                        break;
                    case "3":
                        holder.iv_job_history_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.shenhe_weitongguo));
                        break;
                }
            }
        }
        return convertView;
    }

    /**
     * Views cached per row, so getView does not search the layout again.
     */
    class ViewHolderJobList {
        TextView tv_job_name;// 岗位名称
        TextView tv_job_number;// 岗位人数
        TextView tv_job_date;// 更新时间
        TextView tv_job_request;// 岗位要求

        ImageView iv_job_history_state;//判断状态
    }
}
