/*
 * Runs the contact sync that sign-in queued, then the loader that reads the stored contacts back,
 * then refreshes from the launcher entry. With contactPageSize set to 3 the sync must page, and
 * the database count for the signed-in account shows how many rows landed. Configure's
 * download-status preference is shared with the service: HASDONE after a good sync, DOWNFAIL after
 * a broken one. A last refresh fails partway through, and the stored rows must stay as they were.
 */
package com.lanbevia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lanbevia.ServerTestBase;
import com.lanbevia.common.db.ContactDBService;
import com.lanbevia.common.entity.ContactInfoNew;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.services.GetLocallocalContacsService;
import com.lanbevia.common.services.ToGetContactService;
import com.lanbevia.common.util.Configure;
import com.lanbevia.common.util.ContactsManager;
import com.lanbevia.stubserver.Store;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The sync started by sign-in pages the server's contacts into the contacts database; the
 * host's refresh downloads them again.
 */
public class ContactSyncTest extends ServerTestBase {

	@Test
	public void syncPagesContactsIntoDatabaseAndLoaderReadsThem() throws Exception {
		// With a page size of 3 and more than 3 contacts (asserted below), at least two pages must
		// be fetched to store them all.
		server.getStore().contactPageSize = 3;
		// The first service intent the app started is handed to ToGetContactService and given a
		// start command.
		Intent sync = shadowOf(app).getNextStartedService();
		Robolectric.buildService(ToGetContactService.class, sync).create().startCommand(0, 1);
		Set<String> expected = new HashSet<>();
		for (com.lanbevia.stubserver.Store.Contact c : server.getStore().companyContacts) {
			expected.add(c.name);
		}
		assertTrue(expected.size() > 3);
		// The sync marks itself done inside its transaction: wait for the rows themselves.
		waitFor(() -> ContactDBService.getCompanyContactCount(app,
				C6InfoManger.getInstance().getAccountId()) == expected.size());
		assertEquals(ToGetContactService.HASDONE, Configure.getDownStatusPf(app));

		// getContactList does not load inline: it starts GetLocallocalContacsService, and the
		// result appears through getSoftRe once that service has run.
		ContactsManager.getInstance().getContactList(app);
		Intent load = shadowOf(app).getNextStartedService();
		assertEquals(GetLocallocalContacsService.class.getName(), load.getComponent().getClassName());
		Robolectric.buildService(GetLocallocalContacsService.class, load).create().startCommand(0, 1);
		waitFor(() -> ContactsManager.getInstance().getSoftRe() != null);
		Set<String> loaded = new HashSet<>();
		for (ContactInfoNew c : ContactsManager.getInstance().getSoftRe().get()) {
			loaded.add(c.getName());
		}
		assertTrue(loaded.containsAll(expected));

		// a person added on the server reaches the database through the host's refresh entry
		Store.Contact added = new Store.Contact();
		added.id = "1099";
		added.name = "冯二";
		added.departId = "2";
		added.departName = "行政部";
		added.mainDep = 1;
		server.getStore().companyContacts.add(added);
		press(launcher(), "同步联系人");
		runStartedServices(ToGetContactService.class);
		waitFor(() -> ContactDBService.getCompanyContactCount(app,
				C6InfoManger.getInstance().getAccountId()) == expected.size() + 1
				&& "联系人同步完成！".equals(ShadowToast.getTextOfLatestToast()));

		// a server error partway through a refresh leaves the stored contacts as they were
		server.getStore().companyContacts = new ArrayList<Store.Contact>(server.getStore().companyContacts) {
			@Override
			public List<Store.Contact> subList(int from, int to) {
				if (from > 0) {
					throw new IllegalStateException("server error");
				}
				return super.subList(from, to);
			}
		};
		press(launcher(), "同步联系人");
		runStartedServices(ToGetContactService.class);
		// A failed refresh sets DOWNFAIL, and the count stays at expected + 1, so no partial page
		// replaces the stored rows.
		waitFor(() -> Configure.getDownStatusPf(app) == ToGetContactService.DOWNFAIL);
		assertEquals(expected.size() + 1, ContactDBService.getCompanyContactCount(app,
				C6InfoManger.getInstance().getAccountId()));
	}
}
