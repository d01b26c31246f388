/*
 * Tests the city-wide search form once MainActivity's start has made the code tables readable.
 * Each grid is checked after the pick before it (grade, then area, then cuisine, then type), a
 * drag sets the price range, and the flip button starts CydwAct with the selection as extras.
 * CydwAct is then built from that intent to check that only the matching unit is listed.
 */
package com.dorvotix.business.home;

import static com.dorvotix.business.home.Screens.tapRow;
import static com.dorvotix.business.home.Screens.texts;
import static com.dorvotix.business.home.Screens.waitForReply;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvotix.AppTestCase;
import com.dorvotix.business.R;
import com.dorvotix.business.main.MainActivity;
import com.dorvotix.db.CodeTableManager;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SouquanchengTest extends AppTestCase {

	private Activity activity;

	private void tap(int grid, int position) {
		// tapRow adds header rows only for a ListView, so for a GridView the position is the cell
		// index.
		tapRow((GridView) activity.findViewById(grid), position);
	}

	/** Drags the price bar from one point to another, as a finger would. */
	private void drag(View bar, float from, float to) {
		long t = SystemClock.uptimeMillis();
		// A down, a move and an up at y 10 make one drag, with times 100 ms apart so the events
		// stay in order.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 10, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, to, 10, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, to, 10, 0));
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void searchesTheUnitsSelectedInTheForm() {
		Robolectric.buildActivity(MainActivity.class).setup();
		idleUntil(() -> CodeTableManager.getListNameByCodeTable(RuntimeEnvironment.getApplication(), "ent_lx") != null);
		activity = Robolectric.buildActivity(Souquancheng.class).setup().get();
		assertEquals("搜全城", text(R.id.themeText));

		tap(R.id.sou_gridviews, 0); // 笑脸：A
		assertEquals("三亚湾", texts((GridView) activity.findViewById(R.id.sou_gridview), R.id.tv).get(0));
		tap(R.id.sou_gridview, 0); // 三亚湾
		assertEquals("海鲜", texts((GridView) activity.findViewById(R.id.sou_gridview1), R.id.tv).get(0));
		tap(R.id.sou_gridview1, 0); // 海鲜
		assertEquals("中型餐馆", texts((GridView) activity.findViewById(R.id.sou_gridview4), R.id.tv).get(2));
		// Both type picks are kept and later sent in one comma-joined extra.
		tap(R.id.sou_gridview4, 1); // 大型餐馆
		tap(R.id.sou_gridview4, 2); // 中型餐馆
		View bar = ((LinearLayout) activity.findViewById(R.id.layout)).getChildAt(0);
		// The drag goes from the right edge to 0.136 of the width; the form then shows a minimum
		// of 0 and a maximum of 105.
		drag(bar, bar.getWidth(), bar.getWidth() * 0.136f);
		assertEquals("0", text(R.id.tv_min));
		assertEquals("105", text(R.id.tv_max));
		activity.findViewById(R.id.themeFlip).performClick();

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CydwAct.class.getName(), intent.getComponent().getClassName());
		assertEquals("A", intent.getStringExtra("smilelevel"));
		// Codes are sent, not names: area 01 and cuisine 0101.
		assertEquals("01", intent.getStringExtra("area_code"));
		assertEquals("0101", intent.getStringExtra("food_seriees"));
		assertEquals("8002,8003", intent.getStringExtra("ent_type"));

		// the units list opens with the selection: the cuisine and the price range keep out
		// 港湾早茶楼 (粤菜, 65 元) and 椰林海鲜酒楼 (120 元)
		Activity units = Robolectric.buildActivity(CydwAct.class, intent).setup().get();
		waitForReply(units);
		assertEquals(Arrays.asList("三亚湾海鲜大排档"), texts((ListView) units.findViewById(R.id.around_listview), R.id.ent_name));
	}
}
