/*
 * Checks that ShowImageActivity, started with the intent Tousu sends when a photo thumbnail is
 * tapped, shows the 照片信息 title and the photo at its full size. TousuTest's helpers set up a
 * mounted SD card and a media scanner before Tousu is built, so takePhoto finds somewhere to write
 * its 400x300 JPEG.
 */
package com.dorvotix.business.tousu;

import static com.dorvotix.business.tousu.TousuTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvotix.AppTestCase;
import com.dorvotix.business.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShowImageActivityTest extends AppTestCase {

	@Test
	public void showsThePhotoAtItsPath() throws Exception {
		TousuTest.sdCardAndMediaScanner();
		Tousu tousu = Robolectric.buildActivity(Tousu.class).setup().get();
		TousuTest.takePhoto(tousu);
		((LinearLayout) tousu.findViewById(R.id.imgfarme)).getChildAt(0).performClick();
		// The click only records the start request, and the captured intent carries the image path
		// into the activity built next.
		Intent intent = shadowOf(tousu).getNextStartedActivity();

		ShowImageActivity activity = Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
		assertEquals("照片信息", text(activity, R.id.themeText));
		Bitmap photo = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.show_image)).getDrawable()).getBitmap();
		// takePhoto wrote a 400x300 image, so matching sizes show that the bitmap was not scaled
		// on the way.
		assertEquals(400, photo.getWidth());
		assertEquals(300, photo.getHeight());
	}
}
