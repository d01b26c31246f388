/*
 * Watches the accelerometer on the main thread and calls onShake when the change in acceleration
 * between two samples, divided by the time between them, reaches shakeThreshold. start and stop
 * register and unregister the listener. onSensorChanged keeps the last accepted sample as its
 * baseline.
 */
package com.dorvotix.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

/**
 * 摇一摇检测：监听加速度传感器，两次取样间的加速度变化速度超过 shakeThreshold 即为一次摇动，
 * 在主线程回调 OnShakeListener.onShake()
 */
public class ShakeDetector implements SensorEventListener {

	// 两次取样的最短间隔（毫秒）
	private static final int UPDATE_INTERVAL = 100;

	// 摇动速度的阈值：加速度变化量（m/s²）÷ 间隔毫秒 × 10000
	public int shakeThreshold = 2000;

	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private boolean started = false;
	private long lastTime = -1;
	private float lastX, lastY, lastZ;

	public ShakeDetector(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void registerOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	// 开始监听，已在监听时不重复注册
	public void start() {
		if (!started) {
			// Cleared so that a baseline left from an earlier run is never compared with the first
			// new sample.
			lastTime = -1;
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			// started stays false when there is no accelerometer or registration fails, so start
			// can be tried again.
			started = sensor != null && sensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_GAME, new Handler(Looper.getMainLooper()));
		}
	}

	// 停止监听，可重复调用
	public void stop() {
		if (started) {
			sensorManager.unregisterListener(this);
			started = false;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Sensor timestamps are in nanoseconds; this gives milliseconds.
		long time = event.timestamp / 1000000;
		// Samples less than 100 ms after the baseline are skipped without moving the baseline.
		if (lastTime >= 0 && time - lastTime < UPDATE_INTERVAL) {
			return;
		}
		float dx = event.values[0] - lastX, dy = event.values[1] - lastY, dz = event.values[2] - lastZ;
		// Example: a change of 20 m/s² over 100 ms gives 20 / 100 × 10000 = 2000, which meets the
		// default threshold. The first sample only sets the baseline.
		boolean shaken = lastTime >= 0
				&& Math.sqrt(dx * dx + dy * dy + dz * dz) / (time - lastTime) * 10000 >= shakeThreshold;
		lastTime = time;
		lastX = event.values[0];
		lastY = event.values[1];
		lastZ = event.values[2];
		if (shaken && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface OnShakeListener {
		void onShake();
	}
}
