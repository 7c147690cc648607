/*
 * Stand-in for the analytics SDK's agent: nothing is reported.
 */
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
