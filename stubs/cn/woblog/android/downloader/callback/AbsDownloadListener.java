// Stand-in for the woblog downloader library's AbsDownloadListener: a DownloadListener that carries a soft reference to its owner (e.g. a list row).
package cn.woblog.android.downloader.callback;

import java.lang.ref.SoftReference;

public abstract class AbsDownloadListener implements DownloadListener {

    private SoftReference<Object> mUserTag;

    public AbsDownloadListener() {
    }

    public AbsDownloadListener(SoftReference<Object> userTag) {
        mUserTag = userTag;
    }

    public SoftReference<Object> getUserTag() {
        return mUserTag;
    }
}
