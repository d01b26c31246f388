/*
 * Checks that CfbdActivity lists its four tips with their pictures, and that its corner button
 * opens SanyaIntroduce with the same title. A second test makes the first request fail and expects
 * the wait to end.
 */
package com.dorvotix.business.home;

import static com.dorvotix.business.home.Screens.waitForReply;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvotix.AppTestCase;
import com.dorvotix.business.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CfbdActivityTest extends AppTestCase {

	@Test
	public void tipsShowWithPicturesAndTheCornerButtonOpensTheIntroduction() {
		CfbdActivity activity = Robolectric.buildActivity(CfbdActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CfbdActivity.class)).setup().get();
		assertEquals("初访三亚", ((TextView) activity.findViewById(R.id.themeText)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.sjsy_listview);
		// The count comes from the adapter, but rows exist as children only after layout, so both
		// are awaited before getChildAt(0).
		idleUntil(() -> list.getCount() == 4 && list.getChildCount() > 0);
		assertEquals("        三亚是中国最南端的热带滨海旅游城市，四季如夏，海鲜丰富。",
				((TextView) list.getChildAt(0).findViewById(R.id.sj_name)).getText().toString());
		ImageView picture = (ImageView) list.getChildAt(0).findViewById(R.id.sj_item_image);
		// The picture is loaded after the text, so it gets a wait of its own.
		idleUntil(() -> picture.getDrawable() != null);

		activity.findViewById(R.id.themeFlip).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		SanyaIntroduce intro = Robolectric.buildActivity(SanyaIntroduce.class, next).setup().get();
		assertEquals("初访三亚", ((TextView) intro.findViewById(R.id.themeText)).getText().toString());
		TextView sights = (TextView) intro.findViewById(R.id.tv_syjd);
		// The introduction text arrives later than the screen.
		idleUntil(() -> sights.length() > 0);
		// trim removes only characters up to U+0020, so the leading ideographic spaces stay in
		// both strings.
		assertEquals("　　亚龙湾、天涯海角、南山、蜈支洲岛、大东海、鹿回头公园。", sights.getText().toString().trim());
	}

	@Test
	public void aFailedLoadHidesTheWait() {
		serverFails("index=21");
		CfbdActivity activity = Robolectric.buildActivity(CfbdActivity.class).setup().get();
		// The only check is that waitForReply returns after the failed request.
		waitForReply(activity);
	}
}
