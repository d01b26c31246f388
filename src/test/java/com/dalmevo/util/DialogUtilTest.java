/*
 * Checks DialogUtil's toast, prompt, confirm, date and wait dialogs inside a Robolectric activity.
 * Each test reads the dialog's views by id and presses its buttons through click. The date tests
 * turn the year, month and day wheels. The wait test counts the progress dots' threads to see that
 * they run only while the dialog shows.
 */
package com.dalmevo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmevo.R;
import com.dalmevo.widget.progress.Win8Progress;
import com.dalmevo.widget.wheelview.WheelView;
import com.dorvotix.AppTestCase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DialogUtilTest extends AppTestCase {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Clicks a button in the most recently shown dialog, then runs the main looper so the click's
	 * effects finish before the assertions. It returns that dialog so the caller can check whether
	 * it closed.
	 */
	private static Dialog click(int buttonId) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(buttonId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void toastShowsItsText() {
		DialogUtil.toast(activity, "已加载全部数据");
		TextView text = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastTextInfo);
		assertEquals("已加载全部数据", text.getText().toString());
	}

	@Test
	public void promptDialogShowsItsMessageAndCloses() {
		DialogUtil.promptDialog(activity, "没有SD卡");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("没有SD卡", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		assertEquals("取消", ((TextView) dialog.findViewById(R.id.cancel)).getText().toString());
		assertFalse(click(R.id.cancel).isShowing());
	}

	@Test
	public void eachOperateDialogSendsItsCodes() {
		final List<String> sent = new ArrayList<String>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				sent.add(msg.what + ":" + msg.getData().getString("id"));
			}
		};
		Bundle bundle = new Bundle();
		bundle.putString("id", "7");
		// For each button, the plain, bundle and titled forms of operateDialog are each opened and
		// answered once.
		for (int button : new int[] { R.id.determine, R.id.cancel }) {
			DialogUtil.operateDialog(activity, "确定删除吗？", handler);
			assertFalse(click(button).isShowing());
			DialogUtil.operateDialog(activity, "确定删除吗？", handler, bundle);
			click(button);
			DialogUtil.operateDialog(activity, "版本更新", "有新版本", "更新", "以后再说", handler);
			assertEquals("更新", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.determine)).getText().toString());
			click(button);
		}
		// determine always sends what 20130801, carrying the bundle's id only in the form that
		// passes one. cancel always sends 20130802 with no id, even from the bundle form.
		assertEquals(List.of("20130801:null", "20130801:7", "20130801:null", "20130802:null", "20130802:null", "20130802:null"), sent);
	}

	/**
	 * Finds a wheel in the latest dialog by its id.
	 */
	private static WheelView wheel(int id) {
		return (WheelView) ShadowDialog.getLatestDialog().findViewById(id);
	}

	@Test
	public void selectDateWritesThePickedDayAndFollowsMonthAndLeapYear() {
		EditText field = new EditText(activity);
		field.setText("2016-03-31");
		// The dialog opens at the date already in the field.
		DialogUtil.selectDate(activity, field);
		wheel(R.id.month).setCurrentItem(1); // 2016 年 2 月有 29 天：31 日变成 29 日
		click(R.id.determine);
		assertEquals("2016-02-29", field.getText().toString());

		DialogUtil.selectDate(activity, field);
		wheel(R.id.year).setCurrentItem(2015 - 1990); // 2015 年 2 月只有 28 天
		click(R.id.determine);
		assertEquals("2015-02-28", field.getText().toString());

		// 手指把"月"向上拖两项（每项 40px）到 4 月，"日"再往后转 3 项：30 天的月份转回 1 日
		DialogUtil.selectDate(activity, field);
		WheelView month = wheel(R.id.month);
		// The finger moves from y 150 to 65, which is 85 px, or two whole 40 px items.
		month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 150, 0));
		month.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 65, 0));
		month.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 65, 0));
		// In April the day stays at 28. Three more steps pass 29 and 30 and wrap round to 1.
		wheel(R.id.day).setCurrentItem(wheel(R.id.day).getCurrentItem() + 3);
		click(R.id.determine);
		assertEquals("2015-04-01", field.getText().toString());

		DialogUtil.selectDate(activity, field);
		// Clear closes the dialog and empties the field.
		assertFalse(click(R.id.clear).isShowing());
		assertEquals("", field.getText().toString());
	}

	@Test
	public void selectDateOpensAtTodayOnAPartlyTypedDate() {
		EditText field = new EditText(activity);
		// A partly typed date cannot be read, so the dialog falls back to today.
		field.setText("2016-03");
		DialogUtil.selectDate(activity, field);
		click(R.id.determine);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), field.getText().toString());
	}

	/**
	 * Counts live threads whose class name starts with Win8Progress$CircleInfo.
	 */
	private static long dotThreads() {
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getClass().getName().startsWith(Win8Progress.class.getName() + "$CircleInfo")).count();
	}

	@Test
	public void waitDialogsDotsMoveOnlyWhileItShows() {
		Dialog wait = DialogUtil.waitDialog(activity, "正在加载", 20130803);
		wait.show();
		shadowOf(Looper.getMainLooper()).idle(); // the dialog's window takes its views
		// The dots view is the first child of the prompt text's parent.
		View dots = ((ViewGroup) wait.findViewById(R.id.promptText).getParent()).getChildAt(0);
		dots.draw(new Canvas(Bitmap.createBitmap(400, 80, Bitmap.Config.ARGB_8888)));
		// Once the dots have been drawn into an offscreen bitmap, five dot threads are expected.
		assertEquals(5, dotThreads());
		wait.dismiss();
		// The threads end after dismiss but not at once, so the looper runs until none are left.
		// Showing the dialog again must restart all five without another draw.
		idleUntil(() -> dotThreads() == 0);
		wait.show();
		idleUntil(() -> dotThreads() == 5);
		wait.dismiss();
	}
}
