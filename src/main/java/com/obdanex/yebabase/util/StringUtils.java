/*
 * Text helpers that fetch app string resources, format distances, money and counts, durations and
 * file extensions, map love-status codes to labels, and trim suffixes or extra spaces. The
 * resource helpers depend on AppGlobals.appContext; the rest are pure functions of their
 * arguments.
 */
package com.obdanex.yebabase.util;

import android.support.annotation.StringRes;
import android.text.TextUtils;

import java.math.BigDecimal;

public class StringUtils {

	private static final String DEFAULT_IMAGE_EXT = ".jpg";
	
	public static String getString(@StringRes int resId){
		// Returns an empty string, instead of throwing, while AppGlobals.appContext is null.
		return ( AppGlobals.appContext == null) ? "" : AppGlobals.appContext.getString(resId);
	}
	
	public static String getFormattedString(@StringRes int resId, Object... formatedArgs){
		return ( AppGlobals.appContext == null) ? "" :AppGlobals.appContext.getString(resId, formatedArgs);
	}

	public static String formatDistance(double meters) {
		String ret = "火星?";
		// Negative values or values above 10,000 km return the placeholder text.
		if (meters > 10000000 || meters < 0) {
			return ret;
		} else {
			double km = meters / 1000;
			if (km < 10) {
				// Below 10 km the value is rounded to two decimals, so 1234 m gives 1.234, then
				// round(123.4) is 123, then 1.23km; from 10 km up, 15600 m gives 16km.
				ret = Math.round(km * 100) / 100.0 + "km";
			} else {
				ret = Math.round(km) + "km";
			}
		}
		return ret;
	}
	
	/**
	 * 三种状态：1单身贵族，2恋爱中，3单身求恋
	 */
	public static String getLoveStatusText(int loveStatus) {
		String loveStatusText = "";
		switch (loveStatus) {
		case 1:
			loveStatusText = "单身贵族";
			break;
		case 2:
			loveStatusText = "恋爱中";
			break;
		case 3:
			loveStatusText = "单身求恋";
			break;
		default:
			// Any code other than 1 to 3 gets the same label as 1.
			loveStatusText = "单身贵族";
		}
		return loveStatusText;
	}

	/**
	 * 如果content以suffix结束，那么除去这个suffix
	 */
	public static String trimSuffix(String content, String suffix) {
		// Both arguments must be non-null, because endsWith and length are called on them.
		if (content.endsWith(suffix)) {
			return content.substring(0, content.length() - suffix.length());
		}
		return content;
	}

	/**
	 * 当钱数 >= 1000时, 显示 x.xK
	 */
	public static String formatCountK(int count) {
		if (count >= 1000) {
			// HALF_DOWN rounding to one decimal: 1250 gives 1.25, which becomes 1.2K; below 1000,
			// 999 gives 999元.
			return new BigDecimal(count * 1.0f / 1000).setScale(1, BigDecimal.ROUND_HALF_DOWN).floatValue() + "K";
		} else {
			return count + "元";
		}
	}

	/**
	 * 当钱数 >= 10000时, 显示 x.x万
	 */
	public static String formatCountWan(int count) {
		if (count >= 10000) {
			// ROUND_DOWN truncates, so 15999 gives 1.5999, which becomes 1.5万.
			return new BigDecimal(count * 1.0f / 10000).setScale(1, BigDecimal.ROUND_DOWN).floatValue() + "万";
		} else {
			return count + "元";
		}
	}
	/**
	 * 格式化数量, 超过1w显示x.xw, 超过1k显示x.xk
	 */
	public static String formatCountShort(int count) {
		// Truncates like formatCountWan: 12345 gives 1.2w, 1999 gives 1.9k and 999 gives "999".
		return count >= 10000 ? new BigDecimal(count * 1.0f / 10000).setScale(1, BigDecimal.ROUND_DOWN).floatValue() + "w"
				: count >= 1000 ? new BigDecimal(count * 1.0f / 1000).setScale(1, BigDecimal.ROUND_DOWN).floatValue() + "k" : "" + count;
	}

	/**
	 * 将多个连续空格替换为一个空格.
	 */
	public static String collapseSpaces(String str) {
		// Only space characters are collapsed, so tabs and newlines inside the string stay as they
		// are.
		return str.trim().replaceAll(" +", " ");
	}
	
	/**
	 * 单位毫秒
	 */
	public static String formatDuration(long time){
		// 125000 ms is 125 s, which gives minute 2 and second 5, so "02:05"; 6000000 ms is 100
		// minutes, which takes the unpadded branch and gives "100:00".
		int totalSeconds = (int) (time / 1000);
		int second = totalSeconds % 60;
		int minute = totalSeconds / 60;
		String duration = (minute >99) ? String.format("%d:%02d", minute, second) : String.format("%02d:%02d", minute, second);
		return duration;
	}
	
	public static String getFileExtension(String url) {
		if(TextUtils.isEmpty(url)) {
			return DEFAULT_IMAGE_EXT;
		}
		// Returns everything from the last dot, dot included, so "pic/a.png" gives ".png"; empty
		// input or input with no dot gives ".jpg".
		final int index = url.lastIndexOf(".");
		if (index < 0) {
			return DEFAULT_IMAGE_EXT;
		}
		return url.substring(index);
	}
}
