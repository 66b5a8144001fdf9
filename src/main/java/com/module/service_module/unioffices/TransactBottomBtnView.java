/*
 * Builds the bottom action area of a transaction screen from a JSON status object. Each setData
 * call clears the frame, inflates a fresh group layout and adds grey disabled labels and red
 * tappable buttons. Which ones appear depends on the object's commonStatus and, when commonStatus
 * is 2, on the auditStatus argument. Tapping a button reports one of the Trs_ codes to the
 * listener stored by setBtnListener. Because every call rebuilds from scratch, the view can be
 * rebound whenever the status changes.
 */
package com.module.service_module.unioffices;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：办理底部按钮
 */
public class TransactBottomBtnView extends FrameLayout {

	/**
	 * Group that every label and button is added to; initView replaces it on each rebuild, and it
	 * stays null until a setData call reaches initView.
	 */
	LinearLayout mGroupView;
	/**
	 * Codes handed to OnBtnListener.onClick; Trs_Commit is sent both by the submit button
	 * (auditStatus 101) and by the reapply button (auditStatus 5).
	 */
	public static final int Trs_Commit = 0;
	public static final int Trs_Cancle = 1;
	public static final int Trs_Pay = 2;
	public static final int Trs_Redo = 3;//重新办理
	/**
	 * May be null; click handlers read this field only when tapped, so a listener set after
	 * setData still receives clicks.
	 */
	OnBtnListener mOnBtnListener;

	/**
	 * No child views are built here; the frame stays empty until setData is called.
	 */
	public TransactBottomBtnView(Context context) {
		super(context);
	}

	public TransactBottomBtnView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TransactBottomBtnView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Inflating with a null root returns the layout's own root, which is cast to LinearLayout and
	 * added as this frame's child, so that root must be a LinearLayout; callers clear the frame
	 * first so groups never stack.
	 */
	private void initView(Context context) {
		mGroupView = (LinearLayout) View.inflate(context, R.layout.group_transact_bottom_btn, null);
		addView(mGroupView);
	}
	
	/**
	 * Old content is removed first; a null obj leaves the frame empty, otherwise only the inflated
	 * group is added.
	 */
	public void setData(Context context, JSONObject obj) {
		removeAllViews();
		if(obj == null) {
			return;
		}
		initView(context);
		JSONArray arr = obj.optJSONArray("items");
		if(arr == null || arr.length() == 0) {
			return;
		}
		for (int i = 0; i < arr.length(); i++) {
			arr.optJSONObject(i);
		}
	}
	
	/**
	 * obj must be non-null because optInt is called on it; a missing commonStatus is treated as 1.
	 * The shared params (35 dp high) serve the single-label cases.
	 */
	public void setData(Context context,final int auditStatus, JSONObject obj) {
		removeAllViews();
		initView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dipToPixels(context, 35));
		int commonStatus = obj.optInt("commonStatus", 1);
		switch (commonStatus) {
		// commonStatus 1 adds one disabled label with 15 dp above and below and no button.
		case 1://待调查员确认
			TextView tvCommonStatus1 = new TextView(context);
			tvCommonStatus1.setText(R.string.unioffices_commonStatus_1);
			tvCommonStatus1.setGravity(Gravity.CENTER);
			tvCommonStatus1.setEnabled(false);
			tvCommonStatus1.setTextColor(Color.parseColor("#ffffff"));
			tvCommonStatus1.setBackgroundResource(R.drawable.bg_transact_btn_n);
			tvCommonStatus1.setTextSize(16);
			params.topMargin = Utils.dipToPixels(context, 15);
			params.bottomMargin = Utils.dipToPixels(context, 15);
			mGroupView.addView(tvCommonStatus1, params);
			break;
		case 2://待操作办理
			// Within commonStatus 2, auditStatus picks the buttons; a value not listed leaves the
			// group empty.
			switch (auditStatus) {
			case 0://办理中
				TextView tvAuditStatus0 = new TextView(context);
				tvAuditStatus0.setText(R.string.unioffices_auditStatus_4);
				tvAuditStatus0.setGravity(Gravity.CENTER);
				tvAuditStatus0.setEnabled(false);
				tvAuditStatus0.setTextColor(Color.parseColor("#ffffff"));
				tvAuditStatus0.setBackgroundResource(R.drawable.bg_transact_btn_n);
				tvAuditStatus0.setTextSize(16);
				params.topMargin = Utils.dipToPixels(context, 15);
				params.bottomMargin = Utils.dipToPixels(context, 15);
				mGroupView.addView(tvAuditStatus0, params);
				// The cancel button has no top margin, so the gap between label and button is the
				// label's 15 dp bottom margin.
				addCancleBtn(context);
				break;
			case 1://审核中
			// 1 and 101 share this code. auditStatus 1 gives a disabled label (15 dp top, 15 dp
			// bottom) plus a redo button (0 top, 15 bottom). auditStatus 101 gives only a submit
			// button (10 top, 15 bottom).
			case 101://待领取
				if(auditStatus == 1) {
					TextView tvAuditStatus1 = new TextView(context);
					tvAuditStatus1.setText(R.string.unioffices_auditStatus_1);
					tvAuditStatus1.setGravity(Gravity.CENTER);
					tvAuditStatus1.setEnabled(false);
					tvAuditStatus1.setTextColor(Color.parseColor("#ffffff"));
					tvAuditStatus1.setBackgroundResource(R.drawable.bg_transact_btn_n);
					tvAuditStatus1.setTextSize(16);
					params.topMargin = Utils.dipToPixels(context, 15);
					params.bottomMargin = Utils.dipToPixels(context, 15);
					mGroupView.addView(tvAuditStatus1, params);
				}
				// Separate params so the button does not inherit the label's 15 dp top margin set
				// on params.
				LinearLayout.LayoutParams groupParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dipToPixels(context, 35));
				TextView tvAuditStatus = new TextView(context);
				tvAuditStatus.setText(auditStatus == 101 ? R.string.unioffices_auditStatus_0 : R.string.unioffices_auditStatus_2);
				tvAuditStatus.setGravity(Gravity.CENTER);
				tvAuditStatus.setEnabled(true);
				tvAuditStatus.setTextColor(Color.parseColor("#ffffff"));
				tvAuditStatus.setBackgroundResource(R.drawable.btn_red_button_selector);
				tvAuditStatus.setTextSize(16);
				groupParams.bottomMargin = Utils.dipToPixels(context, 15);
				if(auditStatus == 101) {
					groupParams.topMargin = Utils.dipToPixels(context, 10);
				}
				mGroupView.addView(tvAuditStatus, groupParams);
				// auditStatus is final so this handler can capture it: 101 reports Trs_Commit,
				// anything else here (that is 1) reports Trs_Redo.
				tvAuditStatus.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(mOnBtnListener != null) {
							if(auditStatus == 101) {
								mOnBtnListener.onClick(Trs_Commit);
							}else {
								mOnBtnListener.onClick(Trs_Redo);
							}
						}
					}
				});
				break;
			case 2://待缴费
				TextView tvAuditStatus2 = new TextView(context);
				// The string resource is the format pattern with the cost field as its single
				// argument; a missing cost is formatted as an empty string by optString.
				tvAuditStatus2.setText(String.format(context.getResources().getString(R.string.unioffices_auditStatus_3), obj.optString("cost")));
				tvAuditStatus2.setGravity(Gravity.CENTER);
				// setEnabled is not called; the button relies on a new TextView being enabled.
				tvAuditStatus2.setTextColor(Color.parseColor("#ffffff"));
				tvAuditStatus2.setBackgroundResource(R.drawable.btn_red_button_selector);
				tvAuditStatus2.setTextSize(16);
				params.topMargin = Utils.dipToPixels(context, 15);
				params.bottomMargin = Utils.dipToPixels(context, 15);
				mGroupView.addView(tvAuditStatus2, params);
				tvAuditStatus2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(mOnBtnListener != null) {
							mOnBtnListener.onClick(Trs_Pay);
						}
					}
				});
				/**
				 * 添加取消按钮
				 */
				addCancleBtn(context);
				break;
			case 3://已缴费
				TextView tvAuditStatus3 = new TextView(context);
				tvAuditStatus3.setText(R.string.unioffices_auditStatus_6);
				tvAuditStatus3.setGravity(Gravity.CENTER);
				tvAuditStatus3.setEnabled(false);
				tvAuditStatus3.setTextColor(Color.parseColor("#ffffff"));
				tvAuditStatus3.setBackgroundResource(R.drawable.bg_transact_btn_n);
				tvAuditStatus3.setTextSize(16);
				params.topMargin = Utils.dipToPixels(context, 15);
				params.bottomMargin = Utils.dipToPixels(context, 15);
				mGroupView.addView(tvAuditStatus3, params);
				break;
			// The reapply button reuses Trs_Commit, the same code as the 101 submit button.
			case 5://申请失败，重新申请
				TextView tvAuditStatus5 = new TextView(context);
				tvAuditStatus5.setText(R.string.unioffices_auditStatus_0);
				tvAuditStatus5.setGravity(Gravity.CENTER);
				tvAuditStatus5.setTextColor(Color.parseColor("#ffffff"));
				tvAuditStatus5.setBackgroundResource(R.drawable.btn_red_button_selector);
				tvAuditStatus5.setTextSize(16);
				params.topMargin = Utils.dipToPixels(context, 15);
				params.bottomMargin = Utils.dipToPixels(context, 15);
				mGroupView.addView(tvAuditStatus5, params);
				tvAuditStatus5.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(mOnBtnListener != null) {
							mOnBtnListener.onClick(Trs_Commit);
						}
					}
				});
				break;
			default:
				break;
			}
			break;
		// commonStatus 3 adds one disabled label; any other commonStatus adds nothing to the
		// group.
		case 3://已完成
			TextView tvCommonStatus = new TextView(context);
			tvCommonStatus.setText(R.string.unioffices_commonStatus_3);
			tvCommonStatus.setGravity(Gravity.CENTER);
			tvCommonStatus.setEnabled(false);
			tvCommonStatus.setTextColor(Color.parseColor("#ffffff"));
			tvCommonStatus.setBackgroundResource(R.drawable.bg_transact_btn_n);
			tvCommonStatus.setTextSize(16);
			params.topMargin = Utils.dipToPixels(context, 15);
			params.bottomMargin = Utils.dipToPixels(context, 15);
			mGroupView.addView(tvCommonStatus, params);
			break;
		default:
			break;
		}
		
	}

	/**
	 * 描述：添加取消按钮
	 * @param context
	 */
	private void addCancleBtn(Context context) {
		// Own params so only a 15 dp bottom margin applies, whatever margins the caller set on its
		// params.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dipToPixels(context, 35));
		TextView tvAuditStatus5 = new TextView(context);
		tvAuditStatus5.setText(R.string.unioffices_auditStatus_5);
		tvAuditStatus5.setGravity(Gravity.CENTER);
		tvAuditStatus5.setEnabled(true);
		tvAuditStatus5.setTextColor(Color.parseColor("#ffffff"));
		tvAuditStatus5.setBackgroundResource(R.drawable.btn_red_button_selector);
		tvAuditStatus5.setTextSize(16);
		params.bottomMargin = Utils.dipToPixels(context, 15);
		mGroupView.addView(tvAuditStatus5, params);
		tvAuditStatus5.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnBtnListener != null) {
					mOnBtnListener.onClick(Trs_Cancle);
				}
			}
		});
	}

	/**
	 * Replaces any earlier listener; passing null makes every button tap a no-op.
	 */
	public void setBtnListener(OnBtnListener onBtnListener) {
		mOnBtnListener = onBtnListener;
	}
	
	/**
	 * 描述：按钮点击回调
	 */
	public interface OnBtnListener {
		/**
		 * Receives one of the Trs_ constants.
		 */
		void onClick(int cantentType);
	}

}
