/*
 * Robolectric tests of the main notes screen. Pages are seeded into the preferences file
 * MainActivity reads, the activity is built, and page fragments are found by pager tag. The tests
 * check the pages' text, checklist view, background colour, ad banner, focus and analytics hit.
 * MainActivity keeps its state in static fields, so reset clears the two that tests change before
 * each test.
 */
package com.cyterio.blocknotes2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void reset() {
		MainActivity.mSubscribedToInfiniteGas = false;
		MainActivity.state = 0;
	}

	static MyFragment page(FragmentActivity activity, int index) {
		// Uses the same android:switcher:<pager id>:<position> tag that FragmentPagerAdapter gives
		// its page fragments.
		return (MyFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index);
	}

	static void savePage(int index, String text, String style) {
		// MainActivity's getPreferences(MODE_PRIVATE) uses a file named after the activity's local
		// class name, MainActivity, so values written here are what its onCreate loads.
		RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit()
				.putString("page" + index, text).putString("style" + index, style).commit();
	}

	static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void startShowsSavedPagesOnThePageColour() {
		savePage(0, "first page", "0");
		savePage(1, "second page", "0");
		MainActivity activity = start();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// There are seven pages from PAGE_COUNT, and the pager starts on the first. Style "0"
		// shows the text and hides the checklist.
		assertEquals(7, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		assertEquals("first page", page(activity, 0).appunti.getText().toString());
		assertEquals("second page", page(activity, 1).appunti.getText().toString());
		assertEquals(View.GONE, page(activity, 0).listView.getVisibility());
		assertEquals(MainActivity.bodyPagesColor, ((ColorDrawable) page(activity, 0).getView().findViewById(R.id.MainLayout).getBackground()).getColor());
	}

	@Test
	public void typedNoteIsKeptAcrossRestart() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MyFragment first = page(controller.get(), 0);
		// Focus is requested before the text is set, and the page must copy the text into
		// MainActivity.bodyPages[0] at once.
		first.appunti.requestFocus();
		first.appunti.setText("buy milk");
		assertEquals("buy milk", MainActivity.bodyPages[0]);
		// Pausing saves bodyPages to preferences and the new activity's onCreate reloads them, so
		// the text coming back proves it was saved.
		controller.pause().stop().destroy();

		assertEquals("buy milk", page(start(), 0).appunti.getText().toString());
	}

	static void toggleStyle(ActivityController<MainActivity> controller) {
		// Idles the main looper before and after the menu action, so work posted around the action
		// has run.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(controller.get()).getOptionsMenu().performIdentifierAction(1, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void menuTogglesChecklist() {
		// Five lines, one of them empty. The checklist should drop the empty line and show eggs,
		// -, milk, bread: a line wrapped in dashes such as -milk- becomes a ticked "milk", while a
		// lone "-" stays an unticked "-".
		savePage(0, "eggs\n\n-\n-milk-\nbread", "0");
		savePage(1, "", "1");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// The toggle changes the page at indexArray, 0 here; page 1 was already saved in style
		// "1".
		toggleStyle(controller);
		MyFragment first = page(controller.get(), 0);
		assertEquals(View.VISIBLE, first.listView.getVisibility());
		ListAdapter rows = first.listView.getAdapter();
		assertEquals(4, rows.getCount());
		CheckBox dash = (CheckBox) rows.getView(1, null, first.listView);
		assertEquals("-", dash.getText().toString());
		assertFalse(dash.isChecked());
		CheckBox milk = (CheckBox) rows.getView(2, null, first.listView);
		assertEquals("milk", milk.getText().toString());
		assertTrue(milk.isChecked());
		assertFalse(((CheckBox) rows.getView(3, null, first.listView)).isChecked());
		// An empty page in checklist style still shows five rows.
		assertEquals(5, page(controller.get(), 1).listView.getAdapter().getCount());

		toggleStyle(controller);
		first = page(controller.get(), 0);
		assertEquals(View.GONE, first.listView.getVisibility());
		// Toggling back shows the text view again with the saved text unchanged.
		assertEquals("eggs\n\n-\n-milk-\nbread", first.appunti.getText().toString());
	}

	@Test
	public void bannerLoadsOnlyForUnpaidUsersOnline() {
		// With the default network and no subscription, the first page's banner must have been
		// asked to load an ad.
		assertNotNull(((AdView) page(start(), 0).getView().findViewById(R.id.adView)).lastRequest);

		MainActivity.mSubscribedToInfiniteGas = true;
		MyFragment paid = page(start(), 0);
		// A subscribed user gets no ad request, and focus goes to the note field.
		assertNull(((AdView) paid.getView().findViewById(R.id.adView)).lastRequest);
		assertTrue(paid.appunti.hasFocus());
		// The flag is reset so that the offline case below checks only the network.
		MainActivity.mSubscribedToInfiniteGas = false;

		// With no active network, flagConnection is false at the next onCreate.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MyFragment offline = page(start(), 0);
		assertNull(((AdView) offline.getView().findViewById(R.id.adView)).lastRequest);
		assertTrue(offline.appunti.hasFocus());
	}

	@Test
	public void notePageSendsScreenView() {
		// The application's Tracker keeps each hit it is sent; the first hit must carry
		// MyFragment's class name as its screen name.
		MainActivity activity = start();
		assertEquals("com.cyterio.blocknotes2.MyFragment", ((BlockNotesGA) activity.getApplication())
				.getTracker(BlockNotesGA.TrackerName.APP_TRACKER).hits.get(0).get("screenName"));
	}
}
