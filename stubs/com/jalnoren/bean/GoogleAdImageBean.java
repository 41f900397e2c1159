/*
 * Stand-in for the host's bean of one image of an ad's image sequence.
 */
package com.jalnoren.bean;

public class GoogleAdImageBean {
    private String id;
    private String image;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }
}
