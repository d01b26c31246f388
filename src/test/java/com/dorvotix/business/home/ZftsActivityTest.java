/*
 * Tests the government notices list ZftsActivity: the first page, paging through the footer row,
 * the end-of-data toast, opening an article in ZftsInfoActivity, and recovering after failed
 * loads. Its public static helpers title, tapFooter and toast are also used by the syjts and xxgk
 * tests. The expected counts and texts match the test server's notices.
 */
package com.dorvotix.business.home;

import static com.dorvotix.business.home.Screens.waitForReply;
import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowToast;

public class ZftsActivityTest extends AppTestCase {

	/** 列表第 position 行（含表头、表尾）显示的标题 */
	public static String title(ListView list, int position) {
		// A new row view is built from the adapter rather than read from the list's children, so
		// rows that are not laid out can be read too; positions count any header row, so other
		// screens ask for position 1 for their first item.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.title)).getText().toString();
	}

	/** 点列表底部的"查看更多" */
	public static void tapFooter(ListView list) {
		// The last adapter position is the load-more footer; with 6 items plus the footer the
		// count is 7 and position 6 is tapped.
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
	}

	public static String toast() {
		// The toast uses a custom view, so its text is read from that view's toastTextInfo field.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.dalmevo.R.id.toastTextInfo)).getText().toString();
	}

	@Test
	public void workNewsPageOnAndARowOpensTheArticle() {
		ZftsActivity activity = Robolectric.buildActivity(ZftsActivity.class, new Intent(RuntimeEnvironment.getApplication(), ZftsActivity.class)).setup().get();
		assertEquals("政府提示", ((TextView) activity.findViewById(R.id.themeText)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.mListView);
		// This list has no header: 6 notices plus the footer.
		idleUntil(() -> list.getCount() == 6 + 1);
		assertEquals("市食药监局开展元旦春节餐饮食品安全专项检查", title(list, 0));

		tapFooter(list);
		// The second page adds 2 notices, which makes 8 plus the footer, and position 7 is the
		// eighth notice.
		idleUntil(() -> list.getCount() == 8 + 1);
		assertEquals("网络订餐平台入网商户专项整治", title(list, 7));
		// A third tap finds nothing more and toasts instead of loading.
		tapFooter(list);
		assertEquals("已加载全部数据", toast());

		list.performItemClick(null, 7, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		ZftsInfoActivity info = Robolectric.buildActivity(ZftsInfoActivity.class, next).setup().get();
		TextView content = (TextView) info.findViewById(R.id.content);
		idleUntil(() -> content.length() > 0);
		assertEquals("网络订餐平台入网商户专项整治", ((TextView) info.findViewById(R.id.themeText)).getText().toString());
		assertEquals("2026-05-22", ((TextView) info.findViewById(R.id.time)).getText().toString());
		// trim() removes only characters up to U+0020, so the two full-width spaces that indent
		// the paragraph stay in the expected text.
		assertEquals("　　对网络订餐平台入网餐饮商户开展资质核查，下架无证商户47家。", content.getText().toString().trim());
	}

	@Test
	public void aFailedLoadHidesTheWaitAndAFailedPageIsAskedForAgain() {
		// The first screen's list request fails; waitForReply from Screens waits for that screen
		// to finish handling the reply.
		serverFails("column_id");
		ZftsActivity failed = Robolectric.buildActivity(ZftsActivity.class).setup().get();
		waitForReply(failed);

		serverFails("pagenum=2");
		ZftsActivity activity = Robolectric.buildActivity(ZftsActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.mListView);
		idleUntil(() -> list.getCount() == 6 + 1);
		// The same footer view is kept so its hint can be polled after the click.
		View more = list.getAdapter().getView(list.getCount() - 1, null, list);
		more.performClick();
		// The hint becoming visible marks the failed load as finished.
		idleUntil(() -> more.findViewById(R.id.xlistview_footer_hint_textview).getVisibility() == View.VISIBLE); // 加载已结束
		assertEquals("网络连接失败，请稍后再试", toast());
		// After the server works again, the same footer asks for page 2 once more and appends its
		// 2 notices.
		serverWorks();
		tapFooter(list);
		idleUntil(() -> list.getCount() == 8 + 1);
		assertEquals("网络订餐平台入网商户专项整治", title(list, 7));
	}
}
