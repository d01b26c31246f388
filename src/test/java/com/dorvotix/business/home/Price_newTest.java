/*
 * Tests the newer price screen, which keeps the full list and the search results in two ListViews
 * and hides the first while results show. Paging taps the list's last row, and loadMore waits
 * until the count is the wanted rows plus that row. It also checks the empty-name and no-match
 * messages, the flip to Price_des, and that failed loads on paging, first load and search all end
 * with the wait layout hidden.
 */
package com.dorvotix.business.home;

import static com.dorvotix.business.home.PriceTest.text;
import static com.dorvotix.business.home.Screens.row;
import static com.dorvotix.business.home.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvotix.AppTestCase;
import com.dorvotix.business.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class Price_newTest extends AppTestCase {

	private final Price_new price = Robolectric.buildActivity(Price_new.class).setup().get();
	private final ListView list = (ListView) price.findViewById(R.id.price_listview);
	private final ListView found = (ListView) price.findViewById(R.id.sou_price_listview);

	/** 点列表底部的"加载更多"，等到列表有 rows 行 */
	private static void loadMore(ListView list, int rows) {
		// The last position is the load-more row, so count - 1 taps it; loadMore(list, 12) then
		// waits for a count of 13.
		row(list, list.getCount() - 1).performClick();
		idleUntil(() -> list.getCount() == rows + 1);
	}

	private void search(String name) {
		((EditText) price.findViewById(R.id.searchfarme)).setText(name);
		price.findViewById(R.id.price_search).performClick();
	}

	@Test
	public void listShowsPricesAndPagesToTheEnd() {
		idleUntil(() -> list.getAdapter() != null);
		// The header line is filled from the first reply, with its label prefix.
		assertEquals("执行日期：2026-12-15", ((TextView) price.findViewById(R.id.price_tv_date)).getText().toString());
		View first = row(list, 0);
		assertEquals("和乐蟹", text(first, R.id.price_item_name));
		assertEquals("元/斤", text(first, R.id.price_item_danwei));
		assertEquals("98", text(first, R.id.price_item_price));
		assertEquals("海鲜", text(first, R.id.price_item_leibie));

		loadMore(list, 12);
		assertEquals("马鲛鱼", text(row(list, 6), R.id.price_item_name));
		// The third page adds only 2 rows, 12 to 14; tapping the row at 14 then shows the app's
		// toast that all data is loaded, with no idling.
		loadMore(list, 14);
		row(list, 14).performClick();
		assertEquals("已加载全部数据", toast());
	}

	@Test
	public void searchShowsTheMatchingRows() {
		search("虾");
		idleUntil(() -> found.getAdapter() != null);
		assertEquals(View.GONE, list.getVisibility());
		// The results list counts one row beyond its matches, so 2 matches give a count of 3.
		assertEquals(2, found.getCount() - 1);
		assertEquals("基围虾", text(row(found, 0), R.id.price_item_name));
		assertEquals("皮皮虾", text(row(found, 1), R.id.price_item_name));
	}

	@Test
	public void searchNeedsANameAndSaysWhenNothingMatches() {
		search("");
		// The empty-name message is a plain toast shown at once; the no-match one uses the app's
		// own toast view, hence the getView() check before toast() reads it.
		assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
		search("鲍鱼");
		idleUntil(() -> ShadowToast.getLatestToast().getView() != null && "暂无数据".equals(toast()));
		assertEquals(0, found.getCount()); // 结果列表是空的
	}

	@Test
	public void flipShowsTheListsNoteInPrice_des() {
		idleUntil(() -> list.getAdapter() != null);
		price.findViewById(R.id.themeFlip).performClick();
		// The started intent is captured, not launched; building Price_des from it shows what the
		// flip hands over.
		Intent intent = shadowOf(price).getNextStartedActivity();
		assertEquals(Price_des.class.getName(), intent.getComponent().getClassName());

		Price_des des = Robolectric.buildActivity(Price_des.class, intent).setup().get();
		assertTrue(((TextView) des.findViewById(R.id.price_des)).getText().toString().startsWith("以上为本周指导价格"));
		des.findViewById(R.id.themeBack).performClick();
		assertTrue(des.isFinishing());
	}

	@Test
	public void failedLoadsHideTheWaitAndAFailedPageIsAskedForAgain() {
		idleUntil(() -> list.getAdapter() != null);
		serverFails("pagenum=2");
		View more = row(list, list.getCount() - 1);
		more.performClick();
		idleUntil(() -> more.findViewById(R.id.load_more_tv).getVisibility() == View.VISIBLE); // 加载已结束
		serverWorks();
		more.performClick();
		idleUntil(() -> list.getCount() == 12 + 1);

		// The fresh screen's first load fails, and its wait layout must still go GONE, then go
		// GONE again after a search on it.
		serverFails("index=8");
		Price_new failed = Robolectric.buildActivity(Price_new.class).setup().get();
		View wait = failed.findViewById(R.id.layout_wait);
		idleUntil(() -> wait.getVisibility() == View.GONE);
		((EditText) failed.findViewById(R.id.searchfarme)).setText("虾");
		failed.findViewById(R.id.price_search).performClick();
		idleUntil(() -> wait.getVisibility() == View.GONE);
	}
}
