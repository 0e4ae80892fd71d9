/*
 * Handles GCM events on the service's worker thread. On registration it stores the id in
 * Config.regId and reports it to Config.APP_SERVER_URL as a regId query parameter. Each message
 * only adds one to the NumUnread preference.
 */
package nl.syderex.android;

import java.io.IOException;
import java.net.URI;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		super(Config.GOOGLE_PROJECT_ID);
	}

	@Override
	protected void onRegistered(Context context, String regId) {
		Config.regId = regId;
		DefaultHttpClient http = new DefaultHttpClient();
		try {
			// The reply body is not read. If the request fails, the id stays stored in
			// Config.regId but is not reported.
			http.execute(new HttpGet(URI.create(Config.APP_SERVER_URL + "?regId=" + regId))).getEntity().getContent();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// Reads the count and writes it back plus one, for example 2 becomes 3; a missing key
		// counts as 0, so the first message stores 1.
		settings.edit().putInt("NumUnread", settings.getInt("NumUnread", 0) + 1).commit();
	}
}
