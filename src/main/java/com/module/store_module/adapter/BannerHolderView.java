package com.module.store_module.adapter;

import android.view.View;
import android.widget.ImageView;

import com.common.widget.photo.ImageLoad;
import com.convenientbanner.holder.Holder;
import com.zc.hsxy.R;

/**
 * 商品详情顶部轮播的一页：一张图片
 */
public class BannerHolderView extends Holder<String> {

    // initView runs inside the super constructor, so this field must not have an initializer
    private ImageView mImageView;

    public BannerHolderView(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView(View itemView) {
        mImageView = (ImageView) itemView.findViewById(R.id.iv_goods_banner);
    }

    @Override
    public void updateUI(String data) {
        ImageLoad.displayDefaultImage(data, mImageView);
    }
}
