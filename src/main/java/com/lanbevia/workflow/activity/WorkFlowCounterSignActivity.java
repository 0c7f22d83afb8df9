/*
 * Runs the counter-sign screen for a workflow item: it fetches the next step's candidate users and
 * lets the user tick people. The user may also reorder them for ordered approval or cap how many
 * must act, and then submits the choice. After loading() fills userList and list_worker, a
 * background thread builds index-aligned pinyin lists, and the search box filters rows through
 * getNewData using them. Ticks live in the static WorkFlowSignAdapter.state map keyed by row
 * index, so each search or move remaps them and onDestroy clears them. Saving collects the ticked
 * rows, then chains officeUpload, voiceIdeaUpload and workFlowDeal as background tasks, skipping
 * uploads without a local path.
 */
package com.lanbevia.workflow.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbevia.common.entity.MessagesInfo;
import com.lanbevia.common.entity.WorkFlowFieldInfo;
import com.lanbevia.common.exception.POAException;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.services.UploadService;
import com.lanbevia.common.util.BaseActivity;
import com.lanbevia.common.util.BaseActivityTask;
import com.lanbevia.common.util.BaseExcutor;
import com.lanbevia.common.util.BaseTask;
import com.lanbevia.common.util.Configure;
import com.lanbevia.common.util.PinYin;
import com.lanbevia.workflow.adapter.WorkFlowSignAdapter;
import com.lanbevia.workflow.adapter.WorkFlowSignSelectAdpter;
import com.lanbevia.workflow.db.WorkFlowDBService;
import com.lanbevia.workflow.entity.WFNextStepListResult;
import com.lanbevia.workflow.entity.WorkFlowButton;
import com.lanbevia.workflow.entity.WorkFlowNextStep;
import com.lanbevia.workflow.webservices.WorkFlowService;
import com.jinher.commonlib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 流程会签界面
 */
public class WorkFlowCounterSignActivity extends BaseActivity
{
    // Handler类型
    private static final int CHANGPINYIN = 1;
    /**
     * Handler message codes; the toast message uses the literal 100 in ToastShowSyn and the
     * handler.
     */
    private static final int ADAPTNOTIFY = 2;
    // /////////////////
    // 成员变量
    private int position = -1;
    /**
     * True while ordered (one after another) approval is on; it is flipped by orderClick itself
     * rather than read from orderBox.
     */
    private boolean isChecked = false;
    private WorkFlowButton flowButton;
    private WFNextStepListResult stepInfoResult;
    private WorkFlowService service;
    private WorkFlowDBService dbService;

    // UI部分
    private Button backButton;
    private Button saveButton;
    private TextView titleTextView;
    private Button moveUpButton;
    private Button moveDownButton;
    private ListView userListView;
    private FrameLayout usersortLayout;
	private EditText search_text;

    // 处理结果意见
    private CheckBox orderBox;
    private TextView maxNumView;
    private EditText maxNumText;
    private EditText promptText;
    // 短信提醒和电话提醒
    private TextView smsView;
    private TextView callView;
    private CheckBox smsBox;
    private CheckBox callBox;

    /**
     * Rebuilt on every search, selection, move and order toggle, because the selected row is
     * passed to its constructor.
     */
    private WorkFlowSignAdapter adapter;
	/**
	 * Written by both upload tasks; only the string "ok", after trimming, lets the chain continue.
	 */
	private String uploadResult;
	/**
	 * Zero means no limit: workFlowDeal then sends a null max count instead of "0".
	 */
	private int maxNumber = 0;
	private String officeLocalPath = "";
	private String officeHttpPath = "";
	private String voiceLocalPath = "";
	private String appCondition;

	/**
	 * Holds the result of the latest search; getNewData replaces it with a new list each time.
	 */
	private List<WorkFlowFieldInfo> list_work = new LinkedList<WorkFlowFieldInfo>();
	/**
	 * The full candidate list from the first next step; search always filters from this list,
	 * never from userList.
	 */
	private List<WorkFlowFieldInfo> list_worker = new LinkedList<WorkFlowFieldInfo>();
	/**
	 * The rows currently shown and reordered; indexes into it are the keys of
	 * WorkFlowSignAdapter.state.
	 */
	private List<WorkFlowFieldInfo> userList;
	private List<WorkFlowFieldInfo> acceptUserList;
	/**
	 * Index-aligned with pinyinUsers: list holds each full uppercase spelling, list_name each
	 * initials string, and both are swapped in together on the UI thread.
	 */
	private List<String> list = new ArrayList<String>();
	private List<String> list_name = new ArrayList<String>();
	private List<WorkFlowFieldInfo> pinyinUsers = new ArrayList<WorkFlowFieldInfo>();

    /**
     * Without an account id, the method finishes before any view is bound, so every method below
     * may assume the views exist.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wf_countersign2_layout);
		// Without an account id the screen cannot call the workflow service, so it returns to the
		// root activity with CLEAR_TOP and finishes. It then returns from onCreate, so the view
		// setup and init() below are skipped.
		if ((C6InfoManger.getInstance().getAccountId()) == null
				|| (C6InfoManger.getInstance().getAccountId().trim().length() == 0)) {
			if (C6InfoManger.getInstance().getRootActivity() != null) {
				Intent intent = new Intent(this, C6InfoManger.getInstance().getRootActivity().getClass());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			finish();
			return;
		}
        // UI部分
        backButton = (Button)findViewById(R.id.back);
        saveButton = (Button)findViewById(R.id.save);
        titleTextView = (TextView)findViewById(R.id.title);
        moveUpButton = (Button)findViewById(R.id.wf_move_btnUp);
        moveDownButton = (Button)findViewById(R.id.wf_move_btnDown);
        userListView = (ListView)findViewById(R.id.wf_sign_listview);
        usersortLayout = (FrameLayout)findViewById(R.id.wf_sign_usersort);
        orderBox = (CheckBox)findViewById(R.id.wf_cs_checkbox);
        maxNumView = (TextView)findViewById(R.id.wf_cs_zdblrview);
        maxNumText = (EditText)findViewById(R.id.wf_cs_zdblrtext);
        promptText = (EditText)findViewById(R.id.wf_countsign_idea);
        // 短信提醒和电话提醒
        smsView = (TextView)findViewById(R.id.wf_countsign_smstitle);
        smsBox = (CheckBox)findViewById(R.id.wf_countsign_sms);
        callView = (TextView)findViewById(R.id.wf_countsign_calltitle);
        callBox = (CheckBox)findViewById(R.id.wf_countsign_call);
        
        
        // 搜索文本框
       	View searchLay=LayoutInflater.from(this).inflate(R.layout.contact_searchtitle, null);
    	// The search box is a list header, so it scrolls with the users and is rebuilt with them
    	// on every adapter change. It is not a row that can be picked.
    	userListView.addHeaderView(searchLay, null, false);
    	// The box belongs to the header view, so replacing the adapter keeps the same EditText and
    	// its listener.
    	search_text=(EditText) searchLay.findViewById(R.id.search_text);
    	//搜索框文字变化监听
    	search_text.addTextChangedListener(searchContacts);
    					
        // The move buttons stay hidden until ordered approval is switched on, since order only
        // matters then.
        moveUpButton.setVisibility(View.GONE);
        moveDownButton.setVisibility(View.GONE);
        // 初始化
        init();
    }
    
    /**
     * Refilters on every edit; the list shrinks to matching people and the row selection is reset.
     */
    private TextWatcher searchContacts = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			
			// The text is uppercased because the pinyin lists are stored in uppercase. An empty
			// box matches every person, since contains("") is true, so clearing it shows the whole
			// list_worker again.
			String input_info = s.toString().trim().toUpperCase();
			if (input_info != null) 
			{
				// 数据填充. The ticks are kept by row, so each moves with its person to the new
				// row, or drops when the search hides that person.
				List<WorkFlowFieldInfo> shown = getNewData(input_info);
				HashMap<Integer, String> ticks = new HashMap<Integer, String>();
				// For example, userList [A,B,C] with ticks {0,2} and a search that shows only [C]
				// gives ticks {0:C}; A's tick is dropped.
				for (Integer i : WorkFlowSignAdapter.state.keySet()) {
					int row = shown.indexOf(userList.get(i));
					if (row >= 0) {
						ticks.put(row, WorkFlowSignAdapter.state.get(i));
					}
				}
				WorkFlowSignAdapter.state = ticks;
				userList = shown;
				// The old selected index points into the old list, so the selection is cleared and
				// both move buttons are disabled.
				position = -1;
				moveUpButton.setEnabled(false);
				moveUpButton.setBackgroundResource(R.drawable.wf_move_up_disable);
				moveDownButton.setEnabled(false);
				moveDownButton.setBackgroundResource(R.drawable.wf_move_down_disable);
				adapter = new WorkFlowSignAdapter(userList,
						WorkFlowCounterSignActivity.this, -1);
				// 数据改变更新界面
				adapter.notifyDataSetChanged();
				// 显示适配后的信息
				userListView.setAdapter(adapter);
			} 
			else
			{
				userList.addAll(list_worker);
				adapter = new WorkFlowSignAdapter(userList,
						WorkFlowCounterSignActivity.this, -1);
				// 数据改变更新界面
				adapter.notifyDataSetChanged();
				// 显示适配后的信息
				userListView.setAdapter(adapter);
			}
			// Asking for focus again keeps the keyboard on the search box after the adapter swap,
			// so typing can go on.
			if (search_text.isInTouchMode())
			{
				search_text.setFocusableInTouchMode(true);
				search_text.requestFocusFromTouch();
			} 
			else
			{
				search_text.setFocusable(true);
				search_text.requestFocus();
			}
	  }
			
	 };
	 
	 //拼音排列改变
	private void PingyinChange() 
	{
		// The list is copied first, so the spellings stay aligned with the exact users they were
		// built from, even if list_worker is replaced meanwhile. The method runs on a worker
		// thread started in loading().
		final List<WorkFlowFieldInfo> users = new ArrayList<WorkFlowFieldInfo>(list_worker);
		final List<String> spells = new ArrayList<String>();
		final List<String> names = new ArrayList<String>();
		for (int i = 0; i < users.size(); i++) 
		{
			String acceptName = users.get(i).getAppFieldValue();
			// 每个姓名全拼的大写
			String toPinyin = PinYin.getFullSpell(acceptName).toUpperCase();
			// 用于存放每个汉字首字母的大写
			StringBuffer sb = new StringBuffer();
			// 判断acceptName是否全为汉字
			if (acceptName.matches("[\\u4e00-\\u9fa5]+")) 
			{
				// 逐个字符取首字母
				for (int j = 0; j < acceptName.length(); j++) 
				{
					// 逐个截取的每个汉字字符中的首端字母
					String headfst = PinYin.getFirst(
							acceptName.substring(j, j + 1).toUpperCase())
							.toUpperCase();// 截取字符串，根据索引值
					// For all-CJK names, the initials string is one uppercase letter per
					// character.
					sb.append(headfst);
				}
				// 把装满的数据填充到传过来的ArrayList新的位置
				names.add(sb.toString());
			} else
			{
				// A name with any other character gets its full spelling in place of initials, so
				// initials search still finds it.
				names.add(toPinyin);
			}
			// 把传过来名字的字母全部转为大写之后装到新的队列中
			spells.add(toPinyin);
		}
		// 转换完成后在主线程中替换拼音列表
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Assigning on the UI thread means getNewData, which runs in afterTextChanged,
				// never sees half-built or mismatched lists.
				list_name = names;
				list = spells;
				pinyinUsers = users;
			}
		});
	}
	
	//拼音查找
	private List<WorkFlowFieldInfo> getNewData(String input_info)
	{
		// 定义一个新的集合用于存放数据
		list_work = new LinkedList<WorkFlowFieldInfo>();
		// The rows keep list_worker order, not any order set by the move buttons.
		for (int i = 0; i < list_worker.size(); i++) 
		{
			// k is -1 until the pinyin lists arrive, or for users missing from that snapshot; then
			// only the plain name tests can match.
			int k = pinyinUsers.indexOf(list_worker.get(i));
			// A user matches when the input appears in the initials, in the name as typed, in the
			// full spelling or in the uppercased name. For example, "zs" becomes "ZS" and matches
			// anyone whose initials string contains ZS.
			if ((k >= 0 && list_name.get(k).toString().contains(input_info)) ||
					list_worker.get(i).getAppFieldValue().contains(input_info) ||  
					list_worker.get(i).getAppFieldValue().startsWith(input_info) ||
					(k >= 0 && list.get(k).toString().contains(input_info)) ||
					list_worker.get(i).getAppFieldValue().toUpperCase().contains(input_info))																						
			{
				list_work.add(list_worker.get(i));
			}
		}
		return list_work;
	}

	/**
	 * Reads the extras passed by the caller, loads the step info and then wires the buttons; the
	 * listeners exist before the load finishes.
	 */
	@Override
	public void init()
	{
		// 接收传入的数据
		Bundle bundle = this.getIntent().getExtras();
		// The button carries the app id, button id and later the chosen users; workFlowDeal fills
		// it and sends it.
		flowButton = (WorkFlowButton)bundle.getSerializable("btnInfo");
		officeLocalPath = bundle.getString("officeLocalPath");
		appCondition = bundle.getString("condition");

		// The HTTP target for the office document is read only when there is a local document to
		// upload; otherwise officeHttpPath stays empty.
		if(!officeLocalPath.trim().equals("")){
			officeHttpPath = bundle.getString("officeHttpPath");
		}
		voiceLocalPath = bundle.getString("voiceLocalPath");
		titleTextView.setText(R.string.countersign);

		// 加载下一步信息
		loading();
		// 注册按钮响应事件
		handledClickListener();

	}

	/**
	 * Fetches the next-step information on a background task. success() either fills the list or
	 * sends the user back to the workflow list.
	 */
	@SuppressLint("NewApi")
	private void loading()
	{
		BaseTask workTask = new BaseActivityTask(this,
				getString(R.string.wf_loading)) {
			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}

			@Override
			public void doTask() throws POAException {
				service = new WorkFlowService();
				// Runs off the UI thread inside doTask; the result is kept in stepInfoResult for
				// success() and later workFlowDeal.
				stepInfoResult = service.GetWFStepInfo(C6InfoManger.getInstance()
						.getAccountSign(), flowButton.getAppID(), null, null,
						flowButton.getButtonId(), appCondition, "1");
			}

			@Override
			public void success() {
				super.success();
				boolean outBack = false;
				if (stepInfoResult != null)
				{
					List<WorkFlowNextStep> nextSteps = stepInfoResult.getWfNextStepList();

					/**
					 * 如果smsFlag或者是callFlag为空或者是空串，那么便隐藏。
					 */
					
					if (nextSteps != null && nextSteps.size() > 0) 
					{
						// Only the first next step is used, here and when submitting; an empty or
						// null flag hides its checkbox and label.
						if(nextSteps.get(0).getSmsFlag()==null || nextSteps.get(0).getSmsFlag().equals("")){
							smsBox.setVisibility(View.GONE);
							smsView.setVisibility(View.GONE);
						}
						if(nextSteps.get(0).getCallFlag()==null || nextSteps.get(0).getCallFlag().equals("")){
							callBox.setVisibility(View.GONE);
							callView.setVisibility(View.GONE);
						}
						
						//把AcceptUserInfo传给userList和list_worker
						userList = nextSteps.get(0).getAcceptUserInfo();
						// The same accept-user list seeds both the shown rows and the full list
						// that search filters from.
						list_worker=nextSteps.get(0).getAcceptUserInfo();
						if(userList!=null && userList.size()>0){
							adapter = new WorkFlowSignAdapter(userList,
									WorkFlowCounterSignActivity.this, -1);
							userListView.setAdapter(adapter);
							// 子线程开始进行拼音转化
							Thread thread = new Thread(new Runnable() {

								@Override
								public void run() {
									PingyinChange();
									handler.sendEmptyMessage(CHANGPINYIN);
								}
							});
							// Spelling conversion runs off the UI thread; until it posts its
							// results, search matches names only.
							thread.start();
						}else{
							outBack=true;
						}
					}
					else
					{
						outBack=true;
					}
				}
				else
				{
					outBack=true;
				}
				// With no step info, no next step or no users, there is nobody to pick, so the
				// screen returns to the workflow list with CLEAR_TOP.
				if(outBack){
					showToast(getString(R.string.wf_no_stepInfo));
					Intent intent = new Intent(WorkFlowCounterSignActivity.this,
							WorkFlowListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			}

			@Override
			public void fail(String errorMessage) {
				// On a failed fetch, the screen just closes and does not jump to the list.
				super.fail(errorMessage);
				showToast(getString(R.string.wf_no_stepInfo));
				finish();
			}
			
		};
		BaseExcutor excutor=new BaseExcutor(workTask);
		// From Honeycomb on, the thread-pool executor runs this task in parallel rather than
		// queueing it behind other AsyncTasks on the serial default.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR
					);
		} else {
			excutor.execute();
		}
	}

	/**
	 * 注册按钮事件处理
	 */
	private void handledClickListener()
	{
		// Back closes the screen without saving anything.
		View.OnClickListener backClick = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		};
		backButton.setOnClickListener(backClick);

		// 保存按钮的初始化设置
		View.OnClickListener saveClick = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Each key of the map is a row index into userList; a non-null value means that
				// row is ticked.
				HashMap<Integer, String> state = WorkFlowSignAdapter.state;
				//获取所有选定好的会签人
				if (acceptUserList == null)
				{
					acceptUserList = new ArrayList<WorkFlowFieldInfo>();
				}
				else
				{
					acceptUserList.clear();
				}
				//通过暗标对应到 userList中
				for (int i = 0; i < adapter.getCount(); i++)
				{
					// Scanning rows in order makes acceptUserList follow the on-screen order,
					// which the move buttons control for ordered approval.
					if (state.get(i) != null)
					{
						try
						{
							acceptUserList.add(userList.get(i));
						}
						catch (NullPointerException ex)
						{
						}
					}
				}
				// At least one ticked person is needed before anything is uploaded or sent.
				if (acceptUserList != null && acceptUserList.size() > 0)
				{
					// An empty count box resets maxNumber to 0. A value that fails checkInteger, such as
					// "0" or "05", is rejected and the box cleared.
					if (maxNumText.getText() != null
							&& !maxNumText.getText().toString().equals(""))
					{
						if (WorkFlowCounterSignActivity.this.checkInteger(maxNumText
								.getText().toString()))
						{
							maxNumber = Integer.parseInt(maxNumText.getText()
									.toString());
							// Each step of the chain starts the next one only when it succeeds.
							if(!officeLocalPath.trim().equals("")){
								officeUpload();	//正文上传
							}else if(!voiceLocalPath.equals("")){
								voiceIdeaUpload();	//语音审批意见上传
							}else{
								workFlowDeal();	// 流程处理
							}
						}
						else
						{
							showToast(getString(R.string.wf_Integer));
							maxNumText.setText("");
						}
					}
					else
					{
						// An empty count box means no limit; ordered approval also ends up here,
						// because turning it on clears the box.
						maxNumber = 0;
						if(officeLocalPath!=null && !officeLocalPath.trim().equals("")){
							officeUpload();
						}else if(voiceLocalPath!=null && !voiceLocalPath.equals("")){
							voiceIdeaUpload();	//语音审批意见上传
						}else{
							workFlowDeal();
						}
					}
				}
				else
				{
					showToast(getString(R.string.wf_noacceptuser));
				}
			}

		};
		saveButton.setOnClickListener(saveClick);

		// 会签人列表1中为listView添加item单击事件
		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> view, View v,
					int itemPosition, long id)
			{
				// The search header counts as a list item, so subtracting the header count turns
				// the tap into a userList index; with one header, tapping the first person gives
				// position 0.
				position = itemPosition - userListView.getHeaderViewsCount();
				adapter = new WorkFlowSignAdapter(userList,
						WorkFlowCounterSignActivity.this, position);
				userListView.setAdapter(adapter);

				// 上移下移按钮的可用性设置
				if (0 == position)
				{
					moveUpButton.setEnabled(false);
					moveUpButton.setBackgroundResource(R.drawable.wf_move_up_disable);
				}
				else
				{
					moveUpButton.setEnabled(true);
					moveUpButton.setBackgroundResource(R.drawable.wf_move_up);
				}

				// With a single user, position 0 is both first and last, so both move buttons end
				// up disabled.
				if (position == userList.size() - 1)
				{
					moveDownButton.setEnabled(false);
					moveDownButton.setBackgroundResource(R.drawable.wf_move_down_disable);
				}
				else
				{
					moveDownButton.setEnabled(true);
					moveDownButton.setBackgroundResource(R.drawable.wf_move_down);
				}

				// 设置选择焦点
				userListView.setSelection(position);
			}
		};
		userListView.setOnItemClickListener(onItemClickListener);

		// 上移按钮的初始化设置
		View.OnClickListener moveUpClick = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Swaps the selected user with the one above it; position follows the moved user.
				if (position > 0)
				{
					int oldPosition = position;
					// 获取到需要移动的对象值，移除之后再添加
					WorkFlowFieldInfo content = (WorkFlowFieldInfo) userList.get(position);
					userList.remove(position);
					position = position - 1;
					userList.add(position, content);

					// 做选中设置
					if (null != WorkFlowSignAdapter.state.get(oldPosition))
					{
						if (null == WorkFlowSignAdapter.state.get(position))
						{
							WorkFlowSignAdapter.state.remove(oldPosition);
							WorkFlowSignAdapter.state.put(position, userList.get(
									position).getAppFieldValue());
						}
					}
					else
					{
						if (null != WorkFlowSignAdapter.state.get(position))
						{
							WorkFlowSignAdapter.state.remove(position);
							WorkFlowSignAdapter.state.put(oldPosition, userList.get(
									oldPosition).getAppFieldValue());
						}
					}
					// 更新列表
					userListView.setAdapter(new WorkFlowSignAdapter(userList,
							WorkFlowCounterSignActivity.this, position));

					// 上移下移按钮的可用性设置
					if (0 == position)
					{
						moveUpButton.setEnabled(false);
						moveUpButton.setBackgroundResource(R.drawable.wf_move_up_disable);
					}

					// Down is re-enabled only when the user came up from the last row, the only
					// place where it had been disabled.
					if (position == userList.size() - 2)
					{
						moveDownButton.setEnabled(true);
						moveDownButton.setBackgroundResource(R.drawable.wf_move_down);
					}

					// 设置选择焦点
					userListView.setSelection(position);
				}
			}
		};
		moveUpButton.setOnClickListener(moveUpClick);

		// 下移按钮的初始化设置
		View.OnClickListener moveDownClick = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Mirrors the up button: it swaps the selected user with the one below and moves
				// ticks the same way.
				if (position < userList.size() - 1)
				{
					int oldPosition = position;
					// 获取到需要移动的对象值，移除之后再添加
					WorkFlowFieldInfo content = (WorkFlowFieldInfo) userList.get(position);
					userList.remove(position);
					position = position + 1;
					userList.add(position, content);

					// 做选中设置
					if (null != WorkFlowSignAdapter.state.get(oldPosition))
					{
						if (null == WorkFlowSignAdapter.state.get(position))
						{
							WorkFlowSignAdapter.state.remove(oldPosition);
							WorkFlowSignAdapter.state.put(position, userList.get(
									position).getAppFieldValue());
						}
					}
					else
					{
						// If only the lower row was ticked, its tick moves up to oldPosition,
						// where that person now sits.
						if (null != WorkFlowSignAdapter.state.get(position))
						{
							WorkFlowSignAdapter.state.remove(position);
							WorkFlowSignAdapter.state.put(oldPosition, userList.get(
									oldPosition).getAppFieldValue());
						}
					}

					// 更新列表
					userListView.setAdapter(new WorkFlowSignAdapter(userList,
							WorkFlowCounterSignActivity.this, position));

					// 上移下移按钮的可用性设置
					if (position == userList.size() - 1)
					{
						moveDownButton.setEnabled(false);
						moveDownButton.setBackgroundResource(R.drawable.wf_move_down_disable);
					}

					// Up is re-enabled only when the user came down from row 0.
					if (position == 1)
					{
						moveUpButton.setEnabled(true);
						moveUpButton.setBackgroundResource(R.drawable.wf_move_up);
					}

					// 设置选择焦点
					userListView.setSelection(position);
				}
			}
		};
		moveDownButton.setOnClickListener(moveDownClick);

		// 是否依次审批按钮的初始化设置
		View.OnClickListener orderClick = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Switching ordered approval on hides and clears the max-count box, since the two
				// options are exclusive. It shows the move buttons disabled until a row is tapped.
				if (!isChecked)
				{
					isChecked = true;
					maxNumView.setVisibility(View.GONE);
					maxNumText.setVisibility(View.GONE);
					// 输入框内容清空
					maxNumText.setText("");
					// 做选中设置
					position = -1;

					// 上移下移按钮显示设置
					moveUpButton.setVisibility(View.VISIBLE);
					moveDownButton.setVisibility(View.VISIBLE);
					moveDownButton.setEnabled(false);
					moveDownButton.setBackgroundResource(R.drawable.wf_move_down_disable);
					moveUpButton.setEnabled(false);
					moveUpButton.setBackgroundResource(R.drawable.wf_move_up_disable);
					adapter = new WorkFlowSignAdapter(userList,
							WorkFlowCounterSignActivity.this, position);
					userListView.setAdapter(adapter);
				}
				else
				{
					// Switching ordered approval off hides the move buttons but keeps any order
					// already set in userList.
					isChecked = false;
					maxNumView.setVisibility(View.VISIBLE);
					maxNumText.setVisibility(View.VISIBLE);
					position = -1;

					// 上移下移按钮显示设置
					moveUpButton.setVisibility(View.GONE);
					moveDownButton.setVisibility(View.GONE);
					adapter = new WorkFlowSignAdapter(userList,
							WorkFlowCounterSignActivity.this, position);
					userListView.setAdapter(adapter);
				}
			}
		};
		orderBox.setOnClickListener(orderClick);
	}

	/**
	 * Uploads the local office document before the deal. On failure, it shows a toast and stays on
	 * the screen, so Save can be pressed again.
	 */
	@SuppressLint("NewApi")
	private void officeUpload() {
			//如果存在本地正文,先上传正文
		BaseTask workTask=new BaseActivityTask(WorkFlowCounterSignActivity.this, "正文上传中...") {
			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}

			@Override
			public void doTask() throws POAException {
				Configure.PrintLn("开始伤处了哟");
				// With no HTTP target, the upload counts as done, so the chain goes on.
				if(!officeHttpPath.trim().equals("")){
					uploadResult = UploadService.officeContentUpload(officeHttpPath,officeLocalPath);
				}else{
					uploadResult = "ok";
				}
			}

			@Override
			public void success() {
				super.success();
				Configure.PrintLn("回来了哟");
				Configure.PrintLn("uploadResult:"+uploadResult);
				// After a good office upload, the voice upload runs if there is a voice file, else
				// the submit runs.
				if(uploadResult!=null && uploadResult.trim().equals("ok")){
					if(!voiceLocalPath.equals("")){
						voiceIdeaUpload();	//语音审批意见上传
					}else{
						workFlowDeal();	// 流程处理
					}
				}else{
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
		BaseExcutor excutor=new BaseExcutor(workTask);
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR
					);
		} else {
			excutor.execute();
		}
	}

	/**
	 * Uploads the voice approval note for this app id and app tid, then submits on success.
	 */
	@SuppressLint("NewApi")
	private void voiceIdeaUpload() {
			//如果存在语音审批意见,先上传语音审批意见
		BaseTask workTask=new BaseActivityTask(WorkFlowCounterSignActivity.this, "语音审批意见上传中...") {
			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}

			@Override
			public void doTask() throws POAException {
				// A blank path is treated as a successful upload.
				if(!voiceLocalPath.trim().equals("")){
					String appId=flowButton.getAppID();
					String appTId=flowButton.getAppTID();
					uploadResult = UploadService.voiceIdeaUpload(appId,appTId,voiceLocalPath);
				}else{
					uploadResult = "ok";
				}
			}

			@Override
			public void success() {
				super.success();
				Configure.PrintLn("回来了哟");
				Configure.PrintLn("uploadResult:"+uploadResult);
				if(uploadResult!=null && uploadResult.trim().equals("ok")){
					workFlowDeal();	// 流程处理
				}else{
					showToast("对不起,语音审批意见上传失败");
				}
			}

			@Override
			public void fail(String errorMessage) {
				// A failure here shows a toast and leaves the screen open.
				super.fail(errorMessage);
				Configure.PrintLn("正文上传失败");
				showToast("对不起,正文上传失败");
			}
			
		};
		BaseExcutor excutor=new BaseExcutor(workTask);
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR
					);
		} else {
			excutor.execute();
		}
		
	}

	/**
	 * 单个流程处理
	 * 
	 * 1.将WorkFlowButton数据提交到服务器处理
	 * 2.处理成功后删除本地流程数据
	 * 3.通知流程详情有数据处理成功
	 */
	@SuppressLint("NewApi")
	private void workFlowDeal()
	{
		// Submits the counter-sign choice on a background task. On success, the screen closes with
		// a result for the caller; on a network failure, it returns to the workflow list.
		BaseTask workTask = new BaseActivityTask(WorkFlowCounterSignActivity.this, getString(R.string.wf_loading))
		{
			// Set only inside doTask when the server reports success; it lets success() tell a
			// server-side refusal from a completed deal.
			private boolean dealt = false;

			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}

			@Override
			public void doTask() throws POAException {
				if (service == null)
				{
					service = new WorkFlowService();
				}
				MessagesInfo messages = new MessagesInfo();
				// A blank opinion leaves any prompt content already on flowButton unchanged.
				if (promptText.getText().toString() != null
						&& !promptText.getText().toString().equals(""))
				{
					flowButton.setPromptContent(promptText.getText().toString());
				}
				// Ordered approval sends isOrder "1" with no max count; otherwise "0", with the
				// count or null when maxNumber is 0.
				if (isChecked)
				{
					flowButton.setIsOrder("1");
					flowButton.setMaxCount(null);
				}
				else
				{
					flowButton.setIsOrder("0");
					flowButton.setMaxCount(maxNumber != 0 ? String.valueOf(maxNumber) : null);
				}
				// 需要传入到后台处理的数据封装
				// 该等级下所选择的人员对象
				List<WorkFlowNextStep> nextSteps = stepInfoResult.getWfNextStepList();
				// 封装等级下需要传递到后台的数据对象
				WorkFlowNextStep dealNextStep = new WorkFlowNextStep();
				// Builds a single next step from the first fetched step's id and name, holding
				// only the chosen users and the two reminder flags.
				dealNextStep.setNextStepID(nextSteps.get(0).getNextStepID());
				dealNextStep.setNextStepName(nextSteps.get(0).getNextStepName());
				dealNextStep.setAcceptUserInfo(acceptUserList);
				// Each reminder flag is sent as "1" when its box is ticked and "0" otherwise,
				// including boxes hidden in loading().
				dealNextStep.setSmsFlag(String.valueOf(smsBox.isChecked() ? 1 : 0));
				dealNextStep.setCallFlag(String.valueOf(callBox.isChecked() ? 1 : 0));
				WFNextStepListResult dealNextStepListResult = new WFNextStepListResult();
				List<WorkFlowNextStep> dealList = new ArrayList<WorkFlowNextStep>();
				dealList.add(dealNextStep);
				dealNextStepListResult.setWfNextStepList(dealList);
				flowButton.setNextStepList(dealNextStepListResult);
				messages = service.WorkFlowDeal(C6InfoManger.getInstance().getAccountSign(), flowButton);

				// A success value of 1 is the only accepted outcome; then the local copy of this
				// workflow is deleted by app id.
				if (messages != null && messages.getSuccess() == 1)
				{
					dealt = true;
					dbService = new WorkFlowDBService(WorkFlowCounterSignActivity.this);
					dbService.deleteWorkFlow(flowButton.getAppID());

					if (messages.getMes() != null && !messages.getMes().equals(""))
					{
						// Toasts go through ToastShowSyn because doTask runs off the UI thread.
						ToastShowSyn(messages.getMes());
					}
					else
					{
						ToastShowSyn(getString(R.string.wf_dealt_succeed));
					}
				}
				else
				{
					ToastShowSyn(getString(R.string.wf_dealt_fail));
				}
			}


			@Override
			public void success() {
				super.success();
				// When the server refused, the screen stays open so the user can change the choice
				// and retry.
				if (!dealt)
				{
					return;
				}
				Intent intent = new Intent(WorkFlowCounterSignActivity.this,
						WorkFlowDetailActivity.class);
				// The isDelete extra set to true is returned with RESULT_OK to the activity that
				// started this screen.
				intent.putExtra("isDelete", true);
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void fail(String errorMessage) {
				// Unlike a server refusal, a task failure leaves the screen and returns to the
				// workflow list.
				super.fail(errorMessage);
				Intent intent = new Intent(WorkFlowCounterSignActivity.this,
						WorkFlowListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		};
		BaseExcutor excutor=new BaseExcutor(workTask);
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR
					);
		} else {
			excutor.execute();
		}
	}

	/**
	 * 子线程中显示提示框
	 */
	private void ToastShowSyn(String message)
	{
		// Sends the text to the UI-thread handler under code 100 and key "ToastStr", so background
		// code can show a toast.
		Message msg = new Message();
		msg.what = 100;
		Bundle bundle = new Bundle();
		bundle.putString("ToastStr", message);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * Created as a field when the activity is built, so it handles messages and posted runnables
	 * on the main thread.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == CHANGPINYIN)
			{
				System.out.println("转换成功");
			}
			else if(msg.what == ADAPTNOTIFY)
			{
				// 数据改变更新界面
				adapter.notifyDataSetChanged();
				// 显示适配后的信息
				userListView.setAdapter(adapter);
			}
			else if (msg.what == 100)
			{
				// An empty or missing text shows nothing.
				String toastStr = msg.getData().getString("ToastStr");
				if (!TextUtils.isEmpty(toastStr))
				{
					showToast(toastStr);
				}
			}
		}
	};

	/**
	 * 验证输入的字符串是否为大于0正整数
	 */
	private boolean checkInteger(String data)
	{
		// Accepts only whole strings of digits with no leading zero: "3" and "120" pass, while
		// "0", "05", "-1" and "" fail.
		Pattern pattern = Pattern.compile("[1-9][0-9]*");
		return pattern.matcher(data).matches();
	}

	/**
	 * Resets the static tick maps and the selector's static user list and step id. These fields
	 * outlive this activity, so a later screen would otherwise start with leftover ticks or users.
	 */
	@Override
	protected void onDestroy()
	{
		System.out.println(getClass().getName() + "    start destroy");
		super.onDestroy();
		if (adapter != null)
		{
			adapter = null;
		}
		if (acceptUserList != null)
		{
			acceptUserList = null;
		}
		if (service != null)
		{
			service = null;
		}
		if (dbService != null)
		{
			dbService = null;
		}
		if (stepInfoResult != null)
		{
			stepInfoResult = null;
		}
		if (WorkFlowSignSelectAdpter.state != null)
		{
			WorkFlowSignSelectAdpter.state = null;
		}
		if (WorkFlowSignSelectorActivity.userList != null)
		{
			WorkFlowSignSelectorActivity.userList = null;
		}
		if (WorkFlowSignSelectorActivity.nextStepId != null)
		{
			WorkFlowSignSelectorActivity.nextStepId = null;
		}
		if (WorkFlowSignAdapter.state != null)
		{
			WorkFlowSignAdapter.state = null;
		}
	}
}
