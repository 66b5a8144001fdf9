// Stand-in for the banner library's ConvenientBanner: a ViewPager of pages made by a CBViewHolderCreator from a data list, with indicator dots and page clicks.
package com.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.convenientbanner.helper.OnItemClickListener;
import com.convenientbanner.holder.CBViewHolderCreator;
import com.convenientbanner.holder.Holder;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages change only by swiping. This stub has no timed page turning like the library's banner
 * offers through startTurning.
 */
public class ConvenientBanner<T> extends RelativeLayout {

    private ViewPager mViewPager;
    private LinearLayout mPointView;
    private List<ImageView> mPointViews = new ArrayList<>();
    private int[] mPageIndicatorId;
    private List<T> mDatas = new ArrayList<>();
    private CBViewHolderCreator mHolderCreator;
    private OnItemClickListener mOnItemClickListener;
    private PagerAdapter mAdapter;

    public ConvenientBanner(Context context) {
        super(context);
        init(context);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPointView = new LinearLayout(context);
        mPointView.setOrientation(LinearLayout.HORIZONTAL);
        mPointView.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        params.bottomMargin = (int) (10 * getResources().getDisplayMetrics().density);
        addView(mPointView, params);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePoints(position);
            }
        });
    }

    public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        mHolderCreator = holderCreator;
        mDatas = datas;
        mAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count is exactly the data size, so paging stops at the first and last
                // page. The library's banner loops around by default.
                return mDatas == null ? 0 : mDatas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @SuppressWarnings("unchecked")
            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                View itemView = LayoutInflater.from(container.getContext()).inflate(mHolderCreator.getLayoutId(), container, false);
                Holder<T> holder = mHolderCreator.createHolder(itemView);
                holder.updateUI(mDatas.get(position));
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(position);
                        }
                    }
                });
                container.addView(itemView);
                return itemView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        };
        mViewPager.setAdapter(mAdapter);
        if (mPageIndicatorId != null) {
            setPageIndicator(mPageIndicatorId);
        }
        return this;
    }

    public ConvenientBanner setPageIndicator(int[] pageIndicatorId) {
        mPageIndicatorId = pageIndicatorId;
        mPointView.removeAllViews();
        mPointViews.clear();
        int count = mDatas == null ? 0 : mDatas.size();
        int margin = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView pointView = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            mPointView.addView(pointView, params);
            mPointViews.add(pointView);
        }
        updatePoints(mViewPager.getCurrentItem());
        return this;
    }

    private void updatePoints(int position) {
        if (mPageIndicatorId == null) {
            return;
        }
        for (int i = 0; i < mPointViews.size(); i++) {
            mPointViews.get(i).setImageResource(i == position ? mPageIndicatorId[1] : mPageIndicatorId[0]);
        }
    }

    public ConvenientBanner setPointViewVisible(boolean visible) {
        mPointView.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ConvenientBanner setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
        return this;
    }

    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (mPageIndicatorId != null) {
            setPageIndicator(mPageIndicatorId);
        }
    }
}
