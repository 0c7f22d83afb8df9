/*
 * Hosts a web form loaded from the "httpUrl" extra and registers named JavaScript bridge objects.
 * Through them the page asks for native pickers (users, departments, stations, positions, table
 * rows, date, time), opens or downloads files, reads the account id and closes the screen. Each
 * picker request first stores the calling control id in ctrlids. The answer goes back to the page
 * as a javascript: call carrying that id, sent either from onActivityResult or through mhHandler.
 * Preselected and chosen lists travel to and from the picker activities through TmpRefer keys.
 * Content files are streamed into the officeContent folder on a background task and then opened,
 * while attachments are queued with DownloadService.
 */
package com.lanbevia.common.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanbevia.common.db.DownloadDB;
import com.lanbevia.common.entity.AttachmentTask;
import com.lanbevia.common.entity.ContactInfoNew;
import com.lanbevia.common.entity.PositionsInfo;
import com.lanbevia.common.entity.StationInfo;
import com.lanbevia.common.entity.WorkFlowFieldInfo;
import com.lanbevia.common.exception.POAException;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.services.DownloadService;
import com.lanbevia.common.util.BaseActivity;
import com.lanbevia.common.util.BaseActivityTask;
import com.lanbevia.common.util.BaseExcutor;
import com.lanbevia.common.util.BaseTask;
import com.lanbevia.common.util.C6Constants;
import com.lanbevia.common.util.CallOtherOpeanFile;
import com.lanbevia.common.util.Configure;
import com.lanbevia.common.util.JSONUtil;
import com.lanbevia.common.util.TmpRefer;
import com.lanbevia.common.view.JHWebView;
import com.jinher.commonlib.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * 个人附加模块
 * 动态表单webView加载
 */
public class AdditionalModule extends BaseActivity {
	/**
	 * The progress bar, text view and web view swap visibility: HANDLE_LOADFINISH shows the web
	 * view and hides the other two, and a load or SSL error shows the text view with a failure
	 * message.
	 */
	private ProgressBar progressBar;
	private JHWebView webView;
	private TextView textView;
	/**
	 * Request code for the file chooser; onActivityResult checks it before any of the RESULT_*
	 * codes, so it must not collide with them.
	 */
	static final int FILE_SELECTED = 1;
	/**
	 * Form page address from the intent extras; it is also the reference host for isSameHost, so
	 * without it no link stays inside the WebView.
	 */
	private String httpUrl;
	/**
	 * Pending upload callback from the page; while it is non-null, webFileUp ignores new requests
	 * until onActivityResult delivers a value and clears it.
	 */
	private ValueCallback<Uri> mUploadMessage;// 表单的数据信息
	/**
	 * Defaults used by selectTime when the page passes no "hour:minute" text; a failed parse keeps
	 * whatever values were stored last.
	 */
	private int hours=8;//时
	private int mius=30; //分
	/**
	 * Date state shared by selectData, its dialog listener and HANDLE_DATE: months is zero-based
	 * while the dialog is open and one-based after onDateSet, which is the form setData receives.
	 */
	private int years;
	private int months;
	private int days;
	/**
	 * Id of the page control that made the latest picker request; every picker bridge overwrites
	 * it, so a result goes to the control that asked most recently.
	 */
	private String ctrlids;
	/**
	 * These lists are used in both directions: they are filled with preselected ids before a
	 * picker starts, then replaced by the list the picker leaves in TmpRefer.
	 */
	private LinkedList<ContactInfoNew> receiverObjList; // 最终选中列表
	private List<WorkFlowFieldInfo> acceptDeptList; // 选择部门的最终列表

	private List<StationInfo> acceptStaList; // 选择岗位的最终岗位列表
	private List<PositionsInfo> acceptPosList; // 选择职务的最终岗位列表

	/**
	 * Message codes for mhHandler; each one either calls a page JavaScript function with the
	 * values held in fields or shows a toast.
	 */
	private final int HANDLE_DATE = 100; // 日期
	private final int HANDLE_TIME = 200; // 时间
	private final int HANDLE_LOADFINISH = 300; // 加载当前页
	private final int HANDLE_ATTACHMENT_NOTEXIST = 400; //附件不存在
	private final int HANDLE_DOWNLOAD_EXIST = 500; //附件已在队列中
	private final int HANDLE_DOWNLOAD_MANAGE = 600; //附件已下载
	private final int HANDLE_SEND_TASK = 700; //后台下载中..
	private final int HANDLE_USERID = 800; //获取账号信息
	
	/**
	 * Request codes for the picker activities; onActivityResult acts on them only when resultCode
	 * is RESULT_OK.
	 */
	private final int RESULT_USERS = 1000; // 选择人员
	private final int RESULT_DEPARTMENT = 2000; // 选择部门
	private final int RESULT_STATIONS = 3000; // 选择岗位
	private final int RESULT_POSITION = 4000; // 选择职务
	private final int RESULT_TABLE = 5000; // 选择表单
	/**
	 * Created on the main thread as a field, so messages posted from bridge threads, the
	 * background download task or dialog listeners are handled where views and the WebView may be
	 * touched.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mhHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Values are joined without zero padding; month 3 and day 5 become "-3-5" in the text
			// sent to setData.
			if (msg.what == HANDLE_DATE) { // 日期
				webView.loadUrl("javascript:setData('" + ctrlids + "','"
						+ years + "-" + months + "-" + days + "')");

			} else if (msg.what == HANDLE_TIME) { // 时间
				// Minutes are not padded either, so 9:05 reaches setTime as "9:5".
				webView.loadUrl("javascript:setTime('" + ctrlids + "','" + hours
						+ ":" + mius + "')");

			} else if (msg.what == HANDLE_LOADFINISH) { // 当前页面加载完成
				// 文本去掉显示 进度条去掉 webView显示
				AdditionalModule.this.textView.setVisibility(View.GONE);
				AdditionalModule.this.progressBar.setVisibility(View.GONE);
				AdditionalModule.this.webView.setVisibility(View.VISIBLE);

			} else if(msg.what==HANDLE_ATTACHMENT_NOTEXIST){ //附件不存在
				AdditionalModule.this.showToast("附件不存在");
				
			} else if(msg.what==HANDLE_DOWNLOAD_EXIST){ //任务已在队列中
				AdditionalModule.this.showToast("附件已在队列中");
				
			} else if(msg.what==HANDLE_DOWNLOAD_MANAGE){ //任务已下载
				AdditionalModule.this.showToast("附件已下载");
				// After the toast the download manager screen opens, so the user can reach the
				// file that is already stored.
				Intent intent = new Intent();
				intent.setClass(AdditionalModule.this, DownloadMangerActivity.class);
				startActivity(intent);
			} else if(msg.what==HANDLE_SEND_TASK){ //后台下载中
				AdditionalModule.this.showToast("后台下载中..");
			} else if(msg.what==HANDLE_USERID) { //传递用户信息
				// The account id is read when the message is handled, not when the page asked, and
				// then passed to setAccountId.
				String userId = C6InfoManger.getInstance().getAccountId();
				webView.loadUrl("javascript:setAccountId('"+userId+"')");
			}
		}

	};

	/* (non-Javadoc)
	 * @see com.lanbevia.common.util.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before setContentView, so this order must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.additionalmodulelayout);

		webView = (JHWebView) findViewById(R.id.additionalwebview);
		textView = (TextView) findViewById(R.id.additiontxt);
		progressBar = (ProgressBar) findViewById(R.id.additionbar);

		// With no extras httpUrl stays null; init still registers every bridge but loads no page.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
			httpUrl = bundle.getString("httpUrl");
		init();
	}

	/**
	 * 选择文件
	 * 
	 * @param uploadFile
	 */
	public void webFileUp(ValueCallback<Uri> uploadFile) {
		// Only one chooser at a time: a request that arrives while another is pending is ignored.
		if (mUploadMessage == null) {
			mUploadMessage = uploadFile;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			// The chooser offers only image MIME types, whatever the page's input accepts.
			i.setType("image/*");
			startActivityForResult(Intent.createChooser(i, "文件上传"), FILE_SELECTED);
		}

	}

	/* (non-Javadoc)
	 * @see com.lanbevia.common.util.BaseActivity#init()
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void init() {
		// JavaScript is needed for the bridges and the javascript: result calls; LOAD_NO_CACHE
		// makes every load go to the network.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 创建回调函数， 上传文件
		if (!Build.VERSION.RELEASE.contains("4.0")) {
			webView.setWebChromeClient(new WebChromeClient() {

				public void openFileChooser(ValueCallback<Uri> uploadFile,
						String acceptType, String capture) {
					webFileUp(uploadFile);
				}
			});
		} else {
			webView.setWebChromeClient(new WebChromeClient() {
				public void openFileChooser(ValueCallback<Uri> uploadMsg,
						String acceptType) {
					webFileUp(uploadMsg);
				}
			});
		}

		// 处理大数据文件下载
		webView.setDownloadListener(new MyWebViewDownLoadListener());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.indexOf("tel:") > -1) {
					startActivity(new Intent(Intent.ACTION_DIAL, Uri
							.parse(url)));
				} else if (isSameHost(url)) {
					view.loadUrl(url);
				} else {
					viewOutside(url);
				}
				return true;
			}

			// 加载错误
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// The page is replaced by the failure text; if the page later calls loadFinish,
				// HANDLE_LOADFINISH shows the web view again.
				AdditionalModule.this.textView.setVisibility(View.VISIBLE);
				AdditionalModule.this.progressBar.setVisibility(View.GONE);
				AdditionalModule.this.webView.setVisibility(View.GONE);
				AdditionalModule.this.textView.setText("加载失败");
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			@TargetApi(8)
			// 认证失败
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				AdditionalModule.this.textView.setVisibility(View.VISIBLE);
				AdditionalModule.this.progressBar.setVisibility(View.GONE);
				AdditionalModule.this.webView.setVisibility(View.GONE);
				AdditionalModule.this.textView.setText("加载失败");
				// The error text is shown first; the superclass then applies the default SSL
				// handling, which cancels the load.
				super.onReceivedSslError(view, handler, error);
			}
			
		});
		// 让WebView可以获得焦点
		webView.requestFocus(View.FOCUS_DOWN);
		webView.setOnTouchListener(new View.OnTouchListener() {

			// Requesting focus on touch-up lets inputs in the page take keyboard input; returning
			// false leaves the event to the WebView.
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}
				return false;
			}
		});

		// 抽象出来JS操作
		// 选择人员
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid(String ctrlid, String flag,
					String acceptUsers) {
				// ctrlids is set before the picker starts, so the later setUserInfo call targets
				// this control.
				ctrlids = ctrlid;
				selectUsers(flag, acceptUsers);
			}
		}, "selectUser");
		// 选择部门
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid(String ctrlid, String flag,
					String acceptDepts) {
				ctrlids = ctrlid;
				selectDepartment(flag, acceptDepts);
			}
		}, "selectDepartment");
		// 选择岗位
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid(String ctrlid, String flag,
					String acceptStations) {
				ctrlids = ctrlid;
				selectStations(flag, acceptStations);
			}
		}, "selectStations");
		// 选择职务
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid(String ctrlid, String flag,
					String acceptPositions) {
				ctrlids = ctrlid;
				selectPositions(flag, acceptPositions);
			}
		}, "selectPositions");

		// 选择表单编号
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid(String ctrlid, String flag, String strSql) {
				ctrlids = ctrlid;
				Intent intent = new Intent();
				intent.putExtra("strSql", strSql);
				// A flag of "1" requests multi selection; any other value requests single
				// selection. The picker answers with a plain string extra.
				intent.putExtra("selectType", flag.equals("1") ? "multi"
						: "single");
				intent.setClass(AdditionalModule.this,
						WorkFlowTableInfoSelectActivity.class);
				startActivityForResult(intent, RESULT_TABLE);
			}
		}, "selectTableInfo");

		// 选择日期控件
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid(String ctrlid, final String dataString) {
				ctrlids = ctrlid;
				// 桥接方法不在界面线程上：选择框交给界面线程生成
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						selectData(dataString);
					}
				});
			}
		}, "selectData");

		// 选择时间控件
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid(String ctrlid, final String timeString) {
				ctrlids = ctrlid;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						selectTime(timeString);
					}
				});
			}
		}, "selectTime");

		// 设置页面加载的状态
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid() {
				// Bridge calls arrive off the main thread, so the visibility change is posted to
				// mhHandler instead of being done here.
				mhHandler.sendEmptyMessage(HANDLE_LOADFINISH);
			}
		}, "loadFinish");

		// 打开正文
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid(final String fileid, final String filePath,
					final String inResource, final String fileName, final String isDecrypt,
					final String fileFrom) {
				// && binds tighter than ||, so the call is rejected when fileName is empty, or
				// when fileid and filePath are both empty. One of the two ids plus a name is
				// enough.
				if (TextUtils.isEmpty(fileid) && TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)) { // 缺少参数
					showToast("参数错误");
					
				} else {
					// 下载时的进度框须在界面线程上生成
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							openMainBody(fileid, filePath, inResource, fileName,
									isDecrypt, fileFrom);
						}
					});
				}

			}
		}, "openMainBody");

		// 下载附件
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid(String fileid, String filePath,
					String inResource, String fileName, String isDecrypt,
					String fileFrom) {
				if (TextUtils.isEmpty(fileid) && TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)) { // 缺少参数
					showToast("参数错误");
				} else {
					// No thread hop is needed here, because downloadAttachment does its work on
					// its own AsyncTask.
					downloadAttachment(fileid, filePath, inResource, fileName,
							isDecrypt, fileFrom);
				}

			}

		}, "downloadAttachment");
		
	//用户id
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid() {
				mhHandler.sendEmptyMessage(HANDLE_USERID);
			}
		}, "getUserId");
		
	// js调native方法 关闭当前页面
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid() {
				// The log line after finish still runs, because finish only schedules closing of
				// the activity.
				finish();
				Configure.PrintLn("进行到这个地方刘吗");
			}
		}, "back");
		
		// The page loads only after every client and bridge is registered, so early script calls
		// find the bridge names in place.
		if (!TextUtils.isEmpty(httpUrl)) {
			Configure.PrintLn("httpUrl:" + httpUrl);
			webView.loadUrl(httpUrl);
		}
	}

	/**
	 * 选择用户
	 * 
	 * @param flag
	 *            多选单选flag 1表示为多选 0为单选
	 * @param acceptUsers
	 *            初始集合
	 */
	private void selectUsers(String flag, String acceptUsers) {
		// Pickers depend on the locally downloaded contact data, so the status saved by Configure
		// decides what happens; any status other than the three handled here does nothing.
		int status = Configure.getDownStatusPf(this);
		if (status == C6Constants.HASDONE) {
			Intent intent = new Intent();

			// An existing list is cleared rather than replaced, so the same object is put into
			// TmpRefer each time.
			if (receiverObjList != null) {
				receiverObjList.clear();
			} else {
				receiverObjList = new LinkedList<ContactInfoNew>();
			}
			// Example: "a,,b" splits into a, "" and b; the empty piece is skipped, giving two
			// preselected entries with ids a and b and no names.
			if (acceptUsers != null && !(acceptUsers.equals(""))) {
				String[] users = acceptUsers.split(",");
				for (int i = 0; i < users.length; i++) {
					if (!users[i].equals("")) {
						ContactInfoNew infoNew = new ContactInfoNew();
						infoNew.setID(users[i]);
						receiverObjList.add(infoNew);
					}
				}
			}
			Configure.PrintLn("receiverObjList:" + receiverObjList.size());
			// The picker reads the preselection under this key, and onActivityResult reads its
			// answer from "conactinfoList".
			TmpRefer.putValue("receiveObjectList", receiverObjList);
			intent.setClass(this, SelectCallReceiverActivity.class);
			// "1" requests multi selection; any other flag passes "sigle" to the picker as
			// written.
			intent.putExtra("selectType", flag.equals("1") ? "multi" : "sigle");
			startActivityForResult(intent, RESULT_USERS);
		} else if (status == C6Constants.DOWNFAIL) {
			showToast("下载联系人失败,请您尝试同步");
		} else if (status == C6Constants.DOWNLOAD) {
			showToast("联系人正在下载，请您稍后再试");
		}
	}

	/**
	 * 选择部门
	 * 
	 * @param flag
	 *            多选单选flag 1表示为多选 0为单选
	 * @param acceptDepts
	 *            初始化集合
	 */
	private void selectDepartment(String flag, String acceptDepts) {
		int status = Configure.getDownStatusPf(this);
		if (status == C6Constants.HASDONE) {
			Intent intent = new Intent();

			// Same steps as selectUsers, but each id is stored through setAppFieldName, and the
			// reply comes back under the same key, selectDeptInfos.
			if (acceptDeptList != null) {
				acceptDeptList.clear();
			} else {
				acceptDeptList = new ArrayList<WorkFlowFieldInfo>();
			}
			if (acceptDepts != null && !(acceptDepts.equals(""))) {
				String[] depts = acceptDepts.split(",");
				for (int i = 0; i < depts.length; i++) {
					if (!depts[i].equals("")) {
						WorkFlowFieldInfo infoNew = new WorkFlowFieldInfo();
						infoNew.setAppFieldName(depts[i]);
						acceptDeptList.add(infoNew);
					}
				}
			}
			TmpRefer.putValue("selectDeptInfos", acceptDeptList);
			intent.setClass(this, SelectDepartmentActivity.class);
			intent.putExtra("selectType", flag.equals("1") ? "multi" : "sigle");
			startActivityForResult(intent, RESULT_DEPARTMENT);
		} else if (status == C6Constants.DOWNFAIL) {
			showToast("下载联系人失败,请您尝试同步");
		} else if (status == C6Constants.DOWNLOAD) {
			showToast("联系人正在下载，请您稍后再试");
		}
	}

	/**
	 * 选择岗位
	 * 
	 * @param flag
	 *            多选单选flag 1表示为多选 0为单选
	 * @param acceptStations
	 *            初始化集合
	 */
	private void selectStations(String flag, String acceptStations) {
		int status = Configure.getDownStatusPf(this);
		if (status == C6Constants.HASDONE) {
			Intent intent = new Intent();

			// Station ids go in through setStationId; the picker answers under the same key,
			// selectStationInfos.
			if (acceptStaList != null) {
				acceptStaList.clear();
			} else {
				acceptStaList = new ArrayList<StationInfo>();
			}
			if (acceptStations != null && !(acceptStations.equals(""))) {
				String[] stas = acceptStations.split(",");
				for (int i = 0; i < stas.length; i++) {
					if (!stas[i].equals("")) {
						StationInfo infoNew = new StationInfo();
						infoNew.setStationId(stas[i]);
						acceptStaList.add(infoNew);
					}
				}
			}
			TmpRefer.putValue("selectStationInfos", acceptStaList);
			intent.setClass(this, SelectStationsActivity.class);
			intent.putExtra("selectType", flag.equals("1") ? "multi" : "sigle");
			startActivityForResult(intent, RESULT_STATIONS);
		} else if (status == C6Constants.DOWNFAIL) {
			showToast("下载联系人失败,请您尝试同步");
		} else if (status == C6Constants.DOWNLOAD) {
			showToast("联系人正在下载，请您稍后再试");
		}
	}

	/**
	 * 选择职务
	 * 
	 * @param flag
	 *            多选单选flag 1表示为多选 0为单选
	 * @param acceptPositions
	 *            初始化集合
	 */
	private void selectPositions(String flag, String acceptPositions) {
		int status = Configure.getDownStatusPf(this);
		if (status == C6Constants.HASDONE) {
			Intent intent = new Intent();

			// Position ids go in through setPositionsId; the picker answers under the same key,
			// selectPositionInfos.
			if (acceptPosList != null) {
				acceptPosList.clear();
			} else {
				acceptPosList = new ArrayList<PositionsInfo>();
			}
			if (acceptPositions != null && !(acceptPositions.equals(""))) {
				String[] pos = acceptPositions.split(",");
				for (int i = 0; i < pos.length; i++) {
					if (!pos[i].equals("")) {
						PositionsInfo infoNew = new PositionsInfo();
						infoNew.setPositionsId(pos[i]);
						acceptPosList.add(infoNew);
					}
				}
			}
			TmpRefer.putValue("selectPositionInfos", acceptPosList);
			intent.setClass(this, SelectPositionsActivity.class);
			intent.putExtra("selectType", flag.equals("1") ? "multi" : "sigle");
			startActivityForResult(intent, RESULT_POSITION);
		} else if (status == C6Constants.DOWNFAIL) {
			showToast("下载联系人失败,请您尝试同步");
		} else if (status == C6Constants.DOWNLOAD) {
			showToast("联系人正在下载，请您稍后再试");
		}
	}

	/**
	 * 选择日期
	 * 
	 * @param dataString
	 *            初始日期，格式为 年-月-日
	 */
	private void selectData(String dataString) {
		// Expects year-month-day text. The month is converted to zero-based for the dialog, so
		// "-3-5" gives months 2 and days 5.
		if(dataString!=null&&dataString.indexOf("-")>-1) {
			try {
			years=Integer.parseInt(dataString.split("-")[0]);
			months=Integer.parseInt(dataString.split("-")[1])-1;
			days=Integer.parseInt(dataString.split("-")[2]);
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
		// The listener converts the month back to one-based before HANDLE_DATE builds the text for
		// the page.
		AlertDialog alertDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						AdditionalModule.this.years = year;
						AdditionalModule.this.months = monthOfYear + 1;
						AdditionalModule.this.days = dayOfMonth;
						mhHandler.sendEmptyMessage(HANDLE_DATE);
					}
				}, years, months, days);
		alertDialog.show();
	}

	/**
	 * 打开正文
	 * 
	 * @param fileid
	 * @param filePath
	 * @param inResource
	 * @param fileName
	 * @param isDecrypt
	 * @param fileFrom
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void openMainBody(final String fileid, final String filePath,
			final String inResource, final String fileName,
			final String isDecrypt, final String fileFrom) {

		// Only names whose text after the last dot is not "html" are downloaded; "report.doc"
		// yields "doc" and downloads. A name without a dot is compared as a whole. For html names
		// only a log line is written.
		if (!fileName.substring(fileName.lastIndexOf(".") + 1).equals("html")) {
			// 执行下载正文逻辑
			BaseTask workTask = new BaseActivityTask(this,
					getString(R.string.wf_content_download)) {

				@Override
				public void prepareTask(Void... args) {
					super.prepareTask(args);
				}

				@Override
				public void doTask() throws POAException {
					// downContent catches its own IO errors and deletes the partial file, so a
					// failed download can still end in success(). That is why success() checks the
					// file itself.
					downContent(fileid, filePath, inResource, fileName,
							isDecrypt, fileFrom);
				}

				@Override
				public void success() {
					super.success();
					// Rebuilds the path downContent wrote to; the directory check rejects names
					// such as "../x" that would resolve outside officeContent.
					String localUrl = Configure.getDATADIR()
							+ "officeContent/" + fileName;
					if (localUrl != null) {
						File localFile = new File(localUrl);
						if (isInOfficeContentDir(localFile) && localFile.exists()) {
							CallOtherOpeanFile file = new CallOtherOpeanFile();
							file.openFile(AdditionalModule.this, localFile);
						} else {
							AdditionalModule.this.showToast("对不起，正文下载失败");
						}
					}
					
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					AdditionalModule.this.showToast("对不起，正文下载失败");
				}
			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			// The executor choice here matches the one in downloadAttachment.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				excutor.execute();
			}
		} else {
			Configure.PrintLn("您没有安装office打开软件");
		}

	}

	/**
	 * 下载附件
	 * 
	 * @param fileid
	 * @param filePath
	 * @param inResource
	 * @param fileName
	 * @param isDecrypt
	 * @param fileFrom
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void downloadAttachment(final String fileid,final  String filePath,
			final String inResource, final String fileName,
			final String isDecrypt, final String fileFrom) {
		 AsyncTask<String, Void, Boolean> excutor = new AsyncTask<String, Void, Boolean>() {

			private String httpPath;
			private DownloadDB downloadDB;
			@Override
			protected Boolean doInBackground(String... params) {
				if(downloadDB==null) {
					downloadDB = new DownloadDB();
				}
				// The file endpoint replaces the service endpoint name in the configured address.
				// Each non-empty parameter is URL-encoded as GB2312. Unlike downContent, a value
				// that is the text "null" is still sent.
				httpPath = C6InfoManger.getInstance().getServicesUrl()
				.replaceAll("POSTServiceForAndroid.svc", "");
				httpPath += "FileOutStreamNew.aspx?";
				try {
				httpPath += "sign=" + URLEncoder.encode(C6InfoManger.getInstance().getAccountSign(), "gb2312");
				if (!TextUtils.isEmpty(fileid)) {
					httpPath += "&fileId=" + URLEncoder.encode(fileid, "gb2312");
				}

				if (!TextUtils.isEmpty(filePath)) {
					httpPath += "&filePath=" + URLEncoder.encode(filePath, "gb2312");
				}

				if (!TextUtils.isEmpty(inResource)) {
					httpPath += "&inResource=" + URLEncoder.encode(inResource, "gb2312");
				}

				if (!TextUtils.isEmpty(fileName)) {
					httpPath += "&fileName=" + URLEncoder.encode(fileName, "gb2312");
				}

				if (!TextUtils.isEmpty(isDecrypt)) {
					httpPath += "&isDecrypt=" + URLEncoder.encode(isDecrypt, "gb2312");
				}

				if (!TextUtils.isEmpty(fileFrom)) {
					httpPath += "&fileFrom=" + URLEncoder.encode(fileFrom, "gb2312");
				}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The complete URL, sign included, is the key for the local record and the
				// download queue; a URL that differs in any parameter counts as a new file.
				String loacalPath = downloadDB.getLocalpicPath(AdditionalModule.this, httpPath);
				// Four outcomes. No record and already queued shows a toast only. No record and
				// not queued shows "downloading" and enqueues. A record whose file is gone is
				// enqueued again without a toast. A record with an existing file opens the
				// download manager.
				if(loacalPath==null) { // 本地无下载记录
					boolean b= DownloadService.isDownLoading(httpPath);
					if(b) {//附件已在队列中
						mhHandler.sendEmptyMessage(HANDLE_DOWNLOAD_EXIST);
					} else {
						mhHandler.sendEmptyMessage(HANDLE_SEND_TASK);
						sendTask(httpPath);
					}
				} else {
					File file = new File(loacalPath);
					if(!file.exists()) {
						sendTask(httpPath);
					} else {
						mhHandler.sendEmptyMessage(HANDLE_DOWNLOAD_MANAGE);
					}
				}
				
				return true;
			}
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			private void sendTask(String httpUrl) {
				AttachmentTask task = new AttachmentTask();
				task.setUri(httpUrl);
				task.setAddition(true);
				task.setServerPath(fileName);
				DownloadService.addTask(task);
				AdditionalModule.this.startService(new Intent(AdditionalModule.this, DownloadService.class));
				
			}
		 };
		 // Before Honeycomb, execute() already runs tasks in parallel; from Honeycomb on it is
		 // serial, so the thread pool is chosen explicitly to avoid waiting behind other
		 // AsyncTasks.
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			 excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		 } else {
			 excutor.execute();
		 }
		
	}

	/**
	 * 选择时间
	 * 
	 * @param timeString
	 *            初始时间，格式为 时:分
	 */
	private void selectTime(String timeString) {
		// Expects hour:minute text; "9:05" gives hours 9 and mius 5. Text with a colon that fails
		// to parse keeps the previous values, and text without a colon resets them to 8:30.
		if (timeString != null && timeString.indexOf(":") > -1) {
			Configure.PrintLn("timeString:" + timeString);
			try {
				hours = Integer.parseInt(timeString.split(":")[0]);
				mius = Integer.parseInt(timeString.split(":")[1]);
			} catch (Exception e) {
			}

		} else {
			hours = 8;
			mius = 30;
		}
		// The final true selects 24-hour display, matching the unpadded hour:minute text sent to
		// setTime.
		AlertDialog alertDialog = new TimePickerDialog(this,
				new TimePickerDialog.OnTimeSetListener() {

					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						AdditionalModule.this.hours = hourOfDay;
						AdditionalModule.this.mius = minute;
						mhHandler.sendEmptyMessage(HANDLE_TIME);

					}
				}, hours, mius, true);
		alertDialog.show();
	}

	/**
	 * 处理选择文件及各选择页面的回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The page callback is answered with null when the user cancels or returns no data.
		// Clearing it afterwards lets webFileUp open a new chooser.
		if (requestCode == FILE_SELECTED) { // 文件选择
			if (null == mUploadMessage)
				return;
			Uri result = data == null || resultCode != RESULT_OK ? null : data
					.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		} else { // 其他业务逻辑
			// Cancelled pickers send nothing back, so the page keeps its previous value.
			if (resultCode == RESULT_OK) { // 选成功
				if (requestCode == RESULT_USERS) { // 选用户逻辑
					// 接受返回数据
					receiverObjList = (LinkedList<ContactInfoNew>) TmpRefer
							.getValue("conactinfoList");
					// map键值对
					StringBuffer buffer1 = new StringBuffer();
					// An empty or missing list sends an empty string rather than "[]". Two users
					// give [{"id":"1","name":"A"},{"id":"2","name":"B"}], which escapeJs then
					// prepares for the single-quoted JavaScript argument.
					if (receiverObjList != null && receiverObjList.size() > 0) {
						buffer1.append("[");
						for (int i = 0; i < receiverObjList.size(); i++) {
							buffer1.append("{\"id\":\""
									+ receiverObjList.get(i).getID() + "\","
									+ "\"name\":\""
									+ JSONUtil.escapeJson(receiverObjList.get(i).getName()) + "\"}");
							if (i != receiverObjList.size() - 1)
								buffer1.append(",");
						}
						buffer1.append("]");
					}
					webView.loadUrl("javascript:setUserInfo('" + ctrlids + "','"
							+ JSONUtil.escapeJs(buffer1.toString()) + "')");
				} else if (requestCode == RESULT_DEPARTMENT) { // 选择部门

					// Departments use the app field name as id and the app field value as name,
					// matching how selectDepartment stored the preselected ids.
					acceptDeptList = (List<WorkFlowFieldInfo>) TmpRefer
							.getValue("selectDeptInfos");
					// map键值对
					StringBuffer buffer2 = new StringBuffer();
					if (acceptDeptList != null && acceptDeptList.size() > 0) {
						buffer2.append("[");
						for (int i = 0; i < acceptDeptList.size(); i++) {
							buffer2.append("{\"id\":\""
									+ acceptDeptList.get(i).getAppFieldName()
									+ "\"," + "\"name\":\""
									+ JSONUtil.escapeJson(acceptDeptList.get(i).getAppFieldValue())
									+ "\"}");
							if (i != acceptDeptList.size() - 1)
								buffer2.append(",");
						}
						buffer2.append("]");
					}
					webView.loadUrl("javascript:setDeptInfo('" + ctrlids
							+ "','" + JSONUtil.escapeJs(buffer2.toString()) + "')");
				} else if (requestCode == RESULT_STATIONS) { // 选岗位

					// Stations map id and name from getStationId and getStationName; the JSON
					// shape is the same as for users.
					acceptStaList = (List<StationInfo>) TmpRefer
							.getValue("selectStationInfos");
					// map键值对
					StringBuffer buffer3 = new StringBuffer();
					if (acceptStaList != null && acceptStaList.size() > 0) {
						buffer3.append("[");
						for (int i = 0; i < acceptStaList.size(); i++) {
							buffer3.append("{\"id\":\""
									+ acceptStaList.get(i).getStationId()
									+ "\"," + "\"name\":\""
									+ JSONUtil.escapeJson(acceptStaList.get(i).getStationName())
									+ "\"}");
							if (i != acceptStaList.size() - 1)
								buffer3.append(",");
						}
						buffer3.append("]");
					}
					webView.loadUrl("javascript:setStationInfo('" + ctrlids
							+ "','" + JSONUtil.escapeJs(buffer3.toString()) + "')");
				} else if (requestCode == RESULT_POSITION) { // 选职务

					// Positions map id and name from getPositionsId and getPositionsName; the JSON
					// shape is the same as for users.
					acceptPosList = (List<PositionsInfo>) TmpRefer
							.getValue("selectPositionInfos");
					// map键值对
					StringBuffer buffer4 = new StringBuffer();
					if (acceptPosList != null && acceptPosList.size() > 0) {
						buffer4.append("[");
						for (int i = 0; i < acceptPosList.size(); i++) {
							buffer4.append("{\"id\":\""
									+ acceptPosList.get(i).getPositionsId()
									+ "\"," + "\"name\":\""
									+ JSONUtil.escapeJson(acceptPosList.get(i).getPositionsName())
									+ "\"}");
							if (i != acceptPosList.size() - 1)
								buffer4.append(",");
						}
						buffer4.append("]");
					}
					webView.loadUrl("javascript:setPositionInfo('" + ctrlids
							+ "','" + JSONUtil.escapeJs(buffer4.toString()) + "')");
				} else if (requestCode == RESULT_TABLE) {
					// The table picker returns its answer as a string extra, not through TmpRefer.
					String result = data.getExtras().getString("result");
					webView.loadUrl("javascript:setTableInfo('" + ctrlids + "','"
							+ JSONUtil.escapeJs(result) + "')");
				}
			}
		}

	}

	/**
	 * 下载正文
	 * 
	 * @param fileid
	 * @param filePath
	 * @param inResource
	 * @param fileName
	 * @param isDecrypt
	 * @param fileFrom
	 */
	private void downContent(String fileid, String filePath, String inResource,
			String fileName, String isDecrypt, String fileFrom) {
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			// 数据源
			String httpPath = C6InfoManger.getInstance().getServicesUrl()
					.replaceAll("POSTServiceForAndroid.svc", "");
			httpPath += "FileOutStreamNew.aspx?";
			httpPath += "sign=" + URLEncoder.encode(C6InfoManger.getInstance().getAccountSign(), "gb2312");

			// Parameters that are empty or equal "null" in any letter case are left out, so a
			// fileid of "NULL" adds nothing to the address.
			if (!TextUtils.isEmpty(fileid) && !(fileid.toLowerCase().equals("null"))) {
				httpPath += "&fileId=" + URLEncoder.encode(fileid, "gb2312");
			}

			if (!TextUtils.isEmpty(filePath) && !(filePath.toLowerCase().equals("null"))) {
				httpPath += "&filePath=" + URLEncoder.encode(filePath, "gb2312");
			}

			if (!TextUtils.isEmpty(inResource) && !(inResource.toLowerCase().equals("null"))) {
				httpPath += "&inResource=" + URLEncoder.encode(inResource, "gb2312");
			}

			if (!TextUtils.isEmpty(fileName) && !(fileName.toLowerCase().equals("null"))) {
				httpPath += "&fileName=" + URLEncoder.encode(fileName, "gb2312");
			}

			if (!TextUtils.isEmpty(isDecrypt) && !(isDecrypt.toLowerCase().equals("null"))) {
				httpPath += "&isDecrypt=" + URLEncoder.encode(isDecrypt, "gb2312");
			}

			if (!TextUtils.isEmpty(fileFrom) && !(fileFrom.toLowerCase().equals("null"))) {
				httpPath += "&fileFrom=" + URLEncoder.encode(fileFrom, "gb2312");
			}

			Configure.PrintLn("httpPath:" + httpPath);
			URL url = new URL(httpPath);
			URLConnection connetion = url.openConnection();
			is = connetion.getInputStream();
			// fileName comes from the page and may contain path parts, so the resolved path is
			// checked before any file is created.
			String localUrl = Configure.getDATADIR() + "officeContent/"
					+ fileName;
			File file = new File(localUrl);
			if (!isInOfficeContentDir(file)) {
				throw new FileNotFoundException(localUrl);
			}
			// If the officeContent folder does not exist yet, createNewFile throws IOException,
			// and that case is handled like any other failed download.
			if (!file.exists()) {
				file.createNewFile();
			}
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[2048];
			int c;
			// Copies the response in chunks of up to 2048 bytes until read returns -1.
			while ((c = is.read(buffer)) != -1) {
				fos.write(buffer, 0, c);
			}
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			discardContent(fileName);
		} catch (IOException e) {
			e.printStackTrace();
			discardContent(fileName);
		} finally {
			// Each stream is closed in its own try, so a failing close does not stop the other
			// from being closed.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 判断文件是否位于正文目录内
	 */
	private static boolean isInOfficeContentDir(File file) {
		try {
			// Canonical paths resolve ".." and symbolic links. Appending the separator stops a
			// sibling such as officeContentX from passing the prefix test, and the folder itself
			// fails for lack of a trailing separator.
			String base = new File(Configure.getDATADIR() + "officeContent/")
					.getCanonicalPath();
			return file.getCanonicalPath().startsWith(base + File.separator);
		} catch (IOException e) {
			// A path that cannot be resolved is treated as outside the folder.
			return false;
		}
	}

	/**
	 * 删除下载未完成的正文文件
	 */
	private static void discardContent(String fileName) {
		File file = new File(Configure.getDATADIR() + "officeContent/" + fileName);
		// The same check as in downContent, so a name that resolves elsewhere is never deleted.
		if (isInOfficeContentDir(file)) {
			file.delete();
		}
	}

	/**
	 * 判断链接是否与表单页面同一主机
	 */
	private boolean isSameHost(String url) {
		// Without a form address no link counts as same-host. Hosts are compared ignoring case,
		// and a link with no host, such as a javascript: URL, fails the test.
		if (TextUtils.isEmpty(httpUrl)) {
			return false;
		}
		String host = Uri.parse(httpUrl).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
	}

	/**
	 * 网页触发下载时，交给系统按链接打开
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// The download goes to whatever app handles ACTION_VIEW for the URL; the WebView
			// stores nothing itself.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}

	}
}
