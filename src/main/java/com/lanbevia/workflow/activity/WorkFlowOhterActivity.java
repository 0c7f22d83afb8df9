/*
 * Lets the user pick one next-step recipient for a workflow button and submit it to the workflow
 * service. onCreate returns to the root activity when no account id is set. Otherwise init reads
 * the button and file paths from the intent, and loading fetches step info; the first next step
 * supplies the recipient list and decides whether the SMS and call checkboxes show. Pressing save
 * runs a chain of background tasks, each started from the previous one's success: body upload,
 * then voice opinion upload, then workFlowDeal, skipping steps whose local path is empty. The
 * tasks share state through activity fields such as flowButton, stepInfoResult, acceptUserList and
 * uploadResult.
 */
package com.lanbevia.workflow.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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
import com.lanbevia.workflow.db.WorkFlowDBService;
import com.lanbevia.workflow.entity.WFNextStepListResult;
import com.lanbevia.workflow.entity.WorkFlowButton;
import com.lanbevia.workflow.entity.WorkFlowNextStep;
import com.lanbevia.workflow.webservices.WorkFlowService;
import com.jinher.commonlib.R;

import java.util.ArrayList;
import java.util.List;

public class WorkFlowOhterActivity extends BaseActivity {

	private Button backButton, saveButton;
	private TextView titleTextView, smsView, callView;
	private ListView listView;
	private WorkFlowNSSAdapter adapter;
	private WorkFlowDBService dbService;
	private WorkFlowService service;
	private WFNextStepListResult stepInfoResult;
	private WorkFlowButton flowButton;
	// 意见提示内容
	private EditText ideaText;
	// 选中的下一步审批人
	private List<WorkFlowFieldInfo> acceptUserList;
	/**
	 * Recipients of the first next step in the loaded step info; the adapter shows this list and
	 * the save handler takes one entry from it.
	 */
	private List<WorkFlowFieldInfo> otherUserList;
	private Handler handler;
	// 是否发送短信
	private CheckBox smsBox;
	// 电话提醒
	private CheckBox callBox;

	/**
	 * The empty initial values are replaced by whatever init reads from the extras, so
	 * voiceLocalPath can become null, which is why later checks test for null as well as empty;
	 * officeHttpPath keeps "" unless officeLocalPath is non-blank.
	 */
	private String voiceLocalPath = "", officeLocalPath = "", officeHttpPath = "";
	/**
	 * Written by the doTask of the body or voice upload task and read in that task's success; only
	 * the trimmed value "ok" lets the chain continue.
	 */
	private String uploadResult;

	/**
	 * Passed unchanged from the "condition" extra to GetWFStepInfo.
	 */
	private String appCondition;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wf_others_layout);
		// With no account id the screen returns to the root activity, clearing the activities
		// above it, and closes before any view is bound.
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
		ideaText = (EditText) findViewById(R.id.wf_other_idea);
		listView = (ListView) findViewById(R.id.wf_other_listview);
		smsView = (TextView) findViewById(R.id.wf_others_smstitle);
		smsBox = (CheckBox) findViewById(R.id.wf_others_sms);
		callView = (TextView) findViewById(R.id.wf_others_calltitle);
		callBox = (CheckBox) findViewById(R.id.wf_others_call);
		// init runs before initHandle, which works because handler is only used by ToastShowSyn,
		// reached only after save starts workFlowDeal.
		init();
		initHandle();
	}

	private void initHandle() {
		// Built in onCreate with the no-argument constructor, so it delivers on the main thread's
		// looper; only what 100 with a non-empty ToastStr is acted on.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 100) {
					Bundle bundle = msg.getData();
					String str = bundle.getString("ToastStr");
					if (!TextUtils.isEmpty(str)) {
						showToast(str);
					}
				}
			}
		};
	}

	@Override
	public void init() {
		Bundle bundle = getIntent().getExtras();
		flowButton = (WorkFlowButton) bundle.getSerializable("btnInfo");
		//语音路径
		voiceLocalPath = bundle.getString("voiceLocalPath");
		// 正文路径
		officeLocalPath = bundle.getString("officeLocalPath");
		appCondition = bundle.getString("condition");

		// 本地正文路径
		if (!officeLocalPath.trim().equals("")) {
			officeHttpPath = bundle.getString("officeHttpPath");
		}
		titleTextView.setText(getText(R.string.wf_other));
		loading();
		handledClickListener();
	}

	@SuppressLint("NewApi")
	private void loading() {
		// 异步执行命令
		BaseTask workTask = new BaseActivityTask(this,
				getString(R.string.wf_loading)) {
			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}

			@Override
			public void doTask() throws POAException {
				service = new WorkFlowService();
				// The result is kept in the field so success and, later, workFlowDeal can read the
				// first next step.
				stepInfoResult = service.GetWFStepInfo(C6InfoManger
						.getInstance().getAccountSign(), flowButton.getAppID(),
						null, null, flowButton.getButtonId(), appCondition, "1");
			}

			@Override
			public void success() {
				super.success();
				// Any missing level (null result, no next steps, or no recipients in the first
				// step) ends the screen with the same no-step-info toast.
				boolean outBack = false;
				if (stepInfoResult != null) {
					List<WorkFlowNextStep> nextSteps = stepInfoResult
							.getWfNextStepList();
					if (nextSteps != null && nextSteps.size() > 0) {
						// Only the first next step is consulted; a null or empty flag removes the
						// checkbox and its label, so the box stays unchecked and sends 0 later.
						if (nextSteps.get(0).getSmsFlag() == null
								|| nextSteps.get(0).getSmsFlag().equals("")) {
							smsBox.setVisibility(View.GONE);
							smsView.setVisibility(View.GONE);
						}
						if (nextSteps.get(0).getCallFlag() == null
								|| nextSteps.get(0).getCallFlag().equals("")) {
							callBox.setVisibility(View.GONE);
							callView.setVisibility(View.GONE);
						}
						otherUserList = nextSteps.get(0).getAcceptUserInfo();
						if (otherUserList != null && otherUserList.size() > 0) {
							adapter = new WorkFlowNSSAdapter(otherUserList,
									WorkFlowOhterActivity.this);
							listView.setAdapter(adapter);
						} else {
							outBack = true;
						}
					} else {
						outBack = true;
					}
				} else {
					outBack = true;
				}
				if (outBack == true) {
					showToast(getString(R.string.wf_no_stepInfo));
					finish();
				}

			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				showToast(getString(R.string.wf_no_stepInfo));
				finish();
			}

		};
		BaseExcutor excutor = new BaseExcutor(workTask);
		// From Honeycomb on, AsyncTask.execute runs tasks one at a time, so the thread pool
		// executor lets this task run alongside others; older versions use execute.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}

	private void handledClickListener() {
		// 返回
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		backButton.setOnClickListener(onClickListener);
		// 审批
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// adapter.state is used as an index into otherUserList, the list the adapter was
				// built from, and that one entry becomes the only recipient sent.
				int state = adapter.state;
				acceptUserList = new ArrayList<WorkFlowFieldInfo>();
				acceptUserList.add(otherUserList.get(state));
				if (acceptUserList != null && acceptUserList.size() > 0) {
					// The body upload goes first, then voice, then the submission; each later step
					// starts from the previous task's success, so it runs only after that upload
					// returned ok.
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
					showToast(getString(R.string.wf_noacceptuser));
				}
			}
		};
		saveButton.setOnClickListener(onClickListener);
	}

	/**
	 * 正文上传
	 */
	@SuppressLint("NewApi")
	private void officeUpload() {
		BaseTask wfDealTask = new BaseActivityTask(this, "正文上传中...") {
			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}

			@Override
			public void doTask() throws POAException {
				Configure.PrintLn("开始伤处了哟");
				// 如果officeHttpPath为空则不执行上传正文操作
				if (!officeHttpPath.trim().equals("")) {
					uploadResult = UploadService.officeContentUpload(
							officeHttpPath, officeLocalPath);
				} else {
					uploadResult = "ok";
				}
			}

			@Override
			public void success() {
				super.success();
				Configure.PrintLn("回来了哟");
				Configure.PrintLn("uploadResult:" + uploadResult);
				// Any result other than "ok" after trimming, including null, stops the chain with
				// a toast; the screen stays open and pressing save again restarts from the body
				// upload.
				if (uploadResult != null) {
					if (uploadResult.trim().equals("ok")) {
						if (voiceLocalPath != null && !voiceLocalPath.equals("")) {
							voiceIdeaUpload();
						} else {
							workFlowDeal();
						}
					} else {
						showToast("对不起,正文上传失败");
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

		BaseExcutor excutor = new BaseExcutor(wfDealTask);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}

	/**
	 * 语音审批意见上传
	 */
	@SuppressLint("NewApi")
	private void voiceIdeaUpload() {
		BaseTask wfDealTask = new BaseActivityTask(this,
				"语音审批意见上传中...") {
			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}

			@Override
			public void doTask() throws POAException {
				// 检测本地语音路径中是否为空,不为空则上传
				if (!voiceLocalPath.trim().equals("")) {
					String appId = flowButton.getAppID();
					String appTId = flowButton.getAppTID();
					uploadResult = UploadService.voiceIdeaUpload(appId, appTId,
							voiceLocalPath);
				} else {
					uploadResult = "ok";
				}
			}

			@Override
			public void success() {
				super.success();
				Configure.PrintLn("回来了哟");
				Configure.PrintLn("uploadResult:" + uploadResult);
				// Only an ok result continues to the submission.
				if (uploadResult != null) {
					if (uploadResult.trim().equals("ok")) {
						workFlowDeal();
					} else {
						showToast("对不起,语音审批意见上传失败");
					}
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

		BaseExcutor excutor = new BaseExcutor(wfDealTask);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}

	@SuppressLint("NewApi")
	private void workFlowDeal() {
		BaseTask wfDealTask = new BaseActivityTask(this,
				getString(R.string.wf_dealing)) {
			// Set in doTask only when the server reports success 1; success reads it because
			// success also runs when the server rejected the deal.
			private boolean dealt = false;

			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}

			@Override
			public void doTask() throws POAException {
				if (service == null) {
					service = new WorkFlowService();
				}
				MessagesInfo resultInfo = null;
				resultInfo = new MessagesInfo();
				// The typed opinion replaces the button's prompt content only when non-empty, so
				// an empty field leaves whatever came with the button.
				if ((ideaText.getText().toString() != null)
						&& !ideaText.getText().toString().equals("")) {
					flowButton.setPromptContent(ideaText.getText().toString());
				}
				// A new step is sent with just the first step's id and name, the single chosen
				// recipient and the checkbox states as "1" or "0"; for example, SMS checked and
				// call unchecked give smsFlag "1" and callFlag "0".
				WorkFlowNextStep nextStep = stepInfoResult.getWfNextStepList()
						.get(0);
				WorkFlowNextStep dealNextStep = new WorkFlowNextStep();
				dealNextStep.setNextStepID(nextStep.getNextStepID());
				dealNextStep.setNextStepName(nextStep.getNextStepName());
				dealNextStep.setAcceptUserInfo(acceptUserList);
				dealNextStep.setSmsFlag(String.valueOf(smsBox.isChecked() ? 1
						: 0));
				dealNextStep.setCallFlag(String.valueOf(callBox
						.isChecked() ? 1 : 0));
				WFNextStepListResult dealNextStepListResult = new WFNextStepListResult();
				List<WorkFlowNextStep> dealList = new ArrayList<WorkFlowNextStep>();
				dealList.add(dealNextStep);
				dealNextStepListResult.setWfNextStepList(dealList);
				// The button carries the whole payload; WorkFlowDeal receives only the account
				// sign and this button.
				flowButton.setNextStepList(dealNextStepListResult);
				resultInfo = service.WorkFlowDeal(C6InfoManger
						.getInstance().getAccountSign(), flowButton);

				// On success the local record for this item is deleted by its app id, with the
				// database service created on first use.
				if (resultInfo != null && resultInfo.getSuccess() == 1) {
					dealt = true;
					if (dbService == null) {
						dbService = new WorkFlowDBService(
								WorkFlowOhterActivity.this);
					}
					dbService.deleteWorkFlow(flowButton.getAppID());
					// The server's message is preferred; the built-in success text is used only
					// when that message is null or empty.
					if (resultInfo.getMes() != null
							&& !resultInfo.getMes().equals("")) {
						ToastShowSyn(resultInfo.getMes());
					} else {
						ToastShowSyn(getString(R.string.wf_dealt_succeed));
					}
				} else {
					// A rejected deal only shows a toast; dealt stays false, so the screen remains
					// open.
					ToastShowSyn(getString(R.string.wf_dealt_fail));
				}
			}

			// This runs whenever doTask returns without throwing. Only when the server accepted
			// the item does the caller get RESULT_OK with isDelete=true.
			@Override
			public void success() {
				super.success();
				if (!dealt) {
					return;
				}
				Intent i = new Intent(WorkFlowOhterActivity.this,
						WorkFlowDetailActivity.class);
				i.putExtra("isDelete", true);
				setResult(Activity.RESULT_OK, i);
				finish();
			}

			@Override
			public void fail(String errorMessage) {
				// An exception during the deal sends the user back to the workflow list, clearing
				// activities above it, instead of returning a result.
				super.fail(errorMessage);
				Intent intent = new Intent(WorkFlowOhterActivity.this,
						WorkFlowListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}

		};
		BaseExcutor excutor = new BaseExcutor(wfDealTask);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}

	/**
	 * Packs the text under ToastStr with what 100, the two values the handler checks, so the toast
	 * is shown on the handler's thread rather than the caller's.
	 */
	private void ToastShowSyn(String str) {
		Message msg = new Message();
		msg.what = 100;
		Bundle bundle = new Bundle();
		bundle.putString("ToastStr", str);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	@Override
	protected void onDestroy() {
		// Clears the activity's references to the adapter, selection, service, step info, database
		// service and button before the base class cleanup.
		System.out.println(getClass().getName() + "    start destroy");
		if (null != adapter) {
			adapter = null;
		}
		if (null != acceptUserList) {
			acceptUserList = null;
		}
		if (null != service) {
			service = null;
		}
		if (null != stepInfoResult) {
			stepInfoResult = null;
		}
		if (null != dbService) {
			dbService = null;
		}
		if (null != flowButton) {
			flowButton = null;
		}

		super.onDestroy();
	}

}
