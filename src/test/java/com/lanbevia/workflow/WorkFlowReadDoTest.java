/*
 * Covers the read-do screen and the read-do situation screen, both opened from the detail screen.
 * openReadDo() opens an item and waits until the read-do screen has its step info; readDo() puts
 * read-do pends straight into the Store, and readers() lists the users of open read-do pends. The
 * tests check picked readers, preset readers where only the ticked ones are sent, and the
 * situation list's opinions, unread label and voice playback.
 */
package com.lanbevia.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jinher.commonlib.R;
import com.lanbevia.stubserver.Store;
import com.lanbevia.workflow.activity.WorkFlowDetailActivity;
import com.lanbevia.workflow.activity.WorkFlowRDSituationActivity;
import com.lanbevia.workflow.activity.WorkFlowReadDoActivity;
import com.lanbevia.workflow.adapter.WorkFlwoRDSAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Read-do (picked or preset readers) and the read-do situation (opinions, voice). */
public class WorkFlowReadDoTest extends HandlingScreens {

	@Test
	public void readDoToPickedUsersGivesThemPendingReads() throws Exception {
		signInAs("lisi");
		syncContacts();
		WorkFlowReadDoActivity readDo = openReadDo();
		// With no preset readers for the step, the preset list is hidden and readers are picked
		// instead.
		assertEquals(View.GONE, readDo.findViewById(R.id.wf_readdo_listview).getVisibility());
		readDo.findViewById(R.id.wf_readdo_selectuser).performClick();
		pick(readDo, "赵六", "钱七");
		// Picked names appear in this order whatever order they were picked in.
		assertEquals("钱七,赵六", ((TextView) readDo.findViewById(R.id.wf_readdo_workuser)).getText().toString());
		((EditText) readDo.findViewById(R.id.wf_readdo_idea)).setText("请阅示");
		readDo.findViewById(R.id.save).performClick();
		waitFor(() -> readDo.isFinishing());

		Store.Item it = server.getStore().item("2003");
		// Two open read-do pends are created, in the order shown, and the opinion is the last
		// history entry.
		assertEquals(List.of("1005", "1004"), readers(it));
		assertEquals("请阅示", it.history.get(it.history.size() - 1).idea);
		assertEquals("已阅办：钱七、赵六", toast());
	}

	@Test
	public void presetReadersOnlyCheckedOnesAreSentAndNoneIsRefused() throws Exception {
		signInAs("lisi");
		// Adding two preset readers to step S2 of template 11 makes the screen show a checklist
		// instead of the picker.
		for (Store.Step s : server.getStore().template("11").steps) {
			if (s.id.equals("S2")) {
				s.readers.addAll(List.of("1006", "1007"));
			}
		}
		WorkFlowReadDoActivity readDo = openReadDo();
		assertEquals(View.GONE, readDo.findViewById(R.id.wf_read_relativlayout).getVisibility());
		// Saving with no preset reader ticked is refused with a toast and the screen stays open.
		readDo.findViewById(R.id.save).performClick();
		assertEquals(readDo.getString(R.string.wf_noacceptuser), toast());
		assertFalse(readDo.isFinishing());

		ListView preset = readDo.findViewById(R.id.wf_readdo_listview);
		assertEquals(2, preset.getAdapter().getCount());
		// Ticking only the second row sends just that reader, user 1007.
		preset.getAdapter().getView(1, null, preset).findViewById(R.id.wf_nextstep_cb).performClick();
		readDo.findViewById(R.id.save).performClick();
		waitFor(() -> readDo.isFinishing());
		assertEquals(List.of("1007"), readers(server.getStore().item("2003")));
	}

	@Test
	public void situationListsReadersOpinionsAndPlaysVoice() throws Exception {
		Store store = server.getStore();
		Store.StoredFile voice = new Store.StoredFile();
		voice.id = "voice/V900.mp3";
		voice.name = "v.mp3";
		voice.bytes = new byte[] { 1, 2, 3 };
		store.files.put(voice.id, voice);
		Store.Item it = store.item("2003");
		// One reader has read, with an opinion and a voice file; the other has not.
		it.pends.add(readDo("1004", "done", "已阅，同意", voice.id));
		it.pends.add(readDo("1005", "open", null, null));
		// Every data source gets a 1000 ms clip, so the player can prepare whatever path the app
		// uses.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		signInAs("lisi");

		WorkFlowDetailActivity detail = openDetail("赵六的请假申请");
		deal(detail, "阅办情况", "", "days=2");
		WorkFlowRDSituationActivity situation = next(detail);
		ListView rows = situation.findViewById(R.id.wf_rds_listview);
		waitFor(() -> rows.getAdapter().getCount() == 2);
		View first = rows.getAdapter().getView(0, null, rows);
		View second = rows.getAdapter().getView(1, null, rows);
		assertEquals("赵六", ((TextView) first.findViewById(R.id.wf_rds_uservalue)).getText().toString());
		// The voice row hides its text opinion, while the unread row shows a placeholder.
		assertEquals(View.GONE, first.findViewById(R.id.wf_rds_ideavalue).getVisibility());
		assertEquals("钱七", ((TextView) second.findViewById(R.id.wf_rds_uservalue)).getText().toString());
		assertEquals("（未阅）", ((TextView) second.findViewById(R.id.wf_rds_ideavalue)).getText().toString());

		first.findViewById(R.id.wf_rds_sperker).performClick();
		// The screen's adapter field is fetched to reach the player it creates on click.
		WorkFlwoRDSAdapter adapter = field(situation, "adapter");
		waitFor(() -> adapter.mPlayer != null);
		MediaPlayer player = adapter.mPlayer;
		assertTrue(player.isPlaying());
		// The expected path is the data dir's voice folder plus the part of the id from its last
		// slash, slash included.
		assertTrue(shadowOf(player).getDataSource().equals(DataSource.toDataSource(
				com.lanbevia.common.util.Configure.getDATADIR() + "voice///V900.mp3")));
		// a text row drawn into the voice row's view shows its opinion again
		View reused = rows.getAdapter().getView(1, first, rows);
		// Passing the voice row's view as convertView checks that the adapter turns the opinion
		// back on for a text row.
		assertEquals(View.VISIBLE, reused.findViewById(R.id.wf_rds_ideavalue).getVisibility());
	}

	private WorkFlowReadDoActivity openReadDo() throws Exception {
		WorkFlowDetailActivity detail = openDetail("赵六的请假申请");
		deal(detail, "阅办", "", "days=2");
		WorkFlowReadDoActivity readDo = next(detail);
		// Waits until the screen holds its step info, so the tests act on a loaded screen.
		waitFor(() -> field(readDo, "stepInfoResult") != null);
		return readDo;
	}

	private static Store.Pend readDo(String user, String state, String idea, String voice) {
		Store.Pend p = new Store.Pend();
		p.id = "9" + user;
		p.user = user;
		p.kind = "readdo";
		p.stepId = "S2";
		p.state = state;
		p.idea = idea;
		p.voice = voice;
		// A null idea also leaves the deal time null, the state the situation list shows as
		// unread.
		p.deal = idea == null ? null : "2025-06-05 10:00:00";
		return p;
	}

	private static List<String> readers(Store.Item it) {
		List<String> out = new ArrayList<>();
		for (Store.Pend p : it.pends) {
			// Only open read-do pends count; done ones and step pends are skipped.
			if ("readdo".equals(p.kind) && "open".equals(p.state)) {
				out.add(p.user);
			}
		}
		return out;
	}
}
