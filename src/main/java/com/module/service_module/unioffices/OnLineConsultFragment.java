/*
 * Shows a paged list of question items for the record that the hosting UniOfficesActivity reports
 * through getId(), and opens either a chat screen or an HTML detail page. Pull-to-refresh and
 * pull-up "remore" send the same DataLoader task with pageNo, pageSize and commonWorkId, and the
 * reply arrives in taskFinished. The shared flag mIsReadMore tells taskFinished whether to append
 * the new items to mQaList or to replace it. The adapter reads mQaList directly, and taskFinished
 * calls notifyDataSetChanged after each reply so the rows are redrawn.
 */
package com.module.service_module.unioffices;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.common.base.BaseFragment;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.view.PullToRefreshListView;
import com.common.view.adapter.ContentAdapter;
import com.elmevia.WebViewActivity;
import com.elmevia.model.DefineHandler;
import com.module.service_module.SingleOnLineConsultChatActivity;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnLineConsultFragment extends BaseFragment {
	PullToRefreshListView mListView = null;
	ContentAdapter mAdapter;
	/**
	 * Page length sent with every request; taskFinished also uses it to decide whether another
	 * page can exist.
	 */
	static final int PageSize = 20;
	int mPageNo = 1;
	boolean mIsReadMore = false;
	JSONArray mQaList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before initListView, which looks up the list and the consult button in
		// mMainLayout.
		setContentView(R.layout.fragment_unioffices_onlineconsult);

		initListView();
		
		mMainLayout.findViewById(R.id.tv_onlineconsult).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // 启动聊天界面
				Intent intent = new Intent(mActivity, SingleOnLineConsultChatActivity.class);
				intent.putExtra("type", DefineHandler.QAType_TYBS);
				startActivity(intent);
			}
		});
	}

	/**
	 * Cell holders for the two row types; the holder's class stored in the tag shows which layout
	 * a recycled view was inflated from.
	 */
	class ViewHolder {
		View convertView;
	}
	
	class ViewHolderSurvey {
		View convertView;
	}

	private void initListView() {
		mListView = (PullToRefreshListView) mMainLayout.findViewById(R.id.listview);
		mListView.setAdapter(mAdapter = new ContentAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				ViewHolderSurvey surveyHolder = null;
				// getViewTypeCount returns 2, so the list hands back only views of the same type,
				// and the tag casts below match the layout.
				int itemType = getItemViewType(position);
				if (convertView == null) {
					if (itemType == 0) {
						convertView = LayoutInflater.from(mActivity).inflate(R.layout.listcell_online_consult, null);
						// Plain question cells hide their arrow.
						convertView.findViewById(R.id.to_arrow).setVisibility(View.INVISIBLE);
						holder = new ViewHolder();
						holder.convertView = convertView;
						convertView.setTag(holder);
					} else if (itemType == 1) {
						convertView = LayoutInflater.from(mActivity).inflate(R.layout.listcell_surveytopic, null);
						surveyHolder = new ViewHolderSurvey();
						surveyHolder.convertView = convertView;
						convertView.setTag(surveyHolder);
					}
				} else {
					if (itemType == 0) {
						holder = (ViewHolder) convertView.getTag();
					} else if (itemType == 1) {
						surveyHolder = (ViewHolderSurvey) convertView.getTag();
					}
				}

				JSONObject item = mQaList.optJSONObject(position);
				if (item != null) {
					// Plain rows are numbered from 1, so position 0 with name "Fees" shows "1.
					// Fees". Survey and vote rows show the "description" field instead.
					if (itemType == 0) {
						((TextView) holder.convertView.findViewById(R.id.online_consult_text)).setTextSize(15);
						((TextView) holder.convertView.findViewById(R.id.online_consult_text)).setText((position+1) + ". " + item.optString("name"));
					} else if (itemType == 1) {
						((TextView) surveyHolder.convertView.findViewById(R.id.textview)).setText(item.optString("description"));
					}
				}
				return convertView;
			}

			@Override
			public int getCount() {
				if (mQaList != null && mQaList.length() > 0) {
					return mQaList.length();
				}

				return 0;
			}

			@Override
			public int getViewTypeCount() {
				return 2;
			}

			@Override
			public int getItemViewType(int position) {
				JSONObject item = mQaList.optJSONObject(position);
				// Items flagged either "isSurveyTopic" or "isVoteTopic" use the survey cell. A
				// missing key or a false value gives type 0.
				if (item != null && item.has("isSurveyTopic") && item.optBoolean("isSurveyTopic")) {
					return 1;
				} else if (item != null && item.has("isVoteTopic") && item.optBoolean("isVoteTopic")){
					return 1;
				}

				return 0;
			}
		});
		
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh restarts at page 1, and its reply replaces mQaList because mIsReadMore
				// is left false.
				mPageNo = 1;
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("pageNo", mPageNo);
				map.put("pageSize", PageSize);
				map.put("commonWorkId", ((UniOfficesActivity) mActivity).getId());
				DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CommonWorkGetCommonWorkQuestion, map, OnLineConsultFragment.this);
			}
		});

		mListView.setRemoreable(true);
		mListView.setOnRemoreListener(new PullToRefreshListView.OnRemoreListener() {
			@Override
			public void onRemore() {
				mIsReadMore = true;
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Pre-increment, so the first load-more after a refresh asks for page 2.
				map.put("pageNo", ++mPageNo);
				map.put("pageSize", PageSize);
				map.put("commonWorkId", ((UniOfficesActivity) mActivity).getId());
				DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CommonWorkGetCommonWorkQuestion, map, OnLineConsultFragment.this);
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (mQaList == null || mQaList.length() == 0) return;
								
				// The tap position is shifted by one, so list position 1 maps to mQaList index 0.
				// Position 0 gives index -1, for which optJSONObject returns null, and the tap is
				// ignored.
				JSONObject qa = mQaList.optJSONObject(arg2 - 1);
				if (qa == null) return;
				
				// 启动详情界面
				Intent intent = new Intent(mActivity, WebViewActivity.class);
				// The detail page gets an HTML snippet with the bold question name followed by its
				// content.
				intent.putExtra("result", "<br/><strong>" + qa.optString("name") + "</strong><br/><br/>" + qa.optString("content"));
				intent.putExtra("title", mActivity.getResources().getString(R.string.unioffices_qustion_des));
				intent.putExtra("isQues", true);
				startActivity(intent);
			}
		});

		mListView.startRefresh();
	}

	@Override
	public void taskFinished(TaskType taskType, Object data, boolean isFromCache) {
		super.taskFinished(taskType, data, isFromCache);
		if (mListView != null) {
			// complete() runs for every finished task, before the task type is checked.
			mListView.complete();
		}
		switch (taskType) {
		case TaskOrMethod_CommonWorkGetCommonWorkQuestion:
			JSONArray items = null;
			if (data instanceof JSONObject && ((JSONObject) data).has("items")) {
				items = ((JSONObject) data).optJSONArray("items");
			}
			// Fewer than PageSize items, for example 19, or no items at all, is treated as the
			// last page and turns load-more off. Exactly 20 items keeps it on.
			if (items == null || items.length() <= (PageSize - 1)) {
				mListView.setRemoreable(false);
			} else {
				mListView.setRemoreable(true);
			}

			// The flag is cleared here so the next refresh reply replaces the list instead of
			// appending to it.
			if (mIsReadMore) {
				mIsReadMore = false;
				mQaList = DataLoader.getInstance().joinJSONArray(mQaList, items);
			} else {
				// A refresh reply without an "items" array sets mQaList to null, and getCount then
				// shows an empty list.
				mQaList = items;
			}

			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			break;
		}
	}
}
