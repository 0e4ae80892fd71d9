/*
 * Shows one city's page: on creation a background task fetches the city's JSON for the
 * "LocationID" extra, then fills the header, an HTML description, a front image, a grid of the
 * city's locations and a list of news items. The same task class sends the follow request when
 * isFollowCityBtn is set, and afterwards the activity restarts itself so the page reloads with the
 * new state. The views sit in a horizontal scroll view that holds a slide-in menu beside the page,
 * and the menu button scrolls between the two. Lists filled in the background are read later by
 * the map button, grid clicks and adapters, so they must stay aligned index by index. When opened
 * with a positive "ToNews" id, the page scrolls to the news list and marks that item read on the
 * server.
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
import com.sellebex.MyGridView;
import com.sellebex.MyListView;
import com.syderex.adapter.GridviewAdapter;
import com.syderex.view.MyHorizontalScrollView;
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
 * Also serves as the click listener for every news row's read-more and hide links, because
 * NewsAdapter.getView casts its context to OnClickListener and that context is this activity.
 */
public class SelectCityActivityPageTwo extends Activity implements OnClickListener {
	
	
	/**
	 * The city id is appended directly after this prefix, and the other parameters follow it with
	 * '&'.
	 */
	private static String urlForGetCity = "http://www.citynews.example/api/getcityv2a.php?id=";
    /**
     * Parameters are appended starting with "regId=", so no '&' comes between this prefix and the
     * first one.
     */
    private static String urlForFollowCity = "http://www.citynews.example/api/follow_set.php?" ;


    
	
	/**
	 * Ends the page without going back to the menu; onKeyDown below also finishes on the back key
	 * before returning true.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	TextView headerText;
	TextView shoppingHeaderText;
	Button menuButton,mapButton;
	MyGridView gridView;
	/**
	 * These hold JSON key names, not addresses: "ImageUrl" is read for the front image and for
	 * each location and news image, and "Name" is read for the header.
	 */
	String frntImageUrl="ImageUrl",headerName="Name",imageUrl = "ImageUrl";
    JSONArray jsonArray = null;
    TextView cityDisc, cityDiscName;
	Button facebookButton;
	ProgressBar progressBar;
	LinearLayout LinearScroll;
	ListView menuList;
	MenuListActivity menuListActivity;
	MyHorizontalScrollView scrollView;
	View app;
	RelativeLayout reativeDisc;
	/**
	 * Filled by JsonParserClass.doInBackground from the city's JSON and read by onPostExecute and
	 * the share buttons.
	 */
	String nameHeader,latitude,longitude,textDiscriptive,facebook,date,imgUrlFrontImage,imageNews,link ;
	String[] listItem;
	ImageView frontImageView;
	View view1, cityDisc2,view2;
	TextView show,hide;
	Button shareButton;
	MyListView newsList;
    /**
     * Extras that carry a news id as text; onPostExecute acts only when it parses to a number
     * above zero.
     */
    String ToNews;
    String ToNewsButNoDialog;
	private GridviewAdapter mAdapter;
	NewsAdapter newsAdapter;
	Button followButton;
    Button followButtonTwo;
	HttpPost httppost;
	StringBuilder sb;
	/**
	 * One client is reused by every run of JsonParserClass, both the page load and the follow
	 * request.
	 */
	DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
	/**
	 * Scratch fields for reading a response; they are written on the task's background thread.
	 */
	InputStream inputStream = null;
	String result = null;
	HttpResponse response = null;
	BufferedReader reader = null;
	String line = null;
	/**
	 * Alternates between 0 and 1 on each menu click to pick the menu button's background, tracking
	 * the open or closed state of the slide menu.
	 */
	int count_menu=0;
	/**
	 * Coordinates per location, kept at the same index as the name, id, type and image in the
	 * other location lists so the map screen can pair them.
	 */
	ArrayList<String> longitudeArray= new ArrayList<String> ();
	ArrayList<String> latitudeArray= new ArrayList<String> ();
	/**
	 * One entry per news item, at the same index as its image address in imageNewsList.
	 */
	ArrayList<GetSet> getSetList = new ArrayList<GetSet>();
	

	/**
	 * Set from the server's "isfollowing" on load and sent back unchanged as the "isfollowing"
	 * parameter of the follow request.
	 */
	boolean isfollowing = false;
	ArrayList<String> imageList = new ArrayList<String> ();
	ArrayList<String> imageNewsList = new ArrayList<String> ();

	/**
	 * bm holds the downloaded front image; it is recycled before it is replaced and again in
	 * onDestroy.
	 */
	Bitmap bm,bmNews;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageDownloader = new ImageDownloader();

		// These lists must exist before the task below starts, because doInBackground appends to
		// them.
		listCountry = new ArrayList<String> ();
		arryBitmap = new ArrayList<Bitmap>();
		LocationIdArray = new ArrayList<String> ();
		locationTYpeArray = new ArrayList<String>();
		
		// The intent must carry an extras bundle, since getExtras() is dereferenced without a
		// check.
		idLocation = getIntent().getExtras().getString("LocationID");
		System.out.println("idlocation " + idLocation);
		ToNews = getIntent().getExtras().getString("ToNews");
		System.out.println("ToNews " + ToNews);
        ToNewsButNoDialog = getIntent().getExtras().getString("ToNewsButNoDialog");
        System.out.println("ToNewsButNoDialog "+ ToNewsButNoDialog);
		LayoutInflater inflater = LayoutInflater.from(this);
		// The scroll view becomes the content; the menu and the page are inflated without a parent
		// and handed to it at initViews further down.
		scrollView = (MyHorizontalScrollView) inflater.inflate(R.layout.horz_scroll_with_list_menu, null);

		setContentView(scrollView);
		menu = inflater.inflate(R.layout.horz_scroll_menu, null);
		app = inflater.inflate(R.layout.select_city_layout_two, null);
		reativeDisc = (RelativeLayout)app.findViewById(R.id.reativeDisc);
        LinearScroll=(LinearLayout)app.findViewById(R.id.LinearScroll);
		headerText = (TextView)app.findViewById(R.id.header_text);
		menuButton = (Button)app.findViewById(R.id.menu_button);
		progressBar = (ProgressBar)app.findViewById(R.id.progressbar);
		gridView = (MyGridView)app.findViewById(R.id.gridView);
		cityDisc = (TextView)app.findViewById(R.id.cityDisc);
        cityDiscName = (TextView)app.findViewById(R.id.CityName);
		facebookButton = (Button)app.findViewById(R.id.facebook);
		mapButton = (Button)app.findViewById(R.id.mapButton);
		newsList = (MyListView)app.findViewById(R.id.newList);
		shareButton = (Button)app.findViewById(R.id.shareButton);
		shareButton.setText(getResources().getString(R.string.share_city));
		followButton = (Button)app.findViewById(R.id.followButton);

		newsList.setDivider(null);
		view1 = app.findViewById(R.id.view1);
		cityDisc2 = app.findViewById(R.id.cityDisc2);
		view2 = app.findViewById(R.id.view2);

		show = (TextView)app.findViewById(R.id.show);
		// Expands the description to any number of lines and swaps which of the two links is
		// visible.
		show.setOnClickListener(new OnClickListener() {	
				
			@Override
			public void onClick(View v) {
				System.out.println("Show button");
				show.setVisibility(View.INVISIBLE);
				hide.setVisibility(View.VISIBLE);
				cityDisc.setMaxLines(Integer.MAX_VALUE);
				
			}
		});

		hide = (TextView)app.findViewById(R.id.hide);
		// Collapses the description back to five lines.
		hide.setOnClickListener(new OnClickListener() {	
				
			@Override
			public void onClick(View v) {
				System.out.println("Hide button");
				hide.setVisibility(View.INVISIBLE);
				show.setVisibility(View.VISIBLE);
				cityDisc.setMaxLines(5);
		
				
			}
		});

		frontImageView = (ImageView) app.findViewById(R.id.front_image);
		menuList = (ListView)menu.findViewById(R.id.list);
		// Fills the slide menu's list for this activity.
		menuListActivity = new MenuListActivity(SelectCityActivityPageTwo.this,menuList);
		
		mapButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectCityActivityPageTwo.this, MapActivityArray.class);
                intent.putExtra("Latitude",latitudeArray);
                intent.putExtra("Longitude",longitudeArray);
                intent.putExtra("CityName", listCountry);
                intent.putExtra("HeaderName", headerText.getText());
                intent.putExtra("LocationId", LocationIdArray);
                intent.putExtra("LocationType",locationTYpeArray);
                System.out.println("Size of locationId two "+ LocationIdArray.size());

                for (int i = 0; i< listCountry.size();i++) {
                    System.out.println("City Name in the Select City "+ listCountry.get(i));
                }
                startActivity(intent);
            }
        });

		facebookButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("Facebook String "+ facebook);
				try {
                    System.out.println("In the try");
                    String formattedTwitterAddress = facebookString;
                    Intent browseTwitter = new Intent(Intent.ACTION_VIEW, Uri.parse(formattedTwitterAddress));
                    startActivity(browseTwitter);
                } catch (Exception e) {
                }
				

			}
		});

		
		// The superclass call scrolls the menu in or out; the background swap afterwards only
		// changes the button image.
		menuButton.setOnClickListener(new ClickListenerForScrolling(scrollView, menu){
			@Override
			public void onClick(View v) {
				super.onClick(v);
				if(count_menu == 0){
					menuButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_slide));
					count_menu++;
				}else{
					menuButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_button));
					count_menu =0;
				}
				
			}
		});

        // Starting the task before the listeners below are set is fine, because onPostExecute runs
        // on the main thread only after onCreate has returned.
        new JsonParserClass().execute();
        gridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(SelectCityActivityPageTwo.this, SelectCityActivityPageThree.class);
                intent.putExtra("LocationID",LocationIdArray.get(position));
                intent.putExtra("LocationType",locationTYpeArray.get(position));
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });
		
		
		// Index 0 is the menu and index 1 the page; scrolling to index 1 opens the screen with the
		// menu hidden, and SizeCallbackForMenu sets the menu's width.
		View[] children = new View[] { menu, app };
		int scrollToViewIdx = 1;
		scrollView.initViews(children, scrollToViewIdx, new SizeCallbackForMenu(menuButton));
		shareButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showMenuPopup();
            }
        });

        followButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                followCityBtnClickEvent();
            }
        });


	}

	/**
	 * Shows a bottom popup that shares the city's link through a chosen app; if any view lookup or
	 * the show call throws, the catch at the end drops it and no popup appears.
	 */
	private void showMenuPopup() {
		try {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View popupView = layoutInflater.inflate(R.layout.change_bg_menu, (ViewGroup) findViewById(R.id.chng_bg_popup_menu));
			// The final true makes the popup focusable, so it takes input until it is dismissed.
			final PopupWindow popup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			popup.update();
			popup.setOutsideTouchable(false);


			// It is anchored at the bottom of the readConversationLayout view, which must be in
			// the current content.
			popup.showAtLocation((ViewGroup) findViewById(R.id.readConversationLayout), Gravity.BOTTOM, 0, 0);

			TextView message = (TextView)popupView.findViewById(R.id.messageText);
			// The message wraps the current header text between two string resources, so before
			// the load finishes it uses whatever the header holds then.
			message.setText(getResources().getString(R.string.share_one) + " " +headerText.getText()+" " +getResources().getString(R.string.share_two) );



			Button close = (Button) popupView.findViewById(R.id.delete);
			close.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.println(" Close Click");
					popup.dismiss();
				}
			});

			Button face = (Button) popupView.findViewById(R.id.share_facebook);
			face.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
					shareIntent.setType("text/plain");

					shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, link);
					// Lists the apps that accept a plain-text send and starts the first one whose
					// activity class name contains "facebook"; if none matches, the click does
					// nothing.
					List<ResolveInfo> activityList = v.getContext().getPackageManager().queryIntentActivities(shareIntent, 0);
					for (final ResolveInfo app : activityList) {
						if ((app.activityInfo.name).contains("facebook")) {
							final ActivityInfo activity = app.activityInfo;
							final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
							shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
							shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							shareIntent.setComponent(name);
							v.getContext().startActivity(shareIntent);
							break;
						}
					}

				}
			});

			Button gmail = (Button) popupView.findViewById(R.id.share_gmail);
			gmail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						Intent emailIntent = new Intent(Intent.ACTION_SEND);

						emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "e-mail address" });
						emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Ik vind "+headerText.getText()+" leuk!");
						emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, link);
						emailIntent.setType("text/*");

						PackageManager pm = getPackageManager();
						// Every activity that accepts this mail intent is checked; without a match
						// the intent goes out unaddressed and the system picks the handler.
						List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);

						// Prefer the Gmail app when it is installed
						ResolveInfo best = null;
						// The loop does not break, so the last matching entry wins when several
						// match.
						for (final ResolveInfo info : matches) {
							if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) {
								best = info;
							}

						}
						if (best != null)
							emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
						startActivity(emailIntent);

					} catch (Exception e) {
					}
				}
			});
			Button twit = (Button) popupView.findViewById(R.id.share_twitter);

			twit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.println("Link&&&&&&&&&&&& "+link );
					System.out.println("Text)))))))))) "+ headerText.getText());
					Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
					shareIntent.setType("text/plain");

					shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,link);
					// Only an activity with exactly this class name is targeted; without that app
					// installed the click does nothing.
					List<ResolveInfo> activityList = v.getContext()
							.getPackageManager().queryIntentActivities(shareIntent, 0);
					for (final ResolveInfo app : activityList) {
						if ("com.twitter.android.PostActivity".equals(
								app.activityInfo.name)) {
							final ActivityInfo activity = app.activityInfo;
							final ComponentName name = new ComponentName(
									activity.applicationInfo.packageName, activity.name);
							shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
							shareIntent
									.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							shareIntent.setComponent(name);
							v.getContext().startActivity(shareIntent);
							break;

						}
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the body stream only for HTTP 200 and null for any other status; any failure while
	 * connecting becomes an IOException with a fixed message, dropping the cause.
	 */
	private InputStream OpenHttpConnection(String urlString) throws IOException {InputStream in = null;int response = -1;

	URL url = new URL(urlString); 
	URLConnection conn = url.openConnection();
	
	if (!(conn instanceof HttpURLConnection))                     
		throw new IOException("Not an HTTP connection");

	try{
		HttpURLConnection httpConn = (HttpURLConnection) conn;
		httpConn.setAllowUserInteraction(false);
		httpConn.setInstanceFollowRedirects(true);
		httpConn.setRequestMethod("GET");
		httpConn.connect(); 
		response = httpConn.getResponseCode();                 
		if (response == HttpURLConnection.HTTP_OK) {
			in = httpConn.getInputStream();                                 
		}                     
	}
	catch (Exception ex)
	{
		throw new IOException("Error connecting"); 
	}
	return in;     
	}
	/**
	 * Called from doInBackground, so the network read happens off the main thread; it returns null
	 * when the connection throws.
	 */
	private Bitmap DownloadImage(String URL)
	{        
		Bitmap bitmap = null;
		InputStream in = null;        
		try {
			in = OpenHttpConnection(URL);

			bitmap = BitmapFactory.decodeStream(in);
			if (in != null)
				in.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return bitmap;                
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if((keyCode==KeyEvent.KEYCODE_BACK))
		{

			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// Handles the "read more" / "hide" links of the news rows
	@Override
	public void onClick(View v) {
		// The position comes from the row that holds the clicked link, and it indexes getSetList
		// because the news adapter wraps that same list.
		int position = newsList.getPositionForView(v);
		GetSet getSet = getSetList.get(position);
		// Any click that is not the hide link is treated as read-more, so the flag is set to
		// expanded.
		if (v.getId() == R.id.hideReadMore) {
			getSet.setListviewMore(false);
		} else {
			getSet.setListviewMore(true);
		}
		// Redrawing the rows makes getView apply the new flag as unlimited lines or four.
		newsAdapter.notifyDataSetChanged();
	}

	ImageDownloader imageDownloader;
	private ArrayList<String> listCountry;
	ArrayList<Bitmap> arryBitmap;
	private ArrayList<String> LocationIdArray;
	private ArrayList<String> locationTYpeArray;
	String idLocation,facebookString;
	String LocationId,LocationType;
	View menu;
	/**
	 * Runs in one of two modes chosen by isFollowCityBtn: sending the follow request and reading
	 * back "status", or loading the whole city page into the activity's fields and lists.
	 */
	public class JsonParserClass extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);

		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected Void doInBackground(String... arg0) {
            // The device's registration id goes with every request.
            String regId = Config.regId;
            String devicemodel = "Android";

            String follow_unfollow_type = "city";
            String follow_unfollow_id = idLocation;



            // When Constant.lang is false the city request has no language parameter; when it is
            // true "&lang=en" is added, while the follow request is the same in both cases.
            if (!Constant.lang) {

                if (isFollowCityBtn){
                    httppost = new HttpPost(urlForFollowCity+"regId="+regId+"&devicemodel="+devicemodel+"&follow_unfollow_type=" + follow_unfollow_type +"&isfollowing="+ isfollowing + "&follow_unfollow_id=" + follow_unfollow_id);
                    Log.e("Page Two"," URL :"+urlForFollowCity+"regId="+regId+"&devicemodel="+devicemodel+"&follow_unfollow_type=" + follow_unfollow_type +"&isfollowing="+ isfollowing + "&follow_unfollow_id=" + follow_unfollow_id);
                }else{
                    httppost = new HttpPost(urlForGetCity + idLocation + "&regId="+regId+"&devicemodel="+devicemodel);
                    Log.e("Page Two"," URL :"+urlForGetCity+idLocation + "&regId="+regId+"&devicemodel="+devicemodel);

                }

            }else{

                if (isFollowCityBtn) {
                    httppost = new HttpPost(urlForFollowCity + "regId=" + regId + "&devicemodel=" + devicemodel + "&follow_unfollow_type=" + follow_unfollow_type + "&isfollowing=" + isfollowing + "&follow_unfollow_id=" + follow_unfollow_id);
                    Log.e("TAG PageTwo", "URL " + urlForFollowCity + "regId=" + regId + "&devicemodel=" + devicemodel + "&follow_unfollow_type=" + follow_unfollow_type + "&isfollowing=" + isfollowing + "&follow_unfollow_id=" + follow_unfollow_id);
                }else {

                    httppost = new HttpPost(urlForGetCity + idLocation + "&lang=en" + "&regId=" + regId + "&devicemodel=" + devicemodel);
                    Log.e("Page Two", " URL :" + urlForGetCity + idLocation + "&lang=en" + "&regId=" + regId + "&devicemodel=" + devicemodel);
                }
            }


            // The request body is empty and all data travels in the query string.
            httppost.setHeader("Content-type", "application/json");
            sb = new StringBuilder();
            try
            {
                response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                inputStream = entity.getContent();
                // The 8 is the reader's buffer size in characters; each line gets a newline back
                // as it is appended.
                reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                while((line = reader.readLine()) != null){
                    sb.append(line+"\n");
                }
                reader.close();
                result = sb.toString();
                JSONObject jj  = new JSONObject(result);
                Log.e("responce", jj.toString());
                // In follow mode only the boolean "status" is read, and the page fields stay as
                // they are.
                if (isFollowCityBtn){
                    status = jj.getBoolean("status");
                }else {


                    // A missing key throws JSONException, which is caught below, so
                    // textDiscriptive can remain null and onPostExecute then leaves the page
                    // empty.
                    nameHeader = jj.getString(headerName);
                    imgUrlFrontImage = jj.getString(frntImageUrl);
                    facebookString = jj.getString("Facebook");
                    textDiscriptive = jj.getString("Text");
                    link = jj.getString("Link");
                    isfollowing = jj.getBoolean("isfollowing");
                    // The previous front image is recycled before a new one is downloaded.
                    if(bm!=null)
                        bm.recycle();
                    bm = DownloadImage(imgUrlFrontImage);
                    JSONObject object = new JSONObject(result);
                    JSONArray objArray = object.getJSONArray("Locations");
                    // Each location entry is read as a string and parsed again; every pass appends
                    // one value to each location list so all of them keep the same index.
                    for(int i = 0;i<objArray.length();i++){

                        String str = objArray.getString(i);
                        JSONObject obj = new JSONObject(str.trim());
                        String name = obj.getString("Name");
                        listCountry.add(name);
                        String image = obj.getString(imageUrl);
                        imageList.add(image);

                        LocationId = obj.getString("LocationID");
                        LocationType = obj.getString("LocationType");
                        locationTYpeArray.add(LocationType);
                        LocationIdArray.add(LocationId);

                        latitude = obj.getString("Latitude");
                        latitudeArray.add(latitude);

                        longitude= obj.getString("Longitude");
                        longitudeArray.add(longitude);

                    }


                    JSONArray objArrayNews = object.getJSONArray("News");
                    for(int i = 0;i<objArrayNews.length();i++){
                        GetSet getSet = new GetSet();
                        String str = objArrayNews.getString(i);
                        JSONObject obj = new JSONObject(str.trim());
                        String title = obj.getString("Title");
                        getSet.setTitleNews(title);
                        String body = obj.getString("Body");
                        getSet.setBodyNews(body);
                        date = obj.getString("StartDate");
                        // Only the first ten characters are kept, so a value with a time after its
                        // yyyy-MM-dd part parses as the date alone; Math.min keeps a shorter
                        // string from throwing.
                        String fDate = date.substring(0, Math.min(10, date.length()));
                        DateFormat theDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date theDate = null;

                        // On a parse failure theDate stays null and the raw server value is shown.
                        try {
                            theDate = theDateFormat.parse(fDate);
                        } catch (ParseException e) {

                        } catch (Exception e) {

                        }
                        DateFormat theDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                        // A date in another form is shown as the server gives it
                        getSet.setDateArray(theDate == null ? date : theDateFormat1.format(theDate));

                    if(bmNews !=null)
                        bmNews.recycle();
                        // The news image address is added at the same index as its GetSet, which
                        // NewsAdapter relies on when it looks up images by position.
                        imageNews =obj.getString(imageUrl);
                    imageNewsList.add(imageNews);
                    getSetList.add(getSet);
                }

                }

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

            if (isFollowCityBtn){
                // The flag is cleared so a later run of the task loads the page instead of
                // following.
                isFollowCityBtn = false;



                // A true status changes the follow button's look and stops it taking clicks until
                // the restart below.
                if (status) {
                    followButton.setBackgroundResource(R.drawable.search1);
                    followButton.setClickable(false);
                }
                progressBar.setVisibility(View.GONE);
                // The page shows the new state once the server has answered
                Intent intent = getIntent();
                // Restarting with the same intent keeps its extras, so the new instance reloads
                // the same city and its follow state without a transition animation.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                finish();
                startActivity(intent);
            }else if (textDiscriptive == null) {
                // The city did not load (no connection, or an answer without its fields): the page stays empty
                progressBar.setVisibility(View.GONE);
            }else {

                // This branch runs only when textDiscriptive is set; facebookString was read just
                // before it, so it is non-null here as well.
                headerText.setText(nameHeader);
                cityDiscName.setText(nameHeader);
                Linkify.addLinks(cityDisc, Linkify.ALL);
                cityDisc.setMovementMethod(LinkMovementMethod.getInstance());
                cityDisc.setText(Html.fromHtml(textDiscriptive));

                // bm may be null when the download failed, and the height adjustment below is then
                // skipped.
                frontImageView.setBackgroundDrawable(new BitmapDrawable(bm));

                // Scale the header image height to the view width, keeping the aspect ratio
                if (bm != null) {
                    // Height is the image's height-to-width ratio times the view's width: an 800
                    // by 400 image in a 1080-wide view gets 400 / 800 * 1080 = 540.
                    int newimgheight = (int) Math.round((double) bm.getHeight() / bm.getWidth() * frontImageView.getWidth());
                    frontImageView.getLayoutParams().height = newimgheight;
                }

                progressBar.setVisibility(View.GONE);
                reativeDisc.setVisibility(View.VISIBLE);
                LinearScroll.setVisibility(View.VISIBLE);



                // The button text offers the opposite of the current state, which the server
                // reported in "isfollowing".
                if (isfollowing) {
                    followButton.setText(R.string.unfollow_city);
                } else {
                    followButton.setText(R.string.follow_this_city);
                }
                // Both adapters wrap the lists filled in the background, so later changes to
                // getSetList show up on notifyDataSetChanged.
                mAdapter = new GridviewAdapter(SelectCityActivityPageTwo.this, listCountry, imageList);
                newsAdapter = new NewsAdapter(SelectCityActivityPageTwo.this, getSetList, imageNewsList);

                newsList.setAdapter(newsAdapter);

                gridView.setAdapter(mAdapter);
                if (facebookString.length() != 0)
                    facebookButton.setVisibility(View.VISIBLE);

                // With no news items, the news heading and the separators around it are hidden.
                if (getSetList.size() == 0) {
                    view1.setVisibility(View.GONE);
                    cityDisc2.setVisibility(View.GONE);
                    view2.setVisibility(View.GONE);


                }
            }





            Log.v("ToNews", "ToNews : " + ToNews);
			final ScrollView scrollview = ((ScrollView) (SelectCityActivityPageTwo.this.findViewById(R.id.scrollView)));
			// Posting waits until the content has been laid out, so newsList.getTop() gives a real
			// offset.
			scrollview.post(new Runnable() {
				
				@Override
				public void run() {
					
					// Opened from a news notification: jump to the news list and mark it as read
					if (!"".equals(ToNews) && ToNews != null && !"null".equals(ToNews) && Integer.parseInt(ToNews)>0) {
						// Scrolls so the news list begins 12 pixels below the top of the visible
						// area.
						scrollview.scrollTo(0, newsList.getTop()-12);
						new MarkRead().execute(ToNews);
					
                        // The notice dialog appears only when the no-dialog extra is absent, empty
                        // or "null".
                        if ("".equals(ToNewsButNoDialog) || ToNewsButNoDialog == null || "null".equals(ToNewsButNoDialog))
                            try {
                                AlertDialog alertDialog = new AlertDialog.Builder(SelectCityActivityPageTwo.this).create();

                                alertDialog.setTitle("Nieuwsbericht");
                                alertDialog.setMessage("Er is een nieuw bericht! Klik OK om te lezen.");

                                // OK only closes the dialog, since the page has already scrolled
                                // to the news.
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        return;
                                    }
                                });

                                alertDialog.show();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                    }
				}
			});
				
		}

	}


	
	
	/**
	 * Tells the server that news item ToNews has been read; it reads the field rather than the
	 * argument given to execute, and ignores the response.
	 */
	private class MarkRead extends AsyncTask<String, Void, String> {
	

			protected String doInBackground(String... urls) {
				Log.v("MarkRead", "MarkRead : " + ToNews);
				String regId = Config.regId;

	            String getURL = "http://www.citynews.example/api/setreada.php?pid=" + ToNews + "&regId=" + regId;
				Log.v("getURL", "getURL : " + getURL);
					DefaultHttpClient http = new DefaultHttpClient();
					URI uri = URI.create(getURL);
					HttpUriRequest request = new HttpGet(uri);
					
					HttpResponse response = null;
					try {
						response = http.execute(request);
			            // The response body is opened but not read; shutting down the connection
			            // manager afterwards releases the connection.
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
	
	

	/**
	 * Shows the news items; each row's image comes from the activity's imageNewsList at the same
	 * position.
	 */
	public class NewsAdapter extends ArrayAdapter<GetSet> {

	private final Activity context;
	private ArrayList<GetSet> getSetList;
	 ImageLoader imageLoader ;
	 ImageLoaderConfiguration configuration;
	 DisplayImageOptions options;

	public NewsAdapter(Activity context,ArrayList<GetSet> getSetList,ArrayList<String> imageUrl ) {

		super(context, R.layout.custom_select_city, getSetList);
		
		this.context = context;

		this.getSetList = getSetList;
		// ImageLoader is a shared singleton, so the configuration built here applies to all its
		// users in the app.
		imageLoader = ImageLoader.getInstance();
	      
	       File cacheDir=StorageUtils.getOwnCacheDirectory(context.getApplicationContext(),"/SydeRex/Cache");
	      

			// Image downloads use their own HTTP client with 10-second connect and read timeouts
			// and redirects turned off.
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setStaleCheckingEnabled(params, false);
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 10000);
			HttpConnectionParams.setSocketBufferSize(params, 8192);
			HttpClientParams.setRedirecting(params, false);	
			HttpProtocolParams.setUserAgent(params, "some_randome_user_agent");

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

			ClientConnectionManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
	      
	      // Three download threads run in FIFO order, with a 2 MB frequency-limited memory cache
	      // and an unlimited disk cache in the SyderEx cache folder named by hash code.
	      configuration=new ImageLoaderConfiguration.Builder(context.getApplicationContext())
			.memoryCacheExtraOptions(480, 800)
	      	.discCacheExtraOptions(480, 800, Bitmap.CompressFormat.JPEG, 75)
	      	.threadPoolSize(3)
	      	.threadPriority(Thread.NORM_PRIORITY - 1)
	      	.denyCacheImageMultipleSizesInMemory()
	      	.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
	      	.discCache(new UnlimitedDiscCache(cacheDir))
	      	.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
	      	.imageDownloader(new HttpClientImageDownloader(context, new DefaultHttpClient(manager, params)))
	      	.tasksProcessingOrder(QueueProcessingType.FIFO)
	      	.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
	      	.enableLogging()
	      	.build();
	      
	      imageLoader.init(configuration);
	      // Each image waits one second before loading, is down-sampled by a power of two, decoded
	      // as RGB_565 and cached in memory and on disk; radius 0 means no visible rounding.
	      options=new DisplayImageOptions.Builder()
	      .resetViewBeforeLoading()
	      .cacheInMemory()
	      .cacheOnDisc()
	      .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
	      .bitmapConfig(Bitmap.Config.RGB_565)
	      .delayBeforeLoading(1000)
	      .displayer(new RoundedBitmapDisplayer(0))
	      .build();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	View v = convertView;
	if (v == null) {
	LayoutInflater vi = (LayoutInflater) context
	.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	v = vi.inflate(R.layout.custom_news, parent, false);


	}

	final ProgressBar progressbarNews = (ProgressBar) v.findViewById(R.id.progerssBarNews);
	TextView title = (TextView)v.findViewById(R.id.title);
	TextView date = (TextView)v.findViewById(R.id.listDate);
	TextView discTextNews = (TextView)v.findViewById(R.id.discriptiveTextNews);
	discTextNews.setText(Html.fromHtml(getSetList.get(position).getBodyNews()));
	Linkify.addLinks(discTextNews, Linkify.ALL);
	discTextNews.setMovementMethod(LinkMovementMethod.getInstance());
	TextView readMoreText = (TextView)v.findViewById(R.id.listreadMore);
	TextView hideReadMore = (TextView)v.findViewById(R.id.hideReadMore);

	title.setText(getSetList.get(position).getTitleNews());

	date.setText(getSetList.get(position).getDateArray());
	final ImageView imageView = (ImageView) v.findViewById(R.id.image_news);
	// Clearing both image slots first keeps a recycled row from briefly showing another item's
	// picture.
	imageView.setImageBitmap(null);
	imageView.setBackgroundDrawable(null);
	try {

			imageLoader.displayImage(imageNewsList.get(position),imageView, options , new ImageLoadingListener() {
	      @Override  
	      public void onLoadingStarted(String imageUri, View view) 
	      { 
	    	  Log.e("URL", imageUri);
	    	  progressbarNews.setVisibility(View.VISIBLE);
	      }
	  
	      @Override  
	      public void onLoadingFailed(String imageUri, View view,FailReason failReason) 
	      {
	    	  System.out.println("on loading failed");
	      
	      }
	  
	      @Override  
	      public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) 
	      {  
	    	  Log.e("TAG", "COMPLETED "+imageUri);
	    	  progressbarNews.setVisibility(View.GONE);
	    	  imageView.setImageBitmap(null);
				imageView.setBackgroundDrawable(null);
				// The loaded picture goes into the background, with the image slot emptied,
				// matching how the slot was cleared before loading.
				imageView.setBackgroundDrawable(new BitmapDrawable(loadedImage));
		      
	      }
	  
	      @Override  
	      public void onLoadingCancelled(String imageUri, View view) 
	      {
	    	  System.out.println("on loading cansal");
	    	 
	      }
	 });
  	    	
		} catch (Exception e) {
			e.printStackTrace();
		}

	// An expanded item shows its whole body with the hide link; otherwise it is capped at four
	// lines.
	if (getSetList.get(position).isListviewMore()) {
		readMoreText.setVisibility(View.INVISIBLE);
		hideReadMore.setVisibility(View.VISIBLE);
		discTextNews.setMaxLines(Integer.MAX_VALUE);
	} else {
		
			
		
	    
			Log.v("testtest", "testtest getLineCount() : " + discTextNews.getLineCount());
			System.out.println("Hide button");
			// The lines can be counted only once the row is laid out
			discTextNews.post(new Runnable() {
			public void run() {
			if (discTextNews.getLineCount() > 4) {
				readMoreText.setVisibility(View.VISIBLE);
			} else {
				readMoreText.setVisibility(View.INVISIBLE);
			}
			}
			});
			
		hideReadMore.setVisibility(View.INVISIBLE);
		discTextNews.setMaxLines(4);
	
	}
	// Both links go to the activity's onClick, which finds the row from the clicked view.
	readMoreText.setOnClickListener((OnClickListener) context);
	hideReadMore.setOnClickListener((OnClickListener)context);

	return v;
	}

	}
	/**
	 * Sizes the slide menu so that part of the page, including the menu button, stays visible when
	 * the menu is open.
	 */
	static class SizeCallbackForMenu implements MyHorizontalScrollView.SizeCallback {
		int btnWidth;
		View btnSlide;

		public SizeCallbackForMenu(View btnSlide) {
			super();
			this.btnSlide = btnSlide;
		}

		public void onGlobalLayout() {
			// Records the menu button's measured width once layout has run.
			btnWidth = btnSlide.getMeasuredWidth();
			System.out.println("btnWidth=" + btnWidth);
		}

		/**
		 * Only the menu (index 0) is narrowed; for example, a 480-wide screen and a 50-wide button
		 * give a menu 480 - (50 + 30) = 400 wide.
		 */
		public void getViewSize(int idx, int w, int h, int[] dims) {
			dims[0] = w;
			dims[1] = h;
			if (idx == 0) {
				btnWidth = btnWidth + 30;
				dims[0] = w - btnWidth;
			}
		}
	}

	/**
	 * isFollowCityBtn picks the mode of the next JsonParserClass run, and status holds that run's
	 * server answer.
	 */
	boolean isFollowCityBtn = false;
    boolean status = false;
    /**
     * Setting the flag before execute makes the new task send the follow request instead of
     * loading the page.
     */
    public void followCityBtnClickEvent(){
        try {

            isFollowCityBtn = true;


            new JsonParserClass().execute();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

	/**
	 * Stops the shared image loader's pending work and frees the bitmaps this page held.
	 */
	protected void onDestroy() {
	super.onDestroy();
	Log.v("Page Two Destroy Method", "Page Two Destroy Method");
    ImageLoader.getInstance().stop();

    if(bm!=null)
        bm.recycle();

    if (bmNews != null)
        bmNews.recycle();



	}

	/**
	 * Slides the menu in and out by scrolling the horizontal view, and remembers the direction in
	 * menuOut.
	 */
	static class ClickListenerForScrolling implements OnClickListener {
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

			int menuWidth = menu.getMeasuredWidth();

			// The menu is made visible before any scroll so it is drawn as it slides in.
			menu.setVisibility(View.VISIBLE);

			// Scrolling to 0 brings the menu into view; scrolling to its measured width shows the
			// page again, and the flag flips for the next click.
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


	
}
