/*
 * Base fragment that caches its host BaseActivity, listens for the "LoginStateChange" broadcast,
 * shows a progress dialog and toasts failed task results. onAttach stores the host before onCreate
 * uses it for the screen width and receiver registration; onDetach clears it again. A subclass
 * must fill mMainLayout during onCreate, for example with setContentView, because onCreateView
 * returns that same view object each time the view is recreated. onLoginLogoutRefreah restarts the
 * list refresh once a subclass has set mIsNeedRefresh.
 */
package com.common.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.http.DataLoader;
import com.common.http.TaskListener;
import com.common.http.TaskType;
import com.common.util.ToastUtils;
import com.common.view.PullToRefreshListView;
import com.luck.picture.lib.dialog.PictureDialog;

public class BaseFragment extends Fragment implements TaskListener {
    protected ViewGroup mMainLayout;

    /**
     * Set by subclasses; onLoginLogoutRefreah reads it and clears it.
     */
    protected boolean mIsNeedRefresh = false;

    /**
     * Display width in pixels, read once in onCreate.
     */
    protected int mWidth;

    /**
     * Paging state for subclasses; PullRefreshFragment.startTask sends PageSize as the page size.
     */
    protected int mPageNo = 1;
    protected static final int PageSize = 20;
    protected boolean mIsReadMore = false;
    protected PullToRefreshListView mListView;
    protected BaseActivity mActivity;
    protected BroadcastReceiver mBroadcastReceiver;

    /**
     * Needs mActivity from onAttach. The receiver is registered on the host activity and forwards
     * only the action string to onReceive.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWidth = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        IntentFilter filter = new IntentFilter();
        filter.addAction("LoginStateChange");
        mBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                BaseFragment.this.onReceive(action);
            }
        };
        mActivity.registerReceiver(mBroadcastReceiver, filter);

    }

    /**
     * Hook that receives "LoginStateChange" actions between onCreate and onDestroy.
     */
    protected void onReceive(String action) {

    }

    /**
     * Inflates without attaching to a parent; it must run before onCreateView, which dereferences
     * mMainLayout.
     */
    public void setContentView(int contentViewId) {
        mMainLayout = (ViewGroup) ViewGroup.inflate(mActivity, contentViewId, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the view is recreated, the cached mMainLayout may still sit in its old container.
        // Clearing that parent detaches it, because a view that already has a parent cannot be
        // added to a new one.
        ViewGroup group = (ViewGroup) mMainLayout.getParent();
        if (group != null) {
            group.removeAllViews();
        }
        mMainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return mMainLayout;
    }


    public void onClick(View view) {

    }

    private PictureDialog mDialog;

    /**
     * Unlike the activity version, this keeps PictureDialog's default cancelability.
     */
    public void showDialogCustom() {
        if (!mActivity.isFinishing()) {
            removeDialogCustom();
            mDialog = new PictureDialog(mActivity);
            mDialog.show();
        }
    }

    public void removeDialogCustom() {
        try {
            if (mDialog != null && mDialog.isShowing())
                mDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once per time the flag is set, because the flag is cleared before posting. After 300 ms
     * the list's stack-from-bottom mode is switched on and then off before startRefresh. mListView
     * is checked again because it may change during the delay.
     */
    protected void onLoginLogoutRefreah() {
        if (mIsNeedRefresh && mListView != null) {
            mIsNeedRefresh = false;
            Handler hand = new Handler();
            hand.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mListView != null) {
                        if (!mListView.isStackFromBottom()) {
                            mListView.setStackFromBottom(true);
                        }
                        mListView.setStackFromBottom(false);
                        mListView.startRefresh();
                    }
                }
            },300);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a BaseActivity.
        mActivity = (BaseActivity)context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }


    /**
     * Unregisters through mActivity, which is still set here because onDetach comes after
     * onDestroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            mActivity.unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Any exception from DataLoader is swallowed.
            DataLoader.getInstance().pushApplication(mActivity);
        } catch (Exception e) {
        }
    }

    @Override
    public void taskStarted(TaskType type) {

    }

    @Override
    public void taskIsCanceled(TaskType type) {

    }

    /**
     * Unlike BaseActivity, one try covers all three checks. If showing a toast throws, the
     * exception's own message is toasted instead.
     */
    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        try {
            if (result instanceof Exception) {
                ToastUtils.showShort(((Exception) result).getMessage());
            }
            if (result instanceof Error) {
                ToastUtils.showShort(((Error) result).getMessage());
            }
            if (result instanceof String) {
                ToastUtils.showShort((String) result);
            }

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort(e.getMessage());
        }
    }

}
