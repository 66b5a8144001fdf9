/*
 * Lists user evaluations of one group-buying goods item on a pull-to-refresh page with load-more.
 * The goods id comes from the Intent extra id. loadData requests one page of 20 for that id.
 * taskFinished converts the JSON reply into entity beans and adds them to evaluationList, the list
 * given to the adapter from getAdapter.
 */
package com.module.store_module.group;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.module.store_module.Utils;
import com.module.store_module.adapter.UserEvaluationAdapter;
import com.module.store_module.entity.UserEvaluationEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description: 团购的用户评价
 */
public class UserEvaluationActivity extends PullRefreshActivity {

    private int mId;
    private List<UserEvaluationEntity.ItemsBean> evaluationList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the goods id is already set while the base class runs
        // its own setup; it is 0 if the extra is missing.
        mId = getIntent().getIntExtra("id", 0);
        super.onCreate(savedInstanceState);
        titleText(R.string.make_evaluation);
        addLoadMoreView();
    }

    @Override
    protected void loadData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("goodsId", mId);
        params.put("pageNo", pageNo);
        // This page size must stay equal to the 20 passed to isNotMoreData in taskFinished.
        params.put("pageSize", 20);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingGoodsEvaluate, params, this);

    }

    @Override
    public MultiItemTypeAdapter getAdapter() {
        // Cell width is the screen width less 90dp, split in three; e.g. a 1080px screen at 3x
        // density gives (1080 − 270) / 3 = 270px.
        int width = (Utils.getScreenWidth(this) - com.common.util.Utils.dipPx(this, 90.0F)) / 3;
        return new UserEvaluationAdapter(this, evaluationList, width);
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    public void taskFinished(TaskType requestId, Object obj, boolean isHistory) {
        super.taskFinished(requestId, obj, isHistory);
        switch (requestId) {
            case TaskOrMethod_GroupBuyingGoodsEvaluate:
                // stopLoad runs before parsing, so the loading indicator ends even when the reply
                // cannot be read.
                stopLoad();
                if (obj instanceof JSONObject) {
                    JSONObject returnObj = (JSONObject) obj;
                    UserEvaluationEntity evaluationEntity = JsonUtil.GsonToBean(returnObj.toString(), UserEvaluationEntity.class);
                    if (evaluationEntity == null) return;
                    // Page 1 means a refresh, so earlier entries are dropped before the new page
                    // is added.
                    if (pageNo == 1) {
                        evaluationList.clear();
                    }
                    List<UserEvaluationEntity.ItemsBean> itemsBeans = evaluationEntity.getItems();
                    if (com.common.util.Utils.isNotMoreData(itemsBeans, 20)) {
                        noMoreData();
                    }
                    if (com.common.util.Utils.isNotEmpty(itemsBeans)) {
                        evaluationList.addAll(itemsBeans);
                    }
                    // Redraws the list once the page has been merged.
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
