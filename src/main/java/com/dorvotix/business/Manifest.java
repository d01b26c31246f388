/*
 * Holds a custom permission name as a string constant in nested class permission.
 */
package com.dorvotix.business;

/**
 * 自定义的权限常量
 */
public final class Manifest {

	public final static class permission {//定义一些字段

		public final static String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";

	}

}
