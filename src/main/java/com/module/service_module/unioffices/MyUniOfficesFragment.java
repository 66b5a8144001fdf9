/*
 * Paged, pull-to-refresh list of approval items of one type. The type is sent with each DataLoader
 * request. Results are parsed into ApprovalListEntity and collected in mItemsBeanList, which the
 * adapter also shows. Page 1 replaces the list and later pages append to it. Tapping a row opens
 * UniOfficesActivity for that item's id.
 */
package com.module.service_module.unioffices;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.base.PullRefreshFragment;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.module.service_module.adapter.MyUniOfficesAdapter;
import com.module.service_module.entity.ApprovalListEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 *待审批/已审批
 */
public class MyUniOfficesFragment extends PullRefreshFragment{

    int mType = 1;

    /**
     * The type is kept in the arguments so that it survives fragment recreation; getAdapter reads
     * it back.
     */
    public static MyUniOfficesFragment getInstance(int type) {
        MyUniOfficesFragment fragment = new MyUniOfficesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addLoadMoreView();//设置支持加载更多数据
        startRefresh();
    }
    /**
     * getAdapter overwrites this value from the arguments whenever the fragment has any.
     */
    public void setType(int type) {
        mType = type;
    }
    @Override
    protected MultiItemTypeAdapter getAdapter() {
        Bundle b=getArguments();
        if(b!=null){
            // If the arguments have no "type" key, getInt returns 0 and mType becomes 0.
            mType=b.getInt("type");
        }
        return new MyUniOfficesAdapter(getActivity(),mType,mItemsBeanList);
    }

    @Override
    protected void loadData(HashMap<String, Object> p) {
        // The type is sent as a string parameter added to the paging parameters from the base
        // class.
        p.put("type", "" + mType);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CommonWorkGetApprovalList, p, this);
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int pos) {
        ApprovalListEntity.ItemsBean itemsBean=mItemsBeanList.get(pos);
        if(itemsBean==null)return;
        ApprovalListEntity.ItemsBean.CommonWorkEntityBean itemBean=itemsBean.getCommonWorkEntity();
        if(itemBean!=null){
            Intent it=new Intent(mActivity,UniOfficesActivity.class);
            // The item id is passed as a string extra named "id".
            it.putExtra("id",String.valueOf(itemBean.getId()));
            startActivity(it);
        }
    }

    private List<ApprovalListEntity.ItemsBean> mItemsBeanList = new ArrayList<ApprovalListEntity.ItemsBean>();

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        // The loading state is stopped before the type check, so it ends even for other task types
        // and for results that are not JSON.
        stopLoad();
        switch (type){
            case TaskOrMethod_CommonWorkGetApprovalList: {
                if(result instanceof JSONObject) {
                    ApprovalListEntity approvalListEntity= JsonUtil.GsonToBean(((JSONObject) result).toString(),ApprovalListEntity.class);
                    if(approvalListEntity==null)return;
                    // The first page replaces the list, and any later page is appended to it.
                    if (mPageNo == 1) {
                        mItemsBeanList.clear();
                    }
                    List<ApprovalListEntity.ItemsBean> list=approvalListEntity.getItems();
                    // The page size of 20 is passed, and noMoreData is called when
                    // Utils.isNotMoreData reports this page as the last.
                    if (Utils.isNotMoreData(list, 20)){
                        noMoreData();
                    }
                    if (Utils.isNotEmpty(list)) {
                        mItemsBeanList.addAll(list);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
            }
            default:
                break;
        }
    }
}
