/*
 * Tells the GCM library's broadcast receiver, by full class name, which intent service should
 * handle incoming messages.
 */
package nl.syderex.android;

import android.content.Context;

public class GCMBroadcastReceiver extends com.google.android.gcm.GCMBroadcastReceiver {

  @Override
  protected String getGCMIntentServiceClassName(Context context) {
      return "nl.syderex.android.GCMIntentService";
  }

}
