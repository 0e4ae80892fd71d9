/*
 * Shows one shop's page from the shop's id: its name, front image, address, contact buttons,
 * opening hours, HTML description and a list of news items. onCreateView wires the views and
 * starts JsonParserClass, which fetches and parses the shop answer on a background thread and
 * fills the views in onPostExecute. The same task does the follow request when isFollowCityBtn is
 * set; that flag is shared between the click handler, the background step and the UI step.
 * NewsAdapter binds the parsed news through a shared image loader. MarkRead reports an opened news
 * item when the launching intent names one.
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
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sellebex.Constant;
import com.sellebex.GetSet;
import com.sellebex.ImageDownloader;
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
import java.net.URI;
import java.text.DateFormat;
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
 * One instance shows the shop whose id arrives under "current_page" in the fragment arguments. The
 * host activity's intent must carry an extras bundle, because onCreate reads it without a check.
 */
public class SelectCityActivityPageFour extends Fragment {

	View menu, app;
	public static Button menuButton;
	ListView menuList;
	Button mailButton, facebookButton, twitterButton, mapButton, phnButton,
			shareButton, followButton;
	/**
	 * Filled only by a successful shop load in JsonParserClass; until then they stay null, and
	 * onPostExecute uses text being null to tell that the load did not finish.
	 */
	String phNumber, mail, latitude, longitude, facebook, twitter,
			web, street, homeNumber, postalCode, city, text;
	String monStr, tueStr, wedStr, thuStr, friStr, satStr, sunStr;
	ArrayList<String> allIDList = new ArrayList<String>();
	String loactionId;
	TextView headerText, addressText, phNumberText, webText, fri, mon, tue,
			wed, thu, sat, sun;
	/**
	 * headerName and imageUrl hold JSON key names, not values: doInBackground reads the shop name
	 * and front image address under these keys.
	 */
	String frntImageUrl = "ImageUrl", headerName = "Name",
			imageUrl = "ImageUrl", locationID, ToNews, ToNewsButNoDialog;

	String locationName = "Beethovenstraat";
	ImageView frontImage;
	JSONArray jsonArray = null;
	/**
	 * One client serves every load this fragment starts, both the shop request and the follow
	 * request.
	 */
	DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
	InputStream inputStream = null;
	String result = null;
	HttpResponse response = null;
	BufferedReader reader = null;
	String line = null;

	String date;
	String link;
	String nameHeader;
	String imgUrlFrontImage;
	HttpPost httppost;
	StringBuilder sb;
	/**
	 * The shop id is appended directly after "id=", and further query parameters are joined on
	 * with "&".
	 */
	private static String url = "http://www.shopguide.example/api/getstorev2a.php?id=";

	private static String urlForFollowStore = "http://www.shopguide.example/api/follow_set.php?";

	ProgressBar progressBar;
	Bitmap bm;
	ImageDownloader imageDownloader;
	Bitmap bmNews;
	ListView newsList;
	int count_menu = 0;

	NewsAdapter newsAdapter;

	ListView dayList;
	String[] listItem;
	View view1, view2, cityDisc2;

	MyHorizontalScrollView scrollView;

	WebView webView;
	/**
	 * Final, so they are set in the constructor; onPostExecute passes them to the WebView when it
	 * renders the shop's HTML text.
	 */
	final String encoding, mimeType;

	public SelectCityActivityPageFour() {

		mimeType = "text/html";
		encoding = "UTF-8";

	}

	int newsListHeight = 0;
	ArrayList<String> titleNews = new ArrayList<String>();
	ArrayList<String> bodyNews = new ArrayList<String>();
	/**
	 * Kept parallel to getSetList: entry i of one belongs to entry i of the other, since the news
	 * loop appends to both once per item, and NewsAdapter indexes both by the same row position.
	 */
	ArrayList<String> imageNewsList = new ArrayList<String>();
	ArrayList<GetSet> getSetList = new ArrayList<GetSet>();
	/**
	 * isFollowCityBtn switches JsonParserClass between the shop load and the follow request.
	 * status holds the follow answer. isfollowing holds the state read from the shop answer and is
	 * sent back with the next follow request.
	 */
	boolean isFollowCityBtn = false, status = false, isfollowing = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("SelectFour activity", "Four onCreateMethod");
		// ToNews names a news item to scroll to and mark read. onPostExecute treats null, an empty
		// string and the text "null" alike, as meaning no such item.
		ToNews = getActivity().getIntent().getExtras().getString("ToNews");
		System.out.println("ToNews " + ToNews);
		// When this is also set, onPostExecute still scrolls to the news and marks it read, but
		// shows no dialog.
		ToNewsButNoDialog = getActivity().getIntent().getExtras()
				.getString("ToNewsButNoDialog");
		System.out.println("ToNewsButNoDialog " + ToNewsButNoDialog);
		Log.v("Four onCreateMethod ToNews", "Four onCreateMethod ToNews : "
				+ ToNews);
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		imageDownloader = new ImageDownloader();
		// This id is the one appended to the shop URL and sent as follow_unfollow_id, so it
		// decides which shop the page shows.
		loactionId = getArguments().getString("current_page");
		Log.e("LocationID   ", loactionId);

		/** Defining View */
		app = inflater.inflate(R.layout.store_info_layout, container, false);

		progressBar = (ProgressBar) app.findViewById(R.id.progressbarStore);
		headerText = (TextView) app.findViewById(R.id.header_text);

		frontImage = (ImageView) app.findViewById(R.id.front_image);
		addressText = (TextView) app.findViewById(R.id.shopAddress);
		phNumberText = (TextView) app.findViewById(R.id.phNumber);
		webText = (TextView) app.findViewById(R.id.website);
		webView = (WebView) app.findViewById(R.id.webview);
		dayList = (ListView) app.findViewById(R.id.listDay);
		mailButton = (Button) app.findViewById(R.id.mail);
		facebookButton = (Button) app.findViewById(R.id.facebook);
		twitterButton = (Button) app.findViewById(R.id.twitter);
		mapButton = (Button) app.findViewById(R.id.mapButton);
		phnButton = (Button) app.findViewById(R.id.pnNumberBtn);
		newsList = (ListView) app.findViewById(R.id.newList);
		newsList.setDivider(null);

		view1 = app.findViewById(R.id.view1);
		cityDisc2 = app.findViewById(R.id.cityDisc2);
		view2 = app.findViewById(R.id.view2);

		shareButton = (Button) app.findViewById(R.id.shareButtone);
		shareButton.setText(getActivity().getResources().getString(
				R.string.share_shop));
		followButton = (Button) app.findViewById(R.id.followButton);

		mon = (TextView) app.findViewById(R.id.mon);
		tue = (TextView) app.findViewById(R.id.tue);
		wed = (TextView) app.findViewById(R.id.wed);
		thu = (TextView) app.findViewById(R.id.thu);
		fri = (TextView) app.findViewById(R.id.fri);
		sat = (TextView) app.findViewById(R.id.sat);
		sun = (TextView) app.findViewById(R.id.sun);

		/** Json Data Parser Call */

		new JsonParserClass().execute();

		shareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenuPopup();
			}
		});

		followButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The follow request goes through the same task as the shop load, with the flag
				// set first; see followCityBtnClickEvent.
				followCityBtnClickEvent();
			}
		});

		facebookButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String formattedTwitterAddress = "http://" + facebook;
					Intent browseTwitter = new Intent(Intent.ACTION_VIEW,
							Uri.parse(formattedTwitterAddress));
					startActivity(browseTwitter);
				} catch (Exception e) {
				}
			}
		});

		mailButton.setOnClickListener(new OnClickListener() {
			@SuppressLint("DefaultLocale")
			@Override
			public void onClick(View arg0) {
				try {
					// The shop's address from the answer goes in as the only recipient. Before the
					// load it is null.
					Intent emailIntent = new Intent(Intent.ACTION_SEND);
					emailIntent.putExtra(Intent.EXTRA_EMAIL,
							new String[] { mail });
					emailIntent.setType("text/plain");
					final PackageManager pm = getActivity()
							.getPackageManager();
					final List<ResolveInfo> matches = pm.queryIntentActivities(
							emailIntent, 0);
					ResolveInfo best = null;
					// The loop has no break, so when several handlers pass the name test, the last
					// one wins. If none passes, the intent stays implicit and the system picks or
					// offers a handler.
					for (final ResolveInfo info : matches) {
						if (info.activityInfo.packageName.endsWith(".gm")
								|| info.activityInfo.name.toLowerCase()
										.contains("gmail"))
							best = info;
					}
					if (best != null)
						emailIntent.setClassName(best.activityInfo.packageName,
								best.activityInfo.name);
					startActivity(emailIntent);
				} catch (Exception e) {
				}
			}
		});

		twitterButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String formattedTwitterAddress = "http://" + twitter;
					Intent browseTwitter = new Intent(Intent.ACTION_VIEW,
							Uri.parse(formattedTwitterAddress));
					startActivity(browseTwitter);
				} catch (Exception e) {
				}
			}
		});

		mapButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The coordinates are passed as the strings the server sent, together with the
				// shop name. They are all null if the load has not finished.
				Intent intent = new Intent(getActivity(), MapActivity.class);
				intent.putExtra("Latitude", latitude);
				intent.putExtra("Longitude", longitude);
				intent.putExtra("StoreName", nameHeader);
				startActivity(intent);
			}
		});

		// Call button
		phnButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The question is built from two string resources around the shop name in the
				// header. Confirming places the call directly with ACTION_CALL, using the number
				// shown in phNumberText at that moment.
				new AlertDialog.Builder(getActivity())
						.setTitle("Call")
						.setMessage(
								getActivity().getResources().getString(
										R.string.call_one)
										+ " "
										+ headerText.getText()
										+ " "
										+ getActivity().getResources()
												.getString(R.string.call_two))
						.setPositiveButton(
								getActivity().getResources().getString(
										R.string.yes),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// here call method for phone call
										Intent callIntent = new Intent(
												Intent.ACTION_CALL);
										// Reading the number from the TextView, and not from the
										// phNumber field, dials what the user actually sees.
										callIntent.setData(Uri
												.parse("tel:"
														+ phNumberText
																.getText()));
										startActivity(callIntent);
									}
								})
						.setNegativeButton(
								getActivity().getResources().getString(
										R.string.no),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).show();
			}
		});

		// Call here
		phNumberText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same call flow as the call button, but with fixed Dutch text in place of string
				// resources.
				new AlertDialog.Builder(getActivity())
						.setTitle("Call")
						.setMessage(
								"Wil je " + headerText.getText() + " bellen?")
						.setPositiveButton("Ja",
								new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// here call method for phone call
								Intent callIntent = new Intent(
										Intent.ACTION_CALL);
								callIntent.setData(Uri.parse("tel:"
										+ phNumberText.getText()));
								startActivity(callIntent);
							}
						})
						.setNegativeButton("Nee",
								new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).show();

			}
		});

		// Web view
		webText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://" + webText.getText()));
				startActivity(browserIntent);
			}
		});

		return app;
	}

	private void showMenuPopup() {
		try {

			// We need to get the instance of the LayoutInflater
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The popup's layout and the anchor view passed to showAtLocation are looked up in the
			// host activity. Any failure here, such as a missing anchor, is caught at the end and
			// only logged.
			final View popView = inflater.inflate(R.layout.change_bg_menu,
					(ViewGroup) getActivity().findViewById(
							R.id.chng_bg_popup_menu));
			// The last argument makes the popup focusable, so it takes touches and key presses
			// while it is shown. It is then placed full width along the bottom of the anchor.
			final PopupWindow popup = new PopupWindow(popView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popup.update();
			popup.setOutsideTouchable(false);
			popup.showAtLocation(
					(ViewGroup) getActivity().findViewById(
							R.id.readConversationLayout), Gravity.BOTTOM, 0, 0);

			TextView message = (TextView) popView.findViewById(R.id.messageText);
			message.setText(getActivity().getResources().getString(
					R.string.share_one)
					+ " "
					+ headerText.getText()
					+ " "
					+ getActivity().getResources().getString(
							R.string.share_two));

			Button close = (Button) popView.findViewById(R.id.delete);
			close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println(" Close Click");
					popup.dismiss();
				}
			});
			Button face = (Button) popView.findViewById(R.id.share_facebook);
			face.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Every share target gets the shop's Link value from the answer, which is null
					// until the load has finished.
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_TEXT, link);

					List<ResolveInfo> activityList = v.getContext()
							.getPackageManager()
							.queryIntentActivities(shareIntent, 0);
					// The first handler whose class name contains the checked text is launched
					// explicitly as a new task, and the loop stops there. If no handler matches,
					// the tap does nothing.
					for (final ResolveInfo app : activityList) {
						if ((app.activityInfo.name).contains("facebook")) {
							final ActivityInfo activity = app.activityInfo;
							final ComponentName name = new ComponentName(
									activity.applicationInfo.packageName,
									activity.name);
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
			Button gmail = (Button) popView.findViewById(R.id.share_gmail);
			gmail.setOnClickListener(new OnClickListener() {

				@SuppressLint("DefaultLocale")
				@Override
				public void onClick(View v) {
					try {
						Intent emailIntent = new Intent(Intent.ACTION_SEND);
						// The recipient array holds the literal text shown. The subject is built
						// from the shop name in the header, and the body is the shop link.
						final String[] recipients = new String[] { "e-mail address" };
						emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
						emailIntent
								.putExtra(
										android.content.Intent.EXTRA_SUBJECT,
										"Ik vind " + headerText.getText()
												+ " leuk!");
						emailIntent.putExtra(Intent.EXTRA_TEXT, link);
						// The wildcard type lets more handlers match. The handler is then chosen
						// by the same name test, with the last match winning, as in the mail
						// button.
						emailIntent.setType("text/*");
						final PackageManager pm = getActivity()
								.getPackageManager();
						final List<ResolveInfo> matches = pm
								.queryIntentActivities(emailIntent, 0);
						ResolveInfo best = null;
						for (final ResolveInfo info : matches) {
							if (info.activityInfo.packageName.endsWith(".gm")
									|| info.activityInfo.name.toLowerCase()
											.contains("gmail"))
								best = info;
						}
						if (best != null)
							emailIntent.setClassName(
									best.activityInfo.packageName,
									best.activityInfo.name);
						startActivity(emailIntent);
					} catch (Exception e) {
					}
				}
			});
			Button twit = (Button) popView.findViewById(R.id.share_twitter);
			twit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_TEXT, link);

					List<ResolveInfo> activityList = v.getContext()
							.getPackageManager()
							.queryIntentActivities(shareIntent, 0);
					for (final ResolveInfo app : activityList) {
						// Unlike the loop above, this one needs an exact class-name match, not a
						// substring, before it launches that handler explicitly.
						if ("com.twitter.android.PostActivity"
								.equals(app.activityInfo.name)) {
							final ActivityInfo activity = app.activityInfo;
							final ComponentName name = new ComponentName(
									activity.applicationInfo.packageName,
									activity.name);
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
	 * Json Parser Task Inner Class
	 * */

	public class JsonParserClass extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The bar stays visible until onPostExecute hides it in one of its branches.
			progressBar.setVisibility(View.VISIBLE);
			Log.e("Activity Four", "JsonParser");
		}

		@Override
		protected Void doInBackground(String... params) {
			Log.v("doInBackground 1", "doInBackground 1");

			String regId = nl.syderex.android.Config.regId;
			String devicemodel = "Android";
			String follow_unfollow_type = "shop";
			String follow_unfollow_id = loactionId;

			// Four URLs are possible: the flag chooses the follow endpoint or the shop endpoint,
			// and Constant.lang adds "&lang=en" to the shop request. The follow request sends the
			// isfollowing value read by the last shop load, so the server receives the state as it
			// was before the tap.
			if (!Constant.lang) {
				Log.v("doInBackground 2", "doInBackground 2");
				if (isFollowCityBtn) {
					httppost = new HttpPost(
							urlForFollowStore + "&regId=" + regId
									+ "&devicemodel=" + devicemodel
									+ "&follow_unfollow_type="
									+ follow_unfollow_type + "&isfollowing="
									+ isfollowing + "&follow_unfollow_id="
									+ follow_unfollow_id);
				} else {
					httppost = new HttpPost(url + loactionId + "&regId="
							+ regId + "&devicemodel=" + devicemodel);
				}
				Log.e("TAG PageFoure", "URL 4 type 3" + url + loactionId);
			} else {
				if (isFollowCityBtn) {
					httppost = new HttpPost(urlForFollowStore + "regId="
							+ regId + "&devicemodel=" + devicemodel
							+ "&follow_unfollow_type=" + follow_unfollow_type
							+ "&isfollowing=" + isfollowing
							+ "&follow_unfollow_id=" + follow_unfollow_id);
				} else {
					httppost = new HttpPost(url + loactionId + "&lang=en"
							+ "&regId=" + regId + "&devicemodel=" + devicemodel);
					Log.e("TAG PageFoure", "URL 4 type 3" + url + loactionId
							+ "&lang=en");
				}

			}
			// The whole body is read line by line, with a newline put back after each line, and
			// then parsed as one JSON object.
			httppost.setHeader("Content-type", "application/json");
			sb = new StringBuilder();
			try {
				response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				inputStream = entity.getContent();
				reader = new BufferedReader(new InputStreamReader(inputStream,
						"UTF-8"), 8);
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				reader.close();
				result = sb.toString();
				/** Parsing Data */
				JSONObject jObj = new JSONObject(result);
				// In follow mode only the boolean "status" is read, and the shop fields keep their
				// earlier values.
				if (isFollowCityBtn) {
					status = jObj.getBoolean("status");
				} else {

					/** Json String Assign */
					nameHeader = jObj.getString(headerName);

					link = jObj.getString("Link");
					isfollowing = jObj.getBoolean("isfollowing");
					imgUrlFrontImage = jObj.getString(imageUrl);

					// The previous front bitmap's pixels are freed before a new one is downloaded
					// in its place.
					if (bm != null) {
						bm.recycle();
					}
					bm = imageDownloader.downloadBitmap(imgUrlFrontImage);

					phNumber = jObj.getString("Phone");
					mail = jObj.getString("Email");
					web = jObj.getString("Web");
					facebook = jObj.getString("Facebook");
					twitter = jObj.getString("Twitter");

					longitude = jObj.getString("Longitude");
					latitude = jObj.getString("Latitude");

					street = jObj.getString("Street");
					homeNumber = jObj.getString("HomeNumber");
					postalCode = jObj.getString("PostalCode");
					city = jObj.getString("City");
					text = jObj.getString("Text");

					// opening info
					JSONObject opnJObj = jObj.getJSONObject("OpeningInfo");
					monStr = opnJObj.getString("Monday");
					tueStr = opnJObj.getString("Tuesday");
					wedStr = opnJObj.getString("Wednesday");
					thuStr = opnJObj.getString("Thursday");
					friStr = opnJObj.getString("Friday");
					satStr = opnJObj.getString("Satureday");
					sunStr = opnJObj.getString("Sunday");

					// News
					JSONArray objArrayNews = jObj.getJSONArray("News");
					GetSet set;
					// Each array entry is read as a string and parsed into its own object, after
					// trimming surrounding whitespace. One GetSet and one image address are
					// appended per entry, which keeps getSetList and imageNewsList the same
					// length.
					for (int i = 0; i < objArrayNews.length(); i++) {

						set = new GetSet();
						String response = objArrayNews.getString(i);
						JSONObject objNews = new JSONObject(response.trim());
						String title = objNews.getString("Title");
						set.setTitleNews(title);
						String body = objNews.getString("Body");
						set.setBodyNews(body);
						date = objNews.getString("StartDate");
						// Only the first ten characters are parsed, the length of the yyyy-MM-dd
						// pattern, so any time part after the date is dropped. A shorter string is
						// taken whole.
						String fDate = date.substring(0, Math.min(10, date.length()));
						Date dateParse = null;
						// parse date
						DateFormat theDateFormat = new SimpleDateFormat(
								"yyyy-MM-dd");
						// A failed parse leaves dateParse null, and finalD then falls back to the
						// full raw string.
						try {
							dateParse = theDateFormat.parse(fDate);
						} catch (ParseException e) {
						} catch (Exception e) {
						}

						String finalD;
						SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyy-MM-dd");
						// A date in another form is shown as the server gives it
						finalD = dateParse == null ? date : formatter.format(dateParse);
						set.setDateArray(finalD);

						if (bmNews != null) {
							bmNews.recycle();
						}
						String imageNews = objNews.getString("ImageUrl");
						imageNewsList.add(imageNews);

						getSetList.add(set);
					}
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
			// A task can finish after the user has left the page; with no activity there are no
			// resources or views to update.
			if (getActivity() == null) // the page was closed before the answer came
				return;
			// Clearing the flag here sends the next run of the task back to loading the shop.
			if (isFollowCityBtn) {
				isFollowCityBtn = false;
				if (status) {

					followButton.setBackgroundResource(R.drawable.search1);
					followButton.setClickable(false);
				}
				progressBar.setVisibility(View.GONE);
				// The page shows the new state once the server has answered
				Intent intent = getActivity().getIntent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				getActivity().finish();
				getActivity().startActivity(intent);
			} else if (text == null) {
				// The shop did not load (no connection, or an answer without its fields): the page stays empty
				progressBar.setVisibility(View.GONE);
			} else {
				// The button's label is decided only by the isfollowing value from the shop
				// answer.
				headerText.setText(nameHeader);
				if (isfollowing) {
					followButton.setText(R.string.unfollow_shop);
				} else {
					followButton.setText(R.string.follow_this_shop);
				}

				frontImage.setBackgroundDrawable(new BitmapDrawable(bm));

				if (bm != null) { // none when the image could not be fetched
					// Scales the height to keep the bitmap's aspect ratio at the view's current
					// width. For a 600x400 bitmap in a 1080-pixel-wide view: 400 / 600 * 1080 =
					// 720.
					int newimgheight = (int) Math.round((((double) bm.getHeight() / (double) bm
							.getWidth()) * (double) frontImage.getWidth()));

					frontImage.getLayoutParams().height = newimgheight;
				}

				addressText.setText(street + " " + homeNumber + "\n"
						+ postalCode + " " + city);
				phNumberText.setText(phNumber);
				webText.setText(web);

				try {
					// Each day's text is a string resource, some whitespace and the server's
					// opening hours for that day. Any resource or null failure in this block is
					// caught, leaving the remaining days unset.
					mon.setText(getActivity().getResources().getString(
							R.string.Mon)
							+ "\t " + monStr);
					System.out.println("*************** "
							+ getActivity().getResources().getString(
									R.string.Mon) + "  " + monStr);
					tue.setText(getActivity().getResources().getString(
							R.string.Tue)
							+ "  \t " + tueStr);
					wed.setText(getActivity().getResources().getString(
							R.string.Wed)
							+ "\t " + wedStr);
					thu.setText(getActivity().getResources().getString(
							R.string.Thu)
							+ " \t " + thuStr);
					fri.setText(getActivity().getResources().getString(
							R.string.Fri)
							+ "  \t " + friStr);
					sat.setText(getActivity().getResources().getString(
							R.string.Sat)
							+ " \t " + satStr);
					sun.setText(getActivity().getResources().getString(
							R.string.Sun)
							+ " \t " + sunStr);

				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

				// The social and mail buttons are made visible only when the answer gave a
				// non-empty value for them.
				if (twitter.length() != 0)
					twitterButton.setVisibility(View.VISIBLE);
				if (facebook.length() != 0)
					facebookButton.setVisibility(View.VISIBLE);
				if (mail.length() != 0)
					mailButton.setVisibility(View.VISIBLE);

				// The description is HTML, rendered with the mime type and encoding set in the
				// constructor.
				webView.loadDataWithBaseURL("", text, mimeType, encoding, "");
				progressBar.setVisibility(View.GONE);
				/** News List Set Adapter */
				newsAdapter = new NewsAdapter(getActivity(), getSetList,
						imageNewsList);
				// With no news items, the three views around the news section are hidden, so the
				// empty list does not leave an empty section on the page.
				newsList.setAdapter(newsAdapter);
				if (getSetList.size() == 0) {
					view1.setVisibility(View.GONE);
					cityDisc2.setVisibility(View.GONE);
					view2.setVisibility(View.GONE);
				}
			}

			// This runs after both the follow branch and the shop branch. Posting defers the work
			// until the scroll view has processed its pending layout.
			final ScrollView scrollview = (ScrollView) getActivity()
					.findViewById(R.id.scrollView);
			scrollview.post(new Runnable() {
				@Override
				public void run() {
					if (!"".equals(ToNews) && ToNews != null && !"null".equals(ToNews)) {
						// A positive ToNews id starts three things: a delayed scroll, the MarkRead
						// request and, unless ToNewsButNoDialog is set, a notice dialog. For
						// example, "3" does all three, and "0" does none of them.
						if (Integer.parseInt(ToNews) > 0) {
							Log.v("ToNews scroll to news", "ToNews scroll to news");

							// The one-second delay gives the news rows time to be laid out before
							// the scroll. The target is 12 pixels above the list's top, so a list
							// whose top is at 900 scrolls to 888.
							scrollview.postDelayed(new Runnable() {
								public void run() {
									scrollview.scrollTo(0, newsList.getTop() - 12);
								}
							}, 1000);

							new MarkRead().execute(ToNews);
							if (!"".equals(ToNewsButNoDialog) && ToNewsButNoDialog != null && !"null".equals(ToNewsButNoDialog)) {
								// No dialog
							} else {
								try {
									AlertDialog alertDialog = new AlertDialog.Builder(
											getActivity()).create();
									alertDialog.setTitle("Nieuwsbericht");
									alertDialog
											.setMessage("Er is een nieuw bericht! Klik OK om te lezen.");
									// The OK button's handler is empty; the dialog closes on the
									// tap itself.
									alertDialog
											.setButton(
													"OK",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															// close dialog
														}
													});
									alertDialog.show();
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}
					}
				}
			});
		}
	}

	public class NewsAdapter extends ArrayAdapter<GetSet> {
		private final Activity context;
		private ArrayList<GetSet> getSetList;
		ImageLoader imageLoader;
		DisplayImageOptions options;
		ImageLoaderConfiguration configuration;

		public NewsAdapter(Activity context, ArrayList<GetSet> getSetList,
				ArrayList<String> imageNewsList) {
			// The list passed in is also kept in a field of the same name, so getView and the
			// click handlers work on the fragment's own GetSet objects.
			super(context, R.layout.custom_select_city, getSetList);
			this.context = context;

			this.getSetList = getSetList;
			imageLoader = ImageLoader.getInstance();

			// Downloaded images are cached on disk under this directory in the app's storage.
			File cacheDir = StorageUtils.getOwnCacheDirectory(
					context.getApplicationContext(), "/SydeRex/Cache");

			// The image downloader gets its own HTTP client: 10-second connect and read timeouts,
			// no redirects, an 8192-byte socket buffer and a thread-safe connection manager for
			// ports 80 and 443.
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
			schemeRegistry.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));

			ClientConnectionManager manager = new ThreadSafeClientConnManager(
					params, schemeRegistry);

			// Configures the shared loader: images are held at up to 480x800 in memory and on disk
			// as JPEG at quality 75, loaded by three threads in FIFO order, with a 2 MB memory
			// cache (2 * 1024 * 1024 = 2,097,152 bytes) and file names hashed from the address.
			configuration = new ImageLoaderConfiguration.Builder(
					context.getApplicationContext())
					.memoryCacheExtraOptions(480, 800)
					.discCacheExtraOptions(480, 800,
							Bitmap.CompressFormat.JPEG, 75).threadPoolSize(3)
					.threadPriority(Thread.NORM_PRIORITY - 1)
					.denyCacheImageMultipleSizesInMemory()
					.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
					.discCache(new UnlimitedDiscCache(cacheDir))
					.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
					.imageDownloader(
							new HttpClientImageDownloader(context,
									new DefaultHttpClient(manager, params)))
					.tasksProcessingOrder(QueueProcessingType.FIFO)
					.defaultDisplayImageOptions(DisplayImageOptions
							.createSimple()).enableLogging().build();

			imageLoader.init(configuration);

			// Each view is cleared before its load, and images are cached in memory and on disk.
			// Images are downsampled by powers of two and stored as RGB_565, which takes 2 bytes
			// per pixel. Loading starts after a one-second delay. A corner radius of 0 leaves the
			// corners square.
			options = new DisplayImageOptions.Builder().resetViewBeforeLoading()
					.cacheInMemory().cacheOnDisc()
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(1000)
					.displayer(new RoundedBitmapDisplayer(0)).build();

		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Log.v("getView", "getView");
			// Rows are reused by the list, so every view in a reused row is set again below.
			View itemView = convertView;
			if (itemView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				itemView = inflater.inflate(R.layout.custom_news, parent, false);
			}

			final ProgressBar progressbarNews = (ProgressBar) itemView
					.findViewById(R.id.progerssBarNews);

			TextView title = (TextView) itemView.findViewById(R.id.title);
			TextView date = (TextView) itemView.findViewById(R.id.listDate);
			TextView discTextNews = (TextView) itemView
					.findViewById(R.id.discriptiveTextNews);
			// The body is HTML from the server. After it is turned into styled text, plain URLs,
			// emails and numbers are linkified and made tappable.
			discTextNews
					.setText(Html.fromHtml(getSetList.get(position)
							.getBodyNews()));

			Linkify.addLinks(discTextNews, Linkify.ALL);
			discTextNews.setMovementMethod(LinkMovementMethod.getInstance());
			final TextView readMoreText = (TextView) itemView
					.findViewById(R.id.listreadMore);
			final TextView hideReadMore = (TextView) itemView
					.findViewById(R.id.hideReadMore);
			title.setText(getSetList.get(position).getTitleNews());
			date.setText(getSetList.get(position).getDateArray());

			// Image View
			final ImageView imageView = (ImageView) itemView
					.findViewById(R.id.image_news);
			// Clearing both image layers stops a reused row from briefly showing the previous
			// row's picture while the new one loads.
			imageView.setImageBitmap(null);
			imageView.setBackgroundDrawable(null);

			/** Load and Set Image */
			if (!(imageNewsList.get(position).equals(""))) {
				try {
					imageLoader.displayImage(imageNewsList.get(position),
							imageView, options, new ImageLoadingListener() {

								public void onLoadingStarted(String arg0,
										View arg1) {
									Log.e("URL", arg0);
									progressbarNews.setVisibility(View.VISIBLE);
								}

								public void onLoadingFailed(String arg0,
										View arg1, FailReason arg2) {
									System.out.println("on loading failed");
								}

								public void onLoadingComplete(String arg0,
										View arg1, Bitmap arg2) {
									Log.e("TAG", "COMPLETED " + arg0);
									progressbarNews.setVisibility(View.GONE);
									// The loaded bitmap is drawn as the view's background, not as
									// its image, after both layers are cleared.
									imageView.setImageBitmap(null);
									imageView.setBackgroundDrawable(null);

									imageView
											.setBackgroundDrawable(new BitmapDrawable(
													arg2));

								}

								public void onLoadingCancelled(String arg0,
										View arg1) {
									System.out.println("on loading cansal");
								}
							});

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				imageView.setVisibility(View.GONE);
			}

			/**
			 * Read More or Less Disable Logic
			 */

			if (getSetList.get(position).isListviewMore()) {
				readMoreText.setVisibility(View.INVISIBLE);
				hideReadMore.setVisibility(View.VISIBLE);
				discTextNews.setMaxLines(Integer.MAX_VALUE);
			} else {
				Log.v("testtest",
						"testtest getLineCount() : "
								+ discTextNews.getLineCount());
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
				// Collapsed rows show at most four lines; the hide link is kept invisible rather
				// than gone, so its space stays reserved.
				discTextNews.setMaxLines(4);
			}
			newsListHeight += discTextNews.getHeight();

			readMoreText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.v("click1", "click1");
					// The click flips the item's flag, and invalidateViews makes the list run
					// getView again for the visible rows, which applies the new state.
					getSetList.get(position).setListviewMore(true);
					newsList.invalidateViews();
				}
			});
			hideReadMore.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.v("click2", "click2");
					getSetList.get(position).setListviewMore(false);
					newsList.invalidateViews();
				}
			});

			return itemView;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v("Page Four Destroy Method", "Page Four Destroy Method");
		// Frees the pixel memory of the bitmaps this fragment holds when it is destroyed.
		if (bm != null) {
			bm.recycle();
		}
		if (bmNews != null) {
			bmNews.recycle();
		}
	}

	/** Device Back button click event */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handle the back button
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key closes the whole host activity; any other key is passed to the
			// activity's own handler.
			getActivity().finish();
			return true;
		} else {
			return super.getActivity().onKeyDown(keyCode, event);
		}
	}

	public void followCityBtnClickEvent() {
		try {
			// The flag must be set before execute, because doInBackground reads it to choose the
			// follow request, and onPostExecute clears it again.
			isFollowCityBtn = true;
			new JsonParserClass().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class MarkRead extends AsyncTask<String, Void, String> {

		protected String doInBackground(String... pidarray) {
			Log.v("MarkRead", "MarkRead : " + ToNews);

			String regId = nl.syderex.android.Config.regId;

			// The news id comes from the ToNews field, and the device's registration id is added
			// as regId.
			String getURL = "http://www.shopguide.example/api/setreada.php?pid="
					+ ToNews + "&regId=" + regId;

			Log.v("getURL",
					"getURL : " + getURL);

			HttpResponse getResponse = null;

			// create new HTTP Client
			DefaultHttpClient httpclient = new DefaultHttpClient();

			// Create URI request
			URI uri = URI.create(getURL);

			// Creating get request with uri
			HttpUriRequest getRequest;
			getRequest = new HttpGet(uri);

			// Executing get request, response will be stored in response
			// variable

			try {
				// Only the request itself counts: the body stream is opened but never read. Errors
				// are printed and ignored.
				getResponse = httpclient.execute(getRequest);
				getResponse.getEntity().getContent();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Each run uses its own client, so its connection manager is shut down once the
			// request ends.
			httpclient.getConnectionManager().shutdown();
			return null;
		}
	}
}
