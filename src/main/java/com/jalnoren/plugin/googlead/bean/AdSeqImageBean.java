/*
 * Plain holder of an ad's image data: one image string, an update time kept as a string, and a
 * list of GoogleAdImageBean entries. Each field is null until set, and the getter hands back the
 * stored list itself.
 */
package com.jalnoren.plugin.googlead.bean;

import com.jalnoren.bean.GoogleAdImageBean;

import java.util.List;

/**
 * 一个广告的图片信息：单张图片、图片序列和更新时间
 */
public class AdSeqImageBean {
    private String image;
    private String updateTime;
    private List<GoogleAdImageBean> imageList;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public List<GoogleAdImageBean> getImageList() {
        return imageList;
    }

    public void setImageList(List<GoogleAdImageBean> imageList) {
        this.imageList = imageList;
    }
}
