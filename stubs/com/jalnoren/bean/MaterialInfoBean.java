/*
 * Stand-in for the host's ad material record: an ad's texts, images, advertiser and unit, whose
 * exposure and click reports go to android.util.Log (tag "MaterialInfo").
 */
package com.jalnoren.bean;

import android.util.Log;

public class MaterialInfoBean {
    private final String title;
    private final String desc;
    private final String iconUrl;
    private final String imageUrl;
    private final String advertiser;
    private final String appId;
    private final String unitId;
    private final String position;

    public MaterialInfoBean(String title, String desc, String iconUrl, String imageUrl,
                            String advertiser, String appId, String unitId, String position) {
        this.title = title;
        this.desc = desc;
        this.iconUrl = iconUrl;
        this.imageUrl = imageUrl;
        this.advertiser = advertiser;
        this.appId = appId;
        this.unitId = unitId;
        this.position = position;
    }

    public void sendExposure() {
        Log.i("MaterialInfo", "exposure " + describe());
    }

    public void sendClick() {
        Log.i("MaterialInfo", "click " + describe());
    }

    private String describe() {
        return position + " " + advertiser + " " + appId + "/" + unitId + " [" + title + "|" + desc
                + "] " + iconUrl + " " + imageUrl;
    }
}
