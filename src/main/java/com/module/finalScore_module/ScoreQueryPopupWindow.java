/*
 * Shows a drop-down window that lists the exam rows of one JSON array passed in at construction.
 * The constructor stores the context and the array, then inflates the content and attaches the
 * inner BaseAdapter. That adapter reads the array directly each time the list draws a row, so the
 * window shows whatever the array holds at draw time. The window's width and height wrap its
 * content.
 */
package com.module.finalScore_module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.util.Utils;
import com.module.finalScore_module.adapter.ScoreQueryAdapter;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScoreQueryPopupWindow extends PopupWindow {

    private JSONArray mListarray;
    private Context mContext;
    private ScoreQueryAdapter mAdapter;

    public ScoreQueryPopupWindow(Context context, JSONArray array) {
        this.mContext = context;
        this.mListarray = array;
        initPopupwindow();
    }

    private void initPopupwindow() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_score_query_listview, null);
        setContentView(view);

        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        ListView listView = (ListView) view.findViewById(R.id.lv_popupwindow_score_query);

        mAdapter = new ScoreQueryAdapter();
        // The list is driven by ScoreQueryWindowAdapter below, which reads mListarray directly.
        listView.setAdapter(new ScoreQueryWindowAdapter());
    }

    class ViewHolder {
        public TextView courseName;
        public TextView courseValue;
        public TextView ticketsName;
        public TextView ticketsValue;
        public TextView scoreName;
        public TextView scoreValue;
        public TextView dateName;
        public TextView dateValue;
        public LinearLayout ll_detail;

        /**
         * The four field rows share inner ids, so each lookup is scoped to its own container view
         * rather than to the root.
         */
        public ViewHolder(View view) {
            View view1 = view.findViewById(R.id.ll_score_query_item_course);
            courseName = (TextView) view1.findViewById(R.id.tv_score_query_content_name);
            courseValue = (TextView) view1.findViewById(R.id.tv_score_query_content_value);

            View view2 = view.findViewById(R.id.ll_score_query_item_id);
            ticketsName = (TextView) view2.findViewById(R.id.tv_score_query_content_name);
            ticketsValue = (TextView) view2.findViewById(R.id.tv_score_query_content_value);

            View view3 = view.findViewById(R.id.ll_score_query_item_score);
            scoreName = (TextView) view3.findViewById(R.id.tv_score_query_content_name);
            scoreValue = (TextView) view3.findViewById(R.id.tv_score_query_content_value);

            View view4 = view.findViewById(R.id.ll_score_query_item_date);
            dateName = (TextView) view4.findViewById(R.id.tv_score_query_content_name);
            dateValue = (TextView) view4.findViewById(R.id.tv_score_query_content_value);

            ll_detail = (LinearLayout) view.findViewById(R.id.ll_list_item_detail);
        }
    }

    class ScoreQueryWindowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count is the array's length, so the array passed to the constructor must not
            // be null.
            return mListarray.length();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view; otherwise the holder
            // stored in its tag is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_score_query_list_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            JSONObject obj = mListarray.optJSONObject(position);
            if (obj != null) {
                holder.courseName.setText("课程:");
                holder.courseValue.setText(obj.optString("examApplyName"));
                holder.ticketsName.setText("准考证号:");
                holder.ticketsValue.setText(obj.optString("zkzh"));
                holder.scoreName.setText("成绩:");
                // optInt gives 0 when totalScore is missing, so the row then shows "0".
                holder.scoreValue.setText(obj.optInt("totalScore") + "");
                holder.dateName.setText("时间:");
                // Unlike the activity's rows, the date here comes from createDate, read as 0 when
                // absent and formatted by Utils.getAlmostTimeDay.
                holder.dateValue.setText(Utils.getAlmostTimeDay(mContext, obj.optLong("createDate")));
            }

            return convertView;
        }
    }

}
