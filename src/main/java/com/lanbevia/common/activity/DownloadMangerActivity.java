/*
 * Shows two collapsible lists: active downloads taken from DownloadService, and finished download
 * paths stored per account in DownloadFileDB. onCreate wires the views, both adapters and a
 * broadcast receiver, which is registered in onStart and unregistered in onStop. Broadcast types
 * 0, 1 and 2 decide whether a list is only redrawn or reloaded through initCurrentData and
 * initDownloadData. Long-pressing a finished item opens a DiaryAlert that opens or deletes the
 * file. An active row's delete icon asks for confirmation before calling
 * DownloadService.removeTask, and back navigation returns to the root activity held by
 * C6InfoManger.
 */
package com.lanbevia.common.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbevia.common.db.DownloadFileDB;
import com.lanbevia.common.entity.AttachmentTask;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.services.DownloadService;
import com.lanbevia.common.util.BaseToast;
import com.lanbevia.common.util.C6Constants;
import com.lanbevia.common.util.CallOtherOpeanFile;
import com.lanbevia.common.util.Configure;
import com.lanbevia.common.util.FileUtil;
import com.lanbevia.common.view.DiaryAlert;
import com.jinher.commonlib.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理界面
 * 
 */
public class DownloadMangerActivity extends Activity{
	/**
	 * 页面显示数据
	 */
	private List<AttachmentTask> tasks = new ArrayList<AttachmentTask>();
	/**
	 * Wraps the tasks list instance itself, so the active list is updated by changing tasks in
	 * place and then notifying this adapter.
	 */
	private DownloadAdaper downloadadapter;
	
	
	/**
	 * 所有上下文
	 */
	private Context context;
	/**
	 * 正在下载任务列表，下载完成任务列表
	 */
	private ListView dowload_current_listview, download_finished_listview;
	/**
	 * 两者不同的视图fm_layout的折叠状态flag
	 */
	private boolean currFlag, finishedFlag;

	/**
	 * 下载完成任务描述和下载完成任务下的内容的list
	 */
	private List<String> dowload2;
	/**
	 * 正在下载的任务描述图表和下载完成任务描述图
	 */
	private ImageView dowload_current_right, download_finished_right;
	/**
	 * 正在下载任务描述和下载完成任务描述
	 */
	private TextView dowload_current_txt, download_finished_txt;
	/**
	 * 两种图表布局和两个列表
	 */
	private RelativeLayout downloadCurrentRl, downloadfinishedRl;
	/**
	 * Keeps the last toast built by showToast.
	 */
	private Toast toast;
	/**
	 * Lets deleteActtch tell whether a confirmation is already on screen, and lets onDestroy
	 * cancel it.
	 */
	private AlertDialog alert;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because every findViewById call there depends on
		// it.
		setContentView(R.layout.download_attachment_layout);
		context = this;
		
		// initView assigns the two RelativeLayouts and the list views, so listeners can only be
		// attached after this call.
		initView();
		
		downloadCurrentRl.setOnClickListener(downloadCurrent);
		downloadfinishedRl.setOnClickListener(downloadfinished);
		download_finished_listview
				.setOnItemLongClickListener(finishedClickListener);
		// Only broadcasts with C6Constants.DowloadAction reach DownloadUpdate; registration itself
		// is left to onStart.
		filter = new IntentFilter();
		filter.addAction(C6Constants.DowloadAction);
		dowload = new DownloadUpdate();
		//正在下载
		downloadadapter = new DownloadAdaper(tasks);
		dowload_current_listview.setAdapter(downloadadapter);
		initCurrentData(true);
		//已经下载
		dowload2 = new ArrayList<String>();
		// The 1 passed here is not used to build rows, because myArrayAdapter.getView inflates its
		// own row layout and shows only the file name after the last '/'.
		finishedAdaper = new myArrayAdapter(context,
				1, dowload2);
		download_finished_listview.setAdapter(finishedAdaper);
		initDownloadData(true);
		
	}
	
	@Override
	protected void onStart() {
		// Registering here and unregistering in onStop pairs each registration with one
		// unregistration, so updates arrive only while the activity is started.
		registerReceiver(dowload, filter);
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(dowload);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Broadcasts sent while the activity was stopped were not received, so both lists are
		// reloaded on return.
		initCurrentData(false);
		initDownloadData(true);
	}
	
	/**
	 * 获取正在下载的任务列表
	 */
	private void getDownloadTask(){
		// Clearing and refilling keeps the list instance that downloadadapter holds; assigning a
		// new list would leave the adapter on the old one.
		tasks.clear();
		List<AttachmentTask> tasklist = DownloadService.getTaskList();
		// A null or empty result from the service leaves tasks empty.
		if(tasklist!=null&&tasklist.size()>0){
			tasks.addAll(tasklist);
		}
	}
	
	/**
	 * 加载正在下载列表数据
	 */
	public void initCurrentData(boolean first) {
        // The count comes from getTaskSize, separately from the getTaskList copy below, so the two
        // are read one after the other rather than together.
        int size = DownloadService.getTaskSize();
        dowload_current_txt.setText("正在下载(" + size + ")");
        //加载正在下载数据与UI
        this.getDownloadTask();
        downloadadapter.notifyDataSetChanged();
	}

	/**
	 * 加载下载完成列表的数据
	 */
	public void initDownloadData(boolean isUpdate) {
		// With isUpdate true the old paths are removed before reloading, so paths are not listed
		// twice; with false the new paths are appended to the old ones.
		if(isUpdate&&dowload2!=null&&dowload2.size()>0){
			dowload2.clear();
		}
		// Paths are looked up by the current account id, so each account sees only its own
		// finished downloads.
		List<String> dowload1 = new DownloadFileDB().getDownloadPath(context, C6InfoManger.getInstance().getAccountId());
		// On a null result the counter shows 0 and the adapter is still notified.
		if (dowload1 != null) {
			download_finished_txt.setText("已完成下载(" + dowload1.size() + ")");
			dowload2.addAll(dowload1);
			finishedAdaper.notifyDataSetChanged();
		} else {
			download_finished_txt.setText("已完成下载(" + 0 + ")");
			finishedAdaper.notifyDataSetChanged();
		}
	}
	
	/**
	    * 初始化页面
	    */
	   public void initView(){
	    Button back = (Button) findViewById(R.id.back);
	    back.setOnClickListener(new View.OnClickListener() {       
	      @Override
	      public void onClick(View v) {
	    	  // The root activity is restarted with CLEAR_TOP and NEW_TASK, which removes the
	    	  // activities above it; this activity finishes whether or not a root is set.
	    	  if (C6InfoManger.getInstance().getRootActivity() != null) {
		        	Intent intent = new Intent(DownloadMangerActivity.this, C6InfoManger.getInstance()
		                    .getRootActivity().getClass());
		        	intent
		                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
		                            | Intent.FLAG_ACTIVITY_NEW_TASK);
		        	startActivity(intent);
	    	  }
	        finish();
	      }
	    });
	    
	    // The two header layouts must be found first, because their icons and counters are then
	    // looked up inside them.
	    downloadCurrentRl=(RelativeLayout)findViewById(R.id.dowload_current_task);
	    downloadfinishedRl=(RelativeLayout)findViewById(R.id.dowload_finished_task);
		dowload_current_listview = (ListView) findViewById(R.id.dowload_current_listview);
		download_finished_listview = (ListView) findViewById(R.id.download_finished_listview);
		dowload_current_right = (ImageView) downloadCurrentRl
				.findViewById(R.id.dowload_current_right);
		dowload_current_txt = (TextView) downloadCurrentRl
				.findViewById(R.id.dowload_current_txt);
		download_finished_right = (ImageView) downloadfinishedRl
				.findViewById(R.id.download_finished_right);
		download_finished_txt = (TextView) downloadfinishedRl
				.findViewById(R.id.download_finished_txt);
	}

	/**
	 * 正在下载条目的点击事件，显示下载出路对应的视图
	 */
	View.OnClickListener downloadCurrent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both flags start false, so the first click collapses the list and the next one
			// expands it again.
			currFlag = !currFlag;
			changeView(currFlag, 1);
		}
	};
	
	/**
	 * 正在下载条目的点击事件，显示下载出路对应的视图
	 */
	View.OnClickListener downloadCurrent1 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Toggles the same currFlag as downloadCurrent, so whichever of the two is used, the
			// active list's state stays consistent.
			currFlag = !currFlag;
			changeView(currFlag, 1);
		}
	};


	/**
	 * 下载完成条目的点击事件，显示下载出路对应的视图
	 */
	View.OnClickListener downloadfinished = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// finishedFlag is separate from currFlag, so each list collapses on its own.
			finishedFlag = !finishedFlag;
			changeView(finishedFlag, 2);
		}
	};

	/**
	 * 根据对应标识改变视图状态 1 代表正在下载,其他代表下载完成
	 * 
	 * @param flag
	 *            标志符,为true时折叠列表
	 * @param Tasktype
	 *            Tasktype为1是正在下载任务
	 */
	public void changeView(boolean flag, int Tasktype) {
		// Any Tasktype other than 1 acts on the finished list; for example changeView(true, 2)
		// hides that list and shows the up icon.
		if (Tasktype == 1) {
			if (flag) {
				dowload_current_right
						.setImageResource(R.drawable.icon_up_nor);
				dowload_current_listview.setVisibility(View.GONE);
			} else {
				dowload_current_right
						.setImageResource(R.drawable.icon_down_nor);
				dowload_current_listview.setVisibility(View.VISIBLE);
			}
		} else {
			if (flag) {
				download_finished_right
						.setImageResource(R.drawable.icon_up_nor);
				download_finished_listview.setVisibility(View.GONE);
			} else {
				download_finished_right
						.setImageResource(R.drawable.icon_down_nor);
				download_finished_listview.setVisibility(View.VISIBLE);
			}

		}

	}


	/**
	 * 下载完成列表条目的长按事件，弹出打开和删除文件的对话框
	 */
	AdapterView.OnItemLongClickListener finishedClickListener = new AdapterView.OnItemLongClickListener() {

		public boolean onItemLongClick(AdapterView<?> parent,
				android.view.View view, int position, long id) {
			// Rows are backed by dowload2, so the item is the full stored path even though only
			// its file name is displayed.
			String filepath = (String) parent.getItemAtPosition(position);
			System.out.println("filepath: " + filepath);
			showOpenFile(filepath);
			// Returning true consumes the long press, so a normal click does not fire as well.
			return true;
		}
	};

	/**
	 * 长按下载完成条目出现的对话框的事件监听
	 */
	private void showOpenFile(String filePath) {
		// A new dialog is built on each long press; the field is what the item listener later
		// dismisses.
		diaryAlert = new DiaryAlert(this);
		diaryAlert.setDiaryType("file");
		diaryAlert.setTitle("附件管理");
		diaryAlert.getWindow();
		diaryAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		diaryAlert.show();
		// The listener captures this filePath, so the choice acts on the file that was
		// long-pressed.
		diaryAlert
				.setOnItemClickListener(onItemClicklistener(this, filePath));
	}

	private DiaryAlert diaryAlert;
	private ArrayAdapter<String> finishedAdaper;
	private IntentFilter filter;
	private DownloadUpdate dowload;

	/**
	 * 长按条目弹出对话框条目的点击事件
	 */
	private AdapterView.OnItemClickListener onItemClicklistener(
			final DownloadMangerActivity jHDownloadMangerActivity, final String filePath) {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A missing file has its database row removed and the list reloaded, whichever
				// option was picked.
				if (!new File(filePath).exists()) {
					showToast("该文件已不存在！");
					new DownloadFileDB().deletePath(context, filePath, C6InfoManger
							.getInstance().getAccountId());
					initDownloadData(true);
					diaryAlert.dismiss();
				} else {
					diaryAlert.dismiss();
					// Position 0 opens the file and 1 deletes it; any other position only closes
					// the dialog.
					if (position == 0) {
						CallOtherOpeanFile file = new CallOtherOpeanFile();
						file.openFile(jHDownloadMangerActivity, new File(
								filePath));
					} else if (position == 1) {
						// The file is deleted first, then its database row is removed and the list
						// reloaded, so the row leaves the list.
						new File(filePath).delete();
						new DownloadFileDB().deletePath(context, filePath, C6InfoManger
								.getInstance().getAccountId());
						initDownloadData(true);
						showToast("删除成功！");
					}
				}
			}
		};
	}

	/**
	 * 删除正在下载中的任务，更改对应的进度条等内容
	 * 
	 * @param uri
	 */
	public void deleteActtch(final String uri) {
		// A new dialog is built only when none is showing, so repeated taps on delete icons do not
		// stack dialogs.
		if(alert==null||(alert!=null&&(!alert.isShowing()))){
			alert=new AlertDialog.Builder(this)
			.setMessage("确定删除当前附件")
			.setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// uri is the tag that DownloadAdaper.getView set on the tapped delete
							// icon.
							DownloadService.removeTask(uri);
							initCurrentData(false);
							dialog.cancel();
						}
					})
			.setNegativeButton(getResources().getString(R.string.cancle),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).show();
		}
		
	}

	/**
	 * 得到数值的百分比
	 * 
	 * @param curr
	 * @param toal
	 * @return
	 */
	private String getPercent(long curr, long toal) {
		// The "0" pattern rounds to a whole number; for example curr 512 and toal 2048 give 0.25 *
		// 100 = "25%". The only caller skips toal 0.
		Format format = new DecimalFormat("0");
		return format.format((double) curr / toal * 100) + "%";
	}

	/**
	 * 创建对话框
	 * 
	 * @param args
	 */
	@TargetApi(8)
	@Override
	protected Dialog onCreateDialog(int id, final Bundle args) {
		// args must hold a "uri" entry; it names the task this dialog removes.
		final String key = args.getString("uri");
		System.out.println("key: " + key);
		Dialog builder;
			if (id == 1) {
				if (id == 1) {
					// Id 1 builds the same removal confirmation as deleteActtch, but through the
					// managed-dialog path; other ids go to the superclass.
					builder = new AlertDialog.Builder(this)
							.setMessage("确定删除当前附件？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											DownloadService.removeTask(key);
											initCurrentData(false);
											dialog.cancel();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									}).create();
					return builder;
				} else {
					System.out.println("------null---->");
				}
			}
			return super.onCreateDialog(id, args);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key does what the back button does; other keys return false without reaching
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (C6InfoManger.getInstance().getRootActivity() != null) {
				Intent intent = new Intent();
				intent.setClass(this, C6InfoManger.getInstance()
						.getRootActivity().getClass());
				finish();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			finish();
			return true;
		}
		return false;
	}
	
	/**
	 * 正在下载数据适配器
	 *
	 */
	class DownloadAdaper extends BaseAdapter{
		
		private LayoutInflater inflater;
		
		private List<AttachmentTask> listsTasks;
		
		/**
		 * The row fields are scratch space overwritten on every getView call, so they hold only
		 * the views of the row drawn last.
		 */
		private AttachmentTask task;
		
		private TextView tv_name,tv_current_progress,tv_size;
		
		private ProgressBar progressBar;
		
		private ImageView iv_image,iv_delete;
		
		private RelativeLayout relativeLayout;

		/**
		 * listsTask is the activity's tasks list, so changes made by getDownloadTask show here
		 * after notifyDataSetChanged.
		 */
		public DownloadAdaper(List<AttachmentTask> listsTask) {
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			listsTasks = listsTask;
		}

		@Override
		public int getCount() {
			return listsTasks.size();
		}

		@Override
		public Object getItem(int position) {
			return listsTasks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			task = listsTasks.get(position);
			// A recycled row is reused and all its child views are looked up again, because the
			// fields belong to the last row drawn.
			if(convertView==null){
				relativeLayout = (RelativeLayout) inflater.inflate(R.layout.attachment_list_item, null);
			}else{
				relativeLayout = (RelativeLayout) convertView;
			}
			tv_name = (TextView) relativeLayout.findViewById(R.id.tv_name);
			tv_current_progress = (TextView) relativeLayout.findViewById(R.id.tv_current_progress);
			tv_size = (TextView) relativeLayout.findViewById(R.id.tv_size);
			progressBar = (ProgressBar) relativeLayout.findViewById(R.id.progressBar);
			iv_delete = (ImageView) relativeLayout.findViewById(R.id.iv_delete);
			iv_image = (ImageView) relativeLayout.findViewById(R.id.iv_image);
			
			// With a zero total the percent text is cleared, so a recycled row does not keep its
			// previous text.
			if(task.getToalSize()!=0){
				tv_current_progress.setText(getPercent(task.getCurrentProgress(),
						task.getToalSize()));
			} else {
				tv_current_progress.setText("");
			}
			// Maximum and progress both come from the task's byte counts, so the bar fill matches
			// the percent text.
			progressBar.setMax((int)task.getToalSize());
			progressBar.setProgress((int)task.getCurrentProgress());
			
			tv_name.setText(task
					.getServerPath());
			
			tv_size.setText(FileUtil.getFileSize(task.getToalSize()));
			
			iv_image
					.setImageResource(R.drawable.fujian_pic);

			// The uri is stored on the view, so a click reads its own row's uri rather than the
			// shared task field, which later rows overwrite.
			iv_delete.setTag(task.getUri());
			
			iv_delete
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							deleteActtch(v.getTag().toString());
						}
					});
			return relativeLayout;
		}
	}

	/**
	 * Shows each stored path by its file name only, in a dialog-item row layout.
	 */
	class myArrayAdapter extends ArrayAdapter<String> {
		private LayoutInflater mInflater;
		private int mFieldId;

		public myArrayAdapter(Context context, int textViewResourceId,
				List<String> objects) {
			// mFieldId keeps its default 0 in the shown code, so getView treats the whole row as
			// the TextView.
			super(context, textViewResourceId, 0, objects);

			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public myArrayAdapter(Context context, int resource, String[] objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			TextView text;
			if (convertView == null) {
				// The root view of select_dialog_item is a TextView, which the mFieldId == 0
				// branch relies on.
				view = mInflater.inflate(
						android.R.layout.select_dialog_item, parent, false);
			} else {
				view = convertView;
			}
			try {
				if (mFieldId == 0) {
					// If no custom field is assigned, assume the whole resource
					// is a TextView
					text = (TextView) view;
				} else {
					text = (TextView) view.findViewById(mFieldId);
				}
			} catch (ClassCastException e) {
				Configure
						.PrintLn("ArrayAdapter:You must supply a resource ID for a TextView");
				throw new IllegalStateException(
						"ArrayAdapter requires the resource ID"
								+ " to be a TextView", e);
			}
			String item = getItem(position);
			// For example "/mnt/sdcard/a/b.pdf" becomes "b.pdf"; a path with no '/' gives
			// lastIndexOf -1, so substring(0) keeps the whole string.
			item = item.substring(item.lastIndexOf("/") + 1);
			System.out.println("enditem: " + item);
			if (item instanceof CharSequence) {
				text.setText(item);
			} else {
				text.setText(item.toString());
			}
			return view;
		}
	}
	
	
	/**
	 * 广播类,接收下载状态的更新
	 *
	 */
	class DownloadUpdate extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// An intent without extras is ignored.
			if (bundle != null) {
				// Bundle.getInt returns 0 for a missing key, so a broadcast without "type" is
				// handled as a progress update.
				int type = bundle.getInt("type");
				if ((bundle != null) && type != -1) {
					// Progress only redraws rows from the current tasks list without reloading it.
					if (type == 0) {
						if(downloadadapter!=null){
							downloadadapter.notifyDataSetChanged();
						}
					} else if (type == 1) {
						System.out.println("finished");
						// A finished task is removed from the service by its key, then both lists
						// reload, so the item moves from the active list to the finished list.
						String task = (String) bundle
								.get("task");
						System.out.println("task: " + task);
						if (task != null) {
							DownloadService.removeTask(task);
						}
						initCurrentData(false);
						initDownloadData(true);
					} else if (type == 2) {
						// A deletion only changes the active list, so only that list reloads.
						System.out.println("delete update");
						initCurrentData(false);
					}
				}
			}
		}
	}
	
	public void showToast(String message) {
		toast = BaseToast.getInstance(this, message);
		toast.show();
	}
	
	@Override
	protected void onDestroy() {
		// A confirmation still open is cancelled so it does not outlive the activity.
		super.onDestroy();
		if(alert!=null){
			alert.cancel();
		}
		if (tasks != null) {
			tasks.clear();
		}
		if(downloadCurrentRl!=null){
			downloadCurrentRl.removeAllViews();
		}
		if(downloadfinishedRl!=null){
			downloadfinishedRl.removeAllViews();
		}
		if(downloadadapter!=null){
			downloadadapter = null;
		}
		if (finishedAdaper!=null) {
			finishedAdaper = null;
		}
		if(dowload_current_listview!=null){
			dowload_current_listview = null;
		}
		if(download_finished_listview!=null){
			download_finished_listview = null;
		}
	}

}
