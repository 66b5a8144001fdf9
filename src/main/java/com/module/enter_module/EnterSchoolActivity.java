/*
 * Shows the enrolment progress steps returned by the enrol-progress task. The list has a header
 * with a completion bar and done/total counts, then one expandable row per step. onCreate shows a
 * wait dialog and starts the request; taskFinished takes the response's "items" array and calls
 * initListView, which builds the header and adapter and attaches them. A row starts expanded when
 * its step is unfinished and collapsed when finished, unless the user has toggled it, in which
 * case the state stored in mStatus wins. An empty step list hides the online-consult button, which
 * otherwise opens the consult screen.
 */
package com.module.enter_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.PullToRefreshListView;
import com.common.view.adapter.ContentAdapter;
import com.module.service_module.OnlineConsultActivity;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：入学进度页面
 */
public class EnterSchoolActivity extends NavbarActivity {

    private PullToRefreshListView mListView = null;
    private JSONArray mDataArr = null;

    private ContentAdapter mAdapter = null;
    private RelativeLayout mHeaderLayout = null;

    /**
     * Expand state chosen by the user for each row, keyed by the row index as a string (true means
     * expanded). It outlives view recycling, so a toggled row keeps its state when scrolled back
     * into view.
     */
    private HashMap<String, Boolean> mStatus = new HashMap<String, Boolean>();

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_enter_school);
        titleText(R.string.enter_school_title);
        showDialogCustom(DIALOG_CUSTOM);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_EnrolProgress, null, this);
    }

    /******************************************************************************************
     * 初始化 Listview的视图
     */

    private void initListView() {

        // The header and adapter are built only for a non-empty step list; otherwise the consult
        // button is hidden and no adapter is set.
        if (mDataArr != null && mDataArr.length() > 0) {

            mListView = (PullToRefreshListView) findViewById(R.id.enter_school_listview);

            double completedCount = 0;
            double completedRatio = 0;
            // Counts completed steps. The ratio is recomputed on each completed item, so after the
            // loop it equals completed/total: 3 of 4 done gives 0.75, and it stays 0 when none are
            // done.
            for (int i = 0; i < mDataArr.length(); i++) {

                JSONObject itemObj = mDataArr.optJSONObject(i);

                boolean isComplete = itemObj.optBoolean("isComplete");

                if (isComplete) {
                    completedCount++;
                    completedRatio = completedCount / mDataArr.length();
                }
            }

            // The cast truncates to a whole percent: 0.75 becomes 75, and 2 of 3 (0.666...)
            // becomes 66.
            int completedPercent = (int) (completedRatio * 100);

            mHeaderLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.listcell_enter_school_header, null);

            // The red bar's width is the percentage read as dp, so 75% draws a 75 dp bar and a
            // fully completed list draws a 100 dp bar.
            mHeaderLayout.findViewById(R.id.header_view_red).setLayoutParams(new RelativeLayout.LayoutParams(Utils.dipToPixels(this, completedPercent), RelativeLayout.LayoutParams.MATCH_PARENT));

            ((TextView) mHeaderLayout.findViewById(R.id.header_text1)).setText((int) completedCount + "");
            ((TextView) mHeaderLayout.findViewById(R.id.header_text3)).setText(mDataArr.length() + "");
            // The header is added before setAdapter, so it sits above the step rows.
            mListView.addHeaderView(mHeaderLayout);

            mAdapter = new ContentAdapter() {
                @Override
                public int getCount() {
                    return mDataArr != null && mDataArr.length() > 0 ? mDataArr.length() : 0;
                }

                @Override
                public View getView(final int index, View convertView, ViewGroup parent) {
                    if (convertView == null) {
                        convertView = LayoutInflater.from(EnterSchoolActivity.this).inflate(R.layout.listcell_enter_school_content, null);

                    }
                    final JSONObject itemObj = mDataArr.optJSONObject(index);

                    final LinearLayout contentLayout = (LinearLayout) convertView.findViewById(R.id.ist_item_content_layout);
                    final View arrowView = convertView.findViewById(R.id.list_item_up_down);

                    // The status badge and label colour follow isComplete: green text marks a done
                    // step and grey a pending one.
                    if (itemObj != null) {
                        if (itemObj.optBoolean("isComplete")) {  //完成
                            convertView.findViewById(R.id.list_item_status).setBackgroundResource(R.drawable.bg_list_item_statu_done);
                            ((TextView) convertView.findViewById(R.id.list_item_completed_text)).setText(R.string.enter_school_content_text1);
                            ((TextView) convertView.findViewById(R.id.list_item_completed_text)).setTextColor(Color.parseColor("#7fbf36"));

                            // By default, completed steps start collapsed with the
                            // pack-up arrow.
                            contentLayout.setVisibility(View.GONE);

                            arrowView.setBackgroundResource(R.drawable.arrow_pack_up2);

                        } else {     //未完成
                            convertView.findViewById(R.id.list_item_status).setBackgroundResource(R.drawable.bg_list_item_statu);
                            ((TextView) convertView.findViewById(R.id.list_item_completed_text)).setText(R.string.enter_school_content_text2);
                            ((TextView) convertView.findViewById(R.id.list_item_completed_text)).setTextColor(Color.parseColor("#b6b6b6"));

                            // By default, unfinished steps start expanded.
                            contentLayout.setVisibility(View.VISIBLE);

                            arrowView.setBackgroundResource(R.drawable.arrow_unfold2);
                        }

                        ((TextView) convertView.findViewById(R.id.list_item_text)).setText(itemObj.optString("name"));
                        ((TextView) convertView.findViewById(R.id.list_item_content_text)).setText(itemObj.optString("intro"));

                    }

                    // A stored toggle overrides the default set above; rows the user never toggled
                    // keep their isComplete-based state.
                    if (mStatus != null && mStatus.size() > 0) {

                        if (mStatus.containsKey("" + index)) {

                            if (mStatus.get("" + index)) {
                                contentLayout.setVisibility(View.VISIBLE);
                                arrowView.setBackgroundResource(R.drawable.arrow_unfold2);
                            } else {
                                contentLayout.setVisibility(View.GONE);
                                arrowView.setBackgroundResource(R.drawable.arrow_pack_up2);
                            }

                        }
                    }

                    // The listener is replaced on every bind so it captures this row's index and
                    // views. Keeping the old listener on a recycled view would toggle another
                    // row's entry in mStatus.
                    convertView.findViewById(R.id.list_item_layout).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                            // Toggles on the content's current visibility and records the new
                            // state, so the next getView for this index restores it.
                            switch (contentLayout.getVisibility()) {
                                case View.VISIBLE:
                                    arrowView.setBackgroundResource(R.drawable.arrow_pack_up2);
                                    contentLayout.setVisibility(View.GONE);

                                    mStatus.put("" + index, false);

                                    break;

                                case View.GONE:
                                    arrowView.setBackgroundResource(R.drawable.arrow_unfold2);
                                    contentLayout.setVisibility(View.VISIBLE);

                                    mStatus.put("" + index, true);

                                    break;

                            }
                        }
                    });

                    return convertView;
                }
            };

            mListView.setAdapter(mAdapter);

        } else {
            ((TextView) findViewById(R.id.enter_school_question_online_button)).setVisibility(View.GONE); //在线咨询
        }
    }

    /****************************************************************************************
     * 在线咨询按键
     */

    public void onClickOnlineButton(View view) {
        startActivity(new Intent(this, OnlineConsultActivity.class));
    }

    /**
     * TASK 数据返回接口
     */
    @Override
    public void taskFinished(TaskType taskType, Object object, boolean result) {
        super.taskFinished(taskType, object, result);
        switch (taskType) {

            case TaskOrMethod_EnrolProgress:   //入学进度
                removeDialogCustom();

                if (object instanceof JSONObject) {
                    JSONObject obj = (JSONObject) object;

                    // A response without "items" leaves the list unbuilt, and the consult button
                    // keeps its default visibility.
                    if (obj.has("items")) {
                        mDataArr = obj.optJSONArray("items");

                        initListView();
                        // mAdapter stays null when the step list was empty, hence the null check.
                        if(mAdapter!=null)
                        mAdapter.notifyDataSetChanged();
                    }

                }

                break;
        }

    }
}
