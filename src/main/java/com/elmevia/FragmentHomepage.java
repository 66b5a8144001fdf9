/*
 * Shows a paged feed under a header that holds a banner and a campus-service grid. A refresh
 * resets mPageNo to 1, and a load-more asks for the current page. Both set mIsReadMore, which
 * taskFinished uses to choose between replacing itemList and appending to it. A page of 20 or more
 * items moves mPageNo forward; a shorter page, or a reply that is not a JSONObject, stops
 * load-more. The header occupies adapter position 0, so feed rows are found at position - 1.
 */
package com.elmevia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.entity.HomeListEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.widget.qrcode.QRcodeCaptureActivity;
import com.common.widget.refreshview.LoadMoreView;
import com.common.widget.refreshview.SwipeRecyclerView;
import com.elmevia.delegate.OwnerResourceTypeCommnity;
import com.elmevia.delegate.OwnerResourceTypeOnePicBig;
import com.elmevia.delegate.OwnerResourceTypeOnePicSmall;
import com.elmevia.delegate.OwnerResourceTypeThreePic;
import com.elmevia.model.EventMessage;
import com.elmevia.view.HomePageHeaderView;
import com.module.service_module.InformationActivity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 无界首页
 */
public class FragmentHomepage extends EventFragment {

    SwipeRecyclerView refreshviewHomepage;

    HomePageHeaderView mHeaderView;

    JSONObject mDataObj;

    /**
     * These three header values are updated only by refresh replies, and only for keys that are
     * present.
     */
    JSONArray mBannerList;
    JSONArray mCampusServerList;
    JSONObject mCampusMore;

    private HomeListEntity mHomeListEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initRefreshview, which looks up views inside mMainLayout.
        setContentView(R.layout.fragment_unlinkage_homepage);
        initRefreshview();
        initListener();
    }

    private void initListener() {
        //LOGO
        mMainLayout.findViewById(R.id.view_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent infoIntent = new Intent(mActivity, WebViewActivity.class);
                // The page URL is read from the setting key "operate" at the time of the click.
                infoIntent.putExtra("url", DataLoader.getInstance().getSettingKey("operate"));
                startActivity(infoIntent);
            }
        });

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

    /**
     * The same list goes to the adapter's constructor and to setDatas. A refresh clears it, and a
     * load-more appends to it.
     */
    private List<HomeListEntity.ItemsBean> itemList = new ArrayList<>();

    private void initRefreshview() {
        refreshviewHomepage = mMainLayout.findViewById(R.id.refreshview_homepage);
        // Must run before setAdapter, because mAdapter is null until this call.
        createAdapter();
        mHeaderView = new HomePageHeaderView(mActivity);
        refreshviewHomepage.setAdapter(mAdapter);
        refreshviewHomepage.addHeaderView(mHeaderView);
        refreshviewHomepage.addLoadMoreView(new LoadMoreView.OnShowMoreListener() {
            @Override
            public void showMore() {
                Intent informationIntent = new Intent(requireContext(),InformationActivity.class);
                // The "show more" footer opens InformationActivity with fixed extras: type 3,
                // typeId "1" and the title 新闻公告.
                informationIntent.putExtra("type",3);
                informationIntent.putExtra("typeId","1");
                informationIntent.putExtra("name","新闻公告");
                startActivity(informationIntent);
            }
        });
        mHeaderView.setVisibility(View.GONE);
        refreshviewHomepage.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {//下拉刷新的状态为false
                // Only a refresh resets the page; load-more reuses the mPageNo that taskFinished
                // already advanced.
                mPageNo = 1;
                getHomeList(false);
            }

            @Override
            public void onLoadMore() {
                getHomeList(true);
            }
        });
        refreshviewHomepage.setRefreshing(true);

    }

    private void getHomeList(boolean isReadMore) {
        // Recorded here because taskFinished decides between replace and append from this flag,
        // not from the reply.
        mIsReadMore = isReadMore;
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_HomepageGethomelist, DataLoader.getInstance().getStumessageParams(mPageNo), this);
    }

    private MultiItemTypeAdapter mAdapter;

    private void createAdapter() {
        mAdapter = new MultiItemTypeAdapter(getContext(), itemList);
        mAdapter.addItemViewDelegate(new OwnerResourceTypeCommnity());
        mAdapter.addItemViewDelegate(new OwnerResourceTypeOnePicSmall());
        mAdapter.addItemViewDelegate(new OwnerResourceTypeOnePicBig());
        mAdapter.addItemViewDelegate(new OwnerResourceTypeThreePic());
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (itemList == null || itemList.size() == 0) {
                    return;
                }
                // The header takes adapter position 0, so position 1 maps to itemList index 0.
                HomeListEntity.ItemsBean item = itemList.get(position - 1);  //因为开头head占用了位置
                if (item == null) {
                    return;
                }
                //更改浏览次数
                item.setPageView(Utils.addPageViewNum(item.getId(), item.getPageView()));
                mAdapter.notifyItemChanged(position);
                try {
                    // The bean is serialized back into JSON so that openResource gets a
                    // JSONObject. A JSONException is only printed, and the resource is not opened.
                    DataLoader.getInstance().openResource(mActivity, item.getOwnerResource(), new JSONObject(JsonUtil.toJson(item)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }


    @Override
    protected void eventHandle(EventMessage event) {
        // Same contract as the hall screen: mark the list as refreshing and let onResume re-push
        // the cached data.
        if (event.getType() == 2) {
            refreshviewHomepage.setRefreshing(true);
            updataForce = true;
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
    public void taskFinished(TaskType type, Object result, boolean afreshLogin) {
        super.taskFinished(type, result, afreshLogin);
        switch (type) {
            case TaskOrMethod_HomepageGethomelist:
                refreshviewHomepage.stopLoad();
                if (result instanceof JSONObject) {
                    // The same reply is parsed twice: into a typed entity for the feed items and
                    // as raw JSON for the header keys.
                    mHomeListEntity = JsonUtil.GsonToBean(result.toString(), HomeListEntity.class);
                    mDataObj = (JSONObject) result;
                    List<HomeListEntity.ItemsBean> items = mHomeListEntity.getItems();//这个是获取data中有用的数据
                    // With 20 items the next request asks for mPageNo + 1; with 12 items, or null
                    // items, noMoreData stops further load-more.
                    if (items != null&&items.size()>=20) {
                        mPageNo++;
                    } else {
                        //关闭底部加载
                        refreshviewHomepage.noMoreData();
                    }
                    //上拉加载 没有banner 也没有推荐服务
                    if (!mIsReadMore) {//为false的时候，清除数据
                        itemList.clear();
                        //Banner
                        if (mDataObj.has("banner")) {
                            mBannerList = mDataObj.optJSONArray("banner");
                        }
                        //服务
                        if (mDataObj.has("campusServer")) {
                            mCampusServerList = mDataObj.optJSONArray("campusServer");
                        }
                        //更多
                        if (mDataObj.has("campusMore")) {
                            mCampusMore = mDataObj.optJSONObject("campusMore");
                        }
                        //头部
                        mHeaderView.setVisibility(View.VISIBLE);
                    }
                    // New items are appended after the clear step, so a refresh ends up with only
                    // the first page.
                    if (items != null && items.size() > 0) {
                        itemList.addAll(items);
                    }
                } else {
                    //关闭底部加载
                    refreshviewHomepage.noMoreData();
                }
                // Also runs after a failed reply, which re-shows whatever is already cached.
                updataPageData();

                break;
        }
    }

    private void updataPageData () {
        // The header receives the cached values as they are, which includes null if a key never
        // arrived.
        mHeaderView.setBannerList(mBannerList);
        mHeaderView.setServiceList(mCampusServerList, mCampusMore);
        if (mAdapter != null) {
            // Passes the same itemList instance back to the adapter, so its rows follow every
            // clear and append made above.
            mAdapter.setDatas(itemList);
        }
    }
}
