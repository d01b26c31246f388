/*
 * Tests an eatery list screen. open runs before each test, builds Spmd with no extras and waits
 * for the first page. Filters come from two places: the tabs of expandtab_view, which drop down a
 * popup list, and older panels opened by a label, whose list lives in the activity itself; both
 * helpers wait for the reply after the pick. The tests check row texts, opening a detail, retrying
 * a failed page and paging after a panel pick.
 */
package com.dorvotix.business.home;

import static com.dorvotix.business.home.Screens.popupList;
import static com.dorvotix.business.home.Screens.rows;
import static com.dorvotix.business.home.Screens.tapFooter;
import static com.dorvotix.business.home.Screens.tapRow;
import static com.dorvotix.business.home.Screens.texts;
import static com.dorvotix.business.home.Screens.waitForReply;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.dorvotix.AppTestCase;
import com.dorvotix.business.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SpmdTest extends AppTestCase {

	private Activity activity;
	private ListView list;

	/** Opens the screen as the launcher does (no extras) and waits for the first page. */
	@Before
	public void open() {
		activity = Robolectric.buildActivity(Spmd.class).setup().get();
		list = (ListView) activity.findViewById(R.id.spmd_listview);
		waitForReply(activity);
	}

	/** Opens a tab of the filter bar and picks a row of the list it drops down. */
	private void pick(int tab, String row) {
		((ViewGroup) activity.findViewById(R.id.expandtab_view)).getChildAt(tab).performClick();
		// popupList reads the content of the popup shown last, which the tab click has just
		// opened.
		tapRow(popupList(), row);
		waitForReply(activity);
	}

	/** Opens one of the older panels by its label and picks a row of the list it shows. */
	private void pickInPanel(int label, int panelList, String row) {
		activity.findViewById(label).performClick();
		// The panel's list is found in the activity itself, not in a popup.
		tapRow((ListView) activity.findViewById(panelList), row);
		waitForReply(activity);
	}

	@Test
	public void listsTheEateriesWithAKitchenVideoPagedAndOpensOne() {
		assertEquals(Arrays.asList("三亚湾海鲜大排档", "椰林海鲜酒楼", "亚龙湾粤菜馆", "南海渔港酒家", "文昌鸡饭店", "海棠湾西餐厅"),
				texts(list, R.id.spmd_tv_title));
		// spmd_add ends with two spaces after the area name, and the assertion keeps them.
		assertEquals("三亚湾  ", texts(list, R.id.spmd_add).get(0));

		tapRow(list, 1);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Res_detail.class.getName(), detail.getComponent().getClassName());
		// Row index 1 is the second eatery, so its detail opens with e02.
		assertEquals("e02", detail.getStringExtra("id"));

		serverFails("pagenum=2");
		tapFooter(list);
		idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.http_error), Screens.toast());
		serverWorks();
		tapFooter(list); // the failed page is asked for again
		// The retried second page adds 3 rows to the first 6.
		idleUntil(() -> rows(list) == 9);
		assertEquals("和乐蟹专门店", texts(list, R.id.spmd_tv_title).get(8));
	}

	@Test
	public void filtersByTheTabBarAndThePanelsAndPagesAPanelPick() {
		pick(0, "亚龙湾");
		assertEquals("亚龙湾", ((Button) ((ViewGroup) activity.findViewById(R.id.expandtab_view)).getChildAt(0)).getText());
		assertEquals(Arrays.asList("亚龙湾粤菜馆", "南海渔港酒家"), texts(list, R.id.spmd_tv_title));
		pick(1, "人均消费");
		// The 人均消费 tab orders the eateries by spend, from 45 up to 150.
		assertEquals(Arrays.asList("45", "65", "90", "120", "130", "150"), texts(list, R.id.spmd_money));

		pickInPanel(R.id.spmd_choose, R.id.spmd_lv2, "三亚湾");
		// The panel's area 三亚湾 takes over from the tab's 亚龙湾, leaving four eateries.
		assertEquals(Arrays.asList("三亚湾海鲜大排档", "椰林海鲜酒楼", "港湾早茶楼", "和乐蟹专门店"), texts(list, R.id.spmd_tv_title));
		pickInPanel(R.id.tv_paixu, R.id.spmd_paixu, "政府评价");
		assertEquals(Arrays.asList("三亚湾海鲜大排档", "亚龙湾粤菜馆", "南海渔港酒家", "海棠湾西餐厅", "蓝海牛排馆", "和乐蟹专门店"),
				texts(list, R.id.spmd_tv_title));
		tapFooter(list);
		// After the sort pick the list restarts at one page of 6, and the footer still pages on to
		// 9.
		idleUntil(() -> rows(list) == 9);
	}
}
