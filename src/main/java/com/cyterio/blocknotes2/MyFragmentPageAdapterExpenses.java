/*
 * Supplies the three expense pages, creating a new MyFragmentExpenses for each position with
 * "current_page" set to position+1. The titles come from string resources: saldo for position 0,
 * uscite for 1 and entrate for any other position.
 */
package com.cyterio.blocknotes2;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MyFragmentPageAdapterExpenses extends FragmentPagerAdapter   {
	 final int PAGE_COUNT = 3; 
	    private Context _context;

	    public MyFragmentPageAdapterExpenses(FragmentManager fm, Context context) { 
	        super(fm); 
	       _context = context;
	    } 

	    @Override 
	    public Fragment getItem(int position) {
	    	MyFragmentExpenses myFragment = new MyFragmentExpenses();
	    	 
	        Bundle data = new Bundle();
	        // Position 0 becomes page 1, which MyFragmentExpenses maps to feed type "0".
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
	    	String title_tab;
	    	if(position==0){
	    		title_tab = _context.getResources().getString(R.string.saldo);
	    	} else if(position==1){
	    		title_tab = _context.getResources().getString(R.string.uscite);
	    	} else {
	    		title_tab = _context.getResources().getString(R.string.entrate);
	    	}
	        return title_tab;
	    } 
}
