// Stands in for the GCM client library (com.google.android.gcm.GCMBroadcastReceiver): hands GCM intents to the app's service.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(intent).setClassName(context, getGCMIntentServiceClassName(context)));
	}

	/**
	 * Abstract here; the library gives a default class name.
	 */
	protected abstract String getGCMIntentServiceClassName(Context context);
}
