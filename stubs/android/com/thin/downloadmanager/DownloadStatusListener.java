// Stand-in for the download library's listener (com.thin.downloadmanager.DownloadStatusListener),
// which is not served by any repository. The three methods SaveToPhoneDialog implements; all are
// called on the main thread.
package com.thin.downloadmanager;

public interface DownloadStatusListener {

    void onDownloadComplete(int id);

    void onDownloadFailed(int id, int errorCode, String errorMessage);

    void onProgress(int id, long totalBytes, long downloadedBytes, int progress);
}
