/*
 * Shows one level of a nested choice list passed as the JSON "array" extra, below a fixed header
 * row that picks the unlimited option. The "layer" extra says how many levels remain below this
 * one. Above zero, tapping an entry opens another instance of this activity on the entry's "item"
 * array, with layer reduced by one. At zero, tapping sends the choice through EventManager with
 * the caller's "index" and closes every open instance of this screen.
 */
package com.module.user_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.ListViewActivity;
import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.elmevia.PlatformApp;
import com.elmevia.model.EventManager;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendAddSettingActivity extends ListViewActivity {
	/**
	 * Entries of this level are objects with "name" or "title", or plain strings; the field stays
	 * null if the extra is missing or not valid JSON, which gives an empty list.
	 */
	private JSONArray mArray = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMainLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		titleText(getIntent().getStringExtra("name"));
		try {
			mArray = new JSONArray(getIntent().getStringExtra("array"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The adapter reads mArray on every call, so notifying it after parsing makes the list
		// show the entries.
		if(mListAdapter != null) {
			mListAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void getFooterView() {}
	@Override
	public void getHeaderView() {}
	@Override
	public void getAdapter() {
		View headView = LayoutInflater.from(this).inflate(R.layout.header_friend_add_setting, null);
		headView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,Utils.dipToPixels(this, 45.0F)));
		TextView mHeadName = (TextView) headView.findViewById(R.id.name_header_setting);
		mHeadName.setText(R.string.unlimited_setting_add_friend);
		
		headView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picking the header sends message 4 with the caller's index and the unlimited
				// text, then removes all open levels of this screen at once.
				EventManager.getInstance().sendMessage(4, getIntent().getIntExtra("index", 0), getResources().getString(R.string.unlimited_setting_add_friend),false);
				((PlatformApp)getApplication()).removeActivityByName(FriendAddSettingActivity.class.getName());
			}
		});
		
		// Added as non-selectable, so header taps are handled only by its own click listener.
		mListView.addHeaderView(headView, null, false);
		
		mListAdapter = new ContentAdapter() {
			@Override
			public int getCount() {
				if(mArray != null && mArray.length() > 0) {
					return mArray.length();
				}
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if(convertView == null) {
					LayoutInflater mInflater = LayoutInflater.from(FriendAddSettingActivity.this);
					convertView = mInflater.inflate(R.layout.listcell_add_firend_setting, null);
					convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,Utils.dipToPixels(FriendAddSettingActivity.this, 45.0F)));
				}
				JSONObject object = mArray.optJSONObject(position);
				String name = null;
				if(object != null) {
					if(object.has("name")) {
						name = object.optString("name");
					}else if(object.has("title")) {
						name = object.optString("title");
					}
				} else {
					// A non-object entry is read as a string.
					name = mArray.optString(position);
				}
				ImageView mArrow = (ImageView) convertView.findViewById(R.id.arrow_setting);
				// Arrows are hidden on the last level, where a tap selects the entry instead of
				// opening a sublevel.
				if(getIntent().getIntExtra("layer", 0) == 0) {//最底层去掉箭头图片
					mArrow.setVisibility(View.GONE);
				}
				TextView mName = (TextView) convertView.findViewById(R.id.name_setting);
				mName.setText(name);
				return convertView;
			}
		};
	}
	@Override
	public void OnItemClickListener(AdapterView<?> parent, View view,
			int position, long id) {
		if(mArray != null && mArray.length() > 0) {
			// position includes the header view
			itemClick(position - 1);
		}
	}

	/**
	 * With layer 2, a tap opens layer 1, whose taps open layer 0, where a tap finally reports the
	 * entry; above the last level, an entry without "item" does nothing.
	 */
	private void itemClick(int position) {
		if(getIntent().getIntExtra("layer", 0) > 0) {
			if(!mArray.optJSONObject(position).has("item")) {
				return;
			}
			JSONArray item = mArray.optJSONObject(position).optJSONArray("item");
			Intent itemIntent = new Intent(this, FriendAddSettingActivity.class);
			if(item!= null) {
				itemIntent.putExtra("array", item.toString());
			}
			int layer = getIntent().getIntExtra("layer", 0) - 1;
			itemIntent.putExtra("name", mArray.optJSONObject(position).optString("name"));
			itemIntent.putExtra("layer", layer);
			itemIntent.putExtra("index", getIntent().getIntExtra("index", 0));
			startActivity(itemIntent);
		} else {//最底层
			if(mArray.optJSONObject(position) != null){
				JSONObject obj = mArray.optJSONObject(position);
				// Object entries are reported as their JSON text, and plain strings as the string
				// itself with the extra true flag.
				EventManager.getInstance().sendMessage(4, getIntent().getIntExtra("index", 0), obj.toString());
			} else {
				EventManager.getInstance().sendMessage(4, getIntent().getIntExtra("index", 0), mArray.optString(position),true);
			}
			((PlatformApp)getApplication()).removeActivityByName(FriendAddSettingActivity.class.getName());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	

}
