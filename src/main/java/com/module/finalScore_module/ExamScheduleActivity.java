/*
 * Shows the signed-in student's exam schedule as an expandable list grouped by date. onCreate
 * builds the list and the name and ID header, shows a progress dialog and starts one load task.
 * taskFinished gets the JSON result, adds its "note" text as a list footer, stores the "list"
 * array and marks only group 0 as expanded before refreshing. Each group object carries a
 * "checked" flag written into the loaded JSON itself, and it is the shared expansion state: the
 * header checkbox, the list's expand and collapse callbacks and updateChecked all read or write
 * it, and getGroupView re-applies it on every bind.
 */
package com.module.finalScore_module;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.module.finalScore_module.adapter.ScoreQueryAdapter;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamScheduleActivity extends NavbarActivity {

    private ExpandableListView mListView;
    /**
     * Null until the load task returns a non-empty "list". Each element is one date group with
     * "dateTime", an "items" array of exams and the added boolean "checked".
     */
    private JSONArray mListArray;
    private ScoreQueryAdapter mListAdapter;
    private static String TAG = "ExamScheduleActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(getString(R.string.exam_schedule_title));
        setContentView(R.layout.activity_exam_schedule);

        // initView must run before the task starts, because taskFinished only refreshes when
        // mListAdapter already exists.
        initView();
        initData();
        // The dialog shown here is removed in taskFinished when this task type reports back,
        // whatever the result holds.
        showDialogCustom(DIALOG_CUSTOM);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ExamSchedule_GetExamSchedule,null,this);

    }

    private void initView() {
        mListView = findViewById(R.id.elv_score_query_listview);
        // Keeps the flag in step when the list itself expands a group. The checkbox listener calls
        // expandGroup before it writes the flag, so this callback usually still sees the old value
        // and is the one that calls notifyDataSetChanged.
        mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                updateChecked(groupPosition,true);
            }
        });
        mListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                updateChecked(groupPosition,false);
            }
        });
        // The adapter reads mListArray directly, so replacing that field and calling
        // notifyDataSetChanged is all a refresh needs.
        mListAdapter = new ScoreQueryAdapter(){

            @Override
            public int getGroupCount() {
                // With no data yet, the list has zero groups and draws nothing.
                if(mListArray!=null&&mListArray.length()>0){
                    return mListArray.length();
                }else {
                    return 0;
                }
            }

            @Override
            public int getChildrenCount(int postion) {
                // Groups whose "items" is missing, not an array or empty report no children and
                // cannot show any rows.
                JSONObject object = mListArray.optJSONObject(postion);
                if(object!=null){
                    JSONArray jsonArray = object.optJSONArray("items");
                    if(jsonArray!=null&&jsonArray.length()>0){
                        return jsonArray.length();
                    }
                }
                return 0;
            }

            @Override
            public View getGroupView(final int postion, boolean isExpanded, View convertView, ViewGroup parent) {
                GroupViewHolder holder= null;
                // Recycled rows reuse their holder. New rows get a fixed height of 59dp; at
                // density 2.0 that is 118 px.
                if(convertView==null){
                    convertView = View.inflate(ExamScheduleActivity.this,R.layout.listcell_exam_schedule,null);
                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                            dip2px(ExamScheduleActivity.this,59f));
                    convertView.setLayoutParams(lp);
                    holder = new GroupViewHolder(convertView);
                    convertView.setTag(holder);
                }else {
                    holder = (GroupViewHolder) convertView.getTag();
                }
                final JSONObject obj = mListArray.optJSONObject(postion);
                if(obj!=null){
                    // Stays null when the group has no "dateTime" key.
                    String dateTime=null;
                    if(obj.has("dateTime")){
                        dateTime = obj.optString("dateTime");
                    }
                    // The listener is set again on each bind because a recycled row may now show
                    // another position. It captures this bind's postion and obj.
                    holder.checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            if(b){
                                mListView.expandGroup(postion);
                            }else {
                                mListView.collapseGroup(postion);
                            }
                            try {
                                obj.put("checked",b);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    holder.nameTextView.setText(dateTime);
                    // The listener is attached before this call, so when the recycled checkbox's
                    // state differs, restoring the stored flag also fires expandGroup or
                    // collapseGroup for this position.
                    holder.checkBox.setChecked(obj.optBoolean("checked"));
                    // The group's bottom line is hidden while it is expanded, since its children
                    // follow directly below.
                    holder.bottomLineView.setVisibility(obj.optBoolean("checked")?View.GONE:View.VISIBLE);
                }

                return convertView;
            }

            @Override
            public View getChildView(int section, int row, boolean isLastChild, View convertView, ViewGroup parent) {
                ChildViewHolder holder = null;
                if(convertView==null){
                    convertView = View.inflate(ExamScheduleActivity.this,R.layout.itemcell_exam_schedule,null);
                    holder = new ChildViewHolder(convertView);
                    convertView.setTag(holder);
                }else {
                    holder = (ChildViewHolder) convertView.getTag();
                }
                JSONObject obj = mListArray.optJSONObject(section);
                if(obj!=null){
                    JSONArray jsonArray = obj.optJSONArray("items");
                    if(jsonArray!=null&&jsonArray.length()>0){
                        JSONObject jo = jsonArray.optJSONObject(row);
                        // Only the last child shows its bottom line. With 3 exams, rows 0 and 1
                        // get GONE and row 2 gets VISIBLE.
                        holder.bottomLineV.setVisibility(row<(jsonArray.length()-1)?View.GONE:View.VISIBLE);
                        if(jo!=null){
                           // The labels are set on each bind. The values come from the exam's
                           // "zkzh", "subject", "examTime" and "examRoom" keys, and a missing key
                           // shows as empty text.
                           holder.studentIdName.setText("准考证号:");
                           holder.studentIdValue.setText(jo.optString("zkzh"));
                           holder.courseName.setText("考试科目:");
                           holder.courseValue.setText(jo.optString("subject"));
                           holder.dateName.setText("考试时间:");
                           holder.dateValue.setText(jo.optString("examTime"));
                           holder.addressName.setText("考试地点:");
                           holder.addressValue.setText(jo.optString("examRoom"));
                        }
                    }
                }
                return convertView;
            }
        };

        mListView.setAdapter(mListAdapter);
    }

    /**
     * Writes the flag only when it differs from the stored value, so repeated callbacks for the
     * same state cause no extra refresh. It is called only from the expand and collapse callbacks,
     * and those fire only once groups exist, that is after mListArray is set.
     */
    private void updateChecked(int postion,boolean b){
        JSONObject obj = mListArray.optJSONObject(postion);
        if(obj!=null&&obj.optBoolean("checked")!=b){
            try {
                obj.put("checked",b);
                mListAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Fills the header from the user info that DataLoader keeps under the keys "xm" and "xh".
     */
    private void initData() {
        TextView name =  findViewById(R.id.tv_name);
        name.setText(DataLoader.getInstance().getUsetInfoKey("xm"));
        TextView studentID =  findViewById(R.id.tv_student_id);
        studentID.setText(DataLoader.getInstance().getUsetInfoKey("xh"));
    }

    /**
     * Inflates a footer holding msg in its tips text and appends it below the list.
     */
    private void addFootView(String msg){
        View footView = View.inflate(ExamScheduleActivity.this, R.layout.listview_exam_schedule_footview, null);
        TextView tvTips = (TextView) footView.findViewById(R.id.tv_tips);
        tvTips.setText(msg);

        mListView.addFooterView(footView);
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);

        switch (type){
            case TaskOrMethod_ExamSchedule_GetExamSchedule:
                removeDialogCustom();
                if(result instanceof JSONObject){
                    JSONObject obj = (JSONObject) result;
                    // The footer is added before the list is checked, so the note still shows when
                    // the schedule is empty.
                    addFootView(obj.optString("note"));
                    if(result instanceof JSONObject){
                        JSONObject object = (JSONObject) result;
                        // The stored array is replaced only by a non-empty "list", so an empty or
                        // missing list leaves earlier data on screen.
                        if(result instanceof JSONObject&&object.has("list")&&object.optJSONArray("list")!=null&&object.optJSONArray("list").length()>0){
                            mListArray = object.optJSONArray("list");
                            if(mListAdapter!=null){
                                // only the first group starts out expanded
                                for (int i = 0; i < mListArray.length(); i++) {
                                    JSONObject obj1 = mListArray.optJSONObject(i);
                                    if(obj1!=null){
                                        try {
                                            obj1.put("checked",i<=0);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // Only the flags change here. The actual expansion happens when
                                // getGroupView binds group 0 and its setChecked(true) fires
                                // expandGroup.
                                mListAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the arrow checkbox, date text and bottom line of one group row.
     */
    class GroupViewHolder{
        public CheckBox checkBox;
        public TextView nameTextView;
        public View bottomLineView;
        public GroupViewHolder(View view){
            checkBox = (CheckBox) view.findViewById(R.id.cb_score_query_listcell_arrow);
            nameTextView = (TextView) view.findViewById(R.id.tv_score_query_listcell_name);
            bottomLineView = view.findViewById(R.id.view_bottom_line);
        }
    }
    /**
     * Holds the label and value views of the four info rows in a child cell. All four rows use the
     * same inner ids, so each pair is looked up inside its own container.
     */
    class ChildViewHolder{
        public TextView studentIdName;
        public TextView studentIdValue;
        public TextView courseName;
        public TextView courseValue;
        public TextView dateName;
        public TextView dateValue;
        public TextView addressName;
        public TextView addressValue;
        public View bottomLineV;
        public ChildViewHolder(View view){
            View studentID = view.findViewById(R.id.ll_student_id);
            studentIdName = studentID.findViewById(R.id.tv_score_query_content_name);
            studentIdValue = studentID.findViewById(R.id.tv_score_query_content_value);

            View course = view.findViewById(R.id.ll_course);
            courseName = course.findViewById(R.id.tv_score_query_content_name);
            courseValue = course.findViewById(R.id.tv_score_query_content_value);

            View date = view.findViewById(R.id.ll_date);
            dateName=date.findViewById(R.id.tv_score_query_content_name);
            dateValue = date.findViewById(R.id.tv_score_query_content_value);

            View address = view.findViewById(R.id.ll_address);
            // The divider inside the address row, the last of the four, is always hidden.
            View hideView = address.findViewById(R.id.v_score_query_content_divider);
            hideView.setVisibility(View.GONE);
            addressName = address.findViewById(R.id.tv_score_query_content_name);
            addressValue = address.findViewById(R.id.tv_score_query_content_value);
            bottomLineV = view.findViewById(R.id.view_bottom_line);
        }
    }
    /**
     * Converts dp to pixels using the screen density. The +0.5 makes the int cast round to the
     * nearest value for positive inputs: 59dp at density 1.5 gives 88.5 + 0.5 = 89.0, so 89 px.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

}
