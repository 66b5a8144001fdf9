/*
 * Shows a list of images full screen in a PopupWindow holding a ViewPager of PhotoView pages, an
 * "n/total" label and an optional edit button. Images come from mPathArr when it is set, otherwise
 * from mOnlineImgList; mCurrentPage tracks the selected page and is clamped into range before
 * showing and in notifyDataChange. Callers set the sources and flags, then call showPhotoViewer;
 * notifyDataChange and dismiss do nothing until it has run.
 */
package com.common.widget.photoview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 全屏图片浏览，左右滑动翻页，单击关闭。
 * 图片来自setPathArr（对象的path字段，或字符串）或setOnlineImgList（地址列表）
 */
public class PhotoViewer {
    private Context mContext;
    /**
     * Index of the page shown; starts at the constructor position and follows page swipes.
     */
    private int mCurrentPage;
    /**
     * Takes priority over mOnlineImgList in getCount and getPath whenever it is non-null.
     */
    private JSONArray mPathArr;
    private ArrayList<String> mOnlineImgList;
    private HashMap<Integer, Boolean> mInvertSelectionMap;
    private boolean mIsDeleteOp;

    private PopupWindow mPopupWindow;
    private ViewPager mViewPager;
    private TextView mPageView;
    private PagerAdapter mAdapter;

    public PhotoViewer(Context context, int position) {
        mContext = context;
        mCurrentPage = position;
    }

    public void setPathArr(JSONArray pathArr) {
        mPathArr = pathArr;
    }

    public void setOnlineImgList(ArrayList<String> list) {
        mOnlineImgList = list;
    }

    public void setInvertSelectionMap(HashMap<Integer, Boolean> map) {
        mInvertSelectionMap = map;
    }

    /**
     * 是否显示编辑按钮，按钮点击调用所在Activity的onPostEditClick
     */
    public void setmIsDeleteOp(boolean isDeleteOp) {
        mIsDeleteOp = isDeleteOp;
    }

    public Integer getCurrentPage() {
        return mCurrentPage;
    }

    /**
     * 当前图片的id，没有时为空串
     */
    public String getPathId() {
        if (mPathArr != null) {
            JSONObject obj = mPathArr.optJSONObject(mCurrentPage);
            if (obj != null) {
                // optString gives an empty string when the object has no "id".
                return obj.optString("id");
            }
        }
        return "";
    }

    private int getCount() {
        if (mPathArr != null) {
            return mPathArr.length();
        }
        return mOnlineImgList == null ? 0 : mOnlineImgList.size();
    }

    private String getPath(int position) {
        if (mPathArr != null) {
            JSONObject obj = mPathArr.optJSONObject(position);
            // An element may be an object with a "path" field or a plain string; optJSONObject
            // returns null for a string, so it falls back to reading the element as a string.
            return obj != null ? obj.optString("path") : mPathArr.optString(position);
        }
        return mOnlineImgList.get(position);
    }

    public void showPhotoViewer(View parent) {
        if (getCount() == 0) {
            return;
        }
        // A start position past the end shows the last image, e.g. position 7 with 5 images opens
        // index 4.
        if (mCurrentPage >= getCount()) {
            mCurrentPage = getCount() - 1;
        }
        // 用调用方的context加载，编辑按钮的onClick才能找到Activity里的方法
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_photo_viewer, null);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager_photo);
        mPageView = (TextView) view.findViewById(R.id.tv_photo_page);
        view.findViewById(R.id.tv_photo_edit).setVisibility(mIsDeleteOp ? View.VISIBLE : View.GONE);

        mAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return PhotoViewer.this.getCount();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is inflated fresh and added to the container; destroyItem removes it
                // again.
                FrameLayout layout = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.photoview_cell, container, false);
                PhotoView photoView = (PhotoView) layout.findViewById(R.id.photoview);
                ImageLoad.displayImage(mContext, getPath(position), photoView, ImageLoad.Type.Normal);
                photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float x, float y) {
                        // A single tap anywhere on the picture closes the viewer.
                        dismiss();
                    }
                });
                container.addView(layout);
                return layout;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(Object object) {
                // 数据变化后重建所有页面
                return POSITION_NONE;
            }
        };
        mViewPager.setAdapter(mAdapter);
        // Set before the page listener is added, so this first jump does not pass through
        // onPageSelected; the label is updated directly below instead.
        mViewPager.setCurrentItem(mCurrentPage);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPage = position;
                updatePageText();
            }
        });
        updatePageText();

        // The fourth argument makes the popup focusable, which it needs in order to receive the
        // back key.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // 设置背景后返回键可关闭
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xff000000));
        mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * 图片列表变化后刷新，删光时关闭
     */
    public void notifyDataChange() {
        if (mAdapter == null) {
            return;
        }
        if (getCount() == 0) {
            dismiss();
            return;
        }
        // After a deletion the index is pulled back, e.g. removing the last of 4 images while on
        // index 3 leaves 3 images and moves to index 2.
        if (mCurrentPage >= getCount()) {
            mCurrentPage = getCount() - 1;
        }
        mAdapter.notifyDataSetChanged();
        // false jumps to the page without the scroll animation.
        mViewPager.setCurrentItem(mCurrentPage, false);
        updatePageText();
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private void updatePageText() {
        // Shown one-based, e.g. index 2 of 5 reads "3/5".
        mPageView.setText((mCurrentPage + 1) + "/" + getCount());
    }
}
