/*
 * Collects push-messaging constants shared across the package. displayMessage rebroadcasts a text
 * under DISPLAY_MESSAGE_ACTION so that any registered receiver can show it.
 */
package nl.syderex.android;

import android.content.Context;
import android.content.Intent;

public class Config {

    // GoogleDev project id (sender id)
    public static final String GOOGLE_PROJECT_ID = "YOUR_GOOGLE_PROJECT_ID";

    // PHP URL to register a device for receiving push notifications
    static final String APP_SERVER_URL = "http://www.awards-app.example/api/gcm/register.php";

    // Intent action and intent extras for displaying the push notification as a broadcast
    // receiver on UI
    public static final String DISPLAY_MESSAGE_ACTION = "com.androidhive.pushnotifications.DISPLAY_MESSAGE";

    public static final String EXTRA_MESSAGE = "message";
    public static String regId = "";
    static final String MESSAGE_KEY = "message";
    public static String TAG = "Config";

    /**
     * Sends an implicit broadcast carrying the text under EXTRA_MESSAGE. EXTRA_MESSAGE and
     * MESSAGE_KEY hold the same key text, so a receiver may read either.
     */
    static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
