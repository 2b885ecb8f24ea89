package com.garrivo.ron.Alipay;

public class Constant {	
    public static final String server_url = ""; 
}
