/*
 * Robolectric tests open the home screen and check that each tile and each slide-out menu row
 * starts its screen or link. They also check that push registration stores the id in Config.regId
 * and that the profile row shows the unread count kept in the default shared preferences.
 */
package syderex.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.ListView;

import com.google.android.gcm.GCMRegistrar;

import nl.syderex.android.Config;
import nl.syderex.android.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeTest extends AppTest {

    @Test
    public void tilesOpenTheirScreensAndPushRegistrationKeepsTheId() {
        // An empty id lets the wait below pass only once registration has filled it in.
        Config.regId = "";
        MainActivity home = launch(MainActivity.class);
        assertTrue(texts(home), texts(home).contains("Kies een stad\nIn de buurt\nZoeken\nAwards"));

        int[] tiles = { R.id.kies_image, R.id.kies_icon, R.id.in_de_buurt_image, R.id.in_de_buurt_icon,
                R.id.zoeken_image, R.id.zoeken_icon, R.id.award_Image, R.id.awards_icon };
        Class<?>[] screens = { SelectCityActivity.class, NearByActivity.class, SearchActivity.class, AwardsActivity.class };
        // Tiles come in image and icon pairs, so i / 2 picks the screen; for example, i = 5 gives
        // index 2, SearchActivity.
        for (int i = 0; i < tiles.length; i++) {
            click(home, tiles[i]);
            assertEquals(screens[i / 2].getName(), started(home).getComponent().getClassName());
        }

        // The registration id arrives through the service the home screen started, so it has to
        // run before the id can appear.
        runStartedService();
        waitUntil("the registration id", () -> !Config.regId.isEmpty());
        assertEquals(GCMRegistrar.getRegistrationId(home), Config.regId);
    }

    @Test
    public void menuRowsOpenTheirScreensAndProfileShowsTheUnreadCount() {
        // The 3 stored here must show right after the Profiel row.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("NumUnread", 3).commit();
        MainActivity home = launch(MainActivity.class);
        ListView menu = (ListView) home.findViewById(R.id.list);
        // While closed, the slide view is scrolled by the menu's width; opening it scrolls it back
        // to 0.
        assertEquals(menu.getWidth(), slide(home).getScrollX());
        assertFalse(texts(home).contains("Profiel"));
        click(home, R.id.menu_button);
        assertEquals(0, slide(home).getScrollX());
        assertTrue(texts(home).contains("Home\nKies een stad\nIn de buurt\nZoeken\nNieuws\nProfiel\n3\nAwards"));
        Class<?>[] screens = { MainActivity.class, SelectCityActivity.class, NearByActivity.class, SearchActivity.class,
                NewsActivity.class, ProfileActivity.class, AwardsActivity.class, SydeRexActivity.class };
        for (int pos = 0; pos < screens.length; pos++) {
            menu.performItemClick(menu.getChildAt(pos), pos, pos);
            assertEquals(screens[pos].getName(), started(home).getComponent().getClassName());
        }
        // Rows 8 and 9 open web links instead of screens.
        menu.performItemClick(menu.getChildAt(8), 8, 8);
        assertEquals("http://nl-nl.facebook.com/VotingApp", started(home).getDataString());
        menu.performItemClick(menu.getChildAt(9), 9, 9);
        assertEquals("http://twitter.com/VotingApp", started(home).getDataString());
        click(home, R.id.menu_button);
        assertEquals(menu.getWidth(), slide(home).getScrollX());
    }
}
