/*
 * Checks SQLiteEasyHelper against the two account tables: UserBean rows keep every account that
 * logged in, and UserNowBean holds the current one. Each test opens a fresh database with both
 * bean classes registered, then replays saveLogin, which deletes all current-user rows, inserts
 * the new one and updates the account by userId, inserting it when no row matches. The tests cover
 * the single current user, updating rather than duplicating an account, null fields, reopening
 * after closeEDB, and expiry surviving repeated load and save.
 */
package com.sp.util.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zensavia.bean.UserBean;
import com.zensavia.bean.UserNowBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.Settle;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SQLiteEasyHelperTest {

	@Before
	public void openFreshDatabase() throws Exception {
		Settle.freshStatics();
		SQLiteEasyHelper.getInstance().initEDB(RuntimeEnvironment.getApplication(), "u9timegc01.db",
				new Class<?>[] { UserBean.class, UserNowBean.class });
	}

	/**
	 * Expiry is given in seconds; the expiry test reads it back as 1700000000000, three digits
	 * longer.
	 */
	private static UserBean login(String userId, String token) {
		UserBean bean = new UserBean();
		bean.setUserId(userId);
		bean.setToken(token);
		bean.setExpiry("1700000000");
		return bean;
	}

	/** What each login screen does after a successful answer: replace the current user, remember the account. */
	private static void saveLogin(UserBean bean) throws Exception {
		UserNowBean now = new UserNowBean();
		now.setAll(bean);
		// Null selection and arguments delete every row, which is what keeps the current-user
		// table at one row.
		SQLiteEasyHelper.getInstance().deleteEDB(UserNowBean.class, null, null);
		SQLiteEasyHelper.getInstance().insertEDB(now);
		// Matches on userId: an existing row is updated, otherwise a new one is inserted.
		SQLiteEasyHelper.getInstance().updateEDB(bean, "userId", bean.getUserId());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void loginsKeepOneCurrentUserAndUpdateOrInsertAccounts() throws Exception {
		SQLiteEasyHelper db = SQLiteEasyHelper.getInstance();
		// An empty table reads back as null, not as an empty list.
		assertNull(db.queryListEDB(UserBean.class, null, null));

		UserBean first = login("1001", "tokA");
		first.setRemember(true);
		first.setIsBind(1);
		saveLogin(first);
		saveLogin(login("1002", "tokB"));
		first.setToken("tokA2");
		// Saving 1001 again after 1002 updates its row: two accounts remain, and 1001 stays first
		// with the new token and its earlier remember and bind flags.
		saveLogin(first);

		ArrayList<UserBean> users = (ArrayList<UserBean>) db.queryListEDB(UserBean.class, null, null);
		assertEquals(2, users.size());
		UserBean stored = users.get(0);
		assertEquals("1001", stored.getUserId());
		assertEquals("tokA2", stored.getToken());
		assertTrue(stored.isRemember());
		assertFalse(stored.isThirdLogin());
		assertEquals(1, stored.getIsBind());

		ArrayList<UserNowBean> now = (ArrayList<UserNowBean>) db.queryListEDB(UserNowBean.class, null, null);
		assertEquals(1, now.size());
		assertEquals("tokA2", now.get(0).getToken());
		assertTrue(now.get(0).isRemember());

		// removing a remembered account (AccountRemberLoginAdapter)
		assertEquals(1, db.deleteEDB(UserBean.class, "userId", new String[] { "1001" }));
		users = (ArrayList<UserBean>) db.queryListEDB(UserBean.class, null, null);
		assertEquals(1, users.size());
		assertEquals("1002", users.get(0).getUserId());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void anAccountWithANullFieldIsInsertedThenUpdated() throws Exception {
		UserBean bean = login("1001", "tokA");
		// A null nickname must survive the insert and the later update and read back as null.
		bean.setNickname(null);
		saveLogin(bean); // inserts
		bean.setToken("tokA2");
		saveLogin(bean); // updates
		UserBean stored = ((ArrayList<UserBean>) SQLiteEasyHelper.getInstance().queryListEDB(UserBean.class, null, null)).get(0);
		assertEquals("tokA2", stored.getToken());
		assertNull(stored.getNickname());
	}

	@Test
	public void closeThenGetInstanceOpensTheDatabaseAgain() throws Exception {
		saveLogin(login("1001", "tokA"));
		SQLiteEasyHelper.getInstance().closeEDB();
		// After closeEDB, getInstance serves queries again and the row written before closing is
		// still there.
		assertEquals(1, SQLiteEasyHelper.getInstance().queryListEDB(UserBean.class, null, null).size());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void expiryReadsBackAsStoredAfterEveryLoad() throws Exception {
		SQLiteEasyHelper db = SQLiteEasyHelper.getInstance();
		saveLogin(login("1001", "tokA"));
		// Two rounds of load then update: the value stays at 1700000000000 rather than changing
		// again with each save.
		for (int i = 0; i < 2; i++) {
			UserBean loaded = ((ArrayList<UserBean>) db.queryListEDB(UserBean.class, null, null)).get(0);
			assertEquals("1700000000000", loaded.getExpiry());
			db.updateEDB(loaded, "userId", loaded.getUserId());
		}
		// The current-user row, filled by setAll from the bean, holds the millisecond value as
		// well.
		UserNowBean now = ((ArrayList<UserNowBean>) db.queryListEDB(UserNowBean.class, null, null)).get(0);
		assertEquals("1700000000000", now.getExpiry());
	}
}
