/*
 * Checks that the register screen's agreement link opens a page loading the fixed policy url and
 * that its read button closes that page. The test borrows openLogin and click from
 * ThirdPartyLoginTest and only resets static state before it runs.
 */
package com.zensavia.ui;

import static com.zensavia.ui.ThirdPartyLoginTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.sp.util.commonutils.ViewUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testutil.Settle;

@RunWith(RobolectricTestRunner.class)
public class RegisterAgreementTest {

	@Before
	public void setUp() throws Exception {
		Settle.freshStatics();
	}

	@Test
	public void theRegisterScreenOpensTheAgreementPageAndReadClosesIt() {
		LoginActivity login = ThirdPartyLoginTest.openLogin();
		click(login, "u9gc_btn_login_register");
		// The register screen is built straight from the intent the login screen started, with no
		// wait.
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		click(register, "tv_register_to_agreement");
		RegisterAgreementActivity agreement = Robolectric.buildActivity(RegisterAgreementActivity.class,
				shadowOf(register).getNextStartedActivity()).setup().get();

		WebView page = (WebView) agreement.findViewById(ViewUtil.getId(agreement, "wv_register_agreement", "id"));
		assertEquals("http://passport.agreement-host.example/pages/policies_terms.html?mobile",
				shadowOf(page).getLastLoadedUrl());
		click(agreement, "btn_register_agreement_readed");
		assertTrue(agreement.isFinishing());
	}
}
