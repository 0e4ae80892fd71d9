/*
 * Shows a set of places as pins on a Google map inside a slide-out menu layout; the place data
 * arrives as parallel string lists in the launching Intent. onCreate reads those lists, builds the
 * two-pane horizontal scroll of menu and app view, and finds or adds the map fragment. onResume
 * obtains the map and, once it exists, starts JsonParserClass, whose onPostExecute adds one marker
 * per city name and wires the marker, map and info-window clicks. The custom info window hides the
 * marker it belongs to, and later marker or map clicks add a pin back at the stored position.
 * Tapping an info window offers a directions link or an info screen, and which screen opens
 * depends on whether place types were passed.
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

public class MapActivityArray extends FragmentActivity implements GoogleMap.OnInfoWindowClickListener {

	String locationId="LocationID";
	String locationName="Name";
	ArrayList<String> nameCity,idCity,latShop,logShop,searchCity,tmpArr,tmpLat,tmpLog;
	private static final String MAP_FRAGMENT_TAG = "map";
	private GoogleMap mMap;
	JSONArray jsonArray=null;
	/**
	 * d and dd hold the latitude and longitude parsed for the marker currently being added in
	 * onPostExecute.
	 */
	Double d,dd;
	StringBuilder sb;
	HttpPost httppost;
	DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams()); 
	InputStream inputStream=null;
	String result = null;
	HttpResponse response = null;
	BufferedReader reader = null;
	String line = null;
	LatLng pos;
	EditText search;
	View menu;
	View app;
	ImageView imgView;
	/**
	 * chk is set when a marker is clicked and cleared when a map click restores that marker; pos
	 * and title hold that last clicked marker.
	 */
	boolean chk=false,isSearched;
	String[] listItem;
	MyHorizontalScrollView scrollView;
	Button menuButton,delete;
    ListView menuList;
    String HeaderName;
    ArrayAdapter<String> arrayAdapter;
    String title,positionString;
	ArrayList<String> tmpcityId=new ArrayList<String>();
	
	String logString, latString,searchString; 
	ArrayList<String> latitudeArray=new ArrayList<String>();
	ArrayList<String> longitudeArray=new ArrayList<String>();
	ArrayList<String> LocationIdArray=new ArrayList<String>();
	// The city map's places are streets and cityspots: their LocationType, parallel to CityName
	ArrayList<String> LocationTypeArray;
	ArrayList<Boolean> checkedStates = new ArrayList<Boolean>();
	/**
	 * posArray and titleArray append every clicked marker's position and title in click order, so
	 * the entry at size-2 is the marker clicked before the latest one.
	 */
	ArrayList<LatLng> posArray=new ArrayList<LatLng>();
	ArrayList<String> titleArray = new ArrayList<String>();
    MenuListActivity menuListActivity;
    ArrayList<String> CityName = new ArrayList<String>();
    /**
     * count counts marker clicks since the last map click; count_menu is 0 while the menu is
     * closed and 1 while it is open.
     */
    int count=0,count_menu=0;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		nameCity = new ArrayList<String>();
		idCity = new ArrayList<String>();
		latShop = new ArrayList<String>();
		logShop = new ArrayList<String>();
		searchCity = new ArrayList<String>();
		tmpArr=new ArrayList<String>();
		tmpLat = new ArrayList<String>();
		tmpLog = new ArrayList<String>();
		
        LayoutInflater inflater = LayoutInflater.from(this);
        scrollView = (MyHorizontalScrollView) inflater.inflate(R.layout.horz_scroll_with_list_menu, null);
        setContentView(scrollView);
        menu = inflater.inflate(R.layout.horz_scroll_menu, null);
        app = inflater.inflate(R.layout.nearby_layout, null);
        menuButton = (Button) app.findViewById(R.id.menu_button);
        menuList = (ListView) menu.findViewById(R.id.list);
        menuListActivity =new MenuListActivity(this,menuList);
        
        search = (EditText)app.findViewById(R.id.search);
        delete = (Button)app.findViewById(R.id.delete);
		
        // The lists are parallel: index i of latitude, longitude, LocationId and LocationType
        // belongs to CityName index i. The marker loop reads the first two up to CityName's size,
        // so they must be at least that long. The LocationId list's size is read directly, so that
        // extra must be present; LocationType may be absent (null), and that later selects the
        // ViewPagerExample screen.
        latitudeArray = getIntent().getStringArrayListExtra("Latitude");
		longitudeArray = getIntent().getStringArrayListExtra("Longitude");
		CityName = getIntent().getStringArrayListExtra("CityName");
		LocationIdArray = getIntent().getStringArrayListExtra("LocationId");
		LocationTypeArray = getIntent().getStringArrayListExtra("LocationType");
		
		System.out.println("Size of locationId "+LocationIdArray.size());
		
		HeaderName = getIntent().getExtras().getString("HeaderName");
		if(HeaderName!= ""){
			TextView tvht  =(TextView)app.findViewById(R.id.header_text);
			tvht.setText(HeaderName);
		}
		
		// An existing fragment is reused; otherwise a new one is added over the content view under
		// the "map" tag. The commit is asynchronous, so the map itself is fetched later, in
		// onResume.
		mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mMapFragment == null) {
        	mMapFragment = SupportMapFragment.newInstance();
        	FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(android.R.id.content, mMapFragment, MAP_FRAGMENT_TAG);
            fragmentTransaction.commit();
        }

        // Pass the menu and menu button to the click listener. 
        menuButton.setOnClickListener(new ClickListenerForScrolling(scrollView, menu) {
        	@Override
			public void onClick(View v) {
				// super scrolls the menu in or out first; then the button image and the map's
				// visibility follow count_menu, hiding the map while the menu is shown.
				super.onClick(v);
				if(count_menu==0){
					menuButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_slide));
					count_menu++;
					mMapFragment.getView().setVisibility(View.GONE);
				}
				else{
					menuButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_button));
					count_menu=0;
					mMapFragment.getView().setVisibility(View.VISIBLE);
				}
			}
		});
        
        // Index 0 must be the menu and index 1 the app view, matching menuIdx in
        // SizeCallbackForMenu and the scroll target below.
        View[] children = new View[] { menu, app };         
        // Scroll to app (children[1]) when layout finished. 
        int scrollToViewIdx = 1; 
        scrollView.initViews(children, scrollToViewIdx, new SizeCallbackForMenu(menuButton));
	}

	private SupportMapFragment mMapFragment;

    @Override
    protected void onResume() {
        super.onResume();
        setUpMapIfNeeded();
    }

    private void setUpMapIfNeeded() {
        // The map is fetched only once. If getMap returns null because the map is not ready,
        // nothing is set up and the next onResume tries again, so markers are only ever added to a
        // non-null map.
        if (mMap == null) {
        	mMap = mMapFragment.getMap();
            if (mMap != null) {
                setUpMap();
            }
        }
    }
    /**
     * Slides the menu by scrolling the horizontal container: x=0 shows the menu, and x equal to
     * the menu width scrolls it off-screen. menuOut starts false, assuming the menu is hidden, and
     * flips on every click.
     */
    static class ClickListenerForScrolling implements View.OnClickListener {
        HorizontalScrollView scrollView;
        View menu;
        boolean menuOut = false;
        
        public ClickListenerForScrolling(HorizontalScrollView scrollView, View menu) {
            super();
            this.scrollView = scrollView;
            this.menu = menu;
          
        }
        
        
        @Override
        public void onClick(View v) {
            // The width is read at click time because it is only known after the menu has been
            // measured.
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
    
    /**
     * Called only from setUpMapIfNeeded with a non-null mMap. It hands marker placement to
     * JsonParserClass, whose background step does nothing, so the markers are added in
     * onPostExecute on the UI thread.
     */
    private void setUpMap() {
    	for(int i=0; i<CityName.size();i++) 
    	{
    	}
    	// The pins go on once the map is there: onPostExecute uses mMap
    	new JsonParserClass().execute();
    }
    
    /**
     * Back finishes the activity directly and consumes the event; all other keys get the default
     * handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}  
    
    @Override
	public void onInfoWindowClick(Marker arg0) {
		System.out.println("on click on marker text");
		
	}
    
/**
 * Supplies the marker popup. One layout is inflated per adapter and reused for every marker.
 * Because getInfoWindow returns a non-null view, the map uses that view as the whole window and
 * does not call getInfoContents.
 */
class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    	
        private final View mWindow;
        CustomInfoWindowAdapter() {
        	System.out.println("in the Info window constructor");
            mWindow = getLayoutInflater().inflate(R.layout.custom_info_window, null);
        }
        @Override
        public View getInfoWindow(Marker marker) {
        	System.out.println("get info window custon adapter");
            render(marker, mWindow);
            return mWindow;
        }
        @Override
        public View getInfoContents(Marker marker) {
        	
        	mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
        		
        		@Override
        		public void onInfoWindowClick(Marker marker) {
        			System.out.println("on view getinfo click");
        			
        		}
        	});
			return null;
        }
        /**
         * Fills the shared window. Both badge images are set on mWindow, which is the same view
         * passed in. The title is drawn in white, or left blank when the marker has none. The
         * marker itself is then hidden, which is why the click listeners in onPostExecute add a
         * new pin at that spot later.
         */
        private void render(Marker marker, View view) {
	    	int badge;
	    	
		 			badge = R.drawable.areo;
		 			imgView = (ImageView) mWindow.findViewById(R.id.badge);
		 	    	
		 			
		 	    	imgView.setImageResource(badge);
		 			
	    	
		 	badge = R.drawable.areo2;
 			imgView = (ImageView) mWindow.findViewById(R.id.badge2);
 			
 	    	
 	    	imgView.setImageResource(badge);
 						

            // Set the title of the marker
            String title = marker.getTitle();
            TextView titleUi = ((TextView) view.findViewById(R.id.title));
            if (title != null) {
                // Spannable string allows us to edit the formatting of the text. 

                SpannableString titleText = new SpannableString(title);
                titleText.setSpan(new ForegroundColorSpan(Color.WHITE), 0, titleText.length(), 0);
                titleUi.setText(titleText);
               

            } else {
                titleUi.setText("");
            }
            marker.setVisible(false);
        }
    }

/**
 * Places the markers once the task completes. onPostExecute dereferences mMap, so setUpMap starts
 * the task only after setUpMapIfNeeded has set the map.
 */
public class JsonParserClass extends AsyncTask<String, Void, Void>{
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected Void doInBackground(String... arg0) {
		System.out.println("doInBackground method");
		
		return null;
	}
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		System.out.println("onPostExecute method");
		// Adds one pin per CityName entry. A coordinate string that Double.parseDouble cannot read
		// throws NumberFormatException and stops the loop. The camera moves to every pin in turn,
		// so it ends on the last one, zoomed to level 15. The adapter is replaced with a new
		// instance on each pass.
		for(int i=0; i<CityName.size();i++) 
		{
			System.out.println("in the for loop");
			String lat=latitudeArray.get(i);
    		d = Double.parseDouble(lat);
    		
    		String longi=longitudeArray.get(i);
    		dd = Double.parseDouble(longi);
    		
    		mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
    		mMap.addMarker(new MarkerOptions()
			.position(new LatLng(d,
					dd))
			.title(CityName.get(i))
			.icon(
					BitmapDescriptorFactory
							.fromResource(R.drawable.pin)));
    		mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(d,
					dd)));
    		mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
		}
		// Records each clicked marker and, from the second click on, adds a fresh pin for the
		// marker clicked before it, because rendering its info window hid it. Example: click A
		// then B, so count is 2 and posArray is [A, B], and a pin is added at index 0, which is A.
		// Returning false keeps the default behaviour of showing the info window and centring the
		// marker.
		mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {

				chk = true;

				pos = marker.getPosition();
				
				posArray.add(pos);

				title = marker.getTitle();
				
				titleArray.add(title);
				
				
				count++;
				if(count >=2){
					
					mMap.addMarker(new MarkerOptions()
					.position(posArray.get(posArray.size()-2))
					.title(titleArray.get(posArray.size()-2))
					.icon(
							BitmapDescriptorFactory
									.fromResource(R.drawable.pin)));
					
				}
				
				return false;
			}
		});
		
		// A map click resets the click count. If a marker was clicked since the last map click, it
		// adds a new pin at that marker's stored position and title, since the marker's own pin
		// was hidden.
		mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			
			@Override
			public void onMapClick(LatLng arg0) {
				count=0;
				
				if(chk) {
					
					mMap.addMarker(new MarkerOptions()
					.position(pos)
					.title(title)
					.icon(
							BitmapDescriptorFactory
									.fromResource(R.drawable.pin)));
					
					chk=false;
				}
				
			}
		});
		
		// Info-window taps are handled only when location ids were passed. The dialog's Route
		// button opens a directions query for the marker's coordinates, and its Info button opens
		// a detail screen.
		if(LocationIdArray.size() != 0 ) {
			mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

				@Override
				public void onInfoWindowClick(Marker marker) {
					Log.v("onInfoWindowClick 1", "onInfoWindowClick 1");

					positionString = marker.getTitle();
					final LatLng positionPos = marker.getPosition();
					try {
						AlertDialog alertDialog = new AlertDialog.Builder(
								MapActivityArray.this).create();
						alertDialog.setTitle("SydeRex");
						alertDialog
								.setMessage("Wilt u een route plannen naar deze winkel, of de winkelinfo inzien?");

						alertDialog.setButton("Route",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// The destination is the tapped marker's own position,
										// joined as "lat,lng" for the maps daddr parameter.
										String Plat = String.valueOf(
												positionPos.latitude).replace(
												",", ".");
										String Plng = String.valueOf(
												positionPos.longitude).replace(
												",", ".");

										Intent intent = new Intent(
												android.content.Intent.ACTION_VIEW,
												Uri.parse("http://maps.google.com/maps?daddr="
														+ Plat + "," + Plng));
										startActivity(intent);
									}
								});
						alertDialog.setButton2("Info",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										String pos = null, type = null;
										System.out.println("MArker text "
												+ positionString);
										// Matches the marker title against CityName. The loop
										// never stops early, so with duplicate names the last
										// match's id and type win, and with no match both stay
										// null.
										for (int i = 0; i < CityName
												.size(); i++) {
											if (CityName.get(i)
													.equals(positionString)) {
												pos = LocationIdArray.get(i);
												if (LocationTypeArray != null)
													type = LocationTypeArray.get(i);
												System.out.println(" in the if pos "
														+ pos);
											}
										}
										// The default intent opens ViewPagerExample with the
										// matched id under the "LoactionID" key plus the full id
										// list. When a type was found, this intent is replaced by
										// one to SelectCityActivityPageThree that carries only
										// LocationID and LocationType.
										Intent intent = new Intent(
												MapActivityArray.this,
												ViewPagerExample.class);
										intent.putExtra("LoactionID", pos);
										intent.putExtra("LocationIDArray",
												LocationIdArray);
										if (type != null) {
											intent = new Intent(MapActivityArray.this, SelectCityActivityPageThree.class);
											intent.putExtra("LocationID", pos);
											intent.putExtra("LocationType", type);
										}
									
										Log.e("MapActivity Array ", "LocationId  " + LocationIdArray.size());
										Log.e("MapActivity array ", "Count "
												+ LocationIdArray.size());
										MapActivityArray.this
												.startActivity(intent);
										// Called right after startActivity so the slide animation
										// applies to this transition.
										overridePendingTransition(
												R.anim.slide_in_left,
												R.anim.slide_out_left);
									}

								});
						alertDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					

				}
			});
		}
	}
}
/**
 * Supplies view sizes to MyHorizontalScrollView. Every child gets the full width and height,
 * except the menu at index 0, which is narrowed so the menu button stays visible beside it.
 */
static class SizeCallbackForMenu implements MyHorizontalScrollView.SizeCallback {
    int btnWidth;
    View btnSlide;
    
    public SizeCallbackForMenu(View btnSlide) {
        this.btnSlide = btnSlide;
    }
    @Override
    public void onGlobalLayout() {
        // Records the button width after layout; getViewSize adds 30 to this stored value on each
        // call for the menu.
        btnWidth = btnSlide.getMeasuredWidth();
    }
    @Override
    public void getViewSize(int idx, int w, int h, int[] dims) {
        dims[0] = w;
        dims[1] = h;
        final int menuIdx = 0;
        // Example: w=480 and a 60-pixel button give btnWidth 90, so the menu is 390 wide.
        if (idx == menuIdx) {
            btnWidth += 30;
            dims[0] = w - btnWidth;
        }
       
    }
}

}
