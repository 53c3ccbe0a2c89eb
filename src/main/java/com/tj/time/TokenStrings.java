/*
 * Three accessors, each returning a fixed string constant.
 */
package com.tj.time;

public class TokenStrings {

	public static String getTokenA() {
		return "rtMB>J7>W52w\\hOMTW?\u007fpRltwMe314uoAuDejAvPWL3aTC)d?25oQd2k";
	}

	public static String getTokenB() {
		return "psd06";
	}

	public static String getTokenC() {
		return "ech\u007f`>cf";
	}
}
