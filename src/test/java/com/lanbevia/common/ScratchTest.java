package com.lanbevia.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.jh.launcher.LauncherActivity;
import com.jinher.commonlib.R;
import com.lanbevia.common.activity.AdditionalModule;
import com.lanbevia.common.activity.SelectCallReceiverActivity;
import com.lanbevia.common.services.GetLocallocalContacsService;

import org.junit.Test;

public class ScratchTest extends CommonTestBase {
	@Test
	public void explore() throws Exception {
		syncContacts();
		LauncherActivity launcher = launcher();
		AdditionalModule module = open(launcher, "扩展模块");
		WebView web = webView(module);
		System.out.println("URL " + shadowOf(web).getLastLoadedUrl());
		callBridge(web, "selectUser", "users", "1", "");
		SelectCallReceiverActivity picker = next(module);
		runStartedServices(GetLocallocalContacsService.class);
		waitFor(() -> ((ListView) picker.findViewById(R.id.select_callreceiver_layout_listView)).getAdapter() != null
				&& ((ListView) picker.findViewById(R.id.select_callreceiver_layout_listView)).getAdapter().getCount() > 1);
		ListView lv = picker.findViewById(R.id.select_callreceiver_layout_listView);
		System.out.println("COUNT " + lv.getAdapter().getCount());
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o instanceof com.lanbevia.common.entity.ContactInfoNew) {
				com.lanbevia.common.entity.ContactInfoNew c = (com.lanbevia.common.entity.ContactInfoNew) o;
				System.out.println("ROW " + c.getName() + " " + c.getDisplayName() + " " + c.getLever() + " " + c.getIsShowing());
			}
		}
	}
}
