package com.zensavia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lorlevia.MainActivity;
import com.sp.util.commonutils.ETextView;
import com.sp.util.commonutils.ViewUtil;
import com.sp.util.db.SQLiteEasyHelper;
import com.zensavia.bean.UserNowBean;
import com.zensavia.enter.ZENSAVIA;
import com.zensavia.httphelper.HttpHelper;
import com.zensavia.utils.ControlButtonClick;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.Users;
import testutil.Settle;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		Settle.freshStatics();
		StubServer.start(0);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** An account on the stand-in server, signed in on this device as the SDK's login leaves it. */
	static Users.User signIn(String name, String password, int bound, String phone) throws Exception {
		Users.User u = Users.create(name, HttpHelper.getInstance().executePass(password), bound);
		u.phone = phone;
		Users.login(u);
		UserNowBean now = new UserNowBean();
		now.setUserId(u.id);
		now.setToken(u.token);
		now.setLongToken(u.longToken);
		now.setUserName(name);
		now.setIsBind(bound);
		now.setIMEILogin(bound == 0);
		now.setPhoneNumber(phone);
		now.setSpareStr01(u.password);
		SQLiteEasyHelper.getInstance().insertEDB(now);
		return u;
	}

	static UserNowBean stored() throws Exception {
		return (UserNowBean) SQLiteEasyHelper.getInstance().queryListEDB(UserNowBean.class, null, null).get(0);
	}

	/** Follows the next activity that from started. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
		Settle.until(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static void click(Activity a, String id) {
		a.findViewById(ViewUtil.getId(a, id, "id")).performClick();
		ControlButtonClick.isCanClick = true;
	}

	static void type(Activity a, String id, String text) {
		((TextView) a.findViewById(ViewUtil.getId(a, id, "id"))).setText(text);
	}

	static String text(Activity a, String id) {
		return ((TextView) a.findViewById(ViewUtil.getId(a, id, "id"))).getText().toString();
	}

	static UserCenterActivity userCenter(Activity main) throws Exception {
		ZENSAVIA.getInstance().ZENSAVIAUserCenter();
		return next(main, UserCenterActivity.class);
	}

	@Test
	public void userCenterNeedsALoginAndShowsTheVersion() throws Exception {
		ZENSAVIA.getInstance().ZENSAVIAUserCenter();
		assertEquals("您还未登录账户，请先登录！", ShadowToast.getTextOfLatestToast());
		next(main, LoginActivity.class);

		signIn("center01", "pass1234", 1, "");
		assertEquals("v1.0.0", text(userCenter(main), "u9gc_tv_title_version_name"));
	}

	@Test
	public void userInfoShowsTheServersAccount() throws Exception {
		signIn("info01", "pass1234", 1, "13900000001");
		UserCenterActivity center = userCenter(main);
		click(center, "u9gc_btn_user_info");
		UserInfoActivity info = next(center, UserInfoActivity.class);
		assertEquals("info01", text(info, "u9gc_tx_user_info_account"));
		assertEquals("13900000001", text(info, "u9gc_tx_user_info_phone_num"));
		assertEquals("修改密码", text(info, "u9gc_btn_user_info_bindaccount_or_modifypwd"));
		assertEquals("更绑手机", text(info, "u9gc_btn_user_info_bindphonenum_or_modifybindphonenum"));
	}

	@Test
	public void modifyPasswordChecksTheOldOneOnTheServer() throws Exception {
		Users.User u = signIn("modify01", "pass1234", 1, "");
		ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
		type(modify, "u9gc_et_old_pwd", "wrong999");
		type(modify, "u9gc_et_new_pwd", "newpass1");
		type(modify, "u9gc_et_confirm_new_pwd", "newpass2");
		click(modify, "u9gc_btn_modify_pwd");
		assertEquals("两次密码不一致，请检查后重新输入", ((TextView) modify.findViewById(
				ViewUtil.getId(modify, "u9gc_et_confirm_new_pwd", "id"))).getError().toString());

		type(modify, "u9gc_et_confirm_new_pwd", "newpass1");
		click(modify, "u9gc_btn_modify_pwd");
		assertTrue(Settle.until(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));

		type(modify, "u9gc_et_old_pwd", "pass1234");
		click(modify, "u9gc_btn_modify_pwd");
		next(modify, UserCenterActivity.class);
		assertEquals(HttpHelper.getInstance().executePass("newpass1"), u.password);
		assertEquals(u.password, stored().getSpareStr01());
	}

	@Test
	public void bindPhoneWithACodeThenLogsOut() throws Exception {
		Users.User u = signIn("phone01", "pass1234", 1, "");
		ZENSAVIA.getInstance().ZENSAVIABindPhone();
		BindMobilePhoneActivity bind = next(main, BindMobilePhoneActivity.class);
		type(bind, "u9gc_et_bind_mobile_phone_num", "13900000002");
		click(bind, "u9gc_btn_bind__mobile_phone_submit_check");
		assertEquals("验证码不正确!", ((TextView) bind.findViewById(
				ViewUtil.getId(bind, "u9gc_et_bind_mobile_phone_check_code", "id"))).getError().toString());

		click(bind, "u9gc_btn_bind_mobile_phone_get_check_code");
		assertTrue(Settle.until(() -> !text(bind, "u9gc_btn_bind_mobile_phone_get_check_code").equals("获取验证码")));
		type(bind, "u9gc_et_bind_mobile_phone_check_code", Users.newCode("bindphone", "13900000002"));
		click(bind, "u9gc_btn_bind__mobile_phone_submit_check");
		assertTrue(Settle.until(() -> bind.isFinishing() && stored().getToken().isEmpty()));
		assertEquals("13900000002", u.phone);
		assertEquals("13900000002", stored().getPhoneNumber());
	}

	@Test
	public void unbindPhoneForgetsTheNumber() throws Exception {
		Users.User u = signIn("phone02", "pass1234", 1, "13900000003");
		ZENSAVIA.getInstance().ZENSAVIABindPhone();
		UnBindMobilePhoneActivity unbind = next(main, UnBindMobilePhoneActivity.class);
		click(unbind, "u9gc_btn_unbind__mobile_phone_submit_check");
		ETextView code = (ETextView) unbind.findViewById(ViewUtil.getId(unbind, "u9gc_et_unbind_mobile_phone_check_code", "id"));
		assertEquals("请输入验证码", code.getEdit2().getError().toString());

		click(unbind, "u9gc_btn_unbind_mobile_phone_get_check_code");
		assertTrue(Settle.until(() -> !text(unbind, "u9gc_btn_unbind_mobile_phone_get_check_code").equals("获取验证码")));
		code.setText(Users.newCode("unbindphone", "13900000003"));
		click(unbind, "u9gc_btn_unbind__mobile_phone_submit_check");
		next(unbind, BindMobilePhoneActivity.class);
		assertEquals("", u.phone);
		assertEquals("", stored().getPhoneNumber());
	}

	@Test
	public void aGuestBindsAUserNameAndPassword() throws Exception {
		Users.User u = signIn("", "", 0, "");
		BindAccountUserNameActivity bind = Robolectric.buildActivity(BindAccountUserNameActivity.class).setup().get();
		assertEquals(u.id, text(bind, "u9gc_et_bind_account_ID"));
		type(bind, "u9gc_et_bind_account_username", "guest001");
		type(bind, "u9gc_et_bind_account_pwd", "pass1234");
		type(bind, "u9gc_et_bind_account_pwd_confirm", "pass1234");
		click(bind, "u9gc_btn_bind__submit_account");
		assertTrue(Settle.until(() -> ShadowToast.showedToast("绑定账号成功!请重新登录")));
		assertEquals(u, Users.byName("guest001"));
		assertEquals(HttpHelper.getInstance().executePass("pass1234"), u.password);
		assertEquals(1, u.bound);
	}
}
