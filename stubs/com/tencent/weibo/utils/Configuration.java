/*
 * Stand-in for the Tencent Weibo SDK's settings: the client's address sent with each post.
 */
package com.tencent.weibo.utils;

public class Configuration {
	public static String wifiIp = "127.0.0.1";
}
