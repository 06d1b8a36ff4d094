/*
 * Holds two public constant ad unit ID strings for other code to read.
 */
package com.ixvero.utils;

public class AdConfig {
    //广告位ID
    public static final String ADMOB_REVIED_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String ADMOB_NATIVA_ID = "ca-app-pub-0000000000000000/1111111111";
}
