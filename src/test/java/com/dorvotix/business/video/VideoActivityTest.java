/*
 * Follows a tap on the first Spmd row's picture into VideoActivity. The started intent's url extra
 * is the server's download address for the kitchen video, and VideoActivity hands the same URI to
 * its VideoView and starts playback.
 */
package com.dorvotix.business.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.VideoView;

import com.dorvotix.AppTestCase;
import com.dorvotix.business.R;
import com.dorvotix.business.home.Spmd;
import com.dorvotix.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

public class VideoActivityTest extends AppTestCase {

	@Test
	public void playsTheKitchenVideoOfTheEateryWhosePictureWasTapped() {
		Activity spmd = Robolectric.buildActivity(Spmd.class).setup().get();
		ListView list = (ListView) spmd.findViewById(R.id.spmd_listview);
		// Rows arrive asynchronously, so the test waits until the list holds more than one item
		// before tapping.
		idleUntil(() -> list.getCount() > 1);
		list.getAdapter().getView(0, null, list).findViewById(R.id.spmd_item_image).performClick();
		Intent intent = shadowOf(spmd).getNextStartedActivity();
		// The expected URL is compared character for character; it is built from Constants.host
		// and the video's path.
		String url = Constants.host + "/sywwx//wcc/downAction!downloadpic.dhtml?path=video/kitchen.mp4&pictype=1";
		assertEquals(url, intent.getStringExtra("url"));

		Activity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
		ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.video_view));
		assertEquals(url, player.getVideoURIString());
		// START shows that start() was called on the player, not only that the URI was set.
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
	}
}
