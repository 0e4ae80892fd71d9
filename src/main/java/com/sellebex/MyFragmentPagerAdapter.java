/*
 * Supplies one SelectCityActivityPageFour fragment per id in ViewPagerExample.allArrayID and
 * passes that id as the current_page argument.
 */
package com.sellebex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import syderex.android.app.SelectCityActivityPageFour;
import syderex.android.app.ViewPagerExample;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    final int PAGE_COUNT = 5;
    /**
     * Read once when the adapter is built, so ids added to allArrayID later are not counted until
     * a new adapter is made.
     */
    final int count = ViewPagerExample.allArrayID.size();
    boolean flag = false;

    /**
     * Constructor of the class
     */
    public MyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * This method will be invoked when a page is requested to create
     */
    @Override
    public Fragment getItem(int arg0) {

        Log.e("MyFragmentPagerAdapter", "MyFragmentPagerAdapter getItem " + arg0 + "");

        SelectCityActivityPageFour myFragment = new SelectCityActivityPageFour();


        Bundle data = new Bundle();

        // The pager asks only for positions below getCount, so arg0 indexes the list as it was
        // sized at construction.
        data.putString("current_page", ViewPagerExample.allArrayID.get(arg0));

        myFragment.setArguments(data);


        return myFragment;
    }

    /**
     * Returns the number of pages
     */
    @Override
    public int getCount() {
        return count;
    }

}
