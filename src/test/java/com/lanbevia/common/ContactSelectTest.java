/*
 * Checks the contact picker that the launcher opens, after contacts are synced and the picker's
 * loader service has run. Rows are read through CommonTestBase's rows and row helpers, where "+"
 * marks a ticked box. Saving merges the ticked contacts into the receiver list and keeps receivers
 * of other types; cancelling leaves the same list object untouched.
 */
package com.lanbevia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.jh.launcher.LauncherActivity;
import com.jinher.commonlib.R;
import com.lanbevia.common.activity.ContactSelectActivity;
import com.lanbevia.common.entity.AssociateInfo;
import com.lanbevia.common.services.GetLocallocalContacsService;
import com.lanbevia.common.util.TmpRefer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The contact picker that the host opens, receivers in and out through TmpRefer "receiver". */
public class ContactSelectTest extends CommonTestBase {

	/**
	 * The row's name text and checkbox ids, used with the rows and row helpers.
	 */
	private static final int NAME = R.id.contacts_item_name;
	private static final int CHECK = R.id.contacts_item_selectpeoplecheckbox;

	/**
	 * Builds a receiver with only an id and a type. In the first test the newly picked contact
	 * comes back with type "0", like the preselected "1003", while "g9" of type "5" passes
	 * through.
	 */
	private static AssociateInfo receiver(String id, String type) {
		AssociateInfo a = new AssociateInfo();
		a.setUserId(id);
		a.setUserType(type);
		return a;
	}

	/** Opens the picker from the launcher with these receivers, as the host does. */
	private ContactSelectActivity openPicker(List<AssociateInfo> receivers) throws Exception {
		// Contacts are synced first so the picker has data, and the receivers are stored before
		// opening, since the preselected one already shows as ticked.
		syncContacts();
		LauncherActivity launcher = launcher();
		TmpRefer.putValue("receiver", receivers);
		ContactSelectActivity picker = open(launcher, "选择联系人");
		// The picker starts a loader service that the test must run itself, then wait for the
		// list's adapter.
		runStartedServices(GetLocallocalContacsService.class);
		final ListView list = picker.findViewById(R.id.contacs_layout_listView);
		waitFor(() -> adapter(list) != null);
		return picker;
	}

	@Test
	public void picksContactsWithAMobileAndKeepsOtherReceivers() throws Exception {
		ContactSelectActivity picker = openPicker(new ArrayList<>(Arrays.asList(receiver("1003", "0"),
				receiver("g9", "5"))));
		ListView list = picker.findViewById(R.id.contacs_layout_listView);
		List<String> rows = rows(list, NAME, CHECK);
		assertEquals("王五+", rows.get(0));
		// 没有手机号的联系人不列出
		assertTrue(!rows.contains("IT服务台") && rows.contains("钱七"));

		((EditText) picker.findViewById(R.id.select_callreceiver_layout_searchet)).setText("qian");
		// The search "qian" matches by romanised spelling and leaves a single row.
		assertEquals(Arrays.asList("钱七"), rows(list, NAME, CHECK));
		((CheckBox) row(list, NAME, "钱七").findViewById(CHECK)).performClick();
		picker.findViewById(R.id.contacs_layout_save).performClick();

		assertTrue(picker.isFinishing());
		List<String> out = new ArrayList<>();
		for (Object o : (List<?>) TmpRefer.getValue("receiver")) {
			out.add(((AssociateInfo) o).getUserId() + "/" + ((AssociateInfo) o).getUserType());
		}
		// For this case the result lists the original person receiver first, then the new pick,
		// then the receiver of the other type.
		assertEquals(Arrays.asList("1003/0", "1005/0", "g9/5"), out);
	}

	@Test
	public void cancelHandsTheReceiversBackUnchanged() throws Exception {
		List<AssociateInfo> in = new ArrayList<>(Arrays.asList(receiver("1003", "0")));
		ContactSelectActivity picker = openPicker(in);
		ListView list = picker.findViewById(R.id.contacs_layout_listView);
		((CheckBox) row(list, NAME, "钱七").findViewById(CHECK)).performClick();
		picker.findViewById(R.id.contacs_layout_cancel).performClick();
		assertTrue(picker.isFinishing());
		// assertSame requires the very list that was passed in, and its size of 1 shows that the
		// tick made before cancelling was not added.
		assertSame(in, TmpRefer.getValue("receiver"));
		assertEquals(1, in.size());
	}
}
