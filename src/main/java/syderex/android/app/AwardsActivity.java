/*
 * Shows the awards home screen inside a sliding-menu layout. A MyHorizontalScrollView holds the
 * menu view and the app view side by side, and the menu button scrolls between them. onCreate
 * inflates both views, wires every button to onClick, and hands the pair to initViews, with
 * SizeCallbackForMenu sizing the menu. onClick opens the login, score, explanation, registration
 * or vote screens. onResume switches to the logged-in button set whenever SessionManager holds a
 * token, and Back always returns to MainActivity rather than the previous screen.
 */
package syderex.android.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sellebex.MenuListActivity;
import com.sydero.sharedpref.SessionManager;
import com.syderex.VoteLayout;
import com.syderex.view.MyHorizontalScrollView;

import nl.syderex.android.R;

public class AwardsActivity extends Activity implements View.OnClickListener {
	ListView menuList;
	MenuListActivity menuListActivity;
	MyHorizontalScrollView scrollView;
	View app;
	View menu;
	Button menuButton;
	ScrollView awardsScrollView;
	TextView registrationTextView;
	Button logInButton,scoreButton,explanationButton;
	ScrollView loginScrollView;
	Intent intent;
	TextView headerTextView;
	/**
	 * Tracks which drawable the menu button shows: 0 means menu_button and 1 means menu_slide. It
	 * flips on every click alongside menuOut but is stored separately.
	 */
	int count_menu=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = LayoutInflater.from(this);

		scrollView = (MyHorizontalScrollView) inflater.inflate(
				R.layout.horz_scroll_with_list_menu, null);
		setContentView(scrollView);

		menu = inflater.inflate(R.layout.horz_scroll_menu, null);
		app = inflater.inflate(R.layout.awards_layout, null);

		menuButton = (Button) app.findViewById(R.id.menu_button);
		logInButton=(Button)app.findViewById(R.id.loginButton);
		logInButton.setOnClickListener(this);
		
		scoreButton=(Button)app.findViewById(R.id.scoreButton);
		scoreButton.setOnClickListener(this);
		
		explanationButton=(Button)app.findViewById(R.id.explanationButton);
		explanationButton.setOnClickListener(this);
		
		// If any of these views is missing from awards_layout, findViewById returns null and the
		// exception is printed. The remaining calls in the block are then skipped.
		try{
		app.findViewById(R.id.login_explanationtext).setOnClickListener(this);
		app.findViewById(R.id.login_scoreButton).setOnClickListener(this);
		app.findViewById(R.id.voteStreetButton).setOnClickListener(this);
		app.findViewById(R.id.voteshop).setOnClickListener(this);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		headerTextView=(TextView)app.findViewById(R.id.header_text);
		
		registrationTextView=(TextView)app.findViewById(R.id.registrationText);
		registrationTextView.setOnClickListener(this);

		menuList = (ListView) menu.findViewById(R.id.list);
		
		awardsScrollView=(ScrollView)app.findViewById(R.id.awardsScrollView);
		

		menuListActivity = new MenuListActivity(AwardsActivity.this, menuList);

		// super.onClick scrolls and flips menuOut first, then this subclass swaps the button
		// background so the icon follows every toggle.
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

		// This order is required. SizeCallbackForMenu treats index 0 as the menu, and
		// scrollToViewIdx 1 starts the screen on app.
		final View[] children = new View[] { menu, app};

		// Scroll to app (view[1]) when layout finished.
		int scrollToViewIdx = 1;
		scrollView.initViews(children, scrollToViewIdx, new SizeCallbackForMenu(
				menuButton));
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		ImageView imgview = (ImageView) app.findViewById(R.id.front_image);		
		
		// Runs after layout, on both gaining and losing focus, so the width is already measured.
		// The image height becomes half its width; for example, 720 px wide gives 360 px high.
		int newimgheight = (int) Math.round(0.50 * imgview.getWidth());
		imgview.getLayoutParams().height = newimgheight;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		try{
			
			SessionManager session=new SessionManager(this);
		    // Only switches toward the logged-in layout; when no token is stored, the layout is
		    // left as inflated.
		    if(session.getToken()!= null)
		    {
				app.findViewById(R.id.menu_layout).setVisibility(View.GONE);
				app.findViewById(R.id.login_menu_layout).setVisibility(View.VISIBLE);
		    }
	    }catch(Exception e)
	    {
	    	e.printStackTrace();
	    }
	}

	
	
	
	/**
	 * Toggles the horizontal scroll between menu and app. Since the screen starts on app, the
	 * first click scrolls to 0 to reveal the menu and the next scrolls to menuWidth to hide it.
	 * menuOut records which of these came last.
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
			// This is 0 until the menu has been measured, and in that case the hiding scroll also
			// goes to x = 0.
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
		boolean returnValue=false;
		
		// Back starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which drops activities stacked
		// above an existing instance, and then finishes this one. Returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			
			returnValue = true;
			
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}

		return returnValue;
	}

	@Override
	public void onClick(View v) {
		// Paired cases let both versions of the score and explanation controls open the same
		// screen.
		switch(v.getId()){
		case R.id.loginButton:
			intent  = new Intent(this, LogInActivity.class);		
			startActivity(intent);
			break;
		case R.id.scoreButton:
		case R.id.login_scoreButton:
			intent = new Intent(this, ScoreActivity.class);
			startActivity(intent);
			break;
		case R.id.explanationButton:
		case R.id.login_explanationtext:
			intent = new Intent(this, ExplanationActivity.class);
			startActivity(intent);
			break;
		case R.id.registrationText:
			intent = new Intent(this, RegistrationActivity.class);
			startActivity(intent);
			break;
		case R.id.voteshop:
			showVoteActivity(false);
			break;
		case R.id.voteStreetButton:
			showVoteActivity(true);
		}
	}
	/**
	 * Starts VoteLayout with shouldVoteForStreet set: true from voteStreetButton and false from
	 * voteshop.
	 */
	public void showVoteActivity(boolean bool) {
		intent = new Intent(this, VoteLayout.class);
		intent.putExtra("shouldVoteForStreet", bool);
		
		startActivity(intent);
	}
	
	}
