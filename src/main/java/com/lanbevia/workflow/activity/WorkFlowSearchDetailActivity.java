/*
 * Shows one handled workflow item: header fields come from the launching intent, a WebView loads
 * the server's module page for the item, and a collapsible list of handling opinions is fetched in
 * the background. The page calls back into Java through three JavaScript bridges, which post
 * Handler messages so their results are handled on the UI thread. downContent is shared by the
 * body and voice downloads: it writes a local file and records the URL-to-path pair with
 * DownloadFileDB.insertPic. Callers then look that pair up with getLocalpicPath to open or play
 * the file. Voice opinions share one MediaPlayer, and curImageView tracks which row is currently
 * animating.
 */
package com.lanbevia.workflow.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanbevia.common.db.DownloadDB;
import com.lanbevia.common.db.DownloadFileDB;
import com.lanbevia.common.entity.AttachmentTask;
import com.lanbevia.common.entity.WorkFlowSlave;
import com.lanbevia.common.exception.POAException;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.services.DownloadService;
import com.lanbevia.common.util.BaseActivity;
import com.lanbevia.common.util.BaseActivityTask;
import com.lanbevia.common.util.BaseExcutor;
import com.lanbevia.common.util.BaseTask;
import com.lanbevia.common.util.CallOtherOpeanFile;
import com.lanbevia.common.util.Configure;
import com.lanbevia.common.view.ImageUrlView;
import com.lanbevia.common.view.JHWebView;
import com.lanbevia.workflow.db.WorkFlowDBService;
import com.lanbevia.workflow.entity.WFDealtListResult;
import com.lanbevia.workflow.entity.WorkFlowDealInfo;
import com.lanbevia.workflow.webservices.WorkFlowService;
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
import java.util.List;

/**
 * 搜索详情
 */
public class WorkFlowSearchDetailActivity extends BaseActivity {
	private String officeLocalPath = "";
	private String officeHttpPath = "";
	private final int wf_intent_content = 30;
	private String appId, appTId, appOId;
	/**
	 * Placeholder year; init replaces it with the device's current year, and it is passed to
	 * Configure.DataConvert for every date shown.
	 */
	private String curYear = "1900";
	private Button backButton, saveButton;
	private JHWebView detailwebView;
	private TextView titleTextView, appBeginNameView, appdealtimeView,
			apptitleView, webviewTextView;
	private ImageUrlView headView;
	private ScrollView sView;
	private RelativeLayout dRelativeLayout;
	private ImageView dealtImageView, curImageView;
	/**
	 * Static, so shared by every instance; onCreate replaces it with a fresh list each time the
	 * screen is created.
	 */
	private static List<WorkFlowDealInfo> dealtListData;
	/**
	 * Static and created lazily on the first background fetch, then reused by later instances.
	 */
	private static WorkFlowService service;
	private WFDealtListResult dealtReeult;
	private LinearLayout dealtLayout;
	/**
	 * Static; set in onCreate before init, because createDealtLayout inflates every opinion row
	 * with it.
	 */
	private static LayoutInflater inflater;
	
	/**
	 * curFilePath is the data source startPlaying reads; path holds the body file id that the
	 * handler's done message looks up in DownloadFileDB.
	 */
	private String curFilePath, path;
	private MediaPlayer mPlayer;
	/**
	 * AnimationDrawable of the currently shown playing indicator; stopped on a second click or
	 * when playback completes.
	 */
	private AnimationDrawable animation;
	
	/**
	 * Created on the UI thread just before the body download thread starts, and dismissed by the
	 * handler's done message.
	 */
	private ProgressDialog pd;
	private WorkFlowDBService dbService;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wf_search_detail_layout);
		// Without an account id no request can be signed, so the screen returns to the root
		// activity with CLEAR_TOP and finishes before any view is looked up.
		if (C6InfoManger.getInstance().getAccountId() == null
				|| C6InfoManger.getInstance().getAccountId().trim().length() == 0) {
			if (C6InfoManger.getInstance().getRootActivity() != null) {
				Intent intent = new Intent(this,C6InfoManger.getInstance().getRootActivity().getClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
			}
			finish();
			return;
		}
		backButton = (Button) findViewById(R.id.back);
		saveButton = (Button) findViewById(R.id.save);
		titleTextView = (TextView) findViewById(R.id.title);
		headView = (ImageUrlView) findViewById(R.id.wf_search_detail_headimage);
		appBeginNameView = (TextView) findViewById(R.id.wf_search_detail_beginusername);
		appdealtimeView = (TextView) findViewById(R.id.wf_search_detail_dealTime);
		apptitleView = (TextView) findViewById(R.id.wf_search_detail_apptitle);
		dealtImageView = (ImageView) findViewById(R.id.wf_search_detail_dealtInfo_right);
		dealtLayout = (LinearLayout) findViewById(R.id.wf_search_dealt_refresh_ll);
		detailwebView = (JHWebView) findViewById(R.id.wf_search_detail_webview);
		sView = (ScrollView) findViewById(R.id.wf_search_detail_sv);
		dRelativeLayout = (RelativeLayout) findViewById(R.id.wf_search_detail_dealtInfo_rl);
		webviewTextView = (TextView) findViewById(R.id.wf_search_detail_webview_refresh);
		// The inflater and list must exist before init, because init starts loading, whose success
		// callback builds rows from both.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dealtListData = new ArrayList<WorkFlowDealInfo>();
		dbService = new WorkFlowDBService(this);
		init();
	}

	@Override
	public void init() {
		Calendar cal = Calendar.getInstance();
		curYear = cal.get(Calendar.YEAR) + "";
		titleTextView.setText("已办流程");
		saveButton.setVisibility(View.GONE);
		// appID, appTId and appOId identify the item in the page URL, the opinion query and the
		// attachment tasks.
		Bundle bundle = getIntent().getExtras();
		appId = bundle.getString("appID");
		appTId = bundle.getString("appTId");
		appOId = bundle.getString("appOId");
		String headPhoto = bundle.getString("headPhoto");
		String appbeginuserName = bundle.getString("appbeginuserName");
		String apptitle = bundle.getString("apptitle");
		String appbegintime = bundle.getString("appbegintime");
		headView.setDefaultResId(R.drawable.user_head_bg);
		// A null or blank photo passes null, so only the default head drawable set just above is
		// shown.
		if (headPhoto != null && !headPhoto.trim().equals("")) {
			headView.setUrl(DownloadService.getDownLoadPath(headPhoto));
		} else {
			headView.setUrl(null);
		}
		appBeginNameView.setText(appbeginuserName);
		// Only strings containing "/" or "-" are reformatted with that character as separator; any
		// other format leaves the time view unchanged.
		if (appbegintime!= null) {
			if (appbegintime.indexOf("/")>-1) {
				appdealtimeView.setText(Configure.DataConvert(appbegintime,"/",curYear));
			}else if (appbegintime.indexOf("-")>-1) {
				appdealtimeView.setText(Configure.DataConvert(appbegintime,"-",curYear));
			}
		}
		apptitleView.setText(apptitle);
		//默认处理意见的布局是隐藏的
		dealtLayout.setVisibility(View.GONE);

		// Toggling the hidden list also swaps the arrow: showing it gives "up", hiding it gives
		// "down".
		dRelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (dealtLayout.getVisibility() == View.GONE) {
					changeImage(dealtImageView, "up");
					dealtLayout.setVisibility(View.VISIBLE);
				} else {
					changeImage(dealtImageView, "down");
					dealtLayout.setVisibility(View.GONE);
				}
			}
		});
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// 以下操作不影响WebView上点击的子对象
		detailwebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While a finger is down the ScrollView may not intercept, so the WebView can
				// scroll its own content; on ACTION_UP interception is allowed again, and
				// returning false still lets the WebView handle the touch.
				v.requestFocus();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					sView.requestDisallowInterceptTouchEvent(false);
				} else {
					sView.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
		// The page calls this when it has loaded; the bridge does not run on the UI thread, so it
		// posts message 3 to handlerforDate, which swaps the placeholder text for the WebView.
		detailwebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid() {
				handlerforDate.sendEmptyMessage(3);
			}
		}, "loadFinish");// 网页加载完毕
		// The page passes the body file id; its extension picks the path. Example: "x/a.doc" gives
		// "doc", so a progress dialog is shown and the file is downloaded, while "x/a.html" opens
		// WorkFlowContentActivity with the three ids.
		detailwebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid(String filePath) {
				officeHttpPath = filePath;
				path = filePath;
				final Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						officeLocalPath = Configure.getDATADIR()
								+ "officeContent/"
								+ filePath.substring(filePath.lastIndexOf("/"));
						// Message 3 is posted even when the download failed; the handler then
						// finds no DownloadFileDB record and shows the failure toast.
						downContent(filePath, officeLocalPath, "content");
						handler.sendEmptyMessage(3);
					}
				});
				String whichType = filePath.substring(filePath.lastIndexOf(".") + 1);
				if (!whichType.equals("html")) {
					// 桥接方法不在界面线程上：进度框交给界面线程显示后再开始下载
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pd = ProgressDialog.show(WorkFlowSearchDetailActivity.this,"", "正文下载中，请稍后……");
							thread.start();
						}
					});
				} else {
					Configure.PrintLn("您没有安装金和专用office控件");
					Intent activityIntent = new Intent(WorkFlowSearchDetailActivity.this,WorkFlowContentActivity.class);
					activityIntent.putExtra("appTid", appTId);
					activityIntent.putExtra("appOid", appOId);
					activityIntent.putExtra("appId", appId);
					startActivity(activityIntent);
				}
			}
		}, "openMainBody");// 打开正文
		// Runs the lookup on a background AsyncTask. An empty id posts 1. No DownloadDB record
		// posts 2 if already downloading, else posts 4 and queues the file. A record whose file is
		// gone is re-queued without a toast. An existing file is opened directly.
		detailwebView.addJavascriptInterface(new Object() {
			@SuppressLint("NewApi")
			@JavascriptInterface
			public void clickOnAndroid(final String fileId,
					final String fileName, final long fileSize) {
				Configure.PrintLn("fileId:" + fileId);
				Configure.PrintLn("222222222");
				AsyncTask<String, Void, Boolean> excutor = new AsyncTask<String, Void, Boolean>() {
					private String httpPath;
					private DownloadDB downloadDB;
					@Override
					protected Boolean doInBackground(String... arg0) {
						if (fileId != null && fileId.length() > 0) {
							if (downloadDB == null) {
								downloadDB = new DownloadDB();
							}
							httpPath = fileId;
							WorkFlowSlave workFlowSlave = new WorkFlowSlave();
							workFlowSlave.setAppSlaveID(fileId);
							workFlowSlave.setAppSlaveName(fileName);
							workFlowSlave.setAppSlaveSize(fileSize);
							String loacalPath = downloadDB.getLocalpicPath(
									WorkFlowSearchDetailActivity.this, httpPath);
							System.out.println(httpPath+ "localPath : " + loacalPath);
							if (loacalPath == null) {
								boolean b = DownloadService.isDownLoading(httpPath);
								if (b) {
									handler.sendEmptyMessage(2);
								} else {
									handler.sendEmptyMessage(4);
									sendTask(workFlowSlave);
								}
							} else {
								File file = new File(loacalPath);
								if (!file.exists()) {
									sendTask(workFlowSlave);
								} else {
									CallOtherOpeanFile files = new CallOtherOpeanFile();
									files.openFile(WorkFlowSearchDetailActivity.this,new File(loacalPath));
								}
							}
						} else {
							handler.sendEmptyMessage(1);
						}
						return true;
					}
					// Maps the slave to an AttachmentTask (id to uri, size to total size, name to
					// server path, plus the item's appId), then starts DownloadService so the
					// queued task gets processed.
					private void sendTask(WorkFlowSlave workFlowSlave) {
						AttachmentTask task = new AttachmentTask();
						task.setUri(workFlowSlave.getAppSlaveID());
						task.setToalSize(workFlowSlave.getAppSlaveSize());
						task.setServerPath(workFlowSlave.getAppSlaveName());
						task.setAppId(appId);
						DownloadService.addTask(task);
						Intent gpsIntent = new Intent(
								WorkFlowSearchDetailActivity.this,
								DownloadService.class);
						startService(gpsIntent);
					}
				};
				// From Honeycomb on, plain execute() runs AsyncTasks one at a time, so the
				// thread-pool executor lets this lookup run alongside other tasks.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					excutor.execute();
				}
			}
		}, "downloadAttachment");// 下载附件
		loading();
		detailwebView.getSettings().setJavaScriptEnabled(true);
		detailwebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// tel: links open the dialer, server URLs load in place, and anything else goes to
		// viewOutside; returning true means the WebView never loads a URL on its own.
		detailwebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.indexOf("tel:") > -1) {
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
				} else if (isServerUrl(url)) {
					view.loadUrl(url);
				} else {
					viewOutside(url);
				}
				return true;
			}
		});
		String url;
		try {
			// The module page URL is made by replacing the WCF service path in the services URL,
			// adding the GB2312-encoded account sign, AppTID and AppID; if the encoding is
			// unsupported nothing loads and the placeholder text stays.
			url = C6InfoManger.getInstance()
					.getServicesUrl()
					.replaceAll("JHSoft.WCF/POSTServiceForAndroid.svc",
							"JHSoft.Web.Module/ModuleContainer.aspx?UserCode="+
									URLEncoder.encode(C6InfoManger.getInstance().getAccountSign(), "gb2312")+
									"&AppTID="+
									appTId+
									"&AppID="+
									appId);
			detailwebView.loadUrl(url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the handling opinions with WorkFlowService off the UI thread and builds the list
	 * from the result; a failure only shows a toast and leaves the list empty.
	 */
	@SuppressLint("NewApi")
	public void loading() {
		BaseTask workTask = new BaseActivityTask(this, getString(R.string.wf_loading)) {
			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}

			@Override
			public void doTask() throws POAException {
				if(service == null){
					service = new WorkFlowService();
				}
				dealtReeult = service.getWFDealtInfo(C6InfoManger.getInstance().getAccountSign(),appId);
			}

			@Override
			public void success() {
				super.success();
				// An empty result adds a placeholder carrying the no-data text but no deal time.
				// createDealtLayout skips entries without a deal time, so in that case no row is
				// added at all.
				if (dealtReeult != null && dealtReeult.getWfDealtList() != null && dealtReeult.getWfDealtList().size() > 0) {
					if(dealtListData == null){
						dealtListData = new ArrayList<WorkFlowDealInfo>();
					}else{
						dealtListData.clear();
					}
					dealtListData.addAll(dealtReeult.getWfDealtList());
				} else {
					WorkFlowDealInfo noDealInfo = new WorkFlowDealInfo();
					noDealInfo.setAppIcontent(getString(R.string.wf_nodata));
					dealtListData.add(noDealInfo);
				}
				createDealtLayout(dealtLayout);
			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				showToast("获取流程详情失败");
			}
		};
		BaseExcutor excutor = new BaseExcutor(
				workTask);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}
	/**
	 * Only message 3 (page loaded) is handled here; it reveals the WebView in place of the refresh
	 * text.
	 */
	private Handler handlerforDate = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 3) {
				webviewTextView.setVisibility(View.GONE);
				detailwebView.setVisibility(View.VISIBLE);
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Codes: 1 means no attachment id, 2 means already queued, 4 means queued for background
	 * download, and 3 means the body download thread has finished.
	 */
	Handler handler = new Handler() {
		private Intent intent;
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				showToast("附件不存在");
			} else if (msg.what == 2) {
				showToast("附件已在队列中");
			} else if (msg.what == 4) {
				showToast("后台下载中..");
			} else if (msg.what == 3) {
				// The body file is opened only if downContent inserted its record, which happens
				// only after a complete copy.
				pd.dismiss();
				DownloadFileDB pic = new DownloadFileDB();
				String localPath = pic.getLocalpicPath(WorkFlowSearchDetailActivity.this,path);
				if (localPath != null) {
					CallOtherOpeanFile file = new CallOtherOpeanFile();
					file.openFile(WorkFlowSearchDetailActivity.this,new File(localPath));
				} else {
					showToast("对不起，正文下载失败");
				}
			}
		}
	};

	/**
	 * 生成处理意见列表内容
	 * @param rl
	 */
	private void createDealtLayout(LinearLayout rl) {
		// At most 50 entries are considered, each entry without a deal time producing no row.
		// Example: 73 opinions give up to 50 rows plus one trailing row reading "更多请在电脑上查阅" with
		// time and idea hidden.
		if (dealtListData != null && dealtListData.size() > 0) {
			int listSize = dealtListData.size();
			if (listSize > 50) {
				listSize = 50;
			}
			for (int i = 0; i < listSize; i++) {
				RelativeLayout layout1 = (RelativeLayout) inflater
						.inflate(R.layout.workflow_dealt_item_layout, null);
				// 头像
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
				if (dealTime != null && !dealTime.equals("")) {
					String ideaString = dealtListData.get(i).getAppIcontent();
					if (ideaString != null && !ideaString.equals("")) {
						ideaView.setText(ideaString);
					} else {
						ideaView.setText("意见为空");
					}
					// Shows step name and user name joined by "-".
					codeView.setText(dealtListData.get(i).getAppDname()+ "-"+ dealtListData.get(i).getAppDuserName());
					if (dealTime!= null) {
						if (dealTime.indexOf("/")>-1) {
							timeView.setText(Configure.DataConvert(dealTime,"/",curYear));
						}else if (dealTime.indexOf("-")>-1) {
							timeView.setText(Configure.DataConvert(dealTime,"-",curYear));
						}
					}
					
					// The voice id is stored under first_tag and the animated indicator as the
					// plain tag; speakClickListener reads both back. The "意见为空" placeholder is
					// hidden so a voice-only opinion shows just the speaker.
					String voiceId = dealtListData.get(i).getVoiceFileId();
					if (voiceId != null && !voiceId.trim().equals("")) {
						speakView.setVisibility(View.VISIBLE);
						speakView.setTag(R.id.first_tag, voiceId);
						speakView.setTag(broadVew);
						speakView.setOnClickListener(speakClickListener);
						if(ideaView.getText().toString().trim().equals("意见为空")){
							ideaView.setVisibility(View.GONE);
						}else{
							ideaView.setVisibility(View.VISIBLE);
						}
					}else{
						speakView.setVisibility(View.GONE);
					}
					rl.addView(layout1);
				}
			}
			if(dealtListData.size() > 50){
				RelativeLayout layout1 = (RelativeLayout) inflater.inflate(R.layout.workflow_dealt_item_layout, null);
				TextView ideaView = (TextView) layout1.findViewById(R.id.wf_dealt_Idea);
				TextView codeView = (TextView) layout1.findViewById(R.id.wf_dealt_appstep);
				TextView timeView = (TextView) layout1.findViewById(R.id.wf_dealt_time);
				codeView.setText("更多请在电脑上查阅");
				timeView.setVisibility(View.GONE);
				ideaView.setVisibility(View.GONE);
				rl.addView(layout1);
			}
		}
	}
	private void changeImage(ImageView iButton, String flag) {
		// "up" shows the up arrow; any other flag shows the down arrow.
		if (flag == "up") {
			iButton.setImageResource(R.drawable.icon_up_nor);
		} else {
			iButton.setImageResource(R.drawable.icon_down_nor);
		}
	}
	/**
	 * A visible indicator means this row is playing, so a click stops the animation and the
	 * player. Otherwise a cached DownloadDB path whose file exists is played at once, and failing
	 * that the voice file is downloaded first and played from success.
	 */
	private OnClickListener speakClickListener = new OnClickListener() {
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			final String httpUrl = v.getTag(R.id.first_tag).toString();
			ImageView broadVew = (ImageView) v.getTag();
			if (broadVew.getVisibility() == View.VISIBLE) {
				v.setBackgroundResource(R.drawable.broadcaststart);
				animation.stop();
				broadVew.setVisibility(View.GONE);
				if (mPlayer != null && mPlayer.isPlaying()) {
					mPlayer.stop();
				}
			} else {
				DownloadDB downloadDB = new DownloadDB();
				boolean dow = true;
				String localPath = downloadDB.getLocalpicPath(WorkFlowSearchDetailActivity.this, httpUrl);
				if (localPath != null && !localPath.equals("")) {
					File file = new File(localPath);
					if (file.exists()) {
						dow = false;
					}
				}
				if (!dow) {
					curFilePath = localPath;
					startPlaying((ImageView) v);
				} else {
					if (0 == 0) {
						BaseTask workTask = new BaseActivityTask(WorkFlowSearchDetailActivity.this, "音频意见下载中"){
							@Override
							public void prepareTask(Void... params) {
								super.prepareTask(params);
							}
							
							@Override
							public void doTask() throws POAException {
								// Math.max keeps the start index at zero when the id has no "/".
								// Example: "abc" gives lastIndexOf -1, hence start 0 and the name
								// "voice//abc".
								String localPath = Configure.getDATADIR() + "voice//"+ httpUrl.substring(Math.max(0, httpUrl.lastIndexOf("/")));
								downContent(httpUrl, localPath, "content");
							}
							
							@Override
							public void success() {
								super.success();
								DownloadFileDB pic = new DownloadFileDB();
								// The lookup finds a record only if downContent finished copying.
								// When it returns null, nothing plays and a failure toast is shown.
								String localPath = pic.getLocalpicPath(WorkFlowSearchDetailActivity.this,httpUrl);
								if (localPath != null) {
									curFilePath = localPath;
									startPlaying((ImageView) v);
								} else {
									showToast("对不起，音频文件下载失败");
								}
							}
							
							@Override
							public void fail(String errorMessage) {
								super.fail(errorMessage);
								showToast("对不起，音频文件下载失败");
							}
						};
						BaseExcutor excutor = new BaseExcutor(
								workTask);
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
	 * Reuses one MediaPlayer; reset returns it to the idle state, which MediaPlayer requires
	 * before setDataSource can be called again.
	 */
	private void startPlaying(final ImageView view) {
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		} else {
			mPlayer.reset();
		}
		// The previously playing row gets its start image back and its indicator stopped and
		// hidden before the new row is marked.
		if (curImageView != null) {
			curImageView.setBackgroundResource(R.drawable.broadcaststart);
			final ImageView view2 = (ImageView) curImageView.getTag();
			if (view2 != null) {
				animation = (AnimationDrawable) view2.getBackground();
				if (animation != null && animation.isRunning()) {
					animation.stop();
				}
				view2.setVisibility(View.GONE);
			}
		}
		// Remembered so the next playback can reset this row the same way.
		curImageView = view;
		view.setBackgroundResource(R.drawable.broadcastend);
		final ImageView view2 = (ImageView) view.getTag();
		view2.setVisibility(View.VISIBLE);
		animation = (AnimationDrawable) view2.getBackground();
		animation.start();

		// On completion the row's image, animation and indicator return to the idle look;
		// curImageView still points at it, which is harmless because the next reset is idempotent.
		mPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				view.setBackgroundResource(R.drawable.broadcaststart);
				animation.stop();
				view2.setVisibility(View.GONE);
			}
		});
		// prepare runs synchronously on the UI thread; an IOException is only logged.
		try {
			mPlayer.setDataSource(curFilePath);
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e) {
			Configure.PrintLn("playError:" + e.getMessage());
		}
	}

	@Override
	public void onDestroy() {
		// release frees the player's native resources; nulling it makes any later startPlaying
		// create a new player.
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Downloads a file id from the server's FileOutSteam.aspx page into localUrl. The page URL is
	 * the services URL with "POSTServiceForAndroid.svc" removed, plus the id, the GB2312-encoded
	 * sign and fromType; any value other than "content" selects voice with Decrypt=true.
	 */
	private void downContent(String httpUrl, String localUrl, String fromType) {
		InputStream is = null;
		FileOutputStream fos = null;
		String httpPath = "";
		try {
			if (fromType.equals("content")) {
				httpPath = C6InfoManger.getInstance().getServicesUrl().replaceAll("POSTServiceForAndroid.svc", "") + "FileOutSteam.aspx?FileID=" + httpUrl+ "&sign="+URLEncoder.encode(C6InfoManger.getInstance().getAccountSign(), "gb2312")+"&fromType=content";
			} else {
				httpPath = C6InfoManger.getInstance().getServicesUrl().replaceAll("POSTServiceForAndroid.svc", "") + "FileOutSteam.aspx?FileID=" + httpUrl+ "&sign="+URLEncoder.encode(C6InfoManger.getInstance().getAccountSign(), "gb2312")+"&fromType=voice&Decrypt=true";
			}
			// 日志中不输出sign参数
			Configure.PrintLn("httpPath:" + httpPath.substring(0, httpPath.indexOf("&sign=")));
			// The download proceeds only if the file's canonical parent equals the canonical form
			// of its given parent. Example: "D/voice/.." has parent "D/voice", but its canonical
			// form is "D", whose parent differs, so it returns without downloading.
			File file = new File(localUrl);
			File parentDir = file.getParentFile();
			if (parentDir == null || file.getCanonicalFile().getParentFile() == null
					|| !file.getCanonicalFile().getParentFile().equals(parentDir.getCanonicalFile())) {
				Configure.PrintLn("invalid local path");
				return;
			}
			URL url = new URL(httpPath);
			URLConnection connetion = url.openConnection();
			is = connetion.getInputStream();
			// The parent directory is not created here; if it is missing, createNewFile throws an
			// IOException that is only printed.
			if (!file.exists()) {
				file.createNewFile();
			}
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[2048];
			int count = -1;
			while ((count = is.read(buffer)) != -1) {
				fos.write(buffer, 0, count);
			}
			fos.flush();
			// The record is inserted only after the whole stream was copied; any exception skips
			// it, which is how callers detect failure by a null lookup.
			DownloadFileDB pic = new DownloadFileDB();
			pic.insertPic(this, httpUrl, localUrl,C6InfoManger.getInstance().getAccountId());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Each stream is closed in its own try, so a failing close of one does not skip
			// closing the other.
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
}
