/*
 * Fills in the 我要点评 screen, reached from an eatery's detail, with ratings, a tag, money, text, a
 * recommended dish and photos, then checks the uploaded review in Pinglun_more. Other tests check
 * that a dish picked for one eatery does not carry over to the next, and the order in which submit
 * asks for what is missing. The controller field lets tests pause, resume and destroy the review
 * screen between steps.
 */
package com.dorvotix.business.home;

import static com.dorvotix.business.home.Screens.row;
import static com.dorvotix.business.home.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorvotix.AppTestCase;
import com.dorvotix.business.R;
import com.dorvotix.business.tousu.ShowImageActivity;
import com.dorvotix.business.tousu.TousuTest;
import com.dorvotix.business.tuijian.TuijianCaiActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DianpingTest extends AppTestCase {

	private ActivityController<Dianping> controller;
	private Activity a;

	@Before
	public void openFromTheDetail() {
		// Runs before any screen opens; takePhoto writes temp.jpg to external storage.
		TousuTest.sdCardAndMediaScanner();
		review("e05");
	}

	/** Opens 我要点评 from the eatery's detail. */
	private void review(String id) {
		// The detail screen is opened as if from a list row with this eatery id.
		Activity detail = Res_detailTest.open(Res_detail.class, Res_detailTest.fromList(Res_detail.class, id));
		detail.findViewById(R.id.res_dianping).performClick();
		// The review screen is built from the intent the detail's button started.
		controller = Robolectric.buildActivity(Dianping.class, shadowOf(detail).getNextStartedActivity()).setup();
		a = controller.get();
	}

	/** Picks the dish at the position in TuijianCaiActivity and comes back. */
	private void pickDish(int position) {
		a.findViewById(R.id.pingjia_tuijian).performClick();
		Activity cai = Robolectric.buildActivity(TuijianCaiActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) cai.findViewById(R.id.sou_gridview1);
		idleUntil(() -> grid.getAdapter() != null);
		// Clicks the grid item at the given position, passing no view and the position as the id.
		grid.performItemClick(null, position, position);
		cai.findViewById(R.id.themeFlip).performClick();
		// The corner button closes the dish screen.
		assertTrue(cai.isFinishing());
		// No activity result is delivered; the picked dish shows on the review screen after this
		// pause and resume.
		controller.pause().resume();
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * One value for each of the four rating bars.
	 */
	private void rate(float r1, float r2, float r3, float r4) {
		((RatingBar) a.findViewById(R.id.rating1)).setRating(r1);
		((RatingBar) a.findViewById(R.id.rating2)).setRating(r2);
		((RatingBar) a.findViewById(R.id.rating3)).setRating(r3);
		((RatingBar) a.findViewById(R.id.rating4)).setRating(r4);
	}

	private void pickTag(int position) {
		// The tag button opens a list dialog; the row is clicked and then confirmed.
		a.findViewById(R.id.pjbutton).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getListView().performItemClick(null, position, position);
		confirm(d);
	}

	/** The dialog's button acts through the main looper. */
	private static void confirm(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs what the click posted before the caller reads the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The camera's shot: a picture at temp.jpg, then the results of the two screens the button starts (camera, crop). */
	private void takePhoto() throws Exception {
		a.findViewById(R.id.dp_pz).performClick();
		// The two intents come back in the order they were started: camera first, then crop.
		Intent first = shadowOf(a).getNextStartedActivity();
		Intent second = shadowOf(a).getNextStartedActivity();
		// REPLACE_EXISTING lets the second shot overwrite the first shot's file.
		Files.copy(Paths.get("stubs/data/pic/dish/d05.png"), new File(Environment.getExternalStorageDirectory(), "temp.jpg").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		// The results are delivered in the same order, with no data, as the camera and crop
		// screens would return them.
		shadowOf(a).receiveResult(first, Activity.RESULT_OK, null);
		shadowOf(a).receiveResult(second, Activity.RESULT_OK, null);
	}

	@Test
	public void aReviewWithItsTextDishAndPhotoIsUploadedAndShowsInTheReviews() throws Exception {
		assertEquals("湘里人家", text(R.id.pingjia_res_name));
		// Rating 4.5 reads 最好 and 4 reads 较好.
		rate(4.5f, 4, 3, 5);
		assertEquals("最好", text(R.id.tv_rat1));
		assertEquals("较好", text(R.id.tv_rat2));
		// The button then shows the chosen tag, 口味不错.
		pickTag(1);
		assertEquals("口味不错", text(R.id.pjbutton));
		((EditText) a.findViewById(R.id.et_money)).setText("80");
		((EditText) a.findViewById(R.id.et_neirong)).setText("剁椒鱼头很香");

		// the recommended dish, picked in TuijianCaiActivity
		pickDish(0);
		assertEquals("剁椒鱼头", text(R.id.tv_tuijian));

		// two photos: a tap shows one, a long press deletes the other; a camera left without a shot adds none
		a.findViewById(R.id.dp_pz).performClick();
		// Both cancelled results, for camera and crop, must add no photo.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		takePhoto();
		takePhoto();
		LinearLayout photos = (LinearLayout) a.findViewById(R.id.dp_imgfarme);
		// Two shots give two thumbnails.
		assertEquals(2, photos.getChildCount());
		photos.getChildAt(0).performClick();
		Intent show = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowImageActivity.class.getName(), show.getComponent().getClassName());
		// The tap opens ShowImageActivity on an image file that exists.
		assertTrue(new File(show.getStringExtra("imagePath")).isFile());
		photos.getChildAt(1).performLongClick();
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		// The deleted photo is hidden, not removed, so the layout still has two children.
		assertEquals(View.GONE, photos.getChildAt(1).getVisibility());

		a.findViewById(R.id.submit).performClick();
		// Submit finishes the screen once the upload has gone through.
		idleUntil(() -> a.isFinishing());

		Intent more = new Intent(a, Pinglun_more.class).putExtra("id", "e05");
		Activity reviews = Robolectric.buildActivity(Pinglun_more.class, more).setup().get();
		ListView list = (ListView) reviews.findViewById(R.id.pinglun_more_listview);
		idleUntil(() -> rows(list) > 0);
		View first = row(list, 0);
		assertEquals("剁椒鱼头很香", ((TextView) first.findViewById(R.id.res_pingjia)).getText().toString());
		assertEquals("推荐菜:剁椒鱼头", ((TextView) first.findViewById(R.id.tuijiancai_text)).getText().toString());
		// The first bar's 4.5 is what the review list shows as its rating.
		assertEquals(4.5f, ((RatingBar) first.findViewById(R.id.res_rating)).getRating(), 0);
		// Only the photo that was not deleted was uploaded.
		assertEquals(1, ((LinearLayout) first.findViewById(R.id.pingjia_imgfarme)).getChildCount());
	}

	@Test
	public void aReviewLeftUnsentLeavesNoDishToTheNextEatery() {
		// Dish 1 of e05's menu is 小炒黄牛肉.
		pickDish(1);
		assertEquals("小炒黄牛肉", text(R.id.tv_tuijian));
		a.findViewById(R.id.themeBack).performClick();
		// Tears the screen down fully before the next eatery's review opens.
		controller.pause().stop().destroy();
		review("e06");
		// The label is back to its default, 推荐菜.
		assertEquals("推荐菜", text(R.id.tv_tuijian));
		pickDish(0);
		// e06's first dish, 水煮鱼, differs from e05's 剁椒鱼头.
		assertEquals("水煮鱼", text(R.id.tv_tuijian));
	}

	@Test
	public void submitAsksForEachRatingThenATagAndConfirmsZeroStars() {
		a.findViewById(R.id.submit).performClick();
		// With no rating set, submit asks for one.
		assertEquals("请点评", ShadowToast.getTextOfLatestToast());
		rate(4, 4, 4, 1);
		((RatingBar) a.findViewById(R.id.rating4)).setRating(0);
		a.findViewById(R.id.submit).performClick();
		// A zero star count passes the rating check; next comes the tag.
		assertEquals("请选择评价类别", ShadowToast.getTextOfLatestToast());
		pickTag(0);
		a.findViewById(R.id.submit).performClick();
		// With the tag chosen, a zero rating is still asked about in a dialog.
		assertEquals("评价为0颗星，确认吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The dialog is left unanswered, so the screen stays open.
		assertFalse(a.isFinishing());
	}
}
