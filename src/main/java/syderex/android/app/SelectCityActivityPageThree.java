/*
 * Shows one street or city-spot page. It reads the location id and type from the launching intent
 * and fetches the place's JSON in JsonParserClass. It then fills in a header, a front image, an
 * HTML description, two grids of linked locations (with and without images) and a news list. The
 * same task also sends the follow request: when isFollowCityBtn is set, it only reads a status and
 * then restarts the activity so the page reloads. A horizontal scroll view holds a side menu and
 * the page, and the menu button slides between them. The lists filled on the worker thread are
 * read afterwards by onPostExecute, the grid and map listeners, and NewsAdapter.
 */
package syderex.android.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sellebex.Constant;
import com.sellebex.GetSet;
import com.sellebex.ImageDownloader;
import com.sellebex.MenuListActivity;
import com.syderex.adapter.GridViewAdapterText;
import com.syderex.adapter.GridviewAdapter;
import com.syderex.view.MyHorizontalScrollView;
import com.syderex.view.MyHorizontalScrollView.SizeCallback;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.HttpClientImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.syderex.android.Config;
import nl.syderex.android.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that the read-more and hide views of every news row can be handed
 * the activity itself and land in onClick below.
 */
@SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
public class SelectCityActivityPageThree extends Activity implements
		OnClickListener {

	LinearLayout LinearScroll;
	View app;
	Button menuButton = null;
	ImageView frontImageView;
	TextView cityDiscName, cityDisc, hide, show;
	RelativeLayout reativeDisc;
	HttpPost httppost;
	StringBuilder sb;
	Button shareButton, facebookButton;
	/*
	 * ListView in side menu list and news List
	 */
	ListView menuList, newsList;
	MenuListActivity menuListActivity;
	/*
	 * * The gridvieew controls you have to initliaze
	 */
	private GridView gridView, gridViewText;
	/*
	 * The array adapter for Grid view which is count from api and show th indie
	 * the grid view
	 */
	private GridviewAdapter mAdapter;
	NewsAdapter newsAdapter;
	private GridViewAdapterText mAdapterText;
	/*
	 * Progress Bar Is for Showing a progress
	 */
	ProgressBar progressBar;
	View view1, view2, cityDisc2;
	// facebookString and link come from the place's JSON, while textOnly, locationID, latitude and
	// longitude are scratch values overwritten for each entry of the Locations array.
	String facebookString, locationID, latitude, longitude, textOnly, link;
	// Names for the image grid, kept in step with locationIdList, latitudeArray, longitudeArray
	// and imageList, so that index i of each describes the same location.
	private ArrayList<String> listCountry;

	MyHorizontalScrollView scrollView;
	View menu;
	TextView headerText;


	TextView shoppingHeaderText;
	// "3" selects the street URL and splits locations by their Textonly flag. Any other value
	// selects the city-spot URL, but only "5" fills any location list.
	String typeLocation;
	String idLocation;
	// Id of a news item from the intent. A value above zero makes the page scroll to the news list
	// and mark that item read.
	String ToNews;
	// When this is null, empty or the text "null", a dialog announces the news item. Any other
	// value suppresses it.
	String ToNewsButNoDialog;
	// Set only after Name, the image key, Link, isfollowing and Facebook have all parsed, so
	// onPostExecute treats a non-null value as a completed load.
	String textDisc;
	
	String imgUrlFrontImage, nameHeader;
	JSONArray jsonArray = null;
	// One client shared by every run of JsonParserClass, including follow requests.
	DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
	InputStream inputStream = null;
	String result = null;
	HttpResponse response = null;
	BufferedReader reader = null;
	String line = null;
	ArrayList<String> longitudeArray = new ArrayList<String>();
	ArrayList<String> latitudeArray = new ArrayList<String>();

	// News entries in server order. imageNewsList holds their image URLs at the same positions.
	ArrayList<GetSet> getSetList = new ArrayList<GetSet>();
	// Text-only locations, with locationIdListText, latitudeArrayText and longitudeArrayText
	// parallel to it.
	ArrayList<String> listCountryText = new ArrayList<String>();
	ArrayList<String> locationIdListText = new ArrayList<String>();
	ArrayList<String> latitudeArrayText = new ArrayList<String>();
	ArrayList<String> longitudeArrayText = new ArrayList<String>();

	Bitmap bmNews;
	private static String urlType3 = "http://www.city-guide.example/api/getstreetv2a.php?id=";
	private static String urlType5 = "http://www.city-guide.example/api/getcityspotv2a.php?id=";
	
	private static String urlForFollowStreet = "http://www.city-guide.example/api/follow_set.php?";
	String[] listItem;
	// Alternates between 0 and 1 on each menu tap to choose the menu button's background.
	int count_menu = 0;

	String frntImageUrl = "ImageUrl";
	String headerName = "Name";
	// JSON key used for the front image, each location image and each news image.
	String imageUrl = "ImageUrl";
	String locationName = "Beethovenstraat";

	ArrayList<String> titleNews = new ArrayList<String>();
	ArrayList<String> bodyNews = new ArrayList<String>();
	ArrayList<String> dateArray = new ArrayList<String>();
	// Ids of the image grid first, then those of the text grid, matching the order in which the
	// map button joins the coordinate lists.
	ArrayList<String> allIDArray = new ArrayList<String>();
	ArrayList<String> imageList = new ArrayList<String>();
	ArrayList<String> locationIdList = new ArrayList<String>();

	// Front image. It is recycled before being replaced and again in onDestroy.
	Bitmap bm;
	ImageDownloader imageDownloader;
	ArrayList<Bitmap> arryBitmap;

	ArrayList<String> imageNewsList = new ArrayList<String>();
	String date;

	// Switches the next JsonParserClass run into follow mode. onPostExecute clears it again.
	boolean isFollowCityBtn = false;
	boolean status = false;

	Button followButton;
	// Following state as last reported by the server. A follow request sends this value back.
	boolean isfollowing = false;
	Button mapButton;



	@Override
	public void onBackPressed() {
		// The default handling already finishes the activity; finish is called again after it.
		super.onBackPressed();
		finish();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Every intent extra below is read through getExtras, so the launching intent must carry a
		// bundle. A missing key yields null.
		super.onCreate(savedInstanceState);
		imageDownloader = new ImageDownloader();
		listCountry = new ArrayList<String>();
		arryBitmap = new ArrayList<Bitmap>();
		/***
		 * Get here value from preivous activity and show the respective data
		 */
		idLocation = getIntent().getExtras().getString("LocationID");
		System.out.println("idlocation " + idLocation);
		ToNews = getIntent().getExtras().getString("ToNews");
		System.out.println("ToNews " + ToNews);		
		ToNewsButNoDialog = getIntent().getExtras().getString("ToNewsButNoDialog");
		System.out.println("ToNewsButNoDialog " + ToNewsButNoDialog);
		
		
		// Controls both the URL chosen and how the Locations array is parsed.
		typeLocation = getIntent().getExtras().getString("LocationType");
		System.out.println("LocationType " + typeLocation);

		// scrollView is the content view. menu and app are inflated separately and only added to
		// it by initViews at the end of onCreate, so every page view is looked up inside app.
		LayoutInflater inflater = LayoutInflater.from(this);
		scrollView = (MyHorizontalScrollView) inflater.inflate(
				R.layout.horz_scroll_with_list_menu, null);
		setContentView(scrollView);
		menu = inflater.inflate(R.layout.horz_scroll_menu, null);
		app = inflater.inflate(R.layout.select_city_layout_two, null);
		
		


		/*
		 * All the controls which you have to declare
		 */
		reativeDisc = (RelativeLayout) app.findViewById(R.id.reativeDisc);
		LinearScroll = (LinearLayout) app.findViewById(R.id.LinearScroll);
		headerText = (TextView) app.findViewById(R.id.header_text);
		menuButton = (Button) app.findViewById(R.id.menu_button);

		progressBar = (ProgressBar) app.findViewById(R.id.progressbar);
		gridView = (GridView) app.findViewById(R.id.gridView);

		gridViewText = (GridView) app.findViewById(R.id.gridViewText);

		cityDiscName = (TextView) app.findViewById(R.id.CityName);
		cityDisc = (TextView) app.findViewById(R.id.cityDisc);
		shareButton = (Button) app.findViewById(R.id.shareButton);
		shareButton.setText(getResources().getString(R.string.share_street));

		followButton = (Button) app.findViewById(R.id.followButton);
		facebookButton = (Button) app.findViewById(R.id.facebook);
		mapButton = (Button) app.findViewById(R.id.mapButton);

		newsList = (ListView) app.findViewById(R.id.newList);
		newsList.setDivider(null);

		view1 = app.findViewById(R.id.view1);
		cityDisc2 = app.findViewById(R.id.cityDisc2);
		view2 = app.findViewById(R.id.view2);
		/* Place this for start the get url */
		new JsonParserClass().execute();
		// The fetch is already running, but its onPostExecute runs on the main thread, which is
		// busy until onCreate returns, so all the views it touches are found before it can use
		// them.
		frontImageView = (ImageView) app.findViewById(R.id.front_image);

		menuList = (ListView) menu.findViewById(R.id.list);

		show = (TextView) app.findViewById(R.id.show);
		// Show lifts the five-line limit on the description, and hide puts it back. The listener
		// reads the hide field only when tapped, by which time it has been assigned.
		show.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				System.out.println("Show button");
				show.setVisibility(View.INVISIBLE);
				hide.setVisibility(View.VISIBLE);
				cityDisc.setMaxLines(Integer.MAX_VALUE);
			}
		});

		hide = (TextView) app.findViewById(R.id.hide);
		hide.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				System.out.println("Hide button");
				hide.setVisibility(View.INVISIBLE);
				show.setVisibility(View.VISIBLE);
				cityDisc.setMaxLines(5);
			}
		});

		menuListActivity = new MenuListActivity(SelectCityActivityPageThree.this,
				menuList);
		/*
		 * On click listeners for butttons
		 */

		facebookButton.setOnClickListener(new View.OnClickListener() {

			// Opens the place's Facebook value as a URL. Any exception while starting the activity
			// is swallowed, so the tap then does nothing. The button is only made visible when
			// that value is non-empty.
			public void onClick(View v) {

				System.out.println("Facebook String " + facebookString);
				try {
					System.out.println("In the try");
					String formattedTwitterAddress = facebookString;
					Intent browseTwitter = new Intent(Intent.ACTION_VIEW,
							Uri.parse(formattedTwitterAddress));
					startActivity(browseTwitter);
				} catch (Exception e) {

				}

			}
		});
		
		/*
		 * MapView button 
		 */
		mapButton.setOnClickListener(new View.OnClickListener() {

			// Sends parallel coordinate, name and id lists to MapActivityArray.
			public void onClick(View v) {
				
				Intent intent = new Intent(SelectCityActivityPageThree.this,MapActivityArray.class);
				
				// Without text-only locations the image-grid lists and locationIdList go as they
				// are.
				if(latitudeArrayText.size()==0){
					System.out.println(" Size 000000000000");
					intent.putExtra("Latitude", latitudeArray);
					intent.putExtra("Longitude", longitudeArray);
					intent.putExtra("CityName", listCountry);
					intent.putExtra("HeaderName", headerText.getText());
					intent.putExtra("LocationId", locationIdList);
					System.out.println("Size of locationId three "+ locationIdList.size());
					startActivity(intent);					
				}
				// Otherwise the text-only entries are appended after the image ones, and
				// allIDArray supplies ids in that same order. Example: image locations A and B
				// plus text location C give latitudes A, B, C and ids A, B, C.
				if(latitudeArrayText.size() != 0){
					System.out.println("Size not zero");
					// The map gets copies: the page's own lists stay those of its grid
					ArrayList<String> latitudeArray = new ArrayList<String>(SelectCityActivityPageThree.this.latitudeArray);
					ArrayList<String> longitudeArray = new ArrayList<String>(SelectCityActivityPageThree.this.longitudeArray);
					ArrayList<String> listCountry = new ArrayList<String>(SelectCityActivityPageThree.this.listCountry);
					latitudeArray.addAll(latitudeArrayText);
					longitudeArray.addAll(longitudeArrayText);
					listCountry.addAll(listCountryText);
					
					intent.putExtra("Latitude", latitudeArray);
					intent.putExtra("Longitude", longitudeArray);
					intent.putExtra("CityName", listCountry);					
					intent.putExtra("HeaderName", headerText.getText());
					intent.putExtra("LocationId", allIDArray);
					System.out.println("LocationID Text ****** "+locationIdListText);
					startActivity(intent);
				}
				
			}
		});

		// Click event for menu Button

		menuButton.setOnClickListener(new ClickListenerForScrolling(
				scrollView, menu) {
			// The parent class slides the menu in or out; this override only swaps the button
			// background. Example: first tap shows menu_slide and sets count_menu to 1, the next
			// tap restores menu_button and resets it to 0.
			@Override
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
					}

			}
		});

		// Click event for shareButton

		shareButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showMenuPopup();

			}
		});
		/*
		 * Click on the folow city button 
		 */
		followButton.setOnClickListener(new View.OnClickListener() {
			// Sends a follow request through the same background task that loads the page.
			public void onClick(View v) {
				followCityBtnClickEvent();
			}
		});
		/*
		 * Click for Go one step further ,listener on gridview 
		 */
		// ********************* item click of gridview
		gridView.setOnItemClickListener(new OnItemClickListener() {
			// Grid positions line up with locationIdList because the image adapter is built from
			// listCountry, which is filled in the same order. The extra key is spelled
			// "LoactionID" as the receiving side reads it, and the pager gets a one-element id
			// list.
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SelectCityActivityPageThree.this,
						ViewPagerExample.class);
				intent.putExtra("LoactionID", locationIdList.get(position));
				ArrayList<String> LocationIDArrayTmp = new ArrayList<String>();
				LocationIDArrayTmp.add(locationIdList.get(position));
				intent.putExtra("LocationIDArray", LocationIDArrayTmp);
				Log.e("Activity Three ", "LocationId  " + locationIdList.size());
				Log.e("Activity Three ", "LocationIdText  "
						+ locationIdListText.size());
				Log.e("Activity Three ", "Count " + allIDArray.size());
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
			}

		});

		// ********************* item click of gridviewText

		gridViewText.setOnItemClickListener(new OnItemClickListener() {
			// Same as the image grid, but indexes the text-only id list.
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SelectCityActivityPageThree.this,
						ViewPagerExample.class);
				intent.putExtra("LoactionID", locationIdListText.get(position));
				ArrayList<String> LocationIDArrayTmp = new ArrayList<String>();
				LocationIDArrayTmp.add(locationIdListText.get(position));
				intent.putExtra("LocationIDArray", LocationIDArrayTmp);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);

			}
		});

		// The menu sits at index 0 and the page at index 1. Starting at index 1 opens on the page,
		// and SizeCallbackForMenu narrows index 0.
		View[] children = new View[] { menu, app };
		int scrollToViewIdx = 1;
		scrollView.initViews(children, scrollToViewIdx,
				new SizeCallbackForMenu(menuButton));

	} // onCreate

	// ***************For show popup***************//
	@SuppressLint("DefaultLocale")
	private void showMenuPopup() {
		// Builds the share popup fresh on each tap. It is anchored to the bottom of
		// readConversationLayout, and any exception while building it is only printed.
		try {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			final View popupView = layoutInflater.inflate(
					R.layout.change_bg_menu,
					(ViewGroup) findViewById(R.id.chng_bg_popup_menu));
			// Focusable, so the popup receives touches and the back key while it is shown.
			final PopupWindow popupWindow = new PopupWindow(popupView,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			popupWindow.update();
			popupWindow.setOutsideTouchable(false);
			popupWindow.showAtLocation(
					(ViewGroup) findViewById(R.id.readConversationLayout),
					Gravity.BOTTOM, 0, 0);
			TextView messageText = (TextView) popupView
					.findViewById(R.id.messageText);
			// The message is the two share strings with the page header between them.
			messageText.setText(getResources().getString(R.string.share_one)
					+ " " + headerText.getText() + " "
					+ getResources().getString(R.string.share_two));
			Button deleteBtn = (Button) popupView.findViewById(R.id.delete);
			deleteBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					System.out.println(" Close Click");
					popupWindow.dismiss();
				}
			});
			// Sends the place link as plain text to the first activity whose class name contains
			// "facebook". If none matches, the tap does nothing.
			Button face = (Button) popupView.findViewById(R.id.share_facebook);
			face.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_TEXT, link);
					PackageManager pm = view.getContext().getPackageManager();
					List<ResolveInfo> activityList = pm.queryIntentActivities(
							shareIntent, 0);

					for (final ResolveInfo app : activityList) {
						if ((app.activityInfo.name).contains("facebook")) {
							final ActivityInfo activity = app.activityInfo;
							final ComponentName name = new ComponentName(
									activity.applicationInfo.packageName,
									activity.name);
							shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
							shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							shareIntent.setComponent(name);
							view.getContext().startActivity(shareIntent);
							break;
						}
					}
				}
			});

			Button gmail = (Button) popupView.findViewById(R.id.share_gmail);
			gmail.setOnClickListener(new OnClickListener() {
				@SuppressLint("DefaultLocale")
				public void onClick(View view) {
					try {
						Intent emailIntent = new Intent(Intent.ACTION_SEND);
						String[] receipient = { "e-mail address" };

						emailIntent.putExtra(Intent.EXTRA_EMAIL, receipient);
						emailIntent.putExtra(
								Intent.EXTRA_SUBJECT,
								"Ik vind "
										+ headerText.getText() + " leuk!");
						emailIntent.putExtra(Intent.EXTRA_TEXT, link);
						emailIntent.setType("text/*");
						PackageManager pm = getPackageManager();

						List<ResolveInfo> matches = pm
								.queryIntentActivities(emailIntent, 0);
						ResolveInfo best = null;
						// Keeps the last match, not the first: a package ending in ".gm" or a
						// class name containing "gmail". With no match the intent stays implicit
						// and the system picks a handler. Any failure is ignored.
						for (ResolveInfo info : matches) {
							if (info.activityInfo.packageName.endsWith(".gm")
									|| info.activityInfo.name.toLowerCase()
											.contains("gmail"))
								best = info;

						}

						if (best != null) {

							emailIntent.setClassName(
									best.activityInfo.packageName,
									best.activityInfo.name);

						}
						startActivity(emailIntent);
					} catch (Exception e) {

					}

				}
			});

			Button twit = (Button) popupView.findViewById(R.id.share_twitter);
			twit.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_TEXT, link);
					PackageManager pm = view.getContext().getPackageManager();
					List<ResolveInfo> activityList = pm.queryIntentActivities(
							shareIntent, 0);

					// Only an activity with exactly this class name is used. Otherwise nothing is
					// started.
					for (final ResolveInfo app : activityList) {
						if ("com.twitter.android.PostActivity"
								.equals(app.activityInfo.name)) {
							final ActivityInfo activity = app.activityInfo;
							final ComponentName name = new ComponentName(
									activity.applicationInfo.packageName,
									activity.name);
							shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
							shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							shareIntent.setComponent(name);
							view.getContext().startActivity(shareIntent);
							break;
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ******************Download the front image************//
	private InputStream OpenHttpConnection(String URL) throws IOException {
		// Returns the body stream only for HTTP 200 and null for any other status. Redirects are
		// followed. A URL that does not open an HTTP connection, or any failure while connecting,
		// becomes an IOException.
		InputStream inputStream = null;
		URL url = new URL(URL);
		URLConnection conn = url.openConnection();
		if (!(conn instanceof HttpURLConnection))
			throw new IOException("Not an HTTP connection");
		try {
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK)
				inputStream = httpConn.getInputStream();
		} catch (Exception ex) {
			throw new IOException("Error connecting");
		}
		return inputStream;
	}

	// Blocks until the image is fetched and decoded, so it must run off the main thread. I/O
	// errors and out-of-memory errors are printed, and null is returned in their place.
	private Bitmap DownloadImage(String URL) {
		Bitmap bitmap = null;
		try {
			InputStream in = OpenHttpConnection(URL);
			bitmap = BitmapFactory.decodeStream(in);
			if (in != null) // none when the server answers without the image
				in.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (OutOfMemoryError oe) {
			oe.printStackTrace();
		}
		return bitmap;
	}

	@Override
	protected void onDestroy() {
		// Stops the shared ImageLoader singleton's pending work and recycles whichever page
		// bitmaps are held.
		super.onDestroy();
		Log.v("Page Three Destroy Method", "Page Three Destroy Method");
		ImageLoader.getInstance().stop();
		if (bm != null) {
			bm.recycle();
		}
		if (bmNews != null) {
			bmNews.recycle();
		}
	}

	// **********************Fetching and parsing the location data********//

	public class JsonParserClass extends AsyncTask<String, Void, Void> {

		/**
		 * The spinner is shown for both a page load and a follow request.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(String... params) {
			// Every request carries the device's regId and the model "Android". A follow request
			// names the place as "street" for type 3 and "cityspots" otherwise.
			String regId = Config.regId, devicemodel  = "Android", follow_unfollow_type = null, follow_unfollow_id = null;
			follow_unfollow_id = idLocation;
			if(typeLocation.equals("3"))
				follow_unfollow_type = "street";
			else
				follow_unfollow_type = "cityspots";

			// When Constant.lang is false no language parameter is sent. When it is true, page
			// loads add "&lang=en" after the id.
			if (!Constant.lang) {
				if (isFollowCityBtn) {
					// The follow request carries the isfollowing value from the last load together
					// with the place id.
					httppost = new HttpPost(urlForFollowStreet + "&regId=" + regId + "&devicemodel=" + devicemodel 
							+ "&follow_unfollow_type=" + follow_unfollow_type 
							+ "&isfollowing=" + isfollowing + "&follow_unfollow_id=" + follow_unfollow_id);
				}
				else {
					if(typeLocation.equals("3")){
						httppost = new HttpPost(urlType3 + idLocation + "&regId=" + regId + "&devicemodel=" + devicemodel);
						Log.e("TAG PageThree", "URL 3 type 3 " + urlType3+ idLocation);
					}
					else {
						httppost = new HttpPost(urlType5 + idLocation + "&regId=" + regId + "&devicemodel=" + devicemodel);
						Log.e("TAG PageThree","URL 3 type 5 " + urlType5 + idLocation);
					}
				}
			} else {
				if (isFollowCityBtn) {
					httppost = new HttpPost(urlForFollowStreet + "regId=" + regId + "&devicemodel=" + devicemodel
							+ "&follow_unfollow_type=" + follow_unfollow_type + "&isfollowing=" + isfollowing
							+ "&follow_unfollow_id=" + follow_unfollow_id);
				} else {
					if(typeLocation.equals("3")){
						httppost = new HttpPost(urlType3 + idLocation + "&lang=en" +"&regId=" + regId + "&devicemodel=" + devicemodel);
						Log.e("TAG PageThree","URL  type 3 " + urlType3+ idLocation + "&lang=en");
					}
					else{
						httppost = new HttpPost(urlType5 + idLocation + "&lang=en" +"&regId=" + regId + "&devicemodel=" + devicemodel);
						Log.e("TAG PageThree","URL  type 5 " + urlType5+ idLocation + "&lang=en");
					}
				}
			}	// else ends					
			httppost.setHeader("Content-type", "application/json");
			// Reset on every run, so a follow response never mixes with the earlier page body.
			sb = new StringBuilder();
			try {
				
				response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();

				inputStream = entity.getContent();
				// Reads the whole body as UTF-8, restoring a newline after each line, before any
				// JSON is parsed.
				reader = new BufferedReader(new InputStreamReader(inputStream,
						"UTF-8"), 8);
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				reader.close();

				result = sb.toString();
				JSONObject jj = new JSONObject(result);
				Log.e("responce", jj.toString());
				// In follow mode only the status flag is read. None of the page lists are touched.
				if(isFollowCityBtn)
					status = jj.getBoolean("status");
				else{
					// Each getString throws JSONException when its key is missing. That stops
					// parsing at that point, and whatever was already added stays in the lists.
					nameHeader = jj.getString("Name");
					imgUrlFrontImage = jj.getString(imageUrl);
					link = jj.getString("Link");
					isfollowing = jj.getBoolean("isfollowing");
					if (bm != null) {
						bm.recycle();
					}
					// The front image is downloaded here on the worker thread, so onPostExecute
					// only has to display it.
					bm = DownloadImage(imgUrlFrontImage);
					facebookString = jj.getString("Facebook");
					System.out.println("facebook String " + facebookString);

					textDisc = jj.getString("Text");
					System.out.println("Discriptiv text " + textDisc);

					JSONObject jobject = new JSONObject(result);
					JSONArray jArray = jobject.getJSONArray("Locations");
					String name, image;
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject c = jArray.getJSONObject(i);
						name = c.getString("Name");
						// For streets, Textonly "0" sends a location to the image grid and "1" to
						// the text grid. Any other value adds it to neither.
						if(typeLocation.equals("3")){
							 textOnly = c.getString("Textonly");
							image = c.getString(imageUrl);
							locationID = c.getString("LocationID");
							latitude = c.getString("Latitude");
							longitude = c.getString("Longitude");
							System.out.println(" in the 3 if");
							if (textOnly.equals("0")) {
								listCountry.add(name);
								System.out.println("Size of country name "+ listCountry.size());
								locationIdList.add(locationID);
								latitudeArray.add(latitude);
								longitudeArray.add(longitude);
								imageList.add(image);
							} if (textOnly.equals("1")) {
								System.out.println("Size of country name "	+ listCountry.size());
								listCountryText.add(name);
								locationIdListText.add(locationID);
								latitudeArrayText.add(latitude);
								longitudeArrayText.add(longitude);
							}
						}
						// City spots have no Textonly flag and always go to the image grid.
						if(typeLocation.equals("5")){
							System.out.println("Size of country name "+ listCountry.size());
							
							image = c.getString(imageUrl);
							locationID = c.getString("LocationID");
							latitude = c.getString("Latitude");
							longitude = c.getString("Longitude");
							System.out.println(" in the 3 else");
							listCountry.add(name);
							locationIdList.add(locationID);
							latitudeArray.add(latitude);
							longitudeArray.add(longitude);
							imageList.add(image);
							
							
						}
						
					}
					// Image-grid ids first, then text ids, matching the map's concatenated lists.
					for (int i = 0; i < locationIdList.size(); i++) {
						allIDArray.add(locationIdList.get(i));

					}
					for (int i = 0; i < locationIdListText.size(); i++) {
						allIDArray.add(locationIdListText.get(i));

					}
					JSONArray objArrayNews = jobject.getJSONArray("News");
					String title, body;

					for (int i = 0; i < objArrayNews.length(); i++) {
						GetSet getSet = new GetSet();
						// Each news entry is read as text and parsed again after trimming
						// surrounding whitespace.
						String str = objArrayNews.getString(i);
						JSONObject obj = new JSONObject(str.trim());
						title = obj.getString("Title");
						getSet.setTitleNews(title);
						body = obj.getString("Body");
						getSet.setBodyNews(body);
						date = obj.getString("StartDate");
						// Keeps at most the first ten characters, the length of yyyy-MM-dd. A
						// shorter string is kept whole.
						String fDate = date.substring(0, Math.min(10, date.length()));
						DateFormat theDateFormat = new SimpleDateFormat(
								"yyyy-MM-dd");
						Date dateParse = null;
						try {
							dateParse = theDateFormat.parse(fDate);
						} catch (ParseException e) {
						} catch (Exception e) {
						}
						theDateFormat = new SimpleDateFormat("yyyy-MM-dd");
						// A date in another form is shown as the server gives it
						getSet.setDateArray(dateParse == null ? date : theDateFormat.format(dateParse));
						if (bmNews != null) {
							bmNews.recycle();
						}

						// Added in the same order as getSetList, so NewsAdapter can take row i's
						// image from position i.
						String imageNews = obj.getString(imageUrl);
						imageNewsList.add(imageNews);

						getSetList.add(getSet);

					}

				}

			} catch (ClientProtocolException e) {
				// All failures are only printed. The task still completes, and onPostExecute
				// decides the outcome from isFollowCityBtn and textDisc.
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

		/**
		 * There are three outcomes: after a follow request the activity restarts, after a failed
		 * load the spinner is hidden, and after a full load the page is filled.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(isFollowCityBtn){
				// Cleared first so that the restarted page and any later run load normally.
				isFollowCityBtn = false;
				// A true status gives the button the search1 drawable and disables it until the
				// page is recreated.
				if(status){
					followButton.setBackgroundResource(R.drawable.search1);
					followButton.setClickable(false);
				}
				progressBar.setVisibility(View.GONE);
				// The page shows the new state once the server has answered
				Intent intent = getIntent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				finish();
				// The new instance receives the same intent with all its extras, so it reloads the
				// same place.
				startActivity(intent);
			}else if (textDisc == null) {
				// The place did not load (no connection, or an answer without its fields): the page stays empty
				progressBar.setVisibility(View.GONE);
			}else{
				System.out.println("length 000000000000000 "	+ listCountry.size());
				System.out.println("length 1111111111111 "+ listCountryText.size());
				// nameHeader and facebookString are parsed before textDisc, so both are set
				// whenever this branch runs.
				headerText.setText(nameHeader);
				cityDiscName.setText(nameHeader);
				if (isfollowing) {
					followButton.setText(R.string.unfollow_street);
				} else {
					followButton.setText(R.string.follow_this_street);
				}
				Linkify.addLinks(cityDisc, Linkify.ALL);
				cityDisc.setMovementMethod(LinkMovementMethod.getInstance());
				// The description is rendered from HTML, and the movement method lets its links
				// respond to taps.
				cityDisc.setText(Html.fromHtml(textDisc));
				frontImageView.setBackgroundDrawable(new BitmapDrawable(bm));

				// Scale the image height to the view width, keeping the aspect ratio
				if (bm != null) {
					// Example: an 800 by 400 bitmap in a view 360 wide gives 400 / 800 × 360 = 180
					// as the new height.
					int newimgheight = (int) Math.round((((double) bm.getHeight()
							/ (double) bm.getWidth()) * (double) frontImageView.getWidth()));
					frontImageView.getLayoutParams().height = newimgheight;
				}

				progressBar.setVisibility(View.GONE);
				reativeDisc.setVisibility(View.VISIBLE);
				LinearScroll.setVisibility(View.VISIBLE);
				// Each adapter receives the lists themselves, in the order parsing filled them.
				mAdapter = new GridviewAdapter(SelectCityActivityPageThree.this,listCountry, imageList);
				mAdapterText = new GridViewAdapterText(
						SelectCityActivityPageThree.this, listCountryText);
				newsAdapter = new NewsAdapter(SelectCityActivityPageThree.this,
						getSetList, imageNewsList);
				newsList.setAdapter(newsAdapter);
				gridView.setAdapter(mAdapter);
				gridViewText.setVisibility(View.VISIBLE);
				gridViewText.setAdapter(mAdapterText);
				if (facebookString.length() != 0) {
					facebookButton.setVisibility(View.VISIBLE);
				}
				// With no news, the separators and the news heading area are hidden.
				if (getSetList.size() == 0) {
					view1.setVisibility(View.GONE);
					cityDisc2.setVisibility(View.GONE);
					view2.setVisibility(View.GONE);
				
				}				
				}
			Log.v("ToNews", "ToNews : "+ ToNews);
			// Runs on every outcome. Posting waits for layout, so newsList.getTop gives a measured
			// position.
			final ScrollView scrollview = ((ScrollView) findViewById(R.id.scrollView));
			scrollview.post(new Runnable() {
			    @Override
			    public void run() {
			    	// Jump to the news list and mark the news item as read
			    	if (ToNews != null && !ToNews.equals("") && !ToNews.equals("null")) {
			    		// Example: ToNews "42" scrolls to 12 pixels above the news list, marks
			    		// item 42 read and, unless ToNewsButNoDialog is set, shows the dialog.
			    		if (Integer.parseInt(ToNews) > 0) {
				    		scrollview.scrollTo(0, newsList.getTop()-12);
				    		new MarkRead().execute(ToNews);
				    		if (ToNewsButNoDialog == null || ToNewsButNoDialog.equals("") || ToNewsButNoDialog.equals("null")) {
				    			try {
					    			AlertDialog alertDialog = new AlertDialog.Builder(SelectCityActivityPageThree.this).create();
									alertDialog.setTitle("Nieuwsbericht");
									alertDialog.setMessage("Er is een nieuw bericht! Klik OK om te lezen.");
									// The OK button only closes the dialog.
									alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
									   }
									});
									alertDialog.show();
				    			}
				    			catch(Exception e) {
				    				e.printStackTrace();
				    			}
				    		}
			    		}
			    	}
			    }
			});
		}
	}	// JsonParserClass
	
	// Marks the news item read on the server. It builds its URL from the ToNews field rather than
	// from its parameters, uses its own client and shuts that client down after the request, and
	// the response body is never read.
	private class MarkRead extends AsyncTask<String, Void, String> {
		@Override
        protected String doInBackground(String... params) {
			Log.v("MarkRead", "MarkRead : "+ ToNews);
			String regId = Config.regId;
			String baseURL = "http://www.city-guide.example/api/setreada.php?pid=" + ToNews;
			String getURL = baseURL + "&regId=" + regId;
			Log.v("getURL", "getURL : "+ baseURL);
			DefaultHttpClient http = new DefaultHttpClient();
            URI uri = URI.create (getURL);
            HttpUriRequest request = new HttpGet (uri);

            try {
                HttpResponse response = http.execute(request);
                response.getEntity().getContent();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            http.getConnectionManager().shutdown();
            return null;
		}
	}

	// Renders news rows from getSetList, taking each row's image URL from the activity's
	// imageNewsList at the same position. The constructor configures the process-wide ImageLoader
	// singleton that onDestroy later stops.
	public class NewsAdapter extends ArrayAdapter<GetSet> {

		
		private final Activity context;
		private ArrayList<GetSet> getSetList;
		ImageLoader imageLoader;
		ImageLoaderConfiguration configuration;
		
		DisplayImageOptions options;

		public NewsAdapter(Activity context, ArrayList<GetSet> getSetList,
				ArrayList<String> countCityListSpot) {
			super(context, R.layout.custom_select_city, getSetList);
			this.context = context;
			this.getSetList = getSetList;
			imageLoader = ImageLoader.getInstance();
			// Image files are cached in a "/SydeRex/Cache" directory resolved by StorageUtils.
			File cacheDir = StorageUtils.getOwnCacheDirectory(
					context.getApplicationContext(), "/SydeRex/Cache");
			// Connections time out after 10 × 1000 = 10000 ms and do not follow redirects. A
			// thread-safe connection manager is used because the loader downloads on several
			// threads.
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setStaleCheckingEnabled(params, false);
			HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
			HttpConnectionParams.setSoTimeout(params, 10 * 1000);
			HttpConnectionParams.setSocketBufferSize(params, 8192);
			HttpClientParams.setRedirecting(params, false);
			HttpProtocolParams.setUserAgent(params, "some_randome_user_agent");
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https",
					SSLSocketFactory.getSocketFactory(), 443));
			ClientConnectionManager cm = new ThreadSafeClientConnManager(
					params, schemeRegistry);
			// Memory copies are limited to 480 by 800 and disc copies to 480 by 800 JPEG at
			// quality 75. Three download threads run just below normal priority, the memory cache
			// holds 2 × 1024 × 1024 = 2097152 bytes, the disc cache is unbounded and tasks run
			// first in, first out.
			configuration = new ImageLoaderConfiguration.Builder(
					context.getApplicationContext())
					.memoryCacheExtraOptions(480, 800)
					.discCacheExtraOptions(480, 800,
							Bitmap.CompressFormat.JPEG, 75)
					.threadPoolSize(3)
					.threadPriority(Thread.NORM_PRIORITY - 1)
					.denyCacheImageMultipleSizesInMemory()
					.memoryCache(
							new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
					.discCache(new UnlimitedDiscCache(cacheDir))
					.discCacheFileNameGenerator(
							new HashCodeFileNameGenerator())
					.imageDownloader(
							new HttpClientImageDownloader(context,
									new DefaultHttpClient(cm, params)))
					.tasksProcessingOrder(QueueProcessingType.FIFO)
					.defaultDisplayImageOptions(
							DisplayImageOptions.createSimple()).enableLogging()
					.build();
			imageLoader.init(configuration);
			// Row images are cleared before loading, cached in memory and on disc, downsampled by
			// powers of two, decoded as RGB_565 and started after a 1000 ms delay.
			options = new DisplayImageOptions.Builder().resetViewBeforeLoading()
				.cacheInMemory()
				.cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565)
				.delayBeforeLoading(1000).displayer(new RoundedBitmapDisplayer(0)).build();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v = convertView;
			Log.v("getView", "getView");
			// Rows are reused, so every field below is set again for each position.
			if (v == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.custom_news, parent, false);
			}
			final View v1 = v;
				
			final ProgressBar progressbarNews = (ProgressBar) v1.findViewById(R.id.progerssBarNews);
			TextView title = (TextView) v1.findViewById(R.id.title);
			TextView date = (TextView) v1.findViewById(R.id.listDate);
				
			TextView discTextNews = (TextView) v1.findViewById(R.id.discriptiveTextNews);
			discTextNews.setText(Html.fromHtml(getSetList.get(position).getBodyNews()));
			Linkify.addLinks(discTextNews, Linkify.ALL);
			discTextNews.setMovementMethod(LinkMovementMethod.getInstance());
				
			final TextView readMoreText = (TextView) v1.findViewById(R.id.listreadMore);
			final TextView hideReadMore = (TextView) v1.findViewById(R.id.hideReadMore);				
			title.setText(getSetList.get(position).getTitleNews());
			date.setText(getSetList.get(position).getDateArray());
			final ImageView imageView = (ImageView) v1.findViewById(R.id.image_news);

			// Clears any image left from the row's previous position before the new one loads.
			imageView.setImageBitmap(null);
			imageView.setBackgroundDrawable(null);
					
			try {
				// The spinner shows when a load starts and hides when it completes. The loaded
				// bitmap is set as the view's background, not its image.
				imageLoader.displayImage(imageNewsList.get(position),imageView, options, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri,View view) {
							Log.e("URL", imageUri);
							progressbarNews.setVisibility(View.VISIBLE);	
						}

						@Override
						public void onLoadingFailed(String imageUri,View view, FailReason failReason) {
							System.out.println("on loading failed");
							}

						@Override
						public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {
							Log.e("TAG", "COMPLETED " + imageUri);
							progressbarNews.setVisibility(View.GONE);	
							imageView.setImageBitmap(null);
							imageView.setBackgroundDrawable(null);
							imageView.setBackgroundDrawable(new BitmapDrawable(loadedImage));	
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							System.out.println("on loading cansal");
						}
					});
			}catch(Exception e){
				e.printStackTrace();
			}
			// Expansion is stored on the GetSet, not on the view, so it survives row reuse and
			// redraws.
			if (getSetList.get(position).isListviewMore()) {
				readMoreText.setVisibility(View.INVISIBLE);
				hideReadMore.setVisibility(View.VISIBLE);
				discTextNews.setMaxLines(Integer.MAX_VALUE);
			}
			else {
				Log.v("testtest", "testtest getLineCount() : "+ discTextNews.getLineCount());
				System.out.println("Hide button");
				// The lines can be counted only once the row is laid out
				discTextNews.post(new Runnable() {
				public void run() {
				// Example: a body of six lines shows read-more and is cut to four lines; a body of
				// three lines hides it.
				if (discTextNews.getLineCount() > 4) {
					readMoreText.setVisibility(View.VISIBLE);
				}
				else {
					readMoreText.setVisibility(View.INVISIBLE);
				}
				}
				});
				hideReadMore.setVisibility(View.INVISIBLE);
				discTextNews.setMaxLines(4);
			}
			// The context is this activity, which implements OnClickListener, so both toggles
			// reach its onClick.
			readMoreText.setOnClickListener((OnClickListener) context);
			hideReadMore.setOnClickListener((OnClickListener)context);
			
			return v;
		}
	}

	// ********************* Read more / hide toggle for news items**************//
	@Override
	public void onClick(View v) {
		// Finds the row that holds the tapped view. Hide collapses that entry, any other view
		// expands it, and notifying the adapter redraws the rows with the new state.
		int buttonID = v.getId();
		int p = newsList.getPositionForView(v);
		GetSet getSet = getSetList.get(p);
			if (buttonID == R.id.hideReadMore) {
				getSet.setListviewMore(false);		
			}
		else {
			getSet.setListviewMore(true);			
		}
		newsAdapter.notifyDataSetChanged();
	}
	

	// *************************back press listener******************//
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the page directly. Every other key keeps its default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}



	public void followCityBtnClickEvent(){
		try {
			// The flag must be set before the task starts, because doInBackground reads it to
			// choose the follow request.
			isFollowCityBtn = true;				
			new JsonParserClass().execute();
		   } catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	// **********************Inner class for
	// clickListener**************************************//
	static class ClickListenerForScrolling implements OnClickListener {
		/**
		 * menuOut tracks only this listener's own taps, starting from the page being shown.
		 */
		HorizontalScrollView scrollView;
		View menu;
		/**
		 * Menu must NOT be out/shown to start with.
		 */
		boolean menuOut = false;
		public ClickListenerForScrolling(HorizontalScrollView scrollView, View menu) {
			super();
			this.scrollView = scrollView;
			this.menu = menu;
		}
		
		@Override
		public void onClick(View v) {
			// Example: with a menu 300 wide, the first tap scrolls to 0 to show the menu and the
			// next scrolls to 300 to hide it again.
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
	 * Helper that remembers the width of the 'slide' button, so that the
	 * 'slide' button remains in view, even when the menu is showing.
	 */
	static class SizeCallbackForMenu implements SizeCallback {
		int btnWidth;
		View btnSlide;

		public SizeCallbackForMenu(View btnSlide) {
			super();
			this.btnSlide = btnSlide;
		}

		@Override
		public void onGlobalLayout() {
			// Stores the button's measured width once layout has run, before getViewSize uses it.
			btnWidth = btnSlide.getMeasuredWidth();
			System.out.println("btnWidth=" + btnWidth);
		}

		@Override
		public void getViewSize(int idx, int w, int h, int[] dims) {
			// Each view fills the given size, except the menu at index 0, which is narrowed by the
			// button width plus 30. Example: a button 60 wide on a screen 480 wide makes btnWidth
			// 90 and the menu 390, leaving 90 pixels of the page in view.
			dims[0] = w;
			dims[1] = h;
			final int menuIdx = 0;
			if (idx == menuIdx) {
				btnWidth += 30;
				dims[0] = w - btnWidth;
			}
		}
	}
}
