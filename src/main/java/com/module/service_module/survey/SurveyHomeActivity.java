/*
 * Shows a paged survey list with an optional banner header. loadData requests the current page,
 * and taskFinished turns the JSON reply into SurveyHomeEntity items appended to mItemsBeanList,
 * which the adapter from getAdapter renders. Page 1 clears the list and decides whether the banner
 * header shows; later pages only append. A tap raises the item's local view count, opens it as a
 * resource, and redraws that row.
 */
package com.module.service_module.survey;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.module.service_module.adapter.SurveyHomeAdapter;
import com.module.service_module.entity.SurveyHomeEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
调查首页
 */
public class SurveyHomeActivity extends PullRefreshActivity {

    /**
     * Backing list shared with SurveyHomeAdapter; the adapter keeps this same reference, so the
     * list is changed in place and never reassigned.
     */
    private List<SurveyHomeEntity.ItemsBean> mItemsBeanList = new ArrayList<>();
    private SurveyHomeHeaderView mHeaderView;
    /**
     * Banner array from the most recent first-page reply that had banners, handed to the header
     * view.
     */
    JSONArray mBannerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(getString(R.string.survey_home_title));
        addLoadMoreView();
    }

    @Override
    protected void loadData() {
        HashMap<String, Object> params  = new HashMap<>();
        // pageNo and pageSize come from the parent class's paging state; the reply for this
        // request is handled in taskFinished.
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SurveyHome, params, this);
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new SurveyHomeAdapter(this, mItemsBeanList);
    }

    @Override
    protected View setHeaderView() {
        mHeaderView = new SurveyHomeHeaderView(SurveyHomeActivity.this);
        mHeaderView.setVisibility(View.GONE);
        return mHeaderView;
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // The list index is the adapter position minus one, to skip the header row; e.g. tapping
        // adapter row 3 opens mItemsBeanList.get(2).
        SurveyHomeEntity.ItemsBean itemsBean = mItemsBeanList.get(position-1);
        if (itemsBean == null) {
            return;
        }
        // The count is raised before the bean is serialized, so both the opened resource and the
        // redrawn row carry the new value.
        itemsBean.setPageView(itemsBean.getPageView() + 1);
        try {
            // openResource takes a JSONObject, so the bean goes through JsonUtil first; if parsing
            // fails nothing is opened, but the row is still refreshed.
            JSONObject obj = new JSONObject(JsonUtil.toJson(itemsBean));
            DataLoader.getInstance().openResource(this, 23, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses the adapter position as received, unlike the list lookup above.
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        switch (type) {
            case TaskOrMethod_SurveyHome:
                // stopLoad runs before any early return, so it happens even when the reply is not
                // a JSONObject or fails to parse.
                stopLoad();
                if (result instanceof JSONObject) {
                    SurveyHomeEntity surveyHomeEntity = JsonUtil.GsonToBean(result.toString(), SurveyHomeEntity.class);
                    if (surveyHomeEntity == null) {
                        return;
                    }
                    List<SurveyHomeEntity.ItemsBean> surveyHomeList = surveyHomeEntity.getItems();
                    JSONObject obj = (JSONObject) result;
                    // Only the first page resets the list and re-evaluates the banner; for pageNo
                    // 2 and up, items are appended to what is already shown.
                    if (pageNo == 1) {
                        mItemsBeanList.clear();
                        //banner 头部
                        if (obj.has("banners") && obj.optJSONArray("banners").length() > 0) {
                            if (mHeaderView != null && mHeaderView.getVisibility() == View.GONE) {
                                mHeaderView.setVisibility(View.VISIBLE);
                            }
                            mBannerList = obj.optJSONArray("banners");
                            mHeaderView.setBannerList(mBannerList);
                        } else {
                            mHeaderView.setVisibility(View.GONE);
                        }
                    }
                    // Checked before appending, so a page that Utils.isNotMoreData judges final
                    // still shows whatever items it carried.
                    if (Utils.isNotMoreData(surveyHomeList)) {
                        noMoreData();
                    }
                    if (Utils.isNotEmpty(surveyHomeList)) {
                        mItemsBeanList.addAll(surveyHomeList);
                    }
                    // Runs even when no items arrived, so an empty first page clears the list on
                    // screen.
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
