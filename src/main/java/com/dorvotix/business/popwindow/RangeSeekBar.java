/*
 * Draws a track with two round thumbs, keeps their positions as fractions from 0 to 1, and scales
 * them to absoluteMin..absoluteMax for the listener. onTouchEvent moves normalizedMin and
 * normalizedMax. onDraw places them through toScreen. notifyListener converts them with toValue on
 * release, and also on every move when notifyWhileDragging is set.
 */
package com.dorvotix.business.popwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 两个滑块的范围选择条：在 min 到 max 之间拖动左右滑块选出一段，值按比例换算
 */
public class RangeSeekBar<T extends Number> extends View {
	private final T absoluteMin, absoluteMax;
	// 两个滑块的位置，0 到 1
	private double normalizedMin = 0d, normalizedMax = 1d;
	// 正在拖动的滑块：1 左，2 右，0 无
	private int pressedThumb = 0;
	private boolean notifyWhileDragging = false;
	private OnRangeSeekBarChangeListener<T> listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float thumbRadius;

	public RangeSeekBar(T absoluteMin, T absoluteMax, Context context) {
		super(context);
		this.absoluteMin = absoluteMin;
		this.absoluteMax = absoluteMax;
		// 12 dp in pixels. The radius also serves as padding at each end of the track and sets the
		// view's height of three radii.
		thumbRadius = 12 * context.getResources().getDisplayMetrics().density;
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	public void setNotifyWhileDragging(boolean flag) {
		this.notifyWhileDragging = flag;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no width limit given, the bar takes 200 px.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? 200
				: MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, (int) (thumbRadius * 3));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = getHeight() / 2f;
		float left = toScreen(normalizedMin), right = toScreen(normalizedMax);
		paint.setStrokeWidth(thumbRadius / 3);
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
		paint.setColor(Color.rgb(0x00, 0x89, 0x7b));
		canvas.drawLine(left, y, right, y, paint);
		canvas.drawCircle(left, y, thumbRadius, paint);
		canvas.drawCircle(right, y, thumbRadius, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		double value = toNormalized(event.getX());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 按下处离哪个滑块近就拖哪个
			pressedThumb = Math.abs(value - normalizedMin) <= Math.abs(value - normalizedMax) ? 1 : 2;
			// When the thumbs overlap, the distance test always picks the left one. The side of
			// the touch decides instead, so either thumb can be pulled away.
			if (normalizedMin == normalizedMax) {
				pressedThumb = value > normalizedMax ? 2 : 1;
			}
			// Keeps a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (pressedThumb == 1) {
				// Clamped so the left thumb never passes the right one, and the right never passes
				// the left.
				normalizedMin = Math.min(value, normalizedMax);
			} else if (pressedThumb == 2) {
				normalizedMax = Math.max(value, normalizedMin);
			}
			invalidate();
			if (notifyWhileDragging) {
				notifyListener();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Notifies once per drag, and only when a thumb was actually grabbed.
			if (pressedThumb != 0) {
				pressedThumb = 0;
				notifyListener();
			}
			break;
		}
		return true;
	}

	private void notifyListener() {
		if (listener != null) {
			listener.onRangeSeekBarValuesChanged(this, toValue(normalizedMin), toValue(normalizedMax));
		}
	}

	private float toScreen(double normalized) {
		// Example: a width of 300 px and a radius of 30 px give a usable track of 240 px, so 0.5
		// maps to 30 + 120 = 150.
		return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
	}

	private double toNormalized(float x) {
		double width = getWidth() - 2 * thumbRadius;
		// Clamped to 0..1. Before layout the usable width is not positive, and 0 is returned.
		return width <= 0 ? 0d : Math.min(1d, Math.max(0d, (x - thumbRadius) / width));
	}

	// 换成与 min、max 同类型的数（搜全城用整数）
	@SuppressWarnings("unchecked")
	private T toValue(double normalized) {
		// Example: min 0, max 100 and a position of 0.333 give 33.3, which becomes 33 for Integer
		// bounds. Any other bound type gets a Double.
		double v = absoluteMin.doubleValue() + normalized * (absoluteMax.doubleValue() - absoluteMin.doubleValue());
		if (absoluteMin instanceof Integer) {
			return (T) Integer.valueOf((int) Math.round(v));
		}
		return (T) Double.valueOf(v);
	}

	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}
}
