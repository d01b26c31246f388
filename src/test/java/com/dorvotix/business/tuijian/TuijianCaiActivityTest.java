/*
 * Opens TuijianCaiActivity for an eatery id and checks its dish grid. A tap picks a dish and a
 * second tap drops it, which recolours the cell and updates the adapter's static pick map, and an
 * eatery without dishes shows the no-data text. TuijianCaiActivity.list and
 * TuijianCaiAdapter.mImage_bs are static and outlive activities, so the first test clears both
 * before it opens the screen.
 */
package com.dorvotix.business.tuijian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dorvotix.AppTestCase;
import com.dorvotix.business.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class TuijianCaiActivityTest extends AppTestCase {

	private static Activity open(String id) {
		// as Dianping sends it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TuijianCaiActivity.class).putExtra("id", id);
		return Robolectric.buildActivity(TuijianCaiActivity.class, intent).setup().get();
	}

	private static int colour(GridView grid, int position) {
		// Asks the adapter for a new cell instead of a drawn row, so the colour reflects the
		// adapter's current pick state.
		View cell = grid.getAdapter().getView(position, null, grid);
		return ((ColorDrawable) cell.findViewById(R.id.frame_sou).getBackground()).getColor();
	}

	@Test
	public void aTapPicksADishAndASecondTapDropsIt() {
		// Both are static, so entries left by an earlier test would shift positions and pick
		// flags.
		TuijianCaiActivity.list.clear();
		TuijianCaiAdapter.mImage_bs.clear();
		Activity a = open("e04");
		GridView grid = (GridView) a.findViewById(R.id.sou_gridview1);
		// The grid's adapter is set once the dishes arrive asynchronously, so the test waits for
		// it before reading cells.
		idleUntil(() -> grid.getAdapter() != null);

		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("烧鹅", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv)).getText().toString());
		// Position 1 is tapped once and position 2 twice, so position 1 ends picked (0xFFEFAB48,
		// true) and position 2 ends dropped (white, false).
		grid.performItemClick(null, 1, 1);
		grid.performItemClick(null, 2, 2);
		grid.performItemClick(null, 2, 2);
		assertEquals(0xFFEFAB48, colour(grid, 1));
		assertEquals(0xFFFFFFFF, colour(grid, 2));
		assertTrue(TuijianCaiAdapter.mImage_bs.get(1));
		assertFalse(TuijianCaiAdapter.mImage_bs.get(2));
		// Index 1 of the static list holds spec_id e04s2, the entry that matches the tapped
		// position 1.
		assertEquals("e04s2", TuijianCaiActivity.list.get(1).get("spec_id"));
	}

	@Test
	public void anEateryWithoutDishesSaysSo() {
		Activity a = open("x");
		TextView noData = (TextView) a.findViewById(R.id.noData);
		// The no-data text is set only after the empty reply, so the test waits for it to become
		// non-empty.
		idleUntil(() -> noData.getText().length() > 0);

		assertEquals("暂无数据!", noData.getText().toString());
	}
}
