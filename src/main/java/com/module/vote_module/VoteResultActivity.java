/*
 * Shows the read-only results of a vote, parsed from the JSON string passed in the intent extra
 * "data". getHeaderView parses that JSON into mVoteObj and mVoteList and shows the total vote
 * count in a list header. The adapter from getAdapter reads the same two fields to draw each
 * option with its count as a bar and its percentage.
 */
package com.module.vote_module;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.common.base.ListViewActivity;
import com.common.view.adapter.ContentAdapter;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 投票查看结果
 */
public class VoteResultActivity extends ListViewActivity{

	View mHeaderView;
	/**
	 * The whole vote object; it stays null if the extra is missing or not valid JSON.
	 */
	JSONObject mVoteObj;
	/**
	 * Options from the "items" array; null leaves the list empty.
	 */
	JSONArray mVoteList ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	@Override
	public void getHeaderView() {
		titleText(R.string.vote_checkresult);
		mMainLayout.setBackgroundColor(Color.WHITE);
		mHeaderView = View.inflate(this, R.layout.listcell_vote_header, null);
		mListView.addHeaderView(mHeaderView, null, false);
		
		mHeaderView.findViewById(R.id.imageview).setVisibility(View.GONE);
		mHeaderView.findViewById(R.id.textview_content).setVisibility(View.GONE);
		mHeaderView.findViewById(R.id.textview_num).setVisibility(View.VISIBLE);
		try {
			mVoteObj = new JSONObject(getIntent().getStringExtra("data"));
			if (mVoteObj.has("items")) {
				mVoteList = mVoteObj.optJSONArray("items");
			}
		} catch (Exception e) {
			// missing or malformed vote data leaves the list empty
		}
		// Without vote data the header shows no count and the adapter stays empty.
		if (mVoteObj==null) {
			return;
		}
		((TextView)mHeaderView.findViewById(R.id.textview_num)).setText(String.format(getResources().getString(R.string.vote_join_num), mVoteObj.optString("voteNumber")));
		// The adapter may exist before the data is parsed, so it is told to redraw once the fields
		// are set.
		if (mListAdapter!=null) {
			mListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void getFooterView() {

	}

	@Override
	public void getAdapter() {
		mListAdapter = new ContentAdapter() {
			@Override
			public int getCount() {
				return mVoteList!=null&&mVoteList.length()>0?mVoteList.length():0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView==null) {
					convertView = View.inflate(VoteResultActivity.this, R.layout.listcell_vote, null);
				}

				// The position excludes the header, because the ListView offsets it, so it indexes
				// the options directly.
				JSONObject obj = mVoteList.optJSONObject(position);
				if (obj!=null) {
					((TextView)convertView.findViewById(R.id.textview_name)).setText((1+position) +": " + obj.optString("titleName"));
					convertView.findViewById(R.id.textview_declare).setVisibility(View.GONE);
					convertView.findViewById(R.id.group_select).setVisibility(View.GONE);
					convertView.findViewById(R.id.group_roundprogress).setVisibility(View.VISIBLE);
					convertView.findViewById(R.id.textview_commit_percent).setVisibility(View.VISIBLE);
					int commitNum = mVoteObj.optInt("voteNumber" , 0 );
					// A zero total would give the bar a maximum of 0, so 100 is used instead; with
					// a total of 40 and an option count of 10, the bar is a quarter full.
					if (commitNum==0) {
						commitNum = 100;
					}
					int num = obj.optInt("number", 0);
					SeekBar seekBar = (SeekBar) convertView.findViewById(R.id.seekbar);
					seekBar.setMax(commitNum);
					seekBar.setProgress(num);
					// the seek bar only displays the result and ignores touches
					seekBar.setOnTouchListener(new View.OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// Returning true consumes every touch, so the user cannot drag the
							// bar.
							return true;
						}
					}); 
					((TextView)convertView.findViewById(R.id.textview_commit_percent)).setText(getResources().getString(R.string.vote_commit_num)+obj.optString("percent"));
				}
				return convertView;
			}
		};
	}

	/**
	 * Tapping an option does nothing on this screen.
	 */
	@Override
	public void OnItemClickListener(AdapterView<?> parent, View view, int position,long id) {

	}
}
