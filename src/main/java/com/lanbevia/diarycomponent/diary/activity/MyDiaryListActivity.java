/*
 * Shows the signed-in user's diaries in five categories (unread, all, followed, saved, personal).
 * Each category has its own in-memory list, and the first four also keep a pair of newest/oldest
 * submit-time cursors. onCreate checks the account and builds the category entries; init wires the
 * views and calls loading(), whose background task picks the starting category, either from the
 * service on first use or from the local database afterwards. Category switches, pull-to-refresh
 * and load-more all set fromType and go through getDiaryList, which tries memory, then the
 * database, then the service, and merges new pages by date. Long-press menus and the write button
 * start other screens or tasks, whose results come back through onActivityResult or the task
 * success callbacks, all keyed on the shared diaryType, fromType and curPosition fields.
 */
package com.lanbevia.diarycomponent.diary.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanbevia.common.exception.POAException;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.util.BaseActivity;
import com.lanbevia.common.util.BaseActivityTask;
import com.lanbevia.common.util.BaseExcutor;
import com.lanbevia.common.util.BaseTask;
import com.lanbevia.common.util.Configure;
import com.lanbevia.common.view.MultiLineEditText;
import com.lanbevia.common.view.PopLinerLayout;
import com.lanbevia.common.view.PublicListView;
import com.lanbevia.diarycomponent.diary.adapter.DiarySelectAdapter;
import com.lanbevia.diarycomponent.diary.adapter.MyDiaryListAdapter;
import com.lanbevia.diarycomponent.diary.db.JCSDiaryDB;
import com.lanbevia.diarycomponent.diary.entity.DiaryInfo;
import com.lanbevia.diarycomponent.diary.entity.DiaryType;
import com.lanbevia.diarycomponent.diary.entity.MyDiaryNew;
import com.lanbevia.diarycomponent.diary.entity.TodayDiary;
import com.lanbevia.common.view.DiaryAlert;
import com.lanbevia.diarycomponent.diary.webservices.JCSDiaryService;
import com.jinher.commonlib.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的日记列表
 */
public class MyDiaryListActivity extends BaseActivity {

	private Button backButton;
	private Button writeDiaryButton;
	private PopLinerLayout diaryStyleSelect;
	private TextView diaryStyleTextView;
	private ImageView diaryStyleImageView;
	private PublicListView diaryListView;
	/**
	 * Network calls go through service. Each page it returns is written into dbService under its
	 * category, and init loads ask dbService before they call service.
	 */
	private JCSDiaryService service;
	private MyDiaryListAdapter adapter;
	private JCSDiaryDB dbService;

	/**
	 * "-1" means there is no message: success() shows a toast only when doTask left other text
	 * here. loadingAlertInfo below follows the same rule for loading().
	 */
	private String getDiaryListAlertInfo = "-1";
	private String loadingAlertInfo = "-1";

	/**
	 * Latest response from service, written by both the loading() and getDiaryList() tasks. Its
	 * manage flag, first category, list and time range are read right after each call.
	 */
	private MyDiaryNew resultDiaryList;
	/**
	 * With one list per category, a category loaded once can be shown again after a switch without
	 * another fetch. Only one of these lists is bound to the adapter at a time, through
	 * setBaseDiaryList.
	 */
	private List<DiaryInfo> dListAll; // 全体日记
	private List<DiaryInfo> dListNoSee; // 未阅日记
	private List<DiaryInfo> dListAttention; // 关注日记
	private List<DiaryInfo> dListSave; // 收藏日记
	private List<DiaryInfo> dListPersonal; // 个人日记

	/**
	 * The max value is the cursor sent on refresh to ask for newer diaries, and the min value is
	 * the cursor sent on load-more for older ones. The personal category has no pair; it uses the
	 * dTime of its first or last entry instead.
	 */
	private String maxAllDSubTime; // 全体日记的最大时间
	private String minAllDSubTime; // 全体日记的最小时间
	private String maxNoSeeDSubTime; // 未阅日记的最大时间
	private String minNoSeeDSubTime; // 未阅日记的最小时间
	private String maxAttentionDSubTime; // 关注日记的最大时间
	private String minAttentionDSubTime; // 关注日记的最小时间
	private String maxSaveDSubTime; // 收藏日记的最大时间
	private String minSaveDSubTime; // 收藏日记的最小时间

	/**
	 * Holds one of the dTypeId values built in onCreate: "noSee", "all", "attention", "save" or
	 * "personal". It stays null until loading() picks one.
	 */
	private String diaryType; // 日记类型
	/**
	 * Set just before each getDiaryList() call and read again later by that task's doTask, success
	 * and fail. setDiaryIsRead() also reads it to decide whether to show progress text.
	 */
	private String fromType; // 来源类型（初始化、加载更多、刷新）

	/**
	 * List position of the last clicked or long-pressed row. The lists are indexed with
	 * curPosition - 1, so row position 1 is entry 0. The write button sets it to 1 so that a newly
	 * written diary replaces entry 0.
	 */
	private int curPosition = 0;
	/**
	 * Replaced by the "comType" intent extra when one is given. With "new", loading() may reuse
	 * lists and opens managers on the followed category; with "write", it opens on the personal
	 * category with selector entry 4 marked.
	 */
	private String comType = "new";// 该类的来源

	/**
	 * Long-press menu; a new one is created for each long press and dismissed by its own item
	 * handler.
	 */
	private DiaryAlert diaryAlert; // 日记操作提示框
	/**
	 * Diary ids sent by setDiaryIsRead(). The same list is cleared and refilled for each menu
	 * action, and its size afterwards decides whether one row is removed or the whole list is
	 * cleared.
	 */
	private List<String> setReadDiaryList; // 设置日记已阅列表
	/**
	 * The diary targeted by a save or remove action. setDiarySaveOrNo() reads it when its task
	 * runs and, on removal, drops this same object from dListSave.
	 */
	private DiaryInfo saveDiaryInfo; // 收藏实体日记对象

	/**
	 * Category picker popup, built by initpop() on the first click of diaryStyleSelect and reused
	 * after that.
	 */
	private PopupWindow mPopup;
	private MultiLineEditText.DropDownListView list;
	private DiarySelectAdapter selectAdapter;
	private List<DiaryType> diaryTypeList;

	/**
	 * Ends early when there is no account id. Otherwise it binds the views, attaches the adapter
	 * to an empty personal list, builds the category entries and hands off to init().
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydiary_list_layout);
		// Without an account id, the screen returns to the root activity, finishes and leaves
		// onCreate.
		if ((C6InfoManger.getInstance().getAccountId() == null)
				|| (C6InfoManger.getInstance().getAccountId().trim().length() == 0)) {
			if (C6InfoManger.getInstance().getRootActivity() != null) {
				Intent in = new Intent(this, C6InfoManger
						.getInstance().getRootActivity().getClass());
				in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
			}
			finish();
			return;
		}

		backButton = (Button) findViewById(R.id.diary_back);
		writeDiaryButton = (Button) findViewById(R.id.diary_write);
		diaryStyleSelect = (PopLinerLayout) findViewById(R.id.diary_style_select);
		diaryStyleTextView = (TextView) findViewById(R.id.diary_style_title);
		diaryStyleImageView = (ImageView) findViewById(R.id.diary_style_image);
		diaryListView = (PublicListView) findViewById(R.id.diary_listview);

		// The adapter starts on an empty personal list so the list view has an adapter before
		// loading() finishes. Later loads swap in other lists through setBaseDiaryList.
		dListPersonal = new ArrayList<DiaryInfo>();
		adapter = new MyDiaryListAdapter(MyDiaryListActivity.this,
				dListPersonal);
		diaryListView.setAdapter(adapter);

		service = new JCSDiaryService();
		dbService = new JCSDiaryDB();

		// Entry order is the popup order: 0 unread, 1 all, 2 followed, 3 saved, 4 personal. The
		// values 2 and 4 written to DiarySelectAdapter.curPosition elsewhere point at these
		// positions.
		diaryTypeList = new ArrayList<DiaryType>();
		DiaryType info = new DiaryType();
		info.setdTypeId("noSee");
		info.setdTypeName("未阅日记");
		diaryTypeList.add(info);
		DiaryType info1 = new DiaryType();
		info1.setdTypeId("all");
		info1.setdTypeName("全部日记");
		diaryTypeList.add(info1);
		DiaryType info2 = new DiaryType();
		info2.setdTypeId("attention");
		info2.setdTypeName("关注日记");
		diaryTypeList.add(info2);
		DiaryType info3 = new DiaryType();
		info3.setdTypeId("save");
		info3.setdTypeName("收藏日记");
		diaryTypeList.add(info3);
		DiaryType info4 = new DiaryType();
		info4.setdTypeId("personal");
		info4.setdTypeName("个人日记");
		diaryTypeList.add(info4);

		init();
	}

	@Override
	public void init() {
		// comType changes only for a non-empty extra, so an intent without it keeps "new".
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			String ctype = extras.getString("comType");
			if (!TextUtils.isEmpty(ctype)) {
				comType = ctype;
			}
		}
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Opens the writer as a new diary for today's date with request code 200. curPosition is
		// set to 1 so that onActivityResult places the returned diary at index 0 of the personal
		// list.
		writeDiaryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd");
				String date = sDateFormat.format(new Date());
				Intent intent = new Intent(MyDiaryListActivity.this,
						DiaryWriteActivity.class);
				intent.putExtra("writeType", "new");
				intent.putExtra("diaryTime", date);
				intent.putExtra("comFrom", 1);
				curPosition = 1;
				MyDiaryListActivity.this.startActivityForResult(intent, 200);
			}
		});
		// Pull-down refresh asks for diaries newer than the current category's max cursor. The
		// add-more listener below asks for older ones past the min cursor.
		diaryListView
				.setonRefreshListener(new PublicListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						fromType = "refresh";
						getDiaryList();
					}
				});
		diaryListView
				.setonAddMoreeRefreshListener(new PublicListView.OnAddMoreeRefreshListener() {
					@Override
					public void onAddMoreRefresh() {
						fromType = "addMore";
						getDiaryList();
					}
				});
		// Taps act only in the personal category, and only on entries whose id is null or empty.
		// The first row opens the writer as a new diary dated today; any other such row opens it
		// in "supplement" mode with that entry's own dTime.
		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					                long arg3) {
				curPosition = arg2;
				// The first test keeps arg2 - 1 below the list size before get() is called, so a
				// tap past the last entry does nothing.
				if ((arg2 - 1) < dListPersonal.size()
						&& diaryType.equals("personal")
						&& ((dListPersonal.get(arg2 - 1).getdId() == null) || (dListPersonal
						.get(arg2 - 1).getdId().equals("")))) {
					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd");
					String date = sDateFormat.format(new Date());
					Intent intent = new Intent(MyDiaryListActivity.this,
							DiaryWriteActivity.class);
					if (arg2 == 1) {
						intent.putExtra("writeType", "new");
						intent.putExtra("diaryTime", date);
					} else {
						intent.putExtra("writeType", "supplement");
						intent.putExtra("diaryTime", dListPersonal
								.get(arg2 - 1).getdTime());
					}
					intent.putExtra("comFrom", 1);
					MyDiaryListActivity.this.startActivityForResult(intent, 200);
				}
			}
		};
		diaryListView.setOnItemClickListener(onItemClickListener);
		// A long press on a personal entry without an id does nothing. On any other row it opens a
		// DiaryAlert whose items depend on diaryType. The chosen item is matched by its text and
		// acts on the entry at curPosition - 1 of the current category's list.
		AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					                       final int arg2, long arg3) {
				curPosition = arg2;
				if (diaryType.equals("personal")
						&& (((dListPersonal.get(arg2 - 1).getdId()) == null) || (dListPersonal
						.get(arg2 - 1).getdId().equals("")))) {
				} else {
					diaryAlert = new DiaryAlert(MyDiaryListActivity.this);
					diaryAlert.setDiaryType(diaryType);
					diaryAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
					diaryAlert.show();
					diaryAlert
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {
									// Forwarding and instruction need a diary id, so an entry with
									// a null or empty id only gets a toast. Other entries open
									// DiaryInstructionActivity through
									// diaryForWordAndInstruction().
									if (arg0.getItemAtPosition(arg2).equals(
											"日记转发")) {
										if (diaryType.equals("noSee")) {
											if ((dListNoSee
													.get(curPosition - 1)
													.getdId() != null)
													&& (!dListNoSee.get(
															curPosition - 1)
															.getdId()
															.equals(""))) {
												diaryForWordAndInstruction(
														"forWard", dListNoSee
																.get(curPosition - 1));
											} else {
												showToast("该日记不能被转发");
											}
										} else if (diaryType.equals("all")) {
											if ((dListAll.get(curPosition - 1)
													.getdId() != null)
													&& (!dListAll.get(
															curPosition - 1)
															.getdId()
															.equals(""))) {
												diaryForWordAndInstruction(
														"forWard", dListAll
																.get(curPosition - 1));
											} else {
												showToast("该日记不能被转发");
											}
										} else if (diaryType
												.equals("attention")) {
											if ((dListAttention.get(
													curPosition - 1).getdId() != null)
													&& (!dListAttention.get(
															curPosition - 1)
															.getdId()
															.equals(""))) {
												diaryForWordAndInstruction(
														"forWard",
														dListAttention
																.get(curPosition - 1));
											} else {
												showToast("该日记不能被转发");
											}
										} else if (diaryType.equals("save")) {
											if ((dListSave.get(curPosition - 1)
													.getdId() != null)
													&& (!dListSave.get(
															curPosition - 1)
															.getdId()
															.equals(""))) {
												diaryForWordAndInstruction(
														"forWard", dListSave
																.get(curPosition - 1));
											} else {
												showToast("该日记不能被转发");
											}
										} else {
											if ((dListPersonal.get(
													curPosition - 1).getdId() != null)
													&& (!dListPersonal.get(
															curPosition - 1)
															.getdId()
															.equals(""))) {
												diaryForWordAndInstruction(
														"forWard",
														dListPersonal
																.get(curPosition - 1));
											} else {
												showToast("该日记不能被转发");
											}
										}
										diaryAlert.dismiss();
									} else if (arg0.getItemAtPosition(arg2)
											.equals("日记批示")) {
										if (diaryType.equals("noSee")) {
											if ((dListNoSee
													.get(curPosition - 1)
													.getdId() != null)
													&& (!dListNoSee.get(
															curPosition - 1)
															.getdId()
															.equals(""))) {
												diaryForWordAndInstruction(
														"instruction",
														dListNoSee
																.get(curPosition - 1));
											} else {
												showToast("不能对该日记进行批示");
											}
										} else if (diaryType.equals("all")) {
											if ((dListAll.get(curPosition - 1)
													.getdId() != null)
													&& (!dListAll.get(
															curPosition - 1)
															.getdId()
															.equals(""))) {
												diaryForWordAndInstruction(
														"instruction", dListAll
																.get(curPosition - 1));
											} else {
												showToast("不能对该日记进行批示");
											}
										} else if (diaryType
												.equals("attention")) {
											if ((dListAttention.get(
													curPosition - 1).getdId() != null)
													&& (!dListAttention.get(
															curPosition - 1)
															.getdId()
															.equals(""))) {
												diaryForWordAndInstruction(
														"instruction",
														dListAttention
																.get(curPosition - 1));
											} else {
												showToast("不能对该日记进行批示");
											}
										} else if (diaryType.equals("save")) {
											if ((dListSave.get(curPosition - 1)
													.getdId() != null)
													&& (!dListSave.get(
															curPosition - 1)
															.getdId()
															.equals(""))) {
												diaryForWordAndInstruction(
														"instruction", dListSave
																.get(curPosition - 1));
											} else {
												showToast("不能对该日记进行批示");
											}
										}
										diaryAlert.dismiss();
									} else if (arg0.getItemAtPosition(arg2)
											.equals("单条已阅")) {
										if (setReadDiaryList == null) {
											setReadDiaryList = new ArrayList<String>();
										} else {
											setReadDiaryList.clear();
										}
										if (diaryType.equals("noSee")) {
											setReadDiaryList.add(dListNoSee.get(
													curPosition - 1).getdId());
										} else if (diaryType
												.equals("attention")) {
											setReadDiaryList
													.add(dListAttention.get(
															curPosition - 1)
															.getdId());
										} else if (diaryType.equals("all")) {
											setReadDiaryList.add(dListAll.get(
													curPosition - 1).getdId());
										}
										setDiaryIsRead();
										diaryAlert.dismiss();
									} else if (arg0.getItemAtPosition(arg2)
											.equals("全部已阅")) {
										if (setReadDiaryList == null) {
											setReadDiaryList = new ArrayList<String>();
										} else {
											setReadDiaryList.clear();
										}
										if (diaryType.equals("noSee")) {
											for (DiaryInfo diary : dListNoSee) {
												setReadDiaryList.add(diary
														.getdId());
											}
										} else if (diaryType
												.equals("attention")) {
											for (DiaryInfo diary : dListAttention) {
												setReadDiaryList.add(diary
														.getdId());
											}
										} else if (diaryType.equals("all")) {
											for (DiaryInfo diary : dListAll) {
												setReadDiaryList.add(diary
														.getdId());
											}
										}
										setDiaryIsRead();
										diaryAlert.dismiss();
									} else if (arg0.getItemAtPosition(arg2)
											.equals("日记收藏")) {
										if (diaryType.equals("noSee")) {
											if ((dListNoSee
													.get(curPosition - 1)
													.getdId() != null)
													&& (!dListNoSee.get(
															curPosition - 1)
															.getdId()
															.equals(""))) {
												saveDiaryInfo = dListNoSee
														.get(curPosition - 1);
												if (saveDiaryInfo != null) {
													setDiarySaveOrNo("add");
												}
											} else {
												showToast("该日记不能被收藏");
											}
										} else if (diaryType.equals("all")) {
											if ((dListAll.get(curPosition - 1)
													.getdId() != null)
													&& (!dListAll.get(
															curPosition - 1)
															.getdId()
															.equals(""))) {
												saveDiaryInfo = dListAll
														.get(curPosition - 1);
												if (saveDiaryInfo != null) {
													setDiarySaveOrNo("add");
												}
											} else {
												showToast("该日记不能被收藏");
											}
										} else if (diaryType
												.equals("attention")) {
											if ((dListAttention.get(
													curPosition - 1).getdId() != null)
													&& (!dListAttention.get(
															curPosition - 1)
															.getdId()
															.equals(""))) {
												saveDiaryInfo = dListAttention
														.get(curPosition - 1);
												if (saveDiaryInfo != null) {
													setDiarySaveOrNo("add");
												}
											} else {
												showToast("该日记不能被收藏");
											}
										} else if (diaryType
												.equals("personal")) {
											if ((dListPersonal.get(
													curPosition - 1).getdId() != null)
													&& (!dListPersonal.get(
															curPosition - 1)
															.getdId()
															.equals(""))) {
												saveDiaryInfo = dListPersonal
														.get(curPosition - 1);
												if (saveDiaryInfo != null) {
													setDiarySaveOrNo("add");
												}
											} else {
												showToast("该日记不能被收藏");
											}
										}
										diaryAlert.dismiss();
									} else if (arg0.getItemAtPosition(arg2)
											.equals("收藏移除")) {
										if (diaryType.equals("save")) {
											if ((dListSave.get(curPosition - 1)
													.getdId() != null)
													&& (!dListSave.get(
															curPosition - 1)
															.getdId()
															.equals(""))) {
												saveDiaryInfo = dListSave
														.get(curPosition - 1);
												if (saveDiaryInfo != null) {
													setDiarySaveOrNo("delete");
												}
											} else {
												showToast("收藏移除失败");
											}
										}
										diaryAlert.dismiss();
									}
								}
							});
				}
				return false;
			}
		};
		diaryListView.setOnItemLongClickListener(onItemLongClickListener);
		// The popup is created on the first click only; after that each click toggles it. The
		// arrow turns up when the popup opens, and the dismiss listener in initpop() turns it back
		// down.
		diaryStyleSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopup == null && diaryTypeList != null
						&& diaryTypeList.size() > 0) {
					initpop(diaryTypeList.size(), diaryTypeList);
				}
				if (mPopup != null) {
					selectAdapter.notifyDataSetChanged();
					if (mPopup.isShowing()) {
						mPopup.dismiss();
					} else {
						DisplayMetrics dm = new DisplayMetrics();
						dm = getApplicationContext().getResources()
								.getDisplayMetrics();
						// The arithmetic is integer, and densityDpi is divided by 80 before the
						// multiply. So 480 dpi gives 6 * 65 = 390 px, and 240 dpi gives 3 * 65 =
						// 195 px.
						mPopup.setWidth(dm.densityDpi / 80 * 65);
						// Centres the popup under the top view. On a screen 1080 px wide at 480
						// dpi, x = (1080 - 390) / 2 = 345.
						int x = (dm.widthPixels - dm.densityDpi / 80 * 65) / 2;
						mPopup.showAsDropDown(findViewById(R.id.topview), x, 0);
						diaryStyleImageView
								.setImageResource(R.drawable.protal_arrow_up);
					}
				}
			}
		});
		// loading() itself does not read fromType. The value matters to setDiaryIsRead(), which
		// shows progress text only for "init", and to later getDiaryList() calls.
		fromType = "init";
		// Without an account sign no request is made and only an error toast appears, so the list
		// stays empty.
		if (C6InfoManger.getInstance().getAccountSign() != null) {
			loading();
		} else {
			showToast("程序异常，请退出重新登录！");
		}
	}

	/**
	 * 批示或者转发
	 */
	private void diaryForWordAndInstruction(String str, DiaryInfo diaryInfo) {
		// Request code 300 marks the return from forwarding or instruction, and onActivityResult()
		// then rebuilds the row at curPosition - 1. The str argument goes out as the "fromType"
		// extra ("forWard" or "instruction").
		Intent intent = new Intent(getApplicationContext(),
				DiaryInstructionActivity.class);
		intent.putExtra("fromType", str);
		intent.putExtra("diaryId", diaryInfo.getdId());
		intent.putExtra("diaryUserCode", diaryInfo.getdUserName());
		intent.putExtra("diaryTime", diaryInfo.getdTime());
		this.startActivityForResult(intent, 300);
	}

	/**
	 * 加载日记箱信息
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void loading() {
		// Picks the starting category in a background task. The first diary visit fetches from the
		// service; a manager opened with comType "new" reads followed diaries from the database;
		// every other case loads the personal list. success() then shows that category's title and
		// list.
		BaseTask workTask = new BaseActivityTask(this,
				getString(R.string.wf_loading)) {
			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}

			@Override
			public void doTask() throws POAException {
				// The flag is cleared before the fetch, so a later loading() call takes the other
				// branch even if this fetch fails.
				if (Configure.getIsFirstDiary()) {
					Configure.setIsFirstDiary(false);
					getInitDiary();
				} else {
					// Managers starting from "new" open on followed diaries from the database,
					// with both cursors read from the stored rows. If none are stored, the service
					// is asked as on first use.
					if (comType.equals("new")
							&& Configure.getIsManageDiary()) {
						dListAttention = dbService.getMyDiaryList(
								getApplicationContext(), C6InfoManger
										.getInstance().getAccountId(),
								"attention");
						if (dListAttention != null
								&& dListAttention.size() > 0) {
							diaryType = "attention";
							adapter.setDiaryType(diaryType);
							maxAttentionDSubTime = dbService
									.getMaxOrMinDSubTime(
											MyDiaryListActivity.this,
											C6InfoManger.getInstance()
													.getAccountId(),
											diaryType, "max");
							minAttentionDSubTime = dbService
									.getMaxOrMinDSubTime(
											MyDiaryListActivity.this,
											C6InfoManger.getInstance()
													.getAccountId(),
											diaryType, "min");
						} else {
							getInitDiary();
						}
					} else {
						if (comType.equals("write")) {
							// Marks entry 4, personal, in the category selector.
							DiarySelectAdapter.curPosition = 4;
						}
						diaryType = "personal";
						getPersonalDiary();
					}
				}
			}

			// Asks the service for 20 diaries with mode "first" and no cursor. A manage flag of
			// "1" makes the user a manager, and the server's first category (followed, or unread
			// otherwise) decides which list is filled. Any other flag shows only personal diaries.
			private void getInitDiary() {
				try {
					resultDiaryList = service.getDiaryinfoListNew(
							C6InfoManger.getInstance().getAccountSign(),
							"20", "", "", "first");
				} catch (POAException e) {
					// On a failed call the screen falls back to the personal category and queues
					// an error toast for success().
					e.printStackTrace();
					diaryType = "personal";
					loadingAlertInfo = "获取日记失败，请稍后重试";
				}
				if (resultDiaryList != null) {
					if (resultDiaryList.getManageDiary() != null
							&& resultDiaryList.getManageDiary().equals("1")) {
						Configure.setIsManageDiary(true);
						if (resultDiaryList.getFirstDiaryType().equals(
								"attention")) {
							diaryType = "attention";
							// Only non-empty times from the response replace the cursors, so an
							// empty value never clears a stored one.
							if (resultDiaryList.getMaxDiarySubTime() != null
									&& !resultDiaryList
											.getMaxDiarySubTime().equals("")) {
								maxAttentionDSubTime = resultDiaryList
										.getMaxDiarySubTime();
							}
							if (resultDiaryList.getMinDiarySubTime() != null
									&& !resultDiaryList
											.getMinDiarySubTime().equals("")) {
								minAttentionDSubTime = resultDiaryList
										.getMinDiarySubTime();
							}
							dListAttention = resultDiaryList
									.getDiaryInfoList();
							if (dListAttention != null
									&& dListAttention.size() > 0) {
								if (dbService == null) {
									dbService = new JCSDiaryDB();
								}
								// Stored under "attention" so later launches can read these rows
								// back through getMyDiaryList().
								dbService.insertDiary(
										getApplicationContext(),
										dListAttention, "attention");
								adapter.setDiaryType("attention");
							} else {
								loadingAlertInfo = "您当前没有关注日记";
							}
						} else {
							diaryType = "noSee";
							if (resultDiaryList.getMaxDiarySubTime() != null
									&& !resultDiaryList
											.getMaxDiarySubTime().equals("")) {
								maxNoSeeDSubTime = resultDiaryList
										.getMaxDiarySubTime();
							}
							if (resultDiaryList.getMinDiarySubTime() != null
									&& !resultDiaryList
											.getMinDiarySubTime().equals("")) {
								minNoSeeDSubTime = resultDiaryList
										.getMinDiarySubTime();
							}
							dListNoSee = resultDiaryList.getDiaryInfoList();
							if (dListNoSee != null && dListNoSee.size() > 0) {
								dbService.insertDiary(
										getApplicationContext(),
										dListNoSee, "noSee");
								try {
									adapter.setDiaryType("noSee");
								} catch (NullPointerException e) {
									loadingAlertInfo = "您当前没有未阅日记";
								}

							} else {
								loadingAlertInfo = "您当前没有未阅日记";
							}
						}
					} else {
						// The manager flag is saved as false too. success() then hides the
						// selector, and the next loading() goes straight to the personal branch.
						Configure.setIsManageDiary(false);
						diaryType = "personal";
						dListPersonal = resultDiaryList.getDiaryInfoList();
						if (dListPersonal != null
								&& dListPersonal.size() > 0) {
							dbService.insertDiary(getApplicationContext(),
									dListPersonal, "personal");
							adapter.setDiaryType("personal");
						} else {
							loadingAlertInfo = "您当前没有未阅日记";
						}
					}
				}
			}

			// Tries three sources in order: the in-memory list (only with comType "new"), the
			// database, then the service with mode "init". Anything fetched from the service is
			// cached under "personal" before it is shown.
			public void getPersonalDiary() {
				try {
					if (comType.equals("new") && dListPersonal != null && dListPersonal.size() > 0) {
						adapter.setDiaryType("personal");
					}else {
						dListPersonal = dbService.getMyDiaryList(getApplicationContext(), C6InfoManger
								.getInstance().getAccountId(), "personal");
						if (dListPersonal != null && dListPersonal.size() > 0) {
							adapter.setDiaryType("personal");
						}else {
							resultDiaryList = service.getDiaryinfoListNew(C6InfoManger.getInstance().getAccountSign(), "20", "", "init", "personal");
							// A null manage flag is treated as an unusable response and gives the
							// no-personal-diary toast.
							if (resultDiaryList.getManageDiary() != null) {
								dListPersonal = resultDiaryList.getDiaryInfoList();
								if (dListPersonal != null && dListPersonal.size() > 0) {
									if (dbService == null) dbService = new JCSDiaryDB();
									dbService.insertDiary(getApplicationContext(), dListPersonal, "personal");
									adapter.setDiaryType("personal");
								}else {
									loadingAlertInfo = "您当前没有个人日记";
								}
							}else {
								loadingAlertInfo = "您当前没有个人日记";
							}
						}
					}
					
				} catch (POAException e) {
					loadingAlertInfo = "获取个人日记失败，请稍后重试";
				}
			}

			// Runs after doTask and shows whatever list doTask left for the chosen category. A
			// message other than "-1" is shown first.
			@Override
			public void success() {
				super.success();
				if (!loadingAlertInfo.equals("-1")) {
					showToast(loadingAlertInfo);
				}
				if (diaryType != null) {
					if (diaryType.equals("attention")) {
						diaryStyleTextView.setText("关注日记");
						if (dListAttention != null)
							adapter.setBaseDiaryList(dListAttention);
						// Marks entry 2, followed, in the selector to match the list shown.
						DiarySelectAdapter.curPosition = 2;
					} else if (diaryType.equals("noSee")) {
						diaryStyleTextView.setText("未阅日记");
						if (dListNoSee != null)
							adapter.setBaseDiaryList(dListNoSee);
					} else {
						diaryStyleTextView.setText("个人日记");
						if (dListPersonal != null)
							adapter.setBaseDiaryList(dListPersonal);
						// Users who are not managers have only the personal list, so the selector
						// arrow is hidden and the selector stops responding to clicks.
						if (!Configure.getIsManageDiary()) {
							diaryStyleImageView.setVisibility(View.GONE);
							diaryStyleSelect.setEnabled(false);
							diaryStyleSelect.setClickable(false);
						}
					}
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
			}
		};
		// executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run beside others instead of
		// waiting on the serial queue that execute() uses from Honeycomb on. Older systems use
		// execute().
		BaseExcutor excutor = new BaseExcutor(workTask);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}

	/**
	 * 获取日记箱列表
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void getDiaryList() {
		// Only an "init" load passes progress text. Refresh and add-more pass null and rely on the
		// list's own indicators, which success() and fail() close.
		String alterInfo = null;
		if (fromType.equals("init")) {
			alterInfo = getString(R.string.wf_loading);
		}
		BaseTask workTask = new BaseActivityTask(this, alterInfo) {
			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}

			@Override
			public void doTask() throws POAException {
				// dIdString is the cursor sent to the service and stays empty when no cursor is
				// known. getDataFlag decides whether the service is called at all.
				String dIdString = "";
				boolean getDataFlag = false;

				// An "init" load first reuses a non-empty in-memory list. Next it tries the
				// database, reading the category's max and min cursors from the stored rows. It
				// calls the service only when both sources are empty.
				if (fromType.equals("init")) {
					if (diaryType.equals("noSee")) {
						if (dListNoSee != null && dListNoSee.size() > 0) {
							getDiaryListAlertInfo = "-1";
							getDataFlag = false;
						} else {
							dListNoSee = dbService.getMyDiaryList(
									getApplicationContext(), C6InfoManger
											.getInstance().getAccountId(),
									diaryType);
							if (dListNoSee != null && dListNoSee.size() > 0) {
								maxNoSeeDSubTime = dbService
										.getMaxOrMinDSubTime(
												MyDiaryListActivity.this,
												C6InfoManger.getInstance()
														.getAccountId(),
												"noSee", "max");
								minNoSeeDSubTime = dbService
										.getMaxOrMinDSubTime(
												MyDiaryListActivity.this,
												C6InfoManger.getInstance()
														.getAccountId(),
												"noSee", "min");
								getDiaryListAlertInfo = "-1";
								getDataFlag = false;
							} else {
								getDataFlag = true;
							}
						}
					} else if (diaryType.equals("all")) {
						if (dListAll != null && dListAll.size() > 0) {
							getDiaryListAlertInfo = "-1";
							getDataFlag = false;
						} else {
							dListAll = dbService.getMyDiaryList(
									getApplicationContext(), C6InfoManger
											.getInstance().getAccountId(),
									diaryType);
							if (dListAll != null && dListAll.size() > 0) {
								maxAllDSubTime = dbService
										.getMaxOrMinDSubTime(
												MyDiaryListActivity.this,
												C6InfoManger.getInstance()
														.getAccountId(),
												"all", "max");
								minAllDSubTime = dbService
										.getMaxOrMinDSubTime(
												MyDiaryListActivity.this,
												C6InfoManger.getInstance()
														.getAccountId(),
												"all", "min");
								getDiaryListAlertInfo = "-1";
								getDataFlag = false;
							} else {
								getDataFlag = true;
							}
						}
					} else if (diaryType.equals("attention")) {
						if (dListAttention != null
								&& dListAttention.size() > 0) {
							getDiaryListAlertInfo = "-1";
							getDataFlag = false;
						} else {
							dListAttention = dbService.getMyDiaryList(
									getApplicationContext(), C6InfoManger
											.getInstance().getAccountId(),
									diaryType);
							if (dListAttention != null
									&& dListAttention.size() > 0) {
								maxAttentionDSubTime = dbService
										.getMaxOrMinDSubTime(
												MyDiaryListActivity.this,
												C6InfoManger.getInstance()
														.getAccountId(),
												"attention", "max");
								minAttentionDSubTime = dbService
										.getMaxOrMinDSubTime(
												MyDiaryListActivity.this,
												C6InfoManger.getInstance()
														.getAccountId(),
												"attention", "min");
								getDiaryListAlertInfo = "-1";
								getDataFlag = false;
							} else {
								getDataFlag = true;
							}
						}
					} else if (diaryType.equals("save")) {
						if (dListSave != null && dListSave.size() > 0) {
							getDiaryListAlertInfo = "-1";
							getDataFlag = false;
						} else {
							dListSave = dbService.getMyDiaryList(
									getApplicationContext(), C6InfoManger
											.getInstance().getAccountId(),
									diaryType);
							if (dListSave != null && dListSave.size() > 0) {
								maxSaveDSubTime = dbService
										.getMaxOrMinDSubTime(
												MyDiaryListActivity.this,
												C6InfoManger.getInstance()
														.getAccountId(),
												"save", "max");
								minSaveDSubTime = dbService
										.getMaxOrMinDSubTime(
												MyDiaryListActivity.this,
												C6InfoManger.getInstance()
														.getAccountId(),
												"save", "min");
								getDiaryListAlertInfo = "-1";
								getDataFlag = false;
							} else {
								getDataFlag = true;
							}
						}
					} else {
						// Personal diaries have no time cursors, so only the list itself is
						// loaded.
						if (dListPersonal != null && dListPersonal.size() > 0) {
							getDiaryListAlertInfo = "-1";
							getDataFlag = false;
						} else {
							dListPersonal = dbService
									.getMyDiaryList(
											getApplicationContext(),
											C6InfoManger
													.getInstance()
													.getAccountId(),
											diaryType);
							if (dListPersonal != null
									&& dListPersonal.size() > 0) {
								getDiaryListAlertInfo = "-1";
								getDataFlag = false;
							} else {
								getDataFlag = true;
							}
						}
					}
				} else if (fromType.equals("addMore")) {
					if (diaryType != null) {
						getDataFlag = true;
						if (diaryType.equals("noSee")) {
							if (minNoSeeDSubTime != null) {
								dIdString = minNoSeeDSubTime;
							}
						} else if (diaryType.equals("all")) {
							if (minAllDSubTime != null) {
								dIdString = minAllDSubTime;
							}
						} else if (diaryType.equals("attention")) {
							if (minAttentionDSubTime != null) {
								dIdString = minAttentionDSubTime;
							}
						} else if (diaryType.equals("save")) {
							if (minSaveDSubTime != null) {
								dIdString = minSaveDSubTime;
							}
						} else {
							if ((dListPersonal != null)
									&& (dListPersonal.size() > 0)) {
								dIdString = dListPersonal.get(
										dListPersonal.size() - 1)
										.getdTime();
							}
						}
					}
				} else {
					if (diaryType != null) {
						getDataFlag = true;
						if (diaryType.equals("noSee")) {
							if (maxNoSeeDSubTime != null) {
								dIdString = maxNoSeeDSubTime;
							}
						} else if (diaryType.equals("all")) {
							if (maxAllDSubTime != null) {
								dIdString = maxAllDSubTime;
							}
						} else if (diaryType.equals("attention")) {
							if (maxAttentionDSubTime != null) {
								dIdString = maxAttentionDSubTime;
							}
						} else if (diaryType.equals("save")) {
							if (maxSaveDSubTime != null) {
								dIdString = maxSaveDSubTime;
							}
						} else {
							if ((dListPersonal != null)
									&& (dListPersonal.size() > 0)) {
								dIdString = dListPersonal.get(0)
										.getdTime();
							}
						}
					}
				}
				if (getDataFlag) {
					// Asks for 20 diaries past dIdString. The service also gets fromType and
					// diaryType to pick the direction and the category.
					resultDiaryList = service.getDiaryinfoListNew(
							C6InfoManger.getInstance().getAccountSign(),
							"20", dIdString, fromType, diaryType);
					// A null response leaves the lists, the cursors and the message as they were.
					if (resultDiaryList != null) {
						List<DiaryInfo> curDiaryList = resultDiaryList
								.getDiaryInfoList();
						if ((curDiaryList != null)
								&& (curDiaryList.size() > 0)) {
							getDiaryListAlertInfo = "-1";
							dbService.insertDiary(
									getApplicationContext(), curDiaryList,
									diaryType);
							// The cursors follow the mode: load-more moves only min, init sets
							// both, and refresh moves only max. Each direction therefore continues
							// from where it last stopped.
							if (diaryType.equals("noSee")) {
								if (fromType.equals("addMore")) {
									minNoSeeDSubTime = resultDiaryList
											.getMinDiarySubTime();
								} else if (fromType.equals("init")) {
									maxNoSeeDSubTime = resultDiaryList
											.getMaxDiarySubTime();
									minNoSeeDSubTime = resultDiaryList
											.getMinDiarySubTime();
								} else {
									maxNoSeeDSubTime = resultDiaryList
											.getMaxDiarySubTime();
								}
								if (dListNoSee == null) {
									dListNoSee = new ArrayList<DiaryInfo>();
								}
								// mergerDiaryList does nothing with an empty list, so an empty
								// list is filled with addAll instead.
								// The merge runs on a copy, so the list bound to the adapter is not
								// changed off the UI thread. success() binds the new list.
								List<DiaryInfo> mergedList = new ArrayList<DiaryInfo>(dListNoSee);
								if (mergedList.size() > 0) {
									mergerDiaryList(mergedList,
											curDiaryList);
								} else {
									mergedList.addAll(curDiaryList);
								}
								dListNoSee = mergedList;
							} else if (diaryType.equals("all")) {
								if (fromType.equals("addMore")) {
									minAllDSubTime = resultDiaryList
											.getMinDiarySubTime();
								} else if (fromType.equals("init")) {
									maxAllDSubTime = resultDiaryList
											.getMaxDiarySubTime();
									minAllDSubTime = resultDiaryList
											.getMinDiarySubTime();
								} else {
									maxAllDSubTime = resultDiaryList
											.getMaxDiarySubTime();
								}
								if (dListAll == null) {
									dListAll = new ArrayList<DiaryInfo>();
								}
								List<DiaryInfo> mergedList = new ArrayList<DiaryInfo>(dListAll);
								if (mergedList.size() > 0) {
									mergerDiaryList(mergedList, curDiaryList);
								} else {
									mergedList.addAll(curDiaryList);
								}
								dListAll = mergedList;
							} else if (diaryType.equals("attention")) {
								if (fromType.equals("addMore")) {
									minAttentionDSubTime = resultDiaryList
											.getMinDiarySubTime();
								} else if (fromType.equals("init")) {
									maxAttentionDSubTime = resultDiaryList
											.getMaxDiarySubTime();
									minAttentionDSubTime = resultDiaryList
											.getMinDiarySubTime();
								} else {
									maxAttentionDSubTime = resultDiaryList
											.getMaxDiarySubTime();
								}
								if (dListAttention == null) {
									dListAttention = new ArrayList<DiaryInfo>();
								}
								List<DiaryInfo> mergedList = new ArrayList<DiaryInfo>(dListAttention);
								if (mergedList.size() > 0) {
									mergerDiaryList(mergedList,
											curDiaryList);
								} else {
									mergedList.addAll(curDiaryList);
								}
								dListAttention = mergedList;
							} else if (diaryType.equals("save")) {
								if (fromType.equals("addMore")) {
									minSaveDSubTime = resultDiaryList
											.getMinDiarySubTime();
								} else if (fromType.equals("init")) {
									maxSaveDSubTime = resultDiaryList
											.getMaxDiarySubTime();
									minSaveDSubTime = resultDiaryList
											.getMinDiarySubTime();
								} else {
									maxSaveDSubTime = resultDiaryList
											.getMaxDiarySubTime();
								}
								if (dListSave == null) {
									dListSave = new ArrayList<DiaryInfo>();
								}
								List<DiaryInfo> mergedList = new ArrayList<DiaryInfo>(dListSave);
								if (mergedList.size() > 0) {
									mergerDiaryList(mergedList, curDiaryList);
								} else {
									mergedList.addAll(curDiaryList);
								}
								dListSave = mergedList;
							} else {
								dListPersonal = dbService
										.getMyDiaryList(
												getApplicationContext(),
												C6InfoManger.getInstance()
														.getAccountId(),
												diaryType);
								if (dListPersonal != null
										&& dListPersonal.size() > 0) {
									
								}
							}
						} else {
							// When no diaries come back, the toast names the category and says
							// none, no more or no newer, depending on fromType. An init load also
							// gives the category an empty list so success() has something to bind.
							String alertString;
							if (diaryType.equals("noSee")) {
								alertString = "未阅日记";
							} else if (diaryType.equals("all")) {
								alertString = "全部日记";
							} else if (diaryType.equals("attention")) {
								alertString = "关注日记";
							} else if (diaryType.equals("save")) {
								alertString = "收藏日记";
							} else {
								alertString = "个人日记";
							}
							if (fromType.equals("init")) {
								getDiaryListAlertInfo = "您当前没有" + alertString;
								if (diaryType.equals("noSee")) {
									if (dListNoSee == null) {
										dListNoSee = new ArrayList<DiaryInfo>();
									}
								} else if (diaryType.equals("all")) {
									if (dListAll == null) {
										dListAll = new ArrayList<DiaryInfo>();
									}
								} else if (diaryType.equals("attention")) {
									if (dListAttention == null) {
										dListAttention = new ArrayList<DiaryInfo>();
									}
								} else if (diaryType.equals("save")) {
									if (dListSave == null) {
										dListSave = new ArrayList<DiaryInfo>();
									}
								} else {
									if (dListPersonal == null) {
										dListPersonal = new ArrayList<DiaryInfo>();
									}
								}
							} else if (fromType.equals("addMore")) {
								getDiaryListAlertInfo = "您当前没有更多"
										+ alertString;
							} else {
								getDiaryListAlertInfo = "您当前没有更新"
										+ alertString;
							}
						}
					}
				}
			}

			// Falls back to the unread category when diaryType is still null. It then binds the
			// current category's list, creating an empty one if needed, and ends the refresh or
			// load-more indicator.
			@Override
			public void success() {
				super.success();
				if (!getDiaryListAlertInfo.equals("-1")) {
					showToast(getDiaryListAlertInfo);
				}
				if (adapter != null) {
					if (diaryType == null) {
						diaryType = "noSee";
					}
					if (diaryType.equals("noSee")) {
						if (dListNoSee == null) {
							dListNoSee = new ArrayList<DiaryInfo>();
						}
						adapter.setDiaryType(diaryType);
						adapter.setBaseDiaryList(dListNoSee);
					} else if (diaryType.equals("all")) {
						if (dListAll == null) {
							dListAll = new ArrayList<DiaryInfo>();
						}
						adapter.setDiaryType(diaryType);
						adapter.setBaseDiaryList(dListAll);
					} else if (diaryType.equals("attention")) {
						if (dListAttention == null) {
							dListAttention = new ArrayList<DiaryInfo>();
						}
						adapter.setDiaryType(diaryType);
						adapter.setBaseDiaryList(dListAttention);
					} else if (diaryType.equals("save")) {
						if (dListSave == null) {
							dListSave = new ArrayList<DiaryInfo>();
						}
						adapter.setDiaryType(diaryType);
						adapter.setBaseDiaryList(dListSave);
					} else {
						if (dListPersonal == null) {
							dListPersonal = new ArrayList<DiaryInfo>();
						}
						adapter.setDiaryType(diaryType);
						adapter.setBaseDiaryList(dListPersonal);
					}
					adapter.notifyDataSetChanged();
				}
				if (fromType.equals("refresh")) {
					diaryListView.onRefreshComplete();
				} else if (fromType.equals("addMore")) {
					diaryListView.onAddMoreRefreshComplete();
				}
			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				// The indicator is ended on failure too, so the list does not stay in its loading
				// state after an error.
				if (fromType.equals("refresh")) {
					diaryListView.onRefreshComplete();
				} else if (fromType.equals("addMore")) {
					diaryListView.onAddMoreRefreshComplete();
				}
			}
		};
		BaseExcutor excutor = new BaseExcutor(workTask);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}

	/**
	 * 新老日记合并
	 */
	private void mergerDiaryList(List<DiaryInfo> oldLists,
							     List<DiaryInfo> newLists) {
		// Merges newLists into oldLists in place, taking both as sorted newest first by dTime and
		// comparing by day ("yyyy-MM-dd"). A page wholly older than the old tail is appended, a
		// page whose last entry is later than the old head goes in front, and an overlapping page
		// is interleaved. positino keeps the last insert index so the scan for each later, older
		// new entry starts there.
		int positino = 0;
		if (oldLists != null && oldLists.size() > 0) {
			if (newLists != null && newLists.size() > 0) {
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				try {
					if (df.parse(newLists.get(0).getdTime()).compareTo(
							df.parse(oldLists.get(oldLists.size() - 1)
									.getdTime())) < 0) {
						oldLists.addAll(newLists);
					} else if (df
							.parse(newLists.get(newLists.size() - 1).getdTime())
							.compareTo(df.parse(oldLists.get(0).getdTime())) <= 0) {
						// Worked example with days as numbers, larger meaning later: old [5, 3,
						// 1], new [4, 2, 0]. 4 goes before 3 at index 1, giving [5, 4, 3, 1]. 2
						// goes before 1 at index 3. 0 is older than the tail 1, so it and any rest
						// are appended, giving [5, 4, 3, 2, 1, 0].
						for (int i = 0; i < newLists.size(); i++) {
							String newTime = newLists.get(i).getdTime();
							if (df.parse(newTime).compareTo(
									df.parse(oldLists.get(oldLists.size() - 1)
											.getdTime())) < 0) {
								for (int j = i; j < newLists.size(); j++) {
									oldLists.add(newLists.get(j));
								}
								break;
							} else {
								for (int j = positino; j < oldLists.size(); j++) {
									String oldTime = oldLists.get(j).getdTime();
									if (df.parse(newTime).compareTo(
											df.parse(oldTime)) > 0) {
										oldLists.add(j, newLists.get(i));
										positino = j;
										break;
									} else if (df.parse(newTime).compareTo(
											df.parse(oldTime)) == 0) {
										// An entry with an equal day is inserted before the old
										// entry, so new entries come first within a day.
										oldLists.add(j, newLists.get(i));
										positino = j;
										break;
									}
								}
							}
						}
					} else {
						// Reached when the new page's last entry is later than the old head, so
						// the whole page goes in front.
						oldLists.addAll(0, newLists);
					}
				} catch (ParseException e) {
					// A dTime that does not parse stops the merge; entries already inserted stay
					// in oldLists.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 设置日记已阅
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setDiaryIsRead() {
		// Progress text is shown only while fromType is "init". doTask wraps the ids from
		// setReadDiaryList in a TodayDiary and sends them to the service.
		String alterInfo = null;
		if (fromType.equals("init")) {
			alterInfo = getString(R.string.wf_dealing);
		}
		BaseTask workTask = new BaseActivityTask(this, alterInfo) {
			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}

			@Override
			public void doTask() throws POAException {
				TodayDiary todayDiary = new TodayDiary();
				todayDiary.setDiaryInfo(setReadDiaryList);
				service.setDiaryIsRead(C6InfoManger.getInstance()
						.getAccountSign(), todayDiary);
			}

			@Override
			public void success() {
				super.success();
				// After the server accepts, the ids are removed from the local unread table and
				// from memory. One id removes the row at curPosition - 1; several ids clear the
				// list. The other list among unread and followed is cleared too (both when "all"
				// is shown), so their next init load reads the database or service again instead
				// of reusing the rows in memory.
				if (setReadDiaryList != null) {
					dbService.deleteNoSeeDiary(getApplicationContext(),
							setReadDiaryList);
					if(diaryType.equals("noSee")){
						if (dListNoSee != null) {
							if ((setReadDiaryList.size() == 1)
									&& (dListNoSee.size() > (curPosition - 1))) {
								dListNoSee.remove(curPosition - 1);
							} else {
								if(setReadDiaryList.size() > 1){
									dListNoSee.clear();
								}
							}
							adapter.notifyDataSetChanged();
						}
						if(dListAttention != null) dListAttention.clear();
					}else if(diaryType.equals("attention")){
						if (dListAttention != null) {
							if ((setReadDiaryList.size() == 1) && (dListAttention.size() > (curPosition - 1))) {
								dListAttention.remove(curPosition - 1);
							} else {
								if (setReadDiaryList.size() > 1) {
									dListAttention.clear();
								}
							}
							adapter.notifyDataSetChanged();
						}
						if(dListNoSee != null) dListNoSee.clear();
					}else if(diaryType.equals("all")){
						if(dListAttention != null)dListAttention.clear();	
						if(dListNoSee != null) dListNoSee.clear();	
					}
				}
				showToast("操作成功");
			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
			}
		};
		BaseExcutor excutor = new BaseExcutor(workTask);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}

	/**
	 * 设置日记收藏或者取消收藏
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setDiarySaveOrNo(final String type) {
		// type is "add" or "delete" and is passed to the service with the id of saveDiaryInfo.
		// Only a delete changes local data: the row leaves the saved table and dListSave, and the
		// list is redrawn.
		BaseTask workTask = new BaseActivityTask(this,
				getString(R.string.wf_dealing)) {
			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}

			@Override
			public void doTask() throws POAException {
				service.setDiarySaveOrNo(C6InfoManger.getInstance()
						.getAccountSign(), saveDiaryInfo.getdId(), type);
			}

			@Override
			public void success() {
				super.success();
				if (type.equals("add")) {
					showToast("收藏成功");
				} else {
					dbService.deleteDiarySave(getApplicationContext(),
							saveDiaryInfo.getdId());
					dListSave.remove(saveDiaryInfo);
					adapter.notifyDataSetChanged();
					showToast("收藏取消成功");
				}
			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
			}
		};
		BaseExcutor excutor = new BaseExcutor(workTask);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}

	/**
	 * 写日记或批示、转发页面返回后更新列表
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled. Request 200 comes back from the writer and updates
		// only the personal list. Request 300 comes back from forwarding or instruction and
		// updates the row at curPosition - 1 of the current category.
		if (resultCode == RESULT_OK) {
			if (requestCode == 200) {
				if (diaryType.equals("personal")) {
					DiaryInfo retInfoList = (DiaryInfo) data
							.getSerializableExtra("diaryInfo");
					// The returned diary replaces the entry at curPosition - 1. When that index
					// equals the list size, nothing is removed and the diary is added at the end.
					// After the write button, for example, curPosition is 1, so entry 0 is
					// replaced.
					if (retInfoList != null && retInfoList.getdId() != null) {
						if (curPosition - 1 < dListPersonal.size()) {
							dListPersonal.remove(curPosition - 1);
						}
						dListPersonal.add(curPosition - 1,
								(DiaryInfo) data.getSerializableExtra("diaryInfo"));
						adapter.notifyDataSetChanged();
					}
				}
			} else if (requestCode == 300) {
				String idea = data.getStringExtra("idea");
				String trunIdea = data.getStringExtra("trunIdea");
				// A new DiaryInfo is built from the row's content, id, slave list, time, turn and
				// user name. The returned idea and turn replace the old ones only when they are
				// non-empty. Fields not copied here do not carry over into the new row.
				DiaryInfo infoList = new DiaryInfo();
				if (diaryType.equals("noSee")) {
					infoList.setdContent(dListNoSee.get(curPosition - 1)
							.getdContent());
					infoList.setdId(dListNoSee.get(curPosition - 1).getdId());
					infoList.setdSlaveList(dListNoSee.get(curPosition - 1)
							.getdSlaveList());
					infoList.setdTime(dListNoSee.get(curPosition - 1)
							.getdTime());
					infoList.setdTurn(dListNoSee.get(curPosition - 1)
							.getdTurn());
					infoList.setdUserName(dListNoSee.get(curPosition - 1)
							.getdUserName());
					if (idea != null && !idea.equals("")) {
						infoList.setdIdea(idea);
					} else {
						infoList.setdIdea(dListNoSee.get(curPosition - 1)
								.getdIdea());
					}
					if (trunIdea != null && !trunIdea.equals("")) {
						infoList.setdTurn(trunIdea);
					} else {
						infoList.setdTurn(dListNoSee.get(curPosition - 1)
								.getdTurn());
					}
					dListNoSee.remove(curPosition - 1);
					dListNoSee.add(curPosition - 1, infoList);
				} else if (diaryType.equals("all")) {
					infoList.setdContent(dListAll.get(curPosition - 1)
							.getdContent());
					infoList.setdId(dListAll.get(curPosition - 1).getdId());
					infoList.setdSlaveList(dListAll.get(curPosition - 1)
							.getdSlaveList());
					infoList.setdTime(dListAll.get(curPosition - 1).getdTime());
					infoList.setdTurn(dListAll.get(curPosition - 1).getdTurn());
					infoList.setdUserName(dListAll.get(curPosition - 1)
							.getdUserName());
					if (idea != null && !idea.equals("")) {
						infoList.setdIdea(idea);
					} else {
						infoList.setdIdea(dListAll.get(curPosition - 1)
								.getdIdea());
					}
					if (trunIdea != null && !trunIdea.equals("")) {
						infoList.setdTurn(trunIdea);
					} else {
						infoList.setdTurn(dListAll.get(curPosition - 1)
								.getdTurn());
					}
					dListAll.remove(curPosition - 1);
					dListAll.add(curPosition - 1, infoList);
				} else if (diaryType.equals("attention")) {
					infoList.setdContent(dListAttention.get(curPosition - 1)
							.getdContent());
					infoList.setdId(dListAttention.get(curPosition - 1)
							.getdId());
					infoList.setdSlaveList(dListAttention.get(curPosition - 1)
							.getdSlaveList());
					infoList.setdTime(dListAttention.get(curPosition - 1)
							.getdTime());
					infoList.setdTurn(dListAttention.get(curPosition - 1)
							.getdTurn());
					infoList.setdUserName(dListAttention.get(curPosition - 1)
							.getdUserName());
					if (idea != null && !idea.equals("")) {
						infoList.setdIdea(idea);
					} else {
						infoList.setdIdea(dListAttention.get(curPosition - 1)
								.getdIdea());
					}
					if (trunIdea != null && !trunIdea.equals("")) {
						infoList.setdTurn(trunIdea);
					} else {
						infoList.setdTurn(dListAttention.get(curPosition - 1)
								.getdTurn());
					}
					dListAttention.remove(curPosition - 1);
					dListAttention.add(curPosition - 1, infoList);
				} else if (diaryType.equals("save")) {
					infoList.setdContent(dListSave.get(curPosition - 1)
							.getdContent());
					infoList.setdId(dListSave.get(curPosition - 1).getdId());
					infoList.setdSlaveList(dListSave.get(curPosition - 1)
							.getdSlaveList());
					infoList.setdTime(dListSave.get(curPosition - 1).getdTime());
					infoList.setdTurn(dListSave.get(curPosition - 1).getdTurn());
					infoList.setdUserName(dListSave.get(curPosition - 1)
							.getdUserName());
					if (idea != null && !idea.equals("")) {
						infoList.setdIdea(idea);
					} else {
						infoList.setdIdea(dListSave.get(curPosition - 1)
								.getdIdea());
					}
					if (trunIdea != null && !trunIdea.equals("")) {
						infoList.setdTurn(trunIdea);
					} else {
						infoList.setdTurn(dListSave.get(curPosition - 1)
								.getdTurn());
					}
					dListSave.remove(curPosition - 1);
					dListSave.add(curPosition - 1, infoList);
				} else {
					infoList.setdContent(dListPersonal.get(curPosition - 1)
							.getdContent());
					infoList.setdId(dListPersonal.get(curPosition - 1).getdId());
					infoList.setdSlaveList(dListPersonal.get(curPosition - 1)
							.getdSlaveList());
					infoList.setdTime(dListPersonal.get(curPosition - 1)
							.getdTime());
					infoList.setdTurn(dListPersonal.get(curPosition - 1)
							.getdTurn());
					infoList.setdUserName(dListPersonal.get(curPosition - 1)
							.getdUserName());
					if (idea != null && !idea.equals("")) {
						infoList.setdIdea(idea);
					} else {
						infoList.setdIdea(dListPersonal.get(curPosition - 1)
								.getdIdea());
					}
					if (trunIdea != null && !trunIdea.equals("")) {
						infoList.setdTurn(trunIdea);
					} else {
						infoList.setdTurn(dListPersonal.get(curPosition - 1)
								.getdTurn());
					}
					dListPersonal.remove(curPosition - 1);
					dListPersonal.add(curPosition - 1, infoList);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * Builds the category popup as a drop-down list over the given types, using the same
	 * density-based width as the click handler and a height of count rows of the thirtyfive
	 * dimension, capped at five rows. Choosing an entry closes the popup, shows the entry's name,
	 * records its position and id as the current category, and starts an init load for that
	 * category.
	 */
	private void initpop(int count,  final List<DiaryType> diaryTypes) {
		mPopup = new PopupWindow(this);
		list = new MultiLineEditText.DropDownListView(this);
		list.setCacheColorHint(0);
		selectAdapter = new DiarySelectAdapter(getApplicationContext(),
				diaryTypes);
		list.setAdapter(selectAdapter);
		mPopup.setFocusable(false);
		mPopup.setTouchable(true);
		mPopup.setOutsideTouchable(true);
		mPopup.update();
		mPopup.setContentView(list);
		DisplayMetrics dm = new DisplayMetrics();
		dm = getApplicationContext().getResources().getDisplayMetrics();
		mPopup.setWidth(dm.densityDpi / 80 * 65);
		int size = (int) getResources().getDimension(R.dimen.thirtyfive);
		// With the five category entries built in onCreate, the height is exactly the cap, 5 *
		// size.
		if(count > 5){
			mPopup.setHeight(5 * size);
		}else{
			mPopup.setHeight(count * size);
		}
		mPopup.update();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mPopup != null) {
					mPopup.dismiss();
				}
				diaryStyleTextView.setText(diaryTypes.get(position)
						.getdTypeName());
				diaryStyleImageView
						.setImageResource(R.drawable.protal_arrow_down);
				DiarySelectAdapter.curPosition = position;
				// diaryType changes before the load starts, so the task and its callbacks act on
				// the newly chosen category.
				diaryType = diaryTypes.get(position).getdTypeId();
				selectAdapter.notifyDataSetChanged();
				fromType = "init";
				getDiaryList();
			}
		});
		mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				diaryStyleSelect.setClickable(false);
				diaryStyleImageView
						.setImageResource(R.drawable.protal_arrow_down);
				// 延迟恢复可点击，避免关闭弹窗的点击再次打开弹窗
				handler.sendEmptyMessageDelayed(0, 100);
			}
		});
	}

	/**
	 * Makes the selector clickable again when the delayed message from the dismiss listener
	 * arrives, 100 ms after the popup closes.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			diaryStyleSelect.setClickable(true);
		};
	};

	/**
	 * Converts pixels to density-independent pixels, rounded to the nearest whole value. For
	 * example, 100 px at density 1.5 gives 100 / 1.5 + 0.5 = 67.17, which is cast to 67.
	 */
	public int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Drops the references to the lists, adapter, services and dialog.
	 * DiarySelectAdapter.curPosition is static and outlives this activity, so it is reset to 0 for
	 * the next instance.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (diaryListView != null) {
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
		DiarySelectAdapter.curPosition = 0;
	}
}
