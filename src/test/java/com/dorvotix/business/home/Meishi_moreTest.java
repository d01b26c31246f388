/*
 * Opens Meishi_more without extras, as Meishi's "more" row does, and checks its paged dish list.
 * Rows reuse the ent_name view for the dish name and the deals view for its count. A failed second
 * page is retried until 12 rows show, and the last row opens Meishi_ShowInfo with dish "d05" and
 * cuisine "0102".
 */
package com.dorvotix.business.home;

import static com.dorvotix.business.home.Screens.rows;
import static com.dorvotix.business.home.Screens.tapFooter;
import static com.dorvotix.business.home.Screens.tapRow;
import static com.dorvotix.business.home.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorvotix.AppTestCase;
import com.dorvotix.business.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class Meishi_moreTest extends AppTestCase {

	@Test
	public void pagesAllTheDishesAndOpensOne() {
		// Meishi's "more" row sends no extras
		Activity activity = Robolectric.buildActivity(Meishi_more.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.meishi_more_listview);
		idleUntil(() -> rows(list) == 6);
		assertEquals(Arrays.asList("文昌鸡", "清蒸和乐蟹", "蒜蓉粉丝蒸扇贝", "虾饺", "加积鸭", "抱罗粉"), texts(list, R.id.ent_name));
		// The first dish's count "9" matches the count Meishi's grid shows for the same dish.
		assertEquals("9", texts(list, R.id.deals).get(0));

		// a failed page is asked for again
		serverFails("pagenum=2");
		tapFooter(list);
		idleUntil(() -> Screens.row(list, list.getCount() - 1).findViewById(com.dalmevo.R.id.load_more_tv).getVisibility() == View.VISIBLE);
		serverWorks();
		tapFooter(list);
		// Two pages of 6 give 12 rows, and positions 10 and 11 come from the second page.
		idleUntil(() -> rows(list) == 12);
		assertEquals(Arrays.asList("东山羊", "椰子鸡"), texts(list, R.id.ent_name).subList(10, 12));

		tapRow(list, 11);
		Intent dish = shadowOf(activity).getNextStartedActivity();
		assertEquals(Meishi_ShowInfo.class.getName(), dish.getComponent().getClassName());
		assertEquals("d05", dish.getStringExtra("dish_id"));
		assertEquals("0102", dish.getStringExtra("cuisine_id"));
	}
}
