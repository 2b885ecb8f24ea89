/*
 * Shared strings; server_url becomes the order's notify_url field.
 */
package com.garrivo.ron.Alipay;

public class Constant {	
    public static final String server_url = ""; 
    public static final String RSA_ALIPAY_PUBLIC = "";
}
