/*
 * An ImageView with no added behavior; its two constructors let it be created in code or inflated
 * from layout XML.
 */
package com.module.store_module;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 加入购物车弹窗中的商品图片
 */
public class CustomImageView extends ImageView {

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
