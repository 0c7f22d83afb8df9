/*
 * Sends one workflow item on to its next step with an approval comment. onCreate checks for a
 * signed-in account and binds views. init then reads the button, condition and attachment paths
 * from the intent, and loading fetches the next-step info into stepInfoResult. The save button
 * drives a chain of BaseActivityTasks in a fixed order: office document upload, then voice comment
 * upload, then workFlowDeal. Any step whose local path is empty is skipped, and the chain moves on
 * only when the previous upload returned "ok". workFlowDeal's doTask reports through handler via
 * ToastShowSyn and sets dealSucceeded, which its success callback reads.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.lanbevia.workflow.db.WorkFlowDBService;
import com.lanbevia.workflow.entity.WFNextStepListResult;
import com.lanbevia.workflow.entity.WorkFlowButton;
import com.lanbevia.workflow.entity.WorkFlowNextStep;
import com.lanbevia.workflow.webservices.WorkFlowService;
import com.jinher.commonlib.R;

import java.util.ArrayList;
import java.util.List;

public class WorkFlowCorrectionActivity extends BaseActivity {

	private Button backButton, saveButton;
	private TextView titleTextView;
	private CheckBox smsBox, callBox;
	private TextView stepView, acceptView, smsView, callView;
	private EditText promptText;
	private String appCondition;

	private String officeLocalPath = "";
	private String officeHttpPath = "";
	private String voiceLocalPath = "";
	private String uploadResult;
	private boolean dealSucceeded;

	private Handler handler;

	private WorkFlowButton flowButton;
	private WFNextStepListResult stepInfoResult;

	private WorkFlowService service;
	private WorkFlowDBService dbService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.wf_correction_layout);
		// With a null or blank account id the user is routed to the root activity and the activity
		// finishes before any view is bound or extra is read.
		if(C6InfoManger.getInstance().getAccountId()==null
				|| C6InfoManger.getInstance().getAccountId().trim().length()==0 ){
			if(C6InfoManger.getInstance().getRootActivity() != null){
				Intent intent = new Intent(this, C6InfoManger.getInstance().getRootActivity().getClass());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			this.finish();
			return;
		}
		backButton = (Button) findViewById(R.id.back);
		saveButton = (Button) findViewById(R.id.save);
		titleTextView = (TextView) findViewById(R.id.title);
		stepView = (TextView) findViewById(R.id.wf_correction_steptvalue);
		acceptView = (TextView) findViewById(R.id.wf_correction_uservalue);
		promptText = (EditText) findViewById(R.id.wf_correction_promptvalue);
		smsView = (TextView) findViewById(R.id.wf_correction_smstitle);
		smsBox = (CheckBox) findViewById(R.id.wf_correction_sms);
		callView = (TextView) findViewById(R.id.wf_correction_calltitle);
		callBox = (CheckBox) findViewById(R.id.wf_correction_call);

		// init starts the step-info load before initHandle creates the handler. That order holds
		// because ToastShowSyn, the handler's only sender, is reached from the save button, which
		// can act only after onCreate returns.
		this.init();
		this.initHandle();
	}

	private void initHandle() {
		// A no-argument Handler is tied to the looper of the thread creating it, here the main
		// thread in onCreate. Messages with what 100 carry text under "ToastStr", which is shown
		// as a toast unless empty.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int what = msg.what;
				if (what == 100) {
					String str = msg.getData().getString("ToastStr");
					if (!TextUtils.isEmpty(str)) {
						WorkFlowCorrectionActivity.this.showToast(str);
					}
				}
			}

		};

	}

	public void init() {
		// 初始化选用的原件标识
		Bundle extra = this.getIntent().getExtras();
		flowButton = (WorkFlowButton) extra.getSerializable("btnInfo");
		officeLocalPath = extra.getString("officeLocalPath");
		appCondition = extra.getString("condition");

		// officeHttpPath is read only when a local document path is present; otherwise it keeps
		// its "" default.
		if (!officeLocalPath.trim().equals("")) {
			officeHttpPath = extra.getString("officeHttpPath");
		}
		voiceLocalPath = extra.getString("voiceLocalPath");
		titleTextView.setText(this.getString(R.string.wf_correction));
		this.loading();
		this.handledClickListener();
	}

	@SuppressLint("NewApi")
	private void loading() {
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
					// The reply is kept in stepInfoResult, which the save button checks and
					// workFlowDeal later edits and sends back inside flowButton.
					stepInfoResult = service.GetWFStepInfo(
							C6InfoManger.getInstance().getAccountSign(),
							flowButton.getAppID(), null, null,
							flowButton.getButtonId(), appCondition, "1");
				}

				public void success() {
					super.success();
					if (stepInfoResult != null) {
						 List<WorkFlowNextStep> nextStepList =
						 stepInfoResult.getWfNextStepList();
						 if(nextStepList != null && nextStepList.size() > 0){
							 // Only the first next step is shown. A NullPointerException, e.g.
							 // when getAcceptUserInfo() returns null, is swallowed so the flag
							 // checks below still run.
							 try {
								 stepView.setText(nextStepList.get(0).getNextStepName());
								 acceptView.setText(((WorkFlowFieldInfo) nextStepList.get(0).getAcceptUserInfo().get(0)).getAppFieldValue());
							} catch (NullPointerException e) {
								
							}
							 // A null or empty sms flag hides both the checkbox and its label, so
							 // SMS notice cannot be chosen for a step that does not offer it. The
							 // call flag below works the same way.
							 if(nextStepList.get(0).getSmsFlag() == null || nextStepList.get(0).getSmsFlag().equals("")){
								 smsBox.setVisibility(View.GONE);
								 smsView.setVisibility(View.GONE);
							 }
							 if(nextStepList.get(0).getCallFlag() == null || nextStepList.get(0).getCallFlag().equals("")){
								 callBox.setVisibility(View.GONE);
								 callView.setVisibility(View.GONE);
							 }
						 }
					}
				};

				public void fail(String errorMessage) {
					// Without step info nothing can be sent, so a failed load shows a notice and
					// closes the screen.
					super.fail(errorMessage);
					WorkFlowCorrectionActivity.this
							.showToast(getString(R.string.wf_no_stepInfo));
					WorkFlowCorrectionActivity.this.finish();
				};
			};

			BaseExcutor excutor = new BaseExcutor(task);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				excutor.execute();
			}
		}
	}

	private void handledClickListener() {
		View.OnClickListener backListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WorkFlowCorrectionActivity.this.finish();

			}
		};
		backButton.setOnClickListener(backListener);

		View.OnClickListener saveListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// stepInfoResult is null until the load succeeds, so pressing save early or after
				// a failed load only shows a no-receiver message. Otherwise the first non-empty
				// path picks where the chain starts. With both paths set, officeUpload runs first
				// and hands on to voiceIdeaUpload from its success callback.
				if (stepInfoResult != null) {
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
					showToast("没有接收人信息");
				}

			}
		};
		saveButton.setOnClickListener(saveListener);
	}

	@SuppressLint("NewApi")
	private void officeUpload() {
		if (Build.VERSION.SDK_INT >= 3) {// 兼容异步处理
			BaseTask task = new BaseActivityTask(this, "正文上传中...") {

				@Override
				public  void prepareTask(Void... params) {
					super.prepareTask(params);

				}

				@Override
				public void doTask() throws POAException {
					Configure.PrintLn("开始伤处了哟");
					// A local document with no upload target counts as already uploaded, so
					// uploadResult is set to "ok" and the chain continues.
					if (!officeHttpPath.trim().equals("")) {
						uploadResult = UploadService.officeContentUpload(
								officeHttpPath, officeLocalPath);
					} else {
						uploadResult = "ok";
					}

				}

				public void success() {
					super.success();
					Configure.PrintLn("回来了哟");
					Configure.PrintLn("uploadResult:" + uploadResult);
					// Only a result that trims to "ok" moves the chain on, e.g. " ok " passes.
					// Anything else, including null, stops here with a failure toast, and save can
					// be pressed again.
					if (uploadResult != null
							&& uploadResult.trim().equals("ok")) {
						if (!voiceLocalPath.equals("")) {
							WorkFlowCorrectionActivity.this.voiceIdeaUpload();
						} else {
							WorkFlowCorrectionActivity.this.workFlowDeal();
						}
					} else {
						WorkFlowCorrectionActivity.this.showToast("对不起,正文上传失败");
					}
				};

				public void fail(String errorMessage) {
					super.fail(errorMessage);
					Configure.PrintLn("正文上传失败");
					WorkFlowCorrectionActivity.this.showToast("对不起,正文上传失败");
				};
			};

			BaseExcutor excutor = new BaseExcutor(task);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				excutor.execute();
			}
		}
	}

	@SuppressLint("NewApi")
	private void voiceIdeaUpload() {
		if (Build.VERSION.SDK_INT >= 3) {// 兼容异步处理
			BaseTask task = new BaseActivityTask(this, "语音审批意见上传中...") {

				@Override
				public  void prepareTask(Void... params) {
					super.prepareTask(params);

				}

				@Override
				public void doTask() throws POAException {
					// A blank voiceLocalPath yields "ok" without uploading, so success goes
					// straight to workFlowDeal.
					if (!voiceLocalPath.trim().equals("")) {
						String appID = flowButton.getAppID();
						String appTID = flowButton.getAppTID();
						uploadResult = UploadService.voiceIdeaUpload(appID,
								appTID, voiceLocalPath);

					} else {
						uploadResult = "ok";
					}
				}

				public void success() {
					super.success();
					Configure.PrintLn("回来了哟");
					Configure.PrintLn("uploadResult:" + uploadResult);
					// After a voice upload returning "ok" the chain ends in workFlowDeal;
					// otherwise nothing is submitted.
					if (uploadResult != null
							&& uploadResult.trim().equals("ok")) {
						workFlowDeal();
					} else {
						WorkFlowCorrectionActivity.this
								.showToast("对不起,语音审批意见上传失败");
					}
				};

				public void fail(String errorMessage) {
					super.fail(errorMessage);
					Configure.PrintLn("正文上传失败");
					WorkFlowCorrectionActivity.this.showToast("对不起,正文上传失败");
				};
			};

			BaseExcutor excutor = new BaseExcutor(task);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				excutor.execute();
			}
		}
	}

	@SuppressLint("NewApi")
	private void workFlowDeal() {
		if (Build.VERSION.SDK_INT >= 3) {// 兼容异步处理
			BaseTask task = new BaseActivityTask(this, this
					.getString(R.string.wf_dealing)) {

				@Override
				public  void prepareTask(Void... params) {
					super.prepareTask(params);

				}

				@Override
				public void doTask() throws POAException {
					if (service == null) {
						service = new WorkFlowService();
					}

					MessagesInfo result = null;
					// The typed comment replaces the button's prompt content only when non-empty,
					// so an empty box leaves the prompt the button arrived with.
					if (promptText.getText().toString() != null
							&& !promptText.getText().toString().equals("")) {
						flowButton.setPromptContent(promptText.getText().toString());
					}
					List<WorkFlowNextStep> nextStepList = stepInfoResult.getWfNextStepList();
					// Checkbox states are written as "1" or "0" onto the first next step, e.g. SMS
					// checked and call unchecked gives smsFlag "1" and callFlag "0". When the
					// server sent no steps, a new step carrying only these flags is added so the
					// flags still reach WorkFlowDeal.
					if(nextStepList != null && nextStepList.size() > 0){
						nextStepList.get(0).setSmsFlag((smsBox.isChecked()? 1:0)+"");
						nextStepList.get(0).setCallFlag((callBox.isChecked()? 1:0)+"");
					}else{
						WorkFlowNextStep step = new WorkFlowNextStep();
						step.setSmsFlag((smsBox.isChecked()? 1:0)+"");
						step.setCallFlag((callBox.isChecked()? 1:0)+"");
						if(nextStepList== null){
							nextStepList = new ArrayList<WorkFlowNextStep>();
						}
						nextStepList.add(step);
					}
					stepInfoResult.setWfNextStepList(nextStepList);
					// The edited step list reaches the server inside flowButton, so this must
					// happen before WorkFlowDeal is called.
					flowButton.setNextStepList(stepInfoResult);

					result = service.WorkFlowDeal(C6InfoManger.getInstance().getAccountSign(), flowButton);
					// Kept in a field because success runs after doTask and has no other access to
					// the server reply.
					dealSucceeded = result != null && result.getSuccess() == 1;
					
					if (result != null && result.getSuccess() == 1) {
						// 处理成功，将数据表中对应appID 表中数据 删除
						if (dbService == null) {
							dbService = new WorkFlowDBService(
									WorkFlowCorrectionActivity.this);
						}
						// The locally stored copy for this appID is removed only when success is
						// 1, so a failed deal keeps it.
						dbService.deleteWorkFlow(flowButton.getAppID());
						if (result.getMes() != null
								&& !result.getMes().equals("")) {
							// Toasts go through ToastShowSyn because this runs inside doTask; the
							// server's own message is preferred over the default success text.
							ToastShowSyn(result.getMes());
						} else {
							ToastShowSyn(getString(R.string.wf_dealt_succeed));
						}
					} else {
						ToastShowSyn(getString(R.string.wf_dealt_fail));
					}
				}

				public void success() {
					super.success();
					// When the deal succeeded, the caller gets RESULT_OK with isDelete set to true.
					if (dealSucceeded) {
						Intent intent = new Intent(
								WorkFlowCorrectionActivity.this,WorkFlowDetailActivity.class);
						intent.putExtra("isDelete", true);
						setResult(RESULT_OK, intent);
					}
					// The activity closes whether or not the server accepted the deal. After a
					// reported failure no result is set here.
					WorkFlowCorrectionActivity.this.finish();
				};

				public void fail(String errorMessage) {
					// An error thrown from doTask instead returns to WorkFlowListActivity, closing
					// any activities above an existing instance of it.
					super.fail(errorMessage);
					Intent intent = new Intent(WorkFlowCorrectionActivity.this,
							WorkFlowListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					WorkFlowCorrectionActivity.this.startActivity(intent);
					WorkFlowCorrectionActivity.this.finish();
				};
			};

			BaseExcutor excutor = new BaseExcutor(task);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				excutor.execute();
			}

		}
	}

	private void ToastShowSyn(String str) {
		// Packs the text into a what-100 message for handler, which shows it on the thread that
		// created it. handler must already exist, which initHandle in onCreate ensures.
		Message msg = new Message();
		msg.what = 100;
		Bundle bundle = new Bundle();
		bundle.putString("ToastStr", str);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	@Override
	protected void onDestroy() {
		System.out.println(this.getClass().getName() + "    start destroy");
		// References to the button, service, database helper and step info are dropped before
		// super.onDestroy.
		if(flowButton != null){
			flowButton = null;
		}
		if(service != null){
			service = null;
		}
		if(dbService != null){
			dbService = null;
		}
		if(stepInfoResult !=null){
			stepInfoResult = null;
		}
		super.onDestroy();
	}

}
