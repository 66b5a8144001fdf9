/*
 * Inflates a footer layout into itself and, once setData gets a JSON object, makes the whole
 * footer open CommentListActivity. The activity receives the object's id, its discussion count,
 * its allowComment flag and the caller's resource type. setData must be called with a non-null
 * object before taps do anything.
 */
package com.common.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elmevia.CommentListActivity;
import com.zc.hsxy.R;

import org.json.JSONObject;

/** 
 * @Description: 评论底部栏，点击进入评论列表
 */

public class CommentFooterView extends FrameLayout {
	/**
	 * 参数
	 */
	Context mContext;
	ViewGroup mGroupView;

	public CommentFooterView(Context context) {
		super(context);
		initView(context);
	}

	public CommentFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		mContext = context;
		// With this view as root, the layout is attached and the returned view is this FrameLayout
		// itself, so mGroupView is never a separate child.
		mGroupView = (ViewGroup) View.inflate(context, R.layout.view_comment_footer, this);
	}

	/**
	 * 初始化数据
	 * @param obj
	 * @param resouceType
	 */
	public void setData(final JSONObject obj, final int resouceType) {
		// A null obj sets no listener and leaves any earlier listener in place.
		if(mGroupView!=null && obj!=null) {
			// 事件
			mGroupView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The fields are read from obj at click time, so later changes to the same
					// object are seen.
					Intent intent = new Intent(mContext , CommentListActivity.class);
					intent.putExtra("id", obj.optString("id"));
					// A missing discussionNum is sent as 0, and a missing allowComment as true.
					intent.putExtra("discussionNum", obj.optInt("discussionNum", 0));
					intent.putExtra("resouceType", resouceType);
					intent.putExtra("allowComment", obj.optBoolean("allowComment", true));
					mContext.startActivity(intent);
				}
			});
		}
	}
}
