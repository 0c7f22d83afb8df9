package com.lanbevia.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.jinher.commonlib.R;
import com.lanbevia.common.activity.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ScratchTest extends CommonTestBase {
	@Test
	public void explore() throws Exception {
		syncContacts();
		AdditionalModule module = open(launcher(), "扩展模块");
		WebView web = webView(module);
		callBridge(web, "selectDepartment", "dept", "1", "3");
		SelectDepartmentActivity dept = next(module);
		ListView lv = dept.findViewById(R.id.selectdept_listview);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			System.out.println("DEPT " + ((TextView) row.findViewById(R.id.selectdept_title)).getText() + " " + ((CheckBox) row.findViewById(R.id.selectdept_select_checkbox)).isChecked());
			if (((TextView) row.findViewById(R.id.selectdept_title)).getText().toString().equals("技术部"))
				((CheckBox) row.findViewById(R.id.selectdept_select_checkbox)).performClick();
		}
		dept.findViewById(R.id.selectdept_ok).performClick();
		returnResult(module, dept);
		System.out.println("URL " + shadowOf(web).getLastLoadedUrl());

		callBridge(web, "selectStations", "station", "0", "");
		SelectStationsActivity st = next(module);
		lv = st.findViewById(R.id.selectstation_listview);
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.selectstation_item_select_radio).performClick();
		st.findViewById(R.id.selectstation_ok).performClick();
		returnResult(module, st);
		System.out.println("URL " + shadowOf(web).getLastLoadedUrl());

		callBridge(web, "selectPositions", "position", "1", "1");
		SelectPositionsActivity po = next(module);
		lv = po.findViewById(R.id.selectposition_listview);
		((CheckBox) lv.getAdapter().getView(2, null, lv).findViewById(R.id.selectpos_item_select_checkbox)).performClick();
		po.findViewById(R.id.selectposition_ok).performClick();
		returnResult(module, po);
		System.out.println("URL " + shadowOf(web).getLastLoadedUrl());

		callBridge(web, "selectTableInfo", "customer", "1", "select CustomerCode as 客户编号, CustomerName as 客户名称 from Customer where City <> '天津'");
		final WorkFlowTableInfoSelectActivity tb = next(module);
		final ExpandableListView el = tb.findViewById(R.id.wftablelist);
		waitFor(() -> el.getExpandableListAdapter() != null);
		ExpandableListAdapter a = el.getExpandableListAdapter();
		System.out.println("GROUPS " + a.getGroupCount() + " " + a.getGroup(0) + " " + a.getChildrenCount(0));
		((CheckBox) a.getGroupView(1, true, null, el).findViewById(R.id.wftgroup_select_checkbox)).performClick();
		tb.findViewById(R.id.save).performClick();
		returnResult(module, tb);
		System.out.println("URL " + shadowOf(web).getLastLoadedUrl());

		callBridge(web, "selectTableInfo", "customer", "0", "select nothing from Nowhere");
		final WorkFlowTableInfoSelectActivity tb2 = next(module);
		Thread.sleep(2000);
		waitFor(() -> true);
		System.out.println("FAIL TOAST " + ShadowToast.getTextOfLatestToast() + " adapter " + ((ExpandableListView) tb2.findViewById(R.id.wftablelist)).getExpandableListAdapter());
	}
}
