/*
 * Supplies the seven pages of the main notes pager. Each position gets a new MyFragment whose
 * arguments carry a 1-based page number, and the page title is that same number as text.
 */
package com.cyterio.blocknotes2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MyFragmentPageAdapter extends FragmentPagerAdapter   {
	 static final int PAGE_COUNT = 7; 

	    public MyFragmentPageAdapter(FragmentManager fm) { 
	        super(fm); 
	    } 

	    @Override 
	    public Fragment getItem(int position) {
	    	MyFragment myFragment = new MyFragment();
	    	 
	        Bundle data = new Bundle();
	        // Position 0 is stored as current_page 1, so the fragments see numbers 1 to 7.
	        data.putInt("current_page", position+1);
	        myFragment.setArguments(data);

	        return myFragment; 
	    } 

	    @Override 
	    public int getCount() {
	        return PAGE_COUNT; 
	    } 

	    @Override 
	    public CharSequence getPageTitle(int position) { 
	        return "" + (position+1);
	    } 
}
