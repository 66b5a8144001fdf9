/*
 * Pull-down refresh and scroll-to-end load-more for a plain list. onScroll tracks the first
 * visible row, onTouchEvent maps the finger distance to a header state and padding, and
 * changeState sets each state's padding, spinner and text. The footer has its own flags:
 * mRemoreable switches it on, mIsRemoring marks a load in progress, and updateFooter draws them. A
 * refresh, whether by pull or by startRefresh, clears the loading flag. complete returns both
 * header and footer to rest.
 */
package com.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zc.hsxy.R;

/**
 * ListView with a pull-down refresh header and a load-more footer. The header is the list's first
 * row (position 0), so positions of the caller's rows start at 1. startRefresh shows the header
 * and calls the refresh listener; complete ends refreshing and loading more.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * done hides the header, the two pull states follow the finger, and refreshing holds the
     * header open and blocks further pulls.
     */
    private static final int DONE = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int RELEASE_TO_REFRESH = 2;
    private static final int REFRESHING = 3;
    // The header follows the finger at half its speed.
    private static final int RATIO = 2;

    private View mHeaderView;
    private TextView mHeaderTips;
    private ProgressBar mHeaderProgress;
    private int mHeaderHeight;

    private View mFooterView;
    private TextView mFooterTips;
    private ProgressBar mFooterProgress;

    private int mState = DONE;
    /**
     * Set when a gesture has recorded its start in mStartY; reset on up or cancel.
     */
    private boolean mIsRecored;
    private int mStartY;
    /**
     * First visible position from onScroll; pulls only begin while it is 0, the header row.
     */
    private int mFirstItemIndex;

    /**
     * mRemoreable means the footer is shown and load-more is allowed. mIsRemoring means a
     * load-more is under way, which blocks another until complete or setRemoreable clears it.
     */
    private boolean mRemoreable = false;
    private boolean mIsRemoring = false;

    private OnRefreshListener mRefreshListener;
    private OnRemoreListener mRemoreListener;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnRemoreListener {
        void onRemore();
    }

    public PullToRefreshListView(Context context) {
        super(context);
        initView(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mHeaderView = View.inflate(context, R.layout.view_pulltorefresh_header, null);
        mHeaderTips = (TextView) mHeaderView.findViewById(R.id.textview_pull_tips);
        mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.progressbar_pull);
        // Measured with unspecified specs to get the natural height before layout; minus that
        // height as top padding hides the header.
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeaderHeight = mHeaderView.getMeasuredHeight();
        mHeaderView.setPadding(0, -mHeaderHeight, 0, 0);
        addHeaderView(mHeaderView, null, false);

        View footer = View.inflate(context, R.layout.view_pulltorefresh_footer, null);
        // Only the inner group is hidden, not the footer row itself, so the row stays in the list
        // and getCount still counts it.
        mFooterView = footer.findViewById(R.id.group_pull_footer);
        mFooterTips = (TextView) footer.findViewById(R.id.textview_pull_footer);
        mFooterProgress = (ProgressBar) footer.findViewById(R.id.progressbar_pull_footer);
        mFooterView.setVisibility(View.GONE);
        addFooterView(footer, null, false);

        setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnRemoreListener(OnRemoreListener listener) {
        mRemoreListener = listener;
    }

    /**
     * Shows or hides the load-more footer; while shown, scrolling to the end loads more.
     */
    public void setRemoreable(boolean remoreable) {
        mRemoreable = remoreable;
        // Turning load-more on or off also drops any load in progress, so the footer shows its
        // idle text.
        mIsRemoring = false;
        mFooterView.setVisibility(remoreable ? View.VISIBLE : View.GONE);
        updateFooter();
    }

    public void startRefresh() {
        // Unlike a pull, this opens the header directly and calls the listener at once.
        setSelection(0);
        changeState(REFRESHING);
        onRefresh();
    }

    public void complete() {
        // Ends both a refresh and a load-more, so one call serves either listener's finish.
        changeState(DONE);
        mIsRemoring = false;
        updateFooter();
    }

    public void onRefreshComplete() {
        complete();
    }

    private void onRefresh() {
        // Any load-more in progress is dropped when a refresh starts.
        mIsRemoring = false;
        updateFooter();
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    private void onRemore() {
        // Set before calling the listener, so scrolls during the load don't start another.
        mIsRemoring = true;
        updateFooter();
        if (mRemoreListener != null) {
            mRemoreListener.onRemore();
        }
    }

    private void updateFooter() {
        mFooterProgress.setVisibility(mIsRemoring ? View.VISIBLE : View.GONE);
        mFooterTips.setText(mIsRemoring ? R.string.pull_loading_more : R.string.pull_load_more);
    }

    private void changeState(int state) {
        // Padding is set only for done and refreshing; in the pull states onTouchEvent sets it
        // from the offset.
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
                // If the list isn't at its top on down, a later move may record the start once it
                // scrolls there.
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
                    // With a 120 px header, a drag of 300 px gives offset 150, at least 120, so
                    // pull becomes release and the padding is +30. A drag of 100 px gives 50, so
                    // pull stays and the padding is -70, showing 50 px. An offset of 0 or less
                    // returns to done.
                    int offset = (tempY - mStartY) / RATIO;
                    if (mState == RELEASE_TO_REFRESH) {
                        setSelection(0);
                        if (offset <= 0) {
                            changeState(DONE);
                        } else if (offset < mHeaderHeight) {
                            changeState(PULL_TO_REFRESH);
                        }
                    } else if (mState == PULL_TO_REFRESH) {
                        // Holds the list at its top while the header grows.
                        setSelection(0);
                        if (offset <= 0) {
                            changeState(DONE);
                        } else if (offset >= mHeaderHeight) {
                            changeState(RELEASE_TO_REFRESH);
                        }
                    } else if (mState == DONE && offset > 0) {
                        changeState(PULL_TO_REFRESH);
                    }
                    if (mState == PULL_TO_REFRESH || mState == RELEASE_TO_REFRESH) {
                        mHeaderView.setPadding(0, offset - mHeaderHeight, 0, 0);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A short release closes the header; a release past the header height refreshes.
                if (mState == PULL_TO_REFRESH) {
                    changeState(DONE);
                } else if (mState == RELEASE_TO_REFRESH) {
                    changeState(REFRESHING);
                    onRefresh();
                }
                mIsRecored = false;
                break;
        }
        // Events always go on to the list, so normal scrolling keeps working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads more only when scrolling stops with the last position, the footer row, visible.
        // With 10 rows, getCount is 12 because the header and footer are included, so the last
        // visible position must be 11. No load starts during a refresh or during another load.
        if (scrollState == SCROLL_STATE_IDLE && mRemoreable && !mIsRemoring && mState != REFRESHING
                && getLastVisiblePosition() == getCount() - 1) {
            onRemore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Read by onTouchEvent to know whether the header is at the top.
        mFirstItemIndex = firstVisibleItem;
    }
}
