/*
 * Reads and writes boolean settings in the app's default preferences. loadSavedPreferences must
 * run before savePreferences, because it is what sets sharedPreferences.
 */
package com.sellebex;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

// Keeps the profile's push checkbox in the default preferences, which C2DMMessageReceiver reads
public class SharePreferancesActivity {
	SharedPreferences sharedPreferences;

	public void loadSavedPreferences(Context context, CheckBox checkBox) {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// A missing key defaults to true, so the box starts ticked until the user unticks it.
		checkBox.setChecked(sharedPreferences.getBoolean("CheckBox_Value", true));
	}

	public void savePreferences(String key, boolean value) {
		// commit writes synchronously on the calling thread before returning.
		sharedPreferences.edit().putBoolean(key, value).commit();
	}
}
