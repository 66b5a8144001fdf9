/*
 * Builds an application form for one service item from its JSON, collects the answers and submits
 * them. It also lets the user cancel, redo or pay, depending on the audit status. setData, or a
 * reload response, stores the item in mDataObj and mAuditStatus and rebuilds the form in
 * initItems, which tags every field view with its JSON so commit can pair answers with ids. Save
 * and cancel responses trigger reload, and its response calls setData again, so the form redraws
 * from the server's state. TransactBottomBtnView receives the same status and data and calls back
 * into onClick.
 */
package com.module.service_module.unioffices;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.common.base.BaseFragment;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.ToastUtils;
import com.common.util.Utils;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 在线办理：按事项的表单项填写并提交申请，显示申请的办理状态
 */
public class OnLineTransactFragment extends BaseFragment implements TransactBottomBtnView.OnBtnListener {

	/** 表单项类型 */
	static final int Item_Text = 1;
	static final int Item_SingleLineText = 2;
	static final int Item_SingleSelect = 3;
	static final int Item_MultiSelect = 4;
	static final int Item_Spinner = 5;
	static final int Item_Question = 6;

	JSONObject mDataObj;
	/**
	 * The default 101 is one of the editable states, so a form whose data has no auditStatus can
	 * be filled in.
	 */
	int mAuditStatus = 101;
	LinearLayout mGroupItems;
	TransactBottomBtnView mBottomBtnView;
	/**
	 * Field views in form order; the fee views are held in the two fields below and are not in
	 * this list.
	 */
	ArrayList<View> mItemViews = new ArrayList<View>();
	SingleFeesView mSingleFeesView;
	MultiFeesView mMultiFeesView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_unioffices_transact);
		mGroupItems = (LinearLayout) mMainLayout.findViewById(R.id.group_items);
		mBottomBtnView = (TransactBottomBtnView) mMainLayout.findViewById(R.id.view_bottom_btn);
		mBottomBtnView.setBtnListener(this);
		// Covers setData being called before onCreate: setData skips building while mGroupItems is
		// null, and this call builds the form from the stored data.
		initItems();
	}

	/**
	 * 事项信息（common/workGetCommonWork 的 item）
	 */
	public void setData(JSONObject dataObj) {
		mDataObj = dataObj;
		if (mDataObj != null) {
			mAuditStatus = mDataObj.optInt("auditStatus", 101);
		}
		if (mGroupItems != null) {
			initItems();
		}
	}

	/**
	 * 4、5、101 可填写，其余状态只显示已提交的内容
	 */
	private boolean isEditable() {
		return mAuditStatus == 4 || mAuditStatus == 5 || mAuditStatus == 101;
	}

	private void initItems() {
		// Every build starts from an empty container, an empty list and null fee views, so a
		// rebuild after reload or redo keeps nothing from the previous form.
		mGroupItems.removeAllViews();
		mItemViews.clear();
		mSingleFeesView = null;
		mMultiFeesView = null;
		if (mDataObj == null) {
			return;
		}
		JSONArray items = mDataObj.optJSONArray("items");
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			if (item == null) {
				continue;
			}
			View view = null;
			// Items with a type outside 1 to 6 get no view, so they are neither shown nor
			// submitted.
			switch (item.optInt("type")) {
			case Item_Text:
				view = new TransactEdtTextView(mActivity);
				((TransactEdtTextView) view).setData(mActivity, item);
				break;
			case Item_SingleLineText:
				view = new TransactEdtTextView(mActivity);
				((TransactEdtTextView) view).setData(mActivity, item, true);
				break;
			case Item_SingleSelect:
				view = new SingleSelectView(mActivity);
				((SingleSelectView) view).setData(mActivity, item);
				break;
			case Item_MultiSelect:
				view = new MultiSelectView(mActivity);
				((MultiSelectView) view).setData(mActivity, item);
				break;
			case Item_Spinner:
				view = new SpinnerView(mActivity);
				((SpinnerView) view).setData(mActivity, item);
				break;
			case Item_Question:
				view = new QuestionTypeView(mActivity);
				((QuestionTypeView) view).setData(mActivity, item);
				break;
			default:
				break;
			}
			if (view != null) {
				// The item JSON is kept on the view so that commit can read its id, name and
				// isRequired flag.
				view.setTag(item);
				mItemViews.add(view);
				mGroupItems.addView(view);
			}
		}
		// 收费项：1 单选，2 多选
		if (!Utils.isTextEmpty(mDataObj.optString("moreCost"))) {
			// A missing moreCostType counts as 1, which gives the single-choice fee view.
			if (mDataObj.optInt("moreCostType", 1) == 2) {
				mMultiFeesView = new MultiFeesView(mActivity);
				mMultiFeesView.setData(mActivity, mDataObj);
				mGroupItems.addView(mMultiFeesView);
			} else {
				mSingleFeesView = new SingleFeesView(mActivity);
				mSingleFeesView.setData(mActivity, mDataObj);
				mGroupItems.addView(mSingleFeesView);
			}
		}
		if (!isEditable()) {
			// Disables the container and every descendant through the recursion in setEnabled, so
			// both the fields and the fee views become read-only.
			setEnabled(mGroupItems, false);
		}
		// Called on each build so the buttons match the current status, including the 101 that
		// redo sets.
		mBottomBtnView.setData(mActivity, mAuditStatus, mDataObj);
	}

	private void setEnabled(View view, boolean enabled) {
		view.setEnabled(enabled);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				setEnabled(((ViewGroup) view).getChildAt(i), enabled);
			}
		}
	}

	/**
	 * 表单项的填写结果，多选以","连接
	 */
	private String getResult(View view) {
		if (view instanceof TransactEdtTextView) {
			return ((TransactEdtTextView) view).getText().trim();
		} else if (view instanceof SingleSelectView) {
			return ((SingleSelectView) view).getCheckText();
		} else if (view instanceof MultiSelectView) {
			StringBuilder result = new StringBuilder();
			for (String name : ((MultiSelectView) view).getSelectMap().values()) {
				// Joins the selected names in the map's iteration order: names "A" and "B" give
				// "A,B", and no selection gives "".
				result.append(result.length() == 0 ? "" : ",").append(name);
			}
			return result.toString();
		} else if (view instanceof SpinnerView) {
			// A spinner with nothing selected yields "" instead of null.
			return ((SpinnerView) view).getSelectName() == null ? "" : ((SpinnerView) view).getSelectName();
		} else if (view instanceof QuestionTypeView) {
			return ((QuestionTypeView) view).getValue().trim();
		}
		return "";
	}

	/**
	 * 提交申请
	 */
	private void commit() {
		JSONArray results = new JSONArray();
		try {
			for (View view : mItemViews) {
				JSONObject item = (JSONObject) view.getTag();
				String result = getResult(view);
				// Stops at the first required field whose answer is empty, names that field in a
				// toast and sends nothing.
				if (item.optBoolean("isRequired", false) && Utils.isTextEmpty(result)) {
					ToastUtils.showShort(getString(R.string.unioffices_need_full, item.optString("name")));
					return;
				}
				JSONObject obj = new JSONObject();
				obj.put("id", item.optString("id"));
				obj.put("result", result);
				results.put(obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String costItems = "";
		// "-1" from the single fee view means no fee was chosen and leaves costItems empty.
		if (mSingleFeesView != null && !"-1".equals(mSingleFeesView.getCheckId())) {
			costItems = mSingleFeesView.getCheckId();
		}
		if (mMultiFeesView != null) {
			for (Integer id : mMultiFeesView.getSelectMap().keySet()) {
				// Selected fee ids are joined with commas: ids 2 and 7 give "2,7".
				costItems += (costItems.length() == 0 ? "" : ",") + id;
			}
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", mDataObj.optString("id"));
		params.put("items", results.toString());
		params.put("costItems", costItems);
		showDialogCustom();
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CommonWorkSaveCommonWork, params, this);
	}

	private void reload() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", mDataObj.optString("id"));
		// Fetches the same item by id; the response goes through setData and rebuilds the form
		// with the new status.
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CommonWorkGetCommonWork, params, this);
	}

	@Override
	public void onClick(int cantentType) {
		// Every action below reads mDataObj, so nothing happens before the data arrives.
		if (mDataObj == null) {
			return;
		}
		switch (cantentType) {
		case TransactBottomBtnView.Trs_Commit:
			commit();
			break;
		case TransactBottomBtnView.Trs_Redo:
			// 重新办理：表单重新可填写
			mAuditStatus = 101;
			initItems();
			break;
		case TransactBottomBtnView.Trs_Cancle:
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("id", mDataObj.optString("id"));
			showDialogCustom();
			DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CommonWorkCancelCommonWork, params, this);
			break;
		case TransactBottomBtnView.Trs_Pay:
			// The payment extras come from the item's own fields; cost defaults to 0 when it is
			// absent.
			Intent intent = Utils.getPayIntent(mActivity, mDataObj.optString("payTools"));
			intent.putExtra("name", mDataObj.optString("name"));
			intent.putExtra("orderNum", mDataObj.optString("orderNum"));
			intent.putExtra("money", mDataObj.optDouble("cost", 0d));
			intent.putExtra("pay_type", 1);
			intent.putExtra("isTybs", true);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 支付页返回后刷新办理状态
		if (mDataObj != null && mAuditStatus == 2) {
			reload();
		}
	}

	@Override
	public void taskFinished(TaskType type, Object result, boolean isHistory) {
		super.taskFinished(type, result, isHistory);
		removeDialogCustom();
		// Non-JSON results, such as a failed request, leave the form unchanged; the dialog has
		// already been removed above.
		if (!(result instanceof JSONObject)) {
			return;
		}
		switch (type) {
		case TaskOrMethod_CommonWorkSaveCommonWork:
			ToastUtils.showShort(R.string.unioffices_commit_success);
			reload();
			break;
		case TaskOrMethod_CommonWorkCancelCommonWork:
			ToastUtils.showShort(R.string.unioffices_cancel_success);
			reload();
			break;
		case TaskOrMethod_CommonWorkGetCommonWork:
			if (((JSONObject) result).has("item")) {
				setData(((JSONObject) result).optJSONObject("item"));
			}
			break;
		default:
			break;
		}
	}
}
