/*
 * Shows one shop as a pin on a Google map next to a sliding side menu, taking the shop's
 * coordinates and name from the Intent that started the activity. onCreate builds a horizontal
 * scroll view holding the menu pane and the main layout, and finds or adds the map fragment.
 * onResume gets the map once and runs JsonParserClass, whose onPostExecute places the pin, centres
 * the camera and installs the marker, map and info-window listeners. CustomInfoWindowAdapter draws
 * every info window into one reused view and hides the marker it draws for.
 * ClickListenerForScrolling and SizeCallbackForMenu slide the menu and size its pane.
 */
package syderex.android.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellebex.MenuListActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.syderex.view.MyHorizontalScrollView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.util.ArrayList;

import nl.syderex.android.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;

public class MapActivity extends FragmentActivity implements
		GoogleMap.OnInfoWindowClickListener {

	/**
	 * Null until setUpMapIfNeeded gets it from the fragment; if getMap returns null it stays null
	 * and the next onResume tries again.
	 */
	private GoogleMap mMap;
	private SupportMapFragment supportmapfragment;
	/**
	 * Tag used when a new map fragment is added to android.R.id.content; lookup in onCreate goes
	 * by the id R.id.map instead.
	 */
	private static final String MAP_FRAGMENT_TAG = "map";
	String logString;
	String latString;
	String positionString;
	ArrayList<String> nameCity;
	ArrayList<String> idCity;
	ArrayList<String> latShop;
	ArrayList<String> logShop;
	
	/** for getting the city name */
	JSONArray jsonArray = null;
	DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
	InputStream inputStream = null;
	String result = null;
	HttpResponse response = null;
	HttpPost httppost;
	StringBuilder sb;
	BufferedReader reader = null;
	String line = null;

	// for menu
	MyHorizontalScrollView scrollView;

	Button menuButton;

	View menu;
	View app;

	ImageView imgView;
	String title;
	// search related declaration
	EditText search;
	String searchString;
	Button delete;
	boolean isSearched;
	ArrayList<String> searchCity, tmpArr;

	// for getting location id & Name
	String locationId = "LocationID";
	String locationName = "Name";

	MenuListActivity menuListActivity; // this class is for select the city
										// name
	ListView menuList;

	boolean chk = false;
	/**
	 * 0 while the menu is hidden and 1 while it is out; toggled by the menu button next to
	 * ClickListenerForScrolling's own menuOut flag, and both start closed so they stay in step.
	 */
	int count_menu;
	ArrayList<String> tmpcityId = new ArrayList<String>();
	ArrayList<Boolean> checkedStates = new ArrayList<Boolean>();

	ArrayList<String> tmpLat;
	ArrayList<String> tmpLog;
	/**
	 * Position and title of each clicked marker, appended together in click order and never
	 * cleared, so both lists always have the same size and onMarkerClick can index titleArray with
	 * posArray's size.
	 */
	ArrayList<LatLng> posArray = new ArrayList<LatLng>();
	ArrayList<String> titleArray = new ArrayList<String>();

	LatLng pos;
	/**
	 * Marker clicks since the last tap on the map; from the second click on, the previously
	 * clicked marker is drawn again.
	 */
	int count = 0;

	/**
	 * Raw Intent extras; latitude and longitude must parse as doubles in onPostExecute or no pin
	 * and no listeners are set.
	 */
	String latitude;
	String longitude;
	String shopName;
	/**
	 * Parsed latitude and longitude of the shop pin.
	 */
	Double d, dd;
	ArrayAdapter<String> arrayAdapter;
	String[] listItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		count_menu = 0;
		nameCity = new ArrayList<String>();
		idCity = new ArrayList<String>();
		latShop = new ArrayList<String>();
		logShop = new ArrayList<String>();
		searchCity = new ArrayList<String>();
		tmpArr = new ArrayList<String>();
		
		tmpLat = new ArrayList<String>();
		tmpLog = new ArrayList<String>();
		
		LayoutInflater inflater = LayoutInflater.from(this);
		scrollView = (MyHorizontalScrollView) inflater.inflate(
				R.layout.horz_scroll_with_list_menu, null);
		setContentView(scrollView);

		// for the header bar
		menu = inflater.inflate(R.layout.horz_scroll_menu, null);
		app = inflater.inflate(R.layout.nearby_layout, null);
		menuButton = (Button) app.findViewById(R.id.menu_button);

		menuList = (ListView) menu.findViewById(R.id.list);

		// For Searching the store name
		search = (EditText) app.findViewById(R.id.search);

		delete = (Button) app.findViewById(R.id.delete);

		// A missing extra gives null here, and Double.parseDouble(null) throws a
		// NullPointerException that onPostExecute catches.
		latitude = getIntent().getStringExtra("Latitude");
		longitude = getIntent().getStringExtra("Longitude");
		shopName = getIntent().getStringExtra("StoreName");

		// The header keeps its layout text only when the name is exactly the empty string.
		if (!"".equals(shopName)) {
			TextView tvht = (TextView) app.findViewById(R.id.header_text);
			tvht.setText(shopName);
		}

		// Reuses a map fragment already in the layout; otherwise creates one and adds it over the
		// whole content area. commit runs later, so the map may not be ready yet, which
		// setUpMapIfNeeded allows for.
		supportmapfragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		if (supportmapfragment == null) {
			supportmapfragment = SupportMapFragment.newInstance();
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.add(android.R.id.content, supportmapfragment,
					MAP_FRAGMENT_TAG);
			fragmentTransaction.commit();
		}

		menuListActivity = new MenuListActivity(this, menuList);

		// Menu button in the header bar: slides the menu in or out
		menuButton.setOnClickListener(new ClickListenerForScrolling(
				scrollView, menu) {
			@Override
			public void onClick(View v) {
				// super.onClick starts the scroll first; this override then swaps the button
				// background and hides the map fragment's view while the menu is out, since that
				// fragment lives in android.R.id.content rather than inside the scroll view.
				super.onClick(v);
				if (count_menu == 0) {
					menuButton.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.menu_slide));
					count_menu++;
					supportmapfragment.getView().setVisibility(View.GONE);
				} else {
					menuButton.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.menu_button));
					count_menu = 0;
					supportmapfragment.getView().setVisibility(View.VISIBLE);
				}
			}
		});

		// Order matters: index 0 is the menu, which SizeCallbackForMenu narrows, and index 1 is
		// the app layout, shown first because scrollToViewIdx is 1.
		final View[] children = new View[] { menu, app };

		// Scroll to app (view[1]) when layout finished.
		int scrollToViewIdx = 1;
		scrollView.initViews(children, scrollToViewIdx,
				new SizeCallbackForMenu(menuButton));
	}

	@Override
	protected void onResume() {
		super.onResume();
		setUpMapIfNeeded();
	}

	/**
	 * Only the first successful getMap leads to setUpMap, so the pin and listeners are installed
	 * once per activity instance even though onResume runs on every return.
	 */
	private void setUpMapIfNeeded() {
		if (mMap == null) {
			mMap = supportmapfragment.getMap();
			if (mMap != null) {
				setUpMap();
			}
		}
	}

	private void setUpMap() {
		// The pin goes on once the map is there: onPostExecute uses mMap
		new JsonParserClass().execute();
	}

	/**
	 * Back finishes the activity at once and reports the key handled; other keys get the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * doInBackground does no work, so the task only serves to run onPostExecute on the UI thread
	 * after setUpMap.
	 */
	public class JsonParserClass extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {
				System.out.println("in the setUpMap method");
				System.out.println("Size of nameCity " + nameCity.size());

				// Example: extras "52.37" and "4.89" put the pin at (52.37, 4.89), centre the
				// camera there and animate to zoom level 15. A parse failure throws before the
				// adapter and listeners are set.
				d = Double.parseDouble(latitude);
				dd = Double.parseDouble(longitude);
				mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
				// Kept final so the map-click listener can make the shop pin visible again after
				// render has hidden it.
				final Marker shop = mMap.addMarker(new MarkerOptions()
						.position(new LatLng(d, dd)).title(shopName)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.pin)));
				mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(
						d, dd)));
				mMap.animateCamera(CameraUpdateFactory.zoomTo(15));

				mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

					@Override
					public boolean onMarkerClick(Marker marker) {

						System.out.println("Marker Listener");
						marker.showInfoWindow();

						chk = true;
						pos = marker.getPosition();
						posArray.add(pos);
						title = marker.getTitle();
						titleArray.add(title);
						count++;

						// Example: clicking the shop pin makes count 1 and records it; a second
						// marker click without a map tap makes count 2 and adds a new pin at the
						// second-to-last recorded position and title, replacing the marker render
						// hid.
						if (count >= 2) {
							mMap.addMarker(new MarkerOptions()
									.position(posArray
											.get(posArray.size() - 2))
									.title(titleArray.get(posArray.size() - 2))
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.pin)));

						}

						// Returning false lets the map also run its default marker-click behaviour
						// after this listener.
						return false;
					}
				});

				mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

					@Override
					public void onMapClick(LatLng point) {
						// A tap on the map closes the info window: the pin hidden by render shows
						// again, and the click sequence restarts.
						count = 0;
						shop.setVisible(true);
					}
				});

				mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

					@Override
					public void onInfoWindowClick(Marker marker) {
						Log.v("onInfoWindowClick 1", "onInfoWindowClick 1");
						positionString = marker.getTitle();
						final LatLng positionPos = marker.getPosition();

						try {
							AlertDialog alertDialog = new AlertDialog.Builder(
									MapActivity.this).create();
							alertDialog.setTitle("SydeRex");
							alertDialog
									.setMessage("Wilt u een route plannen naar deze winkel, of de winkelinfo inzien?");
							alertDialog.setButton("Route",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Builds a maps URL with the clicked marker as
											// destination (daddr), hands it to whichever app
											// handles ACTION_VIEW, then closes this activity.
											String Plat = String.valueOf(positionPos.latitude).replace(",", ".");
											String Plng = String.valueOf(positionPos.longitude).replace(",", ".");
											  Intent intent = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse("http://maps.google.com/maps?daddr="+Plat+","+Plng));
											 
											 startActivity(intent);
												finish();									
										}

									});

							alertDialog.setButton2("Info",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// With the default onBackPressed this finishes the map
											// and returns to the previous screen.
											onBackPressed();
										}
									});

							alertDialog.show();

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** For Info Window Adapter ***** */
	class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

		/**
		 * One view inflated once and returned for every marker, so each render overwrites the
		 * previous window's contents.
		 */
		private final View mWindow;

		CustomInfoWindowAdapter() {
			System.out.println("in the Info window constructor");
			mWindow = getLayoutInflater().inflate(R.layout.custom_info_window,
					null);
		}

		@Override
		public View getInfoWindow(Marker marker) {
			System.out.println("get info window custon adapter");
			render(marker, mWindow);
			return mWindow;
		}

		// This will display the Title and Image

		private void render(Marker marker, View view) {
			System.out.println("############");
			// Both badges get the same fixed images for every marker; only the title varies, drawn
			// in white, or empty when the marker has no title.
			int image1 = R.drawable.areo;
			imgView = (ImageView) mWindow.findViewById(R.id.badge);
			imgView.setImageResource(image1);

			int image2 = R.drawable.areo2;
			imgView = (ImageView) mWindow.findViewById(R.id.badge2);
			imgView.setImageResource(image2);

			String title = marker.getTitle();
			TextView titleUi = ((TextView) view.findViewById(R.id.title));
			if (title != null) {
				SpannableString titleText = new SpannableString(title);
				titleText.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
						titleText.length(), 0);
				titleUi.setText(titleText);
			} else {
				titleUi.setText("");
			}

			// The marker whose window was just drawn is hidden. onMarkerClick re-adds the
			// previously clicked marker as a new pin, and a tap on the map shows the shop's pin
			// again.
			marker.setVisible(false);

		}

		@Override
		public View getInfoContents(Marker marker) {
			mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

				@Override
				public void onInfoWindowClick(Marker clickedMarker) {

					System.out.println("on view getinfo click");
				}
			});
			return null;
		}
	}

	/**
	 * Scroll position 0 shows the menu and scrolling to the menu's measured width pushes it
	 * off-screen; menuOut flips on every click.
	 */
	static class ClickListenerForScrolling implements View.OnClickListener {
		HorizontalScrollView scrollView;
		View menu;
		/**
		 * Menu must NOT be out/shown to start with.
		 */
		boolean menuOut = false;

		public ClickListenerForScrolling(HorizontalScrollView scrollView,
				View menu) {
			super();
			this.scrollView = scrollView;
			this.menu = menu;
		}

		@Override
		public void onClick(View v) {
			// Read at click time, so before the menu's first layout pass it is 0 and hiding
			// scrolls to 0 as well.
			int menuWidth = this.menu.getMeasuredWidth();

			// Ensure menu is visible
			this.menu.setVisibility(View.VISIBLE);

			if (!this.menuOut) {
				// Scroll to 0 to reveal menu
				int left = 0;

				this.scrollView.smoothScrollTo(left, 0);
			} else {
				// Scroll to menuWidth so menu isn't on screen.
				int left = menuWidth;

				this.scrollView.smoothScrollTo(left, 0);
			}
			menuOut = !menuOut;
		}
	}

	/**
	 * Helper for examples with a HSV that should be scrolled by a menu View's
	 * width.
	 */
	static class SizeCallbackForMenu implements MyHorizontalScrollView.SizeCallback {
		/**
		 * Measured in onGlobalLayout and read by getViewSize; 0 until onGlobalLayout has run.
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
			// Every child gets the full scroll view size except the menu at index 0. Example: w
			// 480 and a 60 px button give btnWidth 90 and a menu 390 wide, leaving the button plus
			// 30 px of the app visible when the menu is out.
			dims[0] = w;
			dims[1] = h;
			final int menuIdx = 0;
			if (idx == menuIdx) {
				btnWidth += 30;
				dims[0] = w - btnWidth;
			}
		}
	}

	/**
	 * Prints only; the dialog handling lives in the listener installed in onPostExecute.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		System.out.println("on click on marker text");
	}

	/**
	 * Delegates to the default, which finishes the activity; the Info button relies on this.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
