/*
 * Shows shops near the user as pins on a Google map that sits beside a slide-out menu in a
 * horizontal scroll layout. onCreate picks a starting position from the last known location fixes,
 * starts a JsonParserClass load and wires the map listeners. Later loads are started by each
 * search-field edit, by the first my-location fix and by camera moves that a short timer
 * debounces. Each load posts the position and search text to a web service and parses the JSON
 * shop array into temporary lists on a worker thread; onPostExecute hands them to setMap, which
 * replaces all markers. Tapping an info window offers either a route in an external map view or
 * the shop's detail screen, chosen by location id.
 */
package syderex.android.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.NYXDigital.NiceSupportMapFragment;
import com.sellebex.MenuListActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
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

public class NearByActivity extends FragmentActivity implements

		GoogleMap.OnInfoWindowClickListener, View.OnClickListener

{

	ArrayAdapter<String> arrayAdapter;
	StringBuilder sb;
	ImageView imgView;
	String positionString;
	/**
	 * JSON keys read from each shop object in doInBackground.
	 */
	String locationId = "LocationID";
	String locationName = "Name";
	String[] listItem;
	/**
	 * Filled by each load on the worker thread and then handed to setMap, which keeps these same
	 * lists as nameCity, idCity, latShop and logShop.
	 */
	ArrayList<String> tmpLat, tmpLog, tmpID, tmpName;
	ArrayList<String> latShop, logShop;
	String t;
	JSONArray jsonArray = null;
	DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
	HttpPost httppost;
	InputStream inputStream = null;
	String result = null;
	HttpResponse response = null;
	BufferedReader reader = null;
	String line = null;
	FrameLayout frameLayout;
	Button delete;
	View menu;
	View app;
	boolean infoMarker;
	LatLng pos;
	String title;
	boolean chk = false;
	LatLng posMarker;
	String titleMarker;
	int markerValue = 0;
	Button menuButton;
	MenuListActivity menuListActivity;
	ListView menuList;
	MyHorizontalScrollView scrollView;

	/**
	 * Parallel lists: index i of nameCity, idCity, latShop and logShop all describe the same shop,
	 * and setUpMap, setMap and the Info button rely on that.
	 */
	ArrayList<String> nameCity, idCity;
	String logString, latString;
	private static final String MAP_FRAGMENT_TAG = "map";

	private GoogleMap mMap;
	private NiceSupportMapFragment mMapFragment;
	EditText search;
	/**
	 * Hold the coordinates of the last marker setMap added, which is the camera target on a first
	 * load when there is no user position.
	 */
	Double d, dd;;
	boolean isSearched;
	boolean mapMove;
	/**
	 * Position the next load asks for; 0 stands for no position yet.
	 */
	double currentLatitude = 0, currentLongitude = 0;

	int count_menu = 0;
	int count = 0;
	/**
	 * History of clicked markers, so the previous one can be re-added after the info window hid
	 * it.
	 */
	ArrayList<LatLng> posArray = new ArrayList<LatLng>();
	ArrayList<String> titleArray = new ArrayList<String>();
	LatLng p;
	boolean gotLocation = false;
	/**
	 * isLoading marks a request in flight or results waiting to be applied; isDoneLoading marks
	 * parsed results ready for onPostExecute.
	 */
	boolean isLoading = false;
	boolean isDoneLoading = false;
	boolean isFirstLoad = true;
	/**
	 * Position of the last load sent. Both start at 0, so with no fix, and an empty search
	 * matching currentSearch "", the first task sends no request at all.
	 */
	double posLat = 0;
	double posLng = 0;
	String searchString;
	/**
	 * Search text of the last load sent; a differing field text triggers a new request.
	 */
	String currentSearch;

	Long lastCallMs = Long.MIN_VALUE;
	/**
	 * Debounce timer shared by the camera listener and onPostExecute; cdTimerRunning tells whether
	 * a pending one must be cancelled.
	 */
	CountDownTimer cdTimer;
	boolean cdTimerRunning = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The lists are created before the first task runs, so setMap and the Info button never
		// see null lists.
		nameCity = new ArrayList<String>();
		idCity = new ArrayList<String>();
		latShop = new ArrayList<String>();
		logShop = new ArrayList<String>();

		tmpLat = new ArrayList<String>();
		tmpLog = new ArrayList<String>();
		tmpID = new ArrayList<String>();
		tmpName = new ArrayList<String>();
		
		currentSearch = "";

		LayoutInflater inflater = LayoutInflater.from(this);
		scrollView = (MyHorizontalScrollView) inflater.inflate(
				R.layout.horz_scroll_with_list_menu, null);
		setContentView(scrollView);
		menu = inflater.inflate(R.layout.horz_scroll_menu, null);
		app = inflater.inflate(R.layout.nearby_layout, null);
		frameLayout = (FrameLayout) app.findViewById(R.id.framelayout);
		frameLayout.setVisibility(View.VISIBLE);

		menuButton = (Button) app.findViewById(R.id.menu_button);
		menuList = (ListView) menu.findViewById(R.id.list);

		// for search
		search = (EditText) app.findViewById(R.id.search);
		// Every keystroke starts a task. The guard in doInBackground drops those that come while a
		// load is running (its onPostExecute then loads what changed) or when nothing changed.
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				new JsonParserClass().execute();
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}

		});
		
		// find the current position
		Log.v("location step 1", "location step 1");
		try
		{
			
			LocationManager myLocationManager;
			Log.v("location step 2", "location step 2");
			// get User current location Object
			myLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			

			Criteria criteria = new Criteria();
			// With false, the provider need not be enabled, so its last fix can be null, which the
			// else branch handles.
			String bestProvider = myLocationManager.getBestProvider(criteria,
					false);
			Location mylocation = myLocationManager
					.getLastKnownLocation(bestProvider);
			
			
			if (mylocation != null) {Log.v("location step 3", "location step 3");
				gotLocation = true;
				currentLatitude = mylocation.getLatitude();
				currentLongitude = mylocation.getLongitude();
				Log.v("currentLatitude", "currentLatitude : " + currentLatitude);
				Log.v("currentLongitude", "currentLongitude : " + currentLongitude);
			} else {
				gotLocation = false;
				currentLatitude = 0;
				currentLongitude = 0;
				Log.v("location step 4", "location step 4");
				// Last known GPS fix
				Location gpsLocation = myLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

				// Last known network fix
				Location networkLocation = myLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				
				// A missing fix leaves its time at 0. Example: GPS at 5000 ms and network at 3000
				// ms give 2000 > 0, so GPS wins; with no GPS fix the difference is at most 0 and
				// the network fix is used if present.
				long NetworkLocationTime = 0;
		        long GPSLocationTime = 0;
		            
		        if( gpsLocation != null )
		        {
		            GPSLocationTime = gpsLocation.getTime();
		        }
		            
		        if( networkLocation != null )
		        {
		            NetworkLocationTime = networkLocation.getTime();
		        }
		            
		        // use the more recent of the two fixes
		        if( 0 < GPSLocationTime - NetworkLocationTime && gpsLocation!=null )
		        {
		        	Log.v("location step 5", "location step 5");
		        	gotLocation = true;
		            currentLatitude = gpsLocation.getLatitude();
					currentLongitude = gpsLocation.getLongitude();
		        }
		        else if( networkLocation != null )
		        {
		        	Log.v("location step 6", "location step 6");
		        	gotLocation = true;
		            currentLatitude = networkLocation.getLatitude();
					currentLongitude = networkLocation.getLongitude();
		        }
		        Log.v("location step 7", "location step 7");
			}

		}catch (Exception e) {
			e.printStackTrace();
		}
		Log.v("location step 9", "location step 9");
		// First load; with no fix the coordinates are 0 and the request may be skipped until
		// onMyLocationChange or a camera move supplies a position.
		new JsonParserClass().execute();

		mMapFragment = (NiceSupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		mMap = mMapFragment.getMap();
		if (mMapFragment == null) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.add(android.R.id.content, mMapFragment,
					MAP_FRAGMENT_TAG);
			fragmentTransaction.commit();
		}
		mMap.setMyLocationEnabled(true);
		mMap.setOnCameraChangeListener(getCameraChangeListener());
		mMap.setOnMyLocationChangeListener(getLocationChangeListener());

		menuListActivity = new MenuListActivity(NearByActivity.this, menuList);

		// count_menu alternates 0 and 1 to swap the button image, in step with the superclass's
		// menuOut toggle.
		menuButton.setOnClickListener(new ClickListenerForScrolling(scrollView,
				menu) {
			public void onClick(View v) {
				super.onClick(v);
				if (count_menu == 0) {
					menuButton.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.menu_slide));
					count_menu++;
				} else {
					menuButton.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.menu_button));
					count_menu = 0;
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_left);
				}
			}
		});

		// The menu must be at index 0: SizeCallbackForMenu narrows only that index.
		final View[] children = new View[] { menu, app };

		// Scroll to app (view[1]) when layout finished.
		int scrollToViewIdx = 1;
		scrollView.initViews(children, scrollToViewIdx,
				new SizeCallbackForMenu(menuButton));

		// count counts marker clicks since the last map click. Opening an info window hides its
		// marker (see render), so from the second click on, the previously clicked marker is
		// re-added as a pin. Returning false keeps the map's default action of centering and
		// opening the info window.
		mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				chk = true;
				pos = marker.getPosition();
				posArray.add(pos);
				title = marker.getTitle();
				titleArray.add(title);
				count++;
				// re-add the previously clicked marker
				if (count >= 2) {
					mMapFragment
							.getMap()
							.addMarker(
									new MarkerOptions()
											.position(
													posArray.get(posArray
															.size() - 2))
											.title(titleArray
													.get(titleArray.size() - 2))
											.icon(BitmapDescriptorFactory
													.fromResource(R.drawable.pin)));
				}
				return false;
			}

		});
		// Resets the click count and re-adds, once, the last clicked marker that render hid.
		mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng arg0) {
				count = 0;
				if (chk) {
					mMapFragment
							.getMap()
							.addMarker(
									new MarkerOptions()
											.position(pos).title(title)
											.icon(BitmapDescriptorFactory
													.fromResource(R.drawable.pin)));
					chk = false;
				}
			}

		});
		mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(Marker marker) {

				Log.v("onInfoWindowClick 1", "onInfoWindowClick 1");

				positionString = marker.getTitle();
				final LatLng positionPos = marker.getPosition();
				try {
					final AlertDialog alertDialog = new AlertDialog.Builder(
							NearByActivity.this).create();
					alertDialog.setTitle("SydeRex");
					alertDialog
							.setMessage("Wilt u een route plannen naar deze winkel, of de winkelinfo inzien?");
					// Opens an external map view with the tapped marker as destination.
					alertDialog.setButton("Route",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) { // routing loaction
									String Plat = String.valueOf(
											positionPos.latitude).replace(",",
											".");
									String Plng = String.valueOf(
											positionPos.longitude).replace(",",
											".");
									Intent intent = new Intent(
											android.content.Intent.ACTION_VIEW,
											Uri.parse("http://maps.google.com/maps?daddr="
													+ Plat + "," + Plng));
									startActivity(intent);
								}
							});
					alertDialog.setButton2("Info",
							new DialogInterface.OnClickListener() {
								//get information by location id
								public void onClick(DialogInterface dialog,
										int which) {
									// The id is found by matching the marker title to nameCity;
									// with duplicate names the last match wins, and with no match
									// null is passed on.
									String pos = null;
									for (int i = 0; i < nameCity.size(); i++) {
										if (nameCity.get(i).equals(
												positionString)) {
											pos = idCity.get(i);
										}
									}
									ArrayList<String> idCityTmp = new ArrayList<String>();
									idCityTmp.add(pos);

									Log.v("NearByActivity", "pos  " + pos);
									Intent intent = new Intent(
											NearByActivity.this,
											ViewPagerExample.class);
									// The detail screen gets the id both as a single extra and as
									// a one-element list, under these exact keys.
									intent.putExtra("LoactionID", pos);
									intent.putExtra("LocationIDArray", idCityTmp);

									Log.v("NearByActivity", "LocationId  "
											+ idCity.size());
									Log.v("NearByActivity ", "Count "
											+ idCity.size());
									startActivity(intent);
								}
							});
					alertDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Index of the name in the latest parsed list, or -1 when it is absent.
	 */
	private int getCategoryPos(String CATEGORY) {
		return tmpName.indexOf(CATEGORY);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Acts only when mMap is still null, since onCreate already obtains the map.
		setUpMapIfNeeded();
	}

	/**
	 * Obtains the map from the fragment if it has not been obtained yet and,
	 * when that succeeds, calls {@link #setUpMap()}.
	 */
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// mMap.
		if (mMap == null) {
			mMap = mMapFragment.getMap();
			// Check if we were successful in obtaining the mMap.
			if (mMap != null) {
				setUpMap();
			}
		}

	}

	/**
	 * Adds a marker for every known shop.
	 */
	private void setUpMap() {
		// Expects latShop and logShop to be at least as long as nameCity; a non-numeric coordinate
		// throws NumberFormatException.
		for (int i = 0; i < nameCity.size(); i++) {

			String Str = latShop.get(i);
			Double d = Double.parseDouble(Str);
			String Strg = logShop.get(i);
			Double dd = Double.parseDouble(Strg);
			mMap.addMarker(new MarkerOptions()
					.position(new LatLng(d, dd))
					.title(nameCity.get(i))
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)));
		}
	}

	/**
	 * Adopts the given lists as the current shop data; each load builds new lists, so these are
	 * not changed by a later load.
	 */
	private void setMap(ArrayList<String> nameCity, ArrayList<String> idCity,
			ArrayList<String> latShop, ArrayList<String> logShop) {

		this.nameCity = nameCity;
		this.idCity = idCity;
		this.latShop = latShop;
		this.logShop = logShop;

		Log.e("NearByActivity", "SetMap method call :  Size Of Name of City : " + nameCity.size());

		
		// Removes every marker, including hidden ones, before the new set is drawn.
		mMap.clear();

		try {
			for (int i = 0; i < nameCity.size(); i++) {
				String Str = latShop.get(i);
				// d and dd are fields, so after the loop they hold the last shop's coordinates for
				// the camera fallback below.
				d = Double.parseDouble(Str);
				String Strg = logShop.get(i);
				dd = Double.parseDouble(Strg);
				mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
				mMap.addMarker(new MarkerOptions()
						.position(new LatLng(d, dd))
						.title(nameCity.get(i))
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.pin)));
			}
			// on the first load, center on the user or else on the last shop
			if (isFirstLoad) {
				// A known user position wins at zoom 15; otherwise the last shop is used at zoom
				// 13, but only if both of its coordinates are non-zero.
				if (gotLocation){
					mMap.moveCamera(CameraUpdateFactory
							.newLatLng(new LatLng(currentLatitude,
									currentLongitude)));

					mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
				}
				else if (d != null && dd != null && d != 0 && dd != 0) {

					mMap.moveCamera(CameraUpdateFactory
							.newLatLng(new LatLng(d, dd)));

					mMap.animateCamera(CameraUpdateFactory.zoomTo(13));

				}
				// Reached only when no exception occurred above, so a bad coordinate leaves
				// isFirstLoad true and the next load tries centering again.
				isFirstLoad = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One inflated view is reused for every marker's info window.
	 */
	class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
		private final View mWindow;

		CustomInfoWindowAdapter() {
			mWindow = getLayoutInflater().inflate(
					R.layout.custom_info_window, null);
		}

		@Override
		public View getInfoWindow(Marker marker) {
			render(marker, mWindow);
			return mWindow;
		}

		@Override
		public View getInfoContents(Marker marker) {
			mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

				@Override
				public void onInfoWindowClick(Marker marker) {
					Log.v("getinfo click", "getinfo click" + marker);
					System.out.println("on view getinfo click");

				}
			});

			return null;
		}

		/**
		 * Fills both badge images and the title (white text, or empty for a null title), then
		 * hides the marker whose window is shown.
		 */
		private void render(Marker marker, View view) {
			int badge = R.drawable.areo;

			imgView = (ImageView) mWindow.findViewById(R.id.badge);
			imgView.setImageResource(badge);

			badge = R.drawable.areo2;
			imgView = (ImageView) mWindow.findViewById(R.id.badge2);
			imgView.setImageResource(badge);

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

			// The marker and map click listeners in onCreate re-add a visible pin in its place.
			marker.setVisible(false);

		}
	}

	/**
	 * Back starts MainActivity and finishes this activity instead of only leaving it, and consumes
	 * the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(NearByActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
			returnValue = true;
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}
	
	/**
	 * Debounces camera moves: each change cancels the pending timer and starts a new one.
	 * CountDownTimer(100, 1500) finishes 100 ms after the last change, and onTick does nothing.
	 */
	public GoogleMap.OnCameraChangeListener getCameraChangeListener() {
        return new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            	if(cdTimerRunning)
            		cdTimer.cancel();
            	cdTimerRunning = true;

            	cdTimer = new CountDownTimer(100, 1500) {
			        public void onTick(long millisUntilFinished) {

			        }
					public void onFinish() {

						LatLng pos = mMap.getCameraPosition().target;
						
						// reload only when the map center moved far enough
						if((posLat-pos.latitude < -0.05 || posLat-pos.latitude > 0.05 || posLng-pos.longitude < -0.05 || posLng-pos.longitude > 0.05) && pos.latitude > 0 && pos.longitude > 0) {
							
							currentLatitude = pos.latitude;
							currentLongitude = pos.longitude;
							
							new JsonParserClass().execute();
						}
						
						cdTimerRunning = false;
					}
			    }.start();
            }
        };
	}

	/**
	 * Uses only the first fix, and only if onCreate found none; gotLocation then blocks later
	 * fixes.
	 */
	public GoogleMap.OnMyLocationChangeListener getLocationChangeListener() {
        return new GoogleMap.OnMyLocationChangeListener() {
        	
            @Override
            public void onMyLocationChange(Location location) {
            	if(!gotLocation){
                    currentLatitude = location.getLatitude();
                    currentLongitude = location.getLongitude();
                    
                    gotLocation = true;
                    
                    new JsonParserClass().execute();
            	}
            }
            
        };
	}
	/**
	 * Reads the search field on the UI thread and writes the shared position and list fields on a
	 * worker thread; the map is touched only in onPostExecute.
	 */
	public class JsonParserClass extends AsyncTask<String, Void, Void> {
		/**
		 * Read on the UI thread in onPreExecute so doInBackground doesn't touch the view.
		 */
		String searchText;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// the search field is read here, on the UI thread
			searchText = search.getText().toString();
		}

		@Override
		protected Void doInBackground(String... arg0) {
			Log.v("getnearbyv2 doInBackground", "getnearbyv2 doInBackground");
			
			Log.v("currentSearch", "currentSearch : " + currentSearch);
			Log.v("search.getText()", "search.getText() : " + searchText);
			
			// A request is made only when position or text differ from the last load and no other
			// load is active. A skipped task changes no state, and its onPostExecute either does
			// nothing or, while another load runs, arms the camera check.
			if((posLat != currentLatitude || posLng != currentLongitude || !searchText.equals(currentSearch)) && !isLoading) {
				isLoading = true;
							
				// The query is recorded before the request, so after a failure the same position
				// and text are not requested again until one of them changes.
				posLat = currentLatitude;
				posLng = currentLongitude;
				
				currentSearch = searchText;
				
				int textlength = searchText.length();
	
				// The search parameter is added only for non-empty text and is URI-encoded.
				if(textlength > 0 ) {
					httppost = new HttpPost("http://www.shopfinder.example/api/getnearbyv2.php?lat=" + currentLatitude + "&long=" + currentLongitude + "&search=" + Uri.encode(currentSearch) );
				} else {
					httppost = new HttpPost("http://www.shopfinder.example/api/getnearbyv2.php?lat=" + currentLatitude + "&long=" + currentLongitude );
				}
								
				httppost.setHeader("Content-type", "application/json");
				sb = new StringBuilder();
	
				// Making a request to url and getting response
				try {
	
					response = httpclient.execute(httppost);
	
					HttpEntity httpentity = response.getEntity();
	
					inputStream = httpentity.getContent();
	
					reader = new BufferedReader(new InputStreamReader(inputStream,
							"UTF-8"), 8);
					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
					}
					reader.close();
					result = sb.toString();
					// Fresh lists on every load, so the lists setMap already holds stay as they
					// are.
					tmpName = new ArrayList<String>();
					tmpID = new ArrayList<String>();
					tmpLat = new ArrayList<String>();
					tmpLog = new ArrayList<String>();
	
					JSONArray jArray = new JSONArray(result);
	
					// Each element is read as a string and reparsed; an entry missing any of the
					// four keys throws JSONException, which drops the whole load with
					// isDoneLoading still false.
					for (int i = 0; i < jArray.length(); i++) {
						String str = jArray.getString(i);
	
						JSONObject jobj = new JSONObject(str.trim());
	
						String name = jobj.getString(locationName);
	
						String id = jobj.getString(locationId);
	
						logString = jobj.getString("Longitude");
	
						latString = jobj.getString("Latitude");
						
						tmpName.add(name);
						tmpID.add(id);
						// Coordinates stay strings here and are parsed in setMap.
						tmpLat.add(latString);
						tmpLog.add(logString);
					}
					isDoneLoading = true;
				} catch (ClientProtocolException e) {
	
					e.printStackTrace();
				} catch (IOException e) {
	
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// a failed request ends the load too, so that later loads are not skipped
				if (!isDoneLoading)
					isLoading = false;
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Results ready: they are drawn, both flags reset, and a follow-up task is started,
			// which sends a request only if the text or position changed during this load.
			if(isLoading && isDoneLoading)
			{
				setMap(tmpName, tmpID, tmpLat, tmpLog);
				isLoading = false;
				isDoneLoading = false;
				// a search or map move that came while this load ran was skipped: load it now
				new JsonParserClass().execute();
			}
			else if(isLoading)
			{
				if(cdTimerRunning)
	        		cdTimer.cancel();
	        	cdTimerRunning = true;
				
				cdTimer = new CountDownTimer(100, 1500) {
				public void onTick(long millisUntilFinished) {
		
				}
				public void onFinish() {
		
					LatLng pos = mMap.getCameraPosition().target;
						
					if((posLat-pos.latitude < -0.05 || posLat-pos.latitude > 0.05 || posLng-pos.longitude < -0.05 || posLng-pos.longitude > 0.05) && pos.latitude > 0 && pos.longitude > 0) {
						
						currentLatitude = pos.latitude;
						currentLongitude = pos.longitude;
						
						new JsonParserClass().execute();
					}
						
					cdTimerRunning = false;
				}
				}.start();
			}
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
		Log.v("map onClick", "map onClick");
	}

	/**
	 * Toggles the scroll between x = 0, which shows the menu because it is the first child, and x
	 * = menu width, which shows the app view. menuOut starts false, so the first click opens the
	 * menu.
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
			int menuWidth = menu.getMeasuredWidth();
			menu.setVisibility(View.VISIBLE);

			if (!menuOut) {
				int left = 0;
				scrollView.smoothScrollTo(left, 0);
			} else {
				int left = menuWidth;
				scrollView.smoothScrollTo(left, 0);
			}
			menuOut = !menuOut;
		}
	}

	/**
	 * Supplies each child's size: every child fills w × h except the menu at index 0, which is
	 * narrowed by the button width plus 30 so part of the app view stays visible. Example: with a
	 * 60-pixel button on a 480-pixel screen, the menu is 480 − 90 = 390 wide.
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
			// Measured once layout has run; getViewSize depends on this value for the menu width.
			btnWidth = btnSlide.getMeasuredWidth();
			System.out.println("btnWidth=" + btnWidth);
		}

		@Override
		public void getViewSize(int idx, int w, int h, int[] dims) {
			dims[0] = w;
			dims[1] = h;
			final int menuIdx = 0;

			if (idx == menuIdx) {
				btnWidth += 30;
				dims[0] = w - btnWidth;
			}

		}

	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		System.out.println("on click on marker text");
	}
}
