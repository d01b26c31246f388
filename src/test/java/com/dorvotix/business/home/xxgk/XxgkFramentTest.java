/*
 * Tests XxgkFrament, whose two pager pages list red and black inspection results: paging the red
 * list, opening a result in XxgxxxymActivity, switching tabs, retrying failed pages and handling a
 * detail that fails to load. The lists helper waits for both page views and returns their lists in
 * the order red, black. The row helpers come from ZftsActivityTest.
 */
package com.dorvotix.business.home.xxgk;

import static com.dorvotix.business.home.Screens.waitForReply;
import static com.dorvotix.business.home.ZftsActivityTest.tapFooter;
import static com.dorvotix.business.home.ZftsActivityTest.title;
import static com.dorvotix.business.home.ZftsActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvotix.AppTestCase;
import com.dorvotix.business.R;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class XxgkFramentTest extends AppTestCase {

	@Test
	public void redAndBlackListsPageOnAndARowOpensTheInspection() {
		XxgkFrament activity = Robolectric.buildActivity(XxgkFrament.class,
				new Intent(RuntimeEnvironment.getApplication(), XxgkFrament.class)).setup().get();
		assertEquals("抽检信息", ((TextView) activity.findViewById(R.id.themeText)).getText().toString());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
		// The wait is on the second page's view; the first page's view is then read directly.
		idleUntil(() -> pages.getItem(1).getView() != null);
		ListView red = (ListView) pages.getItem(0).getView().findViewById(R.id.mListView);
		ListView black = (ListView) pages.getItem(1).getView().findViewById(R.id.mListView);
		// Both lists load on their own, each with 1 header, 6 items and 1 footer.
		idleUntil(() -> red.getCount() == 1 + 6 + 1 && black.getCount() == 1 + 6 + 1);
		assertEquals("南海渔港酒家：检查结果优秀", title(red, 1));
		tapFooter(red);
		// The red list's second page adds 4 items, which makes 10.
		idleUntil(() -> red.getCount() == 1 + 10 + 1);
		tapFooter(red);
		assertEquals("已加载全部数据", toast());

		// Position 10 is the tenth and last red item, because the header takes position 0.
		red.performItemClick(null, 10, 0);
		XxgxxxymActivity info = Robolectric.buildActivity(XxgxxxymActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		TextView content = (TextView) info.findViewById(R.id.content);
		idleUntil(() -> content.length() > 0);
		assertEquals("文昌鸡饭店：检查结果优秀", ((TextView) info.findViewById(R.id.themeText)).getText().toString());
		assertTrue(content.getText().toString().contains("检查日期：2026-03-19"));

		((TextView) activity.findViewById(R.id.text2)).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals("巴蜀火锅城：检查结果不合格", title(black, 1));
	}

	/** 红榜、黑榜两页的列表，等它们显示出来 */
	private static ListView[] lists(XxgkFrament activity) {
		FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter();
		idleUntil(() -> pages.getItem(1).getView() != null);
		return new ListView[] { (ListView) pages.getItem(0).getView().findViewById(R.id.mListView),
				(ListView) pages.getItem(1).getView().findViewById(R.id.mListView) };
	}

	@Test
	public void failedLoadsHideTheWaitAndAFailedPageIsAskedForAgain() {
		// Both lists' requests fail, and each list's wait layout, found through the list's parent,
		// must turn GONE.
		serverFails("index=81");
		XxgkFrament failed = Robolectric.buildActivity(XxgkFrament.class).setup().get();
		for (ListView list : lists(failed)) {
			idleUntil(() -> ((View) list.getParent()).findViewById(R.id.layout_wait).getVisibility() == View.GONE);
		}

		serverFails("pagenum=2");
		// Page 2 fails on both lists; each footer is tapped and the test waits for its hint to
		// show that the load has ended.
		ListView[] lists = lists(Robolectric.buildActivity(XxgkFrament.class).setup().get());
		idleUntil(() -> lists[0].getCount() == 1 + 6 + 1 && lists[1].getCount() == 1 + 6 + 1);
		for (ListView list : lists) {
			View more = list.getAdapter().getView(list.getCount() - 1, null, list);
			more.performClick();
			idleUntil(() -> more.findViewById(R.id.xlistview_footer_hint_textview).getVisibility() == View.VISIBLE); // 加载已结束
		}
		serverWorks();
		tapFooter(lists[0]);
		tapFooter(lists[1]);
		// The red list must reach exactly 10 items, while the black list only has to grow past 6.
		idleUntil(() -> lists[0].getCount() == 1 + 10 + 1 && lists[1].getCount() > 1 + 6 + 1);
	}

	@Test
	public void aDocumentNoLongerThereOrAFailedLoadShowsTheErrorAndHidesTheWait() {
		// The map extra names a document, e99-1, that the test server is not expected to have.
		HashMap<String, Object> gone = new HashMap<String, Object>();
		gone.put("content_id", "e99-1");
		gone.put("title", "已撤下的检查");
		// The first pass sets a failure marker that no request is expected to contain, so only the
		// missing document is in play; the second makes the detail request fail. Both must end
		// with the wait hidden and the same network toast.
		for (String fails : new String[] { "no-such-thing", "index=12" }) {
			serverFails(fails);
			XxgxxxymActivity info = Robolectric.buildActivity(XxgxxxymActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), XxgxxxymActivity.class).putExtra("map", gone)).setup().get();
			waitForReply(info);
			assertEquals("网络连接失败，请稍后再试", toast());
		}
	}
}
