/*
 * Shows the user's group-buying orders as a paged, pull-to-refresh list in which each row's status
 * decides its action button: pay, show the consumption code or write an evaluation. A refresh asks
 * for page 1 and a load-more asks for the next page, and taskFinished either replaces or extends
 * mDataList, switches the empty-state header and redraws the list. The first list response after
 * creation or after a countdown expiry starts a one-second timer that counts Minute15 down from 15
 * minutes and then forces a new refresh. Paying is two steps: the row click stores the order and
 * asks the server whether it still exists, and the answer to that request opens the payment
 * screen. Minute15 is written on both the timer thread and the main thread, and both sides lock
 * the activity.
 */
package com.module.store_module.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.ListViewPullActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.EventManager;
import com.zc.hsxy.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCarDollar extends ListViewPullActivity {

    /**
     * Rows loaded so far; null until the first list response. A refresh replaces it and a
     * load-more appends to it.
     */
    private JSONArray mDataList;
    /**
     * Tells taskFinished that the pending list response is a next page to append rather than a
     * replacement; it is cleared there.
     */
    private boolean mIsReadmore = false;
    private int mPageNo = 1;
    private View headView;
    private String payTools;
    private int payPosition;
    /**
     * Snapshot of the row whose pay button was pressed, read later when the existence check
     * returns.
     */
    private JSONObject payOrder;
    private Timer timer;
    /**
     * Makes taskFinished start the countdown timer only once per cycle; it is set in onCreate and
     * set again when the countdown expires.
     */
    private boolean isFirstTimeRefresh;
    /**
     * Milliseconds left in the countdown: reset to 900000 on each refresh and reduced by 1000 on
     * each timer tick.
     */
    private long Minute15;
    private DynamicReceiver dynamicReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(R.string.mycardollar);
        // Registered here and unregistered in onDestroy; it triggers a refresh when the deals
        // broadcast arrives.
        dynamicReceiver = new DynamicReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zhuochuang.hsej.phaset.deals");
        registerReceiver(dynamicReceiver, intentFilter);
        isFirstTimeRefresh = true;

        EventManager.getInstance().setHandlerListenner(mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int flag = msg.what;
            }
        });
    }



    /**
     * Created on the main thread, so expiry messages sent from the timer thread are handled on the
     * UI thread. It stops the timer and sets the first-refresh flag again, so the refresh it
     * starts will begin a fresh timer when its result arrives.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            isFirstTimeRefresh = true;
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            mListView.startRefresh();
        }
    };

    //状态的变化
    public void timerHolder() {
        // The timer is created lazily; the expiry handler cancels it and sets it to null, so a
        // later call builds a new one.
        if (timer == null) {
            timer = new Timer();
        }
        // The first run is immediate and later runs follow one second apart, so from 900000 ms it
        // takes about 900 ticks (15 minutes) to reach zero.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Locked on the activity because OnRefreshListener resets Minute15 on the main
                // thread under the same lock.
                synchronized (MyCarDollar.this) {
                    Minute15 = Minute15 - 1000;
                    if (Minute15 <= 0) {
                        //15分钟过期
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        }, 0, 1 * 1000);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen, for example back from payment, reloads page 1.
        mListView.startRefresh();
    }

    @Override
    protected void onDestroy() {
        // The timer is stopped first, and pending expiry messages are removed before the handler
        // is cleared.
        unregisterReceiver(dynamicReceiver);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    public void getHeaderView() {
        // Empty-state layout added as a list header; taskFinished shows it only when there are no
        // rows.
        headView = LayoutInflater.from(this).inflate(R.layout.store_order_empty_list, null);
        headView.setBackgroundColor(Color.parseColor("#f0f0f0"));
        mListView.addHeaderView(headView);
    }

    @Override
    public void getAdapter() {
        mListAdapter = new ContentAdapter() {

            @Override
            public int getCount() {
                int itemCount = 0;
                if (mDataList != null) {
                    itemCount = mDataList.length();
                }
                return itemCount;
            }

            @Override
            public Object getItem(int position) {
                Object item = null;
                if (mDataList != null) {
                    item = mDataList.optJSONObject(position);
                }
                return item;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // Views are recycled, so each status case below sets the button's visibility,
                    // text and listener again. A status outside 1 to 5 leaves whatever the
                    // recycled view last showed.
                    convertView = LayoutInflater.from(MyCarDollar.this).inflate(R.layout.item_cars_dollar_list, null);
                }
                // Fills image, name, quantity, the amount formatted with the pattern resource, and
                // the expiry text built from expireTime.
                ImageLoad.displayImage(context, mDataList.optJSONObject(position).optString("image"), (ImageView) convertView.findViewById(R.id.image), ImageLoad.Type.Normal);
                ((TextView) convertView.findViewById(R.id.titleName)).setText(mDataList.optJSONObject(position).optString("name"));
                ((TextView) convertView.findViewById(R.id.number)).setText(String.format(getString(R.string.goods_number), String.valueOf(mDataList.optJSONObject(position).optInt("number"))));
                ((TextView) convertView.findViewById(R.id.allPrice)).setText(String.format(getString(R.string.account_money), new DecimalFormat(getString(R.string.pay_commodity_details_format)).format(mDataList.optJSONObject(position).optDouble("money"))));
                ((TextView) convertView.findViewById(R.id.validityTimeFor)).setText(String.format(getString(R.string.validity), Utils.getAlmostTimeDay(MyCarDollar.this, mDataList.optJSONObject(position).optLong("expireTime"))));
                // Status codes: 1 awaiting payment, 2 awaiting use, 3 used, 4 expired, 5
                // evaluated; only 1 to 3 show an action button.
                switch (mDataList.optJSONObject(position).optInt("status")) {
                    case 1:
                        ((TextView) convertView.findViewById(R.id.status)).setText(getString(R.string.status_waiting_pay));
                        ((TextView) convertView.findViewById(R.id.status)).setTextColor(getResources().getColor(R.color.color_main_tone));
                        convertView.findViewById(R.id.submit_evaluation).setVisibility(View.VISIBLE);
                        ((TextView) convertView.findViewById(R.id.submit_evaluation)).setText(getString(R.string.pay_rightnow));
                        convertView.findViewById(R.id.submit_evaluation).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Stores the row for taskFinished, shows the progress dialog and
                                // sends the existence check; the payment screen opens only when
                                // that check answers.
                                payPosition = position;
                                payOrder = mDataList.optJSONObject(position);
                                showDialogCustom(DIALOG_CUSTOM);
                                // The row's payTools replaces the list-level value stored by
                                // taskFinished. If the row has no such key, optString gives an
                                // empty string and the check ends in the no-pay-tool toast.
                                payTools = mDataList.optJSONObject(position).optString("payTools");
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("id", mDataList.optJSONObject(position).optString("id"));
                                map.put("orderNum", mDataList.optJSONObject(position).optString("orderNum"));
                                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingOrderIsExist, map, MyCarDollar.this);
                            }
                        });
                        break;
                    case 2:
                        ((TextView) convertView.findViewById(R.id.status)).setText(getString(R.string.status_waiting_consume));
                        ((TextView) convertView.findViewById(R.id.status)).setTextColor(getResources().getColor(R.color.color_main_tone));
                        convertView.findViewById(R.id.submit_evaluation).setVisibility(View.VISIBLE);
                        ((TextView) convertView.findViewById(R.id.submit_evaluation)).setText(getString(R.string.check_card));
                        convertView.findViewById(R.id.submit_evaluation).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The code screen receives the id as a string, while the
                                // evaluation screen below receives it as a long.
                                startActivity(new Intent(MyCarDollar.this, ConsumerCarCodeActivity.class)
                                        .putExtra("id", mDataList.optJSONObject(position).optString("id")));
                            }
                        });
                        break;
                    case 3:
                        ((TextView) convertView.findViewById(R.id.status)).setTextColor(Color.parseColor("#999999"));
                        ((TextView) convertView.findViewById(R.id.status)).setText(getString(R.string.status_used));
                        convertView.findViewById(R.id.submit_evaluation).setVisibility(View.VISIBLE);
                        ((TextView) convertView.findViewById(R.id.submit_evaluation)).setText(getString(R.string.evaluation));
                        convertView.findViewById(R.id.submit_evaluation).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Request code 10022 is matched in onActivityResult, which
                                // refreshes after an OK result so the row can show its new status.
                                startActivityForResult(new Intent(MyCarDollar.this, GroupBuyPublishEvaluationActivity.class).putExtra("orderId", mDataList.optJSONObject(position).optLong("id")), 10022);
                            }
                        });
                        break;
                    case 4:
                        ((TextView) convertView.findViewById(R.id.status)).setTextColor(Color.parseColor("#999999"));
                        ((TextView) convertView.findViewById(R.id.status)).setText(getString(R.string.status_outof_date));
                        convertView.findViewById(R.id.submit_evaluation).setVisibility(View.GONE);
                        break;
                    case 5:
                        ((TextView) convertView.findViewById(R.id.status)).setTextColor(Color.parseColor("#999999"));
                        ((TextView) convertView.findViewById(R.id.status)).setText(getString(R.string.status_evaluated));
                        convertView.findViewById(R.id.submit_evaluation).setVisibility(View.GONE);
                        break;
                }
                // The divider is hidden only under the last row.
                if (position == mDataList.length() - 1) {
                    convertView.findViewById(R.id.bottomline).setVisibility(View.GONE);
                } else {
                    convertView.findViewById(R.id.bottomline).setVisibility(View.VISIBLE);
                }
                return convertView;
            }
        };
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                // Result of the evaluation screen; a reload fetches the updated order statuses.
                case 10022:
                    if (mListView != null) {
                        mListView.startRefresh();
                    }
                    break;
            }
        }
    }

    @Override
    public void OnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        // Subtracting 2 maps the list position to a row index. Positions before the rows give a
        // negative index, optJSONObject returns null for it, and the click is ignored; for example
        // position 1 looks up -1.
        if (mListAdapter.getItem(position - 2) instanceof JSONObject) {
            JSONObject json = (JSONObject) mListAdapter.getItem(position - 2);
            if (json != null) {
                Intent intent = new Intent(MyCarDollar.this, CheckOrderInfoActivity.class);
                intent.putExtra("id", json.optLong("id"));
                startActivity(intent);
            }
        }
    }

    @Override
    public void OnRefreshListener() {
        // A refresh always returns to page 1 in replace mode and restarts the 15-minute countdown
        // (15 × 60 × 1000 = 900000 ms).
        mPageNo = 1;
        mIsReadmore = false;
        synchronized (MyCarDollar.this) {
            Minute15 = 15 * 60 * 1000;
        }
        HashMap<String, Object> parames = new HashMap<String, Object>();
        parames.put("pageNo", mPageNo);
        // Page size 20; taskFinished allows load-more only when a response holds more than 19
        // items.
        parames.put("pageSize", 20);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingListOrder, parames, MyCarDollar.this);
    }

    @Override
    public void OnRemoreListener() {
        // The page number goes up before the request, and nothing lowers it again if the request
        // fails.
        mPageNo++;
        mIsReadmore = true;
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("pageNo", mPageNo);
        map.put("pageSize", 20);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingListOrder, map, MyCarDollar.this);
    }


    @Override
    public void taskFinished(TaskType taskType, Object resultObject, boolean isLocal) {
        super.taskFinished(taskType, resultObject, isLocal);
        switch (taskType) {
            case TaskOrMethod_GroupBuyingListOrder:
                if (mListView != null) {
                    // Ends the pull or load-more indicator whatever the result is.
                    mListView.complete();
                }
                if (resultObject instanceof JSONObject) {
                    JSONObject json = (JSONObject) resultObject;
                    // List-level pay tool; a row click overwrites it with the row's own value.
                    payTools = json.optString("payTools");
                    if (json.has("items")) {
                        JSONArray dataArray = json.optJSONArray("items");
                        // A full page of 20 means more may follow, so load-more stays on; 7 items,
                        // for example, turn it off.
                        if (dataArray != null
                                && dataArray.length() > 19) {
                            mListView.setRemoreable(true);
                        } else {
                            mListView.setRemoreable(false);
                        }
                        // Next pages are joined onto the existing rows; any other response
                        // replaces them.
                        if (mIsReadmore) {
                            mIsReadmore = false;
                            mDataList = DataLoader.getInstance().joinJSONArray(mDataList, dataArray);
                        } else {
                            mDataList = dataArray;
                        }
                    } else {
                        // A response without items, or one that is not a JSON object, keeps the
                        // current rows and only turns off load-more.
                        mListView.setRemoreable(false);
                    }
                } else {
                    mListView.setRemoreable(false);
                }
                // The header and each of its children are shown or hidden together, so the
                // empty-state view takes space only when there are no rows.
                if (mDataList == null || mDataList.length() == 0) {
                    headView.setVisibility(View.VISIBLE);
                    for (int i = 0; i < ((ViewGroup) headView).getChildCount(); i++) {
                        ((ViewGroup) headView).getChildAt(i).setVisibility(View.VISIBLE);
                    }
                } else {
                    headView.setVisibility(View.GONE);
                    for (int i = 0; i < ((ViewGroup) headView).getChildCount(); i++) {
                        ((ViewGroup) headView).getChildAt(i).setVisibility(View.GONE);
                    }
                }
                if (mListAdapter != null) {
                    mListAdapter.notifyDataSetChanged();
                }
                // Runs for every list response, including a failed one, so the countdown starts
                // after the first reply of each cycle.
                if (isFirstTimeRefresh) {
                    isFirstTimeRefresh = false;
                    timerHolder();
                }
                break;
            case TaskOrMethod_GroupBuyingOrderIsExist:
                // The progress dialog closes for every reply; payment needs a JSON reply and a
                // non-empty payTools.
                removeDialogCustom();
                if (resultObject instanceof JSONObject) {
                    if (!Utils.isTextEmpty(payTools)) {
                        // The payment intent takes its order fields from payOrder, which was
                        // stored at click time, and marks the payment with type 2.
                        Intent intent = Utils.getPayIntent(MyCarDollar.this, payTools);
                        intent.putExtra("orderNum", payOrder.optString("orderNum"));
                        intent.putExtra("id_groupbuying", payOrder.optString("id"));
                        intent.putExtra("name", payOrder.optString("name"));
                        intent.putExtra("money", payOrder.optDouble("money"));
                        intent.putExtra("pay_show", payTools);
                        intent.putExtra("pay_type", 2);
                        startActivity(intent);
                    } else {
                        Toast.makeText(MyCarDollar.this, getString(R.string.paytool_null), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    //动态注册的广播，收到通知后刷新列表
    class DynamicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the deals action triggers a reload; the list may not exist yet when the
            // broadcast arrives, so it is checked first.
            if (intent.getAction().equals("com.zhuochuang.hsej.phaset.deals")) {
                if (mListView != null) {
                    mListView.startRefresh();
                }
            }
        }
    }

}
