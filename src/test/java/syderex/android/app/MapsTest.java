/*
 * Drives the app's map screens under Robolectric: each test opens a shop, street, city or nearby
 * screen, waits for its pins, taps them through the listeners the screen set on the map, and
 * answers the Route/Info dialog. The helpers form a chain. map() takes the GoogleMap from the
 * screen's fragment. pins() and tap() read and click its visible markers. choose() clicks a pin's
 * info window and a dialog button, and assertRoute() checks the directions intent that follows.
 * Pins arrive from background work whose results are posted to the main looper, so every step
 * waits with waitUntil, idle, idleFor or tasksRun before asserting.
 */
package syderex.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import nl.syderex.android.R;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class MapsTest extends AppTest {

    private static GoogleMap map(FragmentActivity screen) {
        // MapActivity, MapActivityArray and NearByActivity are all read through this, so each must
        // host a SupportMapFragment under R.id.map; otherwise the cast or the getMap() call fails.
        return ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /** The titles of the pins the map shows. */
    private static List<String> pins(GoogleMap map) {
        List<String> titles = new ArrayList<String>();
        // Only visible markers count, because the screens hide a pin while its info window shows.
        // The list keeps the order of map.markers, and the tests compare whole lists, so that
        // order matters.
        for (Marker m : map.markers)
            if (m.isVisible())
                titles.add(m.getTitle());
        return titles;
    }

    /** Taps a shown pin as the map does: the app's listener, then (unless it took the tap) the info window. */
    private static Marker tap(GoogleMap map, String title) {
        Marker pin = null;
        // If several visible pins share the title, the last one wins. If none matches, pin stays
        // null and the listener below is handed null.
        for (Marker m : map.markers)
            if (m.isVisible() && m.getTitle().equals(title))
                pin = m;
        // A listener returning true has taken the tap, so the window is shown only on false.
        // Either way infoWindow must be set afterwards for the title check on the next line.
        if (!map.onMarkerClickListener.onMarkerClick(pin))
            pin.showInfoWindow();
        assertEquals(title, ((TextView) pin.infoWindow.findViewById(R.id.title)).getText().toString());
        return pin;
    }

    /** Taps the pin's info window and answers the app's dialog with Route or Info. */
    private static void choose(GoogleMap map, Marker pin, String button) {
        // Clicking the window is what makes the screen build its dialog. getLatestAlertDialog
        // returns the newest dialog Robolectric recorded, so if the screen showed none, a dialog
        // from an earlier choose would be used.
        map.onInfoWindowClickListener.onInfoWindowClick(pin);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Route maps to the positive button and anything else to the negative. The text check
        // catches a swapped pair before the click.
        int which = button.equals("Route") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE;
        assertEquals(button, dialog.getButton(which).getText().toString());
        dialog.getButton(which).performClick();
        // Lets the click's posted work, such as starting an activity or finishing, run before the
        // caller checks.
        idle();
    }

    private static void assertRoute(Activity from, String daddr) {
        // daddr is "lat,lng" as the app writes it, for example "52.0815,4.3062" for the first
        // shop.
        Intent route = started(from);
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        assertEquals("http://maps.google.com/maps?daddr=" + daddr, route.getDataString());
    }

    private static String header(Activity screen) {
        return ((TextView) screen.findViewById(R.id.header_text)).getText().toString();
    }

    private static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Extras come in key/value turns: ("LocationID", "110", "LocationType", "3") puts two
        // string extras. An odd count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        return launch(screen, intent);
    }

    private static void idleFor(long ms) {
        // Advances the paused main looper's clock and runs what was posted with delays up to that
        // time, such as the handling of a camera move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void shopMapShowsItsPinRouteStartsDirectionsInfoGoesBack() {
        // The shop page takes its own id under "LoactionID" together with the list of ids; with a
        // one-element list it shows a single shop.
        ViewPagerExample shop = launch(ViewPagerExample.class, new Intent(RuntimeEnvironment.getApplication(), ViewPagerExample.class)
                .putExtra("LoactionID", "111").putExtra("LocationIDArray", new ArrayList<String>(Arrays.asList("111"))));
        waitUntil("the shop", () -> header(shop).equals("Den Haag Boeken"));
        // The round trip runs once per dialog button, each time on a fresh MapActivity started by
        // the shop page's map button.
        for (String button : new String[] { "Route", "Info" }) {
            click(shop, R.id.mapButton);
            MapActivity screen = follow(shop, MapActivity.class);
            GoogleMap map = map(screen);
            waitUntil("the pin", () -> pins(map).size() == 1);
            assertEquals("Den Haag Boeken", header(screen));
            Marker pin = tap(map, "Den Haag Boeken");
            // A delta of 0 demands exact values: the pin sits at the shop and the camera centres
            // on it at zoom 15.
            assertEquals(52.0815, pin.getPosition().latitude, 0);
            assertEquals(4.3062, pin.getPosition().longitude, 0);
            assertEquals(52.0815, map.getCameraPosition().target.latitude, 0);
            assertEquals(15, map.getCameraPosition().zoom, 0);
            // the tap on the map that closes its window shows the pin again
            map.onMapClickListener.onMapClick(new LatLng(52, 4));
            assertEquals(Arrays.asList("Den Haag Boeken"), pins(map));
            choose(map, pin, button);
            if (button.equals("Route"))
                assertRoute(screen, "52.0815,4.3062");
            else
                assertEquals(null, shadowOf(screen).getNextStartedActivity());
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void streetMapHasAPinPerShopAndLeavesTheStreetPageAsItWas() {
        Activity street = open(SelectCityActivityPageThree.class, "LocationID", "110", "LocationType", "3");
        waitUntil("the street", () -> header(street).equals("Noordeinde"));
        GridView grid = (GridView) street.findViewById(R.id.gridView);
        // Two rounds show that visiting the map leaves the street page unchanged: the second round
        // must find the same pins and grid.
        for (int round = 0; round < 2; round++) {
            click(street, R.id.mapButton);
            MapActivityArray screen = follow(street, MapActivityArray.class);
            GoogleMap map = map(screen);
            waitUntil("the pins", () -> pins(map).size() > 0);
            assertEquals(Arrays.asList("Den Haag Boeken", "Galerie Noordeinde", "Kleermakerij Van Dam"), pins(map));
            assertEquals("Noordeinde", header(screen));
            Marker pin = tap(map, "Kleermakerij Van Dam");
            choose(map, pin, "Route");
            assertRoute(screen, "52.0829,4.3047");
            choose(map, pin, "Info");
            Intent shops = started(screen);
            assertEquals(ViewPagerExample.class.getName(), shops.getComponent().getClassName());
            // Info opens the shop pager at the tapped pin's id, with every pin's id in pin order
            // so the pager can move between the street's shops.
            assertEquals("113", shops.getStringExtra("LoactionID"));
            assertEquals(Arrays.asList("111", "112", "113"), shops.getStringArrayListExtra("LocationIDArray"));

            // back on the street page: its grid shows and opens the same shops
            grid.requestLayout();
            idleFor(100);
            assertEquals(2, grid.getChildCount());
            // Position 1 of the grid must open shop 112.
            grid.performItemClick(grid.getChildAt(1), 1, 1);
            assertEquals("112", started(street).getStringExtra("LoactionID"));
        }
    }

    @Test
    public void streetMapWhoseTaskEndsBeforeItResumesShowsItsPins() throws InterruptedException {
        Activity street = open(SelectCityActivityPageThree.class, "LocationID", "110", "LocationType", "3");
        waitUntil("the street", () -> header(street).equals("Noordeinde"));
        click(street, R.id.mapButton);
        // created and its task done before it resumes, where it takes the map from its fragment
        ActivityController<MapActivityArray> screen = Robolectric.buildActivity(MapActivityArray.class, started(street)).create();
        // tasksRun waits until the screen's background load is done, and idle then delivers its
        // result, both before start and resume. The pins must still appear once the screen reaches
        // the map.
        tasksRun();
        idle();
        screen.start().resume().visible();
        waitUntil("the pins", () -> pins(map(screen.get())).size() == 3);
    }

    @Test
    public void cityMapHasAPinPerPlaceAndInfoOpensThePlaceWithItsOwnMap() {
        Activity city = open(SelectCityActivityPageTwo.class, "LocationID", "100");
        waitUntil("the city", () -> header(city).equals("Den Haag"));
        click(city, R.id.mapButton);
        MapActivityArray screen = follow(city, MapActivityArray.class);
        GoogleMap map = map(screen);
        waitUntil("the pins", () -> pins(map).size() > 0);
        assertEquals(Arrays.asList("Noordeinde", "Frederikstraat", "De Passage"), pins(map));
        assertEquals("Den Haag", header(screen));

        // a pin whose window shows is hidden; it comes back when another pin or the map is tapped
        Marker passage = tap(map, "De Passage");
        assertEquals(Arrays.asList("Noordeinde", "Frederikstraat"), pins(map));
        tap(map, "Noordeinde");
        // Tapping Noordeinde shows De Passage again and hides Noordeinde; in the next assertion
        // the pin shown again comes last.
        assertEquals(Arrays.asList("Frederikstraat", "De Passage"), pins(map));
        map.onMapClickListener.onMapClick(new LatLng(52, 4));
        assertEquals(Arrays.asList("Frederikstraat", "De Passage", "Noordeinde"), pins(map));

        // passage is the marker tapped earlier, now visible again, so its window can still be
        // clicked.
        choose(map, passage, "Route");
        assertRoute(screen, "52.0785,4.3117");
        choose(map, passage, "Info");
        // On a city map, Info opens the tapped place's own page rather than a shop page.
        Activity cityspot = follow(screen, SelectCityActivityPageThree.class);
        waitUntil("the cityspot", () -> header(cityspot).equals("De Passage"));

        // the cityspot's own map (no text-only shops there): Info opens the shop pages
        click(cityspot, R.id.mapButton);
        MapActivityArray shopsMap = follow(cityspot, MapActivityArray.class);
        waitUntil("the shop pins", () -> pins(map(shopsMap)).size() > 0);
        assertEquals(Arrays.asList("Passage Mode", "Koffiebranderij De Passage"), pins(map(shopsMap)));
        assertEquals("De Passage", header(shopsMap));
        choose(map(shopsMap), tap(map(shopsMap), "Koffiebranderij De Passage"), "Info");
        Intent shops = started(shopsMap);
        // The tapped shop becomes LoactionID, and the list holds the ids of all pins in order, 131
        // then 132.
        assertEquals("132", shops.getStringExtra("LoactionID"));
        assertEquals(Arrays.asList("131", "132"), shops.getStringArrayListExtra("LocationIDArray"));
    }

    private static Location location(double lat, double lng) {
        Location at = new Location(LocationManager.GPS_PROVIDER);
        at.setLatitude(lat);
        at.setLongitude(lng);
        at.setTime(System.currentTimeMillis());
        return at;
    }

    /** Waits until the background tasks started so far have run; their results wait for the main looper. */
    private static void tasksRun() throws InterruptedException {
        // The latch is counted down by a task queued on AsyncTask's serial executor. That executor
        // runs one task at a time in queue order, so the latch opens only after every task queued
        // before it. The 30-second limit fails the test instead of hanging it.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    /** Waits until the map's pins are new ones, then returns their titles. */
    private static List<String> reloaded(GoogleMap map, List<Marker> before) {
        // A first marker that is not in the snapshot means the whole set was replaced. With an
        // empty snapshot, any non-empty load passes.
        waitUntil("the reload", () -> !map.markers.isEmpty() && !before.contains(map.markers.get(0)));
        return pins(map);
    }

    @Test
    public void nearbyShowsTheNearestShopsFiltersAndReloadsWhenTheMapMovesFar() throws InterruptedException {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled and given a last fix at the first shop, so the screen loads around that
        // point.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(52.0815, 4.3062));
        NearByActivity nearby = launch(NearByActivity.class);
        GoogleMap map = map(nearby);
        // The screen loads 10 shops, nearest first, and centres on the user at zoom 15.
        List<String> shops = reloaded(map, new ArrayList<Marker>());
        assertEquals(10, shops.size());
        assertEquals("Den Haag Boeken", shops.get(0));
        assertEquals("Kaaskraam De Markt", shops.get(9));
        assertEquals(52.0815, map.getCameraPosition().target.latitude, 0);
        assertEquals(15, map.getCameraPosition().zoom, 0);

        EditText search = (EditText) nearby.findViewById(R.id.search);
        // a search typed as the one before it is answered: the map ends with the shops of the last
        search.setText("Kaas");
        // The "Kaas" search is allowed to finish before "Boek" is typed, so both searches really
        // run; only the last one may decide the pins.
        tasksRun();
        search.setText("Boek");
        waitUntil("the last search", () -> pins(map).equals(Arrays.asList("Den Haag Boeken", "Boekhandel Choorstraat")));

        // a move of less than 0.05 degree keeps the centre: the next search still sorts around the user
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(52.04, 4.34)));
        // Starting from 52.0815, 4.3062, the move is 0.0415 in latitude and 0.0338 in longitude,
        // both under 0.05, so the centre stays with the user.
        idleFor(100);
        search.setText("Boe");
        // The snapshot makes reloaded wait for a new set of markers, and the order still puts Den
        // Haag Boeken first.
        assertEquals(Arrays.asList("Den Haag Boeken", "Boekhandel Choorstraat"), reloaded(map, new ArrayList<Marker>(map.markers)));

        // a farther move reloads around the new centre, with the search
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(52.0124, 4.356)));
        idleFor(100);
        assertEquals(Arrays.asList("Boekhandel Choorstraat", "Den Haag Boeken"), reloaded(map, new ArrayList<Marker>(map.markers)));

        Marker pin = tap(map, "Boekhandel Choorstraat");
        choose(map, pin, "Route");
        assertRoute(nearby, "52.0122,4.3563");
        choose(map, pin, "Info");
        Intent page = started(nearby);
        assertEquals("212", page.getStringExtra("LoactionID"));
        // On the nearby map, Info opens only the tapped shop, with a one-id list.
        assertEquals(Arrays.asList("212"), page.getStringArrayListExtra("LocationIDArray"));
    }

    @Test
    public void nearbyWithoutALocationLoadsOnASearchOrTheMapsFix() throws InterruptedException {
        NearByActivity nearby = launch(NearByActivity.class);
        GoogleMap map = map(nearby);
        EditText search = (EditText) nearby.findViewById(R.id.search);
        // a search while the network is down fails; the next one loads
        nearby.httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost("offline.example"));
        search.setText("Kaas");
        tasksRun();
        idle();
        nearby.httpclient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        search.setText("Boek");
        List<String> shops = reloaded(map, new ArrayList<Marker>());
        // With no known location, the search result places the camera.
        assertEquals(2, shops.size());
        // centred on the last shop found
        Marker last = map.markers.get(1);
        assertEquals(last.getPosition().latitude, map.getCameraPosition().target.latitude, 0);
        // Zoom 13 here, against 15 when the user's position is known.
        assertEquals(13, map.getCameraPosition().zoom, 0);

        // A fix from the map's own location listener then reloads around that fix, still filtered
        // by "Boek", nearest first.
        map.onMyLocationChangeListener.onMyLocationChange(location(52.0124, 4.356));
        assertEquals(Arrays.asList("Boekhandel Choorstraat", "Den Haag Boeken"), reloaded(map, new ArrayList<Marker>(map.markers)));
    }
}
