/*
 * Checks the account state that sign-in and sign-out leave behind. The first test compares
 * C6InfoManger's account id and sign with the store's account, then expects the contact sync
 * service to have been started. The second signs out, makes the server refuse the next sign-in,
 * and expects neither saved preferences nor an account id afterwards.
 */
package com.lanbevia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lanbevia.ServerTestBase;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.services.ToGetContactService;
import com.lanbevia.common.util.C6AccountPreferencesUtil;
import com.lanbevia.stubserver.Store;

import org.junit.Test;

/** Sign-in through C6InfoManger caches the account and sign and starts the contact sync. */
public class SignInTest extends ServerTestBase {

	@Test
	public void signInCachesAccountAndStartsContactSync() {
		// A sign is the login code and the password joined by "$", so looking the account up by
		// sign gives the fields the expected sign is rebuilt from.
		Store.Account user = server.getStore().accountBySign("zhangsan$123456");
		assertEquals("zhangsan", C6InfoManger.getInstance().getAccountId());
		assertEquals(user.logincode + "$" + user.pass, C6InfoManger.getInstance().getAccountSign());
		// getNextStartedService takes the oldest recorded service start, so the contact sync must
		// be the first service started.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ToGetContactService.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void signOutAndRefusedSignInLeaveNoAccount() throws Exception {
		C6InfoManger.getInstance().C6LoginOut(app);
		assertNull(C6InfoManger.getInstance().getAccountSign());

		// The sign was cleared first, so the null checks below cannot see the earlier session;
		// with this platform user, signIn() is expected to return false.
		server.getStore().platformUser = "nobody";
		assertFalse(signIn());
		assertNull(C6AccountPreferencesUtil.getInstance().getAccountInfo(app));
		assertNull(C6InfoManger.getInstance().getAccountId());
	}
}
