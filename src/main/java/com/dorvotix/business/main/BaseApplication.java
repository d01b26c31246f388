/*
 * Application subclass that keeps a static reference to itself, initializes the request manager
 * and the image loader at startup, and seeds the local code tables on first run. It also holds the
 * activities passed to addActivity and checks whether any location provider is on.
 */
package com.dorvotix.business.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;

import com.dorvotix.db.CodeTableManager;
import com.dorvotix.db.DBManager;
import com.dorvotix.db.TabSQL;
import com.dorvotix.util.RequestManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 应用入口：保存实例，统一管理Activity
 */
public class BaseApplication extends Application {

	private static BaseApplication instance;
	// 弱引用：关闭的页面不留在容器中
	private Set<Activity> activityList = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

	public static BaseApplication getInstance() {
		// Null until onCreate has run.
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		RequestManager.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// 首次启动：写入码表的初始数据
		if (CodeTableManager.getListNameByCodeTable(this, "area_code") == null) {
			// Runs only when no area_code names are found, which is taken as a first launch.
			DBManager.initData(DBManager.getDBconnection(this), TabSQL.initData[0]);
		}
	}

	// 添加Activity到容器中
	public void addActivity(Activity activity) {
		// Keys are held weakly, so a finished activity drops out once it is collected. Adding the
		// same activity twice keeps one entry.
		activityList.add(activity);
	}

	// 手机定位服务是否打开
	public static boolean isLocServiceEnable(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// True when either GPS or network location is enabled.
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
}
