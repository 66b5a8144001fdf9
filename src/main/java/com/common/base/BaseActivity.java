/*
 * Wraps every screen in one shared vertical layout, colours a status bar strip, watches for the
 * soft keyboard, and reports analytics and background task results. onCreate inflates
 * activity_base and installs it with the framework's View overload of setContentView. The
 * overridden setContentView(int) then appends each subclass layout to that root instead of
 * replacing it, so subclasses must call super.onCreate first. A global layout listener checks the
 * soft input height on each layout pass and reports the result to onGlobalChange. onDestroy
 * releases the dialog, the receiver and the handler listener.
 */
package com.common.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskListener;
import com.common.http.TaskType;
import com.common.util.StatusBarUtil;
import com.common.util.ToastUtils;
import com.elmevia.model.EventManager;
import com.luck.picture.lib.dialog.PictureDialog;
import com.module.onlineJob_module.JobListActivity;
import com.umeng.analytics.MobclickAgent;
import com.zc.hsxy.R;

public class BaseActivity extends FragmentActivity implements TaskListener {
    /**
     * Passing DIALOG_CUSTOM to showDialogCustom makes the dialog cancelable; any other value, such
     * as DIALOG_UnCancel, makes it non-cancelable.
     */
    protected final static int DIALOG_CUSTOM = 1001;
    protected final static int DIALOG_UnCancel = 1002;
    protected Context context;
    protected Handler mHandler;
    /**
     * onDestroy unregisters it when it is non-null, so a subclass that registers a receiver should
     * store it here.
     */
    protected BroadcastReceiver mBroadcastReceiver;
    /**
     * Root vertical container built in onCreate; the navbar and subclass layouts are added to it
     * in call order, top to bottom.
     */
    protected LinearLayout mMainLayout;

    /**
     * Makes the system bar transparent, then sizes the status_bar_view_id strip to the status bar
     * height so content starts below it. true paints the strip in the main tone; false paints it
     * in the navbar colour and also calls StatusBarLightMode. It needs the base layout, so it can
     * only run after setContentView in onCreate.
     */
    protected void statusBar(boolean iswhite) {
        StatusBarUtil.transparencyBar(this);
        mStatusbar = findViewById(R.id.status_bar_view_id);
        ViewGroup.LayoutParams layoutParams = mStatusbar.getLayoutParams();
        layoutParams.height = NavbarActivity.getStatusBarHeight(getBaseContext());
        mStatusbar.setLayoutParams(layoutParams);
        if (iswhite) {
            mStatusbar.setBackgroundColor(getResources().getColor(R.color.color_main_tone));
        } else {
            mStatusbar.setBackgroundColor(getResources().getColor(R.color.color_navbar_color));
            StatusBarUtil.StatusBarLightMode(this);
        }
    }

    private PictureDialog mDialog;
    private View mStatusbar;

    /**
     * Relies on mStatusbar, which statusBar assigns during onCreate.
     */
    public void setStatusBarVisiable(boolean isVisiable) {
        mStatusbar.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds the base context, not the activity itself.
        context = getBaseContext();
        mMainLayout = (LinearLayout) View.inflate(this, R.layout.activity_base, null);
        setContentView(mMainLayout);
        statusBar(false);
        // The listener stays registered for the activity's whole life and fires on every layout
        // pass, so onGlobalChange can receive the same value many times in a row.
        mMainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mMainLayout.getRootView().getHeight();
                mMainLayout.getHeight();

                int height = UIHelper.getSupportSoftInputHeight(BaseActivity.this);
                // a positive soft input height means the keyboard is showing
                if (height > 0) {
                    onGlobalChange(true);
                } else {
                    onGlobalChange(false);
                }
            }
        });
    }

    /**
     * Subclass hook, empty by default; true when UIHelper reports a soft input height above 0,
     * false otherwise.
     */
    protected void onGlobalChange(boolean show) {

    }

    public boolean logined() {
        return UIHelper.checkLogin(this);
    }

    /**
     * Only the layout-id overload is overridden. The inflated layout is added to mMainLayout at
     * full width and height, below anything added earlier such as the navbar.
     */
    public void setContentView(int layoutResID) {
        mMainLayout.addView(View.inflate(this, layoutResID, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Looks up navbar_base inside the base layout; NavbarActivity overrides this to return its own
     * navbar view.
     */
    public View getNavibar() {
        return mMainLayout.findViewById(R.id.navbar_base);
    }

    /**
     * A null listener leaves the right text view untouched.
     */
    public void setRightText(JobListActivity.ButtonListener mListener) {
        if (mListener != null) {
            mListener.setOnClick((TextView) mMainLayout.findViewById(R.id.textview_right_text));
        }
    }

    public void setBottonViewLine(int visiable) {
        mMainLayout.findViewById(R.id.view_botton).setVisibility(visiable);
    }


    /**
     * Nothing is shown while the activity is finishing. Any earlier dialog is dismissed first, so
     * repeated calls leave one dialog on screen.
     */
    public void showDialogCustom(int type) {
        if (!isFinishing()) {
            removeDialogCustom();
            mDialog = new PictureDialog(this);
            mDialog.setCanceleble(type == DIALOG_CUSTOM);
            mDialog.show();
        }
    }

    /**
     * Dismisses only a dialog that is showing. Exceptions from dismiss are printed and swallowed,
     * so onDestroy and showDialogCustom call it without guarding.
     */
    public void removeDialogCustom() {
        try {
            if (mDialog != null && mDialog.isShowing())
                mDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Registers this activity with DataLoader each time it returns to the foreground.
        DataLoader.getInstance().pushApplication(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy.
        removeDialogCustom();
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        // Removes whatever handler subclasses stored in mHandler from EventManager's listeners.
        EventManager.getInstance().removeHandlerListenner(mHandler);
    }

    @Override
    public void taskStarted(TaskType type) {

    }

    @Override
    public void taskIsCanceled(TaskType type) {

    }

    /**
     * Exception, Error and String results are each shown as a short toast; any other result type,
     * such as parsed data, is ignored here. Subclasses that override this should call super to
     * keep these toasts.
     */
    @Override
    public void taskFinished(TaskType type, Object result, boolean isVolley) {
        if (result instanceof Exception) {
            try {
                ToastUtils.showShort(((Exception) result).getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (result instanceof Error) {
            try {
                ToastUtils.showShort(((Error) result).getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (result instanceof String) {
            try {
                ToastUtils.showShort((String) result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * One Toast shared by all toast calls of this activity.
     */
    Toast toast = null;

    //只显示一次
    public void toast(CharSequence text) {
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }


}
