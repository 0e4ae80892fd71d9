/*
 * Follows push registration and push messages from end to end. Launching MainActivity starts the
 * registration service, and the test waits until the API server class apistub.ApiServer holds the
 * device's id among its devices. Push messages are then sent as GCM broadcasts that pass through
 * the app's receivers and its service. Each message raises NumUnread by one, and a notification is
 * posted only while the profile's push checkbox is on.
 */
package syderex.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;

import nl.syderex.android.Config;
import nl.syderex.android.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTest {

    /** A field of the running API replacement, e.g. the devices it has registered (it lives outside Robolectric's sandbox). */
    static Object server(String name) {
        try {
            // The class is loaded through the system class loader; a copy loaded inside the
            // sandbox would have static fields of its own.
            Field field = ClassLoader.getSystemClassLoader().loadClass("apistub.ApiServer").getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            // A missing class or field fails the test rather than returning null.
            throw new AssertionError(e);
        }
    }

    /** A push message arrives: the broadcast reaches the app's receivers, which start GCMIntentService. */
    static void push(String message) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("type", "city").putExtra("id", "100").putExtra("message", message));
        // idle delivers the broadcast, and runStartedService then runs the service the receivers
        // started.
        idle();
        runStartedService();
    }

    @Test
    public void registrationReachesTheServerAndMessagesNotifyWhilePushIsOn() {
        // An empty id makes the registration path run, so waitUntil can see a new id appear.
        Config.regId = "";
        launch(MainActivity.class);
        runStartedService();
        waitUntil("the server to keep the device", () -> !Config.regId.isEmpty() && ((Set<?>) server("devices")).contains(Config.regId));

        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ProfileActivity profile = launch(ProfileActivity.class);
        assertTrue(profile.checkBox.isChecked());
        // The count is read rather than assumed to be zero, so the checks below hold whatever it
        // was.
        int unread = settings.getInt("NumUnread", 0);
        push("Koningsdag in het centrum");
        waitUntil("the unread count", () -> settings.getInt("NumUnread", 0) == unread + 1);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("SydeRex", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Koningsdag in het centrum", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());

        // Push off: saved, shown again on the next visit, and the next message posts nothing but still counts.
        click(profile, R.id.checkBox);
        assertFalse(launch(ProfileActivity.class).checkBox.isChecked());
        // Clearing the first notification lets the isEmpty check below prove that the second push
        // posted nothing.
        notifications.cancelAll();
        push("Nog een bericht");
        waitUntil("the unread count", () -> settings.getInt("NumUnread", 0) == unread + 2);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        MainActivity home = launch(MainActivity.class);
        click(home, R.id.menu_button);
        slide(home);
        // The menu shows the unread count under the Profiel item, two more than the starting
        // count.
        assertTrue(texts(home), texts(home).contains("Profiel\n" + (unread + 2) + "\n"));
    }
}
