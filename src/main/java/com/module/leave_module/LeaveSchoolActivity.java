/*
 * Loads the list of leave-school items from the server and shows one page per item in a ViewPager,
 * with a row of point markers above it. onCreate hides the content and starts the request.
 * taskFinished either shows the empty state or builds, in order, the markers (inintTopView), the
 * page views (initViewItem), the pager adapter and listener (initViewPager), and the marker states
 * (initTopPointer). Each marker's id is its item index, which is how the pager listener finds the
 * marker for a page. online_consult_Click opens the online consultation screen.
 */
package com.module.leave_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.elmevia.model.DefineHandler;
import com.module.leave_module.view.LeaveSchoolItemView;
import com.module.qualitycredit_module.PointView;
import com.module.service_module.OnlineConsultActivity;
import com.zc.hsxy.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaveSchoolActivity extends NavbarActivity{

    private ViewPager pager=null;
    /**
     * One view per item, in item order, so a pager position indexes straight into it. It is filled
     * once by initViewItem.
     */
    private ArrayList<View> viewContainter = new ArrayList<>();
    /**
     * Stays null until a response containing "items" arrives.
     */
    private JSONArray leave_schoole_jsonArray;


    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_school);
        
        titleText(R.string.leave_school_title);
        // Kept hidden until taskFinished has built the pages.
        findViewById(R.id.layout_leave_school_all).setVisibility(View.GONE);
        showDialogCustom(DIALOG_CUSTOM);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_LeaveSchoolActivity, null, this);
        
        
        pager = (ViewPager)this.findViewById(R.id.view_pager);
        // The margin is in pixels.
        pager.setPageMargin(50);
    }

    
    /**
     * Adds one PointView per item with its index as id, and a weight-1 spacer between neighbours.
     * Three items give P0, spacer, P1, spacer, P2, so the points spread evenly across the row.
     */
    private void inintTopView(){
    	LinearLayout layout_topView = (LinearLayout)findViewById(R.id.layout_topView);
    	for(int i=0;i<leave_schoole_jsonArray.length();i++){
    		PointView v = new PointView(this);
    		v.setId(i);
    		
    		View lview = new View(this);
    		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
           	lview.setLayoutParams(para);
           	
            layout_topView.addView(v);
            if(i!=leave_schoole_jsonArray.length()-1)
            	layout_topView.addView(lview);
    	}
    }

    
	private void initViewPager() {
		pager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return leave_schoole_jsonArray.length();
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The view is only detached from the pager; it stays in viewContainter and is
				// added back when the page returns.
				container.removeView((View) object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Views are prebuilt by initViewItem; a fresh one is built only if the list holds
				// null at this position.
				View view = viewContainter.get(position);
				if (view == null) {
					LeaveSchoolItemView item = new LeaveSchoolItemView(LeaveSchoolActivity.this,
							leave_schoole_jsonArray.optJSONObject(position));
					view = item.getView();
				}
				container.addView(view);
				return view;
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getItemPosition(Object object) {
			  return super.getItemPosition(object);
			 } 
			@Override
			public CharSequence getPageTitle(int position) {
				return null;
			}
		});

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageSelected(int arg0) {
				// Resets every marker first, then marks the selected page again with the second
				// flag true.
				initTopPointer();
				if(leave_schoole_jsonArray.optJSONObject(arg0)!=null)
            	  if(leave_schoole_jsonArray.optJSONObject(arg0).optInt("status")==1){
            		  ((PointView)((LinearLayout)findViewById(R.id.layout_topView)).findViewById(arg0)).selete(true,true);
            	  }else{
            		  ((PointView)((LinearLayout)findViewById(R.id.layout_topView)).findViewById(arg0)).selete(false,true);
            	  }
			}
		});
	}
	
	
	/**
	 * Sets each marker from its item's status == 1, with the second flag false, so no marker is
	 * marked as the current page.
	 */
	private void initTopPointer(){
		if(leave_schoole_jsonArray==null || leave_schoole_jsonArray.length() == 0)
			return;
		for(int i=0;i<leave_schoole_jsonArray.length();i++){
			if(leave_schoole_jsonArray.optJSONObject(i)!=null)
        	  if(leave_schoole_jsonArray.optJSONObject(i).optInt("status")==1){
        		  ((PointView)((LinearLayout)findViewById(R.id.layout_topView)).findViewById(i)).selete(true,false);
        	  }else{
        		  ((PointView)((LinearLayout)findViewById(R.id.layout_topView)).findViewById(i)).selete(false,false);
        	  }
		}
	}

    
    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isCacheData) {
    	super.taskFinished(taskType, result, isCacheData);
    	removeDialogCustom();
    	// A null result shows the empty state with a white background.
    	if(result == null){
    		findViewById(R.id.leave_schoole_bg).setBackgroundColor(Color.WHITE);
    		findViewById(R.id.layout_leave_school_all).setVisibility(View.GONE);
    		findViewById(R.id.leaveSchool_empty_data).setVisibility(View.VISIBLE);
    		return;
    	}else if(result instanceof Error){
    		Toast.makeText(this, ((Error)result).getMessage(), Toast.LENGTH_SHORT).show();
    		return;
    	}
		switch (taskType) {
			case TaskOrMethod_LeaveSchoolActivity:
			  // Without "items" the empty state is shown and the array keeps its previous value.
			  // An empty array also shows the empty state, and the length check below then
			  // returns.
			  if(result instanceof JSONObject && ((JSONObject)result).has("items")){
				  JSONObject jslModel = (JSONObject)result;
				  
				  leave_schoole_jsonArray = jslModel.optJSONArray("items");
				  if(leave_schoole_jsonArray.length() == 0){
			    		findViewById(R.id.leave_schoole_bg).setBackgroundColor(Color.WHITE);
			    		findViewById(R.id.layout_leave_school_all).setVisibility(View.GONE);
			    		findViewById(R.id.leaveSchool_empty_data).setVisibility(View.VISIBLE);
				  }
			  }else{
		    		findViewById(R.id.leave_schoole_bg).setBackgroundColor(Color.WHITE);
		    		findViewById(R.id.layout_leave_school_all).setVisibility(View.GONE);
		    		findViewById(R.id.leaveSchool_empty_data).setVisibility(View.VISIBLE);
			  }
			  // Markers must exist before initTopPointer looks them up by id, and viewContainter
			  // must be filled before the adapter reads it. Page 0 is marked as current here; the
			  // listener handles later page changes.
			  if(leave_schoole_jsonArray != null && leave_schoole_jsonArray.length() > 0){
				      inintTopView();
				      initViewItem();
					  initViewPager();
					  initTopPointer();
					  if(leave_schoole_jsonArray.optJSONObject(0)!=null)
	            	  if(leave_schoole_jsonArray.optJSONObject(0).optInt("status")==1){
	            		  ((PointView)((LinearLayout)findViewById(R.id.layout_topView)).findViewById(0)).selete(true,true);
	            	  }else{
	            		  ((PointView)((LinearLayout)findViewById(R.id.layout_topView)).findViewById(0)).selete(false,true);
	            	  }
					  ((RelativeLayout)findViewById(R.id.layout_leave_school_all)).setVisibility(View.VISIBLE);
			  }else{
				  return;
			  }
			break;
			default:
			break;
		}
    }
    
    /**
     * Builds every page view up front, in item order, matching pager positions.
     */
    private void initViewItem(){
    	for(int i=0;i<leave_schoole_jsonArray.length();i++){
    		JSONObject jb = leave_schoole_jsonArray.optJSONObject(i);
    		LeaveSchoolItemView item = new LeaveSchoolItemView(this,jb);
    		viewContainter.add(item.getView());
    	}
    }
    
    /**
     * Takes a View so it can be bound as a click handler. It opens the consultation screen with
     * resourceType 13 and the QAType_LXBL type.
     */
    public void online_consult_Click(View view){
    	Intent it = new Intent(this, OnlineConsultActivity.class);
    	it.putExtra("resourceType", 13);
    	it.putExtra("typeNum", DefineHandler.QAType_LXBL);
    	it.putExtra("fromLxbl_Rxbl", true);
    	startActivity(it);
    }

}
