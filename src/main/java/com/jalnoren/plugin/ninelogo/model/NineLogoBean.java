package com.jalnoren.plugin.ninelogo.model;

/**
 * Describe:九宫格 Logo 对象
 */
public class NineLogoBean {
}
