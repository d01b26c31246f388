/*
 * An MListView with its own footer layout and a header that is added on the first
 * setXListViewListener call. The footer state is shown with a progress bar and hint text instead
 * of the parent's views. setPullLoadEnable toggles both the footer content and the parent's
 * loadEnable guard.
 */
package com.dalmevo.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.dalmevo.R;

/**
 * 带一个表头的可加载更多的 ListView（调用者按 position-1 取数据），底部为"查看更多"。
 * 表头在 setXListViewListener 时加入：同一个布局（zfts）只当 MListView 用时没有表头，行号不偏移。
 * 下拉刷新的手势没有做：调用者都关掉了下拉刷新。
 */
public class XListView extends MListView {
	private View header;
	/**
	 * Keeps repeated setXListViewListener calls from adding the header more than once.
	 */
	private boolean headerAdded = false;

	public XListView(Context context, AttributeSet attrs) {
		// The parent constructor already calls the showFooter override below. That works because
		// the override only touches footer, not header, which is still null at that point.
		super(context, attrs, R.layout.xlistview_footer);
		header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
	}

	@Override
	protected void showFooter(boolean loading) {
		footer.findViewById(R.id.xlistview_footer_progressbar).setVisibility(loading ? View.VISIBLE : View.GONE);
		footer.findViewById(R.id.xlistview_footer_hint_textview).setVisibility(loading ? View.GONE : View.VISIBLE);
	}

	/** 下拉刷新的提示是否显示 */
	public void setPullRefreshEnable(boolean enable) {
		// Only hides or shows the header content; the header row itself stays in the list.
		header.findViewById(R.id.xlistview_header_content).setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** 是否加载更多，关掉时底部一行不显示 */
	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		// With enable set to false, loadMore returns early and the footer content is hidden, so
		// neither a tap nor reaching the end starts a load.
		footer.findViewById(R.id.xlistview_footer_content).setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		if (!headerAdded) {
			// Added as not selectable. From then on the first data row is at adapter position 1.
			addHeaderView(header, null, false);
			headerAdded = true;
		}
		setOnLoadMoreListener(listener);
	}

	/** 加载完成 */
	public void stopLoadMore() {
		// Same as onLoadMoreState(true): clears the loading flag and shows the hint text again.
		onLoadMoreState(true);
	}

	/** 刷新和加载更多的监听 */
	public interface IXListViewListener extends OnLoadMoreListener {
		void onRefresh();

		void onLoadMore();
	}
}
