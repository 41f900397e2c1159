/*
 * Shape of the locally cached ad data: a single common list of GoogleAdDetailBean, null until set.
 */
package com.jalnoren.plugin.googlead.bean;

import com.jalnoren.bean.GoogleAdDetailBean;

import java.util.List;

/**
 * 本地缓存的广告数据：混排和推荐合在一个列表里
 */
public class AdJsonBean {
    private List<GoogleAdDetailBean> common;

    public List<GoogleAdDetailBean> getCommon() {
        return common;
    }

    public void setCommon(List<GoogleAdDetailBean> common) {
        this.common = common;
    }
}
