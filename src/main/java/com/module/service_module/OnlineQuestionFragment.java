/*
 * Lists common questions for one typeNum. A pull resets to page 1, load-more advances the page and
 * sets mIsReadMore, and both go through loadQuestions. taskFinished either replaces or appends to
 * mQaList, enables load-more only when a full page arrives, and steps the page back when a
 * load-more fails. A tap opens WebViewActivity with the question name and content built into one
 * HTML string.
 */
package com.module.service_module;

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
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 在线提问：the common questions of one question type (typeNum), a page at a time; a tap shows the
 * answer.
 */
public class OnlineQuestionFragment extends BaseFragment {
	ContentAdapter mAdapter;
	JSONArray mQaList;
	String mTypeNum;

	public void setTypeNum(String typeNum) {
		mTypeNum = typeNum;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_online_question);
		initListView();
	}

	private void initListView() {
		mListView = (PullToRefreshListView) mMainLayout.findViewById(R.id.listview);
		mListView.setAdapter(mAdapter = new ContentAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(mActivity).inflate(R.layout.listcell_online_consult, null);
				}
				JSONObject item = mQaList.optJSONObject(position);
				// Rows are numbered from 1, e.g. position 0 shows "1. " before the name.
				if (item != null) {
					((TextView) convertView.findViewById(R.id.online_consult_text)).setText((position + 1) + ". " + item.optString("name"));
				}
				return convertView;
			}

			@Override
			public int getCount() {
				if (mQaList != null) {
					return mQaList.length();
				}
				return 0;
			}
		});

		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mPageNo = 1;
				loadQuestions();
			}
		});

		// Load-more stays off until a full page has arrived; taskFinished sets it again from the
		// size of each result.
		mListView.setRemoreable(false);
		mListView.setOnRemoreListener(new PullToRefreshListView.OnRemoreListener() {
			@Override
			public void onRemore() {
				// mIsReadMore tells taskFinished to append rather than replace, and to undo this
				// increment if the load fails.
				mIsReadMore = true;
				++mPageNo;
				loadQuestions();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Click positions count the header, so arg2 - 1 gives the data index. A tap on the
				// header itself gives -1, for which optJSONObject returns null, so nothing opens.
				if (mQaList == null) return;
				// The pull header takes position 0.
				JSONObject qa = mQaList.optJSONObject(arg2 - 1);
				if (qa == null) return;

				Intent intent = new Intent(mActivity, WebViewActivity.class);
				// The answer page shows the question in bold, followed by line breaks and then the
				// content.
				intent.putExtra("result", "<br/><strong>" + qa.optString("name") + "</strong><br/><br/>" + qa.optString("content"));
				intent.putExtra("title", getString(R.string.online_question_answer));
				intent.putExtra("isQues", true);
				startActivity(intent);
			}
		});

		mListView.startRefresh();
	}

	private void loadQuestions() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("pageNo", mPageNo);
		map.put("pageSize", PageSize);
		if (mTypeNum != null)
			map.put("typeNum", mTypeNum);
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CommonWorkGetCommonWorkQuestion, map, this);
	}

	@Override
	public void taskFinished(TaskType taskType, Object data, boolean isFromCache) {
		super.taskFinished(taskType, data, isFromCache);
		if (mListView != null) {
			mListView.complete();
		}
		switch (taskType) {
		case TaskOrMethod_CommonWorkGetCommonWorkQuestion:
			// A non-JSON result undoes the load-more page step, so the next load-more asks for the
			// same page again. A failed pull leaves the list as it was.
			if (!(data instanceof JSONObject)) {
				if (mIsReadMore) {
					mIsReadMore = false;
					mPageNo--;
				}
				break;
			}
			JSONArray items = ((JSONObject) data).optJSONArray("items");
			// A page shorter than PageSize, or a missing one, ends load-more; e.g. 8 items when
			// PageSize is 10 turns it off.
			mListView.setRemoreable(items != null && items.length() >= PageSize);
			if (mIsReadMore) {
				mIsReadMore = false;
				// Appending keeps the earlier pages. A pull result replaces the list outright, and
				// a missing items array leaves it null, so getCount returns 0.
				mQaList = DataLoader.getInstance().joinJSONArray(mQaList, items);
			} else {
				mQaList = items;
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			break;
		}
	}
}
