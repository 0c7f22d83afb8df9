/*
 * Collects receivers, a prompt text and an "allow over-reading" flag for a workflow task, then
 * submits the task for distribution. The receiver list travels to and from
 * SelectCallReceiverActivity through the static TmpRefer store and is shown as comma-joined names.
 * Saving runs up to three background tasks in a chain: office-content upload, then voice-opinion
 * upload, then the workflow submission, each started from the previous task's success(). On a
 * successful submission the local record is deleted and the activity returns RESULT_OK. Background
 * code reports messages through a main-thread Handler.
 */
package com.lanbevia.workflow.activity;

import android.annotation.TargetApi;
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

import com.lanbevia.common.activity.SelectCallReceiverActivity;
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
import com.lanbevia.common.util.TmpRefer;
import com.lanbevia.workflow.db.WorkFlowDBService;
import com.lanbevia.workflow.entity.WorkFlowButton;
import com.lanbevia.workflow.webservices.WorkFlowService;
import com.jinher.commonlib.R;

import java.util.LinkedList;
import java.util.List;

public class WorkFlwoTaskDistrActivity extends BaseActivity{
	/** 标题的TextView **/
	private TextView titleTextView;

	/** 返回按钮 **/
	private Button backButton;

	/** 保存 **/
	private Button saveButton;

	/** 要分发出去的用户 **/
	private EditText userText;

	/** 选择发给用户的按钮 **/
	private Button adduserButton;

	/** 提示内容 **/
	private EditText prompText;

	/** 分发人列表 **/
	private List<WorkFlowFieldInfo> receiverObjList;

	/** “允许超阅” 复选框 **/
	private CheckBox allowOutBox;

	/** 本地服务 **/
	private WorkFlowDBService dbService;

	/** 网络服务 **/
	private WorkFlowService service;

	/** 要删除的workflow对象 **/
	private WorkFlowButton flowButton;
	
	/**正文本地地址**/
	private String officeLocalPath = "";
	
	/**正文网络地址**/
	private String officeHttpPath = "";
	
	/**上传结果**/
	private String uploadResult;
	
	/**语音审批本地地址**/
	private String voiceLocalPath = "";
	
	/**
	 * Built in initHandle(); ToastShowSyn posts what=100 messages to it so toasts raised inside
	 * doTask are shown on the thread that created the handler.
	 */
	private Handler handler;

	/**
	 * Display text for userText: receiver names joined by commas, capped at 100 names with "..."
	 * appended.
	 */
	private String acceptUsers;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wf_taskdistribution_layout);
		// With no logged-in account (null or blank id), jump back to the root activity with
		// CLEAR_TOP and finish; the return skips all view setup.
		if(C6InfoManger.getInstance().getAccountId() == null || C6InfoManger.getInstance().getAccountId().trim().length() == 0)
		{
			if(C6InfoManger.getInstance().getRootActivity()!=null)
			{
				Intent intent = new Intent(this, C6InfoManger.getInstance().getRootActivity().getClass());				
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);	
			}
			finish();
			return;
		}
		backButton = (Button) this.findViewById(R.id.back);
		saveButton = (Button) this.findViewById(R.id.save);
		titleTextView = (TextView) this.findViewById(R.id.title);
		userText = (EditText)this.findViewById(R.id.wf_taskdistri_workuser);
		adduserButton = (Button) this.findViewById(R.id.wf_taskdistri_selectuser);
		prompText =  (EditText)this.findViewById(R.id.wf_taskdistri_promptvalue);
		allowOutBox = (CheckBox) this.findViewById(R.id.wf_taskdistri_prompt);
		// init() reads the launch extras and wires the click listeners; the handler is only needed
		// once a task runs, which requires a click after onCreate.
		init();
		initHandle();
	}
	
	private void initHandle(){
		// Created without an explicit Looper, so it binds to the calling thread's looper, here the
		// UI thread running onCreate.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					// Matches the what value set in ToastShowSyn; the text comes from the
					// "ToastStr" key.
					case 100: // Toast的显示
						String toastStr = msg.getData().getString("ToastStr");
						if (!TextUtils.isEmpty(toastStr)) {
							showToast(toastStr);
						}
						break;
					
	
					default:
						break;
				}
			}

		};
	}
	
	@Override
	public void init() {
		// Extras expected: "btnInfo" (the WorkFlowButton to submit), "officeLocalPath",
		// "officeHttpPath" and "voiceLocalPath".
		Bundle bundle = getIntent().getExtras();
		flowButton = (WorkFlowButton) bundle.getSerializable("btnInfo");
		officeLocalPath = bundle.getString("officeLocalPath");
		// The upload URL is read only when a local office file is given; otherwise officeHttpPath
		// keeps its "" default.
		if(!officeLocalPath.trim().equals("")){
			officeHttpPath = bundle.getString("officeHttpPath");
		}
		voiceLocalPath = bundle.getString("voiceLocalPath");
		titleTextView.setText(getString(R.string.wf_taskdistribution));
		handledClickListener();
	}
	
	/**
	 * 点击事件
	 */
	private void handledClickListener() {
		/**
		 * backButton的单击事件
		 */
		View.OnClickListener backClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WorkFlwoTaskDistrActivity.this.finish();
			}
		};
		backButton.setOnClickListener(backClickListener);

		View.OnClickListener saveClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the first applicable step is started here; later steps follow from each
				// task's success(). Example: office and voice paths both set gives office upload,
				// then voice upload, then workFlowDeal.
				if(receiverObjList!=null){
					if(officeLocalPath!=null && !officeLocalPath.trim().equals("")){
						officeUpload();
						return;
					}
					if(voiceLocalPath!=null && !voiceLocalPath.equals("")){
						voiceIdeaUpload();
						return;
					}
					
					workFlowDeal();
				}else{
					showToast("请先选择分发人");
				}
				
			}
		};
		saveButton.setOnClickListener(saveClickListener);

		View.OnClickListener adduserClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Created lazily so the picker always receives a non-null list under the
				// "receiver" key; request code 10.
				if (receiverObjList == null)
					receiverObjList = new LinkedList<WorkFlowFieldInfo>();
				Intent intent = new Intent(WorkFlwoTaskDistrActivity.this, SelectCallReceiverActivity.class);
				intent.putExtra("fromType", "workFlow");
				TmpRefer.putValue("receiver", receiverObjList);
				startActivityForResult(intent, 10);
			}
		};
		adduserButton.setOnClickListener(adduserClickListener);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 选择联系人
		if (resultCode == RESULT_OK) {
			// requestCode is not checked, so any RESULT_OK result reloads the list from TmpRefer.
			// A null or empty result clears userText, and a null list makes the save
			// button ask for receivers again.
			receiverObjList = (LinkedList<WorkFlowFieldInfo>) TmpRefer.getValue("conactinfoListfromWork");
			// Example: 150 receivers gives the first 100 names, trailing comma removed, plus
			// "..."; receivers a, b, c give "a,b,c".
			if(receiverObjList!=null&&receiverObjList.size()>0){
				StringBuffer buffer= new StringBuffer();
				if(receiverObjList.size()>100){
					for (int i=0;i<100;i++) {
						buffer.append(receiverObjList.get(i).getAppFieldValue()+",");
					}
					acceptUsers = buffer.toString();
					// The list is non-empty here, so the buffer ends with at least one comma to
					// strip.
					acceptUsers = acceptUsers.substring(0, acceptUsers.length()-1);
					acceptUsers=acceptUsers+"...";
				}else{
					for (WorkFlowFieldInfo wf : receiverObjList) {
						buffer.append(wf.getAppFieldValue()+",");
					}
					acceptUsers = buffer.toString();
					acceptUsers = acceptUsers.substring(0, acceptUsers.length()-1);
				}
				userText.setText(acceptUsers);
			}else{
				userText.setText("");
			}
		}
	}
	
	/**
	 * 正文上传
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void officeUpload()
	{
		BaseTask workTask = new BaseActivityTask(this,"正文上传中...") {
			@Override
			public void prepareTask(Void... params) {
					super.prepareTask(params);
			}

			@Override	
			public void doTask() throws POAException {
				Configure.PrintLn("开始伤处了哟");
				// With no upload URL no request is made and "ok" is recorded, so the chain
				// continues as if the upload succeeded.
				if(!officeHttpPath.trim().equals("")){
				    uploadResult = UploadService.officeContentUpload(officeHttpPath, officeLocalPath);
				}else{
				    uploadResult = "ok";
				}
				
			}

			@Override
			public void success() {
					super.success();
					Configure.PrintLn("回来了哟");
					Configure.PrintLn("uploadResult:"+uploadResult);
					// Only a result that trims to exactly "ok" counts as success; a non-empty
					// voice path then takes priority over submitting directly.
					if(uploadResult!=null&&uploadResult.trim().equals("ok")){
						if(!voiceLocalPath.equals("")){
							voiceIdeaUpload();
						}else{
							workFlowDeal();
						}
					}else{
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
		// On HONEYCOMB and later the task runs on the shared thread pool rather than the default
		// serial executor; older versions use plain execute().
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			excutor.execute();
	}
	
	/**
	 * 语音审批意见上传
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void voiceIdeaUpload()
	{
		BaseTask workTask = new BaseActivityTask(this,"语音审批意见上传中...") {
			@Override
			public void prepareTask(Void... params) {
					super.prepareTask(params);
			}

			@Override	
			public void doTask() throws POAException {
				// The voice file is uploaded against the button's app ID and app TID, so
				// flowButton must be set from the "btnInfo" extra.
				if(!voiceLocalPath.trim().equals("")){
					String appId = flowButton.getAppID();
					String appTid = flowButton.getAppTID();
				    uploadResult = UploadService.voiceIdeaUpload(appId,appTid, voiceLocalPath);
				}else{
				    uploadResult = "ok";
				}
				
			}

			@Override
			public void success() {
					super.success();
					Configure.PrintLn("回来了哟");
					Configure.PrintLn("uploadResult:"+uploadResult);
					// Submission starts only after the voice upload reports "ok"; any other result
					// stops the chain with a toast.
					if(uploadResult!=null&& uploadResult.trim().equals("ok")){
							workFlowDeal();
					}else{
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
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			excutor.execute();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void workFlowDeal()
	{
		BaseTask workTask = new BaseActivityTask(this,getString(R.string.wf_dealing)) {
			// Set in doTask only after the server accepts the submission and the local record is
			// deleted; success() reads it to decide whether to close.
			private boolean dealt = false;
			@Override
			public void prepareTask(Void... params) {
					super.prepareTask(params);
			}

			/**
			 * 提交流程处理
			 */
			@Override	
			public void doTask() throws POAException {
				if(service==null)service = new WorkFlowService();
				MessagesInfo resultInfo = new MessagesInfo();
				// An empty prompt leaves flowButton's existing prompt content untouched.
				if (prompText.getText().toString() != null
						&& !prompText.getText().toString().equals("")) {
					flowButton.setPromptContent(prompText.getText()
							.toString());
				}
				// Stored as the string "true" or "false" from the checkbox state.
				flowButton.setIsJump(String.valueOf(allowOutBox.isChecked()));
				flowButton.setDistributeUsers(receiverObjList);

				// Sends the current account sign with the filled-in button; only getSuccess() == 1
				// counts as accepted.
				resultInfo = service.WorkFlowDeal(C6InfoManger.getInstance().getAccountSign(),flowButton);
				if (resultInfo != null && resultInfo.getSuccess() == 1) {
					// 从本地库中删除
					if(dbService==null)dbService = new WorkFlowDBService(
							WorkFlwoTaskDistrActivity.this);
					// Removes the local copy keyed by app ID, so the task no longer appears
					// locally.
					dbService.deleteWorkFlow(flowButton.getAppID());
					dealt = true;
					if (resultInfo.getMes() != null
							&& !resultInfo.getMes().equals("")) {
						// doTask is not the place for direct UI calls, so toasts go through the
						// handler; a non-empty server message is preferred over the generic
						// success string.
						ToastShowSyn(resultInfo.getMes());
					} else {
						ToastShowSyn(getString(R.string.wf_dealt_succeed));
					}

				} else {
					ToastShowSyn(getString(R.string.wf_dealt_fail));
				}
			}

			@Override
			public void success() {
					super.success();
					// A rejected submission leaves the screen open for another attempt; its
					// failure toast was already posted from doTask.
					if (!dealt) return;
					// The "isDelete" extra tells the caller the workflow item was handled and
					// removed.
					Intent intent = new Intent(WorkFlwoTaskDistrActivity.this,WorkFlowDetailActivity.class);
					intent.putExtra("isDelete", true);
					setResult(RESULT_OK, intent);
					finish();
			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				// Any task failure returns to the workflow list, clearing activities above it, and
				// closes this screen.
				Intent intent = new Intent(WorkFlwoTaskDistrActivity.this,WorkFlowListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		};
		BaseExcutor excutor = new BaseExcutor(workTask);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			excutor.execute();
	}
	
	/**
	 * Wraps the text under "ToastStr" in a what=100 message so the handler shows it on its own
	 * thread.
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
		System.out.println(getClass().getName()+"    start destroy");
		// References are dropped and the picker's static receiver list is released so neither
		// outlives this activity.
		if(flowButton!=null){flowButton = null;}
		if(service!=null){service = null;}
		if(dbService!=null){dbService = null;}
		if(receiverObjList!=null){receiverObjList = null;}	
		SelectCallReceiverActivity.releaseStaticList();
		super.onDestroy();
	}

}
