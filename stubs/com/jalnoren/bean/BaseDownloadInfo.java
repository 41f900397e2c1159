/*
 * Stand-in for the host's download info: the url, the target file and the bytes written.
 */
package com.jalnoren.bean;

public class BaseDownloadInfo {
    public final String url;
    public final String filePath;
    public volatile long downloaded;

    public BaseDownloadInfo(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }
}
