// Stand-in for the woblog downloader library's DownloadException: why a download failed.
package cn.woblog.android.downloader.exception;

public class DownloadException extends Exception {

    public DownloadException(String message) {
        super(message);
    }

    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}
