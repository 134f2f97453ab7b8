/*
 * Holds the debug flag and server URLs built by adding a port to a shared host prefix that ends in
 * ':'.
 */
package com.brarodor.kopay.tagswriter;

public class UIConstant {

    //Global settings
    public final static boolean IS_DEBUG = true;
    public final static String KOPAY_AMAZON_URL = "http://api.tagserver.example:";
    public final static String WEB_APP_URL = UIConstant.KOPAY_AMAZON_URL + "8080/wno/#/wno/wno-booking/";
    public final static String globalURL = UIConstant.KOPAY_AMAZON_URL + "7443";

    public final static String CATEGOTY_LAUNCHER = "CATEGOTY_LAUNCHER";

    /**
     * This one is not final, so it can be reassigned at runtime.
     */
    public static String BASE_URL = UIConstant.KOPAY_AMAZON_URL + "6780";
}
