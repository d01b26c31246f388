/*
 * Drives the Food_detail_more screen under Robolectric with an eatery id in the "id" extra and a
 * list kind in the "index" extra. open builds and sets up the activity, then stores it and its
 * list in the two fields that text and every test read, so each test must call open first. Tests
 * cover the first page, paging through the footer, the end-of-data toast, and the picture screen a
 * row opens. They also cover a retry after a failed page, the floating-price note on a recycled
 * row, and recommendation counts.
 */
package com.dorvotix.business.home;

import static com.dorvotix.business.home.Screens.row;
import static com.dorvotix.business.home.Screens.rows;
import static com.dorvotix.business.home.Screens.tapFooter;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvotix.AppTestCase;
import com.dorvotix.business.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class Food_detail_moreTest extends AppTestCase {

	private Activity a;
	private ListView list;

	private void open(String index) {
		// The one-argument form always opens eatery "e01".
		open("e01", index);
	}

	private void open(String id, String index) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Food_detail_more.class).putExtra("id", id)
				.putExtra("index", index);
		a = Robolectric.buildActivity(Food_detail_more.class, intent).setup().get();
		list = (ListView) a.findViewById(R.id.meishi_more_listview);
		// Rows arrive after setup returns, so asserting before at least one row exists would see
		// an empty list.
		idleUntil(() -> rows(list) > 0);
	}

	private String text(int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	@Test
	public void specialtiesComeFirstPagedAndADishOpensItsPictures() {
		open("ctts");

		// The first "ctts" page for e01 holds 6 rows. One footer tap brings it to 8, and a further
		// tap shows the end-of-data toast instead of adding rows.
		assertEquals(6, rows(list));
		assertEquals("清蒸和乐蟹", text(0, R.id.spe_tv_title));
		assertEquals("招牌菜", text(0, R.id.tv_is_ts));
		assertEquals("2", text(0, R.id.spe_tv_piccount));
		assertEquals("本菜品价格可能随季节变化有所调整", text(0, R.id.tv_is_fd));
		// For this list kind the recommendation count is INVISIBLE and keeps its space, while for
		// "wytj" it is VISIBLE.
		assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.tv_tjcs).getVisibility());
		assertEquals("蒜蓉粉丝蒸扇贝", text(1, R.id.spe_tv_title));

		tapFooter(list);
		idleUntil(() -> rows(list) == 8);
		assertEquals("清补凉", text(7, R.id.spe_tv_title));
		tapFooter(list);
		assertEquals("已加载全部数据", Screens.toast());

		// Row 6 is the first row of the second page and is expected to send spec id "e01s7"
		// together with the eatery id.
		list.performItemClick(row(list, 6), 6, 6);
		Intent pics = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowPics.class.getName(), pics.getComponent().getClassName());
		assertEquals("e01", pics.getStringExtra("id"));
		assertEquals("e01s7", pics.getStringExtra("spec_id"));
		assertEquals("1", pics.getStringExtra("activity"));
	}

	@Test
	public void aFailedPageIsAskedForAgain() {
		open("ctts");
		serverFails("pagenum=2");
		tapFooter(list);
		// Exactly one toast marks the failed second page; the later tap must still reach 8 rows,
		// so the failed page number is asked for again rather than skipped.
		idleUntil(() -> ShadowToast.shownToastCount() == 1);
		serverWorks();
		tapFooter(list);
		idleUntil(() -> rows(list) == 8);
	}

	@Test
	public void aRowReusedForAFloatingPriceShowsItsNote() {
		open("e03", "ctts");
		// e03's first row has no floating-price note. This view is later handed back to the
		// adapter as the reused view for e01's row 0, which must show the note again.
		View fixed = row(list, 0);
		assertEquals(View.GONE, fixed.findViewById(R.id.tv_is_fd).getVisibility());
		open("ctts");
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, fixed, list).findViewById(R.id.tv_is_fd).getVisibility());
	}

	@Test
	public void recommendedDishesComeMostRecommendedFirstWithTheirCount() {
		open("wytj");

		assertEquals("清蒸和乐蟹", text(0, R.id.spe_tv_title));
		assertEquals("推荐次数:3", text(0, R.id.tv_tjcs));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_tjcs).getVisibility());
		assertEquals("蒜蓉粉丝蒸扇贝", text(1, R.id.spe_tv_title));
		assertEquals("文昌鸡", text(2, R.id.spe_tv_title));
		assertEquals("推荐次数:2", text(2, R.id.tv_tjcs));
	}
}
