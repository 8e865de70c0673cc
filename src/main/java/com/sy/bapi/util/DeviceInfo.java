/*
 * Gathers device identifiers, the current network kind, and display and CPU facts from Android
 * system services and /proc/cpuinfo. The static lookups only need a Context passed in.
 * getNetworkType needs an instance made with the public constructor. getDisplayInfo builds its own
 * instance through the private constructor and needs the context to be an Activity. The subscriber
 * ID is cached in a static field after the first non-null answer, so later calls ignore their
 * context. readCpuInfo feeds extractArmVersion to produce cpuVersion.
 */
package com.sy.bapi.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Formatter;
import java.util.Locale;

/**
 * This mixes an instance method that uses the context with static helpers. The static buffers and
 * formatter are shared by all callers. getDisplayInfo fills the display and device facts below.
 */
public class DeviceInfo {

	private Context context = null;

	private static String[] audioFormats = { "aac", "mp3" };

	/**
	 * Set by the first getSubscriberId call. A null answer leaves it null, so the next call
	 * queries TelephonyManager again.
	 */
	private static String cachedSubscriberId = null;

	private static StringBuffer sharedBuffer = new StringBuffer();

	private static StringBuilder sharedBuilder = new StringBuilder();

	private static Formatter sharedFormatter = new Formatter(sharedBuilder, Locale.getDefault());

	public int width;
	public int height;
	public int platform;
	public int sdkVersion;
	public String cpuVersion;
	public int osType;
	public String manufacturer;
	public String model;

	private DeviceInfo() {
	}

	public DeviceInfo(Context context) {
		this.context = context;
	}

	public static String getSubscriberId(Context context) {
		if (null == cachedSubscriberId) {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			cachedSubscriberId = manager.getSubscriberId();
		}
		return cachedSubscriberId;
	}

	public static String getImsi(Context context) {
		return getSubscriberId(context);
	}

	/**
	 * Any exception from the lookup gives the empty string. A null from getDeviceId is returned as
	 * it is.
	 */
	public static String getDeviceId(Context context) {
		String id = "";
		try {
			TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			id = phone.getDeviceId();
		} catch (Exception e) {
		}
		return id;
	}

	// 0: none, 1: wifi, 2: mobile (wap), 3: mobile (cmnet)
	public int getNetworkType() {
		// Mobile networks are told apart by getExtraInfo: "cmnet" in any letter case gives 3, any
		// other non-empty value gives 2, and a value StringUtils.isEmpty accepts leaves 0. Types
		// other than mobile and Wi-Fi also stay 0.
		int netType = 0;
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = manager.getActiveNetworkInfo();
		if (netInfo != null) {
			int type = netInfo.getType();
			if (type == ConnectivityManager.TYPE_MOBILE) {
				String extra = netInfo.getExtraInfo();
				if (!StringUtils.isEmpty(extra)) {
					netType = extra.toLowerCase().equals("cmnet") ? 3 : 2;
				}
			} else if (type == ConnectivityManager.TYPE_WIFI) {
				netType = 1;
			}
		}
		return netType;
	}

	public static DeviceInfo getDisplayInfo(Context context) {
		DeviceInfo result = new DeviceInfo();

		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		result.width = metric.widthPixels;
		result.height = metric.heightPixels;
		result.platform = 1;
		result.sdkVersion = android.os.Build.VERSION.SDK_INT;
		// Slot 0 of readCpuInfo is already lower case. For example, "processor : armv7 processor
		// rev 1" gives "armv7".
		result.cpuVersion = extractArmVersion(readCpuInfo()[0].toLowerCase());
		result.osType = 1;
		result.manufacturer = android.os.Build.MANUFACTURER;
		result.model = android.os.Build.MODEL;
		return result;
	}

	/**
	 * Takes the six characters starting at the first "armv" and trims them, so "armv7 " becomes
	 * "armv7". Without "armv" the result is empty. The search is case-sensitive, which is why
	 * callers pass lower-cased text.
	 */
	public static String extractArmVersion(String info) {
		String ret = "";
		int index = info.indexOf("armv");
		if (index != -1) {
			ret = info.substring(index, index + 6).trim();
		}
		return ret;
	}

	/**
	 * Returns two lower-cased lines. Slot 0 holds the last line containing "armv", or failing that
	 * the first line containing "processor". Slot 1 holds the last line containing "features".
	 * Slots stay empty when nothing matches or the file cannot be opened, and lines read before an
	 * IOException are kept.
	 */
	public static String[] readCpuInfo() {
		String[] ret = new String[] { "", "" };
		try {
			final String fileName = "/proc/cpuinfo";
			FileReader fr = new FileReader(fileName);
			BufferedReader reader = new BufferedReader(fr, 8192);
			String line = null;
			while (true) {
				line = reader.readLine();
				if (line == null) {
					break;
				}
				line = line.toLowerCase();
				if (line.contains("armv")) {
					ret[0] = line;
					continue;
				}
				if (line.contains("features")) {
					ret[1] = line;
					continue;
				}
				// The fallback only fills an empty slot, so the first "processor" line wins, and
				// any later "armv" line still replaces it.
				if (ret[0].equals("") && line.contains("processor")) {
					ret[0] = line;
				}
			}
			reader.close();
		} catch (IOException e) {
		}
		return ret;
	}
}
