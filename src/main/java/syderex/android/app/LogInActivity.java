/*
 * Runs the login screen inside the sliding-menu layout and offers both email-and-password login
 * and Facebook login. Either path builds a query URL and runs a NetworkConnection, which reports
 * back through responseFromService because this class is its ProxyInterface. A successful JSON
 * reply stores the returned token with SessionManager and finishes the activity; a failed reply
 * shows the server's reason. FacebookHelper is created in onCreate and receives each lifecycle
 * callback after the superclass call, so its state follows this activity.
 */
package syderex.android.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellebex.MenuListActivity;
import com.facebook.model.GraphUser;
import com.sydero.facebook.FacebookHelper;
import com.sydero.proxy.NetworkConnection;
import com.sydero.proxy.ProxyInterface;
import com.sydero.sharedpref.SessionManager;
import com.syderex.view.MyHorizontalScrollView;

import nl.syderex.android.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LogInActivity extends Activity implements View.OnClickListener,ProxyInterface{
	ListView menuList;
	MenuListActivity menuListActivity;
	MyHorizontalScrollView scrollView;
	View app;
	View menu;
	Button menuButton;
	TextView registrationTextView;
	Button logInButton, voteStreetButton, voteShopButton;
	Intent intent;
	/**
	 * Created at the start of onCreate; the forwarding lifecycle methods below rely on it being
	 * set.
	 */
	FacebookHelper fbHelper;
	int count_menu=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		fbHelper=new FacebookHelper();
		fbHelper.onCreate(savedInstanceState,this);
		LayoutInflater inflater = LayoutInflater.from(this);

		scrollView = (MyHorizontalScrollView) inflater.inflate(
				R.layout.horz_scroll_with_list_menu, null);
		setContentView(scrollView);

		menu = inflater.inflate(R.layout.horz_scroll_menu, null);
		app = inflater.inflate(R.layout.awards_login_page, null);

		menuButton = (Button) app.findViewById(R.id.menu_button);

		
		menuList = (ListView) menu.findViewById(R.id.list);

		menuListActivity = new MenuListActivity(LogInActivity.this, menuList);

		registrationTextView = (TextView) app.findViewById(R.id.registrationText);
		registrationTextView.setOnClickListener(this);
		// Both the kies icon and the kies image start the credential login in onLoginButtonClick.
		app.findViewById(R.id.kies_icon).setOnClickListener(this);
		app.findViewById(R.id.kies_image).setOnClickListener(this);

		// super.onClick does the scroll, then the icon is swapped using count_menu, which flips
		// between 0 and 1 on each click.
		menuButton.setOnClickListener(new ClickListenerForScrolling(
				scrollView, menu) {
			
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
					count_menu=0;
				}
			}
		});

		// Index 0 must be the menu, the child SizeCallbackForMenu narrows, and index 1 puts app in
		// view first.
		final View[] children = new View[] { menu, app };

		// Scroll to app (view[1]) when layout finished.
		int scrollToViewIdx = 1;
		scrollView.initViews(children, scrollToViewIdx, new SizeCallbackForMenu(
				menuButton));
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		ImageView imgview = (ImageView) app.findViewById(R.id.front_image);

		// The height becomes half the measured width; for example, 640 gives 320. This repeats on
		// each focus change.
		int newimgheight = (int) Math.round(0.50 * imgview.getWidth());
		imgview.getLayoutParams().height = newimgheight;
	}

	/**
	 * Starting from the app view, the first click scrolls to 0 to show the menu and the next
	 * scrolls to the menu's measured width to hide it.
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
			int menuWidth = menu.getMeasuredWidth();

			// Ensure menu is visible
			menu.setVisibility(View.VISIBLE);

			if (!menuOut) {
				scrollView.smoothScrollTo(0, 0);

			} else {
				scrollView.smoothScrollTo(menuWidth, 0);
			}

			menuOut = !menuOut;
		}
	}

	/**
	 * Helper for examples with a HSV that should be scrolled by a menu View's
	 * width.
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
			btnWidth = btnSlide.getMeasuredWidth();
			System.out.println("btnWidth=" + btnWidth);
		}

		/**
		 * Narrows only index 0, the menu, to w minus the button width plus 30; for example, 720 -
		 * (100 + 30) = 590. btnWidth grows in place, so the result matches the button only right
		 * after onGlobalLayout.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean returnValue = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Finishing returns to the previous activity, and true tells the system the key was
			// handled.
			finish();
			returnValue = true;
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registrationText:
			intent = new Intent(this, RegistrationActivity.class);
			startActivity(intent);
			break;
		case R.id.kies_icon:
		case R.id.kies_image:
			onLoginButtonClick();
			break;
		}
	}
	
	/**
	 * Name and email are escaped with Uri.encode, and a missing email becomes an empty value. The
	 * Facebook id is appended exactly as getId returns it.
	 */
	public void loginUsingFb(GraphUser user)
	{
		String url="https://www.awards-app.example/api/award_fbauth_2014.php?name="+Uri.encode(user.getName())+"&email=" + Uri.encode(user.asMap().get("email") == null ? "" : user.asMap().get("email").toString())+
				"&fbuserid="+user.getId();
		new NetworkConnection(url,this,this).execute();
	}
	private void onLoginButtonClick(){
		EditText userName=(EditText)findViewById(R.id.usernameEditText);
		EditText pass=(EditText)findViewById(R.id.passwordEditText);
		// Uri.encode escapes reserved characters such as & and =, so an email or password
		// containing them stays a single parameter value.
		String url="https://www.awards-app.example/api/award_login_2014.php?email="
		+Uri.encode(userName.getText().toString())+"&pwd="+
				Uri.encode(pass.getText().toString());
		new NetworkConnection(url,this,this).execute();
	}

	@Override
	public void responseFromService(String response) {
		try{
			// The reply must be a JSON object with a boolean status; trim strips surrounding
			// whitespace first. A missing status, token or reason key throws JSONException, which
			// ends in the generic error toast.
			JSONObject jobj=new JSONObject(response.trim());
			boolean status=jobj.getBoolean("status");
			if(status)
			{
				String token=jobj.getString("token");
				SessionManager sessionManager=new SessionManager(this);
				sessionManager.saveSession(token);
				
				finish();
				// Called right after finish so the slide animation applies to this exit.
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				Toast.makeText(this, "Succesvol ingelogd", Toast.LENGTH_LONG).show();
			}
			else
			{
				// On failure the server's reason text is shown as is, and the activity stays open
				// for another attempt.
				String token=jobj.getString("reason");
				Toast.makeText(this, token, Toast.LENGTH_LONG).show();
			}
		}catch(JSONException e)
		{
			e.printStackTrace();
			Toast.makeText(this, "Er is iets misgegaan, probeer het later opnieuw", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Each lifecycle callback below runs the superclass first and then forwards to fbHelper,
	 * keeping the Facebook session in step with this activity.
	 */
	public void onResume()
	{
		super.onResume();
		fbHelper.onResume();
	}
	
	public void onPause()
	{
		super.onPause();
		fbHelper.onPause();
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		fbHelper.onActivityResult(requestCode, resultCode, data);
	}
	
	public void onDestroy()
	{
		super.onDestroy();
		fbHelper.onDestroy();
	}
	
	protected void onSaveInstanceState(Bundle outState) 
	{
	    super.onSaveInstanceState(outState);
	    // Lets fbHelper add its own state, which comes back through savedInstanceState in
	    // onCreate.
	    fbHelper.onSaveInstanceState(outState);
	}

}
