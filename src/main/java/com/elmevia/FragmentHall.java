/*
 * Builds the service-hall screen as a pull-to-refresh list whose only real content is one header:
 * an endlessly looping, auto-scrolling banner followed by a service-type tab strip and three
 * recommendation sections. A refresh sends the CampusGetHomePage task through DataLoader, and the
 * reply comes back in taskFinished. That method copies each array into a field, shows or hides the
 * banner group and sets up the gallery. It then calls updataPageData, which pushes the cached
 * fields into the header views. A type-2 event sets updataForce, and the next onResume re-pushes
 * the cached data.
 */
package com.elmevia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;

import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.AutoGallery;
import com.common.view.PageGuide;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.common.widget.qrcode.QRcodeCaptureActivity;
import com.common.widget.refreshview.SwipeRecyclerView;
import com.elmevia.delegate.EmptyAdapter;
import com.elmevia.model.EventMessage;
import com.elmevia.view.HallHeaderModelView;
import com.elmevia.view.HallHeaderTypeView;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务大厅
 */
public class FragmentHall extends EventFragment {

    JSONObject mDataObj;

    /**
     * Inflated with no parent and kept hidden until the first JSONObject reply arrives.
     */
    View mHeaderView;
    //Banner
    PageGuide mPageGuide;
    AutoGallery mGallery;
    /**
     * Kept so that updataPageData can tell the gallery the banner list changed.
     */
    ContentAdapter mGalleryAdapter;


    /**
     * Stays null until a reply contains "banner"; a later reply without that key keeps the
     * previous list.
     */
    JSONArray mBannerList;
    //推荐服务TAB
    HallHeaderTypeView mHallHeaderTypeView;
    //推荐服务
    HallHeaderModelView mHotServiceView;
    //推荐作品
    HallHeaderModelView mHotWorkView;
    //课程视频
    HallHeaderModelView mHotCourseView;

    /**
     * Each of these lists is replaced only when its key is present in a reply, so it can stay null
     * if the key never arrives.
     */
    JSONArray mHotTypeList;
    JSONArray mHotServerList;
    JSONArray mHotWorkList;
    JSONArray mHotCourseList;

    private SwipeRecyclerView mRefreshview;

    /**
     * Passed unchanged as the third argument of setData for the hot-service and hot-work sections;
     * the course section gets "" instead.
     */
    private String mHotService = "2";
    private String mHotWork = "3";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which looks up every view inside mMainLayout.
        setContentView(R.layout.fragment_hall);
        initView();
        initListener();
    }

    private void initView() {
        mMainLayout.findViewById(R.id.campus_title).setVisibility(View.VISIBLE);
        mMainLayout.findViewById(R.id.view_logo).setVisibility(View.GONE);
        mRefreshview = mMainLayout.findViewById(R.id.refreshview);
        mHeaderView = ViewGroup.inflate(mActivity, R.layout.header_newphase_fragment_hall, null);
        mHeaderView.setVisibility(View.GONE);

        // The banner views live inside mHeaderView, so this call must follow the inflate above.
        initBannerView();
        mHallHeaderTypeView = mHeaderView.findViewById(R.id.view_hotservicetype);
        mHotServiceView = mHeaderView.findViewById(R.id.view_hotservice);
        mHotWorkView = mHeaderView.findViewById(R.id.view_hotwork);
        mHotCourseView = mHeaderView.findViewById(R.id.view_hotcourse);

        mRefreshview.addHeaderView(mHeaderView);
        // The adapter supplies no real rows, so everything shown scrolls as part of the header.
        mRefreshview.setAdapter(new EmptyAdapter(getContext()));
    }

    private void initListener() {
        mRefreshview.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Sends no parameters and passes this fragment as the listener, so the reply is
                // handled by taskFinished.
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CampusGetHomePage, null, FragmentHall.this);
            }

            @Override
            public void onLoadMore() {

            }
        });
        mRefreshview.setRefreshing(true);


        //扫一扫
        mMainLayout.findViewById(R.id.group_unlinkage_qr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, QRcodeCaptureActivity.class));
            }
        });
        //搜索
        mMainLayout.findViewById(R.id.group_unlinkage_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, SearchActivity.class));
            }
        });
    }



    @Override
    protected void eventHandle(EventMessage event) {
        // Type 2 only marks the list as refreshing and raises updataForce; the cached data is
        // re-applied later in onResume.
        if (event.getType() == 2) {
            mRefreshview.setRefreshing(true);
            updataForce = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (updataForce) {
            // The flag is cleared before the update, so one event causes only one re-push.
            updataForce = false;
            updataPageData();
        }
    }

    private void initBannerView() {
        mPageGuide = (PageGuide) mHeaderView.findViewById(R.id.pageguide);
        mPageGuide.setRes(R.drawable.bg_newphase_banner_pageguide_p, R.drawable.bg_newphase_banner_pageguide_n);

        mGallery = mHeaderView.findViewById(R.id.gallery);
        mGallery.setAdapter(mGalleryAdapter = new ContentAdapter() {

            @Override
            public int getCount() {
                // Returning 0 for a null or empty list keeps getView and its modulo from running
                // with a zero divisor. Otherwise Integer.MAX_VALUE makes the strip practically
                // endless.
                if (mBannerList == null || mBannerList.length() == 0) {
                    return 0;
                }
                return Integer.MAX_VALUE;
            }

            @Override
            public View getView(int itemPosition, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(mActivity, R.layout.listcell_myschoolyard_headercell, null);
                    // The height is set only when a new cell is created; recycled cells keep it.
                    Gallery.LayoutParams lp = new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Utils.realUnlinkageBannerHeight(mActivity));
                    convertView.setLayoutParams(lp);
                }
                // Maps the virtual position onto a real banner. For example, with 3 banners,
                // position 7 gives 7 % 3 = 1, and positions below the length are used as they are.
                int realPosition = itemPosition >= mBannerList.length() ? itemPosition % mBannerList.length() : itemPosition;
                JSONObject item = mBannerList.optJSONObject(realPosition);
                if (item != null) {
                    ImageView imgview = (ImageView) convertView.findViewById(R.id.imageview);
                    ImageLoad.displayImage(mActivity, item.optString("image"), imgview, ImageLoad.Type.Normal);
                }
                return convertView;
            }
        });
        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Repeats the empty guard because selection callbacks can arrive before any
                // banners exist. The modulo mapping keeps the page-guide dot matching the real
                // banner.
                if (mBannerList == null || mBannerList.length() == 0) {
                    return;
                }
                position = position >= mBannerList.length() ? position % mBannerList.length() : position;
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
                int realPosition = position >= mBannerList.length() ? position % mBannerList.length() : position;
                JSONObject item = mBannerList.optJSONObject(realPosition);
                if (item == null) {
                    return;
                }
                // Falls back to 0 when "ownerResource" is missing. The whole JSON item goes along
                // to openResource.
                int ownerResource = item.optInt("ownerResource", 0);
                DataLoader.getInstance().openResource(mActivity, ownerResource, item);
            }
        });
    }


    /**
     * Applies the same visibility to each direct child and then to the group itself; grandchildren
     * are not touched.
     */
    private void setViewStatus(ViewGroup group, int status) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            v.setVisibility(status);
        }
        group.setVisibility(status);
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean afreshLogin) {
        super.taskFinished(type, result, afreshLogin);
        switch (type) {
            case TaskOrMethod_CampusGetHomePage:
                // The loading state stops for any result. A non-JSONObject result leaves the
                // header and all cached data unchanged.
                mRefreshview.stopLoad();
                if (result instanceof JSONObject) {
                    mHeaderView.setVisibility(View.VISIBLE);
                    mDataObj = (JSONObject) result;
                    //Banner
                    if (mDataObj.has("banner")) {
                        mBannerList = mDataObj.optJSONArray("banner");
                    }
                    //Hot服务区tab
                    if (mDataObj.has("hotServerType")) {
                        mHotTypeList = mDataObj.optJSONArray("hotServerType");
                    }
                    //热门服务
                    if (mDataObj.has("hotServer")) {
                        mHotServerList = mDataObj.optJSONArray("hotServer");
                    }
                    //推荐作品
                    if (mDataObj.has("hotWork")) {
                        mHotWorkList = mDataObj.optJSONArray("hotWork");
                    }
                    //推荐课程
                    if (mDataObj.has("hotVideo")) {
                        mHotCourseList = mDataObj.optJSONArray("hotVideo");
                    }
                    // The whole banner group is hidden when no banners are cached, including when
                    // an earlier reply had some and this one has an empty array.
                    if (mBannerList == null || mBannerList.length() == 0) {
                        setViewStatus((ViewGroup) mHeaderView.findViewById(R.id.group_banner), View.GONE);
                    } else {
                        setViewStatus((ViewGroup) mHeaderView.findViewById(R.id.group_banner), View.VISIBLE);
                        // Sizes the page guide to one dot per banner, with the two extra sizes
                        // given as 11dp and 3dp converted to pixels.
                        mPageGuide.setParams(mBannerList.length(), Utils.dipToPixels(mActivity, 11), Utils.dipToPixels(mActivity, 3));
                        //用来实现无限循环
                        mGallery.setSelection(mBannerList.length() * 1000000);
                        mGallery.setLength(mBannerList.length());
                        mGallery.setDuration(4000);
                        mGallery.setAutoScroll();
                    }

                    // Runs on every successful reply, even when none of the keys changed.
                    updataPageData();


                }

                break;

        }
    }

    private void updataPageData() {
        if (mGalleryAdapter != null) {
            // The notify makes getCount run again, so an empty list shows zero cells.
            mGalleryAdapter.notifyDataSetChanged();
        }

        // These lists may still be null if the matching keys were never received.
        mHallHeaderTypeView.setData(mHotTypeList);
        mHotServiceView.setData(mHotServerList, HallHeaderModelView.GroupType_HotServer, mHotService);
        mHotWorkView.setData(mHotWorkList, HallHeaderModelView.GroupType_HotWork, mHotWork);
        mHotCourseView.setData(mHotCourseList, HallHeaderModelView.GroupType_HotCourse, "");
    }
}
