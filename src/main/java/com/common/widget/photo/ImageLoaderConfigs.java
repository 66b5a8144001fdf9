/*
 * Keeps a set of shared, static DisplayImageOptions presets, each pairing a circle flag with a
 * placeholder drawable. Every preset field stays null until initImageLoader or
 * initDisplayImageOptions runs, so that call must come before any field is read. Calling it again
 * replaces every preset with new instances. getImgLocPath resolves an image to a file in Glide's
 * download cache and blocks its caller while a worker thread does the fetch.
 */
package com.common.widget.photo;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.common.util.Utils;
import com.zc.hsxy.R;

import java.io.File;
import java.util.concurrent.FutureTask;

public class ImageLoaderConfigs {
    /**
     * All preset fields are public and mutable, so any caller can change a shared preset for
     * everyone who reads it.
     */
    public static DisplayImageOptions displayImageOptions; //默认配置
    public static DisplayImageOptions displayImageOptionsBg; //默认图片配置
    public static DisplayImageOptions displayImageOptionsRoundServices; //客服图标，圆形
    public static DisplayImageOptions displayImageOptionsEnrol; //报名照片默认图片
    public static DisplayImageOptions displayImageOptionsPreRound; //预报名图片
    public static DisplayImageOptions displayImageOptionsRound; //圆形头像
    /**
     * This preset and the next keep the defaults: no circle crop and the previewpic placeholder.
     */
    public static DisplayImageOptions displayImageOptionsRoundCenter;
    public static DisplayImageOptions displayImageOptionsRoundCenter5;
    public static DisplayImageOptions displayImageOptionsWaitPayCenter;//待缴费默认图
    public static DisplayImageOptions displayImageOptionsRoundCenterVerifyimage5;//验证码重试图

    public static void initImageLoader(Context context) {
        initDisplayImageOptions(context);
    }

    /**
     * The image's file in Glide's cache (downloaded when missing), or "" when it can't be had.
     */
    public static String getImgLocPath(String imageName) {
        // Glide waits for a download only off the main thread
        FutureTask<File> task = new FutureTask<>(() -> Glide.with(Utils.getContext()).downloadOnly().load(imageName).submit().get());
        // Each call starts a new thread and runs the download on it.
        new Thread(task).start();
        try {
            // task.get() blocks the calling thread until the download finishes or throws.
            return task.get().getPath();
        } catch (Exception e) {
            // Any failure, such as a bad name, a network error or an interrupt, is reported as an
            // empty string rather than thrown.
            return "";
        }
    }

    /**
     * 初始化显示图片的选项
     */
    public static void initDisplayImageOptions(Context context) {
        displayImageOptions = new DisplayImageOptions(context);
        displayImageOptionsBg = new DisplayImageOptions(context);
        // Sets previewpic again, which is already the default placeholder.
        displayImageOptionsBg.setPlaceholderImageResourcesId(R.drawable.previewpic);

        displayImageOptionsRoundServices = new DisplayImageOptions(context);
        displayImageOptionsRoundServices.setCircle(true);
        displayImageOptionsRoundServices.setPlaceholderImageResourcesId(R.drawable.ico_service_default);

        displayImageOptionsEnrol = new DisplayImageOptions(context);
        displayImageOptionsEnrol.setPlaceholderImageResourcesId(R.drawable.icon_zhaopian);

        displayImageOptionsPreRound = new DisplayImageOptions(context);
        displayImageOptionsPreRound.setPlaceholderImageResourcesId(R.drawable.previewpic);

        displayImageOptionsRound = new DisplayImageOptions(context);
        displayImageOptionsRound.setCircle(true);
        displayImageOptionsRound.setPlaceholderImageResourcesId(R.drawable.icon_head);

        displayImageOptionsRoundCenter = new DisplayImageOptions(context);
        displayImageOptionsRoundCenter5 = new DisplayImageOptions(context);
        displayImageOptionsWaitPayCenter = new DisplayImageOptions(context);
        displayImageOptionsWaitPayCenter.setPlaceholderImageResourcesId(R.drawable.pay_icon_xuezafei);
        displayImageOptionsRoundCenterVerifyimage5 = new DisplayImageOptions(context);
        displayImageOptionsRoundCenterVerifyimage5.setPlaceholderImageResourcesId(R.drawable.retry_verifyimage);
    }
}
