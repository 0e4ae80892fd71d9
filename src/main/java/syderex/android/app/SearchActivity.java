/*
 * Shows a search screen with a text field and category and location spinners inside a horizontal
 * scroll view that slides a side menu in and out. On creation a background task posts to a fixed
 * endpoint and parses the returned location and category lists into name arrays for the spinners
 * and parallel ID lists. On the UI thread it then binds the names to the spinners. The search
 * button maps the selected spinner positions back to IDs through those lists and starts
 * SearchActivityNext with the text and IDs as extras. The back key goes to MainActivity rather
 * than the previous screen.
 */
package syderex.android.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.sellebex.MenuListActivity;
import com.sellebex.NoDefaultSpinner;
import com.syderex.view.MyHorizontalScrollView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import nl.syderex.android.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends Activity{

	EditText searchText;
	Spinner categarySpinner;
	NoDefaultSpinner locationSpinner; 
	ArrayAdapter<String> arrayAdapter;
	/**
	 * Location IDs in server order; entry i matches item i of the location spinner because both
	 * are filled in the same parsing loop.
	 */
	ArrayList<String> idCity;
	ArrayList<String> searchCity;
	ArrayList<String> catName;
	/**
	 * Category IDs, index-aligned with the category spinner items in the same way idCity is with
	 * locations.
	 */
	ArrayList<String> catID;
	/**
	 * Keys read from each location object in the server response, not text shown to the user.
	 */
	String locationId = "LocationID";
	String locationName = "Name"; 
	JSONArray jsonArray = null;

	private static String url = "http://www.citylistings.example/api/searchprepv2.php";
	DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
	HttpPost httppost;
	InputStream inputStream = null;
	String result = null;
	String[] listItem;

	Button menuButton;
	Button searchButton;
	MyHorizontalScrollView scrollView;
	View app;
	ListView menuList;
	MenuListActivity menuListActivity;
	View menu; 

	HttpResponse response = null;
	StringBuilder sb;
	BufferedReader reader = null;
	String line = null;
	String[] array = {"A", "B"};
	boolean chk = false;

	ArrayList<String> tmpArr = new ArrayList<String>();
	ArrayList<String> tmpcityId = new ArrayList<String>();
	ArrayList<Boolean> checkedStates = new ArrayList<Boolean>();
	
	String[] nameCity;
	String[] nameCatArray;

	/**
	 * Flips between 0 and 1 on each menu-button press to choose which background the button shows.
	 */
	int count_menu = 0;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		idCity = new ArrayList<String>();
		catName = new ArrayList<String>();
		catID = new ArrayList<String>();
		
		JsonParserClass jp = new JsonParserClass();
		// Started before any view exists. Its onPostExecute is delivered on the main thread, so it
		// cannot run until onCreate has returned and the spinners are assigned.
		jp.execute(result);

		LayoutInflater inflater = LayoutInflater.from(this);

		scrollView = (MyHorizontalScrollView) inflater.inflate(R.layout.horz_scroll_with_list_menu, null);
		setContentView(scrollView);

		app = inflater.inflate(R.layout.serach_layout, null);
		menu = inflater.inflate(R.layout.horz_scroll_menu, null);

		menuButton = (Button) app.findViewById(R.id.menu_button);
		searchText = (EditText) app.findViewById(R.id.searchText);
		searchButton = (Button) app.findViewById(R.id.startSearch);
		locationSpinner = (NoDefaultSpinner) app.findViewById(R.id.location);
		categarySpinner = (Spinner) app.findViewById(R.id.categary);
		
		categarySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int index, long arg3) {
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}

		});
		
		locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
		});

		menuList = (ListView) menu.findViewById(R.id.list);
		menuListActivity =  new MenuListActivity(this, menuList);

		menuButton.setOnClickListener(new ClickListenerForScrolling(scrollView, menu) {

			@Override
			public void onClick(View v) {
				// super.onClick slides the menu and flips its menuOut flag; count_menu flips in
				// step, so the slide drawable shows while the menu is out.
				super.onClick(v);
				if(count_menu == 0){
					menuButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_slide));
					count_menu++;
				}else {
					menuButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_button));
					count_menu = 0;
				}
			}
		});

		// The menu comes first (index 0), so it sits at scroll offset 0 left of the main screen;
		// ClickListenerForScrolling relies on this when it scrolls to 0 to reveal it.
		final View[] children = new View[] { menu, app }; 
		// Scroll to app (view[1]) when layout finished.
		int scrollToViewIdx = 1;
		// initViews gets the two views, the index to show first, and the callback that sizes the
		// menu from the button's width.
		scrollView.initViews(children, scrollToViewIdx, new SizeCallbackForMenu(menuButton));

		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				try{
					
					String cityName = (searchText.getText().toString());

					// A spinner with nothing selected reports -1, which is how each branch below
					// tests for a choice; the positions index idCity and catID directly.
					int locPos = locationSpinner.getSelectedItemPosition();
					int catPos = categarySpinner.getSelectedItemPosition();
					Intent intent= new Intent(SearchActivity.this,SearchActivityNext.class);
					
					// Branches run from most to least filled in, and each sends all three extras,
					// using an empty string for any part not chosen. For example, text "pizza"
					// with location position 2 and no category fails this test and takes the next
					// branch, sending LocationId idCity.get(2) and an empty CategaryId.
					if(locPos >= 0 && catPos >= 0 && cityName.length()>0){
						intent.putExtra("CityName", cityName);
						intent.putExtra("LocationId", idCity.get(locPos));
						intent.putExtra("CategaryId", catID.get(catPos));
						startActivity(intent);
					}else if(locPos >= 0 && cityName.length()>0){
						intent.putExtra("CityName",cityName);
						intent.putExtra("LocationId", idCity.get(locPos));
						intent.putExtra("CategaryId", "");
						startActivity(intent);
					}else if(catPos >= 0 && cityName.length()>0){
						intent.putExtra("CityName",cityName);
						intent.putExtra("LocationId", "");
						intent.putExtra("CategaryId", catID.get(catPos));
						startActivity(intent);
					}else if(locPos >= 0 && catPos >= 0){
						intent.putExtra("CityName", "");
						intent.putExtra("LocationId", idCity.get(locPos));
						intent.putExtra("CategaryId", catID.get(catPos));
						startActivity(intent);
					}else if(locPos >= 0 ){
						intent.putExtra("CityName", "");
						intent.putExtra("LocationId", idCity.get(locPos));
						intent.putExtra("CategaryId", "");
						startActivity(intent);
					}else if(catPos >= 0 ){
						intent.putExtra("CityName",cityName);
						intent.putExtra("LocationId", "");
						intent.putExtra("CategaryId", catID.get(catPos));
						startActivity(intent);
					}
					else if(cityName.length()>0){
						intent.putExtra("CityName",cityName);
						intent.putExtra("LocationId", "");
						intent.putExtra("CategaryId", "");
						startActivity(intent);
					}else{
						// Reached only with empty text and no selection in either spinner; the OK
						// button just closes the dialog.
						AlertDialog alertDialog = new AlertDialog.Builder(SearchActivity.this).create();
						alertDialog.setTitle("SydeRex");
						alertDialog.setMessage("Vul eerst een zoekwoord in, of kies een categorie of locatie.");
						alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
							}
						});
						alertDialog.show();

					}
					

				}catch(Exception e){
					// Any failure while building the intent, such as a position past the end of an
					// ID list, is only logged and no screen starts.
					e.printStackTrace();
				}

			}

		});



	}

	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		// Runs on each focus change, after layout, when the image width is known. The height
		// becomes half the width, so a 720-pixel-wide image gets a 360-pixel height.
		final ImageView frontImageView = (ImageView) app.findViewById(R.id.front_image);
		final int imgwidth = frontImageView.getWidth();
		final double newimgheight =  Math.round(0.50 * imgwidth);
		frontImageView.getLayoutParams().height = (int) newimgheight;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens MainActivity with CLEAR_TOP, which removes activities above an existing
		// MainActivity instance, then closes this screen. Returning true stops the default back
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent intent = new Intent(SearchActivity.this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();

			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Static, so it holds only the scroll view and menu it is given. menuOut starts false, so the
	 * first click reveals the menu.
	 */
	static class ClickListenerForScrolling implements View.OnClickListener {
		boolean menuOut = false;
		HorizontalScrollView scrollView;
		View menu;

		public ClickListenerForScrolling(HorizontalScrollView scrollView, View menu) {
			super();
			this.scrollView = scrollView;
			this.menu = menu;
		}

		@Override
		public void onClick(View v) {
			// The width is read at click time, after layout, so the hiding scroll stops exactly
			// where the main screen begins.
			int menuWidth = menu.getMeasuredWidth();

			// Ensure menu is visible
			menu.setVisibility(View.VISIBLE);

			if (!menuOut) {
				// Scroll to 0 to reveal menu
				int left = 0;
				scrollView.smoothScrollTo(left, 0);
			} else {
				// Scroll to menuWidth so menu isn't on screen.
				int left = menuWidth;
				scrollView.smoothScrollTo(left, 0);
			}
			menuOut = !menuOut;
		}
	}

	public class JsonParserClass extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... arg0) {

			// The request carries a JSON content-type header but no body. The whole response is
			// read as UTF-8 text into sb, one newline per line, before any parsing.
			httppost = new HttpPost(url);
			httppost.setHeader("Content-type", "application/json");
			sb = new StringBuilder();
			
			try {
				response = httpclient.execute(httppost);
				final HttpEntity entity = response.getEntity();
				inputStream = entity.getContent();
				reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
				while ((line = reader.readLine()) != null) 
				{
					sb.append(line + "\n");
				}
				reader.close();

				result = sb.toString();

				// The response must be an object whose Locations and Categories values are JSON
				// arrays. getString followed by new JSONArray re-parses each array from its text
				// form.
				JSONObject jobj = new JSONObject(result);
				String loc = jobj.getString("Locations");
				String cat = jobj.getString("Categories");

				JSONArray jArray = new JSONArray(loc);


				nameCity = new String[jArray.length()] ;


				// Each element is parsed as an object. A missing Name or LocationID throws
				// JSONException, which jumps to the catch below and leaves the remaining entries
				// and the category lists unset.
				for (int i = 0; i < jArray.length(); i++) {
					// Here each 'i' represents one json object in the json array.
					String str = jArray.getString(i);
					JSONObject jobjj = new JSONObject(str.trim());
					String name = jobjj.getString(locationName);
					String id = jobjj.getString(locationId);
					nameCity[i] = name;
					idCity.add(id);

				}


				JSONArray jjArray = new JSONArray(cat);


				nameCatArray = new String[jjArray.length()] ;

				// Categories use the literal keys Name and CategoryID; catName receives the same
				// names as nameCatArray.
				for (int i = 0; i < jjArray.length(); i++) {
					// Here each 'i' represents one json object in the json array.
					String str = jjArray.getString(i);
					JSONObject jobjj = new JSONObject(str.trim());
					String name = jobjj.getString("Name");
					String id = jobjj.getString("CategoryID");
					nameCatArray[i] = name;
					catName.add(name);
					catID.add(id);

				}

			} catch (ClientProtocolException e) {
				// All four failures are only logged. The method still returns null, so
				// onPostExecute runs with whatever arrays were built.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// A null name array (a failed load) makes adapter construction throw. The exception is
			// caught here, any spinner not yet set keeps no adapter, and the user is told.
			try{
			// Categories are bound first, so a missing location array alone still leaves the
			// category spinner filled.
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(SearchActivity.this,
					android.R.layout.simple_spinner_item, nameCatArray);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			categarySpinner.setAdapter(dataAdapter);

			ArrayAdapter<String> dataAdapterTwo = new ArrayAdapter<String>(SearchActivity.this,
					android.R.layout.simple_spinner_item, nameCity);
			dataAdapterTwo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			locationSpinner.setAdapter(dataAdapterTwo);
			}catch(Exception e){
				e.printStackTrace();
				Toast.makeText(SearchActivity.this, "Er is iets misgegaan, probeer het later opnieuw", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Sizes the menu view so that the slide button stays visible next to it.
	 */
	static class SizeCallbackForMenu implements MyHorizontalScrollView.SizeCallback {
		int btnWidth;
		View btnSlide;

		public SizeCallbackForMenu(View btnSlide) {
			super();
			this.btnSlide = btnSlide;
		}

		@Override
		public void onGlobalLayout() {
			// Called by the scroll view after layout; stores the slide button's measured width for
			// getViewSize.
			btnWidth = btnSlide.getMeasuredWidth();
			System.out.println("btnWidth="+btnWidth);
		}

		@Override
		public void getViewSize(int idx, int w, int h, int[] dims) {
			dims[0] = w;
			dims[1] = h;
			final int menuIdx = 0;
			// Only the menu (index 0) is narrowed, and other views keep the full w by h. With a
			// stored width of 60 and w of 480, btnWidth becomes 90 and the menu gets a width of
			// 390.
			if (idx == menuIdx) {
				btnWidth += 30;
				dims[0] = w - btnWidth;
			}
		}
	}
}
