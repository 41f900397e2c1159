/*
 * Holds one int, the index of the ad's current image, which starts at 0.
 */
package com.jalnoren.plugin.googlead.bean;

/**
 * 一个广告当前展示到的图片序号
 */
public class AdSeqBean {
    private int seq;

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }
}
