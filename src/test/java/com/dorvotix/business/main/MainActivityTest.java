/*
 * Tests the launcher MainActivity. A first start must fill the pub_codetable code table from seed
 * data and the server, and a later start must add no rows. Every list entry must open a screen
 * that stays open, and the FoodList2 entries must each receive their category id.
 */
package com.dorvotix.business.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.widget.ListView;

import com.dorvotix.AppTestCase;
import com.dorvotix.business.home.FoodList2;
import com.dorvotix.business.home.HomeActivity;
import com.dorvotix.db.CodeTableManager;
import com.dorvotix.db.DBManager;
import com.dorvotix.db.DBUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends AppTestCase {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void firstStartFillsTheCodeTableOnceFromSeedAndServer() {
		Robolectric.buildActivity(MainActivity.class).setup();
		// The code table is filled in the background; the test waits until the ent_lx names can be
		// read.
		idleUntil(() -> CodeTableManager.getListNameByCodeTable(app, "ent_lx") != null);

		assertEquals("0105", CodeTableManager.getCodeByName(app, "est_xl", "川菜"));
		assertNotNull(CodeTableManager.getCodeByName(app, "est_xl", "西餐"));
		// With an empty filter, DBUtils' ent_lx list must be as long as CodeTableManager's.
		assertEquals(DBUtils.getListNameByCodeTable(app, "ent_lx", "").size(),
				CodeTableManager.getListNameByCodeTable(app, "ent_lx").size());
		// The row count is kept so that the second start can be compared with it.
		long rows = count();

		// a later start: the application and the launcher again
		app.onCreate();
		Robolectric.buildActivity(MainActivity.class).setup();
		idleUntil(() -> true);
		// An unchanged count shows that the second start inserted no duplicate rows.
		assertEquals(rows, count());
	}

	@Test
	public void eachEntryOpensItsScreen() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = main.getListView();
		// Setup starts HomeActivity; that intent is taken off the queue first, so each later
		// getNextStartedActivity returns the intent of the entry just clicked.
		assertEquals(HomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		List<String> foodLists = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			Intent intent = shadowOf(main).getNextStartedActivity();
			// The screen's class is loaded from the intent's component name, so every entry is
			// built as its real activity.
			Activity screen = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
			// The entry's text is the failure message, which names the entry whose screen closed
			// itself.
			assertFalse(list.getItemAtPosition(i).toString(), screen.isFinishing());
			if (screen instanceof FoodList2) {
				foodLists.add(list.getItemAtPosition(i) + " " + intent.getStringExtra("id"));
			}
		}
		// The order and ids of the three FoodList2 entries are checked together.
		assertEquals(Arrays.asList("美食 0101", "小吃 0102", "咖啡 0103"), foodLists);
	}

	private long count() {
		// Counts the rows of pub_codetable through the app's database connection.
		return DatabaseUtils.queryNumEntries(DBManager.getDBconnection(app), "pub_codetable");
	}
}
