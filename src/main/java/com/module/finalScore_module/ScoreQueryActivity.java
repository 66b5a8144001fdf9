/*
 * Shows the signed-in student's name and number, then loads exam results through one DataLoader
 * request and shows them as a two-level list: each group comes from an entry of "items", and its
 * rows come from that entry's applyList. The JSON array from the response is the only model. Each
 * group object gains a "checked" flag that the group checkbox, the list's expand and collapse
 * callbacks and updateChecked keep in step, so checking a group expands it and expanding a group
 * checks it. Views read the array only when the adapter redraws, so every change to it is followed
 * by notifyDataSetChanged.
 */
package com.module.finalScore_module;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.DensityUtil;
import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.module.finalScore_module.adapter.ScoreQueryAdapter;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreQueryActivity extends NavbarActivity {

    private static String TAG = ScoreQueryActivity.class.getSimpleName();

    private TextView studentIdTextView;
    private TextView studentNameTextView;
    private ExpandableListView mListView;
    private ScoreQueryAdapter mListAdapter;
    /**
     * Null until the first response that has a non-empty "items" array; getGroupCount treats null
     * as zero groups.
     */
    private JSONArray mListArray;
    /**
     * Caches one popup per group position, keyed by the position as a string, e.g. "2".
     */
    HashMap<String, ScoreQueryPopupWindow> popupWindows = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.titleText("成绩查询");
        setContentView(R.layout.activity_score_query);

        // initView runs first so the adapter is already attached; taskFinished only marks the
        // groups and redraws when mListAdapter is non-null.
        initView();
        initData();

        // The progress dialog stays up until taskFinished handles this task type.
        showDialogCustom(DIALOG_CUSTOM);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_AchievementApplyExamList, null, this);
    }

    private void initView() {
        studentIdTextView = (TextView) findViewById(R.id.tv_score_query_student_id);
        studentNameTextView = (TextView) findViewById(R.id.tv_score_query_student_name);
        mListView = (ExpandableListView) findViewById(R.id.elv_score_query_listview);

        // 同步分组的展开状态到数据
        mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Both the checkbox and a tap on the group header end up here; updateChecked
                // returns early when the flag already matches, which stops checkbox, expandGroup,
                // this callback and the redraw from feeding each other.
                updateChecked(groupPosition, true);
            }
        });

        mListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                updateChecked(groupPosition, false);
            }
        });

        mListAdapter = new ScoreQueryAdapter() {
            // 每个分组包含多少子条目
            @Override
            public int getChildrenCount(int groupPosition) {
                // A group with no object or no applyList reports zero rows, so it expands to
                // nothing.
                JSONObject obj = mListArray.optJSONObject(groupPosition);
                if (obj != null) {
                    JSONArray applyList = obj.optJSONArray("applyList");
                    if (applyList != null && applyList.length() > 0) {
                        return applyList.length();
                    }
                }
                return 0;
            }

            // 分组的数量
            @Override
            public int getGroupCount() {
                if (mListArray != null && mListArray.length() > 0) {
                    return mListArray.length();
                }
                return 0;
            }

            @Override
            public View getGroupView(final int postion, boolean isExpanded,
                                     View convertView, ViewGroup viewGroup) {
                GroupViewHolder holder;
                if (convertView == null) {
                    convertView = View.inflate(ScoreQueryActivity.this, R.layout.listcell_score_query, null);
                    // The group row gets a fixed height of 59dp converted to pixels; AbsListView
                    // params are used because the row sits directly in the list.
                    convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) DensityUtil.dip2px(ScoreQueryActivity.this, 59F)));
                    holder = new GroupViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (GroupViewHolder) convertView.getTag();
                }
                final JSONObject obj = mListArray.optJSONObject(postion);
                if (obj != null) {
                    String name = null;
                    if (obj.has("name")) {
                        name = obj.optString("name");
                    }

                    // The listener is replaced on every bind and before setChecked, so a recycled
                    // view's old listener, tied to another position and object, never fires for
                    // this group.
                    holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            if (b) {
                                mListView.expandGroup(postion);
                            } else {
                                mListView.collapseGroup(postion);
                            }

                            // updateChecked may already have stored the flag through the expand or
                            // collapse callback; storing it here keeps the model matching the box
                            // in either case.
                            try {
                                obj.put("checked", b);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    holder.nameTextView.setText(name);
                    // After a load, group 0 is the only one with checked true, so a box that was
                    // unchecked flips, the listener above fires, and expandGroup(0) opens it;
                    // unchecked groups fire nothing.
                    holder.checkBox.setChecked(obj.optBoolean("checked"));
                }
                return convertView;
            }

            // 显示子条目
            @Override
            public View getChildView(int section, int row,
                                     boolean bylastchild, View convertview,
                                     ViewGroup viewgroup) {
                ChildViewHolder holder;
                if (convertview == null) {
                    convertview = View.inflate(ScoreQueryActivity.this, R.layout.popupwindow_score_query_list_item, null);
                    holder = new ChildViewHolder(convertview);
                    convertview.setTag(holder);
                } else {
                    holder = (ChildViewHolder) convertview.getTag();
                }

                JSONObject obj = mListArray.optJSONObject(section);
                if (obj != null) {
                    JSONArray applyList = obj.optJSONArray("applyList");
                    if (applyList != null && applyList.length() > 0) {
                        JSONObject item = applyList.optJSONObject(row);
                        if (item != null) {
                            holder.courseName.setText("课程:");
                            holder.courseValue.setText(item.optString("examApplyName"));
                            holder.ticketsName.setText("准考证号:");
                            holder.ticketsValue.setText(item.optString("zkzh"));
                            holder.scoreName.setText("成绩:");
                            // optInt gives 0 when totalScore is missing or not numeric, so the row
                            // then shows "0".
                            holder.scoreValue.setText(item.optInt("totalScore") + "");
                            holder.dateName.setText("时间:");
                            // examDate is read as a long, 0 when absent, and formatted by
                            // Utils.getAlmostTimeDay.
                            holder.dateValue.setText(Utils.getAlmostTimeDay(ScoreQueryActivity.this, item.optLong("examDate")));

                            int isPass = item.optInt("isPass");

                            // Only isPass == 1 picks icon_jige; any other value, including 0 for a
                            // missing key, picks icon_bujige.
                            holder.iconImageView.setImageDrawable(ContextCompat.getDrawable(ScoreQueryActivity.this, isPass == 1 ? R.drawable.icon_jige : R.drawable.icon_bujige));
                            // Recycled views still hold the detail rows from their previous bind,
                            // so they are cleared before new ones are added.
                            holder.ll_detail.removeAllViews();
                            // moreExam holds a JSON array encoded as a string; optString returns
                            // "" when it is absent, so no details are added. If parsing fails, the
                            // constructor throws before any row is added, and the detail area
                            // stays empty.
                            String moreExam = item.optString("moreExam");
                            if (moreExam.length() > 0) {
                                try {
                                    JSONArray moreArray = new JSONArray(moreExam);
                                    for (int i = 0; i < moreArray.length(); ++i) {
                                        JSONObject obj2 = moreArray.optJSONObject(i);
                                        // Entries that are not objects are skipped; each object
                                        // adds one 43dp row with examname and score (0 when
                                        // missing).
                                        if (obj2 != null) {
                                            // 添加内容
                                            View detailItem = ViewGroup.inflate(ScoreQueryActivity.this, R.layout.popupwindow_score_query_list_content, null);

                                            TextView name = (TextView) detailItem.findViewById(R.id.tv_score_query_content_name);
                                            name.setText(obj2.optString("examname"));
                                            TextView value = (TextView) detailItem.findViewById(R.id.tv_score_query_content_value);
                                            value.setText(obj2.optInt("score") + "");
                                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) DensityUtil.dip2px(ScoreQueryActivity.this, 43F));
                                            holder.ll_detail.addView(detailItem, layoutParams);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                return convertview;
            }
        };
        mListView.setAdapter(mListAdapter);
    }

    /**
     * The four field rows come from a shared layout that uses the same inner ids, so each lookup
     * starts from its own container; searching from the root would return the course row's views
     * every time.
     */
    class ChildViewHolder {
        public ImageView iconImageView;
        public TextView courseName;
        public TextView courseValue;
        public TextView ticketsName;
        public TextView ticketsValue;
        public TextView scoreName;
        public TextView scoreValue;
        public TextView dateName;
        public TextView dateValue;
        public LinearLayout ll_detail;

        public ChildViewHolder(View view) {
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
            // Only the date row hides its divider; the other three keep theirs.
            view4.findViewById(R.id.v_score_query_content_divider).setVisibility(View.GONE);

            ll_detail = (LinearLayout) view.findViewById(R.id.ll_list_item_detail);
            iconImageView = (ImageView) view.findViewById(R.id.iv_score_query_item_icon);
        }
    }

    class GroupViewHolder {
        public CheckBox checkBox;
        public TextView nameTextView;

        public GroupViewHolder(View view) {
            checkBox = (CheckBox) view.findViewById(R.id.cb_score_query_listcell_arrow);
            nameTextView = (TextView) view.findViewById(R.id.tv_score_query_listcell_name);
        }
    }

    /**
     * Stores the expand state as the group's checked flag and redraws so the group checkbox
     * follows it. For example, tapping the header of collapsed group 2 gives onGroupExpand(2); the
     * flag is false, so it becomes true and a redraw sets the box, whose listener calls
     * expandGroup(2) and stores true again. An equal flag returns without redrawing.
     */
    private void updateChecked(int postion, boolean check) {
        JSONObject obj = mListArray.optJSONObject(postion);
        if (obj != null) {
            if (obj.optBoolean("checked") == check) {
                return;
            }
            try {
                obj.put("checked", check);
                mListAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the window on the first call for a position from that group's applyList and reuses it
     * afterwards. A cached window keeps the array it was built with, even if mListArray is later
     * replaced. Groups without rows show nothing.
     */
    private void showPopupWindow(int postion, View v) {
        JSONObject obj = mListArray.optJSONObject(postion);
        if (obj != null) {
            JSONArray applyList = obj.optJSONArray("applyList");
            if (applyList != null && applyList.length() > 0) {
                ScoreQueryPopupWindow window = popupWindows.get("" + postion);
                if (window == null) {
                    window = new ScoreQueryPopupWindow(this, applyList);
                    popupWindows.put("" + postion, window);
                }

                window.showAsDropDown(v);
            }
        }
    }

    /**
     * Does nothing for a position that never got a window or whose window is already hidden.
     */
    private void hidePopupWindow(int postion) {
        ScoreQueryPopupWindow window = popupWindows.get("" + postion);
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    private void initData() {
        // The name and number come from DataLoader's stored user info, not from the request.
        studentNameTextView.setText(DataLoader.getInstance().getUsetInfoKey("xm"));
        studentIdTextView.setText(DataLoader.getInstance().getUsetInfoKey("xh"));
    }

    @Override
    public void taskFinished(TaskType taskType, Object callobj, boolean isCacheData) {
        super.taskFinished(taskType, callobj, isCacheData);
        switch (taskType) {
            case TaskOrMethod_AchievementApplyExamList: {
                // The dialog is removed before the result is checked, so it closes even when the
                // response is empty or not a JSONObject.
                removeDialogCustom();
                if (callobj instanceof JSONObject) {
                    JSONObject result = (JSONObject) callobj;
                    // A missing or empty "items" array leaves mListArray unchanged, which on the
                    // first load means null and an empty list.
                    if (result.has("items") && result.optJSONArray("items").length() > 0) {
                        mListArray = result.optJSONArray("items");

                        if (mListAdapter != null) {
                            for (int i = 0; i < mListArray.length(); ++i) {
                                JSONObject obj = mListArray.optJSONObject(i);
                                if (obj != null) {
                                    try {
                                        // Only the first group starts checked; with 3 items the
                                        // flags become true, false, false, so after the redraw
                                        // only group 0 expands (see getGroupView).
                                        obj.put("checked", i > 0 ? false : true);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            mListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            break;
        }
    }
}
