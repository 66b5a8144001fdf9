/*
 * Displays a JSON list of banners as a looping, auto-scrolling image gallery with a page
 * indicator, and opens a target screen when a banner is tapped. setData stores the list, sizes the
 * PageGuide, moves the AutoGallery far into a virtual range and starts auto-scroll. The adapter,
 * the selection listener and the click listener each map a gallery position back to a list index
 * with a modulo. mType, set through setType, picks the cell height and the click handling, and it
 * is read each time a cell is inflated or clicked.
 */
package com.common.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;

import com.common.http.DataLoader;
import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.elmevia.WebViewActivity;
import com.module.store_module.StoreDetailActivity;
import com.module.store_module.StoreGoodsMoreDetailsActivity;
import com.module.store_module.StorePersonActivity;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerView extends FrameLayout {

    /**
     * Type values for setType; HomePage and Schoolmate share cell height and click handling, while
     * Life uses its own.
     */
    public static final int Type_HomePage = 0;
    public static final int Type_Life = 1;
    public static final int Type_Schoolmate = 2;
    int mType = 0;

    ViewGroup mGroupView;
    JSONArray mBannerList;

    PageGuide mPageGuide;
    AutoGallery mGallery;
    ContentAdapter mGalleryAdapter;
    Context mContext;

    public BannerView(Context context) {
        super(context);
        initView(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        mGroupView = (ViewGroup)ViewGroup.inflate(context, R.layout.headerview_newphase_headline, this);
        initBannerView();
    }

    /**
     * 设置Banner类型，不同类型样式不同
     */
    public void setType(int type) {
        mType = type;
    }

    private void initBannerView() {
        mPageGuide = (PageGuide)mGroupView.findViewById(R.id.pageguide);
        mPageGuide.setRes(R.drawable.bg_newphase_banner_pageguide_p, R.drawable.bg_newphase_banner_pageguide_n);

        mGallery = (AutoGallery)mGroupView.findViewById(R.id.gallery);
        mGallery.setAdapter(mGalleryAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                // A single banner gets a count of 1 so it does not loop; two or more report
                // Integer.MAX_VALUE so the gallery can scroll as if it had no end.
                if (mBannerList == null || mBannerList.length() == 0) {
                    return 0;
                }
                if (mBannerList.length() == 1) {
                    return 1;
                }
                return Integer.MAX_VALUE;
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Layout params are set only on freshly inflated cells, so a recycled cell keeps
                // the height chosen when it was created; a type outside the three constants sets
                // none.
                if (convertView == null) {
                    convertView = View.inflate(mContext, R.layout.listcell_myschoolyard_headercell, null);
                    switch (mType) {
                        case Type_HomePage:
                        case Type_Schoolmate:
                            convertView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Utils.realUnlinkageBannerHeight(mContext)));
                            break;
                        case Type_Life:
                            convertView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Utils.realUnlinkageLifeBannerHeight(mContext)));
                            break;
                    }
                }
                // Maps a virtual position to a list index: with 3 banners, position 3000004
                // becomes 3000004 % 3 = 1, the second banner.
                if (mBannerList.length() > 1 && position >= mBannerList.length()) {
                    position = position%mBannerList.length();
                }
                JSONObject obj = mBannerList.optJSONObject(position);
                if (null != obj) {
                    ImageLoad.displayDefaultImage(obj.optString("image"), (ImageView)convertView.findViewById(R.id.imageview));
                }
                return convertView;
            }
        });
        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Keeps the page indicator in step with the looping gallery by reducing the
                // position the same way the adapter does.
                if (mBannerList == null || mBannerList.length() == 0) {
                    return;
                }
                if (mBannerList.length() > 1 && position >= mBannerList.length()) {
                    position = position%mBannerList.length();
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
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (mBannerList == null || mBannerList.length() == 0) {
                    return;
                }
                int position = arg2;
                if (mBannerList.length() > 1 && arg2 >= mBannerList.length()) {
                    position = arg2%mBannerList.length();
                }
                final JSONObject json = mBannerList.optJSONObject(position);
                if (json == null) {
                    return;
                }
                // intent stays null for HomePage and Schoolmate, which hand the item to DataLoader
                // with ownerResource defaulting to 0. It also stays null for Life items whose type
                // is not 0 to 3, so those clicks start nothing here.
                Intent intent = null;
                switch (mType) {
                    case Type_HomePage:
                    case Type_Schoolmate:
                        DataLoader.getInstance().openResource(mContext, json.optInt("ownerResource", 0), json);
                        break;
                    case Type_Life: /*生活-banner*/
                        int type = json.optInt("type");
                        switch (type) {
                            // Type 0 sends nativeCode as an int along with the moreType array as
                            // text; types 1 and 2 send nativeCode as a string under shopId.
                            case 0:
                                intent = new Intent(mContext, StoreDetailActivity.class);
                                intent.putExtra("nativeCode", json.optInt("nativeCode"));
                                intent.putExtra("storeGoods", 1);
                                intent.putExtra("Data", mMoreType.toString());
                                break;
                            case 1:
                                intent = new Intent(mContext, StorePersonActivity.class);
                                intent.putExtra("shopId", json.optString("nativeCode"));
                                break;
                            case 2:
                                intent = new Intent(mContext, StoreGoodsMoreDetailsActivity.class);
                                intent.putExtra("shopId", json.optString("nativeCode"));
                                break;
                            case 3: /*外链*/
                                intent = new Intent(mContext, WebViewActivity.class);
                                intent.putExtra("url", json.optString("targetUrl"));
                                break;
                        }
                        if (intent != null) {
                            mContext.startActivity(intent);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Extra JSON array passed as text to the store detail screen; only the two-argument setData
     * assigns it.
     */
    private JSONArray mMoreType;
    public void setData(JSONArray bannerList) {
        mBannerList = bannerList;
        // A null or empty list skips the indicator and gallery setup, but onNotify still runs, so
        // getCount returns 0 and the gallery empties.
        if (bannerList == null || bannerList.length() <= 0) {
        } else {
            mPageGuide.setParams(mBannerList.length(), Utils.dipToPixels(mContext, 11), Utils.dipToPixels(mContext, 3));
            if (bannerList.length() == 1) {
                mGallery.setSelection(0);
            } else {
                // Starting at length * 1000000, for example 3000000 for 3 banners, lands on index
                // 0 far from both ends, so the user can swipe backward as well as forward.
                mGallery.setSelection(mBannerList.length()*1000000);
            }
            // The AutoGallery gets the real list length and 4000 as its duration before
            // auto-scroll is switched on.
            mGallery.setLength(mBannerList.length());
            mGallery.setDuration(4000);
            mGallery.setAutoScroll();
        }
        onNotify();
    }

    /**
     * Same steps as setData(JSONArray), but it also stores moreType for Life banners of type 0.
     */
    public void setData(JSONArray bannerList,JSONArray moreType) {
        mBannerList = bannerList;
        mMoreType = moreType;
        if (bannerList == null || bannerList.length() <= 0) {
        } else {
            mPageGuide.setParams(mBannerList.length(), Utils.dipToPixels(mContext, 11), Utils.dipToPixels(mContext, 3));
            if (bannerList.length() == 1) {
                mGallery.setSelection(0);
            } else {
                mGallery.setSelection(mBannerList.length()*1000000);
            }
            mGallery.setLength(mBannerList.length());
            mGallery.setDuration(4000);
            mGallery.setAutoScroll();
        }
        onNotify();
    }

    /**
     * Makes the gallery ask for getCount again and rebind its cells after the list changes.
     */
    public void onNotify() {
        if (mGalleryAdapter != null) {
            mGalleryAdapter.notifyDataSetChanged();
        }
    }

}
