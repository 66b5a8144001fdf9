/*
 * Binds a list of JobListData records to item_job_list rows, using the same recycling and label
 * styling as the history list but without a status badge. Its static replaceBlank is also used by
 * JobHistoryAdapter to flatten introduction text.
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
import android.widget.TextView;

import com.common.util.Utils;
import com.module.onlineJob_module.entity.JobListData;
import com.zc.hsxy.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 在线招聘- 列表 适配器
 */
public class JobListAdapter extends BaseAdapter {

    private Context mContext;
    private List<JobListData> mDataList;

    public JobListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Swaps the list reference and redraws; a null list shows nothing.
     */
    public void setData(List<JobListData> dataList) {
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

        // The first time a row is inflated, its views are looked up and stored in the tag;
        // recycled rows reuse them.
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

            convertView.setTag(holder);
        } else {
            holder = (ViewHolderJobList) convertView.getTag();
        }

        JobListData data = mDataList.get(position);
        if (mDataList != null) {
            holder.tv_job_name.setText(data.getStationName());
            holder.tv_job_number.setText(String.valueOf(data.getHeadcount()));
            String currentDate = Utils.getCurrentDate(mContext, data.getPublishTime());
            holder.tv_job_date.setText(currentDate);

            // The span 0–5 covers the five-character label "岗位要求：", so only the label is coloured
            // #333333.
            SpannableString spannableString = new SpannableString("岗位要求：" + replaceBlank(data.getIntroduce()));
            ForegroundColorSpan labelSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
            spannableString.setSpan(labelSpan, 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.tv_job_request.setText(spannableString);
        }
        return convertView;
    }

    /**
     * Null gives "". Otherwise every whitespace character is removed, including ordinary spaces,
     * because "\s*" matches them. For example, "Java  dev\r\nfull" becomes "Javadevfull".
     */
    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // * 换行 制表符 回车   空格
            Pattern p = Pattern.compile("\t|\r|\n|\\s*");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * Row views cached in the tag so recycled rows skip findViewById.
     */
    class ViewHolderJobList {
        TextView tv_job_name;// 岗位名称
        TextView tv_job_number;// 岗位人数
        TextView tv_job_date;// 更新时间
        TextView tv_job_request;// 岗位要求
    }
}
