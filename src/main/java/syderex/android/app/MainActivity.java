/*
 * Home screen inside the slide menu. Each of the four tiles has an image id and an icon id that
 * both start the same screen. onCreate also checks for a stored GCM registration: without one it
 * starts registering, whose result later reaches GCMIntentService.onRegistered; with one it copies
 * the id into Config.regId straight away.
 */
package syderex.android.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.gcm.GCMRegistrar;

import nl.syderex.android.Config;
import nl.syderex.android.R;

// Home screen: a tile for each main screen; starts the push registration
public class MainActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// showInMenu returns the screen's own view, so the tiles are looked up in it.
		View app = SelectCityActivity.showInMenu(this, R.layout.main);
		int[] tiles = { R.id.kies_image, R.id.kies_icon, R.id.in_de_buurt_image, R.id.in_de_buurt_icon,
				R.id.zoeken_image, R.id.zoeken_icon, R.id.award_Image, R.id.awards_icon };
		for (int tile : tiles)
			app.findViewById(tile).setOnClickListener(this);

		String regId = GCMRegistrar.getRegistrationId(this);
		// GCMRegistrar returns an empty string, not null, while the device has no id yet.
		if (regId.equals(""))
			GCMRegistrar.register(this, Config.GOOGLE_PROJECT_ID);
		else
			Config.regId = regId;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kies_image:
		case R.id.kies_icon:
			startActivity(new Intent(this, SelectCityActivity.class));
			break;
		case R.id.in_de_buurt_image:
		case R.id.in_de_buurt_icon:
			startActivity(new Intent(this, NearByActivity.class));
			break;
		case R.id.zoeken_image:
		case R.id.zoeken_icon:
			startActivity(new Intent(this, SearchActivity.class));
			break;
		case R.id.award_Image:
		case R.id.awards_icon:
			startActivity(new Intent(this, AwardsActivity.class));
			break;
		}
	}
}
