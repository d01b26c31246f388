/*
 * Tests Tuijian_sfj, the street variant of the eatery list. It shows an intro dialog titled
 * 桂林胡同示范街, lists the street's eateries nearest first and opens Res_detail_sfj for a tapped row.
 * The area, size and food picks combine, and the popup's all-areas text brings back a further
 * eatery. Paging after a failed request mirrors TuijianTest, with 8 rows after the second page
 * instead of 12.
 */
package com.dorvotix.business.tuijian;

import static com.dorvotix.business.home.Screens.deviceAt;
import static com.dorvotix.business.home.Screens.pick;
import static com.dorvotix.business.home.Screens.popupList;
import static com.dorvotix.business.home.Screens.rows;
import static com.dorvotix.business.home.Screens.tapFooter;
import static com.dorvotix.business.home.Screens.tapRow;
import static com.dorvotix.business.home.Screens.texts;
import static com.dorvotix.business.home.Screens.toast;
import static com.dorvotix.business.home.Screens.waitForReply;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.dorvotix.AppTestCase;
import com.dorvotix.business.R;
import com.dorvotix.business.home.Res_detail_sfj;
import com.dorvotix.db.DBUtils;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class Tuijian_sfjTest extends AppTestCase {

	private Activity activity;
	private ListView list;

	/** Opens the screen as the launcher does (no extras) with the device at e22 和乐蟹专门店, and waits for its page. */
	private void openNearE22() {
		// The order is longitude then latitude, as the detail extras of the first test confirm.
		deviceAt(109.456, 18.2845);
		activity = Robolectric.buildActivity(Tuijian_sfj.class).setup().get();
		list = (ListView) activity.findViewById(R.id.mListView);
		waitForReply(activity);
		// The nearest-first page may arrive after the first reply, so the test waits until the
		// first row is 和乐蟹专门店.
		idleUntil(() -> texts(list, R.id.ent_name).get(0).equals("和乐蟹专门店"));
	}

	@Test
	public void introducesTheStreetListsItsEateriesNearestFirstAndOpensOne() {
		openNearE22();
		AlertDialog intro = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("桂林胡同示范街", shadowOf(intro).getTitle());
		intro.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The intro is dismissed and the test waits until it is gone before it reads or taps rows.
		idleUntil(() -> !intro.isShowing());

		assertEquals(Arrays.asList("和乐蟹专门店", "椰林海鲜酒楼", "港湾早茶楼", "三亚湾海鲜大排档", "老街海南粉店", "南海渔港酒家"),
				texts(list, R.id.ent_name));
		// The second row, 椰林海鲜酒楼, opens Res_detail_sfj with id e02.
		tapRow(list, 1);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Res_detail_sfj.class.getName(), detail.getComponent().getClassName());
		assertEquals("e02", detail.getStringExtra("id"));
		assertEquals("18.2845", detail.getStringExtra("latitude"));
		assertEquals("109.456", detail.getStringExtra("longitude"));
	}

	@Test
	public void areaSizeAndFoodFiltersKeepEachOther() {
		DBUtils.insertPubCodetable(RuntimeEnvironment.getApplication(), Map.<String, Object>of("code", "0401", "name", "藤桥",
				"parentcode", "04", "parentname", "海棠湾", "codetable", "area_code", "orderid", "1"));
		openNearE22();
		pick(activity, R.id.rb_left, "海棠湾", "藤桥");
		// 海峡度假村 of 三亚湾, drawn above 海棠湾's 藤桥; the tap draws no row
		activity.findViewById(R.id.rb_left).performClick();
		((ExpandableListView) popupList()).expandGroup(0);
		popupList().performItemClick(null, 1, 1);
		waitForReply(activity);
		// Area 海峡度假村 leaves three rows; adding 小型 leaves one, and 海鲜 keeps that one.
		assertEquals(Arrays.asList("和乐蟹专门店", "椰林海鲜酒楼", "港湾早茶楼"), texts(list, R.id.ent_name));
		pick(activity, R.id.rb_guimo, null, "小型");
		assertEquals(Arrays.asList("和乐蟹专门店"), texts(list, R.id.ent_name));
		pick(activity, R.id.rb_middle, null, "海鲜");
		assertEquals(Arrays.asList("和乐蟹专门店"), texts(list, R.id.ent_name));

		activity.findViewById(R.id.rb_left).performClick();
		((View) popupList().getParent()).findViewById(R.id.qbqy_textview).performClick();
		waitForReply(activity);
		// Clearing the area brings 渔家乐海鲜排档 back beside 和乐蟹专门店.
		assertEquals(Arrays.asList("和乐蟹专门店", "渔家乐海鲜排档"), texts(list, R.id.ent_name));
	}

	@Test
	public void aFailedPageIsAskedForAgainAndAnAllPickShowsPageOne() {
		serverFails("pagenum=2");
		openNearE22();
		tapFooter(list);
		idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.http_error), toast());
		serverWorks();
		tapFooter(list);
		// Page one's 6 rows plus the second page make 8, so the street's second page holds 2.
		idleUntil(() -> rows(list) == 8);
		pick(activity, R.id.rb_middle, null, "全部");
		assertEquals(6, rows(list));
		// a failed first page hides the wait layout (pick waits for that)
		serverFails("index=721");
		pick(activity, R.id.rb_middle, null, "全部");
	}
}
