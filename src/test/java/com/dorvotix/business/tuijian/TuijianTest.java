/*
 * Exercises the Tuijian eatery list through the Screens helpers: it places the device, opens the
 * screen, waits for the reply, then reads row texts, filters through the four popup buttons, pages
 * with the footer and opens a row's detail. The activity and its ListView are kept in fields set
 * by open, which each test calls before touching the list. Other tests cover a failed page being
 * asked for again, an area found under its parent group, and the device report that is sent once
 * across Tuijian and Tuijian_sfj.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSON;
import com.dorvotix.AppTestCase;
import com.dorvotix.business.R;
import com.dorvotix.business.home.Res_detail;
import com.dorvotix.db.DBUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class TuijianTest extends AppTestCase {

	private Activity activity;
	private ListView list;

	/** Opens the screen as the home screen's 信誉点评 does (no extras) and waits for the first page. */
	private void open() {
		// Building it without extras matches the home screen's launch, so no filter is preset.
		activity = Robolectric.buildActivity(Tuijian.class, new Intent(RuntimeEnvironment.getApplication(), Tuijian.class)).setup().get();
		list = (ListView) activity.findViewById(R.id.mListView);
		waitForReply(activity);
	}

	/** Opens the screen with the device at e09 文昌鸡饭店 and waits for the page the device's position brings. */
	private void openNearE09() {
		// Longitude comes first and latitude second: the detail intent below carries 18.227 as
		// latitude and 109.528 as longitude.
		deviceAt(109.528, 18.227);
		open();
		idleUntil(() -> texts(list, R.id.ent_name).get(0).equals("文昌鸡饭店"));
	}

	@Test
	public void listsTheEateriesNearestTheDeviceFirstAndOpensOne() {
		openNearE09();
		assertEquals(Arrays.asList("文昌鸡饭店", "蓝海牛排馆", "蜀香川菜馆", "湘里人家", "大东海茶餐厅", "辣妹子湘菜馆"),
				texts(list, R.id.ent_name));

		// The third row, 蜀香川菜馆, opens Res_detail with id e06 and the device's coordinates as
		// strings.
		tapRow(list, 2);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Res_detail.class.getName(), detail.getComponent().getClassName());
		assertEquals("e06", detail.getStringExtra("id"));
		assertEquals("18.227", detail.getStringExtra("latitude"));
		assertEquals("109.528", detail.getStringExtra("longitude"));
	}

	@Test
	public void rowsShowNamePhoneDistanceRatingGradeFoodAndPicture() {
		openNearE09();
		assertEquals("电话：0898-88211009", texts(list, R.id.avg_phone).get(0));
		// Only the format is fixed, because the number depends on the computed distance.
		assertTrue(texts(list, R.id.distance).get(0).matches("距离：[0-9.]+千米"));
		assertTrue(((RatingBar) list.getAdapter().getView(1, null, list).findViewById(R.id.recom_level)).getRating() > 0);
		// Each food text ends in a space, which the expected values keep.
		assertEquals(Arrays.asList("菜系：海南菜 ", "菜系：西餐 ", "菜系：川菜 "), texts(list, R.id.foot_ser).subList(0, 3));
		// A, C and B: the big smile, the black face, the smile
		assertEquals(Arrays.asList(R.drawable.face, R.drawable.blackface2, R.drawable.weixiao),
				Arrays.asList(face(1), face(3), face(4)));
		// Pictures load asynchronously into the drawn row, so this waits on the list's child view
		// rather than on a new adapter view.
		idleUntil(() -> picture(1) != null);
	}

	private int face(int position) {
		ImageView face = (ImageView) list.getAdapter().getView(position, null, list).findViewById(R.id.spmd_iv_face);
		// The shadow gives the resource id the drawable was made from, which is how the face icon
		// is told apart.
		return shadowOf(face.getDrawable()).getCreatedFromResId();
	}

	/** The picture of the row at this position as the list shows it. */
	private Object picture(int position) {
		return ((ImageView) list.getChildAt(position).findViewById(R.id.tuijian_iamge)).getDrawable();
	}

	@Test
	public void sizeGradeAndFoodFiltersKeepEachOther() {
		openNearE09();
		// B级 and 小型 together leave only 东北饺子馆; changing the grade to A级 keeps 小型 and leaves 文昌鸡饭店,
		// so each pick keeps the others.
		pick(activity, R.id.rb_right, null, "B级");
		pick(activity, R.id.rb_guimo, null, "小型");
		assertEquals(Arrays.asList("东北饺子馆"), texts(list, R.id.ent_name));
		pick(activity, R.id.rb_right, null, "A级");
		assertEquals(Arrays.asList("文昌鸡饭店"), texts(list, R.id.ent_name));
		// "全部" builds the request again from the four buttons: the same rows
		pick(activity, R.id.rb_middle, null, "全部");
		assertEquals(Arrays.asList("文昌鸡饭店"), texts(list, R.id.ent_name));
	}

	@Test
	public void anAreaIsLookedUpUnderItsOwnGroup() {
		// Adds 藤桥 under 海棠湾 (parentcode 04) to the code table before the screen opens, so the area
		// popup lists it in that group.
		DBUtils.insertPubCodetable(RuntimeEnvironment.getApplication(), Map.<String, Object>of("code", "0401", "name", "藤桥",
				"parentcode", "04", "parentname", "海棠湾", "codetable", "area_code", "orderid", "1"));
		openNearE09();
		pick(activity, R.id.rb_left, "海棠湾", "藤桥");
		// 海峡度假村 of 三亚湾, drawn above 海棠湾's 藤桥; the tap draws no row.
		// Its eateries are all on the street (Tuijian_sfj): none here
		activity.findViewById(R.id.rb_left).performClick();
		((ExpandableListView) popupList()).expandGroup(0);
		popupList().performItemClick(null, 1, 1);
		waitForReply(activity);
		assertEquals(0, rows(list));
	}

	@Test
	public void loadsTheNextPagesAndSaysSoAtTheEnd() {
		open();
		// Page one has 6 rows, the second tap brings 12 and the third 16, so the last page holds
		// 4, and one more tap shows the load_end toast.
		tapFooter(list);
		idleUntil(() -> rows(list) == 12);
		tapFooter(list);
		idleUntil(() -> rows(list) == 16);
		tapFooter(list);
		assertEquals(activity.getString(R.string.load_end), toast());
	}

	@Test
	public void aFailedPageIsAskedForAgainAndAnAllPickShowsPageOne() {
		// With serverFails("pagenum=2") the second page's request ends in the http_error toast,
		// and after serverWorks the same footer tap fetches it.
		serverFails("pagenum=2");
		open();
		tapFooter(list);
		idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.http_error), toast());
		serverWorks();
		tapFooter(list);
		idleUntil(() -> rows(list) == 12);
		pick(activity, R.id.rb_middle, null, "全部");
		// Picking 全部 rebuilds the request from page one, so the 12 loaded rows drop back to page
		// one's 6.
		assertEquals(6, rows(list));
		// a failed first page hides the wait layout (pick waits for that)
		serverFails("index=721");
		pick(activity, R.id.rb_middle, null, "全部");
	}

	@Test
	public void theFirstLaunchOfEitherListSendsTheDeviceReportOnce() throws Exception {
		// A time-based IMEI keeps reports from earlier runs out of the filter in reports().
		String imei = "" + System.currentTimeMillis();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
		open();
		// The test waits until the isFirst flag in data.db reads "1", and only then opens
		// Tuijian_sfj, whose launch must not send a second report.
		idleUntil(() -> "1".equals(activity.getSharedPreferences("data.db", Context.MODE_PRIVATE).getString("isFirst", "0")));
		activity = Robolectric.buildActivity(Tuijian_sfj.class).setup().get();
		waitForReply(activity);

		List<Map<String, String>> reports = reports(imei);
		assertEquals(1, reports.size());
		assertEquals(Build.MODEL, reports.get(0).get("mobiletype"));
		// The single report carries sfsfj "N", and it came from Tuijian, since Tuijian_sfj opened
		// only after the flag was set.
		assertEquals("N", reports.get(0).get("sfsfj"));
	}

	/** The device reports the stand-in server received from this device. */
	@SuppressWarnings("unchecked")
	private static List<Map<String, String>> reports(String imei) throws Exception {
		// Each line of reports.txt is a JSON object, and only the ones whose mobileimei matches
		// are kept.
		return Files.readAllLines(new File("target/stub-uploads/reports.txt").toPath()).stream()
				.map(line -> (Map<String, String>) (Map<?, ?>) JSON.parseObject(line))
				.filter(r -> imei.equals(r.get("mobileimei"))).collect(Collectors.toList());
	}
}
