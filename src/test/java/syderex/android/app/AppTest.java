/*
 * Base for the app's Robolectric tests, with helpers that drive screens from the test thread.
 * launch and follow start activities through their full setup. idle and waitUntil run the main
 * looper, so background replies and posted work get delivered. slide plays the menu scroll frame
 * by frame, and texts reads what is visible. Nothing on the main looper runs until a helper calls
 * idle.
 */
package syderex.android.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import nl.syderex.android.GCMIntentService;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs the app's screens as a user would, against the API replacement in stubs/server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Starts a screen the way Android does: created, shown, laid out. */
    static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // The idle after setup runs work posted during creation, such as the menu's first layout
        // and its posted scroll.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** The screen the last one asked for, started in its turn. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // Each started or follow call takes the next start from the queue, so starts are consumed
        // in the order they happened.
        Intent intent = started(from);
        try {
            // The class comes from the intent; screen only fixes the return type. The same intent
            // is passed on, so its extras reach the new screen.
            return launch((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next intent the screen started, or null. */
    static Intent started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails the test when no screen was started, rather than returning null.
        assertNotNull("a screen was started", intent);
        return intent;
    }

    /** Runs the next service the app started, as Android would (Robolectric only records the start). */
    static void runStartedService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("a service was started", intent);
        // Flags 0 and start id 1 make a single onStartCommand, as the system's first start of the
        // service would.
        Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
    }

    static void idle() {
        // Runs everything queued on the main looper now, including AsyncTask results and posted
        // Runnables.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the background work (the server, images) finish, until the condition holds. */
    static void waitUntil(String what, BooleanSupplier condition) {
        // Gives up after 30 seconds, polling every 20 ms. The condition is checked after each
        // idle, so a result that idle delivers counts before the deadline is tested.
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > deadline)
                fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Plays the slide menu's scrolling to its end, frame by frame, as the display would. */
    static HorizontalScrollView slide(Activity activity) {
        // The content's first child is the MyHorizontalScrollView that showInMenu set as content.
        HorizontalScrollView slider = (HorizontalScrollView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // 60 frames of 16 ms advance about 960 ms of animation time, and computeScroll moves the
        // view to each frame's scroller position.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            slider.computeScroll();
        }
        return slider;
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        idle();
    }

    /** The texts the screen shows: every visible text on screen, one per line. */
    static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Views outside the window, such as the menu scrolled off to the left, are skipped with
        // their whole subtree, and so are hidden ones.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect()))
            return;
        // The walk is depth-first, so texts come out in view-tree order, and empty TextViews add
        // no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }
}
