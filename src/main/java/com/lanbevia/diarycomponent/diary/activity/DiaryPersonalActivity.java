/*
 * Shows the signed-in user's personal diary list and lets the user write, supplement, forward and
 * favourite entries. onCreate checks for an account, wires the views and calls init, which
 * installs the listeners and starts loading. loading fills dListPersonal from the server while a
 * Configure flag marks the first open, and from the local database after that; pull-to-refresh and
 * load-more go through getDiaryList, with fromType selecting the mode. Each request runs as a
 * BaseActivityTask whose doTask fetches or stores data and whose success rebinds the adapter and
 * shows any message, while curPosition records the touched row so onActivityResult can replace
 * that entry with the data the write or forward screen returns.
 */
package com.lanbevia.diarycomponent.diary.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.lanbevia.common.exception.POAException;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.util.BaseActivity;
import com.lanbevia.common.util.BaseActivityTask;
import com.lanbevia.common.util.BaseExcutor;
import com.lanbevia.common.util.BaseTask;
import com.lanbevia.common.util.Configure;
import com.lanbevia.common.view.PublicListView;
import com.lanbevia.diarycomponent.diary.adapter.DiarySelectAdapter;
import com.lanbevia.diarycomponent.diary.adapter.MyDiaryListAdapter;
import com.lanbevia.diarycomponent.diary.db.JCSDiaryDB;
import com.lanbevia.diarycomponent.diary.entity.DiaryInfo;
import com.lanbevia.diarycomponent.diary.entity.MyDiaryNew;
import com.lanbevia.diarycomponent.diary.entity.TodayDiary;
import com.lanbevia.common.view.DiaryAlert;
import com.lanbevia.diarycomponent.diary.webservices.JCSDiaryService;
import com.jinher.commonlib.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DiaryPersonalActivity extends BaseActivity {

	private PublicListView diaryListView;
	private MyDiaryListAdapter adapter;
	/**
	 * Last server response; getDiarysFromNet tests it for null after a swallowed exception.
	 */
	private MyDiaryNew resultDiaryList;
	/**
	 * dListPersonal is the list shown; loads replace the reference and hand it to the adapter
	 * through setBaseDiaryList.
	 */
	private List<DiaryInfo> dListSave,dListNoSee,dListAttention,dListPersonal,dListAll;
	private DiaryAlert diaryAlert;
	private JCSDiaryDB dbService;
	private Button backButton,writeDiaryButton;
	private TextView diaryStyleTextView;
	private JCSDiaryService service;
	private DiaryInfo saveDiaryInfo;
	/**
	 * "-1" means no message; success shows a toast only when a load has replaced it with text.
	 */
	private String getDiaryListAlertInfo = "-1";
	private String loadingAlertInfo = "-1";
	private List<String> setReadDiaryList;
	/**
	 * List position, not list index: the entry touched is dListPersonal.get(curPosition - 1), so
	 * position 3 maps to index 2.
	 */
	private int curPosition = 0;// 当前操作的item的position
	/**
	 * One of "init", "refresh" or "addMore"; chooses the request cursor, the empty-result message
	 * and which list indicator success and fail must close.
	 */
	private String fromType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(com.jinher.commonlib.R.layout.diarypersonal_list_layout);
		// Without an account id the screen cannot load anything, so it returns to the root
		// activity (clearing activities above it) and finishes; the return skips the view setup
		// below.
		if (C6InfoManger.getInstance().getAccountId()==null||C6InfoManger.getInstance().getAccountId().trim().length()==0) {
			if (C6InfoManger.getInstance().getRootActivity()!=null) {
				Intent intent=new Intent(DiaryPersonalActivity.this, C6InfoManger.getInstance().getRootActivity().getClass());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			finish();
			return;
		}

		backButton = (Button)findViewById(com.jinher.commonlib.R.id.diary_back);
		writeDiaryButton = (Button)findViewById(com.jinher.commonlib.R.id.diary_write);
		diaryStyleTextView = (TextView)findViewById(com.jinher.commonlib.R.id.diary_style_title);
		diaryListView = (PublicListView) findViewById(com.jinher.commonlib.R.id.diary_listview);
		dListPersonal = new ArrayList<DiaryInfo>();
		// The adapter starts on an empty list so the view can be bound before any data arrives.
		adapter = new MyDiaryListAdapter(this, dListPersonal);
		diaryListView.setAdapter(adapter);
		service = new JCSDiaryService();
		dbService = new JCSDiaryDB();
		init();
	}

	@Override
	public void init() {
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		
		writeDiaryButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				SimpleDateFormat   sDateFormat   =   new   SimpleDateFormat("yyyy-MM-dd");    
                String   date   =   sDateFormat.format(new   Date());
				Intent intent = new Intent(DiaryPersonalActivity.this, DiaryWriteActivity.class);
				intent.putExtra("writeType", "new");
				intent.putExtra("diaryTime", date);
				
				intent.putExtra("comFrom", 2);
				// Position 1 maps to index 0, so a diary returned with request 200 replaces the
				// first row.
				curPosition = 1;
				startActivityForResult(intent, 200);
			}

		});

		diaryListView.setonRefreshListener(new PublicListView.OnRefreshListener() 
		{
			@Override
			public void onRefresh() 
			{
				fromType = "refresh";
				getDiaryList();
			}

		});
		
		diaryListView.setonAddMoreeRefreshListener(new PublicListView.OnAddMoreeRefreshListener() {

			@Override
			public void onAddMoreRefresh() {
				fromType = "addMore";
				getDiaryList();
			}
		});
		
		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() 
		{
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
			{
				curPosition = arg2;
				// Only rows without a diary id (days with no diary written yet) open the write
				// screen; rows with an id are handled by the long-press menu instead.
				if (arg2 - 1 < dListPersonal.size()&&(dListPersonal.get(arg2 - 1).getdId()==null||dListPersonal.get(arg2 - 1).getdId().equals("")))
				{
					SimpleDateFormat   sDateFormat   =   new   SimpleDateFormat("yyyy-MM-dd");    
	                String   date   =   sDateFormat.format(new   Date());  
					Intent intent = new Intent(DiaryPersonalActivity.this, DiaryWriteActivity.class);
					// The first row writes today's diary; any other empty row supplements the
					// diary for that row's own date.
					if (arg2 == 1) {
						intent.putExtra("writeType", "new");
						intent.putExtra("diaryTime", date);
					} else {
						intent.putExtra("writeType", "supplement");
						intent.putExtra("diaryTime", dListPersonal.get(arg2 - 1).getdTime());
					}
					intent.putExtra("comFrom", 2);
					startActivityForResult(intent, 200);
				}
			}
		};
		
		diaryListView.setOnItemClickListener(onItemClickListener);
		
		AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
			{
				curPosition = arg2;
				// The opposite of the click test, so the long-press menu only appears for saved
				// diaries and never for the rows the click handler opens.
				if (dListPersonal.get(arg2 - 1).getdId()!=null&&!dListPersonal.get(arg2 - 1).getdId().equals(""))
				{
					// 弹出提示框
					diaryAlert = new DiaryAlert(DiaryPersonalActivity.this);
					diaryAlert.setDiaryType("personal");
					diaryAlert.getWindow();
		            diaryAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		            diaryAlert.show();
		            // This listener's own position parameter shadows the outer one, so the row is
		            // read through curPosition, set at the top of the long press.
		            diaryAlert.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		            {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) 
						{
							// Menu entries are matched by their displayed text, so these strings
							// must stay identical to the ones the dialog lists.
							if (arg0.getItemAtPosition(arg2).equals("日记转发"))
							{
								if (dListPersonal.get(curPosition - 1).getdId()!=null&&!dListPersonal.get(curPosition - 1).getdId().equals("")) 
								{
									diaryForWordAndInstruction("forWard",dListPersonal.get(curPosition - 1));
								}
								else
								{
									showToast("该日记不能被转发");
								}
								diaryAlert.dismiss();
							} 
							else if (arg0.getItemAtPosition(arg2).equals("日记批示")) 
							{
								showToast("不能对该日记进行批示");
								diaryAlert.dismiss();
							} 
							else if (arg0.getItemAtPosition(arg2).equals("单条已阅")) 
							{
								diaryAlert.dismiss();
							} 
							else if (arg0.getItemAtPosition(arg2).equals("全部已阅")) 
							{
								diaryAlert.dismiss();
							} 
							else if (arg0.getItemAtPosition(arg2).equals("日记收藏")) 
							{
								if (dListPersonal.get(curPosition - 1).getdId()!=null&&!dListPersonal.get(curPosition - 1).getdId().equals("")) 
								{
									// Kept in a field because setDiarySaveOrNo reads it later in
									// its background task.
									saveDiaryInfo = dListPersonal.get(curPosition - 1);
									if (saveDiaryInfo!=null) 
									{
										setDiarySaveOrNo("add");
									}
								}
								else
								{
									showToast("该日记不能被收藏");
								}
								diaryAlert.dismiss();
							} 
							else if (arg0.getItemAtPosition(arg2).equals("收藏移除")) 
							{
								diaryAlert.dismiss();
							}
						}
					});
				}
				// Returning false leaves the long press unconsumed; the click handler's dId test
				// keeps it from also acting on the same row.
				return false;
			}
		};
		
		diaryListView.setOnItemLongClickListener(onItemLongClickListener);
		
		fromType = "init";
		// Loading needs the account sign as the service credential, so without it only an error
		// toast is shown.
		if (C6InfoManger.getInstance().getAccountSign() != null) 
		{
			loading();
		} 
		else 
		{
			showToast("程序异常，请退出重新登录！");
		}
	}
	
	private void diaryForWordAndInstruction(String fromType,DiaryInfo info) 
	{
		Intent intent = new Intent(getApplicationContext(),DiaryInstructionActivity.class);
		intent.putExtra("fromType", fromType);
		intent.putExtra("diaryId", info.getdId());
		intent.putExtra("diaryUserCode", info.getdUserName());
		intent.putExtra("diaryTime", info.getdTime());
		// Request code 300 routes the result to the branch of onActivityResult that merges the
		// returned idea and turn text.
		startActivityForResult(intent, 300);

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
	public void loading() 
	{
		if (true) 
		{
			BaseTask workTask = new BaseActivityTask(this,getString(com.jinher.commonlib.R.string.wf_loading)) 
			{
				@Override
				public void prepareTask(Void... params) 
				{
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException
				{
					// 第一次打开时从服务器拿数据，在此界面没退出的情况下不再从网上拿数据
					if(Configure.isFirstPersonalDiary()) {
						// The flag is cleared before the request, so every later open reads the
						// local table whatever this request returned.
						Configure.setFirstPersonalDiary(false);
						getDiarysFromNet();
					}else{
						getDiarysFromLocal();
					}					
				}
				
				/**
				 * 从网上拿数据
				 */
				private void getDiarysFromNet(){
					try
					{
						// Asks for 20 entries with an empty cursor in init mode; a POAException is
						// printed and swallowed, leaving resultDiaryList unset so the "no diaries"
						// message follows.
						resultDiaryList = service.getDiaryinfoListNew(C6InfoManger.getInstance().getAccountSign(), "20", "", "init", "personal");
					} 
					catch (POAException e)
					{
						e.printStackTrace();
					}
					
					if (resultDiaryList != null && resultDiaryList.getDiaryInfoList() != null) 
					{
						dListPersonal = resultDiaryList.getDiaryInfoList();
						if (dListPersonal != null && dListPersonal.size() > 0)
						{
							if (dbService == null)
							{
								dbService = new JCSDiaryDB();
							}
							// 增删改
							dbService.insertDiary(getApplicationContext(),dListPersonal,"personal");
							adapter.setDiaryType("personal");
						} 
						else 
						{
							loadingAlertInfo = "您当前没有个人日记";
						}
					} 
					else 
					{
						loadingAlertInfo = "您当前没有个人日记";
					}
					
				}
				
				/**
				 * 从本地拿数据
				 */
				private void getDiarysFromLocal(){
					// Reads the cached personal diaries for the current account id; an empty
					// result leaves the list empty without a message.
					dListPersonal = dbService.getMyDiaryList(getApplicationContext(), C6InfoManger.getInstance().getAccountId(), "personal");
					if (dListPersonal != null && dListPersonal.size() > 0) 
					{
						adapter.setDiaryType("personal");
					}
				}

				@Override
				public void success() 
				{
					super.success();
					if (!loadingAlertInfo.equals("-1")) 
					{
						showToast(loadingAlertInfo);
					}
					diaryStyleTextView.setText("个人日记");
					if (adapter != null)
					{
						// Rebinds because doTask assigned a new list object, which the adapter
						// would not otherwise see.
						adapter.setBaseDiaryList(dListPersonal);
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public void fail(String errorMessage) 
				{
					super.fail(errorMessage);
				}
			};

			BaseExcutor excutor = new BaseExcutor(workTask);
			// On API 11 and later the task goes to AsyncTask's shared thread pool instead of the
			// default serial queue; older versions use plain execute.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
			{
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new Void[] {});
			} else {
				excutor.execute(new Void[] {});
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
	public void getDiaryList() 
	{
		if (true) 
		{
			String alterInfo = null;
			// Only the init mode passes loading text; refresh and addMore pass null and rely on
			// the list's own indicators.
			if (fromType.equals("init")) 
			{
				alterInfo = getString(com.jinher.commonlib.R.string.wf_loading);
			}
			BaseTask workTask = new BaseActivityTask(this,alterInfo) 
			{
				@Override
				public void prepareTask(Void... params)
				{
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException 
				{
					boolean getDataFlag = true;
					String dIdString = "";
					// Init skips the network when the in-memory list or, failing that, the local
					// table already has entries.
					if (fromType.equals("init")) 
					{
						if (dListPersonal!=null&&dListPersonal.size()>0) 
						{
							getDiaryListAlertInfo = "-1";
							getDataFlag = false;
						}
						else 
						{
							dListPersonal = dbService.getMyDiaryList(getApplicationContext(), C6InfoManger.getInstance().getAccountId(), "personal");
							if (dListPersonal!=null && dListPersonal.size()>0) 
							{
								getDiaryListAlertInfo = "-1";
								getDataFlag = false;
							}
						}
					} 
					else if (fromType.equals("addMore")) 
					{
						if (dListPersonal!=null&&dListPersonal.size()>0) 
						{
							// Load-more pages backwards from the oldest shown entry: with 20 rows
							// the cursor is the time of the row at index 19.
							dIdString = dListPersonal.get(dListPersonal.size() - 1).getdTime();
						}
					} 
					else 
					{
						if (dListPersonal!=null&&dListPersonal.size()>0) 
						{
							// Refresh asks for entries newer than the first row's time.
							dIdString = dListPersonal.get(0).getdTime();
						}
					}

					if (getDataFlag) 
					{
						resultDiaryList = service.getDiaryinfoListNew(C6InfoManger.getInstance().getAccountSign(), "20", dIdString, fromType, "personal");
						if (resultDiaryList != null) 
						{
							List<DiaryInfo> curDiaryList =  resultDiaryList.getDiaryInfoList();
							if (curDiaryList != null && curDiaryList.size() > 0) 
							{
								getDiaryListAlertInfo = "-1";
								dbService.insertDiary(getApplicationContext(), curDiaryList, "personal");
								// New entries are merged through the database and the whole list
								// is reread, so row order comes from the local table rather than
								// from the response.
								dListPersonal = dbService.getMyDiaryList(getApplicationContext(), C6InfoManger.getInstance().getAccountId(), "personal");
							}
							else 
							{
								String alertString = "个人日记";
								if (fromType.equals("init")) 
								{
									getDiaryListAlertInfo = "您当前没有" + alertString;
									// An empty init still needs a non-null list, since success
									// hands it to the adapter.
									if (dListPersonal == null)
									{
										dListPersonal = new ArrayList<DiaryInfo>();
									}
								} 
								else if (fromType.equals("addMore"))
								{
									getDiaryListAlertInfo = "您当前没有更多" + alertString;
								} 
								else 
								{
									getDiaryListAlertInfo = "您当前没有更新" + alertString;
								}
							}
						}
					}
				}

				@Override
				public void success() 
				{
					super.success();
					if (!getDiaryListAlertInfo.equals("-1")) 
					{
						showToast(getDiaryListAlertInfo);
					}
					if (adapter != null)
					{
						if (dListPersonal == null)
						{
							dListPersonal = new ArrayList<DiaryInfo>();
						}
						adapter.setDiaryType("personal");
						adapter.setBaseDiaryList(dListPersonal);
						adapter.notifyDataSetChanged();
					}
					// The matching indicator must be closed on both success and fail, or the list
					// keeps showing its spinner.
					if (fromType.equals("refresh")) 
					{
						diaryListView.onRefreshComplete();
					}
					else if (fromType.equals("addMore"))
					{
						diaryListView.onAddMoreRefreshComplete();
					}
				}

				@Override
				public void fail(String errorMessage) 
				{
					super.fail(errorMessage);
					if (fromType.equals("refresh")) 
					{
						diaryListView.onRefreshComplete();
					}
					else if (fromType.equals("addMore"))
					{
						diaryListView.onAddMoreRefreshComplete();
					}
				}
			};

			BaseExcutor excutor = new BaseExcutor(workTask);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
			{
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new Void[] {});
			} 
			else 
			{
				excutor.execute(new Void[] {});
			}
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
	private void setDiaryIsRead() 
	{
		if (true) 
		{
			String alterInfo = null;
			if (fromType.equals("init")) 
			{
				alterInfo = getString(com.jinher.commonlib.R.string.wf_dealing);
			}

			BaseTask workTask = new BaseActivityTask(this,alterInfo) 
			{
				@Override
				public void prepareTask(Void... params) 
				{
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException 
				{
					// The ids in setReadDiaryList are wrapped in a TodayDiary and sent to the
					// server as read.
					TodayDiary todayDiary = new TodayDiary();
					todayDiary.setDiaryInfo(setReadDiaryList);
					service.setDiaryIsRead(C6InfoManger.getInstance().getAccountSign(), todayDiary);
				}

				@Override
				public void success() 
				{
					super.success();
					if (setReadDiaryList != null) 
					{
						// After the server accepts them, the same ids are removed from the local
						// unread table.
						dbService.deleteNoSeeDiary(getApplicationContext(),setReadDiaryList);
					}
					showToast("操作成功");
				}

				@Override
				public void fail(String errorMessage) 
				{
					super.fail(errorMessage);
				}
			};

			BaseExcutor excutor = new BaseExcutor(workTask);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
			{
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new Void[] {});
			}
			else 
			{
				excutor.execute(new Void[] {});
			}
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
	private void setDiarySaveOrNo(final String type) 
	{
		if (true)
		{
 
			BaseTask workTask = new BaseActivityTask(this,getString(com.jinher.commonlib.R.string.wf_dealing))
			{
				@Override
				public void prepareTask(Void... params)
				{
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException 
				{
					// type "add" favourites the diary held in saveDiaryInfo; any other value goes
					// through the removal branch in success.
					service.setDiarySaveOrNo(C6InfoManger.getInstance().getAccountSign(), saveDiaryInfo.getdId(),type);
				}

				@Override
				public void success() 
				{
					super.success();
					if (type.equals("add")) 
					{
						showToast("收藏成功");
					} 
					else 
					{
						// Removal deletes the local favourite record, drops the entry from
						// dListSave and refreshes the list.
						dbService.deleteDiarySave(getApplicationContext(),saveDiaryInfo.getdId());
						dListSave.remove(saveDiaryInfo);
						adapter.notifyDataSetChanged();
						showToast("收藏取消成功");
					}
				}

				@Override
				public void fail(String errorMessage)
				{
					super.fail(errorMessage);
				}
			};

			BaseExcutor excutor = new BaseExcutor(workTask);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new Void[] {});
			} 
			else 
			{
				excutor.execute(new Void[] {});
			}
		}				
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if (resultCode == RESULT_OK) {

			if (requestCode == 200) {
				// Request 200 comes back from the write screen with the saved diary; a result
				// without an id changes nothing.
				DiaryInfo retInfoList = (DiaryInfo) data.getSerializableExtra("diaryInfo");
				if (retInfoList != null && retInfoList.getdId() != null) {
					// Replaces the row in place when the index exists; on an empty list with
					// curPosition 1 nothing is removed and the diary is added at index 0.
					if (curPosition - 1 < dListPersonal.size()) {
						dListPersonal.remove( curPosition - 1 );
					}
					dListPersonal.add( curPosition - 1, (DiaryInfo) data.getSerializableExtra("diaryInfo"));
					adapter.notifyDataSetChanged();
				}
			} else if (requestCode == 300) {
				// 从批示或者转发界面返回
				String idea = data.getStringExtra("idea");
				String trunIdea = data.getStringExtra("trunIdea");
				// Builds a new entry from the row's current fields and then overrides idea and
				// turn only with non-empty returned values, keeping the old text otherwise.
				DiaryInfo infoList = new DiaryInfo();
				infoList.setdContent(dListPersonal.get(curPosition - 1).getdContent());
				infoList.setdId(dListPersonal.get(curPosition - 1).getdId());
				infoList.setdSlaveList(dListPersonal.get(curPosition - 1).getdSlaveList());
				infoList.setdTime(dListPersonal.get(curPosition - 1).getdTime());
				infoList.setdTurn(dListPersonal.get(curPosition - 1).getdTurn());
				infoList.setdUserName(dListPersonal.get(curPosition - 1).getdUserName());
				if (idea != null && !idea.equals("")) 
				{
					infoList.setdIdea(idea);
				} 
				else 
				{
					infoList.setdIdea(dListPersonal.get(curPosition - 1).getdIdea());
				}
				if (trunIdea != null && !trunIdea.equals("")) 
				{
					infoList.setdTurn(trunIdea);
				} 
				else 
				{
					infoList.setdTurn(dListPersonal.get(curPosition - 1).getdTurn());
				}
				// Removing then adding at the same index keeps the row where it was.
				dListPersonal.remove(curPosition - 1);
				dListPersonal.add(curPosition - 1, infoList);
				adapter.notifyDataSetChanged();
			} 

		}
	}
	
	/**
	 * Converts pixels to density-independent units rounded to nearest: with density 2.0 and 45 px,
	 * 22.5 + 0.5 = 23.0 gives 23.
	 */
	public int px2dip(Context context, float pxValue) {   
        final float scale = context.getResources().getDisplayMetrics().density;   
        return (int) (pxValue / scale + 0.5f);   
    }
	
	@Override
	protected void onResume() 
	{
		super.onResume();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		if (diaryListView != null) {
			// Detaching the adapter comes first so the list view no longer points at data that is
			// released below.
			diaryListView.setAdapter(null);
		}
		if (dListAll != null) {
			dListAll = null;
		}
		if (dListAttention != null) {
			dListAttention = null;
		}
		if (dListNoSee != null) {
			dListNoSee = null;
		}
		if (dListPersonal != null) {
			dListPersonal = null;
		}
		if (dListSave != null) {
			dListSave = null;
		}
		if (resultDiaryList != null) {
			resultDiaryList = null;
		}
		if (adapter != null) {
			adapter = null;
		}
		if (dbService != null) {
			dbService = null;
		}
		if (service != null) {
			service = null;
		}
		if (diaryAlert != null) {
			diaryAlert = null;
		}
		if (saveDiaryInfo != null) {
			saveDiaryInfo = null;
		}
		// The static selection position in DiarySelectAdapter is shared across screens, so it is
		// reset to 0 here to avoid carrying over to the next one.
		DiarySelectAdapter.curPosition = 0;
	}

}
