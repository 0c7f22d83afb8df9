/*
 * Shows a contact picker with two tabs: a flat person list with a letter index and search box, and
 * an organization tree. Contacts come from ContactsManager, or from the GETCONTACTS_HASDONE
 * broadcast when that list starts empty. They are filtered to those with a mobile number,
 * re-checked against the receivers stored under "receiver" in TmpRefer, and ordered selected,
 * collected, then the rest in combinedContactlist. matchContactlist is the copy that the person
 * adapter, the search filter and the letter index all share. The organization tab builds
 * displayList on a background task and gets it back through handler message 2. Saving writes the
 * checked contacts to TmpRefer as AssociateInfo, cancelling writes back the original list, and
 * both clear the checked flags with restartContacts before finishing.
 */
package com.lanbevia.common.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbevia.common.adapter.ContactsSelectOrgListAdapter;
import com.lanbevia.common.adapter.CotnactsSelectPersonListAdapter;
import com.lanbevia.common.db.ContactDBService;
import com.lanbevia.common.entity.AssociateInfo;
import com.lanbevia.common.entity.ContactInfoNew;
import com.lanbevia.common.entity.DepartInfo;
import com.lanbevia.common.services.GetLocallocalContacsService;
import com.lanbevia.common.util.BaseActivity;
import com.lanbevia.common.util.ContactsManager;
import com.lanbevia.common.util.TmpRefer;
import com.lanbevia.common.view.LetterView;
import com.lanbevia.common.view.MyRelativelView;
import com.jinher.commonlib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ContactSelectActivity extends BaseActivity implements View.OnClickListener {
	private List<ContactInfoNew> displayList;
	private static final int CHANGEORG = 11;
	public LinkedList<ContactInfoNew> contactList;// 本地的，与手机内联系人最近一次同步的
	/**
	 * Subset of contactList that has a usable mobile number; the hash lookup, the combined list
	 * and the organization tree are all built from it, and restartContacts resets its entries on
	 * exit.
	 */
	private LinkedList<ContactInfoNew> existMobileList;
	private ArrayList<String> idsList;
	private List<ContactInfoNew> collectList; // 收藏的集合
	private ArrayList<ContactInfoNew> matchContactlist; // 联系人的搜索列表
	private ListView personListView;
	private BaseAdapter adapter;
	private ImageView imageView;
	private EditText searchText;
	/**
	 * Contacts from existMobileList whose getMainDep() is non-zero; only these reach
	 * combinedContactlist.
	 */
	private LinkedList<ContactInfoNew> noPart_timerList;
	private List<DepartInfo> departInfoList;
	private Button cancelbt;
	private Button savebt;
	private LetterView letterListView;
	private RelativeLayout overlay;
	private RelativeLayout searchRelativeLayout;
	private Menu menu;

	private BroadcastReceiver receiver;
	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
	/**
	 * Lookup keyed "ID_tag_displayDepartId", used to re-check contacts named in the incoming
	 * receiver list.
	 */
	private HashMap<String, ContactInfoNew> hashMap;
	private TextView letterTextView;
	private TextView title;
	private Button contactsBt;
	private Button OrganizationBt;
	private Bundle bundle;
	private Handler handler;
	/**
	 * Set once the person list is first shown; the organization tab will not open before that.
	 */
	private boolean getContactsDone;
	private ProgressBar bar;
	private OverlayThread overlayThread;
	/**
	 * Full ordered list that searches filter from; matchContactlist is refilled from it on each
	 * text change.
	 */
	private LinkedList<ContactInfoNew> combinedContactlist;
	private List<ContactInfoNew> receiverObjList;
	/**
	 * Receiver list read from TmpRefer when the list is built; written back as it was on cancel.
	 */
	private List<AssociateInfo> infos;
	private int preSelectNum;
	private int selectedNum = 0;
	private boolean fromMatch = false;
	private BaseAdapter orgAdapter;
	private boolean firstIn = true;
	/**
	 * Tab state: exactly one of these two flags is true after a tab click, and the handler and the
	 * menu methods check them.
	 */
	private boolean contactsBtClick = true;
	private boolean OrganizationBtClick = false;
	private ContactDBService contactDBService;
	private boolean phoneTempBoo = false;
	private boolean mobileTempBoo = false;
	private boolean phoneSelected = false;
	private boolean mobileSelected = false;
	private boolean tempBoo = false;
	// 是否可取消
	private boolean cancelable = true;
	/**
	 * Set by onKeyDown when back is pressed while the search box has text; lets a later height
	 * increase make the page cancelable again.
	 */
	private boolean changeable = false;
	private MyRelativelView scrollchanege;
	/**
	 * Filled by returnBackData and stored in TmpRefer on save; cleared on cancel.
	 */
	private List<AssociateInfo> receiveObjectList = new ArrayList<AssociateInfo>();
	/**
	 * Buckets reused by getcombindList to order contacts; each call clears them first.
	 */
	private LinkedList<ContactInfoNew> select = new LinkedList<ContactInfoNew>();
	private LinkedList<ContactInfoNew> unselect = new LinkedList<ContactInfoNew>();
	private LinkedList<ContactInfoNew> hasCollectList = new LinkedList<ContactInfoNew>();

	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);

		bundle = getIntent().getExtras();
		alphaIndexer = new HashMap<String, Integer>();
		
		setContentView(R.layout.contacts_layout);
		letterListView = (LetterView) findViewById(R.id.contacs_layout_listView2);
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		personListView = (ListView) findViewById(R.id.contacs_layout_listView);
		cancelbt = (Button) findViewById(R.id.contacs_layout_cancel);
		savebt = (Button) findViewById(R.id.contacs_layout_save);
		searchRelativeLayout = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.select_callreceiver_search_text_layout, null);
		searchText = (EditText) searchRelativeLayout.findViewById(R.id.select_callreceiver_layout_searchet);
		contactsBt = (Button) findViewById(R.id.contacts_layout_lianxiren);
		OrganizationBt = (Button) findViewById(R.id.contacts_layout_zuzhijiegou);
		bar = (ProgressBar) findViewById(R.id.progress);

		// The search bar is a list header, so it scrolls with the list and takes ListView position
		// 0; this is why rememberAlpha stores positions offset by one.
		personListView.addHeaderView(searchRelativeLayout);
		
		scrollchanege = (MyRelativelView) findViewById(R.id.scrollchanege);
		
		// Created before initOverlay and init so the letter listener and the handler can post or
		// cancel it.
		overlayThread = new OverlayThread();
		initOverlay();

		title = (TextView) findViewById(R.id.contacs_layout_title);
		
		init();

	}
	
	@Override
	public void init() {
		title.setText("选择人员");
		//手机联系人信息的LinkedList
		if (contactList == null){
			contactList = new LinkedList<ContactInfoNew>();
			bar.setVisibility(View.VISIBLE);
		}
		// When the view's height shrinks, cancelable becomes false so the next back release takes
		// the else branch of onKeyUp. When it grows, cancelable comes back only if changeable was
		// set.
		scrollchanege.setChange(new MyRelativelView.mySizeChange() {

			@Override
			public void onChange(int w, int h, int oldw, int oldh) {
				if (h < oldh) {
					cancelable = false;
				} else {
					if (changeable) {
						cancelable = true;
					} else {
						cancelable = false;
					}
				}

			}
		});
		// The handler is created here on the main thread. Message 1 runs dealMessage; message 2 is
		// sent by the organization task once displayList is built.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					dealMessage();
				}
				
				if (msg.what == 2) {
					// The org adapter is created once, on the displayList present at that moment.
					if (null == orgAdapter)
						orgAdapter = new ContactsSelectOrgListAdapter(ContactSelectActivity.this, displayList);

					bar.setVisibility(View.GONE);
					// If the user went back to the person tab while the tree was building, the
					// list is left alone.
					if (!OrganizationBtClick)
						return;
					personListView.setAdapter(orgAdapter);
				}
				super.handleMessage(msg);
			}
		};
		savebt.setOnClickListener(this);
		savebt.setClickable(false);
		// Copies whatever ContactsManager already holds; this may be null or empty while loading
		// has not finished.
		LinkedList<ContactInfoNew> tmplist = ContactsManager.getInstance().getContactList(this);
		if (tmplist != null){
			contactList.addAll(tmplist);
		}
		
		// Departments are loaded once, with the argument 100 passed through as is.
		if (departInfoList == null || departInfoList.isEmpty()) {
			departInfoList = ContactDBService
					.getAllDeparts(this, 100);
		}
		// 只取存在电话号码的联系人
		existMobileList = getExistMobileList(contactList);
		// With no contacts yet, the page waits for the load-finished broadcast. onReceive replaces
		// contactList and repeats the same rebuild steps as the else branch.
		if (contactList == null || contactList.isEmpty()) {
			savebt.setClickable(false);
			receiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					contactList = ContactsManager.getInstance().getContactList(ContactSelectActivity.this);
					existMobileList = getExistMobileList(contactList);
					restartContacts(existMobileList);
					//处理拼音等数据，加工成可以使用的LinkedList<ContactInfoNew>，包括公共、个人联系人、最近收藏等
					contacttomatch();
					dealMessage();
				}
			};
			IntentFilter filter = new IntentFilter(
					GetLocallocalContacsService.GETCONTACTS_HASDONE);
			registerReceiver(receiver, filter);

		} else {
			//注意，使用之前对数据进行Restart操作，避免有重复选择数据
			restartContacts(existMobileList);
			//处理拼音等数据，加工成可以使用的LinkedList<ContactInfoNew>，包括公共、个人联系人、最近收藏等
			contacttomatch();
			
			// dealMessage creates the person adapter, because contactsBtClick starts true, so the
			// adapter below is non-null.
			dealMessage();
			savebt.setClickable(true);
			adapter.notifyDataSetChanged();

		}
		savebt.setText("确定");
		savebt.setBackgroundResource(R.drawable.top_button_select);
		cancelbt.setOnClickListener(this);

		cancelbt.setText(getString(R.string.cancle));
		cancelbt.setBackgroundResource(R.drawable.top_button_select);
		
		contactsBt.setOnClickListener(this);
		OrganizationBt.setOnClickListener(this);

		// The watcher is attached last; until matchContactlist and the adapter exist it returns
		// early anyway.
		searchText.addTextChangedListener(watcher);
	}
	
	//处理拼音等数据，加工成可以使用的LinkedList<ContactInfoNew>
	private void contacttomatch(){
		//用于查看是否选过人
		if (hashMap == null){
			// The key format must match the one getcombindList builds from AssociateInfo
			// (userId_userType_deptId). Contacts with the same key leave only the last one in the
			// map.
			hashMap = new HashMap<String, ContactInfoNew>();
		}
		for(ContactInfoNew contactInfoNew:existMobileList){
			hashMap.put(contactInfoNew.getID()+"_"+contactInfoNew.getTag()+"_"+contactInfoNew.getDisplayDepartId(), contactInfoNew);
		}
		// The clone gives combinedContactlist its own list object; getcombindList then clears and
		// refills it.
		combinedContactlist = (LinkedList<ContactInfoNew>) existMobileList.clone();
		getcombindList();
		// A separate ArrayList, so a search can clear and refill it without touching
		// combinedContactlist.
		matchContactlist = new ArrayList<ContactInfoNew>(combinedContactlist);
	}
	
	private void dealMessage() {
		bar.setVisibility(View.GONE);
		// Only the person tab is refreshed here; setContactsAdapter reuses an existing adapter,
		// which keeps the list object it was built with.
		if (contactsBtClick) {
			setContactsAdapter(matchContactlist);
			savebt.setClickable(true);
			rememberAlpha();
			getContactsDone = true;
			
			OrganizationBt.setClickable(true);
			title.setText("选择人员");
		} 
	}
	
	/**
	 *  重新对数据进行加工：选中的人排在最前，其次是收藏的人，最后是未选中的人
	 */
	private void getcombindList() {
		infos = (List<AssociateInfo>) TmpRefer.getValue("receiver");
		ContactInfoNew contactInfoNew;
		if(infos!=null&&!infos.isEmpty()){
			for(AssociateInfo associateInfo:infos){
				// Entries of user type "5" are never matched to a contact here; returnBackData
				// carries them through unchanged.
				if(!associateInfo.getUserType().equals("5")){
					contactInfoNew = hashMap.get(associateInfo.getUserId()+"_"+associateInfo.getUserType()+"_"+associateInfo.getDeptId());
					if (contactInfoNew!=null){
						contactInfoNew.setChecked(true);
					}
				}
			}
		}
		
		noPart_timerList = new LinkedList<ContactInfoNew>();
		for (ContactInfoNew contactInfo : existMobileList) {
			// Contacts whose main department is 0 are left out of the person list entirely.
			if (contactInfo.getMainDep() != 0) {
				noPart_timerList.add(contactInfo);
			}
		}
		selectedNum = 0;
		combinedContactlist.clear();
		select.clear();
		unselect.clear();
		hasCollectList.clear();
		if (noPart_timerList != null) {
			// A checked contact goes to select even if collected. Example: A checked and
			// collected, B collected only, C neither gives the order A, B, C with selectedNum 1.
			for (ContactInfoNew contact : noPart_timerList) {
				if (contact.isChecked()) {
					select.add(contact);
					selectedNum++;
				} else if (contact.isCollected()) {
					hasCollectList.add(contact);
				} else {
					unselect.add(contact);
				}
			}
			combinedContactlist.addAll(select);
			combinedContactlist.addAll(hasCollectList);
			combinedContactlist.addAll(unselect);
		}
		
	}

	private void rememberAlpha() {
		alphaIndexer.clear();
		// "#" always maps to position 0, the search header, so touching "#" scrolls to the top.
		alphaIndexer.put("#", 0);
		String last = null;
		for (int i = 0; i < matchContactlist.size(); i++) {
			// Collected contacts get no index entry of their own.
			if (!(matchContactlist.get(i).isCollected())) {
				String current = getAlpha(matchContactlist.get(i)
						.getPinYin_Name());
				if (last != null) {
					if (!last.equals(current)) {
						// i + 1 accounts for the header row. Example: [Li, Liu, Ma] gives # to 0,
						// L to 1, M to 3. If a letter shows up again after another letter, its
						// later position replaces the earlier one.
						alphaIndexer.put(current, i + 1);
						last = current;
					}
				} else {
					alphaIndexer.put(current, i + 1);
					last = current;
				}
			}
		}
	}

	private void initOverlay() {
		LayoutInflater inflater = LayoutInflater.from(this);
		overlay = (RelativeLayout) inflater.inflate(
				R.layout.letterdisplay, null);
		overlay.setVisibility(View.INVISIBLE);
		letterTextView = (TextView) overlay
				.findViewById(R.id.letterdisaplay_textview);
		imageView = (ImageView) overlay
				.findViewById(R.id.letterdisplay_imageview);
		// The overlay is a separate window that cannot take focus or touches, so touches still
		// reach the list beneath. It must be removed in onDestroy.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	private class LetterListViewListener implements
			LetterView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// An empty string ends the touch: the bubble is hidden after 1500 ms by OverlayThread.
			if (s.length() == 0) {
				handler.postDelayed(overlayThread, 1500);
			} else if (alphaIndexer.get(s) != null) {
				final Integer position = alphaIndexer.get(s);

				// "?" shows the image instead of a letter, and the pending hide is not cancelled.
				if (s.equals("?")) {
					overlay.setVisibility(View.VISIBLE);
					letterTextView.setVisibility(View.GONE);
					imageView.setVisibility(View.VISIBLE);
					personListView.setSelection(position);
				} else {
					letterTextView.setText(s);
					overlay.setVisibility(View.VISIBLE);
					letterTextView.setVisibility(View.VISIBLE);
					imageView.setVisibility(View.GONE);
					handler.removeCallbacks(overlayThread);
					if (alphaIndexer.get(s) != null) {
						personListView.setSelection(position);
					}
				}
			} else {
				// A letter with no entry still shows the bubble but does not move the list.
				letterTextView.setText(s);
				overlay.setVisibility(View.VISIBLE);
				letterTextView.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.GONE);
				handler.removeCallbacks(overlayThread);
			}

		}
	}

	/**
	 * Posted on the handler to hide the bubble; removeCallbacks cancels a pending hide when a new
	 * letter is touched.
	 */
	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onDestroy() {
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The overlay was added to the window manager in initOverlay and has to be removed here.
		// The receiver exists only if the list was empty in init.
		windowManager.removeView(overlay);
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (contactList != null) {
			contactList = null;
		}
		if (existMobileList != null) {
			existMobileList = null;
		}
		if (matchContactlist != null) {
			matchContactlist = null;
		}
		if (displayList != null) {
			displayList = null;
		}
		if (combinedContactlist != null) {
			combinedContactlist = null;
		}
		if (departInfoList != null) { 
			departInfoList = null;
		}
		if (receiverObjList != null) {
			receiverObjList = null;
		}
		super.onDestroy();
	}

	private void setContactsAdapter(List<ContactInfoNew> contactttList) {

		// The adapter is made once; later calls only reattach it, so it keeps the matchContactlist
		// object from the first call.
		if (adapter == null) {
			adapter = new CotnactsSelectPersonListAdapter(this, contactttList);
		}
		personListView.setAdapter(adapter);
	}

	/**
	 * 取拼音的首字母作为索引，不是英文字母时返回#
	 * 
	 * @param str
	 * @return
	 */
	public static String getAlpha(String str) {
		// Examples: "zhang" gives "Z", " Li" gives "L" after trimming, "1abc", "" and null give
		// "#".
		String sortKey = "#";
		if (str != null) {
			String tempStr = str.trim();
			if (tempStr.length() > 0) {
				char firstChar = tempStr.charAt(0);
				if ((firstChar >= 'a' && firstChar <= 'z')
						|| (firstChar >= 'A' && firstChar <= 'Z')) {
					sortKey = Character.toString(firstChar).toUpperCase();
				}
			}
		}
		return sortKey;
	}

	// 点击
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override 
	public void onClick(View v) {

		if (v == savebt) {
			// returnBackData reads isChecked, so it has to run before restartContacts clears the
			// flags.
			returnBackData();
			TmpRefer.putValue("receiver", receiveObjectList);
			restartContacts(existMobileList);
			finish();
		}

		if (v == cancelbt) {
			cancelANDBack();
		}
		if (v == contactsBt) {

			OrganizationBt.setClickable(true);
			contactsBt.setClickable(false);
			contactsBt.setBackgroundResource(R.drawable.unreadblue);
			OrganizationBt.setTextColor(Color.BLACK);
			contactsBt.setTextColor(Color.WHITE);
			OrganizationBt
					.setBackgroundResource(R.drawable.allreceivebai);
			searchRelativeLayout.setVisibility(View.VISIBLE);
			// Zero padding undoes the negative padding that hid the search bar on the organization
			// tab.
			searchRelativeLayout.setPadding(0, 0, 0, 0);
			personListView.setAdapter(adapter); 
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			letterListView.setVisibility(View.VISIBLE);
			contactsBtClick = true;
			OrganizationBtClick = false;

			personListView.requestChildFocus(searchRelativeLayout,
					personListView);
		}
		if (v == OrganizationBt) {
			// Before loading ends, the button is also disabled; dealMessage enables it again once
			// the list is shown.
			if (!getContactsDone) {
				showToast("联系人正在加载中，请稍后再试");
				OrganizationBt.setClickable(false);
			} else {
				OrganizationBt.setClickable(true);
				personListView.setAdapter(null);
				OrganizationBt
						.setBackgroundResource(R.drawable.allreceiveblue);
				bar.setVisibility(View.VISIBLE);
				contactsBt.setBackgroundResource(R.drawable.unreadbai);
				contactsBtClick = false;
				OrganizationBt.setClickable(false);
				contactsBt.setClickable(true);
				OrganizationBtClick = true;
				OrganizationBt.setTextColor(Color.WHITE);
				contactsBt.setTextColor(Color.BLACK);
				letterListView.setVisibility(View.GONE);
				// 把搜索栏移出可见区域
				searchRelativeLayout.setPadding(0, searchRelativeLayout.getMeasuredHeight()
						* -1, 0, 0);
				AsyncTask<Void, LinkedList<ContactInfoNew>, Void> ContactSelectOrgTask = new AsyncTask<Void, LinkedList<ContactInfoNew>, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						// pareparDis runs off the main thread and sets lever fields on the shared
						// contacts; message 2 brings control back to the main thread.
						displayList = pareparDis(existMobileList, departInfoList, ContactSelectActivity.this);
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
						return null;
					
					}

				};
				// The tree is built only once; later visits reuse displayList and orgAdapter.
				if (displayList == null || displayList.isEmpty()) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						ContactSelectOrgTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						ContactSelectOrgTask.execute();
					}
				} else {
					bar.setVisibility(View.GONE);
					personListView.setAdapter(orgAdapter);
				}
			}
		}
	}
	/**
	 * 组织圈分级展示数据处理
	 * @param contactList 存有公共联系人、个人联系人的数据模型
	 * @param departInfoList 组织圈的数据模型
	 * @return
	 */
	public List pareparDis(List<ContactInfoNew> contactList,List<DepartInfo> departInfoList,Context context){
		List<ContactInfoNew> displayList = new ArrayList<ContactInfoNew>();
		// LinkedHashMap keeps insertion order, so departments come out in departInfoList order,
		// followed by the other groups in the order first seen.
		HashMap<String, LinkedList<ContactInfoNew>> hashList = new LinkedHashMap(5000,1.5f);
		boolean first = true;
		for(DepartInfo info:departInfoList){
			LinkedList<ContactInfoNew> contacts = new LinkedList<ContactInfoNew>();
			// Department groups are keyed "0_" plus deptId, the same form used below to look up
			// tag-0 contacts by getThirdId().
			hashList.put("0_"+info.getDeptId(),contacts);
			ContactInfoNew contactInfoNew = new ContactInfoNew();
			contactInfoNew.setLeverStr(info.getLayer());
			String departName = info.getDeptName();
			contactInfoNew.setDisplayName(departName);
			//根据layer的长度来算要缩进的等级,5个字符为一级
			int currentDepartLever = info.getLayer().length()/5;
			contactInfoNew.setLever(currentDepartLever);
			//第一次就展开
			if(first){
				contactInfoNew.setIsShowing(1);
			}
			contacts.add(contactInfoNew);
			first = false;
			
		}

		LinkedList<ContactInfoNew> list = hashList.get("0_1");
		for(ContactInfoNew info:contactList){

			if(info.getTag()== 0){

				// A company contact whose department id has no group is not placed in the tree.
				LinkedList<ContactInfoNew> contacts=hashList.get(info.getTag()+"_"+info.getThirdId());
				if(contacts !=null && contacts.getFirst()!=null){
					// The contact sits one level below its department header and copies the
					// header's layer string.
					info.setLever(contacts.getFirst().getLever()+1);
					info.setLeverStr(contacts.getFirst().getLeverStr());
					contacts.add(info);
				}
			}else if(info.getTag() == 1 ){
				// Public contacts are grouped by display name under a level-2 header tagged 1,
				// with each contact at level 3.
				LinkedList<ContactInfoNew> contacts=hashList.get(info.getTag()+"_"+info.getDisplayName());
				if(contacts == null){
					contacts = new LinkedList<ContactInfoNew>();
					hashList.put(info.getTag()+"_"+info.getDisplayName(),contacts);//for sub categories in public
					ContactInfoNew contactInfoNew = new ContactInfoNew();
					contactInfoNew.setDisplayName(info.getDisplayName());
					contactInfoNew.setLever(2);
					contactInfoNew.setTag(1);
					contacts.add(contactInfoNew);
				}
				info.setLever(3);
				contacts.add(info);
			}else{
				// Contacts with any other tag are grouped the same way under level-2 headers
				// tagged 2.
				LinkedList<ContactInfoNew> contacts=hashList.get(info.getTag()+"_"+info.getDisplayName());
				if(contacts == null){
					contacts = new LinkedList<ContactInfoNew>();
					hashList.put(info.getTag()+"_"+info.getDisplayName(),contacts);
					ContactInfoNew contactInfoNew = new ContactInfoNew();
					contactInfoNew.setDisplayName(info.getDisplayName());
					contactInfoNew.setLever(2);
					contactInfoNew.setTag(2);
					contacts.add(contactInfoNew);
				}
				info.setLever(3);
				contacts.add(info);
			}
		}
		Iterator<Map.Entry<String, LinkedList<ContactInfoNew>>> iterator = hashList.entrySet().iterator();
		List<ContactInfoNew> companyContactsList = new LinkedList<ContactInfoNew>();
		List<ContactInfoNew> publicContactsList = new LinkedList<ContactInfoNew>();
		List<ContactInfoNew> ownContactsList = new LinkedList<ContactInfoNew>();
		// Level-1 headers for the public and own sections, both marked as showing; company groups
		// get no such header.
		ContactInfoNew contactInfoNew = new ContactInfoNew();
		contactInfoNew.setDisplayName("公共联系人");
		contactInfoNew.setLever(1);
		contactInfoNew.setIsShowing(1);
		publicContactsList.add(contactInfoNew);
		ContactInfoNew contactInfoNew1 = new ContactInfoNew();
		contactInfoNew1.setDisplayName("我的联系人");
		contactInfoNew1.setLever(1);
		contactInfoNew1.setIsShowing(1);
		ownContactsList.add(contactInfoNew1);
		while (iterator.hasNext()) {
			Map.Entry<String, LinkedList<ContactInfoNew>> entry = iterator.next();
			// Groups are routed by key prefix: "0" to company, "1" to public, everything else to
			// own contacts.
			if(entry.getKey().startsWith("0")){
				companyContactsList.addAll(entry.getValue());
			}else if(entry.getKey().startsWith("1")){
				publicContactsList.addAll(entry.getValue());
			}else{
				ownContactsList.addAll(entry.getValue());
			}
		}
		displayList.addAll(companyContactsList);
		displayList.addAll(publicContactsList);
		displayList.addAll(ownContactsList);
		return displayList;
	}
	private void cancelANDBack() {
		// The selection is discarded and the receiver list read at start is put back, if there was
		// one.
		receiveObjectList.clear();
		if(infos != null){
			TmpRefer.putValue("receiver", infos);
		}
		restartContacts(existMobileList);
		finish();
	}

	/**
	 * 更新联系人的收藏状态
	 * @param list
	 * @param pos
	 * @param serverId
	 * @param context
	 * @param collected
	 */
	public static void dealCollect(List<ContactInfoNew> list,
			int pos, String serverId,
			Context context,int collected){
		// The tag of the row picks which table's collected flag is updated: 0 company, 1 public,
		// anything else own contacts.
		if (list.get(pos).getTag() == 0) {
			ContactDBService.updateCompanyContactsToCollected(collected, context,
					serverId);
		} else if (list.get(pos).getTag() == 1) {
			ContactDBService.updatePublicContactsToCollected(collected, context,
					serverId);
		} else {
			ContactDBService.updateOwnContactsToCollected(collected, context,
					serverId);
		}
		
	}
	
	private CompoundButton.OnCheckedChangeListener selectedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// The row position is stored in the check box's tag and indexes matchContactlist;
			// positions past its end are ignored.
			int pos = (Integer) buttonView.getTag();
			if (isChecked) {
				if (pos == 0) {
					matchContactlist.get(0).setChecked(true);
				} else {
					if (pos <= matchContactlist.size() - 1) {
						matchContactlist.get(pos).setChecked(true);
					}
				}

			} else {

				if (pos == 0) {
					matchContactlist.get(0).setChecked(false);
				} else {
					if (pos <= matchContactlist.size() - 1) {
						matchContactlist.get(pos).setChecked(false);
					}
				}
			}
		};
	};
	private CompoundButton.OnCheckedChangeListener on = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			int pos = (Integer) buttonView.getTag();

			// The collected flag is changed in memory and written through dealCollect, as 1 for
			// collected and 0 for not.
			String serverId = matchContactlist.get(pos).getID();

			if (isChecked) {
				matchContactlist.get(pos).setCollected(true);
				dealCollect(matchContactlist, pos, 
						serverId,  ContactSelectActivity.this, 1); 
			
			} else {
				matchContactlist.get(pos).setCollected(false);
				dealCollect(matchContactlist, pos,
						serverId,  ContactSelectActivity.this, 0);
			}
		}
	};
	private TextWatcher watcher= new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Returns until init has built the lists and the adapter.
			if (matchContactlist == null || adapter == null) {
				return;
			}
			// The list is cleared in place so the adapter, which holds this same list object,
			// shows the results.
			matchContactlist.clear();
			fromMatch = true;
			selectedNum = 0;
			// Pinyin is compared as stored, while name and display name are uppercased. Empty text
			// matches every contact with non-null names and so restores the full list.
			String text = s.toString().toUpperCase();
			Log.i("startTime", ""+System.currentTimeMillis());
			for (ContactInfoNew contactInfo : combinedContactlist) {
				// Contacts with a null name or display name never appear in search results.
				if(contactInfo.getName()!=null&&contactInfo.getDisplayName()!=null){
				if (contactInfo.getPinYin_Name().contains(text)
						|| contactInfo.getName().toUpperCase().contains(text)
						|| contactInfo.getDisplayName().toUpperCase()
								.contains(text)) {
					matchContactlist.add(contactInfo);
				}
				}
			}
			Log.i("endTime", ""+System.currentTimeMillis());
			// Letter positions are recomputed over the filtered rows.
			rememberAlpha();
			Log.i("endTime", ""+System.currentTimeMillis());
			((CotnactsSelectPersonListAdapter) adapter).setHasGetSelectNum(false);
			adapter.notifyDataSetChanged();
			if (bar.isShown())
				bar.setVisibility(View.GONE);
			searchText.requestFocus();

		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With an empty search box, back on key down already cancels and finishes, before onKeyUp sees the release.
		boolean change = super.onKeyDown(keyCode, event);
		// With search text, changeable lets a later height increase make the page cancelable
		// again.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (searchText.getText().toString().length() > 0) {
				changeable = true;
			} else {
				changeable = false;
				cancelANDBack();
			}
		}
		return change;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back release while cancelable: the first press clears the search text, the next one
		// finishes.
		if (cancelable && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// 有搜索内容时先清空搜索框，否则关闭页面
			if (searchText.getText().toString().length() > 0) {
				searchText.setText("");
			} else {
				finish();
			}
			return true;
		} else {
			// Reached after the view shrank, or for other keys. Cancelable is reset, and a back
			// release cancels the page unless onKeyDown already finished it.
			cancelable = true;
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !isFinishing()) {
				cancelANDBack();
				return true;
			}
			return super.onKeyUp(keyCode, event);
		}
	}

	public static void additem(TextView textview, int length, String depart, View view) {
		String space = "";
		// Example: length 3 builds 16 spaces, so the left padding is 16 * 4 = 64 px; length 1 or
		// less gives 0.
		for (int i = 0; i < length - 1; i++) {
			space = space + "        ";
		}
		textview.setText(depart);
		view.setPadding(space.length() * (length + 1), view.getPaddingTop(), 0, view.getPaddingBottom());
	}

	public void returnBackData() {
		// Nothing is added when no receiver list was read, so the stored list stays as it was.
		if(infos != null){
			for (int i = 0; i < combinedContactlist.size(); i++) {
				ContactInfoNew contactInfoNew = combinedContactlist.get(i);
				if (contactInfoNew.isChecked()){
					String tel = contactInfoNew.getMobile();
					// Checked contacts without a mobile number are not returned.
					if (tel != null) {
						AssociateInfo associateInfo = new AssociateInfo();
						String userCall = contactInfoNew.getNickName();
						if (userCall != null) {
							associateInfo.setUserCall(userCall);
						}
						associateInfo.setUserId(contactInfoNew.getID());
						associateInfo.setUserName(contactInfoNew.getName());
						associateInfo.setUserTel(tel);
						associateInfo.setUserType(contactInfoNew.getTag()+"");
						associateInfo.setDeptId(contactInfoNew.getDisplayDepartId());
						receiveObjectList.add(associateInfo);
					}
				}
			}
			// Type "5" receivers from the incoming list are appended unchanged after the picked
			// contacts.
			for(AssociateInfo associateInfo:infos){
				if(associateInfo.getUserType().equals("5")){
					receiveObjectList.add(associateInfo);
				}
			}
		}

	} 
	/**
	 * Clears the checked and showing flags on each contact object, so the next picker starts from
	 * a clean state.
	 */
	public static void restartContacts(LinkedList<ContactInfoNew> list) {
		if (list != null) {
			Iterator<ContactInfoNew> it = list.iterator();
			ContactInfoNew contactInfoNew;
			while (it.hasNext()) {
				contactInfoNew = it.next();
				contactInfoNew.setChecked(false);
				contactInfoNew.setIsShowing(0);
			}
		}
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is offered only on the person tab after the contacts have loaded.
		if (contactsBtClick&&getContactsDone) {
			return true;
		} else {
			return false;
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (contactsBtClick) {
			this.menu = menu;
			// Item ids 1 and 2 are the ones onOptionsItemSelected checks for.
			menu.add(0, 1, 1, getString(R.string.selectall)).setIcon(
					android.R.drawable.checkbox_on_background);
			menu.add(0, 2, 2, getString(R.string.unselectall)).setIcon(
					android.R.drawable.checkbox_off_background);
			return super.onCreateOptionsMenu(menu);
		} else {
			return false;
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (contactsBtClick) {
			if (item.getItemId() == 1) {
				// Select all and unselect all act only on the rows that match the current search.
				for(ContactInfoNew contactInfo:matchContactlist){
					contactInfo.setChecked(true);
				}
				adapter.notifyDataSetChanged();
				 
			}
			if (item.getItemId() == 2) {
				for(ContactInfoNew contactInfo:matchContactlist){
					contactInfo.setChecked(false);
				}
				adapter.notifyDataSetChanged();
				 
			}
			return super.onOptionsItemSelected(item);
		} else {
			return false;
		}
	}
	/*
	 * 查看有没有重复的方法
	 */
	class MyHashMap extends HashMap {

		@Override
		public Object put(Object key, Object value) {
			// A key already present keeps its first value, and put returns null.
			if (!containsKey(key)) {
				return super.put(key, value);
			} else {
				return null;
			}
		}
	}

	private LinkedList<ContactInfoNew> getExistMobileList(
			LinkedList<ContactInfoNew> linkedList) {
		LinkedList<ContactInfoNew> list = new LinkedList<ContactInfoNew>();
		if (linkedList != null) {
			Iterator<ContactInfoNew> it = linkedList.iterator();
			ContactInfoNew contactInfo;
			while (it.hasNext()) {
				contactInfo = it.next();
				// Contacts whose mobile is null, empty, or "null" in any letter case are skipped.
				if (contactInfo.getMobile() == null
						|| contactInfo.getMobile().equals("")
						|| contactInfo.getMobile().toLowerCase().equals("null")) {
					// 没有电话号码的联系人不加入
				} else {
					list.add(contactInfo);
				}
			}
		} else {
			// A null input gives null, not an empty list.
			list = null;
		}
		return list;
	}
}
