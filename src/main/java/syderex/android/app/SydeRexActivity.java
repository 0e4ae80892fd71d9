/*
 * Shows a fixed layout beside the slide menu through showInMenu, with no behaviour of its own.
 */
package syderex.android.app;

import android.app.Activity;
import android.os.Bundle;

import nl.syderex.android.R;

// The app maker's page: its text and links
public class SydeRexActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SelectCityActivity.showInMenu(this, R.layout.syderex);
	}
}
