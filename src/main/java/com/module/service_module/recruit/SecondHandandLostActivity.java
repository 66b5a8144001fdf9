/*
 * Lists posts of one kind chosen by the intent "type", which defaults to 1. Type 1 shows
 * second-hand goods, and any other value shows lost and found posts of types 2 and 3 together. The
 * base list activity calls getAdapter and the refresh, load-more and click hooks; refresh and
 * load-more set mPageNo and call loadData, and taskFinished replaces or appends the page. The
 * release button requires login and then opens GoodsReleaseActivity. An OK result from the release
 * screen or the detail screen sets this activity's result to OK and reloads the list.
 */
package com.module.service_module.recruit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.ListViewPullActivity;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 二手市场(type 1)，或失物招领(寻物启事与失物招领，type 2、3)的列表，可发布
 */
public class SecondHandandLostActivity extends ListViewPullActivity {

    /**
     * One request code serves both the release screen and the detail screen, so RESULT_OK from
     * either reloads the list.
     */
    private static final int RELEASE_CODE = 0x1002;

    /**
     * Only 1 versus not 1 matters here; e.g. a type of 3 from the intent still shows the combined
     * lost and found list.
     */
    private int mType;
    private int mPageNo = 1;
    private JSONArray mDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = getIntent().getIntExtra("type", 1);
        titleText(mType == 1 ? R.string.secondary_market : R.string.lost_and_found);
        getRightText().setVisibility(View.VISIBLE);
        getRightText().setText(R.string.release);
        getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReleaseClick();
            }
        });
        mListView.startRefresh();
    }

    private void onReleaseClick() {
        // Without login, the login screen opens and the release stops here; nothing in this class
        // restarts it afterwards.
        if (!DataLoader.getInstance().isLogin()) {
            UIHelper.presentLoginActivity(this);
            return;
        }
        // Second-hand posts go straight to type 1, while lost and found first asks which of the
        // two kinds to post.
        if (mType == 1) {
            startRelease(1);
            return;
        }
        // 寻物启事为2，失物招领为3
        new AlertDialog.Builder(this).setItems(getResources().getStringArray(R.array.lost_release_types), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dialog choices 0 and 1 become types 2 and 3, so the order of lost_release_types
                // must match those types.
                startRelease(which + 2);
            }
        }).show();
    }

    private void startRelease(int type) {
        startActivityForResult(new Intent(this, GoodsReleaseActivity.class).putExtra("type", type), RELEASE_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with this request code refreshes the list, and setResult passes the
        // change on to the screen that started this one.
        if (requestCode == RELEASE_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            mListView.startRefresh();
        }
    }

    @Override
    public void getHeaderView() {
    }

    @Override
    public void getAdapter() {
        mListAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                // There are zero rows until the first page arrives, so getView never reads a null
                // mDataList.
                return mDataList != null ? mDataList.length() : 0;
            }

            @Override
            public Object getItem(int position) {
                return mDataList != null ? mDataList.optJSONObject(position) : null;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(SecondHandandLostActivity.this, R.layout.item_second_hand_list, null);
                }
                // For the price column, type 1 shows a price with a ¥ sign. Any other type shows a
                // lost_release_types label: index 0 for type 2 and index 1 for every other type,
                // e.g. type 3 gives the second label.
                JSONObject item = mDataList.optJSONObject(position);
                JSONArray images = item.optJSONArray("images");
                // The path of the first image is used as the thumbnail; a post without images
                // passes an empty path.
                ImageLoad.displayImage(context, images != null && images.length() > 0 ? images.optJSONObject(0).optString("path") : "",
                        (ImageView) convertView.findViewById(R.id.goodsImg), ImageLoad.Type.Normal);
                ((TextView) convertView.findViewById(R.id.goodsTitle)).setText(item.optString("name"));
                // 二手交易显示价格，寻物与招领显示类型
                ((TextView) convertView.findViewById(R.id.goodsPrice)).setText(item.optInt("type") == 1
                        ? "¥" + com.module.store_module.Utils.doubleFormatOne(SecondHandandLostActivity.this, item.optDouble("price"))
                        : getResources().getStringArray(R.array.lost_release_types)[item.optInt("type") == 2 ? 0 : 1]);
                ((TextView) convertView.findViewById(R.id.buyerNums)).setText(item.optString("pageView"));
                ((TextView) convertView.findViewById(R.id.goodsTime)).setText(Utils.getAlmostTime(item.optLong("createDate")));
                return convertView;
            }
        };
    }

    @Override
    public void OnItemClickListener(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions include header views, so the header count is subtracted. A header tap gives a
        // negative index, for which optJSONObject returns null, so no detail screen opens.
        Object item = mListAdapter.getItem(position - mListView.getHeaderViewsCount());
        if (item instanceof JSONObject) {
            startActivityForResult(new Intent(this, SecondHandandLostDetailsActivity.class).putExtra("goodsid", ((JSONObject) item).optString("id")), RELEASE_CODE);
        }
    }

    @Override
    public void OnRefreshListener() {
        // A pull always restarts from page 1, and taskFinished then replaces the list instead of
        // appending to it.
        mPageNo = 1;
        loadData();
    }

    @Override
    public void OnRemoreListener() {
        // The page is advanced before the request, and taskFinished steps it back if no JSON comes
        // back.
        mPageNo++;
        loadData();
    }

    private void loadData() {
        // The type filter is "1", or "2,3" for both lost and found types together, and the page
        // size is fixed at 20.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SecondHandandLostList, DataLoader.getInstance().getSecondHandandLostList(mType == 1 ? "1" : "2,3", mPageNo, 20), this);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isLocal) {
        super.taskFinished(taskType, result, isLocal);
        // complete() ends the pull or load-more indicator for every task result, before the type
        // is checked.
        mListView.complete();
        if (taskType == TaskType.TaskOrMethod_SecondHandandLostList && result instanceof JSONObject) {
            JSONArray items = ((JSONObject) result).optJSONArray("items");
            // Load-more stays on only after a full page of 20, i.e. more than 19 items; 20 keeps
            // it on and 12 turns it off.
            mListView.setRemoreable(items != null && items.length() > 19);
            // Page 1 replaces the list, so a pull drops the old rows; later pages are joined after
            // the current ones.
            mDataList = mPageNo == 1 ? items : DataLoader.getInstance().joinJSONArray(mDataList, items);
            mListAdapter.notifyDataSetChanged();
        } else if (taskType == TaskType.TaskOrMethod_SecondHandandLostList && mPageNo > 1) {
            // A failed page after the first is undone, so the next load-more asks for it again. A
            // failed first page keeps mPageNo at 1 and the old rows stay.
            mPageNo--;
        }
    }
}
