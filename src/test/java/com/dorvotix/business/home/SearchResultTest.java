/*
 * Tests the search result list opened with a cuisine code and every other condition empty, its
 * area, cuisine and grade filter buttons, paging through the footer, and retry after a failed
 * page. open sets the activity field that text and pick read, so it must run first in each test.
 * Two tests depend on the code tables: one starts MainActivity and waits until ent_lx can be read,
 * the other inserts and then clears a local row to see how the cuisine button is labelled.
 */
package com.dorvotix.business.home;

import static com.dorvotix.business.home.Screens.pick;
import static com.dorvotix.business.home.Screens.rows;
import static com.dorvotix.business.home.Screens.tapFooter;
import static com.dorvotix.business.home.Screens.tapRow;
import static com.dorvotix.business.home.Screens.texts;
import static com.dorvotix.business.home.Screens.waitForReply;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvotix.AppTestCase;
import com.dorvotix.business.R;
import com.dorvotix.business.main.MainActivity;
import com.dorvotix.db.CodeTableManager;
import com.dorvotix.db.DBUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SearchResultTest extends AppTestCase {

	private Activity activity;

	/** Opens the screen as the home screen's cuisine buttons do: the cuisine code, every other condition empty. */
	private ListView open(String food_seriees) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResult.class);
		// Every key is put as an empty string rather than left out, so the screen receives each
		// condition as present but blank.
		for (String key : new String[] { "restname", "assess", "area_code", "ave_money_start", "ave_money_end",
				"muchorder", "ent_type", "smilelevel", "sf_shop", "sf_scenic", "sf_street" }) {
			intent.putExtra(key, "");
		}
		intent.putExtra("food_seriees", food_seriees);
		activity = Robolectric.buildActivity(SearchResult.class, intent).setup().get();
		waitForReply(activity);
		return (ListView) activity.findViewById(R.id.search_listview);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheCuisineReceivedFiltersByGradeAndOpensARestaurant() {
		ListView list = open("0106");
		// The cuisine button shows the name of the code received, 0106 here.
		assertEquals("东北菜", text(R.id.rb_middle));
		assertEquals(Arrays.asList("东北饺子馆", "哈尔滨老厨家"), texts(list, R.id.ent_name));

		pick(activity, R.id.rb_right, null, "B级");
		assertEquals("B级", text(R.id.rb_right));
		assertEquals(Arrays.asList("东北饺子馆"), texts(list, R.id.ent_name));
		// foot_ser joins the cuisine and area names with a space.
		assertEquals(Arrays.asList("东北菜 三亚湾"), texts(list, R.id.foot_ser));

		tapRow(list, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Res_detail.class.getName(), detail.getComponent().getClassName());
		// The detail intent carries the row's id, and its latitude as a string.
		assertEquals("e07", detail.getStringExtra("id"));
		assertEquals("18.261", detail.getStringExtra("latitude"));
	}

	@Test
	public void loadsTheNextPageAtTheEnd() {
		ListView list = open("");
		assertEquals(6, rows(list));
		tapFooter(list);
		idleUntil(() -> rows(list) == 12);
	}

	@Test
	public void aFilterOrAnAllPickShowsItsFirstPageKeepsTheGradeAndPagesOn() {
		ListView list = open("0106");
		pick(activity, R.id.rb_right, null, "B级");
		pick(activity, R.id.rb_middle, null, "全部分类");
		List<String> firstPage = texts(list, R.id.ent_name);
		assertEquals(6, firstPage.size());
		tapFooter(list);
		// With all cuisines and grade B kept, the first page holds 6 and the second 2, giving 8.
		idleUntil(() -> rows(list) == 8); // the 8 B-grade eateries of every cuisine

		// Picking all again restarts at page one: the same 6 names come back, not the 8 loaded,
		// and the grade label stays B级.
		pick(activity, R.id.rb_middle, null, "全部分类");
		assertEquals(firstPage, texts(list, R.id.ent_name));
		assertEquals("B级", text(R.id.rb_right));
	}

	@Test
	public void saysSoWhenTheServerFailsAndAsksForTheFailedPageAgain() {
		ListView list = open("");
		serverFails("pagenum=2");
		tapFooter(list);
		idleUntil(() -> ShadowToast.getLatestToast() != null);
		// After serverWorks the footer asks for page 2 again, and index 6 is that page's first
		// name.
		assertEquals(activity.getString(R.string.http_error), Screens.toast());
		serverWorks();
		tapFooter(list);
		idleUntil(() -> rows(list) == 12);
		assertEquals("东北饺子馆", texts(list, R.id.ent_name).get(6));

		// pick returns only once the wait layout hides, so a failed filter request must still hide
		// it and show the same error.
		serverFails("smilelevel=A");
		pick(activity, R.id.rb_right, null, "A级"); // waits for the wait layout to go
		assertEquals(activity.getString(R.string.http_error), Screens.toast());
	}

	@Test
	public void saysSoAtTheLastPage() {
		ListView list = open("0105");
		tapFooter(list);
		// At the last page the load_end toast is shown without idling, and the 2 rows stay.
		assertEquals(activity.getString(R.string.load_end), Screens.toast());
		assertEquals(2, rows(list));
	}

	@Test
	public void afterTheFirstStartFiltersByAnAreaOfTheServersCodeTablesKeepingMeishisCuisine() {
		// The test idles until the ent_lx table can be read before the area list is used.
		Robolectric.buildActivity(MainActivity.class).setup();
		idleUntil(() -> CodeTableManager.getListNameByCodeTable(RuntimeEnvironment.getApplication(), "ent_lx") != null);

		ListView list = open("0101"); // Meishi's 海鲜 tile
		assertEquals("海鲜", text(R.id.rb_middle));
		// The area popup is grouped: 三亚湾 is expanded first, then its 海峡度假村 row is tapped.
		pick(activity, R.id.rb_left, "三亚湾", "海峡度假村");
		assertEquals("海峡度假村", text(R.id.rb_left));
		assertEquals(Arrays.asList("椰林海鲜酒楼", "和乐蟹专门店"), texts(list, R.id.ent_name));
	}

	@Test
	public void namesACuisineAddedAfterTheStartAndNoneOnceTheTableIsCleared() {
		// the start has read the code table through DBManager's shared connection
		DBUtils.insertPubCodetable(RuntimeEnvironment.getApplication(), Map.<String, Object>of("code", "0199",
				"name", "西餐", "parentcode", "01", "codetable", "est_xl", "orderid", "99"));
		// Code 0199 exists only through the row just inserted, so this label shows the screen
		// reading the current table.
		open("0199");
		assertEquals("西餐", text(R.id.rb_middle));
		DBUtils.clearPubCodetable(RuntimeEnvironment.getApplication());
		// Once the table is cleared, even 0106 has no name, and the button falls back to 全部分类.
		open("0106");
		assertEquals("全部分类", text(R.id.rb_middle));
	}
}
