/*
 * Stand-in for the host's bean of an app to open in the store: its package and the UTM source.
 */
package com.jalnoren.bean;

public class OpenAppBean {
    public final String appKey;
    public String googleUTM;

    public OpenAppBean(String appKey) {
        this.appKey = appKey;
    }
}
