/*
 * Scrolls MListView and XListView over 40 rows with simulated finger drags and counts the
 * onLoadMore calls. It checks that loading starts only at the end of the list and does not start
 * again until the list is told the load is done.
 */
package com.dalmevo.widget.listview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorvotix.AppTestCase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoadMoreTest extends AppTestCase {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private int loads = 0;

	/** 40 行的列表放进页面 */
	private void show(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 40; i++) {
			rows.add("row " + i);
		}
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		activity.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 手指在列表上从下往上拖一次，松手后等它停下 */
	private void dragUp(ListView list) {
		// Starts at 80% of the height and moves up in ten steps of 6%, 100 ms apart, ending at 20%
		// before lifting. Three seconds of looper time then let any fling settle.
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		float y = list.getHeight() * 0.8f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			y -= list.getHeight() * 0.06f;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	private void dragToTheEnd(ListView list) {
		// At most 20 drags, stopping as soon as the last row is visible.
		for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			dragUp(list);
		}
	}

	@Test
	public void mListViewLoadsMoreAtTheEnd() {
		MListView list = new MListView(activity, null);
		list.setOnLoadMoreListener(new MListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loads++;
			}
		});
		show(list);
		assertEquals("row 0", list.getItemAtPosition(0));
		dragUp(list);
		// A single drag from the top is expected not to reach the end.
		assertEquals(0, loads);
		dragToTheEnd(list);
		assertEquals(1, loads);
		// 加载中不再重复加载，加载完再到末尾又加载
		dragUp(list);
		assertEquals(1, loads);
		// Passing true ends the loading state that blocked the previous drag.
		list.onLoadMoreState(true);
		dragUp(list);
		assertEquals(2, loads);
	}

	@Test
	public void xListViewLoadsMoreAtTheEnd() {
		XListView list = new XListView(activity, null);
		// Only loading at the bottom is switched on; pull to refresh is off.
		list.setPullRefreshEnable(false);
		list.setPullLoadEnable(true);
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				loads++;
			}
		});
		show(list);
		// Position 0 holds a header, so the first row sits at position 1.
		assertEquals("row 0", list.getItemAtPosition(1));
		dragToTheEnd(list);
		assertEquals(1, loads);
		// Until stopLoadMore the list counts as loading. After it, the next drag at the end loads
		// again.
		list.stopLoadMore();
		dragUp(list);
		assertEquals(2, loads);
	}
}
