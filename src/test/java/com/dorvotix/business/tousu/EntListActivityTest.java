/*
 * Tests the complaint business list EntListActivity, opened from a Tousu search for "海": paging,
 * the row dialog whose entries either file a complaint or show business details, returning the
 * chosen business to Tousu, and retrying a failed page. The @Before method builds both screens and
 * keeps the search intent so that a result can be fed back to Tousu.
 */
package com.dorvotix.business.tousu;

import static com.dorvotix.business.tousu.TousuTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dalmevo.widget.listview.MListView;
import com.dorvotix.AppTestCase;
import com.dorvotix.business.R;
import com.dorvotix.business.home.Res_detail;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EntListActivityTest extends AppTestCase {

	private Tousu tousu;
	private Intent search;
	private EntListActivity activity;
	private MListView list;

	/** Tousu searches "海" (10 businesses, two pages) and opens the list. */
	@Before
	public void searchFromTousu() {
		tousu = Robolectric.buildActivity(Tousu.class).setup().get();
		// TousuTest.search returns the intent Tousu started, which is used both to build the list
		// and to route the result back.
		search = TousuTest.search(tousu, "海");
		activity = Robolectric.buildActivity(EntListActivity.class, search).setup().get();
		list = (MListView) activity.findViewById(R.id.listView);
		// Running the main looper lays out the first rows, because title and pick read child
		// views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String title(int row) {
		// getChildAt counts laid-out child views, so only rows on screen can be read here.
		return ((TextView) list.getChildAt(row).findViewById(R.id.spmd_tv_title)).getText().toString();
	}

	/** Taps a row and picks an entry of the dialog it opens. */
	private void pick(int row, int item) {
		// The row click opens an AlertDialog; choosing an item and idling lets its action run.
		// Item 0 files a complaint and item 1 shows the details.
		list.performItemClick(list.getChildAt(row), row, row);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void businessesFoundArePaged() {
		assertEquals("投诉商家列表", text(activity, R.id.themeText));
		assertEquals("三亚湾海鲜大排档", title(0));
		assertEquals("海鲜", ((TextView) list.getChildAt(0).findViewById(R.id.food_seri)).getText().toString());
		assertEquals("优秀", ((TextView) list.getChildAt(0).findViewById(R.id.tv_address)).getText().toString());
		ListAdapter rows = list.getAdapter();
		// One row is the footer, which leaves 6 businesses on the first page.
		assertEquals(6, rows.getCount() - 1);

		View more = rows.getView(rows.getCount() - 1, null, list); // the 加载更多 row
		more.performClick();
		// The second page brings 4 more, which makes 10; this list has no header, so position 9 is
		// the tenth.
		idleUntil(() -> rows.getCount() - 1 == 10);
		assertEquals("海风咖啡屋", ((TextView) rows.getView(9, null, list).findViewById(R.id.spmd_tv_title)).getText().toString());
		// A third tap finds nothing left and toasts the load_end string.
		more.performClick();
		assertEquals(activity.getString(R.string.load_end),
				((TextView) ShadowToast.getLatestToast().getView().findViewById(com.dalmevo.R.id.toastTextInfo)).getText().toString());
	}

	@Test
	public void complainAboutHandsTheBusinessBackToTousu() {
		pick(1, 0);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The activity's result intent is handed to Tousu the way the system would deliver it.
		shadowOf(tousu).receiveResult(search, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
		assertEquals("投诉对象：椰林海鲜酒楼", text(tousu, R.id.tsdx));
		assertEquals("", text(tousu, R.id.searchfarme));
		// Once a business is set, the clear button appears; clicking it restores tsdx_default and
		// hides it again.
		View clear = tousu.findViewById(R.id.clear_ent);
		assertEquals(View.VISIBLE, clear.getVisibility());

		clear.performClick();
		assertEquals(tousu.getString(R.string.tsdx_default), text(tousu, R.id.tsdx));
		assertEquals(View.GONE, clear.getVisibility());
	}

	@Test
	public void businessInformationOpensItsDetails() {
		pick(0, 1);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(Res_detail.class.getName(), details.getComponent().getClassName());
		// The first row's business opens Res_detail with the id e01.
		assertEquals("e01", details.getStringExtra("id"));
	}

	@Test
	public void aFailedPageIsAskedForAgain() {
		serverFails("pagenum=2");
		// The dialog showing before the click is kept, so the wait below ends only when a new one
		// appears.
		Object before = ShadowDialog.getLatestDialog();
		View more = list.getAdapter().getView(list.getCount() - 1, null, list);
		more.performClick();
		idleUntil(() -> ShadowDialog.getLatestDialog() != before); // 网络连接失败的提示
		serverWorks();
		// The same footer view is clicked again after the server recovers, and the list reaches 10
		// rows.
		more.performClick();
		idleUntil(() -> list.getAdapter().getCount() - 1 == 10);
	}
}
