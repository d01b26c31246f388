/*
 * Covers the Meishi food home screen, which has a dish grid and a cuisine grid. The @Before method
 * opens it without extras and waits until the wait layout is GONE. next asserts the class of the
 * next started activity and returns its intent, so tests can check the extras each tap sends.
 * Tests check grid contents, the dish, cuisine and "more" taps, and a refresh after a failed
 * request.
 */
package com.dorvotix.business.home;

import static com.dorvotix.business.home.Screens.tapRow;
import static com.dorvotix.business.home.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.dorvotix.AppTestCase;
import com.dorvotix.business.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MeishiTest extends AppTestCase {

	private Activity activity;
	private GridView dishes, cuisines;

	/** Opens the food home page as the launcher does (no extras) and waits for its reply. */
	@Before
	public void open() {
		activity = Robolectric.buildActivity(Meishi.class).setup().get();
		dishes = (GridView) activity.findViewById(R.id.gridview);
		cuisines = (GridView) activity.findViewById(R.id.gridview2);
		waitForReply();
	}

	private void waitForReply() {
		idleUntil(() -> activity.findViewById(R.id.meishi_layout_wait).getVisibility() == View.GONE);
	}

	private Intent next(Class<?> screen) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void showsTheFirstSixDishesAndTheCuisinesAndOpensThem() {
		assertEquals(Arrays.asList("文昌鸡", "清蒸和乐蟹", "蒜蓉粉丝蒸扇贝", "虾饺", "加积鸭", "抱罗粉"), texts(dishes, R.id.meishi_item_tv1));
		// The second text of each dish cell is a count, and the counts 9, 6, 6, 3, 2, 2 run in the
		// same order as the dish names above.
		assertEquals(Arrays.asList("9", "6", "6", "3", "2", "2"), texts(dishes, R.id.meishi_item_tv2));
		assertEquals(7, cuisines.getCount());

		tapRow(dishes, 1);
		Intent dish = next(Meishi_ShowInfo.class);
		assertEquals("d01", dish.getStringExtra("dish_id"));
		assertEquals("0101", dish.getStringExtra("cuisine_id"));

		// Cuisine position 4 is expected to send code "0105" to SearchResult.
		tapRow(cuisines, 4);
		Intent search = next(SearchResult.class);
		assertEquals("0105", search.getStringExtra("food_seriees"));
		assertEquals("", search.getStringExtra("sf_street"));

		activity.findViewById(R.id.rel2).performClick();
		next(Meishi_more.class);
	}

	@Test
	public void refreshLoadsAgainAndTheCuisinesStillOpen() {
		tapRow(cuisines, 0);
		// The search is answered with RESULT_CANCELED so the home screen is back in front before
		// the refresh is tapped.
		shadowOf(activity).receiveResult(next(SearchResult.class), Activity.RESULT_CANCELED, null);

		// the button shows after a failed request
		serverFails("index=31");
		activity.findViewById(R.id.meishi_layout_shuaxin).performClick();
		idleUntil(() -> activity.findViewById(R.id.meishi_layout_wait2).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.meishi_layout_shuaxin).getVisibility());
		serverWorks();
		activity.findViewById(R.id.meishi_layout_shuaxin).performClick();
		// The main wait layout must show at once on the tap, before any reply is processed.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.meishi_layout_wait).getVisibility());
		waitForReply();
		assertEquals(7, cuisines.getCount());
		// After the reload, the last cuisine (position 6) still maps to "0117", so the reloaded
		// grid keeps each code with its cuisine.
		tapRow(cuisines, 6);
		assertEquals("0117", next(SearchResult.class).getStringExtra("food_seriees"));
	}
}
