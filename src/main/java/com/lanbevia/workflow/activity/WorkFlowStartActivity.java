/*
 * Starts a new workflow from a server-hosted form page shown in a WebView, while a background task
 * fetches the flow's start info and its list of action buttons. The page calls into Java through
 * named JavaScript interfaces to open pickers for contacts, departments, stations, positions,
 * table rows, dates and times. Results go back to the page as javascript: URLs, using the shared
 * ctrlids and ctrlnames fields to name the control to fill, so only one pick should be in flight
 * at a time. Pressing an action button asks the page for its form data through GetFormData. The
 * page answers through getBisussData, which stores the data on the chosen button and, on the UI
 * thread, opens a follow-up screen chosen by the button id.
 */
package com.lanbevia.workflow.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanbevia.common.activity.SelectCallReceiverActivity;
import com.lanbevia.common.activity.SelectDepartmentActivity;
import com.lanbevia.common.activity.SelectPositionsActivity;
import com.lanbevia.common.activity.SelectStationsActivity;
import com.lanbevia.common.activity.WorkFlowTableInfoSelectActivity;
import com.lanbevia.common.entity.ContactInfoNew;
import com.lanbevia.common.entity.WorkFlowFieldInfo;
import com.lanbevia.common.exception.POAException;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.util.BaseActivity;
import com.lanbevia.common.util.BaseActivityTask;
import com.lanbevia.common.util.BaseExcutor;
import com.lanbevia.common.util.BaseTask;
import com.lanbevia.common.util.C6Constants;
import com.lanbevia.common.util.Configure;
import com.lanbevia.common.util.JSONUtil;
import com.lanbevia.common.util.TmpRefer;
import com.lanbevia.common.entity.PositionsInfo;
import com.lanbevia.common.entity.StationInfo;
import com.lanbevia.workflow.entity.WFBusinessData;
import com.lanbevia.workflow.entity.WorkFlowButton;
import com.lanbevia.workflow.entity.WorkFlowDetailInfo;
import com.lanbevia.workflow.webservices.WorkFlowService;
import com.jinher.commonlib.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * 业务流程发起流程页面 *
 */
public class WorkFlowStartActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Start info fetched by loading(); success() reads its title flag and buttons, and handler
	 * message 1 and workflowDeal() read its app ids and version. It stays null until the
	 * background fetch succeeds.
	 */
	private WorkFlowDetailInfo wfInfo;
	private Button backButton;// 返回按钮
	private Button saveButton;// 保存按钮 没有用
	private TextView titleTextView;
	/**
	 * Shown only when the start info's title flag equals "2", in step with isTitleShow.
	 */
	private TextView shouTitle;

	/**
	 * Container for the four action buttons; hidden when there is no start info or no buttons.
	 */
	private LinearLayout btnLayout;

	/**
	 * btnOne to btnFour map to buttonlist indices 0 to 3, except that btnFour becomes a "more"
	 * entry when there are more than four buttons.
	 */
	private Button btnOne;
	private Button btnTwo;
	private Button btnThree;
	private Button btnFour;

	/**
	 * Flow title typed by the user; workflowDeal() requires it when isTitleShow is true, and
	 * handler message 1 copies it, trimmed, onto wfButton when it is not empty.
	 */
	private EditText appTitle;

	/**
	 * Read from the "appTid" intent extra in init(); used both in the form page URL and in the
	 * start info request.
	 */
	private String appTid = "";
	// 获取service层的引用
	private WorkFlowService service;
	// 动态加载HTML页面
	private WebView contentView;
	// 自定义的加载刷新
	private TextView webviewTextView;
	/**
	 * Inflates the overflow dialog's list and its rows.
	 */
	private LayoutInflater inflater;
	// 下拉流程选择的BUTTON类
	private List<WorkFlowButton> buttonlist;
	/**
	 * Button the user chose last, set by onClick or by the overflow dialog; it must be set before
	 * the page calls getBisussData, because getData writes the business data into it.
	 */
	private WorkFlowButton wfButton;
	/**
	 * Condition string the page passes to getData; forwarded as the "condition" extra to every
	 * follow-up screen.
	 */
	private String appCondition;

	/**
	 * 选择返回的值
	 */
	private String ctrlids;
	/**
	 * ctrlids and ctrlnames hold the id and name of the page control that opened the latest
	 * picker; each result callback echoes them back so the page fills the right field.
	 */
	private String ctrlnames;
	/**
	 * Preselected contacts handed to the picker under TmpRefer key "receiveObjectList", then
	 * replaced with the picker's list under "conactinfoList" on return.
	 */
	private LinkedList<ContactInfoNew> receiverObjList;
	/**
	 * Department, station and position lists go to their pickers and come back under the same
	 * TmpRefer key for each kind.
	 */
	private List<WorkFlowFieldInfo> acceptDeptList;
	private List<StationInfo> acceptStaList;
	private List<PositionsInfo> acceptPosList;

	/**
	 * 日期
	 */
	private int years, months, days;
	/**
	 * hours and mius start at 8:30 and are reset to that when the page sends no time; years,
	 * months and days are filled by the date interface before the dialog opens.
	 */
	private int hours = 8;
	private int mius = 30;

	/**
	 * 日期选择器 *
	 */
	private Handler handlerforDate = new Handler() {
		// Created as a field of the activity, so it runs on the main thread; JavaScript interface
		// calls arrive on a WebView thread and post here to touch dialogs and views.
		@Override
		public void handleMessage(Message msg) {
			// Code 1 opens the date dialog, code 2 the time dialog, and code 3 replaces the
			// loading text with the page.
			if (msg.what == 1) {
				DatePickerDialog datPickerDialog = new DatePickerDialog(
						WorkFlowStartActivity.this, new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								years = year;
								// months is stored 1-based for the string, so monthOfYear 2
								// becomes 3.
								months = monthOfYear + 1;
								days = dayOfMonth;
								// Sends "year-month-day" without zero padding to the page's
								// setData for the control in ctrlids.
								contentView.loadUrl("javascript:setData('"
										+ ctrlids + "','" + years + "-"
										+ months + "-" + days + "')");
							}
						}, years, months, days);
				datPickerDialog.show();
			} else if (msg.what == 2) {
				TimePickerDialog timePickerDialog = new TimePickerDialog(
						WorkFlowStartActivity.this, new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker view,
									int hourOfDay, int minute) {
								// The time is sent unpadded as "hour:minute", so 9 and 5 become
								// "9:5".
								hours = hourOfDay;
								mius = minute;
								contentView.loadUrl("javascript:setTime('"
										+ ctrlids + "','" + hours + ":" + mius
										+ "')");
							}
						}, hours, mius, true);
				timePickerDialog.show();
			} else if (msg.what == 3) {
				// Sent by the page's loadFinish call once the form has finished loading.
				webviewTextView.setVisibility(View.GONE);
				contentView.setVisibility(View.VISIBLE);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Overflow dialog, kept in a field so the adapter's click listener can dismiss it.
	 */
	private AlertDialog dialog;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Posted by getData after the page returns its form data. It marks the button as a new
			// flow with IsNewFlag "0", copies the app TID and version from wfInfo, adds the title
			// if one was typed, then dispatches.
			if (msg.what == 1) {
				wfButton.setIsNewFlag("0");
				wfButton.setAppTID(wfInfo.getHttAppTID());
				wfButton.setVersion(wfInfo.getFlowVersion());
				if (appTitle.getText() != null
						&& !appTitle.getText().toString().trim().equals("")) {
					wfButton.setAppTitle(appTitle.getText().toString().trim());
				}
				workFlowCommit();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workflowstartlayout);
		// With no account id, the activity returns to the root activity, clearing the activities
		// above it, and finishes; the return skips all view setup.
		if (C6InfoManger.getInstance().getAccountId() == null
				|| C6InfoManger.getInstance().getAccountId().trim().length() == 0) {
			if (C6InfoManger.getInstance().getRootActivity() != null) {
				Intent intent = new Intent(this, C6InfoManger.getInstance()
						.getRootActivity().getClass());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			finish();
			return;
		}
		backButton = (Button) findViewById(R.id.back);
		saveButton = (Button) findViewById(R.id.save);
		titleTextView = (TextView) findViewById(R.id.title);
		btnLayout = (LinearLayout) findViewById(R.id.wfbuttongroup);
		btnOne = (Button) findViewById(R.id.wfbuttonone);
		btnTwo = (Button) findViewById(R.id.wfbuttontwo);
		btnThree = (Button) findViewById(R.id.wfbuttonthree);
		btnFour = (Button) findViewById(R.id.wfbuttonfour);
		appTitle = (EditText) findViewById(R.id.wf_start_appTitlevalue);

		contentView = (WebView) findViewById(R.id.wf_start_webview);

		shouTitle = (TextView) findViewById(R.id.wf_start_showtitle);
		webviewTextView = (TextView) findViewById(R.id.wf_start_webview_refresh);

		inflater = LayoutInflater.from(this);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		init();
	}

	/**
	 * Set from the start info in success(); decides whether workflowDeal() requires a title.
	 */
	private boolean isTitleShow = false;

	@Override
	@SuppressLint("JavascriptInterface")
	public void init() {
		titleTextView.setText("发起流程");
		saveButton.setText("提交");
		saveButton.setVisibility(View.GONE);

		// The activity must be started with extras that include "appTid"; getExtras() is
		// dereferenced directly.
		appTid = getIntent().getExtras().getString("appTid");
		/**
		 * 返回按钮添加监听器
		 */
		backButton.setOnClickListener(this);
		btnOne.setOnClickListener(this);
		btnTwo.setOnClickListener(this);
		btnThree.setOnClickListener(this);
		btnFour.setOnClickListener(this);
		// 开启javascript脚本
		contentView.getSettings().setJavaScriptEnabled(true);
		// 设置cache模式
		contentView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		contentView.setWebChromeClient(new MyWebChromeClient());
		contentView.requestFocus();
		////////////////////////////// 控制放大
		contentView.getSettings().setSupportZoom(true);
		contentView.getSettings().setBuiltInZoomControls(true);
		// Server URLs load inside the WebView and all others go to viewOutside; returning true
		// stops the WebView from loading them itself.
		contentView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isServerUrl(url)) {
					view.loadUrl(url);
				} else {
					viewOutside(url);
				}
				return true;
			}
		});
		//////////////////////////////////// 异步执行JSSCRIPT///////////////
		// 选择人
		contentView.addJavascriptInterface(new InnerJavascriptSelectUser(), "selectUser");

		// 选择部门
		contentView.addJavascriptInterface(new InnerJavascriptSelectDeptment(), "selectDepartment");

		// 选择区域
		contentView.addJavascriptInterface(new InnerJavascriptSelectStation(), "selectStations");

		// 选择职位
		contentView
				.addJavascriptInterface(new InnerJavascriptSelectPosition(), "selectPositions");
		// 下拉框
		contentView.addJavascriptInterface(new InnerJavascriptSelectTableInfo(),
				"selectTableInfo");

		// The page calls these under the names selectData, selectTime and getBisussData.
		contentView.addJavascriptInterface(new InnerJavascriptSetTimeAndData(), "selectData");
		contentView.addJavascriptInterface(new InnerJavascriptSetTime(), "selectTime");

		contentView.addJavascriptInterface(new InnerJavascriptGetBussInessData(), "getBisussData");

		// 页面加载完成方法
		contentView.addJavascriptInterface(new InnerJavascriptLoadEnd(), "loadFinish");
		// Gives the WebView focus on each touch so page inputs can take typing; returning false
		// still lets the WebView handle the event.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocus();
				return false;
			}
		});

		try {
			// Builds the form URL by replacing the service endpoint path in the services URL with
			// the module container page. It appends the account sign, URL-encoded in gb2312, and
			// appTid. replaceAll treats the search text as a regular expression.
			String url = C6InfoManger
					.getInstance()
					.getServicesUrl()
					.replaceAll(
							"JHSoft.WCF/POSTServiceForAndroid.svc",
							"JHSoft.Web.Module/ModuleContainer.aspx?UserCode="
									+ URLEncoder.encode(C6InfoManger
											.getInstance().getAccountSign(),
											"gb2312") + "&AppTID=" + appTid);
			contentView.loadUrl(url);
		} catch (UnsupportedEncodingException e) {
			// If encoding fails, no page is loaded, but loading() below still runs.
			e.printStackTrace();
		}

		// The start info fetch runs alongside the page load; the buttons appear only when it
		// succeeds.
		loading();
	}

	/**
	 * 当前Activity的数据加载 *
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void loading() {
		// doTask() fetches the start info, success() lays out the buttons from it, and fail()
		// closes the screen.
		BaseTask workTask = new BaseActivityTask(this,
				getString(R.string.wf_loading)) {
			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}

			@Override
			public void doTask() throws POAException {
				// The service is created on first use and kept for later calls.
				if (service == null) {
					service = new WorkFlowService();
				}
				wfInfo = service.getWokFlowStartInfo(C6InfoManger
						.getInstance().getAccountSign(), appTid);
			}

			@Override
			public void success() {
				super.success();
				if (wfInfo != null) {
					// The title flag must not be null; only "2" turns the title on.
					isTitleShow = wfInfo.getIsShwoTitle().equals("2") ? true
							: false;
					if (isTitleShow) {
						shouTitle.setVisibility(View.VISIBLE);
					} else {
						shouTitle.setVisibility(View.GONE);
					}
					buttonlist = wfInfo.getAppButton();
					if (buttonlist != null && buttonlist.size() > 0) {
						// The number of buttons decides how they are shown: with 6 buttons, btnOne
						// to btnThree show buttons 0 to 2 and btnFour reads "more", opening a
						// dialog with buttons 3 to 5. Unused buttons are set INVISIBLE, so they
						// keep their place in the row.
						if (buttonlist.size() == 1) {
							btnOne.setText(buttonlist.get(0).getButtonValue());
							btnTwo.setVisibility(View.INVISIBLE);
							btnThree.setVisibility(View.INVISIBLE);
							btnFour.setVisibility(View.INVISIBLE);
						} else if (buttonlist.size() == 2) {
							btnOne.setText(buttonlist.get(0).getButtonValue());
							btnTwo.setText(buttonlist.get(1).getButtonValue());
							btnThree.setVisibility(View.INVISIBLE);
							btnFour.setVisibility(View.INVISIBLE);
						} else if (buttonlist.size() == 3) {
							btnOne.setText(buttonlist.get(0).getButtonValue());
							btnTwo.setText(buttonlist.get(1).getButtonValue());
							btnThree.setText(buttonlist.get(2).getButtonValue());
							btnFour.setVisibility(View.INVISIBLE);
						} else if (buttonlist.size() == 4) {
							btnOne.setText(buttonlist.get(0).getButtonValue());
							btnTwo.setText(buttonlist.get(1).getButtonValue());
							btnThree.setText(buttonlist.get(2).getButtonValue());
							btnFour.setText(buttonlist.get(3).getButtonValue());
						} else {
							btnOne.setText(buttonlist.get(0).getButtonValue());
							btnTwo.setText(buttonlist.get(1).getButtonValue());
							btnThree.setText(buttonlist.get(2).getButtonValue());
							btnFour.setText(getString(R.string.more));
						}
						btnLayout.setVisibility(View.VISIBLE);
					} else {
						btnLayout.setVisibility(View.GONE);
					}
				} else {
					btnLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				// A failed fetch leaves nothing to submit, so the screen closes.
				WorkFlowStartActivity.this.finish();
			}
		};

		BaseExcutor excutor = new BaseExcutor(workTask);
		// On Honeycomb and later, the task runs on the thread pool executor rather than the
		// default serial one, so it does not wait behind other AsyncTasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}

	/**
	 * 选择相关的返回值 *
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; a cancelled picker leaves the page unchanged.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 100) {
				// 选择联系人返回
				receiverObjList = (LinkedList<ContactInfoNew>) TmpRefer
						.getValue("conactinfoList");
				// Builds a JSON array such as [{"id":"a","name":"A"},{"id":"b","name":"B"}]; names
				// are JSON-escaped and ids are inserted as they are. An empty selection yields an
				// empty string, not "[]".
				StringBuffer buffer = new StringBuffer();
				if (receiverObjList != null && receiverObjList.size() > 0) {
					buffer.append("[");
					for (int i = 0; i < receiverObjList.size(); i++) {
						buffer.append("{\"id\":\""
								+ receiverObjList.get(i).getID()
								+ "\",\"name\":\""
								+ JSONUtil.escapeJson(receiverObjList.get(i).getName()) + "\"}");
						if (i != receiverObjList.size() - 1) {
							buffer.append(",");
						}
					}
					buffer.append("]");
				}
				// The whole JSON text is JavaScript-escaped so it fits inside the single-quoted
				// argument of setUserInfo.
				contentView.loadUrl("javascript:setUserInfo('" + ctrlids + "','"
						+ ctrlnames + "','" + JSONUtil.escapeJs(buffer.toString()) + "')");
			} else if (requestCode == 200) {
				// 选择部门返回
				acceptDeptList = (List<WorkFlowFieldInfo>) TmpRefer
						.getValue("selectDeptInfos");
				// Same array shape, using AppFieldName as the id and AppFieldValue as the name.
				StringBuffer buffer = new StringBuffer();
				if (acceptDeptList != null && acceptDeptList.size() > 0) {
					buffer.append("[");
					for (int i = 0; i < acceptDeptList.size(); i++) {
						buffer.append("{\"id\":\""
								+ acceptDeptList.get(i).getAppFieldName()
								+ "\",\"name\":\""
								+ JSONUtil.escapeJson(acceptDeptList.get(i).getAppFieldValue())
								+ "\"}");
						if (i != acceptDeptList.size() - 1) {
							buffer.append(",");
						}
					}
					buffer.append("]");
				}
				contentView.loadUrl("javascript:setDeptInfo('" + ctrlids + "','"
						+ ctrlnames + "','" + JSONUtil.escapeJs(buffer.toString()) + "')");
			} else if (requestCode == 300) {
				// 选择区域
				acceptStaList = (List<StationInfo>) TmpRefer
						.getValue("selectStationInfos");
				// Same array shape, built from station ids and names.
				StringBuffer buffer = new StringBuffer();
				if (acceptStaList != null && acceptStaList.size() > 0) {
					buffer.append("[");
					for (int i = 0; i < acceptStaList.size(); i++) {
						buffer.append("{\"id\":\""
								+ acceptStaList.get(i).getStationId()
								+ "\",\"name\":\""
								+ JSONUtil.escapeJson(acceptStaList.get(i).getStationName())
								+ "\"}");
						if (i != acceptStaList.size() - 1) {
							buffer.append(",");
						}
					}
					buffer.append("]");
				}
				contentView.loadUrl("javascript:setStationInfo('" + ctrlids
						+ "','" + ctrlnames + "','" + JSONUtil.escapeJs(buffer.toString()) + "')");
			} else if (requestCode == 400) {
				// 选择职位返回
				acceptPosList = (List<PositionsInfo>) TmpRefer
						.getValue("selectPositionInfos");
				// Same array shape, built from position ids and names.
				StringBuffer buffer = new StringBuffer();
				if (acceptPosList != null && acceptPosList.size() > 0) {
					buffer.append("[");
					for (int i = 0; i < acceptPosList.size(); i++) {
						buffer.append("{\"id\":\""
								+ acceptPosList.get(i).getPositionsId()
								+ "\",\"name\":\""
								+ JSONUtil.escapeJson(acceptPosList.get(i).getPositionsName())
								+ "\"}");
						if (i != acceptPosList.size() - 1) {
							buffer.append(",");
						}
					}
					buffer.append("]");
				}
				contentView.loadUrl("javascript:setPositionInfo('" + ctrlids
						+ "','" + ctrlnames + "','" + JSONUtil.escapeJs(buffer.toString()) + "')");
			} else if (requestCode == 500) {
				// 下拉框选择返回
				String result = data.getExtras().getString("result");
				// The picker's "result" extra is passed through escaped; unlike the other pickers,
				// no control name is sent.
				contentView.loadUrl("javascript:setTableInfo('" + ctrlids
						+ "','" + JSONUtil.escapeJs(result) + "')");
			}
		}
	}

	/**
	 * 内部类联系人选择 *
	 */
	class InnerJavascriptSelectUser {
		/**
		 * Opens the contact picker only when the contact download status is HASDONE; DOWNFAIL and
		 * DOWNLOAD show a toast, and any other status does nothing.
		 */
		@JavascriptInterface
		public void clickOnAndroid(String ctrlid, String ctrlname,
				String selectType, final String acceptUsers) {
			ctrlids = ctrlid;
			ctrlnames = ctrlname;
			int key = Configure.getDownStatusPf(WorkFlowStartActivity.this);
			if (key == C6Constants.HASDONE) {
				Intent busConact = new Intent();
				if (receiverObjList != null) {
					// The list is reused: cleared, then filled with one entry per non-empty id in
					// the comma list, so "a,,b" gives two preselected contacts that carry ids
					// only.
					receiverObjList.clear();
				} else {
					receiverObjList = new LinkedList<ContactInfoNew>();
				}
				if (acceptUsers != null && !acceptUsers.equals("")) {
					String[] arr = acceptUsers.split(",");
					for (int i = 0; i < arr.length; i++) {
						if (!arr[i].equals("")) {
							ContactInfoNew c = new ContactInfoNew();
							c.setID(arr[i]);
							receiverObjList.add(c);
						}
					}
				}
				Configure.PrintLn("receiverObjList:" + receiverObjList.size());
				TmpRefer.putValue("receiveObjectList", receiverObjList);
				busConact.setClass(WorkFlowStartActivity.this,
						SelectCallReceiverActivity.class);
				// selectType "1" asks for multiple selection; any other value asks for single
				// selection.
				busConact.putExtra("selectType",
						selectType.equals("1") ? "multi" : "sigle");
				startActivityForResult(busConact, 100);
			} else if (key == C6Constants.DOWNFAIL) {
				showToast("下载联系人失败,请您尝试同步");
			} else if (key == C6Constants.DOWNLOAD) {
				showToast("联系人正在下载，请您稍后再试");
			}
		}
	}

	/**
	 * 内部类选部门类 *
	 */
	class InnerJavascriptSelectDeptment {
		/**
		 * Same flow as the contact picker, for departments, with request code 200; the ids become
		 * AppFieldName values.
		 */
		@JavascriptInterface
		public void clickOnAndroid(String ctrlid, String ctrlname,
				String selectType, String acceptDepts) {
			ctrlids = ctrlid;
			ctrlnames = ctrlname;
			int key = Configure.getDownStatusPf(WorkFlowStartActivity.this);
			if (key == C6Constants.HASDONE) {
				Intent busConact = new Intent();
				if (acceptDeptList != null) {
					acceptDeptList.clear();
				} else {
					acceptDeptList = new ArrayList<WorkFlowFieldInfo>();
				}
				if (acceptDepts != null && !acceptDepts.equals("")) {
					String[] arr = acceptDepts.split(",");
					for (int i = 0; i < arr.length; i++) {
						if (!arr[i].equals("")) {
							WorkFlowFieldInfo c = new WorkFlowFieldInfo();
							c.setAppFieldName(arr[i]);
							acceptDeptList.add(c);
						}
					}
				}
				TmpRefer.putValue("selectDeptInfos", acceptDeptList);
				busConact.setClass(WorkFlowStartActivity.this,
						SelectDepartmentActivity.class);
				busConact.putExtra("selectType",
						selectType.equals("1") ? "multi" : "sigle");
				startActivityForResult(busConact, 200);
			} else if (key == C6Constants.DOWNFAIL) {
				showToast("下载联系人失败,请您尝试同步");
			} else if (key == C6Constants.DOWNLOAD) {
				showToast("联系人正在下载，请您稍后再试");
			}
		}
	}

	/**
	 * 内部类选相应区域 *
	 */
	class InnerJavascriptSelectStation {
		/**
		 * Same flow as the contact picker, for stations, with request code 300.
		 */
		@JavascriptInterface
		public void clickOnAndroid(String ctrlid, String ctrlname,
				String selectType, String acceptStations) {
			ctrlids = ctrlid;
			ctrlnames = ctrlname;
			int key = Configure.getDownStatusPf(WorkFlowStartActivity.this);
			if (key == C6Constants.HASDONE) {
				Intent busConact = new Intent();
				if (acceptStaList != null) {
					acceptStaList.clear();
				} else {
					acceptStaList = new ArrayList<StationInfo>();
				}
				if (acceptStations != null && !acceptStations.equals("")) {
					String[] arr = acceptStations.split(",");
					for (int i = 0; i < arr.length; i++) {
						if (!arr[i].equals("")) {
							StationInfo c = new StationInfo();
							c.setStationId(arr[i]);
							acceptStaList.add(c);
						}
					}
				}
				TmpRefer.putValue("selectStationInfos", acceptStaList);
				busConact.setClass(WorkFlowStartActivity.this,
						SelectStationsActivity.class);
				busConact.putExtra("selectType",
						selectType.equals("1") ? "multi" : "sigle");
				startActivityForResult(busConact, 300);
			} else if (key == C6Constants.DOWNFAIL) {
				showToast("下载联系人失败,请您尝试同步");
			} else if (key == C6Constants.DOWNLOAD) {
				showToast("联系人正在下载，请您稍后再试");
			}
		}
	}

	/**
	 * 内部类选职位 *
	 */
	class InnerJavascriptSelectPosition {
		/**
		 * Same flow as the contact picker, for positions, with request code 400.
		 */
		@JavascriptInterface
		public void clickOnAndroid(String ctrlid, String ctrlname,
				String selectType, String acceptPositions) {
			ctrlids = ctrlid;
			ctrlnames = ctrlname;
			int key = Configure.getDownStatusPf(WorkFlowStartActivity.this);
			if (key == C6Constants.HASDONE) {
				Intent busConact = new Intent();
				if (acceptPosList != null) {
					acceptPosList.clear();
				} else {
					acceptPosList = new ArrayList<PositionsInfo>();
				}
				if (acceptPositions != null && !acceptPositions.equals("")) {
					String[] arr = acceptPositions.split(",");
					for (int i = 0; i < arr.length; i++) {
						if (!arr[i].equals("")) {
							PositionsInfo c = new PositionsInfo();
							c.setPositionsId(arr[i]);
							acceptPosList.add(c);
						}
					}
				}
				TmpRefer.putValue("selectPositionInfos", acceptPosList);
				busConact.setClass(WorkFlowStartActivity.this,
						SelectPositionsActivity.class);
				busConact.putExtra("selectType",
						selectType.equals("1") ? "multi" : "sigle");
				startActivityForResult(busConact, 400);
			} else if (key == C6Constants.DOWNFAIL) {
				showToast("下载联系人失败,请您尝试同步");
			} else if (key == C6Constants.DOWNLOAD) {
				showToast("联系人正在下载，请您稍后再试");
			}
		}
	}

	/**
	 * 下拉框 * 内部 *
	 **/
	class InnerJavascriptSelectTableInfo {
		/**
		 * Opens the table row picker with no download status check, passing the page's query text
		 * as "strSql"; the result comes back under request code 500.
		 */
		@JavascriptInterface
		public void clickOnAndroid(String ctrlid, String selectType,
				String sqlString) {
			ctrlids = ctrlid;
			Intent busConact = new Intent();
			busConact.putExtra("strSql", sqlString);
			busConact.putExtra("selectType",
					selectType.equals("1") ? "multi" : "single");
			busConact.setClass(WorkFlowStartActivity.this,
					WorkFlowTableInfoSelectActivity.class);
			startActivityForResult(busConact, 500);
		}
	}

	/**
	 * 内部类修改日期 *
	 */
	class InnerJavascriptSetTimeAndData {
		@JavascriptInterface
		public void clickOnAndroid(String ctrlid, String dataString) {
			ctrlids = ctrlid;
			// Reads the date part before any space or 'T' and splits it on '-'; the month is
			// stored 0-based, so "7" becomes 6.
			if (dataString != null && dataString.indexOf("-") > -1) {
				try {
					String[] parts = dataString.trim().split("[ T]")[0].split("-");
					int y = Integer.parseInt(parts[0].trim());
					int m = Integer.parseInt(parts[1].trim()) - 1;
					int d = Integer.parseInt(parts[2].trim());
					years = y;
					months = m;
					days = d;
				} catch (Exception e) {
					// Too few parts or non-numeric parts fall back to today's date.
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
			// The dialog has to open on the main thread, so it is posted to handlerforDate.
			handlerforDate.sendEmptyMessage(1);
		}
	}

	/**
	 * 内部类修改时间 *
	 */
	class InnerJavascriptSetTime {
		@JavascriptInterface
		public void clickOnAndroid(String ctrlid, String timeString) {
			ctrlids = ctrlid;
			// Hour and minute come from the first two colon-separated parts, so "9:30:00" gives 9
			// and 30. On a parse failure the previous values stay.
			if (timeString != null && timeString.indexOf(":") > -1) {
				Configure.PrintLn("timeString:" + timeString);
				try {
					hours = Integer.parseInt(timeString.split(":")[0]);
					mius = Integer.parseInt(timeString.split(":")[1]);
				} catch (Exception o) {
				}
			} else {
				// With no colon in the input, the defaults of 8:30 are restored.
				hours = 8;
				mius = 30;
			}
			handlerforDate.sendEmptyMessage(2);
		}
	}

	/**
	 * 内部类获取业务数据 *
	 */
	class InnerJavascriptGetBussInessData {
		/**
		 * Called by the page in answer to GetFormData. It parses the business data JSON onto
		 * wfButton and posts handler message 1 to dispatch on the main thread. A parse failure
		 * shows a toast, and nothing is dispatched.
		 */
		@JavascriptInterface
		public void getData(String businessData, String condition) {
			appCondition = condition;
			WFBusinessData wsBusinessData = new WFBusinessData();
			try {
				wsBusinessData = JSONUtil.parse(businessData,
						WFBusinessData.class);
				wfButton.setBusinessData(wsBusinessData);
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			} catch (POAException e) {
				Configure.PrintLn("Error:" + e.getMessage());
				e.printStackTrace();
				showToast("业务数据获取失败");
			}
		}
	}

	/**
	 * 页面加载完成 *
	 */
	class InnerJavascriptLoadEnd {
		/**
		 * Called by the page when its form has loaded; posts code 3 to show the WebView.
		 */
		@JavascriptInterface
		public void clickOnAndroid() {
			handlerforDate.sendEmptyMessage(3);
		}
	}

	/**
	 * Each button takes its index from buttonlist only if the list is long enough. btnFour acts
	 * directly when there are exactly four buttons and opens the overflow dialog when there are
	 * more.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.wfbuttonone) {
			if (buttonlist != null && buttonlist.size() > 0) {
				wfButton = buttonlist.get(0);
				workflowDeal();
			}
		} else if (v.getId() == R.id.wfbuttontwo) {
			if (buttonlist != null && buttonlist.size() > 1) {
				wfButton = buttonlist.get(1);
				workflowDeal();
			}
		} else if (v.getId() == R.id.wfbuttonthree) {
			if (buttonlist != null && buttonlist.size() > 2) {
				wfButton = buttonlist.get(2);
				workflowDeal();
			}
		} else if (v.getId() == R.id.wfbuttonfour) {
			if (buttonlist != null && buttonlist.size() > 3) {
				if (buttonlist.size() == 4) {
					wfButton = buttonlist.get(3);
					workflowDeal();
				} else {
					createDialogForDealt();
				}
			}
		}
	}

	/**
	 * 提交 *
	 */
	private void workflowDeal() {
		// When the title is required and empty, the form is not requested.
		if (isTitleShow) {
			if (appTitle.getText() == null
					|| appTitle.getText().toString().trim().equals("")) {
				showToast("流程标题必填");
				return;
			}
		}
		// Asks the page for its form data, passing the button id, app id, app OID and 0 without
		// quotes, so the page receives them as JavaScript expressions. The answer arrives later
		// through getBisussData.
		if (wfButton != null && wfButton.getButtonId() != null) {
			contentView.loadUrl("javascript:GetFormData("
					+ wfButton.getButtonId() + "," + wfButton.getAppID() + ","
					+ wfInfo.getHttAppOID() + "," + "0)");
		}
	}

	/**
	 * 流程提交 *
	 */
	private void workFlowCommit() {
		// Picks the next screen by button id: 2 read-do, 4 other, 6 next step, 7 countersign, 9
		// end, 18 correction and 29 task distribution; other ids show a toast. A null button id
		// throws at equals, the catch absorbs it, and nothing opens.
		try {
			if (wfButton != null) {
				String buttonState = wfButton.getButtonId();
				if (buttonState.equals("2")) {
					Intent startReadDo = new Intent(
							WorkFlowStartActivity.this,
							WorkFlowReadDoActivity.class);
					startReadDo.putExtra("fromType", "New");
					startReadDo.putExtra("btnInfo", wfButton);
					startReadDo.putExtra("condition", appCondition);
					startReadDo.putExtra("officeLocalPath", "");
					startReadDo.putExtra("voiceLocalPath", "");
					startActivity(startReadDo);
				} else if (buttonState.equals("4")) {
					Intent startOther = new Intent(
							WorkFlowStartActivity.this,
							WorkFlowOhterActivity.class);
					startOther.putExtra("btnInfo", wfButton);
					startOther.putExtra("fromType", "New");
					startOther.putExtra("condition", appCondition);
					startOther.putExtra("officeLocalPath", "");
					startOther.putExtra("voiceLocalPath", "");
					startActivity(startOther);
				} else if (buttonState.equals("6")) {
					// 下一步 有具体步骤
					Intent startNext = new Intent(WorkFlowStartActivity.this,
							WorkFLowNextStepActivity.class);
					// Next step and end, unlike the other branches, pass no office or voice path
					// extras.
					startNext.putExtra("fromType", "New");
					startNext.putExtra("btnInfo", wfButton);
					startNext.putExtra("condition", appCondition);
					startActivity(startNext);
				} else if (buttonState.equals("7")) {
					// 会签 有具体步骤
					Intent starCounterSign = new Intent(
							WorkFlowStartActivity.this,
							WorkFlowCounterSignActivity.class);
					starCounterSign.putExtra("btnInfo", wfButton);
					starCounterSign.putExtra("fromType", "New");
					starCounterSign.putExtra("condition", appCondition);
					starCounterSign.putExtra("officeLocalPath", "");
					starCounterSign.putExtra("voiceLocalPath", "");
					startActivity(starCounterSign);
				} else if (buttonState.equals("9")) {
					// 流程结束
					Intent startEnd = new Intent(WorkFlowStartActivity.this,
							WorkFlowEndActivity.class);
					startEnd.putExtra("btnInfo", wfButton);
					startEnd.putExtra("fromType", "New");
					startEnd.putExtra("condition", appCondition);
					startActivity(startEnd);
				} else if (buttonState.equals("18")) {
					Intent startCorrection = new Intent(
							WorkFlowStartActivity.this,
							WorkFlowCorrectionActivity.class);
					startCorrection.putExtra("btnInfo", wfButton);
					startCorrection.putExtra("fromType", "New");
					startCorrection.putExtra("condition", appCondition);
					startCorrection.putExtra("officeLocalPath", "");
					startCorrection.putExtra("voiceLocalPath", "");
					startActivity(startCorrection);
				} else if (buttonState.equals("29")) {
					//发出内部转发任务
					Intent startwflowTaskDistr = new Intent(
							WorkFlowStartActivity.this,
							WorkFlwoTaskDistrActivity.class);

					startwflowTaskDistr.putExtra("btnInfo", wfButton);
					startwflowTaskDistr.putExtra("fromType", "New");
					startwflowTaskDistr.putExtra("condition", appCondition);
					startwflowTaskDistr.putExtra("officeLocalPath", "");
					startwflowTaskDistr.putExtra("voiceLocalPath", "");

					startActivity(startwflowTaskDistr);
				} else {
					showToast(getString(R.string.wf_nofunction));
				}
			}
		} catch (NullPointerException e) {
			
		}
	}

	/**
	 * 获取办理的对话框 *
	 */
	private void createDialogForDealt() {
		// Lists the buttons from index 3 onwards, the ones the main row cannot show.
		ListView alertListView = (ListView) inflater.inflate(
				R.layout.wfbuttonselectlayout, null);
		@SuppressWarnings("unused")
		List<String> datas = new ArrayList<String>();
		for (int i = 3; i < buttonlist.size(); i++) {
			datas.add(buttonlist.get(i).getButtonValue());
		}
		WFButtonSelectAdapter dealtAdapter = new WFButtonSelectAdapter();
		alertListView.setAdapter(dealtAdapter);
		dialog = new AlertDialog.Builder(this).setTitle("流程办理")
				.setView(alertListView)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	/**
	 * Offsets every position by 3, so with 6 buttons the count is 3 and rows 0 to 2 show buttons 3
	 * to 5.
	 */
	class WFButtonSelectAdapter extends BaseAdapter {
		public int getCount() {
			return (buttonlist.size() - 3);
		}

		public Object getItem(int position) {
			return buttonlist.get(position + 3);
		}

		public long getItemId(int position) {
			return position + 3;
		}

		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout layout = null;
			if (convertView == null) {
				layout = (LinearLayout) inflater.inflate(
						R.layout.wfbuttomselectitemlayout, null);
			} else {
				layout = (LinearLayout) convertView;
			}
			Button btn = (Button) layout.findViewById(R.id.wfbtnselectbtn);
			btn.setText(buttonlist.get(position + 3).getButtonValue());
			// The tag holds the absolute index in buttonlist, which the click listener reads back.
			btn.setTag(position + 3);
			btn.setOnClickListener(onClickListener);
			return layout;
		}

		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selects the tagged button, requests the form data and closes the dialog; if the
				// required title is empty, the toast shows and the dialog still closes.
				int newpos = Integer.parseInt(v.getTag().toString());
				wfButton = buttonlist.get(newpos);
				workflowDeal();
				dialog.dismiss();
			}
		};
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onRestart() {
		super.onRestart();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Page alerts appear as toasts and are confirmed at once so the script continues; returning
	 * true suppresses the WebView's own alert dialog.
	 */
	class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			showToast(message);
			result.confirm();
			return true;
		}
	}
}
