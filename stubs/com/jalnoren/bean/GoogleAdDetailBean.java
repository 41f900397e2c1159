/*
 * Stand-in for the host's self-ad bean: one ad of the server data (JSON names as the server sends
 * them) and the local paths the loader fills in.
 */
package com.jalnoren.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoogleAdDetailBean {
    private String id;
    @SerializedName("app_key")
    private String appKey;
    private String ident;
    @SerializedName("ad_type")
    private String adType;
    private String image;
    @SerializedName("vertical_image")
    private String verticalImage;
    @SerializedName("image_list")
    private List<GoogleAdImageBean> imageList;
    @SerializedName("updatetime")
    private String updateTime;
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("end_time")
    private String endTime;
    @SerializedName("show_num")
    private String showNum;
    @SerializedName("is_push")
    private String isPush;
    private String relativePath;
    private String folderPath;
    private String fileName;
    private String localImagePath;

    public String getId() {
        return id;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getIdent() {
        return ident;
    }

    public String getAdType() {
        return adType;
    }

    public String getImage() {
        return image;
    }

    public String getVerticalImage() {
        return verticalImage;
    }

    public List<GoogleAdImageBean> getImageList() {
        return imageList;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getShowNum() {
        return showNum;
    }

    public String getIsPush() {
        return isPush;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }
}
