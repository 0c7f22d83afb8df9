/*
 * Shows the rows returned by a server-side query as an expandable list and returns the checked
 * rows to the caller as a JSON array string. onCreate sends the user back to the root activity
 * when no account id is set. Otherwise it binds the views and calls init, which reads the "strSql"
 * and "selectType" extras and starts loading. loading runs a task that fills tableInfos, then
 * attaches the adapter in success. The submit button serializes the rows whose isChecked flag is
 * set; these are the same row objects that were handed to the adapter.
 */
package com.lanbevia.common.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lanbevia.common.adapter.WFTableSelectAdapter;
import com.lanbevia.common.entity.WFTableColumInfo;
import com.lanbevia.common.entity.WFTableInfos;
import com.lanbevia.common.entity.WFTableRowInfo;
import com.lanbevia.common.exception.POAException;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.util.BaseActivity;
import com.lanbevia.common.util.BaseActivityTask;
import com.lanbevia.common.util.BaseExcutor;
import com.lanbevia.common.util.BaseTask;
import com.lanbevia.common.util.JSONUtil;
import com.lanbevia.workflow.webservices.WorkFlowService;
import com.jinher.commonlib.R;

/**
 * 流程信息选择页面
 */
public class WorkFlowTableInfoSelectActivity extends BaseActivity{

	/**
	 * Query text taken from the "strSql" extra. If it is null or empty, init finishes the screen
	 * without loading anything.
	 */
	private String strSql = "";
	
	private Button backButton;
	private Button saveButton;
	private TextView titleTextView;
	private ExpandableListView listView;
	private WorkFlowService service;
	private WFTableInfos tableInfos;
	private WFTableSelectAdapter adapter;
	
	/**
	 * Passed unchanged to WFTableSelectAdapter.
	 */
	private String selectType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wftableinfoselectlayout);
		// A null or blank account id means there is no session. The activity returns before the
		// views are bound, so init never runs.
		if (C6InfoManger.getInstance().getAccountId() == null
				|| C6InfoManger.getInstance().getAccountId().trim().length() == 0) {
			if (C6InfoManger.getInstance().getRootActivity() != null) {
				Intent intent = new Intent(this, C6InfoManger.getInstance()
						.getRootActivity().getClass());
				// CLEAR_TOP brings an existing root activity forward and removes the activities
				// above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			this.finish();
			return;
		}
		backButton = (Button)findViewById(R.id.back);
		saveButton = (Button)findViewById(R.id.save);
		titleTextView = (TextView)findViewById(R.id.title);
		listView = (ExpandableListView) findViewById(R.id.wftablelist);
		init();
	}

	@Override
	public void init() {
		Bundle bundle =  getIntent().getExtras();
		strSql = bundle.getString("strSql");
		selectType = bundle.getString("selectType");
		
		titleTextView.setText("信息选择");
		saveButton.setText("提交");
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Example: two checked rows with columns A and B give
				// [{"A":"1","B":"2"},{"A":"3","B":"4"}]. When nothing is checked or nothing was
				// loaded, the result is "[]".
				StringBuffer buffer = new StringBuffer();
				buffer.append("[");
				if(tableInfos != null && tableInfos.getRowInfos() != null && tableInfos.getRowInfos().size() > 0){
					// isnew stays true until the first checked row is written, so commas appear
					// only between objects and never before the first one.
					boolean isnew = true;
					for(int i = 0, count = tableInfos.getRowInfos().size();i < count ;i++){
						if(((WFTableRowInfo) tableInfos.getRowInfos().get(i)).isChecked()){
							if(!isnew){
								buffer.append(",");
							}else{
								isnew = false;
							}
							buffer.append("{");								
							for(int j = 0 ;j < ((WFTableRowInfo) tableInfos.getRowInfos().get(i)).getColumInfos().size();j++){
								if(j != 0){
									buffer.append(",");
								}
								// Both the title and the value are escaped and quoted, so every
								// value is emitted as a JSON string, numbers included.
								buffer.append( "\"" + JSONUtil.escapeJson(((WFTableColumInfo) ((WFTableRowInfo) tableInfos.getRowInfos().get(i)).getColumInfos().get(j)).getColumTitle()) + "\":"
										+"\""+ JSONUtil.escapeJson(((WFTableColumInfo) ((WFTableRowInfo) tableInfos.getRowInfos().get(i)).getColumInfos().get(j)).getColumValue())+"\"");
							}
							buffer.append("}");
						}
					}
				}
				buffer.append("]");
				Intent intent = new Intent();
				// The caller reads the "result" extra together with RESULT_OK.
				intent.putExtra("result", buffer.toString());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		// With no query, no result is set before finishing, so the caller gets the default
		// canceled result.
		if(strSql == null || strSql.equals("")){
			showToast("当前没有任何信息");
			finish();
		}else{
			loading();
		}
	}

	@SuppressLint("NewApi")
	private void loading() {
		// Both branches build identical tasks and differ only in how they launch them. The newer
		// branch passes the thread pool executor explicitly, an API 11 call, which is why the
		// method suppresses the NewApi lint.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			BaseTask workTask = new BaseActivityTask(this, getString(R.string.wf_loading)){
	
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}
	
				@Override
				public void doTask() throws POAException {
					// The service is created once and kept in the field, so later loads reuse it.
					if(service == null){
						service = new WorkFlowService();
					}
					tableInfos = service.getTableInfosBySql(C6InfoManger.getInstance().getAccountSign(), strSql);
				}
				
				@Override
				public void success() {
					super.success();
					// An empty or null result leaves the list without an adapter; submitting then
					// returns "[]".
					if(tableInfos != null && tableInfos.getRowInfos() != null && tableInfos.getRowInfos().size() > 0){
						adapter = new WFTableSelectAdapter(WorkFlowTableInfoSelectActivity.this, tableInfos.getRowInfos(), selectType);
						listView.setAdapter(adapter);
						int count = adapter.getGroupCount();
						// Every group is expanded and the group indicator is removed, so the list
						// opens fully with no collapse arrows.
						for ( int i=0; i<count; i++)
						{
							listView.expandGroup(i);
						}
						listView.setGroupIndicator(null);
					}
				}
	
				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
				}
			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			excutor.execute();
		}
		else{
			// Same task as the branch above.
			BaseTask workTask = new BaseActivityTask(this, getString(R.string.wf_loading)){
				
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}
	
				@Override
				public void doTask() throws POAException {
					if(service == null){
						service = new WorkFlowService();
					}
					tableInfos = service.getTableInfosBySql(C6InfoManger.getInstance().getAccountSign(), strSql);
				}
				
				@Override
				public void success() {
					super.success();
					if(tableInfos != null && tableInfos.getRowInfos() != null && tableInfos.getRowInfos().size() > 0){
						adapter = new WFTableSelectAdapter(WorkFlowTableInfoSelectActivity.this, tableInfos.getRowInfos(), selectType);
						listView.setAdapter(adapter);
						int count = adapter.getGroupCount();
						for ( int i=0; i<count; i++)
						{
							listView.expandGroup(i);
						}
						listView.setGroupIndicator(null);
					}
				}
	
				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
				}
			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
}
