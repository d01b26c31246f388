/*
 * Checks that isMobile accepts eleven-digit numbers starting 13 or 18, and rejects a 12 prefix,
 * ten or twelve digits, a letter and the empty string.
 */
package com.dalmevo.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorvotix.AppTestCase;

import org.junit.Test;

public class MaxUtilTest extends AppTestCase {

	@Test
	public void isMobileTellsAMobileNumberFromAWrongOne() {
		assertTrue(MaxUtil.isMobile("13812345678"));
		assertTrue(MaxUtil.isMobile("18912345678"));
		assertFalse(MaxUtil.isMobile("12812345678"));
		assertFalse(MaxUtil.isMobile("1381234567"));
		assertFalse(MaxUtil.isMobile("138123456789"));
		assertFalse(MaxUtil.isMobile("1381234567a"));
		assertFalse(MaxUtil.isMobile(""));
	}
}
