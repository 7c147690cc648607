/*
 * Stand-in for the push notification client (its server can't be had here). startService only
 * logs that the client would connect; viewNotificationSettings opens the system's notification
 * settings for the app.
 */
package org.androidpn.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

public class ServiceManager {
	public static final String TAG = "ServiceManager";
	private final Context context;
	private int notificationIcon;

	public ServiceManager(Context context) {
		this.context = context;
	}

	public void setNotificationIcon(int iconId) {
		notificationIcon = iconId;
	}

	public void startService() {
		Log.i(TAG, "push service started for " + context.getPackageName() + ", icon "
				+ notificationIcon);
	}

	public static void viewNotificationSettings(Context context) {
		Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
		intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
