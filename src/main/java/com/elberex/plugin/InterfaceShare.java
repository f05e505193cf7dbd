package com.elberex.plugin;

/**
 * 分享插件的类型，ShareWrapper.onShareResult 以其类名回报结果
 */
public interface InterfaceShare {
}
