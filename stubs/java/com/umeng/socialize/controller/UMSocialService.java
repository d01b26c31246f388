/*
 * Stand-in for Umeng's share SDK (com.umeng.socialize), a share and sign-in service that can't be had
 * here: the share service. No platform is set up and nothing is shared, so there is no sign-in
 * handler for any request code.
 */
package com.umeng.socialize.controller;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMSocialService {

	private final Config config = new Config();

	public Config getConfig() {
		return config;
	}

	/** 分享配置 */
	public static class Config {

		public UMSsoHandler getSsoHandler(int requestCode) {
			return null;
		}
	}
}
