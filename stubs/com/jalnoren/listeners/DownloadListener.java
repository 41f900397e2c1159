/*
 * Stand-in for the host's download listener (called by DownloadManagerPao on the main thread).
 */
package com.jalnoren.listeners;

import com.jalnoren.bean.BaseDownloadInfo;

public interface DownloadListener {
    void onStart(BaseDownloadInfo info);

    void onPause(BaseDownloadInfo info);

    void onDownloading(BaseDownloadInfo info);

    void onFailed(BaseDownloadInfo info, int errCode, String errMsg);

    void onCompleted(BaseDownloadInfo info);
}
