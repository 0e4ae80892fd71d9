/*
 * Runs the award flows end to end against the server: registering, logging in with a password or
 * with Facebook, voting for a street and a shop, and reading the top lists. Account emails carry
 * System.nanoTime(), so each run makes new accounts that cannot clash with those left by earlier
 * runs or other tests. Tokens are read through SessionManager on any context to see what a screen
 * stored. The private helpers fill forms, drive the vote spinners and read vote counts off list
 * rows.
 */
package syderex.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.Session;
import com.sydero.data.City;
import com.sydero.sharedpref.SessionManager;
import com.syderex.VoteLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.syderex.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class AwardsTest extends AppTest {

    @Test
    public void awardsOffersLoginUntilRegisteredThenVoting() {
        // Built with a controller instead of launch, so the same screen can be paused and resumed
        // later.
        ActivityController<AwardsActivity> screen = Robolectric.buildActivity(AwardsActivity.class).setup();
        AwardsActivity awards = screen.get();
        idle();
        // texts is passed as the assertion message, so a failure prints everything the screen
        // showed.
        assertTrue(texts(awards), texts(awards).contains("SydeRex Awards\nInloggen\nNog geen account? Registreer hier\nScore\nUitleg\n"));
        assertFalse(texts(awards).contains("Stem op"));
        int[] buttons = { R.id.loginButton, R.id.scoreButton, R.id.explanationButton };
        Class<?>[] screens = { LogInActivity.class, ScoreActivity.class, ExplanationActivity.class };
        // Each click is followed at once by started, which takes that click's intent, so clicks
        // and intents stay paired.
        for (int i = 0; i < buttons.length; i++) {
            click(awards, buttons[i]);
            assertEquals(screens[i].getName(), started(awards).getComponent().getClassName());
        }

        click(awards, R.id.registrationText);
        RegistrationActivity reg = follow(awards, RegistrationActivity.class);
        String email = "anna" + System.nanoTime() + "@example.nl";
        register(reg, email);
        // The registration screen finishing is the sign of success; the toast and the stored token
        // are checked after.
        waitUntil("the registration", reg::isFinishing);
        assertEquals("Succesvol geregistreerd", ShadowToast.getTextOfLatestToast());
        String token = new SessionManager(reg).getToken();
        assertNotNull(token);

        // A second registration with the same email must be refused and must leave the first token
        // unchanged.
        RegistrationActivity again = launch(RegistrationActivity.class);
        register(again, email);
        waitUntil("the refusal", () -> "Dit e-mailadres is al in gebruik".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        assertEquals(token, new SessionManager(again).getToken());

        // After the pause and resume, with a token now stored, the test expects the awards screen
        // to show the voting buttons instead of the login.
        screen.pause().resume();
        idle();
        assertTrue(texts(awards), texts(awards).contains("SydeRex Awards\nStem op een straat\nStem op een winkel\nScore\nUitleg\n"));
        assertFalse(texts(awards).contains("Inloggen"));
        click(awards, R.id.voteStreetButton);
        // The default of false means a missing extra fails this check.
        assertTrue(started(awards).getBooleanExtra("shouldVoteForStreet", false));
        click(awards, R.id.voteshop);
        Intent shop = started(awards);
        assertEquals(VoteLayout.class.getName(), shop.getComponent().getClassName());
        // The default of true means the shop intent must carry the extra set to false, not merely
        // lack it.
        assertFalse(shop.getBooleanExtra("shouldVoteForStreet", true));
        click(awards, R.id.login_scoreButton);
        assertEquals(ScoreActivity.class.getName(), started(awards).getComponent().getClassName());
        click(awards, R.id.login_explanationtext);
        assertEquals(ExplanationActivity.class.getName(), started(awards).getComponent().getClassName());
    }

    @Test
    public void logInRefusesAWrongPasswordAndSavesANewTokenForTheRightOne() {
        String email = "bert" + System.nanoTime() + "@example.nl";
        // Registers on a separate screen and waits for the token in the application's preferences,
        // which the login screen reads too.
        register(launch(RegistrationActivity.class), email);
        waitUntil("the registration", () -> new SessionManager(RuntimeEnvironment.getApplication()).getToken() != null);
        String token = new SessionManager(RuntimeEnvironment.getApplication()).getToken();

        ActivityController<LogInActivity> screen = Robolectric.buildActivity(LogInActivity.class).setup();
        LogInActivity login = screen.get();
        idle();
        click(login, R.id.registrationText);
        assertEquals(RegistrationActivity.class.getName(), started(login).getComponent().getClassName());

        type(login, R.id.usernameEditText, email);
        type(login, R.id.passwordEditText, "fout");
        // The first attempt clicks kies_icon and the second kies_image, so both ids are expected
        // to submit the login.
        click(login, R.id.kies_icon);
        waitUntil("the refusal", () -> "Onjuist wachtwoord".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A refused login must keep the earlier token.
        assertEquals(token, new SessionManager(login).getToken());

        type(login, R.id.passwordEditText, "geheim 1");
        click(login, R.id.kies_image);
        waitUntil("the login", login::isFinishing);
        assertEquals("Succesvol ingelogd", ShadowToast.getTextOfLatestToast());
        assertNotNull(new SessionManager(login).getToken());
        // A successful login must store a new token, different from the registration's.
        assertNotEquals(token, new SessionManager(login).getToken());
        assertAwardCallsSentSafely();
        screen.pause().stop().destroy();
    }

    @Test
    public void facebookLogsInOnlyTheAccountSet() {
        ActivityController<LogInActivity> screen = Robolectric.buildActivity(LogInActivity.class).setup();
        LogInActivity login = screen.get();
        idle();
        try {
            // With all three values null, a click on the Facebook button must neither finish the
            // screen nor store a token.
            Session.setAccount(null, null, null);
            click(login, R.id.login_button);
            assertFalse(login.isFinishing());
            assertNull(new SessionManager(login).getToken());

            // An account without an email (or without leave to share it) gets the server's refusal.
            Session.setAccount("fb" + System.nanoTime(), "Daan Bakker", null);
            click(login, R.id.login_button);
            waitUntil("the refusal", () -> "Aanmelden met Facebook is mislukt".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(login.isFinishing());
            assertNull(new SessionManager(login).getToken());

            Session.setAccount("fb" + System.nanoTime(), "Carla de Vries", "carla" + System.nanoTime() + "@example.nl");
            click(login, R.id.login_button);
            waitUntil("the Facebook login", login::isFinishing);
            assertEquals("Succesvol ingelogd", ShadowToast.getTextOfLatestToast());
            assertNotNull(new SessionManager(login).getToken());
            assertAwardCallsSentSafely();
        } finally {
            Session.setAccount(null, null, null);
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void votesForAStreetAndAShopCountInTheTopList() {
        register(launch(RegistrationActivity.class), "dirk" + System.nanoTime() + "@example.nl");
        waitUntil("the registration", () -> new SessionManager(RuntimeEnvironment.getApplication()).getToken() != null);
        // Counts are read before voting, so the later checks are +1 on whatever votes the server
        // already holds.
        int markt = votes(R.id.scoreStreetlist, "Markt"), boekhandel = votes(R.id.scoreShoplist, "Boekhandel Choorstraat");

        AwardsActivity awards = launch(AwardsActivity.class);
        click(awards, R.id.voteStreetButton);
        // The offered names must match the second spinner's items exactly and in order before a
        // place is chosen.
        vote(follow(awards, VoteLayout.class), "straat", "Markt", "Choorstraat", "Markt");
        click(awards, R.id.voteshop);
        vote(follow(awards, VoteLayout.class), "winkel", "Boekhandel Choorstraat",
                "Delfts Blauw Atelier", "Boekhandel Choorstraat", "Kaaskraam De Markt");

        assertEquals(markt + 1, votes(R.id.scoreStreetlist, "Markt"));
        assertEquals(boekhandel + 1, votes(R.id.scoreShoplist, "Boekhandel Choorstraat"));
        assertAwardCallsSentSafely();
    }

    @Test
    public void voteWithoutLoginShowsTheServersReason() {
        VoteLayout vote = launch(VoteLayout.class);
        // With no stored token, the vote screen must close and show the server's reason. This
        // relies on Robolectric giving each test fresh preferences.
        waitUntil("the refusal", vote::isFinishing);
        assertEquals("Niet ingelogd", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void topListTabsSwitchAndTapsOpenTheirPages() {
        ScoreActivity score = launch(ScoreActivity.class);
        // The adapter being set is the sign that the top list has arrived.
        waitUntil("the top list", () -> score.shopList.getAdapter() != null);
        assertTrue(score.shopList.isShown());
        assertFalse(score.streetList.isShown());
        // The first row's name comes from the adapter, so the check holds whatever ranking the
        // server returns.
        assertTrue(texts(score), texts(score).contains("Top winkels\nTop straten\n" + score.shopList.getAdapter().getItem(0) + "\nAantal stemmen : "));
        click(score, R.id.toneStreetButton);
        assertFalse(score.shopList.isShown());
        assertTrue(texts(score), texts(score).contains("Top straten\n" + score.streetList.getAdapter().getItem(0) + "\nAantal stemmen : "));

        tap(score.streetList, "Noordeinde");
        Intent street = started(score);
        assertEquals(SelectCityActivityPageThree.class.getName(), street.getComponent().getClassName());
        // Both extras are joined into one string, so a failure shows them together.
        assertEquals("110 3", street.getStringExtra("LocationID") + " " + street.getStringExtra("LocationType"));
        tap(score.streetList, "De Passage");
        Intent cityspot = started(score);
        assertEquals("130 5", cityspot.getStringExtra("LocationID") + " " + cityspot.getStringExtra("LocationType"));

        click(score, R.id.toneShopButton);
        assertFalse(score.streetList.isShown());
        tap(score.shopList, "Galerie Noordeinde");
        ViewPagerExample pages = follow(score, ViewPagerExample.class);
        // A shop tap opens ViewPagerExample, whose page loads its details in the background, hence
        // the wait.
        waitUntil("the shop page", () -> texts(pages).contains("Galerie Noordeinde\nNoordeinde 58\n"));
    }

    /** Passwords and tokens travel encrypted and in the request's form: every award call the server had came over https, its address without a query. */
    private static void assertAwardCallsSentSafely() {
        // toArray copies the recorded calls, so the loop reads them as they were at this moment.
        for (Object call : ((List<?>) PushTest.server("requests")).toArray())
            if (call.toString().contains("/api/award_") && !call.toString().contains("award_top"))
                assertTrue(call.toString(), call.toString().matches("https /api/award_\\w+\\.php"));
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void register(RegistrationActivity reg, String email) {
        // Every account gets the same name and password and differs only in its email; the login
        // test relies on this password.
        type(reg, R.id.nameEditText, "Anna de Wit");
        type(reg, R.id.emailIDEditText, email);
        type(reg, R.id.passwordEditText, "geheim 1");
        click(reg, R.id.registarButton);
    }

    /** Picks the second city (Delft), then the place among those offered, comments and votes. */
    private static void vote(VoteLayout vote, String kind, String place, String... offered) {
        Spinner city = (Spinner) vote.findViewById(R.id.citySpinner), second = (Spinner) vote.findViewById(R.id.shopSpinner);
        waitUntil("the cities", () -> city.getAdapter() != null);
        // Checked before any choice: the instruction text and the first city's name must be on
        // screen.
        assertTrue(texts(vote), texts(vote).contains("Kies eerst de stad en dan de " + kind + " waarop u stemt.\nDen Haag\n"));
        // Chosen without animation. The places for that city load in the background, hence the
        // wait below.
        city.setSelection(1, false);
        waitUntil("the places", () -> names(second).equals(Arrays.asList(offered)));
        // indexOf gives the place's position among the offered names; for example, Markt is index
        // 1 of the two offered streets.
        second.setSelection(names(second).indexOf(place), false);
        idle();
        assertTrue(texts(vote), texts(vote).contains("Delft\n" + place + "\n"));
        // The text holds &, % and spaces, characters that form encoding must escape for the text
        // to arrive intact.
        type(vote, R.id.explanationEditText, "Mooi & gezellig, 100%!");
        click(vote, R.id.nowVoteButton);
        // The vote screen finishing is the sign that the vote went through; the toast is checked
        // after.
        waitUntil("the vote", vote::isFinishing);
        assertEquals("success", ShadowToast.getTextOfLatestToast());
    }

    private static List<String> names(Spinner spinner) {
        List<String> names = new ArrayList<String>();
        // The null check in the loop condition turns a missing adapter into an empty list, so
        // waitUntil keeps polling instead of failing.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++)
            names.add(((City) spinner.getAdapter().getItem(i)).getName());
        return names;
    }

    /** The votes the top list shows for that name, on the tab of that list. */
    private static int votes(int list, String name) {
        ScoreActivity score = launch(ScoreActivity.class);
        waitUntil("the top list", () -> score.shopList.getAdapter() != null);
        // The matching tab is opened first, because the list on the other tab is hidden and lays
        // out no rows.
        click(score, list == R.id.scoreShoplist ? R.id.toneShopButton : R.id.toneStreetButton);
        String shown = ((TextView) row((ListView) score.findViewById(list), name).findViewById(R.id.viewText)).getText().toString();
        // For "Aantal stemmen : 12", indexOf(": ") finds the colon and space, and +2 starts at
        // "12", which parses to 12.
        return Integer.parseInt(shown.substring(shown.indexOf(": ") + 2));
    }

    /** Scrolls the list to the row of that name, as a user would, and returns the row. */
    private static View row(ListView list, String name) {
        int pos = ((ScoreAdapter) list.getAdapter()).getPosition(name);
        // setSelection scrolls so the row gets laid out; a ListView only holds child views for
        // visible rows.
        list.setSelection(pos);
        idle();
        // Children are counted from the first visible row: position 12 with row 10 at the top is
        // child 2.
        View row = list.getChildAt(pos - list.getFirstVisiblePosition());
        assertEquals(name, ((TextView) row.findViewById(R.id.titleText)).getText().toString());
        return row;
    }

    private static void tap(ListView list, String name) {
        View row = row(list, name);
        // performItemClick calls the list's item click listener as a tap on that row would.
        list.performItemClick(row, list.getPositionForView(row), 0);
        idle();
    }
}
