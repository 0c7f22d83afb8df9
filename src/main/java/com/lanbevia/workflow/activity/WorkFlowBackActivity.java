/*
 * Lets the user send a workflow item back to an earlier step, pick who receives it, add an opinion
 * and choose SMS or call reminders. onCreate checks the account and binds views. init then reads
 * the intent extras, starts a background load of the candidate steps and wires the click
 * listeners. Pressing save runs a chain of background tasks: office upload, then voice upload,
 * then the deal call, each started from the previous task's success(). The tasks share stepList,
 * curStep, backUserList, the selected index in backUserAdapter, uploadResult and dealSucceeded.
 * Toasts raised inside a background doTask reach the UI through handler.
 */
package com.lanbevia.workflow.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbevia.common.entity.MessagesInfo;
import com.lanbevia.common.entity.WorkFlowFieldInfo;
import com.lanbevia.common.exception.POAException;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.services.UploadService;
import com.lanbevia.common.util.BaseActivity;
import com.lanbevia.common.util.BaseActivityTask;
import com.lanbevia.common.util.BaseExcutor;
import com.lanbevia.common.util.BaseTask;
import com.lanbevia.common.util.Configure;
import com.lanbevia.workflow.adapter.WorkFlowNSSAdapter;
import com.lanbevia.workflow.adapter.WorkFlowNextStepAdapter;
import com.lanbevia.workflow.db.WorkFlowDBService;
import com.lanbevia.workflow.entity.WFNextStepListResult;
import com.lanbevia.workflow.entity.WorkFlowButton;
import com.lanbevia.workflow.entity.WorkFlowNextStep;
import com.lanbevia.workflow.webservices.WorkFlowService;
import com.jinher.commonlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理流程退回
 */
public class WorkFlowBackActivity extends BaseActivity {
	private Button backButton;
	private Button saveButton;
	private TextView titleTextView;
	private ListView stepListView;
	private WorkFlowNextStepAdapter adapter;
	private WorkFlowService service;
	/**
	 * Not assigned by any code here; onDestroy only clears it.
	 */
	private WFNextStepListResult result;
	private WorkFlowDBService dbService;
	private EditText promptText;
	private TextView smsView;
	private TextView callView;
	private CheckBox smsBox;
	private CheckBox callBox;
	private WorkFlowButton flowButton;// 流程按钮
	/**
	 * Server response from loading(); its step list becomes stepList.
	 */
	private WFNextStepListResult stepInfoResult;
	private WorkFlowNSSAdapter backUserAdapter;// 下一步骤审签用户当前工作状态
	private List<WorkFlowFieldInfo> backUserList;// 返回的用户信息
	private ListView backUserListView;// 审签用户列表
	/**
	 * Created on the main thread in initHandle, so handleMessage runs there; ToastShowSyn posts to
	 * it from background work.
	 */
	private Handler handler;
	/**
	 * Shared by officeUpload and voiceIdeaUpload; each task's success() reads the value its own
	 * doTask wrote, and only "ok" (after trim) lets the chain continue.
	 */
	private String uploadResult;
	private Button stepSelectButton;// 下一步用户列表
	private TextView stepNameText;
	/**
	 * Index into stepList of the chosen target step; starts at 0, changed by the dropdown and read
	 * by workFlowDeal.
	 */
	private int curStep = 0;// 当前选择什么步骤
	private boolean isStepSelect = false;// 选择步骤下拉列表是否显示
	private List<WorkFlowNextStep> stepList;// 步骤列表
	/**
	 * An empty string means no office document to upload; officeHttpPath stays "" unless a
	 * non-blank local path came with the intent.
	 */
	private String officeLocalPath = "";
	private String officeHttpPath = "";
	private String voiceLocalPath = "";
	private String appCondition;
	/**
	 * Written in workFlowDeal's doTask and read in its success(), so the finish-with-result path
	 * runs only when the server reported success.
	 */
	private boolean dealSucceeded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workflow_back_layout);
		// Without an account id, return to the root activity's existing instance (CLEAR_TOP) and
		// finish; the early return skips binding views and init, so no task is started.
		if (C6InfoManger.getInstance().getAccountId() == null
				|| C6InfoManger.getInstance().getAccountId().trim().length() == 0) {
			if (C6InfoManger.getInstance().getRootActivity() != null) {
				Intent inteIntent = new Intent(this, C6InfoManger
						.getInstance().getRootActivity().getClass());
				inteIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(inteIntent);
			}
			this.finish();
			return;

		}
		backButton = (Button) findViewById(R.id.back);
		saveButton = (Button) findViewById(R.id.save);
		titleTextView = (TextView) findViewById(R.id.title);
		stepListView = (ListView) findViewById(R.id.wf_back_listview);
		stepNameText = (TextView) findViewById(R.id.back_num_nsvalue);// 下一步骤显示步骤名称
		stepSelectButton = (Button) findViewById(R.id.back_num_signUser);
		promptText = (EditText) findViewById(R.id.wf_back_idea);
		smsView = (TextView) findViewById(R.id.wf_back_smstitle);
		smsBox = (CheckBox) findViewById(R.id.wf_back_sms);
		callView = (TextView) findViewById(R.id.wf_back_calltitle);
		callBox = (CheckBox) findViewById(R.id.wf_back_call);
		backUserListView = (ListView) findViewById(R.id.wf_backuserName_listview);

		// init starts loading() before initHandle creates the handler; this works because only
		// workFlowDeal posts to the handler, and workFlowDeal runs only after a save click.
		init();
		initHandle();
	}

	private void initHandle() {
		this.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 100 is the what value set by ToastShowSyn; messages with any other value are
				// ignored.
				if (msg.what == 100) {
					String toastStr = msg.getData().getString("ToastStr");
					if (!TextUtils.isEmpty(toastStr)) {
						showToast(toastStr);
					}
				}
			}
		};
	}

	/**
	 * 初始化
	 */
	@Override
	public void init() {
		// Expects extras "btnInfo" (a serialized WorkFlowButton), "voiceLocalPath",
		// "officeLocalPath", "condition", and "officeHttpPath" when an office file is present.
		Bundle bundle = this.getIntent().getExtras();
		flowButton = (WorkFlowButton) bundle.getSerializable("btnInfo");
		voiceLocalPath = bundle.getString("voiceLocalPath");
		officeLocalPath = bundle.getString("officeLocalPath");
		// officeHttpPath is read only for a non-blank local path; officeUpload treats a blank http
		// path as nothing to upload.
		if (!officeLocalPath.trim().equals("")) {
			officeHttpPath = bundle.getString("officeHttpPath");
		}
		appCondition = bundle.getString("condition");
		titleTextView.setText(R.string.wf_back);
		loading();
		handledClickListener();
	}

	/**
	 * 通过流程获取当前下一步信息
	 */
	@SuppressLint("NewApi")
	private void loading() {
		BaseTask workTask = new BaseActivityTask(this,
				getString(R.string.wf_loading)) {
			@Override
			public void prepareTask(Void... params) {

				super.prepareTask(params);
			}

			@Override
			public void doTask() throws POAException {
				// The service created here is kept in the field and reused by workFlowDeal, which
				// only creates its own when this one is missing.
				service = new WorkFlowService();
				stepInfoResult = service.GetWFStepInfo(
						C6InfoManger.getInstance().getAccountSign(),
						flowButton.getAppID(), null, null, flowButton.getButtonId(), appCondition, "1");// 通过流程Id,流程类型,按钮Id和按钮条件获取步骤信息
			}

			@Override
			public void success() {
				super.success();
				// A null result toasts and closes the activity; an empty step list leaves the
				// screen open, and save then reports failure because of its stepList guard.
				if (stepInfoResult != null) {
					stepList = stepInfoResult.getWfNextStepList();
					if (stepList != null && stepList.size() > 0) {
						// 短信提醒，和电话提醒字段是否显示

						if (stepList.get(0).getSmsFlag() == null
								|| stepList.get(0).getSmsFlag().equals("")) {
							smsBox.setVisibility(View.GONE);
							smsView.setVisibility(View.GONE);
						}
						if (stepList.get(0).getCallFlag() == null
								|| stepList.get(0).getCallFlag().equals("")) {
							callBox.setVisibility(View.GONE);
							callView.setVisibility(View.GONE);
						}

						// Copies the first step's accept users into a new list, so the adapter and
						// workFlowDeal index into backUserList rather than into the step's own
						// list.
						backUserList = new ArrayList<WorkFlowFieldInfo>();
						List<WorkFlowFieldInfo> winfoList = new ArrayList<WorkFlowFieldInfo>();
						winfoList = stepList.get(0).getAcceptUserInfo();
						for (int j = 0; j < winfoList.size(); j++) {
							backUserList.add(winfoList.get(j));
						}
						// 下一步骤审签用户列表和当前工作状态
						backUserAdapter = new WorkFlowNSSAdapter(backUserList,
								WorkFlowBackActivity.this);
						backUserListView.setAdapter(backUserAdapter);

						// curStep is still 0 here, so the dropdown adapter marks the first step,
						// which matches the name shown in stepNameText.
						adapter = new WorkFlowNextStepAdapter(stepList,
								WorkFlowBackActivity.this, curStep);
						stepListView.setAdapter(adapter);
						stepNameText.setText(stepList.get(0).getNextStepName());
					}
				} else {
					showToast(getString(R.string.wf_no_stepInfo));
					finish();
				}
			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				// 查询不出数据则自动退出
				showToast(getString(R.string.wf_no_stepInfo));
				finish();
			}
		};
		BaseExcutor excutor = new BaseExcutor(workTask);
		// From HONEYCOMB on, AsyncTask.execute runs tasks one at a time; THREAD_POOL_EXECUTOR lets
		// this load run without queueing behind other tasks. Older versions only have execute.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{
			excutor.execute();
		}

	}

	/**
	 * 各种按钮触发事件
	 */
	private void handledClickListener() {
		// 返回按钮
		View.OnClickListener backlistener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WorkFlowBackActivity.this.finish();
			}
		};
		backButton.setOnClickListener(backlistener);
		// 确定退回流程按钮
		View.OnClickListener salvelistener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Save needs loaded steps, because workFlowDeal indexes stepList by curStep;
				// without them it only toasts a failure.
				if (stepList != null && stepList.size() > 0) {
					// 流转
					if (officeLocalPath != null
							&& !officeLocalPath.trim().equals("")) {
						officeUpload();
					} else if (voiceLocalPath != null
							&& !voiceLocalPath.equals("")) {
						voiceIdeaUpload();
					} else {
						workFlowDeal();
					}
				} else {
					showToast(getString(R.string.wf_dealt_fail));
				}

			}
		};
		saveButton.setOnClickListener(salvelistener);
		// 点击选择上一步骤,下拉框显示步骤名字。
		View.OnClickListener stepListener = new View.OnClickListener() {

			public void onClick(View v) {
				// With 0 or 1 steps there is nothing to choose, so the dropdown stays hidden;
				// otherwise each click toggles it and isStepSelect tracks its state.
				if (stepList == null || stepList.size() < 2) {
					stepListView.setVisibility(View.GONE);
				} else {
					if (isStepSelect) {

						isStepSelect = false;
						stepListView.setVisibility(View.GONE);
					} else {

						isStepSelect = true;
						stepListView.setVisibility(View.VISIBLE);
						// Raises the list above sibling views so the dropdown draws over the rest
						// of the form.
						findViewById(R.id.wf_back_listview).bringToFront();

					}
				}

			}
		};

		stepSelectButton.setOnClickListener(stepListener);
		// 下一步骤下拉列表条目事件
		stepListView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Picking a step updates curStep, closes the dropdown and rebuilds both
						// adapters: the step list with the new marked index, and the user list
						// from that step's accept users.
						curStep = position;
						if (stepList.get(position).getNextStepName() != null) {
							stepNameText.setText(stepList.get(position)
									.getNextStepName());
						}
						isStepSelect = false;
						stepListView.setVisibility(View.GONE);
						adapter = new WorkFlowNextStepAdapter(stepList,
								WorkFlowBackActivity.this, curStep);
						stepListView.setAdapter(adapter);

						List<WorkFlowFieldInfo> winfoList = new ArrayList<WorkFlowFieldInfo>();
						winfoList = stepList.get(position).getAcceptUserInfo();
						System.out.println("--stepChangeReceiver--position="
								+ position);
						backUserList = new ArrayList<WorkFlowFieldInfo>();
						for (int j = 0; j < winfoList.size(); j++) {
							backUserList.add(winfoList.get(j));
						}
						// 下一步骤审签用户列表和当前工作状态
						backUserAdapter = new WorkFlowNSSAdapter(backUserList,
								WorkFlowBackActivity.this);
						backUserListView.setAdapter(backUserAdapter);

					}
				});

	}

	/**
	 * Office文档上传
	 */
	@SuppressLint("NewApi")
	private void officeUpload() {
		// Runs the office upload in the background with a progress message; its result goes to
		// uploadResult for success() to check.
		BaseTask workTask = new BaseActivityTask(this, "正文上传中...") {
			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}

			@Override
			public void doTask() throws POAException {
				Configure.PrintLn("开始伤处了哟");
				// A blank officeHttpPath skips the network call and sets "ok". Example: local path
				// "a.doc" and http path "" give uploadResult "ok", so the chain moves on to voice
				// upload or deal.
				if (!officeHttpPath.trim().equals("")) {
					uploadResult = UploadService.officeContentUpload(officeHttpPath, officeLocalPath);
				} else {
					uploadResult = "ok";
				}
			}

			@Override
			public void success() {
				super.success();

				Configure.PrintLn("回来了哟");
				Configure.PrintLn("uploadResult:" + uploadResult);
				// "ok" moves on to the voice upload when voiceLocalPath is non-empty, else
				// straight to workFlowDeal; any other value, including null, stops with a toast.
				if (uploadResult != null && uploadResult.trim().equals("ok")) {
					if (!voiceLocalPath.equals("")) {
						voiceIdeaUpload();
					} else {
						workFlowDeal();
					}
				} else {
					showToast("对不起,正文上传失败");
				}
			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				Configure.PrintLn("正文上传失败");
				showToast("对不起,正文上传失败");
			}
		};
		BaseExcutor excutor = new BaseExcutor(workTask);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{
			excutor.execute();
		}
	}

	/**
	 * 语音审批上传
	 */
	@SuppressLint("NewApi")
	private void voiceIdeaUpload() {
		// Uploads the recorded voice opinion under the button's app id and app T id; as with the
		// office step, a blank path counts as "ok".
		BaseTask workTask = new BaseActivityTask(this, "语音审批意见上传中...") {
			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}

			@Override
			public void doTask() throws POAException {
				if (!voiceLocalPath.trim().equals("")) {
					String appId = flowButton.getAppID();
					String appTId = flowButton.getAppTID();
					uploadResult = UploadService.voiceIdeaUpload(appId, appTId, voiceLocalPath);
				} else {
					uploadResult = "ok";
				}
			}

			@Override
			public void success() {
				super.success();
				Configure.PrintLn("回来了哟");
				Configure.PrintLn("uploadResult:" + uploadResult);
				// Only an "ok" result (after trim) goes on to workFlowDeal; otherwise the chain
				// ends here with a toast.
				if (uploadResult != null && uploadResult.trim().equals("ok")) {
					workFlowDeal();
				} else {
					showToast("对不起,语音审批意见上传失败");
				}
			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				Configure.PrintLn("正文上传失败");
				showToast("对不起,正文上传失败");
			}
		};
		BaseExcutor excutor = new BaseExcutor(workTask);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{
			excutor.execute();
		}
	}

	/**
	 * 流程处理
	 */
	@SuppressLint("NewApi")
	private void workFlowDeal() {
		BaseTask workTask = new BaseActivityTask(this,
				getString(R.string.wf_dealing)) {
			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}

			@Override
			public void doTask() throws POAException {
				MessagesInfo resultInfo;
				int state;
				// Takes curStep when the task runs, so the step chosen in the dropdown at that
				// moment is the one sent.
				state = curStep;
				if (service == null) {
					service = new WorkFlowService();
				}

				resultInfo = new MessagesInfo();
				/*********************************************** 意见 *******************************************/
				if (promptText.getText().toString() != null
						&& !promptText.getText().toString().equals("")) {
					flowButton.setPromptContent(promptText.getText().toString());
				}
				WorkFlowNextStep dealNextStep = new WorkFlowNextStep();
				dealNextStep.setNextStepID(stepList.get(state).getNextStepID());
				dealNextStep.setNextStepName(stepList.get(state)
						.getNextStepName());
				// The reminder choices go as "1" or "0", whether or not the checkboxes were hidden
				// in loading().
				dealNextStep.setSmsFlag("" + (smsBox.isChecked() ? "1" : "0"));
				dealNextStep
						.setCallFlag("" + (callBox.isChecked() ? "1" : "0"));

				/************************************** 下一步骤处理人员设置 *******************************************/
				WorkFlowFieldInfo dealUserInfo = new WorkFlowFieldInfo();
				// Sends exactly one receiver: the entry in backUserList at the index the user
				// adapter holds in state.
				dealUserInfo = backUserList.get(backUserAdapter.state);
				List<WorkFlowFieldInfo> dealUserList = new ArrayList<WorkFlowFieldInfo>();
				dealUserList.add(dealUserInfo);
				dealNextStep.setAcceptUserInfo(dealUserList);
				// Wraps the single step with its single user in a WFNextStepListResult on
				// flowButton; the button object is the payload for WorkFlowDeal.
				WFNextStepListResult dealNextStepListResult = new WFNextStepListResult();
				List<WorkFlowNextStep> dealList = new ArrayList<WorkFlowNextStep>();
				dealList.add(dealNextStep);
				dealNextStepListResult.setWfNextStepList(dealList);
				flowButton.setNextStepList(dealNextStepListResult);

				resultInfo = service.WorkFlowDeal(C6InfoManger
						.getInstance().getAccountSign(), flowButton);// 设置返回流程处理结果

				// Success means a non-null response whose getSuccess() is 1; any other value goes
				// to the failure toast, and success() then keeps the activity open.
				dealSucceeded = resultInfo != null && resultInfo.getSuccess() == 1;
				if (dealSucceeded) {
					// 流程处理成功后，删除本地保存的该流程
					if (dbService == null) {
						dbService = new WorkFlowDBService(WorkFlowBackActivity.this);
					}
					// After a server success, the locally saved copy of this workflow is deleted
					// by app id.
					dbService.deleteWorkFlow(flowButton.getAppID());
					if (resultInfo.getMes() != null && !resultInfo.getMes().equals("")) {
						// doTask runs off the main thread, so toasts go through ToastShowSyn; a
						// non-empty server message is shown instead of the default success text.
						ToastShowSyn(resultInfo.getMes());
					} else {
						ToastShowSyn(getString(R.string.wf_dealt_succeed));
					}
				} else {
					ToastShowSyn(getString(R.string.wf_dealt_fail));
				}

			}

			// This runs whenever doTask finished without throwing, including when the server
			// reported failure and only a toast was queued. The caller gets RESULT_OK with
			// isDelete=true only when the server reported success.
			@Override
			public void success() {
				super.success();
				if (!dealSucceeded) {
					return;
				}
				Intent intent = new Intent(WorkFlowBackActivity.this,
						WorkFlowDetailActivity.class);
				intent.putExtra("isDelete", true);
				setResult(RESULT_OK, intent);
				WorkFlowBackActivity.this.finish();
			}

			@Override
			public void fail(String errorMessage) {
				// An exception in doTask returns to the existing WorkFlowListActivity instance
				// (CLEAR_TOP) rather than sending a result back to the caller.
				super.fail(errorMessage);
				Intent intent = new Intent(WorkFlowBackActivity.this,
						WorkFlowListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				WorkFlowBackActivity.this.startActivity(intent);
				WorkFlowBackActivity.this.finish();
			}
		};
		
		BaseExcutor excutor = new BaseExcutor(workTask);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{
			excutor.execute();
		}
	}
	
	/**
	 * Packs the text under "ToastStr" with what 100, the pair that handleMessage checks before
	 * showing the toast.
	 */
	private void ToastShowSyn(String str){
		Message msg = new Message();
		msg.what = 100;
		Bundle bundle = new Bundle();
		bundle.putString("ToastStr", str);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
	
	@Override
	protected void onDestroy() {
		// After the framework teardown, drops the activity's references to its adapter, service,
		// database helper, button and loaded results.
		System.out.println(getClass().getName()+"    start destroy");
		super.onDestroy();
		if(adapter != null){
			adapter = null;
		}
		if(service != null){
			service = null;
		}
		if(result != null){
			result = null;
		}
		if(dbService != null){
			dbService = null;
		}
		if(flowButton != null){
			flowButton = null;
		}
		if(stepInfoResult != null){
			stepInfoResult = null;
		}
	}
}
