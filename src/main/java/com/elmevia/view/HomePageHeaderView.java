/*
 * Home page header holding a banner and a service grid. setServiceList stores the services and an
 * optional extra "more" entry. The grid adapter and the click listener both resolve a cell through
 * getService, so the more entry is always the last cell, after the services. Tapping the more cell
 * opens ServicesListActivity with only a title, while any other cell goes to
 * DataLoader.openServer.
 */
package com.elmevia.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.http.DataLoader;
import com.common.util.Utils;
import com.common.view.BannerView;
import com.common.view.StaticGridView;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.module.service_module.ServicesListActivity;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页头部：Banner 和推荐服务(最后一格为"更多"，打开全部服务)
 */
public class HomePageHeaderView extends FrameLayout {

    Context mContext;
    BannerView mBannerView;
    StaticGridView mGridView;
    ContentAdapter mGridAdapter;
    JSONArray mServiceList;
    JSONObject mCampusMore;

    public HomePageHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public HomePageHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        inflate(context, R.layout.header_unlinkage_homepage, this);
        mBannerView = (BannerView) findViewById(R.id.view_banner);
        mBannerView.setType(BannerView.Type_HomePage);

        mGridView = (StaticGridView) findViewById(R.id.gridview_service);
        mGridView.setAdapter(mGridAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                // Counts the services plus one cell for mCampusMore when it is present. Seven
                // services with a more entry give 8 cells; without it they give 7.
                int count = mServiceList == null ? 0 : mServiceList.length();
                return mCampusMore == null ? count : count + 1;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(mContext, R.layout.item_service_icon, null);
                }
                JSONObject json = getService(position);
                if (json != null) {
                    ImageLoad.displayImage(mContext, json.optString("image"), (ImageView) convertView.findViewById(R.id.imageview_icon), ImageLoad.Type.Server);
                    String name = json.optString("name");
                    // Names longer than five characters are cut to five plus an ellipsis, so a
                    // seven-character name keeps only its first five.
                    if (!Utils.isTextEmpty(name) && name.length() > 5) {
                        name = name.substring(0, 5) + "...";
                    }
                    ((TextView) convertView.findViewById(R.id.tv_name)).setText(name);
                }
                return convertView;
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject json = getService(position);
                if (json == null) {
                    return;
                }
                // Identity comparison: only the exact mCampusMore object counts as the more cell,
                // even if a service has the same content.
                if (json == mCampusMore) {
                    Intent intent = new Intent(mContext, ServicesListActivity.class);
                    intent.putExtra("title", json.optString("name"));
                    mContext.startActivity(intent);
                } else {
                    DataLoader.getInstance().openServer(mContext, json, false);
                }
            }
        });
    }

    /**
     * Positions below the service count map to services, and every later position maps to
     * mCampusMore. With 7 services, position 7 returns the more entry; with no services, position
     * 0 does.
     */
    private JSONObject getService(int position) {
        int count = mServiceList == null ? 0 : mServiceList.length();
        if (position < count) {
            return mServiceList.optJSONObject(position);
        }
        return mCampusMore;
    }

    public void setBannerList(JSONArray bannerList) {
        mBannerView.setData(bannerList);
        // Null or empty banner data hides the banner, but the data is still passed to it.
        mBannerView.setVisibility(bannerList == null || bannerList.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setServiceList(JSONArray serviceList, JSONObject campusMore) {
        mServiceList = serviceList;
        mCampusMore = campusMore;
        // Both fields are stored before getCount runs, so visibility reflects the new data. With
        // no services and no more entry, the grid is hidden.
        mGridView.setVisibility(mGridAdapter.getCount() == 0 ? View.GONE : View.VISIBLE);
        mGridAdapter.notifyDataSetChanged();
    }
}
