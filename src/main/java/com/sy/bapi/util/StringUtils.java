/*
 * Provides string helpers: blank checks that treat whitespace-only text as empty, a setter for URL
 * query parameters, and a formatter for HH:MM:SS durations.
 */
package com.sy.bapi.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() <= 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * For example, "a?x=1&y=2" with y=3 gives "a?x=1&y=3", and "a" gives "a?y=3". A blank path
	 * returns "".
	 */
	public static String putQueryParam(String path, String name, String value) {
		if (isEmpty(path)) {
			return "";
		}

		try {
			name = URLEncoder.encode(name, "utf-8");
			value = URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return path;
		}

		if (path.contains("?")) {
			// Whitespace after the separator is tolerated, and only the first occurrence of the
			// parameter is replaced.
			Pattern pattern = Pattern.compile("(\\?|&)\\s*" + Pattern.quote(name) + "=[^&]*");
			Matcher matcher = pattern.matcher(path);
			if (matcher.find()) {
				// keep the separator that preceded the replaced parameter
				String delimiter = matcher.group(1);
				path = matcher.replaceFirst(Matcher.quoteReplacement(delimiter + name + "=" + value));
			} else {
				path = path + "&" + name + "=" + value;
			}
		} else {
			path = path + "?" + name + "=" + value;
		}
		return path;
	}

	public static String formatDuration(int second) {
		int hour = second / 3600;
		// For example, 3725 gives 01:02:05. Hours do not wrap, so 90000 gives 25:00:00.
		int minute = second % 3600 / 60;
		int sec = second % 60;
		return String.format("%02d", hour) + ":" + String.format("%02d", minute) + ":" + String.format("%02d", sec);
	}
}
