/*
 * Checks how JsonUtil.parserJson fills a UserBean from a server JSONObject: short keys such as t,
 * lt, l, b, u, mp and u2 map onto the named fields, isRemember and spareStr01 in the JSON are not
 * copied, and absent or null keys keep the bean's defaults.
 */
package com.sp.util.jsona;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zensavia.bean.UserBean;

import org.json.JSONObject;
import org.junit.Test;

public class JsonUtilTest {

	@Test
	public void mapsShortKeysAndLeavesIgnoredFields() throws Exception {
		// id arrives as a number and b as the string "1", yet they read back as the String "1001"
		// and the int 1.
		JSONObject data = new JSONObject("{\"id\":1001,\"t\":\"tok\",\"lt\":\"ltok\",\"l\":1700000000,\"b\":\"1\","
				+ "\"u\":\"player1\",\"mp\":\"13800138000\",\"u2\":\"Nick\",\"isRemember\":true,\"spareStr01\":\"x\"}");
		UserBean bean = new JsonUtil().parserJson(data, UserBean.class);
		assertEquals("1001", bean.getUserId());
		assertEquals("tok", bean.getToken());
		assertEquals("ltok", bean.getLongToken());
		// seconds from the server become milliseconds, as in the screens' own setExpiry(getString("l"))
		assertEquals("1700000000000", bean.getExpiry());
		assertEquals(1, bean.getIsBind());
		assertEquals("player1", bean.getUserName());
		assertEquals("13800138000", bean.getPhoneNumber());
		assertEquals("Nick", bean.getNickname());
		assertFalse(bean.isRemember());
		assertEquals("", bean.getSpareStr01());
	}

	@Test
	public void absentAndNullKeysKeepDefaults() throws Exception {
		long before = System.currentTimeMillis();
		// Here id is a string and b and l have swapped types; u is null, and like the absent mp
		// and lt it leaves an empty string.
		JSONObject data = new JSONObject("{\"id\":\"7\",\"t\":\"tok\",\"b\":0,\"l\":\"1700000000\",\"n\":\"x\",\"u\":null}");
		UserBean bean = new JsonUtil().parserJson(data, UserBean.class);
		assertEquals("7", bean.getUserId());
		assertEquals("", bean.getUserName());
		assertEquals("", bean.getPhoneNumber());
		assertEquals("", bean.getLongToken());
		// lastLoginTime is not in the JSON, and its default must be a millisecond time no earlier
		// than the test's start.
		assertFalse(Long.parseLong(bean.getLastLoginTime()) < before);
	}
}
