/*
 * Renders a load-more footer whose look is driven by setStatus with one of the three int
 * constants. The loading state animates a frame-animation indicator, and the normal state hides
 * the whole view. The finished state stops the indicator and shows an end message. If an
 * OnShowMoreListener is registered before that call, it instead shows a show-more row whose clicks
 * go to the listener.
 */
package com.common.widget.refreshview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zc.hsxy.R;

public class LoadMoreView extends LinearLayout {

    /**
     * Status codes accepted by setStatus; any other value leaves the footer visible with its
     * previous text.
     */
    public static final int loading = 1;//正在加载
    public static final int loadFinish = 2;//加载完成
    public static final int normal = 0;//初始，加载更多
    private ImageView indicatorView;
    private TextView titleView;
    private LinearLayout mLlFooterView;
    private LinearLayout mLlShowMore;

    private OnShowMoreListener mOnShowMoreListener;

    public LoadMoreView(Context context) {
        this(context, null);
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadView();
    }


    /**
     * 更新状态
     */
    public void setStatus(int status) {
        // Resets every view to a shared baseline on each call so state from a previous status,
        // such as the shown show-more row, does not carry over.
        indicatorView.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        mLlShowMore.setVisibility(GONE);
        mLlFooterView.setVisibility(VISIBLE);
        switch (status) {
            case loading:
                ((AnimationDrawable) indicatorView.getDrawable()).start();
                titleView.setText("努力加载中···");
                break;
            case loadFinish:
                ((AnimationDrawable) indicatorView.getDrawable()).stop();
                indicatorView.setVisibility(GONE);
                titleView.setText("没有更多啦···");
                // The listener is checked at the time of this call, so one registered later does
                // not show the show-more row until setStatus(loadFinish) runs again.
                if (mOnShowMoreListener != null) {
                    mLlShowMore.setVisibility(VISIBLE);
                    // INVISIBLE rather than GONE keeps the footer's space in the layout while the
                    // show-more row is shown.
                    mLlFooterView.setVisibility(INVISIBLE);
                }
                break;
            case normal:
                ((AnimationDrawable) indicatorView.getDrawable()).stop();
                // Overrides the VISIBLE set at the top of the method, hiding the entire footer.
                setVisibility(GONE);
                break;
        }
    }


    private void loadView() {
        // FrameLayout params matching the parent's width and wrapping the height; a parent that
        // adds this view with its own params replaces them.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_load_more, this);//加载布局
        titleView = (TextView) view.findViewById(R.id.show_text_id);
        indicatorView = (ImageView) view.findViewById(R.id.iv_footer_view_progressbar);
        indicatorView.setImageResource(R.drawable.progressbar_load);
        mLlShowMore = (LinearLayout) view.findViewById(R.id.ll_show_more);
        mLlFooterView = (LinearLayout) view.findViewById(R.id.footer_view);

        mLlShowMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps with no listener registered are ignored.
                if (mOnShowMoreListener != null)
                    mOnShowMoreListener.showMore();
            }
        });
    }

    public void setOnShowMoreListener(OnShowMoreListener listener) {
        mOnShowMoreListener = listener;
    }

    public interface OnShowMoreListener {
        public void showMore();
    }

}
