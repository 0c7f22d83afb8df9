/*
 * Drives the table picker that a module page opens through the "selectTableInfo" bridge call.
 * openPicker calls the bridge, takes the started WorkFlowTableInfoSelectActivity and waits for the
 * loading dialog to close. Tests then tick rows, save, and hand the picker's result back to the
 * module. The module's page then gets a javascript:setTableInfo call holding the picked rows as a
 * JSON array keyed by the query's column aliases. A failing query lists nothing, and an empty
 * query closes the picker.
 */
package com.lanbevia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jinher.commonlib.R;
import com.lanbevia.common.activity.AdditionalModule;
import com.lanbevia.common.activity.WorkFlowTableInfoSelectActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The module page's table picker, on the rows the server's query gives. */
public class TableInfoSelectTest extends CommonTestBase {

	/**
	 * The aliases become the keys of each picked row's JSON object and the child row titles, as
	 * the "客户名称:" check shows.
	 */
	private static final String SQL = "select CustomerCode as 客户编号, CustomerName as 客户名称 from Customer";

	private WorkFlowTableInfoSelectActivity openPicker(AdditionalModule module, String flag, String sql)
			throws Exception {
		// The first argument comes back as setTableInfo's first argument; the flag and the SQL
		// follow it.
		callBridge(webView(module), "selectTableInfo", "customer", flag, sql);
		// The picker must be taken before waiting, since the dialog belongs to its query.
		WorkFlowTableInfoSelectActivity picker = next(module);
		// 查询结束时装载框关闭
		waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		return picker;
	}

	@Test
	public void ticksRowsOfTheQueryAndHandsThemToThePage() throws Exception {
		AdditionalModule module = modulePage();
		// Leaving out one city leaves two customers, and each group is keyed by the first column's
		// value, so group 0 is "C001".
		WorkFlowTableInfoSelectActivity picker = openPicker(module, "1", SQL + " where City <> '天津'");
		ExpandableListView list = picker.findViewById(R.id.wftablelist);
		ExpandableListAdapter rows = list.getExpandableListAdapter();
		assertEquals(2, rows.getGroupCount());
		assertEquals("C001", rows.getGroup(0));
		assertEquals("客户名称:", ((TextView) rows.getChildView(0, 1, true, null, list)
				.findViewById(R.id.wftchildtitle)).getText().toString());
		((CheckBox) rows.getGroupView(1, true, null, list).findViewById(R.id.wftgroup_select_checkbox)).performClick();
		// Only group 1 is ticked, so the saved array holds just that customer, "C003".
		picker.findViewById(R.id.save).performClick();
		// returnResult hands the picker's result intent to the module, which loads the
		// setTableInfo URL checked next.
		returnResult(module, picker);
		assertEquals("javascript:setTableInfo('customer','[{\"客户编号\":\"C003\",\"客户名称\":\"南海科技\"}]')",
				lastLoaded(module));
	}

	@Test
	public void valueWithQuotesReachesThePageAsItIs() throws Exception {
		// The name holds double quotes and a backslash; unless the result's JSON escapes them, the
		// parse below fails or changes the text.
		server.getStore().db.createStatement()
				.execute("insert into Customer values ('C004', '\"大地\"贸易\\北区', '上海')");
		AdditionalModule module = modulePage();
		WorkFlowTableInfoSelectActivity picker = openPicker(module, "1", SQL + " where CustomerCode = 'C004'");
		ExpandableListView list = picker.findViewById(R.id.wftablelist);
		((CheckBox) list.getExpandableListAdapter().getGroupView(0, true, null, list)
				.findViewById(R.id.wftgroup_select_checkbox)).performClick();
		picker.findViewById(R.id.save).performClick();
		// The result extra is parsed directly, so the check does not depend on how the page call
		// quotes it.
		JSONArray picked = new JSONArray(shadowOf(picker).getResultIntent().getStringExtra("result"));
		assertEquals("\"大地\"贸易\\北区", picked.getJSONObject(0).getString("客户名称"));
	}

	@Test
	public void failingQueryListsNothingAndNoQueryClosesThePicker() throws Exception {
		AdditionalModule module = modulePage();
		// A missing table makes the query fail: no adapter is set, and save still returns an empty
		// array.
		WorkFlowTableInfoSelectActivity picker = openPicker(module, "0", "select Name from NoSuchTable");
		assertNull(((ExpandableListView) picker.findViewById(R.id.wftablelist)).getExpandableListAdapter());
		picker.findViewById(R.id.save).performClick();
		returnResult(module, picker);
		assertEquals("javascript:setTableInfo('customer','[]')", lastLoaded(module));

		// An empty SQL string runs no query; the picker toasts and finishes at once.
		picker = openPicker(module, "0", "");
		assertEquals("当前没有任何信息", ShadowToast.getTextOfLatestToast());
		assertTrue(picker.isFinishing());
	}
}
