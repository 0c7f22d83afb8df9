/*
 * Drives the handled-items list through its UI and checks which titles it shows, and in what
 * order, after each step. A test opens the list from the launcher, then calls search() to open the
 * search screen, fill it with an Edit lambda, press search and carry the result back to the list;
 * expect() then polls the rows. More handled items come either from real service calls in deal()
 * or from items put straight into the stub server's Store by handled(). The search screen keeps
 * the previous filter values, so each later search clears the fields it no longer wants.
 */
package com.lanbevia.workflow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jinher.commonlib.R;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.stubserver.Store;
import com.lanbevia.workflow.activity.WorkFlowDSearchActivity;
import com.lanbevia.workflow.activity.WorkFlowDealtListActivity;
import com.lanbevia.workflow.entity.WorkFlowButton;
import com.lanbevia.workflow.webservices.WorkFlowService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The handled list from the launcher; the search form's filters, applied by the server. */
public class WorkFlowDealtTest extends WfTestBase {

	/**
	 * Titles of the seeded items the assertions compare against; the argument order in each
	 * expect() call is the order the list must show.
	 */
	private static final String TRIP = "张三的出差申请", HOLIDAY = "关于端午节放假安排的通知",
			LEAVE = "吴十的请假申请", CHECK = "关于开展安全生产检查的通知";

	/**
	 * Fills the search form between opening it and pressing search; search() runs it once per
	 * search.
	 */
	interface Edit {
		void on(WorkFlowDSearchActivity search);
	}

	@Test
	public void handledListFromLauncherAndTitleSearch() throws Exception {
		WorkFlowDealtListActivity list = launch("已办流程");
		ListView rows = list.findViewById(R.id.wfdealtlistview);
		expect(rows, TRIP, HOLIDAY);

		search(list, s -> text(s, R.id.wf_search_titleValue, "端午"));
		expect(rows, HOLIDAY);
	}

	@Test
	public void itemsDealtWithCountAndEachFilterNarrows() throws Exception {
		// Dealing with these two items through the service adds them to the handled list, which
		// grows from two titles to four.
		deal("2001");
		deal("2002");
		WorkFlowDealtListActivity list = launch("已办流程");
		ListView rows = list.findViewById(R.id.wfdealtlistview);
		expect(rows, TRIP, CHECK, LEAVE, HOLIDAY);

		search(list, s -> type(s, "行政类"));
		expect(rows, CHECK, HOLIDAY);
		// The form reopens with the last values, so the type chosen before is still shown and is
		// reset to the placeholder entry before the name filter is set.
		search(list, s -> {
			assertEquals("行政类", ((TextView) s.findViewById(R.id.wf_search_typevalue)).getText().toString());
			type(s, "请选择");
			text(s, R.id.wf_search_bnameValue, "李四");
		});
		expect(rows, CHECK);
		search(list, s -> {
			// Each filter is cleared before the next one is set, so every search below tests a
			// single criterion.
			text(s, R.id.wf_search_bnameValue, "");
			text(s, R.id.wf_search_titleValue, "申请");
		});
		expect(rows, TRIP, LEAVE);
		search(list, s -> {
			text(s, R.id.wf_search_titleValue, "");
			// With the title cleared, only the begin-time lower bound applies; date() turns the
			// one-based month into the picker's zero-based one.
			date(s, R.id.wf_search_begintime_fromvalue, 2025, 6, 3);
		});
		expect(rows, TRIP, CHECK);
		search(list, s -> date(s, R.id.wf_search_begintime_tovalue, 2025, 6, 4));
		expect(rows, CHECK);
	}

	@Test
	public void pagesByBeginTime() throws Exception {
		List<String> all = new ArrayList<>(Arrays.asList(TRIP, HOLIDAY));
		// Each new item goes to index 1, right after TRIP, so higher minutes sit nearer the top:
		// TRIP, minute 34, 33, down to 10, then HOLIDAY, 27 titles in all.
		for (int i = 10; i < 35; i++) {
			all.add(1, handled("出差" + i, "2025-06-01 08:" + i + ":00"));
		}
		WorkFlowDealtListActivity list = launch("已办流程");
		ListView rows = list.findViewById(R.id.wfdealtlistview);
		// The first page holds 20 rows; more() loads the remaining seven.
		expect(rows, all.subList(0, 20).toArray(new String[0]));
		more(rows);
		expect(rows, all.toArray(new String[0]));

		// An item that begins now sorts above everything, so it goes to index 0 and appears once
		// pull() refreshes the list.
		all.add(0, handled("出差新", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
		pull(rows);
		expect(rows, all.toArray(new String[0]));
	}

	/** The signed-in user deals with the item directly (办理完毕), as its detail screen does. */
	static void deal(String appID) throws Exception {
		String sign = C6InfoManger.getInstance().getAccountSign();
		WorkFlowService service = new WorkFlowService();
		for (WorkFlowButton b : service.getWFDetailInfoNew(sign, appID).getAppButton()) {
			// Button id 10 is the one used for the direct deal; the loop stops at the first match,
			// and success must be 1.
			if ("10".equals(b.getButtonId())) {
				assertEquals(1, service.WorkFlowDeal(sign, b).getSuccess());
				return;
			}
		}
		throw new AssertionError("no button 10 on " + appID);
	}

	/** An item that reached the signed-in user at begin and that he handled; its title. */
	private String handled(String title, String begin) {
		Store.Item it = new Store.Item();
		// The id is 5000 plus the current item count, so calls in a row get distinct ids as long
		// as nothing is removed from the store between them.
		it.appID = String.valueOf(5000 + server.getStore().items.size());
		it.appOID = it.appID;
		it.appTID = "12";
		it.title = title;
		it.initiator = "1002";
		it.beginTime = begin;
		it.stepId = "S2";
		it.state = "ended";
		// A done step pend for user 1001, begun and dealt at the same time, ties the item to that
		// user; pagesByBeginTime relies on begin for the order.
		Store.Pend p = new Store.Pend();
		p.id = "p" + it.appID;
		p.user = "1001";
		p.kind = "step";
		p.stepId = "S2";
		p.begin = begin;
		p.deal = begin;
		p.state = "done";
		it.pends.add(p);
		server.getStore().items.add(it);
		return title;
	}

	/** Opens the search form from the list, fills it, searches, and hands the result back. */
	static void search(WorkFlowDealtListActivity list, Edit edit) throws Exception {
		list.findViewById(R.id.save).performClick();
		WorkFlowDSearchActivity search = next(list);
		edit.on(search);
		search.findViewById(R.id.wf_search_button).performClick();
		// Hands the search screen's result to the list so the list can reload with the new
		// filters.
		returnResult(list, search);
	}

	static void text(WorkFlowDSearchActivity s, int id, String value) {
		((EditText) s.findViewById(id)).setText(value);
	}

	static void type(WorkFlowDSearchActivity s, String name) {
		s.findViewById(R.id.wf_seach_spinner).performClick();
		// The entry is found by its label, so a label that is not among the dialog's items gives
		// index -1.
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		dialog.clickOnItem(Arrays.asList(dialog.getItems()).indexOf(name));
	}

	static void date(WorkFlowDSearchActivity s, int id, int year, int month, int day) {
		s.findViewById(id).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month - 1, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the pending main-looper tasks so the effect of the positive button is in place
		// before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the list to show these titles, in this order. */
	static void expect(ListView rows, String... titles) throws Exception {
		try {
			waitFor(() -> titles(rows).equals(Arrays.asList(titles)));
		} catch (AssertionError timedOut) {
			assertEquals(Arrays.asList(titles), titles(rows));
		}
	}
}
