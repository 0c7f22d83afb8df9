/*
 * Shows one workflow item and lets the user act on it. init reads the launching extras, wires the
 * controls and calls loading, which fetches the detail off the main thread and then fills the idea
 * spinner, the action list, the history rows and a server form page in the WebView. The page calls
 * named JavaScript bridges to open pickers, dialogs, documents and attachments, and results go
 * back through javascript: URLs. An action runs as a chain: workflowDeal asks the page for form
 * data, getBisussData stores it on wfButton, handlerforJS calls workFlowCommit, which opens a
 * follow-up screen or confirms and runs office upload, voice upload and the deal in that order.
 */
package com.lanbevia.workflow.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanbevia.common.activity.SelectCallReceiverActivity;
import com.lanbevia.common.activity.SelectDepartmentActivity;
import com.lanbevia.common.activity.SelectPositionsActivity;
import com.lanbevia.common.activity.SelectStationsActivity;
import com.lanbevia.common.activity.WorkFlowTableInfoSelectActivity;
import com.lanbevia.common.db.DownloadDB;
import com.lanbevia.common.db.DownloadFileDB;
import com.lanbevia.common.entity.AttachmentTask;
import com.lanbevia.common.entity.ContactInfoNew;
import com.lanbevia.common.entity.MessagesInfo;
import com.lanbevia.common.entity.WorkFlowFieldInfo;
import com.lanbevia.common.entity.WorkFlowSlave;
import com.lanbevia.common.exception.POAException;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.services.DownloadService;
import com.lanbevia.common.services.UploadService;
import com.lanbevia.common.util.BaseActivity;
import com.lanbevia.common.util.BaseActivityTask;
import com.lanbevia.common.util.BaseExcutor;
import com.lanbevia.common.util.BaseTask;
import com.lanbevia.common.util.C6Constants;
import com.lanbevia.common.util.CallOtherOpeanFile;
import com.lanbevia.common.util.Configure;
import com.lanbevia.common.util.JSONUtil;
import com.lanbevia.common.util.TmpRefer;
import com.lanbevia.common.view.ImageUrlView;
import com.lanbevia.common.view.JHWebView;
import com.lanbevia.common.view.SlaveTextHtml;
import com.lanbevia.workflow.adapter.WfDetailPopAdapter;
import com.lanbevia.workflow.adapter.WorkFlowBtnAdapter;
import com.lanbevia.workflow.adapter.WorkFlowDealtAdapter;
import com.lanbevia.workflow.adapter.WorkFlowDetailInfoAdapter;
import com.lanbevia.workflow.db.WorkFlowDBService;
import com.lanbevia.common.entity.PositionsInfo;
import com.lanbevia.common.entity.StationInfo;
import com.lanbevia.workflow.entity.WFBusinessData;
import com.lanbevia.workflow.entity.WFMainTableList;
import com.lanbevia.workflow.entity.WFRecordEntity;
import com.lanbevia.workflow.entity.WFSubTableList;
import com.lanbevia.workflow.entity.WorkFlowButton;
import com.lanbevia.workflow.entity.WorkFlowDealInfo;
import com.lanbevia.workflow.entity.WorkFlowDetailInfoNew;
import com.lanbevia.workflow.webservices.WorkFlowService;
import com.jinher.commonlib.R;
import com.kubility.demo.MP3Recorder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * 流程信息主界面
 */
public class WorkFlowDetailActivity extends BaseActivity implements
		OnClickListener {
	// 按钮
	private Button backButton, saveButton, pressButton;
	// title
	private TextView titleTextView;
	// 处理信息标题
	private TextView dealtTextView, appTitleTextView, appTypeTextView,
			appTimeTextView;
	// 显示处理信息的图片
	private ImageView dealtImageView, ideasuon, broadcast;
	// 语音信息按钮
	private ImageView voiceImageView, curImageView, voiceOneView;
	// 意见输入框
	private EditText ideaEditText;
	// 意见类型
	private String ideaType = "text";
	// 语音播放本地路径
	private String voiceLocalPath = "";
	// 处理信息标题布局
	private RelativeLayout dRelativeLayout;
	/**
	 * Static, so every instance of this activity shares one inflater; onCreate sets it, and the
	 * popup, history rows and dialogs inflate through whichever instance set it last.
	 */
	private static LayoutInflater inflater;
	// 处理信息显示layout
	private LinearLayout dealtLayout, wf_detail_webview_ll;
	/**
	 * Static reference to the latest created instance; the attachment download starter and the
	 * popup adapter use it as their Context.
	 */
	private static Context context;
	// WebView
	private JHWebView detailwebView;
	// 按钮集合
	private List<WorkFlowButton> listButtons;
	// 按钮名集合
	private List<String> btnNames;
	// 按钮适配器
	private WorkFlowBtnAdapter btnAdapter;

	/**
	 * Broadcast action sent by the external editor after it saves the document; init registers the
	 * receiver for this action alone.
	 */
	private static final String WPSSAVE = "cn.wps.moffice.file.save";
	/**
	 * init's filter does not add this action, so the receiver below is not called for it.
	 */
	private static final String WPSCLOSE = "cn.wps.moffice.file.close";// 关闭

	/**
	 * Becomes true only after init registers the receiver. onDestroy unregisters only when it is
	 * true, which matters because onCreate can finish before init runs.
	 */
	private boolean wpsRegistered;
	/**
	 * On the save action the document counts as edited and saved, so officeContentState becomes
	 * EDIT_SAVE and officeUploads sends the file at once. The extras are read into locals, but
	 * only the action decides what happens.
	 */
	private BroadcastReceiver mWpsBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Bundle bundle = intent.getExtras();
			String openPath = "";
			String savePath = "";
			String closefilepath = "";
			String msg = "";
			if (bundle != null) {
				openPath = bundle.getString("OpenFile");
				savePath = bundle.getString("SavePath");
				closefilepath = bundle.getString("CloseFile");
			}
			if (action.equals(WPSSAVE)) {// 保存
				msg = "已修改并保存（正常关闭）";
				officeContentState = EDIT_SAVE;
				officeUploads();
			}
			Configure.PrintLn("msg:" + msg);
		}
	};

	/**
	 * State codes for the edited body document. They arrive as result codes for request 0 and are
	 * kept in officeContentState; EDIT_SAVE is the state that makes workFlowCommit forward the
	 * local and remote document paths.
	 */
	public static final int EDIT_SAVE = 0; // 已修改并保存 （正常关闭）
	public static final int EDIT_NOSAVE = 1; // 已修改未保存（正常关闭）
	public static final int NOEDIT_NODAVE = 2; // 未修改（正常关闭）
	public static final int EXCEPTION_CLOSE = 3; // 操作失败（非正常关闭）
	/**
	 * When this is 1, workFlowCommit shows a toast and handles nothing.
	 */
	private int isReadDoing = 0;
	private boolean isFirstOpen = true;

	/**
	 * Id and name of the page control that opened the latest picker. Every picker result is
	 * written back to this control, so only one picker can be pending at a time.
	 */
	private String ctrlids, ctrlnames;
	private String flag;
	/**
	 * Pre-selection passed to the contact picker through TmpRefer; replaced by the picker's
	 * returned list in onActivityResult.
	 */
	private LinkedList<ContactInfoNew> receiverObjList;
	/**
	 * Station, position and department pre-selections work the same way as receiverObjList, each
	 * under its own TmpRefer key.
	 */
	private List<StationInfo> acceptStaList;
	private List<PositionsInfo> acceptPosList;
	private List<WorkFlowFieldInfo> acceptDeptList;
	/**
	 * Built once in createPopWindow and reused on later taps.
	 */
	private WfDetailPopAdapter popAdapter;
	private PopupWindow popupWindow;

	/**
	 * While the date picker is open, months is zero-based; onDateSet stores it one-based before it
	 * is sent to the page, so the fifth month is 4 and then 5.
	 */
	private int years;
	private int months;
	private int days;

	/**
	 * Default time of 8:30 offered when the page passes no time text.
	 */
	private int hours = 8;
	private int mius = 30;

	/** 工作流信息服务类 */
	private static WorkFlowService service;
	/**
	 * Local store of pending items; a handled, revoked or finished item is deleted from it by
	 * appID.
	 */
	private WorkFlowDBService dbService;
	/** 工作流处理信息 */
	private static List<WorkFlowDealInfo> dealtListData;
	/**
	 * Static adapters for the history and detail lists; onDestroy clears them.
	 */
	private static WorkFlowDealtAdapter dealtAdapter;
	private static WorkFlowDetailInfoAdapter detailAdapter;

	// 工作流详细信息
	private WorkFlowDetailInfoNew resutlDetailInfo;
	/**
	 * The action chosen by the user. Before it is sent it receives the AppTID, the page's business
	 * data and, if typed, the idea text.
	 */
	private WorkFlowButton wfButton;
	// 主数据表
	private WFMainTableList mainTableList;
	// 子数据表集合
	private List<WFSubTableList> subTableList;
	/**
	 * appCondition is whatever the page passes to getData and is forwarded unchanged to the
	 * follow-up screens.
	 */
	private String appID, appCondition;
	/**
	 * Spinner choices: a "请选择" placeholder first, then the preset ideas from the loaded detail.
	 */
	private List<String> list_idear;
	private Spinner spiner;
	private ArrayAdapter<String> adapter_idear;
	private ImageUrlView headImage;
	/**
	 * Title and current step name copied from the loaded detail.
	 */
	private String appTitleString;
	private String curStepString;
	// 正文文件路径
	private String path;
	/**
	 * Progress dialog shown while openMainBody downloads; the handler's message 3 dismisses it.
	 */
	private ProgressDialog pd;

	// 工作流类型
	private String workflowType = "";
	// 上传结果
	private String uploadResult;

	// 弹出框
	private AlertDialog dialogforBtnList;
	/**
	 * Recording dialog shown for the length of a long press.
	 */
	private Dialog dialogformicro;

	// 录音
	private MediaRecorder mRecorder;
	/**
	 * Non-null only while recording; updateMicStatus stops polling once it becomes null.
	 */
	private MP3Recorder mp3Recorder;
	// 语音播放
	private MediaPlayer mPlayer;
	/**
	 * Animation of the playback indicator currently running; each new playback replaces it.
	 */
	private AnimationDrawable animation;

	// 当前播放文件路径
	private String curFilePath;

	// 页面加载提示
	private TextView webviewTextView;

	/**
	 * Request codes: wf_intent_deal for the follow-up screens, wf_intent_content for the first
	 * office viewer, whose state codes come back under request 0.
	 */
	private final int wf_intent_deal = 20;
	private final int wf_intent_content = 0;
	// 当前办理正文状态
	private int officeContentState = 2;

	/**
	 * Set when the body document is downloaded. The upload tasks send the local file for the
	 * remote id; an empty remote id makes them skip the upload and report "ok".
	 */
	private String officeLocalPath = "", officeHttpPath = "";

	/**
	 * Sets up the layout and finds the views, but only for a signed-in account; otherwise it
	 * returns to the root screen before any view or receiver is set up.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workflow_detailnew_layout);
		// A null or blank account id means no session. The root activity is relaunched with
		// CLEAR_TOP when known, and the early return keeps init and the receiver registration from
		// running.
		if (C6InfoManger.getInstance().getAccountId() == null
				|| C6InfoManger.getInstance().getAccountId().trim().length() == 0) {
			if (C6InfoManger.getInstance().getRootActivity() != null) {
				Intent intent = new Intent(this, C6InfoManger.getInstance().getRootActivity().getClass());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			finish();
			return;
		}
		spiner = (Spinner) findViewById(R.id.wf_detail_idea);
		backButton = (Button) findViewById(R.id.back);
		saveButton = (Button) findViewById(R.id.save);

		titleTextView = (TextView) findViewById(R.id.title);
		voiceImageView = (ImageView) findViewById(R.id.wf_detail_voice);
		ideasuon = (ImageView) findViewById(R.id.wf_detail_ideasuona);
		ideaEditText = (EditText) findViewById(R.id.wf_detail_appIdea);
		pressButton = (Button) findViewById(R.id.wf_detail_pressandspeak);
		broadcast = (ImageView) findViewById(R.id.wf_detail_broadcast);
		dealtTextView = (TextView) findViewById(R.id.wf_detail_dealtInfo_txt);
		dealtImageView = (ImageView) findViewById(R.id.wf_detail_dealtInfo_right);
		dRelativeLayout = (RelativeLayout) findViewById(R.id.wf_detail_dealtInfo_rl);
		dealtLayout = (LinearLayout) findViewById(R.id.wf_dealt_refresh_ll);
		detailwebView = (JHWebView) findViewById(R.id.wf_detail_webview);
		webviewTextView = (TextView) findViewById(R.id.wf_detail_webview_refresh);
		wf_detail_webview_ll = (LinearLayout) findViewById(R.id.wf_detail_webview_ll);

		appTitleTextView = (TextView) findViewById(R.id.wf_listview_apptitle);
		appTypeTextView = (TextView) findViewById(R.id.wf_listview_apptype);
		appTimeTextView = (TextView) findViewById(R.id.wf_listview_dealTime);
		headImage = (ImageUrlView) findViewById(R.id.wf_listview_headimage);

		// inflater and context are static and are overwritten by every new instance.
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		context = this;
		// Starts an empty history list here; loading clears and refills it later.
		dealtListData = new ArrayList<WorkFlowDealInfo>();
		dbService = new WorkFlowDBService(this);
		// The voice indicator's background must be an AnimationDrawable; this cast gives the
		// broadcast toggle an animation to stop before any playback has started.
		animation = (AnimationDrawable) ideasuon.getBackground();
		init();// 初始化数据
	}

	/**
	 * Reads the launching extras, fills the header, wires all listeners including the record
	 * button, and finally starts loading. It runs once from onCreate, after every view field is
	 * assigned.
	 */
	@Override
	public void init() {
		Calendar cal = Calendar.getInstance();
		// The current year is passed to Configure.DataConvert for the header time and every
		// history time.
		curYear = cal.get(Calendar.YEAR) + "";
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("cn.wps.moffice.file.save");
		// Registered here and unregistered in onDestroy when wpsRegistered is set.
		registerReceiver(mWpsBroadcastReceiver, myIntentFilter);
		wpsRegistered = true;
		titleTextView.setText(R.string.wf);
		saveButton.setText("办理");
		// The launching intent must carry extras; appID picks the item for loading, and
		// workflowType selects the body display in createDetailLayout.
		Bundle bundle = getIntent().getExtras();
		appID = bundle.getString("appID");
		workflowType = bundle.getString("workflowType");
		String headPhoto = bundle.getString("headPhoto");
		String appUserName = bundle.getString("appUserName");
		String appTitle = bundle.getString("appTitle");
		String appDealtTime = bundle.getString("appDealtTime");
		appTypeTextView.setText(appUserName);
		appTitleTextView.setText(appTitle);
		// The separator handed to DataConvert is whichever of "/" or "-" the text contains, "/"
		// first; text with neither leaves the time view unchanged.
		if (appDealtTime != null) {
			if (appDealtTime.indexOf("/") > -1) {
				appTimeTextView.setText(Configure.DataConvert(appDealtTime, "/", curYear));
			} else if (appDealtTime.indexOf("-") > -1) {
				appTimeTextView.setText(Configure.DataConvert(appDealtTime, "-", curYear));
			}
		}
		headImage.setDefaultResId(R.drawable.user_head_bg);
		// A null or blank photo id falls back to the default head resource set just above.
		if (headPhoto != null && !headPhoto.trim().equals("")) {
			headImage.setUrl(DownloadService.getDownLoadPath(headPhoto));
		} else {
			headImage.setUrl(null);
		}

		// The history panel starts collapsed; loading's success sets the arrow to "up" after
		// filling it.
		dealtLayout.setVisibility(View.GONE);
		initWebView();
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		dealtTextView.setOnClickListener(this);
		voiceImageView.setOnClickListener(this);
		broadcast.setOnClickListener(this);
		dRelativeLayout.setOnClickListener(this);
		// A long press starts a new recording into a fresh MP3 file under the data directory's
		// voice folder and replaces any earlier voiceLocalPath.
		pressButton.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				String dir = Configure.getDATADIR() + "voice//";

				// A 14-digit yyyyMMddHHmmss stamp.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
				String timename = formatter.format(Calendar.getInstance().getTime());

				String chars = "abcdefghigklmnopkrstuvwxyzABCDEFGHIGKLMNOPQRSTUVWXYZ0123456789";
				Random random = new Random();
				StringBuffer sb = new StringBuffer();
				// Five characters drawn from indices 0 to 61 of the chars string, since
				// nextInt(62) is exclusive at the top.
				for (int i = 0; i < 5; i++) {
					int index = random.nextInt(62);
					sb.append(chars.charAt(index));
				}

				// The name is "voice__", the five random characters, then the 14-digit stamp and
				// ".mp3"; with random part "aB3xZ" it becomes voice__aB3xZ followed by the stamp.
				voiceLocalPath = dir + "voice__" + sb.toString() + timename + ".mp3";

				// Stops any history or own-recording playback indicator so only the recorder is
				// active.
				if (curImageView != null) {
					curImageView.setBackgroundResource(R.drawable.broadcaststart);
					ImageView view2 = (ImageView) curImageView.getTag();
					if (view2 != null) {
						animation = (AnimationDrawable) view2.getBackground();
						if (animation != null && animation.isRunning()) {
							animation.stop();
						}
						view2.setVisibility(View.GONE);
					}
				}

				if (mPlayer != null && mPlayer.isPlaying()) {
					mPlayer.stop();
				}

				// The dialog must exist before updateMicStatus runs, because it sets voiceOneView,
				// the image that shows the level.
				createDialogForMicro();
				mp3Recorder = new MP3Recorder(voiceLocalPath, 8000);
				mp3Recorder.start();
				updateMicStatus();
				return false;
			}
		});
		// Ends recording when the finger lifts or the gesture is cancelled. Returning false leaves
		// the event to the button, so its long-press detection still works.
		pressButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_DOWN) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// 按钮松开
						if (mp3Recorder != null) {
							mp3Recorder.stop();
							mp3Recorder = null;
						}
						// The play button and the re-record label appear only if the recording
						// dialog was showing, which is after a long press.
						if (dialogformicro != null && dialogformicro.isShowing()) {
							dialogformicro.dismiss();
							broadcast.setVisibility(View.VISIBLE);
							pressButton.setText(getString(R.string.pressrespeak));
						}
					} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
						// 按钮松开
						if (mp3Recorder != null) {
							mp3Recorder.stop();
							mp3Recorder = null;
						}
						if (dialogformicro != null && dialogformicro.isShowing()) {
							dialogformicro.dismiss();
							broadcast.setVisibility(View.VISIBLE);
							pressButton.setText(getString(R.string.pressrespeak));
						}
					}
				}
				return false;
			}
		});
		loading();
	}

	/**
	 * Configures the WebView and registers the JavaScript bridges the form page calls by name.
	 * Bridge methods run on the WebView's own thread, so UI work is passed to handlers or
	 * runOnUiThread.
	 */
	private void initWebView() {
		// JavaScript is required, since all page callbacks and setters go through it.
		detailwebView.getSettings().setJavaScriptEnabled(true);
		// The form page is always fetched from the network, never from the cache.
		detailwebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		detailwebView.setWebViewClient(new WebViewClient() {

			// 重定向
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A link containing "tel:" anywhere opens the dialer instead of loading.
				if (url.indexOf("tel:") > -1) {
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
				} else if (isServerUrl(url)) {
					view.loadUrl(url);
				} else {
					viewOutside(url);
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				System.out.println("3333333333");
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			@TargetApi(Build.VERSION_CODES.FROYO)
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				System.out.println("555555555");
				// Calling super keeps the default handling, which cancels the request.
				super.onReceivedSslError(view, handler, error);
			}
		});

		// 联系人
		detailwebView.addJavascriptInterface(new Object() {
			// Bridge "selectUser": remembers the control, pre-selects the comma-separated user ids
			// and opens the contact picker with request 100. The picker is opened only when the
			// contact download has finished; otherwise a toast explains the status.
			@JavascriptInterface
			public void clickOnAndroid(String ctrlid, String ctrlname, String flag, String acceptUsers) {
				ctrlids = ctrlid;
				ctrlnames = ctrlname;
				int status = Configure.getDownStatusPf(WorkFlowDetailActivity.this);
				if (status == C6Constants.HASDONE) {
					Intent intent = new Intent();
					// The same list object is reused and cleared so the picker never sees stale
					// ids.
					if (receiverObjList != null) {
						receiverObjList.clear();
					} else {
						receiverObjList = new LinkedList<ContactInfoNew>();
					}
					// Empty pieces are skipped, so "a,,b" pre-selects two users; a null or empty
					// string pre-selects none.
					if (acceptUsers != null && !acceptUsers.equals("")) {
						String[] users = acceptUsers.split(",");
						for (int i = 0; i < users.length; i++) {
							ContactInfoNew infoNew = new ContactInfoNew();
							if (!users[i].equals("")) {
								infoNew.setID(users[i]);
								receiverObjList.add(infoNew);
							}
						}
					}
					Configure.PrintLn("receiverObjList:" + receiverObjList.size());
					// The picker reads the pre-selection from TmpRefer under this key; the result
					// comes back under "conactinfoList".
					TmpRefer.putValue("receiveObjectList", receiverObjList);
					intent.setClass(WorkFlowDetailActivity.this, SelectCallReceiverActivity.class);
					// "1" asks for multiple choice; any other flag passes the single-choice value
					// as written.
					intent.putExtra("selectType", flag.equals("1") ? "multi" : "sigle");
					startActivityForResult(intent, 100);
				} else if (status == C6Constants.DOWNFAIL) {
					showToast("下载联系人失败,请您尝试同步");
				} else if (status == C6Constants.DOWNLOAD) {
					showToast("联系人正在下载，请您稍后再试");
				}

			}
		}, "selectUser");

		// 部门
		detailwebView.addJavascriptInterface(new Object() {
			// Bridge "selectDepartment": same flow as the user picker, with the department ids
			// stored in AppFieldName and request code 200.
			@JavascriptInterface
			public void clickOnAndroid(String ctrlid, String ctrlname, String flag, String acceptDepts) {
				ctrlids = ctrlid;
				ctrlnames = ctrlname;
				int status = Configure.getDownStatusPf(WorkFlowDetailActivity.this);
				if (status == C6Constants.HASDONE) {
					Intent intent = new Intent();
					if (acceptDeptList != null) {
						acceptDeptList.clear();
					} else {
						acceptDeptList = new ArrayList<WorkFlowFieldInfo>();
					}
					if (acceptDepts != null && !acceptDepts.equals("")) {
						String[] depts = acceptDepts.split(",");
						for (int i = 0; i < depts.length; i++) {
							WorkFlowFieldInfo infoNew = new WorkFlowFieldInfo();
							if (!depts[i].equals("")) {
								// The id is kept in the field-name slot; onActivityResult reads it
								// back from there as the JSON id.
								infoNew.setAppFieldName(depts[i]);
								acceptDeptList.add(infoNew);
							}
						}
					}
					TmpRefer.putValue("selectDeptInfos", acceptDeptList);
					intent.setClass(WorkFlowDetailActivity.this, SelectDepartmentActivity.class);
					intent.putExtra("selectType", flag.equals("1") ? "multi" : "sigle");
					startActivityForResult(intent, 200);
				} else if (status == C6Constants.DOWNFAIL) {
					showToast("下载联系人失败,请您尝试同步");
				} else if (status == C6Constants.DOWNLOAD) {
					showToast("联系人正在下载，请您稍后再试");
				}
			}
		}, "selectDepartment");

		// 岗位
		detailwebView.addJavascriptInterface(new Object() {
			// Bridge "selectStations": same flow, with station ids and request code 300.
			@JavascriptInterface
			public void clickOnAndroid(String ctrlid, String ctrlname, String flag, String acceptStations) {
				ctrlids = ctrlid;
				ctrlnames = ctrlname;
				int status = Configure.getDownStatusPf(WorkFlowDetailActivity.this);
				if (status == C6Constants.HASDONE) {
					Intent intent = new Intent();
					if (acceptStaList != null) {
						acceptStaList.clear();
					} else {
						acceptStaList = new ArrayList<StationInfo>();
					}
					if (acceptStations != null && !acceptStations.equals("")) {
						String[] stas = acceptStations.split(",");
						for (int i = 0; i < stas.length; i++) {
							StationInfo infoNew = new StationInfo();
							if (!stas[i].equals("")) {
								infoNew.setStationId(stas[i]);
								acceptStaList.add(infoNew);
							}
						}
					}
					TmpRefer.putValue("selectStationInfos", acceptStaList);
					intent.setClass(WorkFlowDetailActivity.this, SelectStationsActivity.class);
					intent.putExtra("selectType", flag.equals("1") ? "multi" : "sigle");
					startActivityForResult(intent, 300);
				} else if (status == C6Constants.DOWNFAIL) {
					showToast("下载联系人失败,请您尝试同步");
				} else if (status == C6Constants.DOWNLOAD) {
					showToast("联系人正在下载，请您稍后再试");
				}
			}
		}, "selectStations");

		// 职位
		detailwebView.addJavascriptInterface(new Object() {
			// Bridge "selectPositions": same flow, with position ids and request code 400.
			@JavascriptInterface
			public void clickOnAndroid(String ctrlid, String ctrlname, String flag, String acceptPositions) {
				ctrlids = ctrlid;
				ctrlnames = ctrlname;
				int status = Configure.getDownStatusPf(WorkFlowDetailActivity.this);
				if (status == C6Constants.HASDONE) {
					Intent intent = new Intent();
					if (acceptPosList != null) {
						acceptPosList.clear();
					} else {
						acceptPosList = new ArrayList<PositionsInfo>();
					}
					if (acceptPositions != null && !acceptPositions.equals("")) {
						String[] pos = acceptPositions.split(",");
						for (int i = 0; i < pos.length; i++) {
							PositionsInfo infoNew = new PositionsInfo();
							if (!pos[i].equals("")) {
								infoNew.setPositionsId(pos[i]);
								acceptPosList.add(infoNew);
							}
						}
					}
					TmpRefer.putValue("selectPositionInfos", acceptPosList);
					intent.setClass(WorkFlowDetailActivity.this, SelectPositionsActivity.class);
					intent.putExtra("selectType", flag.equals("1") ? "multi" : "sigle");
					startActivityForResult(intent, 400);
				} else if (status == C6Constants.DOWNFAIL) {
					showToast("下载联系人失败,请您尝试同步");
				} else if (status == C6Constants.DOWNLOAD) {
					showToast("联系人正在下载，请您稍后再试");
				}
			}
		}, "selectPositions");

		// 表单数据选择
		detailwebView.addJavascriptInterface(new Object() {
			// Bridge "selectTableInfo": passes the page's query text to the table picker, whose
			// result text is written back with setTableInfo under request 500.
			@JavascriptInterface
			public void clickOnAndroid(String ctrlid, String flag, String strSql) {
				ctrlids = ctrlid;
				Intent intent = new Intent();
				intent.putExtra("strSql", strSql);
				// Note this picker gets "single" for non-"1" flags, unlike the contact pickers
				// above.
				flag = flag.equals("1") ? "multi" : "single";
				intent.putExtra("selectType", flag);
				intent.setClass(WorkFlowDetailActivity.this, WorkFlowTableInfoSelectActivity.class);
				startActivityForResult(intent, 500);
			}
		}, "selectTableInfo");
		// 日期
		detailwebView.addJavascriptInterface(new Object() {
			// Bridge "selectData": starts the date picker at the control's current year-month-day
			// value or at today, and sends the chosen date back through handlerforDate.
			@JavascriptInterface
			public void clickOnAndroid(String ctrlid, String dataString) {
				ctrlids = ctrlid;
				if (dataString != null && dataString.indexOf("-") > -1) {
					try {
						// The text is split on "-" into year, month and day; the month is made
						// zero-based for the picker.
						years = Integer.parseInt(dataString.split("-")[0]);
						months = Integer.parseInt(dataString.split("-")[1]) - 1;
						days = Integer.parseInt(dataString.split("-")[2]);
					} catch (Exception e) {
						Calendar calendar = Calendar.getInstance();
						years = calendar.get(Calendar.YEAR);
						months = calendar.get(Calendar.MONTH);
						days = calendar.get(Calendar.DAY_OF_MONTH);
					}

				} else {
					Calendar calendar = Calendar.getInstance();
					years = calendar.get(Calendar.YEAR);
					months = calendar.get(Calendar.MONTH);
					days = calendar.get(Calendar.DAY_OF_MONTH);
				}
				new DatePickerDialog(WorkFlowDetailActivity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// The picker month is zero-based, so one is added before the page sees it;
						// message 1 writes it on the main thread.
						years = year;
						months = monthOfYear + 1;
						days = dayOfMonth;
						handlerforDate.sendEmptyMessage(1);
					}
				}, years, months, days).show();

			}
		}, "selectData");
		// 时间
		detailwebView.addJavascriptInterface(new Object() {
			// Bridge "selectTime": starts a 24-hour time picker at the control's "H:M" value or at
			// 8:30, and sends the choice back as message 2.
			@JavascriptInterface
			public void clickOnAndroid(String ctrlid, String timeString) {
				ctrlids = ctrlid;
				if (timeString != null && timeString.indexOf(":") > -1) {
					Configure.PrintLn("timeString:" + timeString);
					try {
						// If parsing fails part-way, the fields already set stay: "9:" sets hours
						// to 9 and keeps the previous minute.
						hours = Integer.parseInt(timeString.split(":")[0]);
						mius = Integer.parseInt(timeString.split(":")[1]);
					} catch (Exception e) {
					}
				} else {
					hours = 8;
					mius = 30;
				}

				new TimePickerDialog(WorkFlowDetailActivity.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						hours = hourOfDay;
						mius = minute;
						handlerforDate.sendEmptyMessage(2);
					}
				}, hours, mius, true).show();
			}
		}, "selectTime");

		// 业务数据
		detailwebView.addJavascriptInterface(new Object() {
			// Bridge "getBisussData": the page's reply to GetFormData. The JSON becomes
			// WFBusinessData on wfButton, then message 1 runs workFlowCommit on the main thread.
			@JavascriptInterface
			public void getData(String businessData, String condition) {
				appCondition = condition;
				Configure.PrintLn("222222222222");
				WFBusinessData result = new WFBusinessData();
				try {
					result = JSONUtil.parse(businessData, WFBusinessData.class);
					// wfButton must already be chosen; workflowDeal is only called after it is
					// set.
					wfButton.setBusinessData(result);
					Message msg = new Message();
					msg.what = 1;
					handlerforJS.sendMessage(msg);
				} catch (POAException e) {
					Configure.PrintLn("Error:" + e.getMessage());
					e.printStackTrace();
					showToast("业务数据获取失败");
				}
			}
		}, "getBisussData");

		// 页面加载完成
		detailwebView.addJavascriptInterface(new Object() {
			// Bridge "loadFinish": message 3 hides the loading text and shows the WebView on the
			// main thread.
			@JavascriptInterface
			public void clickOnAndroid() {
				handlerforDate.sendEmptyMessage(3);
			}
		}, "loadFinish");

		// 正文
		detailwebView.addJavascriptInterface(new Object() {
			// Bridge "openMainBody": downloads a non-HTML body on a worker thread and opens it
			// through the handler's message 3; an HTML body goes to the in-app content screen.
			@JavascriptInterface
			public void clickOnAndroid(final String filePath) {
				// Both the upload id and the handler's lookup key come from this path.
				officeHttpPath = filePath;
				path = filePath;
				final Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						// The file name keeps its leading slash: for a path ending "/a.doc" the
						// local path is the data directory plus "officeContent//a.doc", and the
						// doubled slash is collapsed later.
						officeLocalPath = Configure.getDATADIR() + "officeContent/"
								+ filePath.substring(filePath.lastIndexOf("/"));
						downContent(filePath, officeLocalPath, "content");
						handler.sendEmptyMessage(3);
					}
				});
				// The extension is the text after the last dot, so only a path ending exactly in
				// "html" skips the download.
				if (!filePath.substring(filePath.lastIndexOf(".") + 1).equals("html")) {
					// 桥接方法不在界面线程上：进度框交给界面线程显示后再开始下载
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pd = ProgressDialog.show(WorkFlowDetailActivity.this, "", "正文下载中，请稍后……");
							thread.start();
						}
					});
				} else {
					Configure.PrintLn("您没有安装金和专用office控件");
					Intent activityIntent = new Intent(WorkFlowDetailActivity.this, WorkFlowContentActivity.class);
					// The content screen gets the item's AppTID, AppOID and appID.
					activityIntent.putExtra("appTid", resutlDetailInfo.getHttAppTID());
					activityIntent.putExtra("appOid", resutlDetailInfo.getHttAppOID());
					activityIntent.putExtra("appId", appID);
					startActivity(activityIntent);
				}

			}
		}, "openMainBody");

		// 附件
		detailwebView.addJavascriptInterface(new Object() {
			// Bridge "downloadAttachment": on a worker task, opens an attachment already on disk
			// or queues it for the download service, with status toasts sent through the handler.
			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@JavascriptInterface
			public void clickOnAndroid(final String fileId, final String fileName,
			final long fileSize) {
				AsyncTask<String, Void, Boolean> excutor = new AsyncTask<String, Void, Boolean>() {
					private String httpPath;
					private DownloadDB downloadDB;

					@Override
					protected Boolean doInBackground(String... params) {
						// An empty or null id posts message 1, "attachment does not exist".
						if (fileId != null && fileId.length() > 0) {
							if (downloadDB == null) {
								downloadDB = new DownloadDB();
							}
							httpPath = fileId;
							WorkFlowSlave workFlowSlave = new WorkFlowSlave();
							workFlowSlave.setAppSlaveID(fileId);
							workFlowSlave.setAppSlaveName(fileName);
							workFlowSlave.setAppSlaveSize(fileSize);
							// The lookup is keyed by the file id; a null result means no download
							// is recorded.
							String loacalPath = downloadDB.getLocalpicPath(context, httpPath);
							System.out.println(httpPath + "localPath : " + loacalPath);
							// With no record, an id already being downloaded only shows "already
							// queued" (2); otherwise "downloading in background" (4) is shown and
							// the task is queued.
							if (loacalPath == null) {
								boolean b = DownloadService.isDownLoading(httpPath);
								if (b) {
									// 正在下载中
									handler.sendEmptyMessage(2);
								} else {
									// 加入下载队列
									handler.sendEmptyMessage(4);
									sendTask(workFlowSlave);
								}

							} else {
								// A record whose file is gone is queued again without a toast.
								File file = new File(loacalPath);
								if (!file.exists()) {
									sendTask(workFlowSlave);
								} else {
									CallOtherOpeanFile files = new CallOtherOpeanFile();
									files.openFile(WorkFlowDetailActivity.this, new File(loacalPath));
								}
							}

						} else {
							handler.sendEmptyMessage(1);
						}
						// The result value is not used; all feedback goes through the handler.
						return true;
					}

					// 若本地路径是空或者本地不存在，则去文件服务器下载文件
					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					private void sendTask(WorkFlowSlave workFlowSlave) {
						// The task carries the id as its URI, the size, the name as server path
						// and this item's appID; starting the service after adding makes it
						// process the queue.
						AttachmentTask task = new AttachmentTask();
						task.setUri(workFlowSlave.getAppSlaveID());
						task.setToalSize(workFlowSlave.getAppSlaveSize());
						task.setServerPath(workFlowSlave.getAppSlaveName());
						task.setAppId(appID);
						// 添加下载任务
						DownloadService.addTask(task);
						// 启动下载服务
						context.startService(new Intent(context, DownloadService.class));
					}
				};
				// 开始执行异步线程
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// On newer platforms the pool executor lets this run alongside other tasks
					// instead of waiting in the serial queue.
					excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					excutor.execute();
				}
			}
		}, "downloadAttachment");
		// Gives the WebView focus on every touch; returning false leaves the event to the WebView.
		detailwebView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocus();
				if (event.getAction() == MotionEvent.ACTION_UP) {

				}
				return false;
			}
		});
	}

	/**
	 * Default year until init stores the current one.
	 */
	private String curYear = "1900";

	/**
	 * Runs page setters on the main thread for the bridges: 1 date, 2 time, 3 page loaded.
	 */
	private Handler handlerforDate = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Values are not zero-padded: year 2024, month 5, day 7 produce "2024-5-7".
				detailwebView.loadUrl("javascript:setData('" + ctrlids + "','" + years + "-" + months + "-"
						+ days + "')");
			} else if (msg.what == 2) {
				// Sent as "H:M" without padding, so 9:05 becomes "9:5".
				detailwebView.loadUrl("javascript:setTime('" + ctrlids + "','" + hours + ":" + mius + "')");
			} else if (msg.what == 3) {
				webviewTextView.setVisibility(View.GONE);
				detailwebView.setVisibility(View.VISIBLE);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Main-thread messages from worker code: 1, 2 and 4 are attachment toasts, 3 opens the
	 * downloaded body, 100 shows a toast text passed in the data bundle.
	 */
	Handler handler = new Handler() {
		private Intent intent;

		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				showToast("附件不存在");
			} else if (msg.what == 2) {
				showToast("附件已在队列中");
			} else if (msg.what == 4) {
				showToast("后台下载中..");
			} else if (msg.what == 3) {
				// pd was shown by openMainBody before its thread started, so it exists when
				// message 3 arrives.
				pd.dismiss();
				// First choice is the office viewer that reports state codes; second is the
				// external editor; anything else goes to the generic opener.
				Intent officeIntent = new Intent("YOZO_OFFICE_VIEW");
				officeIntent.setClassName("com.yozo.office", "emo.main.MainAppProxy");
				Intent wpsIntent = new Intent();
				wpsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				wpsIntent.setAction(Intent.ACTION_VIEW);
				wpsIntent.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
				String localPath;
				DownloadFileDB downloadFileDB = new DownloadFileDB();
				// downContent recorded the path under this key after a full download; null means
				// it failed and nothing opens.
				localPath = DownloadFileDB.getLocalpicPath(WorkFlowDetailActivity.this, path);
				if (localPath != null) {
					if (WorkFlowDetailActivity.this.getPackageManager().resolveActivity(officeIntent, 0) != null) {
						// Collapses "///" and "//" and removes "/mnt":
						// "/mnt/sdcard/d//officeContent//a.doc" becomes
						// "/sdcard/d/officeContent/a.doc".
						localPath = localPath.replaceAll("///", "/").replaceAll("//", "/").replace("/mnt", "");
						// 存在应用
						officeIntent.putExtra("yozoOfficeFile", localPath);
						officeIntent.putExtra("readOnly", false);
						// Request 0 makes the viewer's state code arrive in onActivityResult's
						// request-0 branch.
						startActivityForResult(officeIntent, 0);
					} else if (WorkFlowDetailActivity.this.getPackageManager().resolveActivity(wpsIntent, 0) != null) {
						// Only these four extensions go to the editor; other types use the generic
						// opener.
						if (localPath.endsWith(".doc") || localPath.endsWith(".docx")
								|| localPath.endsWith(".xls") || localPath.endsWith(".txt")) {
							Bundle bundle = new Bundle();
							// 告诉WPS是否需要保存成功或关闭文档时 的广播
							bundle.putBoolean("SendSaveBroad", true);
							bundle.putBoolean("SendCloseBroad", true);
							// The save and close flags ask the editor to send broadcasts; the save
							// broadcast reaches mWpsBroadcastReceiver and uploads the edited file.
							bundle.putString("ThirdPackage", "com.jh.c6.activity");

							localPath = localPath.replaceAll("///", "/").replaceAll("//", "/").replace("/mnt", "");
							//打开指定的文档
							File file = new File(localPath);
							if (file != null && !file.exists()) {
							}
							Uri uri = Uri.fromFile(file);
							wpsIntent.setData(uri);
							wpsIntent.putExtras(bundle);
							startActivity(wpsIntent);
						} else {
							CallOtherOpeanFile file = new CallOtherOpeanFile();
							file.openFile(WorkFlowDetailActivity.this, new File(localPath));
						}
					} else {
						CallOtherOpeanFile file = new CallOtherOpeanFile();
						file.openFile(WorkFlowDetailActivity.this, new File(localPath));
					}
				}
			} else if (msg.what == 100) {
				// Lets worker code show toasts through ToastShowSyn; empty text shows nothing.
				String toastStr = msg.getData().getString("ToastStr");
				if (!TextUtils.isEmpty(toastStr)) {
					showToast(toastStr);
				}
			}
		}
	};

	/**
	 * Routes clicks: back, the action menu, the history toggle, the four direct action buttons,
	 * the text/voice switch and playback of the user's own recording.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			// 关闭界面
			finish();
		} else if (v.getId() == R.id.save) {
			// 办理 需要判断如果popListview 是否已经便利赋值了
			if (btnNames != null && btnNames.size() > 0) {
				// The menu opens only after loading has built btnNames.
				createPopWindow();
			}

		} else if (v.getId() == R.id.wf_detail_dealtInfo_rl) {
			// 展开或收起处理信息
			if (dealtLayout.getVisibility() == android.view.View.GONE) {
				// Toggles the history panel and flips the arrow to match.
				changeImage(dealtImageView, "up");
				dealtLayout.setVisibility(android.view.View.VISIBLE);
			} else {
				changeImage(dealtImageView, "down");
				dealtLayout.setVisibility(android.view.View.GONE);
			}
		} else if (v.getId() == R.id.wf_detail_btnone) {
			// Each direct button takes a fixed index; the AppTID is set right before the form data
			// is requested.
			if (listButtons != null && listButtons.size() > 0) {
				wfButton = listButtons.get(0);
				wfButton.setAppTID(resutlDetailInfo.getHttAppTID());
				workflowDeal();
			}

		} else if (v.getId() == R.id.wf_detail_btntwo) {
			if (listButtons != null && listButtons.size() > 1) {
				wfButton = listButtons.get(1);
				wfButton.setAppTID(resutlDetailInfo.getHttAppTID());
				workflowDeal();
			}

		} else if (v.getId() == R.id.wf_detail_btnthree) {
			if (listButtons != null && listButtons.size() > 2) {
				wfButton = listButtons.get(2);
				wfButton.setAppTID(resutlDetailInfo.getHttAppTID());
				workflowDeal();
			}

		} else if (v.getId() == R.id.wf_detail_btnfour) {
			if (listButtons != null && listButtons.size() > 3) {
				// With exactly four actions the fourth button runs the last one; with more, it
				// opens a dialog listing every action from index 3 on.
				if (listButtons.size() == 4) {
					wfButton = listButtons.get(3);
					wfButton.setAppTID(resutlDetailInfo.getHttAppTID());
					workflowDeal();
				} else {
					createDialogForDealt();
				}
			}

		} else if (v.getId() == R.id.wf_detail_voice) {
			voiceImageView.requestFocusFromTouch();
			// ideaType switches between the text box and the hold-to-talk button.
			if (ideaType.equals("text")) {
				ideaType = "voice";
				voiceImageView.setBackgroundResource(R.drawable.keyboard_selector);
				ideaEditText.setVisibility(View.GONE);
				pressButton.setVisibility(View.VISIBLE);
				// An existing recording shows the play button and the re-record label.
				if (voiceLocalPath.equals("")) {
					pressButton.setText(getString(R.string.pressandspeak));
					broadcast.setVisibility(View.GONE);
				} else {
					pressButton.setText(getString(R.string.pressrespeak));
					broadcast.setVisibility(View.VISIBLE);
				}
			} else {
				ideaType = "text";
				voiceImageView.setBackgroundResource(R.drawable.microphone);
				ideaEditText.setVisibility(View.VISIBLE);
				pressButton.setVisibility(View.GONE);
				broadcast.setVisibility(View.GONE);
			}
		} else if (v.getId() == R.id.wf_detail_broadcast) {
			// The playback indicator's visibility serves as the playing flag: hidden means idle,
			// so a click plays; visible means playing, so a click stops.
			if (ideasuon.getVisibility() == View.GONE) {
				if (voiceLocalPath != null && !voiceLocalPath.equals("")) {
					File file = new File(voiceLocalPath);
					if (file.exists()) {
						// startPlaying reads the indicator from the view's tag, so it must be set
						// first.
						broadcast.setTag(ideasuon);
						curFilePath = voiceLocalPath;
						startPlaying(broadcast);
					} else {
						// A recorded file that no longer exists hides the play button and resets
						// the label; voiceLocalPath itself keeps its value.
						showToast("对不起，相关文件已删除");
						broadcast.setVisibility(View.GONE);
						pressButton.setText(getString(R.string.pressandspeak));
					}
				}
			} else {
				// mPlayer exists here, since the indicator becomes visible only inside
				// startPlaying.
				mPlayer.stop();
				animation.stop();
				ideasuon.setVisibility(View.GONE);
				broadcast.setBackgroundResource(R.drawable.broadcaststart);
			}
		}

	}

	/**
	 * Shows the action list under the save button. The popup and its item handler are built on the
	 * first call only; later calls show it again.
	 */
	private void createPopWindow() {
		if (popupWindow != null) {
			popupWindow.showAsDropDown(saveButton);
		} else {
			if (btnNames != null && btnNames.size() > 0) {
				popAdapter = new WfDetailPopAdapter(context, btnNames);
				LinearLayout popView = (LinearLayout) inflater.inflate(R.layout.wf_pop_layout, null);
				ListView list = (ListView) popView.findViewById(R.id.wf_pop_listview);
				list.setAdapter(popAdapter);
				// Focusable and outside-touchable with a background drawable, so a touch outside
				// dismisses it.
				popupWindow = new PopupWindow(this);
				list.setCacheColorHint(0);
				popAdapter.notifyDataSetChanged();
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.update();
				popupWindow.setContentView(popView);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				@SuppressWarnings("deprecation")
				DisplayMetrics dm = new DisplayMetrics();
				dm = getApplicationContext().getResources().getDisplayMetrics();
				int density = dm.densityDpi;
				// The width in pixels equals densityDpi, for example 320 pixels on a 320 dpi
				// screen.
				popupWindow.setWidth(density);
				int count = btnNames.size();
				int otherNum = 0;
				// With fewer than four actions, long names add rows: each name adds length/12, and
				// the sum is halved. Names of 13, 25 and 5 characters add 1+2+0=3, halved to 1.
				if (count < 4) {
					for (int i = 0; i < count; i++) {
						otherNum = otherNum + (btnNames.get(i).length() / 12);
					}
					otherNum = otherNum / 2;
				}
				Configure.PrintLn("otherNum:" + otherNum);
				int height = getResources().getDrawable(R.drawable.portal_select_black_bg).getMinimumHeight();

				// With row height 60: seven rows give 5*60+30=330, capped at five rows and a half;
				// three rows give 3*60+(60-18)=222.
				if (count + otherNum > 5) {
					height = 5 * height + (height - height / 2);
					popupWindow.setHeight(height);
				} else {
					height = (count + otherNum) * height + (height - count * height / 10);
					popupWindow.setHeight(height);
				}
				popupWindow.update();

				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (popupWindow != null) {
							popupWindow.dismiss();
						}
						// The position maps directly to listButtons, since btnNames was built in
						// the same order.
						if (listButtons != null && listButtons.size() > position) {
							wfButton = listButtons.get(position);
							wfButton.setAppTID(resutlDetailInfo.getHttAppTID());
							workflowDeal();
						}
					}
				});
				popupWindow.showAsDropDown(saveButton);
			}
		}

	}

	private Handler mHandler = new Handler();

	/** 异步加载任务 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void loading() {
		// Fetches the item detail on a worker task, then fills the screen in success. Outcomes:
		// "1" shows the item, "0" (handled) and any other value (revoked) delete the local record
		// and close with isDelete, and a failure returns to the list.
		BaseTask workTask = new BaseActivityTask(this, getString(R.string.wf_loading)) {
			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}

			@Override
			public void doTask() throws POAException {
				// service is static and created lazily, so one instance is shared until onDestroy
				// nulls it.
				if (service == null) {
					service = new WorkFlowService();
				}
				resutlDetailInfo = service.getWFDetailInfoNew(C6InfoManger.getInstance()
						.getAccountSign(), appID);
			}

			@Override
			public void success() {
				super.success();
				if (resutlDetailInfo != null) {
					// getIsAvailability must not be null here; "1" means the item can still be
					// handled.
					if (resutlDetailInfo.getIsAvailability().equals("1")) {
						list_idear = new ArrayList<String>();
						list_idear.add("请选择");
						if (resutlDetailInfo.getAppIdear() != null
								&& resutlDetailInfo.getAppIdear().size() > 0) {
							list_idear.addAll(resutlDetailInfo.getAppIdear());
						}
						adapter_idear = new ArrayAdapter<String>(WorkFlowDetailActivity.this,
								android.R.layout.simple_spinner_item, list_idear);
						adapter_idear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spiner.setAdapter(adapter_idear);
						spiner.setOnItemSelectedListener(new OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
								// Spinners select position 0 when filled; skipping the placeholder
								// keeps that from clearing the idea text.
								if (!parent.getItemAtPosition(position).toString().equals("请选择")) {
									ideaEditText.setText(parent.getItemAtPosition(position).toString());
								}
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}
						});
						curStepString = resutlDetailInfo.getHttAppDName();
						appTitleString = resutlDetailInfo.getAppTitle();
						if (resutlDetailInfo.getAppButton() != null) {
							listButtons = resutlDetailInfo.getAppButton();
						}
						// dealtListData is static and may have been nulled by another instance's
						// onDestroy, so it is recreated if needed.
						if (dealtListData == null) {
							dealtListData = new ArrayList<WorkFlowDealInfo>();
						} else {
							dealtListData.clear();
						}
						if (resutlDetailInfo.getWfDealtList() != null
								&& resutlDetailInfo.getWfDealtList().size() > 0) {
							dealtListData.addAll(resutlDetailInfo.getWfDealtList());
						} else {
							// With no history a single entry carrying the "no data" text is added
							// in its place.
							WorkFlowDealInfo noDealInfo = new WorkFlowDealInfo();
							noDealInfo.setAppIcontent(getString(R.string.wf_nodata));
							dealtListData.add(noDealInfo);
						}
						initWFButton();
						String appTId = resutlDetailInfo.getHttAppTID();
						String appId = resutlDetailInfo.getHttAppID();
						String url;
						try {
							// The page URL is the service URL with its endpoint replaced by the
							// module page, the account sign encoded as gb2312, plus AppTID and
							// AppID.
							url = C6InfoManger
									.getInstance()
									.getServicesUrl()
									.replaceAll(
											"JHSoft.WCF/POSTServiceForAndroid.svc",
											"JHSoft.Web.Module/ModuleContainer.aspx?UserCode="
													+ URLEncoder.encode(C6InfoManger.getInstance()
															.getAccountSign(), "gb2312") + "&AppTID="
													+ appTId + "&AppID=" + appId);
							detailwebView.loadUrl(url);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// createDealtLayout adds rows without clearing the panel, so this runs
						// once per load.
						createDealtLayout(dealtLayout);
						changeImage(dealtImageView, "up");
					} else if (resutlDetailInfo.getIsAvailability().equals("0")) {
						showToast(getString(R.string.wf_isdealt));
						if (dbService == null) {
							dbService = new WorkFlowDBService(WorkFlowDetailActivity.this);
						}
						// The item is removed locally, and isDelete tells the list to drop it too.
						dbService.deleteWorkFlow(appID);
						Intent intent = new Intent(WorkFlowDetailActivity.this, WorkFlowListActivity.class);
						intent.putExtra("isDelete", true);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						showToast(getString(R.string.wf_revocation));
						if (dbService == null) {
							dbService = new WorkFlowDBService(WorkFlowDetailActivity.this);
						}
						dbService.deleteWorkFlow(appID);
						Intent intent = new Intent(WorkFlowDetailActivity.this, WorkFlowListActivity.class);
						intent.putExtra("isDelete", true);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			}

			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void fail(String errorMessage) {
				// Any fetch failure returns to the list with CLEAR_TOP and closes this screen.
				super.fail(errorMessage);
				Intent intent = new Intent(WorkFlowDetailActivity.this, WorkFlowListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		};
		// 开始执行异步线程
		BaseExcutor excutor = new BaseExcutor(workTask);
		// Same executor choice as in the attachment bridge.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}

	/**
	 * Copies the action labels in listButtons order, so a popup position indexes listButtons
	 * directly; with no actions btnNames keeps its previous content.
	 */
	private void initWFButton() {
		if (listButtons != null && listButtons.size() > 0) {
			if (btnNames == null) {
				btnNames = new ArrayList<String>();
			} else {
				btnNames.clear();
			}
			for (int i = 0; i < listButtons.size(); i++) {
				btnNames.add(listButtons.get(i).getButtonValue());
			}
		}

	}

	/**
	 * Adds one row per history entry, at most 50; if there are more, one extra row says the rest
	 * can be read on a computer.
	 */
	private void createDealtLayout(LinearLayout dealtLayout) {
		if (dealtListData != null && dealtListData.size() > 0) {
			int listSize = dealtListData.size();
			// Only the first 50 entries are considered: 73 entries show 50 rows plus the note row.
			if (listSize > 50) {
				listSize = 50;
			}
			for (int i = 0; i < listSize; i++) {
				RelativeLayout layout1 = (RelativeLayout) inflater.inflate(R.layout.workflow_dealt_item_layout,
						null);
				ImageUrlView dealtImg = (ImageUrlView) layout1.findViewById(R.id.wf_dealt_item_headimage);
				String headimageUrl = dealtListData.get(i).getHeadPhoto();
				dealtImg.setDefaultResId(R.drawable.user_head_bg);
				if (headimageUrl != null && !headimageUrl.trim().equals("")) {
					dealtImg.setUrl(DownloadService.getDownLoadPath(headimageUrl));
				} else {
					dealtImg.setUrl(null);
				}
				TextView ideaView = (TextView) layout1.findViewById(R.id.wf_dealt_Idea);
				TextView codeView = (TextView) layout1.findViewById(R.id.wf_dealt_appstep);
				TextView timeView = (TextView) layout1.findViewById(R.id.wf_dealt_time);
				ImageView speakView = (ImageView) layout1.findViewById(R.id.wf_dealt_sperker);
				ImageView broadVew = (ImageView) layout1.findViewById(R.id.wf_dealt_ideasuona);
				String dealTime = dealtListData.get(i).getAppDealTime();
				// An entry whose deal time is null or empty adds no row, so fewer than 50 rows can
				// appear.
				if (dealTime != null && !dealTime.equals("")) {
					String ideaString = dealtListData.get(i).getAppIcontent();
					if (ideaString != null && !ideaString.equals("")) {
						ideaView.setText(ideaString);
					} else {
						ideaView.setText("意见为空");
					}
					codeView.setText(dealtListData.get(i).getAppDname() + "-"
							+ dealtListData.get(i).getAppDuserName());

					if (dealTime != null) {
						if (dealTime.indexOf("/") > -1) {
							timeView.setText(Configure.DataConvert(dealTime, "/", curYear));
						} else if (dealTime.indexOf("-") > -1) {
							timeView.setText(Configure.DataConvert(dealTime, "-", curYear));
						}
					}
					// A voice entry shows the speaker icon. The icon carries the voice id under
					// first_tag and its animation view as the plain tag, which is what
					// speakClickListener and startPlaying read.
					String voiceId = dealtListData.get(i).getVoiceFileId();
					if (voiceId != null && !voiceId.trim().equals("")) {
						speakView.setVisibility(View.VISIBLE);
						speakView.setTag(R.id.first_tag, voiceId);
						speakView.setTag(broadVew);
						speakView.setOnClickListener(speakClickListener);
						// With a voice idea and no text, the "意见为空" placeholder is hidden rather
						// than shown.
						if (ideaView.getText().toString().trim().equals("意见为空")) {
							ideaView.setVisibility(View.GONE);
						} else {
							ideaView.setVisibility(View.VISIBLE);
						}
					} else {
						speakView.setVisibility(View.GONE);
					}

					dealtLayout.addView(layout1);
				}
			}
			if (dealtListData.size() > 50) {
				RelativeLayout layout1 = (RelativeLayout) inflater.inflate(R.layout.workflow_dealt_item_layout,
						null);
				TextView ideaView = (TextView) layout1.findViewById(R.id.wf_dealt_Idea);
				TextView codeView = (TextView) layout1.findViewById(R.id.wf_dealt_appstep);
				TextView timeView = (TextView) layout1.findViewById(R.id.wf_dealt_time);
				codeView.setText("更多请在电脑上查阅");
				timeView.setVisibility(View.GONE);
				ideaView.setVisibility(View.GONE);
				dealtLayout.addView(layout1);
			}
		}

	}

	/**
	 * Plays or stops the voice idea of a history row. A file found on disk plays at once;
	 * otherwise it is downloaded first and played when the task succeeds.
	 */
	OnClickListener speakClickListener = new OnClickListener() {
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void onClick(View v) {
			// Tags set in createDealtLayout: the voice id under first_tag and the animation view
			// as the plain tag.
			String httpUrl = v.getTag(R.id.first_tag).toString();
			final ImageView broadVew = (ImageView) v.getTag();
			// A visible animation view means this row is playing, so the click stops it.
			if (broadVew.getVisibility() == View.VISIBLE) {
				v.setBackgroundResource(R.drawable.broadcaststart);
				animation.stop();
				broadVew.setVisibility(View.GONE);
				if (mPlayer != null && mPlayer.isPlaying()) {
					mPlayer.stop();
				}
			} else {
				// The first lookup uses DownloadDB; after a download the path is read from
				// DownloadFileDB, where downContent records it.
				DownloadDB downloadDB = new DownloadDB();
				String localPath = downloadDB.getLocalpicPath(WorkFlowDetailActivity.this, httpUrl);
				boolean dow = true;
				if (localPath != null && !localPath.equals("")) {
					File file = new File(localPath);
					if (file.exists()) {// 文件存在
						dow = false;
					}
				}
				if (!dow) {
					// 直接打开，显示
					curFilePath = localPath;
					startPlaying((ImageView) v);
				} else {
					if (0 == 0) {
						final String curHttpPath = httpUrl;
						BaseTask workTask = new BaseActivityTask(WorkFlowDetailActivity.this, "音频意见下载中") {
							@Override
							public void prepareTask(Void... params) {
								super.prepareTask(params);
							}

							@Override
							public void doTask() throws POAException {

								// Math.max keeps the start at 0 when the id has no slash, so the
								// whole id becomes the file name.
								String localPath = Configure.getDATADIR() + "voice//"
										+ curHttpPath.substring(Math.max(0, curHttpPath.lastIndexOf("/")));
								downContent(curHttpPath, localPath, "content");
							}

							@Override
							public void success() {
								super.success();
								String localPath;
								DownloadFileDB downloadFileDB = new DownloadFileDB();
								// downContent swallows its errors, so success also runs after a
								// failed download; a null path then means nothing plays.
								localPath = DownloadFileDB.getLocalpicPath(WorkFlowDetailActivity.this,
										curHttpPath);
								if (localPath != null) {
									curFilePath = localPath;
									startPlaying((ImageView) v);
								}
							}

							@TargetApi(Build.VERSION_CODES.HONEYCOMB)
							@Override
							public void fail(String errorMessage) {
								super.fail(errorMessage);
								showToast("对不起，音频文件下载失败");
							}
						};
						BaseExcutor excutor = new BaseExcutor(workTask);

						// 开始执行异步线程
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						} else {
							excutor.execute();
						}
					}
				}
			}
		}
	};

	/**
	 * Runs workFlowCommit on the main thread once getBisussData has stored the form data.
	 */
	private Handler handlerforJS = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Configure.PrintLn("33333333");
				workFlowCommit();
			}
			super.handleMessage(msg);
		}
	};

	/** 调用页面脚本获取表单数据 */
	private void workflowDeal() {
		// Asks the page for form data; the page answers through getBisussData. Without a chosen
		// button or its id nothing happens.
		if (wfButton != null && wfButton.getButtonId() != null) {
			Configure.PrintLn("1111111111");
			// The arguments are button id, the button's AppID, the item's AppOID and 1.
			detailwebView.loadUrl("javascript:GetFormData(" + wfButton.getButtonId() + ","
					+ wfButton.getAppID() + "," + resutlDetailInfo.getHttAppOID() + ",1)");
		}
	}

	/**
	 * Lists the actions from index 3 onward for the overflow dialog: with six actions it has three
	 * rows, for actions 3, 4 and 5.
	 */
	class WFButtonSelectAdapter extends BaseAdapter {
		WFButtonSelectAdapter() {
		}

		@Override
		public int getCount() {
			// Needs more than three actions; createDialogForDealt is reached only with five or
			// more.
			return listButtons.size() - 3;
		}

		@Override
		public Object getItem(int position) {
			return listButtons.get(position + 3);
		}

		@Override
		public long getItemId(int position) {
			return position + 3;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout layout1;
			if (convertView == null) {
				layout1 = (LinearLayout) inflater.inflate(R.layout.wfbuttomselectitemlayout, null);
			} else {
				layout1 = (LinearLayout) convertView;
			}
			Button button = (Button) layout1.findViewById(R.id.wfbtnselectbtn);
			button.setText(listButtons.get(position + 3).getButtonValue());
			// The tag keeps the absolute index into listButtons, so the click needs no offset.
			button.setTag(position + 3);
			button.setOnClickListener(onClickListener);
			return layout1;
		}

		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				int newpos = Integer.parseInt(v.getTag().toString());
				wfButton = listButtons.get(newpos);
				wfButton.setAppTID(resutlDetailInfo.getHttAppTID());
				workflowDeal();
				// Closes the overflow dialog after the action is started.
				dialogforBtnList.dismiss();
			}
		};

	}

	/**
	 * Shows the overflow dialog with a list backed by WFButtonSelectAdapter and a cancel button.
	 */
	private void createDialogForDealt() {
		ListView view = (ListView) inflater.inflate(R.layout.wfbuttonselectlayout, null);
		List<String> lists = new ArrayList<String>();
		for (int i = 3; i < listButtons.size(); i++) {
			lists.add(listButtons.get(i).getButtonValue());
		}
		WFButtonSelectAdapter adapter = new WFButtonSelectAdapter();
		view.setAdapter(adapter);
		dialogforBtnList = new AlertDialog.Builder(this).setTitle("流程办理").setView(view)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialogforBtnList.show();

	}

	/** 弹出录音框 */
	private void createDialogForMicro() {
		// Shows the recording dialog and keeps voiceOneView for the level display.
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.voicesendlayout, null);
		voiceOneView = (ImageView) view.findViewById(R.id.voicesendmike);
		dialogformicro = new Dialog(this, R.style.dialog_theme);
		dialogformicro.setContentView(view);
		WindowManager.LayoutParams windowParams = dialogformicro.getWindow().getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		dm = getApplicationContext().getResources().getDisplayMetrics();
		int density = dm.densityDpi;
		// Both sides are (densityDpi/80)*60 pixels with integer division: 320 dpi gives 4*60=240,
		// 200 dpi gives 2*60=120.
		windowParams.width = (density / 80) * 60;
		windowParams.height = (density / 80) * 60;
		dialogformicro.getWindow().setAttributes(windowParams);
		dialogformicro.show();
	}

	/** 移动语音录制 */
	private void recordStart() {
		// Any earlier recorder is stopped and released before a new one starts.
		if (mRecorder != null) {
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;
		}

		// The MediaRecorder setters are called in the required order (source, format, encoder,
		// file) before prepare and start.
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		mRecorder.setOutputFile(voiceLocalPath);
		try {
			Configure.PrintLn("开始了哟");
			// Errors are logged; no recording starts and the caller is not told.
			mRecorder.prepare();
			mRecorder.start();
			updateMicStatus();
		} catch (IllegalStateException e) {
			Configure.PrintLn("ERROR:" + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			Configure.PrintLn("ERROR:" + e.getMessage());
		}
	}

	/** 更新麦克风状态 */
	private void updateMicStatus() {

		// Polls the recorder level every 50 ms while recording and picks one of seven mic images.
		if (mp3Recorder != null) {
			int vuSize = mp3Recorder.getMicSoundSize();
			// The raw level is divided by 1024 before the thresholds: 130000 gives 126, which
			// falls under 150 and picks the "three" image; a negative value shows the base image.
			vuSize = vuSize / 1024;
			if (vuSize < 0) {
				voiceOneView.setBackgroundResource(R.drawable.voicesendmike);
			} else if (vuSize < 50) {
				voiceOneView.setBackgroundResource(R.drawable.voicesendmikeone);
			} else if (vuSize < 100) {
				voiceOneView.setBackgroundResource(R.drawable.voicesendmiketwo);
			} else if (vuSize < 150) {
				voiceOneView.setBackgroundResource(R.drawable.voicesendmikethree);
			} else if (vuSize < 200) {
				voiceOneView.setBackgroundResource(R.drawable.voicesendmikefour);
			} else if (vuSize < 251) {
				voiceOneView.setBackgroundResource(R.drawable.voicesendmikefive);
			} else {
				voiceOneView.setBackgroundResource(R.drawable.voicesendmikesix);
			}
			// Reschedules itself; polling ends when the recorder is nulled.
			handleforMicro.postDelayed(mUpdateMicStatusTimer, 50);
		}
	}

	private final Handler handleforMicro = new Handler();
	private Runnable mUpdateMicStatusTimer = new Runnable() {
		@Override
		public void run() {
			updateMicStatus();
		}
	};

	/**
	 * Plays curFilePath and drives view's indicator. Callers must set curFilePath first and tag
	 * view with an ImageView whose background is an AnimationDrawable.
	 */
	private void startPlaying(ImageView view) {
		// One player is reused; reset clears its previous source before setDataSource.
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		} else {
			mPlayer.reset();
		}
		// The previous indicator is reset so at most one shows as playing.
		if (curImageView != null) {
			curImageView.setBackgroundResource(R.drawable.broadcaststart);
			ImageView view2 = (ImageView) curImageView.getTag();
			if (view2 != null) {
				animation = (AnimationDrawable) view2.getBackground();
				if (animation != null && animation.isRunning()) {
					animation.stop();
				}
				view2.setVisibility(View.GONE);
			}
		}
		curImageView = view;
		view.setBackgroundResource(R.drawable.broadcastend);
		final ImageView view2 = (ImageView) view.getTag();
		view2.setVisibility(View.VISIBLE);
		animation = (AnimationDrawable) view2.getBackground();
		animation.start();
		// On completion the icon, animation and indicator return to idle.
		mPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				view.setBackgroundResource(R.drawable.broadcaststart);
				animation.stop();
				view2.setVisibility(View.GONE);
			}
		});

		// An IOException is logged and nothing plays, while the indicator stays in its playing
		// state.
		try {
			mPlayer.setDataSource(curFilePath);
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e) {
			Configure.PrintLn("playError:" + e.getMessage());
		}
	}

	/**
	 * Writes picker results back to the page control in ctrlids and handles the follow-up screens
	 * and the office viewer.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK is -1, so the viewer's codes 0 to 3 land in the else branch; RESULT_CANCELED
		// is also 0 and is therefore read as EDIT_SAVE there.
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {
				// The contact picker returns its selection under "conactinfoList", not under the
				// key used for the pre-selection.
				receiverObjList = (LinkedList<ContactInfoNew>) TmpRefer.getValue("conactinfoList");
				StringBuffer buffer1 = new StringBuffer();
				if (receiverObjList != null && receiverObjList.size() > 0) {
					buffer1.append("[");
					for (int i = 0; i < receiverObjList.size(); i++) {
						// Two picks give [{"id":"a","name":"x"},{"id":"b","name":"y"}]; names are
						// JSON-escaped and the whole text is then escaped for the JavaScript
						// string. No picks send an empty string.
						buffer1.append("{\"id\":\"" + receiverObjList.get(i).getID() + "\",\"name\":\""
								+ JSONUtil.escapeJson(receiverObjList.get(i).getName()) + "\"}");
						if (i != receiverObjList.size() - 1) {
							buffer1.append(",");
						}
					}
					buffer1.append("]");
				}
				detailwebView.loadUrl("javascript:setUserInfo('" + ctrlids + "','" + ctrlnames + "','"
						+ JSONUtil.escapeJs(buffer1.toString()) + "')");
			} else if (requestCode == 200) {
				// Department ids come back from the field-name slot and names from the field
				// value.
				acceptDeptList = (List<WorkFlowFieldInfo>) TmpRefer.getValue("selectDeptInfos");
				StringBuffer buffer2 = new StringBuffer();
				if (acceptDeptList != null && acceptDeptList.size() > 0) {
					buffer2.append("[");
					for (int i = 0; i < acceptDeptList.size(); i++) {
						buffer2.append("{\"id\":\"" + acceptDeptList.get(i).getAppFieldName() + "\",\"name\":\""
								+ JSONUtil.escapeJson(acceptDeptList.get(i).getAppFieldValue()) + "\"}");
						if (i != acceptDeptList.size() - 1) {
							buffer2.append(",");
						}
					}
					buffer2.append("]");
				}
				detailwebView.loadUrl("javascript:setDeptInfo('" + ctrlids + "','" + ctrlnames + "','"
						+ JSONUtil.escapeJs(buffer2.toString()) + "')");
			} else if (requestCode == 300) {
				acceptStaList = (List<StationInfo>) TmpRefer.getValue("selectStationInfos");
				StringBuffer buffer3 = new StringBuffer();
				if (acceptStaList != null && acceptStaList.size() > 0) {
					buffer3.append("[");
					for (int i = 0; i < acceptStaList.size(); i++) {
						buffer3.append("{\"id\":\"" + acceptStaList.get(i).getStationId() + "\",\"name\":\""
								+ JSONUtil.escapeJson(acceptStaList.get(i).getStationName()) + "\"}");
						if (i != acceptStaList.size() - 1) {
							buffer3.append(",");
						}
					}
					buffer3.append("]");
				}
				detailwebView.loadUrl("javascript:setStationInfo('" + ctrlids + "','" + ctrlnames + "','"
						+ JSONUtil.escapeJs(buffer3.toString()) + "')");
			} else if (requestCode == 400) {
				acceptPosList = (List<PositionsInfo>) TmpRefer.getValue("selectPositionInfos");
				StringBuffer buffer4 = new StringBuffer();
				if (acceptPosList != null && acceptPosList.size() > 0) {
					buffer4.append("[");
					for (int i = 0; i < acceptPosList.size(); i++) {
						buffer4.append("{\"id\":\"" + acceptPosList.get(i).getPositionsId() + "\",\"name\":\""
								+ JSONUtil.escapeJson(acceptPosList.get(i).getPositionsName()) + "\"}");
						if (i != acceptPosList.size() - 1) {
							buffer4.append(",");
						}
					}
					buffer4.append("]");
				}
				detailwebView.loadUrl("javascript:setPositionInfo('" + ctrlids + "','" + ctrlnames + "','"
						+ JSONUtil.escapeJs(buffer4.toString()) + "')");
			} else if (requestCode == 500) {
				// The table picker returns its result text in the "result" extra.
				String result = data.getExtras().getString("result");
				detailwebView.loadUrl("javascript:setTableInfo('" + ctrlids + "','" + JSONUtil.escapeJs(result) + "')");
			} else if (requestCode == wf_intent_deal) {
				// A follow-up screen returns isDelete when the item was handled; the screen then
				// closes and tells the list.
				boolean isDelete = data.getBooleanExtra("isDelete", false);

				if (isDelete) {
					if (wfButton != null && resutlDetailInfo != null) {
						// The page is told the item ended: with button "6", appID "A" and AppOID
						// "O" the call is UserDefineAppEnd('6','A:O','1').
						detailwebView.loadUrl("javascript:UserDefineAppEnd('"
								+ wfButton.getButtonId() + "','" + appID + ":"
								+ resutlDetailInfo.getHttAppOID() + "','1')");
					}
					Intent intent = new Intent(this, WorkFlowListActivity.class);
					intent.putExtra("isDelete", true);
					setResult(RESULT_OK, intent);
					finish();
				}

			}
		} else {
			// Request 0 is the office viewer; its result code is kept as officeContentState.
			if (requestCode == 0) {
				officeContentState = resultCode;
				String msg = "";
				// A saved edit uploads the document right away.
				if (resultCode == EDIT_SAVE) {
					msg = "已修改并保存（正常关闭）";
					officeUploads();
				} else if (resultCode == EDIT_NOSAVE) {
					msg = "已修改未保存（正常关闭）";
				} else if (resultCode == NOEDIT_NODAVE) {
					// An unedited document is uploaded as well.
					officeUploads();
					msg = "未修改（正常关闭）";
				} else if (resultCode == EXCEPTION_CLOSE) {
					msg = "操作失败（非正常关闭）";
				}
				Configure.PrintLn("1111111111");
				Configure.PrintLn("resultCode:" + resultCode);
				Configure.PrintLn("msg:" + msg);
			}
		}
	}

	// 切换展开/收起箭头图标
	private void changeImage(ImageView iButton, String flag) {
		// Anything other than the literal "up" shows the down arrow; the callers in this class
		// pass literals.
		if (flag == "up") {
			iButton.setImageResource(R.drawable.icon_up_nor);
		} else {
			iButton.setImageResource(R.drawable.icon_down_nor);
		}
	}

	// 创建中间详情的部分
	private void createDetailLayout(LinearLayout detailLayout) {

		// Builds detail rows in detailLayout: non-empty main fields, the body documents, the
		// attachments, then each sub-table with its records split by divider lines.
		if (mainTableList != null) {
			// records
			WFRecordEntity mainFieldList = mainTableList.getMainFieldList();
			// appBody
			List<WorkFlowSlave> appContent = mainTableList.getAppBody();
			// appSlave
			List<WorkFlowSlave> appSlave = mainTableList.getAppSlave();
			if (mainFieldList != null) {
				List<WorkFlowFieldInfo> wfRecord = mainFieldList.getWfRecord();
				if (wfRecord != null && wfRecord.size() > 0) {
					for (int i = 0; i < wfRecord.size(); i++) {
						String fildValue = wfRecord.get(i).getAppFieldValue();
						// Main fields with null or empty values are skipped.
						if (fildValue != null && !fildValue.equals("")) {
							LinearLayout linearLayout = (LinearLayout) inflater.inflate(
									R.layout.workflow_detail_item_layout, null);
							TextView fieldName = (TextView) linearLayout
									.findViewById(R.id.wf_detail_fieldName);
							TextView fieldValue = (TextView) linearLayout
									.findViewById(R.id.wf_detail_fieldValue);

							fieldName.setText(wfRecord.get(i).getAppFieldName() + ":");
							fieldValue.setText(wfRecord.get(i).getAppFieldValue());

							// A field of type "body" is shown as a blue link that opens the
							// content screen.
							if (wfRecord.get(i).getAppFieldType() != null
									&& wfRecord.get(i).getAppFieldType().equals("body")) {
								fieldValue.setTextColor(getResources().getColor(R.color.lightblue));
								fieldValue.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(WorkFlowDetailActivity.this,
												WorkFlowContentActivity.class);
										intent.putExtra("appTid",
												resutlDetailInfo.getHttAppTID());
										intent.putExtra("appOid",
												resutlDetailInfo.getHttAppOID());
										startActivity(intent);
									}
								});
							}
							detailLayout.addView(linearLayout);
						}
					}
				}
			}
			if (appContent != null && appContent.size() > 0) {
				LinearLayout linearLayout = (LinearLayout) inflater.inflate(
						R.layout.workflow_detail_item_layout, null);
				TextView fieldName = (TextView) linearLayout.findViewById(R.id.wf_detail_fieldName);
				TextView fieldValue = (TextView) linearLayout
						.findViewById(R.id.wf_detail_fieldValue);
				fieldName.setText("正文: ");
				// For this one workflow type every body document is listed as a link whose href is
				// its index; SlaveTextHtml maps clicks back to appContent.
				if (workflowType.equals("收文办理流程")) {
					String slaveHtml = "";
					for (int j = 0; j < appContent.size(); j++) {
						slaveHtml = slaveHtml
								+ "<a style=\"color:Blue; size:16px;margin-left=5px;\" href=\""
								+ j
								+ "\">"
								+ appContent.get(j).getAppSlaveName()
								+ "</a>";
						slaveHtml = slaveHtml + "<br>";
					}
					fieldValue.setText(Html.fromHtml(slaveHtml));
					new SlaveTextHtml(this, fieldValue, appContent);
					detailLayout.addView(linearLayout);
				} else {
					// Other types show only the first body document, and a click opens it through
					// dealOfficeContent.
					fieldValue.setText(appContent.get(0).getAppSlaveName());
					detailLayout.addView(linearLayout);
					fieldValue.setTextColor(getResources().getColor(R.color.blue));
					fieldValue.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dealOfficeContent(resutlDetailInfo.getHttAppTID(),
									resutlDetailInfo.getHttAppOID(), resutlDetailInfo.getHttAppID(),
									mainTableList.getAppBody().get(0).getAppSlaveID());
						}
					});
				}
			}

			if (appSlave != null && appSlave.size() > 0) {
				LinearLayout linearLayout = (LinearLayout) inflater.inflate(
						R.layout.workflow_detail_item_layout, null);
				TextView fieldName = (TextView) linearLayout.findViewById(R.id.wf_detail_fieldName);
				TextView fieldValue = (TextView) linearLayout
						.findViewById(R.id.wf_detail_fieldValue);

				fieldName.setText("附件: ");
				String slaveHtml = "";
				for (int j = 0; j < appSlave.size(); j++) {
					slaveHtml = slaveHtml
							+ "<a style=\"color:Blue; size:16px;margin-left=5px;\" href=\""
							+ j
							+ "\">"
							+ appSlave.get(j).getAppSlaveName()
							+ "</a>";

					slaveHtml = slaveHtml + "<br>";
				}
				fieldValue.setText(Html.fromHtml(slaveHtml));
				// Attachment links use the same index scheme; SlaveTextHtml also receives the
				// AppTID.
				new SlaveTextHtml(this, fieldValue, appSlave, resutlDetailInfo.getHttAppTID());
				detailLayout.addView(linearLayout);

			}
		}

		if (subTableList != null && subTableList.size() > 0) {
			for (int i = 0; i < subTableList.size(); i++) {
				WFSubTableList wfSubTableList = subTableList.get(i);
				if (wfSubTableList != null) {
					LinearLayout linearLayout = (LinearLayout) inflater.inflate(
							R.layout.workflow_dtail_itemtab_layout, null);
					TextView subTextView = (TextView) linearLayout
							.findViewById(R.id.wf_detail_tabName);
					subTextView.setText(wfSubTableList.getSeparatorBar().getDisTitle());
					detailLayout.addView(linearLayout);
					List<WFRecordEntity> subFieldList = wfSubTableList.getSubFieldList();
					if (subFieldList != null && subFieldList.size() > 0) {
						for (int j = 0; j < subFieldList.size(); j++) {
							List<WorkFlowFieldInfo> wfRecord = subFieldList.get(j).getWfRecord();
							if (wfRecord != null && wfRecord.size() > 0) {
								for (int k = 0; k < wfRecord.size(); k++) {
									// In sub-tables only null values are skipped, so empty values
									// still get a row.
									if (wfRecord.get(k).getAppFieldValue() != null) {
										LinearLayout linearLayout1 = (LinearLayout) inflater
												.inflate(R.layout.workflow_detail_item_layout, null);
										TextView fieldName = (TextView) linearLayout1
												.findViewById(R.id.wf_detail_fieldName);
										TextView fieldValue = (TextView) linearLayout1
												.findViewById(R.id.wf_detail_fieldValue);
										fieldName.setText(wfRecord.get(k).getAppFieldName() + ":");
										fieldValue.setText(wfRecord.get(k).getAppFieldValue());
										detailLayout.addView(linearLayout1);
									}
								}
							}

							// Dividers go between records, not after the last one.
							if (j != subFieldList.size() - 1) {
								LinearLayout linearLayout1 = (LinearLayout) inflater.inflate(
										R.layout.wf_dividline, null);
								detailLayout.addView(linearLayout1);
							}
						}
					}
				}
			}
		}
	}

	// 正文处理
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void dealOfficeContent(final String appTID, final String appOID,
	final String appID, final String httpUrl) {
		// Opens a body document: downloads it and gives it to the first office viewer if
		// installed, else to the external editor, else to the in-app content screen; HTML bodies
		// always go to the content screen.
		Intent officeIntent = new Intent("android.intent.action.VIEW");
		officeIntent.setClassName("com.yozo.office.oem.oa", "emo.main.MainAppProxy");
		Intent wpsIntent = new Intent();
		wpsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		wpsIntent.setAction(Intent.ACTION_VIEW);
		// The editor is started with NEW_TASK and no result, so it reports back only by broadcast.
		wpsIntent.setClassName("cn.wps.moffice", "cn.wps.moffice.documentmanager.PreStartActivity");

		// The extension is the text after the last dot; "html" skips both office apps.
		if ((this.getPackageManager().resolveActivity(officeIntent, 0) != null)
				&& !((httpUrl.substring(httpUrl.lastIndexOf(".") + 1)).equals("html"))) {
			// 存在应用且不是html格式
			officeHttpPath = httpUrl;
			if (0 == 0) {
				BaseTask workTask = new BaseActivityTask(this,
						getString(R.string.wf_content_download)) {
					@Override
					public void prepareTask(Void... params) {
						super.prepareTask(params);
					}

					@Override
					public void doTask() throws POAException {
						// This branch stores officeLocalPath, which the upload tasks send later.
						officeLocalPath = Configure.getDATADIR() + "officeContent/"
								+ httpUrl.substring(httpUrl.lastIndexOf("/"));
						downContent(httpUrl, officeLocalPath, "content");
					}

					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					@Override
					public void success() {
						super.success();
						String localPath;
						DownloadFileDB downloadFileDB = new DownloadFileDB();
						localPath = DownloadFileDB.getLocalpicPath(WorkFlowDetailActivity.this,
								httpUrl);
						// A null path means the download failed in downContent and nothing opens.
						if (localPath != null) {
							Configure.PrintLn("localPath:" + localPath);
							// Doubled slashes are collapsed; unlike the handler's path, "/mnt" is
							// kept.
							localPath = localPath.replaceAll("///", "/").replaceAll("//", "/");
							Configure.PrintLn("localPath3:" + localPath);
							officeIntent.putExtra("yozoOfficeFile", localPath);
							officeIntent.putExtra("readOnly", false); // 可编辑
							// Request wf_intent_content (0) brings the viewer's state code to the
							// request-0 branch of onActivityResult.
							WorkFlowDetailActivity.this.startActivityForResult(officeIntent,
									wf_intent_content);
						}
					}

					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					@Override
					public void fail(String errorMessage) {
						super.fail(errorMessage);
						showToast("对不起，正文下载失败");
					}
				};
				BaseExcutor excutor = new BaseExcutor(workTask);

				// 开始执行异步线程
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					excutor.execute();
				}
			}

		} else if ((this.getPackageManager().resolveActivity(wpsIntent, 0) != null)
				&& !((httpUrl.substring(httpUrl.lastIndexOf(".") + 1)).equals("html"))) {
			// wps插件
			if (0 == 0) {
				BaseTask workTask = new BaseActivityTask(this,
						getString(R.string.wf_content_download)) {
					@Override
					public void prepareTask(Void... params) {
						super.prepareTask(params);
					}

					@Override
					public void doTask() throws POAException {
						// The editor branch uses a local path and leaves officeLocalPath
						// unchanged.
						String localPath = Configure.getDATADIR() + "officeContent/"
								+ httpUrl.substring(httpUrl.lastIndexOf("/"));
						downContent(httpUrl, localPath, "content");
					}

					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					@Override
					public void success() {
						super.success();
						String localPath;
						DownloadFileDB downloadFileDB = new DownloadFileDB();
						localPath = DownloadFileDB.getLocalpicPath(WorkFlowDetailActivity.this,
								httpUrl);
						if (localPath != null) {
							Configure.PrintLn("localPath:" + localPath);
							// The editor receives a file Uri of the recorded path.
							Uri uri = Uri.fromFile(new File(localPath));
							wpsIntent.setData(uri);
							WorkFlowDetailActivity.this.startActivity(wpsIntent);
						}
					}

					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					@Override
					public void fail(String errorMessage) {
						super.fail(errorMessage);
						showToast("对不起，正文下载失败");
					}
				};
				BaseExcutor excutor = new BaseExcutor(workTask);

				// 开始执行异步线程
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					excutor.execute();
				}
			}

		} else {
			// 未安装office插件或正文为html
			Configure.PrintLn("您没有安装金和专用office控件");
			// The content screen gets AppTID, AppOID and appID.
			Intent activityIntent = new Intent(this, WorkFlowContentActivity.class);
			activityIntent.putExtra("appTid", appTID);
			activityIntent.putExtra("appOid", appOID);
			activityIntent.putExtra("appId", appID);
			startActivity(activityIntent);
		}
	}

	/**
	 * @param httpUrl
	 *            网络地址
	 */
	private void downContent(String httpUrl, String localUrl, String fromType) {
		// Downloads one file through the service's file page and records the local path in
		// DownloadFileDB. Errors are logged, not thrown, so callers detect failure by a missing
		// path record.
		InputStream inputStream = null;
		FileOutputStream fos = null;
		try {
			URL url;
			// The URL is the service URL without "POSTServiceForAndroid.svc", plus
			// FileOutSteam.aspx with FileID, the gb2312-encoded sign and fromType=content.
			if (fromType.equals("content")) {
				url = new URL(C6InfoManger
						.getInstance()
						.getServicesUrl()
						.replaceAll("POSTServiceForAndroid.svc", "")
						+ "FileOutSteam.aspx?FileID="
						+ httpUrl
						+ "&sign="
						+ URLEncoder.encode(C6InfoManger.getInstance().getAccountSign(), "gb2312")
						+ "&fromType=content");
			} else {
				// Any other fromType requests voice data with Decrypt=true.
				url = new URL(C6InfoManger
						.getInstance()
						.getServicesUrl()
						.replaceAll("POSTServiceForAndroid.svc", "")
						+ "FileOutSteam.aspx?FileID="
						+ httpUrl
						+ "&sign="
						+ URLEncoder.encode(C6InfoManger.getInstance().getAccountSign(), "gb2312")
						+ "&fromType=voice&Decrypt=true");
			}
			Configure.PrintLn("httpPath:" + url.getPath());
			URLConnection connection = url.openConnection();
			inputStream = connection.getInputStream();
			File file = new File(localUrl);
			// createNewFile does not create folders; a missing parent folder throws IOException,
			// which is caught below.
			if (!file.exists()) {
				file.createNewFile();
			}
			fos = new FileOutputStream(file);
			// Copied in 2048-byte chunks until read returns -1.
			byte[] buffer = new byte[2048];
			int count = 0;
			while ((count = inputStream.read(buffer)) != -1) {
				fos.write(buffer, 0, count);
			}
			fos.flush();
			// Recorded only after the full copy; after an exception no record is written by this
			// call.
			DownloadFileDB downloadFileDB = new DownloadFileDB();
			DownloadFileDB.insertPic(this, httpUrl, localUrl, C6InfoManger.getInstance()
					.getAccountId());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {

			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

	// 提交
	private void workFlowCommit() {
		// Checks the required idea, copies the typed idea onto wfButton, then routes by button id:
		// most ids open a follow-up screen with request wf_intent_deal, several ask for
		// confirmation and handle directly, unknown ids show "no function".
		try {
			// When isReadDoing is 1 a toast is shown and nothing is handled.
			if (isReadDoing == 1) {
				showToast(getString(R.string.wf_isreaddoing));
			} else {
				if (wfButton != null) {
					String btnId = wfButton.getButtonId();

					// An AppIdea of "1" means an idea is required; blank text with no voice
					// recording stops here with a toast.
					if (wfButton.getAppIdea() != null && wfButton.getAppIdea().equals("1")) {
						if ((ideaEditText.getText().toString() == null || ideaEditText.getText()
								.toString().trim().equals(""))
								&& voiceLocalPath.equals("")) {
							showToast("您还没有填写意见");
							return;
						}
					}
					// The typed text is stored in the same AppIdea field that held the requirement
					// flag.
					if (ideaEditText.getText().toString() != null
							&& !ideaEditText.getText().toString().equals("")) {
						wfButton.setAppIdea(ideaEditText.getText().toString());
					}
					if (btnId.equals("2")) {// 阅办
						Intent intent = new Intent(this, WorkFlowReadDoActivity.class);
						intent.putExtra("btnInfo", wfButton);
						// Document paths are forwarded only after a saved edit; otherwise
						// officeLocalPath is sent empty and officeHttpPath is left out.
						if (officeContentState == EDIT_SAVE) {
							intent.putExtra("officeLocalPath", officeLocalPath);
							intent.putExtra("officeHttpPath", officeHttpPath);
						} else {
							intent.putExtra("officeLocalPath", "");
						}
						intent.putExtra("voiceLocalPath", voiceLocalPath);
						intent.putExtra("condition", appCondition);
						startActivityForResult(intent, wf_intent_deal);
					} else if (btnId.equals("3")) {// 阅办情况
						Intent intent = new Intent(this, WorkFlowRDSituationActivity.class);
						intent.putExtra("appID", appID);
						intent.putExtra("condition", appCondition);
						startActivityForResult(intent, wf_intent_deal);
					} else if (btnId.equals("4")) {// 其他
						Intent intent = new Intent(this, WorkFlowOhterActivity.class);
						intent.putExtra("btnInfo", wfButton);
						if (officeContentState == EDIT_SAVE) {
							intent.putExtra("officeLocalPath", officeLocalPath);
							intent.putExtra("officeHttpPath", officeHttpPath);
						} else {
							intent.putExtra("officeLocalPath", "");
						}
						intent.putExtra("voiceLocalPath", voiceLocalPath);
						intent.putExtra("condition", appCondition);
						startActivityForResult(intent, wf_intent_deal);
					} else if (btnId.equals("5")) {// 退回
						Intent intent = new Intent(this, WorkFlowBackActivity.class);
						if (officeContentState == EDIT_SAVE) {
							intent.putExtra("officeLocalPath", officeLocalPath);
							intent.putExtra("officeHttpPath", officeHttpPath);
						} else {
							intent.putExtra("officeLocalPath", "");
						}
						intent.putExtra("voiceLocalPath", voiceLocalPath);
						intent.putExtra("condition", appCondition);
						intent.putExtra("btnInfo", wfButton);
						startActivityForResult(intent, wf_intent_deal);
					} else if (btnId.equals("6")) {// 下一步
						Intent intent = new Intent(this, WorkFLowNextStepActivity.class);
						intent.putExtra("fromType", "old");
						intent.putExtra("btnInfo", wfButton);
						if (officeContentState == EDIT_SAVE) {
							intent.putExtra("officeLocalPath", officeLocalPath);
							intent.putExtra("officeHttpPath", officeHttpPath);
						} else {
							intent.putExtra("officeLocalPath", "");
						}
						intent.putExtra("voiceLocalPath", voiceLocalPath);
						intent.putExtra("condition", appCondition);
						startActivityForResult(intent, wf_intent_deal);
					} else if (btnId.equals("7")) {// 加签
						Intent intent = new Intent(this, WorkFlowCounterSignActivity.class);
						intent.putExtra("btnInfo", wfButton);
						if (officeContentState == EDIT_SAVE) {
							intent.putExtra("officeLocalPath", officeLocalPath);
							intent.putExtra("officeHttpPath", officeHttpPath);
						} else {
							intent.putExtra("officeLocalPath", "");
						}
						intent.putExtra("voiceLocalPath", voiceLocalPath);
						intent.putExtra("condition", appCondition);
						startActivityForResult(intent, wf_intent_deal);
					} else if (btnId.equals("9")) {// 结束流程
						Intent intent = new Intent(this, WorkFlowEndActivity.class);
						intent.putExtra("btnInfo", wfButton);
						if (officeContentState == EDIT_SAVE) {
							intent.putExtra("officeLocalPath", officeLocalPath);
							intent.putExtra("officeHttpPath", officeHttpPath);
						} else {
							intent.putExtra("officeLocalPath", "");
						}
						intent.putExtra("voiceLocalPath", voiceLocalPath);
						startActivityForResult(intent, wf_intent_deal);
					} else if (btnId.equals("10")) {
						// Ids 10, 11, 19, 30 and 32 go through workFlowDealAffirm and are handled
						// here, not on another screen.
						workFlowDealAffirm();
					} else if (btnId.equals("11")) {
						workFlowDealAffirm();
					} else if (btnId.equals("18")) {// 工作流更正
						Intent intent = new Intent(this, WorkFlowCorrectionActivity.class);
						intent.putExtra("btnInfo", wfButton);
						if (officeContentState == EDIT_SAVE) {
							intent.putExtra("officeLocalPath", officeLocalPath);
							intent.putExtra("officeHttpPath", officeHttpPath);
						} else {
							intent.putExtra("officeLocalPath", "");
						}
						intent.putExtra("voiceLocalPath", voiceLocalPath);
						intent.putExtra("condition", appCondition);
						startActivityForResult(intent, wf_intent_deal);
					} else if (btnId.equals("19")) {
						workFlowDealAffirm();
					} else if (btnId.equals("29")) {// 任务分配
						Intent intent = new Intent(this, WorkFlwoTaskDistrActivity.class);
						intent.putExtra("btnInfo", wfButton);
						if (officeContentState == EDIT_SAVE) {
							intent.putExtra("officeLocalPath", officeLocalPath);
							intent.putExtra("officeHttpPath", officeHttpPath);
						} else {
							intent.putExtra("officeLocalPath", "");
						}
						intent.putExtra("voiceLocalPath", voiceLocalPath);
						startActivityForResult(intent, wf_intent_deal);
					} else if (btnId.equals("30")) {
						workFlowDealAffirm();
					} else if (btnId.equals("32")) {
						workFlowDealAffirm();
					} else {
						// Any id not listed above reaches this toast.
						showToast(getString(R.string.wf_nofunction));
					}
				}
			}
		} catch (NullPointerException e) {
		}
	}

	// 上传正文到服务器
	@SuppressLint("NewApi")
	private void officeUploads() {
		// Uploads the edited body right after a save and only reports failure; unlike officeUpload
		// it does not continue with the deal.
		if (0 == 0) {
			BaseTask workTask = new BaseActivityTask(this, "正文上传中...") {
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					Configure.PrintLn("开始上传了");
					// An empty remote id skips the upload and counts as "ok".
					if (!officeHttpPath.trim().equals("")) {
						uploadResult = UploadService.officeContentUpload(officeHttpPath,
								officeLocalPath);
					} else {
						uploadResult = "ok";
					}
				}

				@Override
				public void success() {
					super.success();
					Configure.PrintLn("回来了哟");
					Configure.PrintLn("uploadResult:" + uploadResult);
					// Any reply other than "ok" after trimming, including null, counts as failure.
					if (uploadResult == null || !uploadResult.trim().equals("ok")) {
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
			// 开始执行异步线程
			BaseExcutor excutor = new BaseExcutor(workTask);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				excutor.execute();
			}
		}
	}

	// 上传正文后办理
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void officeUpload() {
		// First step of the confirmed deal after a saved edit: uploads the document, then
		// continues with the voice upload if a recording exists, otherwise the deal.
		if (0 == 0) {
			BaseTask workTask = new BaseActivityTask(this, "正文上传中...") {
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					Configure.PrintLn("开始伤处了哟");
					if (!officeHttpPath.trim().equals("")) {
						uploadResult = UploadService.officeContentUpload(officeHttpPath,
								officeLocalPath);
					} else {
						uploadResult = "ok";
					}
				}

				@Override
				public void success() {
					super.success();
					Configure.PrintLn("回来了哟");
					Configure.PrintLn("uploadResult:" + uploadResult);
					// The chain continues only on "ok"; otherwise a toast ends it.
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

				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					Configure.PrintLn("正文上传失败");
					showToast("对不起,正文上传失败");
				}
			};
			// 开始执行异步线程
			BaseExcutor excutor = new BaseExcutor(workTask);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				excutor.execute();
			}
		}
	}

	// 语音意见上传
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void voiceIdeaUpload() {
		// Uploads the recorded voice idea with appID and AppTID, then runs the deal on "ok".
		if (0 == 0) {
			BaseTask workTask = new BaseActivityTask(this, "语音审批意见上传中...") {
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					// An empty path skips the upload and counts as "ok".
					if (!voiceLocalPath.trim().equals("")) {
						String appTId = resutlDetailInfo.getHttAppTID();
						uploadResult = UploadService.voiceIdeaUpload(appID, appTId, voiceLocalPath);
					} else {
						uploadResult = "ok";
					}
				}

				@Override
				public void success() {
					super.success();
					Configure.PrintLn("回来了哟");
					Configure.PrintLn("uploadResult:" + uploadResult);
					// A failed voice upload stops the chain before the deal.
					if (uploadResult != null && uploadResult.trim().equals("ok")) {
						workFlowDeal();
					} else {
						showToast("对不起,语音审批意见上传失败");
					}
				}

				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					Configure.PrintLn("正文上传失败");
					showToast("对不起,正文上传失败");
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

	// 办理
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void workFlowDeal() { // 提交
		// Sends wfButton to the service. On success code 1 the local record is deleted and the
		// screen closes with isDelete; on another code a toast is shown and the screen stays.
		if (0 == 0) {
			BaseTask workTask = new BaseActivityTask(this, getString(R.string.wf_dealing)) {
				// Set on the worker thread and read in success, which runs after doTask finishes.
				private boolean dealSucceed;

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
					// wfButton already holds the business data, AppTID and idea text set earlier
					// in the chain.
					resultInfo = service.WorkFlowDeal(C6InfoManger.getInstance()
							.getAccountSign(), wfButton);
					// Toasts come from the worker thread, so they go through ToastShowSyn to the
					// main-thread handler.
					if (resultInfo != null && resultInfo.getSuccess() == 1) {
						dealSucceed = true;
						if (dbService == null) {
							dbService = new WorkFlowDBService(WorkFlowDetailActivity.this);
						}
						dbService.deleteWorkFlow(appID);
						if (resultInfo.getMes() != null && !resultInfo.getMes().equals("")) {
							// 更新UI界面
							ToastShowSyn(resultInfo.getMes());
						} else {
							ToastShowSyn(getString(R.string.wf_dealt_succeed));
						}

					} else {
						ToastShowSyn(getString(R.string.wf_dealt_fail));
						return;
					}
				}

				@Override
				public void success() {
					super.success();
					// A rejected deal keeps the screen open after the failure toast.
					if (!dealSucceed) {
						return;
					}
					Intent intent = new Intent(WorkFlowDetailActivity.this,
							WorkFlowListActivity.class);
					intent.putExtra("isDelete", true);
					setResult(RESULT_OK, intent);
					finish();
				}

				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				@Override
				public void fail(String errorMessage) {
					// A thrown error returns to the list with CLEAR_TOP and closes this screen.
					super.fail(errorMessage);
					Intent intent = new Intent(WorkFlowDetailActivity.this,
							WorkFlowListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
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
	 * Posts message 100 with the text so handler shows it on the main thread; safe to call from
	 * worker code.
	 */
	private void ToastShowSyn(String str) {
		Message msg = new Message();
		msg.what = 100;
		Bundle bundle = new Bundle();
		bundle.putString("ToastStr", str);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * Asks for confirmation, then runs the steps needed: document upload after a saved edit (which
	 * leads on to voice and deal), else voice upload then deal, else the deal alone.
	 */
	private void workFlowDealAffirm() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.wf_affirm_submit))
				.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// Only EDIT_SAVE uploads the document here; other states go on to the
						// voice upload or straight to the deal.
						if (officeContentState == EDIT_SAVE) {
							officeUpload();
						} else if (!voiceLocalPath.equals("")) {
							voiceIdeaUpload();
						} else {
							workFlowDeal();
						}
					}
				})
				.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
		dialog.show();

	}

	/**
	 * Drops references and releases media objects. service and dealtListData are static, so
	 * nulling them here also affects any other live instance.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (btnAdapter != null) {
			btnAdapter = null;
		}
		if (listButtons != null) {
			listButtons = null;
		}
		if (resutlDetailInfo != null) {
			resutlDetailInfo = null;
		}
		if (service != null) {
			service = null;
		}
		if (listButtons != null) {
			listButtons = null;
		}
		if (mainTableList != null) {
			mainTableList = null;
		}
		if (subTableList != null) {
			subTableList = null;
		}
		if (detailAdapter != null) {
			detailAdapter = null;
		}
		if (dealtListData != null) {
			dealtListData = null;
		}
		if (dealtAdapter != null) {
			dealtAdapter = null;
		}
		if (dbService != null) {
			dbService = null;
		}
		if (wfButton != null) {
			wfButton = null;
		}
		if (mHandler != null) {
			mHandler = null;
		}
		if (mUpdateMicStatusTimer != null) {
			mUpdateMicStatusTimer = null;
		}
		// An active recording is stopped, and the mic polling stops with it.
		if (mp3Recorder != null) {
			mp3Recorder.stop();
			mp3Recorder = null;
		}
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		// The receiver is unregistered only if init registered it, which it skips when onCreate
		// returns early.
		if (wpsRegistered) {
			unregisterReceiver(mWpsBroadcastReceiver);
		}
	}

}
