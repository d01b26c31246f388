/*
 * Tests SyjtsHomeActivity, whose ViewPager holds three tabbed lists: news, laws and documents. The
 * fields build the activity and find its pager for each test, and page waits for a tab's fragment
 * view before returning its list. A news row opens XxgxxxymActivity, a document row downloads a
 * Word file and opens it, and failed loads are retried. The row helpers come from
 * ZftsActivityTest.
 */
package com.dorvotix.business.home.syjts;

import static com.dorvotix.business.home.ZftsActivityTest.tapFooter;
import static com.dorvotix.business.home.ZftsActivityTest.title;
import static com.dorvotix.business.home.ZftsActivityTest.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvotix.AppTestCase;
import com.dorvotix.business.R;
import com.dorvotix.business.home.xxgk.XxgxxxymActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

public class SyjtsHomeActivityTest extends AppTestCase {

	// HomeActivity 的"政府提示"一格打开本页
	private final SyjtsHomeActivity activity = Robolectric.buildActivity(SyjtsHomeActivity.class,
			new Intent(RuntimeEnvironment.getApplication(), SyjtsHomeActivity.class)).setup().get();
	private final ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);

	/** 第 page 页的列表，等它显示出来 */
	private ListView page(int page) {
		// The fragment for a page may not have built its view yet, so the test polls until it has
		// one and only then looks up the list.
		idleUntil(() -> ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView() != null);
		return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.mListView);
	}

	private TextView text(int id) {
		return (TextView) activity.findViewById(id);
	}

	@Test
	public void workNewsPageOnAndARowOpensTheDocument() {
		assertEquals("政府提示", text(R.id.themeText).getText().toString());
		ListView list = page(0);
		// These lists have a header row: 1 header, 6 items and 1 footer, and position 1 is the
		// first item.
		idleUntil(() -> list.getCount() == 1 + 6 + 1);
		assertEquals("市食药监局开展元旦春节餐饮食品安全专项检查", title(list, 1));
		tapFooter(list);
		idleUntil(() -> list.getCount() == 1 + 8 + 1);
		tapFooter(list);
		assertEquals("已加载全部数据", toast());

		// Position 8 is the eighth and last news item, because the header takes position 0.
		list.performItemClick(null, 8, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(XxgxxxymActivity.class.getName(), next.getComponent().getClassName());
		XxgxxxymActivity info = Robolectric.buildActivity(XxgxxxymActivity.class, next).setup().get();
		TextView content = (TextView) info.findViewById(R.id.content);
		idleUntil(() -> content.length() > 0);
		assertEquals("网络订餐平台入网商户专项整治", ((TextView) info.findViewById(R.id.title)).getText().toString());
		// The time line joins the date and the task source with a run of spaces.
		assertEquals("2026-05-22                 任务来源：三亚市食品药品监督管理局", ((TextView) info.findViewById(R.id.time)).getText().toString());
		assertEquals("对网络订餐平台入网餐饮商户开展资质核查，下架无证商户47家。", content.getText().toString().trim());
	}

	@Test
	public void theTabsSwitchPages() {
		// The second tab selects page 1 and swaps the two tab colours.
		text(R.id.text2).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(activity.getResources().getColor(R.color.testzcfg), text(R.id.text2).getCurrentTextColor());
		assertEquals(activity.getResources().getColor(R.color.testhei), text(R.id.text1).getCurrentTextColor());
		ListView list = page(1);
		idleUntil(() -> list.getCount() == 1 + 6 + 1);
		assertEquals("食品安全法（要点）", title(list, 1));
	}

	@Test
	public void aDocumentRowDownloadsTheFileAndOpensIt() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		text(R.id.text3).performClick();
		ListView list = page(2);
		// The documents tab shows 4 files, and position 3 is the third.
		idleUntil(() -> list.getCount() == 1 + 4 + 1);
		assertEquals("从业人员健康管理制度（范本）", title(list, 3));
		File file = new File(Environment.getExternalStorageDirectory(), "jiankang.doc");
		assertFalse(file.exists());

		list.performItemClick(null, 3, 0);
		idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("application/msword", open.getType());
		assertEquals(Uri.fromFile(file), open.getData());
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/files/upload/jiankang.doc").toPath()), Files.readAllBytes(file.toPath()));
	}

	@Test
	public void aFailedLoadHidesTheWaitAndAFailedPageIsAskedForAgain() {
		// Page 2 of the laws tab fails first, then the documents list fails, and finally the laws
		// page is retried once the server works again.
		serverFails("pagenum=2");
		ListView list = page(1);
		idleUntil(() -> list.getCount() == 1 + 6 + 1);
		View more = list.getAdapter().getView(list.getCount() - 1, null, list);
		more.performClick();
		idleUntil(() -> more.findViewById(R.id.xlistview_footer_hint_textview).getVisibility() == View.VISIBLE); // 加载已结束

		serverFails("getDownList");
		text(R.id.text3).performClick();
		// The wait layout belongs to the list's parent view, so it is looked up from there.
		View documents = (View) page(2).getParent();
		idleUntil(() -> documents.findViewById(R.id.layout_wait).getVisibility() == View.GONE);

		serverWorks();
		tapFooter(list);
		// Only growth past 1 + 6 + 1 is checked, not an exact count.
		idleUntil(() -> list.getCount() > 1 + 6 + 1);
	}
}
