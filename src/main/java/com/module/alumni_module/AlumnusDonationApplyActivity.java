/*
 * Collects the donation form's fields, checks them and submits a donation. It then either starts
 * an order and opens payment, or shows a success dialog. The donation JSON passed in the "data"
 * extra supplies the form items for the adapter, plus the "id" and the "donationMoney" limit used
 * later. On commit, sponsorDonationClick checks each field with verification and gathers the
 * accepted ones into the shared items list; startTask posts that list only after the user
 * confirms. taskFinished then chains to saveOrder when payStatus is 0, and a result carrying an
 * "item" opens the payment screen.
 */
package com.module.alumni_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.elmevia.PlatformApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.module.alumni_module.adapter.DonationApplyAdatper;
import com.module.alumni_module.entity.DonationApplyEntity;
import com.module.alumni_module.view.AlumnusContributeListActivity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlumnusDonationApplyActivity extends NavbarActivity {
    /**
     * Id/value pairs built by the latest commit attempt; cleared at the start of each attempt and
     * read later by startTask, so confirmation relies on a validation pass having just run.
     */
    private List<JSONObject> items = new ArrayList<>();
    private ListView mListView;
    private DonationApplyAdatper mAdatper;
    /**
     * Donation JSON from the "data" extra; stays null if parsing fails, and then no form fields
     * are loaded.
     */
    private JSONObject mDataObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alumnus_sponsor);

        initData();
    }

    private void initData() {
        try {
            mDataObject = new JSONObject(getIntent().getStringExtra("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (getIntent() != null && getIntent().getStringExtra("title").length() > 0) {
            titleText(getIntent().getStringExtra("title"));
        } else {
            titleText(getString(R.string.alumnus_sponsor_title));
        }

        mListView = (ListView) findViewById(R.id.listView);
        // The list takes focus before its rows' child views.
        mListView.setDescendantFocusability(ListView.FOCUS_BEFORE_DESCENDANTS);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Hides the keyboard only when the user starts dragging the list, not while idle
                // or flinging.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    Utils.removeSoftKeyboard(AlumnusDonationApplyActivity.this);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        mAdatper = new DonationApplyAdatper(this, true);
        mListView.setAdapter(mAdatper);
        // Only a non-empty "items" array is parsed; otherwise the adapter keeps the list it
        // started with.
        if (mDataObject != null && mDataObject.optJSONArray("items") != null && mDataObject.optJSONArray("items").length() > 0) {
            JSONArray array = mDataObject.optJSONArray("items");
            // The TypeToken keeps the generic List<DonationApplyEntity> type so Gson can map each
            // JSON field object onto an entity.
            List<DonationApplyEntity> list = new Gson().fromJson(array.toString(), new TypeToken<List<DonationApplyEntity>>() {
            }.getType());
            mAdatper.setDataList(list);
        }

        ((TextView) findViewById(R.id.tv_commit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sponsorDonationClick();
            }
        });
    }

    private void sponsorDonationClick() {
        List<DonationApplyEntity> list = mAdatper.getDataList();
        // Starts fresh so pairs from an earlier failed attempt are not resubmitted.
        items.clear();
        // A null list means the adapter holds no form fields, so the user is told there are no
        // options.
        if (list == null) {
            Toast.makeText(AlumnusDonationApplyActivity.this, getString(R.string.donation_options_null), Toast.LENGTH_SHORT).show();
            return;
        }

        String error = null;

        // Required fields are always checked; optional ones only when they hold non-blank text, so
        // a blank optional field is neither checked nor sent. The first error stops the loop, and
        // the method then returns without using the partly filled items.
        for (DonationApplyEntity entity : list) {
            if (entity.isRequired()) {
                error = verification(entity);
                if (error != null)
                    break;
                else
                    addParamsItem(items, entity);
            } else {
                if (entity.getValue() != null && entity.getValue().trim().length() > 0) {
                    error = verification(entity);
                    if (error != null)
                        break;
                    else
                        addParamsItem(items, entity);
                }
            }
        }

        if (error != null) {
            Toast.makeText(AlumnusDonationApplyActivity.this, error, Toast.LENGTH_SHORT).show();
            return;
        }

        // The keyboard is hidden and confirmation requested only when every field passes; the
        // request itself waits for confirm().
        Utils.removeSoftKeyboard(AlumnusDonationApplyActivity.this);
        showConfirmDialog();
    }

    private void addParamsItem(List<JSONObject> items, DonationApplyEntity entity) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", entity.getId());
            // Values are sent trimmed, the same text that verification checked.
            jsonObject.put("value", entity.getValue().trim());
            items.add(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the field passes, otherwise a message to show. Only the first matching
     * branch runs, in this order: blank required value, type 2 mobile number, type 3 email, type 4
     * amount.
     */
    private String verification(DonationApplyEntity entity) {
        String error = null;
        if (entity.isRequired() && (entity.getValue() == null || entity.getValue().trim().length() == 0)) {
            error = entity.getName() + "不能为空!";
        } else if (entity.getType() == 2 && !Utils.isMobileNO(entity.getValue().trim())) {
            error = "手机号码不合法";
        } else if (entity.getType() == 3 && !Utils.isEmail(entity.getValue().trim())) {
            error = "邮箱不合法";
        } else if (entity.getType() == 4) {
            float donationMoney;
            try {
                donationMoney = Float.parseFloat(entity.getValue().trim());
            } catch (NumberFormatException e) {
                return "金额不正确";
            }
            // Example: with donationMoney 100, "50.5" passes, "0" or "-1" is rejected, and "150"
            // gives the over-limit message with 100 filled in. The limit is read with optInt, so a
            // fractional limit is truncated.
            if (donationMoney <= 0.0f)
                return "金额不正确";
            else if (donationMoney > mDataObject.optInt("donationMoney"))
                return String.format("金额不可超过%d，请重新输入", mDataObject.optInt("donationMoney"));
        }

        return error;
    }

    private void startTask() {

        // Body is {"items":[...], "id": donation id, "donationStatus":"0"}, sent as one string
        // under the "items" parameter.
        JSONObject object = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (JSONObject item : items
                    ) {
                array.put(item);
            }
            object.put("items", array);

            object.put("id", mDataObject.opt("id"));
            object.put("donationStatus", "0");
            HashMap<String, Object> params = new HashMap<>();
            params.put("items", object.toString());
            // The loading dialog shown here is removed in taskFinished.
            showDialogCustom(DIALOG_CUSTOM);
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DonationListSubmitDonation, params, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示对话框
     */
    private void showConfirmDialog() {
        DialogEntity entity = new DialogEntity.Builder(this)
                .outSideCancelable(false)
                .message(getString(R.string.sponsor_donation__dialog_confirm))
                .mOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void confirm() {
                        startTask();
                    }

                    @Override
                    public void cancel() {

                    }
                }).build();
        DialogUtils.show(entity);
    }

    /**
     * Creates an order for the resourceId returned by the submit call; resourceType 101 is the
     * same value later put as pay_type on the payment intent.
     */
    private void saveOrder(Long id) {
        showDialogCustom(DIALOG_CUSTOM);
        HashMap<String, Object> params = new HashMap<>();
        params.put("resourceType", 101);
        params.put("resourceId", id);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SaveNewOrders, params, this);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isHistory) {
        super.taskFinished(taskType, result, isHistory);

        // Each finished task dismisses the loading dialog shown by startTask or saveOrder.
        removeDialogCustom();

        switch (taskType) {
            case TaskOrMethod_DonationListSubmitDonation:
                if (result instanceof JSONObject) {
                    JSONObject object = (JSONObject) result;
                    // payStatus 0 leads to saving an order for the returned resourceId; any other
                    // value just reports success.
                    if (object.optInt("payStatus") == 0) {
                        saveOrder(object.optLong("resourceId"));
                    } else {
                        showFinishDialog();
                    }
                }
                // falls through: a result carrying an order item also opens the payment page

            case TaskOrMethod_SaveNewOrders:
                // Reached both for a save-order result and, by falling through, for the submit
                // result; in either case only an object with an "item" opens payment.
                if (result instanceof JSONObject) {
                    JSONObject object = (JSONObject) result;
                    if (object.has("item")) {
                        JSONObject itemJson = object.optJSONObject("item");
                        // The payment intent is chosen from the "payTools" string, which is also
                        // passed on as pay_show.
                        Intent intent = Utils.getPayIntent(this, object.optString("payTools"));
                        //订单号
                        intent.putExtra("orderNum", itemJson.optString("orderNum"));
                        intent.putExtra("isTybs", false);
                        intent.putExtra("pay_show", object.optString("payTools"));
                        intent.putExtra("name", itemJson.optString("description"));
                        intent.putExtra("money", itemJson.optDouble("money"));
                        intent.putExtra("pay_type", 101);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * On confirm, closes the detail and contribution-list screens held by the application, then
     * this one, so the user leaves the whole donation flow.
     */
    private void showFinishDialog() {
        DialogEntity entity = new DialogEntity.Builder(this)
                .message("操作成功").outSideCancelable(false).confirmOnly(true).mOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void confirm() {
                        ((PlatformApp) getApplication()).removeActivityByName(AlumnusDonationDetailActivity.class.getName());
                        ((PlatformApp) getApplication()).removeActivityByName(AlumnusContributeListActivity.class.getName());
                        finish();
                    }

                    @Override
                    public void cancel() {

                    }
                }).build();
        DialogUtils.show(entity);
    }
}
