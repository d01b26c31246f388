/*
 * Server base address, read once from the system property server.host with a built-in default,
 * plus the query endpoint built on it.
 */
package com.dorvotix.util;

/**
 * 服务器地址：系统属性 server.host 指定（构建时指向本机的服务）
 */
public class Constants {

	public static final String host = System.getProperty("server.host", "http://127.0.0.1:4480");

	/**
	 * Callers append the index and any further parameters.
	 */
	public static final String serverUrl = host + "/jlww/wcc/wccAction!query.dhtml?index=";
}
