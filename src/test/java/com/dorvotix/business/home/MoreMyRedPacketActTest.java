/*
 * Opens MoreMyRedPacketAct and checks its title, the number of coupons listed, one row's texts and
 * its expired-state image, and that the back control finishes the activity.
 */
package com.dorvotix.business.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvotix.AppTestCase;
import com.dorvotix.business.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MoreMyRedPacketActTest extends AppTestCase {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void couponsShowWithTheirStateAndBackCloses() {
		MoreMyRedPacketAct act = Robolectric.buildActivity(MoreMyRedPacketAct.class,
				new Intent(RuntimeEnvironment.getApplication(), MoreMyRedPacketAct.class)).setup().get();
		assertEquals("我的红包", ((TextView) act.findViewById(R.id.themeText)).getText().toString());
		ListView list = (ListView) act.findViewById(R.id.more_myrp_mlv);
		// Footer views are subtracted so only the 18 coupon rows are counted.
		assertEquals(18, list.getAdapter().getCount() - list.getFooterViewsCount());
		// Reads the second laid-out child of the list.
		View row = list.getChildAt(1);
		assertEquals("8.5 折", text(row, R.id.item_myrp_tvjine));
		assertEquals("示例饭店8.5折优惠券，无消费条件", text(row, R.id.item_myrp_tvhbsm));
		assertEquals("号码：HD651KJB841BLDA", text(row, R.id.item_myrp_tvhm));
		assertEquals("有效期至：2015-8-11 23:59", text(row, R.id.item_myrp_jzdate));
		// 2015 年的券早已过期
		assertEquals(R.drawable.hbstate_ygq, shadowOf(row.findViewById(R.id.item_myrp_img_hbstate).getBackground()).getCreatedFromResId());
		act.findViewById(R.id.themeBack).performClick();
		assertTrue(act.isFinishing());
	}
}
