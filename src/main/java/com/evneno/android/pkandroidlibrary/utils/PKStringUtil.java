package com.evneno.android.pkandroidlibrary.utils;

import java.util.Arrays;
import java.util.List;

/**
 * This class provide method for manipulate String
 * 
 */
public class PKStringUtil {
	public static boolean isNullOrEmpty(String s) {
		return s == null || "".equals(s);
	}

	/**
	 * Convert String List to Comma separated String
	 * 
	 * @param list
	 * @return
	 */
	public static String listString2Comma(List<String> list) {
		// An empty list gives "". A null element is written as "null", and elements that contain
		// commas do not split back the same way.
		StringBuilder sb = new StringBuilder();

		boolean isFirst = true;
		for (String s : list) {
			if (isFirst) {
				isFirst = false;
			} else {
				sb.append(",");
			}
			sb.append(s);
		}

		return sb.toString();
	}

	/**
	 * Convert Comma separated String to String List
	 * 
	 * @param s
	 * @return
	 */
	public static List<String> comma2ListString(String s) {
		// The returned list is fixed-size. Trailing empty parts are dropped, so "a,b," gives [a,
		// b], while "" gives [""].
		return Arrays.asList(s.split(","));
	}
}
