/*
 * Draws a vertical picker of five rows with the selected item in the middle, and changes the
 * selection as the finger drags. Values come from a NumericWheelAdapter. setCurrentItem is the one
 * place that changes the selection and notifies listeners; both callers and onTouchEvent use it.
 * dragged holds the leftover drag distance, which offsets the drawn text until it reaches a full
 * row. setAdapter must be called before setCurrentItem, which a long enough drag also calls.
 */
package com.dalmevo.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalmevo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动换选中项，选中项（带单位文字）显示在中间，上下各显示两项
 */
public class WheelView extends View {
	/** 文字大小(sp)，调用者可直接修改 */
	public int TEXT_SIZE = 20;
	/** 中间项上下各显示的项数 */
	private static final int SIDE_ITEMS = 2;

	private NumericWheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private String label;
	/**
	 * Called in the order they were added, and only when the selection actually changes.
	 */
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private Drawable wheelBg;
	private Drawable wheelVal;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 拖动时上次的 y 坐标，和还不够换一项的拖动距离 */
	private float lastY;
	private float dragged;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		wheelBg = context.getResources().getDrawable(R.drawable.wheel_bg);
		wheelVal = context.getResources().getDrawable(R.drawable.wheel_val);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * 换数据时（如"日"由 31 天变为 30 天）选中项不超出新的范围
	 */
	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		// For example, switching from a 1..31 day adapter with item 30 selected to a 1..30 adapter
		// selects item 29. Listeners are not told of this change.
		if (currentItem >= adapter.getItemsCount()) {
			currentItem = adapter.getItemsCount() - 1;
		}
		invalidate();
	}

	/** 可循环滚动：最后一项之后是第一项 */
	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	/** 选中项后面的文字，如"年" */
	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 选中第 index 项，可循环时超出范围的序号绕回，不可循环时不理会；选中项改变时通知监听
	 */
	public void setCurrentItem(int index) {
		int count = adapter.getItemsCount();
		if (cyclic) {
			// Wraps in both directions: with 12 items, -1 becomes 11 and 12 becomes 0.
			index = (index % count + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private float textSizePx() {
		// Read on every measure and draw, so a changed TEXT_SIZE applies at the next layout.
		return TEXT_SIZE * getResources().getDisplayMetrics().scaledDensity;
	}

	private int itemHeight() {
		// Each row is twice the text height. At 20sp and scaledDensity 2 the text is 40px and each
		// row 80px, so the view asks for 400px for five rows.
		return (int) (textSizePx() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(textSizePx());
		// Sized to fit four digits plus the label.
		int width = (int) paint.measureText("0000" + (label == null ? "" : label)) + getPaddingLeft() + getPaddingRight();
		int height = itemHeight() * (SIDE_ITEMS * 2 + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int centerY = getHeight() / 2;
		int itemHeight = itemHeight();
		wheelBg.setBounds(0, 0, width, getHeight());
		wheelBg.draw(canvas);
		// The highlight band is one row high and centered on the view.
		wheelVal.setBounds(0, centerY - itemHeight / 2, width, centerY + itemHeight / 2);
		wheelVal.draw(canvas);
		if (adapter == null) {
			return;
		}
		paint.setTextSize(textSizePx());
		int count = adapter.getItemsCount();
		for (int i = -SIDE_ITEMS; i <= SIDE_ITEMS; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (i == 0 && label != null) {
				text += label;
			}
			paint.setColor(i == 0 ? 0xFF000000 : 0xFF888888);
			// Rows move up by dragged, so the text follows the finger. Adding a third of the text
			// size lowers the baseline so the text sits roughly mid-row.
			canvas.drawText(text, width / 2f, centerY + i * itemHeight - dragged + textSizePx() / 3, paint);
		}
	}

	/**
	 * 手指向上拖动一项的高度，选中下一项；向下拖动则选中上一项
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null) {
				// Stops a scrolling parent from taking over a vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger up makes dragged positive, which moves toward later items.
			dragged += lastY - event.getY();
			lastY = event.getY();
			int itemHeight = itemHeight();
			// With 80px rows, a 170px upward drag selects two later items and leaves 10px as the
			// drawn offset.
			while (Math.abs(dragged) >= itemHeight) {
				int step = dragged > 0 ? 1 : -1;
				int old = currentItem;
				setCurrentItem(currentItem + step);
				if (currentItem == old) {
					// 不可循环时到了头
					dragged = 0;
					break;
				}
				dragged -= step * itemHeight;
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The wheel snaps back to the selected row when the finger lifts.
			dragged = 0;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
