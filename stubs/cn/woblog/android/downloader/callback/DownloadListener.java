// Stand-in for the woblog downloader library's DownloadListener: the download events, called on the main thread.
package cn.woblog.android.downloader.callback;

import cn.woblog.android.downloader.exception.DownloadException;

public interface DownloadListener {

    void onStart();

    void onWaited();

    void onPaused();

    void onDownloading(long progress, long size);

    void onRemoved();

    void onDownloadSuccess();

    void onDownloadFailed(DownloadException e);
}
