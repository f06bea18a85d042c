/*
 * Holds the expected update size that goToDownload divides progress by.
 */
package com.zalderel.taofuli.utils;

public class Constants {
    /**
     * 升级包的预期大小（字节），下载进度按它计算
     */
    public static int ApkSize;
}
