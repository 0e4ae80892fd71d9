/*
 * Binds the slide-out menu list to an adapter and turns a tap on each row into navigation. The
 * constructor reads the unread count from default shared preferences, builds the adapter from the
 * MenuItem string array and Constant.image, and installs a click listener. Positions 0 to 7 each
 * start one screen as the only activity of a new task. Positions 8 and 9 open fixed web addresses
 * in whatever app handles a view intent.
 */
package com.sellebex;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import nl.syderex.android.R;

import syderex.android.app.AwardsActivity;
import syderex.android.app.MainActivity;
import syderex.android.app.MenuListAdapter;
import syderex.android.app.SydeRexActivity;
import syderex.android.app.NearByActivity;
import syderex.android.app.NewsActivity;
import syderex.android.app.ProfileActivity;
import syderex.android.app.SearchActivity;
import syderex.android.app.SelectCityActivity;

public class MenuListActivity extends ListActivity{ 
	// fills the slide menu list and handles its item clicks
	Context context;
	ListView menuList;
	Intent intent;
	MenuListAdapter mAdapter;

	Integer NumUnread;
	/**
	 * All setup happens here, and the passed context is used for resources, preferences and
	 * starting activities.
	 */
	public MenuListActivity(Context activity,ListView menuList)
	{
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences( activity );
		// Defaults to 0 when no count has been stored; this local value, not the NumUnread field,
		// is what the adapter receives.
		int NumUnread=settings.getInt("NumUnread", 0);

		Log.v("Menu Test GET NumUnread","Menu Test GET NumUnread : "+settings.getInt("NumUnread", 0));
		this.context=activity;
		this.menuList=menuList;
		// Row order must match between the MenuItem array, Constant.image and the position checks
		// below, since a tap is matched by position alone.
		mAdapter=new MenuListAdapter(context,context.getResources().getStringArray(R.array.MenuItem),Constant.image,NumUnread);
		this.menuList.setAdapter(mAdapter); 
		mAdapter.notifyDataSetChanged(); 
		
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) { 
				// The checks are separate ifs rather than else-ifs, but each tests a different
				// position, so at most one branch runs; positions past 9 do nothing.
				if(pos==0) // for homepage
				{
					intent=new Intent(context.getApplicationContext(),MainActivity.class);
					// NEW_TASK with CLEAR_TASK clears the existing task, so the chosen screen
					// becomes the only one on the back stack; NEW_TASK also allows starting from a
					// non-activity context.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
					finish();
				}
				if(pos==1) // for selectcities screen
				{
					intent=new Intent(context.getApplicationContext(),SelectCityActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
					finish();
				}			
				if(pos==2) // for nearest location
				{
					intent=new Intent(context.getApplicationContext(),NearByActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
					finish();
				}
				if(pos==3) // for search
				{
					intent=new Intent(context.getApplicationContext(),SearchActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
					finish();
				}
				if(pos==4) // for news
				{
					intent=new Intent(context.getApplicationContext(),NewsActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
					finish();
				}
				
				if(pos==6) // for Awards
				{
					intent=new Intent(context.getApplicationContext(),AwardsActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
					finish();
				}
				if(pos==7) // for SydeRex page
				{
					intent=new Intent(context.getApplicationContext(),SydeRexActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
					finish();
				}
				if(pos==8) // for Facebook 
				{
					// Any failure, such as no app able to show the page, is swallowed, so the tap
					// then does nothing.
					try {
						String gotoaddress = "http://nl-nl.facebook.com/VotingApp";
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(gotoaddress));
						context.startActivity(i);
					} catch (Exception e) {
					}					
				}
				
				if(pos==9) // for Twitter
				{
					try {
						System.out.println("In the try");
						String gotoaddress = "http://twitter.com/VotingApp";
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(gotoaddress));
						context.startActivity(i);
					} catch (Exception e) {
					}					
				}
				
				// Profile is position 5 even though it is checked last.
				if(pos==5) // for profile 
				{
					intent=new Intent(context.getApplicationContext(),ProfileActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
					finish();
				}
				
			}
		});
}
}
