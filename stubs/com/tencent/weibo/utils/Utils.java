/*
 * Stand-in for the Tencent Weibo SDK's helpers: the dotted form of a Wi-Fi address.
 */
package com.tencent.weibo.utils;

public class Utils {
	/** Android gives the address low byte first. */
	public static String intToIp(int ip) {
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "."
				+ ((ip >> 24) & 0xFF);
	}
}
