/*
 * Shows the alumni home page as a pull-to-refresh list topped by an endlessly looping banner
 * gallery, both filled from one paged home-page request. Refresh and load-more set the page number
 * and whether results are appended, and the request's result comes back through taskFinished. That
 * method rebuilds the banner header from the "banner" array, parses the items with Gson into the
 * shared homePageList, and then updataPageData redraws both adapters. An event of type 2 sets
 * updataForce, and the next onResume redraws.
 */
package com.module.campus_module;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;

import com.common.entity.HomePageEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.AutoGallery;
import com.common.view.PageGuide;
import com.common.view.adapter.ContentAdapter;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.widget.photo.ImageLoad;
import com.common.widget.refreshview.SwipeRecyclerView;
import com.elmevia.EventFragment;
import com.elmevia.model.EventMessage;
import com.module.campus_module.adapter.ItemcelOnePicDelegate;
import com.module.campus_module.adapter.ItemcelThreePicDelegate;
import com.module.campus_module.adapter.ItemcellNormalDelegate;
import com.module.campus_module.mode.Definds;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校友汇首页页页de内容
 */

public class FragmentSchoolmateHomepage extends EventFragment {

    private SwipeRecyclerView mRecyclerView;

    /**
     * 广告位页
     */
    ViewGroup mHeaderView;
    /**
     * 广告位本体
     */
    AutoGallery mGallery;
    ContentAdapter mGalleryAdapter;
    PageGuide mPageGuide;

    /**
     * Raw response and banner array from the latest home-page result; the gallery adapter and its
     * listeners read mBannerList directly.
     */
    JSONObject mDataObj;
    JSONArray mBannerList;
    JSONArray mDataList;
    /**
     * Page requested next, starting at 1; refresh resets it and load-more increments it before the
     * request goes out.
     */
    int mPageNo = 1;

    private MultiItemTypeAdapter mAdapter;
    /**
     * List object owned by mAdapter; it is cleared and appended in place, never replaced, so
     * notifyDataSetChanged sees the new items.
     */
    private List<HomePageEntity.ItemsBean> homePageList = new ArrayList<HomePageEntity.ItemsBean>();

    @Override
    protected void eventHandle(EventMessage eventMessage) {
        switch (eventMessage.getType()) {
            case 2:
                mRecyclerView.setRefreshing(true);
                // The list is only redrawn later, when onResume finds this flag set.
                updataForce = true;
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (updataForce) {
            updataForce = false;
            updataPageData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView looks up the refresh view in mMainLayout, so it must run after the layout is
        // set.
        setContentView(R.layout.layout_swiperecyclerview);
        initView();
    }

    private void initView() {
        mRecyclerView = (SwipeRecyclerView) mMainLayout.findViewById(R.id.refreshview);
        // The adapter is attached before the header is added, and both need mRecyclerView already
        // found.
        createAdapter();
        getHeaderView();
        mRecyclerView.addLoadMoreView();
        mRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                mPageNo = 1;
                // Passing false makes taskFinished clear the old items before adding page 1.
                getHomePageList(false);
            }

            @Override
            public void onLoadMore() {
                mPageNo++;
                getHomePageList(true);
            }
        });
        mRecyclerView.setRefreshing(true);
    }

    private void getHomePageList(boolean isReadMore) {
        // Kept until taskFinished runs, which decides from it whether to append or replace; it
        // holds whichever request was started last.
        mIsReadMore = isReadMore;
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_StumessageGetHomePage, DataLoader.getInstance().getStumessageParams(mPageNo), this);
    }

    private void createAdapter() {
        mAdapter = new MultiItemTypeAdapter<>(getContext(), homePageList);
        mAdapter.addItemViewDelegate(new ItemcellNormalDelegate());
        mAdapter.addItemViewDelegate(new ItemcelOnePicDelegate());
        mAdapter.addItemViewDelegate(new ItemcelThreePicDelegate());
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (homePageList == null || homePageList.size() == 0) {
                    return;
                }
                // Adapter position 0 is the banner header, so list index is position minus one:
                // tapping position 1 opens homePageList item 0.
                HomePageEntity.ItemsBean _item = homePageList.get(position - 1);
                if (_item == null) {
                    return;
                }
                // The view count is bumped locally and only that row is redrawn before the item
                // opens.
                _item.setPageView(_item.getPageView() + 1);
                mAdapter.notifyItemChanged(position - 1);
                try {
                    // The item is serialised back to JSON so openResource receives it with its
                    // owner resource type.
                    JSONObject obj = new JSONObject(JsonUtil.toJson(_item));
                    DataLoader.getInstance().openResource(mActivity,_item.getOwnerResource(), obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    public void getHeaderView() {
        mHeaderView = (ViewGroup) ViewGroup.inflate(mActivity, R.layout.headerview_newphase_headline, null);
        mPageGuide = (PageGuide) mHeaderView.findViewById(R.id.pageguide);
        mPageGuide.setRes(R.drawable.bg_newphase_banner_pageguide_p, R.drawable.bg_newphase_banner_pageguide_n);
        mGallery = (AutoGallery) mHeaderView.findViewById(R.id.gallery);
        mGallery.setAdapter(mGalleryAdapter = new ContentAdapter(){
            @Override
            public int getCount() {
                // A huge count makes the gallery appear endless when banners exist; with none,
                // getCount is 0 and getView is never asked for a row.
                return mBannerList == null || mBannerList.length() == 0 ? 0 : Integer.MAX_VALUE;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(mActivity,R.layout.listcell_myschoolyard_headercell,null);
                    // Width -1 is MATCH_PARENT; the height comes from the shared banner-height
                    // helper.
                    convertView.setLayoutParams(new Gallery.LayoutParams(-1, Utils.realUnlinkageBannerHeight(mActivity)));
                }
                if (position >= mBannerList.length()) {
                    // Virtual positions wrap onto real banners: with 3 banners, position 3000001
                    // shows banner 1.
                    position = position % mBannerList.length();
                }
                JSONObject item = mBannerList.optJSONObject(position);
                if (item != null) {
                    ImageLoad.displayImage(mActivity, item.optString("image"), (ImageView) convertView.findViewById(R.id.imageview),ImageLoad.Type.Normal);
                }
                return convertView;
            }
        });
        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (mBannerList == null || mBannerList.length() == 0) {
                    return;
                }
                // The same wrapping keeps the page-guide dot index below the banner count.
                if (position >= mBannerList.length()) {
                    position = position % mBannerList.length();
                }
                if (mPageGuide != null) {
                    mPageGuide.setSelect(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mBannerList == null || mBannerList.length() == 0) {
                    return;
                }
                if (position >= mBannerList.length()) {
                    position = position % mBannerList.length();
                }
                JSONObject _item = mBannerList.optJSONObject(position);
                if (_item == null) {
                    return;
                }
                // A banner without "ownerResource" is opened with type 0, and the banner JSON
                // itself is passed along.
                DataLoader.getInstance().openResource(mActivity,_item.optInt("ownerResource", 0), _item);
            }
        });
        mRecyclerView.addHeaderView(mHeaderView);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isHistory) {
        super.taskFinished(taskType, result, isHistory);
        switch (taskType) {
            case TaskOrMethod_StumessageGetHomePage:
                // Loading indicators are stopped before anything else, whatever the result type.
                mRecyclerView.stopLoad();
                if (result instanceof JSONObject) {
                    mDataObj = (JSONObject) result;
                    // When the response has no "banner" key, the previous banners and header
                    // visibility stay as they were.
                    if (mDataObj.has("banner")) {
                        mBannerList = mDataObj.optJSONArray("banner");
                        if (mBannerList == null || mBannerList.length() == 0) {
                            Definds.setViewStatus(mHeaderView, View.GONE);
                        } else {
                            Definds.setViewStatus(mHeaderView, View.VISIBLE);
                            mPageGuide.setParams(mBannerList.length(), Utils.dipToPixels(mActivity, 11), Utils.dipToPixels(mActivity, 3));
                            // Starting at a multiple of the banner count lands on banner 0 far
                            // inside the virtual range, so the user can also swipe backwards: 3
                            // banners give position 3000000, index 0.
                            mGallery.setSelection(mBannerList.length() * 1000000);
                            mGallery.setLength(mBannerList.length());
                            mGallery.setDuration(4000);
                            mGallery.setAutoScroll();
                        }
                    }
                    // The same response is parsed again with Gson to get typed items for the list
                    // delegates.
                    HomePageEntity homePageEntity = JsonUtil.GsonToBean(result.toString(), HomePageEntity.class);
                    if (homePageEntity != null) {
                        List<HomePageEntity.ItemsBean> list = homePageEntity.getItems();
                        // fewer than a full page of 20 means there is nothing more to load
                        if (list == null || list.size() < 20) {
                            mRecyclerView.noMoreData();
                        }
                        // A refresh replaces the list, while load-more appends to it.
                        if (!mIsReadMore) {
                            homePageList.clear();
                        }
                        if (list != null && list.size() > 0) {
                            homePageList.addAll(list);
                        }
                    }
                } else {
                    // A result that is not a JSONObject ends paging, but the adapters are still
                    // redrawn below.
                    mRecyclerView.noMoreData();
                }
                updataPageData();
                break;
        }
    }
    private void updataPageData() {
        // Both the banner and list adapters are redrawn together; the null checks cover calls made
        // before they exist.
        if (mGalleryAdapter != null) {
            mGalleryAdapter.notifyDataSetChanged();
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

}
