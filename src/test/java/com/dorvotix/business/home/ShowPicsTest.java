/*
 * Opens the picture screen with the extras Food_detail_more sends for a dish, waits until both
 * pictures are in pics_frame, and checks that the dish name is the title.
 */
package com.dorvotix.business.home;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvotix.AppTestCase;
import com.dorvotix.business.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ShowPicsTest extends AppTestCase {

	@Test
	public void showsEveryPictureOfTheDish() {
		// as Food_detail_more sends it for 清蒸和乐蟹
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowPics.class).putExtra("id", "e01")
				.putExtra("spec_id", "e01s1").putExtra("activity", "1");
		Activity a = Robolectric.buildActivity(ShowPics.class, intent).setup().get();
		LinearLayout pics = (LinearLayout) a.findViewById(R.id.pics_frame);
		// Child views and drawables arrive after setup, so the looper runs until there are exactly
		// 2 children and both have a drawable.
		idleUntil(() -> pics.getChildCount() == 2 && ((ImageView) pics.getChildAt(0)).getDrawable() != null
				&& ((ImageView) pics.getChildAt(1)).getDrawable() != null);

		assertEquals("清蒸和乐蟹", ((TextView) a.findViewById(R.id.themeText)).getText().toString());
	}
}
