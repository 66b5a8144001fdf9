/*
 * Pull-down refresh for an expandable list: a header row, hidden by a negative top padding, is
 * pulled into view by touch moves and driven by a four-state machine. onScroll records the first
 * visible row, so onTouchEvent only starts measuring a pull when the list is at its top.
 * onTouchEvent turns the finger distance into a state and a header padding, and changeState
 * applies each state's padding, progress and text. A release in the release state enters
 * refreshing and calls onRefresh. The header then stays open until onRefreshComplete returns it to
 * done.
 */
package com.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zc.hsxy.R;

/**
 * ExpandableListView with a pull-down refresh header as its first row. startRefresh only shows the
 * header; a pull released past the header height, or onRefresh, calls the listener.
 */
public class PullToRefreshExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {
    /**
     * Header states: done hides the header, the two pull states follow the finger, and refreshing
     * holds the header fully open and ignores moves.
     */
    private static final int DONE = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int RELEASE_TO_REFRESH = 2;
    private static final int REFRESHING = 3;
    /**
     * Finger distance is divided by this, so the header moves at half the finger's speed.
     */
    private static final int RATIO = 2;

    private View mHeaderView;
    private TextView mHeaderTips;
    private ProgressBar mHeaderProgress;
    private int mHeaderHeight;

    private int mState = DONE;
    /**
     * True once a gesture has a start point in mStartY; it is cleared on up or cancel so the next
     * gesture records its own start.
     */
    private boolean mIsRecored;
    private int mStartY;
    /**
     * First visible adapter position, set by onScroll; 0 means the header row is at the top, the
     * only case in which a pull starts.
     */
    private int mFirstItemIndex;

    private OnRefreshListener mRefreshListener;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public PullToRefreshExpandableListView(Context context) {
        super(context);
        initView(context);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mHeaderView = View.inflate(context, R.layout.view_pulltorefresh_header, null);
        mHeaderTips = (TextView) mHeaderView.findViewById(R.id.textview_pull_tips);
        mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.progressbar_pull);
        // Measured with unspecified specs before any layout, to get the header's natural height;
        // that height is the distance needed to reveal it.
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeaderHeight = mHeaderView.getMeasuredHeight();
        // A top padding of minus its own height pushes the header fully out of view.
        mHeaderView.setPadding(0, -mHeaderHeight, 0, 0);
        // Added as an unselectable header, so it takes adapter position 0.
        addHeaderView(mHeaderView, null, false);
        setOnScrollListener(this);
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void startRefresh() {
        // Scrolls to the header row so the opened header can be seen.
        setSelection(0);
        changeState(REFRESHING);
    }

    public void onRefresh() {
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    public void onRefreshComplete() {
        changeState(DONE);
    }

    /**
     * Only done and refreshing set the padding; in the pull states onTouchEvent sets it from the
     * finger offset right after this call.
     */
    private void changeState(int state) {
        mState = state;
        switch (state) {
            case DONE:
                mHeaderView.setPadding(0, -mHeaderHeight, 0, 0);
                mHeaderProgress.setVisibility(View.GONE);
                mHeaderTips.setText(R.string.pull_to_refresh);
                break;
            case PULL_TO_REFRESH:
                mHeaderProgress.setVisibility(View.GONE);
                mHeaderTips.setText(R.string.pull_to_refresh);
                break;
            case RELEASE_TO_REFRESH:
                mHeaderProgress.setVisibility(View.GONE);
                mHeaderTips.setText(R.string.pull_release_to_refresh);
                break;
            case REFRESHING:
                mHeaderView.setPadding(0, 0, 0, 0);
                mHeaderProgress.setVisibility(View.VISIBLE);
                mHeaderTips.setText(R.string.pull_refreshing);
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down away from the top records nothing; a later move can still take the start
                // once the list has scrolled to its top.
                if (mFirstItemIndex == 0 && !mIsRecored) {
                    mIsRecored = true;
                    mStartY = (int) ev.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int tempY = (int) ev.getY();
                if (!mIsRecored && mFirstItemIndex == 0) {
                    mIsRecored = true;
                    mStartY = tempY;
                }
                if (mState != REFRESHING && mIsRecored) {
                    // Example with a 120 px header: a 300 px drag gives offset 150, which moves
                    // pull to release. A 100 px drag gives 50, so pull stays and the padding
                    // becomes 50 - 120 = -70, showing 50 px of header. Dragging back to or above
                    // the start gives 0 or less, which returns to done.
                    int offset = (tempY - mStartY) / RATIO;
                    if (mState == RELEASE_TO_REFRESH) {
                        // Keeps the list pinned at its top while the header is being pulled.
                        setSelection(0);
                        if (offset <= 0) {
                            changeState(DONE);
                        } else if (offset < mHeaderHeight) {
                            changeState(PULL_TO_REFRESH);
                        }
                    } else if (mState == PULL_TO_REFRESH) {
                        setSelection(0);
                        if (offset <= 0) {
                            changeState(DONE);
                        } else if (offset >= mHeaderHeight) {
                            changeState(RELEASE_TO_REFRESH);
                        }
                    } else if (mState == DONE && offset > 0) {
                        changeState(PULL_TO_REFRESH);
                    }
                    // Padding follows the offset: at offset 0 the header is fully hidden, and past
                    // the header height extra space shows above it.
                    if (mState == PULL_TO_REFRESH || mState == RELEASE_TO_REFRESH) {
                        mHeaderView.setPadding(0, offset - mHeaderHeight, 0, 0);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing short of the header height closes the header; releasing past it keeps
                // it open as refreshing and calls the listener.
                if (mState == PULL_TO_REFRESH) {
                    changeState(DONE);
                } else if (mState == RELEASE_TO_REFRESH) {
                    changeState(REFRESHING);
                    onRefresh();
                }
                mIsRecored = false;
                break;
        }
        // The event is always handed on, so ordinary scrolling and clicks still work during a
        // pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mFirstItemIndex = firstVisibleItem;
    }
}
