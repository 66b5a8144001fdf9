/*
 * Lists a fixed array of school names. Tapping a row either returns the name to the caller, when
 * the activity was started with the boolean "result" extra set to true, or opens
 * UploadStudentcardActivity with that name. The activity closes in both cases.
 */
package com.module.user_module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.view.adapter.ContentAdapter;
import com.zc.hsxy.R;

/*选择学校*/
public class ChooseSchoolActivity extends NavbarActivity{

	/**
	 * Starts the activity without the "result" extra, so a tap goes on to
	 * UploadStudentcardActivity.
	 */
	public static void startChooseSchoolActity(Context context) {
		context.startActivity(new Intent(context,ChooseSchoolActivity.class));
	}
	
	private ListView listView;
	private ListAdapter listAdapter;
	String[] listData = {"华商学院","清华大学","北京大学","广州外语外贸学院","中山大学","华南师范大学"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_school);
		this.titleText(R.string.personal_school_title);
		listView = (ListView) findViewById(R.id.tableview_lv_id);
		// The adapter reads listData directly, so its count and rows always follow that array.
		listView.setAdapter(listAdapter = new ListAdapter(getBaseContext()));
	}
	
	class ListAdapter extends ContentAdapter {
		Context context;
		
		public ListAdapter(Context context) {
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return listData.length;
		}

		@Override
		public Object getItem(int position) {
			return listData[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHandle handle = null;
			// Rows are recycled through the ViewHandle tag. positionTag is set again on every
			// bind, so a reused row reports its current position.
			if (convertView == null) {
				convertView = ViewGroup.inflate(context, R.layout.choose_school_name_item,
						null);
				handle = new ViewHandle();
				handle.title_tv = (TextView) convertView
						.findViewById(R.id.title_tv_id);
				convertView.setTag(handle);
			} else {
				handle = (ViewHandle) convertView.getTag();
			}
			handle.positionTag = position;
			handle.title_tv.setText(listData[position]);
			// One shared listener serves all rows; it finds the tapped row through the view's tag.
			convertView.setOnClickListener(listener);
			return convertView;
		}
		
		class ViewHandle {
			TextView title_tv;
			int positionTag;
		}
	}

	private View.OnClickListener listener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is a ViewHandle because getView sets it on every row view it returns.
			ListAdapter.ViewHandle vh=(ListAdapter.ViewHandle)v.getTag();
			int position=vh.positionTag;
			// Result mode puts the name in the "name" extra with RESULT_OK; the other mode opens
			// the student card upload screen with the name.
			if(getIntent().getBooleanExtra("result",false)){
				Intent backIntent=new Intent();
				backIntent.putExtra("name",listData[position]);
				setResult(RESULT_OK,backIntent);
			}else{
				UploadStudentcardActivity.startupStudent(ChooseSchoolActivity.this,listData[position]);
			}
			finish();
			
		}
	};

}
