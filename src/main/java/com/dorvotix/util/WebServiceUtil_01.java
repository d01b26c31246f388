/*
 * Fetches the weather reply for a city from the weather service on the server and returns the
 * whole body as one string.
 */
package com.dorvotix.util;

import android.content.Context;

import com.dalmevo.util.HttpUtil;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * 天气预报WebService：按城市名取天气（ArrayOfString格式的XML）
 */
public class WebServiceUtil_01 {

	public static String getWeatherByCityName(Context context, String city) throws Exception {
		InputStream in = HttpUtil.getInputStreamForGet(Constants.host
				+ "/WeatherWS/getWeatherbyCityName?theCityName=" + URLEncoder.encode(city, "UTF-8"));
		try {
			// The \A delimiter makes the whole stream a single token. An empty body throws
			// NoSuchElementException.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}
}
