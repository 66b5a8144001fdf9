/*
 * Shows a pull-to-refresh, expandable list of credit groups, each holding child activity entries.
 * The list comes from one of two server tasks, chosen by the "type" intent extra. A refresh starts
 * the DataLoader task. taskFinished then stores the reply's "items" array in the shared datas
 * field, toggles an empty-state header, swaps in a new adapter and expands every group. The inner
 * adapter reads datas for its groups and children. Tapping a child opens the details page with
 * that entry's "hdid", and group taps are consumed so groups can't be collapsed.
 */
package com.module.qualitycredit_module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.PullToRefreshExpandableListView;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class QualityCreditAllActivityAndInformationActivity extends NavbarActivity {
    /**
     * Reply "items" array: each element is a group with a "title" and its own "items" array of
     * children. It stays null until a reply carrying "items" arrives.
     */
    JSONArray datas = null;
    PullToRefreshExpandableListView expandablelistview;
    ViewGroup emptyView;
    ExpandableListAdapter adapter;
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qualitycredit_infomation);
        titleText(R.string.credit_homepage_title);
        initListView();
    }

    private void initListView() {
        expandablelistview = findViewById(R.id.credit_information_exlistview);
        // The view is inflated with no parent and added as a non-selectable header, so the empty
        // message scrolls with the list. It stays hidden until taskFinished finds no data.
        emptyView = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_quality_credit_emptyview, null);
        emptyView.setVisibility(View.GONE);
        expandablelistview.addHeaderView(emptyView, null, false);
        // datas is still null here, so the list starts with no groups until taskFinished sets a
        // new adapter.
        adapter = new CreditInformationAdapter(this, datas);
        expandablelistview.setAdapter(adapter);
        expandablelistview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Returning true consumes the click, so the user can't collapse the groups that
                // taskFinished expands.
                return true;
            }
        });
        expandablelistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                // i is the group index and i1 the child index. Each level is checked, so a missing
                // or empty "items" array opens nothing.
                if (datas != null && datas.length() > 0){
                    JSONObject item = datas.optJSONObject(i);
                    if (item != null && item.has("items")){
                        JSONArray items = item.optJSONArray("items");
                        if (items != null && items.length() > 0){
                            String id = items.optJSONObject(i1).optString("hdid");
                            Intent intent = new Intent(QualityCreditAllActivityAndInformationActivity.this,QualityCreditDetailsActivity.class);
                            intent.putExtra("hdid",id);
                            startActivity(intent);
                        }
                    }
                }
                return false;
            }
        });
        expandablelistview.setonRefreshListener(new PullToRefreshExpandableListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The extra is read again on each refresh. A missing extra defaults to 1, and any
                // value other than 1 or 2 starts no request.
                int type = getIntent().getIntExtra("type", 1);
                switch (type) {
                    case 1: //详细学分
                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_QualityDetailedCredits, null, QualityCreditAllActivityAndInformationActivity.this);
                        break;
                    case 2: //参加活动
                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_QualityActivityList, null, QualityCreditAllActivityAndInformationActivity.this);
                        break;
                    default:
                        break;
                }
            }
        });
        // startRefresh shows the refreshing state and onRefresh fires the listener directly, so
        // the first load runs without a pull gesture.
        expandablelistview.startRefresh();
        expandablelistview.onRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Sets visibility on each direct child as well as on the group itself, one level deep only.
     */
    private void setViewStatus(ViewGroup viewGroup, int visibility) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            viewGroup.getChildAt(i).setVisibility(visibility);
        }
        viewGroup.setVisibility(visibility);
    }


    @Override
    public void taskFinished(TaskType taskType, Object object, boolean isHistory) {
        super.taskFinished(taskType, object, isHistory);
        // The refresh indicator is stopped first for every task type, including types not handled
        // below.
        if (expandablelistview != null)
            expandablelistview.onRefreshComplete();
        switch (taskType) {
            case TaskOrMethod_QualityDetailedCredits: //详细学分列表
                if (object instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) object;
                    // A reply without "items" leaves the previous datas in place, so the old rows
                    // stay.
                    if (jsonObject.has("items"))
                        datas = jsonObject.optJSONArray("items");
                }
                break;
            case TaskOrMethod_QualityActivityList: //参加活动列表
                if (object instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) object;
                    if (jsonObject.has("items"))
                        datas = jsonObject.optJSONArray("items");
                }
                break;
            default:
                break;
        }
        // Covers both null and an empty array, so a reply of {"items":[]} shows the empty header.
        if (datas == null || datas.length() == 0) {
            setViewStatus(emptyView, View.VISIBLE);
        } else {
            setViewStatus(emptyView, View.GONE);
        }
        // Setting a fresh adapter instead of notifying the old one shows all groups collapsed,
        // which is why the loop below expands them again.
        adapter = new CreditInformationAdapter(this, datas);
        expandablelistview.setAdapter(adapter);
        int groupCount = expandablelistview.getCount();
        if (groupCount > 0) {
            // Each group is expanded so its children show without a tap, since group taps are
            // consumed above.
            for (int i = 0; i < groupCount; i++) {
                expandablelistview.expandGroup(i);
            }
        }

    }


    /**
     * 云朵信息
     */
    public class CreditInformationAdapter extends BaseExpandableListAdapter {
        Context context;
        JSONArray items;

        public CreditInformationAdapter(Context context, JSONArray list) {
            this.context = context;
            items = list;
        }

        @Override
        public int getGroupCount() {
            // The count comes from the activity's datas field, not from the items field given to
            // the constructor.
            if (datas != null && datas.length() > 0) {
                return datas.length();
            }

            return 0;
        }

        @Override
        public int getChildrenCount(int i) {
            // A group's children are its own "items" array. A missing or empty array gives 0
            // children.
            JSONObject item = (JSONObject) getGroup(i);
            if (item != null && item.has("items")) {
                JSONArray items = item.optJSONArray("items");
                if (items != null && items.length() > 0)
                    return items.length();
            }
            return 0;
        }

        @Override
        public Object getGroup(int i) {
            if (datas != null && datas.length() > 0) {
                // opt returns null for an index outside the array.
                return datas.opt(i);
            }
            return null;
        }

        @Override
        public Object getChild(int i, int i1) {
            // Returns null when the group has no children array or i1 is out of range, because
            // optJSONObject gives null there.
            JSONObject item = (JSONObject) getGroup(i);
            if (item != null && item.has("items")) {
                JSONArray items = item.optJSONArray("items");
                if (items != null && items.length() > 0)
                    return items.optJSONObject(i1);
            }
            return null;
        }

        @Override
        public long getGroupId(int i) {
            // Ids are plain positions. hasStableIds returning false fits this, since positions
            // shift whenever datas is replaced.
            return i;
        }

        @Override
        public long getChildId(int i, int i1) {
            return i1;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.listcell_credit_information_group, null);
            }
            JSONObject item = datas.optJSONObject(i);
            if (item != null) {
                TextView grouptxt = (TextView) view.findViewById(R.id.group_textview);
                grouptxt.setText(item.optString("title"));
                // Reads the extra with the same default of 1 as the refresh listener, so the group
                // header matches the list that was loaded.
                int type = getIntent().getIntExtra("type", 1);
                if (type == 1) {    //type=1为显示详细学分列表
                    // For example, children with credits 2.5 and 1.2 give " +3" followed by the
                    // credit_second string.
                    String scores = " +" + getGroupScores(i) + context.getResources().getString(R.string.credit_second);
                    TextView textview = (TextView) view.findViewById(R.id.group_scores);
                    textview.setText(scores);
                } else {                  //参加活动详情隐藏学分显示
                    TextView textview = (TextView) view.findViewById(R.id.group_scores);
                    textview.setVisibility(View.GONE);
                }
            }


            return view;
        }


        @Override
        public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.listcell_credit_information_child, null);
            }
            JSONObject jsonObject = (JSONObject) getChild(i, i1);
            if (jsonObject != null) {
                TextView textView_title = (TextView) view.findViewById(R.id.textview_title);
                textView_title.setText(jsonObject.optString("name"));

                //活动时间
                String dayTime = Utils.getTimeScores(context, jsonObject.optLong("startTime"), jsonObject.optLong("endTime"));
                TextView textView_time = (TextView) view.findViewById(R.id.textview_time);
                textView_time.setText(dayTime);

                // The child's credits are shown as the raw string, so "2.5" stays "+2.5", unlike
                // the truncated group total.
                String scores = " +" + jsonObject.optString("credits") + context.getResources().getString(R.string.credit_second);
                TextView textView_scores = (TextView) view.findViewById(R.id.textview_scores);
                textView_scores.setText(scores);

                // Loads the entry's "icon" URL into the row image.
                ImageLoad.displayImage(context, jsonObject.optString("icon"), (ImageView) view.findViewById(R.id.view_image), ImageLoad.Type.Normal);
                return view;
            }
            return null;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            // Returning true lets onChildClick fire for every row.
            return true;
        }

        //根据长度来返回分组总分
        public String getGroupScores(int i) {
            // Sums the children's "credits" and truncates toward zero, so 2.5 + 1.2 gives "3".
            // A missing or non-numeric value counts as 0, so the other children's credits are
            // still summed.
            int childCount = getChildrenCount(i);
            double sum = 0;
            for (int j = 0; j < childCount; j++) {
                JSONObject jsonObject = (JSONObject) getChild(i, j);
                if (jsonObject != null) {
                    double credits = jsonObject.optDouble("credits", 0);
                    sum += credits;
                }
            }
            int info = (int) sum;
            return "" + info;
        }

    }
}
