/*
 * Shows the detail of one to-read message and lets the user mark it read or open its main text.
 * init() reads objid and appoid from the intent, then loading() fetches the detail on a background
 * task and fills the title block, a "view main text" link and attachment links. Tapping the
 * main-text link runs downzw(), which copies the file into the officeContent folder via
 * downContent() and then opens it. The read button runs setRead(), which marks the message read on
 * the server, returns RESULT_OK with isDelete=true and deletes the local record. path and
 * officeLocalPath are set in loading's success() and later read by downzw(); contentDownloadFailed
 * passes the download outcome from downContent() to downzw's success().
 */
package com.lanbevia.workflow.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbevia.common.db.DownloadFileDB;
import com.lanbevia.common.entity.WorkFlowSlave;
import com.lanbevia.common.exception.POAException;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.util.BaseActivity;
import com.lanbevia.common.util.BaseActivityTask;
import com.lanbevia.common.util.BaseExcutor;
import com.lanbevia.common.util.BaseTask;
import com.lanbevia.common.util.CallOtherOpeanFile;
import com.lanbevia.common.util.Configure;
import com.lanbevia.common.view.SlaveTextHtml;
import com.lanbevia.workflow.db.WorkFlowDBService;
import com.lanbevia.workflow.entity.MesItemInfo;
import com.lanbevia.workflow.entity.WorkMesDetailInfo;
import com.lanbevia.workflow.webservices.WorkFlowService;
import com.jinher.commonlib.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息详细界面
 */
public class WorkMesDetailActivity extends BaseActivity {
	private Button backButton, saveButton, readButton;
	private Bundle bundle;
	/**
	 * objid identifies the message when fetching, marking read and deleting locally; appoid is
	 * passed only to the detail fetch.
	 */
	private String objid, appoid;

	/**
	 * Created on first use inside whichever background task runs first, then shared by both.
	 */
	private WorkFlowService service;
	private WorkFlowDBService dbservice;

	/**
	 * Written by loading's doTask on the worker thread and read in its success().
	 */
	private WorkMesDetailInfo result;
	private LinearLayout line_layout;
	private RelativeLayout slaves_layout;
	private TextView slaves;
	private TextView titleTextView;
	private TextView slave_details;
	private TextView title;
	private RelativeLayout title_context;
	/**
	 * path and officeLocalPath stay unset or empty until loading finds a "正文内容" item while the
	 * flag in isuri is "1".
	 */
	private String isuri, path, officeLocalPath = "";
	/**
	 * Reset at the start of every downContent() call, so an earlier failure does not carry over.
	 */
	private boolean contentDownloadFailed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.todoreaddetail);

		backButton = (Button) this.findViewById(R.id.back);
		saveButton = (Button) this.findViewById(R.id.save);
		readButton = (Button) this.findViewById(R.id.read);
		titleTextView = (TextView) this.findViewById(R.id.title);

		readButton.setVisibility(android.view.View.VISIBLE);
		saveButton.setVisibility(android.view.View.GONE);
		titleTextView.setText("待阅详细");

		slaves_layout = (RelativeLayout) this.findViewById(R.id.slaves);
		line_layout = (LinearLayout) this.findViewById(R.id.line1);
		slaves = (TextView) this.findViewById(R.id.slave_detail);
		slave_details = (TextView) this.findViewById(R.id.slave_details);
		title = (TextView) this.findViewById(R.id.title_detail);
		title_context = (RelativeLayout) this.findViewById(R.id.title_context);
		// The attachment area and its separator stay hidden unless loading() finds at least one
		// attachment.
		slaves_layout.setVisibility(View.GONE);
		line_layout.setVisibility(View.GONE);
		// init() must run after the views above are found, because it attaches listeners to them.
		init();
	}

	@Override
	public void init() {
		dbservice = new WorkFlowDBService(this);
		// getExtras() returns null when the intent has no extras, so the caller must supply objid
		// and appoid or the next line throws.
		bundle = this.getIntent().getExtras();
		objid = bundle.getString("objid");
		appoid = bundle.getString("appoid");

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WorkMesDetailActivity.this.finish();
			}
		});

		readButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 置为已阅
				setRead();
			}
		});

		slave_details.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				downzw();
			}
		});
		this.loading();
	}

	/** 置为已阅 */
	@SuppressLint("NewApi")
	private void setRead() {
		BaseTask workTask = null;
		if (workTask == null) {
			workTask = new BaseActivityTask(this, getString(R.string.wf_dealing)) {

				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					// 调用待阅webService接口 已阅接口
					if (service == null) {
						service = new WorkFlowService();
					}
					// Marks the message read on the server, keyed by the account sign and objid.
					service.SetMessagesRead(C6InfoManger.getInstance().getAccountSign(), objid);
				}

				@Override
				public void success() {
					super.success();
					WorkMesDetailActivity.this.showToast("置为已阅成功");
					
					// The result intent carries isDelete=true back to the caller.
					Intent data = new Intent(WorkMesDetailActivity.this,WorkToDOMesActivity.class);
									
					data.putExtra("isDelete", true);
									
					WorkMesDetailActivity.this.setResult(Activity.RESULT_OK, data);
	            
					WorkMesDetailActivity.this.finish();
					// finish() does not stop this method, so the local record is still deleted
					// after it.
					dbservice.deleteMesFlow(objid);
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					WorkMesDetailActivity.this.showToast("置为已阅失败");
				}
			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			// On Honeycomb and later the thread-pool executor is used; older versions fall back to
			// plain execute().
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
			} else {
				excutor.execute(new Void[] {});
			}
		}
	}

	@SuppressLint("NewApi")
	private void loading() {
		BaseTask workTask = null;
		if (workTask == null) {
			workTask = new BaseActivityTask(this, "加载中、、、") {

				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					// 调用待阅webService接口
					if (service == null) {
						service = new WorkFlowService();
					}
					result = service.getWFmessagesInfo(C6InfoManger.getInstance().getAccountSign(), objid, appoid);

				}

				@Override
				public void success() {
					super.success();
					// A null result leaves the screen empty and shows no message.
					if (result != null) {
						// A non-null getMes() is treated as a server message: it is shown in a
						// toast and the screen closes.
						if (result.getMes() == null) {
							isuri = result.getMaintextFlag();
							List<WorkFlowSlave> slavelist = new ArrayList<WorkFlowSlave>();
							List<MesItemInfo> list = result.getMsgZW().getItems();
							title.append("\n");
							title.append("\t\t分发部门:" + result.getMsgZW().getMsginfoDept() + "\n");
							title.append("\t\t分发人员:" + result.getMsgZW().getMsginfoUser() + "\n");
							title.append("\t\t分发时间:" + result.getMsgZW().getMsginfoTime() + "\n");
							for (int i = 0; i < list.size(); i++) {

								// The main-text item becomes a link only when the flag is "1";
								// otherwise it is printed like any other key:value line.
								if ("1".equals(isuri) && "正文内容".equals(list.get(i).getKey())) {
									title_context.setVisibility(android.view.View.VISIBLE);
									slave_details.setClickable(true);
									slave_details.setFocusable(true);
									path = list.get(i).getValue();

									// For a path ending "?filename=a.doc", start points at
									// "filename=" and +9 skips those nine characters, giving
									// "a.doc" and officeLocalPath DATADIR + "officeContent/a.doc".
									// If "filename=" is absent, indexOf returns -1 and the name
									// becomes the path minus its first 8 characters.
									int start = path.indexOf("filename=");
									String newshortstring = path.substring(start + 9, path.length());
									officeLocalPath = Configure.getDATADIR() + "officeContent/" + newshortstring;

									// This local String hides the result field only inside this
									// block. The href is empty because the click is handled by the
									// listener on slave_details.
									String result = "";

									result += "<a style=\"color:Blue; size:16px;margin-left=5px;\" href=\"" + "" + "\">" + "查看正文"
											+ "</a>";
									result += "<br>";
									slave_details.setText(Html.fromHtml(result));

								} else if (i == 0) {
									title.append("\n\t\t" + list.get(i).getKey() + ":" + list.get(i).getValue() + "\n");
								} else {
									title.append("\t\t" + list.get(i).getKey() + ":" + list.get(i).getValue() + "\n");
								}
							}

							// Replaces the empty list created above. A null list leaves the
							// attachment area as onCreate set it.
							slavelist = result.getMsgSlave();
							if (slavelist != null) {
								if (slavelist.size() > 0) {
									String result = "";
									slaves_layout.setVisibility(android.view.View.VISIBLE);
									line_layout.setVisibility(android.view.View.VISIBLE);
									for (int i = 0; i < slavelist.size(); i++) {
										// Each link's href is the attachment's index in slavelist.
										// SlaveTextHtml receives the same TextView and list.
										result += "<a style=\"color:Blue; size:16px;margin-left=5px;\" href=\"" + i + "\">"
												+ slavelist.get(i).getAppSlaveName() + "</a>";
										result += "<br>";
									}
									slaves.setText(Html.fromHtml(result));
									new SlaveTextHtml(WorkMesDetailActivity.this, slaves, slavelist);
								} else {
									slaves_layout.setVisibility(android.view.View.GONE);
								}
							}

						} else {
							WorkMesDetailActivity.this.showToast(result.getMes());
							WorkMesDetailActivity.this.finish();
						}
					}
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					WorkMesDetailActivity.this.showToast("获取详细失败");
				}
			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
			} else {
				excutor.execute(new Void[] {});
			}
		}
	}

	/** 下载并打开正文 */
	@SuppressLint("NewApi")
	private void downzw() {
		BaseTask workTask = null;
		if (workTask == null) {
			workTask = new BaseActivityTask(this, "正文加载中、、、") {

				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {

					// downContent catches its own IOExceptions and sets contentDownloadFailed,
					// which success() checks before looking up the file to open.
					WorkMesDetailActivity.this.downContent(path, officeLocalPath);
				}

				@Override
				public void success() {
					super.success();
					// downContent() catches its own IOExceptions, so fail() never sees them and
					// this flag is checked instead.
					if (contentDownloadFailed) {
						WorkMesDetailActivity.this.showToast("加载失败");
						return;
					}
					DownloadFileDB downdb = new DownloadFileDB();
					// Finds the local path that downContent() recorded under path. If it returns
					// null, nothing is opened.
					String localUrl = downdb.getLocalpicPath(WorkMesDetailActivity.this, path);

					if (localUrl != null) {
						CallOtherOpeanFile open = new CallOtherOpeanFile();
						open.openFile(WorkMesDetailActivity.this, new File(localUrl));
					}
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					WorkMesDetailActivity.this.showToast("加载失败");
				}
			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
			} else {
				excutor.execute(new Void[] {});
			}
		}
	}

	/**
	 * Canonical paths resolve ".." and symbolic links. The trailing separator stops a sibling such
	 * as "officeContentX/a" from matching the prefix "officeContent".
	 */
	private static boolean isInsideFolder(File file, File folder) throws IOException {
		String base = folder.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/** 下载正文 */
	private void downContent(String serverUrl, String localUrl) {
		contentDownloadFailed = false;

		InputStream in = null;
		FileOutputStream out = null;
		try {
			// Removes the service endpoint segment from the services URL to get the site base,
			// then appends the server-relative path.
			String temUrl = C6InfoManger.getInstance().getServicesUrl()
					.replaceAll("JHSoft.WCF/POSTServiceForAndroid.svc", "");
			String url = temUrl + serverUrl;
			Configure.PrintLn("httpPath:" + url);
			File f = new File(localUrl);
			// Rejects any name that resolves outside officeContent; for example, "../x.doc" would
			// resolve to DATADIR/x.doc.
			if (!isInsideFolder(f, new File(Configure.getDATADIR() + "officeContent/"))) {
				throw new IOException("Invalid content file name: " + localUrl);
			}
			URLConnection connect = new URL(url).openConnection();
			in = connect.getInputStream();
			// createNewFile throws IOException if the officeContent folder does not exist, which
			// sets the failure flag.
			if (!f.exists()) {
				f.createNewFile();
			}
			out = new FileOutputStream(f);
			// Copies in 2048-byte chunks until read() returns -1 at the end of the stream.
			byte buffer[] = new byte[2048];
			int count;
			while ((count = in.read(buffer)) != -1)
				out.write(buffer, 0, count);
			out.flush();
			DownloadFileDB downdb = new DownloadFileDB();
			// The download record is inserted only after the whole copy and flush succeed.
			downdb.insertPic(this, serverUrl, localUrl, C6InfoManger.getInstance().getAccountId());
		} catch (FileNotFoundException e) {
			// FileNotFoundException is a subclass of IOException; both branches set the same flag.
			contentDownloadFailed = true;
			e.printStackTrace();
		} catch (IOException e) {
			contentDownloadFailed = true;
			e.printStackTrace();
		} finally {
			// Each stream is closed in its own try, so a failure closing out still lets in be
			// closed.
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
}
