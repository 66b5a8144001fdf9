/*
 * Shows a pull-to-refresh list of information items and keeps it in step with outside events. Each
 * list request carries typeId; taskFinished parses the reply into itemList, replacing it on page 1
 * and appending on later pages. An EventBus subscriber restarts the refresh on event type 2. A
 * Handler registered with EventManager updates the favorite status of matching rows. Both
 * registrations are made in onCreate and undone in onDestroy, so the order of those lifecycle
 * calls matters.
 */
package com.module.service_module;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.base.PullRefreshFragment;
import com.common.entity.HomeListEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.elmevia.delegate.OwnerResourceTypeCommnity;
import com.elmevia.delegate.OwnerResourceTypeOnePicBig;
import com.elmevia.delegate.OwnerResourceTypeOnePicSmall;
import com.elmevia.delegate.OwnerResourceTypeThreePic;
import com.elmevia.model.EventManager;
import com.elmevia.model.EventMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationFragment extends PullRefreshFragment {

    private Handler mHandler;

    /**
     * Sent as the "typeId" request parameter; stays null until setTypeId is called.
     */
    private String typeId = null;

    /**
     * Only type 2 does anything (it restarts the refresh); all other types are ignored.
     */
    protected void eventHandle(EventMessage eventMessage) {
        switch (eventMessage.getType()) {
            case 2:
                startRefresh();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        setHandlerListener();

        addLoadMoreView();
        startRefresh();
    }

    private void setHandlerListener() {
        // The handler is kept in mHandler so that onDestroy can remove the same instance from
        // EventManager.
        EventManager.getInstance().setHandlerListenner(mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    // For messages 10 and 15, msg.obj must be an Object[] whose first element is a
                    // String id; every row whose id matches, ignoring case, gets favorite status
                    // "6" and is redrawn. On an empty list the loop never runs and msg.obj is not
                    // read.
                    case 10:// 刷新收藏
                    case 15:
                        for (int i = 0; i < itemList.size(); i++) {
                            HomeListEntity.ItemsBean entity = itemList.get(i);

                            String paramId = (String) ((Object[]) msg.obj)[0];
                            if (String.valueOf(entity.getId()).equalsIgnoreCase(paramId)) {
                                entity.setFavoriteStatus("6");
                                mAdapter.notifyItemChanged(i);
                            }
                        }
                        break;
                }
            }

        });
    }

    /**
     * Runs on the main thread, so eventHandle can touch the list and adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage eventMessage) {
        eventHandle(eventMessage);
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        // The adapter is given itemList, which taskFinished and the handler later change in place
        // before calling notify on mAdapter.
        mAdapter = new MultiItemTypeAdapter<HomeListEntity.ItemsBean>(getContext(), itemList);

        mAdapter.addItemViewDelegate(new OwnerResourceTypeCommnity());
        mAdapter.addItemViewDelegate(new OwnerResourceTypeOnePicSmall());
        mAdapter.addItemViewDelegate(new OwnerResourceTypeOnePicBig());
        mAdapter.addItemViewDelegate(new OwnerResourceTypeThreePic());
        return mAdapter;
    }

    @Override
    protected void setLayoutManager() {
        swipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected void loadData(HashMap<String, Object> parameters) {
        parameters.put("typeId", typeId);

        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_InformationGetInformationList, parameters, this);
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        // Guards against a click that arrives while the list is empty.
        if (!Utils.isNotEmpty(itemList)) {
            return;
        }

        HomeListEntity.ItemsBean entity = itemList.get(position);
        if (entity == null) {
            return;
        }

        // The view count goes up only in the local entity and its row is redrawn; this happens
        // before the open call, so it stays even if JSON conversion fails.
        entity.setPageView(entity.getPageView() + 1);
        mAdapter.notifyItemChanged(position);
        try {
            // The entity is turned into a JSON string by JsonUtil and then into a JSONObject for
            // openResource; a JSONException is printed and the resource is not opened.
            DataLoader.getInstance().openResource(mActivity, entity.getOwnerResource(), new JSONObject(JsonUtil.toJson(entity)));
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registrations in onCreate, so events and messages stop reaching this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
        EventManager.getInstance().removeHandlerListenner(mHandler);
    }

    @Override
    public void taskStarted(TaskType type) {
        super.taskStarted(type);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isFromCache) {
        super.taskFinished(taskType, result, isFromCache);

        switch (taskType) {
            case TaskOrMethod_InformationGetInformationList:
                // stopLoad is called before the result is checked, so it also runs when the result
                // is not a JSONObject or fails to parse.
                stopLoad();

                if (result instanceof JSONObject) {
                    mHomeListEntity = JsonUtil.GsonToBean(result.toString(), HomeListEntity.class);
                    if (mHomeListEntity == null) {
                        return;
                    }

                    // Page 1 replaces the list; any later page is appended to it.
                    if (mPageNo == 1) {
                        itemList.clear();
                    }

                    List<HomeListEntity.ItemsBean> listTemp = mHomeListEntity.getItems();
                    // Utils.isNotMoreData is checked with 20 before the items are added; when it
                    // returns true, noMoreData is called.
                    if (Utils.isNotMoreData(listTemp, 20)) {
                        noMoreData();
                    }

                    if (Utils.isNotEmpty(listTemp)) {
                        itemList.addAll(listTemp);
                    }

                    // The whole list is redrawn, even when no items were added.
                    mAdapter.notifyDataSetChanged();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void taskIsCanceled(TaskType taskType) {
        super.taskIsCanceled(taskType);
    }

    /**
     * Holds the last parsed reply; it is overwritten by each list result.
     */
    private HomeListEntity mHomeListEntity;
    private List<HomeListEntity.ItemsBean> itemList = new ArrayList<>();

    /**
     * Returns the value just assigned. It must be called before a request for that request to
     * carry the type.
     */
    public String setTypeId(String typeId) {
        return this.typeId = typeId;
    }
}
