/*
 * Stand-in for the host's default (bundled) self-ad bean; its images are asset paths.
 */
package com.jalnoren.bean;

import com.google.gson.annotations.SerializedName;

public class DefaultDataBean {
    @SerializedName("app_key")
    private String appKey;
    @SerializedName("app_name")
    private String appName;
    private String ident;
    @SerializedName("open_url")
    private String openUrl;
    private String image;
    @SerializedName("vertical_image")
    private String verticalImage;
    @SerializedName("updatetime")
    private String updateTime;
    @SerializedName("show_num")
    private String showNum;

    public String getAppKey() {
        return appKey;
    }

    public String getAppName() {
        return appName;
    }

    public String getIdent() {
        return ident;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVerticalImage() {
        return verticalImage;
    }

    public void setVerticalImage(String verticalImage) {
        this.verticalImage = verticalImage;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getShowNum() {
        return showNum;
    }
}
