/*
 * Fetches the top-ranked shops and streets from a score endpoint and shows them in two lists on
 * one screen, with two tab buttons to switch between them, inside the same slide-out menu
 * container as the registration screen. onCreate builds the views, wires the tabs and the list
 * taps, and starts JsonParserClass. That task fetches and parses the reply on a background thread
 * into parallel ArrayLists held as activity fields. Its onPostExecute wraps those lists in
 * ScoreAdapter instances and hides the progress bar. Row taps look up IDs by list position, so
 * they rely on each parsed entry having been appended to every list.
 */
package syderex.android.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.sellebex.Constant;
import com.sellebex.MenuListActivity;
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

public class ScoreActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener
{
	MyHorizontalScrollView scrollView;
	View menu,app;
	MenuListActivity menuListActivity;
	ListView menuList;
	ProgressBar progressBar;
	ListView streetList,shopList;
	Button toneShopButton, toneStreetButton,logInButton,menuButton;
	ScoreAdapter shopAdapter,streetAdapter;
	
	String locationId="LocationID", locationName="Name";
	JSONArray jsonArray = null;
	/**
	 * HTTP and parsing state kept as fields; in this class only JsonParserClass reads or writes
	 * these, on its worker thread.
	 */
	StringBuilder sb;
	DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
	InputStream inputStream = null;
	String result = null;
	HttpResponse response = null;
	BufferedReader reader = null;
	String line = null;
	/**
	 * Becomes true only after both arrays are fully parsed; onPostExecute reads it to decide
	 * whether to show the error toast.
	 */
	boolean chk=false;
	private static String url = "http://www.city-guide.example/api/award_top_2014.php";
	HttpPost httppost;
	Intent intent;
	int count_menu=0;
	/**
	 * Parallel lists: index i in the title, vote, number and shopIDArray lists describes the same
	 * shop, because each loop iteration appends to all of them together.
	 */
	ArrayList<String> titleArrayShop = new ArrayList<String>();
	ArrayList<String> voteArrayShop = new ArrayList<String>();
	ArrayList<String> noArrayShop = new ArrayList<String>();
	
	/**
	 * Street lists follow the same index rule, together with streetIDArray and cityIDArray below.
	 */
	ArrayList<String> titleArrayStreet = new ArrayList<String>();
	ArrayList<String> voteArrayStreet = new ArrayList<String>();
	ArrayList<String> noArrayStreet = new ArrayList<String>();
	
	ArrayList<String> shopIDArray= new ArrayList<String>();
	ArrayList<String> streetIDArray= new ArrayList<String>();
	ArrayList<String> cityIDArray= new ArrayList<String>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LayoutInflater inflater=LayoutInflater.from(this);
		
		scrollView=(MyHorizontalScrollView) inflater.inflate(R.layout.horz_scroll_with_list_menu,null);
		setContentView(scrollView);
		
		menu=inflater.inflate(R.layout.horz_scroll_menu, null);
		app=inflater.inflate(R.layout.score_layout, null);
		
		menuButton=(Button)app.findViewById(R.id.menu_button);
		menuList=(ListView)menu.findViewById(R.id.list);
		
		toneShopButton=(Button)app.findViewById(R.id.toneShopButton);
		toneShopButton.setOnClickListener(this);
		toneStreetButton=(Button)app.findViewById(R.id.toneStreetButton);
		toneStreetButton.setOnClickListener(this);
		
		shopList=(ListView)app.findViewById(R.id.scoreShoplist);
		shopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,long arg3) 
			{
				Log.e("ScoreActivity", "Shop list Click");
				
					intent=new Intent(ScoreActivity.this,ViewPagerExample.class);
					// Passes the tapped shop's ID under the key LoactionID, along with the whole
					// shopIDArray. pos indexes shopIDArray, which shares its order with the rows
					// of shopAdapter.
					intent.putExtra("LoactionID", shopIDArray.get(pos));
					intent.putExtra("LocationIDArray", shopIDArray);
					startActivity(intent);
				
				
			}
		});
		streetList=(ListView)app.findViewById(R.id.scoreStreetlist);
		streetList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,long arg3) 
			{
				Log.e("ScoreActivity", "Street list Click");				
				intent=new Intent(ScoreActivity.this,SelectCityActivityPageThree.class);
				// A cityspotID of "0" opens the street, with its streetID and type "3". Any other
				// value opens the city spot, with its cityspotID and type "5".
				if(cityIDArray.get(pos).equals("0"))
				{
					intent.putExtra("LocationID", streetIDArray.get(pos));
					intent.putExtra("LocationType", "3");
					startActivity(intent);
				}
				else
				{
					intent.putExtra("LocationID", cityIDArray.get(pos));
					intent.putExtra("LocationType", "5");
					startActivity(intent);
				}
				
			}
		});
		
		progressBar=(ProgressBar)app.findViewById(R.id.progresBar);
	
		menuListActivity=new MenuListActivity(this,menuList);
		// Same toggle as on the registration screen: the scroll state and the count_menu drawable
		// state flip together on each tap.
		menuButton.setOnClickListener(new ClickListenerForScrolling(scrollView, menu) 
		{

			@Override
			public void onClick(View v) {
				super.onClick(v);
				if(count_menu==0)
				{
				menuButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_slide));
				count_menu++;
				}
				else 
				{
					menuButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_button));
					count_menu=0;
				}
			}
					
		});
		
		
		
		// The order is required: the menu at index 0 is narrowed by SizeCallbackForMenu, and index
		// 1 is the initial scroll target.
		final View[] children =new View[]{ menu, app };

		// Scroll to app (view[1]) when layout finished.
		int scrollToViewIdx = 1;
		scrollView.initViews(children, scrollToViewIdx, new SizeCallbackForMenu(menuButton));
		// Started only after the views exist, because onPreExecute shows progressBar and
		// onPostExecute fills shopList and streetList.
		new JsonParserClass().execute() ;
	}
	
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		super.onWindowFocusChanged(hasFocus);
		ImageView frontImageView = (ImageView) app.findViewById(R.id.front_image);
		// Sets the header image height to half its width; for example, a width of 600 gives a
		// height of 300.
		int newimgheight =(int) Math.round(frontImageView.getWidth()*0.50);
		frontImageView.getLayoutParams().height = newimgheight;
	}

	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean ret=false;
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			 this.finish();
			ret=true;
			break;
			default:
			ret=super.onKeyDown(keyCode, event);
			break;
				
			
		}
		return ret;
	}  

		
	@Override @SuppressLint("NewApi")
	public void onClick(View v) 
	{
		// Tab switch: the chosen button gets the red background with white text, the other gets
		// the search background with black text, and only the matching list stays visible.
		// Constant.flag records the chosen tab (true for shops) and is read by
		// ScoreAdapter.getView.
		switch(v.getId())
		{	
			case R.id.toneShopButton:
				
				toneShopButton.setBackgroundResource(R.drawable.red_bg_button);
				toneShopButton.setTextColor(getResources().getColor(R.color.White));
				toneStreetButton.setBackgroundResource(R.drawable.search);
				toneStreetButton.setTextColor(getResources().getColor(R.color.Black));
				streetList.setVisibility(View.GONE);
				shopList.setVisibility(View.VISIBLE);
				Constant.flag=true;
				break;
			case R.id.toneStreetButton:
				
				streetList.setVisibility(View.VISIBLE);
				shopList.setVisibility(View.GONE);
				Constant.flag=false;
				toneStreetButton.setBackgroundResource(R.drawable.red_bg_button);
				toneStreetButton.setTextColor(getResources().getColor(R.color.White));
				toneShopButton.setBackgroundResource(R.drawable.search);
				toneShopButton.setTextColor(getResources().getColor(R.color.Black));
				break;
			default:
				break;	
		}
		
	}



	@Override
	public void onItemClick(AdapterView<?> arg, View view, int pos, long id) 
	{
		// Branches on the id of the tapped view. For a street it uses type "3" with the street ID
		// when cityspotID is "0", or type "5" with the city spot ID when streetID is "0". It
		// starts nothing when neither ID is "0".
		switch(view.getId())
		{
			case R.id.scoreShoplist:
			  Log.e("ScoreActivity", "Shop list Click");
			
				intent=new Intent(ScoreActivity.this,ViewPagerExample.class);
				intent.putExtra("LoactionID", shopIDArray.get(pos));
				intent.putExtra("LocationIDArray", shopIDArray);
				startActivity(intent);
			break;
		case R.id.scoreStreetlist:
			 Log.e("ScoreActivity", "Street list Click");
				
			intent=new Intent(ScoreActivity.this,SelectCityActivityPageThree.class);
			if(cityIDArray.get(pos).equals("0"))
			{
				Log.e("ScoreActivity", "CITY ID : "+cityIDArray.get(pos));
				intent.putExtra("LocationID", streetIDArray.get(pos));
				intent.putExtra("LocationType", "3");
				startActivity(intent);
			}
			
			else if(streetIDArray.get(pos).equals("0"))
			{
				Log.e("ScoreActivity", "STREETS ID : "+streetIDArray.get(pos));
			intent.putExtra("LocationID", cityIDArray.get(pos));
			intent.putExtra("LocationType", "5");
			startActivity(intent);
			}
			
		break;

		default:
		 break;	
		}
	}

	
	/**
	 * Runs the fetch off the UI thread, while onPreExecute and onPostExecute run on the UI thread
	 * and show and hide the progress bar around it.
	 */
	public class JsonParserClass extends AsyncTask<String, Void, Void>
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}
		@Override
		protected Void doInBackground(String... arg0) 
		{
			// Making HTTP request
			try {
	            // Sends a POST with no body and only the Content-type header set. The reply is
	            // read line by line as UTF-8 into sb, with each line followed by a newline,
	            // through an 8-char reader buffer.
	            httppost = new HttpPost(url);
	            httppost.setHeader("Content-type", "application/json");
	            sb = new StringBuilder();
	            response = httpclient.execute(httppost);

	            HttpEntity entity = response.getEntity();

	            inputStream = entity.getContent();
	            reader = new BufferedReader(new InputStreamReader(inputStream,
	                    "UTF-8"), 8);
	            while ((line = reader.readLine()) != null) {
	                // Append server response in string
	                sb.append(line + "\n");
	            }

	            result = sb.toString();

	            // Parse the string to a JSON object
	            JSONObject jobject = new JSONObject(result);
	            // getString throws if status is missing, but the value is only printed; success is
	            // judged solely by reaching chk = true.
	            String satatus=jobject.getString("status");
	            System.out.println("Status "+satatus);
	            JSONArray jArrayShop=jobject.getJSONArray("top_shops");
	            for(int i=0;i<jArrayShop.length();i++)
	            {
	            	 // Each element is read as a string and parsed again, so this works whether
	            	 // the element is a nested object or a string holding JSON.
	            	 String str=jArrayShop.getString(i);
	            	 JSONObject jobj=new JSONObject(str.trim());
	            	 
                	 String name=jobj.getString("name");
                	 titleArrayShop.add(name);      
                	 String number=jobj.getString("nr");
                	 noArrayShop.add(number);
                	 String vote=jobj.getString("votes");
                	 voteArrayShop.add(vote);
                	 String shopID=jobj.getString("shopID");
                	 shopIDArray.add(shopID);
	            	 
	            }
	            
	            // Street entries also carry streetID and cityspotID, which the row taps use to
	            // choose between opening a street and opening a city spot.
	            JSONArray jArrayStreet=jobject.getJSONArray("top_streets");
	            for(int i=0;i<jArrayStreet.length();i++)
	            {
	            	 String str=jArrayStreet.getString(i);
	            	 JSONObject jobj=new JSONObject(str.trim());
	            	 
                	 String name=jobj.getString("name");
                	 titleArrayStreet.add(name);      
                	 String number=jobj.getString("nr");
                	 noArrayStreet.add(number);
                	 String vote=jobj.getString("votes");
                	 voteArrayStreet.add(vote);
                	 String streetID=jobj.getString("streetID");
                	 streetIDArray.add(streetID);
                	 String cityID=jobj.getString("cityspotID");
                	 cityIDArray.add(cityID);
	            }
	            chk = true;
	            
	        } catch (ClientProtocolException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        } catch (IllegalStateException e) {
	            e.printStackTrace();
	        } catch (JSONException e) {
	            e.printStackTrace();
	        } finally {
	            try {
	                // The reader is closed on every path; it is still null if the failure came
	                // before the response body was opened.
	                if (reader != null)
	                    reader.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
			return null;
		}
		
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Only the toast depends on chk. The adapter lines below run either way, so after a
			// failure the lists show whatever was parsed, possibly nothing.
			if(!chk)
				Toast.makeText(ScoreActivity.this, "Er is iets misgegaan, probeer het later opnieuw", Toast.LENGTH_LONG).show();
				shopAdapter=new ScoreAdapter(ScoreActivity.this, noArrayShop, titleArrayShop,voteArrayShop);
				shopList.setAdapter(shopAdapter);
			
				
			streetAdapter=new ScoreAdapter(ScoreActivity.this, noArrayStreet, titleArrayStreet,voteArrayStreet);
			streetList.setAdapter(streetAdapter);
			
			 // Hidden only after both adapters are set, so the spinner covers the whole load.
			 progressBar.setVisibility(View.GONE);
		}


	}
	
	static class SizeCallbackForMenu implements MyHorizontalScrollView.SizeCallback {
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

		/**
		 * Every child gets the full size except the menu at index 0, which becomes w minus (button
		 * width + 30). For example, w 480 and a 60 px button give a menu 390 wide. The 30 is added
		 * to btnWidth itself.
		 */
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
			int menuWidth = menu.getMeasuredWidth();

			// Ensure menu is visible
			menu.setVisibility(View.VISIBLE);
			// menuOut starts false, so the first tap scrolls to 0 and reveals the menu. The second
			// tap scrolls to the menu's measured width, leaving the score content filling the
			// screen.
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

}
