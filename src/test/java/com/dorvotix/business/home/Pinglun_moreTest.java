/*
 * Drives the review list screen for eatery e01 and checks what its rows show and how paging
 * through the footer behaves. Screens.rows leaves header and footer rows out, so the first page is
 * 6 rows and one more page brings it to 8. The second test fails chosen requests through
 * serverFails, then expects a toast, a hidden wait layout, and the same page fetched again after
 * serverWorks.
 */
package com.dorvotix.business.home;

import static com.dorvotix.business.home.Screens.row;
import static com.dorvotix.business.home.Screens.rows;
import static com.dorvotix.business.home.Screens.tapFooter;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorvotix.AppTestCase;
import com.dorvotix.business.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class Pinglun_moreTest extends AppTestCase {

	/**
	 * Casts to TextView, so the id must name a text view inside the row or the cast throws.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheReviewsNewestFirstPagedWithTheirPictures() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Pinglun_more.class).putExtra("id", "e01");
		Activity a = Robolectric.buildActivity(Pinglun_more.class, intent).setup().get();
		ListView list = (ListView) a.findViewById(R.id.pinglun_more_listview);
		// Rows appear only once the reply is handled, so the main looper runs until the first data
		// row exists.
		idleUntil(() -> rows(list) > 0);

		assertEquals(6, rows(list));
		View first = row(list, 0);
		assertEquals("海边小林", text(first, R.id.tv_username));
		assertEquals("海鲜不错,性价比高", text(first, R.id.res_pingjia));
		assertEquals("推荐菜:清蒸和乐蟹,椒盐皮皮虾", text(first, R.id.tuijiancai_text));
		assertEquals(5.0f, ((RatingBar) first.findViewById(R.id.res_rating)).getRating(), 0);
		LinearLayout pics = (LinearLayout) first.findViewById(R.id.pingjia_imgfarme);
		assertEquals(2, pics.getChildCount());
		// Pictures are set after the row is built, so the test waits until both ImageViews hold a
		// drawable.
		idleUntil(() -> ((ImageView) pics.getChildAt(0)).getDrawable() != null && ((ImageView) pics.getChildAt(1)).getDrawable() != null);
		View second = row(list, 1);
		assertEquals("匿名", text(second, R.id.tv_username));
		assertEquals(View.VISIBLE, second.findViewById(R.id.tuijiancai_text).getVisibility());
		assertEquals(0, ((LinearLayout) second.findViewById(R.id.pingjia_imgfarme)).getChildCount());
		// The recommendation line is shown on row 1 but hidden on row 4, so its visibility follows
		// each review, not the row.
		assertEquals(View.GONE, row(list, 4).findViewById(R.id.tuijiancai_text).getVisibility());

		tapFooter(list);
		idleUntil(() -> rows(list) == 8);
		assertEquals("三亚吃货", text(row(list, 7), R.id.tv_username));
	}

	@Test
	public void aFailedPageLeavesNoSpinnerAndIsAskedForAgain() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Pinglun_more.class).putExtra("id", "e01");
		// The first load fails here: exactly one toast must show and the wait layout must end
		// GONE.
		serverFails("index=37");
		Activity failed = Robolectric.buildActivity(Pinglun_more.class, intent).setup().get();
		idleUntil(() -> ShadowToast.shownToastCount() == 1);
		assertEquals(View.GONE, failed.findViewById(R.id.layout_wait).getVisibility());

		// Now only the second page fails: the footer tap gives the second toast in this test, and
		// after serverWorks the next tap must fetch that same page, taking 6 rows to 8.
		serverFails("pagenum=2");
		ListView list = (ListView) Robolectric.buildActivity(Pinglun_more.class, intent).setup().get().findViewById(R.id.pinglun_more_listview);
		idleUntil(() -> rows(list) == 6);
		tapFooter(list);
		idleUntil(() -> ShadowToast.shownToastCount() == 2);
		serverWorks();
		tapFooter(list);
		idleUntil(() -> rows(list) == 8);
	}
}
