/*
 * Checks that MainActivity starts with four tabs, from Blacklist to Other apps, and shows the
 * blacklist list and its add button.
 */
package com.example.blockcallandsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.view.View;

import norlalin.abcd.blockcall.blocksms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsFourTabsAndTheBlacklist() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ActionBar bar = activity.getActionBar();
		assertEquals(4, bar.getTabCount());
		assertEquals("Blacklist", bar.getTabAt(0).getText());
		assertEquals("Other apps", bar.getTabAt(3).getText());
		// isShown holds only when the Blacklist tab's screen is in the window.
		assertTrue(activity.findViewById(R.id.main_list).isShown());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.main_add).getVisibility());
	}
}
