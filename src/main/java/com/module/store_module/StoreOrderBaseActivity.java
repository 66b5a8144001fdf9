/*
 * Base activity for store order screens that shares order cancellation and the styling of the
 * remind button. showPopUpWindows opens a reason picker; picking a reason shows a progress dialog
 * and sends a cancel request for the given order. taskFinished closes that dialog after every task
 * and, when the cancel result is a JSONObject, sends an event and hides the picker.
 */
package com.module.store_module;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.OptionsPickerPopuWindow;
import com.elmevia.model.EventManager;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/*
* 商城订单
* */
public class StoreOrderBaseActivity extends NavbarActivity {
    protected OptionsPickerPopuWindow mOptionsPopup;//关闭订单原因选择
  /**
   * Read only when the picker is first created, so subclasses must fill it before the first call
   * to showPopUpWindows.
   */
  protected JSONArray mReasonList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * 弹窗事件
     *
     * @param menu
     */
    protected void showPopUpWindows(View menu, final String orderId) {
        //条件选择器;
        if (mOptionsPopup == null) {
            // The picker is created once and reused, so later changes to mReasonList do not reach
            // it.
            mOptionsPopup = new OptionsPickerPopuWindow(this, mReasonList);
        }
        // The listener is replaced on every call, so a selection always cancels the orderId passed
        // most recently.
        mOptionsPopup.setOnoptionsSelectListener(new OptionsPickerPopuWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options, String optionsStr) {
                //取消订单
                showDialogCustom(DIALOG_CUSTOM);
                // Follows the progress dialog shown just above. taskFinished removes that dialog.
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CancelOrders,
                        DataLoader.getInstance().shopAndOrdersCancelOrders(orderId, optionsStr), StoreOrderBaseActivity.this);
            }
        });
        mOptionsPopup.backgroundAlpha(0.5f);//背景透明度
        mOptionsPopup.showAtLocation(menu, Gravity.BOTTOM, 0, 0);

    }

    /**
     * An empty or absent remindDate shows the store_orders_hurryup text in black. A non-empty
     * remindDate shows store_orders_hurryup_do in grey on the other background.
     */
    protected void btnStatusChange(TextView mTvLeft, JSONObject itemsObj) {
        mTvLeft.setVisibility(View.VISIBLE);
        if (mTvLeft == null || itemsObj == null) return;
        if (itemsObj.has("remindDate")) {
            if (Utils.isTextEmptyNull(itemsObj.optString("remindDate"))) {
                mTvLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_store_car_bg_black));
                mTvLeft.setText(getString(R.string.store_orders_hurryup));
                mTvLeft.setTextColor(Color.parseColor("#000000"));
            } else {
                mTvLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_store_car_bg));
                mTvLeft.setText(getString(R.string.store_orders_hurryup_do));
                mTvLeft.setTextColor(Color.parseColor("#999999"));
            }
        } else {
            mTvLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_store_car_bg_black));
            mTvLeft.setText(getString(R.string.store_orders_hurryup));
            mTvLeft.setTextColor(Color.parseColor("#000000"));
        }
    }


    @Override
    public void taskFinished(TaskType taskType, Object data, boolean isLoadedInThread) {
        super.taskFinished(taskType, data, isLoadedInThread);
        // Runs for every task type, so the progress dialog closes on both success and failure.
        removeDialogCustom();
        switch (taskType) {
            case TaskOrMethod_CancelOrders:
                // Only a JSONObject result counts as success. Any other result leaves the picker
                // open.
                if (data instanceof JSONObject) {
                    //取消订单事件
                    EventManager.getInstance().sendMessage(58);
                    if (mOptionsPopup != null) {
                        if (mOptionsPopup.isShowing()) {
                            mOptionsPopup.dismiss();
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the popup is not left showing after the activity is destroyed.
        if (mOptionsPopup != null) {
            if (mOptionsPopup.isShowing()) {
                mOptionsPopup.dismiss();
                mOptionsPopup = null;
            }
        }
    }

}
