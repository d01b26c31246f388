/*
 * Animates five small gray dots that slide left to right across the view and start over after a
 * pause, like a loading indicator. The dots are made on the first onDraw, after onMeasure has set
 * mWidth and mHeight. Each CircleInfo runs its own thread that every 10 ms derives x from elapsed
 * time and calls postInvalidate, so onDraw only paints the current positions. Attaching restarts
 * each dot's thread; detaching clears the thread fields, which ends their loops.
 */
package com.dalmevo.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

/**
 * 自定义View 模仿Win8系统Loading...
 * 
 */

public class Win8Progress extends View {
	private Context mContext;

	public Win8Progress(Context context) {
		super(context);
		init(context);
	}

	public Win8Progress(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		listCircleInfos = new ArrayList<CircleInfo>();
		test();
	}

	private ArrayList<CircleInfo> listCircleInfos;
	private int mWidth;
	private int mHeight;
	/** 是否首次绘制 */
	private boolean isFirstInit = true;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		mWidth = width;
		mHeight = height;
		setMeasuredDimension(width, height);
	}

	/** 离开窗口时停止圆块的线程，重新加入窗口时再启动 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		for (CircleInfo info : listCircleInfos) {
			// Puts the dot back at x = 0 with a fresh clock before its new thread starts; on the
			// first attach the list is still empty, since dots are made in onDraw.
			info.reset(1);
			info.moveStart();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// With the field null, each loop's thread == this check fails and the thread ends after
		// its current sleep.
		for (CircleInfo info : listCircleInfos) {
			info.thread = null;
		}
		super.onDetachedFromWindow();
	}

	private void initCircle() {
		// index sets the 250 ms-per-index start stagger, and y centers the dot vertically.
		// CircleInfo's constructor reads mWidth, so this must run after measuring.
		for (int i = 0; i < 5; i++) {
			CircleInfo info = new CircleInfo();
			info.setColor(Color.GRAY);
			info.setRadius(4);
			info.setX(0);
			info.index=i;
			info.setY(mHeight / 2);
			listCircleInfos.add(info);
		}
	}

	/**
	 * Height takes the parent's size in both EXACTLY and AT_MOST modes and falls back to 80 pixels
	 * when unspecified; measureWidth does the same with a fallback of 200.
	 */
	private int measureHeight(int heightMeasureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(heightMeasureSpec);
		int specSize = MeasureSpec.getSize(heightMeasureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else {
			result = 80;
		}
		return result;
	}

	private int measureWidth(int widthMeasureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(widthMeasureSpec);
		int specSize = MeasureSpec.getSize(widthMeasureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else {
			result = 200;
		}
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isFirstInit) {
			initCircle();
			isFirstInit = false;
		}
		drawfps();
		for (CircleInfo info : listCircleInfos) {
			Paint paint = new Paint();
			paint.setColor(info.getColor());
			canvas.drawCircle(info.getX(), info.getY(), info.getRadius(), paint);
		}
		super.onDraw(canvas);
	}

	private void drawfps() {
		Thread t = new Thread() {
			@Override
			public void run() {
			};
		};
		t.start();
	}

	/**
	 * 类CircleInfo.java的实现描述：可移动的圆实体
	 */
	class CircleInfo {
		/**
		 * 构造方法
		 */
		public CircleInfo() {
			time1 = 100;
			time2 = 100;// 匀加数的时间
			// Chooses the constants so phase -1 covers leftLength in time1 ticks and ends at speed
			// midLength / time2. With mWidth 200: leftLength is 60, acceleration is (80 - 60) * 2
			// / 10000 = 0.004, and speed is 0.8 - 0.4 = 0.4. After 100 ticks x = 40 + 20 = 60 at
			// speed 0.8. Field initializers such as midLength run before this body.
			leftLength = (mWidth - midLength) / 2;
			// 加速度
			acceleration = ((time1 * midLength / time2) - leftLength) * 2 / (time1 * time1);
			// 匀加速初速度
			speed = (midLength / time2) - ((time1 * midLength / time2 - leftLength) * 2 / time1);
			moveStart();
		}

		/** 圆块序号 */
		public int index;

		private int constantSpeedTickCount = 0;

		private long startTime;

		private float acceleration = -0.024f;

		/** 圆心X坐标 */
		private float x;

		/** 圆心Y坐标 */
		private float y;

		/** 半径 */
		private float radius;

		private int color;

		private float speed = 3.2f;

		private int startTickCount = 0;

		private int finalTickCount = 0;

		private boolean hasDrawn = false;

		/**
		 * 均匀的加速度
		 * 底层说明 ：异步时间量 默认 10 毫秒
		 * */
		public void changePosition(long times) {
			// times counts 10 ms ticks. Phase -1 accelerates from x = 0, and phase 0 adds constant
			// travel at the phase -1 end speed. Phase 1 starts where phase 0 ends after a full
			// time2 ticks and accelerates by 0.05 minus the phase -1 acceleration, which is 0.046
			// in the constructor example.
			if (type == -1) {// 最初阶段无背景圆块
				x = speed * times + (acceleration * times * times / 2);
			} else if (type == 0) {
				float constantSpeed = speed + time1 * acceleration;
				x = time1 * speed + (float) time1 * time1 * acceleration / 2 + (times - time1) * constantSpeed;
				Log.d("new", "constantSpeed=" + constantSpeed);
			} else if (type == 1) {
				float starSpeed = speed + time1 * acceleration;
				float lastTimes = times - time1 - time2;
				x = time1 * speed + (float) time1 * time1 * acceleration / 2 + time2 * starSpeed
						+ starSpeed * lastTimes
						+ (acceleration * (-1f) + 0.05f) * lastTimes * lastTimes / 2;
				constantSpeedTickCount++;
				Log.d("new", "t1=" + constantSpeedTickCount);

				Log.d("new", "starSpeed=" + starSpeed);
			}
		}

		private long time1 = 100L;

		private long time2 = 100L;

		/** 当前运行的线程，置空或换成新线程后旧线程结束 */
		private volatile Thread thread;

		public void moveStart() {
			thread = new Thread() {
				@Override
				public void run() {
					// 各个圆块的启动间隔
					if (!hasDrawn) {
						try {
							this.sleep(index*250);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						hasDrawn = true;
					}
					startTime = System.currentTimeMillis();
					while (thread == this) {
						try {
							this.sleep(10);
							long times = (System.currentTimeMillis() - startTime) / 10;
							// 使用启动次数判断状态
							if (times <= time1) {
								type = -1;
							} else if (times <= time1 + time2 && x < mWidth * 2 / 3) {// 圆心要在2/3以内
								type = 0;
							} else {
								if (x < mWidth) {// 正常运行阶段
									type = 1;
								} else {// 运到结束位置，重置坐标，开始动画
									// At the right edge the dot is parked at -radius for one
									// second, then set to 0 with a fresh startTime, so the next
									// pass begins in phase -1.
									reset(0);
									this.sleep(1000);
									reset(1);
								}
							}
							changePosition(times);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						postInvalidate();
					}
				}
			};
			thread.start();
		}

		private float midLength = 80;

		/** 运动阶段：-1 起始，0 匀速，1 末段 */
		private int type;

		// 用于计算加速度与初速度
		private float leftLength;

		public void reset(int type) {
			if (type == 0) {
				x = -radius;
			} else {
				x = 0;
			}
			finalTickCount = 0;
			startTickCount = 0;
			constantSpeedTickCount = 0;
			hasDrawn = false;
			startTime = System.currentTimeMillis();
		}

		/**
		 * 获取圆心X坐标
		 * 
		 * @return x 圆心X坐标
		 */
		public float getX() {
			return x;
		}

		/**
		 * 设置圆心X坐标
		 * 
		 * @param x 圆心X坐标
		 */
		public void setX(float x) {
			this.x = x;
		}

		/**
		 * 获取圆心Y坐标
		 * 
		 * @return y 圆心Y坐标
		 */
		public float getY() {
			return y;
		}

		/**
		 * 设置圆心Y坐标
		 * 
		 * @param y 圆心Y坐标
		 */
		public void setY(float y) {
			this.y = y;
		}

		/**
		 * 获取半径
		 * 
		 * @return radius 半径
		 */
		public float getRadius() {
			return radius;
		}

		/**
		 * 设置半径
		 * 
		 * @param radius 半径
		 */
		public void setRadius(float radius) {
			this.radius = radius;
		}

		/**
		 * 获取颜色
		 * 
		 * @return color 颜色
		 */
		public int getColor() {
			return color;
		}

		/**
		 * 设置颜色
		 * 
		 * @param color 颜色
		 */
		public void setColor(int color) {
			this.color = color;
		}

		public float getSpeed() {
			return speed;
		}

		public void setSpeed(float speed) {
			this.speed = speed;
		}

	}

	private void test() {

	}

}
