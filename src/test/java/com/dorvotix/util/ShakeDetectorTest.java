package com.dorvotix.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.dorvotix.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

public class ShakeDetectorTest extends AppTestCase {

	private final Context app = RuntimeEnvironment.getApplication();
	private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private int shakes;

	/** An accelerometer reading (x, on a phone held upright) at a time in ms. */
	private void reading(long ms, float x) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { x, 9.8f, 0 })
				.setTimestamp(ms * 1000000).build());
	}

	@Test
	public void onlyAStrongSwingWhileListeningIsAShake() {
		shadowOf(sensors).addSensor(accelerometer);
		ShakeDetector detector = new ShakeDetector(app);
		detector.shakeThreshold = 1300;
		detector.registerOnShakeListener(() -> shakes++);
		detector.start();
		detector.start();
		assertEquals(1, shadowOf(sensors).getListeners().size());

		reading(1000, 0);
		reading(1100, 5); // 5 m/s² in 100 ms: a hand that moves the phone
		reading(1150, 25); // too soon after the last reading to be weighed
		assertEquals(0, shakes);
		reading(1200, 25); // 20 m/s² in 100 ms
		assertEquals(1, shakes);

		detector.stop();
		detector.stop();
		reading(1300, 0);
		assertEquals(1, shakes);

		detector.start();
		reading(5000, 0);
		reading(5100, 25);
		assertEquals(2, shakes);
	}
}
