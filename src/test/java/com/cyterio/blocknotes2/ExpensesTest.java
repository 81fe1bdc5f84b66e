/*
 * Robolectric tests of the expenses screen against a local SampleServer. Each test opens the
 * screen through MainActivity's menu, with the app's AsyncTask work held in a queue that runs only
 * when runBackground is called. The tests then check the tabs, the graph URLs, the rows and
 * deletion through a long-press dialog. A deletion is confirmed both on screen, through whether
 * the activity finishes, and by reading the server's feed directly.
 */
package com.cyterio.blocknotes2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import example.sampleserver.SampleServer;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ExpensesTest {

	/**
	 * Full feed of every kind (t=0) for the test account; feed() fetches it straight from the
	 * server to see which entries remain after a delete.
	 */
	static final String FEED = "http://www.sample-server.example/feed_blocknotes.php?m=user@example.com&t=0&l=en";
	/**
	 * Started anew from the entries file in each setUp and changed only in memory, so deletions
	 * made in one test never reach the next.
	 */
	SampleServer server;
	// background work runs when the test says, after the screen is built
	final List<Runnable> background = new ArrayList<Runnable>();

	@Before
	public void setUp() throws Exception {
		server = new SampleServer("stubs/entries.txt");
		// Each AsyncTask the app starts is added to background instead of running, so nothing
		// reaches the server until runBackground.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("user@example.com", "com.google"));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Idles the main looper so that pending main-thread work runs and can queue tasks. It then
	 * runs the queued tasks oldest first, and because the list is checked again, tasks queued
	 * during this loop run too. A final idle handles the results the tasks posted back to the main
	 * thread.
	 */
	void runBackground() {
		shadowOf(Looper.getMainLooper()).idle();
		while (!background.isEmpty()) {
			background.remove(0).run();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	ExpensesActivity openExpenses() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Item id 2 is MainActivity's expenses entry, which starts ExpensesActivity.
		shadowOf(main).getOptionsMenu().performIdentifierAction(2, 0);
		Intent started = shadowOf(main).getNextStartedActivity();
		// Built from the intent that the main screen actually started; its queued loading runs
		// before the activity is returned.
		ExpensesActivity expenses = Robolectric.buildActivity(ExpensesActivity.class, started).setup().get();
		runBackground();
		return expenses;
	}

	static View tab(ExpensesActivity activity, int index) {
		// FragmentPagerAdapter tags each page fragment android:switcher:<pager id>:<position>, so
		// this finds a tab's fragment and its view without the adapter.
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index).getView();
	}

	static String feed() throws Exception {
		return new String(new URL(FEED).openStream().readAllBytes(), "UTF-8");
	}

	@Test
	public void menuOpensThreeTabs() {
		ViewPager pager = (ViewPager) openExpenses().findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("Balance", pager.getAdapter().getPageTitle(0));
		assertEquals("Expenses", pager.getAdapter().getPageTitle(1));
		assertEquals("Income", pager.getAdapter().getPageTitle(2));
	}

	// each tab: its graph URL, and per row: date, amount, words, icon
	@Test
	public void eachTabShowsItsOwnEntries() {
		// The pager is moved to the third tab and the queued work is run again, so that tab's
		// loading has finished before all three tabs are checked.
		ExpensesActivity activity = openExpenses();
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
		runBackground();
		String[] graphs = { "blockgraph", "blockgraph2", "blockgraph3" };
		// Tab 0 lists every entry, tab 1 only the negative amounts and tab 2 only the positive
		// ones, each in tab 0's order.
		String[][] amounts = { { "-35", "1200", "-60", "150" }, { "-35", "-60" }, { "1200", "150" } };
		for (int t = 0; t < 3; t++) {
			View tab = tab(activity, t);
			assertEquals("http://www.sample-server.example/" + graphs[t] + ".php?m=user@example.com&l=en",
					shadowOf((WebView) tab.findViewById(R.id.webView1)).getLastLoadedUrl());
			ListView list = (ListView) tab.findViewById(R.id.list1);
			assertEquals(amounts[t].length, list.getAdapter().getCount());
			for (int i = 0; i < amounts[t].length; i++) {
				View row = list.getAdapter().getView(i, null, list);
				assertEquals(amounts[t][i], ((TextView) row.findViewById(R.id.txtFcVal)).getText().toString());
				// A negative amount must show the red heart icon, and any other amount the green
				// one.
				int icon = amounts[t][i].startsWith("-") ? R.drawable.cuorerosso_small1 : R.drawable.cuoreverde_small1;
				assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.cuore)).getDrawable()).getCreatedFromResId());
			}
		}
		// The second row of tab 0 is built with no parent to check its date and its two word
		// fields.
		View row = ((ListView) tab(activity, 0).findViewById(R.id.list1)).getAdapter().getView(1, null, null);
		assertEquals("2026-11-03\n18:40", ((TextView) row.findViewById(R.id.txtDate)).getText().toString());
		assertEquals("salary", ((TextView) row.findViewById(R.id.txtMinVal)).getText().toString());
		assertEquals("work", ((TextView) row.findViewById(R.id.txtPeso)).getText().toString());
	}

	void longPressRow(ExpensesActivity activity, int position) {
		ListView list = (ListView) tab(activity, 0).findViewById(R.id.list1);
		// Calls tab 0's long-click listener directly with a freshly built row for that position,
		// as a long press on that row would.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, 0);
	}

	void answerDialog(int button) {
		// Clicks the given button of the newest dialog, then runs whatever background work the
		// click queued.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		runBackground();
	}

	@Test
	public void deleteAsksAndRemovesTheEntry() throws Exception {
		ExpensesActivity activity = openExpenses();
		longPressRow(activity, 0);
		// Cancelling leaves the screen open and entry 1 on the server. Its feed title reads
		// amount#what#category#id, which gives -35#food#market#1# here.
		answerDialog(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		assertTrue(feed().contains("-35#food#market#1#"));

		longPressRow(activity, 0);
		// Confirming deletes the entry and closes the screen. The # signs around "#1#" keep it
		// from matching ids such as 11.
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		assertFalse(feed().contains("#1#"));
	}

	@Test
	public void deleteOfAnEntryAlreadyGoneKeepsTheScreen() throws Exception {
		ExpensesActivity activity = openExpenses();
		longPressRow(activity, 0);
		// Entry 1 is removed on the server first, so the app's own delete gets the server's error
		// answer and the screen must stay open.
		new URL("http://www.sample-server.example/del.php?id=1&m=user@example.com").openStream().close();
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void deleteReachesRowsPastTheThousandth() throws Exception {
		// The running server holds port 80, so it is stopped before a new one starts on a file of
		// 1001 entries.
		server.stop();
		StringBuilder entries = new StringBuilder();
		for (int id = 1; id <= 1001; id++) {
			// Entry id has amount -id, so ids run from 1 to 1001 and every row is an expense.
			entries.append(id + ";user@example.com;2026-11-02 09:15;-" + id + ";food;market;EUR\n");
		}
		Path file = Files.createTempFile("entries", ".txt");
		Files.writeString(file, entries);
		server = new SampleServer(file.toString());
		ExpensesActivity activity = openExpenses();
		// Position 1000 is the last row, the 1001st.
		longPressRow(activity, 1000);
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		// That entry's feed title, -1001#food#market#1001#EUR#out, would contain #1001#.
		assertFalse(feed().contains("#1001#"));
	}
}
