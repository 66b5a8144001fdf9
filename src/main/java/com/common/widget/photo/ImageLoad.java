/*
 * Loads images into ImageViews through Glide. A Type value chooses a placeholder drawable that is
 * shown both while loading and on failure. Callers may ask for a circular crop. The displayImage,
 * displayDefaultImage and displayCircleImage entry points all funnel into displayCircleImage,
 * which builds the RequestOptions. Local loads take an explicit placeholder resource id instead of
 * a Type.
 */
package com.common.widget.photo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.common.util.Utils;
import com.zc.hsxy.R;

public class ImageLoad {
    /**
     * Each constant selects one placeholder drawable in displayCircleImage; Normal and any
     * unmatched value fall back to previewpic.
     */
    public enum Type{
        Normal,
        Server,
        Enrol,
        Picture,
        PayCenter,
        Retry
    }


    public static void dispalyImageResources(Context context, int resourcesId,ImageView imageView){
        Glide.with(context).load(resourcesId).into(imageView);
    }

    public static  void displayImage(Context context, String url){
        // Only preloads the URL into Glide's caches so a later display can be served without a
        // fresh fetch; nothing is shown.
        Glide.with(context).load(url).preload();
    }

    public static void displayDefaultImage(String url, ImageView imageView) {
        // Uses the context from Utils.getContext() instead of one from the caller, with no circle
        // crop and the Normal placeholder.
        displayCircleImage(false, Utils.getContext(), url, imageView,Type.Normal);
    }

    public static void displayImage(Context context,String url, ImageView imageView,Type type) {
        displayCircleImage(false, context, url, imageView,type);
    }


    public static void displayCircleImage( boolean isCircle, Context context, String url, ImageView imageView, Type type) {
        int placeholder;
        switch (type){
            case Server:
                placeholder = R.drawable.ico_service_default;
                break;
            case Enrol:
                placeholder = R.drawable.icon_zhaopian;
                break;
            case Picture:
                placeholder = R.drawable.icon_head;
                break;
            case PayCenter:
                placeholder = R.drawable.pay_icon_xuezafei;
                break;
            case Retry:
                placeholder = R.drawable.retry_verifyimage;
                break;
            case Normal:
            default:
                placeholder = R.drawable.previewpic;
                break;
        }
        // The same drawable instance is used for both placeholder and error, so a failed load
        // keeps showing the placeholder.
        Drawable drawable = context.getResources().getDrawable(placeholder);
        RequestOptions options = new RequestOptions()
                .placeholder(drawable)
                .error(drawable)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        if (isCircle){
            // The circle crop is added only when isCircle is true. For example, displayImage
            // always passes false, so its images keep their original shape.
            options.transform(new CircleTransform());
        }
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    //加载本地图片
    public static void displayLocaImage(Context context,String url, ImageView imageView,int placeHolder){
        // Same options as displayCircleImage, but the caller supplies the placeholder id directly
        // and no crop is applied.
        RequestOptions loadOption = loadOption(context, placeHolder);
        Glide.with(context).load(url).apply(loadOption).into(imageView);
    }

    //参数设置
    private static RequestOptions loadOption(Context context,int placeHolder){
        Drawable drawable = context.getResources().getDrawable(placeHolder);
        return new RequestOptions()
                .placeholder(drawable)
                .error(drawable)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

    }
    //加载图片
    private static void loadImage(Context context,String url, ImageView imageView,int placeHolder) {
        Drawable drawable = context.getResources().getDrawable(placeHolder);
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(drawable)
                .error(drawable)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }

}
