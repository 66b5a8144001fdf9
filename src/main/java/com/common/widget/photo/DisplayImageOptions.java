/*
 * Holds two display settings for an image: whether to crop it to a circle, and which drawable to
 * show until it loads. The defaults are no circle crop and the previewpic drawable.
 */
package com.common.widget.photo;

import android.content.Context;

import com.zc.hsxy.R;

/**
 * 配置图片加载及显示选项
 */
public final class DisplayImageOptions {
    //圆形剪裁
    private boolean isCircle;
    //bitmap加载出来之前使用的
    private int placeholderImageResourcesId = R.drawable.previewpic;

    /**
     * The context argument is ignored, so every new instance starts from the field defaults.
     */
    public DisplayImageOptions(Context context) {

    }

    //设置是否圆形剪裁
    public void setCircle(boolean isCircle) {
        this.isCircle = isCircle;
    }

    /*是否圆形剪裁*/
    public boolean isCircle() {
        return this.isCircle;
    }

    //设置加载时默认图
    public void setPlaceholderImageResourcesId(int placeholderImageResourcesId) {
        this.placeholderImageResourcesId = placeholderImageResourcesId;
    }

    //加载时默认图
    public int getPlaceholderImageResourcesId() {
        return placeholderImageResourcesId;
    }

}
