/*
 * Input bar that switches between the system keyboard and an emoji panel under one edit text.
 * Every path back to typing goes through requestFouce, which focuses the field, opens the keyboard
 * and hides the panel; the emoji button does the reverse. The host must be a FragmentActivity
 * whose layout holds the emoji fragment. initView sets the hint by type and replaces the stored
 * context with the given activity.
 */
package com.module.user_module.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.common.util.Utils;
import com.common.widget.emoji.EmojiFragment;
import com.zc.hsxy.R;

/**
 * 聊天/意见反馈的输入栏：图片、表情、输入框、发送(发送调用所在Activity的onSendClick)
 */
public class CustomCommentView extends LinearLayout {
    private Context mContext;
    private ViewGroup mEmojiGroup;// 表情框
    private View mEmojiView;// 表情按钮
    private View mPhotoView;// 图片按钮
    private EditText mEditView;// 输入框
    private EmojiFragment mEmojiFragment;
    // 1 意见反馈, 2 私信
    private int mType = 2;

    public CustomCommentView(Context context) {
        super(context);
        inflateView(context);
    }

    public CustomCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }

    private void inflateView(Context context) {
        mContext = context;
        setOrientation(VERTICAL);
        View.inflate(context, R.layout.group_custom_commentview, this);
        mEmojiGroup = (ViewGroup) findViewById(R.id.group_custom_emoji);
        mEmojiView = findViewById(R.id.view_custom_emoji);
        mPhotoView = findViewById(R.id.view_custom_photo);
        mEditView = (EditText) findViewById(R.id.edittext_custom);
        mEditView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Both a focus gain and a tap open the keyboard. The tap is needed as well because
                // tapping a field that already has focus fires no focus change.
                if (hasFocus) requestFouce();
            }
        });
        mEditView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestFouce();
            }
        });
        mEmojiView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second press while the panel is open returns to the keyboard.
                if (mEmojiGroup.getVisibility() == View.VISIBLE) {
                    requestFouce();
                } else {
                    if (mEmojiFragment == null) {
                        // Looked up once, on the first press, from the host's fragment manager.
                        // The cast fails unless the context is a FragmentActivity, and the found
                        // fragment is then given mEditView.
                        mEmojiFragment = (EmojiFragment) ((FragmentActivity) mContext).getSupportFragmentManager().findFragmentById(R.id.emoji_custom_fragment);
                        mEmojiFragment.setEditTextHolder(mEditView);
                    }
                    mEditView.requestFocus();
                    mEmojiView.setBackgroundResource(R.drawable.btn_keyboard);
                    // The field keeps focus while the panel shows. The button icon becomes the
                    // keyboard, so the next press switches back.
                    mEmojiGroup.setVisibility(View.VISIBLE);
                    // 延迟关闭系统键盘
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // The context is cast to Activity only here, so a non-Activity context
                            // fails only after the delay has passed.
                            Utils.removeSoftKeyboard((Activity) mContext);
                        }
                    }, 150);
                }
            }
        });
    }

    /**
     * @param type 1 意见反馈, 2 私信
     */
    public void initView(Activity activity, int type) {
        // Replaces the context saved by the constructor. requestFouce then gets the input method
        // service from this activity.
        mContext = activity;
        mType = type;
        mEditView.setHint(mType == 1 ? R.string.feedback_please_input : R.string.customcomment_hint);
    }

    /**
     * 图片按钮是否显示(意见反馈可以发图片)
     */
    public void setPhotoView(boolean show) {
        mPhotoView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setOnPhotoViewListener(View.OnClickListener listener) {
        mPhotoView.setOnClickListener(listener);
    }

    public EditText getEditView() {
        return mEditView;
    }

    /**
     * 输入框获取焦点并打开系统键盘，关闭表情框
     */
    public void requestFouce() {
        mEditView.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mEditView, 0);
        // The panel is hidden and the face icon restored only when the panel was open, so calling
        // this while typing just refocuses the field.
        if (mEmojiGroup.getVisibility() == View.VISIBLE) {
            mEmojiGroup.setVisibility(View.GONE);
            mEmojiView.setBackgroundResource(R.drawable.icon_face);
        }
    }

    /**
     * 清空输入框，关闭表情框和键盘
     */
    public void resetCustomEditview(Context context) {
        mEditView.setText("");
        if (mEmojiGroup.getVisibility() == View.VISIBLE) {
            mEmojiGroup.setVisibility(View.GONE);
            mEmojiView.setBackgroundResource(R.drawable.icon_face);
        }
        // The context passed in here, not mContext, is cast to Activity to hide the keyboard.
        Utils.removeSoftKeyboard((Activity) context);
    }
}
