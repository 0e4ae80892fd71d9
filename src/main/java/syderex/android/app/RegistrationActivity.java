/*
 * Shows a registration form inside a horizontally scrolling container that also holds a slide-out
 * menu, and sends the entered name, email and password to a registration endpoint. onCreate
 * inflates the container, the menu and the form, and wires the register button and icon to
 * onClick. It then hands both views to the scroll view with a size callback that narrows the menu.
 * onRegisterationButtonClick builds the request URL and starts NetworkConnection, and the reply
 * arrives in responseFromService, where a success stores the token through SessionManager and
 * closes the activity.
 */
package syderex.android.app;

import android.app.Activity;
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
import android.widget.Toast;

import com.sellebex.MenuListActivity;
import com.sydero.proxy.NetworkConnection;
import com.sydero.proxy.ProxyInterface;
import com.sydero.sharedpref.SessionManager;
import com.syderex.view.MyHorizontalScrollView;

import nl.syderex.android.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends Activity implements ProxyInterface,
		View.OnClickListener {

	MyHorizontalScrollView scrollView;
	View menu;
	View app;
	Button logInButton, menuButton, voteShopButton, voteStreetButton;
	MenuListActivity menuListActivity;
	ListView menuList;
	/**
	 * Tracks the menu button's drawable: 0 means menu_button is shown and 1 means menu_slide. It
	 * flips on the same tap as ClickListenerForScrolling.menuOut, so the two stay in step.
	 */
	int count_menu = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(this);

		scrollView = (MyHorizontalScrollView) inflater.inflate(
				R.layout.horz_scroll_with_list_menu, null);
		setContentView(scrollView);

		menu = inflater.inflate(R.layout.horz_scroll_menu, null);
		app = inflater.inflate(R.layout.registration_layout, null);

		menuButton = (Button) app.findViewById(R.id.menu_button);
		menuList = (ListView) menu.findViewById(R.id.list);
		menuListActivity = new MenuListActivity(this, menuList);

		View btnRegister = app.findViewById(R.id.registarButton);
		btnRegister.setOnClickListener(this);

		View btnRegisterIcon = app.findViewById(R.id.registarIcon);
		btnRegisterIcon.setOnClickListener(this);

		// The subclass scrolls first through super.onClick and then swaps the button background,
		// so every tap toggles both the scroll position and the icon.
		menuButton
				.setOnClickListener(new ClickListenerForScrolling(scrollView,
						menu) {

					@Override
					public void onClick(View v) {
						super.onClick(v);
						if (count_menu == 0) {
							menuButton
									.setBackgroundDrawable(getResources()
											.getDrawable(R.drawable.menu_slide));
							count_menu++;
						} else {

							menuButton
									.setBackgroundDrawable(getResources()
											.getDrawable(R.drawable.menu_button));
							count_menu = 0;
						}
					}

				});

		// Index 0 must be the menu and index 1 the form, because SizeCallbackForMenu narrows only
		// index 0 and the scroll target below is index 1.
		final View[] children = new View[] { menu, app };

		// Scroll to app (view[1]) when layout finished.
		int scrollToViewIdx = 1;
		scrollView.initViews(children, scrollToViewIdx,
				new SizeCallbackForMenu(menuButton));
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		ImageView frontImageView = (ImageView) app
				.findViewById(R.id.front_image);
		// Keeps the header image at half its width; for example, a 720 px wide image gets a height
		// of 360. This runs on every focus change, after layout has given the image a width.
		int newimgheight = (int) Math.round(frontImageView.getWidth() * 0.50);
		frontImageView.getLayoutParams().height = newimgheight;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		// Back closes the activity and returns true, so the key event is consumed here.
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;

		}
		return ret;
	}

	private void onRegisterationButtonClick() {
		EditText nameEditText = (EditText) findViewById(R.id.nameEditText);
		EditText emailIdEditText = (EditText) findViewById(R.id.emailIDEditText);
		EditText paswordEditText = (EditText) findViewById(R.id.passwordEditText);

		// Each field is percent-encoded with Uri.encode, so spaces, & or = typed by the user
		// cannot split the value or add query parameters. An empty field yields an empty value.
		String url = "https://www.city-guide.example/api/award_register_2014.php?name="
				+ Uri.encode(nameEditText.getText().toString())
				+ "&email="
				+ Uri.encode(emailIdEditText.getText().toString())
				+ "&pwd=" + Uri.encode(paswordEditText.getText().toString());
		// The activity fills both argument positions; as the ProxyInterface, it receives the reply
		// in responseFromService.
		new NetworkConnection(url, this, this).execute();
	}

	@Override
	public void responseFromService(String responseString) {
		JSONObject jobj;
		try {
			jobj = new JSONObject(responseString);
			boolean status = jobj.getBoolean("status");
			if (status) {

				String token = jobj.getString("token");
				SessionManager sessionManager = new SessionManager(this);
				sessionManager.saveSession(token);
				finish();
				
				// Called right after finish so that the slide animation applies to this activity's
				// exit.
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
				Toast.makeText(this, "Succesvol geregistreerd" , Toast.LENGTH_LONG).show();
			}
			else
			{
				// On failure, the server's reason string is shown to the user unchanged.
				String token = jobj.getString("reason");
				Toast.makeText(this, token , Toast.LENGTH_LONG).show();
				
			}
		} catch (JSONException e) {
			// A reply that is not JSON, or that lacks status, token or reason, ends up here and
			// shows a generic error toast.
			e.printStackTrace();
			Toast.makeText(this, "Er is iets misgegaan, probeer het later opnieuw", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onClick(View arg0) {
		// The register button and the register icon both land here, so either one starts the same
		// request.
		onRegisterationButtonClick();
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
			// Records the menu button's measured width once layout has run; getViewSize subtracts
			// this value.
			btnWidth = btnSlide.getMeasuredWidth();
			System.out.println("btnWidth=" + btnWidth);
		}

		@Override
		public void getViewSize(int idx, int w, int h, int[] dims) {
			// Every child gets the full container size except the menu at index 0, which is
			// narrowed by the button width plus 30. For example, w 480 and a 60 px button give a
			// menu 390 wide. The 30 is added to btnWidth itself.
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
			// menuOut starts false, so the first tap scrolls to 0 and shows the menu. The next tap
			// scrolls by the menu's measured width, so the form fills the screen again.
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
