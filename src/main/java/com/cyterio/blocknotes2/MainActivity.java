/*
 * Main notes screen that keeps its state in public static fields shared with the page fragments.
 * In onCreate it records whether a network is connected, the first Google account's name and the
 * default language, then loads each page's text and view style from its private preferences before
 * showing MyFragmentPageAdapter's pages. onPause writes the pages back under the same keys. The
 * options menu flips one page between styles "0" and "1", or opens ExpensesActivity.
 */
package com.cyterio.blocknotes2;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.Locale;

public class MainActivity extends FragmentActivity {

	public static boolean flagConnection = false;
	// the ad-free subscription; no billing exists, so it stays false
	public static boolean mSubscribedToInfiniteGas = false;
	public static int pageView = 0;
	public static int schedaBlock = 0;
	public static int indexRecalculated = 0;
	public static int indexArray = 0;
	public static int state = 0;
	/**
	 * Background colour of the note pages, as an opaque ARGB int.
	 */
	public static int bodyPagesColor = 0xFFFFF9C4;
	/**
	 * One text per pager page, loaded from and saved to preference key "page"+i;
	 * bodyPagesViewStyle does the same under "style"+i.
	 */
	public static String[] bodyPages = new String[MyFragmentPageAdapter.PAGE_COUNT];
	public static String[] bodyPagesViewStyle = new String[MyFragmentPageAdapter.PAGE_COUNT];
	public static String userMail = "";
	public static String langPref = "";
	public static String typeExpenses = "0";

	private static final int MENU_STYLE = 1;
	private static final int MENU_EXPENSES = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getActiveNetworkInfo gives null when no network is active, and that case counts as
		// offline.
		NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		flagConnection = info != null && info.isConnected();
		Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
		// Empty when the device has no Google account.
		userMail = accounts.length > 0 ? accounts[0].name : "";
		langPref = Locale.getDefault().getLanguage();

		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		for (int i = 0; i < bodyPages.length; i++) {
			// A page that was never saved reads as empty text in style "0".
			bodyPages[i] = prefs.getString("page" + i, "");
			bodyPagesViewStyle[i] = prefs.getString("style" + i, "0");
		}

		setContentView(R.layout.pager);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new MyFragmentPageAdapter(getSupportFragmentManager()));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Because saving happens in onPause, leaving the screen stores the pages first, and so
		// does recreate() after a style toggle.
		SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
		for (int i = 0; i < bodyPages.length; i++) {
			editor.putString("page" + i, bodyPages[i]);
			editor.putString("style" + i, bodyPagesViewStyle[i]);
		}
		// commit() writes before it returns, so an onCreate that follows reads these values.
		editor.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_STYLE, 0, R.string.checklist);
		menu.add(0, MENU_EXPENSES, 0, R.string.uscite);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_STYLE) {
			// Flips the page at indexArray: "1" becomes "0", and "0" or any other value becomes
			// "1". recreate() then rebuilds the pages in the new style.
			bodyPagesViewStyle[indexArray] = "1".equals(bodyPagesViewStyle[indexArray]) ? "0" : "1";
			recreate();
			return true;
		} else if (item.getItemId() == MENU_EXPENSES) {
			startActivity(new Intent(this, ExpensesActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// drops the empty lines
	static String[] removeElements(String[] lines) {
		// Order is kept: {"a", "", "b"} gives {"a", "b"}. A null line would throw.
		ArrayList<String> kept = new ArrayList<String>();
		for (String line : lines) {
			if (line.length() > 0) {
				kept.add(line);
			}
		}
		return kept.toArray(new String[kept.size()]);
	}
}
