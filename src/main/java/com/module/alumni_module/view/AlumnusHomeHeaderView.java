/*
 * Builds the header shown above a list: a banner sized from a helper height and a grid of service
 * items read from a JSON array. initView inflates the layout into this FrameLayout and wires the
 * grid to an adapter that reads the mDataList field on every call. setBannerList and
 * setGridViewList are the way callers feed data in, and each hides its view when given null or an
 * empty array. Tapping a grid cell passes that cell's JSON object to DataLoader.openServer.
 */
package com.module.alumni_module.view;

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
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.BannerView;
import com.common.view.StaticGridView;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * listview 头部的布局内容
 *
 */
public class AlumnusHomeHeaderView extends FrameLayout {


    View mGroupView;
    Context mContext;
    BannerView mBannerView;

    StaticGridView mServiceView;

    ContentAdapter mGridAdapter;
    /**
     * Backing data for the grid adapter and click listener; stays null until setGridViewList is
     * called.
     */
    JSONArray mDataList;

    public AlumnusHomeHeaderView(Context context) {
        super(context);
       initView(context);
    }

    public AlumnusHomeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(final Context context) {

        mContext = context;
        // Passing this as the root attaches the inflated layout to this view and returns this
        // view, so the following findViewById calls search the inflated children.
        mGroupView = View.inflate(context, R.layout.activity_alumnus_home_headerview, this);

        // banner
        mBannerView = (BannerView) mGroupView.findViewById(R.id.banner);
        mBannerView.setType(0);
        // The cast requires the banner's parent in the layout to be a LinearLayout; any other
        // parent type would throw ClassCastException here.
        LinearLayout.LayoutParams bannerParam = (LinearLayout.LayoutParams) mBannerView.getLayoutParams();
        bannerParam.height = Utils.realUnlinkageBannerHeight(context);
        mBannerView.setLayoutParams(bannerParam);


        // gridview 服务选项
        mServiceView = (StaticGridView) mGroupView.findViewById(R.id.gridview);
        mGridAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                // A null or empty array yields zero cells, so the grid draws nothing before
                // setGridViewList supplies data.
                if (mDataList!=null && mDataList.length() > 0) {
                    return mDataList.length();
                } else {
                    return 0;
                }
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // Reuses a recycled cell when the grid offers one and inflates a new one only
                // otherwise, with no parent attached.
                if (convertView == null) {
                    convertView = ViewGroup.inflate(mContext,
                            R.layout.itemcell_newphase_service_type, null);
                }


                // optJSONObject returns null for a missing or non-object entry, and in that case
                // the cell's image and name are left as they are.
                JSONObject item = mDataList.optJSONObject(position);
                if (item != null) {
                    // 服务项配图
                    ImageLoad.displayImage(mContext, item.optString("image"), (ImageView) convertView.findViewById(R.id.imageview_icon), ImageLoad.Type.Server);
                    // 服务项名称
                    ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.optString("name"));
                }

                return convertView;
            }
        };
        mServiceView.setAdapter(mGridAdapter);

        //  点击
        mServiceView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Grid positions map straight to array indexes, so cell i opens mDataList entry i;
                // the null and empty checks keep a click from reading an unset array.
                if (mDataList!=null && mDataList.length() != 0) {
                    JSONObject object = mDataList.optJSONObject(i);
                    if (object == null) {
                        return;
                    }
                    DataLoader.getInstance().openServer(mContext, object, false);
                }

            }
        });
    }

    /**
     * 设置banner
     *
     * @param list
     */
    public void setBannerList(JSONArray list) {
        // The banner is shown and given the list only when the list has entries; null or empty
        // hides it with GONE.
        if (mBannerView != null) {
            if (list != null && list.length() != 0) {

                Utils.setViewStatus(mBannerView, View.VISIBLE);
                mBannerView.setData(list);

            } else {

                Utils.setViewStatus(mBannerView, View.GONE);

            }
        }
    }


    /**
     * 设置 grid 数据
     *
     * @param list
     */
    public void setGridViewList(JSONArray list) {

        // The field is replaced before notifying because the adapter reads mDataList directly; an
        // empty or null list only hides the grid without notifying the adapter.
        mDataList = list;
        if (list != null && list.length() != 0) {
            mServiceView.setVisibility(VISIBLE);
            if (mGridAdapter != null) {
                mGridAdapter.notifyDataSetChanged();
            }
        } else {
            mServiceView.setVisibility(GONE);
        }

    }


    public BannerView getBannerView() {
        return mBannerView;
    }

    public StaticGridView getServiceView() {
        return mServiceView;
    }


    public void setAlumnusCenterHomeServiceListener(AlumnusCenterHomeServiceListener listener) {
        serviceListener = listener;
    }

    private AlumnusCenterHomeServiceListener serviceListener;

    public interface AlumnusCenterHomeServiceListener {

        void serviceClick(TaskType type);

    }
}
