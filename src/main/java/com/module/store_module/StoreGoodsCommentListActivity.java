/*
 * Shows a paged list of evaluations for one product, whose id comes from the "goodsId" intent
 * extra. The PullRefreshActivity base calls loadData with its current pageNo, and DataLoader
 * answers through taskFinished. That callback parses the JSON into GoodsEvaluateEntity, fills the
 * shared goodsEvaluateList and refreshes the adapter built in getAdapter. Tapping a picture in a
 * comment opens a photo viewer over that comment's album.
 */
package com.module.store_module;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.widget.photoview.PhotoViewer;
import com.module.store_module.adapter.GoodsCommentAdater;
import com.module.store_module.entity.GoodsEvaluateEntity;
import com.module.user_module.entity.AlbumEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc   : 商品评价列表
 */
public class StoreGoodsCommentListActivity extends PullRefreshActivity {

    /**
     * Shared with the adapter created in getAdapter, so it is changed in place with clear and
     * addAll rather than reassigned, letting the adapter see new rows.
     */
    private List<GoodsEvaluateEntity.ItemsBean> goodsEvaluateList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addLoadMoreView();
        titleText(getString(R.string.stores_goods_comment));
    }

    @Override
    protected void loadData() {
        // Each call requests a single page; pageNo is kept by the base class.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_Goods_GoodsEvaluate,
                DataLoader.getInstance().setGoodsEvaluateTypeParams(getIntent().getStringExtra("goodsId"), pageNo), this);

    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        GoodsCommentAdater adater = new GoodsCommentAdater(this, goodsEvaluateList);
        adater.setOnAlbumItemClickListhener(new GoodsCommentAdater.OnAlbumItemClickListhener() {
            @Override
            public void show(int position, List<AlbumEntity.ItemsBean> albumList) {
                if (Utils.isNotEmpty(albumList)) {
                    try {
                        PhotoViewer viewer = new PhotoViewer(StoreGoodsCommentListActivity.this, position);
                        // The album list is turned into JSON text and parsed back as a JSONArray
                        // for the viewer, and position picks the starting picture. If parsing
                        // fails, the stack trace is printed and no viewer appears.
                        viewer.setPathArr(new JSONArray(JsonUtil.toJson(albumList)));
                        viewer.showPhotoViewer(mMainLayout);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return adater;
    }

    @Override
    public void taskFinished(TaskType taskType, Object data, boolean isHistory) {
        super.taskFinished(taskType, data, isHistory);
        switch (taskType) {
            case TaskOrMethod_Goods_GoodsEvaluate:
                // Ends the loading indicator first, so it stops even when the response is not a
                // JSONObject or cannot be parsed.
                stopLoad();
                if (data instanceof JSONObject) {
                    GoodsEvaluateEntity entity = JsonUtil.GsonToBean(data.toString(), GoodsEvaluateEntity.class);
                    if (entity == null) return;
                    List<GoodsEvaluateEntity.ItemsBean> items = entity.getItems();
                    // Page 1 means a fresh load, so old rows are dropped; later pages are
                    // appended.
                    if (pageNo == 1) {
                        goodsEvaluateList.clear();
                    }
                    if (Utils.isNotEmpty(items)) {
                        goodsEvaluateList.addAll(items);
                    }
                    // Utils.isNotMoreData is given the page and 20; when it reports the end,
                    // noMoreData is called to mark the list as complete.
                    if (Utils.isNotMoreData(items, 20)) {
                        noMoreData();
                    }
                    mAdapter.notifyDataSetChanged();

                    // A positive total is appended to the title, e.g. a total of 35 shows the
                    // comment title followed by "(35)"; a zero total leaves the title unchanged.
                    if (entity.getTotal() > 0) {
                        titleText(getString(R.string.stores_goods_comment) + "(" + entity.getTotal() + ")");
                    }

                }
                break;
            default:
                break;
        }
    }
}
