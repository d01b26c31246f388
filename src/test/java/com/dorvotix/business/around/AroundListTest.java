/*
 * Drives AroundList, the list of eateries near the device, through its filter buttons, paging
 * footer, detail and map navigation, and its failure paths. Most tests begin with openNearE13,
 * which keeps the built activity and its ListView in fields for the Screens helpers. serverFails
 * with a marker, and later serverWorks, set up the failing requests that the error toasts and
 * retries are checked against.
 */
package com.dorvotix.business.around;

import static com.dorvotix.business.home.Screens.deviceAt;
import static com.dorvotix.business.home.Screens.pick;
import static com.dorvotix.business.home.Screens.rows;
import static com.dorvotix.business.home.Screens.tapFooter;
import static com.dorvotix.business.home.Screens.tapRow;
import static com.dorvotix.business.home.Screens.texts;
import static com.dorvotix.business.home.Screens.toast;
import static com.dorvotix.business.home.Screens.waitForReply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvotix.AppTestCase;
import com.dorvotix.business.R;
import com.dorvotix.business.home.Res_detail;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AroundListTest extends AppTestCase {

	private Activity activity;
	private ListView list;

	/** Opens the screen as the launcher does (no extras) with the device at e13 大东海茶餐厅, and waits for the page its position brings. */
	private void openNearE13() {
		// The same point as e13's coordinates in the map test, which is why the first row's
		// distance reads 0.0 km.
		deviceAt(109.535, 18.2199);
		activity = Robolectric.buildActivity(AroundList.class).setup().get();
		list = (ListView) activity.findViewById(R.id.around_listview);
		// Rows alone would not be enough: the wait also needs the first row to be the eatery at
		// the device's own position.
		idleUntil(() -> list.getAdapter() != null && rows(list) > 0 && texts(list, R.id.distance).get(0).equals("距离：0.0千米"));
	}

	@Test
	public void listsTheEateriesNearTheDeviceAndOpensOne() {
		openNearE13();
		// One page holds six rows; the first row is at 0.0 km and the second at 0.525 km.
		assertEquals(Arrays.asList("大东海茶餐厅", "蜀香川菜馆", "湘里人家", "蓝海牛排馆", "文昌鸡饭店", "老街海南粉店"),
				texts(list, R.id.ent_name));
		assertEquals("距离：0.525千米", texts(list, R.id.distance).get(1));

		// Row 1 is 蜀香川菜馆; its intent carries id e06 and its coordinates as strings.
		tapRow(list, 1);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Res_detail.class.getName(), detail.getComponent().getClassName());
		assertEquals("e06", detail.getStringExtra("id"));
		assertEquals("18.2238", detail.getStringExtra("latitude"));
		assertEquals("109.5322", detail.getStringExtra("longitude"));
	}

	@Test
	public void areaSizeAndFoodFiltersKeepEachOther() {
		openNearE13();
		// Only this pick passes a first-level entry (the area) before the item; the later picks
		// pass null there.
		pick(activity, R.id.rb_left, "三亚湾", "海峡度假村");
		assertEquals(Arrays.asList("港湾早茶楼", "和乐蟹专门店", "椰林海鲜酒楼"), texts(list, R.id.ent_name));
		pick(activity, R.id.rb_guimo, null, "小型");
		// Area and size together leave one eatery, and the food pick that follows keeps it.
		assertEquals(Arrays.asList("和乐蟹专门店"), texts(list, R.id.ent_name));
		pick(activity, R.id.rb_middle, null, "海鲜");
		assertEquals(Arrays.asList("和乐蟹专门店"), texts(list, R.id.ent_name));
		// "全部" builds the request again from the four buttons
		pick(activity, R.id.rb_middle, null, "全部");
		assertEquals(Arrays.asList("和乐蟹专门店"), texts(list, R.id.ent_name));

		// With a single short page, a footer tap finds nothing more and shows load_end.
		tapFooter(list);
		assertEquals(activity.getString(R.string.load_end), toast());
	}

	@Test
	public void aSizePickKeepsTheLevel() {
		openNearE13();
		// Level B, then a size; switching the size from 中型 to 小型 must not drop the level.
		pick(activity, R.id.rb_right, null, "B级");
		pick(activity, R.id.rb_guimo, null, "中型");
		assertEquals(Arrays.asList("湘里人家", "清水湾海鲜坊"), texts(list, R.id.ent_name));
		pick(activity, R.id.rb_guimo, null, "小型");
		assertEquals(Arrays.asList("东北饺子馆"), texts(list, R.id.ent_name));
	}

	@Test
	public void loadsTheNextPageAtTheEnd() {
		openNearE13();
		// Page 2 fails; the footer progress bar turning GONE shows the request has ended before
		// the toast is read.
		serverFails("pagenum=2");
		tapFooter(list);
		View progress = list.findViewById(com.dalmevo.R.id.xlistview_footer_progressbar);
		idleUntil(() -> progress.getVisibility() == View.GONE);
		assertEquals(activity.getString(R.string.http_error), toast());
		serverWorks();
		tapFooter(list);
		// The retry after serverWorks brings page 2, so the list holds twelve rows and row 9 comes
		// from the second page.
		idleUntil(() -> rows(list) == 12);
		assertEquals("南海渔港酒家", texts(list, R.id.ent_name).get(9));
		// an "all" pick starts again from page 1
		pick(activity, R.id.rb_right, null, "A级+B级");
		// Back to a single page of six rows.
		assertEquals(6, rows(list));
	}

	@Test
	public void aFailedFirstPageEndsTheWait() {
		// Here the first page fails, so waitForReply has to return and the error toast has to show
		// with nothing listed.
		serverFails("index=72");
		activity = Robolectric.buildActivity(AroundList.class).setup().get();
		waitForReply(activity);
		assertEquals(activity.getString(R.string.http_error), toast());
	}

	/** With no position the first fix fails; location stops as after a good fix, so a later fix adds no page twice. */
	@Test
	public void aFailedFixStopsTheLocation() {
		// No deviceAt call here, so the screen starts with no position.
		activity = Robolectric.buildActivity(AroundList.class).setup().get();
		list = (ListView) activity.findViewById(R.id.around_listview);
		long settled = System.currentTimeMillis() + 2000;
		// Six rows and two quiet seconds, so no reply is still on its way before paging.
		idleUntil(() -> rows(list) == 6 && System.currentTimeMillis() > settled);
		tapFooter(list);
		idleUntil(() -> rows(list) == 12);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(109.535);
		fix.setLatitude(18.2199);
		// The fix arrives only after two pages are loaded; three seconds later the row count must
		// still be twelve.
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		long later = System.currentTimeMillis() + 3000;
		idleUntil(() -> System.currentTimeMillis() > later);
		assertEquals(12, rows(list));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void theMapScreenOpensWithTheListsPlacesAndGoesBack() {
		openNearE13();
		// the map button is hidden by the code; its click sends the intent the map screen reads
		activity.findViewById(R.id.themeFlip).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(AroundActivity.class.getName(), intent.getComponent().getClassName());
		// The unchecked cast is why the method suppresses the warning.
		List<Map<String, String>> places = (List<Map<String, String>>) intent.getSerializableExtra("list_jingwei");
		assertTrue(places.stream().anyMatch(p -> "e13".equals(p.get("eat_id")) && "18.2199".equals(p.get("latitude"))));
		// One place for each row shown.
		assertEquals(rows(list), places.size());

		// The map screen is built from the very intent the list sent.
		Activity map = Robolectric.buildActivity(AroundActivity.class, intent).setup().get();
		assertEquals("地图模式", ((TextView) map.findViewById(R.id.themeText)).getText().toString());
		map.findViewById(R.id.themeBack).performClick();
		// The back button finishes the map screen.
		assertTrue(map.isFinishing());
	}
}
