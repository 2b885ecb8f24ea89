/*
 * Plain holder whose public string fields, forceUpdate included, stay unparsed.
 */
package com.garrivo.ron.util;

/**
 * 根据后台返回的接口做更新
 */
public class UpdateInfoVO {
	public String channel;
	public String version;
	public String log;
	public String forceUpdate;
	public String url;
	
}
