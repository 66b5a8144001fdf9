/*
 * Glide bitmap transformation that crops images to a circle through
 * TransformationUtils.circleCrop. All instances are equal and share one hash and one disk cache
 * key built from ID, so Glide treats every instance as the same transformation while keeping its
 * cached results apart from other transformations.
 */
package com.common.widget.photo;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * 圆形剪裁
 */
public class CircleTransform extends BitmapTransformation {
    private static final String ID = "com.common.widget.photo.CircleTransform";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
