/*
 * Drives MoreShakeAct with a fake accelerometer. @Before registers the sensor with the shadow
 * SensorManager, each test builds the controller, and @After pauses, stops and destroys it, so
 * every test must assign controller. shake sends two readings 100 ms apart whose x values differ
 * by 20. One test covers the default offers mode. The other covers the safety and company red
 * packet modes, the rules dialog and the shake-again reset.
 */
package com.dorvotix.business.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorvotix.AppTestCase;
import com.dorvotix.business.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MoreShakeActTest extends AppTestCase {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
	/**
	 * Creates a sensor object without hardware, so it can be added to the shadow manager.
	 */
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private ActivityController<MoreShakeAct> controller;

	@Before
	public void phoneHasAnAccelerometer() {
		shadowOf(sensors).addSensor(accelerometer);
	}

	@After
	public void leave() {
		controller.pause().stop().destroy();
	}

	/** The phone is swung: two readings 100 ms apart, 20 m/s² apart. */
	private void shake(long at) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 9.8f, 0 })
				.setTimestamp(at).build());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 20, 9.8f, 0 })
				.setTimestamp(at + 100000000L).build());
	}

	private String text(int id) {
		return ((TextView) controller.get().findViewById(id)).getText().toString();
	}

	@Test
	public void shakeFindsNearbyOffersThatOpenTheirList() {
		controller = Robolectric.buildActivity(MoreShakeAct.class).setup();
		MoreShakeAct act = controller.get();
		assertEquals("摇啊摇，找到你身边优惠的店！", text(R.id.more_shake_txtTishi));
		shake(1000000000L);
		// The private soundPool field is read by reflection so the shadow can report which raw
		// sounds were played.
		SoundPool sounds = ReflectionHelpers.getField(act, "soundPool");
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.shake_beg));
		// Moves the main looper's clock forward 1000 ms so delayed work runs and the waiting tip
		// replaces the prompt.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals("红包正在飞来，青稍等...", text(R.id.more_shake_txtTishi));
		// The offers layout appears only after the reply, and the end sound is checked after that.
		idleUntil(() -> act.findViewById(R.id.more_shake_youhui_layout).getVisibility() == View.VISIBLE);
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.shake_end));
		assertEquals("发现附件有12项优惠活动！", text(R.id.more_shake_txtJishi));
		act.findViewById(R.id.more_shake_chakan).performClick();
		assertEquals(ShakeFjyhAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void redPacketsOfSafetyAndCompanyShowTheirRulesAndShakeAgain() throws Exception {
		controller = Robolectric.buildActivity(MoreShakeAct.class).setup();
		MoreShakeAct act = controller.get();
		// Choosing the safety radio button changes the prompt before any shake.
		act.findViewById(R.id.more_shake_rbShian).performClick();
		assertEquals("摇啊摇，摇出食安红包，笑脸企业吃大餐！", text(R.id.more_shake_txtTishi));
		shake(1000000000L);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		idleUntil(() -> act.findViewById(R.id.more_shake_hblayout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, act.findViewById(R.id.more_shake_rg).getVisibility());
		assertEquals(View.VISIBLE, act.findViewById(R.id.more_shake_shian_layout).getVisibility());
		ListView paid = (ListView) act.findViewById(R.id.shake_sa_lv);
		assertEquals(View.VISIBLE, paid.getVisibility());
		// The paid list's row joins its fields with double tabs.
		assertEquals("2015-07-18\t\t游客\t\t19302123\t\t12￥", ((TextView) paid.getChildAt(0)).getText().toString());
		act.findViewById(R.id.more_shake_btlqhb).performClick();
		assertEquals("领取成功，请去<我的红包>中查看吧", ShadowToast.getTextOfLatestToast());

		act.findViewById(R.id.more_shake_txthdgz).performClick();
		Dialog rules = ShadowDialog.getLatestDialog();
		assertEquals("\"食安红包\"活动规则", ((TextView) rules.findViewById(R.id.shake_guize_tvHblx)).getText().toString());
		rules.findViewById(R.id.shake_guize_btyyd).performClick();
		assertFalse(rules.isShowing());

		// After a safety result the link reads "<重新摇一摇", and after a company result "<继续摇一摇".
		assertEquals("<重新摇一摇", text(R.id.more_shake_txtCxyq));
		act.findViewById(R.id.more_shake_txtCxyq).performClick();
		assertEquals(View.VISIBLE, act.findViewById(R.id.more_shake_rg).getVisibility());
		assertEquals(View.VISIBLE, act.findViewById(R.id.more_shake_rltitle).getVisibility());
		// The reset keeps the safety button checked.
		assertEquals(R.id.more_shake_rbShian, ((RadioGroup) act.findViewById(R.id.more_shake_rg)).getCheckedRadioButtonId());
		// the list of the result left stops scrolling
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(200);
		assertFalse(act.handler.hasMessages(0));

		act.findViewById(R.id.more_shake_rbQiye).performClick();
		// The second shake uses later timestamps than the first, so the readings keep moving
		// forward in time.
		shake(5000000000L);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		idleUntil(() -> act.findViewById(R.id.more_shake_hblayout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, act.findViewById(R.id.more_shake_shian_layout).getVisibility());
		assertEquals("<继续摇一摇", text(R.id.more_shake_txtCxyq));
		act.findViewById(R.id.more_shake_txthdgz).performClick();
		assertEquals("\"企业红包\"活动规则", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.shake_guize_tvHblx)).getText().toString());
	}
}
