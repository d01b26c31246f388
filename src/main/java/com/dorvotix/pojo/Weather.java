/*
 * Holds one weather report as four strings: the conditions, temperature, wind force and icon. It
 * is Serializable, so a report can travel inside an Intent or a Bundle.
 */
package com.dorvotix.pojo;

import java.io.Serializable;

/**
 * 天气：天气情况、气温、风力、图标
 */
public class Weather implements Serializable {

	/**
	 * Kept fixed so that objects serialized by one build still read back in another, as long as
	 * the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private String wearther;
	private String temp;
	private String windforce;
	private String icon;

	public String getWearther() {
		return wearther;
	}

	public void setWearther(String wearther) {
		this.wearther = wearther;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public String getWindforce() {
		return windforce;
	}

	public void setWindforce(String windforce) {
		this.windforce = windforce;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
