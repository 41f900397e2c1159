/*
 * Stand-in for the host's self-ad server data: the "media" and "recommend" ad lists.
 */
package com.jalnoren.bean;

import java.util.List;

public class GoogleDataBean {
    private List<GoogleAdDetailBean> media;
    private List<GoogleAdDetailBean> recommend;

    public List<GoogleAdDetailBean> getMedia() {
        return media;
    }

    public List<GoogleAdDetailBean> getRecommend() {
        return recommend;
    }
}
