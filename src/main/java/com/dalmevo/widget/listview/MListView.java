/*
 * A ListView with a footer row that triggers loading more data. Loading starts when the user taps
 * the footer or when scrolling stops with the footer on screen. Both paths go through loadMore,
 * which marks the list as loading, switches the footer to its progress look and calls the
 * listener. The caller must call onLoadMoreState(true) when done, otherwise the loading flag
 * blocks every later request.
 */
package com.dalmevo.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dalmevo.R;

/**
 * 可加载更多的 ListView：没有表头，底部有"加载更多"一行（不算列表项，点击不会触发 onItemClick）。
 * 用户滑到列表末尾或点击底部一行时调用 onLoadMore，加载完成后调用者调用 onLoadMoreState(true)。
 */
public class MListView extends ListView implements AbsListView.OnScrollListener {
	private OnLoadMoreListener onLoadMoreListener;
	/** 底部"加载更多"一行 */
	protected View footer;
	/** 是否允许加载更多 */
	protected boolean loadEnable = true;
	/** 是否正在加载 */
	private boolean loading = false;

	public MListView(Context context, AttributeSet attrs) {
		this(context, attrs, R.layout.hyjx_listview_footer);
	}

	/**
	 * Package-private so a subclass can supply its own footer layout. The footer field is set
	 * before onLoadMoreState runs here, because that call reaches any overridden showFooter before
	 * the subclass constructor body runs.
	 */
	MListView(Context context, AttributeSet attrs, int footerLayout) {
		super(context, attrs);
		footer = LayoutInflater.from(context).inflate(footerLayout, null);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		// Added as not selectable, so the footer is not treated as an item for clicks or
		// selection.
		addFooterView(footer, null, false);
		setOnScrollListener(this);
		// Starts in the idle state, with the "load more" text shown.
		onLoadMoreState(true);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	/**
	 * @param finished true：本次加载已结束，底部显示"加载更多"，可以再次加载；false：正在加载
	 */
	public void onLoadMoreState(boolean finished) {
		// This flag is the only guard against duplicate requests.
		loading = !finished;
		showFooter(loading);
	}

	/** 按是否正在加载显示底部一行 */
	protected void showFooter(boolean loading) {
		footer.findViewById(R.id.load_more_tv).setVisibility(loading ? View.GONE : View.VISIBLE);
		footer.findViewById(R.id.loading_layout).setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	private void loadMore() {
		// Ignored while a load is running, when loading is disabled, or before a listener is set.
		if (loading || !loadEnable || onLoadMoreListener == null) {
			return;
		}
		onLoadMoreState(false);
		onLoadMoreListener.onLoadMore();
	}

	/**
	 * getCount includes header and footer rows, so the last visible position equals getCount()-1
	 * exactly when the footer is at least partly on screen. For example, 20 items plus the footer
	 * give a count of 21, with the footer at position 20.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑动停下时底部一行已经露出，即到了列表末尾
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	/**
	 * Required by OnScrollListener. Nothing happens while the list scrolls, only when scrolling
	 * stops.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/** 加载更多的监听 */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
