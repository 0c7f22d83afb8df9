/*
 * Drives the last step of handling a workflow item. It collects distribution recipients,
 * notification recipients, a notice text and the SMS, call and copy flags, then submits them
 * through WorkFlowService. Intent extras supply a WorkFlowButton and file paths. init flattens the
 * next-step users into two parallel lists, and the adapter's static state map records which rows
 * are checked. Pressing save runs up to three AsyncTask-based steps in a fixed order: office text
 * upload, then voice opinion upload, then the workflow call. Each later step is started only from
 * the previous step's success(). The contact picker exchanges lists with this screen through
 * TmpRefer keys rather than intent extras.
 */
package com.lanbevia.workflow.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbevia.common.activity.SelectCallReceiverActivity;
import com.lanbevia.common.entity.WorkFlowFieldInfo;
import com.lanbevia.common.entity.MessagesInfo;
import com.lanbevia.common.exception.POAException;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.services.UploadService;
import com.lanbevia.common.util.BaseActivity;
import com.lanbevia.common.util.BaseActivityTask;
import com.lanbevia.common.util.BaseExcutor;
import com.lanbevia.common.util.BaseTask;
import com.lanbevia.common.util.Configure;
import com.lanbevia.common.util.TmpRefer;
import com.lanbevia.workflow.adapter.WorkFlowEndAdapter;
import com.lanbevia.workflow.db.WorkFlowDBService;
import com.lanbevia.workflow.entity.WFNextStepListResult;
import com.lanbevia.workflow.entity.WorkFlowButton;
import com.lanbevia.workflow.entity.WorkFlowNextStep;
import com.lanbevia.workflow.entity.WorkFlwoHandleInfo;
import com.lanbevia.workflow.webservices.WorkFlowService;
import com.jinher.commonlib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 流转通知界面
 * 
 */
public class WorkFlowEndActivity extends BaseActivity {
	private Button backButton; // 后退按钮
	private Button saveButton; // 保存按钮
	private TextView titleTextView; // 标题

	private RelativeLayout distriLayout; // 分发区域
	private Button distriselectuserButton; // 分发选择按钮
	private EditText distriacceptText; // 分发选择结果
	private CheckBox distriSMSBox; // 分发是否发送短信checkbox
	private CheckBox distriCopyBox; // 分发是否抄送checkbox

	private RelativeLayout noticLayout; // 通知区域
	private EditText noticContentText; // 通知内容文框
	private CheckBox noticcallBox; // 通知是否语音checkbox
	private CheckBox noticSMSBox; // 通知是否发送短信checkbox
	private ListView noticacceptListView; // 下级环节待选通知人
	private EditText noticacceptText; // 其他下级通知人
	private Button noticacceptButton; // 其他下级通知人选择按钮
	private View distra_line,notci_line;

	private String type = "distri";

	/**
	 * Set by the two picker buttons just before they launch the picker. Both pickers use request
	 * code 10, so onActivityResult tells the results apart by this value alone. Any value other
	 * than "distri", including the initial empty string, is handled as a notice result.
	 */
	private String clcikBtntype = "";

	private WorkFlowButton flowButton; // 按钮类
	/**
	 * Rebuilt on every submission from the picked notice contacts plus the checked candidate rows,
	 * then stored on flowButton.
	 */
	private List<WorkFlowFieldInfo> noticAcceptList; // 要通知的收件人
	/**
	 * Kept index-aligned with userList: position i in both lists is the same person. This is how a
	 * checked adapter position is mapped back to its WorkFlowFieldInfo.
	 */
	private List<WorkFlowFieldInfo> noticUserList; // 你选择的收件人

	private List<WorkFlowFieldInfo> noticContactInfos; // 选择通知联系人
	private List<WorkFlowFieldInfo> distriContactInfos; // 选择分发联系人

	private WorkFlowService service; // webservice类
	// 待通知的用户列表
	private List<WorkFlwoHandleInfo> userList;
	private WorkFlowEndAdapter adapter;
	private WorkFlowDBService dbService;

	/**
	 * A non-empty value makes save begin with the office upload; officeHttpPath is read from the
	 * extras only in that case.
	 */
	private String officeLocalPath = ""; // 正文本地路径
	private String officeHttpPath = ""; // 正文http路径
	private String voiceLocalPath = ""; // 语音本地路径

	private List<WorkFlowNextStep> allStepList;

	/**
	 * Written in doTask and read in success() of the upload tasks. Only the trimmed string "ok"
	 * lets the chain continue.
	 */
	private String uploadResult; // 上传结果
	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.wf_end_layout);
		// 如果账号信息为空的话就跳到根界面
		if (C6InfoManger.getInstance().getAccountId() == null || C6InfoManger.getInstance().getAccountId().trim().length() == 0) {
			// Without an account id nothing can be submitted. If a root activity is registered, it
			// is brought forward with the activities above it cleared. This screen then finishes
			// before any view is looked up, so init never runs.
			if (C6InfoManger.getInstance().getRootActivity() != null) {
				Intent intent = new Intent(this, C6InfoManger.getInstance()
						.getRootActivity().getClass());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			finish();
			return;
		}

		backButton = (Button) this.findViewById(R.id.back);
		saveButton = (Button) this.findViewById(R.id.save);
		titleTextView = (TextView) this.findViewById(R.id.title);

		distriLayout = (RelativeLayout) this.findViewById(R.id.wf_end_distrarea);
		distriselectuserButton = (Button) this
				.findViewById(R.id.wf_end_distriselectuser);
		distriacceptText = (EditText) this.findViewById(R.id.wf_end_distriuser);
		distriSMSBox = (CheckBox) this.findViewById(R.id.wf_end_distri_sms);
		distriCopyBox = (CheckBox) this
				.findViewById(R.id.wf_end_distri_copyright);

		noticLayout = (RelativeLayout) this.findViewById(R.id.wf_end_noticarea);
		noticContentText = (EditText) this
				.findViewById(R.id.wf_end_noticcontent);
		noticcallBox = (CheckBox) this.findViewById(R.id.wf_end_noticcall);
		noticSMSBox = (CheckBox) this.findViewById(R.id.wf_end_noticsms);
		noticacceptListView = (ListView) this
				.findViewById(R.id.wf_end_noticaccept);
		noticacceptText = (EditText) this.findViewById(R.id.wf_end_noticuser);
		noticacceptButton = (Button) this
				.findViewById(R.id.wf_end_noticselectuser);
		// 分发区域上部分割线
		distra_line=findViewById(R.id.wf_end_distraView);
		notci_line=findViewById(R.id.wf_end_notciview3);

		// init runs only after every view field above has been found, because it writes to them
		// directly.
		this.init();

	}

	/**
	 * 初始化
	 */
	@Override
	public void init() {
		// The caller must supply extras holding a serialized WorkFlowButton under "btnInfo".
		// flowButton and its call users are dereferenced below without checks.
		Bundle bundle = this.getIntent().getExtras();
		flowButton = (WorkFlowButton) bundle.getSerializable("btnInfo");

		officeLocalPath = bundle.getString("officeLocalPath");
		if (officeLocalPath != null
				&& !officeLocalPath.trim().equals("")) {
			officeHttpPath = bundle.getString("officeHttpPath");
		}
		voiceLocalPath = bundle.getString("voiceLocalPath");

		titleTextView.setText(getString(R.string.wf_end));
		userList = new ArrayList<WorkFlwoHandleInfo>();
		noticUserList = new ArrayList<WorkFlowFieldInfo>();

		allStepList = flowButton.getCallUsers().getStepUser();

		// 审核页面穿过来的数据中，总共有多少步骤
		if (allStepList != null && allStepList.size() > 0) {
			// Flattens every step's users into rows. For example, step A with users u1 and u2 plus
			// step B with u3 gives rows 0 to 2, each tagged with its step id and name.
			// noticUserList receives the same three field infos at the same indices. The user id
			// comes from appFieldName and the name from appFieldValue. Steps with no users add no
			// rows.
			for (int i = 0; i < allStepList.size(); i++) {
				// 遍历每个环节中的人员
				List<WorkFlowFieldInfo> stepUserFieldInfos = allStepList.get(i)
						.getAcceptUserInfo();

				// 如果某个环节的人员为空的话则跳出，进入下一个环节
				if (stepUserFieldInfos == null || stepUserFieldInfos.size() <= 0) {
					continue;
				}

				for (int j = 0; j < stepUserFieldInfos.size(); j++) {
					WorkFlwoHandleInfo userFlwoHandleInfos = new WorkFlwoHandleInfo();
					userFlwoHandleInfos.setStepId(allStepList.get(i)
							.getNextStepID()); // 环节ID
					userFlwoHandleInfos.setStepName(allStepList.get(i)
							.getNextStepName()); // 环节名字
					userFlwoHandleInfos.setUserId(stepUserFieldInfos.get(j)
							.getAppFieldName()); // 人员ID
					userFlwoHandleInfos.setUserName(stepUserFieldInfos.get(j)
							.getAppFieldValue()); // 人员名称
					userList.add(userFlwoHandleInfos);
					noticUserList.add(stepUserFieldInfos.get(j));
				}

			}
		} else {// 没有下一环节时隐藏该区域
			// With no next steps, the candidate area is hidden and the list stays empty.
			findViewById(R.id.wf_end_notciview4).setVisibility(View.GONE);
		}

		// 其他待选下级人员适配
		adapter = new WorkFlowEndAdapter(userList, this);
		noticacceptListView.setAdapter(adapter);

		// 勾选标记为1且有人的话，默认全部设置为check的状态
		if (flowButton.getCallCheckFlag() != null
				&& flowButton.getCallCheckFlag().equals("1")) {
			// 如果为空，就不赋值
			if (userList != null && userList.size() > 0) {
				for (int i = 0; i < userList.size(); i++) {
					// A key in the static state map means that row is checked; workFlowDeal reads
					// only whether a key is present. With callCheckFlag "1", every row starts
					// checked. For example, three rows give keys 0, 1 and 2, each mapped to that
					// row's user id.
					WorkFlowEndAdapter.state.put(i, userList.get(i).getUserId());
				}
			}
		}
		// 设置listview的高度
		Utility utility = new Utility();
		// Runs after the adapter is set, so the list is sized to show every row.
		utility.setListViewHeightBasedOnChildren(noticacceptListView);
		handledClickListener();

		// 默认隐藏软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * 事件处理
	 */
	private void handledClickListener() {
		// 分发选择按钮
		View.OnClickListener l3 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clcikBtntype = "distri";

				// 通信录显示人员模块
				Intent intent = new Intent(WorkFlowEndActivity.this,
						SelectCallReceiverActivity.class);

				// 如果为空就new一个
				if (distriContactInfos == null) {
					distriContactInfos = new LinkedList<WorkFlowFieldInfo>();
				}
				intent.putExtra("fromType", "workFlow"); // 不同入口标记
				// The current distribution list is handed to the picker under "receiver". The
				// picked list comes back through TmpRefer in onActivityResult, not through the
				// result intent.
				TmpRefer.putValue("receiver", distriContactInfos);
				startActivityForResult(intent, 10);
			}
		};
		distriselectuserButton.setOnClickListener(l3);

		// 通知区域选择按钮
		View.OnClickListener l4 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clcikBtntype = "notic";

				// 通信录显示人员模块
				Intent intent = new Intent(WorkFlowEndActivity.this,
						SelectCallReceiverActivity.class);
				// 如果为空就new一个

				if (noticContactInfos == null) {
					noticContactInfos = new ArrayList<WorkFlowFieldInfo>();
				}
				intent.putExtra("fromType", "workFlow"); // 不同入口标记
				// Same hand-off as the distribution picker, but with the notice list.
				TmpRefer.putValue("receiver", noticContactInfos);
				startActivityForResult(intent, 10);

			}
		};
		noticacceptButton.setOnClickListener(l4);

		// 返回按钮
		View.OnClickListener l5 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		backButton.setOnClickListener(l5);

		// 流转按钮
		View.OnClickListener l6 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 如果正文不为空的话
				if (officeLocalPath != null
						&& !officeLocalPath.trim().equals("")) {
					// The office upload comes first when a local office path exists. Otherwise the
					// chain starts at the voice upload, or goes straight to the workflow call.
					// Each later step is started from the previous step's success, so the steps
					// never overlap.
					officeUpload(); // 正文上传
				} else {
					// 判断语音是否存在，如果存在说明有审批意见
					if (voiceLocalPath != null && !voiceLocalPath.equals("")) {
						voiceIdeaUpload(); // 语音审批意见上传
					} else {
						workFlowDeal(); // 流转处理
					}
				}

			}
		};
		saveButton.setOnClickListener(l6);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled picker leaves the lists and text fields as they were. requestCode is not
		// checked.
		if (resultCode == RESULT_OK) {
			// 返回用户选择人员
			if (clcikBtntype.equals("distri")) {
				// The picked list replaces the previous distribution selection instead of being
				// merged with it.
				distriContactInfos = (LinkedList<WorkFlowFieldInfo>) TmpRefer
						.getValue("conactinfoListfromWork");
				if (distriContactInfos != null && distriContactInfos.size() > 0) {
					StringBuffer buffer = new StringBuffer();
					String acceptUsers;
					// The display is limited to 20 names. For 25 contacts the text is the first 20
					// names joined by commas, with the last comma removed and "..." added. For
					// three contacts it is "a,b,c". Only the display is shortened; the full list
					// is still submitted.
					if (distriContactInfos.size() > 20) {
						for (int i = 0; i < 20; i++) {
							buffer.append(distriContactInfos.get(i)
									.getAppFieldValue() + ",");
						}
						acceptUsers = buffer.toString();
						acceptUsers = acceptUsers.substring(0,
								acceptUsers.length() - 1);
						acceptUsers += "...";
					} else {
						for (WorkFlowFieldInfo info : distriContactInfos) {
							buffer.append(info.getAppFieldValue() + ",");
						}
						acceptUsers = buffer.toString();
						acceptUsers = acceptUsers.substring(0,
								acceptUsers.length() - 1);
					}

					// The joined text is empty only when a single contact has an empty name: ","
					// loses its last character and becomes "". In that case the field and its
					// divider are hidden.
					if (acceptUsers.equals("")) {
						distriacceptText.setVisibility(View.GONE);
						distra_line.setVisibility(View.GONE);
					} else {
						distriacceptText.setText(acceptUsers.toString());
						distriacceptText.setVisibility(View.VISIBLE);
						distra_line.setVisibility(View.VISIBLE);
					}
				} else {
					// An empty pick clears the text but leaves its visibility and the divider
					// unchanged.
					distriacceptText.setText("");
				}

			} else {
				// Mirrors the distribution branch, but for notice recipients and their field and
				// divider.
				noticContactInfos = (LinkedList<WorkFlowFieldInfo>) TmpRefer
						.getValue("conactinfoListfromWork");
				System.out.println("receiverObjListreceiverObjList<<<<<<<"
						+ (noticContactInfos == null ? 0 : noticContactInfos.size()));

				if (noticContactInfos != null && noticContactInfos.size() > 0) {
					StringBuffer buffer = new StringBuffer();
					String acceptUsers;
					if (noticContactInfos.size() > 20) {
						for (int i = 0; i < 20; i++) {
							buffer.append(noticContactInfos.get(i)
									.getAppFieldValue() + ",");
						}
						acceptUsers = buffer.toString();
						acceptUsers = acceptUsers.substring(0,
								acceptUsers.length() - 1);
						acceptUsers += "...";
					} else {
						for (WorkFlowFieldInfo info : noticContactInfos) {
							buffer.append(info.getAppFieldValue() + ",");
						}
						acceptUsers = buffer.toString();
						acceptUsers = acceptUsers.substring(0,
								acceptUsers.length() - 1);
					}

					if (acceptUsers.equals("")) {
						noticacceptText.setVisibility(View.GONE);
						notci_line.setVisibility(View.GONE);
					} else {
						noticacceptText.setText(acceptUsers);
						noticacceptText.setVisibility(View.VISIBLE);
						notci_line.setVisibility(View.VISIBLE);
					}
				} else {
					noticacceptText.setText("");
				}
			}
		}

	}

	/**
	 * 正文上传，对正文文档进行全量上传
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void officeUpload() {

		if (this == null) {

		} else {
			// The progress message is shown while the task runs. The task is run through
			// BaseExcutor, which is executed as an AsyncTask below.
			BaseTask workTask = new BaseActivityTask(this, "正文上传中...") {

				@Override
				public void prepareTask(Void... v) {
					super.prepareTask(v);
				}

				@Override
				public void doTask() throws POAException {

					Configure.PrintLn("开始伤处了哟");
					// 正文不为空，就进行正文上传，否则直接设置结果为“ok”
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
					// Only a result equal to "ok" after trimming continues the chain. A null or
					// any other text shows a toast and stops there, and the screen stays open for
					// another try.
					if (uploadResult != null && uploadResult.trim().equals("ok")) {
						// 判断语音是否存在，如果存在说明有审批意见
						if (!voiceLocalPath.equals("")) {
							voiceIdeaUpload();
						} else {
							workFlowDeal(); // 流转处理
						}
					} else {
						showToast("对不起,正文上传失败");
					}
				}

				@Override
				public void fail(String cause) {
					super.fail(cause);
					Configure.PrintLn("正文上传失败");
					showToast("对不起,正文上传失败");
				}
			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			// From Honeycomb on, plain AsyncTask.execute runs tasks one at a time on a single
			// thread, so the thread pool is requested explicitly. Older systems use execute.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// 3.0及以上系统执行方法
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				// 3.0以下系统执行方法
				excutor.execute();
			}
		}
	}

	/**
	 * 语音审批意见上传
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void voiceIdeaUpload() {

		if (this == null) {

		} else {
			BaseTask workTask = new BaseActivityTask(this, "语音审批意见上传中...") {

				@Override
				public void prepareTask(Void... v) {
					super.prepareTask(v);
				}

				@Override
				public void doTask() throws POAException {

					// 语音文件地址不为空，就进行语音上传，否则直接设置结果为“ok”
					if (!voiceLocalPath.trim().equals("")) {
						// The voice opinion is uploaded under the button's app id and app tid.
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
						// The workflow call starts only after a successful voice upload; a failed
						// upload shows a toast and stops the chain.
						workFlowDeal(); // 流转处理
					} else {
						showToast("对不起,语音审批意见上传失败");
					}
				}
				@Override
				public void fail(String cause) {
					super.fail(cause);
					Configure.PrintLn("正文上传失败");
					showToast("对不起,正文上传失败");
				}
			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// 3.0及以上系统执行方法
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				// 3.0以下系统执行方法
				excutor.execute();
			}
		}
	}

	/**
	 * 流转处理
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void workFlowDeal() {

		if (this == null) {

		} else {
			BaseTask workTask = new BaseActivityTask(this,getString(R.string.wf_dealing)) {

				@Override
				public void prepareTask(Void... v) {
					super.prepareTask(v);
				}

				@Override
				public void doTask() throws POAException {

					// The service is created on first use and reused for later submissions.
					if (service == null) {
						service = new WorkFlowService();
					}
					// 用户分发的用户列表
					if (distriContactInfos != null
							&& distriContactInfos.size() > 0) {
						// Distribution users are written only when at least one was picked.
						// Otherwise flowButton keeps the value it arrived with.
						flowButton.setDistributeUsers(distriContactInfos);
					}

					// Clearing the list keeps a repeated submission from carrying over recipients
					// added by an earlier run.
					if (noticAcceptList == null) {
						noticAcceptList = new ArrayList<WorkFlowFieldInfo>();
					} else {
						noticAcceptList.clear();
					}
					// 要通知的用户列表
					if (noticContactInfos != null
							&& noticContactInfos.size() > 0) {
						noticAcceptList.addAll(noticContactInfos);
					}

					HashMap<Integer, String> map = WorkFlowEndAdapter.state;

					// Adds each checked candidate after the picked contacts. For example, with
					// rows 0 to 2 and state keys {0, 2}, noticUserList[0] and noticUserList[2] are
					// added. A person both picked and checked appears twice.
					for (int i = 0; i < adapter.getCount(); i++) {
						if (map.get(i) != null) {
							try{
							noticAcceptList.add(noticUserList.get(i));
							}catch(NullPointerException n){
								
							}
						}
					}
					flowButton.setNoticeUsers(noticAcceptList);

					// The two distribution flags are sent as "true" or "false" from
					// String.valueOf(boolean). The notice SMS and call flags below are sent as "1"
					// or "0".
					flowButton.setAppFlag("0"); // 总的处理标记
					flowButton.setSmsTransactFlag(String.valueOf(distriSMSBox
							.isChecked())); // 分发短信标记
					flowButton.setCopyFlag(String.valueOf(distriCopyBox
							.isChecked())); // 抄送标记

					// 设置通知的短信与语音标记
					if (flowButton.getNextStepList() == null) {
						WorkFlowNextStep flowNextStep = new WorkFlowNextStep();
						flowNextStep.setSmsFlag(String.valueOf(noticSMSBox
								.isChecked() ? 1 : 0));
						flowNextStep
								.setCallFlag(String.valueOf(noticcallBox
										.isChecked() ? 1 : 0));

						List<WorkFlowNextStep> flowNextStepList = new ArrayList<WorkFlowNextStep>();
						flowNextStepList.add(flowNextStep);

						WFNextStepListResult result = new WFNextStepListResult();
						result.setWfNextStepList(flowNextStepList);

						flowButton.setNextStepList(result);
					} else {
						// 如果组装好的NextStepList里面存在wfnextStepList的话，就直接替换里面的值
						if (flowButton.getNextStepList().getWfNextStepList() != null
								&& flowButton.getNextStepList()
										.getWfNextStepList().size() != 0) {
							flowButton
									.getNextStepList()
									.getWfNextStepList()
									.get(0)
									.setSmsFlag(
											String.valueOf(noticSMSBox
													.isChecked() ? 1 : 0));
							flowButton
									.getNextStepList()
									.getWfNextStepList()
									.get(0)
									.setCallFlag(
											String.valueOf(noticcallBox
													.isChecked() ? 1 : 0));
						}
						// 如果不存在的话，那里面就需要重新set
						else {
							WorkFlowNextStep flowNextStep = new WorkFlowNextStep();
							flowNextStep.setSmsFlag(String.valueOf(noticSMSBox
									.isChecked() ? 1 : 0));
							flowNextStep
									.setCallFlag(String.valueOf(noticcallBox
											.isChecked() ? 1 : 0));
							List<WorkFlowNextStep> flowNextStepList = new ArrayList<WorkFlowNextStep>();
							flowNextStepList.add(flowNextStep);

							flowButton.getNextStepList().setWfNextStepList(
									flowNextStepList);
						}
					}

					// Notice text is set only when non-empty; otherwise flowButton keeps its
					// existing prompt content.
					if (noticContentText.getText() != null
							&& !noticContentText.getText().toString()
									.equals("")) {
						flowButton.setPromptContent(noticContentText.getText()
								.toString());
					}
					// An exception from this call, or an answer other than success, ends in fail()
					// instead of success().
					MessagesInfo messages = service.WorkFlowDeal(C6InfoManger.getInstance()
							.getAccountSign(), flowButton);
					// A missing reply or any success value other than 1 is turned into a failure
					// with the localized failure text.
					if (messages == null || messages.getSuccess() != 1) {
						throw new POAException(getString(R.string.wf_dealt_fail));
					}
				}

				@Override
				public void success() {
					super.success();
					// For a new item (isNewFlag "0"), the root activity is brought forward with
					// the activities above it cleared. Otherwise the local record for the app id
					// is deleted, and RESULT_OK is returned with isDelete set to true. The intent
					// only carries that extra back to the caller through setResult. The screen
					// finishes in both cases.
					showToast(getString(R.string.wf_dealt_succeed));
					// 判断是否新进来的
					if (flowButton != null && flowButton.getIsNewFlag() != null
							&& flowButton.getIsNewFlag().equals("0")) {
						if (C6InfoManger.getInstance().getRootActivity() != null) {
							Intent intent = new Intent(WorkFlowEndActivity.this,
									C6InfoManger.getInstance().getRootActivity()
											.getClass());
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					} else {
						// 删除
						if (dbService == null) {
							dbService = new WorkFlowDBService(WorkFlowEndActivity.this);
						}
						dbService.deleteWorkFlow(flowButton.getAppID());
						Intent intent = new Intent(WorkFlowEndActivity.this,
								WorkFlowDetailActivity.class);
						intent.putExtra("isDelete", true);
						setResult(RESULT_OK, intent);
					}
					finish();
				}

				@Override
				public void fail(String cause) {
					// On failure the screen also closes. A new item goes back to the root
					// activity; any other item opens WorkFlowListActivity with the activities
					// above it cleared.
					super.fail(cause);
					showToast(getString(R.string.wf_dealt_fail));
					// 判断是否新进来的
					if (flowButton.getIsNewFlag() != null
							&& flowButton.getIsNewFlag().equals("0")) {
						if (C6InfoManger.getInstance().getRootActivity() != null) {
							Intent intent = new Intent(WorkFlowEndActivity.this,
									C6InfoManger.getInstance().getRootActivity()
											.getClass());
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					} else {
						Intent intent = new Intent(WorkFlowEndActivity.this,
								WorkFlowListActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
					finish();
				}
			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// 3.0及以上系统执行方法
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				// 3.0以下系统执行方法
				excutor.execute();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Drops the references held by this screen. It also sets the adapter's static check map to
		// null and releases the picker's static list, so neither outlives this screen.
		System.out.println(getClass().getName() + "    start destroy");
		if (adapter != null) {
			adapter = null;
		}
		if (flowButton != null) {
			flowButton = null;
		}
		if (userList != null) {
			userList = null;
		}

		if (noticAcceptList != null) {
			noticAcceptList = null;
		}

		if (noticUserList != null) {
			noticUserList = null;
		}
		if (distriContactInfos != null) {
			distriContactInfos = null;
		}
		if (noticContactInfos != null) {
			noticContactInfos = null;
		}
		if (service != null) {
			service = null;
		}
		if (dbService != null) {
			dbService = null;
		}
		if (allStepList != null) {
			allStepList = null;
		}
		if (WorkFlowEndAdapter.state != null) {
			WorkFlowEndAdapter.state = null;
		}
		
		SelectCallReceiverActivity.releaseStaticList();
		super.onDestroy();
	}

	/**
	 * listview高度自适应
	 * 
	 */
	public class Utility {
		/**
		 * As an inner class, Utility reads the activity's adapter field, not the ListView's own
		 * adapter. The height is rows × (dimension forty + 5) plus the divider height × (rows −
		 * 1). For example, 3 rows with forty at 40 px and a 1 px divider give 3 × 45 + 2 = 137.
		 * Because += onto an int truncates, any fractional part of each row's height is dropped.
		 */
		public void setListViewHeightBasedOnChildren(ListView listView) {

			if (adapter != null) {
				int totalHeight = 0;
				int len=adapter.getCount();
				for (int i = 0; i < len; i++) {
					RelativeLayout listItem = (RelativeLayout) adapter.getView(i, null, listView);
					// 每行按固定高度累加
					totalHeight += getResources().getDimension(R.dimen.forty) + 5.0F;
				}

				ViewGroup.LayoutParams params = listView.getLayoutParams();

				params.height = totalHeight
						+ (listView.getDividerHeight() * (adapter.getCount() - 1));
				listView.setLayoutParams(params);

			}
		}
	}
}
