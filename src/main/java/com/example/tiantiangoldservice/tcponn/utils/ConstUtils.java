/*
 * Holds string constants: the fully qualified class name of a service and four action names. They
 * are public static but not final, so any assignment changes the value that every reader sees.
 */
package com.example.tiantiangoldservice.tcponn.utils;

public class ConstUtils {


    public static String SERVICE="com.example.tiantiangoldservice.tcponn.view.MarketTCPConnServiceTTJF";

    public static String BORDCAST_SERVICE_ACTION="com.huanrong.hrwealthrough.service.sendmessagevip_ttjf";
    public static String BORDCAS_MARKET_FRAGMENT="com.huanrong.hrwealthrough.bodrcast.marketfragmentvip_ttjf";
    public static String BORDCAS_MORE_ACTIVITY="com.huanrong.hrwealthrough.bodrcast.more_activityvip_ttjf";
    public static String BORDCAS_DETAILS_ACTIVITY="com.huanrong.hrwealthrough.bodrcast.details_activityvip_ttjf";
}
