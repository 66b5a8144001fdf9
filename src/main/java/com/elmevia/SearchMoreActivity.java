/*
 * Lists every search result of one resource type for one keyword, loaded page by page with
 * PullRefreshActivity's pageNo and pageSize. initParams reads the type and keyword from the
 * intent. loadData sends the search, and taskFinished takes out the group for that type, replacing
 * the list on page 1 or appending otherwise. Rows highlight the keyword, and a tap hands the row's
 * JSON to DataLoader.openResource with the same type.
 */
package com.elmevia;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.module.campus_module.mode.Definds;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索更多：一种资源类型(resourceType)下关键字(key)的全部结果，分页加载
 */
public class SearchMoreActivity extends PullRefreshActivity {

    private int mResourceType;
    private String mSearchKey;
    private List<JSONObject> mItemList = new ArrayList<>();

    @Override
    protected void initParams() {
        // A missing extra gives type 0.
        mResourceType = getIntent().getIntExtra("resourceType", 0);
        mSearchKey = getIntent().getStringExtra("key");
        titleText(Definds.getSearchResourceName(this, mResourceType));
    }

    @Override
    protected void loadView() {
        super.loadView();
        // The load-more footer drives the later pages through loadData.
        addLoadMoreView();
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new CommonAdapter<JSONObject>(this, R.layout.itemcell_newphase_search_4, mItemList) {
            @Override
            protected void convert(ViewHolder holder, JSONObject item, int position) {
                String name = item.optString("name");
                SpannableString titleSS = new SpannableString(name);
                // The match ignores case, for example name "Campus News" with key "news" gives
                // index 7, and characters 7 to 11 are colored. A null key or no match gives -1 and
                // no highlight.
                int index = mSearchKey == null ? -1 : name.toLowerCase().indexOf(mSearchKey.toLowerCase());
                // highlight the matched search key
                if (index >= 0) {
                    titleSS.setSpan(new ForegroundColorSpan(Color.parseColor("#de504f")), index, index + mSearchKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.setText(R.id.tv_name, titleSS);
                // A missing createDate reads as 0.
                holder.setText(R.id.tv_time, Utils.getAlmostTime(SearchMoreActivity.this, item.optLong("createDate")));
                JSONArray logo = item.optJSONArray("logos");
                // Only the first logo is shown, and "" is passed when the item has none.
                ImageLoad.displayImage(SearchMoreActivity.this, logo != null && logo.length() != 0 ? logo.optString(0) : "", (ImageView) holder.getView(R.id.imageview), ImageLoad.Type.Normal);
            }
        };
    }

    @Override
    protected void loadData() {
        // The shared search parameters for the keyword are extended with this page's type and
        // paging.
        HashMap<String, Object> params = DataLoader.getInstance().getSearchAllParams(mSearchKey);
        params.put("resourceType", mResourceType);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SearchSearch, params, this);
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Taps are ignored while the list is empty.
        if (!Utils.isNotEmpty(mItemList)) {
            return;
        }
        DataLoader.getInstance().openResource(this, mResourceType, mItemList.get(position));
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isHistory) {
        super.taskFinished(taskType, result, isHistory);
        switch (taskType) {
            case TaskOrMethod_SearchSearch:
                // Loading stops before the reply is read, so the refresh or load-more indicator
                // ends on success and failure alike.
                stopLoad();
                if (result instanceof JSONObject) {
                    // The reply holds the groups as in SearchActivity; only this type's group is read.
                    JSONArray list = null;
                    JSONArray groups = ((JSONObject) result).optJSONArray("items");
                    // The loop stops at the first group whose resourceType equals this page's
                    // type. If none matches, list stays null.
                    for (int i = 0; groups != null && i < groups.length(); i++) {
                        JSONObject group = groups.optJSONObject(i);
                        if (group != null && group.optInt("resourceType") == mResourceType) {
                            list = group.optJSONArray("items");
                            break;
                        }
                    }
                    // Page 1 replaces the list and later pages append to it.
                    if (pageNo == 1) {
                        mItemList.clear();
                    }
                    if (list != null) {
                        mItemList.addAll(jsonToList(list));
                    }
                    // A short page ends paging. With pageSize 20, a reply of 12 items calls
                    // noMoreData, while exactly 20 leaves loading open. A missing group ends
                    // paging too.
                    if (list == null || list.length() < pageSize) {
                        noMoreData();
                    }
                } else {
                    // A failed request also ends paging.
                    noMoreData();
                }
                // The list is refreshed in every case, so a cleared first page shows as empty.
                mAdapter.notifyDataSetChanged();
                break;
        }
    }
}
