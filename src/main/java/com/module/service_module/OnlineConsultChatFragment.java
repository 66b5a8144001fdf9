/*
 * Runs a consult chat. onCreate wires the send button and calls initListView, which sets an
 * adapter over mDataArr and a pull listener that asks for admin messages by page. sendMessage
 * posts the typed text. Both requests report to taskFinished, which ends the pull state and then
 * either appends the sent message at the bottom or merges a fetched page. consultType is sent only
 * when setConsultChatType has set a non-null value by the time a request is built.
 */
package com.module.service_module;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.BaseFragment;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.PullToRefreshListView;
import com.common.view.adapter.ContentAdapter;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 在线咨询聊天：the signed-in user's messages with the consult staff of one question type, oldest at
 * the top; pulling loads the page before.
 */
public class OnlineConsultChatFragment extends BaseFragment {
	/**
	 * Consult messages go to the staff as resource 13.
	 */
	static final String ConsultResource = "13";

	ContentAdapter mAdapter;
	JSONArray mDataArr;
	String mConsultChatType;
	EditText mEditText;

	public static OnlineConsultChatFragment getInstance() {
		return new OnlineConsultChatFragment();
	}

	public void setConsultChatType(String type) {
		mConsultChatType = type;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_online_consult_chat);
		mEditText = (EditText) mMainLayout.findViewById(R.id.edit_content);
		mMainLayout.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessage();
			}
		});
		initListView();
	}

	private void initListView() {
		// The user id is read once. Each row compares its fromUser.id with it to decide which side
		// the message sits on.
		final String myId = DataLoader.getInstance().getUsetInfoKey("id");
		mListView = (PullToRefreshListView) mMainLayout.findViewById(R.id.listview);
		mListView.setAdapter(mAdapter = new ContentAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(mActivity).inflate(R.layout.listcell_consult_chat, null);
				}
				JSONObject item = mDataArr.optJSONObject(position);
				JSONObject fromUser = item.optJSONObject("fromUser");
				// A message counts as mine only when fromUser exists, the local id is non-empty
				// and the two ids match; every other message is placed on the left. Rows that are
				// not mine show the sender's nickName, or the staff label when it is missing or
				// empty.
				boolean isMine = fromUser != null && !Utils.isTextEmpty(myId) && myId.equals(fromUser.optString("id"));
				((LinearLayout) convertView.findViewById(R.id.layout_msg)).setGravity(isMine ? Gravity.RIGHT : Gravity.LEFT);
				((TextView) convertView.findViewById(R.id.tv_name)).setText(isMine ? getString(R.string.online_consult_me)
						: fromUser != null && !Utils.isTextEmpty(fromUser.optString("nickName")) ? fromUser.optString("nickName") : getString(R.string.online_consult_staff));
				((TextView) convertView.findViewById(R.id.tv_content)).setText(item.optString("content"));
				((TextView) convertView.findViewById(R.id.tv_time)).setText(Utils.getAlmostTime(item.optLong("createDate")));
				return convertView;
			}

			@Override
			public int getCount() {
				// getCount stays 0 until the first page arrives, so getView never reads a null
				// mDataArr.
				if (mDataArr != null) {
					return mDataArr.length();
				}
				return 0;
			}
		});

		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				HashMap<String, Object> params = new HashMap<String, Object>();
				// The request always asks for page mPageNo. The counter is advanced only in
				// taskFinished after a non-empty page, so pulling again after an empty or failed
				// result asks for the same page.
				params.put("pageSize", PageSize);
				params.put("pageNo", mPageNo);
				params.put("resourceType", ConsultResource);
				if (mConsultChatType != null)
					params.put("consultType", mConsultChatType);
				DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_MessageListAdminMsgs, params, OnlineConsultChatFragment.this);
			}
		});
		mListView.startRefresh();
	}

	private void sendMessage() {
		String content = mEditText.getText().toString();
		// Input that is only whitespace is rejected, but accepted text is sent untrimmed.
		if (content.trim().length() == 0) {
			Toast.makeText(mActivity, R.string.online_consult_please_input, Toast.LENGTH_SHORT).show();
			return;
		}
		// The dialog is removed in the send branch of taskFinished, whether or not an item comes
		// back.
		showDialogCustom();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("toResource", ConsultResource);
		params.put("type", "1");
		if (mConsultChatType != null)
			params.put("consultType", mConsultChatType);
		params.put("content", content);
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_MessageSendMsg, params, this);
	}

	@Override
	public void taskFinished(TaskType taskType, Object result, boolean isFromCache) {
		super.taskFinished(taskType, result, isFromCache);
		// complete() runs for both task types, so a send response also ends any pull animation in
		// progress.
		if (mListView != null) {
			mListView.complete();
		}
		switch (taskType) {
		case TaskOrMethod_MessageSendMsg:
			removeDialogCustom();
			if (result instanceof JSONObject) {
				JSONObject item = ((JSONObject) result).optJSONObject("item");
				// The input box is cleared only when the server returns an item, so a failed send
				// keeps the typed text.
				if (item != null) {
					mEditText.setText("");
					if (mDataArr == null) {
						mDataArr = new JSONArray();
					}
					// The sent message goes at the end, the newest position, and selecting the
					// length scrolls the list to the bottom.
					mDataArr.put(item);
					mAdapter.notifyDataSetChanged();
					mListView.setSelection(mDataArr.length());
				}
			}
			break;
		case TaskOrMethod_MessageListAdminMsgs:
			if (result instanceof JSONObject) {
				// Page 1 is the newest; each later page goes in front of what is shown.
				if (mPageNo == 1) mDataArr = null;
				// When mDataArr has just been cleared for page 1, joining yields only the new
				// page. For later pages, joinJSONArray(items, mDataArr) puts the older items ahead
				// of the shown ones.
				JSONArray items = ((JSONObject) result).optJSONArray("items");
				if (items != null && items.length() > 0) {
					mDataArr = DataLoader.getInstance().joinJSONArray(items, mDataArr);
					mAdapter.notifyDataSetChanged();
					// Page 1 scrolls to the newest message at the bottom. A later page selects
					// items.length(), e.g. 20 older messages select position 20, near the message
					// that was at the top before the load.
					mListView.setSelection(mPageNo == 1 ? mDataArr.length() : items.length());
					// The page advances only after a non-empty page.
					mPageNo++;
				} else if (mPageNo == 1) {
					// An empty first page still notifies the adapter, because mDataArr was just
					// cleared and the old rows must disappear.
					mAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}
}
