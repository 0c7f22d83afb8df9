/*
 * Tests the people picker that the page's selectUser bridge opens. The picker starts on a
 * department tree, where ticking a department ticks its members, and a button switches it to a
 * flat contact list with search and a letter index. Ticks made in every view add up, and saving
 * hands them back through returnResult as a setUserInfo call. With flag "0" only the last pick is
 * kept, an empty pick sends an empty string, and before contacts are synced the bridge refuses to
 * open anything.
 */
package com.lanbevia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.jinher.commonlib.R;
import com.lanbevia.common.activity.AdditionalModule;
import com.lanbevia.common.activity.SelectCallReceiverActivity;
import com.lanbevia.common.adapter.ContactsSelectOrgListAdapter;
import com.lanbevia.common.services.GetLocallocalContacsService;
import com.lanbevia.common.view.LetterView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The module page's people picker, on the synced contacts. */
public class PeoplePickerTest extends CommonTestBase {

	/**
	 * The contact row's name text and checkbox ids, used with the rows and row helpers.
	 */
	private static final int NAME = R.id.select_callreceiver_item_name;
	private static final int CHECK = R.id.select_callreceiver_item_checkbox;

	/** Opens the picker from the page's selectUser bridge and waits for its department tree. */
	private SelectCallReceiverActivity openPicker(AdditionalModule module, String flag, String users)
			throws Exception {
		// The bridge arguments are the page field "users", the flag and the preselected user ids.
		callBridge(webView(module), "selectUser", "users", flag, users);
		SelectCallReceiverActivity picker = next(module);
		runStartedServices(GetLocallocalContacsService.class);
		final ListView list = picker.findViewById(R.id.select_callreceiver_layout_listView);
		// The picker is ready only when its tree adapter is showing and its combinedContactlist
		// field, read reflectively, has been filled.
		waitFor(() -> adapter(list) instanceof ContactsSelectOrgListAdapter
				&& field(picker, "combinedContactlist") != null);
		return picker;
	}

	@Test
	public void picksByDepartmentSearchAndLetterAndHandsThemToThePage() throws Exception {
		AdditionalModule module = modulePage();
		SelectCallReceiverActivity picker = openPicker(module, "1", "1002");
		final ListView list = picker.findViewById(R.id.select_callreceiver_layout_listView);

		// 部门树：勾选财务部即勾选其人员
		((CheckBox) row(list, R.id.changeorg_item_name, "财务部")
				.findViewById(R.id.orgadapter_item_selectecheckbox)).performClick();

		// This button swaps the tree for the contact list, which the wait detects by the adapter's
		// type changing.
		picker.findViewById(R.id.contacts_layout_lianxiren).performClick();
		waitFor(() -> adapter(list) != null && !(adapter(list) instanceof ContactsSelectOrgListAdapter));
		// 预选的李四排在最前
		assertEquals("李四+", rows(list, NAME, CHECK).get(0));
		// Ticking the department above ticked its members, while the signed-in user's row is still
		// unticked.
		assertTrue(rows(list, NAME, CHECK).containsAll(Arrays.asList("钱七+", "孙八+", "张三")));

		EditText search = picker.findViewById(R.id.select_callreceiver_layout_searchet);
		search.setText("zhang");
		// The search "zhang" matches by romanised spelling, and ticking that row adds to the picks
		// made in the tree.
		assertEquals(Arrays.asList("张三"), rows(list, NAME, CHECK));
		((CheckBox) row(list, NAME, "张三").findViewById(CHECK)).performClick();
		search.setText("技术部");
		// Searching by a department name lists that department's members, including the
		// preselected one.
		assertEquals(Arrays.asList("李四+", "陈三", "郑一"), rows(list, NAME, CHECK));
		search.setText("");

		// 字母索引：Z 跳到第一个 Z 开头的人（列表第 0 行是搜索框）
		LetterView letters = picker.findViewById(R.id.select_callreceiver_layout_listView2);
		letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1,
				letters.getHeight() * 26.5f / 27, 0));
		// The list's selected position counts the search header, while rows reads the wrapped
		// adapter without it, hence the subtraction of 1.
		assertEquals("周九", rows(list, NAME, CHECK).get(list.getSelectedItemPosition() - 1));

		picker.findViewById(R.id.select_callreceiver_layout_save).performClick();
		returnResult(module, picker);
		// The order is the preselected contact, then the department's members, then the contact
		// picked after searching.
		assertEquals("javascript:setUserInfo('users','[{\"id\":\"1002\",\"name\":\"李四\"},"
				+ "{\"id\":\"1005\",\"name\":\"钱七\"},{\"id\":\"1006\",\"name\":\"孙八\"},"
				+ "{\"id\":\"1001\",\"name\":\"张三\"}]')", lastLoaded(module));
	}

	@Test
	public void singlePickKeepsOneAndEmptyPickClearsThePageField() throws Exception {
		AdditionalModule module = modulePage();
		// With flag "0" rows use radio buttons, so the second pick replaces the first and only
		// that one comes back.
		SelectCallReceiverActivity picker = openPicker(module, "0", "");
		final ListView list = picker.findViewById(R.id.select_callreceiver_layout_listView);
		picker.findViewById(R.id.contacts_layout_lianxiren).performClick();
		waitFor(() -> adapter(list) != null && !(adapter(list) instanceof ContactsSelectOrgListAdapter));
		row(list, NAME, "王五").findViewById(R.id.select_callreceiver_item_radio).performClick();
		row(list, NAME, "赵六").findViewById(R.id.select_callreceiver_item_radio).performClick();
		picker.findViewById(R.id.select_callreceiver_layout_save).performClick();
		returnResult(module, picker);
		assertEquals("javascript:setUserInfo('users','[{\"id\":\"1004\",\"name\":\"赵六\"}]')", lastLoaded(module));

		picker = openPicker(module, "1", "");
		picker.findViewById(R.id.select_callreceiver_layout_save).performClick();
		returnResult(module, picker);
		// Saving with nothing picked sends an empty string, not an empty JSON array.
		assertEquals("javascript:setUserInfo('users','')", lastLoaded(module));
	}

	@Test
	public void noPickerBeforeTheContactsAreSynced() throws Exception {
		// The page is opened without syncContacts, so the bridge only shows a toast and starts no
		// activity.
		AdditionalModule module = open(launcher(), "扩展模块");
		callBridge(webView(module), "selectUser", "users", "1", "");
		assertEquals("联系人正在下载，请您稍后再试", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(module).getNextStartedActivity());
	}
}
