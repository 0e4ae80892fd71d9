/*
 * Robolectric tests drive the city list, the city page, the street and cityspot page, the shop
 * pager and the news screen, and check their texts, the intents they start and the follow state
 * the server keeps. Place pages open through open, which uses held to catch the AsyncTask requests
 * started during launch and only then runs them on the thread pool, so a page draws first and gets
 * its answer later, as on a phone. waitUntil then polls until a view shows the result. Tests that
 * follow set a fresh Config.regId, so the server's lists for that id start empty. Shared static
 * state is Config.regId, the ShadowPausedAsyncTask executor override and the latest
 * ShadowAlertDialog.
 */
package syderex.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

import nl.syderex.android.Config;
import nl.syderex.android.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The cities, the city, street, cityspot and shop pages, the news (texts measured: native graphics). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseTest extends AppTest {

    @Test
    public void cityListOpensTheCityPage() {
        SelectCityActivity list = launch(SelectCityActivity.class);
        // The grid fills only after the server's answer, so tapping before two children exist
        // would find no row.
        waitUntil("the cities", () -> ((AdapterView<?>) list.findViewById(R.id.gridView)).getChildCount() == 2);
        shows(list, "Kies een stad\nDen Haag\nDelft\n");
        // Position 1 is the second city, so the started intent must carry LocationID "200".
        tap(list, R.id.gridView, 1);
        Intent city = started(list);
        assertEquals(SelectCityActivityPageTwo.class.getName() + " 200", city.getComponent().getClassName() + " " + city.getStringExtra("LocationID"));
    }

    @Test
    public void cityPageShowsItsPlacesAndNewsSharesAndFollows() {
        // The follow checks below expect exactly this city in the list and then an empty list,
        // which holds only for an id no earlier run has used.
        Config.regId = "browse" + System.nanoTime();
        Activity city = open(SelectCityActivityPageTwo.class, "LocationID", "100");
        shows(city, "Den Haag\nDen Haag\nDen Haag is de stad van regering en koning, aan zee. In het "
                + "centrum wisselen statige winkelstraten en passages elkaar af.\nLees meer\nVolg deze stad\nDeel deze stad\n");
        assertEquals(160, city.findViewById(R.id.front_image).getHeight()); // the 320 x 160 image at the page's width
        TextView text = (TextView) city.findViewById(R.id.cityDisc);
        click(city, R.id.show);
        // Read more lifts the line limit to Integer.MAX_VALUE, and the hide button restores the
        // folded limit of five lines.
        assertEquals(Integer.MAX_VALUE, text.getMaxLines());
        shows(city, "Lees minder");
        click(city, R.id.hide);
        assertEquals(5, text.getMaxLines());

        click(city, R.id.facebook);
        assertEquals("http://www.facebook.com/denhaag", started(city).getDataString());
        share(city, R.id.shareButton, "Den Haag", "http://www.city-guide.example/city/100");

        // This scrolls so the grid sits at the top of the scroll view, bringing its rows into
        // view.
        scrollTo(city, R.id.gridView); // the news image, once loaded, leaves no room for both
        shows(city, "Noordeinde\nFrederikstraat\nDe Passage\n");
        scrollDown(city);
        shows(city, "Laatste nieuws\nKoningsdag in het centrum\n2014-04-20\nOp Koningsdag");
        readsMoreAndLess((ListView) city.findViewById(R.id.newList));
        // Position 2 of this grid is a cityspot, so the intent carries its id together with
        // LocationType "5".
        tap(city, R.id.gridView, 2);
        Intent spot = started(city);
        assertEquals(SelectCityActivityPageThree.class.getName() + " 130 5", spot.getComponent().getClassName() + " "
                + spot.getStringExtra("LocationID") + " " + spot.getStringExtra("LocationType"));

        // Each follow tap toggles: the first reload shows unfollow and lists the city, and the
        // second empties the list again.
        city = reloadAfterFollow(city);
        shows(city, "Stad ontvolgen");
        assertEquals("[{\"id\":\"100\",\"name\":\"Den Haag\"}]", followed("Cities"));
        city = reloadAfterFollow(city);
        shows(city, "Volg deze stad");
        assertEquals("[]", followed("Cities"));
    }

    @Test
    public void streetAndCityspotPagesOpenTheirShops() {
        Config.regId = "browse" + System.nanoTime();
        // The extras are passed as name and value pairs; type "3" opens a street here, and type
        // "5" a cityspot below.
        Activity street = open(SelectCityActivityPageThree.class, "LocationID", "110", "LocationType", "3");
        shows(street, "Noordeinde\nNoordeinde\nHet Noordeinde loopt");
        scrollDown(street);
        shows(street, "Den Haag Boeken\nGalerie Noordeinde\nKleermakerij Van Dam\n"
                + "Laatste nieuws\nNoordeinde feestelijk verlicht\n2014-03-12\n");
        tap(street, R.id.gridView, 1);
        assertShop(started(street), "112");
        // The street's shops also appear in the text list, where position 0 is a different shop
        // from the grid's position 1.
        tap(street, R.id.gridViewText, 0);
        assertShop(started(street), "113");

        Activity spot = open(SelectCityActivityPageThree.class, "LocationID", "130", "LocationType", "5");
        scrollDown(spot);
        shows(spot, "Passage Mode\nKoffiebranderij De Passage\nLaatste nieuws\nGlazen kap");
        tap(spot, R.id.gridView, 1);
        assertShop(started(spot), "132");
        spot = reloadAfterFollow(spot);
        shows(spot, "Straat ontvolgen");
        assertTrue(followed("Cityspots").contains("\"id\":\"130\""));
    }

    @Test
    public void shopPagesSwipeAndShowWhatTheShopGives() {
        Config.regId = "browse" + System.nanoTime();
        // The shown shop 112 is the second entry of the pager's list, so the pager opens at index
        // 1. Index 0 holds shop 111, reached further down.
        ViewPagerExample shops = launch(ViewPagerExample.class, shops("112", "111", "112", "131"));
        View shop = shop(shops);
        shows(shops, "Galerie Noordeinde\nNoordeinde 58\n2514 GM Den Haag\n070-3461122\nBel\n"
                + "www.galerienoordeinde.example\nVolg deze winkel\nDeel deze winkel\nKaart\nMail\nFacebook\nMa\t Gesloten\nDi");
        // The shop's description goes into a WebView, so it is read from the shadow's last
        // loadDataWithBaseURL call instead of from the screen's texts.
        assertEquals("Schilderijen en beelden van jonge kunstenaars.",
                shadowOf((android.webkit.WebView) shop.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
        shop.findViewById(R.id.pnNumberBtn).performClick();
        AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Wilt u Galerie Noordeinde bellen?", shadowOf(call).getMessage().toString());
        // The CALL intent starts only after the dialog's positive button, and idle runs the work
        // that click posts.
        call.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("tel:070-3461122#Intent;action=android.intent.action.CALL;end", started(shops).toUri(0));
        assertEquals("http://www.galerienoordeinde.example", press(shop, R.id.website).getDataString());
        assertEquals("[galerie@noordeinde.example]", Arrays.toString(press(shop, R.id.mail).getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertEquals("http://www.facebook.com/galerienoordeinde", press(shop, R.id.facebook).getDataString());

        ((ViewPager) shops.findViewById(R.id.pager)).setCurrentItem(0, false); // swiped to the first shop
        View first = shop(shops);
        shows(shops, "Den Haag Boeken\nNoordeinde 34\n");
        shows(shops, "Kaart\nMail\nFacebook\nTwitter\nMa\t 12:00 - 18:00\n");
        assertEquals("http://twitter.com/denhaagboeken", press(first, R.id.twitter).getDataString());
        // The news lies below the shop's details, so the page scrolls to its end before the news
        // text is checked.
        first.findViewById(R.id.scrollView).scrollTo(0, 10000);
        idle();
        shows(shops, "Laatste nieuws\nSigneersessie op zaterdag\n2014-04-02\n");
        readsMoreAndLess((ListView) first.findViewById(R.id.newList));
        share(shops, R.id.shareButtone, "Den Haag Boeken", "http://www.city-guide.example/shop/111");

        // Following from a pager page restarts the whole pager, so the reloaded pager has to be
        // moved back to index 0 before its button text is checked.
        tapFollow(shops, first.findViewById(R.id.followButton));
        ViewPagerExample reloaded = follow(shops, ViewPagerExample.class);
        ((ViewPager) reloaded.findViewById(R.id.pager)).setCurrentItem(0, false);
        shop(reloaded);
        shows(reloaded, "Winkel ontvolgen");
        assertTrue(followed("Shops").contains("\"id\":\"111\""));
    }

    @Test
    public void pageOpenedFromAMessageScrollsToTheNewsAndMarksItRead() {
        Config.regId = "browse" + System.nanoTime();
        // Each call tells the server about one place for this fresh regId; the assertion after it
        // checks that messages 501, 502 and 504 then count as unread.
        for (String place : new String[] { "city&follow_unfollow_id=100", "street&follow_unfollow_id=110", "shop&follow_unfollow_id=111" })
            server("follow_set.php?regId=" + Config.regId + "&devicemodel=Android&isfollowing=false&follow_unfollow_type=" + place);
        assertTrue(unread("501") && unread("502") && unread("504"));

        // ToNews makes the page scroll down to that news item, mark it read on the server and,
        // without ToNewsButNoDialog, show it in a dialog.
        Activity city = open(SelectCityActivityPageTwo.class, "LocationID", "100", "ToNews", "501");
        waitUntil("the read mark", () -> !unread("501"));
        assertTrue(city.findViewById(R.id.scrollView).getScrollY() > 0);
        assertEquals("Nieuwsbericht", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Without the reset, the assertNull at the end would still see this page's dialog.
        ShadowAlertDialog.reset();

        // as the profile opens them: no dialog
        open(SelectCityActivityPageThree.class, "LocationID", "110", "LocationType", "3", "ToNews", "502", "ToNewsButNoDialog", "502");
        waitUntil("the read mark", () -> !unread("502"));
        View shop = shop(launch(ViewPagerExample.class, shops("111", "111").putExtra("ToNews", "504").putExtra("ToNewsButNoDialog", "504")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // it scrolls after a second
        assertTrue(shop.findViewById(R.id.scrollView).getScrollY() > 0);
        waitUntil("the read mark", () -> !unread("504"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pagesShowAPlaceWithoutPictureAndDatesInAnotherFormAndStayEmptyForAnUnknownPlace() {
        // City 200's news carries its date in a different form, which the page shows as it comes.
        Activity city = open(SelectCityActivityPageTwo.class, "LocationID", "200");
        scrollDown(city);
        shows(city, "Nieuwe fietsenstalling bij het station\n12/3/2014\n");
        Activity street = open(SelectCityActivityPageThree.class, "LocationID", "120", "LocationType", "3"); // no picture
        scrollDown(street);
        shows(street, "Straatfeest in de Frederikstraat\n18/03/2014 09:00\n");
        readsMoreAndLess((ListView) street.findViewById(R.id.newList));
        ViewPagerExample shops = launch(ViewPagerExample.class, shops("122", "122")); // no picture
        View shop = shop(shops);
        shows(shops, "Fietsenmaker Frits\nFrederikstraat 40\n");
        shop.findViewById(R.id.scrollView).scrollTo(0, 10000);
        idle();
        shows(shops, "Fietsen nakijken voor de lente\n14/03/2014 14:00\n");

        // The server does not know the place: the page stays empty.
        for (Class<? extends Activity> page : List.of(SelectCityActivityPageTwo.class, SelectCityActivityPageThree.class)) {
            // 999 is a place the server does not know; the progress bar hiding marks the answer's
            // arrival, and LinearScroll must stay hidden.
            Activity empty = launch(page, new Intent(RuntimeEnvironment.getApplication(), page).putExtra("LocationID", "999")
                    .putExtra("LocationType", "3"));
            waitUntil("the answer", () -> !empty.findViewById(R.id.progressbar).isShown());
            assertFalse(empty.findViewById(R.id.LinearScroll).isShown());
        }
        ViewPagerExample unknown = launch(ViewPagerExample.class, shops("999", "999"));
        waitUntil("the answer", () -> !unknown.findViewById(R.id.progressbarStore).isShown());
        // An unknown shop leaves the header empty rather than failing.
        assertEquals("", ((TextView) unknown.findViewById(R.id.header_text)).getText().toString());

        // Shop pages closed before the shop's answer came.
        ActivityController<?>[] closed = new ActivityController<?>[1];
        // The controller goes into an array because the lambda may only assign to effectively
        // final locals.
        List<Runnable> requests = held(() -> {
            closed[0] = Robolectric.buildActivity(ViewPagerExample.class, shops("111", "111")).setup();
            idle();
        });
        // The page is destroyed while its requests are still held, so their answers reach a closed
        // page. The test passes if the later idle raises nothing.
        closed[0].pause().stop().destroy();
        requests.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        // The held runnables are AsyncTask's future tasks, so the cast to Future lets the test
        // wait for each one to finish.
        waitUntil("the answer", () -> requests.stream().allMatch(request -> ((Future<?>) request).isDone()));
        idle();
    }

    @Test
    public void newsListReadsMoreAndLess() {
        NewsActivity news = launch(NewsActivity.class);
        ListView list = (ListView) news.findViewById(R.id.newList);
        waitUntil("the news", () -> list.getChildCount() > 0);
        shows(news, "Nieuws\nBevrijdingsdag op de Markt\n2014-05-01 Delft\n");
        shows(news, "Koningsdag in het centrum\n2014-04-20 Den Haag\n");
        // Only row 1 is expanded; row 0 keeps its four-line limit, which gives "4 " followed by
        // Integer.MAX_VALUE.
        list.getChildAt(1).findViewById(R.id.custom_readMore).performClick();
        idle();
        assertEquals("4 " + Integer.MAX_VALUE, lines(list, 0) + " " + lines(list, 1));
        assertFalse(list.getChildAt(1).findViewById(R.id.custom_readMore).isShown());
        list.getChildAt(1).findViewById(R.id.custom_readless).performClick();
        idle();
        assertEquals("4 4", lines(list, 0) + " " + lines(list, 1));
        assertTrue(list.getChildAt(1).findViewById(R.id.custom_readMore).isShown());
    }

    /** A page's news item longer than four lines: read more shows it whole, read less folds it again. */
    static void readsMoreAndLess(ListView news) {
        // A visible read more button means the first item's text is longer than four lines.
        assertTrue(news.getChildAt(0).findViewById(R.id.listreadMore).isShown());
        news.getChildAt(0).findViewById(R.id.listreadMore).performClick();
        idle();
        TextView body = (TextView) news.getChildAt(0).findViewById(R.id.discriptiveTextNews);
        assertEquals(Integer.MAX_VALUE, body.getMaxLines());
        news.getChildAt(0).findViewById(R.id.hideReadMore).performClick();
        idle();
        assertEquals(4, body.getMaxLines());
        assertTrue(news.getChildAt(0).findViewById(R.id.listreadMore).isShown());
    }

    static int lines(ListView news, int row) {
        // The news screen's rows use a different text view id from the place pages' rows that
        // readsMoreAndLess checks.
        return ((TextView) news.getChildAt(row).findViewById(R.id.cutom_newsText)).getMaxLines();
    }

    /** Opens a place page (extras: name, value, ...) as on a phone: drawn first, then the server's answer comes in. */
    static Activity open(Class<? extends Activity> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // The extras array must hold name and value pairs; an odd length throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        Activity[] page = new Activity[1];
        // The launch runs inside held, so its requests queue up and run on the thread pool only
        // after the page has been drawn. The array carries the page out of the lambda.
        held(() -> page[0] = launch(screen, intent)).forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        loaded(page[0]);
        return page[0];
    }

    /** Runs the action with the requests it starts held back, and returns them. */
    static List<Runnable> held(Runnable action) {
        List<Runnable> requests = new ArrayList<>();
        // With this override AsyncTask hands its work to the list and runs nothing. Passing null
        // restores the normal executor before the requests are returned.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        action.run();
        ShadowPausedAsyncTask.overrideExecutor(null);
        return requests;
    }

    static void loaded(Activity page) {
        // Pages keep LinearScroll hidden until the server's answer is in, so its showing marks a
        // loaded page.
        waitUntil("the page", () -> page.findViewById(R.id.LinearScroll).isShown());
    }

    static void shows(Activity screen, String text) {
        // The failure message is the screen's whole text, so a mismatch shows what was actually
        // displayed.
        assertTrue(texts(screen), texts(screen).contains(text));
    }

    static void scrollDown(Activity page) {
        // 10000 is beyond any page's height, and ScrollView clamps it to the bottom; idle lets the
        // views the scroll uncovers be laid out.
        page.findViewById(R.id.scrollView).scrollTo(0, 10000);
        idle();
    }

    static void scrollTo(Activity page, int id) {
        // The gap between the target's and the scroll view's screen positions is the distance to
        // scroll. For example, a grid at y 900 under a scroll view at y 100 needs a scroll of 800.
        int[] view = new int[2], scroll = new int[2];
        page.findViewById(id).getLocationOnScreen(view);
        page.findViewById(R.id.scrollView).getLocationOnScreen(scroll);
        page.findViewById(R.id.scrollView).scrollBy(0, view[1] - scroll[1]);
        idle();
    }

    static void tap(Activity screen, int grid, int position) {
        AdapterView<?> view = (AdapterView<?>) screen.findViewById(grid);
        // The row id passed to the listener equals its position.
        view.performItemClick(view.getChildAt(position), position, position);
    }

    static Activity reloadAfterFollow(Activity page) {
        tapFollow(page, page.findViewById(R.id.followButton));
        // The follow answer restarts the page, so the checks continue on the new activity.
        Activity reloaded = follow(page, page.getClass());
        loaded(reloaded);
        return reloaded;
    }

    /** Taps follow: the page waits for the server's answer, then restarts. */
    static void tapFollow(Activity page, View button) {
        List<Runnable> follow = held(button::performClick);
        // The request is still held here, so the page must not close before the server has
        // answered.
        assertFalse("the page waits for the server's answer", page.isFinishing());
        follow.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        // The button stops being clickable once the follow answer has been handled.
        waitUntil("the follow", () -> !button.isClickable());
    }

    /**
     * These extra names must match the ones assertShop reads, spelling included.
     */
    static Intent shops(String shown, String... ids) {
        return new Intent(RuntimeEnvironment.getApplication(), ViewPagerExample.class)
                .putExtra("LoactionID", shown).putExtra("LocationIDArray", new ArrayList<>(Arrays.asList(ids)));
    }

    static void assertShop(Intent intent, String id) {
        assertEquals(ViewPagerExample.class.getName() + " " + id + " [" + id + "]", intent.getComponent().getClassName() + " "
                + intent.getStringExtra("LoactionID") + " " + intent.getStringArrayListExtra("LocationIDArray"));
    }

    /** The shop page the pager shows, once loaded, at its top. */
    static View shop(ViewPagerExample shops) {
        // FragmentPagerAdapter tags each page "android:switcher:" plus the pager id and the
        // position, so the current page's fragment is found by that tag.
        String tag = "android:switcher:" + R.id.pager + ":" + ((ViewPager) shops.findViewById(R.id.pager)).getCurrentItem();
        waitUntil("the shop", () -> {
            Fragment page = shops.getSupportFragmentManager().findFragmentByTag(tag);
            // A non-empty header marks the shop's answer as arrived; the fragment alone may still
            // be blank.
            return page != null && ((TextView) page.getView().findViewById(R.id.header_text)).length() > 0;
        });
        View shop = shops.getSupportFragmentManager().findFragmentByTag(tag).getView();
        // The page goes back to its top so that shows checks the shop's first texts and not a
        // scrolled part.
        shop.findViewById(R.id.scrollView).scrollTo(0, 0);
        idle();
        return shop;
    }

    static Intent press(View shop, int button) {
        shop.findViewById(button).performClick();
        // The shop fragment's context is the pager activity, which started the intent.
        return started((Activity) shop.getContext());
    }

    /** The share popup: Facebook and Twitter go to their apps (installed here), mail to any mail app. */
    static void share(Activity page, int button, String name, String link) {
        // Registering both apps for text/plain ACTION_SEND makes them appear installed, so the
        // popup sends to them directly; the package name equals the class name.
        for (String app : new String[] { "com.facebook.katana.ShareActivity", "com.twitter.android.PostActivity" }) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = info.activityInfo.name = app;
            shadowOf(page.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
        }
        page.findViewById(button).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Deel " + name + " met je vrienden", ((TextView) popup.findViewById(R.id.messageText)).getText().toString());
        assertEquals("com.facebook.katana.ShareActivity null " + link, sent(popup, R.id.share_facebook));
        assertEquals(Intent.ACTION_SEND + " Ik vind " + name + " leuk! " + link, sent(popup, R.id.share_gmail));
        assertEquals("com.twitter.android.PostActivity null " + link, sent(popup, R.id.share_twitter));
    }

    static String sent(View popup, int button) {
        popup.findViewById(button).performClick();
        Intent intent = started((Activity) popup.getContext());
        // Mail goes out as an implicit ACTION_SEND with no component, so its action stands in the
        // result; the share apps give their class name. The subject and text follow.
        return (intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName()) + " "
                + intent.getStringExtra(Intent.EXTRA_SUBJECT) + " " + intent.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** What this device follows, or its unread messages, as the server tells the profile. */
    static String followed(String what) {
        // follow_getalla returns one JSON object, and the chosen key picks its array: Cities,
        // Cityspots, Shops or Messages.
        return server("follow_getalla.php?regId=" + Config.regId + "&devicemodel=Android").optJSONArray(what).toString();
    }

    static boolean unread(String news) {
        // A message counts as unread while its pid is still in the server's Messages array.
        return followed("Messages").contains("\"pid\":\"" + news + "\"");
    }

    static JSONObject server(String call) {
        // Any network or JSON failure becomes an AssertionError, so the test fails with its cause
        // attached.
        try (InputStream in = new URL("https://www.cityguide.example/api/" + call).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
