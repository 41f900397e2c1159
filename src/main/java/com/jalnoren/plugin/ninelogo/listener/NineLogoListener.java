package com.jalnoren.plugin.ninelogo.listener;

import android.content.Context;

import com.jalnoren.plugin.ninelogo.model.NineLogoBean;

/**
 * Describe:九宫格 Logo 接口回调
 */
public interface NineLogoListener {

    /**
     * Logo 成功下载
     *
     * @param bean Logo 对象
     */
    void onLogoDownload(NineLogoBean bean);

    /**
     * Logo 准备好
     */
    void onLogoReady(NineLogoBean bean);

    /**
     * Describe: Logo显示后回调
     */
    void onShow();

    /**
     * Logo 点击事件
     *
     * @param context  上下文对象
     * @param bean     Logo 对象
     * @param position 点击位置
     */
    void onLogoClick(Context context, NineLogoBean bean, int position);

    /**
     * logo关闭回调
     */
    void onClose();

}
