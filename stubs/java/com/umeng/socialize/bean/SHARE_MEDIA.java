/*
 * Stand-in for Umeng's share SDK (com.umeng.socialize), a share and sign-in service that can't be had
 * here: the platforms one can share to. Nothing is shared.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA
}
