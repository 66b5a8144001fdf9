// Stand-in for the woblog downloader library's DownloadManager: starts downloads and finds them by id (the URL's hashCode).
package cn.woblog.android.downloader.callback;

import cn.woblog.android.downloader.domain.DownloadInfo;

public interface DownloadManager {

    void download(DownloadInfo downloadInfo);

    DownloadInfo getDownloadById(int id);
}
