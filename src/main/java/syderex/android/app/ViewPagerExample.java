/*
 * Reads a list of location ids and the chosen id from the starting intent, and opens the pager on
 * the chosen id's page. The list is kept in a static field, so it is shared across the process and
 * replaced each time this screen is created.
 */
package syderex.android.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.sellebex.MyFragmentPagerAdapter;

import java.util.ArrayList;

import nl.syderex.android.R;

// Swipes between the shop pages of the list it is given, starting at the chosen shop
public class ViewPagerExample extends FragmentActivity {
	public static ArrayList<String> allArrayID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		allArrayID = getIntent().getStringArrayListExtra("LocationIDArray");
		setContentView(R.layout.store_viewer);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager()));
		// indexOf returns -1 when the chosen id is not in the list, and ViewPager clamps that to
		// the first page.
		pager.setCurrentItem(allArrayID.indexOf(getIntent().getStringExtra("LoactionID")));
	}
}
