/*
 * Fixed addresses: the two code-type directories, and the quote server host and port that the
 * market service connects to.
 */
package com.example.tiantiangoldservice.tcponn.utils;

/**
 * 行情的地址
 */
public class UrlUtils {
    /**
     * 代码类型文件（<代码类型>.txt）所在的目录
     */
    public static final String INIT_CODETYPE＿URL = "http://hq.quotesite.example/codetype/";
    /**
     * 代码类型文件的备用目录
     */
    public static final String INIT_CODETYPE＿URL1 = "http://hqbak.quotesite.example/codetype/";
    /**
     * 行情服务器
     */
    public static final String TCP_HOST = "tcp.quotesite.example";
    /**
     * Paired with TCP_HOST in a connect attempt with a 5-second timeout.
     */
    public static final int TCP_PORT = 9010;
}
