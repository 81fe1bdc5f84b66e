/*
 * Shows one note page as both an editable text and a checklist, with all page data held in static
 * fields of MainActivity. The page's slot in MainActivity.bodyPages is mCurrentPage-1 plus
 * schedaBlock times MyFragmentPageAdapter.PAGE_COUNT, and it is used for reading, writing back and
 * picking the view style. onCreateView fills the EditText from that slot and attaches focus and
 * text listeners that copy edits back into it. It then splits the same text into Model rows for
 * the ListView. bodyPagesViewStyle at that slot decides which view is shown: "1" shows the list,
 * anything else shows only the editor. Ads load only when the user has no subscription and
 * flagConnection is set, and each created view sends a screen hit to the analytics tracker.
 */
package com.cyterio.blocknotes2;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class MyFragment extends Fragment {

	ListView listView;
	EditText appunti;
	Context context;
	/**
	 * One-based page number read from the "current_page" argument; every slot formula subtracts 1
	 * from it.
	 */
	int mCurrentPage;
	CustomAdapter adapter;
	Model[] modelItems;
	public ListView list = null; 
	
	ArrayList<String> arrlist = new ArrayList<String>();
	private static final int MODE_PRIVATE = 0;

	private PublisherInterstitialAd adInterstitial = null;
	private final String TAPPX_KEY = "YOUR_TAPPX_KEY";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    context = getActivity();
	    
	    // getArguments() must be non-null, so the fragment has to be created with an arguments
	    // Bundle.
	    mCurrentPage = getArguments().getInt("current_page", 0);

	}
	
	@Override
	public void onStart() {
	    super.onStart();
	}
	
	@Override
    public void onResume() {
        super.onResume();
        // With no connection the ad branch in onCreateView is skipped, so the editor is focused
        // and its text set to black on every resume.
        if(!MainActivity.flagConnection){
        appunti.requestFocus();
        appunti.setTextColor(Color.parseColor("#000000"));
        }
        
        // Counts every resume, including returns to a page already seen.
        MainActivity.pageView++;
}

	@Override
	public void onPause() {
	    super.onPause();
	}
	
	@Override
	public void onStop() {
	    super.onStop();
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.my_fragment_layout, container, false);
 
		
		RelativeLayout mlayout = (RelativeLayout) v.findViewById(R.id.MainLayout);
		// The same colour is later used as the text colour in checklist mode, which draws the
		// editor text in the background colour.
		mlayout.setBackgroundColor(MainActivity.bodyPagesColor);
		
			appunti = (EditText) v.findViewById(R.id.editText1);
			// With mCurrentPage 1 and schedaBlock 0 the slot is 0; each schedaBlock step moves the
			// window on by PAGE_COUNT slots.
			appunti.setText(MainActivity.bodyPages[mCurrentPage-1+MainActivity.schedaBlock*MyFragmentPageAdapter.PAGE_COUNT]);
			MainActivity.indexRecalculated = (mCurrentPage-1+MainActivity.schedaBlock*MyFragmentPageAdapter.PAGE_COUNT);
			MainActivity.indexArray = MainActivity.indexRecalculated-1;

			// The ad branch leaves the editor unfocused; the else branch focuses it and sets black
			// text, with any failure there ignored.
			if(!MainActivity.mSubscribedToInfiniteGas && MainActivity.flagConnection){
				AdView adView = (AdView)v.findViewById(R.id.adView);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
				
			} else {
				try{
			appunti = (EditText) v.findViewById(R.id.editText1);
			appunti.requestFocus();
			appunti.setTextColor(Color.parseColor("#000000"));
				} catch(Exception ex){
				}
				
			}
			
			
			// Gaining focus reloads the stored text and re-applies the style; losing focus resets
			// MainActivity.state so the next text change is not saved.
			appunti.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					
					if(!hasFocus){
						// State 0 makes onTextChanged skip its write-back once.
						MainActivity.state=0;
					} else if(hasFocus){
						String tabText = MainActivity.bodyPages[mCurrentPage-1+MainActivity.schedaBlock*MyFragmentPageAdapter.PAGE_COUNT];
						MainActivity.indexRecalculated = mCurrentPage-1+MainActivity.schedaBlock*MyFragmentPageAdapter.PAGE_COUNT;
						MainActivity.indexArray = MainActivity.indexRecalculated;
						// This setText fires onTextChanged while state may be 0; in that case the
						// reload only arms the flag and is not written back.
						appunti.setText(tabText);
						appunti.setTextColor(Color.parseColor("#000000"));
						// In checklist style the editor text takes the background colour, the
						// cursor is hidden and focus moves to the list.
						if("1".equals(MainActivity.bodyPagesViewStyle[MainActivity.indexRecalculated])){
							appunti.setTextColor(MainActivity.bodyPagesColor);
							appunti.setCursorVisible(false);
							
							listView.requestFocus();
						}
					}
				
				}
			});
			
	    	appunti.addTextChangedListener(new TextWatcher(){
				@Override
				public void afterTextChanged(Editable s) {
				}
	
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
	
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Only changes that come while state is already 1 copy the whole editor text
					// into the page slot; the first change after a focus loss just sets the flag.
					if(MainActivity.state==1){
				    	MainActivity.bodyPages[mCurrentPage-1+MainActivity.schedaBlock*MyFragmentPageAdapter.PAGE_COUNT] = appunti.getText().toString();	
					}
					MainActivity.state=1;
				}
		    	
		    });
	    	
	    	
	    	listView = (ListView) v.findViewById(R.id.listView1);

	    	String pageText = MainActivity.bodyPages[MainActivity.indexRecalculated];
	    	String[] separated;
	    	// An empty page gets a fixed five-row sample list in place of parsed rows.
	    	if(!"".equals(pageText)){
	    		
			// Each line of the page text becomes one checklist row.
			separated = pageText.split("\n");
			
			separated = MainActivity.removeElements(separated);
			
			modelItems = new Model[separated.length];
			for (int ii = 0; ii < separated.length; ii++) {
				// setting unchecked
				int checkedValue = 0;
				
				// a line wrapped in dashes is a checked item
				String start = separated[ii].substring(0, 1);
				// Takes the first and last character, so each line must hold at least one
				// character.
				String stop = separated[ii].substring(separated[ii].length()-1);
				// For example "-milk-" becomes a checked row "milk"; a lone "-" has length 1 and
				// stays unchecked with its dash.
				if(separated[ii].length()>1 && start.equals("-") && stop.equals("-")){
					checkedValue = 1;
					separated[ii] = separated[ii].substring(1, separated[ii].length()-1);
				}
				modelItems[ii] = new Model(separated[ii],checkedValue);
			}
	    	} else {
	    		modelItems = new Model[5];
				modelItems[0] = new Model("pizza",0);
				modelItems[1] = new Model("burger",1);
				modelItems[2] = new Model("olives",1);
				modelItems[3] = new Model("orange",0);
				modelItems[4] = new Model("tomato",1);
	    	}
			
			adapter = new CustomAdapter(context, modelItems);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();

			// Uses the slot computed in this method, so the shown view matches the text loaded
			// above.
			if("1".equals(MainActivity.bodyPagesViewStyle[MainActivity.indexRecalculated])){
				appunti.setTextColor(MainActivity.bodyPagesColor);
				appunti.setCursorVisible(false);
				listView.setVisibility(View.VISIBLE);
			} else {
				// Any style other than "1" leaves only the editor visible.
				appunti.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
			
		
			
			// Get tracker.
	        Tracker t = ((BlockNotesGA) getActivity().getApplication()).getTracker(
	            BlockNotesGA.TrackerName.APP_TRACKER);

	        // Set screen name.
	        t.setScreenName("com.cyterio.blocknotes2.MyFragment");

	        // Send a screen view.
	        t.send(new HitBuilders.AppViewBuilder().build());
	        // Enabled after the hit is sent, so it applies to later hits from this tracker.
	        t.enableAdvertisingIdCollection(true);
			
			return v;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
	}

	
}
