/*
 * Shows the body of one workflow item in a WebView. onCreate sends the user back to the root
 * activity when no account id is set. Otherwise it binds the header views and calls init, which
 * reads the appTid, appOid and appId extras and then calls loading. loading runs a
 * BaseActivityTask through BaseExcutor: doTask fetches a WorkFlowContent into the result field,
 * and success renders it as HTML.
 */
package com.lanbevia.workflow.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.lanbevia.common.exception.POAException;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.util.BaseActivity;
import com.lanbevia.common.util.BaseActivityTask;
import com.lanbevia.common.util.BaseExcutor;
import com.lanbevia.common.util.BaseTask;
import com.lanbevia.workflow.entity.WorkFlowContent;
import com.lanbevia.workflow.webservices.WorkFlowService;
import com.jinher.commonlib.R;

public class WorkFlowContentActivity extends BaseActivity {

	private Button backButton;
	private TextView titleTextView;
	private WebView webView;
	private WorkFlowContent result;

	private WorkFlowService service;

	private String appOid, appId, appTid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.workflow_content_layout);
		// A null or blank account id, e.g. "  " trimming to length 0, ends the activity before any
		// view is bound, so this early return must stay ahead of the findViewById calls and init.
		if(C6InfoManger.getInstance().getAccountId()==null
				|| C6InfoManger.getInstance().getAccountId().trim().length()==0 ){
			if(C6InfoManger.getInstance().getRootActivity() != null){
				Intent intent = new Intent(this, C6InfoManger.getInstance().getRootActivity().getClass());
				// FLAG_ACTIVITY_CLEAR_TOP brings an existing root activity to the front and closes
				// the activities above it, instead of stacking a new copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			this.finish();
			return;
		}
		backButton = (Button) findViewById(R.id.wf_content_head_back);
		titleTextView = (TextView) findViewById(R.id.wf_content_head_title);
		webView = (WebView) findViewById(R.id.wf_content_wv);
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WorkFlowContentActivity.this.finish();

			}
		};
		backButton.setOnClickListener(listener);
		this.init();

	}

	public void init() {
		// 初始化选用的原件标识
		Bundle extra = this.getIntent().getExtras();
		appTid = extra.getString("appTid");
		appOid = extra.getString("appOid");
		appId = extra.getString("appId");
		titleTextView.setText(this.getString(R.string.wf_content_title));
		this.loading();
	}

	@SuppressLint("NewApi")
	public void loading() {
		if (Build.VERSION.SDK_INT >= 3) {// 兼容异步处理
			BaseTask task = new BaseActivityTask(this, this
					.getString(R.string.wf_loading)) {

				@Override
				public  void prepareTask(Void... params) {
					super.prepareTask(params);

				}

				@Override
				public void doTask() throws POAException {
					service = new WorkFlowService();
					result = service.getWFContentNew(C6InfoManger.getInstance().getAccountSign(), appTid, appOid, appId);

				}

				public void success() {
					super.success();
					if (result != null) {
						//result网页 呈现
						webView.loadDataWithBaseURL(null, result.getAppContent(), "text/html", "UTF-8",null );
						// A mes of "-1" overrides the appContent loaded just before and replaces
						// the page with a fixed empty-body notice. Any other mes, including null,
						// keeps the content.
						if(result.getMes()!=null&&result.getMes().equals("-1")){
							webView.loadDataWithBaseURL(null, "当前正文为空", "text/html", "UTF-8",null );
						}

					}
				};

				public void fail(String errorMessage) {
					super.fail(errorMessage);
				};
			};

			BaseExcutor excutor = new BaseExcutor(task);
			// From Honeycomb on, AsyncTask.execute() runs tasks one at a time on a serial
			// executor, so THREAD_POOL_EXECUTOR is requested to let this load run alongside other
			// tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				excutor.execute();
			}
		}
	}

	@Override
	protected void onDestroy() {
		System.out.println(this.getClass().getName() + "    start destroy");
		super.onDestroy();
		if(service != null){
			// Drops the service and last result so this destroyed instance no longer holds them.
			service = null;
		}
		if(result != null){
			result = null;
		}
	}

}
