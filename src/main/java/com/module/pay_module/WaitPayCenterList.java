/*
 * Shows the user's payment items, or their refund items when the launching Intent carries
 * isRefund=true, in a pull-to-refresh list with group headings and dividers. A refresh starts when
 * the screen is created, when the list is pulled, or when the EventManager handler gets message
 * 28. Each refresh asks DataLoader for page 1 with up to 1000 items, and the answer comes back
 * through taskFinished. taskFinished stores the items array in mJSONArray, reorders it by year and
 * status (payment mode only) and notifies the adapter. The adapter draws each row from mJSONArray
 * and compares it with its neighbours to place headings and divider lines, so the order set by the
 * sort methods shapes the layout. Tapping a row opens a detail, refund or service screen chosen by
 * fee_type.
 */
package com.module.pay_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.PullToRefreshListView;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.DefineHandler;
import com.elmevia.model.EventManager;
import com.module.service_module.commonService.CommonServiceActivity;
import com.module.service_module.unioffices.UniOfficesActivity;
import com.zc.hsxy.R;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 缴费界面 --- 待缴费
 */

public class WaitPayCenterList extends NavbarActivity {
    /**
     * Pulling this list fires the data request; taskFinished ends the refresh state by calling
     * complete().
     */
    private PullToRefreshListView mListview;
    /**
     * The anonymous adapter built in initView reads mJSONArray directly, so it has to be notified
     * every time that array is replaced.
     */
    private BaseAdapter mAdapter;
    /**
     * Holds the rows in display order. It is null until the first load ends; after that
     * taskFinished replaces it whole, and both the adapter and the click listener read it.
     */
    private JSONArray mJSONArray;

    /**
     * Header row that holds the empty-list placeholder. It stays in the list at all times, and
     * taskFinished only toggles the visibility of its children.
     */
    private View headView;
    /**
     * Set once in onCreate from the launching Intent. It selects the request type, the title, the
     * status texts and the screens opened on tap.
     */
    private boolean isRefund = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_list);

        // Inflated without a parent so it can be handed to the list as a header view in initView.
        headView = LayoutInflater.from(this).inflate(R.layout.wait_pay_empty_list, null);

        // When the extra is missing it defaults to false, which gives the payment list.
        if (getIntent().getBooleanExtra("isRefund", false)) {
            isRefund = true;
        }

        // The title depends only on the mode, and the mode does not change while the activity
        // lives.
        if (isRefund) {
            titleText(R.string.pay_homepage_my_refund);
        } else {
            titleText(R.string.pay_my_pay_list_title);
        }

        // Registers a handler with the shared EventManager and also stores it in the inherited
        // mHandler field. Message 28 reloads the list through the same refresh listener that a
        // pull uses.
        EventManager.getInstance().setHandlerListenner(mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 28) {
                    mListview.startRefresh();
                }
            }
        });

        // initView also starts the first load, so the list, adapter and header all exist before
        // taskFinished can run.
        initView();
        initData();
    }

    private void initData() {
    }

    private void initView() {
        mListview = (PullToRefreshListView) findViewById(R.id.pay_listView);
        // The header is added before setAdapter, which older ListView versions require for header
        // views. Header rows push the data rows down, and the click listener offsets for this.
        mListview.addHeaderView(headView);
        mListview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Asks for page 1 with a page size of 1000, so all items are expected in one
                // response and no further pages are requested.
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("pageSize", 1000);
                map.put("pageNo", 1);
                if (isRefund) {
                    // This activity is passed as the callback, so the result returns through
                    // taskFinished under the same TaskType.
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetWaitPayRefundList, map, WaitPayCenterList.this);
                } else {
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetWaitPayList, map, WaitPayCenterList.this);
                }
            }
        });
        // Rows are placed by index and compared with their neighbours, so the adapter expects
        // mJSONArray to already be in display order.
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // Before the first load the count is zero, so the list shows only its header.
                return mJSONArray == null ? 0 : mJSONArray.length();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row keeps the visibility, colours and texts set for an earlier item,
                // so each branch below resets the views it touches.
                View view = convertView;
                if (view == null)
                    view = LayoutInflater.from(WaitPayCenterList.this).inflate(R.layout.paylist_child_layout, null);
                JSONObject preJsonObj = null;
                // The row above decides whether this row starts a new group; the first row has no
                // row above it.
                if (position != 0) {
                    preJsonObj = mJSONArray.optJSONObject(position - 1);
                }
                JSONObject jsonObj = mJSONArray.optJSONObject(position);

                if (jsonObj == null) return null;

                // 每个条目的底部线样式
                view.findViewById(R.id.line_bottom_long).setVisibility(View.GONE);
                // The short divider is the default; the neighbour check near the end may swap it
                // for the long one.
                view.findViewById(R.id.line_bottom).setVisibility(View.VISIBLE);

                // A blank title is written as empty text so that a recycled row does not keep the
                // previous item's title.
                if (!Utils.isTextEmpty(jsonObj.optString("title")))
                    ((TextView) view.findViewById(R.id.textview_title)).setText(jsonObj.optString("title"));
                else
                    ((TextView) view.findViewById(R.id.textview_title)).setText("");

                // The pattern groups thousands and keeps two decimals. For example, an amount of
                // 1234.5 shows as 1,234.50 and 0.3 shows as 0.30.
                if (!Utils.isTextEmpty((jsonObj.optString("amount"))))
                    ((TextView) view.findViewById(R.id.textview_money)).setText(
                            (new DecimalFormat("###,###,##0.00")).format(jsonObj.optDouble("amount")));
                else
                    ((TextView) view.findViewById(R.id.textview_money)).setText("");

                /**
                 * 缴费/退款 --- 时间显示
                 */
                if (Utils.isTextEmpty(jsonObj.optString("pay_time")) && Utils.isTextEmpty(jsonObj.optString("refund_time"))) {
                    // 待缴费/待退费，不显示已缴费/已退费
                } else {
                    // The time text is filled when either time field is present; the mode decides
                    // whether refund_time or pay_time is formatted.
                    if (isRefund)
                        ((TextView) view.findViewById(R.id.textview_time)).setText(Utils.getAlmostTimeDay(WaitPayCenterList.this, jsonObj.optLong("refund_time")));
                    else
                        ((TextView) view.findViewById(R.id.textview_time)).setText(Utils.getAlmostTimeDay(WaitPayCenterList.this, jsonObj.optLong("pay_time")));
                }
                ImageLoad.displayImage(context, jsonObj.optString("icon"), (ImageView) view.findViewById(R.id.view_image), ImageLoad.Type.PayCenter);

                /**
                 * 状态文字和样式显示
                 */
                switch (jsonObj.optInt("status")) {
                    // Status 0 is an open item: red badge, white text and a hidden time line.
                    case 0:
                        view.findViewById(R.id.textview_scores).setBackgroundResource(R.drawable.shape_pay_red_corners);
                        ((TextView) view.findViewById(R.id.textview_scores)).setTextColor(Color.parseColor("#ffffff"));
                        view.findViewById(R.id.textview_time).setVisibility(View.GONE);

                        // In refund mode, a row with overdue "0" and no refund_bank replaces the
                        // badge with the gray status8 text and no background, the same gray style
                        // that finished rows use.
                        if (isRefund) {
                            if (jsonObj.optInt("is_platform", 0) == 1)
                                ((TextView) view.findViewById(R.id.textview_scores)).setText(R.string.pay_my_pay_list_status1);
                            else
                                ((TextView) view.findViewById(R.id.textview_scores)).setText(R.string.pay_my_pay_list_status2);

                            if (jsonObj.optString("overdue").equals("0") && Utils.isTextEmpty(jsonObj.optString("refund_bank"))) {
                                ((TextView) view.findViewById(R.id.textview_scores)).setText(R.string.pay_my_pay_list_status8);
                                ((TextView) view.findViewById(R.id.textview_scores)).setTextColor(getResources().getColor(R.color.gainsboro));
                                view.findViewById(R.id.textview_scores).setBackgroundResource(0);
                            }
                        } else {
                            // In payment mode the label for an open row depends on is_platform: 1
                            // gives status9, and any other value gives status3.
                            if (jsonObj.optInt("is_platform", 0) == 1)
                                ((TextView) view.findViewById(R.id.textview_scores)).setText(R.string.pay_my_pay_list_status9);
                            else
                                ((TextView) view.findViewById(R.id.textview_scores)).setText(R.string.pay_my_pay_list_status3);
                        }
                        break;
                    // Statuses 1 and 2 share the finished style: gray text, no badge background
                    // and a visible time line.
                    case 1:
                    case 2:
                        ((TextView) view.findViewById(R.id.textview_scores)).setTextColor(getResources().getColor(R.color.gainsboro));
                        view.findViewById(R.id.textview_scores).setBackgroundResource(0);
                        view.findViewById(R.id.textview_time).setVisibility(View.VISIBLE);

                        if (isRefund) {
                            if (jsonObj.optInt("is_platform", 0) == 1)
                                ((TextView) view.findViewById(R.id.textview_scores)).setText(R.string.pay_my_pay_list_status4);
                            else
                                ((TextView) view.findViewById(R.id.textview_scores)).setText(R.string.pay_my_pay_list_status5);
                        } else {
                            if (jsonObj.optInt("is_platform", 0) == 1)
                                ((TextView) view.findViewById(R.id.textview_scores)).setText(R.string.pay_my_pay_list_status6);
                            else
                                ((TextView) view.findViewById(R.id.textview_scores)).setText(R.string.pay_my_pay_list_status7);
                        }
                        break;
                }

                /**
                 * 分组标题显示
                 */
                if (position == 0) {
                    // The first row always opens a group. Status 1 or 2 shows the school year plus
                    // the year suffix, status 0 shows the waiting heading, and the white spacer is
                    // hidden because nothing comes before it.
                    switch (jsonObj.optInt("status")) {
                        case 1:
                        case 2:
                            view.findViewById(R.id.grow_layout).setVisibility(View.VISIBLE);
                            ((TextView) view.findViewById(R.id.group_textview)).setText(jsonObj.optString("school_year") + getString(R.string.pay_my_pay_list_year));
                            view.findViewById(R.id.framelayout_white).setVisibility(View.GONE);
                            break;
                        case 0:
                            String waitHandleText = getString(R.string.pay_my_pay_list_wait_handle);
                            view.findViewById(R.id.grow_layout).setVisibility(View.VISIBLE);
                            ((TextView) view.findViewById(R.id.group_textview)).setText(waitHandleText);
                            view.findViewById(R.id.framelayout_white).setVisibility(View.GONE);
                            break;
                    }
                }

                // The condition reads as (year changed and status 1) or (status went from 0 to 1).
                // For example, a status 1 row for 2020 after a status 1 row for 2019 gets a 2020
                // heading with the white spacer. After the first row, status 0 and status 2 rows
                // never get a heading.
                if (position != 0) {
                    // 学年或状态变化时显示分组标题
                    if (!jsonObj.optString("school_year").equals(preJsonObj.optString("school_year")) && jsonObj.optInt("status") == 1 ||
                            (jsonObj.optInt("status") == 1 && preJsonObj.optInt("status") == 0)) {
                        view.findViewById(R.id.framelayout_white).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.grow_layout).setVisibility(View.VISIBLE);
                        String yearText = getString(R.string.pay_my_pay_list_year);
                        ((TextView) view.findViewById(R.id.group_textview)).setText(jsonObj.optString("school_year") + yearText);
                    } else {
                        // The else branch hides both parts, which also clears a heading left over
                        // on a recycled view.
                        view.findViewById(R.id.framelayout_white).setVisibility(View.GONE);
                        view.findViewById(R.id.grow_layout).setVisibility(View.GONE);
                    }
                }

                // 图标底下隔离线的显示样式
                if (position != mJSONArray.length() - 1) {
                    // The long divider closes a block. The next row must differ in school_year or
                    // status, and either this row is not status 0 or the next row is status 1. For
                    // example, status 0 followed by status 1 gets the long line, while status 0
                    // followed by status 2 keeps the short one. The last row is never checked and
                    // keeps the short line.
                    if ((!jsonObj.optString("school_year").equals(mJSONArray.optJSONObject(position + 1).optString("school_year")) ||
                            jsonObj.optInt("status") != mJSONArray.optJSONObject(position + 1).optInt("status"))
                            && (jsonObj.optInt("status") != 0 || mJSONArray.optJSONObject(position + 1).optInt("status") == 1)) {
                        view.findViewById(R.id.line_bottom_long).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.line_bottom).setVisibility(View.GONE);
                    }
                }
                return view;
            }
        };
        mListview.setAdapter(mAdapter);
        // Starts the first load right away; a pull and message 28 reuse the same listener.
        mListview.startRefresh();
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int n, long id) {
                // The click position counts the header rows ahead of the data, so two are
                // subtracted to get the mJSONArray index. A click on a header gives a negative
                // index, optJSONObject returns null, and the click is ignored.
                int position = n - 2;
                if (mJSONArray.optJSONObject(position) == null) return;

                Intent intent;
                // fee_type selects the target screen. Every branch passes the whole row as the
                // json extra, except the payment paths for hsej_05 and hsej_06.
                String fee_type = mJSONArray.optJSONObject(position).optString("fee_type");
                String json = mJSONArray.optJSONObject(position).toString();
                // Fee types 01 and 06 open GetMoney in refund mode. In payment mode they open
                // their own detail screen with pay_show "2".
                if (fee_type.equals("01")) {
                    if (isRefund) {
                        intent = new Intent(WaitPayCenterList.this, GetMoney.class);
                    } else {
                        intent = new Intent(WaitPayCenterList.this, XueFeiDetails.class);
                        intent.putExtra("pay_show", "2");
                    }
                    intent.putExtra("json", json);
                    startActivity(intent);
                } else if (fee_type.equals("06")) {
                    if (isRefund) {
                        intent = new Intent(WaitPayCenterList.this, GetMoney.class);
                    } else {
                        intent = new Intent(WaitPayCenterList.this, WaterCostDetails.class);
                        intent.putExtra("pay_show", "2");
                    }
                    intent.putExtra("json", json);
                    startActivity(intent);
                } else if (fee_type.equals("hsej_01")) {
                    // Each hsej_ branch that opens CostDetails marks the item as a platform item
                    // and adds isRefund only when it is true. pay_show is "1" for hsej_01, "3" for
                    // hsej_02 and hsej_03, and "2" for hsej_04 and hsej_07.
                    intent = new Intent(WaitPayCenterList.this, CostDetails.class);
                    if (isRefund)
                        intent.putExtra("isRefund", isRefund);
                    intent.putExtra("pay_show", "1");
                    intent.putExtra("json", json);
                    intent.putExtra("is_platform", true);
                    intent.putExtra("dealNumber", mJSONArray.optJSONObject(position).optString("platform_id"));
                    startActivity(intent);
                } else if (fee_type.equals("hsej_02")) {
                    intent = new Intent(WaitPayCenterList.this, CostDetails.class);
                    if (isRefund)
                        intent.putExtra("isRefund", isRefund);
                    intent.putExtra("pay_show", "3");
                    intent.putExtra("json", json);
                    intent.putExtra("is_platform", true);
                    intent.putExtra("dealNumber", mJSONArray.optJSONObject(position).optString("platform_id"));
                    startActivity(intent);
                } else if (fee_type.equals("hsej_03")) {
                    intent = new Intent(WaitPayCenterList.this, CostDetails.class);
                    if (isRefund)
                        intent.putExtra("isRefund", isRefund);
                    intent.putExtra("pay_show", "3");
                    intent.putExtra("json", json);
                    intent.putExtra("is_platform", true);
                    // For hsej_03, dealNumber is passed only when the row itself has is_platform
                    // 1; the other hsej_ branches always pass platform_id as dealNumber.
                    if (mJSONArray.optJSONObject(position).optInt("is_platform", 0) == 1) {
                        intent.putExtra("dealNumber", mJSONArray.optJSONObject(position).optString("platform_id"));
                    }
                    startActivity(intent);
                } else if (fee_type.equals("hsej_04")) {
                    intent = new Intent(WaitPayCenterList.this, CostDetails.class);// 杂费
                    if (isRefund)
                        intent.putExtra("isRefund", isRefund);
                    intent.putExtra("pay_show", "2");
                    intent.putExtra("json", json);
                    intent.putExtra("is_platform", true);
                    intent.putExtra("dealNumber", mJSONArray.optJSONObject(position).optString("platform_id"));
                    startActivity(intent);
                } else if (fee_type.equals("hsej_05")) {
                    // hsej_05 and hsej_06 open CostDetails only for refunds. For payments they
                    // open a service screen and pass only the platform_id.
                    if (isRefund) {
                        intent = new Intent(WaitPayCenterList.this, CostDetails.class);
                        intent.putExtra("isRefund", isRefund);
                        intent.putExtra("pay_show", "3");
                        intent.putExtra("json", json);
                        intent.putExtra("is_platform", true);
                        intent.putExtra("dealNumber", mJSONArray.optJSONObject(position).optString("platform_id"));
                    } else {
                        intent = new Intent(WaitPayCenterList.this, CommonServiceActivity.class);
                        intent.putExtra("platform_id", mJSONArray.optJSONObject(position).optString("platform_id"));
                    }
                    startActivity(intent);
                } else if (fee_type.equals("hsej_06")) {
                    if (isRefund) {
                        intent = new Intent(WaitPayCenterList.this, CostDetails.class);
                        intent.putExtra("isRefund", isRefund);
                        intent.putExtra("pay_show", "3");
                        intent.putExtra("json", json);
                        intent.putExtra("is_platform", true);
                        intent.putExtra("dealNumber", mJSONArray.optJSONObject(position).optString("platform_id"));
                    } else {
                        intent = new Intent(WaitPayCenterList.this, UniOfficesActivity.class);
                        intent.putExtra("platform_id", mJSONArray.optJSONObject(position).optString("platform_id"));
                        intent.putExtra("resourceType", 19);
                        intent.putExtra("typeNum", DefineHandler.QAType_TYBS);
                    }
                    startActivity(intent);
                } else if (fee_type.equals("hsej_07")) {
                    intent = new Intent(WaitPayCenterList.this, CostDetails.class);
                    if (isRefund)
                        intent.putExtra("isRefund", isRefund);
                    intent.putExtra("pay_show", "2");
                    intent.putExtra("json", json);
                    intent.putExtra("is_platform", true);
                    intent.putExtra("dealNumber", mJSONArray.optJSONObject(position).optString("platform_id"));
                    startActivity(intent);
                } else {
                    // Any other fee_type opens GetMoney for refunds or CostDetails for payments,
                    // without the is_platform extra.
                    if (isRefund) {
                        intent = new Intent(WaitPayCenterList.this, GetMoney.class);
                        intent.putExtra("isRefund", isRefund);
                    } else {
                        intent = new Intent(WaitPayCenterList.this, CostDetails.class);
                    }
                    intent.putExtra("pay_show", "2");
                    intent.putExtra("json", json);
                    intent.putExtra("dealNumber", mJSONArray.optJSONObject(position).optString("platform_id"));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 状态为0且overdue为"0"的数据放在尾部进行显示
     */
    private JSONArray sortDueJsonArray(JSONArray jsonArray) {
        // Splits rows into two groups while keeping their order. Rows with status 0 and overdue
        // "0" go to the end, and the rest stay in front. For example, [A status 1, B status 0
        // overdue 0, C status 0 overdue 1] becomes [A, C, B].
        JSONArray afterJsonArray;
        JSONArray dueJsonArray;

        afterJsonArray = new JSONArray();
        dueJsonArray = new JSONArray();

        for (int i = 0; i < jsonArray.length(); i++) {
            if (jsonArray.optJSONObject(i).optInt("status") == 0 && jsonArray.optJSONObject(i).optString("overdue").equals("0")) {
                dueJsonArray.put(jsonArray.optJSONObject(i));
            } else {
                afterJsonArray.put(jsonArray.optJSONObject(i));
            }
        }

        // Joins the two parts with the front part first, so every input row appears once.
        JSONArray resultJsonArray = new JSONArray();
        for (int i = 0; i < afterJsonArray.length(); i++) {
            resultJsonArray.put(afterJsonArray.optJSONObject(i));
        }
        for (int i = 0; i < dueJsonArray.length(); i++) {
            resultJsonArray.put(dueJsonArray.optJSONObject(i));
        }
        return resultJsonArray;
    }

    /**
     * 第一层次排序，根据school_year进行分组
     * 正常数据
     * 逾期数据
     */
    private JSONArray sortJsonArray(JSONArray jsonArray) {
        // Groups rows by school_year in the order each year first appears. For each new year it
        // writes the first row seen, whatever its state, then scans later rows of that year three
        // times: unpaid overdue "1" rows (status not 1), then status 1 rows, then unpaid overdue
        // "0" rows. A later row of that year that matches none of these, such as status 0 with no
        // overdue value, is not copied.
        JSONArray resultJsonArray = new JSONArray();
        // This map serves only as a set of years already written, so each year is expanded once.
        HashMap<String, String> hashYear = new HashMap<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            if (!hashYear.containsKey(jsonArray.optJSONObject(i).optString("school_year"))) {
                hashYear.put(jsonArray.optJSONObject(i).optString("school_year"), jsonArray.optJSONObject(i).optString("school_year"));
                resultJsonArray.put(jsonArray.optJSONObject(i));

                // 逾期数据
                for (int j = i + 1; j < jsonArray.length(); j++) {
                    if (jsonArray.optJSONObject(i).optString("school_year").equals(jsonArray.optJSONObject(j).optString("school_year")) && jsonArray.optJSONObject(j).optString("overdue").equals("1") && jsonArray.optJSONObject(j).optInt("status") != 1) {
                        resultJsonArray.put(jsonArray.optJSONObject(j));
                    }
                }

                // 已缴费
                for (int j = i + 1; j < jsonArray.length(); j++) {
                    if (jsonArray.optJSONObject(i).optString("school_year").equals(jsonArray.optJSONObject(j).optString("school_year")) && jsonArray.optJSONObject(j).optInt("status") == 1) {
                        resultJsonArray.put(jsonArray.optJSONObject(j));
                    }
                }

                // 剩余的待缴费
                for (int j = i + 1; j < jsonArray.length(); j++) {
                    if (jsonArray.optJSONObject(i).optString("school_year").equals(jsonArray.optJSONObject(j).optString("school_year")) && jsonArray.optJSONObject(j).optString("overdue").equals("0") && jsonArray.optJSONObject(j).optInt("status") != 1) {
                        resultJsonArray.put(jsonArray.optJSONObject(j));
                    }
                }
            }
            // Stops once every input row has been written. Example: [X 2020 status 0 overdue 0, Y
            // 2019 status 1, Z 2020 status 0 overdue 1] gives X and Z from the 2020 pass, then Y,
            // and the loop ends at length 3.
            if (resultJsonArray.length() == jsonArray.length()) break;
        }

        return resultJsonArray;
    }

    /**
     * 再次排序，根据状态进行排序
     */
    private JSONArray sortStatusJsonArray(JSONArray jsonArray) {
        // Each pass scans the whole input, so rows within a band keep the year grouping they
        // arrived with.
        JSONArray resultJsonArray = new JSONArray();

        // Refund order is: overdue open rows first, then open rows that have a refund_bank, then
        // status 1 rows mixed with non-overdue open rows that lack a refund_bank. Rows outside
        // these passes, such as status 2, are not copied.
        if (isRefund) {
            // 逾期
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.optJSONObject(i).optInt("status") == 0 &&
                        jsonArray.optJSONObject(i).optString("overdue").equals("1")) {
                    resultJsonArray.put(jsonArray.optJSONObject(i));
                }
            }

            // 待退费
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.optJSONObject(i).optInt("status") == 0 &&
                        jsonArray.optJSONObject(i).optString("overdue").equals("0") &&
                        !Utils.isTextEmpty(jsonArray.optJSONObject(i).optString("refund_bank"))) {
                    resultJsonArray.put(jsonArray.optJSONObject(i));
                }
            }

            // 退费申请、已退款
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.optJSONObject(i).optInt("status") == 1
                        || (jsonArray.optJSONObject(i).optInt("status") == 0 &&
                        jsonArray.optJSONObject(i).optString("overdue").equals("0") &&
                        Utils.isTextEmpty(jsonArray.optJSONObject(i).optString("refund_bank")))) {
                    resultJsonArray.put(jsonArray.optJSONObject(i));
                }
            }
        } else {
            // 待缴费
            for (int i = 0; i < jsonArray.length(); i++) {
                // Payment mode keeps only status 0 rows with overdue "1", followed by status 1
                // rows. Status 2 rows and status 0 rows with overdue "0" do not reach the result.
                if (jsonArray.optJSONObject(i).optInt("status") == 0 &&
                        jsonArray.optJSONObject(i).optString("overdue").equals("1")) {
                    resultJsonArray.put(jsonArray.optJSONObject(i));
                }
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.optJSONObject(i).optInt("status") == 1) {
                    resultJsonArray.put(jsonArray.optJSONObject(i));
                }
            }
        }

        return resultJsonArray;
    }

    /**
     * 先放状态为1的数据，再放状态为0且overdue为"0"的数据
     */
    private JSONArray sortJSONArrOverTime(JSONArray jsonArray) {
        // Puts status 1 rows first, then status 0 rows with overdue "0". Any other row is left
        // out, so the result can be shorter than the input.
        JSONArray resultJsonArray = new JSONArray();

        // 先把已缴费的资源放进去
        for (int i = 0; i < jsonArray.length(); i++) {
            if (jsonArray.optJSONObject(i).optInt("status") == 1) {
                resultJsonArray.put(jsonArray.optJSONObject(i));
            }
        }

        // 再把未缴费的资源放进去
        for (int i = 0; i < jsonArray.length(); i++) {
            if (jsonArray.optJSONObject(i).optInt("status") == 0) {
                if (jsonArray.optJSONObject(i).optString("overdue").equals("0")) {
                    resultJsonArray.put(jsonArray.optJSONObject(i));
                }
            }
        }

        return resultJsonArray;
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isFromCache) {
        // The base class handling runs first for every task type.
        super.taskFinished(taskType, result, isFromCache);
        switch (taskType) {
            // Payment results are grouped by year and then filtered and ordered by status before
            // display.
            case TaskOrMethod_GetWaitPayList:
                if (result instanceof JSONObject) {
                    JSONObject jsonObj = (JSONObject) result;
                    // mJSONArray is replaced only when the response has an items key; the null
                    // check below gives the first load an empty array to work with.
                    if (jsonObj.has("items"))
                        mJSONArray = jsonObj.optJSONArray("items");
                }

                if (mJSONArray == null)
                    mJSONArray = new JSONArray();

                // step1. 按照学年来进行大的排序
                mJSONArray = sortJsonArray(mJSONArray);

                // step2. 按照状态进行排序(此步骤需要为了得到显示(待缴费，已缴费，交易中的逻辑数据))
                mJSONArray = sortStatusJsonArray(mJSONArray);

                System.out.println("waitpay" + mJSONArray.toString());
                // The adapter reads mJSONArray by reference, so it has to be told after the array
                // is replaced.
                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();

                // With no rows, the placeholder and every direct child of the header are shown;
                // otherwise they are all hidden.
                if (mJSONArray.length() == 0) {
                    headView.findViewById(R.id.head_view).setVisibility(View.VISIBLE);
                    for (int i = 0; i < ((ViewGroup) headView).getChildCount(); i++) {
                        ((ViewGroup) headView).getChildAt(i).setVisibility(View.VISIBLE);
                    }
                } else {
                    headView.findViewById(R.id.head_view).setVisibility(View.GONE);
                    for (int i = 0; i < ((ViewGroup) headView).getChildCount(); i++) {
                        ((ViewGroup) headView).getChildAt(i).setVisibility(View.GONE);
                    }
                }
                // Ends the pull-to-refresh state; the refund branch does the same.
                mListview.complete();
                break;
            // Refund rows are not sorted, so the group headings and dividers follow the order in
            // which the server returns the items.
            case TaskOrMethod_GetWaitPayRefundList:
                if (result instanceof JSONObject) {
                    JSONObject jsonObj = (JSONObject) result;
                    if (jsonObj.has("items"))
                        mJSONArray = jsonObj.optJSONArray("items");
                }
                if (mJSONArray == null)
                    mJSONArray = new JSONArray();

                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();

                if (mJSONArray.length() == 0) {
                    headView.findViewById(R.id.head_view).setVisibility(View.VISIBLE);
                    for (int i = 0; i < ((ViewGroup) headView).getChildCount(); i++) {
                        ((ViewGroup) headView).getChildAt(i).setVisibility(View.VISIBLE);
                    }
                } else {
                    headView.findViewById(R.id.head_view).setVisibility(View.GONE);
                    for (int i = 0; i < ((ViewGroup) headView).getChildCount(); i++) {
                        ((ViewGroup) headView).getChildAt(i).setVisibility(View.GONE);
                    }
                }
                mListview.complete();
                break;
        }
    }
}
