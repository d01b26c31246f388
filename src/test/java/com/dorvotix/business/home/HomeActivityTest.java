/*
 * Tests HomeActivity: the weather panel and its daily store, the slideshow handler after
 * destruction, the banner tap, the cuisine and search buttons, and the shortcut rows. Each test
 * assigns the activity field before calling text, tap or shownImage, which all read it. tap clicks
 * a view and takes the next started intent from the shadow, so it returns null when the click
 * started nothing.
 */
package com.dorvotix.business.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmevo.util.MaxUtil;
import com.dorvotix.AppTestCase;
import com.dorvotix.business.R;
import com.dorvotix.business.home.syjts.SpgfActivity;
import com.dorvotix.business.home.syjts.SyjtsHomeActivity;
import com.dorvotix.business.main.MainActivity;
import com.dorvotix.business.tousu.TouSuJBAct;
import com.dorvotix.business.tuijian.Tuijian;
import com.dorvotix.db.CodeTableManager;
import com.dorvotix.db.DBManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class HomeActivityTest extends AppTestCase {

	private Activity activity;

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps a control and returns the screen it opened. */
	private Intent tap(int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	private int shownImage(int id) {
		// Compares the resource id the drawable was created from, not the pixels.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsTodaysWeatherAndKeepsItForTheDay() {
		activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The weather is filled asynchronously, so the test waits until the text is non-empty.
		idleUntil(() -> !text(R.id.today_tianqi).isEmpty());
		assertEquals("小雪", text(R.id.today_tianqi));
		assertEquals("-18℃/-7℃", text(R.id.today_qiweng));
		assertEquals("西北风3-4级", text(R.id.today_fengli));
		assertEquals(R.drawable.a_14, shownImage(R.id.today_image));

		// a later start the same day shows the weather kept, before any reply could arrive
		ActivityController<HomeActivity> again = Robolectric.buildActivity(HomeActivity.class).create();
		activity = again.get();
		assertEquals("小雪", text(R.id.today_tianqi));
	}

	@Test
	public void aWeatherDateKeptWithoutItsWeatherFetchesItAgain() {
		// Only today's date is stored under "weather_date" in the shared preferences, with no
		// weather beside it. The screen must still fetch and show the weather rather than trust
		// the date alone.
		DBManager.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("weather_date", MaxUtil.getCurrentDate()).commit();
		activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		idleUntil(() -> !text(R.id.today_tianqi).isEmpty());
		assertEquals("小雪", text(R.id.today_tianqi));
	}

	@Test
	public void theSlideshowStopsWithTheScreen() throws Exception {
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		home.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// After destroy the main looper is idled and over 3 seconds of real time pass. The handler
		// must then hold no message with what 0, so the slideshow has not posted itself again.
		Thread.sleep(3100);
		assertFalse(home.get().handler.hasMessages(0));
	}

	@Test
	public void tappingTheBannerShowsTheNextImage() {
		activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		idleUntil(() -> true);
		activity.findViewById(R.id.iv_weather).performClick();
		assertEquals(R.drawable.banner, shownImage(R.id.iv_weather));
	}

	@Test
	public void theCuisineButtonsAndTheSearchOpenTheirLists() {
		// MainActivity is started first, and the test waits until CodeTableManager returns a list
		// for "ent_lx" before the home screen opens.
		Robolectric.buildActivity(MainActivity.class).setup();
		idleUntil(() -> CodeTableManager.getListNameByCodeTable(RuntimeEnvironment.getApplication(), "ent_lx") != null);
		activity = Robolectric.buildActivity(HomeActivity.class).setup().get();

		Intent search = tap(R.id.teshe_button);
		assertEquals(SearchResult.class.getName(), search.getComponent().getClassName());
		assertEquals("0117", search.getStringExtra("food_seriees"));
		// The cancelled result is delivered before the next button is tapped. The same search
		// intent is reused for the second cancel.
		shadowOf(activity).receiveResult(search, Activity.RESULT_CANCELED, null);
		assertEquals("0106", tap(R.id.haixuan_button).getStringExtra("food_seriees"));
		shadowOf(activity).receiveResult(search, Activity.RESULT_CANCELED, null);
		assertEquals("0105", tap(R.id.hainancai_button).getStringExtra("food_seriees"));

		((EditText) activity.findViewById(R.id.home_searchfarme)).setText(" 海鲜 ");
		Intent units = tap(R.id.home_bt_search);
		assertEquals(CydwAct.class.getName(), units.getComponent().getClassName());
		assertEquals("海鲜", units.getStringExtra("name"));
	}

	@Test
	public void theShortcutsOpenTheirScreens() {
		activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals(Souquancheng.class.getName(), tap(R.id.gengduo_button).getComponent().getClassName());
		assertEquals(SyjtsHomeActivity.class.getName(), tap(R.id.layout_zfts).getComponent().getClassName());
		assertEquals(Tuijian.class.getName(), tap(R.id.layout_szjl).getComponent().getClassName());
		assertEquals(SpgfActivity.class.getName(), tap(R.id.layout_cydw).getComponent().getClassName());
		assertEquals(TouSuJBAct.class.getName(), tap(R.id.layout_tsjb).getComponent().getClassName());

		// without a network the recommendations are not opened
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(null, tap(R.id.layout_szjl));
		assertEquals(activity.getString(R.string.no_network), Screens.toast());
	}
}
