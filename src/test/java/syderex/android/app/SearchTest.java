/*
 * Exercises search. SearchActivity loads cities and categories from the server into two spinners,
 * takes a keyword and optional choices, and starts SearchActivityNext, whose grid holds the
 * matching shops. search() opens a fresh search screen on every call, so criteria never carry over
 * from one search to the next, and it reads the results once the progress bar is no longer
 * visible. Empty criteria raise an alert and start nothing. A search with no match shows a dialog
 * whose OK closes the result screen.
 */
package syderex.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import java.util.Arrays;

import nl.syderex.android.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SearchTest extends AppTest {

    /** Opens the search screen and waits until the server has filled both spinners. */
    private static SearchActivity open() {
        SearchActivity search = launch(SearchActivity.class);
        // A spinner gets its adapter only after its data has loaded, so a null adapter means still
        // loading.
        waitUntil("the spinners", () -> ((Spinner) search.findViewById(R.id.categary)).getAdapter() != null
                && ((Spinner) search.findViewById(R.id.location)).getAdapter() != null);
        return search;
    }

    /** Types the keyword, picks city and category (-1: none), starts the search and waits for the results. */
    private static SearchActivityNext search(String keyword, int city, int category) {
        SearchActivity search = open();
        ((EditText) search.findViewById(R.id.searchText)).setText(keyword);
        // A negative index leaves the spinner unselected, at position -1.
        if (city >= 0)
            ((Spinner) search.findViewById(R.id.location)).setSelection(city);
        if (category >= 0)
            ((Spinner) search.findViewById(R.id.categary)).setSelection(category);
        click(search, R.id.startSearch);
        SearchActivityNext next = follow(search, SearchActivityNext.class);
        // Any state other than VISIBLE counts as done.
        waitUntil("the results", () -> next.findViewById(R.id.progressbar).getVisibility() != android.view.View.VISIBLE);
        return next;
    }

    /** The shops the result grid holds (the screen shows the first rows). */
    private static void assertResults(String shops, SearchActivityNext next) {
        GridView grid = (GridView) next.findViewById(R.id.gridView);
        StringBuilder held = new StringBuilder();
        // Reads every item the adapter holds, not only the rows on screen; each item's string form
        // is the shop name.
        for (int i = 0; i < grid.getCount(); i++)
            held.append(grid.getItemAtPosition(i)).append('\n');
        assertEquals(shops, held.toString());
        // The first result must also appear on screen directly after the title "Zoeken".
        assertTrue(texts(next), texts(next).contains("Zoeken\n" + grid.getItemAtPosition(0) + "\n"));
    }

    @Test
    public void spinnersFillFromTheServerAndEachCriterionFindsItsShops() {
        SearchActivity search = open();
        Spinner city = (Spinner) search.findViewById(R.id.location), category = (Spinner) search.findViewById(R.id.categary);
        assertEquals(Arrays.asList("Den Haag", "Delft"), Arrays.asList(city.getItemAtPosition(0), city.getItemAtPosition(1)));
        assertEquals(5, category.getCount());
        assertEquals("Boeken", category.getItemAtPosition(1));
        assertTrue(texts(search), texts(search).contains("Locatie\nCategorie\nZoeken"));
        // Neither spinner selects anything until the user picks, so both report -1.
        assertEquals(-1, city.getSelectedItemPosition());
        assertEquals(-1, category.getSelectedItemPosition());
        category.setSelection(0);
        idle();
        // After a pick, the category spinner shows "Mode" where the "Categorie" prompt was.
        assertTrue(texts(search), texts(search).contains("Locatie\nMode\nZoeken"));

        assertResults("Den Haag Boeken\n", search("Den Haag", -1, -1));
        // City position 1 is Delft, so its three shops are returned.
        assertResults("Delfts Blauw Atelier\nBoekhandel Choorstraat\nKaaskraam De Markt\n", search("", 1, -1));
        assertResults("Den Haag Boeken\nBoekhandel Choorstraat\n", search("", -1, 1));
        // Keyword, city and category together narrow the result to one shop.
        SearchActivityNext next = search("de", 1, 2);
        assertResults("Kaaskraam De Markt\n", next);

        GridView grid = (GridView) next.findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent shop = started(next);
        assertEquals(ViewPagerExample.class.getName(), shop.getComponent().getClassName());
        assertEquals("231", shop.getStringExtra("LoactionID"));
        assertEquals(Arrays.asList("231"), shop.getStringArrayListExtra("LocationIDArray"));
    }

    @Test
    public void nothingGivenAlertsAndNoMatchShowsOopsWhoseOkCloses() {
        SearchActivity search = open();
        click(search, R.id.startSearch);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Vul eerst een zoekwoord in, of kies een categorie of locatie.", shadowOf(alert).getMessage());
        // The alert is the only response: no activity is started.
        assertNull(shadowOf(search).getNextStartedActivity());

        SearchActivityNext next = search("zzz", -1, -1);
        // getLatestAlertDialog still returns the first alert until the result screen shows its own
        // dialog, so the wait is for a different object.
        waitUntil("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != alert);
        AlertDialog oops = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Oeps", shadowOf(oops).getTitle());
        assertEquals("Er is niets gevonden.", shadowOf(oops).getMessage());
        oops.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // OK on the Oeps dialog finishes the result screen.
        assertTrue(next.isFinishing());
    }
}
