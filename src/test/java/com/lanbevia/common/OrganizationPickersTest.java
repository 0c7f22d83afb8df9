/*
 * Opens the module page with contacts synced, then calls a bridge with a page field name, a flag
 * and the preselected ids. The test takes the picker activity that the bridge started, ticks rows,
 * confirms, and returnResult hands the result back. The page then receives a javascript: setXInfo
 * call with the field name and a JSON array of id/name pairs. When the store has no departments or
 * stations, the picker shows a toast, closes, and the page gets no call.
 */
package com.lanbevia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ListView;

import com.jinher.commonlib.R;
import com.lanbevia.common.activity.AdditionalModule;
import com.lanbevia.common.activity.SelectDepartmentActivity;
import com.lanbevia.common.activity.SelectPositionsActivity;
import com.lanbevia.common.activity.SelectStationsActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The module page's department, station and position pickers, on the synced tables. */
public class OrganizationPickersTest extends CommonTestBase {

	@Test
	public void departmentsWithTheirSubDepartments() throws Exception {
		AdditionalModule module = modulePage();
		// Asks for the "dept" field with flag "1" and id "3" preselected; that department's row
		// shows as ticked.
		callBridge(webView(module), "selectDepartment", "dept", "1", "3");
		SelectDepartmentActivity picker = next(module);
		ListView list = picker.findViewById(R.id.selectdept_listview);
		assertEquals(Arrays.asList("总公司", "行政部", "财务部+", "技术部"),
				rows(list, R.id.selectdept_title, R.id.selectdept_select_checkbox));
		((CheckBox) row(list, R.id.selectdept_title, "技术部").findViewById(R.id.selectdept_select_checkbox))
				.performClick();
		picker.findViewById(R.id.selectdept_ok).performClick();
		returnResult(module, picker);
		// The result holds preselected id 3 and ticked id 4, plus id 5, which was not a listed
		// row, so ticking a department also hands back its sub-department.
		assertEquals("javascript:setDeptInfo('dept','[{\"id\":\"3\",\"name\":\"财务部\"},"
				+ "{\"id\":\"4\",\"name\":\"技术部\"},{\"id\":\"5\",\"name\":\"研发一组\"}]')", lastLoaded(module));
	}

	@Test
	public void oneStation() throws Exception {
		AdditionalModule module = modulePage();
		callBridge(webView(module), "selectStations", "station", "0", "1");
		SelectStationsActivity picker = next(module);
		ListView list = picker.findViewById(R.id.selectstation_listview);
		// With flag "0" this picker uses radio buttons, and after this click only the picked row
		// is ticked.
		row(list, R.id.selectstation_item_title, "财务岗").findViewById(R.id.selectstation_item_select_radio)
				.performClick();
		assertEquals(Arrays.asList("行政岗", "财务岗+", "研发岗"),
				rows(list, R.id.selectstation_item_title, R.id.selectstation_item_select_radio));
		picker.findViewById(R.id.selectstation_ok).performClick();
		returnResult(module, picker);
		assertEquals("javascript:setStationInfo('station','[{\"id\":\"2\",\"name\":\"财务岗\"}]')", lastLoaded(module));
	}

	@Test
	public void positions() throws Exception {
		AdditionalModule module = modulePage();
		// Preselected id "1" stays in the result, and the ticked id 3 is added after it.
		callBridge(webView(module), "selectPositions", "position", "1", "1");
		SelectPositionsActivity picker = next(module);
		ListView list = picker.findViewById(R.id.selectposition_listview);
		((CheckBox) row(list, R.id.selectpos_item_title, "职员").findViewById(R.id.selectpos_item_select_checkbox))
				.performClick();
		picker.findViewById(R.id.selectposition_ok).performClick();
		returnResult(module, picker);
		assertEquals("javascript:setPositionInfo('position','[{\"id\":\"1\",\"name\":\"总经理\"},"
				+ "{\"id\":\"3\",\"name\":\"职员\"}]')", lastLoaded(module));
	}

	@Test
	public void nothingSyncedClosesThePickerAndLeavesThePage() throws Exception {
		// The departments and stations are cleared in the store before the sync, so the synced
		// tables are empty.
		server.getStore().departs.clear();
		server.getStore().stations.clear();
		AdditionalModule module = modulePage();
		String page = lastLoaded(module);
		callBridge(webView(module), "selectDepartment", "dept", "1", "");
		SelectDepartmentActivity depts = next(module);
		assertEquals("没有任何部门信息", ShadowToast.getTextOfLatestToast());
		assertTrue(depts.isFinishing());
		callBridge(webView(module), "selectStations", "station", "1", "");
		SelectStationsActivity stations = next(module);
		assertEquals("没有任何岗位信息", ShadowToast.getTextOfLatestToast());
		assertTrue(stations.isFinishing());
		// Returning from the finished station picker loads nothing, so the last load is still the
		// page itself.
		returnResult(module, stations);
		assertEquals(page, lastLoaded(module));
	}
}
