package com.example.tiantiangoldservice.util.information;

/**
 * 新闻界面使用的尺寸换算，即 util.market.DensityUtil
 */
public class DensityUtil extends com.example.tiantiangoldservice.util.market.DensityUtil {
}
