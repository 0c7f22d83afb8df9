/*
 * Three tests start a new flow from the launcher through startScreen, given a type and a template
 * name. The first fills the title and form data, picks the first next-step user and submits. It
 * then checks the stored item and that lisi, signed in afresh, sees it in the to-do list. The
 * second picks a handler through "其他". The third replays the form page's calls for the date, time,
 * table and user pickers and checks the JavaScript that the activity loads back into the page.
 */
package com.lanbevia.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jinher.commonlib.R;
import com.lanbevia.common.activity.SelectCallReceiverActivity;
import com.lanbevia.common.activity.WorkFlowTableInfoSelectActivity;
import com.lanbevia.common.entity.ContactInfoNew;
import com.lanbevia.common.services.ToGetContactService;
import com.lanbevia.common.util.Configure;
import com.lanbevia.common.util.TmpRefer;
import com.lanbevia.stubserver.Store;
import com.lanbevia.workflow.activity.WorkFLowNextStepActivity;
import com.lanbevia.workflow.activity.WorkFlowListActivity;
import com.lanbevia.workflow.activity.WorkFlowOhterActivity;
import com.lanbevia.workflow.activity.WorkFlowStartActivity;

import java.util.LinkedList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Starting a flow: type, template, form, a start button, the next step, the new item. */
public class WorkFlowStartTest extends WfTestBase {

	@Test
	public void newFlowIsPendingForChosenHandler() throws Exception {
		WorkFlowStartActivity start = startScreen("人事类", "请假申请");
		WebView page = start.findViewById(R.id.wf_start_webview);
		// A new flow has no item yet, so the URL ends with AppTID and carries no AppID.
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("ModuleContainer.aspx?UserCode=zhangsan%24123456&AppTID=11"));
		assertEquals(View.VISIBLE, start.findViewById(R.id.wf_start_showtitle).getVisibility());

		// The first press without a title must only toast; the title is then typed and the button
		// pressed again.
		press(start, "下一步");
		assertEquals("流程标题必填", ShadowToast.getTextOfLatestToast());
		((EditText) start.findViewById(R.id.wf_start_appTitlevalue)).setText("张三的年假");
		press(start, "下一步");
		// The second number of the GetFormData call varies, so it is matched as digits. formData
		// then answers with a query-like text and name/value pairs.
		assertTrue(shadowOf(page).getLastLoadedUrl().matches("javascript:GetFormData\\(6,\\d+,0,0\\)"));
		formData(page, "days=2", "leaveType", "年假", "days", "2");

		WorkFLowNextStepActivity step = next(start);
		// "New" marks the next-step screen as opened from a start, not from handling an item.
		assertEquals("New", step.getIntent().getStringExtra("fromType"));
		ListView users = step.findViewById(R.id.wf_nextstep_listview);
		waitFor(() -> users.getAdapter() != null);
		assertEquals("部门审批", ((TextView) step.findViewById(R.id.wf_nsm_nsvalue)).getText().toString());
		assertTrue(step.findViewById(R.id.wf_nsm_sign_radio).isEnabled());
		assertEquals(View.VISIBLE, step.findViewById(R.id.wf_nextstep_sms).getVisibility());
		// The first user row is checked before submitting; the step screen finishes once the
		// submit goes through.
		users.getAdapter().getView(0, null, users).findViewById(R.id.wf_nextstep_cb).performClick();
		press(step, "提交");
		waitFor(() -> step.isFinishing());

		Store s = server.getStore();
		// New items are appended to the store, so the last one is the flow just created.
		Store.Item it = s.items.get(s.items.size() - 1);
		assertEquals("张三的年假", it.title);
		assertEquals("S2", it.stepId);
		assertEquals("年假", it.form.get("leaveType"));

		// Switching the server's platform user and signing in again makes the launcher's to-do
		// list load as lisi.
		s.platformUser = "lisi";
		signIn();
		WorkFlowListActivity list = launch("待办流程");
		ListView rows = list.findViewById(R.id.wflistview);
		waitFor(() -> titles(rows).contains("张三的年假"));
	}

	@Test
	public void flowStartedThroughOtherIsPendingForThePersonPicked() throws Exception {
		WorkFlowStartActivity start = startScreen("人事类", "出差申请");
		press(start, "其他");
		// The "其他" path also asks the page for its data; here the text part is empty and only
		// place is given.
		formData(start.findViewById(R.id.wf_start_webview), "", "place", "上海");
		WorkFlowOhterActivity other = next(start);
		assertEquals("New", other.getIntent().getStringExtra("fromType"));
		ListView users = other.findViewById(R.id.wf_other_listview);
		waitFor(() -> users.getAdapter() != null);
		// Row 1 is 王五, and the only open handler must then be 1003.
		View row = users.getAdapter().getView(1, null, users);
		assertEquals("王五", ((TextView) row.findViewById(R.id.wf_nextstep_uss)).getText().toString());
		row.findViewById(R.id.wf_nextstep_radBtn).performClick();
		other.findViewById(R.id.save).performClick();
		waitFor(() -> other.isFinishing());

		Store s = server.getStore();
		Store.Item it = s.items.get(s.items.size() - 1);
		assertEquals("12", it.appTID);
		assertEquals("上海", it.form.get("place"));
		assertEquals(List.of("1003"), WorkFlowBackTest.openHandlers(it));
	}

	@Test
	public void formBridgesOpenPickersAndFillForm() throws Exception {
		WorkFlowStartActivity start = startScreen("人事类", "请假申请");
		WebView page = start.findViewById(R.id.wf_start_webview);

		js(page, "selectData", "clickOnAndroid", "startDate", "2025-06-10");
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so June shows as 5, and updateDate(2025, 6, 1) is July
		// 1. The activity writes it back unpadded as 2025-7-1.
		assertEquals(5, date.getDatePicker().getMonth());
		date.updateDate(2025, 6, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs any posted work, so the setData URL has been loaded before
		// it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:setData('startDate','2025-7-1')", shadowOf(page).getLastLoadedUrl());

		js(page, "selectTime", "clickOnAndroid", "startTime", "");
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// 9:05 comes back unpadded as 9:5.
		time.updateTime(9, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:setTime('startTime','9:5')", shadowOf(page).getLastLoadedUrl());

		// The SQL text passes through unchanged as the strSql extra of the table picker.
		js(page, "selectTableInfo", "clickOnAndroid", "customer", "0", "select CustomerName from Customer");
		Intent table = shadowOf(start).getNextStartedActivity();
		assertEquals(WorkFlowTableInfoSelectActivity.class.getName(), table.getComponent().getClassName());
		assertEquals("select CustomerName from Customer", table.getStringExtra("strSql"));

		// 联系人同步完成前，选人只提示
		js(page, "selectUser", "clickOnAndroid", "agent", "工作代理人", "1", "");
		assertEquals(null, shadowOf(start).peekNextStartedActivity());
		assertEquals("联系人正在下载，请您稍后再试", ShadowToast.getTextOfLatestToast());
		// The app only starts ToGetContactService, and Robolectric does not run it. Building it
		// from the recorded intent and calling startCommand performs the sync, and the download
		// status then reads HASDONE.
		Robolectric.buildService(ToGetContactService.class, startedService(ToGetContactService.class)).create()
				.startCommand(0, 1);
		waitFor(() -> Configure.getDownStatusPf(app) == ToGetContactService.HASDONE);
		// The last argument 1007 becomes the preselected receiver, which the picker finds in
		// TmpRefer under receiveObjectList.
		js(page, "selectUser", "clickOnAndroid", "agent", "工作代理人", "1", "1007");
		Intent pick = shadowOf(start).getNextStartedActivity();
		assertEquals(SelectCallReceiverActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals("multi", pick.getStringExtra("selectType"));
		assertEquals("1007", ((LinkedList<ContactInfoNew>) TmpRefer.getValue("receiveObjectList")).get(0).getID());
		// 选人界面交回的结果
		LinkedList<ContactInfoNew> chosen = new LinkedList<>();
		ContactInfoNew c = new ContactInfoNew();
		c.setID("1002");
		c.setName("李四");
		chosen.add(c);
		// The result goes back through TmpRefer under conactinfoList, so the result intent stays
		// empty. The activity turns the list into a JSON array of id and name for setUserInfo.
		TmpRefer.putValue("conactinfoList", chosen);
		shadowOf(start).receiveResult(pick, Activity.RESULT_OK, new Intent());
		assertEquals("javascript:setUserInfo('agent','工作代理人','[{\"id\":\"1002\",\"name\":\"李四\"}]')",
				shadowOf(page).getLastLoadedUrl());
	}
}
