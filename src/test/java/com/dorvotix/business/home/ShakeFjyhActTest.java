/*
 * Tests the nearby offers list and the coupon screen it opens. The list shows 15 rows right after
 * setup with no reply to wait for, tapping the third row starts FuJinYhqXqAct, and claiming the
 * coupon reveals its code and disables the button.
 */
package com.dorvotix.business.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvotix.AppTestCase;
import com.dorvotix.business.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ShakeFjyhActTest extends AppTestCase {

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void nearbyOfferRowOpensItsCouponToClaim() {
		ShakeFjyhAct offers = Robolectric.buildActivity(ShakeFjyhAct.class,
				new Intent(RuntimeEnvironment.getApplication(), ShakeFjyhAct.class)).setup().get();
		assertEquals("附件优惠列表", text(offers, R.id.themeText));
		ListView list = (ListView) offers.findViewById(R.id.shake_fjyh_lv);
		assertEquals(15, list.getCount());
		// getChildAt reads laid-out child views, so row 2 must already be on screen after setup.
		View row = list.getChildAt(2);
		assertEquals("示例餐厅", ((TextView) row.findViewById(R.id.item_fujin_tvname)).getText().toString());
		assertEquals("限16岁以上35岁以下", ((TextView) row.findViewById(R.id.item_fujin_tvmiaoshu)).getText().toString());
		// Fires the list's item listener for position 2, which starts the coupon screen.
		list.performItemClick(row, 2, 2);

		Intent detail = shadowOf(offers).getNextStartedActivity();
		FuJinYhqXqAct coupon = Robolectric.buildActivity(FuJinYhqXqAct.class, detail).setup().get();
		assertEquals("优惠券详情", text(coupon, R.id.themeText));
		assertEquals("金湾渔港餐饮8.8折", text(coupon, R.id.fujin_yhq_yhsm));
		// The code layout is GONE until the claim; the click shows it, fills the code, relabels
		// the button 已领取 and disables it, with no idling.
		assertEquals(View.GONE, coupon.findViewById(R.id.fujin_yhq_xflayout).getVisibility());
		Button claim = (Button) coupon.findViewById(R.id.fujin_yhq_btlq);
		claim.performClick();
		assertEquals(View.VISIBLE, coupon.findViewById(R.id.fujin_yhq_xflayout).getVisibility());
		assertEquals("NFKLSK4527NKDO76", text(coupon, R.id.fujin_yhq_xfm));
		assertEquals("已领取", claim.getText().toString());
		assertFalse(claim.isEnabled());
	}
}
