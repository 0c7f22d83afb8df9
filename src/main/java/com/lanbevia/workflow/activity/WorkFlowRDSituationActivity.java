/*
 * Shows the in-house handling opinions recorded for one workflow item. onCreate returns to the
 * root activity when no account id is set; otherwise init hides the save button and the empty-list
 * text, binds an adapter over an empty list and starts loading with the "appID" extra. The
 * background task fetches the opinions; success appends them and then either refreshes the list or
 * shows the empty-list text, and a failure closes the screen. onDestroy stops and releases the
 * adapter's media player.
 */
package com.lanbevia.workflow.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbevia.common.exception.POAException;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.util.BaseActivity;
import com.lanbevia.common.util.BaseActivityTask;
import com.lanbevia.common.util.BaseExcutor;
import com.lanbevia.common.util.BaseTask;
import com.lanbevia.workflow.adapter.WorkFlwoRDSAdapter;
import com.lanbevia.workflow.entity.InsideTransactIdea;
import com.lanbevia.workflow.entity.InsideTransactIdeaList;
import com.lanbevia.workflow.webservices.WorkFlowService;
import com.jinher.commonlib.R;

import java.util.ArrayList;
import java.util.List;

public class WorkFlowRDSituationActivity extends BaseActivity {

	private Button backButton, saveButton;
	private TextView titleTextView, rdsView;
	private ListView listView;
	private WorkFlwoRDSAdapter adapter;
	private List<InsideTransactIdea> ideas;
	private String appId;
	private WorkFlowService service;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wfreaddosituationlayout);
		if (C6InfoManger.getInstance().getAccountId() == null
				|| C6InfoManger.getInstance().getAccountId().trim().length() == 0) {
			if (C6InfoManger.getInstance().getRootActivity() != null) {
				Intent intent = new Intent(this, C6InfoManger.getInstance()
						.getRootActivity().getClass());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				this.startActivity(intent);
			}
			finish();
			return;
		}
		backButton = (Button) findViewById(R.id.back);
		saveButton = (Button) findViewById(R.id.save);
		titleTextView = (TextView) findViewById(R.id.title);
		listView = (ListView) findViewById(R.id.wf_rds_listview);
		rdsView = (TextView) findViewById(R.id.wf_rds_tview);
		init();
	}

	@Override
	public void init() {
		// The empty-list text starts hidden and is shown only when success finds nothing, and the
		// save button has no use on this screen.
		rdsView.setVisibility(View.GONE);
		saveButton.setVisibility(View.GONE);
		titleTextView.setText(getText(R.string.wf_rds));

		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		backButton.setOnClickListener(onClickListener);
		ideas = new ArrayList<InsideTransactIdea>();
		// The adapter holds this same list object, so success() fills it in place and only
		// has to notify the adapter.
		adapter = new WorkFlwoRDSAdapter(ideas, WorkFlowRDSituationActivity.this, this);

		listView.setAdapter(adapter);
		appId = getIntent().getExtras().getString("appID");
		loading();
	}

	@SuppressLint("NewApi")
	public void loading() {

		BaseTask workTask = new BaseActivityTask(this,
				getString(R.string.wf_loading)) {
			// Carries the fetched list from doTask to success; it stays null when the response or
			// its list is null, which success treats as an empty result.
			private List<InsideTransactIdea> loaded;

			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}

			@Override
			public void doTask() throws POAException {
				// The service is created once and reused if loading runs again.
				if (service == null) {
					service = new WorkFlowService();
				}
				InsideTransactIdeaList ideaList = service
						.getInsideTransactIdea(C6InfoManger.getInstance()
								.getAccountSign(), appId);
				if (ideaList != null && ideaList.getIdeaList() != null) {
					loaded = ideaList.getIdeaList();
				}

			}

			@Override
			public void success() {
				super.success();
				// onDestroy nulls ideas and adapter, so a task that finishes after the screen is
				// destroyed returns here without touching them.
				if (ideas == null || adapter == null) {
					return;
				}
				if (loaded != null) {
					ideas.addAll(loaded);
				}
				// Emptiness is judged on the whole list; zero items after adding shows the no-data
				// text instead of refreshing.
				if (ideas.size() > 0) {
					adapter.notifyDataSetChanged();
				} else {
					rdsView.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void fail(String errorMessage) {
				// A failed load closes the screen without a message of its own.
				super.fail(errorMessage);
				finish();
			}

		};
		BaseExcutor excutor = new BaseExcutor(workTask);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}

	@Override
	protected void onDestroy() {
		System.out.println(getClass().getName() + "    start destroy");
		if (null != ideas) {
			ideas = null;
		}
		if (null != adapter) {
			// The adapter's player is stopped only if it is playing, then released and cleared, so
			// audio does not go on after the screen closes.
			if (null != adapter.mPlayer && adapter.mPlayer.isPlaying()) {
				adapter.mPlayer.stop();
			}
			if (null != adapter.mPlayer) {
				adapter.mPlayer.release();
				adapter.mPlayer = null;
			}
			adapter = null;
		}
		if (null != service) {
			service = null;
		}

		super.onDestroy();
	}
}
