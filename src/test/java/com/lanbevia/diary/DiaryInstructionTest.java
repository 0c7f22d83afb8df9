/*
 * Covers DiaryInstructionActivity, reached from the diary box's long-press menu, and the
 * launcher's instruction entry. Each test saves on the screen and settles background work, then
 * checks the toast and the fields of the store's diary "8001". After returnResult it checks the
 * row text the box rebuilds. pick answers the people picker that the forward screen starts by
 * itself. It puts the picked people under a TmpRefer key, then delivers RESULT_OK.
 */
package com.lanbevia.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.jh.launcher.LauncherActivity;
import com.jinher.commonlib.R;
import com.lanbevia.common.activity.SelectCallReceiverActivity;
import com.lanbevia.common.entity.WorkFlowFieldInfo;
import com.lanbevia.common.util.TmpRefer;
import com.lanbevia.diarycomponent.diary.activity.DiaryInstructionActivity;
import com.lanbevia.diarycomponent.diary.activity.MyDiaryListActivity;
import com.lanbevia.stubserver.Store;

import java.util.LinkedList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Instruction and forward from the diary box; the launcher's "日志批示". */
public class DiaryInstructionTest extends DiaryTestBase {

	/** An instruction is stored with the diary and shows in its row. */
	@Test
	public void instructionShowsInTheRow() throws Exception {
		MyDiaryListActivity box = fromLauncher("日志");
		ListView list = diaryList(box);
		menu(list, 0, "日记批示");
		DiaryInstructionActivity screen = next(box);
		assertEquals(box.getString(R.string.diary_instruction), text(screen, R.id.title));
		((EditText) screen.findViewById(R.id.diary_instru_appIdea)).setText("很好");
		screen.findViewById(R.id.save).performClick();
		settle();
		assertEquals("批示成功", ShadowToast.getTextOfLatestToast());
		// The stored idea is the text, then "<br>--" and the signer's name in a red font tag; the
		// row shows it as "name：text".
		assertEquals("很好<br>--<font color=#ff0000>张三</font><br>", server.getStore().diary("8001").idea);

		// The row check below reads the list after the box has handled the screen's result.
		returnResult(box, screen);
		assertTrue(rows(list).get(0), rows(list).get(0).contains("领导批示：\n张三：很好\n"));
	}

	/** A forward goes to the people picked and shows in its row. */
	@Test
	public void forwardToPickedPeople() throws Exception {
		MyDiaryListActivity box = fromLauncher("日志");
		ListView list = diaryList(box);
		menu(list, 0, "日记转发");
		DiaryInstructionActivity screen = next(box);
		// The forward screen has already started the people picker; pick answers it with one
		// person, whose name then fills the receiver field.
		pick(screen, "1003", "王五");
		assertEquals("王五", text(screen, R.id.diary_instru_workuser));
		((EditText) screen.findViewById(R.id.diary_instru_appIdea)).setText("请参考");
		screen.findViewById(R.id.save).performClick();
		settle();
		assertEquals("转发成功", ShadowToast.getTextOfLatestToast());
		Store.Diary diary = server.getStore().diary("8001");
		assertTrue(diary.sharedWith.contains("1003"));
		// turn holds the text, then the signer, "转发给" and the picked name in the same red tag
		// form.
		assertEquals("请参考<br>--<font color=#ff0000>张三转发给王五</font><br>", diary.turn);

		returnResult(box, screen);
		assertTrue(rows(list).get(0), rows(list).get(0).contains("相关转发：\n张三转发给王五：请参考\n"));
	}

	/** A forward with nobody picked is not sent. */
	@Test
	public void forwardWithNobodyPickedIsNotSent() throws Exception {
		MyDiaryListActivity box = fromLauncher("日志");
		menu(diaryList(box), 0, "日记转发");
		DiaryInstructionActivity screen = next(box);
		// Cancelling the picker leaves no receiver, so save must toast instead of posting.
		Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(picker, Activity.RESULT_CANCELED, null);
		screen.findViewById(R.id.save).performClick();
		settle();
		assertEquals("请选择接收人", ShadowToast.getTextOfLatestToast());
		// Nothing was posted, so the diary's turn stays an empty string.
		assertEquals("", server.getStore().diary("8001").turn);
	}

	/** The launcher's "日志批示" only says it is not there yet. */
	@Test
	public void instructionEntryOnlyToasts() throws Exception {
		LauncherActivity launcher = launcher();
		press(launcher, "日志批示");
		// The entry only toasts; no activity is started.
		assertEquals("startDiaryInstructionActivity 方法暂未实现！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(launcher).getNextStartedActivity());
	}

	/** The people picker that a forward opens, answered as it answers: the picked people through TmpRefer. */
	static void pick(Activity screen, String id, String name) {
		// The result must answer SelectCallReceiverActivity, the picker the forward starts.
		Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(SelectCallReceiverActivity.class.getName(), picker.getComponent().getClassName());
		// One WorkFlowFieldInfo per person: the field name holds the id and the field value holds
		// the display name.
		LinkedList<WorkFlowFieldInfo> people = new LinkedList<>();
		WorkFlowFieldInfo person = new WorkFlowFieldInfo();
		person.setAppFieldName(id);
		person.setAppFieldValue(name);
		people.add(person);
		// The result intent carries nothing, so the screen must find the people under this key.
		TmpRefer.putValue("conactinfoListfromWork", people);
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent());
	}
}
