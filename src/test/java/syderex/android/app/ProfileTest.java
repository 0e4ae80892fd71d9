/*
 * Checks the profile screen, which is built from what the device follows. The test follows places
 * with the follow buttons on their own pages, then reads the profile's news, city, street and shop
 * lists as one text, opens the news rows and unfollows row by row. The profile loads its lists
 * when it launches, so follows must happen before profile() is called, and each clickRow waits for
 * the reload that follows the click. Config.regId gets a fresh value so that the profile starts
 * out following nothing, as the first assertion requires. A second test checks the links on the
 * explanation and SydeRex pages.
 */
package syderex.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nl.syderex.android.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A tall screen, so that texts(...) reads every section of the profile. */
@Config(qualifiers = "h1200dp")
public class ProfileTest extends AppTest {

    /** Follows a place with its page's follow button; the page restarts itself, now offering to unfollow. */
    static void followOn(Class<? extends Activity> page, String id, String type) {
        // The id is put under every key the page types read ("LocationID", "LoactionID" and
        // "LocationIDArray"), so this one helper opens city, street and shop pages alike; type
        // stays null where a page needs none.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page).putExtra("LocationID", id)
                .putExtra("LocationType", type).putExtra("LoactionID", id)
                .putStringArrayListExtra("LocationIDArray", new ArrayList<>(List.of(id)));
        Activity activity = launch(page, intent);
        waitUntil("the page", () -> ((TextView) activity.findViewById(R.id.header_text)).length() > 0);
        // The button label shows the follow state: it starts with "Volg" before the follow and
        // ends with "ontvolgen" after it.
        assertTrue(label(activity).startsWith("Volg"));
        click(activity, R.id.followButton);
        // Following makes the page finish and start itself again, and follow launches the intent
        // it started.
        waitUntil("the follow", activity::isFinishing);
        Activity again = follow(activity, page);
        waitUntil("the page again", () -> label(again).endsWith("ontvolgen"));
    }

    static String label(Activity page) {
        return ((Button) page.findViewById(R.id.followButton)).getText().toString();
    }

    static ProfileActivity profile() {
        ProfileActivity profile = launch(ProfileActivity.class);
        // The progress bar becoming GONE marks the end of loading.
        waitUntil("the profile", () -> profile.progressBar.getVisibility() == View.GONE);
        return profile;
    }

    /** Clicks the button of the list's row and waits for what it loads. */
    static void clickRow(ProfileActivity profile, ListView list, int row) {
        // Every row's button carries the id unFollowButton, message rows included, where it opens
        // the news instead.
        list.getChildAt(row).findViewById(R.id.unFollowButton).performClick();
        waitUntil("the reload", () -> profile.progressBar.getVisibility() == View.GONE);
    }

    @Test
    public void followedPlacesAndTheirNewsAreListedOpenedAndUnfollowed() {
        nl.syderex.android.Config.regId = "profile-" + System.nanoTime();
        String empty = texts(profile());
        assertEquals("SydeRex\nMenu\nProfiel\nPushberichten ontvangen\n", empty);

        followOn(SelectCityActivityPageTwo.class, "100", null);
        followOn(SelectCityActivityPageThree.class, "110", "3");
        followOn(SelectCityActivityPageThree.class, "130", "5");
        followOn(ViewPagerExample.class, "111", null);
        ProfileActivity profile = profile();
        // Only non-empty sections appear. The news comes in an order that differs from the order
        // of the follows.
        assertEquals(empty + "Berichten\nDen Haag\nKoningsdag in het centrum\nNieuwsbericht bekijken\n"
                + "Den Haag Boeken\nSigneersessie op zaterdag\nNieuwsbericht bekijken\n"
                + "Noordeinde\nNoordeinde feestelijk verlicht\nNieuwsbericht bekijken\n"
                + "De Passage\nGlazen kap gerestaureerd\nNieuwsbericht bekijken\n"
                + "Steden\nDen Haag\nStad ontvolgen\n"
                + "Straten en cityspots\nDe Passage\nDen Haag\nStraat ontvolgen\nNoordeinde\nDen Haag\nStraat ontvolgen\n"
                + "Winkels\nDen Haag Boeken\nDen Haag\nWinkel ontvolgen\n", texts(profile));

        // Each message opens its place's page at the news; each opening counts NumUnread down, not below 0.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(profile);
        // Three unread against four opened messages: the count goes 3, 2, 1, 0 and then stays at
        // 0, which shows the floor.
        settings.edit().putInt("NumUnread", 3).commit();
        List<Intent> opened = new ArrayList<>();
        String pages = "";
        for (int row = 0; row < 4; row++) {
            clickRow(profile, profile.messageslistView, row);
            Intent intent = started(profile);
            opened.add(intent);
            // The row's message id arrives as both ToNews and ToNewsButNoDialog. The shop page
            // receives its id only inside LocationIDArray.
            pages += intent.getComponent().getShortClassName() + " " + intent.getStringExtra("LocationID") + " "
                    + intent.getStringArrayListExtra("LocationIDArray") + " " + intent.getStringExtra("LocationType") + " "
                    + intent.getStringExtra("ToNews") + " " + intent.getStringExtra("ToNewsButNoDialog") + "\n";
        }
        assertEquals("syderex.android.app.SelectCityActivityPageTwo 100 null null 501 501\n"
                + "syderex.android.app.ViewPagerExample null [111] null 504 504\n"
                + "syderex.android.app.SelectCityActivityPageThree 110 null 3 502 502\n"
                + "syderex.android.app.SelectCityActivityPageThree 130 null 5 503 503\n", pages);
        assertEquals(0, settings.getInt("NumUnread", -1));

        // The page marks the news read: the next visit no longer lists it.
        Activity page = launch(SelectCityActivityPageTwo.class, opened.get(0));
        waitUntil("the city page", () -> label(page).endsWith("ontvolgen"));
        profile = profile();
        assertFalse(texts(profile).contains("Koningsdag"));
        assertTrue(texts(profile).contains("Berichten\nDen Haag Boeken\nSigneersessie op zaterdag\n"));

        // Unfollowing a row reloads the lists without it; a section left empty is hidden.
        clickRow(profile, profile.shopslistView, 0);
        // The profile text is the assertion's message, so it is printed if the assertion fails.
        assertFalse(texts(profile), texts(profile).contains("Winkels") || texts(profile).contains("Den Haag Boeken"));
        clickRow(profile, profile.citieSpotslistView, 0);
        assertFalse(texts(profile), texts(profile).contains("De Passage"));
        assertTrue(texts(profile).contains("Straten en cityspots\nNoordeinde\nDen Haag\nStraat ontvolgen\n"));
        clickRow(profile, profile.streetlistView, 0);
        // With shops and streets gone, only the city section is left over the empty profile.
        assertEquals(empty + "Steden\nDen Haag\nStad ontvolgen\n", texts(profile));
        clickRow(profile, profile.citieslistView, 0);
        assertEquals(empty, texts(profile));
    }

    @Test
    public void explanationAndSydeRexPagesShowTheirTextsWithClickableLinks() {
        String[] shown = { "Uitleg\nMet de SydeRex Awards kiest u", "SydeRex\nSydeRex maakt apps voor steden" };
        // Each opened link's data string is followed by a space, so the expected strings end with
        // one.
        String[] links = { "http://www.syderex.example ", "http://www.syderex.example mailto:info@syderex.example " };
        List<Class<? extends Activity>> screens = List.of(ExplanationActivity.class, SydeRexActivity.class);
        for (int i = 0; i < 2; i++) {
            Activity activity = launch(screens.get(i));
            assertTrue(texts(activity), texts(activity).contains(shown[i]));
            TextView text = (TextView) activity.findViewById(R.id.text);
            assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
            String opened = "";
            // Every URLSpan in the text is clicked in span order, and each must start an intent
            // carrying its URL.
            for (URLSpan link : ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class)) {
                link.onClick(text);
                opened += started(activity).getDataString() + " ";
            }
            assertEquals(links[i], opened);
        }
    }
}
