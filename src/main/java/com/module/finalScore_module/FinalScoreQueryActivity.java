/*
 * Lets the student pick an academic year and lists that year's final-exam scores, grouped by
 * semester. onCreate starts a year-list task, and its result is stored in mpopWindowArray.
 * selectYear(0) then picks the first year, which sets the button text and starts the score-list
 * task. That result replaces mListArray; each element is a semester with a "list" of courses, and
 * tapping a course opens FinalScoreDetailActivity with its id and name. The year button opens an
 * options popup over the same year array, and its choice goes back through selectYear.
 */
package com.module.finalScore_module;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.lib.DensityUtil;
import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.view.OptionsPickerPopuWindow;
import com.module.finalScore_module.adapter.FinalScoreQueryAdapter;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FinalScoreQueryActivity extends NavbarActivity{

    private ListView listView;
    private FinalScoreQueryAdapter mListAdapter;
    private JSONArray mListArray;
    private Button selectBtn;

    /**
     * The year strings shown in the picker. Null until the year task returns a non-empty "items".
     */
    private JSONArray mpopWindowArray;
    private OptionsPickerPopuWindow mOptionPopup;
    /**
     * The year currently loaded. It starts null so that the first selection always triggers a
     * load.
     */
    private String year;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText("期末成绩查询");
        setContentView(R.layout.activity_final_score_query);
        initView();
        showDialogCustom(DIALOG_CUSTOM);
        // The dialog is removed in taskFinished when the year list arrives.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_AchievementGetFinalYear,null,this);
    }

    private void initData() {

    }

    private void initView() {
        selectBtn = (Button) findViewById(R.id.btn_final_exam_selection);
        listView = (ListView) findViewById(R.id.lv_final_score_query);


        selectBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                showPopUpWindows();
            }
        });
        // getCount returns 0 until a score list has been stored, so the list starts out empty.
        mListAdapter = new FinalScoreQueryAdapter(){

            @Override
            public int getCount() {
                if(mListArray!=null&&mListArray.length()>0){
                    return mListArray.length();
                }else {
                    return 0;
                }
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                ViewHolder holder = null;
                JSONObject obj = mListArray.optJSONObject(i);
                final JSONArray objListArray = obj.optJSONArray("list");
                   if(view==null){
                       view = View.inflate(FinalScoreQueryActivity.this,R.layout.listcell_final_score_query,null);
                       holder = new ViewHolder(view);
                       view.setTag(holder);
                   }else {
                       holder = (ViewHolder) view.getTag();
                   }
                   holder.tv_semester.setText(obj.optString("semester"));
                   // A recycled cell still holds the previous semester's course rows, so they are
                   // cleared before the rows are rebuilt. Without this, rows would pile up on each
                   // scroll.
                   holder.ll_course_list.removeAllViews();
                if(obj!=null&&objListArray!=null&&objListArray.length()>0){
                   for(int j =0;j<objListArray.length();j++){
                       final JSONObject item = objListArray.optJSONObject(j);
                       if(item!=null){
                           // Each course row is inflated fresh on each bind and added with a fixed
                           // height of 45dp.
                           View itemView = ViewGroup.inflate(FinalScoreQueryActivity.this,R.layout.listcell_final_score_query_item,null);
                           TextView name = (TextView) itemView.findViewById(R.id.tv_course_name);
                           name.setText(item.optString("finalExamName"));
                           TextView credit = (TextView) itemView.findViewById(R.id.tv_credit);
                           credit.setText(String.valueOf(item.optDouble("credit")));
                           TextView score = (TextView) itemView.findViewById(R.id.tv_score);
                           score.setText(String.valueOf(item.optInt("totalScore")));
                           TextView performance = (TextView) itemView.findViewById(R.id.tv_performance_points);
                           performance.setText(String.valueOf(item.optDouble("gradePoint")));
                           LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                   DensityUtil.dip2px(FinalScoreQueryActivity.this,45.0f));
                           holder.ll_course_list.addView(itemView,params);
                           // Each row's listener captures its own item. optLong returns 0 for a
                           // missing "id", and that 0 is passed on to the detail screen.
                           itemView.setOnClickListener(new View.OnClickListener() {
                               @Override
                               public void onClick(View view) {
                                   Long id = item.optLong("id");
                                   if(id!=null){
                                       FinalScoreDetailActivity.startTartgetActivity(
                                               FinalScoreQueryActivity.this,id,item.optString("finalExamName"));
                                   }
                               }
                           });
                       }
                   }
                }
                return view;
            }
        };
        listView.setAdapter(mListAdapter);

    }
    /**
     * Indexes outside the year array are ignored. A reload starts only when the chosen year
     * differs from the loaded one, so picking the same year twice loads it only once.
     */
    private void selectYear(int index){
        if(index >=0&&index<mpopWindowArray.length()){
            String year = mpopWindowArray.optString(index);
            if(this.year==null||!year.equals(this.year)){
                this.year = year;
                selectBtn.setText(year);
                startFinalExamListTask();
            }
        }
    }

    /**
     * Sends the current year under "year". The dialog shown here closes when the score list
     * arrives.
     */
    private void startFinalExamListTask() {
        showDialogCustom(DIALOG_CUSTOM);
        HashMap<String,Object> map = new HashMap<>();
        map.put("year",year);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_AchievementFinalExamList,map,this);
    }

    class ViewHolder{
        public TextView tv_semester;
        public LinearLayout ll_course_list;
        public ViewHolder(View view){
           tv_semester = (TextView) view.findViewById(R.id.tv_semester);
           ll_course_list = (LinearLayout) view.findViewById(R.id.ll_course_list);
        }
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        switch (type){
            case TaskOrMethod_AchievementGetFinalYear:
                removeDialogCustom();
                if(result instanceof JSONObject){
                    JSONObject obj = (JSONObject) result;
                    // Years are stored only when "items" is non-empty. Otherwise mpopWindowArray
                    // stays null, and the year button only shows a toast.
                    if(obj.has("items")&&obj.optJSONArray("items").length()>0){
                        mpopWindowArray = obj.optJSONArray("items");
                        selectYear(0);
                    }
                }
                break;
            case TaskOrMethod_AchievementFinalExamList:
                removeDialogCustom();
                if(result instanceof JSONObject){
                    JSONObject obj = (JSONObject) result;
                    // The list is replaced whenever "items" is present. An empty result clears the
                    // previous year's semesters from the screen.
                    if(obj.has("items")){
                        JSONArray arrayData = obj.optJSONArray("items");
                        if(arrayData!=null){
                            mListArray = arrayData;
                            mListAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a toast and returns when no years are loaded. The popup is built once over the year
     * array and reused, and its select listener is set again before each showing.
     */
    private void showPopUpWindows(){
        if(mpopWindowArray==null||mpopWindowArray.length()==0){
            Toast.makeText(this,"学年数据为空",Toast.LENGTH_SHORT).show();
            return;
        }
        if(mOptionPopup==null){
            mOptionPopup= new OptionsPickerPopuWindow(this,mpopWindowArray);
        }
        mOptionPopup.setOnoptionsSelectListener(new OptionsPickerPopuWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int i, String str) {
                selectYear(i);
            }
        });
        mOptionPopup.backgroundAlpha(0.5f);
        mOptionPopup.showAtLocation((View) findViewById(R.id.ll_root), Gravity.BOTTOM,0,0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mOptionPopup!=null&&mOptionPopup.isShowing()){
            mOptionPopup.dismiss();
            mOptionPopup= null;
        }
    }
}
