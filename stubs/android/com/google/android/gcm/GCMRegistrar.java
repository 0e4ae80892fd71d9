// Stands in for the GCM client library (com.google.android.gcm.GCMRegistrar): makes a new id on this device.
package com.google.android.gcm;

import java.util.UUID;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public final class GCMRegistrar {

	public static String getRegistrationId(Context context) {
		return preferences(context).getString("regId", "");
	}

	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION");
		intent.setPackage(context.getPackageName());
		// A random id made on the device, unlike the library, which asks the GCM servers.
		intent.putExtra("registration_id", UUID.randomUUID().toString());
		context.sendBroadcast(intent, context.getPackageName() + ".permission.C2D_MESSAGE");
	}

	static void setRegistrationId(Context context, String regId) {
		preferences(context).edit().putString("regId", regId).commit();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}
}
