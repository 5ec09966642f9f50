/*
 * Checks IDCard.isValidIDNum on two numbers that differ only in the last character: the first
 * passes and the second fails.
 */
package cn.caldetra.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IDCardTest {
	@Test
	public void acceptsValidNumberAndRefusesBadCheckDigit() {
		assertTrue(IDCard.isValidIDNum("110101199001011237"));
		assertFalse(IDCard.isValidIDNum("11010119900101123X"));
	}
}
