package com.dorvotix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorvotix.db.DBHelper;
import com.dorvotix.db.DBManager;
import com.dorvotix.stub.StubServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs a test in a fresh app: the db singletons are forgotten after each test. The stand-in server
 * (stubs/) answers at Constants.host.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	static {
		StubServer.start();
	}

	@After
	public void forgetDatabase() {
		DBManager.dbClose();
		DBHelper.helper = null;
		DBManager.sp = null;
		serverWorks();
	}

	/** From now on the stand-in answers 503 to each request that holds part (StubServer.FAIL). */
	public static void serverFails(String part) {
		System.setProperty(StubServer.FAIL, part);
	}

	/** From now on the stand-in answers every request again. */
	public static void serverWorks() {
		System.clearProperty(StubServer.FAIL);
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 10 s");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
