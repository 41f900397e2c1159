/*
 * Stand-in for the host's bean of one ad to show, handed to the host as JSON.
 */
package com.jalnoren.bean;

public class ADMediaBean {
    private String adID;
    private String adType;
    private String mediaType;
    private String appKey;
    private String appName;
    private String appLink;
    private String ident;
    private String updateTime;
    private String showNum;
    private String localImagePath;

    public void setAdID(String adID) {
        this.adID = adID;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public void setIdent(String ident) {
        this.ident = ident;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setShowNum(String showNum) {
        this.showNum = showNum;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }
}
