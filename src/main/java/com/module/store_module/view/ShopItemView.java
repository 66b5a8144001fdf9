/*
 * A frame view for one shop tile, inflated from a layout that holds the image, the name and a
 * shadow overlay. The fields are public so callers fill in the image and name and show or hide the
 * shadow themselves.
 */
package com.module.store_module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zc.hsxy.R;

/**
 * 热门商家的一个店铺：图片、店名，休息中的店铺盖一层阴影
 */
public class ShopItemView extends FrameLayout {

    public ImageView mImgView;
    public TextView mTvView;
    public View imgShadow;

    public interface OnclickListener {
        void onClick(View view);
    }

    public ShopItemView(Context context) {
        super(context);
        initView(context);
    }

    public ShopItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View groupView = ViewGroup.inflate(context, R.layout.unlinkage_life_shop_item, this);
        mImgView = (ImageView) groupView.findViewById(R.id.shop_image);
        mTvView = (TextView) groupView.findViewById(R.id.shop_name);
        imgShadow = groupView.findViewById(R.id.shop_shadow);
    }

    /**
     * Wraps this class's own listener type in a platform click listener on the whole tile; the
     * listener is called without a null check, so a null listener throws on the first click.
     */
    public void setOnclickListener(final OnclickListener listener) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }
}
