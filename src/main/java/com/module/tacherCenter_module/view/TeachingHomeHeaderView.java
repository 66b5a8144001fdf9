/*
 * Header for a home list: a banner carousel above a grid of service buttons, inflated into this
 * FrameLayout. setBannerList passes the array to the BannerView and hides the banner when the
 * array is null or empty. setGridViewList replaces the array the grid adapter reads and refreshes
 * it. Each grid cell shows the "image" and "name" of one JSON object, and a tap hands that object
 * to DataLoader.openServer.
 */
package com.module.tacherCenter_module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.http.DataLoader;
import com.common.util.Utils;
import com.common.view.BannerView;
import com.common.view.StaticGridView;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页头部：轮播和服务按钮
 */
public class TeachingHomeHeaderView extends FrameLayout {

    /**
     * banner
     */
    BannerView mBannerView;

    /**
     * Used by the grid adapter and the click listener, which run after construction.
     */
    Context mContext;

    /**
     * 类型按钮
     */
    StaticGridView mServiceView;
    ContentAdapter mGridAdapter;

    /**
     * Null until setGridViewList is called, and the adapter reports 0 cells until then.
     */
    JSONArray mDataList;

    View mGroupView;


    public TeachingHomeHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public TeachingHomeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {

        mContext = context;
        // Passing this as root attaches the layout to this view, and inflate then returns this
        // view itself.
        mGroupView = View.inflate(context, R.layout.activity_alumnus_home_headerview, this);
        mBannerView = (BannerView) mGroupView.findViewById(R.id.banner);
        mBannerView.setType(0);

        // The cast requires the banner's parent in the layout to be a LinearLayout; the height
        // comes from Utils.realUnlinkageBannerHeight.
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) mBannerView.getLayoutParams();
        layoutParams1.height = Utils.realUnlinkageBannerHeight(context);
        mBannerView.setLayoutParams(layoutParams1);

        mServiceView = (StaticGridView) mGroupView.findViewById(R.id.gridview);
        mGridAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                if (mDataList != null && mDataList.length() > 0) {
                    return mDataList.length();
                } else {
                    return 0;
                }
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled cell when given one, and otherwise inflates a new one.
                if (convertView == null) {
                    convertView = ViewGroup.inflate(mContext, R.layout.itemcell_newphase_service_type, null);
                }
                JSONObject infoObject = mDataList.optJSONObject(position);
                // The image and name are set only when the entry is a JSON object.
                if (infoObject != null) {
                    ImageLoad.displayImage(mContext, infoObject.optString("image"), (ImageView) convertView.findViewById(R.id.imageview_icon), ImageLoad.Type.Server);
                    ((TextView) convertView.findViewById(R.id.tv_name)).setText(infoObject.optString("name"));
                }
                return convertView;
            }
        };
        mServiceView.setAdapter(mGridAdapter);
        mServiceView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Ignores taps when there is no data.
                if (mDataList == null || mDataList.length() == 0) {
                    return;
                }
                JSONObject infoObject = mDataList.optJSONObject(position);
                if (infoObject == null) {
                    return;
                }
                DataLoader.getInstance().openServer(mContext, infoObject, false);
            }
        });
    }


    /**
     * 设置轮播
     */
    public void setBannerList(JSONArray jsonArray) {
        if (mBannerView != null) {
            mBannerView.setData(jsonArray);
            // setData runs before the visibility check, so the BannerView also receives a null or
            // empty array.
            if (jsonArray == null || jsonArray.length() == 0) {
                Utils.setViewStatus(mBannerView, View.GONE);
            } else {
                Utils.setViewStatus(mBannerView, View.VISIBLE);
            }
        }
    }

    /**
     * 设置按钮
     */
    public void setGridViewList(JSONArray array) {
        // The array is kept by reference, so later changes to it show only after another
        // notifyDataSetChanged.
        mDataList = array;
        if (null != mGridAdapter) {
            mGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取banner
     */
    public BannerView getBannerView() {
        return mBannerView;
    }

    public StaticGridView getServiceView() {
        return mServiceView;
    }
}
