/*
 * Shows a grid of locations returned by a search request built from the city name, category id and
 * location id passed in the launching intent, inside a horizontally scrolling view with a
 * slide-out menu. onCreate reads the extras, inflates the menu and content views, starts
 * JsonParserClass, attaches the listeners and hands both views to the scroll view. The background
 * task downloads a JSON array and fills three parallel lists of names, image URLs and location
 * ids. onPostExecute binds the names and URLs to the grid, or shows a dialog that closes the
 * activity when nothing was found. A grid click uses its position to pick the matching location id
 * and opens ViewPagerExample.
 */
package syderex.android.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sellebex.MenuListActivity;
import com.syderex.adapter.GridviewAdapter;
import com.syderex.view.MyHorizontalScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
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

@SuppressWarnings("deprecation")
public class SearchActivityNext extends Activity {

	// For Horizontal menu list
	private GridviewAdapter mAdapter;
	ListView menuList;
	View menu;
	View app;
	Button menuButton;
	MenuListActivity menuListActivity;
	MyHorizontalScrollView scrollView;
	String cityName, LocationId, listItem[];
	/**
	 * Names shown in the grid, kept index-aligned with imageList and LocationIdArray; all three
	 * are appended off the main thread and read only after onPostExecute.
	 */
	private ArrayList<String> listCountry;
	ArrayList<String> imageList = new ArrayList<String>();
	TextView headerText, shoppingHeaderText;
	GridView gridView;
	ArrayList<Bitmap> arryBitmap;
	Bitmap bm;
	String frntImageUrl = "ImageUrl";
	String headerName = "Name";
	String imageUrl = "ImageUrl";
	String nameHeader;
	String imgUrlFrontImage;

	// InputStream object for webservice
	HttpPost httppost;
	JSONArray jsonArray = null;
	DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
	InputStream inputStream = null;
	String result = null;
	HttpResponse response = null;
	BufferedReader reader = null;
	String line = null;
	StringBuilder sb;
	String catId, locID, LocationType;
	private ArrayList<String> LocationIdArray;
	/**
	 * Toggles between 0 and 1 on each menu button click to choose the button's background
	 * drawable.
	 */
	int count_menu = 0;
	ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listCountry = new ArrayList<String>();
		arryBitmap = new ArrayList<Bitmap>();
		LocationIdArray = new ArrayList<String>();

		// Get the city name
		cityName = getIntent().getExtras().getString("CityName");
		System.out.println("cityNAme " + cityName);
		locID = getIntent().getExtras().getString("LocationId");
		System.out.println("locID " + locID);
		catId = getIntent().getExtras().getString("CategaryId");
		System.out.println("catID " + catId);

		// Menu List
		LayoutInflater inflater = LayoutInflater.from(this);
		// The scroll view is the whole content view; the menu and the app layout are inflated
		// separately and handed to it as children by initViews below.
		scrollView = (MyHorizontalScrollView) inflater.inflate(
				R.layout.horz_scroll_with_list_menu, null);
		setContentView(scrollView);

		menu = inflater.inflate(R.layout.horz_scroll_menu, null);
		app = inflater.inflate(R.layout.search_next_layout, null);
		headerText = (TextView) app.findViewById(R.id.header_text);
		menuButton = (Button) app.findViewById(R.id.menu_button);

		progressBar = (ProgressBar) app.findViewById(R.id.progressbar);
		gridView = (GridView) app.findViewById(R.id.gridView);

		// The task's results arrive in onPostExecute on the main thread after onCreate returns, so
		// the grid and listeners set up below already exist by then.
		new JsonParserClass().execute();

		menuList = (ListView) menu.findViewById(R.id.list);
		menuListActivity = new MenuListActivity(this, menuList);
		menuButton
				.setOnClickListener(new ClickListenerForScrolling(scrollView,
						menu) {
					@Override
					public void onClick(View v) {
						// super.onClick does the scrolling; count_menu and the listener's menuOut
						// both start at their closed values and flip on every click, so the
						// drawable stays in step with the menu position.
						super.onClick(v);
						if (count_menu == 0) {
							menuButton
									.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.menu_slide));
							count_menu++;
						} else {
							menuButton.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.menu_button));
							count_menu = 0;
						}
					}
				});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// Open the selected location
				Intent intent = new Intent(SearchActivityNext.this,
						ViewPagerExample.class);
				// The grid position indexes LocationIdArray directly, since the location ids were
				// appended in the same loop as the names the grid shows; the key "LoactionID" must
				// be read with this exact spelling.
				intent.putExtra("LoactionID",
						LocationIdArray.get(position));
				// A one-element list holding only the chosen id is also sent under
				// "LocationIDArray".
				ArrayList<String> LocationIDArrayTmp = new ArrayList<String>();
				LocationIDArrayTmp.add(LocationIdArray.get(position));
				intent.putExtra("LocationIDArray",
						LocationIDArrayTmp);
				Log.e("SearchActivityNext", "LocationId  "
						+ LocationIdArray.size());
				Log.e("SearchActivityNext",
						"Count " + LocationIdArray.size());

				startActivity(intent);
				// Called right after startActivity so the slide animation applies to this
				// transition.
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
			}
		});

		// The menu must be at index 0, because SizeCallbackForMenu narrows only index 0; index 1
		// is the app shown first.
		final View[] children = new View[] { menu, app };

		// Scroll to app (view[1]) when layout finished.
		int scrollToViewIdx = 1;
		scrollView.initViews(children, scrollToViewIdx,
				new SizeCallbackForMenu(menuButton));

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		ImageView frontImageView = (ImageView) app.findViewById(R.id.front_image);
		// Sets the front image height to half its current width, e.g. width 720 gives height 360;
		// this runs on every focus change, gaining or losing.
		int newImageHeight = (int) Math.round(.5 * (frontImageView.getWidth()));
		frontImageView.getLayoutParams().height = newImageHeight;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and consumes the event; other keys go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * menuOut starts false, and the app view is scrolled into place first, so the first click
	 * scrolls to 0 and reveals the menu.
	 */
	static class ClickListenerForScrolling implements View.OnClickListener {
		HorizontalScrollView scrollView;
		View menu;
		boolean menuOut = false;

		public ClickListenerForScrolling(HorizontalScrollView scrollView,
				View menu) {
			super();
			this.scrollView = scrollView;
			this.menu = menu;
		}

		@Override
		public void onClick(View v) {

			// Measured before scrolling; scrolling to this offset puts the app view back at the
			// left edge, hiding the menu.
			int menuWidth = menu.getMeasuredWidth();

			// Ensure menu is visible
			menu.setVisibility(View.VISIBLE);

			// Scroll to 0 or 0+menu width (Open or close the menu)
			if (!menuOut) {
				scrollView.smoothScrollTo(0, 0);
			} else {
				scrollView.smoothScrollTo(menuWidth, 0);
			}

			// Toggle variable
			menuOut = !menuOut;

		}
	}

	// An {@link SizeCallbackForMenu} is used to set the width of the
	// menu and the width of the app to work for the horizontal scroll
	static class SizeCallbackForMenu implements MyHorizontalScrollView.SizeCallback {
		/**
		 * Filled from the button's measured width on each global layout pass.
		 */
		int btnWidth;
		View btnSlide;

		public SizeCallbackForMenu(View btnSlide) {
			super();
			this.btnSlide = btnSlide;
		}

		@Override
		public void onGlobalLayout() {
			btnWidth = btnSlide.getMeasuredWidth();
			System.out.println("btnWidth=" + btnWidth);
		}

		@Override
		public void getViewSize(int idx, int w, int h, int[] dims) {
			dims[0] = w;
			dims[1] = h;
			final int menuIdx = 0;
			if (idx == menuIdx) {
				// The menu is made narrower than the screen by the button width plus 30, so part
				// of the app stays visible; e.g. w 480 and button 60 give a menu width of 390.
				btnWidth += 30;
				dims[0] = w - btnWidth;
			}

		}
	}

	public class JsonParserClass extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before doInBackground, so the spinner is visible while the
			// request runs.
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(String... arg0) {

			// Spaces and "%20" in the city name are both turned into '+' before the whole name is
			// URL-encoded as UTF-8.
			cityName = cityName.replace(" ", "+");
			cityName = cityName.replace("%20", "+");

			try {
				cityName = URLEncoder.encode(cityName, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			// catId and locID are joined into the query unencoded; only the city name passes
			// through URLEncoder.
			httppost = new HttpPost("http://www.citysearch.example/api/searchv2a.php?catid="
					+ catId
					+ "&locid=" + locID
					+ "&key=" + cityName);

			Log.v("TAG searchNext", "URL searchNext "
					+ "http://www.citysearch.example/api/searchv2a.php?catid=" + catId
					+ "&locid=" + locID
					+ "&key=" + cityName);

			httppost.setHeader("Content-type", "application/json");

			// StringBuilder is used to store the reader returned information.
			sb = new StringBuilder();

			try {
				response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				inputStream = entity.getContent();
				// Reads with an 8-character buffer and rejoins lines with "\n" before the text is
				// parsed as a JSON array.
				reader = new BufferedReader(new InputStreamReader(inputStream,
						"UTF-8"), 8);

				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				reader.close();
				result = sb.toString();

				// now parse the result into JsonObjects using Json Array
				JSONArray jjj = new JSONArray(result);

				// Each item appends to listCountry, imageList and LocationIdArray in that order. An
				// item without a LocationID is left out, as it cannot be opened. A missing Name or
				// ImageUrl stops the loop, so earlier lists can end up one entry longer than later
				// ones.
				for (int i = 0; i < jjj.length(); i++) {
					JSONObject jj = jjj.getJSONObject(i);
					if (!jj.has("LocationID"))
						continue;

					nameHeader = jj.getString(headerName);
					listCountry.add(nameHeader);
					System.out.println("name header ciry " + nameHeader);

					if (bm != null) {
						bm.recycle();
					}

					// Store the image URL rather than the bitmap
					imgUrlFrontImage = jj.getString(frntImageUrl);
					imageList.add(imgUrlFrontImage);

					LocationId = jj.getString("LocationID");
					LocationIdArray.add(LocationId);
					System.out.println("Location Id selectCityTwo "
							+ LocationId);

					// optString returns an empty string when the field is absent, and the value is
					// only logged.
					LocationType = jj
							.optString("LocationType");
					System.out.println("Location Type SelectCitypageTwo "
							+ LocationType);
				}

			} catch (ClientProtocolException e) {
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
			progressBar.setVisibility(View.GONE);

			// A non-empty listCountry fills the grid; otherwise the user gets a dialog whose OK
			// button finishes the activity.
			if (listCountry.size() != 0) {
				System.out.println("SIZE -----------  " + imageList.size());
				for (int i = 0; i < imageList.size(); i++) {
					System.out.println("" + imageList.get(i));
				}
				mAdapter = new GridviewAdapter(SearchActivityNext.this,
						listCountry, imageList);
				gridView.setAdapter(mAdapter);
			} else {

				// Any exception from building or showing the dialog is printed rather than
				// propagated.
				try {
					AlertDialog alertDialog = new AlertDialog.Builder(
							SearchActivityNext.this).create();
					alertDialog.setTitle(getResources().getString(R.string.Oops));
					alertDialog.setMessage(getResources().getString(R.string.no_result));
					alertDialog.setButton(
							getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							});
					alertDialog.show();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Log.v("Page SearchNext Destroy Method", "Page SearchNext Destroy Method");
		// Stops the shared image loader's pending loads when this screen is destroyed.
		ImageLoader.getInstance().stop();
		if (bm != null) {
			bm.recycle();
		}
	}

}
