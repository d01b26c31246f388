/*
 * Opens Meishi_ShowInfo with the dish and cuisine extras. It checks the dish name and description,
 * the picture, and the paged list of eateries serving the dish, then the retry after a failed page
 * and the Res_detail screen a row opens. The one test runs these steps in order, and serverFails
 * stays in force until serverWorks is called.
 */
package com.dorvotix.business.home;

import static com.dorvotix.business.home.Screens.rows;
import static com.dorvotix.business.home.Screens.tapFooter;
import static com.dorvotix.business.home.Screens.tapRow;
import static com.dorvotix.business.home.Screens.texts;
import static com.dorvotix.business.home.Screens.waitForReply;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvotix.AppTestCase;
import com.dorvotix.business.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class Meishi_ShowInfoTest extends AppTestCase {

	@Test
	public void showsTheDishAndThePagedEateriesServingItAndOpensOne() {
		// as Meishi and Meishi_more send it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Meishi_ShowInfo.class)
				.putExtra("dish_id", "d02").putExtra("cuisine_id", "0102");
		Activity activity = Robolectric.buildActivity(Meishi_ShowInfo.class, intent).setup().get();
		waitForReply(activity);

		assertEquals("文昌鸡", ((TextView) activity.findViewById(R.id.dish_name)).getText().toString());
		assertEquals("文昌鸡是海南四大名菜之首，皮薄骨酥，白切后蘸酸桔蒜泥酱食用。",
				((TextView) activity.findViewById(R.id.meishi_showinfo_title2)).getText().toString().trim());
		// the dish picture, fetched on a worker thread
		ImageView picture = (ImageView) activity.findViewById(R.id.meishi_showinfo_iv);
		idleUntil(() -> picture.getDrawable() != null);
		ListView list = (ListView) activity.findViewById(R.id.meishi_showinfo_listview);
		assertEquals(Arrays.asList("三亚湾海鲜大排档", "椰林海鲜酒楼", "南海渔港酒家", "文昌鸡饭店", "温泉农家菜", "港湾早茶楼"),
				texts(list, R.id.ent_name));

		// a failed page is asked for again
		serverFails("pagenum=2");
		tapFooter(list);
		// After the failed page, the footer's load_more_tv shows again, which is the state in
		// which the footer can be tapped once more.
		idleUntil(() -> Screens.row(list, list.getCount() - 1).findViewById(com.dalmevo.R.id.load_more_tv).getVisibility() == View.VISIBLE);
		serverWorks();
		tapFooter(list);
		// 6 rows plus a second page of 3 gives 9.
		idleUntil(() -> rows(list) == 9);
		assertEquals(Arrays.asList("抱罗粉小吃店", "和乐蟹专门店", "南田椰子鸡"), texts(list, R.id.ent_name).subList(6, 9));

		tapRow(list, 3);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Res_detail.class.getName(), detail.getComponent().getClassName());
		// Row 3 is expected to send eatery id "e09".
		assertEquals("e09", detail.getStringExtra("id"));
	}
}
