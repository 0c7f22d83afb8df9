/*
 * Lets the user hand a workflow item on to other people for reading and handling: pick recipients,
 * enter an opinion, choose SMS or call notice, then submit. onCreate binds the views, then init
 * reads the intent extras and loads the next-step info in a task. That result decides between two
 * modes: ticking users from a list the server supplies (isSystem), or picking them in
 * SelectCallReceiverActivity. Saving runs a chain of tasks, each started from the previous one's
 * success: office upload, then voice upload, then the workflow deal. The tasks share state through
 * the fields and through static state held by WorkFlowNSMAdapter, SelectCallReceiverActivity and
 * TmpRefer.
 */
package com.lanbevia.workflow.activity;

import android.annotation.TargetApi;
import android.app.Activity;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.lanbevia.workflow.adapter.WorkFlowNSMAdapter;
import com.lanbevia.workflow.db.WorkFlowDBService;
import com.lanbevia.workflow.entity.WFNextStepListResult;
import com.lanbevia.workflow.entity.WorkFlowButton;
import com.lanbevia.workflow.entity.WorkFlowNextStep;
import com.lanbevia.workflow.webservices.WorkFlowService;
import com.jinher.commonlib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 阅办界面
 *
 */
public class WorkFlowReadDoActivity extends BaseActivity {

	private Button backButton;
	private Button saveButton;
	private TextView titleTextView;
	private Button addUserButton;
	private EditText readDoUserText;
	private EditText readDoIdeaText;
	private TextView smsView;
	private TextView callView;
	private CheckBox smsBox;
	private CheckBox callBox;
	private ListView sysUserListView;
	private RelativeLayout userSelectLayout;
	private View lineView;
	/**
	 * 是否下一步可以选择下一步制定执行人
	 */
	private boolean isSystem = true;
	/**
	 * Created in the loading task and reused by workFlowDeal, which makes a new one if it has been
	 * cleared.
	 */
	private WorkFlowService service;
	private WorkFlowDBService dbService;
	/**
	 * Recipients to submit, filled from ticked list rows on save in system mode, or from the
	 * selection activity's result in manual mode; null or empty blocks submission with a toast.
	 */
	private List<WorkFlowFieldInfo> receiverObjList;
	/**
	 * WorkFlowButton 参数对象
	 */
	private WorkFlowButton flowButton;
	/**
	 * WorkFlowButton 后台读取数据返回对象
	 */
	private WFNextStepListResult stepInfoResult;
	/**
	 * Accept users of the first next step only; when non-empty they switch the screen to system
	 * mode.
	 */
	private List<WorkFlowFieldInfo> sysUserList;
	private WorkFlowNSMAdapter adapter;
	private Handler handler;
	/**
	 * A non-blank value makes the office upload run first in the save chain.
	 */
	private String officeLocalPath = "";
	/**
	 * Read only when officeLocalPath is non-blank, otherwise it stays ""; a blank value makes the
	 * office upload report "ok" without sending anything.
	 */
	private String officeHttpPath = "";
	private String appCondition;
	private String voiceLocalPath = "";
	/**
	 * Shared by both upload tasks; the chain goes on only when this, trimmed, equals "ok".
	 */
	private String uploadResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workflow_readingdoing_layout);
		// Without an account id (null or whitespace), this returns to the root activity, clearing
		// the activities above it, and finishes. The early return skips view binding and loading,
		// which depend on a signed-in account.
		if (C6InfoManger.getInstance().getAccountId() == null
				|| C6InfoManger.getInstance().getAccountId().trim().length() == 0) {
			if (C6InfoManger.getInstance().getRootActivity() != null) {
				Intent intent = new Intent(WorkFlowReadDoActivity.this,
						C6InfoManger.getInstance().getRootActivity().getClass());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			WorkFlowReadDoActivity.this.finish();
			return;
		}
		backButton = (Button) findViewById(R.id.back);
		saveButton = (Button) findViewById(R.id.save);
		titleTextView = (TextView) findViewById(R.id.title);
		addUserButton = (Button) findViewById(R.id.wf_readdo_selectuser);
		readDoUserText = (EditText) findViewById(R.id.wf_readdo_workuser);
		readDoIdeaText = (EditText) findViewById(R.id.wf_readdo_idea);
		smsView = (TextView) findViewById(R.id.wf_readdo_smstitle);
		smsBox = (CheckBox) findViewById(R.id.wf_readdo_sms);
		callView = (TextView) findViewById(R.id.wf_readdo_calltitle);
		callBox = (CheckBox) findViewById(R.id.wf_readdo_call);
		userSelectLayout = (RelativeLayout) findViewById(R.id.wf_read_relativlayout);
		sysUserListView = (ListView) findViewById(R.id.wf_readdo_listview);
		lineView = findViewById(R.id.wf_readdo_view);
		// init must come after the views are bound, because the loading result shows and hides
		// them. The handler is only needed once workFlowDeal runs, which needs a user action, so
		// creating it after init is early enough.
		init();
		initHandle();
	}
	/**
	 * 线程handler初始化
	 */
	private void initHandle() {
		// Built on the main thread, so handleMessage runs there; it takes only what == 100
		// messages sent by ToastShowSyn and ignores an empty "ToastStr".
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.what == 100) {
					String toastStr = msg.getData().getString("ToastStr");
					if (!TextUtils.isEmpty(toastStr)) {
						showToast(toastStr);
					}
				}
			}
		};
	}

	@Override
	public void init() {
		Bundle bundle = this.getIntent().getExtras();
		// "btnInfo" is the WorkFlowButton carrying the app and button ids; it is later filled with
		// recipients and the opinion and sent to the server.
		this.flowButton = (WorkFlowButton) bundle.getSerializable("btnInfo");
		this.officeLocalPath = bundle.getString("officeLocalPath");
		this.voiceLocalPath = bundle.getString("voiceLocalPath");
		this.appCondition = bundle.getString("condition");
		if (!this.officeLocalPath.trim().equals("")) {
			this.officeHttpPath = bundle.getString("officeHttpPath");
		}
		titleTextView.setText(R.string.wf_getinsideidea);
		loading();
		handledClickListener();

	}

	/**
	 * 数据加载
	 */

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void loading() {
		if (0 == 0) {
			BaseTask workTask = new BaseActivityTask(WorkFlowReadDoActivity.this,
					getString(R.string.wf_loading)) {
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					service = new WorkFlowService();
					// The step query uses the account sign, the button's app and button ids, the
					// condition extra and "1"; the result goes into stepInfoResult and is checked
					// in success.
					stepInfoResult = service
							.GetWFStepInfo(
									C6InfoManger.getInstance().getAccountSign(),
									flowButton.getAppID(), null, null,
									flowButton.getButtonId(),
									appCondition, "1");
				}

				@Override
				public void success() {
					super.success();
					boolean outBack = false;
					// A null result or an empty step list both end in a toast and finish, so later
					// code may assume the first next step exists.
					if (stepInfoResult != null) {
						List<WorkFlowNextStep> nextSteps = stepInfoResult
								.getWfNextStepList();
						if (nextSteps != null && nextSteps.size() > 0) {
							sysUserList = nextSteps.get(0).getAcceptUserInfo();
							// When the server lists accept users, the manual picker row and its
							// divider are hidden and the users are shown with an adapter built
							// with -1; otherwise the list is hidden and the user must pick people
							// by hand.
							if (sysUserList != null && sysUserList.size() > 0) {
								isSystem = true;
								userSelectLayout.setVisibility(View.GONE);
								lineView.setVisibility(View.GONE);
								adapter = new WorkFlowNSMAdapter(
										sysUserList,
										WorkFlowReadDoActivity.this, -1);
								sysUserListView.setAdapter(adapter);
							} else {
								isSystem = false;
								sysUserListView.setVisibility(View.GONE);
							}

							// A null or empty flag hides the checkbox and its label; a checkbox
							// that stays shown is later written back as "1" or "0".
							if (nextSteps.get(0).getSmsFlag() == null
									|| nextSteps.get(0).getSmsFlag().equals("")) {
								smsBox.setVisibility(View.GONE);
								smsView.setVisibility(View.GONE);
							}
							if (nextSteps.get(0).getCallFlag() == null
									|| nextSteps.get(0).getCallFlag()
											.equals("")) {
								callBox.setVisibility(View.GONE);
								callView.setVisibility(View.GONE);
							}
						} else {
							outBack = true;
						}
					} else {
						outBack = true;
					}
					if (outBack) {
						showToast(getString(R.string.wf_no_stepInfo));
						WorkFlowReadDoActivity.this.finish();
					}
				}

				@Override
				public void fail(String errorMessage) {
					// A failed load gets the same toast and finish as an empty result.
					super.fail(errorMessage);
					showToast(getString(R.string.wf_no_stepInfo));
					WorkFlowReadDoActivity.this.finish();
				}
			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			// From API 11 the task goes on THREAD_POOL_EXECUTOR so it can run in parallel with
			// other tasks; older versions use plain execute.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				excutor.execute();
			}
		}

	}

	/**
	 * 事件处理注册
	 */
	private void handledClickListener() {
		View.OnClickListener backListener = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				WorkFlowReadDoActivity.this.finish();
			}
		};
		backButton.setOnClickListener(backListener);
		View.OnClickListener saveListener = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// In system mode the list is rebuilt on every save, so repeated saves add no
				// duplicates. WorkFlowNSMAdapter.state is keyed by row position, and a non-null
				// entry marks a ticked row. For example, with three users and entries only at 0
				// and 2, users 0 and 2 are sent.
				if (isSystem) {
					if (sysUserList != null && sysUserList.size() > 0) {
						HashMap<Integer, String> state = WorkFlowNSMAdapter.state;
						if (receiverObjList == null) {
							receiverObjList = new ArrayList<WorkFlowFieldInfo>();
						} else {
							receiverObjList.clear();
						}
						for (int x = 0; x < adapter.getCount(); x++) {
							if (state.get(x) != null) {
								try {
									receiverObjList.add(sysUserList.get(x));
								} catch (NullPointerException e) {
								}
							}
						}
					}
				}
				// Order of the chain: a non-blank office path starts officeUpload, whose success
				// goes on to voice or deal; otherwise a non-empty voice path starts
				// voiceIdeaUpload; otherwise workFlowDeal runs at once.
				if (receiverObjList != null && receiverObjList.size() > 0) {
					if (officeLocalPath != null
							&& !officeLocalPath.trim().equals("")) {
						officeUpload();
					} else {
						if (voiceLocalPath != null && !voiceLocalPath.equals("")) {
							voiceIdeaUpload();
						} else {
							workFlowDeal();
						}
						
					}
				} else {
					showToast(getString(R.string.wf_noacceptuser));
				}
			}

		};
		saveButton.setOnClickListener(saveListener);
		View.OnClickListener addUserListener = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(WorkFlowReadDoActivity.this,
						SelectCallReceiverActivity.class);
				// A non-null list is always handed over under "receiver", so the picker sees the
				// current selection; the result comes back in onActivityResult under request code
				// 10.
				if (receiverObjList == null) {
					receiverObjList = new LinkedList<WorkFlowFieldInfo>();
				}
				intent.putExtra("fromType", "workFlow");
				TmpRefer.putValue("receiver", receiverObjList);
				startActivityForResult(intent, 10);
			}
		};
		addUserButton.setOnClickListener(addUserListener);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, and requestCode is not checked. The stored value must be a
		// LinkedList or the cast throws, and a null or empty result clears the field and leaves no
		// recipients.
		if (resultCode == Activity.RESULT_OK) {
			receiverObjList = (LinkedList<WorkFlowFieldInfo>) TmpRefer
					.getValue("conactinfoListfromWork");
			if (receiverObjList != null && receiverObjList.size() > 0) {
				String acceptUsers;
				StringBuffer buffer = new StringBuffer();
				// The text shows at most 100 names, joined by commas with the trailing comma cut.
				// With 101 receivers it shows the first 100 names then "...". With two receivers
				// named A and B it shows "A,B". receiverObjList itself keeps every entry.
				if (receiverObjList.size() > 100) {
					for (int x = 0; x < 100; x++) {
						buffer.append(receiverObjList.get(x).getAppFieldValue()
								+ ",");
					}
					acceptUsers = buffer.toString();
					acceptUsers = acceptUsers.substring(0,
							acceptUsers.length() - 1);
					acceptUsers = acceptUsers + "...";
				} else {
					for (WorkFlowFieldInfo fieldInfo : receiverObjList) {
						buffer.append(fieldInfo.getAppFieldValue() + ",");
					}
					acceptUsers = buffer.toString();
					acceptUsers = acceptUsers.substring(0,
							acceptUsers.length() - 1);
				}
				readDoUserText.setText(acceptUsers);
			} else {
				readDoUserText.setText("");
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void officeUpload() {
		if (0 == 0) {
			BaseTask workTask = new BaseActivityTask(this, "正文上传中...") {
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					Configure.PrintLn("开始伤处了哟");
					// A blank HTTP path counts as a successful upload, so the chain goes on.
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
					// A result other than "ok" stops the chain with a toast, and the activity
					// stays open so the user can retry.
					if (uploadResult != null && uploadResult.trim().equals("ok")) {
						if (!voiceLocalPath.equals("")) {
							voiceIdeaUpload();
						} else {
							workFlowDeal();
						}
					} else {
						showToast("对不起,正文上传失败");
					}
				};

				public void fail(String errorMessage) {
					super.fail(errorMessage);
					Configure.PrintLn("正文上传失败");
					showToast("对不起,正文上传失败");
				};
			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				excutor.execute();
			}
		}

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void workFlowDeal() {
		if (0 == 0) {
			BaseTask workTask = new BaseActivityTask(this, getString(R.string.wf_dealing)) {
				// Set in doTask only when the server reports success 1; success() finishes the
				// screen only then.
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
					MessagesInfo resultInfo = new MessagesInfo();
					// An empty opinion leaves the button's prompt content as it was.
					if (readDoIdeaText.getText().toString() != null
							&& !readDoIdeaText.getText().toString().equals("")) {
						flowButton.setPromptContent(readDoIdeaText.getText()
								.toString());
					}
					flowButton.setDistributeUsers(receiverObjList);
					// Relies on the loading step having produced a non-empty step list, which
					// loading ensures by finishing the activity otherwise. The checkbox states are
					// written into the first next step before the whole result is attached to the
					// button.
					stepInfoResult.getWfNextStepList().get(0)
							.setSmsFlag(smsBox.isChecked() ? "1" : "0");
					stepInfoResult.getWfNextStepList().get(0)
							.setCallFlag(callBox.isChecked() ? "1" : "0");
					flowButton.setNextStepList(stepInfoResult);
					resultInfo = service.WorkFlowDeal(C6InfoManger
							.getInstance().getAccountSign(), flowButton);
					if (resultInfo != null && resultInfo.getSuccess() == 1) {
						dealt = true;
						if (resultInfo.getMes() != null
								&& !resultInfo.getMes().equals("")) {
							// Toasts from doTask go through ToastShowSyn, so the handler shows
							// them on the main thread.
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
					if (!dealt) {
						return;
					}
					// Returns RESULT_OK with isDelete true to the caller, then finishes.
					Intent intent = new Intent(WorkFlowReadDoActivity.this,
							WorkFlowDetailActivity.class);
					intent.putExtra("isDelete", true);
					setResult(Activity.RESULT_OK, intent);
					WorkFlowReadDoActivity.this.finish();
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					// On failure the screen opens WorkFlowListActivity with the activities above
					// it cleared, and finishes.
					Intent intent = new Intent(WorkFlowReadDoActivity.this,
							WorkFlowListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					WorkFlowReadDoActivity.this.finish();
				}
			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				excutor.execute();
			}
		}

	}

	/**
	 * Wraps the text under "ToastStr" in a what == 100 message for the handler set up in
	 * initHandle; it needs initHandle to have run.
	 */
	private void ToastShowSyn(String str) {
		Message msg = new Message();
		msg.what = 100;
		Bundle bundle = new Bundle();
		bundle.putString("ToastStr", str);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void voiceIdeaUpload() {
		if (0 == 0) {
			BaseTask workTask = new BaseActivityTask(this, "语音审批意见上传中...") {
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					// The voice opinion is uploaded against the button's app id and appTID; a
					// blank path counts as "ok".
					if (!voiceLocalPath.trim().equals("")) {
						String appId = flowButton.getAppID();
						String appTId = flowButton.getAppTID();
						uploadResult = UploadService.voiceIdeaUpload(appId,
								appTId, voiceLocalPath);

					} else {
						uploadResult = "ok";
					}

				}

				@Override
				public void success() {
					super.success();
					Configure.PrintLn("回来了哟");
					Configure.PrintLn("uploadResult:" + uploadResult);
					if (uploadResult != null && uploadResult.trim().equals("ok")) {
						// Only an "ok" upload moves on to the workflow deal.
						workFlowDeal();
					} else {
						showToast("对不起,语音审批意见上传失败");
					}
				};

				public void fail(String errorMessage) {
					super.fail(errorMessage);
					Configure.PrintLn("正文上传失败");
					showToast("对不起,正文上传失败");
				};
			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				excutor.execute();
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Drops the references and also clears static selection state shared with
		// WorkFlowNSMAdapter and SelectCallReceiverActivity, so the next screen that uses them
		// starts empty.
		System.out.println(this.getClass().getName() + "    start destroy");
		if (flowButton != null) {
			flowButton = null;
		}
		if (service != null) {
			service = null;
		}
		if (dbService != null) {
			dbService = null;
		}
		if (receiverObjList != null) {
			receiverObjList = null;
		}
		if (sysUserList != null) {
			sysUserList = null;
		}
		if (adapter != null) {
			adapter = null;
		}
		if (stepInfoResult != null) {
			stepInfoResult = null;
		}
		if (WorkFlowNSMAdapter.state != null) {
			WorkFlowNSMAdapter.state = null;
		}
		SelectCallReceiverActivity.releaseStaticList();
		super.onDestroy();
	}

}
