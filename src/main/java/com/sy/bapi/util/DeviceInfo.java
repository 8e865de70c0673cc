package com.sy.bapi.util;

/**
 * Display and device facts gathered by DeviceInfo2.getDisplayInfo.
 */
public class DeviceInfo {
	public int width;
	public int height;
	public int platform;
	public int sdkVersion;
	public String cpuVersion;
	public int osType;
	public String manufacturer;
	public String model;
}
