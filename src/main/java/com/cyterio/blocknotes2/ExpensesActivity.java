/*
 * Screen that shows the pager layout and fills its ViewPager with a MyFragmentPageAdapterExpenses
 * built from the support fragment manager and this activity.
 */
package com.cyterio.blocknotes2;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

public class ExpensesActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pager);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new MyFragmentPageAdapterExpenses(getSupportFragmentManager(), this));
	}
}
