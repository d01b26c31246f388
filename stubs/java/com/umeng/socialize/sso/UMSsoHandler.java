/*
 * Stand-in for Umeng's share SDK (com.umeng.socialize), a share and sign-in service that can't be had
 * here: a platform's sign-in handler. Nobody signs in here, so a sign-in result is ignored.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
