/*
 * Shows hot shops in a horizontal scroll row with page-indicator dots, and opens a shop or the
 * full hot list on tap. setData rebuilds the row from a JSON array. It creates one dot per group
 * of three shops, then one ShopItemView per shop with its image sized from the screen width. The
 * scroll listener, set once in initView, reads the dot count that setData last stored. It moves
 * the highlight to the first dot at the left edge and to the last dot at the right edge. Data is
 * read from mHotShopList again when a shop is tapped.
 */
package com.module.store_module.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.module.store_module.StoreHotListActivity;
import com.module.store_module.StorePersonActivity;
import com.zc.hsxy.R;

import org.json.JSONArray;

/**
 *  生活超市 热门商家
 */

public class LifeHotShopView extends FrameLayout {

    private ViewGroup mGroupView;

    private MyHorizontalScrollView myScrollView;

    private LinearLayout mContainer;
    private LinearLayout shapContainer;
    /**
     * This is the number of indicator dots. setData writes it and the scroll listener reads it,
     * and it must match shapContainer's child count.
     */
    private int mShapPoint ;
    private JSONArray mHotShopList;
    private Context mContext;

    public LifeHotShopView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }
    public LifeHotShopView(Context context ,AttributeSet attributeSet){
        super(context, attributeSet);
        this.mContext = context;
        initView();
    }

    private void initView() {

        // 布局初始化
        mGroupView = (ViewGroup) ViewGroup.inflate(mContext, R.layout.unlinkage_life_shop_guide, this);
        myScrollView = (MyHorizontalScrollView) mGroupView.findViewById(R.id.myScrollView);
        mContainer = (LinearLayout) mGroupView.findViewById(R.id.scroll_container);
        shapContainer = (LinearLayout) mGroupView.findViewById(R.id.shap_container);

        // 滚动布局改变监听
        myScrollView.setScrollViewListener(new MyHorizontalScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {

                int scrollX = scrollView.getScrollX();
                int width = scrollView.getWidth();
                // The content width is the measured width of the scroll view's first child, which
                // holds the shop row.
                int contentWidth= scrollView.getChildAt(0).getMeasuredWidth();
                // The highlight moves only at the exact right end or at x == 0. Scrolling stops in
                // between leave the dots as they were.
                if ((scrollX+width)==contentWidth) {
                    // 滑动到了底部
                    System.out.println("滑动到了底部 scrollX="+scrollX+"width="+width+"scrollViewMeasuredHeight="+contentWidth);
                    System.out.println("滑动到了底部 new X="+x+"old X="+oldx+"new Y="+y+"old Y="+oldy);
                    // At the right end, the last dot gets ico_qiehuanyuan, the drawable setData
                    // gives the first dot, and every other dot gets ico_qiehuanyuan_p.
                    for (int i = 0;i<mShapPoint;i++){

                        if (i==mShapPoint-1) {
                            shapContainer.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_qiehuanyuan));
                        }else {

                            shapContainer.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_qiehuanyuan_p));
                        }
                    }
                }
                // At the left edge, the first dot gets ico_qiehuanyuan again.
                if (x==0) {
                    for (int j = 0;j<mShapPoint;j++){

                        if (j==0) {
                            shapContainer.getChildAt(j).setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_qiehuanyuan));
                        }else {

                            shapContainer.getChildAt(j).setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_qiehuanyuan_p));
                        }
                    }
                }

            }
        });

        // 更多
        mGroupView.findViewById(R.id.tvMore).setOnClickListener( new OnClickListener() {

            @Override
            public void onClick(View v) {

                mContext.startActivity(new Intent(mContext, StoreHotListActivity.class));
            }
        });

        // 标题
        ((TextView) mGroupView.findViewById(R.id.tvTitle)).setText(mContext.getString(R.string.store_hot_shop));

    }

    public void setData(JSONArray jsonArray) {

        mHotShopList = jsonArray;
        // Both containers are cleared so that a repeated call replaces the row instead of
        // appending to it.
        shapContainer.removeAllViews();
        mContainer.removeAllViews();
        mShapPoint = 1;
        // The dot count is the number of shops divided by three, rounded up. For example, 7 shops
        // give 7/3 + 1 = 3 dots, 6 shops give 2, and an empty array gives 0.
        if (mHotShopList.length()%3 == 0) {
            mShapPoint = mHotShopList.length()/3;
        }else {
            mShapPoint = mHotShopList.length()/3+1;

        }
        for (int i = 0; i < mShapPoint; i++) {
            View shapView = new View(mContext);
            shapView.setTag(i);
            // The 30-by-30 size is overwritten below, so every dot ends up 12 by 12 pixels. Each
            // dot after the first also gets a left margin of 5.
            android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(30,30);
            if (i > 0) {
                layoutParams.leftMargin = 5;
                shapView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_qiehuanyuan_p));
            }else {
                shapView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_qiehuanyuan));

            }
            layoutParams.height = 12;
            layoutParams.width = 12;
            shapView.setLayoutParams(layoutParams);
            shapContainer.addView(shapView);
        }
        // With three shops or fewer the dots are hidden, but they are still created.
        if (mHotShopList.length() <= 3) {
            shapContainer.setVisibility(GONE);
        }else {
            shapContainer.setVisibility(VISIBLE);

        }

        // 初始化item
        int width = (Utils.getScreenWidth(mContext) - Utils.dipToPixels(mContext, 40))/3;
        for (int i = 0; i < jsonArray.length(); i++) {

            // The loop index is copied into a final local so the click listener can read it.
            final int currentPosition = i;
            ShopItemView itemView = new ShopItemView(mContext);

            // 设置宽的比例
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.mImgView.getLayoutParams();
            layoutParams.width = width;
            // The height uses integer division, so a width of 320 gives 320/3 * 2 = 212, not 213.
            layoutParams.height = width/3*2;
            // Only the last item gets a right margin.
            if (i == jsonArray.length()-1) {
                layoutParams.rightMargin = Utils.dipToPixels(mContext, 10);
            }
            itemView.mImgView.setLayoutParams(layoutParams);

            // Each entry must hold a "shopId" object that supplies "name", "image", "isBusiness"
            // and, on tap, "id".
            itemView.mTvView.setText(mHotShopList.optJSONObject(i).optJSONObject("shopId").optString("name"));
            ImageLoad.displayImage(mContext, mHotShopList.optJSONObject(i).optJSONObject("shopId").optString("image"), itemView.mImgView, ImageLoad.Type.Normal);
            int shopStatus = mHotShopList.optJSONObject(i).optJSONObject("shopId").optInt("isBusiness");
            // An isBusiness value of 9 shows the shade image, 7 or 8 hides it, and any other value
            // leaves it as ShopItemView created it.
            switch (shopStatus) {
                case 7:
                    itemView.imgShadow.setVisibility(GONE);
                    break;
                case 8:
                    itemView.imgShadow.setVisibility(GONE);
                    break;
                case 9:
                    itemView.imgShadow.setVisibility(VISIBLE);
                    break;
                default:
                    break;
            }
            // 添加到里面
            mContainer.addView(itemView);

            // 设置点击事件
            itemView.setOnclickListener( new ShopItemView.OnclickListener() {

                @Override
                public void onClick(View view) {

                    // 进入店铺
                    Intent intent = new Intent(mContext, StorePersonActivity.class);
                    // The entry is read from mHotShopList when the tap happens, using the index
                    // captured when the item was built.
                    intent.putExtra("shopId", mHotShopList.optJSONObject(currentPosition).optJSONObject("shopId").optString("id"));
                    mContext.startActivity(intent);
                }
            });

        }
    }
}
