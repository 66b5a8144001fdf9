// Stand-in for the woblog downloader library's DownloadService: one DownloadManager that downloads for real with OkHttp on background threads, reports to each download's listener on the main thread and remembers finished downloads across starts.
package cn.woblog.android.downloader;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.woblog.android.downloader.callback.DownloadListener;
import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.domain.DownloadInfo;
import cn.woblog.android.downloader.exception.DownloadException;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadService {

    private static DownloadManager sDownloadManager;

    public static synchronized DownloadManager getDownloadManager(Context context) {
        if (sDownloadManager == null) {
            sDownloadManager = new OkHttpDownloadManager(context.getApplicationContext());
        }
        return sDownloadManager;
    }

    private static class OkHttpDownloadManager implements DownloadManager {

        private static final String PREFS_NAME = "downloader_records";
        private static final long NOTIFY_INTERVAL = 300;

        private SharedPreferences mPreferences;
        private Map<Integer, DownloadInfo> mDownloads = new ConcurrentHashMap<>();
        private ExecutorService mExecutor = Executors.newFixedThreadPool(2);
        private OkHttpClient mClient = new OkHttpClient();
        private Handler mHandler = new Handler(Looper.getMainLooper());

        /**
         * Only downloads recorded as completed, and whose file still exists, come back after a
         * restart; the library also keeps unfinished downloads so they can be taken up again.
         */
        OkHttpDownloadManager(Context context) {
            mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            for (Map.Entry<String, ?> entry : mPreferences.getAll().entrySet()) {
                try {
                    JSONObject record = new JSONObject(String.valueOf(entry.getValue()));
                    DownloadInfo downloadInfo = new DownloadInfo.Builder().setUrl(record.optString("url"))
                            .setPath(record.optString("path")).build();
                    if (!new File(downloadInfo.getPath()).isFile()) {
                        continue;
                    }
                    downloadInfo.setSize(record.optLong("size"));
                    downloadInfo.setProgress(record.optLong("size"));
                    downloadInfo.setStatus(DownloadInfo.STATUS_COMPLETED);
                    mDownloads.put(downloadInfo.getId(), downloadInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public DownloadInfo getDownloadById(int id) {
            return mDownloads.get(id);
        }

        @Override
        public void download(final DownloadInfo downloadInfo) {
            DownloadInfo current = mDownloads.get(downloadInfo.getId());
            if (current != null && (current.getStatus() == DownloadInfo.STATUS_PREPARE_DOWNLOAD
                    || current.getStatus() == DownloadInfo.STATUS_DOWNLOADING
                    || current.getStatus() == DownloadInfo.STATUS_WAIT)) {
                return;
            }
            mDownloads.put(downloadInfo.getId(), downloadInfo);
            downloadInfo.setStatus(DownloadInfo.STATUS_WAIT);
            notifyListener(downloadInfo, null);
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    runDownload(downloadInfo);
                }
            });
        }

        private void runDownload(DownloadInfo downloadInfo) {
            downloadInfo.setStatus(DownloadInfo.STATUS_PREPARE_DOWNLOAD);
            // Every start fetches the whole file again from byte 0 with a plain GET and no range
            // request. An interrupted download is therefore lost and begins over, unlike the
            // library, which resumes a partly fetched file where the server supports ranges.
            downloadInfo.setProgress(0);
            notifyListener(downloadInfo, null);
            File file = new File(downloadInfo.getPath());
            Request request = new Request.Builder().url(downloadInfo.getUrl()).build();
            try (Response response = mClient.newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new DownloadException("HTTP " + response.code());
                }
                downloadInfo.setSize(body.contentLength());
                downloadInfo.setStatus(DownloadInfo.STATUS_DOWNLOADING);
                notifyListener(downloadInfo, null);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                long lastNotify = 0;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    long progress = 0;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        progress += len;
                        downloadInfo.setProgress(progress);
                        long now = System.currentTimeMillis();
                        if (now - lastNotify > NOTIFY_INTERVAL) {
                            lastNotify = now;
                            notifyListener(downloadInfo, null);
                        }
                    }
                }
                if (downloadInfo.getSize() <= 0) {
                    downloadInfo.setSize(downloadInfo.getProgress());
                }
                JSONObject record = new JSONObject();
                record.put("url", downloadInfo.getUrl());
                record.put("path", downloadInfo.getPath());
                record.put("size", downloadInfo.getSize());
                mPreferences.edit().putString(String.valueOf(downloadInfo.getId()), record.toString()).apply();
                downloadInfo.setStatus(DownloadInfo.STATUS_COMPLETED);
                notifyListener(downloadInfo, null);
            } catch (Exception e) {
                file.delete();
                downloadInfo.setStatus(DownloadInfo.STATUS_ERROR);
                notifyListener(downloadInfo, e instanceof DownloadException ? (DownloadException) e
                        : new DownloadException(e.getMessage(), e));
            }
        }

        private void notifyListener(final DownloadInfo downloadInfo, final DownloadException exception) {
            final int status = downloadInfo.getStatus();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    DownloadListener listener = downloadInfo.getDownloadListener();
                    if (listener == null) {
                        return;
                    }
                    switch (status) {
                        case DownloadInfo.STATUS_WAIT:
                            listener.onWaited();
                            break;
                        case DownloadInfo.STATUS_PREPARE_DOWNLOAD:
                            listener.onStart();
                            break;
                        case DownloadInfo.STATUS_DOWNLOADING:
                            listener.onDownloading(downloadInfo.getProgress(), downloadInfo.getSize());
                            break;
                        case DownloadInfo.STATUS_COMPLETED:
                            listener.onDownloadSuccess();
                            break;
                        case DownloadInfo.STATUS_ERROR:
                            listener.onDownloadFailed(exception);
                            break;
                    }
                }
            });
        }
    }
}
