/*
 * A comment input bar that switches between the system keyboard and an emoji panel whose
 * EmojiFragment is looked up in the host activity and bound to the edit text. A text watcher
 * enables and restyles the send button only while there is text. Touching or focusing the edit
 * text calls requestFouce, which shows the keyboard and hides the panel 100 ms later. The emoji
 * button shows the panel and removes the keyboard 150 ms later. A tap on view_buffle resets
 * everything: the hint is restored, the text cleared, the reset listener told, and the panel and
 * keyboard closed. The host must be a FragmentActivity holding R.id.emoji_fragment.
 */
package com.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.common.widget.emoji.EmojiFragment;
import com.zc.hsxy.R;

/** 
 * @Description:	带表情的评论区 
 */

public class CommentSpecialView extends FrameLayout {
	/**
	 * 参数
	 */
	private Context mContext;
	/**
	 * mGroupView is this view itself, because the layout is inflated with this as root.
	 */
	private ViewGroup mGroupView, mEmojiGroup;// 根布局、表情框
	private View mEmojiView;// 表情按钮
	private EmojiFragment mEmojiFragment;// 表情API
	private EditText mEditView;// 输入框
	private View.OnClickListener mListener;// 点击监听

	/**
	 * 重置视图监听
	 * 当点击输入框以外区域时触发重置
	 */
	public interface OnResetViewListener {
		public void onResetView();
	}
	private OnResetViewListener mOnResetViewListener;

	public CommentSpecialView(Context context) {
		super(context);
		initView(context);
	}

	public CommentSpecialView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		// 底色透明
		setBackgroundColor(Color.parseColor("#00000000"));
		mContext = context;
		// 根布局、表情按钮绑定、表情框绑定、表情框关联的表情输入框绑定、点击事件绑定
		mGroupView = (ViewGroup) ViewGroup.inflate(context, R.layout.group_special_commentview, this);
		mEmojiGroup = (ViewGroup) mGroupView.findViewById(R.id.group_emoji);
		mEmojiView = mGroupView.findViewById(R.id.view_emoji);
		// The send button stays disabled until the watcher below sees text that Utils.isTextEmpty
		// does not count as empty.
		mGroupView.findViewById(R.id.tv_sendview).setEnabled(false);
		mEditView = (EditText) mGroupView.findViewById(R.id.edittext);
		// 文本输入内容监听
		mEditView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text gives dark gray text, a gray background and a disabled button. Any
				// other text gives light text, the red selector and an enabled button.
				if (Utils.isTextEmpty(mEditView.getText().toString())) {
					((TextView) mGroupView.findViewById(R.id.tv_sendview)).setTextColor(Color.argb(255, 54, 54, 54));
					mGroupView.findViewById(R.id.tv_sendview).setBackgroundResource(R.drawable.send_bg_gray);
					mGroupView.findViewById(R.id.tv_sendview).setEnabled(false);
				}
				else
				{
					((TextView)mGroupView.findViewById(R.id.tv_sendview)).setTextColor(Color.argb(255, 241, 241, 241));
					mGroupView.findViewById(R.id.tv_sendview).setBackgroundResource(R.drawable.btn_red_selector);
					mGroupView.findViewById(R.id.tv_sendview).setEnabled(true);
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		mEditView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the EditText still handle the touch itself.
				requestFouce();
				return false;
			}
		});
		mEditView.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only gaining focus switches back to the keyboard; losing focus does nothing
				// here.
				if (hasFocus)
				{
					requestFouce();
				}
			}
		});
		mEditView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning false keeps the default long-press handling of the EditText.
				return false;
			}
		});
		mEmojiView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the panel is already open, the button switches back to the keyboard
				// instead.
				if (mEmojiGroup != null && mEmojiGroup.getVisibility() == View.VISIBLE) {
					requestFouce();
				} else {
					mEditView.requestFocus();
					mEmojiView.setBackgroundResource(R.drawable.btn_keyboard);
					mEmojiGroup.setVisibility(View.VISIBLE);
					// 延迟关闭系统键盘
					Handler handler = new Handler();
					// The keyboard is removed 150 ms after the panel is made visible and the icon
					// changes to the keyboard drawable.
					handler.postDelayed(new Runnable() {
						public void run() {
							// This cast needs the context to be an Activity.
							Utils.removeSoftKeyboard((Activity) mContext);
						}
					}, 150);
				}
			}
		});
		// The context must be a FragmentActivity. If no fragment has this id, the result is null
		// and the next line throws a NullPointerException.
		mEmojiFragment = (EmojiFragment) ((FragmentActivity)context).getSupportFragmentManager().findFragmentById(R.id.emoji_fragment);
		mEmojiFragment.setEditTextHolder(mEditView);
		mGroupView.findViewById(R.id.view_buffle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
					resetCustomEditview(mContext);
			}
		});

		// Returning true consumes every touch on the emoji bar, so none reach the views beneath
		// it.
		mGroupView.findViewById(R.id.group_emojibar).setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return true;
			}
		});
	}
	
	/**
	 * 判读是否显示表情框
	 * @return
	 */
	public boolean isEmojiShow() {
		if(mEmojiGroup!=null && mEmojiGroup.getVisibility()==View.VISIBLE)
			return true;
		return false;
	}
	
	/**
	 * 输入框获取焦点并打开系统键盘，若表情框正在显示则延迟隐藏表情框
	 */
	public void requestFouce() {
		if (mEditView != null)
		{
			mEditView.requestFocus(); 
			// 开启系统键盘
			InputMethodManager inputManager = (InputMethodManager) (mEditView.getContext()).getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(mEditView, 0);
			// 延迟一点隐藏表情框
			if (mEmojiGroup != null && mEmojiGroup.getVisibility() == View.VISIBLE)
			{
				Handler handler = new Handler();
				// The icon is switched back at once, but the panel itself is hidden only after 100
				// ms.
				handler.postDelayed(new Runnable() {
					public void run() {
						mEmojiGroup.setVisibility(View.GONE);
					}
				}, 100);
				mEmojiView.setBackgroundResource(R.drawable.icon_face);
			}
		}
	}
	
	
	/**
	 * 关闭键盘
	 * @param context
	 */
	public void hideKeyBoard(Context context) {
		// Unlike requestFouce, this hides the panel immediately.
		if (mEmojiGroup != null && mEmojiGroup.getVisibility() == View.VISIBLE)
		{
			mEmojiView.setBackgroundResource(R.drawable.icon_face);
			mEmojiGroup.setVisibility(View.GONE);
		}
		
		Utils.removeSoftKeyboard((Activity) context);
	}

	/**
	 * 重置
	 * @param context
	 */
	public void resetCustomEditview(Context context) {
		if (mEditView != null) {
			// Clearing the text fires the watcher, which disables the send button again.
			setEditViewHint(this.getResources().getString(R.string.customcomment_hint));
			setEditViewText("");
		}
		
		// The listener runs before the panel and keyboard are hidden.
		if(mOnResetViewListener!=null)
			mOnResetViewListener.onResetView();
		
		hideKeyBoard(context);
	}
	
	/**
	 * 设置输入框hint
	 * @param str
	 */
	public void setEditViewHint(String str) {
		if (mEditView != null)
			mEditView.setHint(str);
	}
	

	/**
	 * 设置输入框文本
	 * @param str
	 */
	public void setEditViewText(String str) {
		if (mEditView != null)
			mEditView.setText(str);
	}
	
	/**
	 * 获取输入框EditText控件
	 * @return EditText
	 */
	public EditText getEditView() {
		return mEditView;
	}
	
	/**
	 * 提交事件绑定点击事件
	 * @param l
	 */
	public void setOnSendListener(View.OnClickListener l) {
		// The wrapper reads mListener at click time, so a later call replaces the handler and a
		// null makes send taps do nothing.
		mListener = l;
		mGroupView.findViewById(R.id.tv_sendview).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mListener != null)
					mListener.onClick(arg0);
			}
			});
	}

	/**
	 * 设置重置视图监听
	 * @param listener
	 */
	public void setOnResetViewListener(OnResetViewListener listener) {
		this.mOnResetViewListener = listener;
	}
}
