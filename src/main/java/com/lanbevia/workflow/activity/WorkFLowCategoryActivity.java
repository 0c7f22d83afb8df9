/*
 * Shows the workflow template types the signed-in account can start, and opens
 * WorkFlowTypeActivity with the tapped type's id. onCreate first checks the account id; if it is
 * missing it goes back to the root activity, otherwise it binds an adapter to the shared types
 * list and calls init. init wires the back button and list clicks, then starts loading. loading
 * runs a background task that fetches types by account sign and adds them to types on success,
 * while a failure shows a toast and closes the screen.
 */
package com.lanbevia.workflow.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbevia.common.exception.POAException;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.util.BaseActivity;
import com.lanbevia.common.util.BaseActivityTask;
import com.lanbevia.common.util.BaseExcutor;
import com.lanbevia.common.util.BaseTask;
import com.lanbevia.workflow.adapter.WorkFlowCategoryAdapter;
import com.lanbevia.workflow.entity.WFTemType;
import com.lanbevia.workflow.entity.WFTemTypeList;
import com.lanbevia.workflow.webservices.WorkFlowService;
import com.jinher.commonlib.R;

import java.util.ArrayList;
import java.util.List;

public class WorkFLowCategoryActivity extends BaseActivity {
	private Button backButton;
	private ListView listView;
	private WorkFlowCategoryAdapter adapter;
	private WorkFlowService service;
	private List<WFTemType> types;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Not logged in: return to the root activity
		if (C6InfoManger.getInstance().getAccountId() == null
				|| C6InfoManger.getInstance().getAccountId().trim().length() == 0) {
			// Without a stored root activity the screen just finishes; CLEAR_TOP closes the
			// screens above an existing root so that root comes back to the front.
			if (C6InfoManger.getInstance().getRootActivity() != null) {
				Intent intent = new Intent(this, C6InfoManger.getInstance()
						.getRootActivity().getClass());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			finish();
			// super.onCreate must run even on this early exit, or Android throws for the skipped
			// super call.
			super.onCreate(savedInstanceState);
			return;
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workflowcategorylayout);
		backButton = (Button) findViewById(R.id.back);
		listView = (ListView) findViewById(R.id.wf_category_list);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.wf_category_title);
		// The adapter holds this same list, so adding to types and then notifying the adapter is
		// how rows appear.
		types = new ArrayList<WFTemType>();

		adapter = new WorkFlowCategoryAdapter(this, types);
		listView.setAdapter(adapter);
		init();
	}

	@Override
	public void init() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(WorkFLowCategoryActivity.this,
						WorkFlowTypeActivity.class);
				// position can index types directly because this is the list the adapter shows.
				intent.putExtra("TypeId", types.get(position).getId());
				startActivity(intent);
			}
		});
		loading();

	}

	@SuppressLint("NewApi")
	private void loading() {
		BaseTask workTask = new BaseActivityTask(this,
				getString(R.string.wf_loading)) {
			private List<WFTemType> loaded;

			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}

			@Override
			public void doTask() throws POAException {
				try {
					// The service is created on the first load and kept in the field for later
					// calls.
					if (service == null) {
						service = new WorkFlowService();
					}
					WFTemTypeList wfTemTypeList = service
							.GetTemTypeList(C6InfoManger.getInstance()
									.getAccountSign());
					// A null reply, a null list or an empty list all leave loaded null, so success
					// adds nothing and the list stays empty.
					if (wfTemTypeList != null
							&& wfTemTypeList.getTypeList() != null
							&& wfTemTypeList.getTypeList().size() > 0) {
						// Kept aside on the background thread; types is filled and the view
						// notified in success().
						loaded = wfTemTypeList.getTypeList();
					}
				} catch (NullPointerException ex) {
				}
			}

			@Override
			public void success() {
				super.success();
				// Both null checks matter because onDestroy sets types and adapter to null, and
				// the task can finish after the screen is gone.
				if (loaded != null && types != null) {
					types.addAll(loaded);
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				WorkFLowCategoryActivity.this.showToast("没有您可以发起的流程类型");
				WorkFLowCategoryActivity.this.finish();
			}
		};
		BaseExcutor excutor = new BaseExcutor(workTask);
		// From Honeycomb on, plain execute runs tasks one at a time, so the thread pool lets this
		// load run beside other tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (types != null) {
			types.clear();
			types = null;
		}
		if (adapter != null) {
			adapter = null;
		}

		if (service != null) {
			service = null;
		}
	}

}
