/*
 * Builds a two-item dialog for saving one image. Showing it first asks for storage permission and
 * only opens the dialog when it is granted; otherwise a toast appears. The first item passes its
 * view id to the optional listener and then closes the dialog. The second item only closes it. The
 * context must be a FragmentActivity, because it is cast to Activity for sizing and to
 * FragmentActivity for the permission request.
 */
package com.common.widget.photoview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.common.helper.PermissionsHelper;
import com.common.util.ToastUtils;
import com.zc.hsxy.R;

/**
 *保存单个图片的对话框
 */
public class SaveImgDialog {
    private Context mContext;
    private Dialog mDialog;
    private OnItemSelectListener mOnItemSelectListener;

    public void setItemSelectListener(OnItemSelectListener onItemSelectListener){
        mOnItemSelectListener = onItemSelectListener;
    }

    public SaveImgDialog(Context mContext) {
        initView(mContext);
    }

    private void initView(Context mContext) {
        this.mContext = mContext;
        // Inflated with no parent; the sizing comes from the layout params passed to
        // setContentView below.
        LinearLayout view= (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_saveimg, null);
        mDialog = new Dialog(mContext, R.style.transparentFrameWindowStyle);
        mDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = mDialog .getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // The vertical offset is the display height in pixels, read through the Activity cast, so
        // a context that isn't an Activity fails here.
        wl.y = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Pushes the edited attributes to the window; without this the position and size changes
        // would not apply.
        mDialog.onWindowAttributesChanged(wl);
        mDialog.setCanceledOnTouchOutside(true);

        view.findViewById(R.id.dialog_item1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional and receives dialog_item1's id; the dialog closes
                // whether or not a listener is set.
                if(mOnItemSelectListener!=null) mOnItemSelectListener.onItemClick(v.getId());
                cancel();
            }
        });

        view.findViewById(R.id.dialog_item2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    public void show(){
        // Closing first means that calling show on a visible dialog hides it and requests
        // permission again before reopening.
        cancel();
        //显示前先申请存储权限
        if (mDialog != null && !mDialog.isShowing()) {
            PermissionsHelper.externalPermission((FragmentActivity) mContext, new PermissionsHelper.PermissionsListener() {
                @Override
                public void verifyResult(boolean isAllAgess,boolean isShowTip) {
                    // The dialog opens only when every requested permission is granted; isShowTip
                    // is not used here.
                    if(isAllAgess){
                        mDialog.show();
                    }else {
                        ToastUtils.showShort(R.string.permission_phone_tip6);
                    }
                }
            });
        }
    }
    public void cancel(){
        // The null check and the isShowing check make cancel harmless to call when nothing is
        // showing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.cancel();
        }
    }

    public interface OnItemSelectListener {
        public void onItemClick(int id);
    }
}
