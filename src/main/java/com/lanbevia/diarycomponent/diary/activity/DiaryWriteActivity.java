/*
 * Runs the screen for writing a new diary entry or filling in one for a past date. The template is
 * fetched in the background and turned into one title and content row per section. Camera, gallery
 * and file picks come back through onActivityResult, and each is queued as an attachment on the
 * static UploadService, with pictures compressed first. Submitting checks the required rows, waits
 * until every upload has finished, and sends the diary in the background. The returned record is
 * then stored locally and handed back in the result intent. templateResult is set only when
 * loading succeeds, and AddDiaryTemplage, getContent and uploadDiary all read it.
 */
package com.lanbevia.diarycomponent.diary.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbevia.common.activity.FileExplorer;
import com.lanbevia.common.activity.UploadAttachmentActivity;
import com.lanbevia.common.db.ContactDBService;
import com.lanbevia.common.entity.AttachmentTask;
import com.lanbevia.common.entity.WorkFlowFieldInfo;
import com.lanbevia.common.exception.POAException;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.services.UploadService;
import com.lanbevia.common.util.BaseActivity;
import com.lanbevia.common.util.BaseActivityTask;
import com.lanbevia.common.util.BaseExcutor;
import com.lanbevia.common.util.BaseTask;
import com.lanbevia.common.util.Configure;
import com.lanbevia.common.util.DateParse;
import com.lanbevia.common.util.ImageFactory;
import com.lanbevia.diarycomponent.diary.db.JCSDiaryDB;
import com.lanbevia.diarycomponent.diary.entity.DiaryInfo;
import com.lanbevia.diarycomponent.diary.entity.DiaryReturn;
import com.lanbevia.diarycomponent.diary.entity.TemplateResult;
import com.lanbevia.diarycomponent.diary.entity.WriteDiary;
import com.lanbevia.diarycomponent.diary.webservices.JCSDiaryService;
import com.jinher.commonlib.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class DiaryWriteActivity extends BaseActivity{
	private Context context;
	private String writeType;// 写日志类型 "new" 写日志 ，"supplement" 补日志
	private String diaryTime;// 日志日期
	private TemplateResult templateResult;// 返回日志模板实体
	private WriteDiary diaryInfo;// 日志实体
	private JCSDiaryService service;
	/**
	 * Static, so it is shared by every instance of this screen; onDestroy clears it only when it
	 * was created from the instance being destroyed.
	 */
	private static LayoutInflater inflater;
	private Button backButton;
	private Button saveButton;
	private TextView titleTextView;
	private TextView dateTextView;
	/**
	 * Set by AddDiaryTemplage, either copied from the server reply or joined with commas from the
	 * template fields, and sent with the diary.
	 */
	private String templateIds = "";// 此次补的日记模板ID集合
	private AlertDialog alert;
	private LinearLayout writeContentLayout;
	/**
	 * Created empty in onCreate and filled from the server reply in submitDiary; it travels back
	 * as the "diaryInfo" extra and is nulled once that result is set.
	 */
	DiaryInfo infoList;// 存入本地数据库
	/**
	 * Read from the "comFrom" extra, defaulting to -1; the value 2 sends the result intent to
	 * DiaryPersonalActivity, and any other value to MyDiaryListActivity.
	 */
	private int comFrom = -1;
	private JCSDiaryDB dbservice;
	private TextView tv_folder;
	private ImageView cmera;
	/**
	 * Set just before the camera is launched and read back in onActivityResult, because the camera
	 * result carries no path of its own.
	 */
	private String cmerafilePath; // 照相路径
	private ImageView folder;
	private ImageView attachment;
	private ImageView picture;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	public static final int Camera = 101;// 照相
	public static final int Picture = 102;// 相册
	public static final int Folder = 103;// 文件
	public static final int Calendar = 104;// 日历
	private Intent intent;
	private AttachmentTask task;
	private BaseExcutor excutor;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mwrite_diary_layout);
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		backButton = (Button) this.findViewById(R.id.back);
		saveButton = (Button) this.findViewById(R.id.save);
		titleTextView = (TextView) this.findViewById(R.id.title);
		dateTextView = (TextView) this.findViewById(R.id.tv_date);
		writeContentLayout = (LinearLayout) this
				.findViewById(R.id.wtite_content);
		context = this;
		cmera = (ImageView) findViewById(R.id.cmera);
		folder = (ImageView) findViewById(R.id.folder);
		attachment = (ImageView) findViewById(R.id.attachment);
		picture = (ImageView) findViewById(R.id.picture);
		tv_folder = (TextView) findViewById(R.id.tv_folder);
		this.infoList = new DiaryInfo();
		init();
	}
	/**
	 * Refuses to send while any queued attachment is still uploading. The diary id falls back to
	 * "" when the template has none, and the attachment list is the server paths that
	 * UploadService has collected.
	 */
	public void uploadDiary(String diaryContent) {
		if (!UploadService.isDowloadFinshed()) {
			showToast("附件还未上传完!");
		} else {
			diaryInfo = new WriteDiary();
			diaryInfo.setDiaryContent(diaryContent);
			diaryInfo.setAtachmentList(UploadService.getDownloadServerPath());
			if (templateResult.gettDiaryId() == null) {
				diaryInfo.setDiaryId("");
			} else {
				diaryInfo.setDiaryId(templateResult.gettDiaryId());
			}
			diaryInfo.setTemplateIds(templateIds);
			diaryInfo.setDiaryTime(diaryTime);
			diaryInfo.setWriteType(writeType);
			submitDiary();
			
		}
	}
	@Override
	public void init() {
		//标题“写日志”，“补日志”文字和方法设置
		Bundle bundle = getIntent().getExtras();
		// The extras bundle and writeType are expected to be present; any writeType other than
		// "new" gets the supplement title.
		writeType = bundle.getString("writeType");
		diaryTime = bundle.getString("diaryTime");
		comFrom = bundle.getInt("comFrom", -1);
		if (writeType.equals("new")) {
			titleTextView.setText("写日记");// 标题栏改为写/补日记
		} else {
			titleTextView.setText("补记日记");
			// A supplement already knows its date here, while a new entry gets its date from the
			// server in loading's success.
			DateParse dateParse = new DateParse(diaryTime);
			dateTextView.setText(dateParse.getYearAndMonthAndDay() + "  "
					+ dateParse.getWeeks());
		}
		//返回箭头按钮按钮事件设置
		View.OnClickListener onClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = null;
				if (comFrom == 2) {
					intent = new Intent(DiaryWriteActivity.this,
							DiaryPersonalActivity.class);
				} else {
					intent = new Intent(DiaryWriteActivity.this,
							MyDiaryListActivity.class);
				}
				// diaryInfo exists only after uploadDiary has run, so leaving before any submit
				// attempt reports RESULT_CANCELED.
				if (null != diaryInfo && null != diaryInfo.getDiaryId()) {
					intent.putExtra("diaryInfo", infoList);
					DiaryWriteActivity.this.setResult(RESULT_OK, intent);
					infoList = null;
				} else {
					DiaryWriteActivity.this.setResult(RESULT_CANCELED, intent);
				}
				DiaryWriteActivity.this.finish();
			}
		};
		backButton.setOnClickListener(onClickListener);
		//写日志提交按钮的设计
		View.OnClickListener onClickListener2 = new View.OnClickListener() {
			public void onClick(View v) {
				// getContent returns "-1" when a required row is empty and has already shown a
				// toast, so nothing is sent in that case.
				String diaryContent = getContent("submit");// 子日志集合
				if(!diaryContent.equals("-1")){
					uploadDiary(diaryContent);
				}
			}
		};
		
		saveButton.setOnClickListener(onClickListener2);
	
		cmera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same UploadService count limit guards the camera, gallery and file explorer
				// buttons.
				if (UploadService.IsMaxNum()) {
					showToast("只能上传"+UploadService.Max+"个附件");
				} else {
					// The name is made unique with the current time in milliseconds; the file is
					// created first so the camera can write into it through EXTRA_OUTPUT.
					cmerafilePath = Configure.getDATADIR()
							+ "uploadFile//upload"
							+ System.currentTimeMillis() + ".jpg";
					System.out.println("CmerafilePath=>"+cmerafilePath);
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					File out = new File(cmerafilePath);
					// If creating the file fails, the error is only printed and the camera is
					// still launched.
					try {
						out.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}

					Uri uri = Uri.fromFile(out);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intent, Camera);
				}
			}
		});
		picture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UploadService.IsMaxNum()) {
					showToast("只能上传"+UploadService.Max+"个附件");
				} else {
					try {
						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(intent, Picture);
					} catch (Exception e) {
						showToast("没有找到可以选择的资源");
					}
				}
			}
		});

		folder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Started without a result code; the attachment count is refreshed in onStart when
				// this screen returns.
				intent = new Intent(context, UploadAttachmentActivity.class);
				startActivity(intent);
				}
		});
		attachment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UploadService.IsMaxNum()) {
					showToast("只能上传"+UploadService.Max+"个附件");
				} else {
					Uri uri = Uri.fromFile(new File("//"));
					uri.getHost();
					intent = new Intent(context, FileExplorer.class);
					startActivityForResult(intent, Folder);
				}
			}
		});
		// Called last so every listener is in place before the template arrives.
		loading();
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void loading() {// 获取日志模板信息
		BaseExcutor exc = null;
		if ((BaseExcutor) exc == null) {
			BaseTask t = new BaseActivityTask(this,
					getString(R.string.wf_loading)) {
				public void prepareTask(java.lang.Void... params) {
					super.prepareTask(params);
				}

				public void doTask() throws POAException {
					// Created on first use and reused by submitDiary.
					if(service==null){
						service = new JCSDiaryService();
					}
					templateResult = service.getDiaryTemplate(C6InfoManger
							.getInstance().getAccountSign(), diaryTime,
							writeType); // 返回日志模板实体
				}

				public void success() {
					super.success();
					// For a new entry the server decides the date, and it overwrites diaryTime so
					// that submitDiary sends that same date.
					if (writeType.equals("new")) {
						DateParse dateParse = new DateParse(templateResult
								.gettDiaryTime());
						dateTextView.setText(dateParse.getYearAndMonthAndDay()
								+ "  " + dateParse.getWeeks());
						diaryTime = templateResult.gettDiaryTime();
					}
					AddDiaryTemplage();
				};

				public void fail(String errorMessage) {
					super.fail(errorMessage);
					// Without a template there are no rows to fill, so the screen closes.
					DiaryWriteActivity.this.finish();
				};
			};
			exc = new BaseExcutor(t);
			// From Honeycomb on, AsyncTask.execute runs tasks one at a time, so the thread pool
			// executor is used to let this task run alongside others.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				exc.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				exc.execute();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The label shows how many attachments UploadService currently has queued.
		if(UploadService.attsTask!=null && UploadService.getTask()>0){
			tv_folder.setText(""+UploadService.getTask());
		}else{
			tv_folder.setText(""+UploadService.getTask());
		}
	}
	/**
	 * Picks one of three layouts. A new entry with saved content is split into rows. A supplement
	 * whose day already has content closes the screen. Anything else builds empty rows from the
	 * template fields, or a single required row.
	 */
	private void AddDiaryTemplage() {
		if (writeType.equals("new")
				&& templateResult.gettDiaryContent()!=null
				&& !templateResult.gettDiaryContent().equals("")) {
			templateIds = templateResult.getTemplateIds(); // 获取日志模板ID
			String content = templateResult.gettDiaryContent(); // 获取相关日志的内容数组
			// Example: "<font><br>Work<font><br>Did X<font><br>Plan<font><br>" splits into ["",
			// "Work", "Did X", "Plan"], since split drops trailing empty strings. The loop then
			// runs for i = 1 and 2, giving Work with "Did X" and Plan with no content; index 0,
			// the text before the first marker, is skipped.
			if (content.indexOf("<font><br>") > -1) {
				String[] dArray = content.split("<font><br>");
				for (int i = 1; i <= dArray.length / 2; i++) { // 按标题和内容成对添加
					LinearLayout diaryItemLayout = (LinearLayout) inflater
							.inflate(R.layout.diary_item_layout, null);
					TextView templateName = (TextView) diaryItemLayout
							.findViewById(R.id.diary_item_title);
					EditText diaryContent = (EditText) diaryItemLayout
							.findViewById(R.id.diary_item_content);
					templateName.setText(dArray[i * 2 - 1]);
					if (dArray.length != i * 2) { // 标题后有内容时才填入
						diaryContent.setText(dArray[i * 2]);
					}
					writeContentLayout.addView(diaryItemLayout);
				}

			} else {
					// Content without the marker goes whole into one required row.
					LinearLayout diaryItemLayout = (LinearLayout) inflater
							.inflate(R.layout.diary_item_layout, null);
					TextView templateName = (TextView) diaryItemLayout
							.findViewById(R.id.diary_item_title);
					EditText diaryContent = (EditText) diaryItemLayout
							.findViewById(R.id.diary_item_content);
					
					templateName.setText("日记内容(必填)");
					diaryContent.setText(content);
					writeContentLayout.addView(diaryItemLayout);
				
			}
		} else if (writeType.equals("supplement")
				&& templateResult.gettDiaryContent()!=null
				&& !templateResult.gettDiaryContent().equals("")) {// 补写
			// The result is RESULT_OK with infoList still empty, because nothing has been
			// submitted from this screen.
			showToast("该天日记在pc上已写");
			if (comFrom == 2) {
				intent = new Intent(DiaryWriteActivity.this,
						DiaryPersonalActivity.class);
			} else {
				intent = new Intent(DiaryWriteActivity.this,
						MyDiaryListActivity.class);
			}
			intent.putExtra("diaryInfo", infoList);
			this.setResult(RESULT_OK, intent);
			intent = null;
			infoList = null;
			finish();
		} else {
			// Reached for a new entry or a supplement whose saved content is null or empty.
			List<WorkFlowFieldInfo> infos = templateResult.getTemplateInfos();// 获取选择模板中的默认内容
			if (infos != null && infos.size() > 0) {
				StringBuffer idsBuffer = new StringBuffer();
				for (int i = 0; i < infos.size(); i++) {
					// templateIds is built from the same field values that mark a row as required;
					// for example, values "1" and "0" give "1,0".
					idsBuffer.append(infos.get(i).getAppFieldValue());
					if (i != infos.size() - 1) {
						idsBuffer.append(",");
					}
					LinearLayout diaryItemLayout = (LinearLayout) inflater
							.inflate(R.layout.diary_item_layout, null);
					TextView templateName = (TextView) diaryItemLayout
							.findViewById(R.id.diary_item_title);
					EditText editText = (EditText) diaryItemLayout
							.findViewById(R.id.diary_item_content);
					// Only the value "1" appends "(必填)", and that suffix is what getContent looks
					// for to enforce the field.
					if (infos.get(i).getAppFieldValue().equals("1")) {
						templateName.setText(infos.get(i).getAppFieldName()
								+ "(必填)");
					}else{
						templateName.setText(infos.get(i).getAppFieldName());
					}
					writeContentLayout.addView(diaryItemLayout);
				}
				templateIds = idsBuffer.toString();
			} else {
				// With no template fields, a single required row is shown.
				LinearLayout diaryItemLayout = (LinearLayout) inflater
						.inflate(R.layout.diary_item_layout, null);
				TextView templateName = (TextView) diaryItemLayout
						.findViewById(R.id.diary_item_title);
				EditText editText = (EditText) diaryItemLayout
						.findViewById(R.id.diary_item_content);
				templateName.setText("日记内容(必填)");
				writeContentLayout.addView(diaryItemLayout);
			}
		}
	}

	/**
	 * With type "submit", rows are joined as "$#$title$#$content"; any other type joins them with
	 * "<font><br>", the format AddDiaryTemplage splits. Example for submit: rows "Work(必填)" = "a"
	 * and "Plan" = "" give "$#$Work(必填)$#$a$#$Plan$#$".
	 */
	private String getContent(String type) { // 获取写日记的内容
		String diaryContent = "";
		if (templateResult.getTemplateInfos() != null
				&& templateResult.getTemplateInfos().size() > 0) {
			int size = writeContentLayout.getChildCount();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					View view = writeContentLayout.getChildAt(i);
					// The first required row that is empty after trimming stops the whole scan and
					// returns "-1".
					EditText evalue = (EditText) view
							.findViewById(R.id.diary_item_content);// 内容
					String enames = ((TextView) view
							.findViewById(R.id.diary_item_title)).getText().toString();// 标题
					String ename2 = evalue.getText().toString().trim();
					if (enames.indexOf("(必填)") > -1 && ename2.equals("")) {
						DiaryWriteActivity.this.showToast("您没有填写" + enames
								+ "相关信息");
						diaryContent = "-1";
						// Clearing the field removes any whitespace-only input the user left.
						evalue.setText("");
						return diaryContent; // 有错误，提示
					}
					if (type.equals("submit")) {// 子日记内容
						diaryContent = diaryContent + "$#$" + enames + "$#$"
								+ ename2;
					} else {
						diaryContent = diaryContent + "<font><br>" + enames
								+ "<font><br>" + ename2;
					}
				}
				return diaryContent;
			}
		}else{
			// Without template fields, only the first row is read and its trimmed text is returned
			// alone, with no titles or separators.
			View view =writeContentLayout.getChildAt(0);
			EditText evalue = (EditText) view
					.findViewById(R.id.diary_item_content);// 内容
			String ename2 = evalue.getText().toString().trim();
			if (ename2.equals("")) {
				
				DiaryWriteActivity.this.showToast("请您先写日记再提交");
				evalue.setText("");
				return "-1";
			}
			return ename2;
		}
		// Reached when template fields exist but the layout has no rows, giving "".
		return diaryContent;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void submitDiary() {
		BaseExcutor exc = null;
		if ((BaseExcutor) exc == null) {
			// Built on the UI thread before the task starts, in the "<font><br>" form, and kept as
			// the locally stored content.
			final String dbContent = getContent("database");
			BaseTask t = new BaseActivityTask(this,
					getString(R.string.wf_dealing)) {
				public void prepareTask(java.lang.Void... params) {
					super.prepareTask(params);
				}

				public void doTask() throws POAException {
					if(service==null){
						service = new JCSDiaryService();
					}
					DiaryReturn diaryReturn = service.WriteJcsDiary(
							C6InfoManger.getInstance().getAccountSign(),
							diaryInfo); // 提交日志
					// A null reply leaves infoList without an id, so success skips the database
					// insert.
					if (diaryReturn != null) {
						infoList.setdId(diaryReturn.getDiaryId());
						if (diaryReturn.getDiarySlave() != null
								&& !diaryReturn.getDiarySlave().equals("")) {
							infoList.setdSlaveList(diaryReturn.getDiarySlave());
						} else {
							infoList.setdSlaveList("");
						}
						infoList.setdContent(dbContent);
						infoList.setdTime(diaryTime);
						infoList.setdUserName(C6InfoManger.getInstance()
								.getAccountId());
						infoList.setdSubTime(diaryReturn.getDiarySubTime());
					}
				}

				public void success() {
					super.success();
					if (dbservice == null) {
						dbservice = new JCSDiaryDB();
					}
					// Only a diary the server has given an id is saved to SQLite, together with
					// the user's head photo from the contacts database.
					if (infoList.getdId() != null
							&& !infoList.getdId().equals("")) {
						// 获得头像
						String phontUrl = ContactDBService
								.getHeadPhotoByUserid(C6InfoManger
										.getInstance().getAccountId(), context);
						infoList.setHeadPhoto(phontUrl);
						dbservice.insertPersonalDiary(
								DiaryWriteActivity.this, infoList);// 将实体存入sqlite
					}
					// After a successful submit, the upload service is stopped and its static
					// state reset so the next diary starts with no attachments.
					stopService(new Intent(context, UploadService.class));
					UploadService.dumpService();
					showToast("日记提交成功");
					if (comFrom == 2)
						intent = new Intent(DiaryWriteActivity.this,
								DiaryPersonalActivity.class);
					else
						intent = new Intent(DiaryWriteActivity.this,
								MyDiaryListActivity.class);
					intent.putExtra("diaryInfo", infoList);
					DiaryWriteActivity.this.setResult(RESULT_OK, intent);
					intent = null;
					infoList = null;
					finish();
				};

				// On failure the screen stays open with the user's text, so the diary can be sent
				// again.
				public void fail(String errorMessage) {
					super.fail(errorMessage);
				};
			};
			exc = new BaseExcutor(t);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				exc.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				exc.execute();
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled pickers are ignored. Camera results use the saved path, gallery results are
		// resolved from their content URI by ImageFactory, and file explorer results use the URI
		// path.
		if (resultCode == RESULT_OK) {
			boolean isPicture = false;
			String uri = null;
			boolean uploadFlag = true;
			if (requestCode == Camera) {
				if (cmerafilePath != null) {
					uri = cmerafilePath;
					isPicture = true;
					
				}
			} else if (requestCode == Picture) {
				uri = ImageFactory.GetImagePath(data.getData().toString(), this);
				isPicture = true;
				
			} else if (requestCode == Folder) {
				uri = data.getData().getPath();
				isPicture = false;
				
			}
			// An attachment whose path is already queued is rejected before the null check.
			if(UploadService.isDownLoading(uri)){
				showToast("不能上传重复附件！");
				uploadFlag = false;
				return ;
			}else{
				uploadFlag = true;
				// uri stays null when the request code is not one of the three, or when no camera
				// path was saved.
				if(uri==null){
					showToast("出现异常！");
				}else{
				if(uploadFlag){
					// 压缩图片
						if(isPicture){
							compressPic(uri, isPicture);
						}else{// 直接上传文件
							upload(uri, isPicture);
						}
				}
				}
			}
		}
	}

	/**
	 * Gets the size through ImageFactory from a path or content URI. 5242880 is 5 × 1024 × 1024
	 * bytes, so a file of exactly 5 MB is still accepted.
	 */
	private void upload(String uri, boolean isPicture) {

		long size = ImageFactory.getFileSize(uri, context);

		boolean flag = size > 5242880L;
		if (flag) {
			showToast("附件不能超过5Mb");
		} else {
			System.out.println("附件uri: " + uri);
			SendTask(isPicture, uri, size);
		}
	}

	/**
	 * Used for compressed pictures, where the File already gives its path and length.
	 */
	private void upload(File path, boolean isPicture) {

		String uri = path.getPath();
		long size = path.length();
		boolean flag = size > 5242880L;
		if (flag) {
			showToast("附件不能超过5Mb");
		} else {
			System.out.println("附件uri: " + uri);
			SendTask(isPicture, uri, size);
		}

	}

	/**
	 * fileType actually holds a file name. Content URIs get "aa.jpg", and other paths keep
	 * everything from the last slash, so "/sdcard/a/b.jpg" gives "/b.jpg". The task goes on
	 * UploadService's static queue, and startService makes sure the service is running to process
	 * it.
	 */
	private void SendTask(boolean isPicture, String uri, long size) {// 发送后台处理任务
		task = new AttachmentTask();
		if (uri.startsWith("content")) {
			task.setFileType("aa.jpg");// 文件类型
		} else {
			int len = uri.lastIndexOf("/");
			if (len == -1) {
				task.setFileType(uri.substring(0));
			} else {
				task.setFileType(uri.substring(len));
			}

		}
		System.out.println("ispicture:"+isPicture);
		task.setUri(uri);// 文件路径
		task.setIsPicture(isPicture);// 是否是图片
		task.setToalSize(size);// 文件大小
		UploadService.addTask(task);
		startService(new Intent(context, UploadService.class));
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void compressPic(String path1, final boolean isPicture) {// 压缩图片

		BaseActivityTask baseTask = new BaseActivityTask(this,
				"图片压缩中...") {
			private File path;
			@Override
			public void doTask() throws POAException {
				path = ImageFactory.compressPic(320, 480,
						path1);
			}

			public void success() {
				super.success();
				if (path != null) {
					upload(path, isPicture);
					showToast("压缩成功！ 开始上传");
					// Refreshed here because onStart does not run again after a compression
					// finishes.
					tv_folder.setText(""+UploadService.getTask());
					
				} else {
					showToast("压缩失败！请重新上传！");
				}
			};

			public void fail(String errorMessage) {
				super.fail(errorMessage);
				showToast(errorMessage);
			}
		};
		excutor = new BaseExcutor(baseTask);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so leaving always goes through the confirmation
		// dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BackDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 创建退出对话框
	public void BackDialog() {
		// The check prevents a second dialog from stacking on one that is still showing.
		// Confirming finishes without calling setResult, so the caller receives RESULT_CANCELED.
		if (alert == null || !alert.isShowing()) {
			alert = new AlertDialog.Builder(this)
					.setMessage("是否退出当前编辑？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.cancel();
									DiaryWriteActivity.this.finish();
								}
							})
					.setNegativeButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the screen drops every queued or running upload and stops the service.
		UploadService.dumpService();
		stopService(new Intent(this, UploadService.class));
		if (service != null)
			service = null;
		if (templateResult != null)
			templateResult = null;
		// Cleared only when the shared inflater belongs to this instance, so another instance of
		// this screen keeps its own.
		if (inflater != null && inflater.getContext() == this)
			inflater = null;
		if (dbservice != null) {
			dbservice = null;
		}
		if (diaryInfo != null)
			diaryInfo = null;
		if (infoList != null) {
			infoList = null;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
