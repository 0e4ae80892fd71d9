/*
 * Handles incoming push broadcasts. On the receive action it reads the type, id and message extras
 * and checks a stored preference. If that allows it, it posts a system notification that opens
 * MainActivity when tapped. onReceive does the filtering, and createNotification builds and shows
 * the notification.
 */
package nl.syderex.android;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import syderex.android.app.MainActivity;

public class C2DMMessageReceiver extends BroadcastReceiver {

	Context context;
	Intent intent;
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context=context;
        String action = intent.getAction();
        Log.w("C2DM", "Message Receiver called");
        // Any other action is only logged and otherwise ignored.
        if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
            Log.w("C2DM", "Received message");
            final String payload = intent.getStringExtra("type");
            final String locId = intent.getStringExtra("id");
            final String message = intent.getStringExtra("message");
            Log.d("C2DM", "dmControl: payload = " + payload);
            
            Log.e("C2DM", "dmControl: payload = " + payload);
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            // The default of true keeps notifications on until CheckBox_Value has been stored as
            // false.
            Boolean dmControl = sharedPrefs.getBoolean("CheckBox_Value", true);
            if(dmControl == true)
            	createNotification(context, payload, locId, message);

  
        }
    }

    @SuppressLint("NewApi")
    public void createNotification(Context context, String payload, String locId, String message) {
	    NotificationManager notificationManager = (NotificationManager)
	            context.getSystemService(Context.NOTIFICATION_SERVICE);
	    // The intent is kept in the shared field. It needs FLAG_ACTIVITY_NEW_TASK because a
	    // receiver's context is not an activity.
	    intent=new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent launchIntent = PendingIntent.getActivity(context, 0, intent, 0);
	    Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.syderex_icon)
	            .setTicker("Nieuw bericht").setWhen(System.currentTimeMillis())
	            .setContentTitle("SydeRex").setContentText(message).setContentIntent(launchIntent)
	            .setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE).build();
	    // A fixed id of 0 makes each new message replace the previous notification instead of
	    // adding another.
	    notificationManager.notify(0, notification);
	}
}
