/*
 * Samples RegexPattern's validators at their edges: names fail at three and fifty-one characters,
 * with a space or in Chinese; passwords fail at five and twenty-one characters or with a trailing
 * space; phones fail with a 12 prefix, ten digits or a trailing space.
 */
package com.sp.util.other;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RegexPatternTest {

	@Test
	public void accountNamesAre4To50OfTheAllowedCharacters() {
		assertTrue(RegexPattern.isRegistName("ab.c@d_e|1"));
		assertTrue(RegexPattern.isLoginName("13800138000"));
		assertFalse(RegexPattern.isRegistName("abc"));
		assertFalse(RegexPattern.isLoginName("ab cd"));
		assertFalse(RegexPattern.isRegistName("用户名称"));
		assertFalse(RegexPattern.isLoginName(new String(new char[51]).replace('\0', 'a')));
	}

	@Test
	public void passwordsAre6To20OfTheAllowedCharacters() {
		assertTrue(RegexPattern.isPassWord("a1!@#$%^&*()_+=-"));
		assertFalse(RegexPattern.isPassWord("12345"));
		assertFalse(RegexPattern.isPassWord("123456 "));
		assertFalse(RegexPattern.isPassWord("abcdefghij0123456789x"));
	}

	@Test
	public void phonesAreMainlandMobileNumbers() {
		assertTrue(RegexPattern.isPhone("13800138000"));
		assertFalse(RegexPattern.isPhone("12800138000"));
		assertFalse(RegexPattern.isPhone("1380013800"));
		assertFalse(RegexPattern.isPhone("13800138000 "));
	}
}
