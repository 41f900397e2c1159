/*
 * Stand-in for the host's bean of a cached JSON file's info: its update time.
 */
package com.jalnoren.bean;

public class JsonInfoBean {
    private String updatetime;

    public String getUpdatetime() {
        return updatetime;
    }
}
