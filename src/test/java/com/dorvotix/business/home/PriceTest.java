/*
 * Tests the price list screen: the first page, paging by tapping the last row, search by name,
 * leaving on a second back press, and retry after a failed page. The field initializers give each
 * test method a fresh Price activity. Rows are read through row, which builds each view from the
 * adapter with header rows counted.
 */
package com.dorvotix.business.home;

import static com.dorvotix.business.home.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvotix.AppTestCase;
import com.dorvotix.business.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PriceTest extends AppTestCase {

	/**
	 * JUnit creates a new test instance per method, so every test starts with a newly built
	 * activity.
	 */
	private final Price price = Robolectric.buildActivity(Price.class).setup().get();
	private final ListView list = (ListView) price.findViewById(R.id.price_mListView);

	/**
	 * Package-private so that Price_newTest can import it statically.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private void search(String name) {
		// Waits for the first page's adapter so the search starts only after that page is shown.
		idleUntil(() -> list.getAdapter() != null);
		((EditText) price.findViewById(R.id.et_search)).setText(name);
		price.findViewById(R.id.price_search).performClick();
	}

	@Test
	public void listShowsPricesAndLoadsTheNextPage() {
		idleUntil(() -> list.getAdapter() != null);
		// 7 is 6 prices plus the load-more row at index 6; one more page gives 12 prices plus that
		// row, 13.
		assertEquals(7, list.getCount());
		View first = row(list, 0);
		assertEquals("和乐蟹", text(first, R.id.price_item_tv1));
		assertEquals("海鲜", text(first, R.id.price_item_tv2));
		assertEquals("￥98", text(first, R.id.price_today));
		assertEquals("￥95", text(first, R.id.price_yes));

		row(list, 6).performClick();
		idleUntil(() -> list.getCount() == 13);
		assertEquals("马鲛鱼", text(row(list, 6), R.id.price_item_tv1));
	}

	@Test
	public void searchShowsTheMatchingItemWithTodaysPriceFirst() {
		search("基围虾");
		// A match is shown in the single price_line_item view while the list is GONE; the test
		// waits until its name is filled.
		View top = price.findViewById(R.id.price_line_item);
		idleUntil(() -> !text(top, R.id.price_item_tv1).isEmpty());
		assertEquals(View.GONE, list.getVisibility());
		assertEquals("￥68", text(top, R.id.price_today));
		assertEquals("￥70", text(top, R.id.price_yes));
	}

	@Test
	public void searchWithoutMatchSaysSoAndHidesTheRow() {
		search("鲍鱼");
		// No match is reported by a toast, and the single result row is hidden.
		idleUntil(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, price.findViewById(R.id.price_line_item).getVisibility());
	}

	@Test
	public void backTwiceWithin800msLeaves() {
		// The first back pair only shows the toast; the second, sent straight after, finishes the
		// activity.
		back();
		assertEquals("再按一次退出程序...", ShadowToast.getTextOfLatestToast());
		assertFalse(price.isFinishing());
		back();
		assertTrue(price.isFinishing());
	}

	private void back() {
		price.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		price.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void aFailedPageIsAskedForAgain() {
		idleUntil(() -> list.getAdapter() != null);
		serverFails("pagenum=2");
		View more = row(list, 6);
		more.performClick();
		// load_more_tv showing again marks the failed attempt as over; a second tap must fetch the
		// same page, giving 13.
		idleUntil(() -> more.findViewById(R.id.load_more_tv).getVisibility() == View.VISIBLE); // 加载已结束
		serverWorks();
		more.performClick();
		idleUntil(() -> list.getCount() == 13);
	}
}
