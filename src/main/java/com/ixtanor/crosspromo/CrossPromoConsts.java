/*
 * Fixed client settings: the server base URL, the name of the private storage file and this app's
 * id.
 */
package com.ixtanor.crosspromo;

public class CrossPromoConsts {
    public static final String endpointUrl = "http://promo-server.example/crosspromo";
    public static final String dataFilename = "set.data";
    public static final String appId = "wp-draw1";
}
