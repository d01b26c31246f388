/*
 * Opens FoodList2 for one category code and filters its merchants with the tab bar or, for a
 * category with no cuisines, with an inline panel. The checks cover the titles the tabs show after
 * each pick, the order of the rows, opening a merchant, paging, and recovery after failed
 * requests. The local waitForReply, used after every open and pick, waits for the screen's own
 * wait layout to go.
 */
package com.dorvotix.business.home;

import static com.dorvotix.business.home.Screens.popupList;
import static com.dorvotix.business.home.Screens.rows;
import static com.dorvotix.business.home.Screens.tapFooter;
import static com.dorvotix.business.home.Screens.tapRow;
import static com.dorvotix.business.home.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvotix.AppTestCase;
import com.dorvotix.business.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class FoodList2Test extends AppTestCase {

	private Activity activity;
	private ListView list;

	/** Opens the merchants of one category (a sy_ztlx code) and waits for the first page. */
	private void open(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FoodList2.class).putExtra("id", id);
		activity = Robolectric.buildActivity(FoodList2.class, intent).setup().get();
		list = (ListView) activity.findViewById(R.id.food_listview);
		waitForReply();
	}

	private void waitForReply() {
		// The wait layout going GONE marks that the reply to the last request has been handled.
		idleUntil(() -> activity.findViewById(R.id.meishi_layout_wait).getVisibility() == View.GONE);
	}

	private ViewGroup tabs() {
		// Each child of the tab bar is a Button, as tabTitle casts it.
		return (ViewGroup) activity.findViewById(R.id.expandtab_view);
	}

	/** Opens a tab of the filter bar and picks a row of the list it drops down. */
	private void pick(int tab, String row) {
		tabs().getChildAt(tab).performClick();
		tapRow(popupList(), row);
		waitForReply();
	}

	private String tabTitle(int tab) {
		return ((Button) tabs().getChildAt(tab)).getText().toString();
	}

	@Test
	public void filtersByTheTabsAndOpensAMerchant() {
		open("0101");
		// Six rows, a single first page.
		assertEquals(Arrays.asList("三亚湾海鲜大排档", "椰林海鲜酒楼", "亚龙湾粤菜馆", "湘里人家", "蜀香川菜馆", "东北饺子馆"),
				texts(list, R.id.spmd_tv_title));

		pick(0, "三亚湾");
		assertEquals("三亚湾", tabTitle(0));
		assertEquals(Arrays.asList("三亚湾海鲜大排档", "椰林海鲜酒楼", "东北饺子馆", "港湾早茶楼", "辣妹子湘菜馆", "和乐蟹专门店"),
				texts(list, R.id.spmd_tv_title));
		pick(0, "全部");
		// Picking 全部 puts the tab's default title back, 全部商区.
		assertEquals("全部商区", tabTitle(0));
		assertEquals("亚龙湾粤菜馆", texts(list, R.id.spmd_tv_title).get(2));

		pick(1, "川菜");
		assertEquals(Arrays.asList("蜀香川菜馆", "巴蜀火锅城"), texts(list, R.id.spmd_tv_title));
		pick(2, "人均消费");
		// Sorting by 人均消费 orders the rows by money, rising from 40 to 55.
		assertEquals(Arrays.asList("40", "45", "45", "50", "50", "55"), texts(list, R.id.spmd_money));
		pick(2, "全部");
		// 全部 on the sort tab brings back 默认排序 and the first row of the default order.
		assertEquals("默认排序", tabTitle(2));
		assertEquals("三亚湾海鲜大排档", texts(list, R.id.spmd_tv_title).get(0));

		tapRow(list, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Res_detail.class.getName(), detail.getComponent().getClassName());
		// Row 0, 三亚湾海鲜大排档, opens with id e01.
		assertEquals("e01", detail.getStringExtra("id"));
	}

	@Test
	public void theInlinePanelFiltersACafeListWithoutCuisines() {
		open("0103");
		// Category 0103 has only two tabs, area and sort, and the cuisine choice is hidden.
		assertEquals(Arrays.asList("全部商区", "默认排序"), Arrays.asList(tabTitle(0), tabTitle(1)));
		assertEquals(View.GONE, activity.findViewById(R.id.food_choose2).getVisibility());
		assertEquals(Arrays.asList("椰风咖啡馆", "海风咖啡屋"), texts(list, R.id.spmd_tv_title));

		activity.findViewById(R.id.rel_choose1).performClick();
		// 亚龙湾 is picked from the second list of the inline panel, and tv_qbsq shows the pick.
		tapRow((ListView) activity.findViewById(R.id.food_lv2), "亚龙湾");
		waitForReply();
		assertEquals("亚龙湾", ((TextView) activity.findViewById(R.id.tv_qbsq)).getText().toString());
		assertEquals(Arrays.asList("椰风咖啡馆"), texts(list, R.id.spmd_tv_title));

		activity.findViewById(R.id.rel_choose1).performClick();
		// 全部商区 is picked from the first list and restores both cafés.
		tapRow((ListView) activity.findViewById(R.id.food_lv1), "全部商区");
		waitForReply();
		assertEquals("全部商区", ((TextView) activity.findViewById(R.id.tv_qbsq)).getText().toString());
		assertEquals(Arrays.asList("椰风咖啡馆", "海风咖啡屋"), texts(list, R.id.spmd_tv_title));
	}

	@Test
	public void loadsTheNextPageAtTheEnd() {
		open("0101");
		tapFooter(list);
		idleUntil(() -> rows(list) == 12);
		List<String> twoPages = texts(list, R.id.spmd_tv_title);
		// the "all" pick shows page 1 again, and paging goes on from it
		pick(0, "全部");
		// The reset shows only the first six of the twelve rows.
		assertEquals(twoPages.subList(0, 6), texts(list, R.id.spmd_tv_title));
		tapFooter(list);
		idleUntil(() -> rows(list) == 12);
		// Paging from the reset brings the same twelve in the same order.
		assertEquals(twoPages, texts(list, R.id.spmd_tv_title));
	}

	@Test
	public void aFailedRequestEndsItsWaitAndAFailedPageIsAskedForAgain() {
		// The first request fails; the 全部 pick below loads page 1 again.
		serverFails("index=342");
		open("0101");
		serverFails("pagenum=2");
		pick(0, "全部");
		tapFooter(list);
		// The footer text, in the list's last row, shows again once page 2 has failed.
		idleUntil(() -> Screens.row(list, list.getCount() - 1)
				.findViewById(com.dalmevo.R.id.load_more_tv).getVisibility() == View.VISIBLE);
		serverWorks();
		tapFooter(list);
		idleUntil(() -> rows(list) == 12);
		// Row 6 is the first row of the page fetched on the retry.
		assertEquals("南海渔港酒家", texts(list, R.id.spmd_tv_title).get(6));
	}
}
