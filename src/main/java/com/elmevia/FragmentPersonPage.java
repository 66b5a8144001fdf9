/*
 * Shows the signed-in user's avatar, name and student number, or sign-in prompts when nobody is
 * signed in, and routes taps on the page's rows. updataUserView is the one place the header is
 * bound. It runs on create and on resume, on a type 2 EventBus message, on the "LoginStateChange"
 * broadcast, and after the user fetch returns. Sign-out goes through a confirm dialog and a
 * progress dialog, then the logout task. Its reply in taskFinished rebinds the header and tells
 * other pages through a broadcast, EventBus and EventManager.
 */
package com.elmevia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.entity.DialogEntity;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.EventManager;
import com.elmevia.model.EventMessage;
import com.module.alumni_module.DonationRecordsListActivity;
import com.module.pay_module.WaitPayCenterList;
import com.module.qualitycredit_module.QualityCreditAllActivityAndInformationActivity;
import com.module.service_module.unioffices.MyUniOfficesActivity;
import com.module.store_module.StoreOrderActivity;
import com.module.store_module.StoreShoppingAddressActivity;
import com.module.store_module.group.MyCarDollar;
import com.module.tacherCenter_module.OnlineTeachingListActivity;
import com.module.user_module.AlbumActivity;
import com.module.user_module.ChangePasswordActivity;
import com.module.user_module.ChooseSchoolActivity;
import com.module.user_module.FeedbackActivity;
import com.module.user_module.PhoneBindingActivity;
import com.zc.hsxy.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 我：头像、昵称、学号和各入口。布局里的点击(android:onClick="onPersonPageClick")由
 * FrameActivity.onPersonPageClick 转到这里。
 */
public class FragmentPersonPage extends EventFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // updataUserView looks its views up in mMainLayout, so it runs only after the layout is
        // set.
        setContentView(R.layout.fragment_person_page);
        updataUserView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header is first bound from the stored user so it is filled at once. The server fetch
        // below then rebinds it in taskFinished.
        updataUserView();
        // The stored user info is refreshed from the server; HttpTask saves it.
        if (DataLoader.getInstance().isLogin()) {
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserGetUser, null, this);
        }
    }

    @Override
    protected void eventHandle(EventMessage event) {
        // Other message types are ignored by this page.
        if (event.getType() == 2) {
            updataUserView();
        }
    }

    @Override
    protected void onReceive(String action) {
        // The action is matched without regard to case.
        if ("LoginStateChange".equalsIgnoreCase(action)) {
            updataUserView();
        }
    }

    /**
     * When signed in, the name falls back to "xm" if nickName is empty, and the description puts
     * "xh" into the person_page_xh format. The logout row is visible only while someone is signed
     * in.
     */
    private void updataUserView() {
        ImageView avatarView = (ImageView) mMainLayout.findViewById(R.id.imageview_avatar);
        TextView nameView = (TextView) mMainLayout.findViewById(R.id.textview_name);
        TextView descView = (TextView) mMainLayout.findViewById(R.id.textview_desc);
        if (DataLoader.getInstance().isLogin()) {
            JSONObject user = DataLoader.getInstance().getUserInfoObj();
            ImageLoad.displayCircleImage(true, mActivity, user.optString("headImage"), avatarView, ImageLoad.Type.Picture);
            String name = user.optString("nickName");
            // optString yields "" for a missing key. So with nickName absent or "" and xm "Li",
            // the name shown is "Li".
            nameView.setText(name.length() > 0 ? name : user.optString("xm"));
            descView.setText(String.format(getString(R.string.person_page_xh), user.optString("xh")));
            mMainLayout.findViewById(R.id.group_person_logout).setVisibility(View.VISIBLE);
        } else {
            avatarView.setImageResource(R.drawable.icon_head);
            nameView.setText(R.string.person_page_login);
            descView.setText(R.string.person_page_login_desc);
            mMainLayout.findViewById(R.id.group_person_logout).setVisibility(View.GONE);
        }
    }

    /**
     * The login row acts only when signed out, and the logout row asks for confirmation first.
     * Every other id goes through entryIntent and needs a signed-in user.
     */
    public void onPersonPageClick(View view) {
        switch (view.getId()) {
            case R.id.group_person_login:
                if (!DataLoader.getInstance().isLogin()) {
                    UIHelper.presentLoginActivity(mActivity);
                }
                break;
            case R.id.group_person_logout:
                DialogUtils.show(new DialogEntity.Builder(mActivity)
                        .message(getString(R.string.person_page_logout_confirm))
                        .mOnDialogClickListener(new OnDialogClickListener() {
                            @Override
                            public void confirm() {
                                // The progress dialog opened here is closed in taskFinished when
                                // the logout reply arrives, whatever the result.
                                showDialogCustom();
                                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserLogout, null, FragmentPersonPage.this);
                            }

                            @Override
                            public void cancel() {
                            }
                        }).build());
                break;
            default:
                Intent intent = entryIntent(view.getId());
                // The null check comes first, so a view with no entry never triggers the login
                // check or prompt.
                if (intent != null && UIHelper.checkLogin(mActivity)) {
                    startActivity(intent);
                }
                break;
        }
    }

    // 各入口打开的页面
    private Intent entryIntent(int id) {
        // Ids not listed here give null, and onPersonPageClick then does nothing.
        switch (id) {
            case R.id.person_entry_orders:
                return new Intent(mActivity, StoreOrderActivity.class);
            case R.id.person_entry_address:
                return new Intent(mActivity, StoreShoppingAddressActivity.class);
            case R.id.person_entry_car_dollar:
                return new Intent(mActivity, MyCarDollar.class);
            case R.id.person_entry_offices:
                return new Intent(mActivity, MyUniOfficesActivity.class);
            case R.id.person_entry_pay:
                return new Intent(mActivity, WaitPayCenterList.class);
            case R.id.person_entry_refund:
                // Refunds reuse the pending-payment list, told apart by the isRefund flag.
                return new Intent(mActivity, WaitPayCenterList.class).putExtra("isRefund", true);
            case R.id.person_entry_credit:
                return new Intent(mActivity, QualityCreditAllActivityAndInformationActivity.class).putExtra("type", 1);
            case R.id.person_entry_donation:
                return new Intent(mActivity, DonationRecordsListActivity.class);
            case R.id.person_entry_courseware:
                return new Intent(mActivity, OnlineTeachingListActivity.class).putExtra("type", 2)
                        .putExtra("title", getString(R.string.person_entry_courseware));
            case R.id.person_entry_album:
                return new Intent(mActivity, AlbumActivity.class).putExtra("isDeleteOp", true);
            case R.id.person_entry_phone:
                String phone = DataLoader.getInstance().getUsetInfoKey("phone");
                // isBangding is true only when a phone number is stored, for example "" gives
                // false and the binding page opens in its unbound form.
                return new Intent(mActivity, PhoneBindingActivity.class).putExtra("phone", phone)
                        .putExtra("isBangding", phone.length() > 0);
            case R.id.person_entry_school:
                return new Intent(mActivity, ChooseSchoolActivity.class);
            case R.id.person_entry_password:
                return new Intent(mActivity, ChangePasswordActivity.class);
            case R.id.person_entry_feedback:
                return new Intent(mActivity, FeedbackActivity.class).putExtra("isFeedback", true);
        }
        return null;
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        // The base class handles the reply first, and this switch then reacts to the two task
        // types this page starts.
        super.taskFinished(type, result, isHistory);
        switch (type) {
            case TaskOrMethod_UserGetUser:
                // A result that is not a JSONObject leaves the header as onResume bound it from
                // stored data.
                if (result instanceof JSONObject) {
                    updataUserView();
                }
                break;
            case TaskOrMethod_UserLogout:
                // The dialog is removed before the result is checked, so a failed logout also
                // closes it.
                removeDialogCustom();
                if (result instanceof JSONObject) {
                    // HttpTask has cleared the stored login. The other pages reload for the
                    // signed-out user and the bar goes back to the first tab.
                    updataUserView();
                    mActivity.sendBroadcast(new Intent("LoginStateChange"));
                    // This fragment is itself an EventBus subscriber, so this type 2 event also
                    // reaches its own eventHandle and binds the header once more.
                    EventBus.getDefault().post(new EventMessage(null, 2, true));
                    EventManager.getInstance().sendMessage(1);
                }
                break;
        }
    }
}
