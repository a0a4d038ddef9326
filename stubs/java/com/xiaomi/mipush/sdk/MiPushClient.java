// Stand-in for the MiPush SDK's `com.xiaomi.mipush.sdk.MiPushClient` (registerPush and setAlias,
// called by util/PushHelper and util/PushManager); registering starts the push service stand-in,
// which runs in the :pushservice process that AppInitializer names.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MiPushClient {
	private static final String TAG = "MiPushClient";

	/** The app id and key of the last registration; null until registered. */
	public static String registeredAppId;
	public static String registeredAppKey;
	/** The last alias set; null until set. */
	public static String alias;

	/** Registers the app for push. */
	public static void registerPush(Context context, String appId, String appKey) {
		registeredAppId = appId;
		registeredAppKey = appKey;
		context.startService(new Intent(context, PushService.class));
		Log.i(TAG, "registered " + appId);
	}

	/** Sets the alias pushes are addressed to. */
	public static void setAlias(Context context, String alias, String category) {
		MiPushClient.alias = alias;
		Log.i(TAG, "alias " + alias);
	}
}
