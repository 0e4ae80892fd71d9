/*
 * Shared static settings and the icon list for the side menu.
 */
package com.sellebex;

import nl.syderex.android.R;

public class Constant {
	public static boolean lang=true;
	/**
	 * Menu icons by row position; the order must match the MenuItem strings and the position
	 * checks in MenuListActivity.
	 */
	public static int [] image={
		R.drawable.home_icon,
		R.drawable.selectcity_icon,
		R.drawable.nearby_icon,
		R.drawable.search_icon,
		R.drawable.news_icon ,
		R.drawable.profile_icon,
		R.drawable.award_menu,
		R.drawable.syderex_icon_menu,
		R.drawable.facebook_menu ,
		R.drawable.twitter_menu,		
		};
	public static boolean flag=true;
	public static boolean CHECK_BOX_SELECTED=true;
	public static String regID="";
}
