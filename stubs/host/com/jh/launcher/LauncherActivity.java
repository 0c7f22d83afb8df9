package com.jh.launcher;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jh.common.app.application.AppSystem;
import com.lanbevia.common.activity.AdditionalModule;
import com.lanbevia.common.activity.ContactSelectActivity;
import com.lanbevia.common.entity.AssociateInfo;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.interfaces.C6PublicComponentApp;
import com.lanbevia.common.services.ToGetContactService;
import com.lanbevia.common.util.TmpRefer;
import com.lanbevia.diarycomponent.interfaces.DiaryComponentApp;
import com.lanbevia.diarycomponent.interfaces.StartDiaryComponentActivity;
import com.lanbevia.publicinterface.constants.AuthListener;
import com.lanbevia.workflow.activity.WorkToDOMesActivity;
import com.lanbevia.workflow.interfaces.C6WorkFlowApp;
import com.lanbevia.workflow.interfaces.StartWorkFlowActivity;
import com.lanbevia.workflowcomponetinterface.constants.WFModuleType;

import java.util.ArrayList;

/**
 * Stand-in for the host app that loads the three components: it hands its context to the host
 * SDK stand-in, calls each component's initApp, signs in through C6InfoManger and offers one
 * button per entry, including the screens that the host opens itself (notices, contact select,
 * the module page) and its contact refresh.
 */
public class LauncherActivity extends Activity {

	public static final String MODULE_PAGE = "/JHSoft.Web.Module/AdditionalModule.aspx";

	private TextView status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppSystem.getInstance().setContext(getApplicationContext());
		new C6PublicComponentApp().initApp(getApplication(), null);
		new C6WorkFlowApp().initApp(getApplication(), null);
		new DiaryComponentApp().initApp(getApplication(), null);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		status = new TextView(this);
		status.setText("正在登录…");
		layout.addView(status);
		final StartWorkFlowActivity workFlow = StartWorkFlowActivity.getInstance();
		final StartDiaryComponentActivity diary = StartDiaryComponentActivity.getInstance();
		addEntry(layout, "发起流程", new Runnable() {
			public void run() { workFlow.startWorkFlowStartActivity(LauncherActivity.this); }
		});
		addEntry(layout, "待办流程", new Runnable() {
			public void run() { workFlow.startWorkFlowToDoActivity(LauncherActivity.this); }
		});
		addEntry(layout, "已办流程", new Runnable() {
			public void run() { workFlow.startWorkFlowDealtActivity(LauncherActivity.this); }
		});
		for (final WFModuleType type : WFModuleType.values()) {
			addEntry(layout, "人事流程 " + type.getModelId(), new Runnable() {
				public void run() { workFlow.startIHRMWorkFlowActivity(LauncherActivity.this, type); }
			});
		}
		addEntry(layout, "日志", new Runnable() {
			public void run() { diary.startMyDiaryListActivity(LauncherActivity.this); }
		});
		addEntry(layout, "写日志", new Runnable() {
			public void run() { diary.startDiaryWriteActivity(LauncherActivity.this); }
		});
		addEntry(layout, "日志批示", new Runnable() {
			public void run() { diary.startDiaryInstructionActivity(LauncherActivity.this); }
		});
		addEntry(layout, "待阅通知", new Runnable() {
			public void run() { startActivity(new Intent(LauncherActivity.this, WorkToDOMesActivity.class)); }
		});
		addEntry(layout, "选择联系人", new Runnable() {
			public void run() {
				// The receivers held so far (the last pick), or none yet.
				Object held = TmpRefer.getValue("receiver");
				TmpRefer.putValue("receiver", held != null ? held : new ArrayList<AssociateInfo>());
				startActivity(new Intent(LauncherActivity.this, ContactSelectActivity.class));
			}
		});
		addEntry(layout, "同步联系人", new Runnable() {
			public void run() {
				// The host's refresh: with showFlag 1 the service downloads the address book again.
				Intent intent = new Intent(LauncherActivity.this, ToGetContactService.class);
				intent.putExtra("showFlag", 1);
				startService(intent);
			}
		});
		addEntry(layout, "扩展模块", new Runnable() {
			public void run() {
				// The page takes the signed-in user from its UserCode, as the form pages do.
				Intent intent = new Intent(LauncherActivity.this, AdditionalModule.class);
				intent.putExtra("httpUrl", C6InfoManger.getInstance().getC6IpAddress() + MODULE_PAGE
						+ "?UserCode=" + Uri.encode(C6InfoManger.getInstance().getAccountSign()));
				startActivity(intent);
			}
		});
		ScrollView scroll = new ScrollView(this);
		scroll.addView(layout);
		setContentView(scroll);

		C6InfoManger.getInstance().getC6AccountInfoFromNet(this, new AuthListener() {
			@Override
			public void onSuccess() {
				showStatus("已登录：" + C6InfoManger.getInstance().getAccountId());
			}

			@Override
			public void onFailure() {
				showStatus("登录失败");
			}
		});
	}

	private void showStatus(final String text) {
		runOnUiThread(new Runnable() {
			public void run() { status.setText(text); }
		});
	}

	private void addEntry(LinearLayout layout, String text, final Runnable action) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				action.run();
			}
		});
		layout.addView(button);
	}

	public TextView getStatus() {
		return status;
	}
}
