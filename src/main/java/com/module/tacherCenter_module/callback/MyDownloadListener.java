/*
 * Adapts the downloader library's listener so that a subclass implements only onRefresh. Every
 * overridden event, progress and failure included, calls it with no arguments, so progress, size
 * and the exception are not passed on.
 */
package com.module.tacherCenter_module.callback;

import java.lang.ref.SoftReference;

import cn.woblog.android.downloader.callback.AbsDownloadListener;
import cn.woblog.android.downloader.exception.DownloadException;

/**
 * Every download event ends in onRefresh, where the owner (getUserTag) redraws itself.
 */
public abstract class MyDownloadListener extends AbsDownloadListener {

    /**
     * The tag is wrapped in a SoftReference, so the garbage collector may clear the object it
     * points to.
     */
    public MyDownloadListener(SoftReference<Object> userTag) {
        super(userTag);
    }

    public abstract void onRefresh();

    @Override
    public void onStart() {
        onRefresh();
    }

    @Override
    public void onWaited() {
        onRefresh();
    }

    @Override
    public void onPaused() {
        onRefresh();
    }

    @Override
    public void onDownloading(long progress, long size) {
        onRefresh();
    }

    @Override
    public void onRemoved() {
        onRefresh();
    }

    @Override
    public void onDownloadSuccess() {
        onRefresh();
    }

    @Override
    public void onDownloadFailed(DownloadException e) {
        onRefresh();
    }
}
