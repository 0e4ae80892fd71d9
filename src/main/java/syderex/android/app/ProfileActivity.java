/*
 * Shows a profile screen with lists of messages, cities, city spots, streets and shops returned by
 * a web service, next to a slide-out menu. onCreate inflates the views and starts JsonParserClass.
 * Its background step fills parallel string lists held as activity fields, and its onPostExecute
 * binds those lists to five list views through ListAdapter and ListAdapterNews. An unfollow button
 * in a ListAdapter row sets isFollowCityBtn, follow_unfollow_type and follow_unfollow_id, then
 * starts a new task; when that task gets a true status, it empties every list and chains a plain
 * reload. A message row instead opens a detail screen and lowers a stored unread count, and each
 * list view is sized to its full content height so the rows need no inner scrolling.
 */
package syderex.android.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sellebex.Constant;
import com.sellebex.MenuListActivity;
import com.sellebex.SharePreferancesActivity;
import com.syderex.view.MyHorizontalScrollView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import nl.syderex.android.Config;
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

public class ProfileActivity extends Activity {
	View menu;
	View app;
	ListView menuList;
	MyHorizontalScrollView scrollView;
	private int current = -1;
	Button menuButton;
	/**
	 * Toggles between 0 and 1 to track which drawable the menu button shows.
	 */
	int count_menu=0;
	MenuListActivity menuListActivity;
	SharePreferancesActivity sharePreferancesActivity;
	
	/**
	 * Parallel lists: index i of the five message lists describes one message. doInBackground
	 * fills them together, and ListAdapterNews reads every one of them at the row position, so
	 * they must stay the same length.
	 */
	ArrayList<String> nameMessage;
	ArrayList<String> idMessage;
	ArrayList<String> textMessage;
	ArrayList<String> typeMessage;
	ArrayList<String> pidMessage;
	/**
	 * Cities pair name and id by index, and have no city-name list.
	 */
	ArrayList<String> nameCity;
	ArrayList<String> idCity;

	/**
	 * Shops, streets and city spots each keep name, id and city lists aligned by index;
	 * ListAdapter shows the city entry as the row's location line.
	 */
	ArrayList<String> nameShops;
	ArrayList<String> idShops;
	ArrayList<String> cityNameShops;
	ArrayList<String> nameStreets;
	ArrayList<String> idStreets;
	ArrayList<String> cityNameStreets;
	ArrayList<String> nameCityspots;
	ArrayList<String> idCityspots;
	ArrayList<String> cityCityspots;
	ListView messageslistView;
	ListView citieslistView;
	ListView citieSpotslistView;
	ListView streetlistView;
	ListView shopslistView;
	CheckBox checkBox;
	StringBuilder sb;
	/**
	 * Holds the last raw response body; it is passed to execute, but doInBackground does not read
	 * its arguments.
	 */
	String result=null;
	HttpPost httppost;
	ProgressBar progressBar;
	/**
	 * Both adapters overwrite pos and positionImage with the row position on every getView call.
	 */
	int pos=0;
   	String line=null;
	
   	JSONArray jsonArray = null;
   	private static String url = "https://www.cityguide.example/api/follow_getalla.php?";
   	private static String urlForUnFollowCity = "https://www.cityguide.example/api/follow_set.php?";
   	/**
   	 * One HTTP client is shared by every JsonParserClass run, whether it loads or unfollows.
   	 */
   	DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
	/**
	 * Response, stream and reader are fields reused by each run; the reader is closed in
	 * doInBackground's finally block.
	 */
	InputStream inputStream=null;
	HttpResponse response= null;
	BufferedReader reader=null;
	int positionImage = 0;
	ListAdapter listAdapter ;
	ListAdapterNews newsAdapter;
	/**
	 * An unfollow click sets these three fields before starting a task; isFollowCityBtn picks the
	 * unfollow request in doInBackground and is cleared in onPostExecute.
	 */
	String follow_unfollow_type="";
	boolean isFollowCityBtn = false;
	String follow_unfollow_id="";
	/**
	 * Boolean "status" field of the last unfollow response.
	 */
	boolean status = false;
	boolean failed = false;
	/**
	 * Screen chosen by the last message-row click, started by that click.
	 */
	Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The lists must exist before the task starts, because doInBackground appends to them
		// rather than creating them.
		nameMessage = new ArrayList<String>();
		idMessage = new ArrayList<String>();
		textMessage = new ArrayList<String>();
		typeMessage = new ArrayList<String>();
		pidMessage = new ArrayList<String>();
		nameCity = new ArrayList<String>();
		idCity = new ArrayList<String>();
		nameShops = new ArrayList<String>();
		idShops = new ArrayList<String>();
		cityNameShops = new ArrayList<String>();
		nameStreets = new ArrayList<String>();
		idStreets = new ArrayList<String>();
		cityNameStreets = new ArrayList<String>();
		nameCityspots = new ArrayList<String>();
		idCityspots = new ArrayList<String>();
		cityCityspots = new ArrayList<String>();

		
		
		LayoutInflater inflater = LayoutInflater.from(this);
		scrollView = (MyHorizontalScrollView) inflater.inflate(
				R.layout.horz_scroll_with_list_menu, null);
		// The horizontal scroll view is the content view; menu and app are inflated detached and
		// handed to it by initViews at the end of onCreate.
		setContentView(scrollView);
		menu = inflater.inflate(R.layout.horz_scroll_menu, null);
		app = inflater.inflate(R.layout.profile_layout, null);

		progressBar = (ProgressBar) app.findViewById(R.id.progresBarSElectCity);
		messageslistView = (ListView) app.findViewById(R.id.messageslistView);
		citieslistView = (ListView) app.findViewById(R.id.citieslistView);
		citieSpotslistView = (ListView) app
				.findViewById(R.id.citieSpotslistView);
		streetlistView = (ListView) app.findViewById(R.id.streetlistView);
		shopslistView = (ListView) app.findViewById(R.id.shopslistView);

		menuButton = (Button) app.findViewById(R.id.menu_button);
		
		checkBox=(CheckBox) app.findViewById(R.id.checkBox);
		sharePreferancesActivity=new SharePreferancesActivity();
		// Sets the checkbox from stored state; each click then saves the new checked value under
		// "CheckBox_Value".
		sharePreferancesActivity.loadSavedPreferences(this,checkBox);
		checkBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			sharePreferancesActivity.savePreferences("CheckBox_Value", checkBox.isChecked());
				
			}
		});

		menuList = (ListView) menu.findViewById(R.id.list);

		// Runs in the background; isFollowCityBtn is still false here, so this run fetches all
		// lists rather than unfollowing.
		new JsonParserClass().execute(result);
		menuListActivity = new MenuListActivity(this, menuList);

		
		
		menuButton.setOnClickListener(new SelectCityActivity.ClickListenerForScrolling(
				scrollView, menu) {
			@Override
			public void onClick(View v) {

				// The parent listener from SelectCityActivity does its scrolling first, then the
				// drawable alternates: a click at count 0 sets menu_slide and count 1, the next
				// sets menu_button and count 0.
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

		// A section layout is shown only when its list has entries and is hidden otherwise; a
		// shown section gets a fresh adapter over the shared lists. onPostExecute repeats this
		// setup once the data has loaded.
		if(nameMessage!=null && nameMessage.size()!=0){
			
		LinearLayout llp = (LinearLayout) app.findViewById(R.id.messagesLayout); 
		llp.setVisibility(View.VISIBLE);
		messageslistView.setTextFilterEnabled(true);
		newsAdapter = new ListAdapterNews(this, Constant.image, nameMessage,
		idMessage,textMessage,typeMessage,pidMessage,false);

		messageslistView.setAdapter(newsAdapter);
		newsAdapter.notifyDataSetChanged();
		}else{
			LinearLayout llp = (LinearLayout) app.findViewById(R.id.messagesLayout); 
			llp.setVisibility(View.GONE);
			
		}

		if(nameCity!=null && nameCity.size()!=0){
			
		LinearLayout llp = (LinearLayout) app.findViewById(R.id.citiesLayout); 
		llp.setVisibility(View.VISIBLE);
		citieslistView.setTextFilterEnabled(true);
		// ListAdapter type codes are 1 city, 2 city spot, 3 street and 4 shop; they choose the
		// button label, whether the location line shows and the unfollow type string.
		listAdapter = new ListAdapter(this, Constant.image, nameCity, idCity,null,1,false);

		citieslistView.setAdapter(listAdapter);
		listAdapter.notifyDataSetChanged();
		}else{
			LinearLayout llp = (LinearLayout) app.findViewById(R.id.citiesLayout); 
			llp.setVisibility(View.GONE);
		}

		// City spots and streets share one layout, shown if either list has entries; each inner
		// list view gets an adapter only when its own list is non-empty.
		if ((nameStreets != null && nameStreets.size() != 0) || (nameCityspots != null && nameCityspots.size() != 0)) {
			
			LinearLayout llp = (LinearLayout) app.findViewById(R.id.streetcitieSpotsLayout); 
			llp.setVisibility(View.VISIBLE);
			if (nameCityspots != null && nameCityspots.size() != 0) {
				citieSpotslistView.setTextFilterEnabled(true);
				listAdapter = new ListAdapter(this, Constant.image, nameCityspots,
						idCityspots,cityCityspots,2,false);
				citieSpotslistView.setAdapter(listAdapter);
				listAdapter.notifyDataSetChanged();
			}

			if (nameStreets != null && nameStreets.size() != 0) {
				streetlistView.setTextFilterEnabled(true);
				listAdapter = new ListAdapter(this, Constant.image, nameStreets,
						idStreets,cityNameStreets,3,false);
				streetlistView.setAdapter(listAdapter);
				listAdapter.notifyDataSetChanged();
			}
		}else{

			LinearLayout llp = (LinearLayout) app.findViewById(R.id.streetcitieSpotsLayout); 
			llp.setVisibility(View.GONE);
		}
		
		
		if(nameShops!=null && nameShops.size()!=0){
			
		LinearLayout llp = (LinearLayout) app.findViewById(R.id.shopsLayout); 
		llp.setVisibility(View.VISIBLE);
		shopslistView.setTextFilterEnabled(true);
		listAdapter = new ListAdapter(this, Constant.image, nameShops, idShops,cityNameShops,4,false);

		shopslistView.setAdapter(listAdapter);
		listAdapter.notifyDataSetChanged();
		}else{
			LinearLayout llp = (LinearLayout) app.findViewById(R.id.shopsLayout); 
			llp.setVisibility(View.GONE);
		}

		
		// Heights are set after the adapters are bound, because setListViewHeightBasedOnChildren
		// returns at once for a list view without an adapter.
		setListViewHeightBasedOnChildren(messageslistView);
		setListViewHeightBasedOnChildren(citieslistView);
		setListViewHeightBasedOnChildren(citieSpotslistView);
		setListViewHeightBasedOnChildren(streetlistView);
		setListViewHeightBasedOnChildren(shopslistView);
		
		final View[] children = new View[] { menu, app };
		// Scroll to app (view[1]) when layout finished.
		int scrollToViewIdx = 1;
		scrollView.initViews(children, scrollToViewIdx,
				new SelectCityActivity.SizeCallbackForMenu(menuButton));

	}

	
	/****
	 * Sets the height of the ListView to the total height of its items.
	 ****/
	@SuppressWarnings("deprecation")
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		try {
			android.widget.ListAdapter listAdapter = listView.getAdapter();
			// Without an adapter the list keeps its current height.
			if (listAdapter == null)
				return;

			// The UNSPECIFIED mode lets each row measure to its natural size rather than being
			// limited by the list's current width.
			int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
					View.MeasureSpec.UNSPECIFIED);
			int totalHeight = 0;
			View view = null;
			// Each row is built by the adapter, reusing the previous row as convertView, then
			// measured and its height added. Example: 3 rows of 60 px with a 2 px divider give 180
			// + 2 × 2 = 184 px.
			for (int i = 0; i < listAdapter.getCount(); i++) {
				view = listAdapter.getView(i, view, listView);
				// Only the first row gets explicit params with WRAP_CONTENT height; the adapters
				// here return the passed-in convertView, so later rows reuse that same view.
				if (i == 0)
					view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth,
							ViewGroup.LayoutParams.WRAP_CONTENT));

				view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
				totalHeight += view.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Dividers sit only between rows, so count − 1 of them are added.
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
			listView.requestLayout();
		} catch (Exception e) {
			// Any failure while measuring is printed, and the list keeps its previous height.
			e.printStackTrace();
		}
	}
	

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back returns to MainActivity with CLEAR_TOP, which removes activities above an existing
		// MainActivity instance, then finishes this one and consumes the key; other keys get the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent i = new Intent(this, MainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Makes one request per instance, as an AsyncTask runs only once, so every load and every
	 * unfollow creates a new task. The mode is read from isFollowCityBtn when the background step
	 * runs.
	 */
	public class JsonParserClass extends AsyncTask<String, Void, Void> {

		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The bar is hidden again in onPostExecute, except when an unfollow chains a reload,
			// which hides it at its own end.
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(String... arg0) {
			
			try{
			// Marked failed until the final parse step completes, so every exception path leaves
			// failed true for onPostExecute.
			failed = true;
			String regId = Config.regId;
			String devicemodel = "Android";
		    

			if(isFollowCityBtn){
				// The unfollow request puts regId, device model, type, isfollowing=true and the id
				// in the query string; the post has no body even though the JSON content type is
				// set.
				httppost = new HttpPost(urlForUnFollowCity+"regId="+regId+"&devicemodel="+devicemodel+"&follow_unfollow_type="+follow_unfollow_type+"&isfollowing="+true+"&follow_unfollow_id="+follow_unfollow_id ); 	
				Log.e("url",urlForUnFollowCity+"regId="+regId+"&devicemodel="+devicemodel+"&follow_unfollow_type="+follow_unfollow_type+"&isfollowing="+true+"&follow_unfollow_id="+follow_unfollow_id );
			}else{
			// The load request sends only regId and the device model.
			httppost = new HttpPost(url+"regId="+regId+"&devicemodel="+devicemodel ); 
			Log.e("url",url+"regId="+regId+"&devicemodel="+devicemodel);
			}

			httppost.setHeader("Content-type", "application/json");
			sb = new StringBuilder();

			try {
				response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				inputStream = entity.getContent();

				reader = new BufferedReader(new InputStreamReader(inputStream,
						"UTF-8"), 8);

				// Lines are rejoined with "\n"; the line breaks do not change how the JSON parses.
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				result = sb.toString();
				JSONObject jObject = new JSONObject(result);

				Log.e("responce", jObject.toString());
			
				// An unfollow response is read only for its boolean "status". A load response must
				// hold all five arrays, and a missing key throws JSONException, which leaves
				// failed true and keeps the entries already added.
				if(isFollowCityBtn){
					status = jObject.getBoolean("status");
				}else{
				
            	JSONArray jArrayMessages = jObject.getJSONArray("Messages");
				for (int i = 0; i < jArrayMessages.length(); i++) {
					// Each element is read as a string and parsed again, so an element may be a
					// JSON object or a string holding JSON; getString on an object returns its
					// JSON text.
					String json_string = jArrayMessages.getString(i);
					JSONObject jsonObject = new JSONObject(json_string.trim());
					// Every field is required; a missing one throws before anything for this
					// element is added.
					String id = jsonObject.getString("id");
					String name = jsonObject.getString("name");
					String message = jsonObject.getString("message");
					String type = jsonObject.getString("type");
					String pid = jsonObject.getString("pid");

					// All five appends come after every getString for the element has succeeded,
					// so a bad element never leaves the message lists with different lengths.
					nameMessage.add(name);
					idMessage.add(id);
					textMessage.add(message);
					typeMessage.add(type);
					pidMessage.add(pid);

				}

				JSONArray jArray = jObject.getJSONArray("Cities");

				for (int i = 0; i < jArray.length(); i++) {
					String json_string = jArray.getString(i);
					JSONObject jsonObject = new JSONObject(json_string.trim());

					String id = jsonObject.getString("id");
					String name = jsonObject.getString("name");

					nameCity.add(name);
					idCity.add(id);
				}

				JSONArray jArrayCityspots = jObject.getJSONArray("Cityspots");

				for (int i = 0; i < jArrayCityspots.length(); i++) {
					String json_string = jArrayCityspots.getString(i);
					JSONObject jsonObject = new JSONObject(json_string.trim());

					String id = jsonObject.getString("id");
					String name = jsonObject.getString("name");
					String city = jsonObject.getString("city");

					nameCityspots.add(name);
					idCityspots.add(id);
					cityCityspots.add(city);
				}

				JSONArray jArrayStreets = jObject.getJSONArray("Streets");

				for (int i = 0; i < jArrayStreets.length(); i++) {
					String json_string = jArrayStreets.getString(i);
					JSONObject jsonObject = new JSONObject(json_string.trim());

					String id = jsonObject.getString("id");
					String name = jsonObject.getString("name");
					String city = jsonObject.getString("city");

					nameStreets.add(name);
					idStreets.add(id);
					cityNameStreets.add(city);
				}

				JSONArray jArrayShops = jObject.getJSONArray("Shops");

				for (int i = 0; i < jArrayShops.length(); i++) {
					String json_string = jArrayShops.getString(i);
					JSONObject jsonObject = new JSONObject(json_string.trim());

					String id = jsonObject.getString("id");
					String name = jsonObject.getString("name");
					String city = jsonObject.getString("city");
					

					nameShops.add(name);
					idShops.add(id);
					cityNameShops.add(city);
				}

				}
				// Reached only when the response was read and every part was parsed.
				failed = false;

			} catch (ClientProtocolException e) {

				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			} catch (IllegalStateException e) {

				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				if (reader != null)
					reader.close();
			}

			}catch (Exception e) {
				// Also catches exceptions thrown by close in the finally block or while building
				// the request.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A failure shows a long toast in both load and unfollow mode.
			if(failed)
				Toast.makeText(ProfileActivity.this, "Er is iets misgegaan, probeer het later opnieuw", Toast.LENGTH_LONG).show();
			
			// In follow mode, isFollowCityBtn is cleared first so the chained task below runs as a
			// plain load. When the call went through and the status is true, every list is replaced
			// with a new empty one before the reload, so the reload does not append to the old
			// entries. The adapters keep the old lists until the reload's own onPostExecute builds
			// new adapters.
			if(isFollowCityBtn){
				isFollowCityBtn=false;
				if(status && !failed){
					
					nameMessage = new ArrayList<String>();
					idMessage = new ArrayList<String>();
					textMessage = new ArrayList<String>();
					typeMessage = new ArrayList<String>();
					pidMessage = new ArrayList<String>();
					nameCity = new ArrayList<String>();
					idCity = new ArrayList<String>();
					nameShops = new ArrayList<String>();
					idShops = new ArrayList<String>();
					cityNameShops = new ArrayList<String>();
					nameStreets = new ArrayList<String>();
					idStreets = new ArrayList<String>();
					cityNameStreets = new ArrayList<String>();
					nameCityspots = new ArrayList<String>();
					idCityspots = new ArrayList<String>();
					
					cityCityspots = new ArrayList<String>();
					
					new JsonParserClass().execute();
				}else{
				// After a failed call or a false status nothing reloads, so the lists and rows
				// stay as they were.
				progressBar.setVisibility(View.GONE);
				}
			}else{

				// A plain load rebuilds every section from the lists, just as onCreate does.
				if(nameMessage!=null && nameMessage.size()!=0){
					
				LinearLayout llp = (LinearLayout) app.findViewById(R.id.messagesLayout); 
				llp.setVisibility(View.VISIBLE);
				messageslistView.setTextFilterEnabled(true);
				newsAdapter = new ListAdapterNews(ProfileActivity.this, Constant.image, nameMessage,
				idMessage,textMessage,typeMessage,pidMessage,false);

				messageslistView.setAdapter(newsAdapter);
				newsAdapter.notifyDataSetChanged();
				}else{
					LinearLayout llp = (LinearLayout) app.findViewById(R.id.messagesLayout); 
					llp.setVisibility(View.GONE);
					
				}
				
				if(nameCity!=null && nameCity.size()!=0){
					
				LinearLayout llp = (LinearLayout) app.findViewById(R.id.citiesLayout); 
				llp.setVisibility(View.VISIBLE);
				citieslistView.setTextFilterEnabled(true);
				listAdapter = new ListAdapter(ProfileActivity.this, Constant.image, nameCity, idCity,null,1,false);

				citieslistView.setAdapter(listAdapter);
				listAdapter.notifyDataSetChanged();
				}else{
					LinearLayout llp = (LinearLayout) app.findViewById(R.id.citiesLayout); 
					llp.setVisibility(View.GONE);
				}

				if ((nameStreets != null && nameStreets.size() != 0) || (nameCityspots != null && nameCityspots.size() != 0)) {
					
					LinearLayout llp = (LinearLayout) app.findViewById(R.id.streetcitieSpotsLayout); 
					llp.setVisibility(View.VISIBLE);
					if (nameCityspots != null && nameCityspots.size() != 0) {
						citieSpotslistView.setTextFilterEnabled(true);
						listAdapter = new ListAdapter(ProfileActivity.this, Constant.image, nameCityspots,
								idCityspots,cityCityspots,2,false);
						citieSpotslistView.setAdapter(listAdapter);
						listAdapter.notifyDataSetChanged();
					} else citieSpotslistView.setAdapter(null);

					if (nameStreets != null && nameStreets.size() != 0) {
						streetlistView.setTextFilterEnabled(true);
						listAdapter = new ListAdapter(ProfileActivity.this, Constant.image, nameStreets,
								idStreets,cityNameStreets,3,false);
						streetlistView.setAdapter(listAdapter);
						listAdapter.notifyDataSetChanged();
					} else streetlistView.setAdapter(null);
				}else{

					LinearLayout llp = (LinearLayout) app.findViewById(R.id.streetcitieSpotsLayout); 
					llp.setVisibility(View.GONE);
				}
				
				
				if(nameShops!=null && nameShops.size()!=0){
					
				LinearLayout llp = (LinearLayout) app.findViewById(R.id.shopsLayout); 
				llp.setVisibility(View.VISIBLE);
				shopslistView.setTextFilterEnabled(true);
				listAdapter = new ListAdapter(ProfileActivity.this, Constant.image, nameShops, idShops,cityNameShops,4,false);

				shopslistView.setAdapter(listAdapter);
				listAdapter.notifyDataSetChanged();
				}else{
					LinearLayout llp = (LinearLayout) app.findViewById(R.id.shopsLayout); 
					llp.setVisibility(View.GONE);
				}
				
			    setListViewHeightBasedOnChildren(messageslistView);
			    setListViewHeightBasedOnChildren(citieslistView);
			    setListViewHeightBasedOnChildren(citieSpotslistView);
			    setListViewHeightBasedOnChildren(streetlistView);
			    setListViewHeightBasedOnChildren(shopslistView);
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds a row for each followed city, spot, street or shop, with a name, an optional location
	 * line and an unfollow button. The lists are kept by reference, and the ArrayAdapter is backed
	 * by the name list, so the row count is the size of nameList.
	 */
	public class ListAdapter extends ArrayAdapter<String> {

		private final Context context;

		private ArrayList<String> nameList;
		private ArrayList<String> idList;
		private ArrayList<String> cityList;
		int type=0;

		public ListAdapter(Context context, int[] image, ArrayList<String> nameCity, ArrayList<String> idCity,ArrayList<String> city,int type,boolean isCity) {
			super(context, R.layout.custom_row_profile, nameCity);
			this.context = context;
		

			this.nameList = nameCity;
			this.idList = idCity;
			this.cityList = city;
			this.type = type;
			 
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		try{
			pos = position;
			positionImage = position;
			View rowView = convertView;
			// Recycled rows are reused, and a new row is inflated only when none is passed in.
			if (rowView == null) {

				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.custom_row_profile, parent,
						false);

			}

			TextView name = (TextView) rowView.findViewById(R.id.name);
			Button unFollowButton = (Button) rowView.findViewById(R.id.unFollowButton);
			TextView locationName = (TextView) rowView.findViewById(R.id.locationName);
			
		  // Cities are built with no city list, so type 1 hides the location line. The other types
		  // show the city name of the row, and hide the line when that name is empty.
		  if(type==1){
			unFollowButton.setText(R.string.unfollow_city);
			locationName.setVisibility(View.INVISIBLE);
              }else if(type==2 || type ==3){
            	  unFollowButton.setText(R.string.unfollow_street);
            	  if (cityList != null && cityList.get(position).equals("")) {
            		  locationName.setVisibility(View.INVISIBLE);
     				} else {
     					locationName.setText(cityList.get(position));
     				}
              }else if(type==4){
            	  unFollowButton.setText(R.string.unfollow_shop);
            	  if (cityList != null && cityList.get(position).equals("")) {
            		  locationName.setVisibility(View.INVISIBLE);
     				} else {
     					locationName.setText(cityList.get(position));
     				}
              }

			name.setTextColor(Color.RED);
			name.setText(nameList.get(position));
			// The row's id is stored in the button tag, so the click handler reads the id of the
			// row that was clicked rather than of the last row bound.
			unFollowButton.setTag(idList.get(pos));

			unFollowButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						// The click fills the shared fields and starts a task. Type 1 maps to
						// "city", 2 to "cityspots", 4 to "shop", and 3 or any other code to
						// "street".
						isFollowCityBtn =true;

						follow_unfollow_id = (String) arg0.getTag();
						
						Log.e(follow_unfollow_id,"------"+follow_unfollow_id);
						
					   if(type==1){
						   follow_unfollow_type = "city";
					   }else{
						   if(type ==2 ){
							   follow_unfollow_type = "cityspots";
						   }else if(type == 4){
							   follow_unfollow_type = "shop";
						   }else{
							   follow_unfollow_type = "street";
						   }
					   }
					  
					   // isFollowCityBtn stays true until this task's onPostExecute, which clears
					   // it before any chained reload.
					   new JsonParserClass().execute(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			return rowView;
			}catch (Exception e) {
			// Any exception while binding makes this row null.
			e.printStackTrace();
			}
			return null;
		}
	}
	
/**
 * Builds a row for each message, whose button opens that message's detail screen. The onCreate and
 * onPostExecute calls pass textMessage as the city list, so the location line shows the message
 * text.
 */
public class ListAdapterNews extends ArrayAdapter<String> {

		private final Context context;

		private ArrayList<String> nameList;
		private ArrayList<String> idList;
		private ArrayList<String> cityList;
		private ArrayList<String> typeList;
		private ArrayList<String> pidList;
		
		
		public ListAdapterNews(Context context, int[] image,
				ArrayList<String> nameCity, ArrayList<String> idCity,ArrayList<String> city,ArrayList<String> type,ArrayList<String> pidCity,boolean isboolean) {
			super(context, R.layout.custom_row_profile, nameCity);
			this.context = context;
		
			this.nameList = nameCity;
			this.idList = idCity;
			this.cityList = city;
			this.typeList = type;
			this.pidList = pidCity;
			
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
		try{
			pos = position;
			positionImage = position;
			View rowView = convertView;
			if (rowView == null) {

				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.custom_row_profile, parent,
						false);

			}

			TextView name = (TextView) rowView.findViewById(R.id.name);
			Button unFollowButton = (Button) rowView.findViewById(R.id.unFollowButton);
			TextView locationName = (TextView) rowView.findViewById(R.id.locationName);
			
		  
			unFollowButton.setText("Nieuwsbericht bekijken");
			         locationName.setText(cityList.get(pos));

			name.setTextColor(Color.RED);
			name.setText(nameList.get(pos));
			unFollowButton.setTag(idList.get(pos));
			// Copied into finals so each row's listener keeps its own id, pid and type, however
			// pos changes later.
			final String TheId = idList.get(pos);
			final String ThePid = pidList.get(pos);
		    final String TheType = typeList.get(pos);

			unFollowButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
					    // Routes by message type, compared literally: "city" goes to
					    // SelectCityActivityPageTwo. "street" or "cityspot" goes to
					    // SelectCityActivityPageThree with LocationType "3" or "5". "shop" goes to
					    // ViewPagerExample, with the id also passed as a one-element array.
					    if(TheType.equals("city"))
				         {
				             intent = new Intent(ProfileActivity.this, SelectCityActivityPageTwo.class);
				             intent.putExtra("LocationID",TheId);
				             intent.putExtra("ToNews",ThePid);
				             intent.putExtra("ToNewsButNoDialog",ThePid);
				          
				         }
					    if(TheType.equals("street") || TheType.equals("cityspot"))
					         {
					             
					             String following_type = "5";
					             if(TheType.equals("street"))
					             {
					                 following_type = "3";
					             }
					             intent = new Intent(ProfileActivity.this, SelectCityActivityPageThree.class);
					             intent.putExtra("LocationID",TheId);
					             intent.putExtra("LocationType",following_type);
					             intent.putExtra("ToNews",ThePid);
					             intent.putExtra("ToNewsButNoDialog",ThePid);
					              
					         }
					    if(TheType.equals("shop"))
				         {
				             ArrayList<String> addresses = new ArrayList<String>();
				             intent = new Intent(ProfileActivity.this,  ViewPagerExample.class);
				             addresses.add(TheId);
				             intent.putExtra("LoactionID", TheId);
				             intent.putExtra("LocationIDArray", addresses);
				             intent.putExtra("ToNews",ThePid);
				             intent.putExtra("ToNewsButNoDialog",ThePid);
				             
				         }
				 		 SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
				         SharedPreferences.Editor editor = settings.edit();
				         // The unread count drops by one but never below zero, so 3 becomes 2 and
				         // 0 stays 0; it is committed before the new screen starts.
				         int NumUnread = settings.getInt("NumUnread", 0);
				         if(NumUnread > 0)
				         {
				           NumUnread--;  
				         }
				         editor.putInt("NumUnread", NumUnread);
				         editor.commit();      
					    startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			return rowView;
			}catch (Exception e) {
			e.printStackTrace();
			}
			return null;
		}
	}

}
